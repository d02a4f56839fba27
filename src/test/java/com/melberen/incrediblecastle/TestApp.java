package com.melberen.incrediblecastle;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Looper;
import android.widget.TextView;

import com.melberen.incrediblecastle.help.HelpManager;
import com.melberen.incrediblecastle.managers.CacheManager;
import com.melberen.incrediblecastle.managers.CrossPromotionDataManager;
import com.melberen.incrediblecastle.managers.EndGameDataManager;
import com.melberen.incrediblecastle.resources.SoundManager;
import com.melberen.incrediblecastle.resources.User;
import com.melberen.incrediblecastle.resources.UserManager;

import gameserver.GameServer;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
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
		return launch().get();
	}

	/**
	 * A new launch: the app ends its process on destroy, so every launch starts with fresh
	 * singletons; the files it saved stay. Tests share one class loader, so this clears them.
	 */
	static ActivityController<IncredibleCastle> launch() {
		ActivityController<IncredibleCastle> controller = newLaunch().setup();
		runUntil(() -> controller.get().findViewById(R.id.mainAnimation) != null, 10000);
		return controller;
	}

	/** The launch, not yet created. */
	static ActivityController<IncredibleCastle> newLaunch() {
		server();
		try {
			Field user = UserManager.class.getDeclaredField("user");
			user.setAccessible(true);
			user.set(UserManager.getInstance(), new User());
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
		EndGameDataManager.getInstance().setEndGameData(null);
		CrossPromotionDataManager.getInstance().setCrossPromotionData(null);
		CacheManager.getInstance().clearAll();
		HelpManager.getInstance().resetVector();
		HelpManager.getInstance().setSequenceRaw(-1);
		SoundManager.getInstance().setAudio(true);
		// MediaPlayer.create gives null under Robolectric unless media info is registered.
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		return Robolectric.buildActivity(IncredibleCastle.class);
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

	static String text(IncredibleCastle activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** One of the activity's music players, bgrHomeMusic or bgrGameMusic. */
	static MediaPlayer music(IncredibleCastle activity, String field) {
		try {
			Field f = IncredibleCastle.class.getDeclaredField(field);
			f.setAccessible(true);
			return (MediaPlayer) f.get(activity);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}
}
