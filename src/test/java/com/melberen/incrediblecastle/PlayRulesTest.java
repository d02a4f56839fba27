package com.melberen.incrediblecastle;

import static com.melberen.incrediblecastle.PlayTest.board;
import static com.melberen.incrediblecastle.PlayTest.empty;
import static com.melberen.incrediblecastle.PlayTest.setBoard;
import static com.melberen.incrediblecastle.PlayTest.tapCell;
import static com.melberen.incrediblecastle.PlayTest.tapReserve;
import static com.melberen.incrediblecastle.PlayTest.tm;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.graphics.Point;

import com.melberen.incrediblecastle.estrattore.Configuratore;
import com.melberen.incrediblecastle.estrattore.Estrazione;
import com.melberen.incrediblecastle.gameView.Cella;
import com.melberen.incrediblecastle.gameView.WorldModel;
import com.melberen.incrediblecastle.resources.UserManager;
import com.melberen.incrediblecastle.topView.TopModel;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The rules play rests on: grouping and merging, phases, the lightning count, and what each turn
 * does to timed blocks, menhirs and walking blocks; the draw by phase and its per-game cap.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayRulesTest {

	@Test
	public void touchingAlikeMergeAndAJollyTakesTheTypeThatChainsFurthest() {
		IncredibleCastle a = PlayTest.play(true);
		int[][] b = empty();
		b[0][0] = b[1][0] = 0;
		b[3][3] = b[4][4] = 0;
		setBoard(a, b);
		// Three that touch side by side, in an L, merge; touching by a corner does not count.
		hold(a, 0);
		place(a, 1, 1);
		hold(a, 0);
		place(a, 5, 5);
		int[][] want = empty();
		want[1][1] = 1;
		want[3][3] = want[4][4] = want[5][5] = 0;
		assertArrayEquals(want, board(a));
		assertEquals(1, UserManager.getInstance().getFaseCorrente());

		// A jolly between a pair of the first type and a pair of the second becomes the first:
		// the chain then makes the second and, with that pair, the third.
		b = empty();
		b[0][2] = b[1][2] = 0;
		b[2][3] = b[2][4] = 1;
		setBoard(a, b);
		hold(a, 15);
		place(a, 2, 2);
		want = empty();
		want[2][2] = 2;
		assertArrayEquals(want, board(a));
		assertEquals(2, UserManager.getInstance().getFaseCorrente());
		// A jolly with nothing to join goes.
		hold(a, 15);
		place(a, 5, 5);
		assertArrayEquals(want, board(a));
		// In line mode too, a jolly beside a lone higher type takes the type it lines up with.
		Configuratore.getInstance().setTipoGruppo(0);
		b = empty();
		b[0][2] = b[1][2] = 0;
		b[2][3] = 3;
		setBoard(a, b);
		hold(a, 15);
		place(a, 2, 2);
		Configuratore.getInstance().setTipoGruppo(1);
		want = empty();
		want[2][2] = 1;
		want[2][3] = 3;
		assertArrayEquals(want, board(a));

		// A lower merge keeps the phase; a menhir merge gives a bolt and no phase.
		b = empty();
		b[0][0] = b[0][1] = 0;
		b[5][0] = b[5][1] = 29;
		setBoard(a, b);
		hold(a, 0);
		place(a, 0, 2);
		tm(a).setNFulmini(3);
		hold(a, 29);
		place(a, 5, 2);
		want = empty();
		want[0][2] = 1;
		want[5][2] = 30;
		assertArrayEquals(want, board(a));
		assertEquals(4, tm(a).getNFulmini());
		assertEquals(2, UserManager.getInstance().getFaseCorrente());

		// The ninth type is the last: three of it stay.
		b = empty();
		b[3][0] = b[3][1] = 8;
		setBoard(a, b);
		hold(a, 8);
		place(a, 3, 2);
		b[3][2] = 8;
		assertArrayEquals(b, board(a));
	}

	@Test
	public void eachTurnTimedBlocksRunOutMenhirsChargeAndBlocksWalk() {
		Configuratore conf = Configuratore.getInstance();
		conf.init();
		Context c = RuntimeEnvironment.getApplication();
		WorldModel wm = new WorldModel(c);
		TopModel tm = new TopModel(c);
		wm.setTopModel(tm);
		wm.setConfiguratore(conf);
		Cella[][] g = wm.getGriglia();
		g[0][0] = new Cella(new Tessera(18), (short) 1, 0);
		g[0][5] = new Cella(new Tessera(29), (short) 0, 0);
		g[5][0] = new Cella(new Tessera(20), false);
		g[4][0] = new Cella(new Tessera(16), false);
		g[5][1] = new Cella(new Tessera(16), false);
		g[3][3] = new Cella(new Tessera(20), false);
		g[1][1] = new Cella(new Tessera(24), false);
		// The tile just placed does not walk on its own turn.
		g[5][5] = new Cella(new Tessera(20), false);
		wm.setUltimaCella(new Point(5, 5));
		Tessera walker = g[3][3].t, boxed = g[5][0].t, placed = g[5][5].t, ninja = g[1][1].t;
		tm.setNFulmini(6);

		turn(wm);
		assertEquals(18, g[0][0].t.ttIdx);
		assertEquals(7, tm.getNFulmini());
		assertEquals(conf.getTimer(29), g[0][5].timer);
		assertSame(boxed, g[5][0].t);
		assertSame(placed, g[5][5].t);
		assertNull(g[3][3]);
		Point w = find(wm, walker);
		assertEquals(1, Math.abs(w.x - 3) + Math.abs(w.y - 3));
		assertNull(g[1][1]);
		find(wm, ninja);

		// The second turn ends the timed block; a charge at seven bolts keeps seven.
		g[0][5].timer = 0;
		turn(wm);
		assertNull(g[0][0]);
		assertEquals(7, tm.getNFulmini());
		assertEquals(29, g[0][5].t.ttIdx);
	}

	@Test
	public void drawsFollowThePhaseOrderAndTheGameCapSurvivesAnUndoSnapshot() {
		Configuratore conf = Configuratore.getInstance();
		conf.init();
		Estrazione e = new Estrazione();
		e.init(conf);
		int[] drawn = new int[5];
		for (int i = 0; i < drawn.length; i++)
			drawn[i] = e.estrae(2);
		assertArrayEquals(new int[] {29, 29, 29, 21, 15}, drawn);

		conf.init();
		int[] cap = new int[36];
		Arrays.fill(cap, -1);
		cap[0] = 2;
		conf.setMaxPartita(cap);
		e = new Estrazione();
		e.init(conf);
		assertEquals(0, e.estrae(0));
		Estrazione snapshot = e.clone();
		assertEquals(0, e.estrae(0));
		assertEquals(-1, e.estrae(0));
		// The snapshot keeps its own count: one more, then the cap.
		assertEquals(0, snapshot.estrae(0));
		assertEquals(-1, snapshot.estrae(0));
	}

	/** Puts a tile of the type in hand the way a player can: from the reserve. */
	private static void hold(IncredibleCastle a, int type) {
		tm(a).setCella(new Tessera(type), TopModel.RISERVA);
		tapReserve(a);
	}

	private static void place(IncredibleCastle a, int row, int col) {
		tapCell(a, row, col);
		tapCell(a, row, col);
	}

	/** A turn after a placement, in the app's order. */
	private static void turn(WorldModel wm) {
		wm.manageTimer();
		wm.manageDeambula();
		wm.manageMenhir();
	}

	/** Where the tile is, as (row, column). */
	private static Point find(WorldModel wm, Tessera t) {
		for (int i = 0; i < 6; i++)
			for (int j = 0; j < 6; j++)
				if (wm.getGriglia()[i][j] != null && wm.getGriglia()[i][j].t == t)
					return new Point(i, j);
		throw new AssertionError("tile not on the board");
	}
}
