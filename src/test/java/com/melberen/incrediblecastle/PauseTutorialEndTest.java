/*
 * Tests of the game screen: pause, the options menu, the tutorial, the end of a game and the rate
 * dialog. They drive IncredibleCastle with synthetic touches on gameView and topView at computed
 * pixel positions and read the board back from WorldModel's grid. After every tap a frame is drawn
 * with PlayTest.frame, so drawing and touch state stay in step. State lives in singletons
 * (UserManager, HelpManager, SoundManager, EndGameDataManager) that outlive TestApp.startToHome,
 * which the tests use to check that the lesson step, money and recorded games are saved.
 * Confirmations go through yes, which presses the latest AlertDialog's positive button and idles
 * the main looper.
 */
package com.melberen.incrediblecastle;

import static com.melberen.incrediblecastle.PlayTest.frame;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ViewAnimator;

import com.melberen.incrediblecastle.gameView.Cella;
import com.melberen.incrediblecastle.help.HelpManager;
import com.melberen.incrediblecastle.managers.EndGameDataManager;
import com.melberen.incrediblecastle.resources.SoundManager;
import com.melberen.incrediblecastle.resources.UserManager;
import com.melberen.incrediblecastle.topView.TopModel;
import com.melberen.incrediblecastle.topView.TopView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCanvas;

/**
 * Play jobs through IncredibleCastle: pause, the options menu, the tutorial, the end of a game
 * and the rate dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class PauseTutorialEndTest {

	@Test
	public void pauseBlocksBoardTogglesAudioRestartsAfterAskingAndGoesHome() throws Exception {
		// Marking the tutorial seen keeps help pictures off the board.
		IncredibleCastle a = play(TestApp.startToHome(), true);
		MediaPlayer music = TestApp.music(a, "bgrGameMusic");
		assertTrue(music.isPlaying());
		a.findViewById(R.id.HomeButton1).performClick();
		assertNotNull(a.findViewById(R.id.RLPause));
		// free taps an empty cell while paused, and the reserve is tapped too; neither the board
		// nor the reserve slot may change.
		int[] board = types(a);
		int c = free(a);
		top(a, TopModel.RISERVA);
		assertArrayEquals(board, types(a));
		assertNull(((TopView) a.findViewById(R.id.topView)).tm.getGriglia()[TopModel.RISERVA]);
		ImageView audio = (ImageView) a.findViewById(R.id.PauseAudio);
		audio.performClick();
		assertFalse(SoundManager.getInstance().audio);
		assertFalse(music.isPlaying());
		assertEquals(R.drawable.audio_off, shadowOf(audio.getDrawable()).getCreatedFromResId());
		audio.performClick();
		assertTrue(SoundManager.getInstance().audio);
		assertTrue(music.isPlaying());
		assertEquals(R.drawable.audio_on, shadowOf(audio.getDrawable()).getCreatedFromResId());
		a.findViewById(R.id.PauseResume).performClick();
		assertNull(a.findViewById(R.id.RLPause));
		// After resuming, the same cell tap is taken and the app status becomes 3.
		cell(a, c % 6, c / 6);
		assertEquals(3, a.getAppStatus());

		Object game = a.getWm();
		a.findViewById(R.id.HomeButton1).performClick();
		// Restart only asks first; the same WorldModel stays until yes is pressed.
		a.findViewById(R.id.PauseRepeat).performClick();
		assertSame(game, a.getWm());
		yes();
		assertNull(a.findViewById(R.id.RLPause));
		assertNotSame(game, a.getWm());
		assertFalse(HelpManager.getInstance().isInSequence());

		a.findViewById(R.id.HomeButton1).performClick();
		// Choosing the instructions only asks; the seen-flag clears on yes, and the tutorial board
		// starts with a type-0 tile at the corner.
		a.findViewById(R.id.PauseIstruzioni).performClick();
		assertTrue(UserManager.getInstance().getHasSeenInstructions());
		yes();
		assertFalse(UserManager.getInstance().getHasSeenInstructions());
		assertEquals(0, a.getWm().getGriglia()[0][0].t.ttIdx);
		assertTrue(HelpManager.getInstance().isInSequence());

		a.findViewById(R.id.HomeButton1).performClick();
		a.findViewById(R.id.PauseHome).performClick();
		assertNotNull(a.findViewById(R.id.mainAnimation));
		assertFalse(music.isPlaying());
		play(a, true);
		// Back during play, with no pause showing, also returns home; the next Back does the same
		// while paused.
		a.onBackPressed();
		assertNotNull(a.findViewById(R.id.mainAnimation));
		play(a, true);
		a.findViewById(R.id.HomeButton1).performClick();
		a.onBackPressed();
		assertNotNull(a.findViewById(R.id.mainAnimation));
		assertFalse(music.isPlaying());

		// Music switched off stays off where the app starts it again: home, then a new game.
		play(a, true);
		a.findViewById(R.id.HomeButton1).performClick();
		a.findViewById(R.id.PauseAudio).performClick();
		a.findViewById(R.id.PauseHome).performClick();
		assertFalse(TestApp.music(a, "bgrHomeMusic").isPlaying());
		play(a, true);
		assertFalse(music.isPlaying());
	}

	@Test
	public void optionsMenuPausesResetsAfterAskingAndUndoesOnlyWhenUndoIsOn() {
		IncredibleCastle a = play(TestApp.startToHome(), true);
		// RoboMenu is Robolectric's in-memory Menu, filled by the activity's prepare call.
		Menu menu = new RoboMenu(a);
		assertTrue(a.onPrepareOptionsMenu(menu));
		// Three items while playing, with undo disabled before any move.
		assertEquals(3, menu.size());
		assertFalse(menu.findItem(R.id.menuUndo).isEnabled());
		int[] board = types(a);
		int c = free(a);
		cell(a, c % 6, c / 6);
		assertFalse(java.util.Arrays.equals(board, types(a)));
		a.onPrepareOptionsMenu(menu);
		assertTrue(menu.findItem(R.id.menuUndo).isEnabled());
		// A single undo restores the board from before the placement and disables undo again, so
		// only one step is kept.
		a.onOptionsItemSelected(menu.findItem(R.id.menuUndo));
		assertArrayEquals(board, types(a));
		a.onPrepareOptionsMenu(menu);
		assertFalse(menu.findItem(R.id.menuUndo).isEnabled());

		Object game = a.getWm();
		a.onOptionsItemSelected(menu.findItem(R.id.menuResetLevel));
		assertSame(game, a.getWm());
		yes();
		assertNotSame(game, a.getWm());

		a.onOptionsItemSelected(menu.findItem(R.id.menuPause));
		assertNotNull(a.findViewById(R.id.RLPause));
		a.onPrepareOptionsMenu(menu);
		// Once paused, preparing the menu leaves it empty.
		assertEquals(0, menu.size());
	}

	@Test
	public void tutorialAdvancesOnlyWhereAskedSurvivesRelaunchAndTeachesUndo() {
		// play(a) keeps whatever seen-flag is stored, and the first frame must draw istr1 above
		// the board.
		IncredibleCastle a = play(TestApp.startToHome());
		HelpManager hm = HelpManager.getInstance();
		assertTrue(helpOverBoard(a, "istr1"));
		// A reserve tap the lesson does not ask for neither advances step 0 nor fills the reserve.
		top(a, TopModel.RISERVA);
		assertEquals(0, hm.getCurrentStep());
		assertNull(((TopView) a.findViewById(R.id.topView)).tm.getGriglia()[TopModel.RISERVA]);
		taps(a, "05");
		int[] board = types(a);
		// The second tap on the same cell moves the lesson to step 1 without placing anything.
		taps(a, "05");
		assertEquals(1, hm.getCurrentStep());
		assertArrayEquals(board, types(a));
		taps(a, "11 11 12 12 13 13");
		assertEquals(1, hm.getCurrentSequence());
		taps(a, "05 05 24 24 05 05 05 43 43 42 42 41 41 05 44 44");
		assertEquals(2, hm.getCurrentSequence());
		assertEquals(12, hm.getCurrentStep());

		// A new launch resumes the lesson where it was left.
		a = play(TestApp.startToHome());
		// The lesson's sequence and step come back after the relaunch.
		assertEquals(2, hm.getCurrentSequence());
		assertEquals(12, hm.getCurrentStep());
		top(a, TopModel.RISERVA);
		assertEquals(12, hm.getCurrentStep());
		top(a, TopModel.SAETTA);
		// The bolt tap the lesson asks for at step 12 is taken, and the status becomes 2.
		assertEquals(2, a.getAppStatus());
		taps(a, "44 05 05 05 05 05");
		assertEquals(19, hm.getCurrentStep());
		top(a, TopModel.SAETTA);
		assertEquals(19, hm.getCurrentStep());
		// The final reserve tap and cell tap end the lesson and mark the instructions as seen.
		taps(a, "R 05");
		assertFalse(hm.isInSequence());
		assertTrue(UserManager.getInstance().getHasSeenInstructions());

		// Undo comes from phase 3: the reserve's jolly makes a level-4 tile, the next placement
		// turns undo on and brings its lesson, which swallows undo until tapped away.
		a.getWm().getGriglia()[5][2] = new Cella(new Tessera(2), false);
		taps(a, "R 23 23");
		board = types(a);
		int c = free(a);
		cell(a, c % 6, c / 6);
		assertTrue(helpOverBoard(a, "istrundo"));
		int[] placed = types(a);
		// Undo does nothing while its lesson picture is up.
		a.findViewById(R.id.HomeButton3).performClick();
		assertArrayEquals(placed, types(a));
		taps(a, "55");
		assertFalse(hm.isInSequence());
		a.findViewById(R.id.HomeButton3).performClick();
		// After tapping the lesson away, undo restores the board from before the last placement.
		assertArrayEquals(board, types(a));
	}

	@Test
	public void fullBoardWithoutBoltsShowsEndScreenRecordsGameAndOffersNewGameAlbumAndShop() throws Exception {
		IncredibleCastle a = play(TestApp.startToHome(), true);
		MediaPlayer music = TestApp.music(a, "bgrGameMusic");
		// A full board of type-2 tiles with no bolts ends the game: 360 points and 18 coins.
		fillAndTap(a, 2);
		assertNotNull(a.findViewById(R.id.endGameView));
		assertEquals("360", TestApp.text(a, R.id.scoreText));
		assertEquals("money 18", TestApp.text(a, R.id.collected1));
		assertEquals("18", TestApp.text(a, R.id.shop_Actualmoney));
		assertEquals(R.drawable.shop_amount1, drawable(a, R.id.shop_amount));
		assertEquals(360, EndGameDataManager.getInstance().getEndGameData().getLastEndGame().getScore());
		assertEquals(18, UserManager.getInstance().getMoney());

		a.findViewById(R.id.newGameButton).performClick();
		frame(a);
		assertNotNull(a.findViewById(R.id.gameView));
		assertTrue(a.getWm().ancoraPosti());
		assertTrue(music.isPlaying());
		// The second game pays 59 coins, so the total is 18 + 59 = 77 and the amount picture
		// changes from shop_amount1 to shop_amount5.
		fillAndTap(a, 3);
		assertEquals("money 59", TestApp.text(a, R.id.collected1));
		assertEquals("77", TestApp.text(a, R.id.shop_Actualmoney));
		assertEquals(R.drawable.shop_amount5, drawable(a, R.id.shop_amount));
		assertEquals(2, EndGameDataManager.getInstance().getEndGameData().getEndGame().size());

		a.findViewById(R.id.endGameView).performClick();
		// Tapping the end view opens the album on game index 1, the second game.
		assertEquals(1, a.getCurrentGameIdx());
		String postcard = ShadowCanvas.visualize(frame(a));
		// Type-3 tiles are drawn as n4. The trailing space matches the whole name, so longer names
		// that start with it do not count.
		assertTrue(postcard.contains("drawable/n4 "));
		assertFalse(postcard.contains("drawable/n3 "));
		assertFalse(music.isPlaying());

		a.onBackPressed();
		play(a);
		fillAndTap(a, 2);
		a.findViewById(R.id.shopButton).performClick();
		assertEquals(1, ((ViewAnimator) a.findViewById(R.id.mainAnimation)).getDisplayedChild());
		// A third type-2 game adds 18 more: 77 + 18 = 95.
		assertEquals("95", TestApp.text(a, R.id.shop_you_have_money));

		TestApp.startToHome();
		assertEquals(3, EndGameDataManager.getInstance().getEndGameData().getEndGame().size());
		assertEquals(95, UserManager.getInstance().getMoney());
	}

	@Test
	public void rateDialogShowsOnTheTwoHundredthDrawAndYesOpensTheReviewOnce() {
		IncredibleCastle a = play(TestApp.startToHome(), true);
		// 199 recorded actions, so the next draw is the 200th and brings the dialog.
		UserManager.getInstance().setNumAction(199);
		int c = free(a);
		cell(a, c % 6, c / 6);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(d.isShowing());
		assertEquals(a.getString(R.string.rate_title), shadowOf(d).getTitle().toString());
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent review = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, review.getAction());
		assertEquals("http://www.fortress-game.example/review_droid.htm", review.getDataString());
		ShadowAlertDialog.reset();
		// After yes, reaching the 200th draw again shows no dialog, so the review is offered only
		// once.
		UserManager.getInstance().setNumAction(199);
		top(a, TopModel.RISERVA);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	/** Presses play on home, the tutorial marked seen or not, and shows a frame. */
	private static IncredibleCastle play(IncredibleCastle a, boolean tutorialSeen) {
		UserManager.getInstance().setHasSeenInstructions(tutorialSeen);
		return play(a);
	}

	private static IncredibleCastle play(IncredibleCastle a) {
		a.findViewById(R.id.HomeButtonPlay).performClick();
		frame(a);
		return a;
	}

	/** Whether the next frame draws the help picture over the board. */
	private static boolean helpOverBoard(IncredibleCastle a, String picture) {
		String f = ShadowCanvas.visualize(frame(a));
		// The picture must appear later in the canvas log than the board, so it is drawn over it.
		// If the picture is missing, indexOf gives -1 and the result is false.
		return f.indexOf("drawable/" + picture + " ") > f.indexOf("drawable/asphalt_board ");
	}

	private static void tap(IncredibleCastle a, int viewId, int x, int y) {
		View v = a.findViewById(viewId);
		// Both events have time 0 and coordinates relative to the view, and are sent to it
		// directly rather than through the window.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
		frame(a);
	}

	/** Taps the board cell at column col, row row. */
	private static void cell(IncredibleCastle a, int col, int row) {
		int w = a.findViewById(R.id.gameView).getWidth();
		// Cells are w/6 wide and the board is taken as square from the width, starting w*12/480
		// from the top. With w = 480, column 2 and row 3 give x = 160 + 40 = 200 and y = 12 + 240
		// + 40 = 292.
		tap(a, R.id.gameView, col * (w / 6) + w / 12, w * 12 / 480 + row * (w / 6) + w / 12);
	}

	/** Taps a free board cell and returns its index (row * 6 + column). */
	private static int free(IncredibleCastle a) {
		int i = 0;
		// Rebuilds the board for each index. On a full board i reaches 36 and the array read
		// throws.
		while (types(a)[i] != -1)
			i++;
		cell(a, i % 6, i / 6);
		return i;
	}

	/** Taps in turn: "cr" the board cell at column c, row r; "R" the reserve. */
	private static void taps(IncredibleCastle a, String script) {
		// Each token is either "R" or two digits; the first digit is the column and the second the
		// row, matching the order of cell's arguments.
		for (String s : script.split(" "))
			if (s.equals("R"))
				top(a, TopModel.RISERVA);
			else
				cell(a, s.charAt(0) - '0', s.charAt(1) - '0');
	}

	/** Fills the board with tiles of one type, takes the bolts away and taps. */
	private static void fillAndTap(IncredibleCastle a, int type) {
		Cella[][] g = a.getWm().getGriglia();
		for (int i = 0; i < 36; i++)
			g[i / 6][i % 6] = new Cella(new Tessera(type), false);
		((TopView) a.findViewById(R.id.topView)).tm.setNFulmini(0);
		cell(a, 0, 0);
	}

	private static int drawable(IncredibleCastle a, int id) {
		return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/** Taps a top-bar area: TopModel.RISERVA, NEXT or SAETTA. */
	private static void top(IncredibleCastle a, int area) {
		int w = a.findViewById(R.id.topView).getWidth();
		int[] percent = {9, 30, 52, 73};
		// The area value indexes percent, and the tap lands at mid height. With w = 400, index 2
		// gives x = 208.
		tap(a, R.id.topView, w * percent[area] / 100, a.findViewById(R.id.topView).getHeight() / 2);
	}

	/** The board's tile types, -1 for an empty cell. */
	private static int[] types(IncredibleCastle a) {
		int[] t = new int[36];
		Cella[][] g = a.getWm().getGriglia();
		for (int i = 0; i < 36; i++)
			t[i] = g[i / 6][i % 6] == null ? -1 : g[i / 6][i % 6].t.ttIdx;
		return t;
	}

	/** Presses yes on the dialog on screen. */
	private static void yes() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// Throws NullPointerException when no dialog has been shown.
		assertTrue(d.isShowing());
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs the work the button click posted before the caller checks
		// results.
		shadowOf(Looper.getMainLooper()).idle();
	}

}
