/*
 * Runs the whole app as one activity that swaps whole layouts with setContentView: the splash
 * screens, the home page and its sub-pages, the tile-placing game, the pause overlay, the end
 * screen, the shop and the postcard album. Two timers chain the splash screens into initGame.
 * initGame wires the CommManager listeners and posts message 0 so the home layout is built through
 * MessageHandler. The listener callbacks are posted to the same handler, so their UI work runs on
 * the thread that created it in onCreate. During play, GameView and TopView forward touches to
 * receiveTouch and receiveTopTouch, which change the shared fields appStatus, tNew, tNewIdx,
 * faseCorrente and cicloCorrente. scriveGame copies these fields into UserManager and saves them,
 * leggeGame restores them, and salvaStato keeps a one-step snapshot that undo puts back.
 */
package com.melberen.incrediblecastle;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewAnimator;

import com.google.ads.AdRequest;
import com.google.ads.AdView;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.melberen.incrediblecastle.adapters.MoreGamesAdapter;
import com.melberen.incrediblecastle.adapters.ShopAdapter;
import com.melberen.incrediblecastle.endView.EndGame;
import com.melberen.incrediblecastle.endView.EndModel;
import com.melberen.incrediblecastle.endView.EndView;
import com.melberen.incrediblecastle.estrattore.Configuratore;
import com.melberen.incrediblecastle.estrattore.Estrazione;
import com.melberen.incrediblecastle.estrattore.Stampa;
import com.melberen.incrediblecastle.gameView.GameView;
import com.melberen.incrediblecastle.gameView.WorldModel;
import com.melberen.incrediblecastle.help.HelpManager;
import com.melberen.incrediblecastle.help.HelpStep;
import com.melberen.incrediblecastle.logic.MoreGame;
import com.melberen.incrediblecastle.managers.CacheManager;
import com.melberen.incrediblecastle.managers.CrossPromotionDataManager;
import com.melberen.incrediblecastle.managers.EndGameDataManager;
import com.melberen.incrediblecastle.resources.CommManager;
import com.melberen.incrediblecastle.resources.ConfManager;
import com.melberen.incrediblecastle.resources.MediaPlayerUtility;
import com.melberen.incrediblecastle.resources.News;
import com.melberen.incrediblecastle.resources.ShopManager;
import com.melberen.incrediblecastle.resources.SoundManager;
import com.melberen.incrediblecastle.resources.UserManager;
import com.melberen.incrediblecastle.stormView.StormModel;
import com.melberen.incrediblecastle.stormView.StormView;
import com.melberen.incrediblecastle.topView.TopModel;
import com.melberen.incrediblecastle.topView.TopView;
import com.melberen.incrediblecastle.utility.CrossPromotionData;
import com.melberen.incrediblecastle.utility.EndGameData;
import com.melberen.incrediblecastle.utility.Utility;
import com.melberen.incrediblecastle.utility.media.ImageLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

/**
 * Registered as a CommManager listener by every CommManager built here, and as the touch handler
 * for shop buy buttons through onTouch.
 */
public class IncredibleCastle extends Activity implements CommManager.CommListener, View.OnTouchListener {

	/**
	 * startGame assigns implementations of this to the tl field of GameView and TopView, so both
	 * views hand raw MotionEvents back to this activity.
	 */
	public interface TouchListener {
		void receiveEvent(MotionEvent e);
	}

	private class BoardTouchListener implements TouchListener {
		/**
		 * Board touches are dropped unless a game is on screen (applicationStatus 10) and a tile
		 * is being held, previewed or fired from saetta mode (appStatus 1, 3 or 2). So the pause
		 * overlay (30) and appStatus 0 both block them.
		 */
		public void receiveEvent(MotionEvent e) {
			if ((applicationStatus == Constants.APP_ST_GAME_VIEW) && ((appStatus == Constants.APP_ST_ESTRATTA) || (appStatus == Constants.APP_ST_ESTRATTA_DA_SAETTA) || (appStatus == Constants.APP_ST_POSIZIONATA_PROVVISORIA)))
				receiveTouch(e);
		}
	}
	/**
	 * Puts callback results on the handler's thread. The codes are 0 to show home (from initGame),
	 * 2 for configurator results, 8 for the more-games list, 9 for the home-page more-game entry
	 * and 10 for cross promotion. Unknown codes are ignored, and the unchecked casts rely on each
	 * sender putting the matching Vector in obj.
	 */
	private class MessageHandler extends Handler {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message message) {
			switch (message.what) {
			case Constants.MSG_END_INIT_GAME:
				viewHomeLayout();
				break;
			case Constants.MSG_CONFIGURATOR_RECEIVED:
				Vector<String> results = (Vector<String>) message.obj;
				messagesReceived(results);
				break;
			case Constants.MSG_MOREGAMES_RECEIVED_MSG:
				Vector<MoreGame> moreGames = (Vector<MoreGame>) message.obj;
				moreGamesReceived(moreGames);
				break;
			case Constants.MSG_MOREGAMESHP_RECEIVED_MSG:
				Vector<MoreGame> moreGamesNotCached = (Vector<MoreGame>) message.obj;
				moreGamesHPReceived(moreGamesNotCached);
				break;
			case Constants.MSG_CROSS_PROMOTION_RECEIVED_MSG:
				Vector<String> resultsCross = (Vector<String>) message.obj;
				crossPromotionReceived(resultsCross);
				break;
			}
		}
	}

	/**
	 * Listener called when the positive button clicked on a dialog
	 * @param opener: specifies what dialog has this listener
	 */
	private class PositiveButtonListener implements DialogInterface.OnClickListener {
		/**
		 * 1 leads to exitApplication, 2 to resetLevel and 3 to showInstructions. Any other value
		 * only dismisses the dialog.
		 */
		private int opener;

		public PositiveButtonListener(int opener) {
			this.opener = opener;
		}

		public void onClick(DialogInterface dialog, int id) {
			// The dialog is dismissed before the action runs, because resetLevel and
			// showInstructions replace the whole content view.
			dialog.dismiss();
			switch (opener) {
			case 1:
				exitApplication();
				break;
			case 2:
				resetLevel();
				break;
			case 3:
				showInstructions();
				break;
			}
		}
	}
	/**
	 * Runs on the UI thread 1.5 s after onCreate, through postShowSplash2. It shows the second splash
	 * and arms the 4 s timer whose task starts initGame.
	 */
	private class ShowSplash2Runnable implements Runnable {
		public void run() {
			setContentView(R.layout.splash2);
			startTimerSplash2();
		}
	}
	/**
	 * Final splash step: initGame starts the network loads and, through message 0, shows the home
	 * layout.
	 */
	private class InitGameRunnable implements Runnable {
		public void run() {
			initGame();
		}
	}
	/**
	 * Captures the postcardsend layout as a JPEG and hands it to a share intent, then goes back to
	 * the postcard album. fb is set by postSharePostcard just before each run, because one instance is
	 * reused. When true it targets the com.facebook.katana app directly; otherwise it opens a
	 * chooser.
	 */
	private class SharePostcardRunnable implements Runnable {
		public boolean fb;
		public void run() {
			View postcardView = findViewById(R.id.RLpostcardSend);
			if (postcardView != null) {
				postcardView.setDrawingCacheEnabled(true);
				// The view is laid out at the full display size so the drawing cache is built at
				// screen dimensions before it is copied into a bitmap.
				postcardView.layout(0, 0, getWindowManager().getDefaultDisplay().getWidth(), getWindowManager().getDefaultDisplay().getHeight());
				postcardView.buildDrawingCache(true);
				Bitmap bitmap;
				if (postcardView.getDrawingCache() != null) {
					System.gc();
					bitmap = Bitmap.createBitmap(postcardView.getDrawingCache());
					// The image is always written to the same file, so each share overwrites the
					// previous postcard. If writing fails, the stack trace is printed and the
					// intent is still sent with that file's URI.
					File path = new File(Environment.getExternalStorageDirectory(), "tris");
					path.mkdir();
					File imageFile = new File(path, "postcard.jpg");
					FileOutputStream fout;
					try {
						fout = new FileOutputStream(imageFile);
						bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fout);
						fout.flush();
						fout.close();
					} catch (Exception e) {
						e.printStackTrace();
					} 
					Intent intent=new Intent();
					intent.setAction(android.content.Intent.ACTION_SEND);
					intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_img_subject));
					intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_img_text));
					intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(imageFile));
					intent.setType("image/jpeg");
					if (fb) {
						boolean found = false;
						// Lists the activities that accept this image/jpeg ACTION_SEND and pins
						// the intent to the first one from that package. If none is found, only a
						// toast is shown.
						List<ResolveInfo> sendActivities = getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
						for (ResolveInfo ri : sendActivities) {
							if ("com.facebook.katana".equals(ri.activityInfo.packageName)) {
								intent.setClassName("com.facebook.katana", ri.activityInfo.name);
								found = true;
								break;
							}
						}
						if (!found) {
							Toast.makeText(getApplicationContext(), R.string.facebook_no_prog_found, Toast.LENGTH_SHORT).show();
						} else
							try {
								startActivity(intent);
							} catch(Exception e) {
								Toast.makeText(getApplicationContext(), R.string.facebook_no_prog_found, Toast.LENGTH_SHORT).show();
							}
					} else {
						try {
							startActivity(Intent.createChooser(intent, getString(R.string.share_img_title)));
						} catch (ActivityNotFoundException e) {
							Toast.makeText(getApplicationContext(), R.string.share_no_prog_found, Toast.LENGTH_SHORT).show();
						}						
					}
				}
				// This runs even when the drawing cache was null, so the user always gets back to
				// the album screen with currentGameIdx unchanged.
				postcardView.setDrawingCacheEnabled(false);
				setContentView(R.layout.postcard);
				viewPostcard();
			}
		}
	}
	/**
	 * Top-strip touches need only applicationStatus 10, unlike board touches, so reserve, next and
	 * saetta taps also work while appStatus is 0.
	 */
	private class TopTouchListener implements TouchListener {
		public void receiveEvent(MotionEvent e) {
			if (applicationStatus == Constants.APP_ST_GAME_VIEW) 
				receiveTopTouch(e);
		}
	}


	/**
	 * Values set in this class: 0 after a normal placement, 1 while holding a tile, 2 in saetta
	 * mode (entered from top area 3), 3 while a previewed placement waits for a confirming tap.
	 */
	private int appStatus;
	/**
	 * The fields ending in Old are the one-step undo snapshot written by salvaStato and read back
	 * by undo().
	 */
	private int appStatusOld;
	private Estrazione estrazione;
	private Estrazione estrazioneOld;
	private Configuratore conf;
	private short musicStatus; // 0: nothing is playing, 1: home card music is playing, 2: game music is playing
	private boolean isPause;
	private Tessera tNew;
	private Tessera tNewOld;
	/**
	 * -1 means no tile is held. estrazione.estrae can also return -2, which ends the game, and
	 * saetta mode holds index 28.
	 */
	private int tNewIdx = -1;
	private int tNewIdxOld;
	/**
	 * When usaForzato is true, estrae redraws through estraeForzato(idxForzato) instead of a
	 * normal draw. Each normal draw stores its index here.
	 */
	private int idxForzato;
	private boolean usaForzato;
	private WorldModel wm;
	private WorldModel wmOld;
	private TopModel tm;
	private TopModel tmOld;
	private int faseCorrente = 0;
	private int faseCorrenteOld;
	private int cicloCorrente = 0;
	private int cicloCorrenteOld;
	private int ultimaAzione; // 0: spostamento, 1: estrazione destinazione
	private StormModel sm;
	private int applicationStatus; // 0: home, 10: game, 20: end screen, 30: pause screen, 40: splash
	private GoogleAnalyticsTracker tracker;
	private Timer timerS;
	private ShowSplash2Runnable showSplash2Runnable;
	private Timer timerS2;
	private InitGameRunnable initGameRunnable;
	private Timer timerP;
	private SharePostcardRunnable sharePostcardRunnable;
	private MediaPlayer bgrHomeMusic;
	private MediaPlayer bgrGameMusic;
	private RelativeLayout quitGame;
	private RelativeLayout rlPause;
	private Toast undoToast;
	private CommManager crossCommManager;
	private CommManager newsCommManager;
	private CommManager confCommManager;
	private CommManager mgCommManager;
	private CommManager mghpCommManager;
	private int currentGameIdx;
	private int indexShopElementOpen;
	private Dialog dialogChangeKingdomName;
	private Dialog dialogChangePostcardMessage;
	private UserManager um;
	/**
	 * Set by onNewsCountReceived. Values 1 and 2 choose the notification texts in statusNotify,
	 * and onRestart resets it to 0.
	 */
	private short news;
	/**
	 * Whether the undo button is active. It gates both undo(View) and the enabled state of the
	 * undo menu item.
	 */
	private boolean undoStatus;
	/**
	 * Set by testMustSeeUndo once the first three help sequences are seen but the fourth is not.
	 * The next undoOnOff(true) then starts help sequence -2 and clears it.
	 */
	private boolean mustSeeUndo;
	private Typeface typeFontFace;
	private ConfManager cm;
	private MoreGame mghp;
	private ImageLoader il;
	/**
	 * Date of the last read news, sent with loadNewsCount. initGame defaults it to "0000-00-00"
	 * when external storage cannot be read.
	 */
	private String newsLastDate;
	/**
	 * Filled from the default Locale in onCreate, with "en" and "US" as fallbacks. They are static
	 * so other classes can read them without a reference to this activity.
	 */
	public static String countryCode;
	public static String languageCode;
	/**
	 * The cross-promotion fields are filled from positions 0 to 4 of the result vector in
	 * onCreate's cross-promotion callback. crossIcon is set only when a fifth entry exists.
	 */
	private String crossCode;
	private String crossIcon;
	private String crossTitle;
	private String crossText;
	private String crossLink;
	private StormView sv;
	private TopView topView;
	private GameView gameView;

	private MessageHandler handler;

	/**
	 * Overlays the saved user state onto the models that startGame has just created, so it must
	 * run after startGame. It returns false when there is no saved world grid (getCWm is null), so
	 * createGameView draws a fresh tile instead. A read or class error also returns false, after
	 * logging.
	 */
	private boolean leggeGame() {
		boolean result;

		try {
			UserManager.getInstance().loadUserFromStorage();
			if (um.getCWm() == null)
				result = false;
			else {
				faseCorrente = um.getFaseCorrente();
				cicloCorrente = um.getCicloCorrente();
				appStatus = um.getAppStatus();
				estrazione = um.getEstrazione();
				tNew = um.getTNew();
				tNewIdx = um.getTNewIdx();
				ultimaAzione = um.getUltimaAzione();
				tm.setGriglia(um.getGrigliaTm());
				tm.setC(um.getCTm());
				tm.setNFulmini(um.getNFulmini());
				wm.setGriglia(um.getGrigliaWm());
				wm.setC(um.getCWm());
				wm.setUltimaCella(um.getUltimaCella());
				wm.setBarColor(um.getBarColor());
				wm.setNGruppiFormati(um.getNGruppiFormati());
				// The storm view is looked up and re-linked to the models, because setGriglia and
				// setC replace the restored board's data but the views must still point at the
				// live models.
				sv = (StormView) findViewById(R.id.stormView);				
				sm.setStormView(sv);
				sm.setTopView(topView);
				sm.setGameView(gameView);
				wm.setStormModel(sm);
				wm.setStormView(sv);
				// A game saved in saetta mode with lightning left restarts its fear animation.
				// Undo is turned off because no snapshot exists for the restored position.
				if ((appStatus == Constants.APP_ST_ESTRATTA_DA_SAETTA) && (tm.getNFulmini() > 0)) { 
					wm.animaPaura();
					undoOnOff(false);
				}
				result = true;
			}
		} catch (IOException e) {
			Stampa.stTest("incrediblecastle", "errore in lettura del file user\n " + e);
			result = false;
		} catch (ClassNotFoundException e) {
			Stampa.stTest("incrediblecastle", "errore CLASSE in lettura del file user\n " + e);
			result = false;
		}
		return result;
	}

	/**
	 * Copies the game fields into UserManager and saves them. wm and tm are null-checked because
	 * goHomeFromFarAway and endGame drop wm. A failed save is ignored, so the previous file stays
	 * on storage.
	 */
	private void scriveGame() {
		um.setFaseCorrente(faseCorrente);
		um.setCicloCorrente(cicloCorrente);
		um.setAppStatus(appStatus);
		um.setEstrazione(estrazione);
		um.setTNew(tNew);
		um.setTNewIdx(tNewIdx);
		um.setUltimaAzione(ultimaAzione);
		if (wm != null) {
			um.setGrigliaWm(wm.getGriglia());
			um.setCWm(wm.getC());
			um.setUltimaCella(wm.getUltimaCella());
			um.setBarColor(wm.getBarColor());
			um.setNGruppiFormati(wm.getNGruppiFormati());
		}
		if (tm != null) {
			um.setGrigliaTm(tm.getGriglia());
			um.setCTm(tm.getC());
			um.setNFulmini(tm.getNFulmini());
		}
		try {
			um.saveUserToStorage();
		} catch (Exception e) {
		}
	}

	/**
	 * Copies every tuning value from the stored ConfManager into the Configuratore singleton. A
	 * false return makes startGame fall back to conf.init() defaults.
	 */
	private boolean leggeConf() {
		boolean result;

		try {
			cm.loadConfFromStorage();
			conf.setFase(cm.getFase());
			conf.setNumeroFasi(cm.getNumeroFasi());
			conf.setTipoGruppo(cm.getTipoGruppo());
			conf.setMaxPartita(cm.getMaxPartita());
			conf.setTurniM0(cm.getTurniM0());
			conf.setTurniM1(cm.getTurniM1());
			conf.setTurniM2(cm.getTurniM2());
			conf.setTurniM3(cm.getTurniM3());
			conf.setTurniM4(cm.getTurniM4());
			conf.setNumeroPassiImplosione(cm.getNumeroPassiImplosione());
			conf.setNumeroPassiBloccoDeambulante(cm.getNumeroPassiBloccoDeambulante());
			conf.setNumeroPassiNuovoFulmine(cm.getNumeroPassiNuovoFulmine());
			conf.setNumeroPassiNuovaTessera(cm.getNumeroPassiNuovaTessera());		
			conf.setTInit(cm.getTInit());
			conf.setNconf(cm.getNConf());
			conf.setNFulminiInit(cm.getNFulminiInit());
			result = true;
		} catch (IOException e) {
			Stampa.stTest("incrediblecastle", "conf letto con insuccesso\n " + e);
			result = false;
		} catch (ClassNotFoundException e) {
			Stampa.stTest("incrediblecastle", "errore CLASSE in lettura del file conf\n " + e);
			result = false;
		}
		return result;
	}

	public int getAppStatus() {
		return appStatus;
	}

	/**
	 * Home "play" button. startGame(false) builds fresh models without drawing, then leggeGame
	 * tries to resume; only when nothing is saved does estrae draw the first tile. If the resumed
	 * board has no room and no lightning left, the game restarts with a draw. salvaStato then
	 * takes the first undo snapshot, and undo stays off until a placement.
	 */
	public void createGameView(View v) {
		SoundManager.getInstance().playSound("bottone_main_title", 1f); 
		startGame(false);
		if (!leggeGame())
			estrae();	
		if(!wm.ancoraPosti() && (tm.getNFulmini()<=0)) { 
			newGame(v);
		}
		salvaStato();
		undoOnOff(false);
	}

	private void viewHomeLayout() {
		// While the activity is paused the music is not started. musicStatus is still set to 1, so
		// onResume starts the home loop later.
		if (!isPause)
			createBgrHomeMusic(true);
		musicStatus = Constants.HOME_PLAYING;
		setContentView(R.layout.main);
		// A new CommManager is made on every visit to home. mgCommManager is only created and
		// given a listener here; its request is sent later by loadMoreGames.
		mghpCommManager = new CommManager();
		mghpCommManager.addListener(IncredibleCastle.this);
		mghpCommManager.loadMoreGamesHP();
		mgCommManager = new CommManager();
		mgCommManager.addListener(IncredibleCastle.this);
		// newsCommManager is created in initGame, so this needs initGame to have run first.
		// Message 0, the only path here, is posted at the end of initGame.
		newsCommManager.loadNewsCount(newsLastDate);
		testHomeAlbum();
		applicationStatus = 0;
	}

	/**
	 * Builds a fresh game screen and fresh WorldModel, TopModel and StormModel each call,
	 * replacing any earlier ones. Phase and cycle are reset to 0 and applicationStatus becomes 10.
	 * With deveEstrarre true the first tile is drawn at once. createGameView passes false so
	 * leggeGame can restore a saved game first.
	 */
	private void startGame(boolean deveEstrarre) {
		if (bgrHomeMusic != null)
			MediaPlayerUtility.stop(bgrHomeMusic);
		faseCorrente = 0;
		cicloCorrente = 0;
		ultimaAzione = Constants.ULTIMA_AZIONE_ALTRO;
		setContentView(R.layout.game2);
		applicationStatus = Constants.APP_ST_GAME_VIEW;
		// istruzioni
		if (!um.getHasSeenInstructions()) {
			HelpManager hm = HelpManager.getInstance();
			hm.setSequenceRaw(um.getLastInstruction());
			hm.setCurrentStep(um.getLastInstructionStep());
			hm.setPreviousSequenceSeen(um.getLastInstruction());
			if (um.getLastInstruction() == -1) {
				hm.setSequence(-1);
				UserManager.getInstance().setLastInstruction(hm.getCurrentSequence());
				UserManager.getInstance().setLastInstructionStep(hm.getCurrentStep());
				try {
					um.saveUserToStorage();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		gameView = (GameView) findViewById(R.id.gameView);
		// The board is 492/480 of the screen width high: 480 px wide gives 492, and 720 px gives
		// 738.
		gameView.setMaxHeight((int)(getWindowManager().getDefaultDisplay().getWidth() * 492 / 480.0));
		gameView.setMinimumHeight((int)(getWindowManager().getDefaultDisplay().getWidth() * 492.0 / 480.0));
		cm = ConfManager.getInstance(getApplicationContext());
		conf = Configuratore.getInstance(getApplicationContext());
		// When no stored configuration can be read, the Configuratore falls back to its own
		// defaults before Estrazione is initialised from it.
		if (!leggeConf())
			conf.init();
		estrazione = Estrazione.getInstance();
		estrazione.init(conf);
		wm = new WorldModel(this);
		tm = new TopModel(getApplicationContext());
		sm = new StormModel(getApplicationContext());
		gameView = (GameView) findViewById(R.id.gameView);
		gameView.tl = new BoardTouchListener();
		gameView.setWm(wm);
		appStatus = Constants.APP_ST_WAITING;
		ultimaAzione = Constants.ULTIMA_AZIONE_ALTRO;
		usaForzato = false;
		topView = (TopView) findViewById(R.id.topView);
		// The top strip is one fifth of the width high, for example 96 px on a 480 px screen.
		topView.setMaxHeight((int)(getWindowManager().getDefaultDisplay().getWidth() / 5.0));
		topView.setMinimumHeight((int)(getWindowManager().getDefaultDisplay().getWidth() / 5.0));
		topView.tl = new TopTouchListener();
		topView.setWm(wm);
		topView.setTm(tm);
		tm.setTopView(topView);
		tm.init(this);
		// Lightning starts from the configured initial count. leggeGame overwrites it with the
		// saved count when a game is resumed.
		tm.setNFulmini(conf.getNFulminiInit());
		wm.setGameView(gameView);
		wm.setTopModel(tm);
		wm.setConfiguratore(conf);
		// A player still in the tutorial gets the instruction board setup instead of the normal
		// one.
		if (um.getHasSeenInstructions())
			wm.confInit();
		else
			wm.confInitInstructions();
		wm.setBarColorDaStato(1);
		sv = (StormView) findViewById(R.id.stormView);
		sm.setStormView(sv);
		sm.setTopView(topView);
		sm.setGameView(gameView);
		wm.setStormModel(sm);
		wm.setStormView(sv);
		TextView tv = (TextView)findViewById(R.id.scoreText);
		if(tv != null) {
			tv.setTypeface(typeFontFace);
			tv.setText(getString(R.string.score) + " " + getTempScore());
		}
		if (deveEstrarre)
			estrae();
		Stampa.stTest("incrediblecastle", "startGame");
		undoOnOff(false);
		musicStatus = Constants.GAME_PLAYING;
		createBgrGameMusic(true);
	}

	/**
	 * Works only while the home layout (with mainAnimation) is showing. Child 1 of the animator is
	 * the shop page, and music is stopped by setting musicStatus 0 so onResume keeps it silent.
	 */
	public void viewShopLayout(View v) {
		ViewAnimator viewAnimator = (ViewAnimator) findViewById(R.id.mainAnimation);
		if (viewAnimator != null) {
			if (bgrHomeMusic != null)
				MediaPlayerUtility.stop(bgrHomeMusic);
			musicStatus = Constants.NO_PLAYING;
			SoundManager.getInstance().playSound("bottone_main_title", 1f);
			viewAnimator.setDisplayedChild(Constants.SHOP_CHILD);
			openShop();
		}
	}

	/**
	 * Entry from the end screen, where mainAnimation does not exist. The main layout is inflated
	 * first, then switched to the shop child.
	 */
	public void viewShopLayoutFromFarAway(View v) {
		if (bgrGameMusic != null)
			MediaPlayerUtility.stop(bgrGameMusic);
		musicStatus = Constants.NO_PLAYING;
		setContentView(R.layout.main);
		((ViewAnimator) findViewById(R.id.mainAnimation)).setDisplayedChild(Constants.SHOP_CHILD);
		openShop();
	}

	/**
	 * Fills the shop grid. The adapter and click listener are attached only once per GridView, but
	 * the money label is refreshed and no row counts as open on every visit.
	 */
	private void openShop() {
		TextView shopYouHave = (TextView) findViewById(R.id.shop_you_have);
		shopYouHave.setTypeface(typeFontFace);
		TextView tvMoney = (TextView) findViewById(R.id.shop_you_have_money);
		tvMoney.setTypeface(typeFontFace);
		GridView gridview = (GridView) findViewById(R.id.shopGridView);
		if (gridview.getAdapter() == null)
			gridview.setAdapter(new ShopAdapter(this, getWindowManager().getDefaultDisplay().getWidth(), getWindowManager().getDefaultDisplay().getHeight(), typeFontFace));
		gridview.setClickable(true);
		String s = String.valueOf(um.getMoney());
		tvMoney.setText(s);
		indexShopElementOpen = -1;
		if (gridview.getOnItemClickListener() == null) {
			gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
					ImageView ivFreccia = (ImageView) v.findViewById(R.id.shopElementRight);
					LinearLayout detailsRow = (LinearLayout) v.findViewById(R.id.row2);
					LinearLayout rowContainer = (LinearLayout) v.findViewById(R.id.rowContainer);
					// Rows carry the tag "C" (closed) or "O" (open). Opening a closed row first
					// closes every attached child, so at most one row is expanded and
					// indexShopElementOpen holds its position or -1.
					if (v.getTag().equals("C")) { // elemento chiuso: lo apro e chiudo gli altri
						if (indexShopElementOpen != -1) {
							for (int i = 0; i < parent.getChildCount(); i++) {
								View vChild = parent.getChildAt(i);
								vChild.setTag("C");
								((ImageView) vChild.findViewById(R.id.shopElementRight)).setImageResource(R.drawable.shop_freccia_dx);
								((LinearLayout) vChild.findViewById(R.id.row2)).setVisibility(View.GONE);
								((LinearLayout) vChild.findViewById(R.id.rowContainer)).setBackgroundResource(R.drawable.shop_backrows);
							}
						}
						v.setTag("O");
						ivFreccia.setImageResource(R.drawable.shop_freccia_dw);
						detailsRow.setVisibility(View.VISIBLE);
						rowContainer.setBackgroundResource(R.drawable.shop_background_selected);
						indexShopElementOpen = position;
					} else { // elemento aperto: lo chiudo
						v.setTag("C");
						ivFreccia.setImageResource(R.drawable.shop_freccia_dx);
						detailsRow.setVisibility(View.GONE);
						rowContainer.setBackgroundResource(R.drawable.shop_backrows);
						indexShopElementOpen = -1;
					}
				}
			});
		}
		gridview.invalidateViews();
	}

	/**
	 * Buy button in an expanded shop row. The item's position comes from its TableLayout tag, the
	 * item id indexes the purchased flags, and a bought item is skipped on a second tap. After
	 * saving, the row is switched to its bought look and the buy button is hidden.
	 */
	public void shopBuyElement(View v) {
		// il tag del TableLayout contenitore ha l'indice dell'elemento dopo i primi 4 caratteri
		int elementClicked = Integer.parseInt(((TableLayout) ((TableRow) v.getParent()).getParent()).getTag().toString().substring(4));
		// Example: a tag of "item7" gives substring(4) = "7", so position 7 of ShopManager is
		// bought. The item's getId, not the position, indexes itemComprati.
		boolean[] itemComprati = um.getItemComprati();
		int id = ShopManager.getInstance().getShopItem(elementClicked).getId();
		if (!itemComprati[id]) {
			SoundManager.getInstance().playSound("bottone_shop", 1f);
			itemComprati[id] = true;
			um.setItemComprati(itemComprati);
			um.setMoney(um.getMoney() - ShopManager.getInstance().getShopItem(elementClicked).getCosto());
			try {
				um.saveUserToStorage();
			} catch (Exception e) {
			}
			TextView tvMoney = (TextView) findViewById(R.id.shop_you_have_money);
			tvMoney.setText(String.valueOf(um.getMoney()));
			// v sits in a TableRow inside the TableLayout inside the row's LinearLayout, so three
			// getParent calls reach the row that holds its icons and description.
			ImageView leftImage = (ImageView) ((LinearLayout) v.getParent().getParent().getParent()).findViewById(R.id.shopElementLeft);
			ImageView itemIcon = (ImageView) ((LinearLayout) v.getParent().getParent().getParent()).findViewById(R.id.shopElementButton);
			TextView itemDescription = (TextView) ((LinearLayout) v.getParent().getParent().getParent()).findViewById(R.id.shopElementDescription);
			ImageView buyButton = (ImageView) ((LinearLayout) v.getParent().getParent().getParent()).findViewById(R.id.shopElementButtonBuy);
			itemIcon.setImageResource(ShopManager.getInstance().getShopItem(elementClicked).getIconCk());
			leftImage.setImageResource(R.drawable.shop_left_on);
			itemDescription.setVisibility(View.VISIBLE);
			buyButton.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Estrae la prossima tessera
	 */
	public void estrae() {
		// Sets tNew and tNewIdx for the next move and saves the game. In saetta mode (appStatus 2)
		// it arms a lightning tile while tm still has lightning, and otherwise empties the hand
		// and stops the fear animation. With usaForzato it repeats the forced draw. Otherwise
		// estrazione.estrae(faseCorrente) gives a tile index, -2 to end the game, or another
		// negative value that leaves the next slot empty. Every call also counts toward checkRate.
		checkRate();
		Stampa.stTest("estrae", "estrae");
		if (appStatus == Constants.APP_ST_ESTRATTA_DA_SAETTA) { // stai estraendo da saetta
			Stampa.stTest("estrae", "Da Saetta nFulmini = " + tm.getNFulmini());
			if (tm.getNFulmini() > 0) {
				estraeDaSaetta();
			} else {
				// non solo non ho pescato niente
				// ma devo pulire gli animali
				// e riportare la barra alla normalit? (il "se non c'?" lo fa da solo)
				tNewIdx = -1;
				tNew=null;
				wm.stopAnimaPaura(); 
				Stampa.stTest("estrae", "Quindi tNew a null e poi a next");
			}
		} else if (usaForzato) {
			// The forced draw always switches back to holding a tile (appStatus 1) and clears
			// usaForzato, so it happens only once per request.
			tNewIdx = estrazione.estraeForzato(idxForzato);
			appStatus=Constants.APP_ST_ESTRATTA;
			tNew = new Tessera(tNewIdx);
			tm.setCella(tNew.clone() ,TopModel.NEXT);
			int c = estrazione.getCiclo();
			// A change of estrazione's cycle counter re-initialises the world model, in both the
			// forced and the normal branch.
			if (c != cicloCorrente) { // ? cambiato il ciclo
				cicloCorrente = c;
				wm.init();
			}
			usaForzato = false;
		} else {
			tNewIdx = estrazione.estrae(faseCorrente);
			if (tNewIdx >= 0) {
				appStatus=Constants.APP_ST_ESTRATTA;
				Tessera[] tessereArray = estrazione.getTessereArray();
				// Tiles are cloned out of estrazione's array so later image changes do not alter
				// the template. Only types with ttIdx below 15 get a random image variant.
				tNew = tessereArray[tNewIdx].clone();
				if (tNew.ttIdx < Constants.N_TESSERE_NORMALI)
					tNew.setImageId(tNew.rndImageIdx());
				tm.setCella(tNew.clone() ,TopModel.NEXT);
				idxForzato = tNewIdx;
			} else {
				if (tNewIdx == -2) {
					endGame();
					// Returning here skips scriveGame and the redraws, because endGame has already
					// saved and replaced the layout.
					return;
				}
				// Any other negative result clears slot 1 of the top grid, so no tile is shown as
				// next.
				tm.setCella(null ,TopModel.NEXT);
			}
			int c = estrazione.getCiclo();
			if (c != cicloCorrente) { // ? cambiato il ciclo
				cicloCorrente = c;
				wm.init();
			}
		}
		// istruzioni
		if ((appStatus != Constants.APP_ST_ESTRATTA_DA_SAETTA) && (!um.getHasSeenInstructions())) {
			HelpManager hm = HelpManager.getInstance();
			if (hm.isInSequence() == false) {
				hm.setSequence(tNew.ttIdx);
				UserManager.getInstance().setLastInstruction(hm.getCurrentSequence());
				UserManager.getInstance().setLastInstructionStep(hm.getCurrentStep());
			}
		}

		// Saving after each draw means a closed app resumes with the same tile in hand.
		scriveGame();
		gameView.invalidate();
		topView.invalidate();

	}

	/**
	 * estrazione dalla riserva
	 */
	public void estraeDaRiserva() {
		// Takes the reserve tile from the TopModel into the hand. appStatus becomes 1 and the
		// strip is redrawn only when a reserve tile existed; otherwise tNewIdx stays -1.
		Stampa.stTest("estrae da riserva", "estrae da riserva");
		tNew = tm.getTesseraRiserva();
		tNewIdx = -1;
		if (tNew != null) {
			Stampa.stTest("estrae da riserva", TipoTessera.ttArray[tNew.ttIdx].nome);
			tNewIdx = tNew.ttIdx; 
			Stampa.stTest("estrae da riserva", tNewIdx + "");
		} else {
			Stampa.stTest("estrae da riserva", " tessera nulla");
		}
		if (tNewIdx != -1) {
			appStatus = Constants.APP_ST_ESTRATTA;
			topView.invalidate();
		}
	}

	/**
	 * estraggo dalla tessera saetta
	 */
	public void estraeDaSaetta () {
		// Holds a lightning tile (type 28) without changing appStatus, so the board keeps treating
		// touches as saetta-mode placements.
		Stampa.stTest("estrae da saetta", "estrae da saetta");
		tNew = new Tessera(Constants.FULMINE);
		tNewIdx = Constants.FULMINE;
	}

	private void receiveTouch(MotionEvent event) {
		// Only ACTION_DOWN is handled, so moves and lifts never trigger a placement.
		int eventaction = event.getAction();

		int x = (int) event.getX();
		int y = (int) event.getY(); 

		switch (eventaction) { 
		case MotionEvent.ACTION_DOWN: // il touch ? stato premuto
			receiveTouch(x,y);
			break;
		}
	}

	/**
	 * Handles a tap on the board. With a tile in hand, the first tap (appStatus 1) previews it, a
	 * tap on the same cell confirms it, and a tap on another cell previews again. In saetta mode
	 * the tile is placed at once. After placement, groups are merged, the phase may advance, and
	 * the next draw or the end of the game follows.
	 */
	private void receiveTouch(int x, int y) {
		int nCelleGruppo;
		Point cella, p;

		p = wm.coo2cell(x, y);
		HelpManager hm = HelpManager.getInstance(getApplicationContext());
		// Tutorial gating: a step of type 1 takes any tap to advance and then swallows it. A type
		// 2 step needs touch type 1 on its listed cell. A matching tap advances the step and goes
		// on to normal play; any other tap is ignored.
		if(hm.isInSequence()) {
			if(hm.getTipoStep() == HelpStep.HELP_TIPOSTEP_FULLIMAGE) {
				hm.nextStep();

				testMustSeeUndo();
				if(hm.getPersistentStep() == 1)
				{
					UserManager.getInstance().setLastInstruction(hm.getCurrentSequence());
					UserManager.getInstance().setLastInstructionStep(hm.getCurrentStep());
				}
				return;
			} else if(hm.getTipoStep() == HelpStep.HELP_TIPOSTEP_ACTIONIMAGE) {
				if( (hm.getTipoTouchStep() == HelpStep.HELP_TIPOTOUCH_GRIGLIA) &&
						(p.equals(hm.getPositionXTouchStep(), hm.getPositionYTouchStep()))) {
					hm.nextStep();

					testMustSeeUndo();
					if(hm.getPersistentStep() == 1)
					{
						UserManager.getInstance().setLastInstruction(hm.getCurrentSequence());
						UserManager.getInstance().setLastInstructionStep(hm.getCurrentStep());
					}
				}
				else {
					return;
				}
			}
		}

		// 36 slots hold every cell of the 6x6 board, the largest group wm.gruppo can report.
		Point[] gruppo = new Point[36];
		ultimaAzione = Constants.ULTIMA_AZIONE_ALTRO;//estrazione destinaz.
		// With no free cell: without lightning the game ends. Otherwise a tap on the centre of the
		// lightning area is faked, which enters saetta mode. For example, a rect of 300..380 by
		// 10..90 gives (340, 50).
		if(!wm.ancoraPosti()) { // se non ci sono posti liberi
			if (tm.getNFulmini() <= 0) { // termina gioco causa carestia di fulmini
				endGame();
				return;				
			} else if (appStatus != Constants.APP_ST_ESTRATTA_DA_SAETTA) { // se hai fulmini ma non ? in modalit? oblio simulo touch su saetta
				Rect r = tm.getAreaFulmine(); 
				receiveTopTouch((r.left + r.right) / 2, (r.bottom + r.top) / 2);
				scriveGame();
				return;
			}
		}
		if (tNewIdx >= 0) { // stavo tenendo un tessera
			Tessera[] tessereArray = estrazione.getTessereArray();
			Stampa.stTest("reciveTouch", "fase " + faseCorrente + " idx = " + tNewIdx);
			// setCellaProvvisoria returns null for a cell that cannot take the tile. appStatus
			// then stays 1 and no preview sound plays.
			if (appStatus == Constants.APP_ST_ESTRATTA) { // ipotizzo la posizione della nuova tessera
				cella = wm.setCellaProvvisoria(tNew, x, y);
				if (cella != null) {
					appStatus = Constants.APP_ST_POSIZIONATA_PROVVISORIA; // attesa conferma
					SoundManager.getInstance().playSound("posizionamento_preview", 1f);
				}
			} else {
				if (appStatus == Constants.APP_ST_POSIZIONATA_PROVVISORIA) { // ho una previsione di inserimento ...
					cella = new Point(p);
					// Comparing with the last previewed cell decides re-preview versus confirm. If
					// the new preview fails, the state drops back to 1 so the next tap starts
					// over.
					if ((wm.getUltimaCella()!= null) && ((cella.x != wm.getUltimaCella().x) || (cella.y != wm.getUltimaCella().y))) {
						// rifaccio la previsione
						if (wm.setCellaProvvisoria(tNew, x, y) == null)
							appStatus = Constants.APP_ST_ESTRATTA; // null, riporto allo stato precedente
						else {
							SoundManager.getInstance().playSound("posizionamento_preview", 1f);
						}
						return;
					}
				}
				// The undo snapshot is taken just before a confirmed placement, unless the
				// tutorial still owes the undo lesson, in which case it is taken only from phase 3
				// onward. undo() then returns to the moment before this tile landed.
				if ((!mustSeeUndo && um.getHasSeenInstructions()) || (faseCorrente >= 3)) {
					salvaStato();
					undoOnOff(true);
				}
				// piazzo definitivamente.
				cella = wm.setCella(tNew, x, y);
				ultimaAzione = Constants.ULTIMA_AZIONE_SET_CELLA;//spostamento
				if (cella != null) { 
					// Normal placements need a group of 3. A lightning that lands where
					// isCellgruppoPerFulmini is true, or any tile type flagged distrugge, works
					// with a group of 1.
					int minGruppo = 3;
					if (appStatus != Constants.APP_ST_ESTRATTA_DA_SAETTA) {
						appStatus = Constants.APP_ST_WAITING;
					} else {
						SoundManager.getInstance().playSound("fulmine_rilasciato", 1f);
						if (wm.isCellgruppoPerFulmini(cella.y, cella.x))
							minGruppo = 1;
					}
					if (TipoTessera.ttArray[tNew.ttIdx].distrugge)
						minGruppo = 1;

					wm.fermaAnimazioni(); // fermo le animazioni
					nCelleGruppo = wm.gruppo(cella,conf.getTipoGruppo(),gruppo, minGruppo, TipoTessera.ttArray[tNew.ttIdx].distrugge);
					boolean grouped = false;
					// Chain merging. cancellaGruppo returns a type index, and the pre-increment
					// takes the next type: a return of 4 places tessereArray[5] at the same tap
					// and sets tNewIdx to 5. The new tile is then grouped again. Saetta and
					// distrugge placements run only one pass.
					while (nCelleGruppo >= minGruppo) {
						Stampa.stTest("touch", " ha formato un gruppo");
						Stampa.stTest("formato gruppo"," n = " + nCelleGruppo + " cella " + cella.x + " , " + cella.y);
						Stampa.stTest("formato gruppo", gruppo[0] + "");
						tessereArray = estrazione.getTessereArray();
						tNewIdx = wm.cancellaGruppo(cella, gruppo, nCelleGruppo, TipoTessera.ttArray[tNew.ttIdx].distrugge);
						if ((appStatus != Constants.APP_ST_ESTRATTA_DA_SAETTA) && (!TipoTessera.ttArray[tNew.ttIdx].distrugge)) {
							grouped = true;
							// spezzettare i gruppi
							tNew = tessereArray[++tNewIdx].clone(); // gruppo impone tNew
							tNew.setImageId(wm.getImgIdxCentroGruppo(gruppo[0]));
							cella = wm.setCella(tNew , x, y);
							// The group buffer is cleared before recounting so entries from the
							// previous group are not counted again.
							for (int i = 0; i < 36; i++)
								gruppo[i] = null;
							nCelleGruppo = wm.gruppo(cella,conf.getTipoGruppo(),gruppo,minGruppo, false);
						} else {
							nCelleGruppo = 0;
						}
					}
					// A merge plays the sound of the final merged type (tNewIdx); a plain
					// placement plays the held tile's sound.
					if (grouped)
						SoundManager.getInstance().playSound("match_"+TipoTessera.ttArray[tNewIdx].soundSuffix, 1f);
					else
						SoundManager.getInstance().playSound("posizionamento_"+TipoTessera.ttArray[tNew.ttIdx].soundSuffix, 1f);

					// Making a type index between the current phase and 13 advances the phase to
					// that index. Example: in phase 2, creating index 3 sets phase 3, resets the
					// cycle and re-initialises the draw pool and the board.
					if ((tNewIdx < 14) && (tNewIdx > faseCorrente)) {// devo cambiare fase
						// Analytics
						faseCorrente = tNewIdx;
						cicloCorrente = 0;
						estrazione.initFase(faseCorrente);
						wm.init();
						tm.setFaseAttuale(faseCorrente);
						if (tracker != null)
							tracker.trackPageView("/nuova_fase_" + (faseCorrente + 1));
					}
					// istruzioni:
					if ((appStatus != Constants.APP_ST_ESTRATTA_DA_SAETTA) && (!um.getHasSeenInstructions()) && (!hm.isInSequence())) {
						hm.setSequence(tNewIdx);
						UserManager.getInstance().setLastInstruction(hm.getCurrentSequence());
						UserManager.getInstance().setLastInstructionStep(0);
						try {
							um.saveUserToStorage();					
						} catch (IOException e) {
							e.printStackTrace();
						}

					}
					// Board timers, moving blocks and menhirs advance only on normal placements,
					// so a lightning strike does not count as a turn for them.
					if (appStatus != Constants.APP_ST_ESTRATTA_DA_SAETTA) {			
						wm.manageTimer();
						wm.manageDeambula();
						wm.manageMenhir();
					}
					// If the move filled the board: without lightning the game ends. Otherwise the
					// next tile is drawn first and saetta mode is entered through the same faked
					// lightning tap.
					if (!wm.ancoraPosti()) { // se non ci sono posti liberi
						if (tm.getNFulmini() <= 0){ // termina gioco causa carestia di fulmini
							endGame();
							return;				
						} 
						else if (appStatus != Constants.APP_ST_ESTRATTA_DA_SAETTA){ // se hai fulmini ma non ? in modalit? oblio simulo touch su saetta
							estrae();
							Rect r = tm.getAreaFulmine(); 
							receiveTopTouch((r.left + r.right) / 2, (r.bottom + r.top) / 2);
							scriveGame();
							return;
						}
					}
					// After a lightning shot one lightning is used up. If room remains, a tap on
					// the next area is faked with forcedInstructions true, so the tutorial cannot
					// block the return to normal play. The early return skips the score update.
					if (appStatus == Constants.APP_ST_ESTRATTA_DA_SAETTA) {
						tm.prelevaFulmine();
						if (!wm.ancoraPosti()) { // se non ci sono posti liberi
							if (tm.getNFulmini() <= 0){ // termina gioco causa carestia di fulmini
								endGame();
								return;				
							}
						} else {
							Rect r = tm.getAreaNext(); // simulo cos? il touch su next

							receiveTopTouch((r.left + r.right) / 2, (r.bottom + r.top) / 2,true);
						}
						scriveGame();
						return;
					} else {
						estrae();
					}
				}	
				// Update the TextView
				TextView tv = (TextView)findViewById(R.id.scoreText);
				if(tv != null) {
					tv.setTypeface(typeFontFace);
					tv.setText(getString(R.string.score) + " " + getTempScore());
				}
			}
		}
	}

	/**
	 * Reads UserManager's saved state, not the live board, so it reflects the last scriveGame. The
	 * score is nGruppiFormati[i] times ttArray[i-1].scoreGenerato for every i from 1, plus the
	 * scorePresenza of each occupied cell. Example: 2 groups at i=1 with scoreGenerato 10, plus
	 * one occupied cell worth 5, gives 25. It returns 0 when no counters are saved.
	 */
	private int getTempScore() {
		int score = 0;
		if(um.getNGruppiFormati() != null) {
			// gruppi
			for (int i = 1; i < um.getNGruppiFormati().length; i++)
				score = score + (um.getNGruppiFormati()[i] * TipoTessera.ttArray[i-1].scoreGenerato);
			// presenze
			for (int i = 0; i < 6; i++)
				for (int j = 0; j < 6; j++)
					if (um.getGrigliaWm()[i][j] != null) {
						score = score + TipoTessera.ttArray[um.getGrigliaWm()[i][j].t.ttIdx].scorePresenza;
					}
			return score;
		}
		return score;
	}

	private void receiveTopTouch(MotionEvent event) {
		// Only ACTION_DOWN is used, the same as for the board.
		int eventaction = event.getAction();
		int x = (int) event.getX();
		int y = (int) event.getY(); 
		switch (eventaction) {
		case MotionEvent.ACTION_DOWN:
			receiveTopTouch(x, y);
			break;
		}
	}

	private void receiveTopTouch(int x, int y) {
		// Real taps always go through tutorial gating; only the internal simulated taps bypass it.
		receiveTopTouch(x, y, false);
	}

	/**
	 * Evento generato dal tocco sull'area delle tessere prossime.
	 * In base alla modalit? (appStatus) ed all'area toccata, 
	 * determino l'azione da intraprendere.
	 * 
	 * @param x coordinata x del tocco nel sistema di rif. della TopView
	 * @param y coordinata y del tocco nel sistema di rif. della TopView
	 * @param forcedInstructions eseguo le azioni definite dal tocco sull'area (forcedInstructions=false)
	 * o le azioni trascurando il tutorial (forcedInstructions=true).
	 * E' utlizzato dallo stesso metodo internamente, per simulare gli eventi
	 * senza toccare il livello delle istruzioni
	 */
	private void receiveTopTouch(int x, int y, boolean forcedInstructions) {
		// Area numbers used below: 0 is the reserve, 1 is next, 3 is saetta. Any other value is
		// only logged.
		int touchedArea = tm.coo2area(x, y);
		//chiedere a istruzioni
		HelpManager hm = HelpManager.getInstance(getApplicationContext());
		if(!forcedInstructions && hm.isInSequence()) {
			if(hm.getTipoStep() == HelpStep.HELP_TIPOSTEP_FULLIMAGE) {
				return;
			} else if(hm.getTipoStep() == HelpStep.HELP_TIPOSTEP_ACTIONIMAGE) {
				// In a type 2 tutorial step a top tap counts only in the area asked for: touch
				// type 2 needs area 0, type 3 needs area 3, type 4 needs area 1. Types 1 and 5 ask
				// for a board cell or the undo button, so any top tap is swallowed.
				if( (hm.getTipoTouchStep() == HelpStep.HELP_TIPOTOUCH_GRIGLIA) || (hm.getTipoTouchStep() == HelpStep.HELP_TIPOTOUCH_UNDO) || 
						((hm.getTipoTouchStep() == HelpStep.HELP_TIPOTOUCH_RISERVA) && (touchedArea!= TopModel.RISERVA)) ||
						((hm.getTipoTouchStep() == HelpStep.HELP_TIPOTOUCH_FULMINE) && (touchedArea!= TopModel.SAETTA)) ||
						((hm.getTipoTouchStep() == HelpStep.HELP_TIPOTOUCH_NEXT) && (touchedArea!= TopModel.NEXT)))  {
					return;
				} else {
					hm.nextStep();

					testMustSeeUndo();
					if(hm.getPersistentStep() == 1) {
						UserManager.getInstance().setLastInstruction(hm.getCurrentSequence());
						UserManager.getInstance().setLastInstructionStep(hm.getCurrentStep());
					}
				}
			}
		}
		Stampa.stTest("Toccato Top", "x=" + x + " y=" + y);
		ultimaAzione = Constants.ULTIMA_AZIONE_ALTRO;//estrazione destinaz.
		switch (touchedArea) {
		case TopModel.RISERVA:
			Stampa.stTest("touch area ", "riserva");
			wm.fermaAnimazioni();
			wm.pulisceProvvisoria();
			SoundManager.getInstance().stopSound("fulmine_selezionato");
			// With next full and reserve empty, next moves to the reserve and a new tile is drawn.
			// With a reserve tile present, it is taken and next2riserva runs; the hand then holds
			// the tile in slot 1 of the top grid.
			if (!tm.isAreaFree(TopModel.NEXT) && tm.isAreaFree(TopModel.RISERVA)) {
				tm.next2riserva();
				appStatus= Constants.APP_ST_ESTRATTA;
				estrae();
			} else if (!tm.isAreaFree(TopModel.RISERVA)) {
				estraeDaRiserva();
				tm.next2riserva();
				tNew = tm.getGriglia()[TopModel.NEXT].t.clone();
			}
			// Any reserve tap also resets the bar to its normal state and stops the fear
			// animation.
			wm.setBarColorDaStato(1);
			wm.stopAnimaPaura();
			topView.invalidate();
			break;
		case TopModel.NEXT:
			SoundManager.getInstance().stopSound("fulmine_selezionato");
			// Leaving saetta mode by tapping next puts the tile from slot 1 back in hand.
			if (appStatus==Constants.APP_ST_ESTRATTA_DA_SAETTA) { // oblio --> rientro normalit?
				Stampa.stTest("touch area ", "NEXT");
				appStatus= Constants.APP_ST_ESTRATTA;
				tNew = tm.getGriglia()[TopModel.NEXT].t.clone();
				tNewIdx=tNew.ttIdx;
			}
			topView.invalidate();
			wm.setBarColorDaStato(1);
			wm.stopAnimaPaura();
			break;
		case TopModel.SAETTA:
			// In saetta mode the lightning area works as an off switch, with the same effect as
			// tapping next.
			if(appStatus == Constants.APP_ST_ESTRATTA_DA_SAETTA) {
				SoundManager.getInstance().stopSound("fulmine_selezionato");
				if (appStatus==Constants.APP_ST_ESTRATTA_DA_SAETTA) { // oblio --> rientro normalit?
					Stampa.stTest("touch area ", "NEXT");
					appStatus= Constants.APP_ST_ESTRATTA;
					tNew = tm.getGriglia()[TopModel.NEXT].t.clone();
					tNewIdx=tNew.ttIdx;
				}
				topView.invalidate();
				wm.setBarColorDaStato(1);
				wm.stopAnimaPaura();
				break;
			}
			if (appStatus!=Constants.APP_ST_ESTRATTA_DA_SAETTA) {	wm.fermaAnimazioni(); }
			Stampa.stTest("touch area ", "SAETTA");
			// Entering saetta mode needs at least one lightning. estrae then takes its saetta
			// branch and puts the type 28 tile in hand.
			if ((tm.getNFulmini() > 0) && (appStatus!=Constants.APP_ST_ESTRATTA_DA_SAETTA)) {
				wm.animaPaura();
				appStatus = Constants.APP_ST_ESTRATTA_DA_SAETTA;
				wm.setBarColorDaStato(3);
				wm.pulisceProvvisoria();
				estrae();
				SoundManager.getInstance().playSound("fulmine_selezionato", 1f);
			}
			break;
		default:
			Stampa.stTest("touch area ", tm.coo2area(x,y) + "");
			break;
		}
	}

	/**
	 * Runs after each tutorial step. Once the first three help sequences are seen but the fourth
	 * (the undo lesson) is not, the tutorial is marked done and mustSeeUndo makes the next
	 * undoOnOff(true) start that lesson.
	 */
	private void testMustSeeUndo() {
		HelpManager hm = HelpManager.getInstance(getApplicationContext());
		for(int i = 0; i < 3; i++)
			if(!hm.helpSequenceVector.get(i).isHasSeenSequence())
				return;
		// se arrivo qui vuol dire che ho visto tutte le istruzioni meno il bottone undo
		if (hm.helpSequenceVector.get(3).isHasSeenSequence() == false) {
			um.setHasSeenInstructions(true);
			mustSeeUndo = true;
		}
	}

	/**
	 * Shows the end screen and records the game. The board is copied into plain int grids with -1
	 * for empty cells, an EndGame is stored in UserManager and saved, and the end-screen model is
	 * started. wm is then dropped, so the postcard screens build their own WorldModel.
	 */
	private void endGame() {
		wm.fermaAnimazioni();
		wm.stopAnimaPaura();
		setContentView(R.layout.endgame);
		applicationStatus = Constants.APP_ST_GAME_COMPLETED; // 20 schermata finale
		EndView endView =(EndView) findViewById(R.id.endGameView);
		EndModel em = new EndModel(getApplicationContext());
		endView.setEm(em);

		int[][] grigliaInt = new int[6][6];
		int[][] grigliaTimer = new int[6][6];
		int[][] grigliaResistenza = new int[6][6];
		int[][] grigliaImageIdx = new int[6][6];
		// cache di poco conto, ma necessaria in fase di reset
		for (int i = 0; i < 6; i++)
			for (int j = 0; j < 6; j++)
				if (wm.getGriglia()[i][j] != null) { 
					grigliaInt[i][j] = wm.getGriglia()[i][j].t.ttIdx;
					grigliaTimer[i][j] = wm.getGriglia()[i][j].timer;
					grigliaResistenza[i][j] = wm.getGriglia()[i][j].resistenza;
					grigliaImageIdx[i][j] = wm.getGriglia()[i][j].t.currImagIdx;
				} else
					grigliaInt[i][j] = -1;

		// The kingdom name and postcard message start as the placeholder strings. viewPostcardSend
		// replaces them with default texts while they stay unchanged.
		EndGame eg = new EndGame(wm.getScore(), grigliaInt, grigliaTimer, grigliaResistenza, grigliaImageIdx, wm.getNMostriFulminati(), wm.getNGruppiFormati(), getString(R.string.kingdom_name), getString(R.string.postcard_message));
		um.addEndGame(eg); // lo si fa subito perch? ? comunque interessante verificare il nuovo maxpunteggio presente
		// in caso di reset

		try {
			EndGameDataManager.getInstance().saveToStorage();
		} catch (IOException e) {}

		// scriveGame and salvaStato run while wm is still set. Undo is enabled, but undo(View)
		// refuses it while applicationStatus is 20.
		scriveGame();
		salvaStato();
		undoOnOff(true);
		TextView scoreLabel = (TextView) findViewById(R.id.scoreLabel);
		scoreLabel.setTypeface(typeFontFace);
		TextView scoreText = (TextView) findViewById(R.id.scoreText);
		scoreText.setTypeface(typeFontFace);
		TextView collectedText = (TextView) findViewById(R.id.collected1);
		collectedText.setTypeface(typeFontFace);
		TextView tvMoney = (TextView) findViewById(R.id.shop_Actualmoney);
		tvMoney.setTypeface(typeFontFace);
		String s = String.valueOf(um.getMoney());
		tvMoney.setText(s);
		ImageView iv = (ImageView) findViewById(R.id.shop_amount);
		em.init(eg,scoreText,collectedText,iv);

		wm = null;
		System.gc();
		if (tracker != null)
			tracker.trackPageView("/end_game_" + um.getEndGame().size());
	}

	/**
	 * Keeps a single-level snapshot that each call overwrites. wm, tm and estrazione must be
	 * non-null. tNewOld is refreshed only when a tile is held.
	 */
	private void salvaStato() {
		faseCorrenteOld = faseCorrente;
		cicloCorrenteOld = cicloCorrente;
		appStatusOld = appStatus;
		estrazioneOld = estrazione.clone();
		wmOld = wm.clone();
		tmOld = tm.clone();
		if (tNew != null)
			tNewOld = tNew.clone();
		tNewIdxOld = tNewIdx;
	}

	/**
	 * Chiamata da XML per lo stimolo derivante dal 
	 * click sull'apposito bottone (undo) presente nella
	 * struttura grafica della schermata di gioco.
	 * 
	 * @param v vista richiamante
	 */
	public void undo(View v) {
		if ((undoStatus) && (applicationStatus != Constants.APP_ST_GAME_COMPLETED)) // 20: applicationStatus relativa alla schermata finale di gioco
			undo();
	}

	/**
	 * Preleva i dati relativi alla condizione di gioco 
	 * precedente al piazzamento della tessera corrente e 
	 * --a condizione che venga effettuato un nuovo piazzamento
	 * dopo l'undo-- continuano la partita da tale stato,
	 * resettando lo stato salvato.
	 */
	private void undo() {
		// In the tutorial only the undo lesson step (touch type 5) may undo, and it advances that
		// step. Every other tutorial state swallows the call.
		HelpManager hm = HelpManager.getInstance(getApplicationContext());
		if(hm.isInSequence()) {
			if(hm.getTipoStep() == HelpStep.HELP_TIPOSTEP_FULLIMAGE) {
				return;
			} else if(hm.getTipoStep() == HelpStep.HELP_TIPOSTEP_ACTIONIMAGE) {
				if(hm.getTipoTouchStep() != HelpStep.HELP_TIPOTOUCH_UNDO)
					return;
				else
					hm.nextStep();
				if(hm.getPersistentStep() == 1) {
					UserManager.getInstance().setLastInstruction(hm.getCurrentSequence());
					UserManager.getInstance().setLastInstructionStep(hm.getCurrentStep());
				}
			}
		}
		wm.pulisceProvvisoria();
		wm.fermaAnimazioni();
		wm.stopAnimaPaura();
		faseCorrente = faseCorrenteOld;
		cicloCorrente = cicloCorrenteOld;
		appStatus = appStatusOld;
		// A pending preview is gone after the restore, so a snapshot taken in state 3 returns to
		// plain holding (1).
		if (appStatus == Constants.APP_ST_POSIZIONATA_PROVVISORIA)
			appStatus = Constants.APP_ST_ESTRATTA;
		// The snapshot objects become the live ones and every view and model link is re-set to
		// them. Undo then turns itself off, so they are not restored twice before salvaStato takes
		// a new snapshot.
		estrazione = estrazioneOld;
		wm = wmOld;
		tm = tmOld;
		gameView.setWm(wm);
		wm.setGameView(gameView);
		wm.setTopModel(tm);
		wm.setGriglia(wm.getGriglia());
		gameView.setWm(wm);
		tm.setTopView(topView);
		topView.setWm(wm);
		topView.setTm(tm);
		if ((appStatus == Constants.APP_ST_ESTRATTA_DA_SAETTA) && (tm.getNFulmini()>0))
			wm.animaPaura();
		tNew = tNewOld;
		tNewIdx = tNewIdxOld;
		sm.setGameView(gameView);
		sm.setTopView(topView);
		// A restored board with no room and no lightning goes straight to the end screen instead
		// of redrawing; endGame drops wm, so undo ends there.
		if (!wm.ancoraPosti() && tm.getNFulmini() <= 0) {
			endGame();
			return;
		} else {
			gameView.invalidate();
			topView.invalidate();
		}
		undoOnOff(false);
		Stampa.stTest("undo","occupate = " + wm.nCelleOccupate());
		if(undoToast == null)
			undoToast = Toast.makeText(getApplicationContext(), R.string.undo_toast, Toast.LENGTH_SHORT);
		undoToast.show();
		// The restored grid and group counters are saved so getTempScore below and a later resume
		// see the undone position.
		try {
			um.setGrigliaWm(wm.getGriglia());
			um.setNGruppiFormati(wm.getNGruppiFormati());
			UserManager.getInstance().saveUserToStorage();
		} catch (IOException e) {}

		// Update the TextView
		TextView tv = (TextView)findViewById(R.id.scoreText);
		if(tv != null) {
			tv.setTypeface(typeFontFace);
			tv.setText(getString(R.string.score) + " " + getTempScore());
		}
	}

	/**
	 * Attiva o disattiva il bottone di undo, a seconda
	 * del parametro attivo e dello stato della partita.
	 * 
	 * @param attivo valore del bottone, attivato o meno
	 */
	private void undoOnOff(boolean attivo) {
		// Turning undo on while the undo lesson is still owed starts help sequence -2, clears
		// mustSeeUndo and saves the tutorial progress.
		if((attivo) && ((mustSeeUndo) || (um.getHasSeenInstructions() == false))) {
			HelpManager.getInstance().setSequence(-2);
			mustSeeUndo = false;
			try {
				um.saveUserToStorage();
			} catch (Exception e) { // l'eccezione ? l'IOException che pu? essere sollevata da saveUserToStorage
				e.printStackTrace();
			}
		}

		undoStatus=attivo;

		// The button exists only in the game layout. On other screens only undoStatus changes.
		ImageView iv = (ImageView) findViewById(R.id.HomeButton3);
		if (iv != null) {
			if (attivo) 
				iv.setImageResource(R.drawable.undo);
			else 
				iv.setImageResource(R.drawable.undo_off);
			iv.invalidate();
		}
	}

	/**
	 * Premendo l'apposito pulsante grafico
	 * si fa ripartire il gioco dall'inizio.
	 * 
	 * @param v vista richiamante
	 */
	public void newGame(View v) {
		// Clears the saved grid and group counters before startGame(true) builds fresh models and
		// draws, so the score restarts from empty. The pause overlay reference is dropped so the
		// new layout inflates its own.
		um.resetNGruppiFormati();
		um.resetGrigliaWm();
		if(rlPause != null)
			rlPause = null;
		startGame(true);
	}

	public void goHome(View v) {
		goHome();
	}

	/**
	 * Loader del pulsante Home in gioco.
	 */
	private void goHome() {
		// Used only inside the main layout: it shows a more-game icon that finished downloading
		// later, restarts the home music and returns the animator to child 0.
		testMoreGamesHP();

		musicStatus = Constants.HOME_PLAYING;//home card music is playing
		createBgrHomeMusic(true);
		ViewAnimator v = (ViewAnimator) findViewById(R.id.mainAnimation);
		v.setDisplayedChild(Constants.HOME_CHILD);
		testHomeAlbum();
	}

	public void pause(View v) {
		if(applicationStatus != Constants.APP_ST_GAME_COMPLETED) // 20 schermata finale
			pause();
	}

	/**
	 * Status 30 makes both touch listeners drop input while the pause overlay covers the game. The
	 * overlay is inflated once and kept in rlPause for later pauses.
	 */
	private void pause() {
		wm.pulisceProvvisoria();
		if(applicationStatus != Constants.APP_ST_PAUSE) {
			applicationStatus = Constants.APP_ST_PAUSE; // Pausa
			unregisterForContextMenu(findViewById(R.id.gameViewContainer));
			LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			RelativeLayout rl = (RelativeLayout) findViewById(R.id.RLGameMain);
			if(rlPause == null)
				rlPause = (RelativeLayout) vi.inflate(R.layout.pause, null);
			rl.addView(rlPause, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));

			ImageView iv = (ImageView) findViewById(R.id.PauseAudio);
			if (SoundManager.getInstance().audio) 
				iv.setImageResource(R.drawable.audio_on);
			else
				iv.setImageResource(R.drawable.audio_off);
		}
	}

	/**
	 * Metodo di start del livello botton Istruzioni (avanzato) nella
	 * schermata di gioco (sia che questo sia in Game sia in Pausa
	 */
	public void screenPauseIstruzioni(View v){
		// Confirmation dialog with opener 3, whose yes button runs showInstructions.
		showAlertDialog(getString(R.string.confirmInstructionsMessage), getString(R.string.confirmInstructionsTitle), 3);

	}

	/**
	 * Removes the overlay by its layout id and returns to status 10, which lets board and top taps
	 * through again.
	 */
	public void screenPauseResume(View v) {
		applicationStatus = Constants.APP_ST_GAME_VIEW;
		RelativeLayout rl = (RelativeLayout) findViewById(R.id.RLGameMain);
		RelativeLayout pause = (RelativeLayout) findViewById(R.id.RLPause);
		rl.removeView(pause);
	}

	/**
	 * Toggles the SoundManager audio flag. Turning it off stops the game loop at once; turning it
	 * on restarts it.
	 */
	public void screenPauseAudioOnOff(View v) {
		ImageView iv = (ImageView) findViewById(R.id.PauseAudio);
		if (SoundManager.getInstance().audio) { // turn off
			SoundManager.getInstance().setAudio(false);
			// test bgr music
			if (bgrGameMusic != null)
				MediaPlayerUtility.stop(bgrGameMusic);
			iv.setImageResource(R.drawable.audio_off);
		} else { // turn on
			SoundManager.getInstance().setAudio(true);
			// test bgr music
			createBgrGameMusic(true);
			iv.setImageResource(R.drawable.audio_on);
		}
	}


	public void screenPauseHome(View v) {
		goHomeFromFarAway();
	}

	/**
	 * Returns to home from a screen without mainAnimation. The game music is stopped and game
	 * references are dropped before the main layout is inflated. The more-game icon and album
	 * button are then refreshed.
	 */
	private void goHomeFromFarAway() {
		applicationStatus = 0;
		if (musicStatus == Constants.GAME_PLAYING && bgrGameMusic != null)
			MediaPlayerUtility.stop(bgrGameMusic);
		musicStatus = Constants.HOME_PLAYING;
		createBgrHomeMusic(true);
		// rilascio risorse
		if (wm != null)
			wm = null;
		if (gameView != null) {
			gameView.wm = null;
			gameView = null;
		}
		if (rlPause != null)
			rlPause = null;
		System.gc();
		setContentView(R.layout.main);
		testMoreGamesHP();
		testHomeAlbum();
	}

	public void screenPauseRepeat(View v) {
		// Confirmation dialog with opener 2, whose yes button runs resetLevel.
		showAlertDialog(getString(R.string.confirmResetLevelMessage), getString(R.string.confirmResetLevelTitle), 2);
	}

	private void resetLevelFromContextualMenu() {
		showAlertDialog(getString(R.string.confirmResetLevelMessage), getString(R.string.confirmResetLevelTitle), 2);
	}

	/**
	 * Metodo di start degli accorgimenti per il reset del livello.
	 */
	private void resetLevel() {
		// Restarts play with a draw. The saved tutorial position goes back to -1 and the help
		// vector is reset, so startGame begins the first sequence again; the hasSeenInstructions
		// flag is left as it is.
		applicationStatus = Constants.APP_ST_GAME_VIEW;
		RelativeLayout rl = (RelativeLayout) findViewById(R.id.RLGameMain);
		RelativeLayout pause = (RelativeLayout) findViewById(R.id.RLPause);
		if ((rl != null) && (pause != null)) {
			rl.removeView(pause);
		}

		um.setLastInstruction(-1);
		um.setLastInstructionStep(0);
		um.resetNGruppiFormati();
		um.resetGrigliaWm();

		HelpManager.getInstance().resetVector();
		startGame(true);
	}

	/**
	 * Metodo di start degli accorgimenti per il rinnovo di livello
	 * avanzato (con istruzioni)
	 */
	private void showInstructions()
	{
		// Like resetLevel, but it also marks the tutorial unseen and saves before startGame, so
		// startGame uses the instruction board setup.
		applicationStatus = Constants.APP_ST_GAME_VIEW;
		RelativeLayout rl = (RelativeLayout) findViewById(R.id.RLGameMain);
		RelativeLayout pause = (RelativeLayout) findViewById(R.id.RLPause);
		rl.removeView(pause);

		um.setLastInstruction(-1);
		um.setLastInstructionStep(0);
		um.setHasSeenInstructions(false);

		HelpManager.getInstance().resetVector();

		try {
			um.saveUserToStorage();
		} catch (IOException e) {
			e.printStackTrace();
		}
		startGame(true);
	}

	/**
	 * Test condizionale di visualizzazione della dialog di rating dell'app.
	 * La dialog appare alla azione numero 200; arrivati a 400 il contatore
	 * torna a 201 e la dialog riappare. Con "si'" o "mai" non appare piu'.
	 */
	private void checkRate() {
		// Runs on every estrae while the dialog is still wanted, and saves the counter each time.
		// Example: the 400th action shows the dialog and stores 201, so the next one comes 199
		// draws later.
		boolean ask = UserManager.getInstance().getViewDialog();
		if(ask) {
			int numAction = UserManager.getInstance().getNumAction();
			numAction++;
			if(numAction == Constants.FIRST_RATE_DOWNLOADS || numAction == 400) {
				// riporto il contatore a 201
				if(numAction == 400)
					numAction = 201;
				createRateDialog();
			}
			UserManager.getInstance().setNumAction(numAction);
			try {
				UserManager.getInstance().saveUserToStorage();
			} catch (IOException e) {
			}
		}
	}

	private void createRateDialog() {
		// The dialog cannot be dismissed by tapping outside. Yes and never stop all future
		// prompts, and only yes opens the review page; later leaves the counter running.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder
		.setMessage(R.string.rate_message)
		.setCancelable(false)
		.setTitle(R.string.rate_title)
		.setPositiveButton(getString(R.string.rate_yes), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				UserManager.getInstance().setViewDialog(false);
				try {
					UserManager.getInstance().saveUserToStorage();
				} catch (IOException e) {
				}
				Intent in = new Intent(Intent.ACTION_VIEW);
				in.setData(Uri.parse("http://www.fortress-game.example/review_droid.htm"));
				startActivity(in);
				dialog.dismiss();
			}
		})
		.setNegativeButton(getString(R.string.rate_later), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();
			}
		})
		.setNeutralButton(getString(R.string.rate_never), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				UserManager.getInstance().setViewDialog(false);
				try {
					UserManager.getInstance().saveUserToStorage();
				} catch (IOException e) {
				}
				dialog.dismiss();        	        	
			}
		});
		builder.show();
	}

	private void messagesReceived(Vector<String> results) {
	}

	public void onConfiguratorReceived(Vector<String> results) {
		// Configurator results are posted as code 2, and the handler passes them to
		// messagesReceived.
		Message message = handler.obtainMessage(Constants.MSG_CONFIGURATOR_RECEIVED, results);
		handler.sendMessage(message);
	}

	/**
	 * The game menu is inflated only when the menu is empty. Outside the game it is cleared, so
	 * the next game inflates it again. The undo item's enabled state follows undoStatus.
	 */
	public boolean onPrepareOptionsMenu (Menu menu) {
		if(applicationStatus == Constants.APP_ST_GAME_VIEW) {
			if(menu.size() == 0) {
				MenuInflater inflater = getMenuInflater();
				inflater.inflate(R.layout.game_context_menu, menu);
			}
			MenuItem mi = menu.findItem(R.id.menuUndo);
			mi.setEnabled(undoStatus);

			return true;
		} else {
			menu.clear();
			return super.onPrepareOptionsMenu(menu);
		}
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		// Every item is reported as handled, including ids not listed here.
		switch (item.getItemId()) {
		case R.id.menuPause:
			pause();
			break;
		case R.id.menuResetLevel:
			resetLevelFromContextualMenu();
			break;
		case R.id.menuUndo:
			undo();
			break;
		}
		return true;
	}

	public void screenScoreHome(View v) {
		goHome();
	}

	public void onBackPressed() {
		// With the main layout showing, back from the shop, more-games or leaderboard child goes
		// home. From home it shows the quit overlay, which is inflated once and reused, and loads
		// the ad in it.
		ViewAnimator mainAnimator = (ViewAnimator) findViewById(R.id.mainAnimation);
		if(mainAnimator != null) {
			if( (mainAnimator.getDisplayedChild() == Constants.SHOP_CHILD) || (mainAnimator.getDisplayedChild() == Constants.MOREGAMES_CHILD) || (mainAnimator.getDisplayedChild() == Constants.SCORE_CHILD)) {
				goHome();
			} else if(mainAnimator.getDisplayedChild() == Constants.HOME_CHILD) {
				LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				if(quitGame == null)
					quitGame = (RelativeLayout) vi.inflate(R.layout.quit_game, null);
				RelativeLayout rl =(RelativeLayout) findViewById(R.id.TableContainer);
				// The overlay is removed first so it is never added twice. If it still belongs to
				// another parent, addView throws IllegalStateException and it is detached from
				// that parent, then added again.
				rl.removeView(quitGame);
				try {
					rl.addView(quitGame, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
				} catch(IllegalStateException e) {
					if(quitGame.getParent() != null) {
						((RelativeLayout)quitGame.getParent()).removeView(quitGame);
						rl.addView(quitGame, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
					}
				}
				AdView adView = (AdView) findViewById(R.id.adViewMRect);
				if(adView != null)
					adView.loadAd(new AdRequest());
			}
		} else {
			// With no main layout, back from the game and from every other status except the
			// splash (40) goes home through goHomeFromFarAway.
			if(applicationStatus == Constants.APP_ST_GAME_VIEW) {
				if(applicationStatus != Constants.APP_ST_GAME_COMPLETED) { // Partita in corso
					if(applicationStatus == Constants.APP_ST_PAUSE)
						screenPauseResume(null);
					else
						goHomeFromFarAway();
				}
			} else {
				if(applicationStatus != Constants.APP_ST_STARTING) // non splash
					goHomeFromFarAway();
			}
		}
	}

	private void exitApplication() {
		// Reached from the quit overlay's yes button and from opener 1 of showAlertDialog.
		finish();
	}

	/**
	 * Builds a confirmation that cannot be dismissed by tapping outside. Only the yes button runs
	 * the action chosen by opener; no only closes it.
	 */
	private void showAlertDialog(String message, String title, int opener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder
		.setMessage(message)
		.setCancelable(false)
		.setTitle(title)
		.setNeutralButton(null, null)
		.setPositiveButton(getString(R.string.yes), new PositiveButtonListener(opener))
		.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();                           
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}

	public void onDestroy(){
		// Sounds are released, then the process is ended after super.onDestroy. This discards
		// every static singleton, so the next launch reloads all state from storage.
		SoundManager.getInstance().cleanup();
		isPause = true;
		super.onDestroy();
		System.runFinalization();
		System.exit(0);
	}

	protected void onPause() {
		// Only the loop that musicStatus says is playing is stopped. isPause also stops
		// viewHomeLayout from starting music and blocks the cross-promotion dialog.
		if (musicStatus == Constants.HOME_PLAYING && bgrHomeMusic != null)
			MediaPlayerUtility.stop(bgrHomeMusic);
		if (musicStatus == Constants.GAME_PLAYING && bgrGameMusic != null)
			MediaPlayerUtility.stop(bgrGameMusic);
		isPause = true;
		super.onPause();
	}

	protected void onResume() {
		// musicStatus 0 (shop, album, more games, leaderboard) keeps the app silent on return.
		if (musicStatus == Constants.HOME_PLAYING) {
			createBgrHomeMusic(true);
		} else if (musicStatus == Constants.GAME_PLAYING) {
			createBgrGameMusic(true);
		}
		isPause = false;
		super.onResume();
	}

	public void openLeaderboard() {
		// Shows leaderboard child 3. Completed levels is the number of stored end games, and the
		// best score is the highest EndGame score, or 0 when none exist.
		ViewAnimator v = (ViewAnimator) findViewById(R.id.mainAnimation);
		if(v != null) {
			v.setDisplayedChild(Constants.SCORE_CHILD);

			Vector<EndGame> ends = UserManager.getInstance().getEndGame();
			int highscore = 0;
			for(int i = 0; i < ends.size(); i++) {
				if(ends.get(i).getScore() > highscore)
					highscore = ends.get(i).getScore();
			}

			TextView levelsCompletedText = (TextView)findViewById(R.id.ScoreTVLevelsCompleted);
			levelsCompletedText.setTypeface(typeFontFace);
			levelsCompletedText.setText(getString(R.string.score_levelscompleted)+String.valueOf(ends.size()));

			TextView goodText = (TextView)findViewById(R.id.ScoreTVGood);
			goodText.setTypeface(typeFontFace);

			TextView overallScoreLabel = (TextView)findViewById(R.id.ScoreTVOverallScore);
			overallScoreLabel.setTypeface(typeFontFace);

			TextView overallScoreText = (TextView)findViewById(R.id.ScoreTVOverallScoreScore);
			overallScoreText.setTypeface(typeFontFace);
			overallScoreText.setText(String.valueOf(highscore));
		}
	}

	public void viewPostcardFromFarAway(View v) {
		if (bgrGameMusic != null)
			MediaPlayerUtility.stop(bgrGameMusic);
		musicStatus = Constants.NO_PLAYING;
		// The album opens on the last stored game, index size-1.
		currentGameIdx = um.getEndGame().size()-1;
		setContentView(R.layout.postcard);
		TextView name = (TextView)findViewById(R.id.kingdomName);
		name.setTypeface(typeFontFace);
		TextView message = (TextView)findViewById(R.id.PostcardMessage);
		message.setTypeface(typeFontFace);
		viewPostcard();
	}

	public void viewPostcard(View v) {
		SoundManager.getInstance().playSound("bottone_main_title", 1f); 
		currentGameIdx = um.getEndGame().size()-1;
		// The album opens only when at least one game has ended; otherwise the tap just plays the
		// button sound.
		if (currentGameIdx >= 0)
		{
			musicStatus = Constants.NO_PLAYING;
			if (bgrHomeMusic != null)
				MediaPlayerUtility.stop(bgrHomeMusic);
			setContentView(R.layout.postcard);
			TextView name = (TextView)findViewById(R.id.kingdomName);
			name.setTypeface(typeFontFace);
			TextView message = (TextView)findViewById(R.id.PostcardMessage);
			message.setTypeface(typeFontFace);
			viewPostcard();
		}
	}

	/**
	 * Sizes the postcard board like the game board (width*492/480). It reuses the current
	 * WorldModel or builds one after endGame dropped it, and sets the bar to state -1 before
	 * filling the texts and arrows for currentGameIdx.
	 */
	public void viewPostcard() {
		GameView gameViewPostcard = (GameView) findViewById(R.id.gameViewPostcard);
		gameViewPostcard.setMaxHeight((int)(getWindowManager().getDefaultDisplay().getWidth() * 492 / 480.0));
		gameViewPostcard.setMinimumHeight((int)(getWindowManager().getDefaultDisplay().getWidth() * 492 / 480.0));
		if (wm==null)
			wm=new WorldModel(this);
		wm.setBarColorDaStato(-1);
		gameViewPostcard.setWm(wm);

		setAlbumTexts();
		setAlbumArrowsStatus();
	}

	public void changeKingdomName(View v) { 
		// The dialog is built once and cached, so its text field is filled from the kingdom name
		// only on the first open. Names are cut to 15 characters.
		if (dialogChangeKingdomName == null) { // non ricrearla sempre
			dialogChangeKingdomName = new Dialog(this);
			dialogChangeKingdomName.setContentView(R.layout.dialog_change_kingdom_name);

			dialogChangeKingdomName.setTitle(R.string.dialogChangeKingdomNameTitle);

			EditText newKingdomName = (EditText)dialogChangeKingdomName.findViewById(R.id.NewKingdomName);
			Button oldKingdomName = (Button)findViewById(R.id.kingdomName);
			newKingdomName.setText(oldKingdomName.getText().toString());

			Button btn = (Button) dialogChangeKingdomName.findViewById(R.id.buttonChangeKingdomName);
			btn.setText(R.string.dialogChangeKingdomNameButton);
			btn.setOnClickListener(new DialogClickListener(dialogChangeKingdomName, R.id.NewKingdomName, R.id.kingdomName, 15));
		}
		dialogChangeKingdomName.show();
	}

	public void changePostcardMessage(View v) {
		// Same caching as the kingdom dialog, with a 35-character limit on the message.
		if (dialogChangePostcardMessage == null) { // non ricrearla sempre
			dialogChangePostcardMessage = new Dialog(this);
			dialogChangePostcardMessage.setContentView(R.layout.dialog_change_postcard_message);

			dialogChangePostcardMessage.setTitle(R.string.dialogChangePostcardMessageTitle);

			EditText newPostcardMessage = (EditText)dialogChangePostcardMessage.findViewById(R.id.NewPostcardMessage);
			Button oldPostcardMessage = (Button)findViewById(R.id.PostcardMessage);
			newPostcardMessage.setText(oldPostcardMessage.getText().toString());

			Button btn = (Button) dialogChangePostcardMessage.findViewById(R.id.buttonChangePostcardMessage);
			btn.setText(R.string.dialogChangePostcardMessageButton);
			btn.setOnClickListener(new DialogClickListener(dialogChangePostcardMessage, R.id.NewPostcardMessage, R.id.PostcardMessage, 35));
		} 
		dialogChangePostcardMessage.show();
	}

	public void viewPostcardSendFacebook(View v) {
		viewPostcardSend(true);
	}

	public void viewPostcardSend(View v) {
		viewPostcardSend(false);
	}

	/**
	 * Shows the send layout with the placeholder name and message swapped for default texts. It
	 * then schedules the capture one second later, after setContentView has had time to lay out
	 * and draw. The message box is two thirds of the width, so 320 px on a 480 px screen.
	 */
	public void viewPostcardSend(boolean fb) {
		Vector<EndGame> egV = um.getEndGame();
		setContentView(R.layout.postcardsend);
		GameView gameViewPostcardSend = (GameView) findViewById(R.id.gameViewPostcardSend);
		gameViewPostcardSend.setMaxHeight((int)(getWindowManager().getDefaultDisplay().getWidth() * 492 / 480.0));
		gameViewPostcardSend.setMinimumHeight((int)(getWindowManager().getDefaultDisplay().getWidth() * 492 / 480.0));
		if (wm==null)
			wm=new WorldModel(this);
		wm.setBarColorDaStato(-1);
		gameViewPostcardSend.setWm(wm);
		TextView postcardSendKingdomName = (TextView)findViewById(R.id.postcardSendKingdomName);
		postcardSendKingdomName.setText((egV.get(currentGameIdx).getName().equals(getString(R.string.kingdom_name)) ? getString(R.string.kingdom_name_default) : egV.get(currentGameIdx).getName()));
		postcardSendKingdomName.setTypeface(typeFontFace);
		TextView postcardSendPostcardMessage = (TextView)findViewById(R.id.postcardSendPostcardMessage);
		postcardSendPostcardMessage.setText((egV.get(currentGameIdx).getMessage().equals(getString(R.string.postcard_message)) ? getString(R.string.postcard_message_default) : egV.get(currentGameIdx).getMessage()));
		postcardSendPostcardMessage.setTypeface(typeFontFace);
		postcardSendPostcardMessage.setWidth(2 * (getWindowManager().getDefaultDisplay().getWidth() / 3));
		timerP = new Timer();
		sharePostcardRunnable = new SharePostcardRunnable();	
		startTimerSharePostcard(fb);
	}

	private void startTimerSharePostcard(boolean fb) {
		// Two anonymous tasks only carry the fb flag into postSharePostcard on the timer thread.
		if(fb)
			timerP.schedule(new TimerTask() { public void run() { postSharePostcard(true); } }, Constants.TIMER_SHARE_POSTCARD);
		else
			timerP.schedule(new TimerTask() { public void run() { postSharePostcard(false); } }, Constants.TIMER_SHARE_POSTCARD);
	}

	private void postSharePostcard(boolean fb) {
		// The flag is set on the shared task just before it is posted, so the capture uses the
		// value of the latest request.
		sharePostcardRunnable.fb = fb;
		runOnUiThread(sharePostcardRunnable);
	}

	public void viewPostcardArrow(View v) {
		// Back raises currentGameIdx and ahead lowers it, within 0 to size-1; the doubled arrows
		// jump to either end. Example with 5 games at index 2: back gives 3, back-back gives 4,
		// ahead gives 1, ahead-ahead gives 0.
		int nEg = um.getEndGame().size();
		switch(v.getId()) {
		case (R.id.buttonPostcardBackBack) :
			Stampa.stTest("freccia card", "backback");
			if (currentGameIdx < (nEg-1))
				currentGameIdx = nEg-1;
			break;
		case (R.id.buttonPostcardBack) :
			Stampa.stTest("freccia card", "back");
			if (currentGameIdx < (nEg-1)) 
				currentGameIdx++;
			break;
		case (R.id.buttonPostcardAhead) :
			Stampa.stTest("freccia card", "ahead");
			if (currentGameIdx > 0)
				currentGameIdx--;
			break;
		case (R.id.buttonPostcardAheadAhead) :
			Stampa.stTest("freccia card", "aheadahead");
			if (currentGameIdx > 0)
				currentGameIdx = 0;
			break;
		}
		setAlbumTexts();
		setAlbumArrowsStatus();
	}

	/**
	 * Assumes currentGameIdx is a valid index into the end-game list. The callers keep it between
	 * 0 and size-1.
	 */
	private void setAlbumTexts() {
		((TextView) findViewById(R.id.kingdomName)).setText(um.getEndGame().get(currentGameIdx).getName());
		((TextView) findViewById(R.id.PostcardMessage)).setText(um.getEndGame().get(currentGameIdx).getMessage());
	}

	private void setAlbumArrowsStatus() {
		// Each arrow pair shows its on image only when moving that way would change the index.
		if (currentGameIdx > 0) {
			((ImageView) findViewById(R.id.buttonPostcardAhead)).setImageResource(R.drawable.postcard_ahead_on);
			((ImageView) findViewById(R.id.buttonPostcardAheadAhead)).setImageResource(R.drawable.postcard_ahead_ahead_on);
		} else {
			((ImageView) findViewById(R.id.buttonPostcardAhead)).setImageResource(R.drawable.postcard_ahead_off);
			((ImageView) findViewById(R.id.buttonPostcardAheadAhead)).setImageResource(R.drawable.postcard_ahead_ahead_off);
		}
		if (currentGameIdx < (um.getEndGame().size()-1)) {
			((ImageView) findViewById(R.id.buttonPostcardBack)).setImageResource(R.drawable.postcard_back_on);
			((ImageView) findViewById(R.id.buttonPostcardBackBack)).setImageResource(R.drawable.postcard_back_back_on);
		} else {
			((ImageView) findViewById(R.id.buttonPostcardBack)).setImageResource(R.drawable.postcard_back_off);
			((ImageView) findViewById(R.id.buttonPostcardBackBack)).setImageResource(R.drawable.postcard_back_back_off);
		}
	}

	public int getCurrentGameIdx() {
		return currentGameIdx;
	}

	public int getIndexShopElementOpen() {
		return indexShopElementOpen;
	}

	public WorldModel getWm() {
		return wm;
	}

	public boolean onTouch(View v, MotionEvent event) {
		// Attached to shop buy buttons. It buys the item, then refreshes the adapter so the grid
		// redraws its rows, and consumes the event by returning true.
		shopBuyElement(v);

		GridView gridview = (GridView) findViewById(R.id.shopGridView);
		if(gridview.getAdapter() != null) {
			ShopAdapter sp = (ShopAdapter)gridview.getAdapter();
			sp.notifyDataSetChanged();
		}

		return true;
	}

	public void moreGamesFromHomePage(View v) {
		loadMoreGames();
	}

	/**
	 * Opens more-games child 2. The frame's first child is shown and the list child hidden until
	 * data arrives. Cached results are shown at once; otherwise the cache is cleared and
	 * mgCommManager, created in viewHomeLayout, fetches the list.
	 */
	private void loadMoreGames() {
		if (bgrHomeMusic != null)
			MediaPlayerUtility.stop(bgrHomeMusic);
		musicStatus = Constants.NO_PLAYING;

		ViewAnimator v = (ViewAnimator) findViewById(R.id.mainAnimation);
		v.setDisplayedChild(Constants.MOREGAMES_CHILD); 
		FrameLayout fl = (FrameLayout) findViewById(R.id.categories_framelayout);
		fl.getChildAt(0).setVisibility(View.VISIBLE); //TODO cercare di recuperare l'indice a 0
		fl.getChildAt(1).setVisibility(View.INVISIBLE); //TODO cercare di recuperare l'indice a 0
		fl.setBackgroundColor(Color.WHITE); 
		ListView lv = (ListView) findViewById(android.R.id.list);
		lv.setDivider(new ColorDrawable(0x999999FF));
		lv.setDividerHeight(1);

		CacheManager cacheManager = CacheManager.getInstance();
		if(cacheManager.getMoreGames() != null)
			moreGamesReceived(cacheManager.getMoreGames());
		else {
			cacheManager.clearAll();
			mgCommManager.loadMoreGames(); 
		}
	}

	private void moreGamesReceived(Vector<MoreGame> moreGames) {
		// Does nothing when the list view is not on screen. Otherwise it fills the list, swaps the
		// frame to show it, and opens each item's link; a missing browser is ignored.
		ListView lv = (ListView) findViewById(android.R.id.list); 
		if (lv != null) {
			lv.setAdapter(new MoreGamesAdapter(this, R.layout.moregame, moreGames)); 
			((MoreGamesAdapter) lv.getAdapter()).notifyDataSetChanged();
			lv.setOnItemClickListener(new AdapterView.OnItemClickListener()
			{
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					MoreGame m = ((MoreGamesAdapter) parent.getAdapter()).getMoreGames().get(position);
					Intent in = new Intent(Intent.ACTION_VIEW);
					in.setData(Uri.parse(m.getLink()));
					try {
						startActivity(in);
					} catch(ActivityNotFoundException e) 
					{
					}
				}
			}
			);
			FrameLayout fl = (FrameLayout) findViewById(R.id.categories_framelayout);
			fl.getChildAt(0).setVisibility(View.INVISIBLE); //TODO cercare di recuperare l'indice a 0
			fl.getChildAt(1).setVisibility(View.VISIBLE); //TODO cercare di recuperare l'indice a 0
			fl.setBackgroundColor(Color.WHITE); 
			lv.setDivider(new ColorDrawable(0x999999FF));
			lv.setDividerHeight(1);
			fl.requestLayout();
		}
	}

	/**
	 * Metodo chiamato quando il thread dedicato ? riuscito
	 * a scaricare un bitmap valido, che verr? ora
	 * recuperato e mostrato.
	 * 
	 * @param moreGames la lista di giochi (in realt? solo il primo vale)
	 */
	private void moreGamesHPReceived(Vector<MoreGame> moreGames) {
		// Only the first entry is used. It is kept in mghp so testMoreGamesHP can show its icon
		// later, and it is drawn at 80 dp: 80 * density, for example 120 px at density 1.5.
		if(moreGames.size() > 0) {
			Display display = getWindowManager().getDefaultDisplay();  
			DisplayMetrics dm = new DisplayMetrics();
			display.getMetrics(dm);
			mghp = moreGames.get(0);
			mghp.setActivity(this);
			if (findViewById(R.id.HomeButtonMG) != null) { // controllo se in quell'istante c'? la Home
				mghp.setImageView((ImageView) findViewById(R.id.HomeButtonMG), (int) (80 * dm.density)); //ridimensiono l'immagine
				((ImageView) findViewById(R.id.HomeButtonMG)).setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Metodo chiamato al ritorno alla home, per gestire la situazione
	 * in cui l'immagine sia stata scaricata dopo il primo
	 * apparire dell'HomePage.
	 */
	private void testMoreGamesHP() {
		// Re-applies the home more-game icon when its bitmap has arrived and the home button
		// exists.
		if( (mghp != null) && (mghp.getBitmap() != null) ) {
			Display display = getWindowManager().getDefaultDisplay();  
			DisplayMetrics dm = new DisplayMetrics();
			display.getMetrics(dm);
			if (findViewById(R.id.HomeButtonMG) != null) {
				mghp.setImageView((ImageView) findViewById(R.id.HomeButtonMG), (int) (80 * dm.density)); //ridimensiono l'immagine
				((ImageView) findViewById(R.id.HomeButtonMG)).setVisibility(View.VISIBLE);
			}
		}
	}

	public void onMoreGamesReceived(Vector<MoreGame> moreGames) {
		// Only non-empty lists are cached, so an empty reply makes the next loadMoreGames ask the
		// server again.
		CacheManager cacheManager = CacheManager.getInstance();
		if(moreGames.size() > 0)
			cacheManager.putMoreGames(moreGames);

		Message message = handler.obtainMessage(Constants.MSG_MOREGAMES_RECEIVED_MSG, moreGames);
		handler.sendMessage(message);
	}

	public void onMoreGamesHPReceived(Vector<MoreGame> moreGames) {
		Message message = handler.obtainMessage(Constants.MSG_MOREGAMESHP_RECEIVED_MSG, moreGames);
		handler.sendMessage(message);
	}

	public void onCrossPromotionReceived(Vector<String> results) {
		// Positions 0 to 3 give the code, text, link and title. A fifth entry is the icon, loaded
		// right away without scaling. The raw vector is then posted as code 10.
		if(results.size() > 0) {
			crossCode = results.get(0);
			crossTitle = results.get(3);
			crossText = results.get(1);
			crossLink = results.get(2);
			if(results.size() == 5) {
				crossIcon = results.get(4); 
				il = new ImageLoader(crossIcon, 0);
				il.setScale(false);
				il.load();
			}
		}
		Message message = handler.obtainMessage(Constants.MSG_CROSS_PROMOTION_RECEIVED_MSG, results);
		handler.sendMessage(message);
	}

	public void moreGamesBack(View v) {
		goHome();
	}

	/**
	 * Metodo chiamato dalla home del gioco per testare
	 * la comparsa del bottone per Home Album. Solo se 
	 * prima della comparsa della home page sono state
	 * eseguite partite e quindi salvate postcard.
	 */
	private void testHomeAlbum() {
		// The album button only ever switches to its active image, and only when at least one game
		// has ended.
		if(um.getEndGame().size() > 0)
			((ImageView) findViewById(R.id.HomeButtonAlbum)).setImageResource(R.drawable.btnhome_album);
	}

	/**
	 * Vado sulla pagina del MoreGame
	 * 
	 * @param v vista richiamante
	 */
	public void screenHomeMoreGame(View v) {
		// Opens the link of the home-page more-game entry once it has arrived. A missing browser
		// is ignored.
		if(mghp != null) {
			Intent in = new Intent(Intent.ACTION_VIEW);
			in.setData(Uri.parse(mghp.getLink()));
			try {
				startActivity(in);
			} catch(ActivityNotFoundException e) 
			{
			}
		}
	}

	/**
	 * Task di condivisione dell'app con i propri
	 * amici, lanciato al pulsante installato
	 * in homepage.
	 * 
	 * @param v vista richiamante
	 */
	public void screenHomeShare(View v) {
		// Shares a plain-text invitation through a chooser. A toast is shown when no app can take
		// it.
		Intent intent=new Intent();
		intent.setAction(android.content.Intent.ACTION_SEND);
		intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_subject));
		intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_text));
		intent.setType("text/plain");
		try {
			startActivity(Intent.createChooser(intent, getString(R.string.share_title)));
		} catch (ActivityNotFoundException e) {
			Toast.makeText(getApplicationContext(), R.string.share_no_prog_found, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Opens the leaderboard from home with music off (musicStatus 0).
	 */
	public void screenHomeOpenfeint(View v) {	
		if (bgrHomeMusic != null)
			MediaPlayerUtility.stop(bgrHomeMusic);
		musicStatus = Constants.NO_PLAYING;
		openLeaderboard();
	}

	public void screenHomeFb(View v) {
		// Opens a fixed web page. A missing browser is ignored.
		Intent in = new Intent(Intent.ACTION_VIEW);
		in.setData(Uri.parse("http://m.facebook.com/pages/GameStudio/000000000000000"));
		try {
			startActivity(in);
		} catch(ActivityNotFoundException e) 
		{
		}
	}

	public void blockUnderview(View v) {
		// non si deve fare niente, ?sto perch? non so come facendo sul Layout Quit come il Pause Layout
		// si pu? fare in modo da togliere il fastidioso beep a chi clicca al di fuori del pop up quando ? in homepage
	}

	public void quitGameNo(View v) {
		// The quit overlay buttons remove it from TableContainer; yes then finishes the activity
		// and more-games opens the list.
		RelativeLayout rl =(RelativeLayout) findViewById(R.id.TableContainer);
		RelativeLayout quitOverlay = (RelativeLayout) findViewById(R.id.RLQuitGame);
		rl.removeView(quitOverlay);
	}

	public void quitGameYes(View v) {
		RelativeLayout rl =(RelativeLayout) findViewById(R.id.TableContainer);
		RelativeLayout quitOverlay = (RelativeLayout) findViewById(R.id.RLQuitGame);
		rl.removeView(quitOverlay);
		exitApplication();
	}

	public void quitGameMoreGames(View v) {
		RelativeLayout rl =(RelativeLayout) findViewById(R.id.TableContainer);
		RelativeLayout quitOverlay = (RelativeLayout) findViewById(R.id.RLQuitGame);
		rl.removeView(quitOverlay);
		loadMoreGames();
	}

	/**
	 * Shown only while the activity is in the foreground and not finishing. Yes opens the link,
	 * records the code and sets nExec to -1; no only records the code. Both save the data, so the
	 * same code is sent back in the seen list.
	 */
	private void displayCrossPromotionAlert() {
		if((isPause != true) && (isFinishing() == false)) {
			android.content.DialogInterface.OnClickListener posBtnListener=new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					Intent in = new Intent(Intent.ACTION_VIEW);
					in.setData(Uri.parse(crossLink));
					try {
						startActivity(in);
					} catch(ActivityNotFoundException e) 
					{
					}
					if(CrossPromotionDataManager.getInstance().getCrossPromotionData() != null) {
						CrossPromotionDataManager.getInstance().getCrossPromotionData().addCpCode(crossCode);
						// riporto a -1 in modo che alla prox partita non solo sar? disattivato, ma non installato si rimette subito a 0 e da quel momento lo ritorno a 1
						CrossPromotionDataManager.getInstance().getCrossPromotionData().setnExec(-1);
						try {
							CrossPromotionDataManager.getInstance().saveToStorage();
						} catch (IOException e) {
						}
					}
				}
			};
			android.content.DialogInterface.OnClickListener negBtnListener=new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					if(CrossPromotionDataManager.getInstance().getCrossPromotionData() != null) {
						CrossPromotionDataManager.getInstance().getCrossPromotionData().addCpCode(crossCode);
						try {
							CrossPromotionDataManager.getInstance().saveToStorage();
						} catch (IOException e) {
						}
					}
				}
			};
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.
			setMessage(crossText).setCancelable(false).setTitle(crossTitle).
			setPositiveButton(getString(R.string.cross_marketing_yes), posBtnListener).
			setNegativeButton(getString(R.string.cross_marketing_no), negBtnListener);

			// il is assigned in the same step that sets crossIcon, so it is non-null here. The
			// icon replaces the dialog title only once its bitmap has loaded.
			if((crossIcon!=null) && (il.getBitmap() != null)) {
				ImageView iv = new ImageView(getApplicationContext());
				iv.setImageBitmap(il.getBitmap());
				iv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				iv.setAdjustViewBounds(true);
				builder.setCustomTitle(iv);
			}
			builder.show();
		}
	}

	/**
	 * Loads end-game data and ignores any failure. When nothing was loaded, an empty EndGameData
	 * is made and saved, so getEndGameData is never null afterwards.
	 */
	private void loadEndGameData() {
		try {
			EndGameDataManager.getInstance(getApplicationContext()).loadFromStorage();
		}
		catch(Exception e) {
		}
		if(EndGameDataManager.getInstance().getEndGameData() == null) {
			EndGameData egd = new EndGameData();
			EndGameDataManager.getInstance().setEndGameData(egd);
			try {
				EndGameDataManager.getInstance().saveToStorage();
			}
			catch(IOException ioe) {
			}
		}
	}

	/**
	 * On first run it only creates and saves empty data, so no promotion is requested. On later
	 * runs it bumps the run counter and sends it with the codes already answered. The data is
	 * saved again at the end, which keeps the new counter.
	 */
	private void loadCrossPromotion() {
		try {
			CrossPromotionDataManager.getInstance(getApplicationContext()).loadFromStorage();
		} catch(Exception e) {
			e.printStackTrace();
		}

		if(CrossPromotionDataManager.getInstance().getCrossPromotionData() == null) {
			CrossPromotionData cpd = new CrossPromotionData();
			CrossPromotionDataManager.getInstance().setCrossPromotionData(cpd);
			try {
				CrossPromotionDataManager.getInstance().saveToStorage();
			}
			catch(IOException ioe) {
			}
		} else {
			CrossPromotionDataManager.getInstance().getCrossPromotionData().incnExec();
			crossCommManager.loadCrossPromotion(CrossPromotionDataManager.getInstance().getCrossPromotionData().getCpCodesAsString(), CrossPromotionDataManager.getInstance().getCrossPromotionData().getnExec());
		}
		try {
			CrossPromotionDataManager.getInstance().saveToStorage();
		}
		catch(IOException ioe) {
		}
	}

	private void checkCrossPromotionAlert() {
		// A promotion with empty text shows no dialog.
		if((crossText != null) && (crossText.length() > 0)) {
			if(isFinishing() == true) {
			} else {
				displayCrossPromotionAlert();
			}
		}
	}
	private void crossPromotionReceived(Vector<String> results) {
		if(results.size() > 0)
			checkCrossPromotionAlert();
	}

	/**
	 * Runs after the second splash. Order matters: newsCommManager must exist before message 0
	 * makes viewHomeLayout use it, and the user file is loaded before home reads the end-game
	 * list. Load errors are ignored, which leaves the UserManager defaults.
	 */
	private void initGame() {
		crossCommManager = new CommManager();
		crossCommManager.addListener(IncredibleCastle.this);
		loadCrossPromotion();
		newsCommManager = new CommManager(getApplicationContext());
		newsCommManager.addListener(IncredibleCastle.this);
		confCommManager = new CommManager(getApplicationContext());
		confCommManager.addListener(IncredibleCastle.this);
		confCommManager.loadConfigurator();
		loadEndGameData();
		UserManager.getInstance(getApplicationContext());
		try {
			UserManager.getInstance().loadUserFromStorage();
		} catch (IOException e) {
		} catch (ClassNotFoundException e) {
		}
		// data dell'ultima news letta
		newsLastDate = "0000-00-00";
		// Without external storage the default date stays, and the news count is requested from
		// that date.
		if(Utility.getExternalStorageAvailability(true))
			newsLastDate = Utility.readNewsLastDate();
		Message message = handler.obtainMessage(Constants.MSG_END_INIT_GAME);
		handler.sendMessage(message);    			
	}

	/**
	 * Creates the looping player once and reuses it. MediaPlayer.create returns null on failure,
	 * so music is then skipped. withStart false only prepares the player, as onCreate does.
	 */
	private void createBgrHomeMusic(boolean withStart) {
		if (bgrHomeMusic == null) {
			bgrHomeMusic = MediaPlayer.create(getApplicationContext(), R.raw.main_title_loop);
			if (bgrHomeMusic != null)
				bgrHomeMusic.setLooping(true);
		}
		if (bgrHomeMusic != null && withStart)
			MediaPlayerUtility.start(bgrHomeMusic);
	}

	private void createBgrGameMusic(boolean withStart) {
		if (bgrGameMusic == null) {
			bgrGameMusic = MediaPlayer.create(getApplicationContext(), R.raw.sottofondo_loop);
			if (bgrGameMusic != null)
				bgrGameMusic.setLooping(true);
		}
		if (bgrGameMusic != null && withStart)
			MediaPlayerUtility.start(bgrGameMusic);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The window flags and requestWindowFeature come before any setContentView, because
		// Android rejects feature requests after content is set.
		super.onCreate(savedInstanceState);

		Window w = getWindow(); // in order to add the full Screen option
		if(w != null)
			w.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Remove the title bar
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		um = UserManager.getInstance(getApplicationContext());
		handler = new MessageHandler();
		timerS = new Timer();
		showSplash2Runnable = new ShowSplash2Runnable();
		timerS2 = new Timer();
		initGameRunnable = new InitGameRunnable();
		indexShopElementOpen = -1;
		// Language and country fall back to "en" and "US" when the default Locale or its parts are
		// missing.
		if(Locale.getDefault() != null) {
			languageCode = Locale.getDefault().getLanguage();
			countryCode = Locale.getDefault().getCountry();
			if(languageCode == null)
				languageCode = "en";
			if(countryCode == null)
				countryCode = "US";
		} else {
			languageCode = "en";
			countryCode = "US";
		}
		// font load
		typeFontFace = Typeface.createFromAsset(getAssets(), "sunday_comics.otf");
		// analytics
		tracker = GoogleAnalyticsTracker.getInstance();
		if (tracker != null) {
			tracker.startNewSession("UA-XXXXXXXX-X", 10, this);
			tracker.trackPageView("/app_entry_point_andr");
		}
		
		// suoni
		SoundManager soundManager = SoundManager.getInstance();
		soundManager.initSounds(this);
		soundManager.loadSounds();
		// preparo la musica
		createBgrHomeMusic(false);
		createBgrGameMusic(false);
		isPause = false;
		mustSeeUndo = false;

		// Status 40 marks the splash, where onBackPressed does nothing.
		applicationStatus = Constants.APP_ST_STARTING; // splash
		setContentView(R.layout.splash);
		startTimerSplash();
	}

	private void startTimerSplash() {
		// Timer tasks run on a background thread, so postShowSplash2 posts the real work with
		// runOnUiThread, where setContentView may be called.
		this.timerS.schedule(new TimerTask() { @Override
		public void run() { postShowSplash2(); } }, Constants.TIMER_SPLASH); 
	}

	private void postShowSplash2() {
		this.runOnUiThread(showSplash2Runnable);
	}
	
	private void startTimerSplash2() {
		this.timerS2.schedule(new TimerTask() { @Override
		public void run() { postInitGame(); } }, Constants.TIMER_SPLASH2); 
	}

	private void postInitGame() {
		this.runOnUiThread(initGameRunnable);
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();		
		news = 0;
		// news				
		if(Utility.getExternalStorageAvailability(true))
			newsLastDate = Utility.readNewsLastDate();
		if (newsCommManager != null)
			newsCommManager.loadNewsCount(newsLastDate);
	}

	/**
	 * Saves the current date as the last news date first, so the next count covers only newer
	 * items. Count 2 also writes the lock file and uses the new-version texts. The fixed id 1
	 * replaces any earlier notification, which closes itself when tapped.
	 */
	private void statusNotify() {	
		Utility.writeNewsLastDate();

		// get in contact with the system notification service
		NotificationManager mNotificationManager = (NotificationManager)this.getSystemService(Context.NOTIFICATION_SERVICE);

		// notification set-up
		int icon = R.drawable.notification_icon; 
		CharSequence tickerText = "";
		CharSequence contentTitle = "";
		CharSequence contentText = "";
		if (news == 1) {
			tickerText = getString(R.string.tickerText);
			contentTitle = getString(R.string.title);
			contentText = getString(R.string.text);
		} else if (news == 2) {
			Utility.writeNewsLockFile();
			tickerText = getString(R.string.tickerText_newVersion);
			contentTitle = getString(R.string.title_newVersion);
			contentText = getString(R.string.text_newVersion);
		}
		long when = System.currentTimeMillis(); 
		Context context = getApplicationContext(); 
		Intent notificationIntent = new Intent(this, NotificationResponse.class);
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0); 
		Notification notification = new Notification.Builder(context).setSmallIcon(icon).setTicker(tickerText).setWhen(when)
				.setContentTitle(contentTitle).setContentText(contentText).setContentIntent(contentIntent).build();
		notification.flags |= Notification.FLAG_AUTO_CANCEL; //quando l'utente clicca la notifica essa sparisce
		final int ID_NOTIFICA_NEWS = 1; // id to update the notification if already exists
		mNotificationManager.notify(ID_NOTIFICA_NEWS, notification);
	}

	@Override
	public void onNewsReceived(Vector<News> news) {
	}

	@Override
	public void onNewsCountReceived(Vector<Integer> num) {
		// An empty or null reply keeps the previous news value, which onRestart resets to 0.
		if(num != null) {
			if(num.size() > 0) {
				news = num.get(0).shortValue();
			}
		}
		if(news > 0)
			statusNotify();
	}

	/**
	 * Save button of the name and message dialogs. The entered text is cut to maxLength (20
	 * characters with a limit of 15 keep the first 15) and shown on the album button. It is stored
	 * in the EndGame at currentGameIdx and saved through EndGameDataManager, where the end-game
	 * records live, before the dialog closes.
	 */
	private class DialogClickListener implements View.OnClickListener {
		private Dialog dialog;
		private int editTextId;
		private int targetButtonId;
		private int maxLength;

		public DialogClickListener(Dialog dialog, int editTextId, int targetButtonId, int maxLength) {
			this.dialog = dialog;
			this.editTextId = editTextId;
			this.targetButtonId = targetButtonId;
			this.maxLength = maxLength;
		}

		@Override
		public void onClick(View v) {
			Vector<EndGame> egV = um.getEndGame();
			EditText editText = (EditText)(dialog.findViewById(editTextId));
			Button targetButton = (Button)(findViewById(targetButtonId));

			String newName = editText.getText().toString();
			if(newName.length() > maxLength)
				newName = newName.substring(0, maxLength);
			targetButton.setText(newName);
			if(targetButtonId == R.id.kingdomName)
				egV.get(currentGameIdx).setName(newName);
			else if(targetButtonId == R.id.PostcardMessage) {
				egV.get(currentGameIdx).setMessage(newName);
			}
			try {
				EndGameDataManager.getInstance().saveToStorage();
			}	
			catch (Exception e) {
				Stampa.stTest("incrediblecastle", "errore nella scrittura del file\n " + e);
			}
			dialog.dismiss();
		}
	}

}
