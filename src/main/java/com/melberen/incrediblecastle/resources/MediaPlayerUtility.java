package com.melberen.incrediblecastle.resources;

import android.media.MediaPlayer;

/**
 * Avvio e arresto dei player di musica di sottofondo, che vengono creati una sola volta e
 * riavviati dopo ogni arresto.
 */
public class MediaPlayerUtility {

	/**
	 * Starts only while audio is on (SoundManager), so music switched off in the pause screen
	 * stays off wherever the app starts it again.
	 */
	public static void start(MediaPlayer mp) {
		if (SoundManager.getInstance().audio && !mp.isPlaying())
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
