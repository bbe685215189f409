/*
 * Drives scoring on the landscape board through its views: score and shot taps, the PopupEdit8
 * number popup reached in edit mode, the timeout clock, team name dialogs and the menu's change
 * sides. Values show as two-character strings and wrap between 0 and 99 in both directions. tap()
 * idles the main looper after each tap so popups and dialogs are up before the asserts. The hold
 * test sleeps in real time and then idles the looper, since looper time alone does not advance the
 * repeat.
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
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.TextView;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Scores, shots, team names, change sides and the edit popup, driven through the board's views. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class ScoreTest {

	private static void tap(View v) {
		Board.tap(v);
		Board.idle();
	}

	private static String text(TextView v) {
		return v.getText().toString();
	}

	/**
	 * pref_center_flg8 must be stored before the board opens so the centre shots and timeout view
	 * are shown from the start.
	 */
	private static Digitimer8 openCentre() {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
				.edit().putBoolean("pref_center_flg8", true).commit();
		return Board.open();
	}

	/**
	 * Casts the newest dialog to PopupEdit8, so it must be called right after the tap that opens
	 * the popup.
	 */
	private static PopupEdit8 editPopup() {
		PopupEdit8 p = (PopupEdit8) ShadowDialog.getLatestDialog();
		assertTrue(p.isShowing());
		return p;
	}

	private static void idleMain(long sleepMs) throws InterruptedException {
		Thread.sleep(sleepMs);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void tapScoreAddsOneTwoWideAndWrapsAt99() {
		Digitimer8 d = Board.open();
		tap(d.left_score);
		tap(d.right_score);
		tap(d.right_score);
		assertEquals(" 1", text(d.left_score));
		assertEquals(" 2", text(d.right_score));
		// Setting the field directly lets the next two taps reach 99 and then the wrap to 0
		// without 98 taps.
		d.intLScore = 98;
		tap(d.left_score);
		assertEquals("99", text(d.left_score));
		tap(d.left_score);
		assertEquals(" 0", text(d.left_score));
	}

	@Test
	public void editPopupSetsScoreTitledWithTeamAndWrapsBothWays() {
		Digitimer8 d = Board.open();
		tap(d.edit_button);
		tap(d.left_score);
		PopupEdit8 p = editPopup();
		assertTrue(text(p.view_text).endsWith("(HOME)"));
		assertEquals(Digitimer8.intOrange, p.edit_text.getCurrentTextColor());
		// The value is orange in a popup titled with the team, and it starts from the board's
		// current score.
		assertEquals(" 0", text(p.edit_text));
		tap(p.edit_minus);
		// Minus from 0 wraps to 99, so the three pluses go 0, 1, 2.
		assertEquals("99", text(p.edit_text));
		tap(p.edit_plus);
		tap(p.edit_plus);
		tap(p.edit_plus);
		assertEquals(" 2", text(p.edit_text));
		tap(p.edit_save);
		assertFalse(p.isShowing());
		assertEquals(" 2", text(d.left_score));
		assertEquals(" 0", text(d.right_score));

		// closing by a touch outside (cancel) sets the value as well
		tap(d.right_score);
		assertTrue(text(p.view_text).endsWith("(GUEST)"));
		tap(p.edit_minus);
		// Cancel, as from a touch outside, applies the value just like save.
		p.cancel();
		Board.idle();
		assertEquals("99", text(d.right_score));
		assertEquals(" 2", text(d.left_score));
	}

	@Test
	public void holdingPlusRepeatsAndStopsAtRelease() throws Exception {
		Digitimer8 d = Board.open();
		tap(d.edit_button);
		tap(d.left_score);
		PopupEdit8 p = editPopup();
		Board.touch(p.edit_plus, MotionEvent.ACTION_DOWN);
		// The first idle passes the long-press timeout; the loop then waits up to 50 rounds of 50
		// ms for four steps.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 50));
		for (int i = 0; i < 50 && d.intEdit < 4; i++) {
			idleMain(50);
		}
		assertTrue(d.intEdit >= 4);
		Board.touch(p.edit_plus, MotionEvent.ACTION_UP);
		idleMain(300);
		int stopped = d.intEdit;
		idleMain(300);
		assertEquals(stopped, d.intEdit);
		// After release the count stays put and shows two-wide, as with %2d.
		assertEquals(String.format("%2d", stopped), text(p.edit_text));
		tap(p.edit_save);
		assertEquals(String.format("%2d", stopped), text(d.left_score));
	}

	@Test
	public void centreShotsTapAndEditPopup() {
		Digitimer8 d = openCentre();
		assertEquals(View.VISIBLE, d.center_relative.getVisibility());
		tap(d.left_shots);
		tap(d.left_shots);
		// Shot taps change only the shots, leaving the score at 0.
		assertEquals(" 2", text(d.left_shots));
		assertEquals(" 0", text(d.left_score));
		tap(d.edit_button);
		tap(d.right_shots);
		PopupEdit8 p = editPopup();
		assertTrue(text(p.view_text).endsWith("(GUEST)"));
		tap(p.edit_minus);
		assertEquals("99", text(p.edit_text));
		tap(p.edit_plus);
		tap(p.edit_plus);
		tap(p.edit_save);
		// 0 minus one wraps to 99, then two pluses give 0 and 1.
		assertEquals(" 1", text(d.right_shots));
		assertEquals(" 2", text(d.left_shots));
	}

	@Test
	public void editPopupSetsTimeoutInWholeSecondsAndWrapsAt99() {
		Digitimer8 d = openCentre();
		// The timeout is started on the board directly; 1.5 s later the popup, green for time,
		// shows 28 whole seconds.
		d.startTimeout(1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		tap(d.edit_button);
		tap(d.timeouttimer);
		PopupEdit8 p = editPopup();
		assertEquals(Digitimer8.intGreen, p.edit_text.getCurrentTextColor());
		assertEquals("28", text(p.edit_text));
		tap(p.edit_minus);
		assertEquals("27", text(p.edit_text));
		tap(p.edit_save);
		assertEquals("27", text(d.timeouttimer));
		// the paused timeout goes on from the edited time when edit mode ends
		tap(d.edit_button);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		assertEquals("25", text(d.timeouttimer));

		tap(d.edit_button);
		tap(d.timeouttimer);
		for (int i = 0; i < 25; i++) {
			// The timer tap shows the same PopupEdit8 again, so p still refers to it. Each down
			// and up pair counts as one step, so 25 pairs take 25 down to 0.
			Board.touch(p.edit_minus, MotionEvent.ACTION_DOWN);
			Board.touch(p.edit_minus, MotionEvent.ACTION_UP);
		}
		assertEquals(" 0", text(p.edit_text));
		tap(p.edit_minus);
		assertEquals("99", text(p.edit_text));
		tap(p.edit_plus);
		assertEquals(" 0", text(p.edit_text));
	}

	@Test
	public void teamNameDialogSetsNameAndFallsBackWhenEmpty() {
		Digitimer8 d = Board.open();
		tap(d.center_left_team);
		AlertDialog a = ShadowAlertDialog.getLatestAlertDialog();
		// The dialog's view is its EditText, which starts empty rather than holding the shown
		// name.
		EditText e = (EditText) shadowOf(a).getView();
		assertEquals("", text(e));
		e.setText("HOMERS");
		a.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Board.idle();
		assertEquals("HOMERS", text(d.center_left_team));

		tap(d.center_left_team);
		a = ShadowAlertDialog.getLatestAlertDialog();
		e = (EditText) shadowOf(a).getView();
		assertEquals("HOMERS", text(e));
		e.setText("");
		// Enter in the field closes the dialog like OK, and an empty name falls back to HOME.
		assertTrue(e.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER)));
		Board.idle();
		assertFalse(a.isShowing());
		assertEquals("HOME", text(d.center_left_team));

		tap(d.center_right_team);
		a = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("", text((EditText) shadowOf(a).getView()));
		// OK on an empty field gives the right team its default name, GUEST.
		a.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Board.idle();
		assertEquals("GUEST", text(d.center_right_team));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void longTeamNameGetsTheSmallerFitting() {
		Digitimer8 d = Board.open();
		float shortSize = d.center_left_team.getTextSize();
		tap(d.center_right_team);
		AlertDialog a = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(a).getView()).setText("Northern Lights");
		a.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Board.idle();
		// The long name gets a smaller size and wraps to two lines, while the other side keeps its
		// size.
		assertTrue(d.center_right_team.getTextSize() < shortSize);
		assertEquals(2, d.center_right_team.getLineCount());
		assertEquals(shortSize, d.center_left_team.getTextSize(), 0f);
	}

	@Test
	public void menuChangeSidesSwapsEverySideValue() {
		Digitimer8 d = openCentre();
		tap(d.timer);
		d.center_left_team.setText("Tigers");
		d.lShotsPlus();
		d.lTCountPlus();
		// The penalty is 120000 ms, 2:00, so the 5 s run below leaves 1:55.
		d.lPenaltyAdd("12", 120000, true);
		d.lGoalAdd("7", "9", "", true, true, false);
		d.rScorePlus();
		d.rScorePlus();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
		assertEquals("1:55", text(d.left_penalty1_timer));

		tap(d.menu_button);
		PopupMenu8 m = (PopupMenu8) ShadowDialog.getLatestDialog();
		// Change sides swaps scores, shots, timeouts, names, penalties and goal records; the
		// emptied left penalty slot reads 00.
		tap(m.menu_change_score_image);
		assertFalse(m.isShowing());
		assertEquals(" 2", text(d.left_score));
		assertEquals(" 1", text(d.right_score));
		assertEquals(" 0", text(d.left_shots));
		assertEquals(" 1", text(d.right_shots));
		assertEquals("0", text(d.left_timeout));
		assertEquals("1", text(d.right_timeout));
		assertEquals("GUEST", text(d.center_left_team));
		assertEquals("Tigers", text(d.center_right_team));
		assertEquals("00", text(d.left_penalty1_no));
		assertEquals("12", text(d.right_penalty1_no));
		assertEquals("7", d.strRScorer[1]);
		assertEquals("9", d.strRAssist1[1]);
		assertEquals("", d.strLScorer[1]);
		// Goal records move sides too: the goal now belongs to "right", along with its scorer and
		// assist.
		assertEquals("right", d.strGoalTeam[1]);
		// the running penalty goes on counting on its new side
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
		assertEquals("1:50", text(d.right_penalty1_timer));
		// Five more seconds take the moved penalty to 1:50, and the left add count is 0 because
		// the penalty left that side.
		assertEquals(0, d.intLAdd);
	}
}
