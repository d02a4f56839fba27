/*
 * Holds a tile's plain state as public fields, defaulting to image 0 and alpha 255, which is fully
 * opaque; Tessera extends it, and its copy constructor copies all ten fields.
 */
package com.melberen.incrediblecastle;

import java.io.Serializable;

public class TesseraData implements Cloneable, Serializable

	// **********************************************************************
{
	private static final long serialVersionUID = 8118715024198772951L;

	public TesseraData() // *************
	// **********************************************************************
	{}

	public int ttIdx;
	public int quantitaInit;
	public int quantitaAttuale;
	public int[] ordine;
	public int maxFase;
	public int usciteInFase;
	public boolean soloPrimoCiclo;
	public boolean estraibile;
	public int currImagIdx=0;
	public int alfa=255;
}
