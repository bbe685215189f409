/*
 * Drives the shoot-out sheet the way a user reaches it, under Robolectric in landscape. A period
 * tap opens a dialog whose negative button asks which team shoots first, and that answer opens a
 * PopupGws8. The helpers click dialog buttons and then idle the main looper before each dialog
 * lookup. They feed ○, × and back taps, and read the tally and the aqua winner mark. One test
 * reuses a board for several sheets, dismissing each sheet before opening the next.
 */
package com.belvabex.digitimer8;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class ShootoutTest {

	private static void press(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		// Idling runs whatever the click posted, so the next getLatestAlertDialog or
		// getLatestDialog sees the dialog that the click opened.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Period tap → shoot-out → the team that shoots first, as the user goes. */
	private static PopupGws8 sheet(Digitimer8 board, int firstTeamButton) {
		Board.tap(board.center_period);
		// On the dialog opened by the period tap, the negative button is the one that leads to the
		// shoot-out.
		press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
		AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Which team shoots first?", shadowOf(first).getTitle().toString());
		press(first, firstTeamButton);
		// The cast holds only while the newest dialog is the sheet itself.
		return (PopupGws8) ShadowDialog.getLatestDialog();
	}

	/** o = scored, x = missed, b = back. */
	private static void shoot(PopupGws8 p, String marks) {
		for (char c : marks.toCharArray()) {
			// Any character other than o or x taps back, so 'b' is only a convention.
			Board.tap(c == 'o' ? p.gws_maru : c == 'x' ? p.gws_batsu : p.gws_back);
		}
	}

	private static String tally(PopupGws8 p) {
		return p.gws_first_no.getText() + "-" + p.gws_second_no.getText();
	}

	private static boolean marked(TextView team) {
		Drawable bg = team.getBackground();
		// A team counts as marked only when its background is a ColorDrawable of exactly intAqua;
		// any other drawable type or colour reads as unmarked.
		return bg instanceof ColorDrawable && ((ColorDrawable) bg).getColor() == Digitimer8.intAqua;
	}

	@Test
	public void periodTapOpensTheSheetAndShotsRunToAWinner() {
		Digitimer8 board = Board.open();
		// The neutral button makes GUEST the first team and HOME the second.
		PopupGws8 p = sheet(board, DialogInterface.BUTTON_NEUTRAL);
		assertTrue(p.isShowing());
		assertEquals("GUEST", p.gws_first_team.getText().toString());
		assertEquals("HOME", p.gws_second_team.getText().toString());

		shoot(p, "oxo");
		assertEquals("○", p.gws1_first.getText().toString());
		assertEquals("×", p.gws1_second.getText().toString());
		assertEquals("○", p.gws2_first.getText().toString());
		// Marks alternate between the teams: ○ for the first team, × for the second, then ○ for
		// the first fills row 2's first cell and gives 2-0.
		assertEquals("2-0", tally(p));
		assertFalse(marked(p.gws_first_team));

		// At 2-0 after shot 4, the second team has one shot left and can reach only 1, so the
		// first team is marked as the winner.
		shoot(p, "x");
		assertEquals("2-0", tally(p));
		assertTrue(marked(p.gws_first_team));
		assertFalse(marked(p.gws_second_team));

		// Taps after the end are ignored: row 3 stays empty and the tally stays 2-0.
		shoot(p, "oo");
		assertEquals("", p.gws3_first.getText().toString());
		assertEquals("2-0", tally(p));
	}

	@Test
	public void sheetEndsOnTheRulesOfTheShootOut() {
		Digitimer8 board = Board.open();
		// A one-goal lead after shot 4 goes on, a two-goal lead after shot 5 ends it.
		PopupGws8 p = sheet(board, DialogInterface.BUTTON_POSITIVE);
		assertEquals("HOME", p.gws_first_team.getText().toString());
		// After oxxx the score is 1-0 and each team still has a shot, so the sheet goes on; shot 5
		// makes 2-0, which the second team's last shot cannot match.
		shoot(p, "oxxx");
		assertFalse(p.endFlg);
		shoot(p, "o");
		assertTrue(p.endFlg);
		assertTrue(marked(p.gws_first_team));
		p.dismiss();

		// The second team wins with two goals up after shot 4.
		p = sheet(board, DialogInterface.BUTTON_POSITIVE);
		// Over the two xo pairs the first team misses twice and the second scores twice, so 0-2
		// with one first-team shot left ends the sheet.
		shoot(p, "xo");
		shoot(p, "xo");
		assertTrue(p.endFlg);
		assertTrue(marked(p.gws_second_team));
		assertFalse(marked(p.gws_first_team));
		p.dismiss();

		// A tie after shot 6 opens row 4 (sudden death); a lead after the odd shot 7 goes on,
		// a lead after the even shot 8 ends it.
		p = sheet(board, DialogInterface.BUTTON_POSITIVE);
		// The shots oxxo then xx leave 1-1 after six. Shot 7 gives 2-1, but the second team still
		// has its reply, and its miss on shot 8 ends the sheet.
		shoot(p, "oxxo" + "xx");
		assertFalse(p.endFlg);
		assertEquals(View.VISIBLE, p.gws4_linear.getVisibility());
		assertEquals(View.GONE, p.gws5_linear.getVisibility());
		shoot(p, "o");
		assertFalse(p.endFlg);
		shoot(p, "x");
		assertTrue(p.endFlg);
		assertEquals("2-1", tally(p));
		assertTrue(marked(p.gws_first_team));
		p.dismiss();

		// Ties all the way: rows open up to row 10, shot 20 ends with no winner.
		p = sheet(board, DialogInterface.BUTTON_POSITIVE);
		// Twenty ○ keep every pair level, so each even shot opens the next row until row 10 fills;
		// the extra tap below changes nothing.
		shoot(p, "oooooooooooooooooooo");
		assertEquals(View.VISIBLE, p.gws10_linear.getVisibility());
		assertEquals("○", p.gws10_second.getText().toString());
		assertEquals("10-10", tally(p));
		assertTrue(p.endFlg);
		assertFalse(marked(p.gws_first_team));
		assertFalse(marked(p.gws_second_team));
		shoot(p, "o");
		assertEquals("10-10", tally(p));
	}

	@Test
	public void backTakesAwayTheLastMarkTheTieRowAndTheWin() {
		Digitimer8 board = Board.open();
		PopupGws8 p = sheet(board, DialogInterface.BUTTON_POSITIVE);
		shoot(p, "b");
		assertEquals("0-0", tally(p));
		assertEquals("", p.gws1_first.getText().toString());

		// Back after the end takes the win away; back on a ○ lowers that team's tally.
		shoot(p, "oxxoxo");
		assertTrue(p.endFlg);
		assertEquals("1-2", tally(p));
		assertTrue(marked(p.gws_second_team));
		// Back removes the second team's ○ on shot 6, so the score drops to 1-1, endFlg clears and
		// the highlight returns to drawAqua2.
		shoot(p, "b");
		assertFalse(p.endFlg);
		assertSame(board.drawAqua2, p.gws_second_team.getBackground());
		assertEquals("1-1", tally(p));
		assertEquals("", p.gws3_second.getText().toString());

		// Back over the tie at shot 6 hides the row it opened.
		shoot(p, "xo");
		// Shot 6 × ties the score at 1-1, which opens row 4, and shot 7 ○ puts the first team
		// ahead in that row.
		assertEquals(View.VISIBLE, p.gws4_linear.getVisibility());
		assertEquals("○", p.gws4_first.getText().toString());
		assertEquals("2-1", tally(p));
		// The first back clears row 4's ○; the second removes the tying × on shot 6, which hides
		// row 4 again.
		shoot(p, "bb");
		assertEquals("1-1", tally(p));
		assertEquals("", p.gws4_first.getText().toString());
		assertEquals(View.GONE, p.gws4_linear.getVisibility());
		// These backs remove shot 5 (×) and shot 4 (the second team's ○), so that team's tally
		// drops to 0.
		shoot(p, "bb");
		assertEquals("1-0", tally(p));
		assertEquals("", p.gws2_second.getText().toString());
		assertFalse(p.endFlg);
	}

	@Test
	public void backKeyAsksBeforeLeavingTheSheet() {
		Digitimer8 board = Board.open();
		PopupGws8 p = sheet(board, DialogInterface.BUTTON_POSITIVE);
		p.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		p.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		shadowOf(Looper.getMainLooper()).idle();
		// The back key leaves the sheet open and asks for confirmation instead.
		assertTrue(p.isShowing());
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Close the shoot-out sheet?", shadowOf(ask).getTitle().toString());
		ask.cancel();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(p.isShowing());

		p.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		// Confirming with the positive button is what closes the sheet.
		press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		assertFalse(p.isShowing());
	}
}
