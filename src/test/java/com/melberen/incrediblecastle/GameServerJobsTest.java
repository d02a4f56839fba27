/*
 * Drives each server-backed job end to end through the running app and checks both what the user
 * sees and what GameServer recorded. setUp clears the request log so each test counts only its own
 * calls, and tearDown restores the default data that a test may replace with setData. Replies
 * arrive on loader threads, so tests wait with TestApp.runUntil on a condition and a time limit.
 * When a test checks that a request was not sent, it first waits a fixed time with idle.
 */
package com.melberen.incrediblecastle;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.melberen.incrediblecastle.adapters.MoreGamesAdapter;
import com.melberen.incrediblecastle.managers.CacheManager;
import com.melberen.incrediblecastle.managers.CrossPromotionDataManager;
import com.melberen.incrediblecastle.resources.CommManager;
import com.melberen.incrediblecastle.topView.TopView;
import com.melberen.incrediblecastle.utility.Utility;

import gameserver.GameServer;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

/**
 * The jobs that talk to the game's server, each driven through IncredibleCastle (or the news
 * notification's NotificationResponse) against the shared stand-in, GameServer.
 */
@RunWith(RobolectricTestRunner.class)
public class GameServerJobsTest {

	private GameServer server;

	@Before
	public void setUp() {
		server = TestApp.server();
		server.clearRequests();
	}

	@After
	public void tearDown() {
		server.resetData();
	}

	@Test
	public void moreGamesListShowsTheGamesIsCachedForTheNextVisitAndOpensALink() {
		IncredibleCastle a = TestApp.startToHome();
		a.findViewById(R.id.HomeButtonMoreGames).performClick();
		ListView list = a.findViewById(android.R.id.list);
		// Waits until the list is shown with two games and both bitmaps have been downloaded,
		// because the row icon checked below needs its bitmap.
		TestApp.runUntil(() -> list.getVisibility() == View.VISIBLE && list.getCount() == 2
				&& ((MoreGamesAdapter) list.getAdapter()).getItem(0).getBitmap() != null
				&& ((MoreGamesAdapter) list.getAdapter()).getItem(1).getBitmap() != null, 5000);
		// Robolectric does not lay out the list by itself; populateItems creates the row views so
		// that getChildAt returns them.
		shadowOf(list).populateItems();
		View row = list.getChildAt(1);
		assertEquals("Moat Runner: jump the drawbridges, dodge the crocodiles", text(row, R.id.txtMoreGame));
		assertEquals("0,99 EUR", text(row, R.id.lnkMoreGame));
		assertEquals(62, iconWidth(row.findViewById(R.id.imgMoreGame)));

		// Clicking the second game starts a view intent on its link, which getNextStartedActivity
		// reads without running it.
		shadowOf(list).performItemClick(1);
		assertEquals("http://games.example/moat-runner", shadowOf(a).getNextStartedActivity().getDataString());

		// Leaving and coming back shows the two games at once, with no wait for a reply.
		a.findViewById(R.id.btnMoreGamesBack).performClick();
		a.findViewById(R.id.HomeButtonMoreGames).performClick();
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals(2, list.getCount());
		// The idle gives any second request time to arrive, so a count of one shows that the
		// second visit made no call.
		idle(300);
		assertEquals(1, sent("moregames").size());
	}

	@Test
	public void homePageGameIconShowsOnHomeAndAgainAfterAGameAndOpensItsLink() {
		IncredibleCastle a = TestApp.startToHome();
		// 80 dp in pixels, truncated by the cast: at density 1.5 that is 120. homeGameIcon reports
		// -1 until the real icon is visible.
		int px = (int) (80 * a.getResources().getDisplayMetrics().density);
		TestApp.runUntil(() -> homeGameIcon(a) == px, 5000);
		// It sits above the bottom row of buttons, clear of Share.
		assertTrue(a.findViewById(R.id.HomeButtonMG).getBottom() <= a.findViewById(R.id.HomeButtonSH).getTop());

		// Plays a game and returns home from the pause screen. The icon must already be there,
		// with no new wait.
		a.findViewById(R.id.HomeButtonPlay).performClick();
		a.findViewById(R.id.HomeButton1).performClick();
		a.findViewById(R.id.PauseHome).performClick();
		assertEquals(px, homeGameIcon(a));

		a.findViewById(R.id.HomeButtonMG).performClick();
		assertEquals("http://games.example/dragon-keep", shadowOf(a).getNextStartedActivity().getDataString());
	}

	@Test
	public void newsNotificationOpensTheNewsListWhoseItemsOpenTheirLinks() {
		IncredibleCastle a = TestApp.startToHome();
		ShadowNotificationManager nm = notifications(a);
		// The news notification is posted with id 1. The test polls for it because the check runs
		// on a loader thread.
		TestApp.runUntil(() -> nm.getNotification(1) != null, 5000);
		Notification n = nm.getNotification(1);
		assertEquals(a.getString(R.string.title), n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals(a.getString(R.string.text), n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// The saved Intent inside the PendingIntent is the one a tap would fire. It is used next
		// to start NotificationResponse.
		Intent open = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(NotificationResponse.class.getName(), open.getComponent().getClassName());

		NotificationResponse r = Robolectric.buildActivity(NotificationResponse.class, open).setup().get();
		ListView list = r.getListView();
		TestApp.runUntil(() -> list.getVisibility() == View.VISIBLE, 5000);
		shadowOf(list).populateItems();
		assertEquals(2, list.getChildCount());
		View row = list.getChildAt(0);
		assertEquals("New tile skins", text(row, R.id.txtTitolo));
		// Dates are shown day first, and the first row carries the later date.
		assertEquals("02/05/2024", text(row, R.id.txtData));
		assertEquals("Three new skins are waiting in the shop.", text(row, R.id.txtTesto));
		assertEquals("15/03/2024", text(list.getChildAt(1), R.id.txtData));

		shadowOf(list).performItemClick(1);
		assertEquals("http://games.example/news/2", shadowOf(r).getNextStartedActivity().getDataString());
		// The back key finishes NotificationResponse.
		r.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(r.isFinishing());
	}

	@Test
	public void crossPromotionComesFromTheSecondStartAndIsNotOfferedAgainOnceAnswered() throws Exception {
		// The first start creates the cross-promotion file but sends no cross-promotion request.
		// The idle gives a wrong request time to appear before the check.
		TestApp.startToHome();
		assertTrue(RuntimeEnvironment.getApplication().getFileStreamPath(Constants.FILENAMECP).exists());
		idle(300);
		assertTrue(sent("crosspromotion").isEmpty());

		// The second start sends an empty seen list with nExec 1 and shows the offer in a dialog
		// whose custom title is an image.
		IncredibleCastle a = TestApp.startToHome();
		AlertDialog yes = awaitDialog(null);
		assertEquals("", sent("crosspromotion").get(0).get("seen"));
		assertEquals("1", sent("crosspromotion").get(0).get("nExec"));
		assertEquals("Like castles? Dragon Keep is free for a week.", shadowOf(yes).getMessage().toString());
		assertTrue(shadowOf(yes).getCustomTitleView() instanceof ImageView);
		// Accepting starts the offered link once the idle lets the click run.
		yes.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(0);
		assertEquals("http://games.example/dragon-keep", shadowOf(a).getNextStartedActivity().getDataString());

		// Clearing the log makes get(0) below the third start's request.
		server.clearRequests();
		IncredibleCastle b = TestApp.startToHome();
		// Passing the answered dialog makes awaitDialog wait for a new one instead of returning
		// the old one.
		AlertDialog no = awaitDialog(yes);
		assertEquals("CP1", sent("crosspromotion").get(0).get("seen"));
		assertEquals("0", sent("crosspromotion").get(0).get("nExec"));
		assertEquals("Moat Runner", shadowOf(no).getTitle().toString());
		// Declining starts nothing but still records the code. Reading the file back shows both
		// codes stored, comma separated, in the order they were offered.
		no.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle(0);
		assertNull(shadowOf(b).getNextStartedActivity());
		// Reloads from storage, so the check covers what was written and not only what is in
		// memory.
		CrossPromotionDataManager.getInstance().loadFromStorage();
		assertEquals("CP1,CP2", CrossPromotionDataManager.getInstance().getCrossPromotionData().getCpCodesAsString());
	}

	@Test
	public void nextNewGameUsesTheDownloadedConfiguration() {
		IncredibleCastle a = TestApp.startToHome();
		File conf = a.getFileStreamPath(Constants.CONFIGURATION_FILENAME);
		// Waits until the downloaded configuration has bytes on disk. The default data's
		// nFulminiInit of 7 then sets the new game's count.
		TestApp.runUntil(() -> conf.length() > 0, 5000);
		a.findViewById(R.id.HomeButtonPlay).performClick();
		assertEquals(7, ((TopView) a.findViewById(R.id.topView)).tm.getNFulmini());
	}

	// ---- the rules these jobs rest on ----

	@Test
	public void emptyRepliesLeaveTheHomeGameHiddenAndTheListEmptyAndUncachedAndAnUnreadableGameIsLeftOut() {
		// An empty moregames element gives empty replies to both the list and the home-page game.
		server.setData("<gameserver><moregames/></gameserver>");
		IncredibleCastle a = TestApp.startToHome();
		// Waits for the home-page request to be sent before opening the list.
		TestApp.runUntil(() -> !sent("moregameshp").isEmpty(), 5000);
		a.findViewById(R.id.HomeButtonMoreGames).performClick();
		ListView list = a.findViewById(android.R.id.list);
		TestApp.runUntil(() -> list.getVisibility() == View.VISIBLE, 5000);
		assertEquals(0, list.getCount());
		// An empty list is not cached, so the next visit asks the server again.
		assertNull(CacheManager.getInstance().getMoreGames());
		// With no home-page game the icon stays INVISIBLE, and clicking it starts nothing.
		assertEquals(View.INVISIBLE, a.findViewById(R.id.HomeButtonMG).getVisibility());
		a.findViewById(R.id.HomeButtonMG).performClick();
		assertNull(shadowOf(a).getNextStartedActivity());

		// The first game has no id and is dropped; only the game with id 5 reaches the list.
		server.setData("<gameserver><moregames><moregame><description>No id</description></moregame>"
				+ "<moregame id=\"5\"><description>Keep Out</description><link>http://games.example/keep</link>"
				+ "<price>Free</price></moregame></moregames></gameserver>");
		a.findViewById(R.id.btnMoreGamesBack).performClick();
		a.findViewById(R.id.HomeButtonMoreGames).performClick();
		TestApp.runUntil(() -> list.getCount() == 1, 5000);
		assertEquals("Keep Out", ((MoreGamesAdapter) list.getAdapter()).getItem(0).getDescription());
		// Two moregames requests, one per visit, because nothing was cached after the empty reply.
		assertEquals(2, sent("moregames").size());
	}

	@Test
	public void newVersionNotifiesWithALockFileAndNewsAreThenAskedOnlyAfterThatDay() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Sets the default data's newVersion flag, so the news-count check answers with a new
		// version.
		server.setData(GameServer.defaultData().replace("newVersion=\"false\"", "newVersion=\"true\""));
		ActivityController<IncredibleCastle> c = TestApp.launch();
		ShadowNotificationManager nm = notifications(c.get());
		TestApp.runUntil(() -> nm.getNotification(1) != null, 5000);
		assertEquals(c.get().getString(R.string.title_newVersion), nm.getNotification(1).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		// The new-version notice leaves the news lock file set, and opening NotificationResponse
		// clears it, which the next wait checks.
		assertTrue(Utility.readNewsLockFile());
		Robolectric.buildActivity(NotificationResponse.class).setup();
		TestApp.runUntil(() -> !Utility.readNewsLockFile(), 5000);

		server.resetData();
		server.clearRequests();
		((NotificationManager) c.get().getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
		// Cycling the activity through stop and restart brings the news check round again, now
		// against the default data.
		c.pause().stop().restart().resume();
		TestApp.runUntil(() -> !sent("newscount").isEmpty(), 5000);
		// After the new-version notice, lastDate is today's date in yyyy-MM-dd form.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), sent("newscount").get(0).get("lastDate"));
		idle(500);
		// The idle lets the reply arrive, and a size of 0 means nothing was posted for it.
		assertEquals(0, nm.size());
	}

	@Test
	public void withoutADownloadAGameFallsBackToInitAndAFailedDownloadKeepsTheStoredFile() throws Exception {
		// Without the configuration element the configuration download is empty, as the empty
		// vector from download(a) below shows.
		String noConfiguration = GameServer.defaultData().replace("<configuration nFulminiInit=\"7\"/>", "");
		server.setData(noConfiguration);
		IncredibleCastle a = TestApp.startToHome();
		// Waits for the configuration request, recognised by a path ending in .obj, before a game
		// starts.
		TestApp.runUntil(() -> server.requests().stream().anyMatch(r -> r.get("path").endsWith(".obj")), 5000);
		a.findViewById(R.id.HomeButtonPlay).performClick();
		assertEquals(3, ((TopView) a.findViewById(R.id.topView)).tm.getNFulmini()); // Configuratore.init()

		server.resetData();
		// With the configuration back, the file is stored and listeners get its name.
		assertEquals(List.of(Constants.CONFIGURATION_FILENAME), download(a));
		File conf = a.getFileStreamPath(Constants.CONFIGURATION_FILENAME);
		byte[] stored = Files.readAllBytes(conf.toPath());
		server.setData(noConfiguration);
		// An empty download gives an empty vector and leaves the stored bytes as they were.
		assertEquals(List.of(), download(a));
		assertArrayEquals(stored, Files.readAllBytes(conf.toPath()));
		// With no Context nothing is written, so the reply is empty too.
		assertEquals(List.of(), download(null));
	}

	// ---- helpers ----

	private List<Map<String, String>> sent(String action) {
		// Each recorded request is a map of its form keys plus a path entry. This keeps those
		// whose action key matches.
		return server.requests().stream().filter(r -> action.equals(r.get("action"))).collect(Collectors.toList());
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static int iconWidth(ImageView v) {
		// Returns -1 when the view holds no bitmap drawable, so a width comparison fails instead
		// of throwing.
		return v.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) v.getDrawable()).getBitmap().getWidth() : -1;
	}

	/** Width of the home-page game's icon on HomeButtonMG, -1 while it is hidden or the placeholder. */
	private static int homeGameIcon(IncredibleCastle a) {
		ImageView v = a.findViewById(R.id.HomeButtonMG);
		// The placeholder is told apart by the resource id its drawable was created from.
		if (v.getVisibility() != View.VISIBLE || shadowOf(v.getDrawable()).getCreatedFromResId() == R.drawable.btnhome_moregame_empty)
			return -1;
		return iconWidth(v);
	}

	private static ShadowNotificationManager notifications(Context c) {
		return shadowOf((NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE));
	}

	private static AlertDialog awaitDialog(AlertDialog previous) {
		// Waits for a showing dialog other than previous; with null, any showing dialog will do.
		TestApp.runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog() != previous
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing(), 5000);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** What a listener gets from CommManager.loadConfigurator. */
	private static Vector<?> download(Context context) throws InterruptedException {
		BlockingQueue<Vector<?>> got = new LinkedBlockingQueue<>();
		CommManager cm = new CommManager(context);
		// The dynamic proxy implements every CommListener method by queueing its first argument,
		// so whichever callback fires is captured.
		cm.addListener((CommManager.CommListener) Proxy.newProxyInstance(CommManager.class.getClassLoader(),
				new Class<?>[] { CommManager.CommListener.class }, (proxy, method, args) -> got.add((Vector<?>) args[0])));
		cm.loadConfigurator();
		// Waits up to five seconds. Null means no callback came, and the assertion reports it.
		Vector<?> v = got.poll(5, TimeUnit.SECONDS);
		assertNotNull("no reply", v);
		return v;
	}

	/** Lets loader threads answer for a while, running what they post to the main thread. */
	private static void idle(long millis) {
		long end = System.currentTimeMillis() + millis;
		// The limit is the wait plus one second, so the deadline ends the wait first: idle(300)
		// allows 1300 ms.
		TestApp.runUntil(() -> System.currentTimeMillis() >= end, millis + 1000);
	}
}
