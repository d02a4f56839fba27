/*
 * Keeps the 6x6 game board as a grid of Cella objects and runs the turn logic on it: a touch point
 * becomes a grid cell, a tile is previewed or placed there, groups of matching tiles (straight
 * lines or connected regions, with jolly tiles matching any type) are found and removed, and
 * timed, walking and ninja tiles are advanced. Each visual effect runs as an Animation thread kept
 * in the anima vector; draw reads the grid and those threads' sprite positions, and MessageHandler
 * drops a thread from the vector once it posts its end message. Touch cells and ultimaCella hold
 * the column in x and the row in y, while group points hold the row in x and the column in y. The
 * GameView, TopModel, Configuratore, StormModel and StormView are injected through setters and
 * must be set before the methods that use them run.
 */
package com.melberen.incrediblecastle.gameView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Handler;
import android.os.Message;

import com.melberen.incrediblecastle.Constants;
import com.melberen.incrediblecastle.IncredibleCastle;
import com.melberen.incrediblecastle.R;
import com.melberen.incrediblecastle.Tessera;
import com.melberen.incrediblecastle.TipoTessera;
import com.melberen.incrediblecastle.estrattore.Configuratore;
import com.melberen.incrediblecastle.estrattore.Stampa;
import com.melberen.incrediblecastle.help.HelpManager;
import com.melberen.incrediblecastle.resources.UserManager;
import com.melberen.incrediblecastle.stormView.StormModel;
import com.melberen.incrediblecastle.stormView.StormView;
import com.melberen.incrediblecastle.topView.TopModel;
import com.melberen.incrediblecastle.utility.ImageUtility;

import java.util.Vector;

/**
 * Cloneable lets a copy of the board be taken; clone deep-copies the grid, c, ultimaCella and
 * nGruppiFormati, while the animations, handler, bitmaps, nMostriFulminati and collaborators stay
 * shared with the copy.
 */
public class WorldModel implements Cloneable{

	private GameView parent;

	private TopModel tm;

	private StormView sv;
	private StormModel sm;

	private Configuratore conf;

	/**
	 * While true, the next draw computes cell sizes from the canvas width and loads the background
	 * bitmaps, then clears it.
	 */
	boolean firstDraw = true;
	boolean firstDrawTop = true;
	/**
	 * Result of the last setCella or setCellaProvvisoria call (column in x, row in y), or null
	 * when that call failed; pulisceProvvisoria and manageDeambula read it.
	 */
	private Point ultimaCella;
	/**
	 * Base delay in milliseconds; each animation type sleeps a multiple of it between steps.
	 */
	private int sleepAnima = 50;
	/**
	 * Selects which background draw paints; set through setBarColorDaStato.
	 */
	private int barColor = 0;
	/**
	 * Image id picked for the centre tile of the last group accepted by gruppo; animaGruppo and
	 * the COLLASSO animation copy it onto the centre sprite.
	 */
	private int imgIndexGruppo = 0;

	/**
	 * Indexed by tile type minus N_TESSERE_NORMALI; cancellaGruppo adds the size of each
	 * incinerated group here.
	 */
	private int[] nMostriFulminati;
	/**
	 * Indexed by the group's tile type; cancellaGruppo bumps one slot per formed group and
	 * getScore reads it back.
	 */
	private int[] nGruppiFormati;

	/**
	 * Cell states for the flood fill in gruppoElle and esaminaCella.
	 */
	final short GR_ESAMINANDO = 0;
	final short ALTRO = 1;
	final short NONVISTO = 2;
	final short ESAMINATO = 3;

	/**
	 * Board indexed [row][column]; null means an empty cell.
	 */
	private Cella[][] griglia;
	/**
	 * Last cell built by setCella or setCellaProvvisoria; gruppo tests this cell's tile type, not
	 * the grid's, for the jolly and raggruppabile branches.
	 */
	private Cella c;

	private Context context;
	/**
	 * Board geometry in pixels, computed once on the first draw; the left border is always 0.
	 */
	private int borderDimension;
	private int borderTopDimension;
	private int cellDimension;

	/**
	 * Animations that have started and have not yet been removed by the handler; it is touched
	 * from the drawing thread, the animation threads' callers and the handler, relying on Vector's
	 * per-call locking.
	 */
	private Vector<Animation> anima;
	private MessageHandler handler;

	/**
	 * Grid actually painted: the live griglia during play, or a board rebuilt from the saved
	 * end-game data.
	 */
	private Cella[][] grigliaDraw;
	private BitmapFactory.Options opt;

	/**
	 * The Handler is created here with no looper argument, so it binds to the looper of the thread
	 * that builds the model and removes finished animations on that thread.
	 */
	public WorldModel(Context context) {
		griglia = new Cella[6][6];
		this.context = context;
		anima = new Vector<Animation>();
		nMostriFulminati = new int[Constants.N_TESSERE_SPECIALI];
		// 36 slots, one per possible tile type index used by cancellaGruppo and getScore.
		nGruppiFormati = new int[36];
		handler = new MessageHandler();
	}

	/**
	 * Only requests a redraw; setGameView must have been called first.
	 */
	public void init() {
		parent.invalidate();

	}

	/**
	 * Versione effettiva, mette definitivamente la tessera
	 * 
	 * @param t
	 * @param x
	 * @param y
	 * @return null se la cella e' occupata o fuori area, la cella in cui e'
	 *         stata messa altrimenti
	 */
	public Point setCella(Tessera t, int x, int y) {
		// Wraps the (column, row) pair from coo2cell; it is set to null below when outside the
		// board, so later code tests it before use.
		Point cella = new Point(coo2cell(x, y));

		// test che sia nell'area
		if (cella.y > 5 || cella.y < 0
				|| cella.x > 5 || cella.x < 0) {
			cella = null;
			Stampa.stTest("setCella", "Fuori area");
		}

		if (cella != null) {

			// Tiles that destroy do not occupy the cell here: they start a FULMINE animation aimed
			// at the touched cell and leave the grid unchanged in this method.
			if (TipoTessera.ttArray[t.ttIdx].distrugge) {
				// se si tratta di un TOMAHAWK viene distrutta la tessera
				// immediata
				// precedente e la cella resta vuota

				// quando in fiamme per fulmine i blocchi interessati non
				// esitono più singolarmente
				// ma solo come blocchi che bruciano

				// se un blocco e' associato a un blocco che produce fulmini e
				// il blocco viene distrutto
				// non si productono fulmini. In pratica i blocchi associati a
				// fulmini muoiono da soli

				if (griglia != null && cella != null
						&& griglia[cella.y][cella.x] != null
						&& griglia[cella.y][cella.x].t != null
						&& TipoTessera.ttArray[griglia[cella.y][cella.x].t.ttIdx].gruppoPerFulmini) {

					c = new Cella(t, false);
				} else {
					c = new Cella(t, false);
				}
				// The animation's target point is in (column, row) order, which the FULMINE branch
				// of run reads accordingly.
				Animation an = new Animation(cella,
						Animation.FULMINE);
				anima.add(an);
				an.start();

			} else {
				// tutte le tessere vengono allocate come definitive

				if (TipoTessera.ttArray[t.ttIdx].hasTimer) {

					// semi, bombe, menhir, granate, cassa

					c = new Cella(t, conf.getTimer(t.ttIdx),
							TipoTessera.ttArray[t.ttIdx].resistenza);
				} else {
					c = new Cella(t, false);
				}
				// A provisional preview in the cell does not block placement; only a final tile
				// does, and then the method returns null.
				if (griglia[cella.y][cella.x] != null
						&& griglia[cella.y][cella.x].provvisoria == false) {
					cella = null;
					Stampa.stTest("setCella", "GIA' occupata");
				} else {
					Stampa.stTest("setCella", "posizionata");
					// Final placement overwrites any preview and makes the tile fully opaque,
					// against the half alpha used for previews.
					griglia[cella.y][cella.x] = c;
					c.t.setAlfa(255);
				}

			}
		}
		// Stored even when null, so a failed placement also clears the remembered cell.
		ultimaCella = cella;
		return cella;
	}

	/**
	 * Aggiorna la cella provvisoria
	 * 
	 * @param t
	 * @param x
	 * @param y
	 * @return null se la cella e' occupata o fuori area, la cella in cui e'
	 *         stata messa altrimenti
	 */
	public Point setCellaProvvisoria(Tessera t, int x, int y) {
		// Same cell computation and range check as setCella, but the tile is only shown as a
		// preview.
		Point cella = new Point(coo2cell(x, y));

		// test che sia nell'area
		if (cella.y > 5 || cella.y < 0
				|| cella.x > 5 || cella.x < 0) {
			cella = null;
			Stampa.stTest("setCella", "Fuori area");
		}

		// Clears the preview remembered in ultimaCella and then sweeps the whole board, so no
		// earlier preview survives this call.
		pulisceProvvisoria();

		for (int i = 0; i < 6; i++) {
			for (int j = 0; j < 6; j++) {
				if (griglia[i][j] != null && griglia[i][j].provvisoria == true) {
					griglia[i][j] = null;
				}
			}
		}

		// se si tratta di un TOMAHAWK non mostro nulla
		if (TipoTessera.ttArray[t.ttIdx].distrugge) {

		} else if (cella != null) {
			c = new Cella(t, true);
			// Half alpha marks the tile as provisional when drawn.
			t.setAlfa(128);

			// Previews go only on empty cells; any occupied cell, final or not, makes the result
			// null.
			if (griglia[cella.y][cella.x] == null) {
				griglia[cella.y][cella.x] = c;
			} else {
				cella = null;
				Stampa.stTest("setCella", "GIA' occupata");
			}
		}

		ultimaCella = cella;
		return cella;
	}

	/**
	 * La cella provvisoria va sempre pulita prima di sparare/mettere Da mettere
	 * prima di ogni azione
	 */
	public void pulisceProvvisoria() {
		// Removes the cell only if it still holds a provisional tile, so a final tile placed on
		// the same cell is never erased.
		if (ultimaCella != null
				&& ultimaCella.x >= 0
				&& ultimaCella.x < 6
				&& ultimaCella.y >= 0
				&& ultimaCella.y < 6
				&& griglia[ultimaCella.y][ultimaCella.x] != null
				&& griglia[ultimaCella.y][ultimaCella.x].provvisoria == true) {
			griglia[ultimaCella.y][ultimaCella.x] = null;
		}
	}

	/**
	 * Controlla se ci sono ancora posti dove mettere
	 * 
	 * @return
	 */
	public boolean ancoraPosti() {
		// A provisional cell counts as free, since the next placement may overwrite it.
		for (int i = 0; i < 6; i++) {
			for (int j = 0; j < 6; j++) {
				if (griglia[i][j] == null || griglia[i][j].provvisoria) {
					return true;
				}
			}
		}

		return false;

	}

	/**
	 * Paints background, board, animations and help overlay in that order; later layers cover
	 * earlier ones.
	 */
	public void draw(Canvas canvas) {

		// calcolo le dimensioni del campo
		if (firstDraw) {
			int canvasWidth = canvas.getWidth();

			borderDimension = 0;
			// The top border is 12/480 of the width; for a 480 px canvas this gives 12 px, and the
			// cell size is 480 / 6 = 80 px.
			borderTopDimension = (int) (canvas.getWidth() * 12 / 480.0);
			// Integer division already truncates, so the width is split into six equal cells with
			// any remainder left unused.
			cellDimension = (int) Math.floor((canvasWidth - borderDimension * 2)
					/ 6);
			firstDraw = false;

			// Both backgrounds are built once at the first width; a later size change is not
			// picked up because firstDraw stays false.
			bitmap = getBackgroundImage(canvas);
			bitmap2 = getBackgroundImage(canvas, true);
		}

		// -1 = fine partita, -16711936 = next, -256 = saetta
		if (barColor == -1) {
			// The end-of-game image is cropped from the normal background once and reused on every
			// later frame.
			if (bPostCard == null) {
				bPostCard = Bitmap.createBitmap(bitmap, 0, 0, canvas.getWidth(),
						(int) (canvas.getWidth() * 492.0 / 480.0));
			}
			canvas.drawBitmap(bPostCard, 0, 0, new Paint());
		} else if (barColor == -16711936) {
			// Any barColor other than the three handled values paints no background.
			canvas.drawBitmap(bitmap, 0, 0, new Paint());
		} else if (barColor == -256) {
			canvas.drawBitmap(bitmap2, 0, 0, new Paint());
		}

		// In the end-of-game state the board is rebuilt every frame from the saved game at the
		// current index, so the context must be an IncredibleCastle.
		if (barColor == -1) {
			// uso griglia di EndGame

			grigliaDraw = new Cella[6][6];
			int[][] grigliaInt = UserManager
					.getInstance()
					.getEndGame()
					.get(((IncredibleCastle) context).getCurrentGameIdx())
					.getGriglia();
			int[][] grigliaTimer = UserManager
					.getInstance()
					.getEndGame()
					.get(((IncredibleCastle) context).getCurrentGameIdx())
					.getGrigliaTimer();
			int[][] grigliaResistenza = UserManager
					.getInstance()
					.getEndGame()
					.get(((IncredibleCastle) context).getCurrentGameIdx())
					.getGrigliaResistenza();
			int[][] grigliaImageIdx = UserManager
					.getInstance()
					.getEndGame()
					.get(((IncredibleCastle) context).getCurrentGameIdx())
					.getGrigliaImageIdx();

			for (int i = 0; i < 6; i++) {
				for (int j = 0; j < 6; j++) {
					// A value of -1 in the saved grid marks an empty cell; other cells get their
					// saved timer, resistance and image id back.
					if (grigliaInt[i][j] != -1) {
						grigliaDraw[i][j] = new Cella(new Tessera(
								grigliaInt[i][j]), (short) grigliaTimer[i][j],
								grigliaResistenza[i][j]);
						grigliaDraw[i][j].t.setImageId(grigliaImageIdx[i][j]);
					} else {
						grigliaDraw[i][j] = null;
					}
				}
			}

		} else {
			grigliaDraw = griglia;
		}

		// Cells are painted row by row, each shifted up by 19/106 of a cell plus the top border;
		// with an 80 px cell the shift is 14 px, so row 1 is drawn at 80 - 14 + 12 = 78 and
		// overlaps the row above.
		for (int i = 0; i < 6; i++) {
			for (int j = 0; j < 6; j++) {

				if (grigliaDraw[i][j] != null) {
					int positionViewX = borderDimension + cellDimension * j;
					int positionViewY = borderDimension + cellDimension * i
							- (int) (cellDimension * 19 / 106.0)
							+ borderTopDimension;
					grigliaDraw[i][j].draw(canvas, cellDimension, positionViewX,
							positionViewY, context);
				}

				// disegna le animazioni di paura di questa cella
				for (int ii = 0; ii < anima.size(); ii++) {
					Animation an = anima.elementAt(ii);

					if (an != null && an.grTessAnima != null) {
						if (an.stopAnima == true) {
						} else if (an.tipo == an.PAURA) {
							// The fear animation's point holds the row in x and the column in y,
							// matching i and j here.
							if (an.getA().x == i && an.getA().y == j) {
								for (int k = 0; k < an.grTessAnima.length; k++) {
									if (an != null && an.grTessAnima[k] != null
											&& an.grPosAnima[k] != null) {
										an.grTessAnima[k].draw(canvas,
												cellDimension,
												an.grPosAnima[k].x,
												an.grPosAnima[k].y
														+ borderTopDimension,
												context, an.resistenza);
									}
								}
							}
						}
					}

				}
			}
		}

		// verifica se e' in animazione e terza: collassa o fa altro
		for (int ii = 0; ii < anima.size(); ii++) {
			Animation an = anima.elementAt(ii);

			if (an != null && an.grTessAnima != null) {
				if (an.stopAnima == true) {
				} else if (an.tipo == an.PAURA || an.tipo == an.NUOVATESSERA) {
					// DA FARE FUORI
				} else {
					for (int i = 0; i < an.grTessAnima.length; i++) {
						if (an != null && an.grTessAnima[i] != null
								&& an.grPosAnima[i] != null) {
							an.grTessAnima[i].draw(canvas, cellDimension,
									an.grPosAnima[i].x,
									an.grPosAnima[i].y + borderTopDimension,
									context, an.resistenza);
						}
					}
					// Discharge points are already in pixels, converted by the INCENERIMENTO
					// branch of run.
					if (an.scariche != null) {
						for (int i = 0; i < an.scariche.length; i++) {
							drawScariche(canvas, cellDimension,
									an.scariche[i].x,
									an.scariche[i].y + borderTopDimension,
									context);
						}
					}
				}
			}
		}

		// The help overlay is skipped in the end-of-game state.
		if (barColor != -1) {
			// disegna eventuale help
			HelpManager hm = HelpManager.getInstance(context);
			if (hm.isInSequence()) {
				canvas.drawBitmap(hm.getStepImage(canvas.getWidth(),
								(int) (canvas.getWidth() * 492.0 / 480.0)), 0, 0,
						new Paint());
			}
		}

	}

	private Bitmap bitmapScarica;

	/**
	 * The discharge bitmap is scaled to the cell size of its first use and cached for every later
	 * call.
	 */
	private void drawScariche(Canvas canvas, int cellDim, int x, int y,
			Context context) {
		Paint paint = new Paint();
		paint.setAlpha(255);
		if (bitmapScarica == null) {
			bitmapScarica = ImageUtility.getImage(cellDim, context,
					R.drawable.scarica);
		}
		canvas.drawBitmap(bitmapScarica, x, y, paint);
	}

	private Bitmap bitmap;
	private Bitmap bitmap2;
	private Bitmap bPostCard;

	private Bitmap getBackgroundImage(Canvas canvas) {
		return getBackgroundImage(canvas, false);
	}

	/**
	 * Decodes the chosen board drawable and scales it to the canvas width and 492/480 of that
	 * width in height; saetta selects the second drawable.
	 */
	private Bitmap getBackgroundImage(Canvas canvas, boolean saetta) {
		Bitmap b;

		// Decoding options are created lazily and shared by all three image loaders.
		if (opt == null) {
			opt = new BitmapFactory.Options();
			opt.inPurgeable = true;
			opt.inTempStorage = new byte[16 * 1024];
		}
		b = BitmapFactory.decodeResource(context.getResources(),
				saetta ? R.drawable.asphalt_board2 : R.drawable.asphalt_board, opt);
		b = Bitmap.createScaledBitmap(
				b,
				canvas.getWidth(),
				(int) (canvas.getWidth() * 492.0 / 480.0), true);
		return b;

	}

	/**
	 * Same decode and scale as the board background, but 88/480 of the width in height.
	 */
	public Bitmap getTopImage(Canvas canvas) {
		Bitmap b;
		if (opt == null) {
			opt = new BitmapFactory.Options();
			opt.inPurgeable = true;
			opt.inTempStorage = new byte[16 * 1024];
		}
		b = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.top, opt);
		b = Bitmap.createScaledBitmap(
				b,
				canvas.getWidth(),
				(int) (canvas.getWidth() * 88.0 / 480.0),
				true);
		return b;
	}

	public Bitmap getFrameImage(Canvas canvas) {
		Bitmap b;
		if (opt == null) {
			opt = new BitmapFactory.Options();
			opt.inPurgeable = true;
			opt.inTempStorage = new byte[16 * 1024];
		}
		b = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.asphalt_board_cornice, opt);
		b = Bitmap.createScaledBitmap(
				b,
				canvas.getWidth(),
				(int) (canvas.getWidth() * 492.0 / 480.0), true);
		return b;
	}

	/**
	 * Converte le coordinate del tocco nella griglia(0-5)
	 * 
	 * @param x
	 * @param y
	 * @return
	 */
	public Point coo2cell(int x, int y) {

		// Cell size comes from the view width, which matches cellDimension when it equals the
		// canvas width; example: width 480, touch (200, 100) with a 12 px top border gives column
		// 200 / 80 = 2 and row (100 - 12) / 80 = 1.
		int cellDimension = (int) Math.floor(parent.getWidth()
				/ 6);
		Point cella = new Point(x / cellDimension, (y - borderTopDimension)
				/ cellDimension);
		return cella;
	}

	/**
	 * Crea un raggruppamento di tessere uguali Minore di 0 (0 o -10) se non ha
	 * un gruppo valido Maggiore di 0 altrimenti
	 * 
	 * @param cella
	 *            cella nella quale inizialmente ho posizionato la tessera
	 * @param tipo
	 *            0=linea 1=elle
	 * @param gruppo
	 *            gruppo di tessere da animare
	 * @param distruggeBlocchi
	 * 
	 * @return
	 */

	public int gruppo(Point cella, int tipo, Point[] gruppo, int minGruppo,
			boolean distruggeBlocchi) {

		// Group points written into gruppo hold (row, column) and gruppo needs at least 36 slots,
		// since gruppoLinea clears that many; the result can also be -10 when the jolly search
		// never tried a neighbour type.
		int nGruppo = 0;

		// -1000 is a sentinel for no accepted replacement type yet; the checks below only test it
		// for being negative.
		int lastGoodMax = -1000;
		int lastGoodNGruppo = 0;
		Point[] lastGoodGruppo = null;
		int ultimoMax = -1;

		if (griglia[cella.y][cella.x] == null) {
			nGruppo = 0;
		} else {
			// Copy of the placed cell, restored when no group forms unless the type vanishes at
			// once.
			Cella oldT = new Cella(griglia[cella.y][cella.x].t,
					griglia[cella.y][cella.x].timer,
					griglia[cella.y][cella.x].resistenza);
			int idx = griglia[cella.y][cella.x].t.ttIdx;

			Stampa.stTest(
					"gruppo",
					"inizio "
							+ TipoTessera.ttArray[griglia[cella.y][cella.x].t.ttIdx].nome);

			// In destroy mode a tile that is not a lightning block forms a one-cell group at its
			// own position.
			if (distruggeBlocchi
					&& TipoTessera.ttArray[griglia[cella.y][cella.x].t.ttIdx].gruppoPerFulmini == false) {
				nGruppo = 1;
				gruppo[0] = new Point(cella.y, cella.x);
				Stampa.stTest("gruppo", "non per fulmini "
						+ griglia[gruppo[0].x][gruppo[0].y].t.ttIdx);
			} else {

				// JOLLY
				if (TipoTessera.ttArray[c.t.ttIdx].jolly) {

					Stampa.stTest("gruppo", "jolly");

					int nGruppoJolly = 0;

					switch (tipo) {
					case Constants.LINEA:
						// With a minimum of 1 the line search returns every run through the jolly,
						// so nGruppoJolly is the jolly plus its adjacent tiles of the same kind.
						nGruppoJolly = gruppoLinea(idx, cella, gruppo, 1);
						break;
					case Constants.ELLE:
						nGruppoJolly = gruppoElle(idx, cella, gruppo, 1);
						break;
					}
					Stampa.stTest("gruppo", "jolly = " + nGruppoJolly);
					// The trials below overwrite gruppo, so the neighbours are searched around a
					// copy of the jolly run.
					Point[] gruppoJolly = gruppo.clone();

					// massimo is the upper bound handed to cercaMaxAdiacente; it drops by one
					// after each failed trial and after each accepted type.
					int max = 35;
					int massimo = max;
					// Example: with minGruppo 3 and a jolly run of 2, 2 >= 1 holds and minGruppo
					// becomes 4.
					if (nGruppoJolly >= minGruppo - 2) {
						// possibile inutile raggruppsamento
						// da considerare oltre a questo tutti i blocchi
						// adiacenti
						minGruppo = nGruppoJolly + 2;
					}
					boolean ancora = true;
					// Each pass of the outer loop looks for one more acceptable type; a new type
					// is accepted only if it is exactly one below the last accepted one, so types
					// 5 then 4 chain, and the final choice is the lowest type in that chain.
					while (max > 0 && ancora == true) {
						nGruppo = -10;
						// costruisco ogni gruppo di max e max -1
						while (max >= 0
								&& (nGruppo + nGruppoJolly) < minGruppo) {
							max = cercaMaxAdiacente(nGruppoJolly, gruppoJolly,
									massimo);
							Stampa.stTest("gruppo", "max adiacente = " + max
									+ " lastGood  = " + lastGoodMax
									+ " ultimoMax = " + ultimoMax);

							// Se lastGoodMax è minore di zero allora non c'è
							// nessun gruppo "buono"
							if (((lastGoodMax > 0 && max == lastGoodMax - 1) || lastGoodMax < 0)
									&& max >= 0) {
								// ripristino cella e baso su quella
								griglia[cella.y][cella.x] = new Cella(
										new Tessera(max), false);
								Stampa.stTest(
										"gruppo",
										"nomeMax = "
												+ TipoTessera.ttArray[griglia[cella.y][cella.x].t.ttIdx].nome);
								switch (tipo) {
								case Constants.LINEA:
									Stampa.stTest("gruppo", "tipo linea");

									nGruppo = gruppoLinea(max, cella, gruppo,
											minGruppo);
									Stampa.stTest("1 - ngruppo", "ngruppo "
											+ nGruppo);
									break;
								case Constants.ELLE:
									Stampa.stTest("gruppo", "tipo elle");
									nGruppo = gruppoElle(max, cella, gruppo,
											minGruppo);
									Stampa.stTest("gruppo", max + " = "
											+ nGruppo);
									break;
								}
								// A failed trial lowers the cap so the next cercaMaxAdiacente call
								// picks the next lower neighbour type.
								if (nGruppo < minGruppo) {
									massimo--;
									nGruppo = 0;
									if (TipoTessera.ttArray[oldT.t.ttIdx].sparisceSubito) {
										griglia[cella.y][cella.x] = null;
									} else {
										griglia[cella.y][cella.x] = oldT;
									}
								} else {
									// The group is copied out because the next trial's search
									// clears and refills gruppo.
									ultimoMax = max;
									lastGoodNGruppo = nGruppo;
									lastGoodGruppo = new Point[nGruppo];
									for (int g = 0; g < nGruppo; g++) {
										lastGoodGruppo[g] = gruppo[g];
									}
								}
							} else {
								// anche se ho trovato un max non è quello
								// buono quindi salto fuori dai while
								max = -1;
							}
						}

						ancora = false;
						if (nGruppo >= minGruppo
								&& ((lastGoodMax > 0 && ultimoMax == lastGoodMax - 1) || lastGoodMax < 0)) {
							// non e' l'impossibile combinazione di
							// raggruppamenti del jolly tutti della stessa
							// array(4,4,4,4,..)oppure (5,5,5,5..) oppure
							// (3,3,3,3,3,...)
							// ma disposti in un ordine prefissato
							// set max nuovo valore di max
							lastGoodMax = ultimoMax;
							ancora = true;
							massimo = lastGoodMax - 1;
							Stampa.stTest("gruppo",
									"lastGoodMax = " + lastGoodMax);
						}
					}

					// The jolly cell takes the last accepted type and gruppo is refilled with the
					// group found for it.
					if (lastGoodMax >= 0) {
						griglia[cella.y][cella.x] = new Cella(new Tessera(
								lastGoodMax), false);
						nGruppo = lastGoodNGruppo;
						for (int g = 0; g < nGruppo; g++) {
							gruppo[g] = lastGoodGruppo[g];
						}
					} else if (nGruppoJolly > 0) {
						// anima jolly che fa il bullo
						animaJollyInutile(cella);
					}
				} else {
					// NORMALE ---------------------------

					if (TipoTessera.ttArray[c.t.ttIdx].raggruppabile) {
						switch (tipo) {
						case Constants.LINEA:
							Stampa.stTest("gruppo", "tipo linea");
							nGruppo = gruppoLinea(c.t.ttIdx, cella, gruppo,
									minGruppo);
							Stampa.stTest("2 - ngruppo", "ngruppo " + nGruppo);

							break;
						case Constants.ELLE:
							Stampa.stTest("gruppo", "tipo elle");
							nGruppo = gruppoElle(c.t.ttIdx, cella, gruppo,
									minGruppo);
							break;
						}
						// The log reads griglia[gruppo[z].x][gruppo[z].y], confirming that group
						// points are (row, column).
						for (int z = 0; z < nGruppo; z++) {
							Stampa.stTest(
									"gruppo",
									"" + gruppo[z].x
											+ ","
											+ gruppo[z].y
											+ " "
											+ TipoTessera.ttArray[griglia[gruppo[z].x][gruppo[z].y].t.ttIdx].nome);
						}
					} else if (distruggeBlocchi
							&& TipoTessera.ttArray[griglia[cella.y][cella.x].t.ttIdx].gruppoPerFulmini) {
						// BLOCCHI
						// blocchi che sa fulminati DEVONO ESSERE
						// raggruppati necessariamente
						// blocchi che NON sono stati fulminati possono essere
						// sempre raggruppati

						Stampa.stTest("gruppo", "e' raggruppabile o gruppo blocchi "
										+ TipoTessera.ttArray[griglia[cella.y][cella.x].t.ttIdx].nome
										+ " min " + minGruppo);

						switch (tipo) {
						case Constants.LINEA:
							Stampa.stTest("gruppo", "tipo linea");
							nGruppo = gruppoLinea(
									griglia[cella.y][cella.x].t.ttIdx, cella,
									gruppo, minGruppo);
							Stampa.stTest("3 - ngruppo", "ngruppo " + nGruppo);

							break;
						case Constants.ELLE:
							Stampa.stTest("gruppo", "tipo elle");
							nGruppo = gruppoElle(
									griglia[cella.y][cella.x].t.ttIdx, cella,
									gruppo, minGruppo);
							break;
						}
						for (int z = 0; z < nGruppo; z++) {
							Stampa.stTest("gruppo", ""
									+ gruppo[z].x
									+ ","
									+ gruppo[z].y
									+ " idx"
									+ griglia[gruppo[z].x][gruppo[z].y].t.ttIdx);
						}

					} else {
						// ogni altro caso => nGruppo = 0
					}

				}
			} ;
			// Any result below the minimum, including -10, restores the original cell or clears it
			// for types that vanish at once.
			if (nGruppo < minGruppo) {
				if (TipoTessera.ttArray[oldT.t.ttIdx].sparisceSubito) {
					griglia[cella.y][cella.x] = null;
				} else {
					griglia[cella.y][cella.x] = oldT;
				}
			} else {
				// On success a normal tile gets a random image for the group's centre; the id is
				// also kept in imgIndexGruppo for the collapse animation.
				imgIndexGruppo = 0;
				if (griglia[cella.y][cella.x].t.ttIdx < Constants.N_TESSERE_NORMALI) {
					// solo per tessere dall'indice minore di 15 avendo 15
					// ranocchie
					imgIndexGruppo = Tessera
							.rndStaticImageIdx(griglia[cella.y][cella.x].t.ttIdx + 1);
					griglia[cella.y][cella.x].t.setImageId(imgIndexGruppo);
				}
			}
			Stampa.stTest(
					"gruppo",
					"fine ---------------------------------------------------");
		}

		return nGruppo;
	}

	/**
	 * 
	 * @param idx
	 * @param cella
	 * @param gruppo
	 * @return numero di celle del gruppo, 0 se il gruppo non è valido
	 */
	public int gruppoLinea(int idx, Point cella, Point[] gruppo, int minGruppo) {

		// NORD-SUD
		int n, s;
		// EST-OVEST
		int e, o;
		// numero di cellle che fanno parte del gruppo
		int nGruppo = 1;

		// Clears all 36 slots so no points from a previous call remain past the new count.
		for (int i = 0; i < 36; i++) {
			gruppo[i] = null;
		}
		int r = cella.y;
		int c = cella.x;

		// An empty start cell yields 0 and leaves gruppo all null.
		if (griglia[r][c] == null) {
			nGruppo = 0;
		} else {
			gruppo[0] = new Point(r, c);
			Stampa.stTest(
					"gruppo",
					"tessera iniziale esistente. Nome = "
							+ TipoTessera.ttArray[griglia[r][c].t.ttIdx].nome);

			// calcolo linea a nord
			n = 0;
			int x = cella.x;
			int y = cella.y;
			boolean ancora = true;
			while (ancora) {
				ancora = false;
				// The pre-decrement moves one cell before testing, so the start cell itself is not
				// counted again.
				if ((--y) >= 0
						&& griglia[y][x] != null
						&& (griglia[y][x].t.ttIdx == idx || TipoTessera.ttArray[griglia[y][x].t.ttIdx].jolly)) {
					n++;
					ancora = true;
				}
			}
			// calcolo linea a sud
			s = 0;
			x = cella.x;
			y = cella.y;
			ancora = true;
			while (ancora) {
				ancora = false;
				if ((++y) <= 5 && griglia[y][x] != null
						&& (griglia[y][x].t.ttIdx == idx || TipoTessera.ttArray[griglia[y][x].t.ttIdx].jolly)) {
					s++;
					ancora = true;
				}

			}

			// calcolo linea a est
			e = 0;
			x = cella.x;
			y = cella.y;
			ancora = true;
			while (ancora) {
				ancora = false;
				if ((++x) <= 5 && griglia[y][x] != null
						&& (griglia[y][x].t.ttIdx == idx || TipoTessera.ttArray[griglia[y][x].t.ttIdx].jolly)) {
					e++;
					ancora = true;
				}
			}

			// calcolo linea a ovest
			o = 0;
			x = cella.x;
			y = cella.y;
			ancora = true;
			while (ancora) {
				ancora = false;
				if ((--x) >= 0 && griglia[y][x] != null
						&& (griglia[y][x].t.ttIdx == idx || TipoTessera.ttArray[griglia[y][x].t.ttIdx].jolly)) {
					o++;
					ancora = true;
				}

			}

			Stampa.stTest("LINEA ", "n=" + n + " s=" + s + " e=" + e + " o=" + o);

			if (n + s + 1 >= minGruppo) {
				// riempio il gruppo a nord
				for (int i = 1; i <= n; i++) {
					gruppo[nGruppo++] = new Point(r - i, c);
				}
				// riempio il gruppo a sud
				for (int i = 1; i <= s; i++) {
					gruppo[nGruppo++] = new Point(r + i, c);
				}
			}
			if (e + o + 1 >= minGruppo) {
				// riempio il gruppo a est
				for (int i = 1; i <= e; i++) {
					gruppo[nGruppo++] = new Point(r, c + i);
				}
				// riempio il gruppo a ovest
				for (int i = 1; i <= o; i++) {
					gruppo[nGruppo++] = new Point(r, c - i);
				}
			}

			// When neither arm is long enough the result is 0 and gruppo is cleared again, so
			// callers see no partial group.
			if (n + s + 1 < minGruppo && e + o + 1 < minGruppo) {
				nGruppo = 0;
				for (int i = 0; i < 36; i++) {
					gruppo[i] = null;
				}
			}

			for (int i = 0; i < nGruppo; i++) {
				Stampa.stTest("LINEA", i + " x=" + gruppo[i].x + " y="
						+ gruppo[i].y);
			}

		}
		return nGruppo;
	}

	/**
	 * 
	 * @param cella
	 * @param gruppo
	 *            : parametro di output contenente il gruppo
	 * @return
	 */
	public int gruppoElle(int idx, Point cella, Point[] gruppo, int minGruppo) {
		int n;
		int nEsaminandi;
		int r = cella.y;
		int c = cella.x;

		// Fresh state per call, so results do not depend on earlier searches.
		int[][] stato = new int[6][6];
		Point[] esaminandi = new Point[36];

		if (griglia[r][c] == null) {
			n = 0;
		} else {
			gruppo[0] = new Point(r, c);

			// tutte le celle sono non viste
			for (int i = 0; i < 6; i++) {
				for (int j = 0; j < 6; j++) {
					stato[i][j] = NONVISTO;
				}
			}
			// la prima cella ha indice 0
			for (int i = 0; i < 36; i++) {
				esaminandi[i] = null;
			}
			stato[r][c] = GR_ESAMINANDO;
			esaminandi[0] = new Point(r, c);
			nEsaminandi = 1;

			// Each round examines every frontier cell, marks it examined, then rescans the board
			// for cells marked as pending to form the next frontier; the loop ends when a scan
			// finds none.
			while (nEsaminandi > 0) {
				for (int i = 0; i < 36; i++) {
					if (esaminandi[i] != null) {
						esaminaCella(idx, stato, esaminandi[i].x, esaminandi[i].y);
						stato[esaminandi[i].x][esaminandi[i].y] = ESAMINATO;
						esaminandi[i] = null;
					}
				}
				// ricerca nuovi esaminandi
				nEsaminandi = 0;
				for (int i = 0; i < 6; i++) {
					for (int j = 0; j < 6; j++) {
						if (stato[i][j] == GR_ESAMINANDO) {
							esaminandi[nEsaminandi++] = new Point(i, j);
						}
					}
				}
			}

			n = 1;
			for (int i = 0; i < 6; i++) {
				for (int j = 0; j < 6; j++) {
					// Only cells reached through matching neighbours end as ESAMINATO; the start
					// cell is excluded here because it already sits at index 0.
					if (stato[i][j] == ESAMINATO && !(i == r && j == c)) {
						gruppo[n++] = new Point(i, j);
					}
				}
			}

			Stampa.stTest("gruppoElle", "totale idx " + idx + " n = " + n);
			// Below the minimum the count is reported as 0, but the points already written into
			// gruppo are left in place.
			if (n < minGruppo) {
				n = 0;
			}
		}
		return n;
	}

	/**
	 * Dato un punto verifica i suoi adiacenti diversi da sè Da impostare sullo
	 * stato
	 * 
	 * @param stato
	 */
	public void esaminaCella(int idx, int[][] stato, int r, int c) {
		if (r > 0 && stato[r - 1][c] == NONVISTO) {
			if (griglia[r - 1][c] != null
					&& (idx == griglia[r - 1][c].t.ttIdx || TipoTessera.ttArray[griglia[r-1][c].t.ttIdx].jolly))
				stato[r - 1][c] = GR_ESAMINANDO;
			else
				stato[r - 1][c] = ALTRO;
		}

		if (r < 5 && stato[r + 1][c] == NONVISTO) {
			if (griglia[r + 1][c] != null
					&& (idx == griglia[r + 1][c].t.ttIdx || TipoTessera.ttArray[griglia[r+1][c].t.ttIdx].jolly))
				stato[r + 1][c] = GR_ESAMINANDO;
			else
				stato[r + 1][c] = ALTRO;
		}

		if (c > 0 && stato[r][c - 1] == NONVISTO) {
			if (griglia[r][c - 1] != null
					&& (idx == griglia[r][c - 1].t.ttIdx || TipoTessera.ttArray[griglia[r][c-1].t.ttIdx].jolly))
				stato[r][c - 1] = GR_ESAMINANDO;
			else
				stato[r][c - 1] = ALTRO;
		}

		if (c < 5 && stato[r][c + 1] == NONVISTO) {
			if (griglia[r][c + 1] != null
					&& (idx == griglia[r][c + 1].t.ttIdx || TipoTessera.ttArray[griglia[r][c+1].t.ttIdx].jolly))
				stato[r][c + 1] = GR_ESAMINANDO;
			else
				stato[r][c + 1] = ALTRO;
		}
	}

	/**
	 * Controlla quanti esaminandi ci sono
	 * 
	 * @param esaminandi
	 * @return
	 */
	public int quantiEsaminandi(Point[] esaminandi) {
		int n = 0;
		for (int i = 0; i < 36; i++) {
			if (esaminandi[i] != null) {
				n++;
			}
		}
		return n;
	}

	/**
	 * Cerca il max adiacente
	 * 
	 * @param nGruppo
	 * @param gruppo
	 * @param maxMax
	 * @return
	 */
	public int cercaMaxAdiacente(int nGruppo, Point[] gruppo, int maxMax) {
		int max = -1;

		for (int i = 0; i < nGruppo; i++) {
			if (gruppo[i].x < 5
					&& griglia[gruppo[i].x + 1][gruppo[i].y] != null
					&& TipoTessera.ttArray[griglia[gruppo[i].x + 1][gruppo[i].y].t.ttIdx].raggruppabile) {
				int idx = griglia[gruppo[i].x + 1][gruppo[i].y].t.ttIdx;
				if (idx > max && idx <= maxMax) {
					max = idx;
				}
			}

			if (gruppo[i].x > 0 && griglia[gruppo[i].x - 1][gruppo[i].y] != null
					&& TipoTessera.ttArray[griglia[gruppo[i].x - 1][gruppo[i].y].t.ttIdx].raggruppabile) {
				int idx = griglia[gruppo[i].x - 1][gruppo[i].y].t.ttIdx;
				if (idx > max && idx <= maxMax) {
					max = idx;
				}
			}

			if (gruppo[i].y < 5
					&& griglia[gruppo[i].x][gruppo[i].y + 1] != null
					&& TipoTessera.ttArray[griglia[gruppo[i].x][gruppo[i].y + 1].t.ttIdx].raggruppabile) {
				int idx = griglia[gruppo[i].x][gruppo[i].y + 1].t.ttIdx;
				if (idx > max && idx <= maxMax) {
					max = idx;
				}
			}
			if (gruppo[i].y > 0 && griglia[gruppo[i].x][gruppo[i].y - 1] != null
					&& TipoTessera.ttArray[griglia[gruppo[i].x][gruppo[i].y - 1].t.ttIdx].raggruppabile) {
				int idx = griglia[gruppo[i].x][gruppo[i].y - 1].t.ttIdx;
				if (idx > max && idx <= maxMax) {
					max = idx;
				}
			}
		}

		return max;
	}

	/**
	 * Cancella il gruppo dalla griglia e ne avvia l'animazione
	 * 
	 * @return indice del tipo del gruppo (-1 se non raggruppabile), diminuito
	 *         di uno se incenerito
	 */

	public int cancellaGruppo(Point cella, Point[] gruppo, int nGruppo,
			boolean incenerendo) {
		int idx = -1;

		// Only a normal groupable collapse counts a formed group and may ask the top model for a
		// new lightning.
		if (TipoTessera.ttArray[griglia[gruppo[0].x][gruppo[0].y].t.ttIdx].raggruppabile && incenerendo == false) {
			idx = griglia[gruppo[0].x][gruppo[0].y].t.ttIdx;
			nGruppiFormati[griglia[gruppo[0].x][gruppo[0].y].t.ttIdx]++;
			// se il gruppo genera fulmini allora lo animo
			if (TipoTessera.ttArray[griglia[gruppo[0].x][gruppo[0].y].t.ttIdx].generaFulmini) {
				tm.nuovoFulmine();
			}
		}

		int i;
		if (incenerendo) {
			if (TipoTessera.ttArray[griglia[gruppo[0].x][gruppo[0].y].t.ttIdx].gruppoPerFulmini) {

				// Lightning blocks add the whole group size to the per-type incineration counter.
				nMostriFulminati[griglia[gruppo[0].x][gruppo[0].y].t.ttIdx - Constants.N_TESSERE_NORMALI] += nGruppo;
				for (i = 0; i < nGruppo; i++) {
					int j = 0;
					boolean fine = false;
					while (fine == true) {
						Animation an = anima.elementAt(j);
						if (an.tipo == an.PAURA && an.a.x == gruppo[i].x
								&& an.a.y == gruppo[i].y) {
							anima.removeElementAt(j);
							fine = true;
						} else if (++j >= anima.size()) {
							fine = true;
						}
					}
				}
			}

			// The type is reduced by one here and raised again in the call, so the incineration
			// animation gets the group's real type.
			idx = griglia[gruppo[0].x][gruppo[0].y].t.ttIdx - 1;
			animaGruppoIncenerendo(idx + 1, gruppo, nGruppo);
		} else {
			// The collapse centre is drawn as idx + 1, one type above the group's; for a
			// non-groupable centre idx is -1, giving type 0.
			animaGruppo(idx + 1, gruppo, nGruppo);
		}

		// The animations are built above before this loop, because they copy tiles from the cells
		// removed here.
		for (i = 0; i < nGruppo; i++) {

			// se c'erano altre animazioni di paura per questa cella le elimino
			for (int j = 0; j < anima.size();) {
				Animation an = anima.elementAt(j);
				if (an.tipo == an.PAURA && an.a.x == gruppo[i].x
						&& an.a.y == gruppo[i].y) {
					an.stopAnima();
					anima.removeElementAt(j);
					Stampa.stTest("cancellaGruppo", "eliminato " + an.a.x + ","
							+ an.a.y);
					j = 0;
				} else {
					j++;
				}
			}

			// A normal collapse empties every group cell; incineration empties only cells with no
			// resistance left.
			if (incenerendo == false) {
				griglia[gruppo[i].x][gruppo[i].y] = null;
			} else {
				if (griglia[gruppo[i].x][gruppo[i].y].resistenza <= 0) {
					griglia[gruppo[i].x][gruppo[i].y] = null;
				} else {
					// Fear animations are restarted before the decrement, so animaPaura still sees
					// this cell's old resistance.
					stopAnimaPaura();
					animaPaura();
					griglia[gruppo[i].x][gruppo[i].y].resistenza--;
				}

			}

		}

		return idx;
	}

	/**
	 * data la cella dell'array ritorna l'indice dell'immagine da utilizzare
	 * 
	 * @param p
	 * @return
	 */
	public int getImgIdxCentroGruppo(Point p) {
		return imgIndexGruppo;
	}

	/**
	 * Decrementa il timer delle tessere con timer che non generano fulmini e
	 * le rimuove allo scadere.
	 */
	public void manageTimer() {

		for (int i = 0; i < 6; i++) {
			for (int j = 0; j < 6; j++) {
				if (griglia[i][j] != null && TipoTessera.ttArray[griglia[i][j].t.ttIdx].hasTimer 
						&& TipoTessera.ttArray[griglia[i][j].t.ttIdx].generaFulmini == false) {
					if (griglia[i][j].timer-- <= 0) {
						griglia[i][j] = null;
					} else {
						Stampa.stTest("manageTimer", "cella " + i + " " + j
								+ " timer=" + griglia[i][j].timer);
					}
				}
			}
		}

	}

	/**
	 * Decrementa il timer delle tessere che generano fulmini; allo scadere lo
	 * reimposta e genera un nuovo fulmine.
	 */
	public void manageMenhir() {

		for (int i = 0; i < 6; i++) {
			for (int j = 0; j < 6; j++) {
				if (griglia[i][j] != null && TipoTessera.ttArray[griglia[i][j].t.ttIdx].hasTimer && 
						TipoTessera.ttArray[griglia[i][j].t.ttIdx].generaFulmini ) {

					if (griglia[i][j].timer-- <= 0) {
						switch (griglia[i][j].t.ttIdx) {
						case Constants.MENHIR0:
							griglia[i][j].timer = conf.getTimer(griglia[i][j].t.ttIdx);

							break;
						case Constants.MENHIR1:
							griglia[i][j].timer = conf.getTimer(griglia[i][j].t.ttIdx);
							break;
						case Constants.MENHIR2:
							griglia[i][j].timer = conf.getTimer(griglia[i][j].t.ttIdx);
							break;
						case Constants.MENHIR3:
							griglia[i][j].timer = conf.getTimer(griglia[i][j].t.ttIdx);
							break;
						case Constants.MENHIR4:
							griglia[i][j].timer = conf.getTimer(griglia[i][j].t.ttIdx);
							break;
						}
						// genera nuovo fulmine
						tm.nuovoFulmine();
						animaNuovoFulmine(i, j);
					}

					// Logs the value after any reload.
					Stampa.stTest("manageMenhir", "cella " + i + " " + j
							+ " timer=" + griglia[i][j].timer);
				}
			}
		}

	}

	/**
	 * Moves ninja and walking tiles one step each. appenaSpostata stops a tile that moved down or
	 * right from being moved again later in the same scan. ultimaCella must be non-null and on the
	 * grid, or marking it in appenaSpostata throws.
	 */
	public void manageDeambula() {

		// dove[0]=SUD dove[1]=NORD dove[2]=EST dove[3]=OVEST

		boolean[] dove = new boolean[4];

		// Fresh per call; the freshly placed tile is marked moved so it stays where it was put
		// this turn.
		boolean[][] appenaSpostata = new boolean[6][6];
		for (int k = 0; k < 6; k++) {
			for (int l = 0; l < 6; l++) {
				appenaSpostata[k][l] = false;
			}

		}
		appenaSpostata[ultimaCella.y][ultimaCella.x] = true;

		// Empty cells as (row, column), listed once; each move swaps the taken destination for the
		// vacated origin so the list stays current.
		Point[] celleLibere = new Point[36];
		int nCelleLibere = 0;
		for (int i = 0; i < 6; i++) {
			for (int j = 0; j < 6; j++) {
				if (griglia[i][j] == null) {

					celleLibere[nCelleLibere++] = new Point(i, j);
				}
			}

		}

		// Row-major scan; a tile moved up or left lands on a cell already scanned, so it is not
		// revisited anyway.
		for (int i = 0; i < 6; i++) {
			for (int j = 0; j < 6; j++) {
				if (appenaSpostata[i][j] == false && griglia[i][j] != null
						&& TipoTessera.ttArray[griglia[i][j].t.ttIdx].ninja) {
					// caso ninja
					Point da = new Point(i, j);
					int indice = griglia[i][j].t.ttIdx;
					int resistenza = griglia[i][j].resistenza;
					Point a;
					// A ninja jumps to any free cell picked uniformly; example: 4 free cells and a
					// random 0.63 give 2.52, so index 2. Timer and resistance travel with it.
					if (nCelleLibere > 0) {
						double caso = Math.random() * nCelleLibere;
						// mantenendo il timer dovvrebbe restare lo stesso
						// timer con cui la tessera si é mossa
						// non dovrebbe riazzererlo
						a = new Point(celleLibere[(int) caso].x,
								celleLibere[(int) caso].y);
						griglia[celleLibere[(int) caso].x][celleLibere[(int) caso].y] = new Cella(
								griglia[i][j].t, griglia[i][j].timer,
								griglia[i][j].resistenza);
						griglia[i][j] = null;
						appenaSpostata[celleLibere[(int) caso].x][celleLibere[(int) caso].y] = true;
						celleLibere[(int) caso] = new Point(i, j);

					} else {
						// With no free cell the animation still plays, with origin and destination
						// equal.
						a = new Point(da);
					}

					Animation an = new Animation(da, a, indice, Animation.TALPA,
							resistenza);
					anima.add(an);
					an.start();

				} else if (appenaSpostata[i][j] == false && griglia[i][j] != null
						&& TipoTessera.ttArray[griglia[i][j].t.ttIdx].deambulante) {
					// caso deambulante
					// punto in cui devo andare
					int spazi = 0;
					Point da = new Point(i, j);
					Point a = null;
					int indice = griglia[i][j].t.ttIdx;

					// quanti spazi liberi ci sono nelle 4 direzioni?
					if (i < 5 && griglia[i + 1][j] == null) {
						// SUD
						spazi++;
						dove[0] = true;
					} else {
						dove[0] = false;
					}

					if (i > 0 && griglia[i - 1][j] == null) {
						// NORD
						spazi++;
						dove[1] = true;
					} else {
						dove[1] = false;
					}

					if (j < 5 && griglia[i][j + 1] == null) {
						// EST
						spazi++;
						dove[2] = true;
					} else {
						dove[2] = false;
					}

					if (j > 0 && griglia[i][j - 1] == null) {
						// OVEST
						spazi++;
						dove[3] = true;
					} else {
						dove[3] = false;
					}

					if (spazi > 0) {
						// posso spostarmi
						double caso = Math.random() * spazi;
						int resistenza = griglia[i][j].resistenza;

						int k = 0;
						spostamento: {
							if (dove[0] == true && caso < (k += 1)) {
								// SUD
								griglia[i + 1][j] = new Cella(griglia[i][j].t,
										griglia[i][j].timer,
										griglia[i][j].resistenza);
								griglia[i][j] = null;
								appenaSpostata[i + 1][j] = true;
								a = new Point(i + 1, j);
								break spostamento;
							};
							if (dove[1] == true && caso < (k += 1)) {
								// NORD
								griglia[i - 1][j] = new Cella(griglia[i][j].t,
										griglia[i][j].timer,
										griglia[i][j].resistenza);
								griglia[i][j] = null;
								appenaSpostata[i - 1][j] = true;
								a = new Point(i - 1, j);
								break spostamento;
							}
							;
							if (dove[2] == true && caso < (k += 1)) {
								// EST
								griglia[i][j + 1] = new Cella(griglia[i][j].t,
										griglia[i][j].timer,
										griglia[i][j].resistenza);
								griglia[i][j] = null;
								appenaSpostata[i][j + 1] = true;
								a = new Point(i, j + 1);
								break spostamento;
							}
							;
							if (dove[3] == true && caso < (k += 1)) {
								// OVEST
								griglia[i][j - 1] = new Cella(griglia[i][j].t,
										griglia[i][j].timer,
										griglia[i][j].resistenza);
								griglia[i][j] = null;
								appenaSpostata[i][j - 1] = true;
								a = new Point(i, j - 1);
								break spostamento;
							}
							;
						}

						// The destination is no longer free and the origin now is; setting k to
						// nCelleLibere ends the search after the first match.
						for (k = 0; k < nCelleLibere; k++) {
							if (celleLibere[k].x == a.x
									&& celleLibere[k].y == a.y) {

								celleLibere[k] = new Point(da);
								k = nCelleLibere;
							}
						}

						Animation an = new Animation(da, a, indice,
								Animation.AMBULA, resistenza);
						anima.add(an);
						an.start();
					}

				}
			}

		}

	}

	// ------ GETTER SETTER ---------

	public Context getContext() {
		return context;
	}

	/**
	 * Needed before init and coo2cell, which read the view.
	 */
	public void setGameView(GameView gv) {
		parent = gv; // utile per il livello principale;
	}

	public void setTopModel(TopModel topModel) {
		tm = topModel;
	}

	public void setConfiguratore(Configuratore conf) {
		this.conf = conf;
	}

	public void setStormView(StormView sv) {
		this.sv = sv;
	}

	public void setStormModel(StormModel sm) {
		this.sm = sm;
	}

	public int getCellDimension() {
		return cellDimension;
	}

	public Cella[][] getGriglia() {
		return griglia;
	}

	/**
	 * Adopts the given array itself, marks every tile visible and removes any provisional tile
	 * from it.
	 */
	public void setGriglia(Cella[][] griglia) {
		this.griglia = griglia;
		for (int i = 0; i < 6; i++) {
			for (int j = 0; j < 6; j++) {
				if (griglia[i][j] != null) {
					griglia[i][j].visibile = true;
				}
				if (griglia[i][j] != null && griglia[i][j].provvisoria == true) {
					griglia[i][j] = null;
				}
			}
		}
	}

	public Cella getC() {
		return c;
	}

	public void setC(Cella c) {
		this.c = c;
	}

	public Point getUltimaCella() {
		return ultimaCella;
	}

	public void setUltimaCella(Point ultimaCella) {
		this.ultimaCella = ultimaCella;
	}

	public int getBarColor() {
		return barColor;
	}

	public void setBarColor(int barColor) {
		this.barColor = barColor;
	}

	public int[] getNMostriFulminati() {
		return nMostriFulminati;
	}

	public void setNMostriFulminati(int[] nMostriFulminati) {
		this.nMostriFulminati = nMostriFulminati;
	}

	public int[] getNGruppiFormati() {
		return nGruppiFormati;
	}

	public void setNGruppiFormati(int[] nGruppiFormati) {
		this.nGruppiFormati = nGruppiFormati;
	}

	/**
	 * Group score uses slot i with the values of type i - 1, so slot 0 is never scored; example: 2
	 * groups in slot 3 with scoreGenerato 10 for type 2 add 20. Each occupied cell then adds its
	 * type's presence score.
	 */
	public int getScore() {
		int score = 0;

		// qui vanno calcolati score per gruppo e score per celle occupate
		for (int i = 1; i < nGruppiFormati.length; i++) {
			score += nGruppiFormati[i] * TipoTessera.ttArray[i - 1].scoreGenerato;
		}

		for (int i = 0; i < 6; i++) {
			for (int j = 0; j < 6; j++) {
				if (griglia[i][j] != null) {
					score += TipoTessera.ttArray[griglia[i][j].t.ttIdx].scorePresenza;
				}
			}
		}

		return score;
	}

	/**
	 * Empty cells report false.
	 */
	public boolean isCellgruppoPerFulmini(int row, int col) {
		return griglia[row][col] != null ? TipoTessera.ttArray[griglia[row][col].t.ttIdx].gruppoPerFulmini : false;
	}

	/**
	 * Dato lo stato modifica il colore (Next o Saetta)
	 * 
	 * @param nextOrSaetta
	 *            1-->Next, 3-->Saetta, -1-->END
	 */
	public void setBarColorDaStato(int nextOrSaetta) {
		// The next state is the default, so any unrecognised input also selects it.
		barColor = -16711936;
		if (nextOrSaetta == 1) {
			barColor = -16711936;
		} else if (nextOrSaetta == 3) {
			barColor = -256;
		} else if (nextOrSaetta == -1) {
			barColor = -1;
		}
	}

	// -------------------------------------------------------------

	@Override
	public WorldModel clone() {
		WorldModel wm = null;
		try {
			wm = (WorldModel) super.clone();
		} catch (Exception e) {
			Stampa.stTest("clone wm", e.toString());
		}
		// schiffa addosso i primitivi
		if (c != null) {
			wm.c = c.clone();
		}
		wm.griglia = new Cella[6][6];
		for (int i = 0; i < 6; i++) {
			for (int j = 0; j < 6; j++) {
				if (griglia[i][j] != null) {
					wm.griglia[i][j] = griglia[i][j].clone();
				}
			}
		}

		if (ultimaCella != null) {
			wm.ultimaCella = new Point(ultimaCella.x, ultimaCella.y);
		}
		wm.nGruppiFormati = nGruppiFormati.clone();

		return wm;
	}

	/**
	 * Verifica quante celle sono state riempite
	 * 
	 * @return
	 */
	public int nCelleOccupate() {
		int n = 0;
		for (int i = 0; i < 6; i++) {
			for (int j = 0; j < 6; j++) {
				if (griglia[i][j] != null) {
					n++;
				}
			}
		}
		return n;
	}

	/**
	 * Loads the fixed board from Constants; timed tiles start one below their configured timer.
	 */
	public void confInitInstructions() {
		for (int i = 0; i < 6; i++) {
			for (int j = 0; j < 6; j++) {
				if (Constants.confInstructions[i][j] != -1) {

					Tessera t = new Tessera(Constants.confInstructions[i][j]);
					if (TipoTessera.ttArray[t.ttIdx].hasTimer) {
						griglia[i][j] = new Cella(new Tessera(
								Constants.confInstructions[i][j]),
								(short) (conf.getTimer(t.ttIdx) - 1),
								TipoTessera.ttArray[t.ttIdx].resistenza);
					} else {
						griglia[i][j] = new Cella(new Tessera(
								Constants.confInstructions[i][j]), false);
					}
				}
			}
		}
	}

	/**
	 * Loads a board layout from the Configuratore; cells marked -1 are left as they are, not
	 * cleared.
	 */
	public void confInit() {
		int[][] tInit = conf.getTInitCaso();
		for (int i = 0; i < 6; i++) {
			for (int j = 0; j < 6; j++) {
				if (tInit[i][j] != -1) {
					Tessera t = new Tessera(tInit[i][j]);
					
					if (TipoTessera.ttArray[t.ttIdx].hasTimer) {
						griglia[i][j] = new Cella(new Tessera(tInit[i][j]),
								(short) (conf.getTimer(t.ttIdx) - 1),
								TipoTessera.ttArray[t.ttIdx].resistenza);
						Stampa.stTest("setCella", "HA TIMER"
								+ griglia[i][j].timer);
					} else {
						griglia[i][j] = new Cella(new Tessera(tInit[i][j]),
								false);
					}
					Stampa.stTest(
							"WorldModel",
							"cella " + i + "," + j + " tipo "
									+ TipoTessera.ttArray[griglia[i][j].t.ttIdx].nome);
				}
			}
		}

	}

	/**
	 * Built afresh by each group animation call; the Animation constructor copies what it needs
	 * into its own arrays.
	 */
	private Tessera[] gruppoTessAnima;
	private Point[] gruppoPosAnima;
	private Point[] gruppoAnima;

	/**
	 * Costruisce e risveglia un thread che disegna l'animazione
	 * 
	 * @param idx
	 * @param gruppo
	 * @param nGruppo
	 */
	private void animaGruppo(int idx, Point[] gruppo, int nGruppo) {

		// setta l'animazione della tessera centrale a 0 in modo che le altre
		// tessere siano disegnate sotto nel caso si sovrapponessero ad altri
		// animazioni
		for (int i = anima.size() - 1; i >= 0; i--) {
			Animation an = anima.elementAt(i);
			if (an.tipo == Animation.COLLASSO
					&& an.grAnima[0].x == gruppo[0].x
					&& an.grAnima[0].y == gruppo[0].y) {
				an.alfaPerNascondere = 0;
				break;
			}
		}

		gruppoTessAnima = new Tessera[nGruppo];
		gruppoAnima = new Point[nGruppo];

		gruppoTessAnima[0] = new Tessera(idx);
		gruppoTessAnima[0].setImageId(imgIndexGruppo);

		gruppoAnima[0] = new Point(gruppo[0].x, gruppo[0].y);

		for (int i = 1; i < nGruppo; i++) {

			// Tiles are cloned from the grid, so this must run before cancellaGruppo empties those
			// cells.
			gruppoTessAnima[i] = griglia[gruppo[i].x][gruppo[i].y].t
					.clone();

			gruppoAnima[i] = new Point(gruppo[i].x, gruppo[i].y);
		}

		gruppoPosAnima = new Point[nGruppo];
		// gruppoPosAnima is passed empty; the animation computes pixel positions in run.
		Animation an = new Animation(gruppoTessAnima, gruppoPosAnima,
				gruppoAnima, nGruppo, gruppo, idx, Animation.COLLASSO, null);
		anima.add(an);
		an.start();
	}

	private void animaGruppoIncenerendo(int idx, Point[] gruppo, int nGruppo) {

		gruppoTessAnima = new Tessera[nGruppo];
		gruppoAnima = new Point[nGruppo];

		gruppoTessAnima[0] = new Tessera(idx);

		gruppoAnima[0] = new Point(gruppo[0].x, gruppo[0].y);

		for (int i = 1; i < nGruppo; i++) {

			gruppoTessAnima[i] = griglia[gruppo[i].x][gruppo[i].y].t
					.clone();

			gruppoAnima[i] = new Point(gruppo[i].x, gruppo[i].y);
		}

		gruppoPosAnima = new Point[nGruppo];

		// Counts orthogonally adjacent member pairs (Manhattan distance 1); an L of three cells
		// has two such pairs.
		int nScariche = 0;
		for (int i = 0; i < nGruppo; i++) {
			for (int j = i + 1; j < nGruppo; j++) {
				if (Math.abs(gruppoAnima[i].x - gruppoAnima[j].x)
						+ Math.abs(gruppoAnima[i].y - gruppoAnima[j].y) == 1) {
					nScariche++;
				}
			}
		}

		// le scariche sono in mezze celle: x dalla colonna, y dalla riga
		Point[] scariche = new Point[nScariche];
		int n = 0;
		for (int i = 0; i < nGruppo; i++) {
			for (int j = i + 1; j < nGruppo; j++) {
				if (Math.abs(gruppoAnima[i].x - gruppoAnima[j].x)
						+ Math.abs(gruppoAnima[i].y - gruppoAnima[j].y) == 1) {

					int x, y;
					if (gruppoAnima[i].x == gruppoAnima[j].x) {
						y = gruppoAnima[i].x * 2;
					} else if (gruppoAnima[i].x < gruppoAnima[j].x) {
						y = gruppoAnima[i].x * 2 + 1;
					} else {
						y = gruppoAnima[j].x * 2 + 1;
					}
					if (gruppoAnima[i].y == gruppoAnima[j].y) {
						x = gruppoAnima[i].y * 2;
					} else if (gruppoAnima[i].y < gruppoAnima[j].y) {
						x = gruppoAnima[i].y * 2 + 1;
					} else {
						x = gruppoAnima[j].y * 2 + 1;
					}
					scariche[n++] = new Point(x, y);
				}
			}
		}

		Animation an = new Animation(gruppoTessAnima, gruppoPosAnima,
				gruppoAnima, nGruppo, gruppo, idx, Animation.INCENERIMENTO,
				scariche);
		anima.add(an);
		an.start();
	}

	/**
	 * Starts a fear animation for every lightning block with no resistance left; it does not check
	 * for ones already running, so callers stop the old ones first.
	 */
	public void animaPaura() {

		for (int i = 0; i < 6; i++) {
			for (int j = 0; j < 6; j++) {
				if (griglia[i][j] != null
						&& TipoTessera.ttArray[griglia[i][j].t.ttIdx].gruppoPerFulmini
						&& griglia[i][j].resistenza == 0) {

					Animation an = new Animation(new Point(i, j),
							griglia[i][j].t.ttIdx, Animation.PAURA,
							griglia[i][j].resistenza);
					anima.add(an);
					an.start();
				}
			}
		}

		Stampa.stTest(
				"animaPaura",
				"-------------------------------------------------------------------------------------n animazioni "
						+ anima.size());
	}

	/**
	 * The cell must hold a tile, as its type is read here.
	 */
	public void animaNuovoFulmine(int row, int col) {
		Animation an = new Animation(new Point(row, col), griglia[row][col].t.ttIdx,
				Animation.NUOVOFULMINE);
		anima.add(an);
		an.start();
	}

	/**
	 * The run loop feeds this tile to the storm model, which draws it.
	 */
	public void animaNuovaTessera(Tessera t) {
		Animation an = new Animation(this, t, Animation.NUOVATESSERA);
		anima.add(an);
		an.start();
	}

	/**
	 * Fear animations hide their cell each step, so visibility is restored before stopping; the
	 * scan restarts at 0 after each removal.
	 */
	public void stopAnimaPaura() {
		for (int i = 0; i < anima.size();) {
			Stampa.stTest("stopanimapaura", "size = " + anima.size() + " i= "
					+ i);
			Animation an = anima.elementAt(i);
			if (an.tipo == an.PAURA) {

				if (griglia[an.a.x][an.a.y] != null) {
					griglia[an.a.x][an.a.y].visibile = true;
				}
				an.stopAnima();
				anima.removeElementAt(i);
				i = 0;
			} else {
				i++;
			}
		}
	}

	public void animaJollyInutile(Point cella) {
		Animation an = new Animation(cella, Animation.JOLLYINUTILE);
		anima.add(an);
		an.start();
	}

	/**
	 * Fear and new-lightning animations keep running; stopped ones stay in the vector until their
	 * run ends and the handler removes them.
	 */
	public void fermaAnimazioni() {
		for (int i = 0; i < anima.size(); i++) {
			if (anima.elementAt(i).tipo != Animation.PAURA
					&& anima.elementAt(i).tipo != Animation.NUOVOFULMINE) {
				anima.elementAt(i).stopAnima();
			}
		}
	}

	/**
	 * A thread per effect; tipo picks the branch in run, and the sprite arrays it fills are read
	 * by draw on another thread without locking.
	 */
	private class Animation extends Thread {

		private int tipo;
		private Tessera[] grTessAnima;
		private Point[] grPosAnima;
		private Point[] grAnima;
		private Point a;
		private Point da;
		private Point[] scariche;
		/**
		 * Multiplies the alpha of outer collapse tiles; 0 hides them.
		 */
		int alfaPerNascondere = 1;
		private int[] resistenze;
		private int resistenza;
		private int idx;
		private WorldModel wm;

		/**
		 * Checked between steps, so a stop takes effect after the current sleep.
		 */
		private boolean stopAnima;

		/**
		 * MANDA UN MESSAGGIO HANDLER DI FULMINI
		 * 
		 * @param p
		 * @param tipo
		 */
		public Animation(Point p, int tipo) {
			this.tipo = tipo;
			a = new Point(p);
			stopAnima = false;
		}

		final static int PAURA = 5;
		final static int NUOVOFULMINE = 6;

		/**
		 * One-slot sprite arrays for a single tile at point a, given as (row, column).
		 */
		public Animation(Point a, int idx, int tipo) {
			this.tipo = tipo;
			this.a = new Point(a);
			this.idx = idx;
			grTessAnima = new Tessera[1];
			grPosAnima = new Point[1];
			grAnima = new Point[1];

		}

		/**
		 * Animazione di spostamento
		 * 
		 * @param p
		 * @param idx
		 * @param tipo
		 */
		final static int COLLASSO = 0;
		final static int AMBULA = 1;
		final static int TALPA = 2;

		/**
		 * Movement from da to a, both (row, column); the sprite arrays are allocated in run.
		 */
		public Animation(Point da, Point a, int idx, int tipo) {
			this.tipo = tipo;
			this.da = new Point(da);
			this.a = new Point(a);
			this.idx = idx;
			stopAnima = false;
		}

		final static int NUOVATESSERA = 7;

		/**
		 * Animazione nuova tessera. Occorre passare la tessera
		 * 
		 * @param t
		 * @param tipo
		 */

		public Animation(WorldModel wm, Tessera t, int tipo) {
			// The tile is cloned so later changes to the caller's tile do not affect the
			// animation.
			this.tipo = tipo;
			this.idx = t.ttIdx;
			this.wm = wm;
			grTessAnima = new Tessera[1];
			grTessAnima[0] = t.clone();

			grPosAnima = new Point[1];
			grAnima = new Point[1];
			stopAnima = false;
		}

		/**
		 * Animazione di gruppo (COLLASSO o INCENERIMENTO)
		 */
		final static int INCENERIMENTO = 3;

		/**
		 * The COLLASSO branch sets the central tile to type idx on every pass, then copying t[i]
		 * overwrites index 0 on the first pass with t[0]. INCENERIMENTO records each member's
		 * resistenza, which run() uses to decide which cells to hide.
		 */
		public Animation(Tessera[] t, Point[] posAnima, Point[] celleAnima, int nGruppo,
				Point[] gruppo, int idx, int tipo, Point[] scariche) {
			this.tipo = tipo;
			grTessAnima = new Tessera[nGruppo];
			grPosAnima = new Point[nGruppo];
			grAnima = new Point[nGruppo];
			resistenze = new int[nGruppo];
			this.scariche = scariche;

			if (tipo == COLLASSO) {
				for (int i = 0; i < nGruppo; i++) {
					if (tipo == COLLASSO) {
						grTessAnima[0] = new Tessera(idx);
						if (grTessAnima[0].ttIdx < Constants.N_TESSERE_NORMALI) {
							grTessAnima[0].setImageId(imgIndexGruppo);
						}
					}
					
					grTessAnima[i] = new Tessera(t[i].ttIdx);
					grTessAnima[i].setImageId(t[i].currImagIdx);
					grAnima[i] = new Point(gruppo[i].x, gruppo[i].y);

					Stampa.stTest("animation", "tessera " + i + " "
							+ TipoTessera.ttArray[grTessAnima[i].ttIdx].nome);
				}
			}else if (tipo==INCENERIMENTO) {
				for (int i = 0; i < nGruppo; i++) {
					grTessAnima[i] = new Tessera(t[i].ttIdx);
					grAnima[i] = new Point(gruppo[i].x, gruppo[i].y);
					resistenze[i] = griglia[gruppo[i].x][gruppo[i].y].resistenza;
					Stampa.stTest("animation", "tessera " + i + " "
							+ TipoTessera.ttArray[grTessAnima[i].ttIdx].nome);
				}
			}

			stopAnima = false;
		}

		final static int FULMINE = 4;

		/**
		 * Adds the resistance used to pick the frame set in the TALPA branch.
		 */
		public Animation(Point da, Point a, int idx, int tipo, int resistenza) {
			this(da, a, idx, tipo);
			this.resistenza = resistenza;
		}

		public Animation(Point a, int idx, int tipo, int resistenza) {
			this(a, idx, tipo);
			this.resistenza = resistenza;
		}

		final static int JOLLYINUTILE = 8;

		public Point getA() {
			return a;
		}

		@Override
		public void run() {

			int x;
			int i, j, imId;
			// Same 19/106 upward shift as the board cells, so sprites line up with them.
			int h = (int) (cellDimension * 19 / 106.0);
			int passi;

			switch (tipo) {
			case COLLASSO:

				// The centre cell is hidden while its sprite fades in and the others fade out and
				// slide toward it. Example: 10 steps, step 4: fraction 0.5 gives alpha 127 for
				// both, and a tile one column right of an 80 px centre at column 2 sits at 240 -
				// 40 = 200.
				passi = conf.getNumeroPassiImplosione();
				if (grAnima != null && grAnima[0] != null && griglia != null
						&& griglia[grAnima[0].x][grAnima[0].y] != null) {
					griglia[grAnima[0].x][grAnima[0].y].visibile = false;
				}
				for (i = 0; i < passi && stopAnima == false; i++) {
					for (j = 0; j < grAnima.length; j++) {
						if (j == 0
								&& !TipoTessera.ttArray[grTessAnima[0].ttIdx].gruppoPerFulmini) {
							grTessAnima[j].setAlfa((int) ((i + 1)
									/ (double) passi * 255));
						} else {
							grTessAnima[j]
									.setAlfa(alfaPerNascondere
											* (int) (255 - ((i + 1)
													/ (double) passi * 255)));
						}

						grPosAnima[j] = new Point(
								grAnima[j].y
										* cellDimension
										+ (int) ((double) ((grAnima[0].y - grAnima[j].y) * cellDimension)
												/ passi * (i + 1)),
								grAnima[j].x
										* cellDimension
										- h
										+ (int) ((double) ((grAnima[0].x - grAnima[j].x) * cellDimension)
												/ passi * (i + 1)));

					}

					try {
						sleep((int) (sleepAnima * 0.8));
					} catch (Exception e) {
					}
					;

				}
				if (griglia[grAnima[0].x][grAnima[0].y] != null) {
					griglia[grAnima[0].x][grAnima[0].y].visibile = true;
				}
				// Message with this animation as its object; the handler removes it from anima.
				Message m = handler.obtainMessage(0, this);
				handler.sendMessage(m);

				break;
			case NUOVOFULMINE:
				// Fades a single tile out at the cell, setting image id 300 on every step.
				Tessera dummy = new Tessera(idx);
				grTessAnima = new Tessera[1];
				grTessAnima[0] = dummy;
				grPosAnima = new Point[1];

				passi = conf.getNumeroPassiNuovoFulmine();
				for (i = 0; i < passi && stopAnima == false; i++) {
					grPosAnima[0] = new Point(
							a.y * cellDimension, a.x
									* cellDimension - h);
					grTessAnima[0].setAlfa((int) (255 - ((i + 1)
							/ (double) passi * 255)));
					grTessAnima[0]
							.setImageId(300);
					try {
						sleep((int) (sleepAnima * 0.7));
					} catch (Exception e) {
					}
					;

				}

				m = handler.obtainMessage(0, this);
				handler.sendMessage(m);

				break;

			case INCENERIMENTO:

				// Step count is the number of ash images for the centre's type; cells recorded
				// with zero resistance are hidden while they burn.
				passi = TipoTessera.ttArray[grTessAnima[0].ttIdx].imageCenereId.length;
				// impedisco dia parte dei fulminati che si ridianmano di
				// comparire
				if (grAnima != null) {
					for (i = 0; i < grAnima.length; i++) {
						if (griglia != null && grAnima != null
								&& grAnima[i] != null
								&& griglia[grAnima[i].x][grAnima[i].y] != null
								&& resistenze != null && resistenze[i] == 0) {
							try {
								griglia[grAnima[i].x][grAnima[i].y].visibile = false;
							} catch (Exception e) {
							}
							;
						}
					}
				}

				// Converts half-cell units to pixels in place; example with 80 px cells: (6, 5)
				// becomes (240, 200 - 14 = 186).
				for (i = 0; i < scariche.length; i++) {
					scariche[i].x = scariche[i].x * cellDimension / 2;
					scariche[i].y = scariche[i].y * cellDimension / 2 - h;
				}

				for (i = 0; i < passi && stopAnima == false; i++) {

					for (j = 0; j < grAnima.length; j++) {
						// Each step sets image id i + 100 on every member.
						grTessAnima[j]
								.setImageId(i
										+ 100);
						grPosAnima[j] = new Point(grAnima[j].y
								* cellDimension, grAnima[j].x * cellDimension
								- h);
					}

					try {
						sleep(sleepAnima * 3);
					} catch (Exception e) {
					}
					;

				}
				if (grAnima != null) {
					for (i = 0; i < grAnima.length; i++) {
						// Cells still on the grid with zero resistance become visible again.
						if (griglia[grAnima[i].x][grAnima[i].y] != null
								&& griglia[grAnima[i].x][grAnima[i].y].resistenza == 0) {
							try {
								griglia[grAnima[i].x][grAnima[i].y].visibile = true;
							} catch (Exception e) {
							}
							;
						}
					}
				}

				m = handler.obtainMessage(0, this);
				handler.sendMessage(m);

				break;

			case FULMINE:

				// Points the storm model at the cell (a.y, then a.x), shows it for ten times the
				// base delay, then hides it; this is the only branch that sends message code 1.
				sm.setTarget(a.y, a.x);
				sm.setDisegna(true, 0);
				sv.postInvalidate();
				try {
					sleep(sleepAnima * 2 * 5);
				} catch (Exception e) {
				}
				sm.setDisegna(false, sleepAnima * 2);
				sv.postInvalidate();

				m = handler.obtainMessage(1, this);
				handler.sendMessage(m);

				break;

			case AMBULA:

				// The destination already holds the tile in the grid, so that cell is hidden while
				// the sprite moves across.
				Tessera ambula = new Tessera(idx);
				grTessAnima = new Tessera[1];
				grTessAnima[0] = ambula;
				grPosAnima = new Point[1];
				int deltaTempo = (int) (sleepAnima * 0.8);

				passi = conf.getNumeroPassiBloccoDeambulante();
				for (i = 0; i < passi && stopAnima == false; i++) {

					if (griglia[a.x][a.y] != null) {
						griglia[a.x][a.y].visibile = false;
					}

					grPosAnima[0] = new Point(da.y * cellDimension
							+ (int) ((double) ((a.y - da.y) * cellDimension)
									/ passi * (i + 1)), (da.x)
							* cellDimension - h
							+ (int) ((double) ((a.x - da.x) * cellDimension)
									/ passi * (i + 1)));

					// scelta immagini

					if (i < 3) {
						imId = 0;
					} else if (i < 6) {
						imId = 1;
					} else if (i < 9) {
						imId = 2;
					} else if (i < passi - 6) {
						imId = (3 + i - 9
								- ((i - 9) / 3) * 3);
					} else if (i < passi - 3) {
						imId = 6;
					} else {
						imId = 7;
					}

					grTessAnima[0].setImageId(imId);

					try {
						sleep(deltaTempo);
					} catch (Exception e) {
					}
					;

				}

				if (griglia[a.x][a.y] != null) {
					griglia[a.x][a.y].visibile = true;
				}

				m = handler.obtainMessage(0, this);
				handler.sendMessage(m);

				break;

			case TALPA:

				Tessera talpa = new Tessera(idx);
				grTessAnima = new Tessera[1];
				grTessAnima[0] = talpa;
				grPosAnima = new Point[1];

				// Plays frames 1 to length - 1 of the resistance's frame set; example: length 9
				// gives steps 1 to 3 at the origin and 4 to 8 at the destination.
				for (i = 1; i < TipoTessera.ttArray[talpa.ttIdx].imageId[resistenza].length
						&& stopAnima == false; i++) {

					if (griglia[a.x][a.y] != null) {
						griglia[a.x][a.y].visibile = false;
					}

					if (i < (TipoTessera.ttArray[talpa.ttIdx].imageId[resistenza].length - 1) / 2) {
						grPosAnima[0] = new Point(da.y * cellDimension,
								(da.x) * cellDimension - h);
					} else {
						grPosAnima[0] = new Point(a.y * cellDimension, a.x
								* cellDimension - h);
					}

					// scelta immagini

					imId = i;

					grTessAnima[0].setImageId(imId);

					try {
						sleep((int) (sleepAnima * 1.5));
					} catch (Exception e) {
					}
					;

				}

				if (griglia[a.x][a.y] != null) {
					griglia[a.x][a.y].visibile = true;
				}

				m = handler.obtainMessage(0, this);
				handler.sendMessage(m);

				break;

			case PAURA:

				// Runs until stopAnima is set, hiding the cell and cycling image ids 200 upward
				// through the fear frame count; it sends no end message, so removal is done by
				// whoever stops it.
				Tessera trema = new Tessera(idx);
				grTessAnima[0] = new Tessera(idx);
				grPosAnima[0] = a;
				imId = 0;

				while (stopAnima == false) {

					if (griglia[a.x][a.y] != null) {
						griglia[a.x][a.y].visibile = false;
					}

					grTessAnima[0]
							.setImageId(imId
									+ 200);
					imId++;

					if (imId >= TipoTessera.ttArray[trema.ttIdx].imagePauraId[0].length) {
						imId = 0;
					}

					grPosAnima[0] = new Point(a.y * cellDimension, (a.x)
							* cellDimension - h);

					try {
						sleep(sleepAnima);
					} catch (Exception e) {
					}
					;

				}

				break;

			case JOLLYINUTILE:
				// Here a comes from the touched cell in (column, row) order, so a.x gives the
				// horizontal pixel position.
				dummy = new Tessera(Constants.JOLLY);
				grTessAnima = new Tessera[1];
				grTessAnima[0] = dummy;
				grPosAnima = new Point[1];

				grPosAnima[0] = new Point(a.x * cellDimension, a.y
						* cellDimension - h);
				passi = TipoTessera.ttArray[Constants.JOLLY].imageId[0].length;
				for (i = 0; i < passi && stopAnima == false; i++) {

					grTessAnima[0]
							.setImageId(i);

					try {
						sleep(sleepAnima * 2);
					} catch (Exception e) {
					}
					;

				}
				
				m = handler.obtainMessage(0, this);
				handler.sendMessage(m);

				break;
				
			case NUOVATESSERA:
				// x moves from the left edge of the next area toward its centre; example: left
				// 300, right 420, cell 80, 10 steps, step 5: (420 - 300 - 80) / 2 = 20, times 5 /
				// 10 = 10, so x = 310, while the second value falls from 2 toward 1.
				passi = conf.getNumeroPassiNuovaTessera();
				for (i = 0; i < passi && stopAnima == false; i++) {

					// x = centro + (w/2+tess.w/2 * (i/passi))
					x = tm.getAreaNext().left
							+ ((tm.getAreaNext().right - tm.getAreaNext().left - wm
									.getCellDimension()) / 2 * i / passi);

					sm.setNewTessera(grTessAnima[0], 2 - i / (double) passi, wm, x);
					sv.postInvalidate();

					try {
						sleep((int) (sleepAnima * 0.8));
					} catch (Exception e) {
					}
					;

				}

				// Clears the storm model's tile once the steps end.
				sm.setNewTessera(null, 1, wm, 0);

				m = handler.obtainMessage(0, this);
				handler.sendMessage(m);

				break;

			}

		}

		public void stopAnima() {
			stopAnima = true;
		}
	}

	/**
	 * Handles messages on the looper bound at construction; the message code is ignored and the
	 * animation is removed by object identity.
	 */
	private class MessageHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {

			int what = msg.what; // restituisce il codice messaggio

			anima.remove(msg.obj);
		}
	}

}
