/*
 * Runs the scoreboard once under Robolectric the way the host app starts it, then reports what the
 * board shows. StartActivity is set up first so that the Intent it starts can be read back and
 * handed to a second controller for Digitimer8. The board's text views are then printed, and its
 * decor view is drawn into a bitmap and saved as a PNG.
 */
package com.belvabex.digitimer8;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The start: Robolectric is the Android host. It launches StartActivity in landscape, follows the
 * Intent it starts into Digitimer8, gives the window focus, prints the board and writes
 * target/board.png.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {

	@Test
	public void start() throws Exception {
		// The host's sound part: every sound the app creates gets media info.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(500, 0));
		// setup() runs create, start and resume. Robolectric does not launch the activity
		// StartActivity starts, so the Intent is read back with getNextStartedActivity.
		StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		Intent next = shadowOf(start).getNextStartedActivity();
		ActivityController<Digitimer8> controller = Robolectric.buildActivity(Digitimer8.class, next).setup();
		controller.windowFocusChanged(true);
		// The real sleep gives work on other threads time to finish. idle() then runs what that
		// work posted to the main looper.
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		Digitimer8 board = controller.get();
		System.out.println("timer  " + board.timer.getText());
		System.out.println("teams  " + board.center_left_team.getText() + " - " + board.center_right_team.getText());
		System.out.println("score  " + board.left_score.getText() + " - " + board.right_score.getText());
		System.out.println("period " + board.center_period.getText());
		View screen = board.getWindow().getDecorView();
		// The bitmap takes the decor view's laid-out size, so setup() must already have measured
		// the view. A zero width or height would make createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		// The relative path resolves against the working directory. If the target directory does
		// not exist, FileOutputStream throws.
		File png = new File("target/board.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen " + png.getAbsolutePath());
	}
}
