/*
 * Tests the postcard album reached from the home screen: browsing ended games with its four arrow
 * buttons, renaming a game and its message in dialogs, sharing a postcard as a JPEG, and moving
 * ended games out of an older user file. The helpers build an ended game holding one tile, save
 * games through UserManager and EndGameDataManager, and read back the drawables, texts and drawn
 * bitmaps the screen shows. Each TestApp.startToHome is a fresh launch with cleared singletons
 * over the same saved files, so a relaunch checks what was stored, not what is in memory.
 */
package com.melberen.incrediblecastle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.melberen.incrediblecastle.endView.EndGame;
import com.melberen.incrediblecastle.managers.EndGameDataManager;
import com.melberen.incrediblecastle.resources.SoundManager;
import com.melberen.incrediblecastle.resources.User;
import com.melberen.incrediblecastle.resources.UserManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Vector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The postcard album of ended games, its name and message dialogs, and sending a postcard. */
@RunWith(RobolectricTestRunner.class)
public class PostcardAlbumTest {

	/** An ended game whose board holds one tile of type tt showing image img. */
	private static EndGame game(int tt, int img, String name, String message) {
		// Every cell starts as -1, the empty value, so the only tile drawn is the one at row 2,
		// column 3.
		int[][] grid = new int[6][6];
		for (int[] row : grid)
			Arrays.fill(row, -1);
		grid[2][3] = tt;
		int[][] images = new int[6][6];
		images[2][3] = img;
		return new EndGame(100, grid, new int[6][6], new int[6][6], images, new int[4], new int[4], name, message);
	}

	/**
	 * Adding only changes memory; saveToStorage writes the games so that the next launch loads
	 * them.
	 */
	private static void save(EndGame... games) throws Exception {
		for (EndGame g : games)
			UserManager.getInstance().addEndGame(g);
		EndGameDataManager.getInstance().saveToStorage();
	}

	private static Vector<EndGame> games() {
		return UserManager.getInstance().getEndGame();
	}

	private static int res(IncredibleCastle a, int id) {
		return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/** What the album's board view draws, as the bitmaps it puts on the canvas. */
	private static String board(IncredibleCastle a) {
		View v = a.findViewById(R.id.gameViewPostcard);
		// Right after a click the view may not be laid out yet, and a zero width would make
		// createBitmap throw, so this idles until the view has a size.
		TestApp.runUntil(() -> v.getWidth() > 0, 5000);
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		// The shadow bitmap's description lists the bitmaps drawn onto it; callers match a name
		// followed by a space so that a longer name with the same prefix does not match.
		return shadowOf(b).getDescription();
	}

	private static void arrows(IncredibleCastle a, boolean ahead, boolean back) {
		// Both ahead buttons share one state and both back buttons another, so one flag is checked
		// against each pair.
		assertEquals(ahead ? R.drawable.postcard_ahead_on : R.drawable.postcard_ahead_off, res(a, R.id.buttonPostcardAhead));
		assertEquals(ahead ? R.drawable.postcard_ahead_ahead_on : R.drawable.postcard_ahead_ahead_off, res(a, R.id.buttonPostcardAheadAhead));
		assertEquals(back ? R.drawable.postcard_back_on : R.drawable.postcard_back_off, res(a, R.id.buttonPostcardBack));
		assertEquals(back ? R.drawable.postcard_back_back_on : R.drawable.postcard_back_back_off, res(a, R.id.buttonPostcardBackBack));
	}

	private static void edit(IncredibleCastle a, int button, int field, int ok, String typed) {
		a.findViewById(button).performClick();
		// The click opens a dialog; it must be showing before its field and button can be used.
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		((EditText) d.findViewById(field)).setText(typed);
		d.findViewById(ok).performClick();
	}

	private static Intent sendAndWait(IncredibleCastle a, boolean facebook) {
		a.findViewById(facebook ? R.id.buttonPostcardFacebook : R.id.buttonPostcardSend).performClick();
		// Right after the click the album's board view is gone, replaced by the send screen; its
		// return within five seconds marks the end of sending, and the started activity is null
		// when nothing was launched.
		assertNull(a.findViewById(R.id.gameViewPostcard));
		TestApp.runUntil(() -> a.findViewById(R.id.gameViewPostcard) != null, 5000);
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void albumBrowsesAndRenamesEndedGames() throws Exception {
		IncredibleCastle a = TestApp.startToHome();
		// The sound pool is private to SoundManager, so reflection reaches it; clearing what it
		// played first lets the check below see only the album click's sound.
		Field f = SoundManager.class.getDeclaredField("mSoundPool");
		f.setAccessible(true);
		SoundPool pool = (SoundPool) f.get(SoundManager.getInstance());
		shadowOf(pool).clearPlayed();
		a.findViewById(R.id.HomeButtonAlbum).performClick();
		assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.bottone_main_title));
		// With no ended games the album does not open: the home animation is still there and the
		// album button shows its off image.
		assertNotNull(a.findViewById(R.id.mainAnimation));
		assertEquals(R.drawable.btnhome_album_off, res(a, R.id.HomeButtonAlbum));

		save(game(0, 0, "North", "n"), game(1, 2, "East", "e"), game(2, 3, "West", "w"));
		// This relaunch loads the three saved games; the album opens on the last one saved, West,
		// with only the ahead arrows on.
		a = TestApp.startToHome();
		assertEquals(R.drawable.btnhome_album, res(a, R.id.HomeButtonAlbum));
		a.findViewById(R.id.HomeButtonAlbum).performClick();
		assertEquals("West", TestApp.text(a, R.id.kingdomName));
		assertEquals("w", TestApp.text(a, R.id.PostcardMessage));
		assertTrue(board(a).contains("drawable/n3_2 "));
		arrows(a, true, false);
		// At West both back buttons leave the postcard in place.
		a.findViewById(R.id.buttonPostcardBack).performClick();
		a.findViewById(R.id.buttonPostcardBackBack).performClick();
		assertEquals("West", TestApp.text(a, R.id.kingdomName));
		a.findViewById(R.id.buttonPostcardAhead).performClick();
		assertEquals("East", TestApp.text(a, R.id.kingdomName));
		assertTrue(board(a).contains("drawable/n2_1 "));
		arrows(a, true, true);
		a.findViewById(R.id.buttonPostcardAheadAhead).performClick();
		a.findViewById(R.id.buttonPostcardAhead).performClick();
		assertEquals("North", TestApp.text(a, R.id.kingdomName));
		assertTrue(board(a).contains("drawable/n1 "));
		arrows(a, false, true);
		a.findViewById(R.id.buttonPostcardBackBack).performClick();
		assertEquals("West", TestApp.text(a, R.id.kingdomName));
		a.findViewById(R.id.buttonPostcardBack).performClick();
		// Back again does nothing at West, so Ahead ends on East, index 1 of the games, which the
		// edits below change.
		a.findViewById(R.id.buttonPostcardAhead).performClick();

		edit(a, R.id.kingdomName, R.id.NewKingdomName, R.id.buttonChangeKingdomName, "Kingdom of the far hills");
		// The name is cut to its first 15 characters and the message to its first 35, and only the
		// shown game, East, changes.
		assertEquals("Kingdom of the ", TestApp.text(a, R.id.kingdomName));
		edit(a, R.id.PostcardMessage, R.id.NewPostcardMessage, R.id.buttonChangePostcardMessage,
				"Greetings from the castle on the far hills");
		assertEquals("Greetings from the castle on the fa", TestApp.text(a, R.id.PostcardMessage));
		assertEquals("Kingdom of the ", games().get(1).getName());
		assertEquals("West", games().get(2).getName());

		// After a relaunch the cut texts come back from storage, so the dialog edits were saved.
		a = TestApp.startToHome();
		assertEquals("Kingdom of the ", games().get(1).getName());
		assertEquals("Greetings from the castle on the fa", games().get(1).getMessage());
		a.findViewById(R.id.HomeButtonAlbum).performClick();
		a.findViewById(R.id.buttonPostcardAhead).performClick();
		assertEquals("Kingdom of the ", TestApp.text(a, R.id.kingdomName));
	}

	@Test
	public void postcardSendSharesPictureThenAlbumIsBack() throws Exception {
		IncredibleCastle a = TestApp.startToHome();
		// The second game's texts equal the placeholder strings, and the send screen shows the
		// default name and message for them instead.
		save(game(0, 1, "Rome", "Hi"), game(1, 0, a.getString(R.string.kingdom_name), a.getString(R.string.postcard_message)));
		a.findViewById(R.id.HomeButtonAlbum).performClick();

		a.findViewById(R.id.buttonPostcardSend).performClick();
		assertEquals(a.getString(R.string.kingdom_name_default), TestApp.text(a, R.id.postcardSendKingdomName));
		assertEquals(a.getString(R.string.postcard_message_default), TestApp.text(a, R.id.postcardSendPostcardMessage));
		TestApp.runUntil(() -> a.findViewById(R.id.gameViewPostcard) != null, 5000);
		Intent chooser = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/jpeg", send.getType());
		// The stream URI is a plain file path under external storage.
		File jpeg = new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
		assertEquals(new File(Environment.getExternalStorageDirectory(), "tris/postcard.jpg"), jpeg);
		try (FileInputStream in = new FileInputStream(jpeg)) {
			// The bytes 0xFF 0xD8 are the JPEG start-of-image marker, so the written file is a
			// JPEG.
			assertEquals(0xFF, in.read());
			assertEquals(0xD8, in.read());
		}

		// No Facebook app: a toast, and the album is back.
		assertNull(sendAndWait(a, true));
		assertEquals(a.getString(R.string.facebook_no_prog_found), ShadowToast.getTextOfLatestToast());

		// Ahead moves from the newest game to Rome; the resolve entry registered next makes the
		// package manager report an app that takes image/jpeg sends, so the Facebook button now
		// sends straight to that package.
		a.findViewById(R.id.buttonPostcardAhead).performClick();
		ResolveInfo facebook = new ResolveInfo();
		facebook.activityInfo = new ActivityInfo();
		facebook.activityInfo.packageName = "com.facebook.katana";
		facebook.activityInfo.name = "com.facebook.ShareActivity";
		shadowOf(a.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("image/jpeg"), facebook);
		a.findViewById(R.id.buttonPostcardFacebook).performClick();
		assertEquals("Rome", TestApp.text(a, R.id.postcardSendKingdomName));
		assertEquals("Hi", TestApp.text(a, R.id.postcardSendPostcardMessage));
		TestApp.runUntil(() -> a.findViewById(R.id.gameViewPostcard) != null, 5000);
		Intent toFacebook = shadowOf(a).getNextStartedActivity();
		assertEquals("com.facebook.katana", toFacebook.getComponent().getPackageName());
		assertEquals(Intent.ACTION_SEND, toFacebook.getAction());
		assertEquals("Rome", TestApp.text(a, R.id.kingdomName));
	}

	@Test
	public void endedGamesKeptInAnOldUserFileMoveToTheAlbumForGood() throws Exception {
		User old = new User();
		old.addEndGame(game(0, 0, "Old", "o"));
		// Mode 0 is MODE_PRIVATE; the file named user holds a serialized User with one ended game
		// inside it.
		try (ObjectOutputStream out = new ObjectOutputStream(RuntimeEnvironment.getApplication().openFileOutput("user", 0))) {
			out.writeObject(old);
		}
		TestApp.startToHome();
		assertEquals(1, games().size());
		// A second launch still finds one game, so the move is not repeated and the game is not
		// added twice.
		IncredibleCastle a = TestApp.startToHome();
		assertEquals(1, games().size());
		a.findViewById(R.id.HomeButtonAlbum).performClick();
		assertEquals("Old", TestApp.text(a, R.id.kingdomName));
	}
}
