/*
 * Reads the saved "pref_mode" preference, which defaults to "mode8", finishes itself, and passes
 * the mode to SwitchActivity, which starts the Digitimer8 activity.
 */
package com.belvabex.digitimer8;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

public class StartActivity extends Activity {

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        String str = prefs.getString("pref_mode","mode8");
        finish();

        SwitchActivity sa = new SwitchActivity(StartActivity.this);
        sa.resetActivity(str);}
}
