package com.melberen.incrediblecastle.managers;

import com.melberen.incrediblecastle.logic.MoreGame;

import java.util.Vector;

/**
 * classe singleton che tiene in memoria la lista dei more games già scaricata.
 */
public class CacheManager {
	private Vector<MoreGame> moreGames;

	private CacheManager() {
	}

	private static class CacheManagerHolder {
		private final static CacheManager INSTANCE = new CacheManager();
	}

	public static CacheManager getInstance() {
		return CacheManagerHolder.INSTANCE;
	}

	/**
	 * Null until a list has been put, or after clearAll.
	 */
	public Vector<MoreGame> getMoreGames() {
		return moreGames;
	}

	public void putMoreGames(Vector<MoreGame> moreGames) {
		this.moreGames = moreGames;
	}

	public void clearAll() {
		moreGames = null;
	}
}
