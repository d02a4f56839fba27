/*
 * Keeps one CrossPromotionData in memory and, through StorageManager, reads it from and writes it
 * to the private file named by Constants.FILENAMECP. The holder class builds the single instance
 * on first use. getInstance(Context) must run before loadFromStorage or saveToStorage, which need
 * that context.
 */
package com.melberen.incrediblecastle.managers;

import android.content.Context;

import com.melberen.incrediblecastle.Constants;
import com.melberen.incrediblecastle.utility.CrossPromotionData;

/**
 * classe singleton per la gestione dei dati della cross promotion, salvati in Constants.FILENAMECP.
 */
public class CrossPromotionDataManager extends StorageManager<CrossPromotionData> {

	private CrossPromotionDataManager() {
		super(Constants.FILENAMECP);
	}

	private static class CrossPromotionDataManagerHolder {
		private final static CrossPromotionDataManager INSTANCE = new CrossPromotionDataManager();
	}

	/**
	 * Replaces the shared context on every call, so the most recent caller's Context is the one
	 * later file access uses.
	 */
	public static CrossPromotionDataManager getInstance(Context context) {
		CrossPromotionDataManager manager = getInstance();
		manager.context = context;
		return manager;
	}

	public static CrossPromotionDataManager getInstance() {
		return CrossPromotionDataManagerHolder.INSTANCE;
	}

	public CrossPromotionData getCrossPromotionData() {
		return data;
	}

	public void setCrossPromotionData(CrossPromotionData data) {
		this.data = data;
	}
}
