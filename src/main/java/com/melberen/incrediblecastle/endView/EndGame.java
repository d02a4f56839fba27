package com.melberen.incrediblecastle.endView;

import java.io.Serializable;

/**
 * Classe che rappresenta parte dei valori del game con cui l'utente ha concluso
 * la partita
 */
public class EndGame implements Serializable
{
    private static final long serialVersionUID = 3928771520011829570L;
    /**
     * The matrix is read as 6x6 by EndModel, and -1 marks an empty cell.
     */
    public int[][] griglia; // rappresenta la configurazione finale dei valori
			    // della griglia Se una casella è vuota il
			    // corrispondente valore della matrice è -1 altrimenti è il
			    // tipo della tessera che risiede nella cella.
    private int score;
    private String name; // nome del player
    private String message; // messaggio del player
    private int [] nMostriFulminati;
    private int [] nGruppiFormati;
    private int [][] grigliaTimer;
    private int [][] grigliaResistenza;
    private int [][] grigliaImageIdx;

    /**
     * The arrays are stored by reference, not copied, so later changes by the caller show up here.
     */
    public EndGame ( int score, int[][] griglia, int [][] grigliaTimer, int [][] grigliaResistenza, int [][] grigliaImageIdx,
    				 int [] nMostriFulminati, int [] nGruppiFormati,
		     String name, String message )
    {
		this.score = score;
		this.griglia = griglia;
		this.grigliaTimer = grigliaTimer;
		this.grigliaResistenza = grigliaResistenza;
		this.grigliaImageIdx = grigliaImageIdx;
		this.nMostriFulminati = nMostriFulminati;
		this.nGruppiFormati = nGruppiFormati;
		this.name = name;
		this.message = message;
    }
    
    public int getScore ()
    {
    	return score;
    }
    
    public int [] getNMostriFulminati ()
    {
    	return nMostriFulminati;
    }
    
    public int [] getNGruppiFormati ()
    {
    	return nGruppiFormati;
    }

    public int[][] getGriglia ()
    {
		return griglia;
    }

    public int [][] getGrigliaTimer ()
    {
    	return grigliaTimer;
    }

    public int [][] getGrigliaResistenza ()
    {
    	return grigliaResistenza;
    }

    public int [][] getGrigliaImageIdx ()
    {
    	return grigliaImageIdx;
    }
    
    public String getName ()
    {
    	return name;
    }
    public String getMessage ()
    {
    	return message;
    }
    
    public void setName ( String name )
    {
    	this.name = name;
    }
    public void setMessage ( String message )
    {
    	this.message = message;
    }

}
