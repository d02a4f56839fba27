package com.melberen.incrediblecastle;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: run by name (mvn test -Dtest=StartIncredibleCastle). It starts the game-server
 * stand-in, points the app at it, starts IncredibleCastle through both splash screens to the home
 * screen and saves a screenshot of it to target/home.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartIncredibleCastle {

	@Test
	public void start() throws Exception {
		IncredibleCastle activity = TestApp.startToHome();
		// Give the home-page game's icon time to arrive from the stand-in.
		TestApp.runUntil(() -> activity.findViewById(R.id.HomeButtonMG).getVisibility() == View.VISIBLE, 5000);
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File file = new File("target/home.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Home screen up; screenshot in " + file.getAbsolutePath());
	}
}
