/*
 * Checks the centre panel's timeout and goal features with both settings on and a timeout length
 * of 5. Dialogs are driven through the latest AlertDialog's buttons and list rows, and the goal
 * popup through its key views. icon reads the resource a goal view's drawable came from, to tell
 * the lit icon from the plain one. Looper time advanced with idle(ms) makes the timeout clock tick
 * without real waiting.
 */
package com.belvabex.digitimer8;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** Timeouts and goals in the centre panel (settings "centre" and "goal" on). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class CentreTest {

	private Digitimer8 open() {
		// The preferences are committed before Board.open so the board reads them at start.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putBoolean("pref_center_flg8", true).putBoolean("pref_goal_flg8", true)
				.putString("pref_timeout8", "5").commit();
		return Board.open();
	}

	private static void tap(View v) {
		Board.tap(v);
		// idle(0) runs only what is already due on the main looper; it does not move the clock
		// forward.
		idle(0);
	}

	private static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private static AlertDialog alert() {
		// Every dialog helper acts on the most recent dialog, so a newly opened dialog becomes the
		// target.
		return (AlertDialog) ShadowAlertDialog.getLatestDialog();
	}

	private static void press(int button) {
		alert().getButton(button).performClick();
		idle(0);
	}

	private static void pick(int... rows) {
		// Each row is clicked in turn, with its index used as its id. Several rows can be picked
		// before a button is pressed.
		for (int row : rows) alert().getListView().performItemClick(null, row, row);
	}

	private static String row(int i) {
		return alert().getListView().getAdapter().getItem(i).toString();
	}

	/** Taps the view that opens the goal popup, then its keys. */
	private static PopupGoal8 goal(Digitimer8 d, View v, String keys) {
		tap(v);
		return keys(d, keys);
	}

	/** Keys of the goal popup: digits, S(kip), C(lear), A(dd), U(pdate). */
	private static PopupGoal8 keys(Digitimer8 d, String keys) {
		PopupGoal8 p = (PopupGoal8) d.popupGoal;
		View[] digits = {p.set_no0, p.set_no1, p.set_no2, p.set_no3, p.set_no4, p.set_no5, p.set_no6,
				p.set_no7, p.set_no8, p.set_no9};
		for (char c : keys.toCharArray()) {
			// keys may hold only digits and these four letters; any other character is taken as a
			// digit index.
			tap(c == 'S' ? p.set_noS : c == 'C' ? p.set_noC : c == 'A' ? p.goal_add
					: c == 'U' ? p.goal_update : digits[c - '0']);
		}
		return p;
	}

	private static int icon(ImageView v) {
		// getCreatedFromResId gives the drawable resource the ImageView was set from, which tells
		// ic_goal_focused apart from ic_goal.
		return shadowOf(v.getDrawable()).getCreatedFromResId();
	}

	private static void assertCentre(Digitimer8 d, String scorer, String assist1, String assist2, ImageView lit) {
		assertEquals(scorer, d.center_scorer.getText().toString());
		assertEquals(assist1, d.center_assist1.getText().toString());
		assertEquals(assist2, d.center_assist2.getText().toString());
		assertEquals(Digitimer8.intOrange, d.center_scorer.getCurrentTextColor());
		// Only the given goal view may carry the focused icon; the scorer text is orange when the
		// centre is on.
		assertEquals(lit == d.left_goal ? R.drawable.ic_goal_focused : R.drawable.ic_goal, icon(d.left_goal));
		assertEquals(lit == d.right_goal ? R.drawable.ic_goal_focused : R.drawable.ic_goal, icon(d.right_goal));
	}

	@Test
	public void timeoutStartsFromTheCountAndEndsWithItsBuzzer() {
		Digitimer8 d = open();
		assertEquals(View.VISIBLE, d.left_timeout_linear.getVisibility());
		// Pressing positive starts a left timeout, and the left count goes up to 1.
		tap(d.left_timeout);
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals("1", d.left_timeout.getText().toString());
		assertEquals(Digitimer8.intRed, d.left_timeout.getCurrentTextColor());
		assertEquals(View.INVISIBLE, d.end_button.getVisibility());
		assertEquals(View.VISIBLE, d.timeout_relative.getVisibility());
		// 2500 ms into the 5 s timeout the clock shows " 2". After 5100 ms in all it shows " 0",
		// the panel closes and the mpLong2 buzzer plays.
		idle(2500);
		assertEquals(" 2", d.timeouttimer.getText().toString());
		idle(2600);
		assertEquals(" 0", d.timeouttimer.getText().toString());
		assertEquals(View.VISIBLE, d.end_button.getVisibility());
		assertEquals(View.INVISIBLE, d.timeout_relative.getVisibility());
		assertTrue(shadowOf(Digitimer8.mpLong2).isReallyPlaying());
	}

	@Test
	public void timeoutStartIsLimitedAndCanBeFinishedResetAndEdited() {
		Digitimer8 d = open();
		// The main clock runs, so starting a timeout is refused: positive is disabled while
		// neutral stays enabled.
		tap(d.timer);
		tap(d.left_timeout);
		assertFalse(alert().getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
		assertTrue(alert().getButton(DialogInterface.BUTTON_NEUTRAL).isEnabled());
		alert().dismiss();
		tap(d.timer);

		// The menu's timeout asks which team; a used-up team cannot start again.
		tap(d.menu_button);
		tap(((PopupMenu8) d.popupMenu).menu_timeout_image);
		// Neutral picks the right team, whose count goes to 1.
		press(DialogInterface.BUTTON_NEUTRAL);
		assertEquals("1", d.right_timeout.getText().toString());
		assertEquals(View.VISIBLE, d.timeout_relative.getVisibility());
		tap(d.right_timeout);
		// The right team already has 1, so positive is disabled. Neutral then sets the count to 0.
		assertFalse(alert().getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
		press(DialogInterface.BUTTON_NEUTRAL);
		assertEquals("0", d.right_timeout.getText().toString());

		// Tapping the running timeout clock offers finish.
		tap(d.timeouttimer);
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals(View.INVISIBLE, d.timeout_relative.getVisibility());
		assertEquals(View.VISIBLE, d.end_button.getVisibility());
		assertTrue(shadowOf(Digitimer8.mpLong2).isReallyPlaying());

		// Edit mode: the count's + wraps past the limit to 0 and - below 0 to the limit.
		tap(d.left_timeout);
		press(DialogInterface.BUTTON_POSITIVE);
		idle(1500);
		tap(d.edit_button);
		tap(d.left_timeout);
		// In edit mode negative lowers the count from 1 to 0, and positive raises it back to 1.
		press(DialogInterface.BUTTON_NEGATIVE);
		assertEquals("0", d.left_timeout.getText().toString());
		tap(d.left_timeout);
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals("1", d.left_timeout.getText().toString());

		// Edit mode holds the timeout clock; the edit popup sets its time and it runs on after.
		idle(2000);
		assertEquals(" 3", d.timeouttimer.getText().toString());
		tap(d.timeouttimer);
		PopupEdit8 e = (PopupEdit8) d.popupEdit;
		tap(e.edit_plus);
		tap(e.edit_save);
		assertEquals(" 4", d.timeouttimer.getText().toString());
		tap(d.edit_button);
		idle(3000);
		assertEquals(" 1", d.timeouttimer.getText().toString());
		assertEquals(View.VISIBLE, d.timeout_relative.getVisibility());
	}

	@Test
	public void goalPopupAddsAGoalAndShowsItsScorer() {
		Digitimer8 d = open();
		// Tapping left_score opens the popup in add mode, and the digits 1 and 7 fill the scorer.
		PopupGoal8 p = goal(d, d.left_score, "17");
		assertTrue(p.isShowing());
		assertEquals(View.VISIBLE, p.goal_add.getVisibility());
		assertEquals("17", p.scorer_player.getText().toString());
		// 2 fills the first assist, S moves to the second, and 9 fills it. C then clears the
		// second assist.
		keys(d, "2S9");
		assertTrue(p.assist1_button.isChecked());
		assertTrue(p.assist2_button.isChecked());
		tap(p.set_noC);
		assertFalse(p.assist2_button.isChecked());
		tap(p.goal_add);
		assertFalse(p.isShowing());
		assertEquals("1", d.left_score.getText().toString().trim());
		// The single-digit assist 2 is shown padded as 02.
		assertCentre(d, "17", "02", "", d.left_goal);

		// Tapping the right goal icon also opens the popup; 21 then A adds a goal with no assists.
		goal(d, d.right_goal, "21A");
		assertEquals("1", d.right_score.getText().toString().trim());
		assertCentre(d, "21", "", "", d.right_goal);

		// A goal with no scorer turns the centre off rather than showing the last scorer as its own.
		tap(d.left_score);
		// The popup object is reused, so p still refers to the one now open.
		tap(p.scorer_button);
		tap(p.goal_add);
		assertEquals("2", d.left_score.getText().toString().trim());
		assertEquals(Digitimer8.intGray, d.center_scorer.getCurrentTextColor());
	}

	@Test
	public void goalListEditsAndDeletesAndLaterGoalsMoveUp() {
		Digitimer8 d = open();
		goal(d, d.left_score, "11A");
		goal(d, d.left_score, "12A");
		goal(d, d.left_score, "13A");
		tap(d.edit_button);
		// In edit mode the goal icon lists the team's goals, one row per goal.
		tap(d.left_goal);
		assertEquals(3, alert().getListView().getCount());
		pick(1);
		// Row 1 is the second goal, scorer 12. Positive loads it into the popup in update mode.
		press(DialogInterface.BUTTON_POSITIVE);
		PopupGoal8 p = (PopupGoal8) d.popupGoal;
		assertEquals(View.VISIBLE, p.goal_update.getVisibility());
		assertEquals("12", p.scorer_player.getText().toString());
		// 22 replaces the scorer, 5 fills the first assist, and U saves.
		keys(d, "225U");
		tap(d.left_goal);
		// The row text uses a full-width colon after Scorer and Assist.
		assertEquals("2- Scorer：22   Assist：05 ", row(1));
		pick(0);
		// Negative deletes the picked row, so the score drops to 2 and the later goals renumber
		// from 1.
		press(DialogInterface.BUTTON_NEGATIVE);
		assertEquals("2", d.left_score.getText().toString().trim());
		tap(d.left_goal);
		assertEquals("1- Scorer：22   Assist：05 ", row(0));
		assertEquals("2- Scorer：13   Assist： ", row(1));
	}

	@Test
	public void deletingSeveralGoalsKeepsTheLastGoalsScorerShown() {
		Digitimer8 d = open();
		goal(d, d.left_score, "11A");
		goal(d, d.left_score, "12A");
		goal(d, d.right_score, "21A");
		goal(d, d.left_score, "13A");
		tap(d.edit_button);
		// In edit mode the left score also opens the goal list. Rows 0 and 1 are picked and
		// deleted together.
		tap(d.left_score);
		pick(0, 1);
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals("1", d.left_score.getText().toString().trim());
		assertEquals("1", d.right_score.getText().toString().trim());
		// The last goal overall, 13 on the left, stays shown.
		assertCentre(d, "13", "", "", d.left_goal);
		tap(d.left_score);
		assertEquals(1, alert().getListView().getCount());
		assertEquals("1- Scorer：13   Assist： ", row(0));
	}

	@Test
	public void centreTapTogglesTheScorerOfTheLastGoal() {
		Digitimer8 d = open();
		// With no goals yet, the tap leaves the centre off.
		tap(d.center_goal_linear);
		assertEquals(Digitimer8.intGray, d.center_scorer.getCurrentTextColor());
		goal(d, d.left_score, "11A");
		goal(d, d.right_score, "21A");
		// With a goal shown, the tap turns the centre off and unlights the icon. The next tap
		// shows the last goal, 21 on the right.
		tap(d.center_goal_linear);
		assertEquals(Digitimer8.intGray, d.center_scorer.getCurrentTextColor());
		assertEquals(R.drawable.ic_goal, icon(d.right_goal));
		tap(d.center_goal_linear);
		assertCentre(d, "21", "", "", d.right_goal);

		tap(d.edit_button);
		tap(d.right_goal);
		// Negative removes the right team's goal, and the centre falls back to the last remaining
		// goal, 11 on the left.
		press(DialogInterface.BUTTON_NEGATIVE);
		assertCentre(d, "11", "", "", d.left_goal);
		tap(d.left_goal);
		press(DialogInterface.BUTTON_NEGATIVE);
		tap(d.edit_button);
		// With no goals left, the centre tap keeps it off.
		tap(d.center_goal_linear);
		assertEquals(Digitimer8.intGray, d.center_scorer.getCurrentTextColor());
		assertEquals(R.drawable.ic_goal, icon(d.left_goal));
	}
}
