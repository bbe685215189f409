/*
 * Tests penalties on the landscape board: the add popup, how two penalties per side run with the
 * game clock, the full-side limit, the edit-mode list, the end button, and the hide-zero and sound
 * options. board() writes the minor length and any boolean prefs before opening, so each test can
 * pick a short minor such as five seconds. add() then fills PopupPenalty8 the way a user would.
 * Time moves only by idling the main looper, so penalty clocks advance by exactly the milliseconds
 * given.
 */
package com.belvabex.digitimer8;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class PenaltyTest {

	/** Opens the board with a minor length of 0:sec; extra prefs come in key/value pairs. */
	private static Digitimer8 board(String sec, Object... prefs) {
		// The minor length is stored as two strings with the minutes always "00", so "05" gives a
		// 5 s minor and "30" a 30 s one.
		android.content.SharedPreferences.Editor e = PreferenceManager
				.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("pref_penalty_minite8", "00").putString("pref_penalty_second8", sec);
		for (int i = 0; i < prefs.length; i += 2) {
			// Pairs come in as a String key then a Boolean value; any other type fails the cast
			// here.
			e.putBoolean((String) prefs[i], (Boolean) prefs[i + 1]);
		}
		e.commit();
		return Board.open();
	}

	private static void run(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Taps a side's add count, player digit, a preset (1..3 minor multiples, 5 five minutes), Add. */
	private static void add(Digitimer8 b, View side, int digit, int preset) {
		Board.tap(side);
		PopupPenalty8 p = (PopupPenalty8) b.popupPenalty;
		// The array index is the digit, so digit 7 taps set_no7.
		Board.tap(new View[] {p.set_no0, p.set_no1, p.set_no2, p.set_no3, p.set_no4, p.set_no5, p.set_no6,
				p.set_no7, p.set_no8, p.set_no9}[digit]);
		// Presets 1, 2 and 3 tap penalty_2, penalty_4 and penalty_6, and 5 taps penalty_5; 0 and 4
		// are not presets.
		Board.tap(new View[] {null, p.penalty_2, p.penalty_4, p.penalty_6, null, p.penalty_5}[preset]);
		Board.tap(p.penalty_add);
		Board.idle();
	}

	private static String text(TextView v) {
		return v.getText().toString().trim();
	}

	private static AlertDialog press(View v, int button) {
		Board.tap(v);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		d.getButton(button).performClick();
		Board.idle();
		return d;
	}

	@Test
	public void addPopupFillsPlayerPresetsAndStepsThenAdds() {
		Digitimer8 b = board("30");
		Board.tap(b.left_add);
		PopupPenalty8 p = (PopupPenalty8) b.popupPenalty;
		assertTrue(p.isShowing());
		// The popup marks the side with its team colour; the left side uses intAqua.
		assertEquals(Digitimer8.intAqua, ((android.graphics.drawable.ColorDrawable) p.left_color.getBackground()).getColor());
		assertEquals("00", text(p.penalty_player));
		assertEquals("00:30", text(p.penalty_timer));
		assertTrue(p.minor_button.isChecked());
		assertEquals(View.VISIBLE, p.penalty_add.getVisibility());
		assertEquals("01:00", text(p.penalty_4));
		assertEquals("01:30", text(p.penalty_6));
		Board.tap(p.set_no1);
		// Player digits shift in from the right over two places: 00, then 01, then 17.
		Board.tap(p.set_no7);
		assertEquals("17", text(p.penalty_player));
		Board.tap(p.set_noC);
		assertEquals("00", text(p.penalty_player));
		Board.tap(p.set_no2);
		Board.tap(p.set_no3);
		// penalty_10 sets 10:00 and switches to non-minor, and a multiple preset switches back to
		// minor.
		Board.tap(p.penalty_10);
		assertEquals("10:00", text(p.penalty_timer));
		assertTrue(p.nonminor_button.isChecked());
		Board.tap(p.penalty_6);
		assertEquals("01:30", text(p.penalty_timer));
		assertTrue(p.minor_button.isChecked());
		Board.tap(p.edit_button);
		assertEquals(View.VISIBLE, p.up_linear.getVisibility());
		assertEquals(View.GONE, p.minor_linear.getVisibility());
		Board.tap(p.minite_up);
		// Minute up turns 01:30 into 02:30, then second down gives 02:29; the minor flag stays
		// set.
		Board.tap(p.second_down);
		assertEquals("02:29", text(p.penalty_timer));
		Board.tap(p.penalty_add);
		Board.idle();
		assertFalse(p.isShowing());
		assertEquals("1", text(b.left_add));
		assertEquals("23", text(b.left_penalty1_no));
		// The board shows minutes without padding, so 02:29 in the popup reads 2:29 here, in slot
		// 1.
		assertEquals("2:29", text(b.left_penalty1_timer));
		assertTrue(b.lPenaltyMinorFlg[1]);
		assertEquals("0", text(b.right_add));
	}

	@Test
	public void twoPerSideRunWithTheGameClockAndTheNextMovesUpAtExpiry() {
		Digitimer8 b = board("05");
		add(b, b.left_add, 1, 1);
		// With a 5 s minor the presets give 5 s, 10 s and 15 s. The third waits while slots 1 and
		// 2 show the first two.
		add(b, b.left_add, 2, 2);
		add(b, b.left_add, 3, 3);
		assertEquals("3", text(b.left_add));
		assertEquals("01", text(b.left_penalty1_no));
		assertEquals("0:05", text(b.left_penalty1_timer));
		assertEquals("02", text(b.left_penalty2_no));
		assertEquals("0:10", text(b.left_penalty2_timer));
		// Penalty clocks follow the game clock, which is still stopped, so slot 1 stays at 5000
		// ms.
		run(3000);
		assertEquals(5000, b.intLPenaltyTimer[1]);

		Board.tap(b.timer);
		// 5.2 s of running clock ends penalty 01 at 5 s and plays the horn. 02 moves up with 10000
		// - 5200 = 4800 ms left, and 03 takes slot 2, starting its 15 s there.
		run(5200);
		assertTrue(Digitimer8.mpLong3.isPlaying());
		assertEquals("2", text(b.left_add));
		assertEquals("02", text(b.left_penalty1_no));
		assertEquals("03", text(b.left_penalty2_no));
		int left1 = b.intLPenaltyTimer[1];
		assertTrue(String.valueOf(left1), left1 > 4500 && left1 < 5000);
		assertTrue(b.intLPenaltyTimer[2] > 14500 && b.intLPenaltyTimer[2] <= 15000);

		Board.tap(b.timer);
		left1 = b.intLPenaltyTimer[1];
		run(2000);
		// Stopping the game clock freezes the penalties too.
		assertEquals(left1, b.intLPenaltyTimer[1]);
		// The period dialog's neutral button starts the interval, which runs the clock but must
		// not run the penalties.
		press(b.center_period, DialogInterface.BUTTON_NEUTRAL);
		assertTrue(b.intervalStartFlg && b.startTimerFlg);
		run(2000);
		assertEquals(left1, b.intLPenaltyTimer[1]);
	}

	@Test
	public void aFullSideRefusesAnotherWithTheToast() {
		Digitimer8 b = board("05");
		// Nine penalties fit, one per slot from 1 to 9, with no toast; index 9 holds the ninth.
		for (int i = 1; i <= 9; i++) {
			add(b, b.left_add, i, 1);
		}
		assertEquals("9", text(b.left_add));
		assertEquals(0, ShadowToast.shownToastCount());
		assertEquals("09", b.strLPenaltyNo[9]);
		Board.tap(b.left_add);
		// The tenth add opens no popup, shows the penaltymax toast and turns the count red.
		assertFalse(b.popupPenalty.isShowing());
		assertEquals(b.getString(R.string.message_penaltymax), ShadowToast.getTextOfLatestToast());
		assertEquals(Digitimer8.intRed, b.left_add.getCurrentTextColor());
	}

	@Test
	public void editModeListEditsWithTheChosenPenaltysMinorFlagAndDeletes() {
		Digitimer8 b = board("05");
		add(b, b.right_add, 1, 1);
		add(b, b.right_add, 2, 5);
		Board.tap(b.edit_button);

		Board.tap(b.left_add);
		AlertDialog empty = ShadowAlertDialog.getLatestAlertDialog();
		// A side with no penalties still gets a list, with one nodata row and both buttons
		// disabled.
		assertEquals(b.getString(R.string.string_nodata), empty.getListView().getAdapter().getItem(0));
		assertFalse(empty.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
		assertFalse(empty.getButton(DialogInterface.BUTTON_NEGATIVE).isEnabled());
		empty.dismiss();

		Board.tap(b.right_add);
		AlertDialog list = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(2, list.getListView().getAdapter().getCount());
		assertTrue(list.getListView().getAdapter().getItem(0).toString().endsWith(" (minor)"));
		assertTrue(list.getListView().getAdapter().getItem(1).toString().contains("5:00"));
		// Choosing row 1, the 5:00 penalty, and pressing positive reopens the popup in update mode
		// with that penalty's player, time and non-minor flag.
		shadowOf(list).clickOnItem(1);
		list.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Board.idle();
		PopupPenalty8 p = (PopupPenalty8) b.popupPenalty;
		assertTrue(p.isShowing());
		assertEquals(View.VISIBLE, p.penalty_update.getVisibility());
		assertEquals(View.GONE, p.penalty_add.getVisibility());
		assertEquals("02", text(p.penalty_player));
		assertEquals("05:00", text(p.penalty_timer));
		assertTrue(p.nonminor_button.isChecked());
		// One more digit shifts 02 to 27.
		Board.tap(p.set_no7);
		Board.tap(p.penalty_update);
		Board.idle();
		assertEquals("27", text(b.right_penalty2_no));
		assertFalse(b.rPenaltyMinorFlg[2]);

		// The negative button deletes: 01 goes, and 27 moves to slot 1 with its 5:00 while slot 2
		// reads 0:00.
		press(b.right_add, DialogInterface.BUTTON_NEGATIVE);
		assertEquals("1", text(b.right_add));
		assertEquals("27", text(b.right_penalty1_no));
		assertEquals("5:00", text(b.right_penalty1_timer));
		assertEquals("0:00", text(b.right_penalty2_timer));
	}

	@Test
	public void endButtonShortensTheChosenTeamsRunningMinor() {
		Digitimer8 b = board("05");
		add(b, b.left_add, 1, 3);
		add(b, b.left_add, 2, 5);
		// The left side gets a 15 s minor ahead of a five-minute penalty; the right side gets a 10
		// s and a 15 s minor.
		add(b, b.right_add, 3, 2);
		add(b, b.right_add, 4, 3);
		Board.tap(b.timer);
		run(1000);

		// Positive picks the left team. After 1 s the 15 s minor has 14 s left, and ending it cuts
		// it to the next 5 s step, 10 s.
		press(b.end_button, DialogInterface.BUTTON_POSITIVE);
		assertTrue(b.intLPenaltyTimer[1] > 9900 && b.intLPenaltyTimer[1] <= 10000);
		run(1000);
		assertTrue(b.intLPenaltyTimer[1] > 8500 && b.intLPenaltyTimer[1] <= 9000);
		press(b.end_button, DialogInterface.BUTTON_POSITIVE);
		assertTrue(b.intLPenaltyTimer[1] > 4900 && b.intLPenaltyTimer[1] <= 5000);
		// At 5 s an end finishes the minor outright, and the five-minute 02 moves to slot 1.
		press(b.end_button, DialogInterface.BUTTON_POSITIVE);
		assertEquals("1", text(b.left_add));
		assertEquals("02", text(b.left_penalty1_no));
		int major = b.intLPenaltyTimer[1];
		press(b.end_button, DialogInterface.BUTTON_POSITIVE);
		// End leaves a non-minor alone: its time drops only through looper runs, and the count
		// stays at 1.
		assertTrue(b.intLPenaltyTimer[1] > major - 200);
		assertEquals("1", text(b.left_add));

		int later = b.intRPenaltyTimer[2];
		// Neutral picks the right team. Its first minor goes from about 9 s to 5 s, and the
		// second, in slot 2, is left untouched.
		press(b.end_button, DialogInterface.BUTTON_NEUTRAL);
		assertTrue(b.intRPenaltyTimer[1] > 4900 && b.intRPenaltyTimer[1] <= 5000);
		assertTrue(b.intRPenaltyTimer[2] > later - 100);
	}

	@Test
	public void hideZeroHidesEmptyClocksAndSoundOffKeepsTheBuzzerQuiet() {
		Digitimer8 b = board("05", "pref_penalty_zero8", true, "pref_penalty_sound8", false);
		// With hide-zero on, empty penalty clocks are invisible from the start; a filled slot
		// shows while the next one stays hidden.
		assertEquals(View.INVISIBLE, b.left_penalty1_timer.getVisibility());
		assertEquals(View.INVISIBLE, b.right_penalty2_timer.getVisibility());
		add(b, b.left_add, 1, 1);
		assertEquals(View.VISIBLE, b.left_penalty1_timer.getVisibility());
		assertEquals(View.INVISIBLE, b.left_penalty2_timer.getVisibility());
		Board.tap(b.timer);
		run(5200);
		assertEquals("0", text(b.left_add));
		assertEquals(View.INVISIBLE, b.left_penalty1_timer.getVisibility());
		// With pref_penalty_sound8 false, the horn stays silent at expiry, and the emptied clock
		// is hidden again.
		assertFalse(Digitimer8.mpLong3.isPlaying());
	}
}
