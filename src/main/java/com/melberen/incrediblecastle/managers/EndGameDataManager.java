/*
 * Keeps one EndGameData in memory and, through StorageManager, reads and writes it in the private
 * file named by Constants.FILENAMEEG. The setter changes memory only. getInstance(Context) must
 * run before any load or save, which need its context.
 */
package com.melberen.incrediblecastle.managers;

import android.content.Context;

import com.melberen.incrediblecastle.Constants;
import com.melberen.incrediblecastle.utility.EndGameData;

/**
 * classe singleton per la gestione dei dati delle partite finite, salvati in Constants.FILENAMEEG.
 */
public class EndGameDataManager extends StorageManager<EndGameData> {

	private EndGameDataManager() {
		super(Constants.FILENAMEEG);
	}

	private static class EndGameDataManagerHolder {
		private final static EndGameDataManager INSTANCE = new EndGameDataManager();
	}

	/**
	 * Each call overwrites the shared context, so the most recent caller's Context wins.
	 */
	public static EndGameDataManager getInstance(Context context) {
		EndGameDataManager manager = getInstance();
		manager.context = context;
		return manager;
	}

	public static EndGameDataManager getInstance() {
		return EndGameDataManagerHolder.INSTANCE;
	}

	public EndGameData getEndGameData() {
		return data;
	}

	public void setEndGameData(EndGameData data) {
		this.data = data;
	}
}
