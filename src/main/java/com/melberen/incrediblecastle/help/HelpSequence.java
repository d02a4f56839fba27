package com.melberen.incrediblecastle.help;

import java.util.Vector;

/**
 * A list of help steps plus a flag telling whether the user has already been through them;
 * HelpManager skips sequences whose flag is true.
 */
public class HelpSequence extends Vector<HelpStep> {
	//se true la sequenza è stata già vista
	public boolean hasSeenSequence;
	
	/*
	 * SERIAL VERSION UID
	 */
	private static final long serialVersionUID = 1L;
	/*
	 * GETTER E SETTER
	 */
	public boolean isHasSeenSequence() {
		return hasSeenSequence;
	}

	public void setHasSeenSequence(boolean hasSeenSequence) {
		this.hasSeenSequence = hasSeenSequence;
	}
}
