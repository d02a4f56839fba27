/*
 * Robolectric tests that start IncredibleCastle at its home screen, press home buttons or Back,
 * and check the page the main ViewAnimator shows, the shop rows, the quit overlay and the intents
 * the activity starts. The helpers res and page read back a drawable's source resource id and the
 * displayed child index. The helper tap sends a real down/up pair through the window, and row
 * waits for the grid to lay out a row. UserManager and ShopManager are singletons shared by every
 * call, so a test records games with endGame before it opens the page that shows them. The shop
 * test calls TestApp.startToHome a second time to check that coins and purchases were saved.
 */
package com.melberen.incrediblecastle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.melberen.incrediblecastle.endView.EndGame;
import com.melberen.incrediblecastle.resources.ShopItem;
import com.melberen.incrediblecastle.resources.ShopManager;
import com.melberen.incrediblecastle.resources.UserManager;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The home screen's shop, leaderboard, quit overlay, share buttons and Back. */
@RunWith(RobolectricTestRunner.class)
public class HomePagesTest {

	/**
	 * Casts to ImageView, so any other view type throws ClassCastException. Returns the resource
	 * id that Robolectric's drawable shadow records, which lets icons be compared with R.drawable
	 * constants.
	 */
	private static int res(View v) {
		return shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId();
	}

	/**
	 * Across these tests 0 is home, 1 the shop, 2 more games and 3 the leaderboard.
	 */
	private static int page(IncredibleCastle a) {
		return ((ViewAnimator) a.findViewById(R.id.mainAnimation)).getDisplayedChild();
	}

	/** A finger down and up on the middle of v, dispatched from the window as the screen does. */
	private static void tap(IncredibleCastle a, View v) {
		int[] xy = new int[2];
		v.getLocationInWindow(xy);
		// Centre of v in window coordinates: a view at (100, 200) sized 80 by 40 gives (140, 220).
		float x = xy[0] + v.getWidth() / 2f, y = xy[1] + v.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		View root = a.getWindow().getDecorView();
		// Dispatching from the decor view, rather than calling performClick, makes the touch
		// handling the buy button uses on screen run. The up event is stamped 50 ms after the down
		// event.
		root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		root.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		TestApp.runUntil(() -> true, 0);
	}

	private static void endGame(int score) {
		// Every grid and array is zeros and only the score varies. The coin totals checked in
		// these tests match one coin per 20 points: 2000 gives 100 here, and 360 gives 18 in the
		// end-game test.
		UserManager.getInstance().addEndGame(new EndGame(score, new int[6][6], new int[6][6], new int[6][6],
				new int[6][6], new int[4], new int[4], "k", "m"));
	}

	private static View row(IncredibleCastle a, int position) {
		// Waits up to 5000 ms for the grid to have more than position children, because rows
		// appear only after layout. getChildAt(position) equals the adapter position only while
		// the grid is not scrolled.
		TestApp.runUntil(() -> ((GridView) a.findViewById(R.id.shopGridView)).getChildCount() > position, 5000);
		return ((GridView) a.findViewById(R.id.shopGridView)).getChildAt(position);
	}

	private static void tapRow(IncredibleCastle a, int position) {
		GridView grid = a.findViewById(R.id.shopGridView);
		// Goes through the grid's item-click listener with the laid-out row view and id 0.
		grid.performItemClick(row(a, position), position, 0);
		TestApp.runUntil(() -> true, 0);
	}

	private static boolean open(View row) {
		// Both must hold: the right arrow shows the down arrow and the second row is visible.
		return res(row.findViewById(R.id.shopElementRight)) == R.drawable.shop_freccia_dw
				&& row.findViewById(R.id.row2).getVisibility() == View.VISIBLE;
	}

	@Test
	public void shopListsOpensAndBuysSkins() {
		IncredibleCastle a = TestApp.startToHome();
		endGame(2000); // 100 coins
		a.findViewById(R.id.HomeButtonShop).performClick();
		assertEquals(1, page(a));
		assertEquals("100", TestApp.text(a, R.id.shop_you_have_money));
		GridView grid = a.findViewById(R.id.shopGridView);
		ShopManager sm = ShopManager.getInstance();
		// Each row is built with getView and a null convertView, so rows not laid out on screen
		// are checked as well.
		assertEquals(sm.getNShopItems(), grid.getAdapter().getCount());
		for (int i = 0; i < sm.getNShopItems(); i++) {
			View r = grid.getAdapter().getView(i, null, grid);
			ShopItem item = sm.getShopItem(i);
			assertEquals(item.getIcon(), res(r.findViewById(R.id.shopElementButton)));
			assertEquals(a.getString(item.getNome()), ((TextView) r.findViewById(R.id.shopElementText)).getText().toString());
			assertEquals(String.valueOf(item.getCosto()), ((TextView) r.findViewById(R.id.shopElementCost)).getText().toString());
		}

		tapRow(a, 1);
		assertTrue(open(row(a, 1)));
		assertEquals(View.VISIBLE, row(a, 1).findViewById(R.id.shopElementDescription).getVisibility());
		// Opening row 0 closes row 1, so at most one row is open; tapping row 0 again closes it.
		tapRow(a, 0);
		assertTrue(open(row(a, 0)));
		assertFalse(open(row(a, 1)));
		assertEquals(View.GONE, row(a, 1).findViewById(R.id.row2).getVisibility());
		tapRow(a, 0);
		assertFalse(open(row(a, 0)));

		tapRow(a, 1);
		// Buying item 1 with 100 coins leaves 50, so it costs 50.
		tap(a, row(a, 1).findViewById(R.id.shopElementButtonBuy));
		assertEquals(50, UserManager.getInstance().getMoney());
		assertEquals("50", TestApp.text(a, R.id.shop_you_have_money));
		assertTrue(UserManager.getInstance().getItemComprati()[1]);
		View bought = row(a, 1);
		assertEquals(sm.getShopItem(1).getIconCk(), res(bought.findViewById(R.id.shopElementButton)));
		assertEquals(R.drawable.shop_left_on, res(bought.findViewById(R.id.shopElementLeft)));
		// isShown is false if the button or any ancestor is not visible.
		assertFalse(bought.findViewById(R.id.shopElementButtonBuy).isShown());
		assertTrue(open(bought));
		tapRow(a, 1);
		assertFalse(open(row(a, 1)));
		// 50 coins left: a 50-coin skin can still be bought, an 80-coin one cannot.
		assertEquals(View.VISIBLE, grid.getAdapter().getView(2, null, grid).findViewById(R.id.shopElementButtonBuy).getVisibility());
		// INVISIBLE rather than GONE, so an unaffordable row keeps its buy button's space.
		assertEquals(View.INVISIBLE, grid.getAdapter().getView(6, null, grid).findViewById(R.id.shopElementButtonBuy).getVisibility());

		// Saved: a new launch still has it, and new level-1 tiles can take its image (index 2).
		TestApp.startToHome();
		assertEquals(50, UserManager.getInstance().getMoney());
		assertTrue(UserManager.getInstance().getItemComprati()[1]);
		Set<Integer> seen = new HashSet<>();
		// Collects every image index drawn across 200 new level-1 tiles. The exact-set check means
		// both the base image 0 and the bought skin 2 appear, and nothing else does.
		for (int i = 0; i < 200; i++)
			seen.add(new Tessera(0).rndImageIdx());
		assertEquals(Set.of(0, 2), seen);
	}

	@Test
	public void boughtSkinsOnlyDressTilesOfTheirOwnType() {
		// Sized getMaxId() + 1 so each item id indexes the array directly.
		boolean[] bought = new boolean[ShopManager.getInstance().getMaxId() + 1];
		bought[0] = true; // level-1 tile, image 1
		bought[2] = true; // level-1 tile, image 3
		bought[6] = true; // level-2 tile, image 1
		UserManager.getInstance().setItemComprati(bought);
		Set<Integer> level1 = new HashSet<>(), level2 = new HashSet<>(), level3 = new HashSet<>(), merged = new HashSet<>();
		for (int i = 0; i < 300; i++) {
			level1.add(new Tessera(0).currImagIdx);
			level2.add(new Tessera(1).currImagIdx);
			level3.add(new Tessera(2).currImagIdx);
			// Argument 1 is checked against the same set as Tessera(1), the level-2 tiles.
			merged.add(Tessera.rndStaticImageIdx(1));
		}
		// Image 0 is always possible. Items 0 and 2 add indices 1 and 3 at level 1, item 6 adds
		// index 1 at level 2, and level 3 with nothing bought keeps only 0.
		assertEquals(Set.of(0, 1, 3), level1);
		assertEquals(Set.of(0, 1), level2);
		assertEquals(Set.of(0), level3);
		assertEquals(Set.of(0, 1), merged);
	}

	@Test
	public void leaderboardShowsEndedGamesAndBestScore() {
		IncredibleCastle a = TestApp.startToHome();
		endGame(100);
		endGame(500);
		endGame(300);
		a.findViewById(R.id.HomeButtonOF).performClick();
		assertEquals(3, page(a));
		assertEquals(a.getString(R.string.score_levelscompleted) + "3", TestApp.text(a, R.id.ScoreTVLevelsCompleted));
		// The best score is the maximum, 500, even though it was recorded second.
		assertEquals("500", TestApp.text(a, R.id.ScoreTVOverallScoreScore));
	}

	@Test
	public void backOnHomeShowsQuitOverlay() {
		IncredibleCastle a = TestApp.startToHome();
		ViewGroup container = a.findViewById(R.id.TableContainer);
		int before = container.getChildCount();
		// Two presses add only one child to the container, so the overlay is not stacked.
		a.onBackPressed();
		a.onBackPressed();
		assertEquals(before + 1, container.getChildCount());
		assertNotNull(a.findViewById(R.id.adViewMRect));
		assertNotNull(a.findViewById(R.id.RLQuitGame).getBackground());
		// Saying no removes the overlay and leaves the activity running.
		a.findViewById(R.id.quit_no).performClick();
		assertNull(a.findViewById(R.id.RLQuitGame));
		assertFalse(a.isFinishing());

		a.onBackPressed();
		// More games also closes the overlay and opens page 2. The wait of up to 5000 ms is for
		// its list to become visible.
		a.findViewById(R.id.quit_moregames).performClick();
		assertNull(a.findViewById(R.id.RLQuitGame));
		assertEquals(2, page(a));
		TestApp.runUntil(() -> a.findViewById(android.R.id.list).getVisibility() == View.VISIBLE, 5000);

		// Back from more games goes straight home without the quit overlay; only the next Back
		// shows it.
		a.onBackPressed();
		assertEquals(0, page(a));
		a.onBackPressed();
		a.findViewById(R.id.quit_yes).performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void shareAndFacebookButtons() {
		IncredibleCastle a = TestApp.startToHome();
		a.findViewById(R.id.HomeButtonSH).performClick();
		// Pops the last intent Robolectric recorded from startActivity.
		Intent chooser = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the actual ACTION_SEND intent as its EXTRA_INTENT.
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("text/plain", share.getType());
		assertEquals(a.getString(R.string.share_text), share.getStringExtra(Intent.EXTRA_TEXT));

		a.findViewById(R.id.HomeButtonFB).performClick();
		Intent page = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		assertEquals("m.facebook.com", page.getData().getHost());

		// No app to take them: a toast for the share, nothing for the page.
		shadowOf((Application) RuntimeEnvironment.getApplication()).checkActivities(true);
		a.findViewById(R.id.HomeButtonSH).performClick();
		assertEquals(a.getString(R.string.share_no_prog_found), ShadowToast.getTextOfLatestToast());
		a.findViewById(R.id.HomeButtonFB).performClick();
		assertNull(shadowOf(a).getNextStartedActivity());
		assertEquals(0, page(a));
	}

	@Test
	public void backFromHomePagesReturnsHome() {
		IncredibleCastle a = TestApp.startToHome();
		endGame(100);
		a.findViewById(R.id.HomeButtonShop).performClick();
		a.onBackPressed();
		assertEquals(0, page(a));
		a.findViewById(R.id.HomeButtonMoreGames).performClick();
		assertEquals(2, page(a));
		a.onBackPressed();
		assertEquals(0, page(a));
		a.findViewById(R.id.HomeButtonOF).performClick();
		a.onBackPressed();
		assertEquals(0, page(a));
		a.findViewById(R.id.HomeButtonAlbum).performClick();
		// The album replaces the whole main layout, so the animator is gone until Back restores it
		// at page 0.
		assertNull(a.findViewById(R.id.mainAnimation));
		a.onBackPressed();
		assertEquals(0, page(a));
		assertNull(a.findViewById(R.id.RLQuitGame));
	}
}
