package com.melberen.incrediblecastle.help;

/*
 * Contiene lo step di un help:
 * 
 * - tipo di step (immagine, immagine e input, ecc..)
 * - risorse associate dinamicamente all'esecuzione (immagini)
 * - risorse associate staticamente all'esecuzione (hotspot)
 * 
 * 
 */
public class HelpStep {
	/*
	 * CONSTANST
	 */
	public final static int HELP_TIPOSTEP_FULLIMAGE = 1; //step che mostra a schermo una immagine
	public final static int HELP_TIPOSTEP_ACTIONIMAGE = 2; //step che mostra a schermo una immagine ed etichetta un punto della griglia
	
	public final static int HELP_TIPOTOUCH_GRIGLIA = 1; //step che prevede un touch in griglia
	public final static int HELP_TIPOTOUCH_RISERVA = 2; //step che prevede un touch in riserva
	public final static int HELP_TIPOTOUCH_NEXT = 4; //step che prevede un touch in next
	/**
	 * The values are not in order: FULMINE is 3 and NEXT is 4, and helpConfiguration rows use
	 * these numbers directly.
	 */
	public final static int HELP_TIPOTOUCH_FULMINE = 3; //step per la ricezione automatica del fulmine
	public final static int HELP_TIPOTOUCH_UNDO = 5; //step che prevede un touch in undo
	
	/**
	 * These identifiers do not appear in helpEvents, which holds 0, 1, 2 and -2, so START never
	 * selects a sequence there.
	 */
	public final static int HELP_TIPOEVENTO_START = -1; //identificativo della sequenza per l'inizio di partita
	public final static int HELP_TIPOEVENTO_UNDO = -2; //identificativo della sequenza per l'undo
	
	/*
	 * PROPRIETA'
	 */
	private int tipoStep;
	
	/**
	 * Drawable resource id passed to BitmapFactory.decodeResource.
	 */
	private int image;
	private int touch;
	private int grigliaX;
	private int grigliaY;
	/**
	 * Kept as an int read as a flag: helpConfiguration rows use only 0 and 1.
	 */
	private int persistent;

	/*
	 * CONSTRUCTORE
	 */
	
	public HelpStep(int[] helpStepTmp)
	{
		// Expects at least 6 values in the order type, image, touch type, grid x, grid y,
		// persistent; a shorter array throws ArrayIndexOutOfBoundsException.
		this(helpStepTmp[0], helpStepTmp[1], helpStepTmp[2], helpStepTmp[3], helpStepTmp[4], helpStepTmp[5]);
	}
	
	public HelpStep(int tipoStep, int image, int touch, int grigliaX, int grigliaY, int persistent)
	{
		this.tipoStep = tipoStep;
		this.image = image;
		this.touch = touch;
		this.grigliaX = grigliaX;
		this.grigliaY = grigliaY;
		this.persistent = persistent;
	}
	
	/*
	 * GETTER E SETTER
	 */
	
	public int getTipoStep() {
		return tipoStep;
	}
	
	public void setTipoStep(int tipoStep)
	{
		this.tipoStep = tipoStep;
	}

	public int getImage() {
		return image;
	}

	public void setImage(int image) {
		this.image = image;
	}

	public int getTouch() {
		return touch;
	}

	public void setTouch(int touch) {
		this.touch = touch;
	}

	public int getGrigliaX() {
		return grigliaX;
	}

	public void setGrigliaX(int grigliaX) {
		this.grigliaX = grigliaX;
	}

	public int getGrigliaY() {
		return grigliaY;
	}

	public void setGrigliaY(int grigliaY) {
		this.grigliaY = grigliaY;
	}

	public int getPersistent() {
		return persistent;
	}

	public void setPersistent(int persistent) {
		this.persistent = persistent;
	}
}
