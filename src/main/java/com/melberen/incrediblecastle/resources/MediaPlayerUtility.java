package com.melberen.incrediblecastle.resources;

import android.media.MediaPlayer;

/**
 * Avvio e arresto dei player di musica di sottofondo, che vengono creati una sola volta e
 * riavviati dopo ogni arresto.
 */
public class MediaPlayerUtility {

	public static void start(MediaPlayer mp) {
		if (!mp.isPlaying())
			mp.start();
	}

	/**
	 * Pauses and rewinds, so the same player can be started again from the beginning.
	 */
	public static void stop(MediaPlayer mp) {
		if (mp.isPlaying()) {
			mp.pause();
			mp.seekTo(0);
		}
	}
}
