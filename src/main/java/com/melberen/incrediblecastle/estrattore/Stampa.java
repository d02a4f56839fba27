/*
 * Gates Android info logging on a fixed debug level: stInfo logs only above level 1, and stTest
 * only above level 4.
 */
package com.melberen.incrediblecastle.estrattore;

import android.util.Log;

public class Stampa {
	private static final int NESSUNO = 0;
	private static final int BEL_POCHINO = 1;
	private static final int TANTO_TANTO = 4;

	/**
	 * At zero, neither method logs anything.
	 */
	private static final int DEBUG_LEVEL = NESSUNO;
	
	public static void stInfo (String tag, String msg) {
		if (DEBUG_LEVEL > BEL_POCHINO) 
			Log.i(tag, msg);
	}
	
	public static void stTest (String tag, String msg) {
		if (DEBUG_LEVEL > TANTO_TANTO) 
			Log.i(tag, msg);
	}
}
