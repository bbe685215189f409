/*
 * Checks start-up in the landscape layout. The launcher activity hands off to the Digitimer8 board
 * and finishes, and the board comes up with its default clock, team names and scores. Whether the
 * ad banner appears depends on which packages are installed. Preferences and the package manager
 * are set through Robolectric before each activity is built, so the stored state decides what the
 * activity shows.
 */
package com.belvabex.digitimer8;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.preference.PreferenceManager;
import android.widget.LinearLayout;
import org.robolectric.RuntimeEnvironment;
import com.google.android.gms.ads.AdView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class LaunchTest {

	@Test
	public void startActivityOpensTheBoardForAnyStoredMode() {
		// Any stored mode string, here one that no other test uses, still leads to the same board
		// class.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
				.edit().putString("pref_mode", "other").commit();
		StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		Intent next = shadowOf(start).getNextStartedActivity();
		assertEquals(Digitimer8.class.getName(), next.getComponent().getClassName());
		assertTrue(start.isFinishing());

		Digitimer8 board = Board.open(next).get();
		assertEquals("20:00", board.timer.getText().toString());
		assertEquals("HOME", board.center_left_team.getText().toString());
		assertEquals("GUEST", board.center_right_team.getText().toString());
		// Scores are padded to two characters, so they are trimmed before being compared with "0".
		assertEquals("0", board.left_score.getText().toString().trim());
		assertEquals("0", board.right_score.getText().toString().trim());
	}

	@Test
	public void bannerShowsOnlyWithoutTheCompanionApp() {
		Digitimer8 withAds = Board.open();
		LinearLayout ad = withAds.findViewById(R.id.ad);
		assertNotNull(ad);
		assertTrue(ad.getChildAt(0) instanceof AdView);

		PackageInfo companion = new PackageInfo();
		companion.packageName = "com.belvabex.digitimer2";
		// Registering a package under this name makes the next board leave the ad container out of
		// its layout entirely, so findViewById returns null rather than a hidden view.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(companion);
		Digitimer8 noAds = Board.open();
		assertNull(noAds.findViewById(R.id.ad));
	}
}
