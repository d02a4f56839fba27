/*
 * Keeps a serializable, insertion-ordered list of EndGame results, so serializing it needs each
 * stored EndGame to be serializable too.
 */
package com.melberen.incrediblecastle.utility;

import com.melberen.incrediblecastle.endView.EndGame;

import java.io.Serializable;
import java.util.Vector;

public class EndGameData implements Serializable{

	
	private static final long serialVersionUID = 768267819006307967L;

	private Vector<EndGame>  endGameV;

	public EndGameData() {
		
		endGameV = new Vector<EndGame>();
		
	}
	
	public Vector<EndGame> getEndGame() {
		return endGameV;
	}
	
	public EndGame getLastEndGame(){
		
		// Returns the most recently added result, or null when none has been added.
		return endGameV.size()>0 ? endGameV.elementAt(endGameV.size()-1) : null;
	}
	
	public void addEndGame(EndGame eg){
		endGameV.add(eg);
	}
	
}
