package com.melberen.incrediblecastle;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import gameserver.GameServer;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Starts the app as a user does: the game-server stand-in is started and the app pointed at it,
 * then IncredibleCastle is built and its splash timers (real java.util.Timer threads that post to
 * the main thread) are let run until the home screen is up.
 */
final class TestApp {

	private TestApp() {
	}

	static GameServer server() {
		try {
			return GameServer.shared();
		} catch (IOException e) {
			throw new AssertionError(e);
		}
	}

	static IncredibleCastle startToHome() {
		server();
		// MediaPlayer.create gives null under Robolectric unless media info is registered.
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		IncredibleCastle activity = Robolectric.buildActivity(IncredibleCastle.class).setup().get();
		runUntil(() -> activity.findViewById(R.id.mainAnimation) != null, 10000);
		return activity;
	}

	/** Idles the main looper, waiting for real time to pass, until done holds. */
	static void runUntil(BooleanSupplier done, long timeoutMillis) {
		long end = System.currentTimeMillis() + timeoutMillis;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean())
				return;
			if (System.currentTimeMillis() > end)
				fail("timed out waiting");
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}
