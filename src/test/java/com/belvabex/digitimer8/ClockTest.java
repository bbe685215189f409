/*
 * Tests the main game clock: start, stop and expiry, stepping the time in edit mode, period
 * changes, overtime, intervals, the notification shown while the activity is stopped, and the back
 * key. prefs writes settings before Board.open reads them. run advances the main looper's clock,
 * so the timer ticks without real waiting. sleep pairs real time with a looper idle for work on
 * other threads. Preferences persist within a test, so a second board opened later in the same
 * test sees the earlier settings.
 */
package com.belvabex.digitimer8;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import java.time.Duration;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class ClockTest {

	private static void prefs(String... kv) {
		android.content.SharedPreferences.Editor e = PreferenceManager
				.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit();
		// Values come in key and value pairs. Exactly "true" or "false" is stored as a boolean and
		// anything else as a string, so "05" stays a string. An odd count reads past the array.
		for (int k = 0; k < kv.length; k += 2) {
			if (kv[k + 1].equals("true") || kv[k + 1].equals("false")) {
				e.putBoolean(kv[k], Boolean.parseBoolean(kv[k + 1]));
			} else {
				e.putString(kv[k], kv[k + 1]);
			}
		}
		e.commit();
	}

	private static void tap(View v) {
		Board.tap(v);
		// The second idle runs work posted after the tap's own idle.
		Board.idle();
	}

	private static void run(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private static String shown(Digitimer8 b) {
		return b.timer.getText().toString().trim();
	}

	private static AlertDialog dialog() {
		return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
	}

	private static void press(int button) {
		dialog().getButton(button).performClick();
		Board.idle();
	}

	private static void sleep(long ms) throws InterruptedException {
		Thread.sleep(ms);
		Board.idle();
	}

	@Test
	public void timerTapStartsStopsResumesHornsAtZeroAndNextTapGoesToNextPeriod() {
		// Each period is 1 minute 5 seconds.
		prefs("pref_minite8", "01", "pref_second8", "05");
		Digitimer8 b = Board.open();
		assertEquals("1:05", shown(b));
		tap(b.timer);
		// After 1.5 s, 63.5 s remain and the display shows whole seconds: 1:03.
		run(1500);
		assertEquals("1:03", shown(b));
		// After 6.55 s in all, 58.45 s remain. Below a minute the display switches to tenths:
		// 58.4.
		run(5050);
		assertEquals("58.4", shown(b));
		tap(b.timer);
		run(3000);
		assertEquals("58.4", shown(b));
		tap(b.timer);
		run(1000);
		assertEquals("57.4", shown(b));
		// 57.5 s is more than the 57.4 s left, so the clock stops at 0.0 and the mpLong horn
		// leaves its PREPARED state.
		run(57500);
		assertEquals("0.0", shown(b));
		assertFalse(b.startTimerFlg);
		assertNotEquals(ShadowMediaPlayer.State.PREPARED, shadowOf(Digitimer8.mpLong).getState());
		// Tapping the expired clock moves to period 2 and loads 1:05, stopped.
		tap(b.timer);
		assertEquals("2", b.center_period.getText().toString());
		assertEquals("1:05", shown(b));
		assertFalse(b.startTimerFlg);
	}

	@Test
	public void editModeStepsTheStoppedTimeWithWrapRepeatsWhileHeldAndMovesPenalties() throws Exception {
		Digitimer8 b = Board.open();
		// A left minor of 120000 ms, shown as 2:00.
		b.lPenaltyAdd("12", 120000, false);
		tap(b.edit_button);
		assertEquals(View.VISIBLE, b.edit_relative.getVisibility());
		// The stopped time goes from 20:00 to 21:00. While pref_penalty_timer8 is not false, the
		// penalty moves by the same minute to 3:00.
		tap(b.minite_up);
		assertEquals("21:00", shown(b));
		assertEquals("3:00", b.left_penalty1_timer.getText().toString());
		// 21 steps down reach 0.0, and the penalty, moved the same way, stops at 0:00.
		for (int k = 0; k < 21; k++) tap(b.minite_down);
		assertEquals("0.0", shown(b));
		assertEquals("0:00", b.left_penalty1_timer.getText().toString());
		// Stepping a second down from 0 wraps to 99:59; a second up wraps back to 0.
		tap(b.second_down);
		assertEquals("99:59", shown(b));
		tap(b.second_up);
		assertEquals("0.0", shown(b));

		// Holding second_up for 600 ms of looper time plus 450 ms of real time must repeat to at
		// least 2000. After release, the value no longer changes.
		Board.touch(b.second_up, MotionEvent.ACTION_DOWN);
		Board.idle();
		run(600);
		sleep(450);
		Board.touch(b.second_up, MotionEvent.ACTION_UP);
		sleep(200);
		int held = b.intStopTimer;
		assertTrue("steps while held: " + held, held >= 2000);
		sleep(300);
		assertEquals(held, b.intStopTimer);

		tap(b.edit_button);
		assertEquals(View.INVISIBLE, b.edit_relative.getVisibility());

		// With penalty timing off, the minute step moves only the game clock and the penalty stays
		// at 2:00.
		prefs("pref_penalty_timer8", "false");
		Digitimer8 off = Board.open();
		off.lPenaltyAdd("7", 120000, false);
		tap(off.edit_button);
		tap(off.minite_up);
		assertEquals("21:00", shown(off));
		assertEquals("2:00", off.left_penalty1_timer.getText().toString());
	}

	@Test
	public void periodDialogBlocksWhileRunningAndEditDialogStepsNeverBelowOne() {
		Digitimer8 b = Board.open();
		tap(b.timer);
		// While the clock runs, the period dialog allows only the negative button.
		tap(b.center_period);
		assertFalse(dialog().getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
		assertFalse(dialog().getButton(DialogInterface.BUTTON_NEUTRAL).isEnabled());
		assertTrue(dialog().getButton(DialogInterface.BUTTON_NEGATIVE).isEnabled());
		dialog().cancel();
		tap(b.timer);
		run(2000);
		tap(b.center_period);
		// The clock has stopped, so positive advances to period 2 and reloads 20:00.
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals("2", b.center_period.getText().toString());
		assertEquals("20:00", shown(b));

		tap(b.edit_button);
		tap(b.center_period);
		// In edit mode positive steps the period down and negative steps it up; the trace goes 2,
		// 1, 1 (held at 1), 2.
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals("1", b.center_period.getText().toString());
		tap(b.center_period);
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals("1", b.center_period.getText().toString());
		tap(b.center_period);
		press(DialogInterface.BUTTON_NEGATIVE);
		assertEquals("2", b.center_period.getText().toString());
	}

	@Test
	public void overtimePeriodsLoadTheOvertimeLengthAndResetAllTheRegularOne() {
		// Two regular periods of 10 minutes, and overtime of 3:30.
		prefs("pref_period8", "2", "pref_minite8", "10", "pref_overtime_minite8", "03",
				"pref_overtime_second8", "30");
		Digitimer8 b = Board.open();
		tap(b.center_period);
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals("Period", b.center_dummy_period.getText().toString());
		assertEquals("10:00", shown(b));
		tap(b.center_period);
		// Going past the last regular period enters overtime 1 and loads 3:30.
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals("Overtime", b.center_dummy_period.getText().toString());
		assertEquals("1", b.center_period.getText().toString());
		assertEquals("3:30", shown(b));
		tap(b.timer);
		// 211 s is more than 3:30 (210 s), so the clock expires and the next tap moves to overtime
		// 2.
		run(211000);
		tap(b.timer);
		assertEquals("2", b.center_period.getText().toString());
		assertEquals("3:30", shown(b));

		tap(b.menu_button);
		// Reset all returns the board to regular period 1 with 10:00.
		tap(b.popupMenu.findViewById(R.id.menu_reset_all_image));
		assertEquals("Period", b.center_dummy_period.getText().toString());
		assertEquals("1", b.center_period.getText().toString());
		assertEquals("10:00", shown(b));
	}

	@Test
	public void intervalFollowsThePeriodEndWhiteAndAutoOrWaiting() {
		// Periods of 3 s with a 2 s interval.
		prefs("pref_minite8", "00", "pref_second8", "03", "pref_interval_flg8", "true",
				"pref_interval_minite8", "00", "pref_interval_second8", "02");
		Digitimer8 b = Board.open();
		assertEquals(Digitimer8.intRed, b.timer.getCurrentTextColor());
		tap(b.timer);
		// 3.05 s ends the period, and the interval starts running in white on its own.
		run(3050);
		assertEquals(Digitimer8.intWhite, b.timer.getCurrentTextColor());
		assertTrue(b.startTimerFlg);
		run(1000);
		// The interval is 1.05 s in, so 0.95 s remain and the display shows 0.9.
		assertEquals("0.9", shown(b));
		run(1000);
		assertEquals(Digitimer8.intRed, b.timer.getCurrentTextColor());
		assertFalse(b.startTimerFlg);
		assertEquals("0.0", shown(b));

		// With auto off, the interval waits at 2.0 until the clock is tapped.
		prefs("pref_interval_auto8", "false");
		Digitimer8 manual = Board.open();
		tap(manual.timer);
		run(3050);
		assertEquals(Digitimer8.intWhite, manual.timer.getCurrentTextColor());
		assertFalse(manual.startTimerFlg);
		assertEquals("2.0", shown(manual));
		tap(manual.timer);
		run(2050);
		assertEquals(Digitimer8.intRed, manual.timer.getCurrentTextColor());

		tap(manual.center_period);
		// Neutral in the period dialog sets an interval running.
		press(DialogInterface.BUTTON_NEUTRAL);
		assertTrue(manual.startTimerFlg);
		assertEquals(Digitimer8.intWhite, manual.timer.getCurrentTextColor());
	}

	@Test
	public void leavingWhileRunningShowsTheTimeInAnOngoingNotificationUntilReturn() {
		ActivityController<Digitimer8> c = Board.open(new Intent());
		Digitimer8 b = c.get();
		NotificationManager nm = (NotificationManager) b.getSystemService(Context.NOTIFICATION_SERVICE);
		// Stopping while the clock is stopped posts no notification.
		c.pause().stop();
		assertTrue(shadowOf(nm).getAllNotifications().isEmpty());
		c.restart().start().resume();
		tap(b.timer);
		run(1500);
		// Stopped 1.5 s into the clock: one ongoing notification showing 19:58.
		c.pause().stop();
		List<Notification> all = shadowOf(nm).getAllNotifications();
		assertEquals(1, all.size());
		assertTrue((all.get(0).flags & Notification.FLAG_ONGOING_EVENT) != 0);
		assertEquals("19:58", text(all.get(0)));
		Intent back = shadowOf(all.get(0).contentIntent).getSavedIntent();
		// The content intent resolves to Digitimer8 with singleTask launch mode, so the existing
		// instance is brought back.
		ActivityInfo info = b.getPackageManager().resolveActivity(back, 0).activityInfo;
		assertEquals(Digitimer8.class.getName(), info.name);
		assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, info.launchMode);
		// The notification keeps updating while the activity is stopped: 19:56 after 2 s more.
		run(2000);
		assertEquals("19:56", text(shadowOf(nm).getAllNotifications().get(0)));
		// Returning to the activity removes the notification.
		c.restart().start().resume();
		assertTrue(shadowOf(nm).getAllNotifications().isEmpty());
	}

	private static String text(Notification n) {
		return n.extras.getCharSequence(Notification.EXTRA_TEXT).toString().trim();
	}

	@Test
	public void backKeyLeavesEditModeElseAsksBeforeFinishing() {
		Digitimer8 b = Board.open();
		tap(b.edit_button);
		AlertDialog before = dialog();
		// In edit mode, back only leaves edit mode; the latest dialog stays the same one, so no
		// confirmation opened.
		b.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertFalse(b.editFlg);
		assertEquals(View.INVISIBLE, b.edit_relative.getVisibility());
		assertTrue(before == dialog());
		// Outside edit mode, back asks first, and the activity finishes only after positive.
		b.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertFalse(b.isFinishing());
		press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(b.isFinishing());
	}
}
