/*
 * Tests of the start-up sequence and home navigation, driven through Robolectric's
 * ActivityController and TestApp. A launch shows the logo after onCreate, then a second splash,
 * then the main ViewAnimator on HOME_CHILD with seven visible buttons and the home music playing,
 * which follows pause and resume. Opening more games stops the home music until Back returns home,
 * and the leaderboard has its own back button. The last test stops the shared GameServer, checks
 * that home and an empty more-games list still appear, and restarts the server on the same port.
 */
package com.melberen.incrediblecastle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ViewAnimator;

import gameserver.GameServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Issue 2: the start to the home screen, its pages, and a home screen without a server. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	/**
	 * Returns null before the main layout is shown.
	 */
	private static ViewAnimator animator(IncredibleCastle activity) {
		return (ViewAnimator) activity.findViewById(R.id.mainAnimation);
	}

	@Test
	public void startShowsBothSplashesThenHomeWithMusicUntilPaused() throws Exception {
		// create() runs only onCreate, so the logo is already there before start.
		ActivityController<IncredibleCastle> controller = TestApp.newLaunch().create();
		IncredibleCastle activity = controller.get();
		assertNotNull(activity.findViewById(R.id.image_logo));
		controller.start().postCreate(null).resume().visible();
		// Waits up to 5000 ms for the second splash; the main layout must still be absent then,
		// and up to 8000 ms more is allowed for it to appear.
		TestApp.runUntil(() -> activity.findViewById(R.id.image_splash2) != null, 5000);
		assertNull(activity.findViewById(R.id.mainAnimation));
		TestApp.runUntil(() -> activity.findViewById(R.id.mainAnimation) != null, 8000);

		assertEquals(Constants.HOME_CHILD, animator(activity).getDisplayedChild());
		for (int id : new int[] { R.id.HomeButtonPlay, R.id.HomeButtonShop, R.id.HomeButtonMoreGames, R.id.HomeButtonAlbum,
				R.id.HomeButtonOF, R.id.HomeButtonSH, R.id.HomeButtonFB })
			assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
		// TestApp.music reads the player by its name, here the home music.
		assertTrue(TestApp.music(activity, "bgrHomeMusic").isPlaying());

		controller.pause();
		assertFalse(TestApp.music(activity, "bgrHomeMusic").isPlaying());
		controller.resume();
		assertTrue(TestApp.music(activity, "bgrHomeMusic").isPlaying());
	}

	@Test
	public void moreGamesAndLeaderboardOpenAndBackReturnsHome() throws Exception {
		IncredibleCastle activity = TestApp.startToHome();
		activity.findViewById(R.id.HomeButtonMoreGames).performClick();
		assertEquals(Constants.MOREGAMES_CHILD, animator(activity).getDisplayedChild());
		// Home music stops on the more-games page and plays again once Back returns home.
		assertFalse(TestApp.music(activity, "bgrHomeMusic").isPlaying());
		activity.onBackPressed();
		assertEquals(Constants.HOME_CHILD, animator(activity).getDisplayedChild());
		assertTrue(TestApp.music(activity, "bgrHomeMusic").isPlaying());

		activity.findViewById(R.id.HomeButtonOF).performClick();
		assertEquals(Constants.SCORE_CHILD, animator(activity).getDisplayedChild());
		// No games have been recorded in this test, so the count reads 0.
		assertEquals(activity.getString(R.string.score_levelscompleted) + "0",
				TestApp.text(activity, R.id.ScoreTVLevelsCompleted));
		activity.findViewById(R.id.buttonBackHome).performClick();
		assertEquals(Constants.HOME_CHILD, animator(activity).getDisplayedChild());
	}

	@Test
	public void homeShowsWithNoServerReachable() throws Exception {
		GameServer server = TestApp.server();
		// The port is kept so the finally block can restart the server where later tests expect
		// it.
		int port = server.getPort();
		server.stop();
		try {
			IncredibleCastle activity = TestApp.startToHome();
			// Let every loader fail (each tries five times) and hand its listener an empty vector.
			Thread.sleep(1500);
			TestApp.runUntil(() -> true, 0);
			assertEquals(Constants.HOME_CHILD, animator(activity).getDisplayedChild());
			// With nothing loaded, this home button stays invisible.
			assertEquals(View.INVISIBLE, activity.findViewById(R.id.HomeButtonMG).getVisibility());
			activity.findViewById(R.id.HomeButtonMoreGames).performClick();
			// The more-games loader fails in the same way, so the list shows but has no rows.
			Thread.sleep(1500);
			TestApp.runUntil(() -> true, 0);
			android.widget.ListView list = activity.findViewById(android.R.id.list);
			assertEquals(View.VISIBLE, list.getVisibility());
			assertEquals(0, list.getAdapter().getCount());
		} finally {
			// Runs even when an assertion fails, so other tests still find a server.
			server.restart(port);
		}
	}
}
