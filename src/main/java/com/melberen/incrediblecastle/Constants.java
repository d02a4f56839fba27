/*
 * Holds the app-wide constants: numeric codes for tile types, blocks, menhirs, app and game states
 * and handler messages, as well as file and directory names, timings, animation speed factors,
 * identifiers and the server URLs. Nearly everything is a literal, but the server URLs are
 * computed once, when the class initializes. Each URL joins two system properties through
 * serverUrl, and DEBUG chooses the test path or the live path. Java runs static field initializers
 * in source order, so a field can only use values declared above it. Other classes read these
 * values directly; this class keeps no state and has no calls that need a set order.
 */
package com.melberen.incrediblecastle;

/** Costanti utilizzate nel programma */
public class Constants
/***************************************************************************/
{
	static public final int MAX_HTTP_RETRY = 5;
	
	/** nome directory dove va il file **/
	static public final String NOTIFICATIONS_FILE_DIR = "ian";
	/** file delle notifiche **/
	static public final String NOTIFICATIONS_FILE_NAME = "n.dat";
	
	/** file di lock dell'aggiornamento delle notifiche **/
	static public final String UPDATE_LOCK_FILE_NAME = "l.dat";
	
	static public final int CONN_TIMEOUT = 1000;
	static public final int NEXT_RATE_DOWNLOADS = 200;
	static public final int NEXT_CROSS_MARKETING = 1;
	static public final int FIRST_RATE_DOWNLOADS = 200;
	static public final int FIRST_CROSS_MARKETING = 1;

	static public final short N_TESSERE_SPECIALI = 21;
	static public final short N_TESSERE_NORMALI = 15;
	
	/**
	 * Each Nk equals k minus one, so N1 to N15 cover 0 to 14, which is exactly N_TESSERE_NORMALI
	 * values. Tessera treats any type index below N_TESSERE_NORMALI as a normal tile and gives it
	 * a random skin when constructed.
	 */
	static public final int N1 = 0;
	static public final int N2 = 1;
	static public final int N3 = 2;
	static public final int N4 = 3;
	static public final int N5 = 4;
	static public final int N6 = 5;
	static public final int N7 = 6;
	static public final int N8 = 7;
	static public final int N9 = 8;
	static public final int N10 = 9;
	static public final int N11 = 10;
	static public final int N12 = 11;
	static public final int N13 = 12;
	static public final int N14 = 13;
	static public final int N15 = 14;
	
	/** Indica il jolly **/
	static public final int JOLLY = 15;
	
	/** Tipi di tessera **/
	static public final short ELLE = 1;
	static public final short LINEA = 0;
	static public final short TIMER = 4;
	
	/** Indica il fulmine **/
	static public final int FULMINE = 28;
	public static final String FULMINE_RILASCIATO = "fulmine_rilasciato";
	public static final String FULMINE_SELEZIONATO = "fulmine_selezionato";
	
	/** Indicano i menhir **/
	static public final int MENHIR0 = 0x1D;
	/**
	 * MENHIR0 to MENHIR4 run from 0x1D to 0x21 (29 to 33). They sit right after FULMINE at 28 and
	 * before the resistant block pair at 0x22 and 0x23.
	 */
	static public final int MENHIR1 = 0x1E;
	static public final int MENHIR2 = 0x1F;
	static public final int MENHIR3 = 0x20;
	static public final int MENHIR4 = 0x21;
	
	/** Indica vari blocchi **/
	static public final int BLOCCO_BLU = 0x10;
	/**
	 * Each blue block code is even and its red twin is the next odd value; for example,
	 * BLOCCO_NINJA_BLU is 0x18 and BLOCCO_NINJA_ROSSO is 0x19. The run from 0x10 to 0x1B continues
	 * past the menhirs with the resistant pair at 0x22 and 0x23.
	 */
	static public final int BLOCCO_ROSSO = 0x11;
	static public final int BLOCCO_TIMER_BLU = 0x12;
	static public final int BLOCCO_TIMER_ROSSO = 0x13;
	static public final int BLOCCO_DEAMBULANTE_BLU = 0x14;
	static public final int BLOCCO_DEAMBULANTE_ROSSO = 0x15;
	static public final int BLOCCO_DEAMBULANTE_TIMER_BLU = 0x16;
	static public final int BLOCCO_DEAMBULANTE_TIMER_ROSSO = 0x17;
	static public final int BLOCCO_NINJA_BLU = 0x18;
	static public final int BLOCCO_NINJA_ROSSO = 0x19;
	static public final int BLOCCO_NINJA_TIMER_BLU = 0x1A;
	static public final int BLOCCO_NINJA_TIMER_ROSSO = 0x1B;
	static public final int BLOCCO_DEAMBULANTE_BLU_RESISTENTE = 0x22;
	static public final int BLOCCO_DEAMBULANTE_ROSSO_RESISTENTE = 0x23;
	
	/** Indicatori dello stato dell'applicazione **/
	static public final short APP_ST_WAITING = 0;
	/**
	 * The first five states are consecutive (0 to 4). The later ones step by ten: 10, 20, 30 and
	 * 40.
	 */
	static public final short APP_ST_ESTRATTA = 1;
	static public final short APP_ST_ESTRATTA_DA_SAETTA = 2;
	static public final short APP_ST_POSIZIONATA_PROVVISORIA = 3;
	static public final short APP_ST_UNDO = 4;
	static public final short APP_ST_GAME_VIEW = 10;
	static public final short APP_ST_GAME_COMPLETED = 20;
	static public final short APP_ST_PAUSE = 30;
	static public final short APP_ST_STARTING = 40;
	
	/** Indicatori dello stato del gioco **/
	static public final short NO_PLAYING = 0;
	static public final short HOME_PLAYING = 1;
	static public final short GAME_PLAYING = 2;
	
	/** Indicatore dell'ultima azione di gioco **/
	static public final short ULTIMA_AZIONE_SET_CELLA = 0;
	static public final short ULTIMA_AZIONE_ALTRO = 1;
	
	static public final short MAX_ORDINE = 10;
	static public final short MAX_FASI = 15;
	
	/** Effetto del fulmine **/
	static public final int MAX_BOLTS = 7;
	
	static public final String FILENAMEEG = "egdata";
	
	static public final String FILENAMECP = "cpdata";
	
	/** Probabilità dell'animazione sul posto **/
	static public final double IN_PLACE_ANIMATION_PROB = 0.00295;
	
	/** Ritardo tra due splash screen **/
	static public final int TIMER_SPLASH = 1500;
	
	/** Ritardo della seconda splash screen **/
	static public final int TIMER_SPLASH2 = 4000;
	
	/** Variabile controllo debug **/
	static public final boolean DEBUG= BuildConfig.DEBUG;
	static public final boolean LEGGE_DEBUG = true;
	static public final boolean TEST = false;
	
	/**
	 * Host and port of the game's server: the system properties incrediblecastle.server.name and
	 * incrediblecastle.server.port, read once when this class loads; the server URLs below are
	 * built from them, so these two must stay above them.
	 */
	public static final String SERVER_NAME = System.getProperty("incrediblecastle.server.name", "www.gameserver.example");
	
	/**
	 * Integer.getInteger falls back to 80 when the property is absent or is not a valid integer.
	 * For example, setting incrediblecastle.server.port to 8080 gives 8080.
	 */
	public static final int SERVER_PORT = Integer.getInteger("incrediblecastle.server.port", 80);
	
	/** URL del server per il path dato (porta omessa se 80) **/
	private static String serverUrl(String path) {
		return "http://" + SERVER_NAME + (SERVER_PORT == 80 ? "" : ":" + SERVER_PORT) + path;
	}
	
	/**
	 * DEBUG copies BuildConfig.DEBUG, which is false, so this picks the second, non-test path.
	 */
	public static final String CONFIGURATION_URL = Constants.DEBUG ? serverUrl("/incrediblecastle/test/configurationa.obj") : serverUrl("/tris/conf.135.obj");
	
	public static final String CONFIGURATION_FILENAME = "conf.obj";

	static public final int TIMER_SHARE_POSTCARD = 1000;
	
	/** Fattore moltiplicativo per la velocità delle animazioni **/
	public static final double SPEED_MUL_ANIM_FULMINE = 2.0;
	public static final double SPEED_MUL_ANIM_NINJA = 1.5;
	public static final double SPEED_MUL_ANIM_PAURA = 1.;
	public static final double SPEED_MUL_ANIM_SCOSSA = 0.7;
	public static final double SPEED_MUL_ANIM_AMBULA = 0.8;
	public static final double SPEED_MUL_ANIM_COLLASSO = 0.8;
	public static final double SPEED_MUL_ANIM_JOLLY = 2.0;
	public static final double SPEED_MUL_ANIM_INCENERIMENTO = 3.0;
	
	/** Identifica: 0 home, 1 shop, 2 più giochi, 3 punteggi **/
	public static final int HOME_CHILD = 0;
	public static final int SHOP_CHILD = 1;
	public static final int MOREGAMES_CHILD = 2;
	public static final int SCORE_CHILD = 3;
	
	/** Bottoni per il main menu **/
	public static final String BOTTONE_MAIN_TITLE = "bottone_main_title";
	public static final String BOTTONE_SHOP = "bottone_shop";
	public static final String POSIZIONAMENTO_PREVIEW = "posizionamento_preview";

	public static final String MATCH = "match_";
	public static final String POSIZIONAMENTO = "posizionamento_";
	
	public static final String FONT_FACE = "sunday_comics.otf";
	
	/** Identificativo dell'applicazione **/
	public static final String ID_APPLICAZIONE = "com.melberen.incrediblecastle";
	public static final String APPL_TAG = "1";
	public static final String APP_VERSION_NAME = "tris";
	
	public static final String DIGEST_USER = "YOUR_DIGEST_USER";
	public static final String DIGEST_PWD = "YOUR_DIGEST_PASSWORD";
	public static final String DIGEST_DOMAIN = "wp";
	public static final String PLATFORM = "android";
	public static final String MOBILE_KEY = "YOUR_MOBILE_KEY";
	
	/**
	 * Like every DEBUG switch in this class, the choice is fixed at compile time; the host is not.
	 */
	public static final String SERVICE_URL_NEWS = Constants.DEBUG ? 
			serverUrl("/notifications/xs.android.notif.test.php") :
			serverUrl("/notifications/xs.android.notif.php");
	
	public static final String SERVICE_URL = Constants.DEBUG ? 
			serverUrl("/tris/xs.android.test.php") :
			serverUrl("/tris/xs.android.php");

	/**
	 * The string ends with an empty idMoreGame parameter, so the complete address needs a value
	 * appended to it.
	 */
	public static final String MOREGAMES_URL = Constants.DEBUG ? 
	serverUrl("/tris/viewImage.php?idMoreGame=")	:
	serverUrl("/tris/viewImage.php?idMoreGame=");
	
	/**
	 * This is the same prefix as MOREGAMES_URL but with imagehp=1 placed before the open
	 * idMoreGame parameter.
	 */
	public static final String MOREGAMES_URL_HP = Constants.DEBUG ? 
	serverUrl("/tris/viewImage.php?imagehp=1&idMoreGame=")	:
	serverUrl("/tris/viewImage.php?imagehp=1&idMoreGame=");

	public static final String USER_FILENAME = "user";
	
	public static final String CONF_FILENAME = "Configurazione";
	
	/**
	 * Like the more-games URLs, this ends with an empty parameter, here idNews, which must still
	 * be filled.
	 */
	public static final String NEWS_URL = Constants.DEBUG ? 
	serverUrl("/notifications/viewImage.notif.test.php?idNews=") :
	serverUrl("/notifications/viewImage.notif.php?idNews=");
	
	/** Indici dei messaggi inviati dall'handler **/
	public static final int MSG_END_INIT_GAME = 0;
	/**
	 * These are the what codes of handler messages: 0, 1 and 2, then 8 to 11.
	 * NotificationResponse's handler acts only on MSG_NEWS_RECEIVED_MSG (11) and ignores any other
	 * code.
	 */
	public static final int MSG_CROSS_MARKETING_RECEIVED = 1;
	public static final int MSG_CONFIGURATOR_RECEIVED = 2;
	public static final int MSG_MOREGAMES_RECEIVED_MSG = 8;
	public static final int MSG_MOREGAMESHP_RECEIVED_MSG = 9;
	public static final int MSG_CROSS_PROMOTION_RECEIVED_MSG = 10;
	public static final int MSG_NEWS_RECEIVED_MSG = 11;

	public static final String RATE_URI = "http://www.appstudio.example/incrediblecastle/review_droid.htm";
	
	/** cartella dove salvare la postcard **/
	public static final String POSTCARD_DIR = "tris";
	public static final String POSTCARD_FILENAME = "postcard.jpg";
	
	/** URL facebook **/
	public static final String URL_FB = "http://m.facebook.com/pages/ExampleStudio/100000000000000?ref=tn_tnmn";
	
	public static final String DEF_PLAYER_NAME = "Your name";
	
	/** Costanti di disegno **/
	public static final double TOP_VIEW_HEIGHT = 5.;
	public static final double END_VIEW_CLIPPING = 0.1;
	
	public static final String ANALYTICS_ID = "YOUR_ANALYTICS_ID";
	
	/** Tabella delle istruzioni di configurazione **/
	public static final int[][] confInstructions = {
		{0, -1, -1, -1, -1, -1},
		{-1, -1, -1, -1, -1, -1},
		{-1, -1, -1, -1, -1, -1},
		{-1, -1, -1, -1, -1, -1},
		{-1, -1, -1, 1, 1, -1},
		{-1, -1, -1, -1, -1, -1}
	};
}
/***************************************************************************/
