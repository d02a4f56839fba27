/*
 * Holds the whole game configuration as a plain serializable bean with one getter and setter per
 * value. ConfManager keeps a single instance, forwards every accessor to it and saves or loads it
 * whole through Java object serialization, so every field here ends up in the stored file. Fields
 * left unset keep Java defaults (zero or null) and are written that way.
 */
package com.melberen.incrediblecastle.resources;

import com.melberen.incrediblecastle.Tessera;

import java.io.Serializable;

/**
 * contiene i dati veri della configurazione di Incredible Castle.
 */

public class ConfData implements Serializable{

	/**
	 * A stored file only deserializes into this class while this value matches the one it was
	 * written with; otherwise reading fails with InvalidClassException.
	 */
	private static final long serialVersionUID = 868285426083588948L;
	/**
	 * Arrays are stored and returned by reference, so a caller that changes the returned array
	 * changes the stored configuration too.
	 */
	private Tessera[][] fase;
	private int[] maxPartita;
	private int numeroFasi;
	private int numeroPassiImplosione;
	private int numeroPassiBloccoDeambulante;
	private int numeroPassiNuovoFulmine;
	private int numeroPassiNuovaTessera;
	private int numeroPassiJolly;
	private short turniM0;
	private short turniM1;
	private short turniM2;
	private short turniM3;
	private short turniM4;
	private int tipoGruppo;
	/**
	 * Starting boards indexed [configuration][row][column]; ConfManager.getTInit reads 6 rows of
	 * at least 6 cells for each of nConf boards, where -1 is a free cell and values of -100 or
	 * less are tiles placed randomly.
	 */
	private int [][][]tInit;
	/**
	 * Number of boards in tInit that ConfManager.getTInit walks; a larger value than tInit holds
	 * makes that method throw ArrayIndexOutOfBoundsException.
	 */
	private int nConf;
	private int nFulminiInit;
	
	public Tessera[][] getFase() {
		return fase;
	}
	public void setFase(Tessera[][] fase) {
		this.fase = fase;
	}
	
	public int getNumeroFasi() {
		return numeroFasi;
	}
	public void setNumeroFasi(int numeroFasi) {
		this.numeroFasi = numeroFasi;
	}
	
	public int getTipoGruppo() {
		return tipoGruppo;
	}
	public void setTipoGruppo(int tipoGruppo) {
		this.tipoGruppo = tipoGruppo;
	}
	
	public int[] getMaxPartita() {
		return maxPartita;
	}
	public void setMaxPartita(int [] maxPartita) {
		this.maxPartita = maxPartita;
	}
	
	public short getTurniM0() {
		return turniM0;
	}
	public void setTurniM0(short turniM0) {
		this.turniM0 = turniM0;
	}
	
	public short getTurniM1() {
		return turniM1;
	}
	public void setTurniM1(short turniM1) {
		this.turniM1 = turniM1;
	}

	public short getTurniM2() {
		return turniM2;
	}
	public void setTurniM2(short turniM2) {
		this.turniM2 = turniM2;
	}

	public short getTurniM3() {
		return turniM3;
	}
	public void setTurniM3(short turniM3) {
		this.turniM3 = turniM3;
	}

	public short getTurniM4() {
		return turniM4;
	}
	public void setTurniM4(short turniM4) {
		this.turniM4 = turniM4;
	}
	
	public int getNumeroPassiImplosione() {
		return numeroPassiImplosione;
	}
	
	public void setNumeroPassiImplosione(int numeroPassiImplosione) {
		this.numeroPassiImplosione = numeroPassiImplosione;
	}
	
	public int getNumeroPassiBloccoDeambulante() {
		return numeroPassiBloccoDeambulante;
	}
	
	public void setNumeroPassiBloccoDeambulante(int numeroPassiBloccoDeambulante) {
		this.numeroPassiBloccoDeambulante = numeroPassiBloccoDeambulante;
	}
	
	public int getNumeroPassiNuovoFulmine() {
		return numeroPassiNuovoFulmine;
	}
	
	public void setNumeroPassiNuovoFulmine(int numeroPassiNuovoFulmine) {
		this.numeroPassiNuovoFulmine = numeroPassiNuovoFulmine;
	}

	public int getNumeroPassiNuovaTessera() {
		return numeroPassiNuovaTessera;
	}

	public void setNumeroPassiNuovaTessera(int numeroPassiNuovaTessera) {
		this.numeroPassiNuovaTessera = numeroPassiNuovaTessera;
	}
	
	public int getNumeroPassiJolly(){
		return numeroPassiJolly;
	}

	/**
	 * Returns the stored boards with placeholders intact; ConfManager.getTInit copies them before
	 * resolving placeholders.
	 */
	public int[][][] getTInit() {
		return tInit;
	}

	public void setTInit(int[][][] tInit) {
		this.tInit = tInit;
	}

	public int getNConf() {
		return nConf;
	}

	public void setNConf(int nConf) {
		this.nConf = nConf;
	}

	public int getNFulminiInit() {
		return nFulminiInit;
	}

	public void setNFulminiInit(int nFulminiInit) {
		this.nFulminiInit = nFulminiInit;
	}
	
}
