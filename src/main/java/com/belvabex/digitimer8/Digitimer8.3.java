package com.belvabex.digitimer8;

import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.support.v4.app.NotificationCompat;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Activity behind the timer screen: loads strings, drawables, colors and preferences, builds the
 * popups, and routes touches and long clicks to itself. The sharedPref, flags and several colors
 * are static, so every instance shares them.
 */
public class Digitimer8 extends Activity implements View.OnLongClickListener,View.OnTouchListener{


	ImageView left_goal,right_goal,
	end_button,edit_button,menu_button;
	Button minite_up,minite_down,second_up,second_down;
	TextView timer,timeouttimer,color_text,display_text,
	left_add,right_add,left_score,right_score,left_shots,right_shots,
	center_left_team,center_right_team,center_period,left_timeout,
	right_timeout,
	left_dummy_timer,right_dummy_timer,left_dummy_penalty,right_dummy_penalty,
	left_dummy_no,right_dummy_no,left_dummy_shots,right_dummy_shots,left_dummy_goal,
	right_dummy_goal,center_dummy_scorer,center_dummy_assist1,
	center_dummy_assist2,left_dummy_timeout,right_dummy_timeout;
	TextView left_scoreBack,right_scoreBack,left_shotsBack,right_shotsBack,
	left_penalty1_noBack,left_penalty2_noBack,right_penalty1_noBack,
	right_penalty2_noBack,left_penalty1_timerBack,left_penalty2_timerBack,
	right_penalty1_timerBack,right_penalty2_timerBack,center_scorerBack,
	center_assist1Back,center_assist2Back,timeouttimerBack,timerBack;
	LinearLayout center_goal_linear;

	Toast toastPenalty;

	static Drawable drawList,drawListActive;
	Drawable drawOrange1,drawOrange2,drawRed1,drawRed2,drawAqua1,
	drawAqua2,drawGreen1,drawGreen2,drawWhite1,drawWhite2,
	drawOrange3,drawOrange4,drawOrange5,drawOrange6;

	static int intGray, intBlack, intWhite, intRed,
	intBlue, intGreen, intOrange, intAqua, intBrown,
	intStopTimeout;
	static int intSetTimer;
	int intSetInterval, intSetTimeout, intSetTCount, intSetOvertime,
	intSetPeriod,intSetPenalty;

	static SharedPreferences sharedPref;
	NotificationCompat.Builder nb;
	PendingIntent pi;
	Intent i;

	Dialog popupEdit,popupGoal,popupPenalty,popupSetting;

	static boolean soundSetFlg,dismissFlg,dismissCancelFlg,fullscreenSetFlg;

	boolean penaltySoundSetFlg,intervalSetFlg,intervalAutoSetFlg,
	intervalStartFlg,centerSetFlg,centerSetFlg2,goalSetFlg,colorSetFlg,
	englishSetFlg,penaltyTimerSetFlg,fullscreenSetFlg2,screenSetFlg,
	penaltyZeroSetFlg,bluetoothFlg;

	String strOvertime,strHalf,strPeriod,strControlMode,strDisplayMode,strPeriodEdit,
	strTeamEdit,strTeamName,strPeriodNext,strPeriodFollow,strPeriodReset1,
	strIntervalStart,strEndpenalty,strResetpenalty,strEndhelp,strTimeoutEdit,
	strScoreEdit,strShotsEdit,strGoalEdit,strTimeoutStart,strTimeoutFinish,
	strTimeoutReset,strEditButton,strDeleteButton,strNodata,strDeletePlayer,
	strDeletePenalty,strDeleteMinor,strDeleteScorer,strDeleteAssist,strAppName;


	/**
	 * Expects sharedPref and every view field except color_text to be assigned before the call;
	 * this method only binds color_text. A missing one throws NullPointerException at the first
	 * use below.
	 */
	public void loadStart() {

		// テキストデータの読み込み
		strAppName = getResources().getString(R.string.app_name);
		strPeriod = getResources().getString(R.string.string_3period);
		strOvertime = getResources().getString(R.string.string_overtimeperod);
		strHalf = getResources().getString(R.string.string_2period);
		strControlMode = this.getString(R.string.control_mode);
		strDisplayMode = this.getString(R.string.display_mode);
		strPeriodEdit = this.getString(R.string.string_periodedit);
		strTeamEdit = this.getString(R.string.string_teamedit);
		strTeamName = this.getString(R.string.string_teamname);
		strPeriodNext = this.getString(R.string.string_periodnext);
		strPeriodFollow = this.getString(R.string.string_periodfollow);
		strPeriodReset1 = this.getString(R.string.string_periodreset1);
		strIntervalStart = this.getString(R.string.string_intervalstart);
		strEndpenalty = this.getString(R.string.string_endpenalty);
		strResetpenalty = this.getString(R.string.string_resetpenalty);
		strEndhelp = this.getString(R.string.string_endhelp);
		strTimeoutEdit = this.getString(R.string.string_timeoutedit);
		strScoreEdit = this.getString(R.string.string_scoreedit);
		strShotsEdit = this.getString(R.string.string_shotsedit);
		strGoalEdit = this.getString(R.string.string_goaledit);
		strTimeoutStart = this.getString(R.string.string_timeoutstart);
		strTimeoutFinish = this.getString(R.string.string_finishtimeout);
		strTimeoutReset = this.getString(R.string.string_reset);
		strEditButton = this.getString(R.string.string_edit);
		strDeleteButton = this.getString(R.string.string_delete);
		strNodata = this.getString(R.string.string_nodata);
		strDeletePlayer = this.getString(R.string.string_penaltyno);
		strDeletePenalty = this.getString(R.string.string_penaltytime);
		strDeleteMinor = this.getString(R.string.string_penalty_minor);
		strDeleteScorer = this.getString(R.string.string_scorer);
		strDeleteAssist = this.getString(R.string.string_deleteassist);



		// Drawableの取得
		drawList = getResources().getDrawable(R.drawable.list_border);
		drawListActive = getResources().getDrawable(R.drawable.list_border_active);
		drawOrange1 = getResources().getDrawable(R.drawable.orange_button1);
		drawOrange2 = getResources().getDrawable(R.drawable.orange_button2);
		drawRed1 = getResources().getDrawable(R.drawable.red_button1);
		drawRed2 = getResources().getDrawable(R.drawable.red_button2);
		drawAqua1 = getResources().getDrawable(R.drawable.aqua_button1);
		drawAqua2 = getResources().getDrawable(R.drawable.aqua_button2);
		drawGreen1 = getResources().getDrawable(R.drawable.green_button1);
		drawGreen2 = getResources().getDrawable(R.drawable.green_button2);
		drawWhite1 = getResources().getDrawable(R.drawable.white_button1);
		drawWhite2 = getResources().getDrawable(R.drawable.white_button2);
		drawOrange3 = getResources().getDrawable(R.drawable.orange_button3);
		drawOrange4 = getResources().getDrawable(R.drawable.orange_button4);
		drawOrange5 = getResources().getDrawable(R.drawable.orange_button5);
		drawOrange6 = getResources().getDrawable(R.drawable.orange_button6);

		// IDと関連付け
		color_text = (TextView) findViewById(R.id.color_text);

		// 色の指定
		intGray = getResources().getColor(R.color.darkgray);
		intBlack = getResources().getColor(R.color.black);
		intWhite = getResources().getColor(R.color.white);
		intRed = getResources().getColor(R.color.red);
		intBlue = getResources().getColor(R.color.blue);
		intGreen = getResources().getColor(R.color.green);
		intOrange = getResources().getColor(R.color.orange);
		intAqua = getResources().getColor(R.color.aqua);
		intBrown = getResources().getColor(R.color.brown);



		toastPenalty = Toast.makeText(this, R.string.message_penaltymax, Toast.LENGTH_SHORT);

		// preferenceの読み込み
		intSetTimer = (Integer.valueOf(sharedPref.getString("pref_minite8", "20")).intValue()) * 60000 + (Integer.valueOf(sharedPref.getString("pref_second8", "00")).intValue()) * 1000;
		// Timeout length in milliseconds: the default "30" gives 30000.
		intSetTimeout = Integer.valueOf(sharedPref.getString("pref_timeout8", "30")).intValue() * 1000;
		// The timeout countdown starts full, at the configured length.
		intStopTimeout = this.intSetTimeout;
		intSetTCount = 1;
		intervalSetFlg = sharedPref.getBoolean("pref_interval_flg8", false);
		// Interval length in milliseconds: defaults "15" and "00" give 900000.
		intSetInterval = (Integer.valueOf(sharedPref.getString("pref_interval_minite8", "15")).intValue()) * 60000 + (Integer.valueOf(sharedPref.getString("pref_interval_second8", "00")).intValue()) * 1000;
		intervalAutoSetFlg = sharedPref.getBoolean("pref_interval_auto8", true);
		centerSetFlg = sharedPref.getBoolean("pref_center_flg8", false);
		// Always the inverse of centerSetFlg at load time. It is assigned only here, not in the
		// settings dismiss handler.
		centerSetFlg2 = ! centerSetFlg;
		goalSetFlg = sharedPref.getBoolean("pref_goal_flg8", true);
		colorSetFlg = sharedPref.getBoolean("pref_color_flg8", false);
		englishSetFlg = sharedPref.getBoolean("pref_english_flg8", false);
		// Period count, not a time. The Integer is auto-unboxed.
		intSetPeriod = Integer.valueOf(sharedPref.getString("pref_period8", "3"));
		// Overtime length in milliseconds: defaults "05" and "00" give 300000.
		intSetOvertime = Integer.valueOf(sharedPref.getString("pref_overtime_minite8", "05")).intValue() * 60000 + Integer.valueOf(sharedPref.getString("pref_overtime_second8", "00")).intValue() * 1000;
		penaltyTimerSetFlg = sharedPref.getBoolean("pref_penalty_timer8", true);
		penaltySoundSetFlg = sharedPref.getBoolean("pref_penalty_sound8", true);
		// Penalty length in milliseconds: defaults "02" and "00" give 120000.
		intSetPenalty = (Integer.valueOf(sharedPref.getString("pref_penalty_minite8", "02")).intValue()) * 60000 + (Integer.valueOf(sharedPref.getString("pref_penalty_second8", "00")).intValue()) * 1000;
		penaltyZeroSetFlg = sharedPref.getBoolean("pref_penalty_zero8", false);
		bluetoothFlg = sharedPref.getBoolean("pref_bluetooth", false);
		fullscreenSetFlg = sharedPref.getBoolean("pref_screen_full", true);
		// Starts as the inverse of fullscreenSetFlg and is assigned only here.
		fullscreenSetFlg2 = ! fullscreenSetFlg;

		// While this activity is in front, the hardware volume keys change the music stream.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		// The resets run after the preferences above are read, and before the popups and listeners
		// exist.
		resetAll(0);
		resetScreen();
		resetPenaltyZero();

		// 通知機能の指定
		i = new Intent(this, getClass());
		// Tapping the notification reopens this activity class.
		pi = PendingIntent.getActivity(this, 0, i, 0);
		nb = new NotificationCompat.Builder(this);
		nb.setSmallIcon(R.drawable.ic_launcher);
		nb.setContentTitle(getResources().getString(R.string.notification_start));
		nb.setContentTitle(getResources().getString(R.string.app_name));
		nb.setContentIntent(pi);


		// ポップアップの作成
		popupEdit = new PopupEdit8(this);
		// Touching outside the edit popup closes it.
		popupEdit.setCanceledOnTouchOutside(true);

		popupGoal = new PopupGoal8(this);
		// Setting gravity on the window attributes before the popup is shown anchors it to the
		// bottom of the screen.
		popupGoal.getWindow().getAttributes().gravity = Gravity.BOTTOM;
		popupGoal.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface popupGoal) {
				buttonSound();
			}
		});

		popupPenalty = new PopupPenalty8(this);
		popupPenalty.getWindow().getAttributes().gravity = Gravity.BOTTOM;
		popupPenalty.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface popupPenalty) {
				buttonSound();
			}
		});

		popupSetting = new PopupSetting8(this);
		popupSetting.getWindow().getAttributes().gravity = Gravity.BOTTOM;
		popupSetting.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface popupSetting) {
				// The sound preference is read again before buttonSound so the click follows a
				// change just made in the settings.
				soundSetFlg = sharedPref.getBoolean("pref_sound", true);
				buttonSound();

				// If dismissCancelFlg is set, nothing is applied. If dismissFlg is set, the whole
				// activity is reset. Otherwise the preferences are read again and applied in
				// place.
				if ( dismissCancelFlg != true ) {
					if ( dismissFlg == true ) {
						resetActivity();
					} else {
						// Same keys, defaults and arithmetic as loadStart. Change both places
						// together or the two paths will disagree.
						intSetTimer = (Integer.valueOf(sharedPref.getString("pref_minite8", "20")).intValue()) * 60000 + (Integer.valueOf(sharedPref.getString("pref_second8", "00")).intValue()) * 1000;
						intervalSetFlg = sharedPref.getBoolean("pref_interval_flg8", false);
						intSetInterval = (Integer.valueOf(sharedPref.getString("pref_interval_minite8", "15")).intValue()) * 60000 + (Integer.valueOf(sharedPref.getString("pref_interval_second8", "00")).intValue()) * 1000;
						intervalAutoSetFlg = sharedPref.getBoolean("pref_interval_auto8", true);
						centerSetFlg = sharedPref.getBoolean("pref_center_flg8", false);
						goalSetFlg = sharedPref.getBoolean("pref_goal_flg8", true);
						colorSetFlg = sharedPref.getBoolean("pref_color_flg8", false);
						englishSetFlg = sharedPref.getBoolean("pref_english_flg8", false);
						penaltyTimerSetFlg = sharedPref.getBoolean("pref_penalty_timer8", true);
						penaltySoundSetFlg = sharedPref.getBoolean("pref_penalty_sound8", true);
						intSetPeriod = Integer.valueOf(sharedPref.getString("pref_period8", "3"));
						intSetOvertime = Integer.valueOf(sharedPref.getString("pref_overtime_minite8", "05")).intValue() * 60000 + Integer.valueOf(sharedPref.getString("pref_overtime_second8", "00")).intValue() * 1000;
						fullscreenSetFlg = sharedPref.getBoolean("pref_screen_full", true);
						// screenSetFlg is read only on this path, not in loadStart.
						screenSetFlg = sharedPref.getBoolean("pref_screen_lock", true);
						intSetPenalty = (Integer.valueOf(sharedPref.getString("pref_penalty_minite8", "02")).intValue()) * 60000 + (Integer.valueOf(sharedPref.getString("pref_penalty_second8", "00")).intValue()) * 1000;
						penaltyZeroSetFlg = sharedPref.getBoolean("pref_penalty_zero8", false);

						// Sends the timeout length in seconds, kept to two digits and padded to
						// width 2: 30000 gives ",timax30", 5000 gives ",timax 5", 120000 gives
						// ",timax20". intSetTimeout is not read again above, so this is the value
						// from loadStart.
						String strId = ",timax" + String.format("%1$2d", (intSetTimeout / 1000) % 100);
						sendAction(strId);

						// Goal data and layout are rebuilt before the font and colors are applied.
						initGoal();
						resetLayout();
						resetScreen();
						resetFont();
						resetBluetooth();
						resetPenaltyZero();
					}
				}
			}
		});

		// Every tap goes through this class's onTouch, which tells the views apart.
		timer.setOnTouchListener(this);
		timeouttimer.setOnTouchListener(this);
		minite_up.setOnTouchListener(this);
		minite_down.setOnTouchListener(this);
		second_up.setOnTouchListener(this);
		second_down.setOnTouchListener(this);
		center_left_team.setOnTouchListener(this);
		center_right_team.setOnTouchListener(this);
		center_period.setOnTouchListener(this);
		left_add.setOnTouchListener(this);
		right_add.setOnTouchListener(this);
		menu_button.setOnTouchListener(this);
		edit_button.setOnTouchListener(this);
		end_button.setOnTouchListener(this);
		left_timeout.setOnTouchListener(this);
		right_timeout.setOnTouchListener(this);
		center_goal_linear.setOnTouchListener(this);
		left_goal.setOnTouchListener(this);
		right_goal.setOnTouchListener(this);
		left_score.setOnTouchListener(this);
		right_score.setOnTouchListener(this);
		left_shots.setOnTouchListener(this);
		right_shots.setOnTouchListener(this);
		display_text.setOnTouchListener(this);
		// Only the four time-adjust buttons also get long-click handling.
		minite_up.setOnLongClickListener(this);
		minite_down.setOnLongClickListener(this);
		second_up.setOnLongClickListener(this);
		second_down.setOnLongClickListener(this);

		// Runs last, after all listeners are in place.
		resetBluetooth();

	}


	/**
	 * colorSetFlg switches to the other palette without renaming the fields. For example, intWhite
	 * holds black and intOrange holds green while it is set. These ints are static, so the change
	 * reaches every user of them.
	 */
	public void resetFont() {

		if (colorSetFlg==true) {
			color_text.setVisibility(android.view.View.VISIBLE);
			intWhite = getResources().getColor(R.color.black);
			intAqua = getResources().getColor(R.color.blue);
			intOrange = getResources().getColor(R.color.green);
			intGreen = getResources().getColor(R.color.black);
			intGray = getResources().getColor(R.color.gray);

			// Drawableの取得
			drawOrange3 = getResources().getDrawable(R.drawable.green_button3);
			drawOrange4 = getResources().getDrawable(R.drawable.green_button4);
			drawOrange5 = getResources().getDrawable(R.drawable.green_button5);
			drawOrange6 = getResources().getDrawable(R.drawable.green_button6);

			edit_button.setImageResource(R.drawable.edit2_button);
			end_button.setImageResource(R.drawable.end2_button);
			menu_button.setImageResource(R.drawable.menu_button2);
		} else {
			color_text.setVisibility(android.view.View.INVISIBLE);
			intWhite = getResources().getColor(R.color.white);
			intAqua = getResources().getColor(R.color.aqua);
			intOrange = getResources().getColor(R.color.orange);
			intGreen = getResources().getColor(R.color.green);
			intGray = getResources().getColor(R.color.darkgray);

			// Drawableの取得
			drawOrange3 = getResources().getDrawable(R.drawable.orange_button3);
			drawOrange4 = getResources().getDrawable(R.drawable.orange_button4);
			drawOrange5 = getResources().getDrawable(R.drawable.orange_button5);
			drawOrange6 = getResources().getDrawable(R.drawable.orange_button6);

			edit_button.setImageResource(R.drawable.edit_button);
			end_button.setImageResource(R.drawable.end_button);
			menu_button.setImageResource(R.drawable.menu_button);
		}
		// Colors are applied only after the palette above has been picked.
		left_score.setTextColor(intOrange);
		right_score.setTextColor(intOrange);
		center_left_team.setTextColor(intWhite);
		center_right_team.setTextColor(intWhite);
		left_scoreBack.setTextColor(intGray);
		right_scoreBack.setTextColor(intGray);
		left_shotsBack.setTextColor(intGray);
		right_shotsBack.setTextColor(intGray);
		timerBack.setTextColor(intGray);
		left_penalty1_noBack.setTextColor(intGray);
		left_penalty2_noBack.setTextColor(intGray);
		right_penalty1_noBack.setTextColor(intGray);
		right_penalty2_noBack.setTextColor(intGray);
		left_penalty1_timerBack.setTextColor(intGray);
		left_penalty2_timerBack.setTextColor(intGray);
		right_penalty1_timerBack.setTextColor(intGray);
		right_penalty2_timerBack.setTextColor(intGray);
		center_scorerBack.setTextColor(intGray);
		center_assist1Back.setTextColor(intGray);
		center_assist2Back.setTextColor(intGray);
		timeouttimer.setTextColor(intGreen);
		timeouttimerBack.setTextColor(intGray);

		// initAdd and initPlayer run after the colors above are set.
		initAdd();
		initPlayer();

		// The main timer is recolored only while the interval is running.
		if(intervalStartFlg == true) {
			timer.setTextColor(intWhite);
		}

		// These labels, the shots views and the goal and timeout counts are only updated when the
		// center layout is on.
		if(centerSetFlg==true) {
			center_dummy_scorer.setTextColor(intOrange);
			center_dummy_assist1.setTextColor(intOrange);
			center_dummy_assist2.setTextColor(intOrange);
			left_dummy_goal.setTextColor(intOrange);
			right_dummy_goal.setTextColor(intOrange);
			left_dummy_shots.setTextColor(intOrange);
			right_dummy_shots.setTextColor(intOrange);
			left_shots.setTextColor(intOrange);
			right_shots.setTextColor(intOrange);
			initGoal();
			initTCount();
		}
		// The English labels are literal strings. Otherwise the labels come from string resources.
		// In both cases only the label set for the current centerSetFlg layout is changed.
		if(englishSetFlg==true) {
			if(centerSetFlg==true) {
				left_dummy_timeout.setText("Timeout");
				left_dummy_shots.setText("Shots");
				center_dummy_scorer.setText("Scorer");
				center_dummy_assist1.setText("Assist1");
				center_dummy_assist2.setText("Assist2");
				right_dummy_timeout.setText("Timeout");
				right_dummy_shots.setText("Shots");
				left_dummy_goal.setText("Goal");
				right_dummy_goal.setText("Goal");
			} else {
				left_dummy_penalty.setText("Add");
				right_dummy_penalty.setText("Add");
				left_dummy_no.setText("Player");
				right_dummy_no.setText("Player");
				left_dummy_timer.setText("Penalty");
				right_dummy_timer.setText("Penalty");
			}
			} else {
			if(centerSetFlg==true) {
				left_dummy_timeout.setText(R.string.string_dummytimeout);
				left_dummy_shots.setText(R.string.string_shots);
				center_dummy_scorer.setText(R.string.string_scorer);
				center_dummy_assist1.setText(R.string.string_assist1);
				center_dummy_assist2.setText(R.string.string_assist2);
				right_dummy_timeout.setText(R.string.string_dummytimeout);
				right_dummy_shots.setText(R.string.string_shots);
				left_dummy_goal.setText(R.string.string_goal);
				right_dummy_goal.setText(R.string.string_goal);
			} else {
				left_dummy_penalty.setText(R.string.string_penalty);
				right_dummy_penalty.setText(R.string.string_penalty);
				left_dummy_no.setText(R.string.string_penaltyno);
				right_dummy_no.setText(R.string.string_penaltyno);
				left_dummy_timer.setText(R.string.string_penaltytime);
				right_dummy_timer.setText(R.string.string_penaltytime);
			}
		}

		// The period display is refreshed last, after the labels.
		initPeriod();

	}

	/**
	 * The timer is resized first, then the score, then the team names.
	 */
	public void resizeStart() {

		resizeTimer();
		resizeScore();
		resizeTeam();

	}

	// Long team names use the smaller text size
	public void resizeTeam() {

		// The threshold is strict, so a name of exactly 6 characters still uses resizeWH. Only 7
		// or more switch to resizeWH2.
		if (center_left_team.getText().length() > 6) {
			resizeWH2(center_left_team);
		} else {
			resizeWH(center_left_team);
		}
		if (center_right_team.getText().length() > 6) {
			resizeWH2(center_right_team);
		} else {
			resizeWH(center_right_team);
		}
	}

}
