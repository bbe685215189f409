/*
 * Drives the board's popup menu and settings dialog by tapping their views, then checks the board
 * fields, views and default shared preferences they change. Helpers fetch dialog views, tap or
 * click them, and run the main looper so close handlers and timed steps happen. menu() always
 * opens the menu first, so its items exist when tapped. A Robolectric shadow for SoundPool keeps
 * the last paused stream in a static field. Bluetooth tests must enable the shadowed default
 * adapter before the board opens.
 */
package com.belvabex.digitimer8;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.SoundPool;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.TextView;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSoundPool;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land", shadows = MenuSettingsTest.PausedSoundPool.class)
public class MenuSettingsTest {

	/** The host's sound pool, which also remembers the stream the app pauses. */
	@Implements(SoundPool.class)
	public static class PausedSoundPool extends ShadowSoundPool {
		/**
		 * Static, so the value outlives one test and one board; a test sets it to a marker before
		 * the action it checks.
		 */
		static int paused;

		@Implementation
		protected void pause(int streamId) {
			paused = streamId;
		}
	}

	private static void tap(Dialog d, int id) {
		Board.tap(d.findViewById(id));
	}

	/**
	 * performClick runs the click listener without a touch sequence; the tests toggle the
	 * settings' choices this way.
	 */
	private static void click(Dialog d, int id) {
		d.findViewById(id).performClick();
	}

	/** Presses save or cancel and lets the close handler run. */
	private static void close(Dialog d, int id) {
		tap(d, id);
		// Without idling, anything the save or cancel handler posts to the main looper would not
		// have run before the asserts.
		Board.idle();
	}

	private static String text(Dialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	private static SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	/**
	 * Advances the paused main looper's clock so that delayed posts, such as clock ticks, run as
	 * if that much time had passed.
	 */
	private static void idleFor(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Taps the menu button, then the menu item. */
	private static void menu(Digitimer8 board, int id) {
		Board.tap(board.menu_button);
		assertTrue(board.popupMenu.isShowing());
		tap(board.popupMenu, id);
	}

	private static Dialog settings(Digitimer8 board) {
		menu(board, R.id.menu_setting_image);
		assertTrue(board.popupSetting.isShowing());
		return board.popupSetting;
	}

	/**
	 * Leaves the menu open, so the caller can read more items from board.popupMenu or dismiss it.
	 */
	private static boolean enabled(Digitimer8 board, int id) {
		Board.tap(board.menu_button);
		return board.popupMenu.findViewById(id).isEnabled();
	}

	@Test
	public void menuResetsAndTimeoutOnlyWhileTheClockIsStopped() {
		Digitimer8 board = Board.open();
		Board.tap(board.menu_button);
		assertTrue(board.popupMenu.isShowing());
		assertEquals(Gravity.BOTTOM, board.popupMenu.getWindow().getAttributes().gravity);
		board.popupMenu.dismiss();
		// The score goes to 1 and the clock starts, so the menu items checked below must be
		// disabled.
		Board.tap(board.left_score);
		Board.tap(board.timer);
		// 1.5 s into 20:00 leaves 1198.5 s, which the assert below expects to read 19:58.
		idleFor(1500);
		for (int id : new int[] {R.id.menu_reset_timer_image, R.id.menu_reset_penalty_image,
				R.id.menu_reset_all_image, R.id.menu_timeout_image}) {
			assertFalse(enabled(board, id));
			// Tapping a disabled item must do nothing: afterwards the clock still runs, the score
			// stays 1 and no timeout alert exists.
			tap(board.popupMenu, id);
			board.popupMenu.dismiss();
		}
		assertTrue(board.startTimerFlg);
		assertEquals("1", board.left_score.getText().toString().trim());
		assertEquals("19:58", board.timer.getText().toString());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// Stopping the clock again re-enables the reset and timeout items.
		Board.tap(board.timer);
		menu(board, R.id.menu_reset_timer_image);
		assertFalse(board.popupMenu.isShowing());
		assertEquals("20:00", board.timer.getText().toString());
		// Slot 0 is filled by hand so the penalty reset has something to clear.
		board.strLPenaltyNo[0] = "7";
		board.intLPenaltyTimer[0] = 120000;
		menu(board, R.id.menu_reset_penalty_image);
		assertEquals("", board.strLPenaltyNo[0]);
		assertEquals(0, board.intLPenaltyTimer[0]);
		menu(board, R.id.menu_reset_all_image);
		assertEquals("0", board.left_score.getText().toString().trim());
		menu(board, R.id.menu_timeout_image);
		AlertDialog timeout = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(timeout.isShowing());
		// The timeout alert's positive button is the left team, HOME.
		assertEquals("HOME", timeout.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		timeout.dismiss();

		// Edit mode dims the timeout alone; the MENU key opens the menu too.
		Board.tap(board.edit_button);
		// A KEYCODE_MENU key-down opens the same popup menu as the menu button.
		board.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		assertTrue(board.popupMenu.isShowing());
		assertFalse(board.popupMenu.findViewById(R.id.menu_timeout_image).isEnabled());
		assertTrue(board.popupMenu.findViewById(R.id.menu_reset_all_image).isEnabled());
	}

	@Test
	public void menuBuzzerSoundsWhileHeldAndStopsOnRelease() {
		Digitimer8 board = Board.open();
		Board.tap(board.menu_button);
		View buzzer = board.popupMenu.findViewById(R.id.menu_buzzer_image);
		Board.touch(buzzer, MotionEvent.ACTION_DOWN);
		assertTrue(board.popupMenu.isShowing());
		assertTrue(shadowOf(Digitimer8.soundPool).wasResourcePlayed(R.raw.horn11));
		PausedSoundPool.paused = -1;
		Board.touch(buzzer, MotionEvent.ACTION_UP);
		assertEquals(Digitimer8.intStreamId, PausedSoundPool.paused);
	}

	@Test
	public void menuBluetoothSwitchesTheServerAndItsItems() {
		// With the app's Bluetooth still off, the display, device and disconnect items stay
		// disabled.
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		Digitimer8 board = Board.open();
		assertFalse(enabled(board, R.id.menu_display_image));
		assertFalse(board.popupMenu.findViewById(R.id.menu_device_image).isEnabled());
		assertFalse(board.popupMenu.findViewById(R.id.menu_disconnect_image).isEnabled());
		// Turning Bluetooth on sets the flag, starts the server thread sThread1 and stores
		// pref_bluetooth as true.
		tap(board.popupMenu, R.id.menu_bluetooth_image);
		assertTrue(board.bluetoothOnFlg);
		assertNotNull(board.db.sThread1);
		assertTrue(prefs().getBoolean("pref_bluetooth", false));

		assertTrue(enabled(board, R.id.menu_display_image));
		// Disconnect stays disabled because no remote device is marked as connected yet.
		assertFalse(board.popupMenu.findViewById(R.id.menu_disconnect_image).isEnabled());
		tap(board.popupMenu, R.id.menu_device_image);
		assertEquals(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE,
				shadowOf(board).getNextStartedActivity().getAction());
		// Once the shadowed adapter reports connectable and discoverable, the menu disables the
		// device item.
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setScanMode(BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE);
		assertFalse(enabled(board, R.id.menu_device_image));
		board.popupMenu.dismiss();

		// Only the last of the seven remote devices is still connected.
		board.db.connectFlg7 = true;
		menu(board, R.id.menu_disconnect_image);
		// The disconnect list holds one row per connected device, so one set flag gives one row.
		AlertDialog list = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(1, list.getListView().getCount());
		list.dismiss();

		menu(board, R.id.menu_display_image);
		// Display mode shows display_text and hides the menu button, so from here the menu is
		// reached by tapping display_text.
		assertTrue(board.displayModeFlg);
		assertEquals(View.VISIBLE, board.display_text.getVisibility());
		assertEquals(View.INVISIBLE, board.menu_button.getVisibility());
		Board.tap(board.display_text);
		assertTrue(board.popupMenu.isShowing());
		// Switching Bluetooth off also leaves display mode, brings the menu button back and stores
		// the preference as false.
		tap(board.popupMenu, R.id.menu_bluetooth_image);
		assertFalse(board.bluetoothOnFlg);
		assertFalse(board.displayModeFlg);
		assertEquals(View.VISIBLE, board.menu_button.getVisibility());
		assertFalse(prefs().getBoolean("pref_bluetooth", true));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void settingsOpenOnTheTimerSectionAndEachHeaderOpensItsSection() {
		Digitimer8 board = Board.open();
		Dialog s = settings(board);
		assertEquals(View.VISIBLE, s.findViewById(R.id.set_timer_list).getVisibility());
		// Count direction and the arrow centre belong to other board modes.
		assertFalse(s.findViewById(R.id.set_countup_view).isShown());
		assertFalse(s.findViewById(R.id.set_center_view).isShown());
		int[] headerList = {R.id.set_interval_view, R.id.set_interval_list, R.id.set_period_view8,
				R.id.set_period_list8, R.id.set_penalty_view, R.id.set_penalty_list, R.id.set_center_view8,
				R.id.set_center_list8, R.id.set_font_view, R.id.set_font_list, R.id.set_bar_view, R.id.set_bar_list,
				R.id.set_screen_view, R.id.set_screen_list, R.id.set_sound_view, R.id.set_sound_list,
				R.id.set_bluetooth_view, R.id.set_bluetooth_list, R.id.set_mode_view, R.id.set_mode_list};
		// Headers and lists come in pairs. Each header tap must show its own list and hide the one
		// before it; the timer list is the one open first.
		for (int i = 0; i < headerList.length; i += 2) {
			tap(s, headerList[i]);
			assertEquals(View.VISIBLE, s.findViewById(headerList[i + 1]).getVisibility());
			assertEquals(View.GONE, s.findViewById(i == 0 ? R.id.set_timer_list : headerList[i - 1]).getVisibility());
		}
		tap(s, R.id.set_period_view8);
		// All three period choices get their full label width on the landscape screen.
		assertEquals(s.findViewById(R.id.set_period8_2).getWidth(), s.findViewById(R.id.set_period8_4).getWidth());
		click(s, R.id.set_period8_4);
		click(s, R.id.set_count_up);
		close(s, R.id.set_save);
		// Period and count direction are stored as strings, here "4" and "up".
		assertEquals("4", prefs().getString("pref_period8", ""));
		assertEquals("up", prefs().getString("pref_countup8", ""));
	}

	@Test
	public void settingsSaveStoresEverythingAndTheBoardAppliesIt() {
		Digitimer8 board = Board.open();
		Dialog s = settings(board);
		// Keypad: two strokes a field, the seconds held to 59.
		for (int id : new int[] {R.id.set_timer1, R.id.set_timer0, R.id.set_timer7, R.id.set_timer5}) {
			tap(s, id);
		}
		// Strokes 1 and 0 fill the minutes with 10; strokes 7 and 5 would make 75 seconds, which
		// is held to 59.
		assertEquals("10", text(s, R.id.set_minite));
		assertEquals("59", text(s, R.id.set_second));
		// Checking the interval option shows its time row, which the minus and second taps below
		// use.
		click(s, R.id.set_interval);
		assertEquals(View.VISIBLE, s.findViewById(R.id.set_interval_linear).getVisibility());
		tap(s, R.id.set_interval_minus);
		tap(s, R.id.set_interval_second);
		tap(s, R.id.set_interval_minus);
		click(s, R.id.set_period8_2);
		// Overtime starts at 05 minutes. Plus makes 6:00, and after switching to the second field
		// plus makes 6:01, stored as 361000 ms.
		tap(s, R.id.set_overtime_plus8);
		tap(s, R.id.set_overtime_second8);
		tap(s, R.id.set_overtime_plus8);
		tap(s, R.id.set_minor_second);
		tap(s, R.id.set_minor_minus);
		for (int id : new int[] {R.id.set_zero, R.id.set_center8, R.id.set_color, R.id.set_english,
				R.id.set_fullscreen, R.id.set_screen, R.id.set_sound}) {
			click(s, id);
		}
		close(s, R.id.set_save);
		// Saving these settings keeps the board running; only a mode change finishes it.
		assertFalse(board.isFinishing());
		assertEquals(14 * 60000 + 59000, board.intSetInterval);
		assertEquals(2, board.intSetPeriod);
		assertEquals(6 * 60000 + 1000, board.intSetOvertime);
		assertEquals(2 * 60000 + 59000, board.intSetPenalty);
		assertTrue(board.intervalSetFlg);
		assertTrue(board.penaltyZeroSetFlg);
		assertEquals(View.VISIBLE, board.center_relative.getVisibility());
		assertEquals(View.VISIBLE, board.color_text.getVisibility());
		assertEquals("Timeout", board.left_dummy_timeout.getText().toString());
		// Clicking set_fullscreen turns full screen off and clicking set_screen lets the wake lock
		// go, so both read as off after save.
		assertEquals(0, board.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
		assertFalse(board.wl.isHeld());
		assertFalse(Digitimer8.soundSetFlg);
		// A new timer length does not change the display yet; it shows only after a timer reset,
		// as 10:59.
		assertEquals("20:00", board.timer.getText().toString());
		menu(board, R.id.menu_reset_timer_image);
		assertEquals("10:59", board.timer.getText().toString());
	}

	@Test
	public void settingsBluetoothTakesEffectOnSave() {
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		Digitimer8 board = Board.open();
		Dialog s = settings(board);
		tap(s, R.id.set_bluetooth_view);
		// The Bluetooth choice changes nothing until save. Save switches the server on here and
		// off again on the second round.
		click(s, R.id.set_bluetooth);
		close(s, R.id.set_save);
		assertTrue(board.bluetoothOnFlg);
		assertNotNull(board.db.sThread1);

		s = settings(board);
		click(s, R.id.set_bluetooth);
		close(s, R.id.set_save);
		assertFalse(board.bluetoothOnFlg);
		assertFalse(prefs().getBoolean("pref_bluetooth", true));
	}

	@Test
	public void holdingTheOvertimeStepsRepeats() throws InterruptedException {
		Digitimer8 board = Board.open();
		Dialog s = settings(board);
		tap(s, R.id.set_period_view8);
		for (int id : new int[] {R.id.set_overtime_plus8, R.id.set_overtime_minus8}) {
			int before = Integer.parseInt(text(s, R.id.set_overtime_minite8));
			View step = s.findViewById(id);
			Board.touch(step, MotionEvent.ACTION_DOWN);
			// Looper time alone does not drive the repeat, so the test also sleeps in real time
			// and then idles the looper for the steps to show.
			idleFor(1000);
			Thread.sleep(450);
			idleFor(10);
			// The minus is let go by a cancelled touch, as when the scroll view takes the gesture.
			Board.touch(step, id == R.id.set_overtime_plus8 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_CANCEL);
			Thread.sleep(250);
			idleFor(10);
			String released = text(s, R.id.set_overtime_minite8);
			int moved = Math.abs(Integer.parseInt(released) - before);
			// A move of at least two steps shows the hold repeated rather than stepping once.
			assertTrue("moved " + moved, moved >= 2);
			Thread.sleep(250);
			idleFor(10);
			// The value must stay put after release, for ACTION_UP and ACTION_CANCEL alike.
			assertEquals(released, text(s, R.id.set_overtime_minite8));
		}
	}

	@Test
	public void modeChangeRestartsTheBoardThroughSwitchActivity() {
		Digitimer8 board = Board.open();
		Dialog s = settings(board);
		tap(s, R.id.set_mode_view);
		click(s, R.id.set_mode_mode2);
		close(s, R.id.set_save);
		assertEquals("mode2", prefs().getString("pref_mode", ""));
		// A mode change saves pref_mode as mode2, finishes the board and starts Digitimer8 again
		// with ACTION_VIEW.
		assertTrue(board.isFinishing());
		Intent next = shadowOf(board).getNextStartedActivity();
		assertEquals(Digitimer8.class.getName(), next.getComponent().getClassName());
		assertEquals(Intent.ACTION_VIEW, next.getAction());
	}

	@Test
	public void cancelLeavesEverythingAsItWas() {
		Digitimer8 board = Board.open();
		Dialog s = settings(board);
		// Each change here is made only in the dialog, and cancel must drop all of them.
		tap(s, R.id.set_timer5);
		tap(s, R.id.set_overtime_plus8);
		click(s, R.id.set_center8);
		click(s, R.id.set_sound);
		click(s, R.id.set_mode_mode2);
		close(s, R.id.set_cancel);
		assertFalse(board.isFinishing());
		assertFalse(prefs().contains("pref_minite8"));
		assertFalse(prefs().contains("pref_mode"));
		// intSetTimer is static, so a change that got through would show here whichever board
		// instance read it.
		assertEquals(20 * 60000, Digitimer8.intSetTimer);
		assertEquals(View.GONE, board.center_relative.getVisibility());
		assertTrue(Digitimer8.soundSetFlg);
		// Reopening shows the stored values, not the cancelled edits: 20 minutes, overtime 05 and
		// the centre box cleared.
		s = settings(board);
		assertEquals("20", text(s, R.id.set_minite));
		assertEquals("05", text(s, R.id.set_overtime_minite8));
		assertFalse(((CheckBox) s.findViewById(R.id.set_center8)).isChecked());
	}
}
