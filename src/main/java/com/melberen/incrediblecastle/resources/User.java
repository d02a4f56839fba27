/*
 * Holds one player's saved state as a Serializable bean: the current game's phase, cycle, grids
 * and counters, tutorial progress, money, purchased shop items and cross-marketing values. Almost
 * every member is a plain getter and setter pair that stores the value as given, so arrays and
 * grids passed in or out stay shared with the caller. The exceptions are the last-cell pair, which
 * stores a point as two ints with -1 meaning none; setGrigliaTm, which keeps a copy of the array;
 * and addEndGame, which also credits money from the score. The constructor sizes the purchase
 * array from ShopManager, so that manager must be usable whenever a User is built.
 */
package com.melberen.incrediblecastle.resources;

import android.graphics.Point;

import com.melberen.incrediblecastle.Tessera;
import com.melberen.incrediblecastle.endView.EndGame;
import com.melberen.incrediblecastle.estrattore.Estrazione;
import com.melberen.incrediblecastle.estrattore.Stampa;
import com.melberen.incrediblecastle.gameView.Cella;

import java.io.Serializable;
import java.util.Vector;

/**
 * Classe che modella l'utente che sta giocando attualmente. L'utilizzo di questa classe 
 * è mediato dall'usermanager.
 */
public class User implements Serializable {
	
	/**
	 * Kept fixed so saved User files keep matching this class. Changing it makes Java
	 * serialization reject files written earlier with InvalidClassException.
	 */
	private static final long serialVersionUID = -4445064264823679791L;
	
	//Status
	private String name;
	private int cicloCorrente;
	private int faseCorrente;
	private Estrazione estrazione;
	private Tessera tNew;
	private int tNewIdx;
	private int ultimaAzione;
	private Cella[][] grigliaWm;
	private Cella cWm;	
	private int xUltimaCella;
	private int yUltimaCella;
	private int nFulmini=0;
	private int[] nMostriFulminati;
	private int[] nGruppiFormati;
	private Cella[] grigliaTm;
	private Cella cTm;
	/**
	 * End-game records kept here. UserManager moves any records found in a loaded file to
	 * EndGameDataManager.
	 */
	private Vector<EndGame> endGameV;
	private int money;
	/**
	 * Holds one flag per shop item id, indexed directly by the id.
	 */
	private boolean[] itemComprati;
	private int barColor;
	
	//Tutorial
	private boolean hasSeenInstructions;
	private int lastInstruction;
	private int lastInstructionStep;
	
	//Cross marketing
	protected String lastCrossMarketingCode;
	protected int crossMarketingCounter;
	
	//Non loggate
	protected boolean viewDialog;
	protected int numAction;
	
	private int appStatus;
	
	/**
	 * Tutorial progress starts unseen, with lastInstruction at -1. The cell coordinates start at 0
	 * like all ints, so getUltimaCella returns (0,0) until it is set.
	 */
	public User () {		
		nFulmini = 0;
		viewDialog = true;
		numAction = 0;
		name = new String("Your name");
		endGameV = new Vector<EndGame>();
		// The length is getMaxId()+1 so that ids 0 to maxId index the array directly. With a
		// maximum id of 5, the array holds 6 flags, all false.
		itemComprati = new boolean[ShopManager.getInstance().getMaxId()+1];
		for (int i = 0; i < itemComprati.length; i++) {
			itemComprati[i] = false;
		}
		hasSeenInstructions = false;
		lastInstruction = -1;
	    lastInstructionStep = 0;
	}
	
	public int getLastInstruction() {
		return lastInstruction;
	}
	
	public void setLastInstruction(int lastInstruction) {
		this.lastInstruction = lastInstruction;
	}
	
	public int getLastInstructionStep() {
		return lastInstructionStep;
	}
	
	public void setLastInstructionStep(int lastInstructionStep) {
		this.lastInstructionStep = lastInstructionStep;
	}
	
	public boolean isHasSeenInstructions() {
		return hasSeenInstructions;
	}

	public void setHasSeenInstructions(boolean hasSeenInstructions) {
		this.hasSeenInstructions = hasSeenInstructions;
	}
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}

	public int getFaseCorrente() {
		return faseCorrente;
	}

	public void setFaseCorrente(int faseCorrente) {
		this.faseCorrente = faseCorrente;
	}

	public int getCicloCorrente() {
		return cicloCorrente;
	}

	public void setCicloCorrente(int cicloCorrente) {
		this.cicloCorrente = cicloCorrente;
	}

	public int getAppStatus() {
		return appStatus;
	}

	public void setAppStatus(int appStatus) {
		this.appStatus = appStatus;
	}

	public Estrazione getEstrazione() {
		return estrazione;
	}

	public void setEstrazione(Estrazione estrazione) {
		this.estrazione = estrazione;
	}

	public Tessera getTNew() {
		return tNew;
	}

	public void setTNew(Tessera tNew) {
		this.tNew = tNew;
	}

	public int getTNewIdx() {
		return tNewIdx;
	}

	public void setTNewIdx(int tNewIdx) {
		this.tNewIdx = tNewIdx;
	}

	public int getUltimaAzione() {
		return ultimaAzione;
	}

	public void setUltimaAzione(int ultimaAzione) {
		this.ultimaAzione = ultimaAzione;
	}
	
	public boolean getViewDialog() {
		return viewDialog;
	}
	public void setViewDialog(boolean viewDialog) {
		this.viewDialog = viewDialog;
	}
	public int getNumAction() {
		return numAction;
	}
	public void setNumAction(int numAction) {
		this.numAction = numAction;
	}
	
	public Cella[][] getGrigliaWm() {
		return grigliaWm;
	}

	public void setGrigliaWm(Cella[][] griglia) {
		this.grigliaWm = griglia;
	}

	public Cella getCWm() {
		return cWm;
	}

	public void setCWm(Cella c) {
		this.cWm = c;
	}

	public Point getUltimaCella() {
		// A null set through setUltimaCella stores (-1,-1), which comes back as null.
		if ((xUltimaCella >= 0)&&(yUltimaCella >= 0)) 
			return new Point(xUltimaCella, yUltimaCella);
		else return null;
	}

	/**
	 * A point with any negative coordinate also reads back as null; for example, (3,-2) is stored
	 * but getUltimaCella returns null.
	 */
	public void setUltimaCella(Point ultimaCella) {
		if (ultimaCella != null) {
			this.xUltimaCella = ultimaCella.x;
			this.yUltimaCella = ultimaCella.y;
		} else {
			xUltimaCella = -1;
			yUltimaCella = -1;
		}
	}

	public int getBarColor() {
		return barColor;
	}

	public void setBarColor(int barColor) {
		this.barColor = barColor;
	}
	
	public int[] getNMostriFulminati() {
		return nMostriFulminati;
	}

	public void setNMostriFulminati(int[] nMostriFulminati) {
		this.nMostriFulminati = nMostriFulminati;
	}
	
	public int[] getNGruppiFormati() {
		return nGruppiFormati;
	}

	public void setNGruppiFormati(int[] nGruppiFormati) {
		this.nGruppiFormati = nGruppiFormati;
	}

	public Cella[] getGrigliaTm() {
		return grigliaTm;
	}

	public void setGrigliaTm(Cella[] grigliaTm) {
		// Stores a shallow copy, so replacing slots in the caller's array later does not affect
		// this User, although the Cella objects are shared. A null argument throws
		// NullPointerException.
		this.grigliaTm = grigliaTm.clone();
	}

	public Cella getCTm() {
		return cTm;
	}

	public void setCTm(Cella cTm) {
		this.cTm = cTm;
	}

	public int getNFulmini() {
		return nFulmini;
	}

	public void setNFulmini(int nFulmini) {
		this.nFulmini = nFulmini;
	}

	public Vector<EndGame> getEndGame() {
		return endGameV;
	}
	
	public EndGame getLastEndGame() {
		// Returns the record added last, or null when the list is empty.
		return (endGameV.size()>0)? endGameV.elementAt(endGameV.size()-1) :null;
	}
	
	public void addEndGame(EndGame eg) {
		if (endGameV == null) {
			Stampa.stTest("addEndGame", "endGameV = NULL");
		}
		endGameV.add(eg);
		// Uses integer division, so a score of 59 adds 2 and a score of 19 adds nothing.
		money = money + eg.getScore()/20;
	}

	public int getMoney() {
		return money;
	}

	public void setMoney(int money) {
		this.money = money;
	}
	
	public String getLastCrossMarketingCode() {
		return lastCrossMarketingCode;
	}
	public void setLastCrossMarketingCode(String lastCrossMarketingCode) {
		this.lastCrossMarketingCode = lastCrossMarketingCode;
	}
	public int getCrossMarketingCounter() {
		return crossMarketingCounter;
	}
	public void setCrossMarketingCounter(int crossMarketingCounter) {
		this.crossMarketingCounter = crossMarketingCounter;
	}

	/**
	 * Returns the stored array itself, so writing a flag into it changes this User directly.
	 */
	public boolean[] getItemComprati() {
		return itemComprati;
	}

	public void setItemComprati(boolean[] itemComprati) {
		this.itemComprati = itemComprati;
	}
}
