/*
 * Keeps the current player's User in a singleton and persists it to a private app file with Java
 * object serialization. getInstance(Context) must set a context before loadUserFromStorage or
 * saveUserToStorage, which open the file through it. Loading replaces the held User with the one
 * read from disk and migrates any end-game records it carries into EndGameDataManager. Saving
 * writes the whole User back. Most other methods forward to the held User, while the end-game
 * methods use EndGameDataManager, and addEndGame also credits money on the User.
 */
package com.melberen.incrediblecastle.resources;

import android.content.Context;
import android.graphics.Point;

import com.melberen.incrediblecastle.Constants;
import com.melberen.incrediblecastle.Tessera;
import com.melberen.incrediblecastle.endView.EndGame;
import com.melberen.incrediblecastle.estrattore.Estrazione;
import com.melberen.incrediblecastle.estrattore.Stampa;
import com.melberen.incrediblecastle.gameView.Cella;
import com.melberen.incrediblecastle.managers.EndGameDataManager;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.util.Vector;

/**
 * Classe di gestione dell'utente che sta giocando attualmente con la logica singleton.
 */
public class UserManager {

	/**
	 * Set only by getInstance(Context) and null until then, so load and save need that call first.
	 */
	private Context context;
	private User user;
	
	//Prova di singleton e lazy instantiation.
    //Utilizzo un inner class dato che viene caricata a runtime.
	private static class UserManagerHolder { 
        private static final UserManager INSTANCE = new UserManager();
    }
    
    //Il costruttore stesso è privato perchè voglio che sia solo la classe 
    //a istanziare il gestore.
    private UserManager() {
    	// A default User exists before any load, so the getters work before any file has been
    	// read. Building it calls ShopManager.getInstance().
    	user = new User();
    }
    
    /**
     * Every call with a context replaces the stored one, so file access uses the context from the
     * latest such call.
     */
    public static UserManager getInstance(Context context) {
        UserManager userManager = UserManagerHolder.INSTANCE;
        userManager.context = context;
        return userManager;
    }
    
    public static UserManager getInstance() {
        return UserManagerHolder.INSTANCE;
    }
    
	/**
	 * A missing file makes openFileInput throw FileNotFoundException. Read or class errors from
	 * readObject propagate once the stream is closed, and in both cases the held User is kept.
	 */
	public void loadUserFromStorage() throws IOException, ClassNotFoundException {
		
		//Leggo su file
		FileInputStream fis = context.openFileInput(Constants.USER_FILENAME); 
		Stampa.stTest("load", " " + context.getFileStreamPath(Constants.USER_FILENAME).length());
	    Object obj;
	    try {
	    	ObjectInputStream in = new ObjectInputStream(fis);
	    	obj = in.readObject();
	    	in.close();
	    } finally {
	    	fis.close();
	    }
	    
	    //Passo al manager i nuovi dati
	    try {
	    	// A cast failure or an error while saving is caught below and only reported, so the
	    	// method returns normally. If the cast succeeded, the new User stays in place.
	    	user = (User) obj;
		    Stampa.stTest("usermanager", "letto ");
			// Moves end-game records kept inside User into EndGameDataManager, then clears them
			// and saves both files right away, so the records are kept and not moved again on the
			// next load.
			if (user.getEndGame().size()>0) { 
				for (int i = 0; i < user.getEndGame().size(); i++) {
					EndGameDataManager.getInstance().getEndGameData().getEndGame().add(user.getEndGame().elementAt(i));
				}
				user.getEndGame().clear();
				EndGameDataManager.getInstance().saveToStorage();
				saveUserToStorage();
			}	    	
	    } catch (Exception e){
	    	Stampa.stTest("usermanager", "errore nella lettura del file\n " + e);
	    }
	}
	
	/**
	 * Overwrites the file with the full object graph of the User. Every non-null Cella, Tessera,
	 * Estrazione or EndGame it reaches must therefore be Serializable, or writeObject throws
	 * NotSerializableException. The finally block closes the file stream even when writing fails.
	 */
	public void saveUserToStorage() throws IOException {
		//Scrivo su file
	    FileOutputStream fos = context.openFileOutput(Constants.USER_FILENAME, Context.MODE_PRIVATE);
	    try {
	    	ObjectOutput out = new ObjectOutputStream(fos);
	    	out.writeObject(user);
	    	out.close();  
	    } finally {
	    	fos.close();
	    }
	}
	
	/*REAL MANAGER*/

	public int getLastInstruction() {
		return user.getLastInstruction();
	}
	
	public void setLastInstruction(int lastInstruction) {
		user.setLastInstruction(lastInstruction);
	}
	
	public int getLastInstructionStep() {
		return user.getLastInstructionStep();
	}
	
	public void setLastInstructionStep(int lastInstructionStep) {
		user.setLastInstructionStep(lastInstructionStep);
	}
	
	public boolean getHasSeenInstructions() {
		return user.isHasSeenInstructions();
	}

	public void setHasSeenInstructions(boolean hasSeenInstructions) {
		user.setHasSeenInstructions(hasSeenInstructions);
	}
	
	public String getName() {
		return user.getName();
	}

	public void setName(String name) {
		user.setName(name);
	}

	public int getFaseCorrente() {
		return user.getFaseCorrente();
	}

	public void setFaseCorrente(int faseCorrente) {
		user.setFaseCorrente(faseCorrente);
	}

	public int getCicloCorrente() {
		return user.getCicloCorrente();
	}

	public void setCicloCorrente(int cicloCorrente) {
		user.setCicloCorrente(cicloCorrente);
	}

	public int getAppStatus() {
		return user.getAppStatus();
	}

	public void setAppStatus(int appStatus) {
		user.setAppStatus(appStatus);
	}

	public Estrazione getEstrazione() {
		return user.getEstrazione();
	}

	public void setEstrazione(Estrazione estrazione) {
		user.setEstrazione(estrazione);
	}

	public Tessera getTNew() {
		return user.getTNew();
	}

	public void setTNew(Tessera tNew) {
		user.setTNew(tNew);
	}

	public int getTNewIdx() {
		return user.getTNewIdx();
	}

	public void setTNewIdx(int tNewIdx) {
		user.setTNewIdx(tNewIdx);
	}

	public int getUltimaAzione() {
		return user.getUltimaAzione();
	}

	public void setUltimaAzione(int ultimaAzione) {
		user.setUltimaAzione(ultimaAzione);
	}
	
	public Cella[][] getGrigliaWm() {
		return user.getGrigliaWm();
	}

	public void setGrigliaWm(Cella[][] griglia) {
		user.setGrigliaWm(griglia);
	}
	
	/**
	 * Sets cells to null in place on the User's own grid, covering indices 0 to 5 in both
	 * dimensions. The grid must be non-null and at least 6 by 6, or this throws.
	 */
	public void resetGrigliaWm() {
		Cella[][] griglia = user.getGrigliaWm();
		for (int i = 0; i < 6; i++) {
			for (int j = 0; j < 6; j++) {
				griglia[i][j] = null;
			}
		}
	}

	public Cella getCWm() {
		return user.getCWm();
	}

	public void setCWm(Cella c) {
		user.setCWm(c);
	}

	public Point getUltimaCella() {
		return user.getUltimaCella();
	}

	public void setUltimaCella(Point ultimaCella) {
		user.setUltimaCella(ultimaCella);
	}
	
	public int getBarColor() {
		return user.getBarColor();
	}

	public void setBarColor(int barColor) {
		user.setBarColor(barColor);
	}

	public int[] getNMostriFulminati() {
		return user.getNMostriFulminati();
	}

	public void setNMostriFulminati(int[] nMostriFulminati) {
		user.setNMostriFulminati(nMostriFulminati);
	}

	/**
	 * Zeroes the counters in place in the User's array. The array must have been set first, or
	 * this throws NullPointerException.
	 */
	public void resetNGruppiFormati() {
		int[] nGruppiFormati = user.getNGruppiFormati();
		for (int i = 0; i < nGruppiFormati.length; i++) {
			nGruppiFormati[i] = 0;
		}
	}
	
	public int[] getNGruppiFormati() {
		return user.getNGruppiFormati();
	}

	public void setNGruppiFormati(int[] nGruppiFormati) {
		user.setNGruppiFormati(nGruppiFormati);
	}

	public Cella[] getGrigliaTm() {
		return user.getGrigliaTm();
	}

	/**
	 * The User keeps a shallow copy of the given array.
	 */
	public void setGrigliaTm(Cella[] griglia) {
		user.setGrigliaTm(griglia);
	}
	
	public Cella getCTm() {
		return user.getCTm();
	}

	public void setCTm(Cella cTm) {
		user.setCTm(cTm);
	}

	public int getNFulmini() {
		return user.getNFulmini();
	}

	public void setNFulmini(int nFulmini) {
		user.setNFulmini(nFulmini);
	}

	/**
	 * Reads from EndGameDataManager, not from the User's own list, which loading empties.
	 */
	public Vector<EndGame> getEndGame() {
		return EndGameDataManager.getInstance().getEndGameData().getEndGame();
	}
	
	public EndGame getLastEndGame() {
		return EndGameDataManager.getInstance().getEndGameData().getLastEndGame();
	}
	
	/**
	 * Money grows by score/20 using integer division, so a score of 130 adds 6. The record itself
	 * goes only to EndGameDataManager.
	 */
	public void addEndGame(EndGame eg) {
		EndGameDataManager.getInstance().getEndGameData().addEndGame(eg);
		//Modifichiamo il money
		user.setMoney(user.getMoney() + eg.getScore()/20);
	}

	public int getMoney() {
		return user.getMoney();
	}

	public void setMoney(int money) {
		user.setMoney(money);
	}

	public boolean getViewDialog() {
		return user.getViewDialog();
	}

	public void setViewDialog(boolean viewDialog) {
		user.setViewDialog(viewDialog);
	}

	public int getNumAction() {
		return user.getNumAction();
	}

	public void setNumAction(int numAction) {
		user.setNumAction(numAction);
	}
	
	public String getLastCrossMarketingCode() {
		return user.getLastCrossMarketingCode();
	}
	public void setLastCrossMarketingCode(String lastCrossMarketingCode) {
		user.setLastCrossMarketingCode(lastCrossMarketingCode);
	}
	public int getCrossMarketingCounter() {
		return user.getCrossMarketingCounter();
	}
	public void setCrossMarketingCounter(int crossMarketingCounter) {
		user.setCrossMarketingCounter(crossMarketingCounter);
	}
	
	/**
	 * Returns the User's live array, so flags written into it are saved by the next
	 * saveUserToStorage.
	 */
	public boolean[] getItemComprati() {
		return user.getItemComprati();
	}

	public void setItemComprati(boolean[] itemComprati) {
		user.setItemComprati(itemComprati);
	}
	
}
