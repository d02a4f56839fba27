package com.melberen.incrediblecastle;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.media.SoundPool;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.melberen.incrediblecastle.estrattore.Configuratore;
import com.melberen.incrediblecastle.gameView.Cella;
import com.melberen.incrediblecastle.gameView.GameView;
import com.melberen.incrediblecastle.gameView.WorldModel;
import com.melberen.incrediblecastle.resources.SoundManager;
import com.melberen.incrediblecastle.resources.UserManager;
import com.melberen.incrediblecastle.topView.TopModel;
import com.melberen.incrediblecastle.topView.TopView;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowToast;

/**
 * Play from the home screen's play button: new game, placing and merging, reserve and next,
 * lightning, undo and resume, with touches on the board and the top bar. Phase 0 of the game's
 * configuration draws only the first tile type, so the first hand is always that type.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayTest {

	@Test
	public void newGameStartsOnTheTutorialBoardWithADrawnTileAndTheGameMusic() throws Exception {
		IncredibleCastle a = play(false);
		assertArrayEquals(Constants.confInstructions, board(a));
		assertNotNull(tm(a).getGriglia()[TopModel.NEXT]);
		assertEquals(1, a.getAppStatus());
		assertTrue(TestApp.music(a, "bgrGameMusic").isPlaying());
		assertFalse(TestApp.music(a, "bgrHomeMusic").isPlaying());
		assertEquals(R.drawable.undo_off, undoIcon(a));
	}

	@Test
	public void aTapPreviewsASecondPlacesAndThreeAlikeMergeInAChain() throws Exception {
		IncredibleCastle a = play(true);
		int[][] b = empty();
		b[0][0] = b[0][1] = 0;
		b[1][2] = b[2][2] = 1;
		setBoard(a, b);
		Cella next = tm(a).getGriglia()[TopModel.NEXT];
		assertEquals(0, next.t.ttIdx);
		ShadowSoundPool sounds = shadowOf((SoundPool) field(SoundManager.getInstance(), "mSoundPool"));
		sounds.clearPlayed();

		tapCell(a, 0, 3);
		assertEquals(128, wm(a).getGriglia()[0][3].t.alfa);
		assertTrue(sounds.wasResourcePlayed(R.raw.posizionamento_preview));
		tapCell(a, 0, 2);
		assertNull(wm(a).getGriglia()[0][3]);
		assertEquals(128, wm(a).getGriglia()[0][2].t.alfa);
		tapCell(a, 0, 2);

		// Three of the first type make the second at the tap, which with two more makes the third.
		int[][] merged = empty();
		merged[0][2] = 2;
		assertArrayEquals(merged, board(a));
		assertEquals(255, wm(a).getGriglia()[0][2].t.alfa);
		assertTrue(sounds.wasResourcePlayed(R.raw.match_3));
		assertEquals(a.getString(R.string.score) + " " + wm(a).getScore(), TestApp.text(a, R.id.scoreText));
		assertEquals(2, UserManager.getInstance().getFaseCorrente());
		// A new tile is drawn, from phase 2, whose first draws are ordered menhirs.
		assertNotSame(next, tm(a).getGriglia()[TopModel.NEXT]);
		assertEquals(29, tm(a).getGriglia()[TopModel.NEXT].t.ttIdx);
		assertEquals(1, a.getAppStatus());
	}

	@Test
	public void theReserveTakesTheNextTileThenSwapsWithIt() {
		IncredibleCastle a = play(true);
		setBoard(a, empty());
		Cella first = tm(a).getGriglia()[TopModel.NEXT];
		tapReserve(a);
		assertSame(first, tm(a).getGriglia()[TopModel.RISERVA]);
		Cella second = tm(a).getGriglia()[TopModel.NEXT];
		assertNotNull(second);
		assertNotSame(first, second);

		tm(a).setCella(new Tessera(1), TopModel.RISERVA);
		Cella reserved = tm(a).getGriglia()[TopModel.RISERVA];
		tapReserve(a);
		assertSame(reserved, tm(a).getGriglia()[TopModel.NEXT]);
		assertSame(second, tm(a).getGriglia()[TopModel.RISERVA]);
		// The tile taken from the reserve is the one played.
		tapCell(a, 2, 2);
		tapCell(a, 2, 2);
		assertEquals(1, wm(a).getGriglia()[2][2].t.ttIdx);
	}

	@Test
	public void lightningStrikesOnceAndComesByItselfOnAFullBoard() {
		IncredibleCastle a = play(true);
		int[][] b = empty();
		b[2][2] = 1;
		b[5][5] = 20;
		setBoard(a, b);
		int bolts = tm(a).getNFulmini();
		assertTrue(bolts > 0);

		tapTop(a, tm(a).getAreaFulmine());
		assertEquals(2, a.getAppStatus());
		assertEquals(Color.YELLOW, wm(a).getBarColor());
		// The walking block trembles: its fear frames are drawn in place of it.
		TestApp.runUntil(() -> !wm(a).getGriglia()[5][5].visibile, 2000);
		tapTop(a, tm(a).getAreaFulmine());
		assertEquals(1, a.getAppStatus());
		assertEquals(Color.GREEN, wm(a).getBarColor());
		assertTrue(wm(a).getGriglia()[5][5].visibile);
		tapTop(a, tm(a).getAreaFulmine());
		tapTop(a, tm(a).getAreaNext());
		assertEquals(1, a.getAppStatus());

		tapTop(a, tm(a).getAreaFulmine());
		tapCell(a, 2, 2);
		assertNull(wm(a).getGriglia()[2][2]);
		assertEquals(bolts - 1, tm(a).getNFulmini());
		assertEquals(1, a.getAppStatus());
		assertEquals(Color.GREEN, wm(a).getBarColor());

		setBoard(a, fullBut(0, 0));
		tapCell(a, 0, 0);
		tapCell(a, 0, 0);
		assertEquals(2, a.getAppStatus());
		assertEquals(Color.YELLOW, wm(a).getBarColor());
	}

	@Test
	public void undoPutsBackTheMomentBeforeAPlacementOnce() throws Exception {
		IncredibleCastle a = play(true);
		int[][] b = empty();
		b[0][0] = b[0][1] = 0;
		setBoard(a, b);
		assertEquals(R.drawable.undo_off, undoIcon(a));
		tapCell(a, 0, 2);
		tapCell(a, 0, 2);
		// The merge reached phase 1, whose first draw is the second type.
		assertEquals(1, wm(a).getGriglia()[0][2].t.ttIdx);
		assertEquals(1, tm(a).getGriglia()[TopModel.NEXT].t.ttIdx);
		assertEquals(R.drawable.undo, undoIcon(a));

		a.findViewById(R.id.HomeButton3).performClick();
		assertArrayEquals(b, board(a));
		assertEquals(0, tm(a).getGriglia()[TopModel.NEXT].t.ttIdx);
		assertEquals(a.getString(R.string.score) + " " + wm(a).getScore(), TestApp.text(a, R.id.scoreText));
		assertEquals(R.drawable.undo_off, undoIcon(a));
		assertEquals(1, ShadowToast.shownToastCount());
		a.findViewById(R.id.HomeButton3).performClick();
		assertEquals(1, ShadowToast.shownToastCount());

		// The hand came back too: the same tap merges again, and the menu's undo puts it back.
		tapCell(a, 0, 2);
		tapCell(a, 0, 2);
		assertEquals(1, wm(a).getGriglia()[0][2].t.ttIdx);
		shadowOf(a).clickMenuItem(R.id.menuUndo);
		assertArrayEquals(b, board(a));

		// A moment with no room and no bolts left to go back to ends the game.
		tapCell(a, 3, 3);
		tapCell(a, 3, 3);
		for (Cella[] row : ((WorldModel) field(a, "wmOld")).getGriglia())
			java.util.Arrays.fill(row, new Cella(new Tessera(16), false));
		((TopModel) field(a, "tmOld")).setNFulmini(0);
		a.findViewById(R.id.HomeButton3).performClick();
		assertNotNull(a.findViewById(R.id.endGameView));
	}

	@Test
	public void playAfterHomeResumesTheGameUnlessItWasOver() {
		IncredibleCastle a = play(true);
		int[][] b = empty();
		b[0][0] = b[0][1] = 0;
		b[5][5] = 16;
		setBoard(a, b);
		tapCell(a, 0, 2);
		tapCell(a, 0, 2);
		tapReserve(a);
		tapTop(a, tm(a).getAreaFulmine());
		tapCell(a, 5, 5);
		int[][] saved = board(a);
		int next = tm(a).getGriglia()[TopModel.NEXT].t.ttIdx;
		int reserve = tm(a).getGriglia()[TopModel.RISERVA].t.ttIdx;
		int bolts = tm(a).getNFulmini();

		a.onBackPressed();
		assertNotNull(a.findViewById(R.id.mainAnimation));
		a.findViewById(R.id.HomeButtonPlay).performClick();
		frame(a);
		assertArrayEquals(saved, board(a));
		assertEquals(next, tm(a).getGriglia()[TopModel.NEXT].t.ttIdx);
		assertEquals(reserve, tm(a).getGriglia()[TopModel.RISERVA].t.ttIdx);
		assertEquals(bolts, tm(a).getNFulmini());
		// The hand and phase 1 came back: the next tile is played, and the save after it keeps phase 1.
		tapCell(a, 3, 3);
		tapCell(a, 3, 3);
		assertEquals(next, wm(a).getGriglia()[3][3].t.ttIdx);
		assertEquals(1, UserManager.getInstance().getFaseCorrente());

		// A game that ended (full board, no bolts) is not resumed: play starts a new one.
		setBoard(a, fullBut(0, 0));
		tm(a).setNFulmini(0);
		tapCell(a, 0, 0);
		tapCell(a, 0, 0);
		assertNotNull(a.findViewById(R.id.endGameView));
		a.onBackPressed();
		a.findViewById(R.id.HomeButtonPlay).performClick();
		frame(a);
		assertArrayEquals(Configuratore.getInstance().getTInitCaso(), board(a));
		assertEquals(Configuratore.getInstance().getNFulminiInit(), tm(a).getNFulmini());
		assertNotNull(tm(a).getGriglia()[TopModel.NEXT]);
		// Its score label reads as after the New-game button, not the ended game's score.
		String label = TestApp.text(a, R.id.scoreText);
		a.newGame(null);
		assertEquals(TestApp.text(a, R.id.scoreText), label);
	}

	/** Home, then play; the game screen is laid out and drawn once, as a device does before any touch. */
	static IncredibleCastle play(boolean seenInstructions) {
		IncredibleCastle a = TestApp.startToHome();
		UserManager.getInstance().setHasSeenInstructions(seenInstructions);
		a.findViewById(R.id.HomeButtonPlay).performClick();
		frame(a);
		return a;
	}

	/** Runs the main looper, then draws the whole window once; returns the canvas drawn on. */
	static Canvas frame(IncredibleCastle a) {
		shadowOf(Looper.getMainLooper()).idle();
		View root = a.getWindow().getDecorView();
		Canvas canvas = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
		root.draw(canvas);
		return canvas;
	}

	static void touch(View v, float x, float y) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A tap on the middle of a board cell: six cells across, starting 12/480 of the width down. */
	static void tapCell(IncredibleCastle a, int row, int col) {
		View v = a.findViewById(R.id.gameView);
		float cell = v.getWidth() / 6, top = v.getWidth() * 12 / 480;
		touch(v, cell * col + cell / 2, top + cell * row + cell / 2);
	}

	static void tapTop(IncredibleCastle a, Rect area) {
		touch(a.findViewById(R.id.topView), area.exactCenterX(), area.exactCenterY());
	}

	/** The reserve is the area left of the next tile. */
	static void tapReserve(IncredibleCastle a) {
		Rect next = tm(a).getAreaNext();
		tapTop(a, new Rect(0, next.top, next.left, next.bottom));
	}

	static WorldModel wm(IncredibleCastle a) {
		return ((GameView) a.findViewById(R.id.gameView)).wm;
	}

	static TopModel tm(IncredibleCastle a) {
		return ((TopView) a.findViewById(R.id.topView)).tm;
	}

	/** The board as tile types, -1 for an empty cell. */
	static int[][] board(IncredibleCastle a) {
		int[][] b = empty();
		for (int i = 0; i < 6; i++)
			for (int j = 0; j < 6; j++)
				if (wm(a).getGriglia()[i][j] != null)
					b[i][j] = wm(a).getGriglia()[i][j].t.ttIdx;
		return b;
	}

	static void setBoard(IncredibleCastle a, int[][] b) {
		for (int i = 0; i < 6; i++)
			for (int j = 0; j < 6; j++)
				wm(a).getGriglia()[i][j] = b[i][j] < 0 ? null : new Cella(new Tessera(b[i][j]), false);
	}

	static int[][] empty() {
		int[][] b = new int[6][6];
		for (int[] row : b)
			java.util.Arrays.fill(row, -1);
		return b;
	}

	/** A board of plain blocks (no group, timer or walk) with one free cell. */
	static int[][] fullBut(int row, int col) {
		int[][] b = new int[6][6];
		for (int[] r : b)
			java.util.Arrays.fill(r, 16);
		b[row][col] = -1;
		return b;
	}

	static int undoIcon(IncredibleCastle a) {
		return shadowOf(((ImageView) a.findViewById(R.id.HomeButton3)).getDrawable()).getCreatedFromResId();
	}

	static Object field(Object o, String name) throws ReflectiveOperationException {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}
}
