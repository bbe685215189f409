/*
 * Shared setup and touch helpers for the scoreboard tests. open sets the media-info provider
 * first, builds Digitimer8 with the given Intent, gives its window focus and lets posted work run.
 * tap sends a full down-and-up pair, then runs what it posted.
 */
package com.belvabex.digitimer8;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Opens the scoreboard the way the host does: sound info, activity set up, window focused. */
final class Board {

	private Board() {
	}

	static ActivityController<Digitimer8> open(Intent intent) {
		// Set before setup(): every data source the board's media players use gets a 500 ms
		// duration and no preparation delay.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(500, 0));
		ActivityController<Digitimer8> controller = Robolectric.buildActivity(Digitimer8.class, intent).setup();
		controller.windowFocusChanged(true);
		idle();
		return controller;
	}

	static Digitimer8 open() {
		return open(new Intent()).get();
	}

	/** Lets the background text fitting finish, then runs what it posted. */
	static void idle() {
		try {
			// The real 50 ms sleep is for work on other threads, and the looper idle then runs
			// what that work posted. An interrupt is restored, not swallowed.
			Thread.sleep(50);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A finger going down on the view or leaving it. */
	static void touch(View v, int action) {
		long t = SystemClock.uptimeMillis();
		// Down time and event time both take the current uptime. The point (1,1) lies just inside
		// the view's top-left corner.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 1, 1, 0));
	}

	/** A finger's tap on the view, then what the tap posted runs. */
	static void tap(View v) {
		touch(v, MotionEvent.ACTION_DOWN);
		touch(v, MotionEvent.ACTION_UP);
		shadowOf(Looper.getMainLooper()).idle();
	}
}
