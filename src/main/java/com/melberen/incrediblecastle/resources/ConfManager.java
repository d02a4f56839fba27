/*
 * Keeps one shared ConfData for the game, forwarding every accessor to it and reading or writing
 * it whole to a private app file with Java serialization. getInstance(Context) must run before
 * loadConfFromStorage or saveConfToStorage, since both open the file through the stored Context. A
 * load replaces the held ConfData, so references kept by callers to the older object stop
 * reflecting the manager. getTInit differs from the other accessors: it returns a fresh copy of
 * the boards with each placeholder tile put on a random free cell.
 */
package com.melberen.incrediblecastle.resources;

import android.content.Context;

import com.melberen.incrediblecastle.Constants;
import com.melberen.incrediblecastle.Tessera;
import com.melberen.incrediblecastle.estrattore.Stampa;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;

/**
 * classe singleton per la gestione della coonfigurazione di Incredible Castle.
 * i dati veri della configurazione sono contenuti in ConfData.
 */

public class ConfManager {

	private Context context;
	private ConfData cd;
	
	/**
	 * Starts with an empty ConfData so accessors work before any load; numbers read as zero and
	 * arrays as null until set.
	 */
	private ConfManager(){
		cd = new ConfData();
	}
	
	/**
	 * The nested holder class is initialised by the JVM on first use, creating the instance lazily
	 * and exactly once even with concurrent callers.
	 */
	private static class ConfManagerHolder{
		private final static ConfManager INSTANCE =  new ConfManager();
	}
	
	/**
	 * Each call overwrites the shared Context, so the singleton keeps whichever Context was passed
	 * last.
	 */
	public static ConfManager getInstance(Context context){
		ConfManager cm = getInstance();
		cm.context = context;
		return cm;
	}
	
	public static ConfManager getInstance(){
		return ConfManagerHolder.INSTANCE;
	}
	
	public void loadConfFromStorage() throws IOException, ClassNotFoundException{
		// A null context is only logged here; the following openFileInput call then throws
		// NullPointerException.
		if (context == null) Stampa.stTest("load", "context null");
		FileInputStream fis = context.openFileInput(Constants.CONFIGURATION_FILENAME);
		Stampa.stTest("load", " "+context.getFileStreamPath(Constants.CONFIGURATION_FILENAME).length());
		Object object = null;
		try {
			ObjectInputStream in = new ObjectInputStream(fis);
			object=in.readObject();
			in.close();
		} finally {
			fis.close();
		}
		// If the file holds another type, the cast throws ClassCastException, which is logged and
		// leaves the previous ConfData in place; a stored null is accepted and makes later
		// accessors throw NullPointerException.
		try {
			cd = (ConfData) object;
			Stampa.stTest("confManager", "letto con successo");
			if (cd == null) Stampa.stTest("confManager", "ma null");
		}catch(Exception e){
			Stampa.stTest("confmanager","errore nella lettura del file\n "+e);
		}
	}
	
	public void saveConfToStorage() throws IOException{
		// MODE_PRIVATE replaces any existing file of that name rather than appending.
		FileOutputStream fos = context.openFileOutput(Constants.CONFIGURATION_FILENAME, Context.MODE_PRIVATE);
		try {
			ObjectOutput out = new ObjectOutputStream(fos);
			out.writeObject(cd);
			out.close();
		} finally {
			fos.close();
		}
	}

	public Tessera[][] getFase() {
		return cd.getFase();
	}

	public void setFase(Tessera[][] fase) {
		cd.setFase(fase);
	}

	public int getNumeroFasi() {
		return cd.getNumeroFasi();
	}

	public void setNumeroFasi(int numeroFasi) {
		cd.setNumeroFasi(numeroFasi);
	}

	public int getTipoGruppo() {
		return cd.getTipoGruppo();
	}

	public void setTipoGruppo(int tipoGruppo) {
		cd.setTipoGruppo(tipoGruppo);
	}

	public int[] getMaxPartita() {
		return cd.getMaxPartita();
	}

	public void setMaxPartita(int[] maxPartita) {
		cd.setMaxPartita(maxPartita);
	}

	public short getTurniM0() {
		return cd.getTurniM0();
	}

	public void setTurniM0(short turniM0) {
		cd.setTurniM0(turniM0);
	}

	public short getTurniM1() {
		return cd.getTurniM1();
	}

	public void setTurniM1(short turniM1) {
		cd.setTurniM1(turniM1);
	}

	public short getTurniM2() {
		return cd.getTurniM2();
	}

	public void setTurniM2(short turniM2) {
		cd.setTurniM2(turniM2);
	}

	public short getTurniM3() {
		return cd.getTurniM3();
	}

	public void setTurniM3(short turniM3) {
		cd.setTurniM3(turniM3);
	}

	public short getTurniM4() {
		return cd.getTurniM4();
	}

	public void setTurniM4(short turniM4) {
		cd.setTurniM4(turniM4);
	}

	public int getNumeroPassiImplosione() {
		return cd.getNumeroPassiImplosione();
	}

	public void setNumeroPassiImplosione(int numeroPassiImplosione) {
		cd.setNumeroPassiImplosione(numeroPassiImplosione);
	}

	public int getNumeroPassiBloccoDeambulante() {
		return cd.getNumeroPassiBloccoDeambulante();
	}

	public void setNumeroPassiBloccoDeambulante(int numeroPassiBloccoDeambulante) {
		cd.setNumeroPassiBloccoDeambulante(numeroPassiBloccoDeambulante);
	}

	public int getNumeroPassiNuovoFulmine() {
		return cd.getNumeroPassiNuovoFulmine();
	}

	public void setNumeroPassiNuovoFulmine(int numeroPassiNuovoFulmine) {
		cd.setNumeroPassiNuovoFulmine(numeroPassiNuovoFulmine);
	}

	public int getNumeroPassiNuovaTessera() {
		return cd.getNumeroPassiNuovaTessera();
	}

	public void setNumeroPassiNuovaTessera(int numeroPassiNuovaTessera) {
		cd.setNumeroPassiNuovaTessera(numeroPassiNuovaTessera);
	}

	public int getNumeroPassiJolly() {
		return cd.getNumeroPassiJolly();
	}
	
	//i valori <= -100 indicano tessere (indice -valore-100) da collocare in una cella libera casuale
	public int[][][] getTInit(){
		// A copy of the stored boards, so their placeholders are drawn again on the next call.
		int [][][] tInit = new int[cd.getNConf()][6][];
		for (int k=0; k<cd.getNConf();k++)
			for(int i=0;i<6;i++)
				tInit[k][i] = cd.getTInit()[k][i].clone();
		// Two passes are needed: the first records every placeholder and frees its cell, so the
		// second can place tiles on any freed cell, including ones further down the board.
		int[][][] tInitDummy = new int[cd.getNConf()][6][6];
		for (int k=0; k<cd.getNConf();k++){
			for(int i=0;i<6;i++)
				for (int j=0;j<6;j++)
					if (tInit[k][i][j] <= -100) {tInitDummy [k][i][j] = tInit[k][i][j]; tInit[k][i][j] = -1;}
					else tInitDummy[k][i][j] = -1;
		}
		for (int k=0; k<cd.getNConf();k++){
			for(int i=0;i<6;i++)
				for (int j=0;j<6;j++)
					if (tInitDummy[k][i][j] <= -100){
						// Example: a stored -103 becomes tile index 3; its own cell was set to -1,
						// so it may land back there or on any other free cell.
						int idx = -tInitDummy[k][i][j] - 100;
						boolean collocata = false;
						// Retries random cells until a free one is found; each placeholder frees
						// one cell and fills one, so a free cell always exists when the loop
						// starts.
						while(!collocata){
							// Math.random() is below 1, so multiplying by 6 and truncating gives a
							// coordinate from 0 to 5.
							int x = (int) (Math.random()*6);
							int y = (int) (Math.random()*6);
							if (tInit[k][x][y] == -1){
								collocata = true;
								tInit[k][x][y] = idx;
							}
						}
					}
		}
		return tInit;
	}

	public void setTInit(int[][][] tInit){
		cd.setTInit(tInit);
	}

	public int getNConf(){
		return cd.getNConf();
	}
	public void setNConf(int nConf){
		cd.setNConf(nConf);
	}

	public int getNFulminiInit(){
		return cd.getNFulminiInit();
	}
	public void setNFulminiInit(int nFulminiInit){
		cd.setNFulminiInit(nFulminiInit);
	}
}
