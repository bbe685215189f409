/*
 * Runs a scoreboard for a timed game: a period clock with optional interval and overtime, per-side
 * scores, shots and timeout counts, up to nine penalties per side, and a goal log with scorers and
 * assists. A touch or dialog choice changes a field, such as intLScore or the penalty arrays, and
 * then calls an init method such as initScore or initPenalty, which formats the value into the
 * views. The game clock drives the penalty clocks. They run only while startTimerFlg is true and
 * intervalStartFlg is false, and each stop of the game clock cancels them and rebuilds each from
 * its stored remaining time, because a CountDownTimer always restarts from the length it was built
 * with. Setup runs in a fixed order: onCreate binds views and audio, then the first landscape
 * focus, touch or key event runs loadStart for preferences and popups, followed by the resize and
 * layout passes.
 */
package com.belvabex.digitimer8;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.google.android.gms.ads.AdView;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import java.util.List;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.util.TypedValue;
import android.app.AlertDialog;
import android.view.MotionEvent;
import android.os.Build;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.text.InputType;
import android.view.WindowManager;
import android.widget.EditText;
import java.util.ArrayList;

/**
 * Scoreboard activity with a penalty clock in slots 1 and 2 for each side and a timeout clock.
 * Each clock is a CountDownTimer whose callbacks write the remaining time to a field and redraw
 * from it.
 *
 * Activity behind the timer screen: loads strings, drawables, colors and preferences, builds the
 * popups, and routes touches and long clicks to itself. The sharedPref, flags and several colors
 * are static, so every instance shares them.
 *
 * Each resize method searches for a text size on its own new thread and applies the result through
 * hand. So hand and the views it reads must be set before any of them is called.
 *
 * Each change on the board is mirrored as a comma-prefixed message through sendAction.
 *
 * Holds the left and right timeout counts and the goal lists. Slot 0 of the goal arrays is used
 * only while goalSetFlg is false; slots 1 and up hold numbered goals.
 */
public class Digitimer8 extends Activity implements View.OnLongClickListener, View.OnTouchListener {

	/**
	 * Drives right penalty slot 2. It is built with the slot's remaining milliseconds and the
	 * shared 10 ms tick. Any pause or edit throws it away and builds a new one from
	 * intRPenaltyTimer[2].
	 */
	private class CountDownRightPenalty2 extends CountDownTimer {
		public CountDownRightPenalty2(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}
		@Override
		public void onFinish() {
			// The slot flag is cleared first so that initPenalty does not cancel and rebuild this
			// finished clock. rPenaltyDelete then lowers intRAdd, and initPenalty moves any
			// waiting penalty into slot 2 and starts it if the game clock is running.
			changeRPenalty2Flg(false);
			intRPenaltyTimer[2] = 0;
			initRPenalty2();
			rPenaltyDelete(2);
			initPenalty();
			longBuzzerSound3();
		}
		@Override
		public void onTick(long millisUntilFinished) {
			// Keeps the remaining milliseconds so that a stop or an edit can rebuild this clock
			// from them. initRPenalty2 only rebuilds the text in strRPenalty2. The view shows that
			// text when setTextPenalty runs, which initTimer does once per whole second of the
			// game clock.
			intRPenaltyTimer[2] = (int)millisUntilFinished;
			initRPenalty2();
		}
	}

	/**
	 * Drives right penalty slot 1 the same way. When it ends, initPenalty moves slot 2 and later
	 * entries down one place, so the former slot 2 penalty keeps running from slot 1 and slot 3,
	 * if filled, becomes the new slot 2.
	 */
	private class CountDownRightPenalty1 extends CountDownTimer {
		public CountDownRightPenalty1(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}
		@Override
		public void onFinish() {
			// Clearing the flag before initPenalty keeps initPenalty from cancelling this clock
			// again. The deleted slot is then squeezed out by the compaction step.
			changeRPenalty1Flg(false);
			intRPenaltyTimer[1] = 0;
			initRPenalty1();
			rPenaltyDelete(1);
			initPenalty();
			longBuzzerSound3();
		}
		@Override
		public void onTick(long millisUntilFinished) {
			intRPenaltyTimer[1] = (int)millisUntilFinished;
			initRPenalty1();
		}
	}

	/**
	 * Left-side counterpart of the right slot 2 clock. It updates intLPenaltyTimer[2] and
	 * strLPenalty2, and on finish deletes the slot so that a waiting left penalty can move up.
	 */
	private class CountDownLeftPenalty2 extends CountDownTimer {
		public CountDownLeftPenalty2(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}
		@Override
		public void onFinish() {
			changeLPenalty2Flg(false);
			intLPenaltyTimer[2] = 0;
			initLPenalty2();
			lPenaltyDelete(2);
			initPenalty();
			longBuzzerSound3();
		}
		@Override
		public void onTick(long millisUntilFinished) {
			intLPenaltyTimer[2] = (int)millisUntilFinished;
			initLPenalty2();
		}
	}

	/**
	 * Left-side counterpart of the right slot 1 clock. On finish the remaining left penalties
	 * shift down one slot, and up to two of them are restarted if the game clock runs outside an
	 * interval.
	 */
	private class CountDownLeftPenalty1 extends CountDownTimer {
		public CountDownLeftPenalty1(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}
		@Override
		public void onFinish() {
			changeLPenalty1Flg(false);
			intLPenaltyTimer[1] = 0;
			initLPenalty1();
			lPenaltyDelete(1);
			initPenalty();
			longBuzzerSound3();
		}
		@Override
		public void onTick(long millisUntilFinished) {
			intLPenaltyTimer[1] = (int)millisUntilFinished;
			initLPenalty1();
		}
	}

	/**
	 * Counts a team timeout down from intSetTimeout, or from an edited value. On finish it zeroes
	 * intStopTimeout before initTimeout so that the display reads 0, hides the timeout panel and
	 * shows the end button again through changeTimeoutFlg, and plays the second buzzer.
	 */
	protected class CountDownTimeout extends CountDownTimer {
		public CountDownTimeout(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}
		@Override
		public void onFinish() {
			changeTimeoutFlg(false);
			intStopTimeout = 0;
			initTimeout();
			longBuzzerSound2();
		}
		@Override
		public void onTick(long millisUntilFinished) {
			// initTimeout shows whole seconds modulo 100, so a tick at 29,990 ms displays " 29"
			// (two places, right-aligned).
			intStopTimeout = (int)millisUntilFinished;
			initTimeout();
		}
	}

	/**
	 * A 10 ms one-shot delay. resizeBottom starts it after launching the penalty and label fits,
	 * so the button and timeout fits run one short step later.
	 */
	protected class DelayMethod1 extends CountDownTimer {
		public DelayMethod1(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}
		@Override
		public void onFinish() {
			// A fresh instance replaces the finished one before the resize calls, so the next
			// resizeBottom always has an unstarted 10 ms delay to start.
			dm1 = new DelayMethod1(10,10);
			if(centerSetFlg){
				resizeButton(3);
				resizeTimeout(3);
			}else{
				resizeButton(2);
				resizeTimeout(2);
			}
		}
		@Override
		public void onTick(long millisUntilFinished) {}
	}

	static Typeface digitalFont;
	static Typeface digitalMonoFont;
	/**
	 * Read when the settings popup closes. When it is true, only pref_sound is re-read and the
	 * click sound plays; nothing else is reloaded.
	 */
	static boolean dismissCancelFlg;
	/**
	 * When dismissCancelFlg is false, true makes the settings dismissal call resetActivity instead
	 * of re-reading the preferences in place.
	 */
	static boolean dismissFlg;
	static boolean dismissTimerFlg;
	static Drawable drawList;
	static Drawable drawListActive;
	static boolean fullscreenSetFlg;
	/**
	 * False until the looping horn stream has been started once in soundPool. After that,
	 * buzzerActionDown resumes intStreamId instead of playing a new stream. onCreate clears it
	 * because it creates a new pool.
	 */
	static boolean initBuzzerFlg;
	//Color
	static int intAqua;
	static int intBlack;
	static int intBlue;
	static int intBrown;
	static int intGray;
	static int intGreen;
	static int intLime;
	static int intOrange;
	static int intPink;
	static int intRed;
	/**
	 * Period length in milliseconds, built from pref_minite8 and pref_second8. resetTimer loads it
	 * into intStopTimer for regular periods.
	 */
	static int intSetTimer;
	/**
	 * Remaining timeout in milliseconds. CountDownTimeout writes it on each tick, and clickEdit
	 * and setTimeout rebuild the timeout clock from it.
	 */
	static int intStopTimeout;
	/**
	 * Stream id returned by soundPool.play for the looping horn. pause and resume in the buzzer
	 * methods act on this stream.
	 */
	static int intStreamId;
	static int intViolet;
	static int intWhite;
	static int intYellow;
	//Bluetooth
	static LinearLayout left_linear2_bluetooth;
	static LinearLayout left_linear3_bluetooth;
	static TextView left_penalty2_bluetooth;
	static TextView left_penalty3_bluetooth;
	static LinearLayout left_timeout_linear;
	/**
	 * Looping horn used only on API level 18, where buzzerActionDown and buzzerActionUp start and
	 * pause it in place of the soundPool stream.
	 */
	static MediaPlayer mp;
	/**
	 * One-shot horn for the end of the game clock. mpLong2 serves the end of a timeout and mpLong3
	 * the end of a penalty.
	 */
	static MediaPlayer mpLong;
	static MediaPlayer mpLong2;
	static MediaPlayer mpLong3;
	static LinearLayout right_timeout_linear;
	static SharedPreferences sharedPref;
	/**
	 * Sample ids loaded into soundPool: index 1 is the horn and index 2 the button click. Index 0
	 * stays unused.
	 */
	static int[] sound;
	static SoundPool soundPool;
	static boolean soundSetFlg;
	/**
	 * Team names chosen in gwsDialog, the picked team first and the other second. They are set
	 * just before startGws builds PopupGws8.
	 */
	static String strFirstTeam;
	static String strSecondTeam;
	/**
	 * True when callAdsence found no matching installed package. It selects the layout with the ad
	 * container and enables the banner in startWindowFocus.
	 */
	boolean adFlg;
	AdView adGoogle;
	/**
	 * bluetoothFlg mirrors the pref_bluetooth setting. sendAction, clickDisconnect and onDestroy
	 * use db only while bluetoothOnFlg is true.
	 */
	boolean bluetoothFlg;
	boolean bluetoothOnFlg;
	/**
	 * Game clock. This and the five clocks below are replaced by new instances whenever their
	 * remaining time changes while stopped, because each instance always counts from the length it
	 * was built with.
	 */
	CountDownDigitimer cdd;
	CountDownLeftPenalty1 cdlp1;
	CountDownLeftPenalty2 cdlp2;
	CountDownRightPenalty1 cdrp1;
	CountDownRightPenalty2 cdrp2;
	CountDownTimeout cdt;
	boolean centerSetFlg;
	boolean centerSetFlg2;
	TextView center_assist1;
	TextView center_assist1Back;
	TextView center_assist2;
	TextView center_assist2Back;
	TextView center_dummy_assist1;
	TextView center_dummy_assist2;
	TextView center_dummy_period;
	TextView center_dummy_scorer;
	TextView center_dummy_timeout;
	LinearLayout center_goal_linear;
	TextView center_left_team;
	TextView center_period;
	RelativeLayout center_relative;
	TextView center_right_team;
	TextView center_scorer;
	TextView center_scorerBack;
	/**
	 * Only the minute and second repeat flags below are read by the repeat loops; the left and
	 * right pairs are only cleared in onCreate.
	 */
	boolean cntLeftDownFlg;
	boolean cntLeftUpFlg;
	/**
	 * Hold-to-repeat flags for the four time buttons. onLongClick sets one, ACTION_UP or
	 * ACTION_CANCEL clears it, and the matching Runnable loops while it stays true.
	 */
	boolean cntMiniteDownFlg;
	boolean cntMiniteUpFlg;
	boolean cntRightDownFlg;
	boolean cntRightUpFlg;
	boolean cntSecondDownFlg;
	boolean cntSecondUpFlg;
	//Thread
	Thread cntThread;
	boolean colorSetFlg;
	TextView color_text;
	Digitimer8Bluetooth db;
	/**
	 * Set just before finish(). While it is true, onStop neither posts the clock notification nor
	 * releases the wake lock, and onDestroy releases the lock instead.
	 */
	boolean destroyFlg;
	/**
	 * When true, resetLayout hides the control buttons and shows display_text, and changeTimerFlg
	 * leaves edit_button's visibility alone. displayModeFlg2 is the value resetLayout last
	 * applied.
	 */
	boolean displayModeFlg;
	boolean displayModeFlg2;
	TextView display_text;
	DelayMethod1 dm1;
	DelayMethod2 dm2;
	Drawable drawAqua1;
	Drawable drawAqua2;
	Drawable drawGreen1;
	Drawable drawGreen2;
	Drawable drawOrange1;
	Drawable drawOrange2;
	Drawable drawOrange3;
	Drawable drawOrange4;
	Drawable drawOrange5;
	Drawable drawOrange6;
	Drawable drawRed1;
	Drawable drawRed2;
	Drawable drawWhite1;
	Drawable drawWhite2;
	/**
	 * Box that resizeEdit fits the clock digits into while edit mode is on.
	 */
	TextView dummy_timer;
	String editColor;
	/**
	 * Edit mode. Taps on the add counts, period, timeouts, shots and goals open editors instead of
	 * counting, score taps edit or delete, and the clock and scorer area stop taking touches.
	 */
	boolean editFlg;
	/**
	 * Minor flag handed to popupPenalty together with intEditPenaltyTimer, strEditPenaltyNo and
	 * strEditPenaltyTeam, which is a tag such as leftAdd or rightEdit that the popup reads.
	 */
	boolean editPenalyMinorFlg;
	ImageView edit_button;
	LinearLayout edit_relative;
	ImageView end_button;
	boolean englishSetFlg;
	boolean fullscreenSetFlg2;
	/**
	 * True: goals are numbered from 1 and each added goal raises the score. False: only slot 0 of
	 * the goal arrays and strGoalTeam[0] hold the single latest goal.
	 */
	boolean goalSetFlg;
	//Intents
	Intent i;
	/**
	 * Value passed into and back out of popupEdit. Each edit method seeds it, and the dismiss
	 * listener that method installs copies it back into the edited field.
	 */
	int intEdit;
	/**
	 * Goal chosen in editLGoal or editRGoal: 1-based in numbered mode, 0 otherwise.
	 */
	int intEditGoalScore;
	/**
	 * Upper bound handed to popupEdit: 99 for scores and shots, intSetTimeout for the timeout.
	 */
	int intEditMax;
	/**
	 * 1-based penalty slot selected in editLAdd or editRAdd. It starts at 1 to match the
	 * preselected first row.
	 */
	int intEditPenaltyAdd;
	int intEditPenaltyTimer;
	/**
	 * Count of active left penalties. After initPenalty compacts the arrays, slots 1 to intLAdd
	 * hold them in order. Only slots 1 and 2 have running clocks.
	 */
	int intLAdd;
	int intLPenalty;
	/**
	 * Remaining milliseconds per slot, with a length of 10 and slot 0 unused. A value of 0 means
	 * an empty slot; initPenalty and initPlayer rely on this.
	 */
	int[] intLPenaltyTimer;
	int intLScore;
	int intLShots;
	/**
	 * Timeouts taken by the left side. The count wraps between 0 and intSetTCount.
	 */
	int intLTCount;
	/**
	 * Period number starting from 1. Values above intSetPeriod are overtime periods, numbered
	 * again from 1 on the display.
	 */
	int intPeriod;
	int intRAdd;
	int intRPenalty;
	int[] intRPenaltyTimer;
	int intRScore;
	int intRShots;
	int intRTCount;
	int intSetHalf;
	int intSetInterval;
	int intSetOvertime;
	int intSetPenalty;
	int intSetPeriod;
	/**
	 * Timeouts allowed per side. loadStart fixes it at 1, and no preference changes it.
	 */
	int intSetTCount;
	int intSetTimeout;
	/**
	 * Remaining game time in milliseconds, from 0 up to 5,999,999. Each tick writes it, and the
	 * four adjust methods change it while the clock is stopped.
	 */
	int intStopTimer;
	int intTimeout;
	/**
	 * Together with intervalSetFlg, starts the interval clock by itself as soon as a period ends.
	 */
	boolean intervalAutoSetFlg;
	boolean intervalSetFlg;
	/**
	 * True while the clock shows an interval. The digits turn white, and penalty clocks neither
	 * start nor redraw.
	 */
	boolean intervalStartFlg;
	/**
	 * Per slot: true marks a minor penalty, which clickEnd may shorten or remove. Cleared slots
	 * are reset to true.
	 */
	boolean[] lPenaltyMinorFlg;
	TextView left_add;
	LinearLayout left_button;
	TextView left_dummy_goal;
	TextView left_dummy_no;
	TextView left_dummy_penalty;
	TextView left_dummy_shots;
	TextView left_dummy_timeout;
	TextView left_dummy_timer;
	ImageView left_goal;
	TextView left_goalBack;
	LinearLayout left_linear2;
	LinearLayout left_linear3;
	TextView left_penalty1_no;
	TextView left_penalty1_noBack;
	TextView left_penalty1_timer;
	TextView left_penalty1_timerBack;
	TextView left_penalty2;
	TextView left_penalty2_no;
	TextView left_penalty2_noBack;
	TextView left_penalty2_timer;
	TextView left_penalty2_timerBack;
	TextView left_penalty3;
	TextView left_score;
	TextView left_score2;
	TextView left_scoreBack;
	TextView left_shots;
	TextView left_shotsBack;
	TextView left_timeout;
	ImageView menu_button;
	Button minite_down;
	Button minite_up;
	Notification n;
	NotificationCompat.Builder nb;
	NotificationManager nm;
	/**
	 * True from onStop with the clock running until onRestart. While it is set, every game-clock
	 * tick refreshes the notification text.
	 */
	boolean notificationFlg;
	/**
	 * Set once loadStart has run. Until then, touches and key presses call startWindowFocus, and
	 * initPeriod and changeScore skip their resize calls.
	 */
	boolean onWindowFlg;
	boolean penaltySoundSetFlg;
	/**
	 * When set, changing the stopped game clock moves each active penalty by the same step outside
	 * an interval.
	 */
	boolean penaltyTimerSetFlg;
	/**
	 * When set, empty penalty slots hide their time view instead of showing 0:00.
	 */
	boolean penaltyZeroSetFlg;
	PendingIntent pi;
	PowerManager pm;
	Dialog popupEdit;
	Dialog popupGoal;
	Dialog popupGws;
	Dialog popupMenu;
	Dialog popupPenalty;
	Dialog popupSetting;
	boolean[] rPenaltyMinorFlg;
	TextView right_add;
	LinearLayout right_button;
	TextView right_dummy_goal;
	TextView right_dummy_no;
	TextView right_dummy_penalty;
	TextView right_dummy_shots;
	TextView right_dummy_timeout;
	TextView right_dummy_timer;
	ImageView right_goal;
	TextView right_goalBack;
	TextView right_penalty1_no;
	TextView right_penalty1_noBack;
	TextView right_penalty1_timer;
	TextView right_penalty1_timerBack;
	TextView right_penalty2_no;
	TextView right_penalty2_noBack;
	TextView right_penalty2_timer;
	TextView right_penalty2_timerBack;
	TextView right_score;
	TextView right_score2;
	TextView right_scoreBack;
	TextView right_shots;
	TextView right_shotsBack;
	TextView right_timeout;
	boolean scorerShowFlg;
	/**
	 * Keeps the screen on through the wake lock, as applied by resetScreen.
	 */
	boolean screenSetFlg;
	Button second_down;
	Button second_up;
	boolean soundpoolFlg;
	/**
	 * Slot-active flags. One is true while that slot holds a penalty, whether or not its clock is
	 * running at the moment.
	 */
	boolean startLPenalty1Flg;
	boolean startLPenalty2Flg;
	boolean startRPenalty1Flg;
	boolean startRPenalty2Flg;
	boolean startTimeoutFlg;
	/**
	 * True while the game clock runs. Many actions, and remote requests in particular, are refused
	 * while it is set.
	 */
	boolean startTimerFlg;
	//String
	String strAppName;
	String strControlMode;
	String strDeleteAssist;
	String strDeleteButton;
	String strDeleteMinor;
	String strDeletePenalty;
	String strDeletePlayer;
	String strDeleteScorer;
	String strDisplayMode;
	String strEdit;
	String strEditButton;
	String strEditGoalAssist1;
	String strEditGoalAssist2;
	String strEditGoalScorer;
	String strEditGoalTeam;
	String strEditPenaltyNo;
	String strEditPenaltyTeam;
	String strEndhelp;
	String strEndpenalty;
	String strGoalEdit;
	/**
	 * Goal order of the game. Index n, from 1, holds "left" or "right" for the n-th goal, so index
	 * intLScore + intRScore is the latest goal. Index 0 is used when numbering is off. With 200
	 * entries it holds both sides' 99 goals plus slot 0.
	 */
	String[] strGoalTeam;
	String strHalf;
	String strIntervalStart;
	String[] strLAssist1;
	String[] strLAssist2;
	/**
	 * Goal number label per slot. A cleared label marks a deleted slot, which initGoal squeezes
	 * out before renumbering.
	 */
	String[] strLGoalScore;
	/**
	 * Row text shown in the goal dialogs: number, scorer and both assists.
	 */
	String[] strLGoalValue;
	/**
	 * Formatted time of left slot 1, rebuilt by initLPenalty1 and written to the view by
	 * setTextPenalty.
	 */
	String strLPenalty1;
	String strLPenalty2;
	String[] strLPenaltyNo;
	String strLScore;
	String[] strLScorer;
	String strLShots;
	String strNStart;
	String strNodata;
	String strOvertime;
	String strPeriod;
	String strPeriodEdit;
	String strPeriodFollow;
	String strPeriodNext;
	String strPeriodReset1;
	String[] strRAssist1;
	String[] strRAssist2;
	String[] strRGoalScore;
	String[] strRGoalValue;
	String strRPenalty1;
	String strRPenalty2;
	String[] strRPenaltyNo;
	String strRScore;
	String[] strRScorer;
	String strRShots;
	String strResetpenalty;
	String strScoreEdit;
	String strSetMode;
	String strShotsEdit;
	String strTeamEdit;
	String strTeamName;
	String strTimeoutEdit;
	String strTimeoutFinish;
	String strTimeoutReset;
	String strTimeoutStart;
	String strTimer;
	RelativeLayout timeout_relative;
	TextView timeouttimer;
	TextView timeouttimerBack;
	TextView timer;
	TextView timer2;
	TextView timerBack;
	/**
	 * Shown when a side already holds nine penalties.
	 */
	Toast toastPenalty;
	PowerManager.WakeLock wl;
	Context digi = this;
	/**
	 * Tick of every countdown clock in milliseconds, assigned once in the constructor.
	 */
	final int intSetTick;
	/**
	 * Created on the main thread in the constructor, so the results posted from the resize threads
	 * are applied to the views on that thread.
	 */
	public Handler hand;
	public Runnable cntMPlus;
	public Runnable cntMMinus;
	public Runnable cntSPlus;
	public Runnable cntSMinus;
	/**
	 * Its Handler() is bound to the constructing thread, so the repeat steps posted through it run
	 * on the main thread.
	 */
	private Handler handler;

	/**
	 * Activities are constructed on the main thread, which is why both handlers made here deliver
	 * there.
	 */
	public Digitimer8() {
		// A 10 ms tick lets initTimer see every change of the tenth-of-a-second count.
		intSetTick = 10;
		hand = new Handler();
		//While the minute/second button is held, repeat the step every 100 ms on the UI thread
		cntMPlus = new Runnable() {
			@Override
			public void run() {
				while (cntMiniteUpFlg) {
					try {
						// The flag is tested only before the sleep, so releasing the button during
						// a sleep still lets one more step be posted. An interrupt only cuts the
						// sleep short, and the loop carries on while its flag is true.
						Thread.sleep(100);
					} catch (InterruptedException e) {}
					handler.post(new Runnable() {
						@Override
						public void run() {
							buttonSound();
							mPlus(0);
						}
					});
				}
			}
		};
		cntMMinus = new Runnable() {
			@Override
			public void run() {
				while (cntMiniteDownFlg) {
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {}
					handler.post(new Runnable() {
						@Override
						public void run() {
							buttonSound();
							mMinus(0);
						}
					});
				}
			}
		};
		cntSPlus = new Runnable() {
			@Override
			public void run() {
				while (cntSecondUpFlg) {
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {}
					handler.post(new Runnable() {
						@Override
						public void run() {
							buttonSound();
							sPlus(0);
						}
					});
				}
			}
		};
		cntSMinus = new Runnable() {
			@Override
			public void run() {
				while (cntSecondDownFlg) {
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {}
					handler.post(new Runnable() {
						@Override
						public void run() {
							buttonSound();
							sMinus(0);
						}
					});
				}
			}
		};
		//Any message interrupts the repeat thread; it ends once its flag is cleared
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (cntThread != null) {
					cntThread.interrupt();
					cntThread = null;
				}
			}
		};
	}

	/**
	 * Binds views, fonts and sounds only. Preferences, popups other than the menu, and the touch
	 * listeners wait for loadStart, which runs on the first landscape focus.
	 */
	@SuppressWarnings({ "deprecation", "unchecked" })
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

/* 画面、ＢＧＭセットアップ*/
		sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
		screenSetFlg = sharedPref.getBoolean("pref_screen_lock", true);	// スクリーンオンの設定を取得

		pm = (PowerManager) getSystemService(Context.POWER_SERVICE);	//ロック画面の設定
		// The lock is only created here. resetScreen acquires or releases it according to
		// screenSetFlg.
		wl = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK|PowerManager.ACQUIRE_CAUSES_WAKEUP|PowerManager.ON_AFTER_RELEASE,"My tags" );

		nm = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);	//ステータスバー設定

//ＢＧＭのセットアップ
		soundSetFlg = sharedPref.getBoolean("pref_sound", true);	// サウンドの設定を取得

		// The players and the pool are static: those of an earlier instance are released before
		// they are replaced.
		if(mp != null) mp.release();
		if(mpLong != null) mpLong.release();
		if(mpLong2 != null) mpLong2.release();
		if(mpLong3 != null) mpLong3.release();
		if(soundPool != null) soundPool.release();
		// The API 18 horn loops, so it sounds for as long as buzzerActionUp does not pause it.
		mp = MediaPlayer.create(this,R.raw.horn11);
		mp.setLooping(true);

		mpLong = MediaPlayer.create(this, R.raw.horn4);

		mpLong2 = MediaPlayer.create(this, R.raw.beep2);
		mpLong3 = MediaPlayer.create(this, R.raw.beep5);

		// Up to 100 streams on the music stream, which setVolumeControlStream in loadStart ties to
		// the volume keys.
		soundPool = new SoundPool(100, AudioManager.STREAM_MUSIC, 0);
		// Size 3 so that indices 1 and 2 can be used directly.
		sound = new int[3] ;
		// The looping horn of buzzerActionDown is slot 1, and the click of buttonSound is slot 2.
		sound[1] = soundPool.load(getApplicationContext(), R.raw.horn11, 1);
		sound[2] = soundPool.load(getApplicationContext(), R.raw.button2, 1);

	//Adsenceを呼び出し表示
		adFlg = callAdsence();
		if(adFlg){
			setContentView(R.layout.activity_digitimer8);
		}else{
			setContentView(R.layout.activity_digitimer8_2);
		}

				// Later code uses these views without null checks, so both layouts must provide
				// every one of these IDs.
				timer = (TextView)findViewById(R.id.timer);
				timerBack = (TextView)findViewById(R.id.timerBack);
				center_left_team =  (TextView)findViewById(R.id.center_left_team);
				center_right_team = (TextView)findViewById(R.id.center_right_team);
				left_score = (TextView)findViewById(R.id.left_score);
				right_score = (TextView)findViewById(R.id.right_score);
				left_scoreBack = (TextView)findViewById(R.id.left_scoreBack);
				right_scoreBack = (TextView)findViewById(R.id.right_scoreBack);
				left_dummy_penalty = (TextView)findViewById(R.id.left_dummy_penalty);
				right_dummy_penalty = (TextView)findViewById(R.id.right_dummy_penalty);
				left_dummy_no = (TextView)findViewById(R.id.left_dummy_no);
				right_dummy_no = (TextView)findViewById(R.id.right_dummy_no);
				left_dummy_timer = (TextView)findViewById(R.id.left_dummy_timer);
				right_dummy_timer = (TextView)findViewById(R.id.right_dummy_timer);
				left_button = (LinearLayout)findViewById(R.id.left_button);
				right_button = (LinearLayout)findViewById(R.id.right_button);
				left_add = (TextView)findViewById(R.id.left_add);
				right_add = (TextView)findViewById(R.id.right_add);
				left_penalty1_no = (TextView)findViewById(R.id.left_penalty1_no);
				left_penalty2_no = (TextView)findViewById(R.id.left_penalty2_no);
				left_penalty1_noBack = (TextView)findViewById(R.id.left_penalty1_noBack);
				left_penalty2_noBack = (TextView)findViewById(R.id.left_penalty2_noBack);
				left_penalty1_timer = (TextView)findViewById(R.id.left_penalty1_timer);
				left_penalty2_timer = (TextView)findViewById(R.id.left_penalty2_timer);
				left_penalty1_timerBack = (TextView)findViewById(R.id.left_penalty1_timerBack);
				left_penalty2_timerBack = (TextView)findViewById(R.id.left_penalty2_timerBack);
				right_penalty1_no = (TextView)findViewById(R.id.right_penalty1_no);
				right_penalty2_no = (TextView)findViewById(R.id.right_penalty2_no);
				right_penalty1_noBack = (TextView)findViewById(R.id.right_penalty1_noBack);
				right_penalty2_noBack = (TextView)findViewById(R.id.right_penalty2_noBack);
				right_penalty1_timer = (TextView)findViewById(R.id.right_penalty1_timer);
				right_penalty2_timer = (TextView)findViewById(R.id.right_penalty2_timer);
				right_penalty1_timerBack = (TextView)findViewById(R.id.right_penalty1_timerBack);
				right_penalty2_timerBack = (TextView)findViewById(R.id.right_penalty2_timerBack);
				center_dummy_period = (TextView)findViewById(R.id.center_dummy_period);
				center_period = (TextView)findViewById(R.id.center_period);
				menu_button = (ImageView)findViewById(R.id.menu_button);
				edit_button = (ImageView)findViewById(R.id.edit_button);
				edit_relative = (LinearLayout)findViewById(R.id.edit_relative);
				dummy_timer = (TextView)findViewById(R.id.dummy_timer);
				minite_up = (Button)findViewById(R.id.minite_up);
				minite_down = (Button)findViewById(R.id.minite_down);
				second_up = (Button)findViewById(R.id.second_up);
				second_down = (Button)findViewById(R.id.second_down);
				end_button = (ImageView)findViewById(R.id.end_button);
				left_dummy_goal = (TextView)findViewById(R.id.left_dummy_goal);
				right_dummy_goal = (TextView)findViewById(R.id.right_dummy_goal);
				left_goal = (ImageView)findViewById(R.id.left_goal);
				right_goal = (ImageView)findViewById(R.id.right_goal);
				left_goalBack = (TextView)findViewById(R.id.left_goalBack);
				right_goalBack = (TextView)findViewById(R.id.right_goalBack);
				center_goal_linear = (LinearLayout)findViewById(R.id.center_goal_linear);
				center_scorer = (TextView)findViewById(R.id.center_scorer);
				center_assist1 = (TextView)findViewById(R.id.center_assist1);
				center_assist2 = (TextView)findViewById(R.id.center_assist2);
				center_dummy_scorer =  (TextView)findViewById(R.id.center_dummy_scorer);
				center_dummy_assist1 =  (TextView)findViewById(R.id.center_dummy_assist1);
				center_dummy_assist2 =  (TextView)findViewById(R.id.center_dummy_assist2);
				center_scorerBack =  (TextView)findViewById(R.id.center_scorerBack);
				center_assist1Back =  (TextView)findViewById(R.id.center_assist1Back);
				center_assist2Back =  (TextView)findViewById(R.id.center_assist2Back);
				center_relative =  (RelativeLayout)findViewById(R.id.center_relative);
				left_shots =  (TextView)findViewById(R.id.left_shots);
				right_shots =  (TextView)findViewById(R.id.right_shots);
				left_dummy_shots =  (TextView)findViewById(R.id.left_dummy_shots);
				right_dummy_shots =  (TextView)findViewById(R.id.right_dummy_shots);
				left_shotsBack =  (TextView)findViewById(R.id.left_shotsBack);
				right_shotsBack =  (TextView)findViewById(R.id.right_shotsBack);
				left_timeout = (TextView)findViewById(R.id.left_timeout);
				right_timeout = (TextView)findViewById(R.id.right_timeout);
				left_dummy_timeout =  (TextView)findViewById(R.id.left_dummy_timeout);
				right_dummy_timeout =  (TextView)findViewById(R.id.right_dummy_timeout);
				timeout_relative =  (RelativeLayout)findViewById(R.id.timeout_relative);
				timeouttimer = (TextView)findViewById(R.id.timeouttimer);
				timeouttimerBack = (TextView)findViewById(R.id.timeouttimerBack);
				center_dummy_timeout = (TextView)findViewById(R.id.center_dummy_timeout);
				left_score2 = (TextView)findViewById(R.id.left_score2);
				right_score2 = (TextView)findViewById(R.id.right_score2);
				left_linear2 = (LinearLayout)findViewById(R.id.left_linear2);
				left_linear3 = (LinearLayout)findViewById(R.id.left_linear3);
				left_penalty2 = (TextView)findViewById(R.id.left_penalty2);
				left_penalty3 = (TextView)findViewById(R.id.left_penalty3);
				timer2 = (TextView)findViewById(R.id.timer2);
				display_text = (TextView)findViewById(R.id.display_text);
				left_timeout_linear = (LinearLayout)findViewById(R.id.left_timeout_linear);
				right_timeout_linear = (LinearLayout)findViewById(R.id.right_timeout_linear);
				left_linear2_bluetooth = (LinearLayout)findViewById(R.id.left_linear2_bluetooth);
				left_linear3_bluetooth = (LinearLayout)findViewById(R.id.left_linear3_bluetooth);
				left_penalty2_bluetooth = (TextView)findViewById(R.id.left_penalty2_bluetooth);
				left_penalty3_bluetooth = (TextView)findViewById(R.id.left_penalty3_bluetooth);
				// These flags are reset on each onCreate. initBuzzerFlg is static, so this reset
				// also applies to any other instance of the activity.
				destroyFlg = false;
				startTimerFlg = false;
				startLPenalty1Flg = false;
				startLPenalty2Flg = false;
				startRPenalty1Flg = false;
				startRPenalty2Flg = false;
				notificationFlg = false;
				onWindowFlg = false;
				editFlg = false;
				bluetoothOnFlg = false;

				displayModeFlg = false;
				displayModeFlg2 = false;
				cntMiniteUpFlg = false;
				cntMiniteDownFlg = false;
				cntSecondUpFlg = false;
				cntSecondDownFlg = false;
				cntLeftUpFlg = false;
				cntLeftDownFlg = false;
				cntRightUpFlg = false;
				cntRightDownFlg = false;
				scorerShowFlg = false;
				soundpoolFlg = false;
				initBuzzerFlg = false;

		// Both delay helpers start as 10 ms one-shots; each onFinish puts a fresh one in its place.
		dm1 = new DelayMethod1(10,10);
		dm2 = new DelayMethod2(10,10);

		// Ten penalty slots per side with slot 0 unused, which allows at most nine penalties, the
		// limit clickLAdd enforces.
		strLPenaltyNo = new String[10];
		strRPenaltyNo = new String[10];
		intLPenaltyTimer = new int[10];
		intRPenaltyTimer = new int[10];
		lPenaltyMinorFlg = new boolean[10];
		rPenaltyMinorFlg = new boolean[10];

		// One hundred goal slots per side: slot 0 for the single-goal mode and 1 to 99 for
		// numbered goals, matching the wrap of initScore above 99.
		strLScorer = new String[100];
		strLAssist1 = new String[100];
		strLAssist2 = new String[100];
		strLGoalScore = new String[100];
		strRScorer = new String[100];
		strRAssist1 = new String[100];
		strRAssist2 = new String[100];
		strRGoalScore = new String[100];
		strLGoalValue = new String[100];
		strRGoalValue = new String[100];
		strGoalTeam = new String[200];
		// Last shown tenth-of-a-second count. Any clock value of 100 ms or more gives a different
		// count on the first initTimer call, so the display is written. At 0 ms the count is also
		// "0" and nothing is written.
		strTimer = "0";
		digitalFont = Typeface.createFromAsset(getAssets(), "digi.ttf");
		digitalMonoFont = Typeface.createFromAsset(getAssets(), "digi_mm.ttf");

		// Each digit view and its Back twin get the same monospaced face that the resize methods
		// measure with, so the sizes found there match what is drawn.
		timer.setTypeface(digitalMonoFont);
		left_score.setTypeface(digitalMonoFont);
		right_score.setTypeface(digitalMonoFont);
		timerBack.setTypeface(digitalMonoFont);
		left_scoreBack.setTypeface(digitalMonoFont);
		right_scoreBack.setTypeface(digitalMonoFont);
		left_penalty1_no.setTypeface(digitalMonoFont);
		left_penalty2_no.setTypeface(digitalMonoFont);
		left_penalty1_noBack.setTypeface(digitalMonoFont);
		left_penalty2_noBack.setTypeface(digitalMonoFont);
		left_penalty1_timer.setTypeface(digitalMonoFont);
		left_penalty2_timer.setTypeface(digitalMonoFont);
		left_penalty1_timerBack.setTypeface(digitalMonoFont);
		left_penalty2_timerBack.setTypeface(digitalMonoFont);
		right_penalty1_no.setTypeface(digitalMonoFont);
		right_penalty2_no.setTypeface(digitalMonoFont);
		right_penalty1_noBack.setTypeface(digitalMonoFont);
		right_penalty2_noBack.setTypeface(digitalMonoFont);
		right_penalty1_timer.setTypeface(digitalMonoFont);
		right_penalty2_timer.setTypeface(digitalMonoFont);
		right_penalty1_timerBack.setTypeface(digitalMonoFont);
		right_penalty2_timerBack.setTypeface(digitalMonoFont);
		center_scorer.setTypeface(digitalMonoFont);
		center_assist1.setTypeface(digitalMonoFont);
		center_assist2.setTypeface(digitalMonoFont);
		left_shots.setTypeface(digitalMonoFont);
		right_shots.setTypeface(digitalMonoFont);
		center_scorerBack.setTypeface(digitalMonoFont);
		center_assist1Back.setTypeface(digitalMonoFont);
		center_assist2Back.setTypeface(digitalMonoFont);
		left_shotsBack.setTypeface(digitalMonoFont);
		right_shotsBack.setTypeface(digitalMonoFont);
		timeouttimer.setTypeface(digitalMonoFont);
		timeouttimerBack.setTypeface(digitalMonoFont);
		left_goalBack.setTypeface(digitalMonoFont);
		right_goalBack.setTypeface(digitalMonoFont);


//メニューボタンのセットアップ
		popupMenu = new PopupMenu8(this);
		popupMenu.getWindow().getAttributes().gravity = Gravity.BOTTOM;
		popupMenu.setCanceledOnTouchOutside(true);
	}

	/*
	 * アクティビティ実行時の初期処理
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Setup runs on the first focus change, whether focus was gained or lost. The flag stops
		// later runs, and startWindowFocus itself waits for landscape.
		if(!onWindowFlg){
			startWindowFocus();
		}
	}


	/**
	 * In portrait nothing happens, so setup waits for a landscape focus, touch or key event. The
	 * banner is built only after loadStart and the layout passes.
	 */
	public void startWindowFocus(){
		if(this.getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE){
			// loadStart runs while onWindowFlg is still false, so the initPeriod calls inside it
			// skip resizeDummy. The resize passes come only after the flag is set.
			loadStart();				//サブルーチンよりデータロード
			onWindowFlg = true;
			resizeStart();
			// loadStart sets each "2" flag to the opposite of its setting, so this first
			// resetLayout applies every layout choice and always starts dm2, which resizes the
			// bottom rows.
			resetLayout();
			resetFont();
			//広告表示
			if(adFlg){
				LinearLayout ad;
				ad = (LinearLayout)this.findViewById(R.id.ad);
				adGoogle = new AdView(this);
				adGoogle.setAdSize(AdSize.SMART_BANNER);
				adGoogle.setAdUnitId("YOUR_AD_UNIT_ID");
				ad.addView(adGoogle);

				// 通常バナーの表示
				AdRequest adRequest = new AdRequest.Builder().build();
				adGoogle.loadAd(adRequest);
			}
		}
	}


	/**
	 * Returns false when an installed package name contains the companion app's package name.
	 * contains is a substring test, so longer names that include it also match. No match gives true.
	 */
	public boolean callAdsence(){
		boolean ret = true;
		// パッケージマネージャを取得
		PackageManager pm = this.getPackageManager();

		// インストールされているアプリケーションの情報を取得
		List<ApplicationInfo> list = pm.getInstalledApplications(0);

		for(ApplicationInfo appinfo : list) {
			// 関連アプリがインストールされていれば広告を表示しない
			if(appinfo.packageName.contains("com.belvabex.digitimer2")) {
				ret = false;
				break;
			}
		}
		return ret;
	}


	/**
	 * Reads resources and preferences, resets the whole board and builds the popups and listeners.
	 * startWindowFocus calls it once per activity.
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



		// Shown by clickLAdd and clickRAdd when a side already has nine penalties.
		toastPenalty = Toast.makeText(this, R.string.message_penaltymax, Toast.LENGTH_SHORT);

		// preferenceの読み込み
		intSetTimer = (Integer.valueOf(sharedPref.getString("pref_minite8", "20")).intValue()) * 60000 + (Integer.valueOf(sharedPref.getString("pref_second8", "00")).intValue()) * 1000;
		// Seconds × 1,000: the default 30 gives 30,000 ms, and initTimeout later shows the seconds
		// modulo 100.
		intSetTimeout = Integer.valueOf(sharedPref.getString("pref_timeout8", "30")).intValue() * 1000;
		intStopTimeout = intSetTimeout;
		intSetTCount = 1;
		intervalSetFlg = sharedPref.getBoolean("pref_interval_flg8", false);
		// The interval defaults to 15 minutes: 900,000 ms.
		intSetInterval = (Integer.valueOf(sharedPref.getString("pref_interval_minite8", "15")).intValue()) * 60000 + (Integer.valueOf(sharedPref.getString("pref_interval_second8", "00")).intValue()) * 1000;
		intervalAutoSetFlg = sharedPref.getBoolean("pref_interval_auto8", true);
		centerSetFlg = sharedPref.getBoolean("pref_center_flg8", false);
		// The inverse of centerSetFlg at load time; resetLayout sets it equal once applied.
		centerSetFlg2 = ! centerSetFlg;
		goalSetFlg = sharedPref.getBoolean("pref_goal_flg8", true);
		colorSetFlg = sharedPref.getBoolean("pref_color_flg8", false);
		englishSetFlg = sharedPref.getBoolean("pref_english_flg8", false);
		// Number of regular periods. Higher values of intPeriod count as overtime and load
		// intSetOvertime.
		intSetPeriod = Integer.valueOf(sharedPref.getString("pref_period8", "3"));
		// Overtime defaults to 5 minutes: 300,000 ms.
		intSetOvertime = Integer.valueOf(sharedPref.getString("pref_overtime_minite8", "05")).intValue() * 60000 + Integer.valueOf(sharedPref.getString("pref_overtime_second8", "00")).intValue() * 1000;
		penaltyTimerSetFlg = sharedPref.getBoolean("pref_penalty_timer8", true);
		penaltySoundSetFlg = sharedPref.getBoolean("pref_penalty_sound8", true);
		// The penalty defaults to 2 minutes: 120,000 ms. resetLMinorPenalty also uses twice this,
		// 240,000 ms, as a cap.
		intSetPenalty = (Integer.valueOf(sharedPref.getString("pref_penalty_minite8", "02")).intValue()) * 60000 + (Integer.valueOf(sharedPref.getString("pref_penalty_second8", "00")).intValue()) * 1000;
		penaltyZeroSetFlg = sharedPref.getBoolean("pref_penalty_zero8", false);
		bluetoothFlg = sharedPref.getBoolean("pref_bluetooth", false);
		fullscreenSetFlg = sharedPref.getBoolean("pref_screen_full", true);
		// Starts as the inverse of fullscreenSetFlg; resetLayout sets it equal once applied.
		fullscreenSetFlg2 = ! fullscreenSetFlg;

		// The volume keys then change the music stream that both soundPool and the buzzers play
		// on.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		// resetAll(0) always resets, because only a remote call (1) is refused while the clock
		// runs. This builds cdd and the penalty state before any touch can use them.
		resetAll(0);
		resetScreen();
		resetPenaltyZero();

		// 通知機能の指定
		i = new Intent(this, getClass());
		pi = PendingIntent.getActivity(this, 0, i, 0);
		nb = new NotificationCompat.Builder(this);
		nb.setSmallIcon(R.drawable.ic_launcher);
		nb.setContentTitle(getResources().getString(R.string.notification_start));
		nb.setContentTitle(getResources().getString(R.string.app_name));
		nb.setContentIntent(pi);


		// ポップアップの作成
		popupEdit = new PopupEdit8(this);
		popupEdit.setCanceledOnTouchOutside(true);

		popupGoal = new PopupGoal8(this);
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

		// Closing the settings popup decides, through the static dismiss flags, whether nothing
		// changes, the activity restarts, or the preferences are re-read in place.
		popupSetting = new PopupSetting8(this);
		popupSetting.getWindow().getAttributes().gravity = Gravity.BOTTOM;
		popupSetting.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface popupSetting) {
				// pref_sound is re-read on every dismissal, including a cancelled one.
				soundSetFlg = sharedPref.getBoolean("pref_sound", true);
				buttonSound();

				if ( dismissCancelFlg != true ) {
					if ( dismissFlg == true ) {
						resetActivity();
					} else {
						// A new period length only takes effect at the next resetTimer; the clock
						// that is loaded or running keeps its value.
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
						screenSetFlg = sharedPref.getBoolean("pref_screen_lock", true);
						intSetPenalty = (Integer.valueOf(sharedPref.getString("pref_penalty_minite8", "02")).intValue()) * 60000 + (Integer.valueOf(sharedPref.getString("pref_penalty_second8", "00")).intValue()) * 1000;
						penaltyZeroSetFlg = sharedPref.getBoolean("pref_penalty_zero8", false);
						bluetoothFlg = sharedPref.getBoolean("pref_bluetooth", false);

						// Sends the timeout length in seconds as two places: 30,000 ms gives
						// ",timax30".
						sendAction(",timax" + String.format("%1$2d", (intSetTimeout / 1000) % 100));

						// initGoal re-applies the goal mode first. resetLayout then switches the
						// panels and starts the delayed bottom resize only if a layout flag
						// changed.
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

		// Every control reports to onTouch. Only the four time buttons also get long clicks for
		// repeating.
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
		minite_up.setOnLongClickListener(this);
		minite_down.setOnLongClickListener(this);
		second_up.setOnLongClickListener(this);
		second_down.setOnLongClickListener(this);

		// With pref_bluetooth on, this creates db. Otherwise, if it was active, it is shut down.
		resetBluetooth();

	}


	public void resetFont() {

		// The light scheme reuses the same static color ints with other colors, intWhite becoming
		// black and intOrange green, so each later setTextColor call follows the scheme.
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

		// initAdd and initPlayer run again to repaint the counts and player numbers in the new
		// colors.
		initAdd();
		initPlayer();

		// An interval in progress keeps its white digits under the new scheme.
		if(intervalStartFlg == true) {
			timer.setTextColor(intWhite);
		}

		// In the center layout, the goal, shots and timeout labels are recolored, and initGoal and
		// initTCount repaint their values.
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
		// English labels are set as literal strings. Otherwise the localized resource strings are
		// used.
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

		// initPeriod sets the period label text and, once setup is done, refits the label row to
		// it.
		initPeriod();

	}

	public void resizeStart() {

		resizeTimer();
		resizeScore();
		resizeTeam();

	}

	// Long team names use the smaller text size
	public void resizeTeam() {

		// More than six characters picks the two-line fit: "HOME" (4) uses resizeWH, while
		// "STRIKERS" (8) uses resizeWH2, which measures only "STRIKE".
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

    /**
     * Starts the penalty and label fits at once. The button and timeout fits follow when dm1
     * finishes 10 ms later.
     */
    public void resizeBottom(int line) {
        resizePenalty(line);

        resizeDummy(line);
        dm1.start();
    }

    // Finds one text size that fits all dummy labels of the given line, then applies and stores it.
    public void resizeDummy(final int line) {
        // Runs off the main thread; only the final setTextSize is posted back through hand.
        new Thread(new Runnable() {
            @Override
            public void run() {
                TextView v = left_dummy_penalty;
                if (line == 3) {
                    v = left_dummy_timeout;
                }

                String str = v.getText().toString();

                // Widths and heights are read on the background thread, and they are only
                // meaningful after the views have been laid out.
                int intWidth = v.getWidth();
                int intHeight = v.getHeight();

                float intSize = v.getTextSize();

                Paint paint = new Paint();
                paint.setTextSize(intSize);
                paint.measureText(str);
                Paint.FontMetrics fontMetrics = paint.getFontMetrics();

                int cnt = 0;
                boolean flg = true;
                // A size stored by an earlier run is the starting point, so the search moves only
                // a few pixels. A stored "0" means that no size is stored yet.
                final float size_db = Float.valueOf(sharedPref.getString("size_digi8_dummy", "0"));
                if (size_db != 0f) {
                    intSize = size_db;
                }
                // Grow until the text no longer fits, then shrink until it fits again.
                while (flg) {
                    // Each loop is capped at 10,000 passes in case a bound is never crossed.
                    if (++cnt > 10000) flg = false;
                    intSize += 1;
                    paint.setTextSize(intSize);
                    float newWidth = paint.measureText(str);
                    fontMetrics = paint.getFontMetrics();
                    float top = Math.abs(fontMetrics.top);
                    float bottom = fontMetrics.bottom;

                    // Grows by 1 px until either the width or the height reaches the box, so the
                    // size then sits just past the limit.
                    if (intWidth <= newWidth) {
                        flg = false;
                    }
                    if (intHeight <= (int) (top + bottom)) {
                        flg = false;
                    }
                }
                cnt = 0;
                flg = true;
                // Shrinks until both the width and the height fit. Example: in a 100 px box, text
                // of 96 px at size 40 and 101 px at size 41 stops the first loop at 41 and this
                // loop at 40.
                while (flg) {
                    if (++cnt > 10000) flg = false;
                    intSize -= 1;
                    paint.setTextSize(intSize);
                    float newWidth = paint.measureText(str);
                    fontMetrics = paint.getFontMetrics();
                    float top = Math.abs(fontMetrics.top);
                    float bottom = fontMetrics.bottom;

                    if (intWidth >= newWidth && intHeight >= (int) (top + bottom)) {
                        flg = false;
                    }
                }

                // Each further label can only lower the shared size. It is measured at the current
                // size and shrunk until it fits its own width, while the height bound stays that
                // of the first label.
                v = left_dummy_no;
                if (line == 3) {
                    v = left_dummy_shots;
                }

                str = v.getText().toString();
                intWidth = v.getWidth();

                paint = new Paint();
                paint.setTextSize(intSize);
                float newWidth = paint.measureText(str);
                fontMetrics = paint.getFontMetrics();
                float top = Math.abs(fontMetrics.top);
                float bottom = fontMetrics.bottom;
                cnt = 0;
                flg = true;
                if (intWidth >= newWidth && intHeight >= (int) (top + bottom)) {
                    flg = false;
                }
                while (flg) {
                    if (++cnt > 10000) flg = false;
                    intSize -= 1;
                    paint.setTextSize(intSize);
                    newWidth = paint.measureText(str);
                    fontMetrics = paint.getFontMetrics();
                    top = Math.abs(fontMetrics.top);
                    bottom = fontMetrics.bottom;

                    if (intWidth >= newWidth && intHeight >= (int) (top + bottom)) {
                        flg = false;
                    }
                }

                v = left_dummy_timer;
                if (line == 3) {
                    v = center_dummy_scorer;
                }

                str = v.getText().toString();
                intWidth = v.getWidth();

                paint = new Paint();
                paint.setTextSize(intSize);
                newWidth = paint.measureText(str);
                fontMetrics = paint.getFontMetrics();
                top = Math.abs(fontMetrics.top);
                bottom = fontMetrics.bottom;
                cnt = 0;
                flg = true;
                if (intWidth >= newWidth && intHeight >= (int) (top + bottom)) {
                    flg = false;
                }
                while (flg) {
                    if (++cnt > 10000) flg = false;
                    intSize -= 1;
                    paint.setTextSize(intSize);
                    newWidth = paint.measureText(str);
                    fontMetrics = paint.getFontMetrics();
                    top = Math.abs(fontMetrics.top);
                    bottom = fontMetrics.bottom;

                    if (intWidth >= newWidth && intHeight >= (int) (top + bottom)) {
                        flg = false;
                    }
                }

                v = center_dummy_period;
                if (line == 3) {
                    v = center_dummy_assist2;
                }

                str = v.getText().toString();
                intWidth = v.getWidth();

                paint = new Paint();
                paint.setTextSize(intSize);
                newWidth = paint.measureText(str);
                fontMetrics = paint.getFontMetrics();
                top = Math.abs(fontMetrics.top);
                bottom = fontMetrics.bottom;
                cnt = 0;
                flg = true;
                if (intWidth >= newWidth && intHeight >= (int) (top + bottom)) {
                    flg = false;
                }
                while (flg) {
                    if (++cnt > 10000) flg = false;
                    intSize -= 1;
                    paint.setTextSize(intSize);
                    newWidth = paint.measureText(str);
                    fontMetrics = paint.getFontMetrics();
                    top = Math.abs(fontMetrics.top);
                    bottom = fontMetrics.bottom;

                    if (intWidth >= newWidth && intHeight >= (int) (top + bottom)) {
                        flg = false;
                    }
                }

                // The final size goes to every label of the line on the main thread and is stored
                // as size_digi8_dummy for the next start.
                final float size = intSize;
                hand.post(new Runnable() {
                    @Override
                    public void run() {
                        if (line == 3) {
                            left_dummy_timeout.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
                            left_dummy_shots.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);

                            center_dummy_scorer.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
                            center_dummy_assist1.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
                            center_dummy_assist2.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);

                            right_dummy_timeout.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
                            right_dummy_shots.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
                            left_dummy_goal.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
                            right_dummy_goal.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
                        } else {
                            center_dummy_period.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);

                            left_dummy_penalty.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
                            right_dummy_penalty.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
                            left_dummy_no.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
                            right_dummy_no.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
                            left_dummy_timer.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
                            right_dummy_timer.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
                        }
                        SharedPreferences.Editor editor = sharedPref.edit();
                        editor.putString("size_digi8_dummy", String.valueOf(size));
                        editor.commit();
                    }
                });

            }
        }).start();
    }

    /**
     * Fits the text plus one extra "1" into the view, which leaves one character of slack. No
     * stored size is used, so the search starts from the current text size.
     */
    public void resizeWH(final TextView v) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String str = v.getText().toString() + "1";
                int intWidth = v.getWidth();
                int intHeight = v.getHeight();

                float intSize = v.getTextSize();

                Paint paint = new Paint();
                paint.setTextSize(intSize);
                paint.measureText(str);
                Paint.FontMetrics fontMetrics = paint.getFontMetrics();

                int cnt = 0;
                boolean flg = true;
                while (flg) {
                    if (++cnt > 10000) flg = false;
                    intSize += 1;
                    paint.setTextSize(intSize);
                    float newWidth = paint.measureText(str);
                    fontMetrics = paint.getFontMetrics();
                    float top = Math.abs(fontMetrics.top);
                    float bottom = fontMetrics.bottom;

                    if (intWidth <= newWidth) {
                        flg = false;
                    }
                    if (intHeight <= (int) (top + bottom)) {
                        flg = false;
                    }
                }
                cnt = 0;
                flg = true;
                while (flg) {
                    if (++cnt > 10000) flg = false;
                    intSize -= 1;
                    paint.setTextSize(intSize);
                    float newWidth = paint.measureText(str);
                    fontMetrics = paint.getFontMetrics();
                    float top = Math.abs(fontMetrics.top);
                    float bottom = fontMetrics.bottom;

                    if (intWidth >= newWidth && intHeight >= (int) (top + bottom)) {
                        flg = false;
                    }
                }

                final float size = intSize;
                hand.post(new Runnable() {
                    @Override
                    public void run() {
                        v.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
                    }
                });

            }
        }).start();
    }

    // Fits the first six characters into half the view's height.
    public void resizeWH2(final TextView v) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String str = v.getText().toString();
                // substring(0, 6) throws for texts shorter than six characters. resizeTeam calls
                // this only for names longer than six.
                str = str.substring(0, 6);
                int intWidth = v.getWidth();
                int intHeight = v.getHeight() / 2;

                float intSize = v.getTextSize();

                Paint paint = new Paint();
                paint.setTextSize(intSize);
                paint.measureText(str);
                Paint.FontMetrics fontMetrics = paint.getFontMetrics();

                int cnt = 0;
                boolean flg = true;
                while (flg) {
                    if (++cnt > 10000) flg = false;
                    intSize += 1;
                    paint.setTextSize(intSize);
                    float newWidth = paint.measureText(str);
                    fontMetrics = paint.getFontMetrics();
                    float top = Math.abs(fontMetrics.top);
                    float bottom = fontMetrics.bottom;

                    if (intWidth <= newWidth) {
                        flg = false;
                    }
                    if (intHeight <= (int) (top + bottom)) {
                        flg = false;
                    }
                }
                cnt = 0;
                flg = true;
                while (flg) {
                    if (++cnt > 10000) flg = false;
                    intSize -= 1;
                    paint.setTextSize(intSize);
                    float newWidth = paint.measureText(str);
                    fontMetrics = paint.getFontMetrics();
                    float top = Math.abs(fontMetrics.top);
                    float bottom = fontMetrics.bottom;

                    if (intWidth >= newWidth && intHeight >= (int) (top + bottom)) {
                        flg = false;
                    }
                }

                final float size = intSize;
                hand.post(new Runnable() {
                    @Override
                    public void run() {
                        v.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
                    }
                });

            }
        }).start();
    }

    /**
     * Fits the clock's Back text into the timer2 box and gives the result to both timer and
     * timerBack, so the two keep one size.
     */
    public void resizeTimer() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                int intWidth = timer2.getWidth();
                int intHeight = timer2.getHeight();

                float intSize = timerBack.getTextSize();

                Paint paint = new Paint();
                paint.setTextSize(intSize);
                paint.setTypeface(digitalMonoFont);
                paint.measureText(timerBack.getText().toString());
                Paint.FontMetrics fontMetrics = paint.getFontMetrics();

                int cnt = 0;
                boolean flg = true;
                final float size_db = Float.valueOf(sharedPref.getString("size_digi8_timer", "0"));
                if (size_db != 0f) {
                    intSize = size_db;
                }
                while (flg) {
                    if (++cnt > 10000) flg = false;
                    intSize += 1;
                    paint.setTextSize(intSize);
                    float newWidth = paint.measureText(timerBack.getText().toString());
                    fontMetrics = paint.getFontMetrics();
                    float top = Math.abs(fontMetrics.top);
                    // The height test here is |top| plus leading, not |top| plus bottom as in the
                    // label fits.
                    float bottom = fontMetrics.leading;

                    if (intWidth <= newWidth) {
                        flg = false;
                    }
                    if (intHeight <= (int) (top + bottom)) {
                        flg = false;
                    }
                }
                cnt = 0;
                flg = true;
                while (flg) {
                    if (++cnt > 10000) flg = false;
                    intSize -= 1;
                    paint.setTextSize(intSize);
                    float newWidth = paint.measureText(timerBack.getText().toString());
                    fontMetrics = paint.getFontMetrics();
                    float top = Math.abs(fontMetrics.top);
                    float bottom = fontMetrics.leading;

                    if (intWidth >= newWidth && intHeight >= (int) (top + bottom)) {
                        flg = false;
                    }
                }

                final float size = intSize;
                hand.post(new Runnable() {
                    @Override
                    public void run() {
                        timer.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
                        timerBack.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
                        SharedPreferences.Editor editor = sharedPref.edit();
                        editor.putString("size_digi8_timer", String.valueOf(size));
                        editor.commit();
                    }
                });

            }
        }).start();
    }

    /**
     * Same search for the score digits, measuring the left Back text in the left_score2 box. The
     * one result goes to both sides' scores and Back layers.
     */
    public void resizeScore() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                int intWidth = left_score2.getWidth();
                int intHeight = left_score2.getHeight();

                float intSize = left_scoreBack.getTextSize();

                Paint paint = new Paint();
                paint.setTextSize(intSize);
                paint.setTypeface(digitalMonoFont);
                paint.measureText(left_scoreBack.getText().toString());
                Paint.FontMetrics fontMetrics = paint.getFontMetrics();

                int cnt = 0;
                boolean flg = true;
                final float size_db = Float.valueOf(sharedPref.getString("size_digi8_score", "0"));
                if (size_db != 0f) {
                    intSize = size_db;
                }
                while (flg) {
                    if (++cnt > 10000) flg = false;
                    intSize += 1;
                    paint.setTextSize(intSize);
                    float newWidth = paint.measureText(left_scoreBack.getText().toString());
                    fontMetrics = paint.getFontMetrics();
                    float top = Math.abs(fontMetrics.top);
                    float bottom = fontMetrics.leading;

                    if (intWidth <= newWidth) {
                        flg = false;
                    }
                    if (intHeight <= (int) (top + bottom)) {
                        flg = false;
                    }
                }
                cnt = 0;
                flg = true;
                while (flg) {
                    if (++cnt > 10000) flg = false;
                    intSize -= 1;
                    paint.setTextSize(intSize);
                    float newWidth = paint.measureText(left_scoreBack.getText().toString());
                    fontMetrics = paint.getFontMetrics();
                    float top = Math.abs(fontMetrics.top);
                    float bottom = fontMetrics.leading;

                    if (intWidth >= newWidth && intHeight >= (int) (top + bottom)) {
                        flg = false;
                    }
                }

                final float size = intSize;
                hand.post(new Runnable() {
                    @Override
                    public void run() {
                        left_score.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
                        left_scoreBack.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
                        right_score.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
                        right_scoreBack.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
                        SharedPreferences.Editor editor = sharedPref.edit();
                        editor.putString("size_digi8_score", String.valueOf(size));
                        editor.commit();
                    }
                });

            }
        }).start();
    }

    /**
     * Fits the left add count plus "lv" into the add width and the penalty row height. Only the
     * height source changes with the line.
     */
    public void resizeButton(final int line) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                int intWidth = left_add.getWidth();
                int intHeight = left_penalty2.getHeight();
                String str = left_add.getText().toString() + "lv";
                if (line == 3) {
                    intWidth = left_add.getWidth();
                    intHeight = left_penalty3.getHeight();
                    str = left_add.getText().toString() + "lv";
                }

                float intSize = left_add.getTextSize();

                Paint paint = new Paint();
                paint.setTextSize(intSize);
                paint.measureText(str);
                Paint.FontMetrics fontMetrics = paint.getFontMetrics();

                int cnt = 0;
                boolean flg = true;
                final float size_db = Float.valueOf(sharedPref.getString("size_digi8_button", "0"));
                if (size_db != 0f) {
                    intSize = size_db;
                }
                while (flg) {
                    if (++cnt > 10000) flg = false;
                    intSize += 1;
                    paint.setTextSize(intSize);
                    float newWidth = paint.measureText(str);
                    fontMetrics = paint.getFontMetrics();
                    float top = Math.abs(fontMetrics.top);
                    float bottom = fontMetrics.bottom;

                    if (intWidth <= newWidth) {
                        flg = false;
                    }
                    if (intHeight <= (int) (top + bottom)) {
                        flg = false;
                    }
                }
                cnt = 0;
                flg = true;
                while (flg) {
                    if (++cnt > 10000) flg = false;
                    intSize -= 1;
                    paint.setTextSize(intSize);
                    float newWidth = paint.measureText(str);
                    fontMetrics = paint.getFontMetrics();
                    float top = Math.abs(fontMetrics.top);
                    float bottom = fontMetrics.bottom;

                    if (intWidth >= newWidth && intHeight >= (int) (top + bottom)) {
                        flg = false;
                    }
                }

                final float size = intSize;
                hand.post(new Runnable() {
                    @Override
                    public void run() {
                        left_add.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
                        right_add.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
                        center_period.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
                        if (line == 3) {
                            left_timeout.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
                            right_timeout.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
                        }
                        SharedPreferences.Editor editor = sharedPref.edit();
                        editor.putString("size_digi8_button", String.valueOf(size));
                        editor.commit();
                    }
                });

            }
        }).start();
    }

    /**
     * Fits the timeout digits into the add width and the penalty row height, then stores the size
     * under its own key.
     */
    public void resizeTimeout(final int line) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                int intWidth = left_add.getWidth();
                int intHeight = left_penalty2.getHeight();
                if (line == 3) {
                    intWidth = left_add.getWidth();
                    intHeight = left_penalty3.getHeight();
                }

                float intSize = timeouttimerBack.getTextSize();

                Paint paint = new Paint();
                paint.setTextSize(intSize);
                paint.setTypeface(digitalMonoFont);
                paint.measureText(timeouttimerBack.getText().toString());
                Paint.FontMetrics fontMetrics = paint.getFontMetrics();

                int cnt = 0;
                boolean flg = true;
                final float size_db = Float.valueOf(sharedPref.getString("size_digi8_timeout", "0"));
                if (size_db != 0f) {
                    intSize = size_db;
                }
                while (flg) {
                    if (++cnt > 10000) flg = false;
                    intSize += 1;
                    paint.setTextSize(intSize);
                    float newWidth = paint.measureText(timeouttimerBack.getText().toString());
                    fontMetrics = paint.getFontMetrics();
                    float top = Math.abs(fontMetrics.top);
                    float bottom = fontMetrics.bottom;

                    if (intWidth <= newWidth) {
                        flg = false;
                    }
                    if (intHeight <= (int) (top + bottom)) {
                        flg = false;
                    }
                }
                cnt = 0;
                flg = true;
                while (flg) {
                    if (++cnt > 10000) flg = false;
                    intSize -= 1;
                    paint.setTextSize(intSize);
                    float newWidth = paint.measureText(timeouttimerBack.getText().toString());
                    fontMetrics = paint.getFontMetrics();
                    float top = Math.abs(fontMetrics.top);
                    float bottom = fontMetrics.bottom;

                    if (intWidth >= newWidth && intHeight >= (int) (top + bottom)) {
                        flg = false;
                    }
                }

                final float size = intSize;
                hand.post(new Runnable() {
                    @Override
                    public void run() {
                        timeouttimer.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
                        timeouttimerBack.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
                        SharedPreferences.Editor editor = sharedPref.edit();
                        editor.putString("size_digi8_timeout", String.valueOf(size));
                        editor.commit();
                    }
                });

            }
        }).start();
    }

    public void resizePenalty(final int line) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                int intWidth = left_penalty2.getWidth();
                int intHeight = left_penalty2.getHeight();
                if (line == 3) {
                    intWidth = left_penalty3.getWidth();
                    intHeight = left_penalty3.getHeight();
                }
                // In display mode the bluetooth rows set the box, replacing the bounds chosen
                // above.
                if (displayModeFlg) {
                    if (line == 3) {
                        intWidth = left_penalty3_bluetooth.getWidth();
                        intHeight = left_penalty3_bluetooth.getHeight();
                    } else {
                        intWidth = left_penalty2_bluetooth.getWidth();
                        intHeight = left_penalty2_bluetooth.getHeight();
                    }
                }

                float intSize = left_penalty1_no.getTextSize();
                Paint.FontMetrics fontMetrics;
                float w1, w2, w;
                Paint paint1 = new Paint();
                Paint paint2 = new Paint();
                paint1.setTextSize(intSize);
                paint2.setTextSize(intSize);
                paint1.setTypeface(digitalMonoFont);
                paint2.setTypeface(digitalMonoFont);
                w1 = paint1.measureText(left_penalty1_noBack.getText().toString());
                w2 = paint2.measureText(left_penalty1_timerBack.getText().toString());
                // The width test uses the sum of both texts because they share one row.
                w = w1 + w2;
                fontMetrics = paint1.getFontMetrics();

                boolean flg = true;
                int i = 0;

                float prefSize = Float.valueOf(sharedPref.getString("size_digi8_penalty", "0"));
                if (prefSize != 0) {
                    intSize = prefSize;
                }

                while (flg) {
                    if (++i > 10000) flg = false;
                    intSize += 1;
                    paint1.setTextSize(intSize);
                    paint2.setTextSize(intSize);
                    w1 = paint1.measureText(left_penalty1_noBack.getText().toString());
                    w2 = paint2.measureText(left_penalty1_timerBack.getText().toString());
                    w = w1 + w2;
                    fontMetrics = paint1.getFontMetrics();
                    if (intWidth <= w) flg = false;
                    if (intHeight <= (int) (Math.abs(fontMetrics.top) + fontMetrics.bottom)) flg = false;
                }

                flg = true;
                i = 0;
                while (flg) {
                    if (++i > 10000) flg = false;
                    intSize -= 1;
                    paint1.setTextSize(intSize);
                    paint2.setTextSize(intSize);
                    w1 = paint1.measureText(left_penalty1_noBack.getText().toString());
                    w2 = paint2.measureText(left_penalty1_timerBack.getText().toString());
                    w = w1 + w2;
                    fontMetrics = paint1.getFontMetrics();

                    if (intWidth >= w) {
                        if (intHeight >= (int) (Math.abs(fontMetrics.top) + fontMetrics.bottom)) {
                            flg = false;
                        }
                    }
                }
                final float size = intSize;

                hand.post(new Runnable() {
                    @Override
                    public void run() {
                        left_penalty1_no.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
                        left_penalty1_timer.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
                        left_penalty2_no.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
                        left_penalty2_timer.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
                        right_penalty1_no.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
                        right_penalty1_timer.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
                        right_penalty2_no.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
                        right_penalty2_timer.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
                        left_penalty1_noBack.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
                        left_penalty1_timerBack.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
                        left_penalty2_noBack.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
                        left_penalty2_timerBack.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
                        right_penalty1_noBack.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
                        right_penalty1_timerBack.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
                        right_penalty2_noBack.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
                        right_penalty2_timerBack.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);

                        if (line == 3) {
                            center_scorer.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
                            center_assist1.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
                            center_assist2.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
                            left_shots.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
                            right_shots.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
                            center_scorerBack.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
                            center_assist1Back.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
                            center_assist2Back.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
                            left_shotsBack.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
                            right_shotsBack.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
                            left_goalBack.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
                            right_goalBack.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
                        }
                        SharedPreferences.Editor editor = sharedPref.edit();
                        editor.putString("size_digi8_penalty", String.valueOf(size));
                        editor.commit();
                    }
                });
            }
        }).start();
    }

    /**
     * In edit mode the clock shrinks to the dummy_timer box. The result is stored under its own
     * key, and leaving edit mode calls resizeTimer to return to the full-size fit.
     */
    public void resizeEdit() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                int intWidth = dummy_timer.getWidth();
                int intHeight = dummy_timer.getHeight();
                float intSize = timerBack.getTextSize();
                Paint.FontMetrics fontMetrics;
                float w;
                Paint paint = new Paint();
                paint.setTypeface(digitalMonoFont);
                paint.setTextSize(intSize);
                w = paint.measureText(timerBack.getText().toString());
                fontMetrics = paint.getFontMetrics();

                boolean flg = true;
                int i = 0;

                float prefSize = Float.valueOf(sharedPref.getString("size_digi8_edit", "0"));
                if (prefSize != 0) {
                    intSize = prefSize;
                }

                while (flg) {
                    if (++i > 10000) flg = false;
                    intSize += 1;
                    paint.setTextSize(intSize);
                    w = paint.measureText(timerBack.getText().toString());
                    fontMetrics = paint.getFontMetrics();
                    if (intWidth <= w) flg = false;
                    if (intHeight <= (int) (Math.abs(fontMetrics.top) + fontMetrics.leading)) flg = false;
                }

                flg = true;
                i = 0;
                while (flg) {
                    if (++i > 10000) flg = false;
                    intSize -= 1;
                    paint.setTextSize(intSize);
                    w = paint.measureText(timerBack.getText().toString());
                    fontMetrics = paint.getFontMetrics();

                    if (intWidth >= w) {
                        if (intHeight >= (int) (Math.abs(fontMetrics.top) + fontMetrics.leading)) {
                            flg = false;
                        }
                    }
                }
                final float size = intSize;

                hand.post(new Runnable() {
                    @Override
                    public void run() {
                        timer.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
                        timerBack.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
                        SharedPreferences.Editor editor = sharedPref.edit();
                        editor.putString("size_digi8_edit", String.valueOf(size));
                        editor.commit();
                    }
                });
            }
        }).start();
    }

    /**
     * Offers the next period, the interval, or gwsDialog. Back, an outside touch or cancel only
     * plays the click.
     */
    public void clickPeriod() {
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(strPeriodNext)
                .setMessage(strPeriodFollow + "\n" + strPeriodReset1)
                .setPositiveButton(strPeriodNext, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        // OKボタン押下時の処理
                        buttonSound();
                        nextPeriod(0);
                    }
                })
                .setNeutralButton(strIntervalStart, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        // Neutralボタン押下時の処理
                        buttonSound();
                        resetInterval();
                        // resetInterval has just set intervalStartFlg, so the interval starts at
                        // once and the penalty clocks stay still.
                        if (intervalStartFlg) {
                            changeTimerFlg(true);
                            cdd.start();
                        }
                    }
                })
                .setNegativeButton(getResources().getString(R.string.string_gws_start), new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        // Negativeボタン押下時の処理
                        buttonSound();
                        gwsDialog();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // キャンセル時（バックキー操作、ダイアログ領域外または画面タッチ）の処理
                        buttonSound();
                    }
                })
                .show();
        // The buttons exist only after show(). While the clock runs, next period and interval are
        // disabled, and only the gwsDialog choice stays active.
        Button positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        Button neutralButton = dialog.getButton(DialogInterface.BUTTON_NEUTRAL);

        if (startTimerFlg) {
            positiveButton.setEnabled(false);
            neutralButton.setEnabled(false);
        }
    }

    /**
     * A call with 1 comes from the remote side and is refused with ",blockstarted" while the clock
     * runs. Any other call always advances the period and reloads the clock.
     */
    public void nextPeriod(int bluetooth) {
        if ((bluetooth == 1) && startTimerFlg) {
            sendAction(",blockstarted");
        } else {
            periodPlus();
            resetTimer(0);
        }
    }

    public void resetPeriod() {
        intPeriod = 1;
        initPeriod();
    }

    public void periodPlus() {
        intPeriod++;
        initPeriod();
    }

    /**
     * Never goes below period 1. There is no upper bound on intPeriod.
     */
    public void periodMinus() {
        if (intPeriod > 1) {
            intPeriod--;
            initPeriod();
        }
    }

    /**
     * Past intSetPeriod the number shown restarts for overtime: with 3 periods, intPeriod 4 shows
     * "1" under the overtime label.
     */
    public void initPeriod() {
        if (intPeriod > intSetPeriod) {
            String str = String.valueOf(intPeriod - intSetPeriod);
            sendAction(",perio" + str);
            center_period.setText(str);
            sendAction(",perte" + strOvertime);
            if (englishSetFlg) {
                center_dummy_period.setText("Overtime");
            } else {
                center_dummy_period.setText(strOvertime);
            }
        } else {
            String str = String.valueOf(intPeriod);
            sendAction(",perio" + str);
            center_period.setText(str);
            sendAction(",perte" + strPeriod);
            if (englishSetFlg) {
                center_dummy_period.setText("Period");
            } else {
                center_dummy_period.setText(strPeriod);
            }
        }
        if (onWindowFlg) {
            if (centerSetFlg) {
                resizeDummy(3);
            } else {
                resizeDummy(2);
            }
        }
    }

    /**
     * Acts on ACTION_DOWN, so a tap responds before release. Returning false leaves the event to
     * the view, which keeps long-click detection working on the time buttons.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Any touch completes the setup if no focus change ran it in landscape.
                if (!onWindowFlg) startWindowFocus();
                if (v == timer) {
                    //button操作
                    buttonSound();
                    clickTimer();
                } else if ((v == menu_button) || (v == display_text)) {
                    buttonSound();
                    if (!popupMenu.isShowing()) popupMenu.show();
                } else if (v == edit_button) {
                    buttonSound();
                    clickEdit();
                } else if (v == minite_up) {
                    buttonSound();
                    mPlus(0);
                } else if (v == minite_down) {
                    buttonSound();
                    mMinus(0);
                } else if (v == second_up) {
                    buttonSound();
                    sPlus(0);
                } else if (v == left_score) {
                    buttonSound();
                    // With the center panel and goal numbering on, the score digits open the goal
                    // log: delete in edit mode, add otherwise. Without them, they edit the score
                    // or count it up by one.
                    if (centerSetFlg && goalSetFlg) {
                        if (editFlg) {
                            deleteLGoal();
                        } else {
                            clickLGoal();
                        }
                    } else if (editFlg) {
                        editLScore();
                    } else {
                        lScorePlus();
                    }
                } else if (v == right_score) {
                    buttonSound();
                    if (centerSetFlg && goalSetFlg) {
                        if (editFlg) {
                            deleteRGoal();
                        } else {
                            clickRGoal();
                        }
                    } else if (editFlg) {
                        editRScore();
                    } else {
                        rScorePlus();
                    }
                } else if (v == center_left_team) {
                    buttonSound();
                    clickLTeam();
                } else if (v == center_right_team) {
                    buttonSound();
                    clickRTeam();
                } else if (v == second_down) {
                    buttonSound();
                    sMinus(0);
                } else if (v == left_add) {
                    buttonSound();
                    // In edit mode the add count lists the penalties for editing. Otherwise it
                    // opens popupPenalty for a new one.
                    if (editFlg) {
                        editLAdd();
                    } else {
                        clickLAdd();
                    }
                } else if (v == right_add) {
                    buttonSound();
                    if (editFlg) {
                        editRAdd();
                    } else {
                        clickRAdd();
                    }
                } else if (v == center_period) {
                    buttonSound();
                    if (editFlg) {
                        editPeriod();
                    } else {
                        clickPeriod();
                    }
                } else if (v == end_button) {
                    buttonSound();
                    clickEnd();
                } else if (v == timeouttimer) {
                    buttonSound();
                    if (editFlg) {
                        editTimeout();
                    } else {
                        clickTimeout();
                    }
                } else if (v == left_timeout) {
                    buttonSound();
                    if (editFlg) {
                        editLTimeout();
                    } else {
                        clickLTimeout();
                    }
                } else if (v == right_timeout) {
                    buttonSound();
                    if (editFlg) {
                        editRTimeout();
                    } else {
                        clickRTimeout();
                    }
                } else if (v == left_shots) {
                    buttonSound();
                    if (editFlg) {
                        editLShots();
                    } else {
                        lShotsPlus();
                    }
                } else if (v == right_shots) {
                    buttonSound();
                    if (editFlg) {
                        editRShots();
                    } else {
                        rShotsPlus();
                    }
                } else if (v == center_goal_linear) {
                    buttonSound();
                    clickScorer();
                } else if (v == left_goal) {
                    buttonSound();
                    if (editFlg) {
                        editLGoal();
                    } else {
                        clickLGoal();
                    }
                } else if (v == right_goal) {
                    buttonSound();
                    if (editFlg) {
                        editRGoal();
                    } else {
                        clickRGoal();
                    }
                }
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: //ボタンを離したときの処理
                // Releasing a button, or a cancelled touch, clears the repeat flag set in
                // onLongClick. A release on the menu button goes to buzzerActionUp instead.
                if (v == menu_button) buzzerActionUp();
                else if (v == minite_up) cntMiniteUpFlg = false;
                else if (v == minite_down) cntMiniteDownFlg = false;
                else if (v == second_up) cntSecondUpFlg = false;
                else if (v == second_down) cntSecondDownFlg = false;

                break;

            default:
                break;
        }

        return false;
    }

    /**
     * Each long press replaces cntThread with a new thread. The flag is set before start so that
     * the loop's first test passes.
     */
    @Override
    public boolean onLongClick(View lv) {
        if (lv == minite_up) {
            cntMiniteUpFlg = true;
            cntThread = new Thread(cntMPlus);
            cntThread.start();
        } else if (lv == minite_down) {
            cntMiniteDownFlg = true;
            cntThread = new Thread(cntMMinus);
            cntThread.start();
        } else if (lv == second_up) {
            cntSecondUpFlg = true;
            cntThread = new Thread(cntSPlus);
            cntThread.start();
        } else if (lv == second_down) {
            cntSecondDownFlg = true;
            cntThread = new Thread(cntSMinus);
            cntThread.start();
        }

        return false;
    }

    /**
     * Stopping cancels the game clock, rebuilds it from intStopTimer and rebuilds each active
     * penalty clock from its slot. During an interval the penalty clocks never ran, so they are
     * left alone.
     */
    public void clickTimer() {
        //タイマーの開始・停止
        if (startTimerFlg) {//ストップ
            cdd.cancel();
            cdd = new CountDownDigitimer(intStopTimer, intSetTick);
            changeTimerFlg(false);
            if (!intervalStartFlg) {
                if (startLPenalty1Flg) {
                    cdlp1.cancel();
                    cdlp1 = new CountDownLeftPenalty1(intLPenaltyTimer[1], intSetTick);
                }
                if (startLPenalty2Flg) {
                    cdlp2.cancel();
                    cdlp2 = new CountDownLeftPenalty2(intLPenaltyTimer[2], intSetTick);
                }
                if (startRPenalty1Flg) {
                    cdrp1.cancel();
                    cdrp1 = new CountDownRightPenalty1(intRPenaltyTimer[1], intSetTick);
                }
                if (startRPenalty2Flg) {
                    cdrp2.cancel();
                    cdrp2 = new CountDownRightPenalty2(intRPenaltyTimer[2], intSetTick);
                }
            }
        } else {/*スタート*/
            // At 0 ms a tap advances to the next period and loads its clock instead of starting.
            if (intStopTimer == 0) {
                nextPeriod(0);
            } else {
                changeTimerFlg(true);
                cdd.start();
                if (!intervalStartFlg) {
                    if (startLPenalty1Flg) {
                        cdlp1.start();
                    }
                    if (startLPenalty2Flg) {
                        cdlp2.start();
                    }
                    if (startRPenalty1Flg) {
                        cdrp1.start();
                    }
                    if (startRPenalty2Flg) {
                        cdrp2.start();
                    }
                }
            }
        }
    }

    /**
     * Starts or resumes the held horn. On API 18 the looping MediaPlayer is used. Elsewhere the
     * first press plays sample 1 looping (-1) at rate 1.01 and stores its stream, and later
     * presses resume that stream.
     */
    public void buzzerActionDown(){
        if(soundSetFlg){
            if(Build.VERSION.SDK_INT == 18){
                if(!mp.isPlaying()){
                    mp.start();
                }
            }else if(initBuzzerFlg){
                soundPool.resume(intStreamId);
            }else{
                initBuzzerFlg=true;
                intStreamId=soundPool.play(sound[1], 1.0f, 1.0f, 1, -1, 1.01f);
            }
        }
    }

    /**
     * Pauses the held horn when the menu button is released. The API 18 branch does not check
     * soundSetFlg.
     */
    public void buzzerActionUp(){
        if(Build.VERSION.SDK_INT == 18){
            if(mp.isPlaying()){
                mp.pause();
            }
        }else if(soundSetFlg){
            soundPool.pause(intStreamId);
        }
    }

    /**
     * Resets period, clock, scores, penalties, shots, timeout counts and goals in that order.
     * resetGoal comes after resetScore, so initGoal reads goal order index 0.
     */
    public void resetAll(int bluetooth){
        if(bluetooth==1 && startTimerFlg){
            sendAction(",blockstarted");
        }else{
            resetPeriod();
            resetTimer(0);
            resetScore();
            resetPenalty(0);
            resetShots();
            resetTCount();
            resetGoal();
        }
    }
    
    /**
     * Back is handled on release: it leaves edit mode if that is on, and otherwise asks before
     * quitting. Returning true keeps the activity from closing directly.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event){
        
        final boolean result;
        if((event.getAction() == KeyEvent.ACTION_UP
                 && event.getKeyCode() == KeyEvent.KEYCODE_BACK)){
            buttonSound();
            if(editFlg){
                clickEdit();
            }else{
                finishDialog();
            }
            result=true;
        }
        else{
            // それ以外のイベント処理は他に任せる
            if(event.getAction() == KeyEvent.ACTION_DOWN){
                if(!onWindowFlg){
                    startWindowFocus();
                }
                // The menu key opens the same popup as the menu button; the event is still passed
                // on afterwards.
                if(event.getKeyCode()==KeyEvent.KEYCODE_MENU){
                    buttonSound();
                    popupMenu.show();
                }
            }
            result=super.dispatchKeyEvent(event); 
        }
        return result;
    }
    
    public void finishDialog(){
        new AlertDialog.Builder(this)
        .setTitle(getString(R.string.message_finish))
        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                buttonSound();
                finishActivity();
            }
        })
        .setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                buttonSound();
            }
        })
        .show();
    }
    
    /**
     * Setting destroyFlg before finish keeps onStop from posting the clock notification.
     */
    public void finishActivity(){
        destroyFlg=true;
        finish();
    }
    
    /**
     * Coming back clears the ongoing notification and stops the per-tick updates, then re-acquires
     * the wake lock that onStop released.
     */
    @Override
    public void onRestart() {
        super.onRestart();
        nm.cancel(0);
        notificationFlg=false;
        resetScreen();
    }
    
    /**
     * Leaving with the clock running posts an ongoing notification that each tick refreshes.
     * Unless the activity is finishing, the wake lock is released either way.
     */
    @Override
    public void onStop(){
        super.onStop();
        if(!destroyFlg){
            if(startTimerFlg){
                notifyTimer(timer.getText().toString());
                notificationFlg=true;
            }
            if(wl.isHeld()){
                wl.release();
            }
        }
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();

        // soundPool and the MediaPlayers are static and shared. resetActivity sets soundpoolFlg so
        // this does not release the pool that the next activity has already made.
        if(!soundpoolFlg){
            soundPool.release();
        }
        // A throwaway WebView is built only to clear the application's WebView cache.
        new WebView(this).clearCache(true);
        
        if(bluetoothOnFlg){
            db.onDestroy();
        }
        if(adGoogle!=null){
            adGoogle.destroy();
        }
        // Only clocks whose flags are set are cancelled, so a clock that was never built is not
        // touched.
        if(startTimerFlg){
            cdd.cancel();
        }
        if(startTimeoutFlg){
            cdt.cancel();
        }
        if(startLPenalty1Flg){
            cdlp1.cancel();
        }
        if(startLPenalty2Flg){
            cdlp2.cancel();
        }
        if(startRPenalty1Flg){
            cdrp1.cancel();
        }
        if(startRPenalty2Flg){
            cdrp2.cancel();
        }
        nm.cancel(0);
        if(wl.isHeld()){
            wl.release();
        }
        
    }
    
    /**
     * Restarts the board in the mode stored as pref_mode ("mode2" by default) through
     * SwitchActivity. destroyFlg keeps onStop from posting a notification for the finishing
     * instance.
     */
    public void resetActivity(){
        strSetMode  = sharedPref.getString("pref_mode", "mode2");
        soundpoolFlg=true;
        destroyFlg=true;
        finish();
        new SwitchActivity(this).resetActivity(strSetMode);
    }
    
    /**
     * The edit button is hidden while the clock runs, so edit mode can be entered only while the
     * clock is stopped. Display mode leaves its visibility to resetLayout.
     */
    public void changeTimerFlg(boolean flg){
        startTimerFlg=flg;
        if(!displayModeFlg){
            if(flg){
                edit_button.setVisibility(View.INVISIBLE);
            }else{
                edit_button.setVisibility(View.VISIBLE);
            }
        }
    }
 

    /**
     * Swaps every per-side value when the teams change ends: scores, shots, timeout counts, names,
     * penalty counts, penalty slots and goal lists. Each group is redrawn and mirrored.
     */
    public void changeScore(){
        int intChange;
        String strChange;
        String[] strChangePenalty = new String[10];
        int[] intChangePenalty = new int[10];
        boolean[] changePenaltyFlg = new boolean[10];
        String[] strChangeGoal = new String[100];
        intChange=intLScore;
        intLScore=intRScore;
        intRScore=intChange;
        initScore();
        intChange=intLShots;
        intLShots=intRShots;
        intRShots=intChange;
        initShots();
        intChange=intLTCount;
        intLTCount=intRTCount;
        intRTCount=intChange;
        initTCount();
        strChange=center_left_team.getText().toString();
        center_left_team.setText(center_right_team.getText().toString());
        center_right_team.setText(strChange);
        sendAction(",lefna"+center_left_team.getText());
        sendAction(",rigna"+center_right_team.getText());
        if(onWindowFlg){
            resizeTeam();
        }
        intChange=intLAdd;
        intLAdd=intRAdd;
        intRAdd=intChange;
        // All ten slots are swapped, including the unused slot 0. initPenalty then restarts the
        // swapped penalties from their new sides, with both sides' slot flags set again from the
        // swapped counts.
        for(int i=0;i<strLPenaltyNo.length;i++){
            strChangePenalty[i]=strLPenaltyNo[i];
            strLPenaltyNo[i]=strRPenaltyNo[i];
            strRPenaltyNo[i]=strChangePenalty[i];
            intChangePenalty[i]=intLPenaltyTimer[i];
            intLPenaltyTimer[i]=intRPenaltyTimer[i];
            intRPenaltyTimer[i]=intChangePenalty[i];
            changePenaltyFlg[i]=lPenaltyMinorFlg[i];
            lPenaltyMinorFlg[i]=rPenaltyMinorFlg[i];
            rPenaltyMinorFlg[i]=changePenaltyFlg[i];
        }
        initPenalty();
        for(int i=0;i<strGoalTeam.length;i++){
            if(strGoalTeam[i]=="left"){
                strGoalTeam[i]="right";
            }else if(strGoalTeam[i]=="right"){
                strGoalTeam[i]="left";
            }
        }
          
        // The goal arrays are swapped slot by slot, including slot 0, and initGoal renumbers and
        // redraws them.
        for(int i=0;i<strLScorer.length;i++){
            strChangeGoal[i]=strLScorer[i];
            strLScorer[i]=strRScorer[i];
            strRScorer[i]=strChangeGoal[i];
            strChangeGoal[i]=strLAssist1[i];
            strLAssist1[i]=strRAssist1[i];
            strRAssist1[i]=strChangeGoal[i];
            strChangeGoal[i]=strLAssist2[i];
            strLAssist2[i]=strRAssist2[i];
            strRAssist2[i]=strChangeGoal[i];
            strChangeGoal[i]=strLGoalValue[i];
            strLGoalValue[i]=strRGoalValue[i];
            strRGoalValue[i]=strChangeGoal[i];
        }   
        initGoal();
    }
    
    /**
     * Holds the wake lock while screenSetFlg is on. The isHeld checks avoid acquiring twice or
     * releasing a lock that is not held.
     */
    public void resetScreen(){
        if(screenSetFlg){
            if(!wl.isHeld()){
                wl.acquire();
            }
        }else
        if(wl.isHeld()){
            wl.release();
        }
    }

    /**
     * Static and using only static fields. It plays sample 2 once on a short new thread when sound
     * is on.
     */
    public static void buttonSound(){
        new Thread(new Runnable() {
            public void run() {
                if (soundSetFlg){
                    soundPool.play(sound[2], 1.0f, 1.0f,  0, 0, 1.01f );
                }
            }
        }).start();
    }
    
    /**
     * Each one-shot player is skipped while it is already playing, so a second trigger does not
     * restart it.
     */
    public void longBuzzerSound(){
        if (soundSetFlg && !mpLong.isPlaying()) {
            mpLong.start();
        }
    }
    
    public void longBuzzerSound2(){
        if (soundSetFlg && !mpLong2.isPlaying()) {
            mpLong2.start();
        }    
    }
    
    /**
     * The penalty beep needs both the penalty sound setting and the general sound setting.
     */
    public void longBuzzerSound3(){
        if (penaltySoundSetFlg && soundSetFlg && !mpLong3.isPlaying()) {
            mpLong3.start();
        }    
    }

    public void resetInterval(){
        // An interval loads intSetInterval, while resetTimer loads intSetTimer. Both leave the
        // clock stopped with a fresh timer.
        // Past the set periods resetTimer loads intSetOvertime instead.
        changeIntervalFlg(true);
        intStopTimer=intSetInterval;
        initTimer();
        cdd=new CountDownDigitimer(intStopTimer, intSetTick);
    }
    
    /**
     * A remote call (1) is refused while the clock runs. Otherwise the clock loads a fresh period
     * and the interval state ends.
     */
    public void resetTimer(int bluetooth){
        if(bluetooth==1 && startTimerFlg){
            sendAction(",blockstarted");
        }else{
            changeIntervalFlg(false);
            // Overtime length once intPeriod passes intSetPeriod: with 3 periods, period 4 loads
            // intSetOvertime, 300,000 ms by default.
            intStopTimer=(intPeriod>intSetPeriod)?intSetOvertime:intSetTimer;
            initTimer();
            cdd=new CountDownDigitimer(intStopTimer, intSetTick);
        }
    }
    
    /**
     * Remote or menu entry to the interval. It loads intSetInterval and starts it at once unless
     * refused.
     */
    public void startInterval(int bluetooth){
        if(bluetooth==1 && startTimerFlg){
            sendAction(",blockstarted");
        }else{
            resetInterval();
            if(intervalStartFlg){
                changeTimerFlg(true);
                cdd.start();
            }
        }
    }
    /**
     * Formats intStopTimer but writes the view only when the tenth-of-a-second count changes,
     * which cuts the 10 ms ticks down to one update per 100 ms.
     */
    public void initTimer(){
        int time=intStopTimer;
        int intTimerMin,intTimerSec;
        String str,strCheck;
        strCheck=String.valueOf(time/100);
        // Under a minute it shows seconds and tenths: 45,300 ms gives "45.3 ". From a minute up it
        // shows minutes and seconds: 754,000 ms gives "12:34".
        if(time<60000){
                        intTimerMin=(time/1000)%60;
                        intTimerSec=(time/100)%10;
                        str=(String.format("%1$2d",intTimerMin))+"."+(String.format("%1$-2d",intTimerSec));
        }else{
                        intTimerMin=time/1000/60;
                        intTimerSec=(time/1000)%60;
                        str=(String.format("%1$2d",intTimerMin))+":"+(String.format("%1$02d",intTimerSec));
        }
        if(!strTimer.equals(strCheck)){
            strTimer=strCheck;
            sendAction(",timer"+str);
            timer.setText(str);
            // When the new tenth count ends in 0, that is at each whole second, the penalty times
            // are redrawn too, except during an interval.
            if(strCheck.substring(strCheck.length()-1).contains("0") && !intervalStartFlg){
                setTextPenalty();
            }
        }
    }
    
    /**
     * Writes the penalty times from strLPenalty1 and its siblings, so those must be formatted
     * first by the initXPenaltyN methods. Inactive slots show 0:00.
     */
    public void setTextPenalty(){
        if(startLPenalty1Flg){
            sendAction(",lp1ti"+strLPenalty1);
            left_penalty1_timer.setText(strLPenalty1);
        }else{
            sendAction(",lp1ti0:00");
            left_penalty1_timer.setText("0:00");
        }
        if(startLPenalty2Flg){
            sendAction(",lp2ti"+strLPenalty2);
            left_penalty2_timer.setText(strLPenalty2);
        }else{
            sendAction(",lp2ti0:00");
            left_penalty2_timer.setText("0:00");
        }
        if(startRPenalty1Flg){
            sendAction(",rp1ti"+strRPenalty1);
            right_penalty1_timer.setText(strRPenalty1);
        }else{
            sendAction(",rp1ti0:00");
            right_penalty1_timer.setText("0:00");
        }
        if(startRPenalty2Flg){
            sendAction(",rp2ti"+strRPenalty2);
            right_penalty2_timer.setText(strRPenalty2);
        }else{
            sendAction(",rp2ti0:00");
            right_penalty2_timer.setText("0:00");
        }
    }
    
    /**
     * Adds a minute to the stopped clock and wraps past 99:59.999 by 100 minutes: 5,990,000 +
     * 60,000 = 6,050,000 becomes 50,000. With penaltyTimerSetFlg, active penalties move by the
     * same minute with the same wrap, except during an interval.
     */
    public void mPlus(int bluetooth){
        if(bluetooth==1 && startTimerFlg){
            sendAction(",blockstarted");
        }else if(!startTimerFlg){
                intStopTimer+=60000;
                if(intStopTimer>5999999){
                    intStopTimer-=6000000;
                }
                initTimer();
                // The clock is rebuilt because a CountDownTimer cannot change the length it was
                // built with.
                cdd=new CountDownDigitimer(intStopTimer, intSetTick);
                if(penaltyTimerSetFlg && !intervalStartFlg){
                    if(startLPenalty1Flg){
                        intLPenaltyTimer[1]=intLPenaltyTimer[1]+60000;
                        if(intLPenaltyTimer[1]>5999999){
                                intLPenaltyTimer[1]=intLPenaltyTimer[1]-6000000;
                        }
                        initLPenalty1();
                        cdlp1=new CountDownLeftPenalty1(intLPenaltyTimer[1], intSetTick); 
                    }
                    if(startLPenalty2Flg){
                        intLPenaltyTimer[2]=intLPenaltyTimer[2]+60000;
                        if(intLPenaltyTimer[2]>5999999){
                                intLPenaltyTimer[2]=intLPenaltyTimer[2]-6000000;
                        }
                        initLPenalty2();
                        cdlp2=new CountDownLeftPenalty2(intLPenaltyTimer[2], intSetTick); 
                    }
                    if(startRPenalty1Flg){
                        intRPenaltyTimer[1]=intRPenaltyTimer[1]+60000;
                        if(intRPenaltyTimer[1]>5999999){
                                intRPenaltyTimer[1]=intRPenaltyTimer[1]-6000000;
                        }
                        initRPenalty1();
                        cdrp1=new CountDownRightPenalty1(intRPenaltyTimer[1], intSetTick); 
                    }
                    if(startRPenalty2Flg){
                        intRPenaltyTimer[2]=intRPenaltyTimer[2]+60000;
                        if(intRPenaltyTimer[2]>5999999){
                                intRPenaltyTimer[2]=intRPenaltyTimer[2]-6000000;
                        }
                        initRPenalty2();
                        cdrp2=new CountDownRightPenalty2(intRPenaltyTimer[2], intSetTick); 
                    }
                    setTextPenalty();
                }
        }
    }
    
    /**
     * Takes a minute off the stopped clock. The clock wraps below 0 up by 100 minutes, so 30,000
     * becomes 5,970,000, while penalty times stop at 0.
     */
    public void mMinus(int bluetooth){
        if(bluetooth==1 && startTimerFlg){
            sendAction(",blockstarted");
        }else
        if(!startTimerFlg){
                intStopTimer-=60000;
                if(intStopTimer<0){
                    intStopTimer+=6000000;
                }
                initTimer();
                cdd=new CountDownDigitimer(intStopTimer, intSetTick);
                if(penaltyTimerSetFlg && !intervalStartFlg){
                    if(startLPenalty1Flg){
                        intLPenaltyTimer[1]=intLPenaltyTimer[1]-60000;
                        if(intLPenaltyTimer[1]<0){
                                intLPenaltyTimer[1]=0;
                        }
                        initLPenalty1();
                        cdlp1=new CountDownLeftPenalty1(intLPenaltyTimer[1], intSetTick); 
                    }
                    if(startLPenalty2Flg){
                        intLPenaltyTimer[2]=intLPenaltyTimer[2]-60000;
                        if(intLPenaltyTimer[2]<0){
                                intLPenaltyTimer[2]=0;
                        }
                        initLPenalty2();
                        cdlp2=new CountDownLeftPenalty2(intLPenaltyTimer[2], intSetTick); 
                    }
                    if(startRPenalty1Flg){
                        intRPenaltyTimer[1]=intRPenaltyTimer[1]-60000;
                        if(intRPenaltyTimer[1]<0){
                                intRPenaltyTimer[1]=0;
                        }
                        initRPenalty1();
                        cdrp1=new CountDownRightPenalty1(intRPenaltyTimer[1], intSetTick); 
                    }
                    if(startRPenalty2Flg){
                        intRPenaltyTimer[2]=intRPenaltyTimer[2]-60000;
                        if(intRPenaltyTimer[2]<0){
                                intRPenaltyTimer[2]=0;
                        }
                        initRPenalty2();
                        cdrp2=new CountDownRightPenalty2(intRPenaltyTimer[2], intSetTick); 
                    }
                    setTextPenalty();
                }          
        }   
    }
    
    /**
     * Adds a second to the stopped clock, with the same 100-minute wrap: 5,999,500 + 1,000 becomes
     * 500. Penalty times follow it under the same conditions as in mPlus.
     */
    public void sPlus(int bluetooth){
        if(bluetooth==1 && startTimerFlg){
            sendAction(",blockstarted");
        }else if(!startTimerFlg){
                intStopTimer+=1000;
                if(intStopTimer>5999999){
                    intStopTimer-=6000000;
                }
                initTimer();
                cdd=new CountDownDigitimer(intStopTimer, intSetTick);
                if(penaltyTimerSetFlg && !intervalStartFlg){
                    if(startLPenalty1Flg){
                        intLPenaltyTimer[1]=intLPenaltyTimer[1]+1000;
                        if(intLPenaltyTimer[1]>5999999){
                                intLPenaltyTimer[1]=intLPenaltyTimer[1]-6000000;
                        }
                        initLPenalty1();
                        cdlp1=new CountDownLeftPenalty1(intLPenaltyTimer[1], intSetTick); 
                    }
                    if(startLPenalty2Flg){
                        intLPenaltyTimer[2]=intLPenaltyTimer[2]+1000;
                        if(intLPenaltyTimer[2]>5999999){
                                intLPenaltyTimer[2]=intLPenaltyTimer[2]-6000000;
                        }
                        initLPenalty2();
                        cdlp2=new CountDownLeftPenalty2(intLPenaltyTimer[2], intSetTick); 
                    }
                    if(startRPenalty1Flg){
                        intRPenaltyTimer[1]=intRPenaltyTimer[1]+1000;
                        if(intRPenaltyTimer[1]>5999999){
                                intRPenaltyTimer[1]=intRPenaltyTimer[1]-6000000;
                        }
                        initRPenalty1();
                        cdrp1=new CountDownRightPenalty1(intRPenaltyTimer[1], intSetTick); 
                    }
                    if(startRPenalty2Flg){
                        intRPenaltyTimer[2]=intRPenaltyTimer[2]+1000;
                        if(intRPenaltyTimer[2]>5999999){
                            intRPenaltyTimer[2]=intRPenaltyTimer[2]-6000000;
                        }
                        initRPenalty2();
                        cdrp2=new CountDownRightPenalty2(intRPenaltyTimer[2], intSetTick); 
                    }
                    setTextPenalty();
                }      
        }          
    }

    /**
     * Takes one second off the game clock, but only while it is stopped. A Bluetooth call (1) with
     * the clock running is refused with ",blockstarted". Any other call with it running does nothing.
     */
    public void sMinus(int bluetooth) {
        if (bluetooth == 1 && startTimerFlg) {
            sendAction(",blockstarted");
        } else if (!startTimerFlg) {
            intStopTimer -= 1000;
            // wrap below zero back to the top of the 100-minute range
            if (intStopTimer < 0) {
                // 6000000 ms is 100 minutes. Example: 500 ms becomes -500, then 5,999,500.
                intStopTimer += 6000000;
            }
            initTimer();
            cdd = new CountDownDigitimer(intStopTimer, intSetTick);
            if (penaltyTimerSetFlg) {
                if (!intervalStartFlg) {
                    if (startLPenalty1Flg) {
                        intLPenaltyTimer[1] = intLPenaltyTimer[1] - 1000;
                        if (intLPenaltyTimer[1] < 0) {
                            intLPenaltyTimer[1] = 0;
                        }
                        initLPenalty1();
                        cdlp1 = new CountDownLeftPenalty1(intLPenaltyTimer[1], intSetTick);
                    }
                    if (startLPenalty2Flg) {
                        intLPenaltyTimer[2] = intLPenaltyTimer[2] - 1000;
                        if (intLPenaltyTimer[2] < 0) {
                            intLPenaltyTimer[2] = 0;
                        }
                        initLPenalty2();
                        cdlp2 = new CountDownLeftPenalty2(intLPenaltyTimer[2], intSetTick);
                    }
                    if (startRPenalty1Flg) {
                        intRPenaltyTimer[1] = intRPenaltyTimer[1] - 1000;
                        if (intRPenaltyTimer[1] < 0) {
                            intRPenaltyTimer[1] = 0;
                        }
                        initRPenalty1();
                        cdrp1 = new CountDownRightPenalty1(intRPenaltyTimer[1], intSetTick);
                    }
                    if (startRPenalty2Flg) {
                        intRPenaltyTimer[2] = intRPenaltyTimer[2] - 1000;
                        if (intRPenaltyTimer[2] < 0) {
                            intRPenaltyTimer[2] = 0;
                        }
                        initRPenalty2();
                        cdrp2 = new CountDownRightPenalty2(intRPenaltyTimer[2], intSetTick);
                    }
                    setTextPenalty();
                }
            }
        }
    }

    public void resetScore() {
        intLScore = 0;
        intRScore = 0;
        initScore();
    }

    /**
     * Wraps each score at the ends, 100 becoming 0 and -1 becoming 99, then shows it right-aligned
     * in two places, so 7 reads " 7".
     */
    public void initScore(){
        if(intLScore > 99){intLScore = 0;}
        else if(intLScore < 0){intLScore = 99;}
        strLScore = String.format("%1$2d", intLScore);
        sendAction(",lefsc"+strLScore);
        left_score.setText(strLScore);
        if(intRScore > 99){intRScore = 0;}
        else if(intRScore < 0){intRScore = 99;}
        strRScore = String.format("%1$2d", intRScore);
        sendAction(",rigsc"+strRScore);
        right_score.setText(strRScore);
    }

    public void lScorePlus() {
        intLScore++;
        initScore();
    }

    public void lScoreMinus() {
        intLScore--;
        initScore();
    }

    public void rScorePlus() {
        intRScore++;
        initScore();
    }

    public void rScoreMinus() {
        intRScore--;
        initScore();
    }

    /**
     * Creates db when the preference is on and db is not active. It calls db.onDestroy2 when the
     * preference is off but db is still active.
     */
    public void resetBluetooth() {
        if (bluetoothFlg && !bluetoothOnFlg) {
            db = new Digitimer8Bluetooth(this);
        }
        if (!bluetoothFlg && bluetoothOnFlg) {
            db.onDestroy2();
        }
    }

    /**
     * Every display change goes through here. Without an active db the message is dropped.
     */
    public void sendAction(String strId) {
        if(bluetoothOnFlg){db.sendAction(strId);}
    }

    /**
     * White digits mark an interval and red digits mark play. The color is mirrored as
     * ",timcowhite" or ",timcored".
     */
    public void changeIntervalFlg(boolean flg){
        intervalStartFlg=flg;
        if(intervalStartFlg){
            timer.setTextColor(intWhite);
            sendAction(",timcowhite");
        }else{
            timer.setTextColor(intRed);
            sendAction(",timcored");}
    }

    /**
     * Applies only what changed since the last call, comparing each flag to its "2" copy. Any
     * change starts dm2, which resizes the bottom rows 10 ms later.
     */
    public void resetLayout(){
        boolean flg1 = false,flg2=false,flg4= false;
        if(displayModeFlg!=displayModeFlg2){
            flg1 = true;
            displayModeFlg2 = displayModeFlg;
            if (displayModeFlg) {
                display_text.setVisibility(View.VISIBLE);
                menu_button.setVisibility(View.INVISIBLE);
                left_button.setVisibility(View.GONE);
                right_button.setVisibility(View.GONE);
                end_button.setVisibility(View.INVISIBLE);
                // In display mode with the center panel shown, the timeout rows are hidden along
                // with the controls.
                if(centerSetFlg){
                    left_timeout_linear.setVisibility(View.GONE);
                    right_timeout_linear.setVisibility(View.GONE);
                }
            } else {
                display_text.setVisibility(View.INVISIBLE);
                menu_button.setVisibility(View.VISIBLE);
                left_button.setVisibility(View.VISIBLE);
                right_button.setVisibility(View.VISIBLE);
                // The end button stays hidden while a timeout runs, as changeTimeoutFlg left it.
                if (!startTimeoutFlg) {
                    end_button.setVisibility(View.VISIBLE);
                }
                if (centerSetFlg) {
                    left_timeout_linear.setVisibility(View.VISIBLE);
                    right_timeout_linear.setVisibility(View.VISIBLE);
                }
            }
        }
        if(centerSetFlg!=centerSetFlg2){
            flg2 = true;
            centerSetFlg2= centerSetFlg;
            if (centerSetFlg) {
                sendAction(",setcevisice");
                center_relative.setVisibility(View.VISIBLE);
                left_dummy_penalty.setVisibility(View.GONE);
                left_dummy_no.setVisibility(View.GONE);
                left_dummy_timer.setVisibility(View.GONE);
                right_dummy_penalty.setVisibility(View.GONE);
                right_dummy_no.setVisibility(View.GONE);
                right_dummy_timer.setVisibility(View.GONE);
                center_dummy_period.setVisibility(View.GONE);
                center_dummy_timeout.setVisibility(View.GONE);
                if(displayModeFlg){
                    left_timeout_linear.setVisibility(View.GONE);
                    right_timeout_linear.setVisibility(View.GONE);
                }else{
                    left_timeout_linear.setVisibility(View.VISIBLE);
                    right_timeout_linear.setVisibility(View.VISIBLE);
                }
            } else {
                sendAction(",setceinvice");
                center_relative.setVisibility(View.GONE);
                left_dummy_penalty.setVisibility(View.VISIBLE);
                left_dummy_no.setVisibility(View.VISIBLE);
                left_dummy_timer.setVisibility(View.VISIBLE);
                right_dummy_penalty.setVisibility(View.VISIBLE);
                right_dummy_no.setVisibility(View.VISIBLE);
                right_dummy_timer.setVisibility(View.VISIBLE);
                center_dummy_period.setVisibility(View.VISIBLE);
                center_dummy_timeout.setVisibility(View.VISIBLE);
            }
        }
        if(fullscreenSetFlg!=fullscreenSetFlg2){
            flg4 = true;
            fullscreenSetFlg2 = fullscreenSetFlg;
            if (fullscreenSetFlg) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }
        if(flg1 || flg2 ||flg4) {
            dm2.start();
        }
    }

    /**
     * Opens a name dialog. An empty entry falls back to "HOME". OK and Enter do the same update,
     * and Enter also dismisses the dialog because it consumes the key.
     */
    public void clickLTeam() {
        final EditText editText = new EditText(digi);
        // leave the field empty while the default name is shown
        if (center_left_team.getText().toString().contains("HOME") && center_left_team.getText().length() == 4) {
        } else {
            editText.setText(center_left_team.getText().toString());
        }
        editText.setInputType(InputType.TYPE_CLASS_TEXT);
        final AlertDialog alertDialog = new AlertDialog.Builder(digi)
                .setTitle(strTeamName)
                .setView(editText)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        buttonSound();
                        center_left_team.setText(editText.getText().toString());
                        if (center_left_team.getText().length() <= 0) {
                            center_left_team.setText("HOME");
                        }
                        resizeTeam();
                        sendAction(",lefna" + center_left_team.getText());
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    public void onCancel(DialogInterface dialog) {
                        buttonSound();
                    }
                })
                .create();

        // When the field gains focus, the cursor moves to the end and the soft keyboard is forced
        // visible.
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    editText.setSelection(editText.getText().length());
                    alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                }
            }
        });

        editText.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_ENTER) {
                        buttonSound();
                        center_left_team.setText(editText.getText().toString());
                        if (center_left_team.getText().length() <= 0) {
                            center_left_team.setText("HOME");
                        }
                        resizeTeam();
                        sendAction(",lefna" + center_left_team.getText());
                        alertDialog.dismiss();
                        return true;
                    }
                }
                return false;
            }
        });
        alertDialog.show();
    }

    /**
     * Right-side name dialog, with "GUEST" as the default name that is shown as an empty field.
     */
    public void clickRTeam() {
        final EditText editText = new EditText(digi);
        // leave the field empty while the default name is shown
        if (center_right_team.getText().toString().contains("GUEST") && center_right_team.getText().length() == 5) {
        } else {
            editText.setText(center_right_team.getText().toString());
        }
        editText.setInputType(InputType.TYPE_CLASS_TEXT);
        final AlertDialog alertDialog = new AlertDialog.Builder(digi)
                .setTitle(strTeamName)
                .setView(editText)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        buttonSound();
                        center_right_team.setText(editText.getText().toString());
                        if (center_right_team.getText().length() <= 0) {
                            center_right_team.setText("GUEST");
                        }
                        resizeTeam();
                        sendAction(",rigna" + center_right_team.getText());
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    public void onCancel(DialogInterface dialog) {
                        buttonSound();
                    }
                })
                .create();

        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    editText.setSelection(editText.getText().length());
                    alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                }
            }
        });

        editText.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_ENTER) {
                        buttonSound();
                        center_right_team.setText(editText.getText().toString());
                        if (center_right_team.getText().length() <= 0) {
                            center_right_team.setText("GUEST");
                        }
                        resizeTeam();
                        sendAction(",rigna" + center_right_team.getText());
                        alertDialog.dismiss();
                        return true;
                    }
                }
                return false;
            }
        });
        alertDialog.show();
    }

    /**
     * Toggles edit mode. Entering freezes a running timeout by cancelling it and rebuilding it
     * from intStopTimeout, detaches the clock and scorer touches, shows the edit panel and shrinks
     * the clock. Leaving restarts the timeout if startTimeoutFlg is still set.
     */
    public void clickEdit() {
        if (editFlg) {
            editFlg = false;
            if (startTimeoutFlg) {
                cdt.start();
            }
            timer.setOnTouchListener(this);
            if (centerSetFlg) {
                center_goal_linear.setOnTouchListener(this);
            }
            if (colorSetFlg){
                edit_button.setImageResource(R.drawable.edit2_button);
            }else{
                edit_button.setImageResource(R.drawable.edit_button);
            }
            edit_relative.setVisibility(View.INVISIBLE);
            resizeTimer();
        } else {
            editFlg = true;
            if (startTimeoutFlg) {
                cdt.cancel();
                cdt = new CountDownTimeout(intStopTimeout, intSetTick);
            }
            timer.setOnTouchListener(null);
            if (centerSetFlg) {
                center_goal_linear.setOnTouchListener(null);
            }
            if (colorSetFlg){
                edit_button.setImageResource(R.drawable.exit2_button);
            }else{
            edit_button.setImageResource(R.drawable.exit_button);
            }
            edit_relative.setVisibility(View.VISIBLE);
            resizeEdit();
        }
    }

    /**
     * Side 1 or 2 (remote) counts a timeout for that team and is refused while the clock runs.
     * Side 0 is used by the local dialogs, which count it themselves. A running timeout restarts
     * from the full length.
     */
    public void startTimeout(int side){
        if(side == 1){
            if(startTimerFlg){
                sendAction(",blockstarted");
                return;
            }else{
                lTCountPlus();
            }
        }else if(side == 2){
            if(startTimerFlg){
                sendAction(",blockstarted");
                return;
            }else{
                rTCountPlus();
            }
        }
        if(startTimeoutFlg){cdt.cancel();}
        intStopTimeout=intSetTimeout;
        initTimeout();
        cdt = new CountDownTimeout(intStopTimeout,intSetTick);
        changeTimeoutFlg(true);
        cdt.start();
    }

    /**
     * Changes the remaining time of a running timeout. It does nothing when no timeout runs, and
     * it is refused while the game clock runs.
     */
    public void setTimeout(int time){
        if(startTimerFlg){
            sendAction(",blockstarted");
        }else if(!startTimeoutFlg){
        }else{
            cdt.cancel();
            intStopTimeout=time;
            initTimeout();
            cdt = new CountDownTimeout(intStopTimeout, intSetTick);
            cdt.start();
        }
    }

    public void initTimeout(){
        // Shows whole seconds modulo 100: 125,000 ms shows "25".
        intTimeout = intStopTimeout / 1000 % 100;
        String strTimeout = String.format("%1$2d", intTimeout);
        sendAction(",timeo"+strTimeout);
        timeouttimer.setText(strTimeout);
    }

    /**
     * A Bluetooth call (1) ends a timeout only if one is running. Any other call ends it
     * unconditionally, so cdt must already exist. clickTimeout passes 0.
     */
    public void finishTimeout(int bluetooth){
        if(bluetooth !=1 || startTimeoutFlg) {
            cdt.cancel();
            changeTimeoutFlg(false);
            longBuzzerSound2();
        }
    }

    /**
     * Confirms before ending the timeout. finishTimeout(0) ends it without checking
     * startTimeoutFlg.
     */
    public void clickTimeout(){
        new AlertDialog.Builder(digi)
                .setTitle(strTimeoutFinish)
                .setPositiveButton(strTimeoutFinish, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        buttonSound();
                        finishTimeout(0);
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener(){
                    public void onCancel(DialogInterface dialog){
                        buttonSound();
                    }
                })
                .show();
    }

    /**
     * The end button and the timeout panel swap visibility: the panel shows only while a timeout
     * runs.
     */
    public void changeTimeoutFlg(boolean flg){
        startTimeoutFlg=flg;
        if(startTimeoutFlg){
            sendAction(",timvivisiti");
            end_button.setVisibility(View.INVISIBLE);
            timeout_relative.setVisibility(View.VISIBLE);
        }else{
            sendAction(",timviinviti");
            end_button.setVisibility(View.VISIBLE);
            timeout_relative.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Lists every left penalty (at least one row) with player, time and minor mark. Edit hands the
     * chosen slot to popupPenalty as leftEdit, and Delete removes it.
     */
    public void editLAdd(){
        intEditPenaltyAdd = 1;
        int add = intLAdd ;
        if(add==0){add=1;}
        String[] item = new String[add];
        for (int i = 0; i < add; i++) {
            if(lPenaltyMinorFlg[i+1]){
                // Minutes use one place and seconds two: 125,000 ms gives "2:05".
                item[i] = String.valueOf(i+1) + "- " +strDeletePlayer+"："+strLPenaltyNo[i+1]+"   "+strDeletePenalty+"："+String.format("%1$1d", (intLPenaltyTimer[i + 1]/1000/60))+":"+String.format("%1$02d", (intLPenaltyTimer[i + 1]/1000%60))+strDeleteMinor;
            }else{
                item[i] = String.valueOf(i+1) + "- " +strDeletePlayer+"："+strLPenaltyNo[i+1]+"   "+strDeletePenalty+"："+String.format("%1$1d", (intLPenaltyTimer[i + 1]/1000/60))+":"+String.format("%1$02d", (intLPenaltyTimer[i + 1]/1000%60));}
        }
        if(strLPenaltyNo[1]==""){item[0]=strNodata;}

        AlertDialog dialog = new AlertDialog.Builder(digi)
                .setTitle(center_left_team.getText().toString())
                .setSingleChoiceItems(item, 0, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        buttonSound();
                        intEditPenaltyAdd = which+1;
                    }
                }).setPositiveButton(strEditButton, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        buttonSound();
                        intEditPenaltyTimer = intLPenaltyTimer[intEditPenaltyAdd];
                        strEditPenaltyNo = strLPenaltyNo[intEditPenaltyAdd];
                        editPenalyMinorFlg = lPenaltyMinorFlg[intEditPenaltyAdd];
                        strEditPenaltyTeam = "leftEdit";
                        popupPenalty.show();
                    }
                })
                .setNegativeButton(strDeleteButton, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        buttonSound();
                        lPenaltyDelete(intEditPenaltyAdd);
                        initPenalty();
                    }
                }).setOnCancelListener(new DialogInterface.OnCancelListener(){
                    public void onCancel(DialogInterface dialog){
                        buttonSound();
                    }
                })
                .show();
        Button btn1 = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        Button btn2 = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        // nothing to edit or delete without a penalty entry
        if(intLAdd==0){btn1.setEnabled(false);btn2.setEnabled(false);}
    }
// ペナルティ
	public void clickLAdd(){
		// Refuses a tenth penalty: with intLAdd 9, 9 + 1 >= 10 shows the toast. Otherwise
		// popupPenalty opens with the default time, player "00" and the minor flag set.
		if(intLAdd+1 >= intLPenaltyTimer.length){
			toastPenalty.show();
		}else{
			intEditPenaltyTimer = intSetPenalty;
			strEditPenaltyNo = "00";
			editPenalyMinorFlg = true;
			strEditPenaltyTeam = "leftAdd";
			popupPenalty.show();
		}
	}
	public void clickRAdd(){
		if(intRAdd+1 >= intRPenaltyTimer.length){
			toastPenalty.show();
		}else{
			intEditPenaltyTimer = intSetPenalty;
			strEditPenaltyNo = "00";
			editPenalyMinorFlg = true;
			strEditPenaltyTeam = "rightAdd";
			popupPenalty.show();
		}
	}
	// 退場を表示する
	public void clickEnd(){
		// The user picks a team, and that team's minor penalty in slot 1 or 2 is cut by
		// resetLMinorPenalty or resetRMinorPenalty.
		new AlertDialog.Builder(digi)
		.setTitle(strEndpenalty)
		.setMessage(strEndhelp)
		.setPositiveButton(center_left_team.getText().toString(),
			new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					buttonSound();
					resetLMinorPenalty();
				}
		})
		.setNeutralButton(center_right_team.getText().toString(),
			new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					buttonSound();
					resetRMinorPenalty();
				}
		})
		.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				buttonSound();
			}
		})
		.show();
	}
	/**
	 * Empties every slot of both sides, marks them minor and zeroes the counts. initPenalty then
	 * clears the slot flags and stops any penalty clock.
	 */
	public void resetPenalty(int bluetooth){
		if(bluetooth == 1 && startTimerFlg){
   			sendAction(",blockstarted");
   		}else{
   			intLAdd = 0;
   			for (int i=0; i<intLPenaltyTimer.length; i++) {
   				strLPenaltyNo[i] = "";			// 回復して戻す
   				intLPenaltyTimer[i] = 0;
   				lPenaltyMinorFlg[i] = true;
   			}
   			intRAdd = 0;
   			for (int i=0; i<intRPenaltyTimer.length; i++) {
   				strRPenaltyNo[i] = "";			// 回復して戻す
   				intRPenaltyTimer[i] = 0;
   				rPenaltyMinorFlg[i] = true;
   			}
   			initPenalty();
   		}
	}
	// 退場されるペナルティを削除する
   	public void resetLMinorPenalty(){
   		// Picks the left slot to cut. Of two minors it takes the one with less time (slot 1 on a
   		// tie), and otherwise the only minor in slot 1 or 2. Over twice intSetPenalty drops to
   		// twice it, over intSetPenalty drops to intSetPenalty, and anything shorter is deleted.
   		// With 2:00: 4:30 becomes 4:00, 3:10 becomes 2:00, and 1:40 is removed.
   		int no = 0;
   		if(intLPenaltyTimer[1] != 0 && intLPenaltyTimer[2] != 0){
   			if(lPenaltyMinorFlg[1] && lPenaltyMinorFlg[2]){
	   			if(intLPenaltyTimer[1] <= intLPenaltyTimer[2]){
	   				no = 1;
	   			}else{
	   				no = 2;
	   			}
   			}else if(lPenaltyMinorFlg[1] && !lPenaltyMinorFlg[2]){
   				no = 1;
   			}else if(!lPenaltyMinorFlg[1] && lPenaltyMinorFlg[2]){
				no = 2;
			}
   		}else if(intLPenaltyTimer[1] != 0 && intLPenaltyTimer[2] == 0){
   			if(lPenaltyMinorFlg[1]){
   				no = 1;
   			}
   		}
   		if(no != 0){
	   		// A running clock is cancelled before its slot changes. initPenalty then rebuilds it
	   		// from the new time and starts it again.
	   		if(startTimerFlg && !intervalStartFlg){
		   		if(no == 1){
		   			cdlp1.cancel();
		   		}else if(no == 2){
		   			cdlp2.cancel();
		   		}
	   		}
	   		if(intLPenaltyTimer[no] > intSetPenalty*2){
	   			intLPenaltyTimer[no] = intSetPenalty*2;
	   			if(no == 1){
	   				cdlp1 = new CountDownLeftPenalty1(intLPenaltyTimer[1], intSetTick);
	   			}else if(no == 2){
	   				cdlp2 = new CountDownLeftPenalty2(intLPenaltyTimer[2], intSetTick);
	   			}
	   		}else if(intLPenaltyTimer[no] > intSetPenalty){
	   			intLPenaltyTimer[no] = intSetPenalty;
	   			if(no == 1){
	   				cdlp1 = new CountDownLeftPenalty1(intLPenaltyTimer[1], intSetTick);
	   			}else if(no == 2){
	   				cdlp2 = new CountDownLeftPenalty2(intLPenaltyTimer[2], intSetTick);
	   			}
	   		}else{
	   			lPenaltyDelete(no);
	   		}
	   		initPenalty();
   		}
   	}
   	/**
   	 * Right-side copy of resetLMinorPenalty with the same choice and the same cuts.
   	 */
   	public void resetRMinorPenalty(){
   		int no = 0;
   		if(intRPenaltyTimer[1] != 0 && intRPenaltyTimer[2] != 0){
   			if(rPenaltyMinorFlg[1] && rPenaltyMinorFlg[2]){
	   			if(intRPenaltyTimer[1] <= intRPenaltyTimer[2]){
	   				no = 1;
	   			}else{
	   				no = 2;
	   			}
   			}else if(rPenaltyMinorFlg[1] && !rPenaltyMinorFlg[2]){
   				no = 1;
   			}else if(!rPenaltyMinorFlg[1] && rPenaltyMinorFlg[2]){
				no = 2;
			}
   		}else if(intRPenaltyTimer[1] != 0 && intRPenaltyTimer[2] == 0){
   			if(rPenaltyMinorFlg[1]){
   				no = 1;
   			}
   		}
   		if(no != 0){
	   		if(startTimerFlg && !intervalStartFlg){
		   		if(no == 1){
		   			cdrp1.cancel();
		   		}else if(no == 2){
		   			cdrp2.cancel();
		   		}
	   		}
	   		if(intRPenaltyTimer[no] > intSetPenalty*2){
	   			intRPenaltyTimer[no] = intSetPenalty*2;
	   			if(no == 1){
	   				cdrp1 = new CountDownRightPenalty1(intRPenaltyTimer[1], intSetTick);
	   			}else if(no == 2){
	   				cdrp2 = new CountDownRightPenalty2(intRPenaltyTimer[2], intSetTick);
	   			}
	   		}else if(intRPenaltyTimer[no] > intSetPenalty){
	   			intRPenaltyTimer[no] = intSetPenalty;
	   			if(no == 1){
	   				cdrp1 = new CountDownRightPenalty1(intRPenaltyTimer[1], intSetTick);
	   			}else if(no == 2){
	   				cdrp2 = new CountDownRightPenalty2(intRPenaltyTimer[2], intSetTick);
	   			}
	   		}else{
	   			rPenaltyDelete(no);
	   		}
	   		initPenalty();
   		}
   	}
   	/**
   	 * From 10 minutes the colon is dropped to keep four characters: 754,000 ms gives "1234" for
   	 * 12:34, while 125,000 ms gives "2:05".
   	 */
   	public void initLPenalty1(){
   		if(intLPenaltyTimer[1] >= 10*60*1000){				// 10分以上(コロンなし)
			int intPenaltyMin = intLPenaltyTimer[1]/1000/60;
			int intPenaltySec = intLPenaltyTimer[1]/1000%60;
	    	strLPenalty1 = String.format("%1$2d", intPenaltyMin) + String.format("%1$02d", intPenaltySec);
		}else{												//  0:00 ~  9:59
			int intPenaltyMin = intLPenaltyTimer[1]/1000/60;
			int intPenaltySec = intLPenaltyTimer[1]/1000%60;
		    strLPenalty1 = String.format("%1$1d", intPenaltyMin) + ":" + String.format("%1$02d", intPenaltySec);
		}
   	}
   	public void initLPenalty2(){
   		if(intLPenaltyTimer[2] >= 10*60*1000){				// 10分以上(コロンなし)
			int intPenaltyMin = intLPenaltyTimer[2]/1000/60;
			int intPenaltySec = intLPenaltyTimer[2]/1000%60;
	    	strLPenalty2 = String.format("%1$2d", intPenaltyMin) + String.format("%1$02d", intPenaltySec);
		}else{												//  0:00 ~  9:59
			int intPenaltyMin = intLPenaltyTimer[2]/1000/60;
			int intPenaltySec = intLPenaltyTimer[2]/1000%60;
		    strLPenalty2 = String.format("%1$1d", intPenaltyMin) + ":" + String.format("%1$02d", intPenaltySec);
		}
   	}
   	public void initRPenalty1(){
   		if(intRPenaltyTimer[1] >= 10*60*1000){				// 10分以上(コロンなし)
			int intPenaltyMin = intRPenaltyTimer[1]/1000/60;
			int intPenaltySec = intRPenaltyTimer[1]/1000%60;
	    	strRPenalty1 = String.format("%1$2d", intPenaltyMin) + String.format("%1$02d", intPenaltySec);
		}else{												//  0:00 ~  9:59
			int intPenaltyMin = intRPenaltyTimer[1]/1000/60;
			int intPenaltySec = intRPenaltyTimer[1]/1000%60;
		    strRPenalty1 = String.format("%1$1d", intPenaltyMin) + ":" + String.format("%1$02d", intPenaltySec);
		}
   	}
   	public void initRPenalty2(){
   		if(intRPenaltyTimer[2] >= 10*60*1000){				// 10分以上(コロンなし)
			int intPenaltyMin = intRPenaltyTimer[2]/1000/60;
			int intPenaltySec = intRPenaltyTimer[2]/1000%60;
	    	strRPenalty2 = String.format("%1$2d", intPenaltyMin) + String.format("%1$02d", intPenaltySec);
		}else{												//  0:00 ~  9:59
			int intPenaltyMin = intRPenaltyTimer[2]/1000/60;
			int intPenaltySec = intRPenaltyTimer[2]/1000%60;
		    strRPenalty2 = String.format("%1$1d", intPenaltyMin) + ":" + String.format("%1$02d", intPenaltySec);
		}
   	}
   	/**
   	 * An empty slot shows "00" in gray, and a filled slot shows its player number in aqua.
   	 * Emptiness is judged by a time of 0, not by the number.
   	 */
   	public void initPlayer(){
   		if(intLPenaltyTimer[1] == 0){
	   		sendAction(",lp1noinvino");
			left_penalty1_no.setText("00");
			left_penalty1_no.setTextColor(intGray);
   		}else{
	   		sendAction(",lp1no"+strLPenaltyNo[1]);
			left_penalty1_no.setText(strLPenaltyNo[1]);
			left_penalty1_no.setTextColor(intAqua);
   		}
   		if(intLPenaltyTimer[2] == 0){
	   		sendAction(",lp2noinvino");
			left_penalty2_no.setText("00");
			left_penalty2_no.setTextColor(intGray);
   		}else{
	   		sendAction(",lp2no"+strLPenaltyNo[2]);
			left_penalty2_no.setText(strLPenaltyNo[2]);
			left_penalty2_no.setTextColor(intAqua);
   		}
   		if(intRPenaltyTimer[1] == 0){
	   		sendAction(",rp1noinvino");
			right_penalty1_no.setText("00");
			right_penalty1_no.setTextColor(intGray);
   		}else{
	   		sendAction(",rp1no"+strRPenaltyNo[1]);
			right_penalty1_no.setText(strRPenaltyNo[1]);
			right_penalty1_no.setTextColor(intAqua);
   		}
   		if(intRPenaltyTimer[2] == 0){
	   		sendAction(",rp2noinvino");
			right_penalty2_no.setText("00");
			right_penalty2_no.setTextColor(intGray);
   		}else{
	   		sendAction(",rp2no"+strRPenaltyNo[2]);
			right_penalty2_no.setText(strRPenaltyNo[2]);
			right_penalty2_no.setTextColor(intAqua);
   		}
   	}
   	/**
   	 * Shows each side's penalty count. It turns red at nine, when no slot is left.
   	 */
   	public void initAdd(){
	   	sendAction(",lefad" + String.valueOf(intLAdd) );
		left_add.setText( String.valueOf(intLAdd) );
		if(intLAdd+1 >= intLPenaltyTimer.length){
			left_dummy_penalty.setTextColor(intRed);
			left_add.setTextColor(intRed);
		}else{
			left_dummy_penalty.setTextColor(intAqua);
			left_add.setTextColor(intAqua);
		}
	   	sendAction(",rigad" + String.valueOf(intRAdd) );
		right_add.setText( String.valueOf(intRAdd) );
		if(intRAdd+1 >= intRPenaltyTimer.length){
			right_dummy_penalty.setTextColor(intRed);
			right_add.setTextColor(intRed);
		}else{
			right_dummy_penalty.setTextColor(intAqua);
			right_add.setTextColor(intAqua);
		}
   	}
   	/**
   	 * Right-side copy of editLAdd. Edit passes the slot to popupPenalty as rightEdit.
   	 */
   	public void editRAdd(){
   		intEditPenaltyAdd = 1;
		int add = intRAdd;
   		if(add == 0){
			add = 1;
		}
   		String[] item = new String[add];
   		int i;
   		for(i=0 ; i<add ; i++){
   			if(rPenaltyMinorFlg[i+1]){
   				item[i] = String.valueOf(i+1) + "- "+strDeletePlayer+"："+strRPenaltyNo[i+1]+"   " + strDeletePenalty +"："+String.format("%1$1d", intRPenaltyTimer[i+1]/1000/60)+":"+String.format("%1$02d", intRPenaltyTimer[i+1]/1000%60)+strDeleteMinor;
   			}else{
   				item[i] = String.valueOf(i+1) + "- "+strDeletePlayer+"："+strRPenaltyNo[i+1]+"   " + strDeletePenalty +"："+String.format("%1$1d", intRPenaltyTimer[i+1]/1000/60)+":"+String.format("%1$02d", intRPenaltyTimer[i+1]/1000%60);
   			}
   		}
   		if(strRPenaltyNo[1] == ""){
   			item[0] = strNodata;
   		}
   		final AlertDialog dialog = new AlertDialog.Builder(digi)
        	.setTitle(center_right_team.getText().toString())			// 「チーム名」
		    .setSingleChoiceItems(item, 0, new DialogInterface.OnClickListener() {
		        public void onClick(DialogInterface dialog, int which) {
		        buttonSound();
		        intEditPenaltyAdd = which + 1;
		    }})
			.setPositiveButton(strEditButton, new DialogInterface.OnClickListener() {
	   			public void onClick(DialogInterface dialog, int which) {
		   			buttonSound();
		   			intEditPenaltyTimer = intRPenaltyTimer[intEditPenaltyAdd];
					strEditPenaltyNo = strRPenaltyNo[intEditPenaltyAdd];
					editPenalyMinorFlg = rPenaltyMinorFlg[intEditPenaltyAdd];
					strEditPenaltyTeam = "rightEdit";
	   				popupPenalty.show();
			  }})
			.setNegativeButton(strDeleteButton, new DialogInterface.OnClickListener() {
	   			public void onClick(DialogInterface dialog, int which) {
		   			buttonSound();
		   			rPenaltyDelete(intEditPenaltyAdd);
		   			initPenalty();
			 }})
		    .setOnCancelListener(new DialogInterface.OnCancelListener() {
			    @Override
			    public void onCancel(DialogInterface dialog) {
			    	buttonSound();
			    }
		     })
		    .show();
		Button positiveButton = dialog.getButton(Dialog.BUTTON_POSITIVE);
		Button negativeButton = dialog.getButton(Dialog.BUTTON_NEGATIVE);
		// ペナルティが0の場合は、削除と編集ボタンを押せないようにする
		if(intRAdd == 0){
			positiveButton.setEnabled(false);
			negativeButton.setEnabled(false);
		}
   	}

	/**
	 * Rebuilds both sides' penalty slots after any add, edit or expiry. Slots are 1-based (index 0
	 * is never used), and the count fields intLAdd/intRAdd must already match the number of
	 * non-zero timers. A timer that is running is cancelled and rebuilt from its stored remaining
	 * time so it can be restarted cleanly below. Afterwards it shows the penalty counts, player
	 * numbers and times, and sets which slot timers are visible, in that order.
	 */
	public void initPenalty()
	{
		//左ペナルティの表示設定数
		if ((startLPenalty1Flg)&&(startTimerFlg)&&(!intervalStartFlg))
		{
			// Before the slots are rearranged, a running clock is cancelled and rebuilt unstarted
			// from its current slot time.
			cdlp1.cancel();
			cdlp1 = new CountDownLeftPenalty1(intLPenaltyTimer[1],intSetTick);
		}
		if((startLPenalty2Flg)&&(startTimerFlg)&&(!intervalStartFlg))
		{
			cdlp2.cancel();
			cdlp2 = new CountDownLeftPenalty2(intLPenaltyTimer[2],intSetTick);
		}

		//　左ペナルティの表示設定数を調整
		if (intLAdd > 0)
		{
			// Compaction: non-zero timers move down in order to slots 1, 2 and so on. With timers
			// in slots 1 and 3, slot 3 moves to 2.
			int count = 0;
			for (int i = 1;i < intLPenaltyTimer.length; i++)
			{
				if (intLPenaltyTimer[i] != 0)
				{
					count++;
					intLPenaltyTimer[count] = intLPenaltyTimer[i];
					strLPenaltyNo[count] = strLPenaltyNo[i];
					lPenaltyMinorFlg[count] = lPenaltyMinorFlg[i];
				}
			}

			// Slots after the last kept one are cleared if they still hold a copy that was moved
			// down.
			count++;
			for (int i = count;i < intLPenaltyTimer.length; i++)
			{
				if (intLPenaltyTimer[i] != 0)
				{
					intLPenaltyTimer[i] = 0;
					strLPenaltyNo[i] = "";
					lPenaltyMinorFlg[i] = true;
				}
			}
		}
		// The slot flags follow intLAdd. None clears both slots, one keeps slot 1 only, and two or
		// more fill both. Slots 3 and up wait until a slot frees.
		if (intLAdd == 0)
		//0個の場合
		{
			if (startLPenalty1Flg)
			{
				changeLPenalty1Flg(false);
				intLPenaltyTimer[1] = 0;
				initLPenalty1();
			}
			if (startLPenalty2Flg)
			{
				changeLPenalty2Flg(false);
				intLPenaltyTimer[2] = 0;
				initLPenalty2();
			}
		}
		else
		//１個の場合
		if (intLAdd == 1)
		{
			changeLPenalty1Flg(true);
			initLPenalty1();
			// Clocks are rebuilt from the compacted times and started only while the game clock
			// runs outside an interval.
			cdlp1 = new CountDownLeftPenalty1(intLPenaltyTimer[1],intSetTick);

			if (startLPenalty2Flg)
			{
				changeLPenalty2Flg(false);
				intLPenaltyTimer[2] = 0;
				initLPenalty2();
			}

			if((startTimerFlg)&&(!intervalStartFlg))
			{cdlp1.start();}

		}
		else
		//２個以上の場合
		if (intLAdd >= 2)
		{
			changeLPenalty1Flg(true);
			initLPenalty1();
			cdlp1 = new CountDownLeftPenalty1(intLPenaltyTimer[1],intSetTick);

			changeLPenalty2Flg(true);
			initLPenalty2();
			cdlp2 = new CountDownLeftPenalty2(intLPenaltyTimer[2],intSetTick);

			if((startTimerFlg)&&(!intervalStartFlg))
			{
				cdlp1.start();
				cdlp2.start();
			}
		}






		//右ペナルティの表示設定数
		if ((startRPenalty1Flg)&&(startTimerFlg)&&(!intervalStartFlg))
		{
			cdrp1.cancel();
			cdrp1 = new CountDownRightPenalty1(intRPenaltyTimer[1],intSetTick);
		}
		if((startRPenalty2Flg)&&(startTimerFlg)&&(!intervalStartFlg))
		{
			cdrp2.cancel();
			cdrp2 = new CountDownRightPenalty2(intRPenaltyTimer[2],intSetTick);
		}

		//　右ペナルティの表示設定数を調整
		if (intRAdd > 0)
		{
			int count = 0;
			for (int i = 1;i < intRPenaltyTimer.length; i++)
			{
				if (intRPenaltyTimer[i] != 0)
				{
					count++;
					intRPenaltyTimer[count] = intRPenaltyTimer[i];
					strRPenaltyNo[count] = strRPenaltyNo[i];
					rPenaltyMinorFlg[count] = rPenaltyMinorFlg[i];
				}
			}

			count++;
			for (int i = count;i < intRPenaltyTimer.length; i++)
			{
				if (intRPenaltyTimer[i] != 0)
				{
					intRPenaltyTimer[i] = 0;
					strRPenaltyNo[i] = "";
					rPenaltyMinorFlg[i] = true;
				}
			}
		}
		if (intRAdd == 0)
		//0個の場合
		{
			if (startRPenalty1Flg)
			{
				changeRPenalty1Flg(false);
				intRPenaltyTimer[1] = 0;
				initRPenalty1();
			}
			if (startRPenalty2Flg)
			{
				changeRPenalty2Flg(false);
				intRPenaltyTimer[2] = 0;
				initRPenalty2();
			}
		}
		else
		//１個の場合
		if (intRAdd == 1)
		{
			changeRPenalty1Flg(true);
			initRPenalty1();
			cdrp1 = new CountDownRightPenalty1(intRPenaltyTimer[1],intSetTick);

			if (startRPenalty2Flg)
			{
				changeRPenalty2Flg(false);
				intRPenaltyTimer[2] = 0;
				initRPenalty2();
			}

			if((startTimerFlg)&&(!intervalStartFlg))
			{cdrp1.start();}

		}
		else
		//２個以上の場合
		if (intRAdd >= 2)
		{
			changeRPenalty1Flg(true);
			initRPenalty1();
			cdrp1 = new CountDownRightPenalty1(intRPenaltyTimer[1],intSetTick);

			changeRPenalty2Flg(true);
			initRPenalty2();
			cdrp2 = new CountDownRightPenalty2(intRPenaltyTimer[2],intSetTick);

			if((startTimerFlg)&&(!intervalStartFlg))
			{
				cdrp1.start();
				cdrp2.start();
			}
		}
		
		//　追加タイマーフラグのリセット
		initAdd();
		
		//*** プレイヤーナンバー ***//
		initPlayer();
		
		//テキスト設定
        setTextPenalty();
        
     	//00になった追加タイマーと選手ナンバーをリセット
		resetPenaltyZero();
	}



	//*** ペナルティ記録を更新 ***//
	public void lPenaltyUpdate(String strRId, int intRTime, boolean boolRMinorPenalty, int intRadio)
	{
		// Overwrites slot intRadio (1-based) with the edited values and redraws. The penalty count
		// does not change.
		strLPenaltyNo[intRadio] = strRId;
		intLPenaltyTimer[intRadio] = intRTime;
		lPenaltyMinorFlg[intRadio] = boolRMinorPenalty;
		initPenalty();
	}
	public void rPenaltyUpdate(String strRId, int intRTime, boolean boolRMinorPenalty, int intRadio)
	{
		strRPenaltyNo[intRadio] = strRId;
		intRPenaltyTimer[intRadio] = intRTime;
		rPenaltyMinorFlg[intRadio] = boolRMinorPenalty;
		initPenalty();
	}



	//*** ペナルティ記録を追加 ***//
	public void lPenaltyAdd(String strRId, int intRTime, boolean boolRMinorPenalty)
	{
		// Appends at intLAdd + 1. Callers keep intLAdd below 9, as clickLAdd does; otherwise index
		// 10 is out of the array's range.
		intLAdd++;
		strLPenaltyNo[intLAdd] = strRId;
		intLPenaltyTimer[intLAdd] = intRTime;
		lPenaltyMinorFlg[intLAdd] = boolRMinorPenalty;
		initPenalty();
	}
	public void rPenaltyAdd(String strRId, int intRTime, boolean boolRMinorPenalty)
	{
		intRAdd++;
		strRPenaltyNo[intRAdd] = strRId;
		intRPenaltyTimer[intRAdd] = intRTime;
		rPenaltyMinorFlg[intRAdd] = boolRMinorPenalty;
		initPenalty();
	}



	//*** 左右タイマーのペナルティ削除 ***//
	public void lPenaltyDelete(int radio)
	{
		// Only clears the slot and lowers the count. The caller runs initPenalty to close the gap.
		intLAdd--;
		strLPenaltyNo[radio] = "";
		intLPenaltyTimer[radio] = 0;
		lPenaltyMinorFlg[radio] = true;
	}

	public void rPenaltyDelete(int radio)
	{
		intRAdd--;
		strRPenaltyNo[radio] = "";
		intRPenaltyTimer[radio] = 0;
		rPenaltyMinorFlg[radio] = true;
	}

	//*1左ペナルティ*//
	public void changeLPenalty1Flg(boolean boolChangeFlg)
	{
		// Sets the slot flag and mirrors the slot. Shown sends the current player text and
		// strLPenalty1; hidden sends the invisible marker and 0:00.
		startLPenalty1Flg = boolChangeFlg;
	    if (boolChangeFlg)
	    {
			sendAction(",lp1no"+left_penalty1_no.getText().toString());
			sendAction(",lp1ti"+strLPenalty1);
	    }else{
			sendAction(",lp1noinvino");
			sendAction(",lp1ti0:00");
	    }
	}

	//*2左ペナルティ*//
	public void changeLPenalty2Flg(boolean boolChangeFlg)
	{
		startLPenalty2Flg = boolChangeFlg;
	    if (boolChangeFlg)
	    {
			sendAction(",lp2no" + left_penalty2_no.getText().toString());
			sendAction(",lp2ti" + strLPenalty2);
	    }else{
			sendAction(",lp2noinvino");
			sendAction(",lp2ti0:00");
	    }
	}

	//*1右ペナルティ*//
	public void changeRPenalty1Flg(boolean boolChangeFlg)
	{
		startRPenalty1Flg = boolChangeFlg;
	    if (boolChangeFlg)
	    {
			sendAction(",rp1no" + right_penalty1_no.getText().toString());
			sendAction(",rp1ti" + strRPenalty1);
	    }else{
			sendAction(",rp1noinvino");
			sendAction(",rp1ti0:00");
	    }
	}

	//*2右ペナルティ*//
	public void changeRPenalty2Flg(boolean boolChangeFlg)
	{
		startRPenalty2Flg = boolChangeFlg;
	    if (boolChangeFlg)
	    {
			sendAction(",rp2no"+right_penalty2_no.getText().toString());
			sendAction(",rp2ti"+strRPenalty2);
	    }else{
			sendAction(",rp2noinvino");
			sendAction(",rp2ti0:00");
	    }
	}

	/**
	 * The "－" text sits on the positive button and "＋" on the negative one. periodMinus stops at
	 * 1.
	 */
	public void editPeriod()
	{

        new AlertDialog.Builder(digi)
        .setTitle(strPeriodEdit)

        .setPositiveButton("－", new DialogInterface.OnClickListener()
        {
        	public void onClick(DialogInterface dialog,int which)
        	{
        		buttonSound();
        		periodMinus();
        	}
        })

        .setNegativeButton("＋", new DialogInterface.OnClickListener()
        {
        	public void onClick(DialogInterface dialog,int which)
        	{
        		buttonSound();
        		periodPlus();
        	}
        })
        .setOnCancelListener(new DialogInterface.OnCancelListener()
        {
        	public void onCancel(DialogInterface dialog)
        	{
        		buttonSound();
        	}
        })
        .show();
	}

	/**
	 * Edits the remaining timeout up to its set length. On dismiss the timeout clock is rebuilt
	 * unstarted from the new value, and leaving edit mode starts it if a timeout is active.
	 */
	public void editTimeout()
	{
		intEdit = intStopTimeout;
		intEditMax = intSetTimeout;
		editColor = "green";
		strEdit = strTimeoutEdit;

		popupEdit.setTitle(strTimeoutEdit);
		popupEdit.setOnDismissListener(new DialogInterface.OnDismissListener()
		{
    		public void	onDismiss(DialogInterface dialog)
    		{
				buttonSound();
    			intStopTimeout = intEdit;
    			initTimeout();
        		cdt = new CountDownTimeout(intStopTimeout,intSetTick);
    		}
    	});
		popupEdit.show();
	}

	public void editLScore()
	{
		// Scores and shots use a fixed maximum of 99, matching the wrap in initScore and initShots.
		intEdit = intLScore;
		intEditMax = 99;
		editColor = "orange";
		strEdit = strScoreEdit+"("+center_left_team.getText().toString()+")";

		popupEdit.setTitle(strScoreEdit+"("+center_left_team.getText().toString()+")");
    	// Dismissal always writes intEdit back, cancelled or not. initScore then wraps it and
    	// redraws.
    	popupEdit.setOnDismissListener(new DialogInterface.OnDismissListener()
    	{
    		public void	onDismiss(DialogInterface dialog)
    		{
				buttonSound();
    			intLScore = intEdit;
    			initScore();
    		}
    	});
    	popupEdit.show();
	}

	public void editRScore()
	{
		intEdit = intRScore;
		intEditMax = 99;
		editColor = "orange";
		strEdit = strScoreEdit+"("+center_right_team.getText().toString()+")";

		popupEdit.setTitle(strScoreEdit+"("+center_right_team.getText().toString()+")");
    	popupEdit.setOnDismissListener(new DialogInterface.OnDismissListener()
    	{
    		public void	onDismiss(DialogInterface dialog)
    		{
    			buttonSound();
    			intRScore = intEdit;
    			initScore();
    		}
    	});
    	popupEdit.show();
	}

	/**
	 * Shots use the same editor as the score, with a maximum of 99 and the same wrap in initShots.
	 */
	public void editLShots()
	{
		intEdit = intLShots;
		intEditMax = 99;
		editColor = "orange";
		strEdit = strShotsEdit+"("+center_left_team.getText().toString()+")";

		popupEdit.setTitle(strShotsEdit+"("+center_left_team.getText().toString()+")");
    	popupEdit.setOnDismissListener(new DialogInterface.OnDismissListener()
    	{
    		public void	onDismiss(DialogInterface dialog)
    		{
    			buttonSound();
    			intLShots = intEdit;
    			initShots();
    		}
    	});
    	popupEdit.show();
	}

	public void editRShots()
	{
		intEdit = intRShots;
		intEditMax = 99;
		editColor = "orange";
		strEdit = strShotsEdit+"("+center_right_team.getText().toString()+")";

		popupEdit.setTitle(strShotsEdit+"("+center_right_team.getText().toString()+")");
    	popupEdit.setOnDismissListener(new DialogInterface.OnDismissListener()
    	{
    		public void	onDismiss(DialogInterface dialog)
    		{
    			buttonSound();
    			intRShots = intEdit;
    			initShots();
    		}
    	});
    	popupEdit.show();
	}



	//-----------------------------------------------シュート数リセット用-----------------------------------------
	public void resetShots()
	{
		intLShots = 0;
		intRShots = 0;
		initShots();
	}



	//-----------------------------------------------シュート数＋1用-----------------------------------------
	public void lShotsPlus()
	{
		intLShots++;
		initShots();
	}
	public void rShotsPlus()
	{
		intRShots++;
		initShots();
	}
	
	/**
	 * Same wrap as initScore: 100 shots become 0 and -1 becomes 99, shown in two places.
	 */
	public void initShots()
	{
    	//--------------------------------------------左---------------------------
        if(intLShots > 99)
        {
        		intLShots = 0;
        }
        else
        {
        	if(intLShots < 0)
        	{
        		intLShots = 99;
        	}
        }

        strLShots = String.format("%1$2d", intLShots);
		sendAction(",lefsh"+strLShots);
		left_shots.setText(strLShots);

        //--------------------------------------------右-------------------------------------
        if (intRShots > 99)
        {
        		intRShots = 0;
        }
        else
        {
        	if(intRShots < 0)
        	{
        		intRShots = 99;
        	}
        }
    	strRShots = String.format("%1$2d", intRShots);
		sendAction(",rigsh"+strRShots);
		right_shots.setText(strRShots);
	}

	//-------------------------------------------【メニュー】停止選択用ダイアログ--------------------------------------------
	public void clickMenuTimeout()
	{
    	// Starts a timeout for the chosen team from the menu. A team's button is disabled while
    	// the clock runs or once that team has used its intSetTCount timeouts, which is 1.
    	String strLTeam = center_left_team.getText().toString();
    	String strRTeam = center_right_team.getText().toString();
    	AlertDialog alertTimeout = new AlertDialog.Builder(digi)
    	.setTitle(strTimeoutStart)
    	.setPositiveButton(strLTeam, new DialogInterface.OnClickListener()
    	{
    		public void onClick(DialogInterface dialog, int which)
    		{
    		buttonSound();
    		lTCountPlus();
    		startTimeout(0);
    		}
    	})
    	.setNeutralButton(strRTeam, new DialogInterface.OnClickListener()
    	{
    		public void onClick(DialogInterface dialog, int which)
    		{
    		buttonSound();
    		rTCountPlus();
    		startTimeout(0);
    		}
    	})
    	.setOnCancelListener(new DialogInterface.OnCancelListener()
    	{
    		public void onCancel(DialogInterface dialog)
    		{
    		buttonSound();
    		}
    	})
    	.show();

    	// BUTTON1 and BUTTON3 are the older constants for the positive and neutral buttons.
    	final Button buttonL = alertTimeout.getButton(DialogInterface.BUTTON1);		//１つ目のボタン
    	final Button buttonR = alertTimeout.getButton(DialogInterface.BUTTON3);		//２つ目のボタン

    	if (startTimerFlg)
    	{
    		buttonL.setEnabled(false);
    		buttonR.setEnabled(false);
    	}
    	if(intLTCount >= intSetTCount)
    	{
    		buttonL.setEnabled(false);
    	}
    	if (intRTCount >= intSetTCount)
    	{
    		buttonR.setEnabled(false);
    	}

	}		//設定タイムアウト回数
	
	public void resetLTCount()
	{
		intLTCount = 0;
		initTCount();
	}
	public void resetRTCount()
	{
		intRTCount = 0;
		initTCount();
	}



	//-------------------------------------------【左タイムアウト】選択用----------------------------------
	public void clickLTimeout()
	{
		// Start counts a left timeout and starts the timeout clock. Reset only zeroes the count.
		// Start is disabled when the count is used up or the clock runs.
		AlertDialog alertTimeout = new AlertDialog.Builder(digi)
		.setTitle(strTimeoutStart)
		.setPositiveButton(strTimeoutStart, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				buttonSound();
				lTCountPlus();
				startTimeout(0);
			}
		})
		.setNeutralButton(strTimeoutReset, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				buttonSound();
				resetLTCount();
			}
		})
		.setOnCancelListener(new DialogInterface.OnCancelListener()
		{
			public void onCancel(DialogInterface dialog)
			{
			buttonSound();
			}
		})
		.show();

		Button button1 = alertTimeout.getButton(DialogInterface.BUTTON1);
		if (intLTCount >= intSetTCount)
		{
			button1.setEnabled(false);
		}
		if (startTimerFlg)
		{
			button1.setEnabled(false);
		}
	}



	//-------------------------------------------【右タイムアウト】選択用--------------------------------------------
	//　開始選択用ダイアログ
	public void clickRTimeout()
	{
		// Right-side copy of clickLTimeout.
		AlertDialog alertTimeout = new AlertDialog.Builder(digi)
		.setTitle(strTimeoutStart)
		.setPositiveButton(strTimeoutStart, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
			buttonSound();
			rTCountPlus();
			startTimeout(0);
			}
		})
		.setNeutralButton(strTimeoutReset, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
			buttonSound();
			resetRTCount();
			}
		})
		.setOnCancelListener(new DialogInterface.OnCancelListener()
		{
			public void onCancel(DialogInterface dialog)
			{
			buttonSound();
			}
		})
		.show();

		Button button1 = alertTimeout.getButton(DialogInterface.BUTTON1);
		if (intRTCount >= intSetTCount)
		{
			button1.setEnabled(false);
		}
		if (startTimerFlg)
		{
			button1.setEnabled(false);
		}
	}


	

	//**************************【左タイムアウト】回数編集時ダイアログ*******************************//
	public void editLTimeout()
	{
		// Unlike the start dialogs, these buttons are never disabled; the count wraps between 0
		// and intSetTCount.
		new AlertDialog.Builder(digi)
		.setTitle(strTimeoutEdit)

		.setPositiveButton("－", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog,int which)
			{
				buttonSound();
				lTCountMinus();
			}
		})

		.setNegativeButton("＋", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog,int which)
			{
				buttonSound();
				lTCountPlus();
			}
		})
		.setOnCancelListener(new DialogInterface.OnCancelListener()
		{
			public void onCancel(DialogInterface dialog)
			{
				buttonSound();
			}
		})
		.show();
	}

	public void editRTimeout(){
		new AlertDialog.Builder(digi)
		.setTitle(strTimeoutEdit)
		.setPositiveButton("－", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				buttonSound();
				rTCountMinus();
			}
		})
		.setNegativeButton("＋", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				buttonSound();
				rTCountPlus();
			}
		})
		.setOnCancelListener(new DialogInterface.OnCancelListener(){
			public void onCancel(DialogInterface dialog) {
				buttonSound();
			}
		})
		.show();
	}

	public void resetTCount(){
		intLTCount = 0;
		intRTCount = 0;
		initTCount();
	}

	/**
	 * Wraps past the limit back to 0: with intSetTCount 1, adding to 1 gives 2, which becomes 0.
	 */
	public void lTCountPlus(){
		intLTCount ++;
		if(intLTCount > intSetTCount){
			intLTCount = 0;
		}
		initTCount();
	}
	/**
	 * Going below 0 wraps to intSetTCount, so the count never leaves 0 to intSetTCount.
	 */
	public void lTCountMinus(){
		intLTCount --;
		if(intLTCount < 0){
			intLTCount = intSetTCount;
		}
		initTCount();
	}
	public void rTCountPlus(){
		intRTCount ++;
		if(intRTCount > intSetTCount){
			intRTCount = 0;
		}
		initTCount();
	}
	public void rTCountMinus(){
		intRTCount --;
		if(intRTCount < 0){
			intRTCount = intSetTCount;
		}
		initTCount();
	}

	/**
	 * Red marks a side with no timeouts left, and green a side that still has one.
	 */
	public void initTCount(){
		String strLTimeout = String.valueOf(intLTCount);
		String strRTimeout = String.valueOf(intRTCount);
		if(intLTCount >= intSetTCount){
			left_dummy_timeout.setTextColor(intRed);
			left_timeout.setTextColor(intRed);
		}else{
			left_dummy_timeout.setTextColor(intGreen);
			left_timeout.setTextColor(intGreen);
		}
		left_timeout.setText(strLTimeout);
		sendAction(",lefti" + left_timeout.getText());
		if(intRTCount >= intSetTCount){
			right_dummy_timeout.setTextColor(intRed);
			right_timeout.setTextColor(intRed);
		}else{
			right_dummy_timeout.setTextColor(intGreen);
			right_timeout.setTextColor(intGreen);
		}
		right_timeout.setText(strRTimeout);
		sendAction(",rigti" + right_timeout.getText());
	}

    /**
     * Multi-select delete of left goals. In numbered mode the rows are goals 1 to intLScore.
     * Otherwise there is one row for slot 0, shown as no data unless the latest goal was left.
     */
    public void deleteLGoal(){
    	boolean[] zs;
    	String[] ss;
    	if(goalSetFlg){
    		if(intLScore == 0){
    			ss = new String[1];
    			zs = new boolean[1];
    			ss[0] = strNodata;
    		}else{
    			zs = new boolean[intLScore];
    			ss = new String[intLScore];
    			for(int i = 0;i < intLScore;i++){
    				ss[i] = strLGoalValue[i + 1];
    				zs[i] = false;
    			}
    		}
    	}else{
    		zs = new boolean[1];
    		ss = new String[1];
    		ss[0] = strLGoalValue[0];
    		zs[0] = false;
    		if(strGoalTeam[0] != "left"){
    			ss[0] = strNodata;
    		}
    	}
		Button btnDelete = (new AlertDialog.Builder(digi)
    	.setTitle(center_left_team.getText().toString())
    	.setMultiChoiceItems(ss, zs, new DialogInterface.OnMultiChoiceClickListener(){
			public void onClick(DialogInterface dialog, int which, boolean isChecked) {
				buttonSound();
				zs[which] = isChecked;
			}
    	})
    	.setPositiveButton(strDeleteButton, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				buttonSound();
				if(goalSetFlg){
					// Last row first, so each delete leaves the goals still to go where they were.
					for(int i = ss.length - 1;i >= 0;i--){
						if(zs[i]){
							lGoalDelete(i + 1);
						}
					}
				}else{
					if(zs[0]){
						lGoalDelete(0);
					}
				}
				initGoal();
			}
    	})
    	.setOnCancelListener(new DialogInterface.OnCancelListener(){
			public void onCancel(DialogInterface dialog) {
				buttonSound();
			}
    	})
    	.show()).getButton(AlertDialog.BUTTON_POSITIVE);
		// The delete button is disabled when there is nothing to delete.
		if(goalSetFlg){
			if(intLScore == 0){
				btnDelete.setEnabled(false);
			}
		}else{
			if(strGoalTeam[0] != "left"){
				btnDelete.setEnabled(false);
			}
		}
    }
    /**
     * Right-side copy of deleteLGoal.
     */
    public void deleteRGoal(){
    	boolean[] zs;
    	String[] ss;
    	if(goalSetFlg){
    		if(intRScore == 0){
    			ss = new String[1];
    			zs = new boolean[1];
    			ss[0] = strNodata;
    		}else{
    			zs = new boolean[intRScore];
    			ss = new String[intRScore];
    			for(int i = 0;i < intRScore;i++){
    				ss[i] = strRGoalValue[i + 1];
    				zs[i] = false;
    			}
    		}	
    	}else{
    		zs = new boolean[1];
    		ss = new String[1];
    		ss[0] = strRGoalValue[0];
    		zs[0] = false;
    		if(strGoalTeam[0] != "right"){
    			ss[0] = strNodata;
    		}
    	}
		Button btnDelete = (new AlertDialog.Builder(digi)
    	.setTitle(center_right_team.getText().toString())
    	.setMultiChoiceItems(ss, zs, new DialogInterface.OnMultiChoiceClickListener(){
			public void onClick(DialogInterface dialog, int which, boolean isChecked) {
				buttonSound();
				zs[which] = isChecked;
			}
    	})
    	.setPositiveButton(strDeleteButton, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				buttonSound();
				if(goalSetFlg){
					for(int i = ss.length - 1;i >= 0;i--){
						if(zs[i]){
							rGoalDelete(i + 1);
						}
					}
				}else{
					if(zs[0]){
						rGoalDelete(0);
					}
				}
				initGoal();
			}
    	})
    	.setOnCancelListener(new DialogInterface.OnCancelListener(){
			public void onCancel(DialogInterface dialog) {
				buttonSound();
			}
    	})
    	.show()).getButton(AlertDialog.BUTTON_POSITIVE);
		if(goalSetFlg){
			if(intRScore == 0){
				btnDelete.setEnabled(false);
			}
		}else{
			if(strGoalTeam[0] != "right"){
				btnDelete.setEnabled(false);
			}
		}
    }
    /**
     * Picks one goal. Edit loads its scorer and assists into popupGoal as leftEdit, and Delete
     * removes it. The default is goal 1, or slot 0, to match the preselected first row.
     */
    public void editLGoal(){
    	if(goalSetFlg){
    		intEditGoalScore = 1;
    	}else{
    		intEditGoalScore = 0;
    	}
    	String[] ss;
    	if(goalSetFlg){
    		if(intLScore == 0){
    			ss = new String[1];
    			ss[0] = strNodata;
    		}else{
    			ss = new String[intLScore];
    			for(int i = 0;i < intLScore;i++){
    				ss[i] = strLGoalValue[i + 1];
    			}
    		}
    	}else{
    		ss = new String[1];
    		ss[0] = strLGoalValue[0];
    		if(strGoalTeam[0] != "left"){
    			ss[0] = strNodata;
    		}
    	}
		AlertDialog ad = new AlertDialog.Builder(digi)
    	.setTitle(center_left_team.getText().toString())
    	.setSingleChoiceItems(ss, 0, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				buttonSound();
				if(goalSetFlg){
					intEditGoalScore = which + 1;
				}else{
					intEditGoalScore = 0;
				}
			}
		})
    	.setPositiveButton(strEditButton, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				buttonSound();
				if(goalSetFlg){
					strEditGoalScorer = strLScorer[intEditGoalScore];
					strEditGoalAssist1 = strLAssist1[intEditGoalScore];
					strEditGoalAssist2 = strLAssist2[intEditGoalScore];
				}else{
					strEditGoalScorer = strLScorer[0];
					strEditGoalAssist1 = strLAssist1[0];
					strEditGoalAssist2 = strLAssist2[0];
				}
				strEditGoalTeam = "leftEdit";
				popupGoal.show();
			}
	    })
    	.setNegativeButton(strDeleteButton, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				buttonSound();
				if(goalSetFlg){
					lGoalDelete(intEditGoalScore);
				}else{
					lGoalDelete(0);
				}
				initGoal();
			}
	    })
    	.setOnCancelListener(new DialogInterface.OnCancelListener(){
			public void onCancel(DialogInterface dialog) {
				buttonSound();
			}
	    })
	    .show();
		Button btnEdit = ad.getButton(AlertDialog.BUTTON_POSITIVE);
	    Button btnDelete = ad.getButton(AlertDialog.BUTTON_NEGATIVE);
		if(goalSetFlg){
			if(intLScore == 0){
				btnEdit.setEnabled(false);
				btnDelete.setEnabled(false);
			}
		}else{
			if(strGoalTeam[0] != "left"){
				btnEdit.setEnabled(false);
				btnDelete.setEnabled(false);
			}
		}
    }    
    /**
     * Right-side copy of editLGoal. Edit passes rightEdit to popupGoal.
     */
    public void editRGoal(){
    	if(goalSetFlg){
    		intEditGoalScore = 1;
    	}else{
    		intEditGoalScore = 0;
    	}
    	String[] ss;
    	if(goalSetFlg){
    		if(intRScore == 0){
    			ss = new String[1];
    			ss[0] = strNodata;
    		}else{
    			ss = new String[intRScore];
    			for(int i = 0;i < intRScore;i++){
    				ss[i] = strRGoalValue[i + 1];
    			}
    		}
    	}else{
    		ss = new String[1];
    		ss[0] = strRGoalValue[0];
    		if(strGoalTeam[0] != "right"){
    			ss[0] = strNodata;
    		}
    	}
		AlertDialog ad = new AlertDialog.Builder(digi)
    	.setTitle(center_right_team.getText().toString())
    	.setSingleChoiceItems(ss, 0, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				buttonSound();
				if(goalSetFlg){
					intEditGoalScore = which + 1;
				}else{
					intEditGoalScore = 0;
				}
			}
		})
		.setPositiveButton(strEditButton, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				buttonSound();
				if(goalSetFlg){
					strEditGoalScorer = strRScorer[intEditGoalScore];
					strEditGoalAssist1 = strRAssist1[intEditGoalScore];
					strEditGoalAssist2 = strRAssist2[intEditGoalScore];
				}else{
					strEditGoalScorer = strRScorer[0];
					strEditGoalAssist1 = strRAssist1[0];
					strEditGoalAssist2 = strRAssist2[0];
				}
				strEditGoalTeam = "rightEdit";
				popupGoal.show();
			}
	    })
    	.setNegativeButton(strDeleteButton, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				buttonSound();
				if(goalSetFlg){
					rGoalDelete(intEditGoalScore);
				}else{
					rGoalDelete(0);
				}
				initGoal();
			}
	    })
    	.setOnCancelListener(new DialogInterface.OnCancelListener(){
			public void onCancel(DialogInterface dialog) {
				buttonSound();
			}
	    })
	    .show();
	    Button btnEdit = ad.getButton(AlertDialog.BUTTON_POSITIVE);
	    Button btnDelete = ad.getButton(AlertDialog.BUTTON_NEGATIVE);
		if(goalSetFlg){
			if(intRScore == 0){
			    btnEdit.setEnabled(false);
			    btnDelete.setEnabled(false);
			}
		}else{
			if(strGoalTeam[0] != "right"){
			    btnEdit.setEnabled(false);
			    btnDelete.setEnabled(false);
			}
		}
    }
    
    /**
     * A new left goal: popupGoal opens with scorer "00", empty assists and the leftAdd tag.
     */
    public void clickLGoal(){
	    strEditGoalScorer = "00";
	    strEditGoalAssist1 = "";
	    strEditGoalAssist2 = "";
	    strEditGoalTeam = "leftAdd";
		popupGoal.show();
    }
    public void clickRGoal(){
		strEditGoalScorer = "00";
	    strEditGoalAssist1 = "";
	    strEditGoalAssist2 = "";
	    strEditGoalTeam = "righAdd";
		popupGoal.show();
    }
	/**
	 * Every slot gets its index as label, so initGoal keeps them all in place with empty names.
	 * The goal order is cleared too, so no goal is the latest.
	 */
	public void resetGoal(){
		for(int i = 0;i < strLScorer.length;i++){
			strLGoalScore[i] = String.valueOf(i);
			strLScorer[i] = "";
			strLAssist1[i] = "";
			strLAssist2[i] = "";
			strLGoalValue[i] = strLGoalScore[i];
		}
		for(int i = 0;i < strRScorer.length;i++){
			strRGoalScore[i] = String.valueOf(i);
			strRScorer[i] = "";
			strRAssist1[i] = "";
			strRAssist2[i] = "";
			strRGoalValue[i] = strRGoalScore[i];
		}
		for(int i = 0;i < strGoalTeam.length;i++){
			strGoalTeam[i] = "";
		}
		initGoal();
	}
	public void lGoalDelete(int no){
		// Clears the no-th left goal from the goal order and shifts the later entries down
		int j = 0;
		// No 0 is the single-goal slot and only clears strGoalTeam[0]. For n of 1 or more, the
		// score drops by one and the n-th "left" entry of the goal order is removed, with later
		// entries shifting down. Example: in the order left, right, left, deleting left goal 2
		// removes index 3.
		if(no != 0){
			lScoreMinus();
			int a = 0;
			for(int i = 0;i < strGoalTeam.length;i++){
				if(strGoalTeam[i] == "left"){
					a ++;
					if(a == no){
						strGoalTeam[i] = "";
						j = i;
						break;
					}
				}
			}
			for(int i = j;i < strGoalTeam.length;i++){
				if(i == strGoalTeam.length - 1){
					break;
				}else{
					strGoalTeam[i] = strGoalTeam[i + 1];
				}
			}
		}else{
			strGoalTeam[0] = "";
		}
		// The cleared label flags the slot for initGoal to squeeze out. Slot 0 lies outside that
		// renumbering, so its label just stays cleared.
		strLGoalScore[no] = "";
		strLScorer[no] = "";
		strLAssist1[no] = "";
		strLAssist2[no] = "";
		strLGoalValue[no] = strLGoalScore[no];
	}
	public void rGoalDelete(int no){
		// Clears the no-th right goal from the goal order and shifts the later entries down
		int j = 0;
		// Same as lGoalDelete for the right side; here the search of the goal order starts at
		// index 1.
		if(no != 0){
			rScoreMinus();
			int a = 0;
			for(int i = 1;i < strGoalTeam.length;i++){
				if(strGoalTeam[i] == "right"){
					a ++;
					if(a == no){
						strGoalTeam[i] = "";
						j = i;
						break;
					}
				}
			}
			for(int i = j;i < strGoalTeam.length;i++){
				if(i == strGoalTeam.length - 1){
					break;
				}else{
					strGoalTeam[i] = strGoalTeam[i + 1];
				}
			}
		}else{
			strGoalTeam[0] = "";
		}
		strRGoalScore[no] = "";
		strRScorer[no] = "";
		strRAssist1[no] = "";
		strRAssist2[no] = "";
		strRGoalValue[no] = strRGoalScore[no];
	}
    
	/**
	 * In numbered mode it first clears slot 0, then rewrites goal number goal's names; a false
	 * flag blanks that name. The row text is rebuilt and the scorer display turned on.
	 */
	public void lGoalUpdate(String scorer, String assist1, String assist2, boolean flgScorer, boolean flgAssist1, boolean flgAssist2, int goal){
		if(goalSetFlg){
			lGoalDelete(0);
		}
		if(flgScorer){
			strLScorer[goal] = scorer;
		}else{
			strLScorer[goal] = "";
		}
		if(flgAssist1){
			strLAssist1[goal] = assist1;
		}else{
			strLAssist1[goal] = "";
		}
		if(flgAssist2){
			strLAssist2[goal] = assist2;
		}else{
			strLAssist2[goal] = "";
		}
		strLGoalValue[goal] = strLGoalScore[goal] + 
		"- " + strDeleteScorer + "：" + strLScorer[goal] + "   " + strDeleteAssist + "：" + strLAssist1[goal] + " " + strLAssist2[goal];
		scorerShowFlg = true;
		initGoal();
	}

	public void rGoalUpdate(String scorer, String assist1, String assist2, boolean flgScorer, boolean flgAssist1, boolean flgAssist2, int goal){
		if(goalSetFlg){
			rGoalDelete(0);
		}
		if(flgScorer){
			strRScorer[goal] = scorer;
		}else{
			strRScorer[goal] = "";
		}
		if(flgAssist1){
			strRAssist1[goal] = assist1;
		}else{
			strRAssist1[goal] = "";
		}
		if(flgAssist2){
			strRAssist2[goal] = assist2;
		}else{
			strRAssist2[goal] = "";
		}
		strRGoalValue[goal] = strRGoalScore[goal] + 
		"- " + strDeleteScorer + "：" + strRScorer[goal] + "   " + strDeleteAssist + "：" + strRAssist1[goal] + " " + strRAssist2[goal];
		scorerShowFlg = true;
		initGoal();
	}
	/**
	 * Numbered mode raises the score first, then files the goal at the new total in the goal order
	 * and at the new score in the left arrays. At 2–1 a left goal makes 3–1 and writes
	 * strGoalTeam[4] and slot 3. Otherwise both indexes are 0 and the score is unchanged.
	 */
	public void lGoalAdd(String scorer, String assist1, String assist2, boolean flgScorer, boolean flgAssist1, boolean flgAssist2){
		int c1, c2;
		if(goalSetFlg){
			lGoalDelete(0);
			lScorePlus();
			c1 = intLScore + intRScore;
			c2 = intLScore;
		}else{
			c1 = 0;
			c2 = 0;
		}
		strGoalTeam[c1] = "left";
		if(flgScorer){
			strLScorer[c2] = scorer;
		}else{
			strLScorer[c2] = "";
		}
		if(flgAssist1){
			strLAssist1[c2] = assist1;
		}else{
			strLAssist1[c2] = "";
		}
		if(flgAssist2){
			strLAssist2[c2] = assist2;
		}else{
			strLAssist2[c2] = "";
		}
		strLGoalValue[c2] = strLGoalScore[c2] + 
		"- " + strDeleteScorer + "：" + strLScorer[c2] + "   " + strDeleteAssist + "：" + strLAssist1[c2] + " " + strLAssist2[c2];
		scorerShowFlg = true;
		initGoal();
	}
	/**
	 * Right-side copy of lGoalAdd. At 2–1 a right goal makes 2–2 and writes strGoalTeam[4] and
	 * right slot 2.
	 */
	public void rGoalAdd(String scorer, String assist1, String assist2, boolean flgScorer, boolean flgAssist1, boolean flgAssist2){
		int c1, c2;
		if(goalSetFlg){
			rGoalDelete(0);
			rScorePlus();
			c1 = intLScore + intRScore;
			c2 = intRScore;
		}else{
			c1 = 0;
			c2 = 0;
		}
		strGoalTeam[c1] = "right";
		if(flgScorer){
			strRScorer[c2] = scorer;
		}else{
			strRScorer[c2] = "";
		}
		if(flgAssist1){
			strRAssist1[c2] = assist1;
		}else{
			strRAssist1[c2] = "";
		}
		if(flgAssist2){
			strRAssist2[c2] = assist2;
		}else{
			strRAssist2[c2] = "";
		}
		strRGoalValue[c2] = strRGoalScore[c2] + 
		"- " + strDeleteScorer + "：" + strRScorer[c2] + "   " + strDeleteAssist + "：" + strRAssist1[c2] + " " + strRAssist2[c2];
		scorerShowFlg = true;
		initGoal();
	}

	public void initGoal(){
		// Tells the mirror whether goal numbering is on.
		if(goalSetFlg) sendAction(",setgovisigo");
		else sendAction(",setgoinvigo");
		if(goalSetFlg){
			// Compact the goal lists so that the remaining goals are numbered from 1
			int cnt = 0;
			for(int i = 1; i < strLScorer.length; i++){
				// Example: labels "1", cleared and "3" become "1" and "2", with the old slot 3
				// names moved into slot 2.
				if(strLGoalScore[i] != ""){
					cnt++;
					strLGoalScore[cnt] = String.valueOf(cnt);
					strLScorer[cnt] = strLScorer[i];
					strLAssist1[cnt] = strLAssist1[i];
					strLAssist2[cnt] = strLAssist2[i];
					strLGoalValue[cnt] = strLGoalScore[cnt] + "- " + strDeleteScorer + "：" + strLScorer[cnt] + "   " + strDeleteAssist + "：" + strLAssist1[cnt] + " " + strLAssist2[cnt];
				}
			}
			// Every slot after the last kept one is reset to its own number with empty names.
			cnt++;
			for(int i = cnt; i < strLScorer.length; i++){
				strLGoalScore[i] = String.valueOf(i);
				strLScorer[i] = "";
				strLAssist1[i] = "";
				strLAssist2[i] = "";
				strLGoalValue[i] = strLGoalScore[i];
			}
			cnt = 0;
			for(int i = 1; i < strRScorer.length; i++){
				if(strRGoalScore[i] != ""){
					cnt++;
					strRGoalScore[cnt] = String.valueOf(cnt);
					strRScorer[cnt] = strRScorer[i];
					strRAssist1[cnt] = strRAssist1[i];
					strRAssist2[cnt] = strRAssist2[i];
					strRGoalValue[cnt] = strRGoalScore[cnt] + "- " + strDeleteScorer + "：" + strRScorer[cnt] + "   " + strDeleteAssist + "：" + strRAssist1[cnt] + " " + strRAssist2[cnt];
				}
			}
			cnt++;
			for(int i = cnt; i < strRScorer.length; i++){
				strRGoalScore[i] = String.valueOf(i);
				strRScorer[i] = "";
				strRAssist1[i] = "";
				strRAssist2[i] = "";
				strRGoalValue[i] = strRGoalScore[i];
			}
		}
		
		if(goalSetFlg){
			// No team, or no scorer, is recorded for the latest goal, so the scorer display is
			// forced off, even if clickScorer just turned it on.
			if(strGoalTeam[intLScore + intRScore] == ""){
				scorerShowFlg = false;
			} else if(strGoalTeam[intLScore + intRScore] == "left"){
				if(strLScorer[intLScore] != ""){
					center_scorer.setText(strLScorer[intLScore]);
					center_assist1.setText(strLAssist1[intLScore]);
					center_assist2.setText(strLAssist2[intLScore]);
				} else {
					scorerShowFlg = false;
				}
			} else {
				if(strRScorer[intRScore] != ""){
					center_scorer.setText(strRScorer[intRScore]);
					center_assist1.setText(strRAssist1[intRScore]);
					center_assist2.setText(strRAssist2[intRScore]);
				} else {
					scorerShowFlg = false;
				}
			}
		} else {
			if(strGoalTeam[0] == ""){
				scorerShowFlg = false;
			} else if(strGoalTeam[0] == "left"){
				if(strLScorer[0] != ""){
					center_scorer.setText(strLScorer[0]);
					center_assist1.setText(strLAssist1[0]);
					center_assist2.setText(strLAssist2[0]);
				} else {
					scorerShowFlg = false;
				}
			} else {
				if(strRScorer[0] != ""){
					center_scorer.setText(strRScorer[0]);
					center_assist1.setText(strRAssist1[0]);
					center_assist2.setText(strRAssist2[0]);
				} else {
					scorerShowFlg = false;
				}
			}
		}
		
		// The icons change only when the latest goal has a scorer. The focused icon marks the side
		// that scored it.
		if(scorerShowFlg){
			if(goalSetFlg){
				if(strGoalTeam[intLScore + intRScore] == "left"){
					if(strLScorer[intLScore] != ""){
						sendAction(",lefgovisiss");
						sendAction(",riggoinviss");
						if(colorSetFlg){
							left_goal.setImageResource(R.drawable.ic_goal2_focused);
							right_goal.setImageResource(R.drawable.ic_goal2);
						} else {
							left_goal.setImageResource(R.drawable.ic_goal_focused);
							right_goal.setImageResource(R.drawable.ic_goal);
						}
					}
				} else if(strGoalTeam[intLScore + intRScore] == "right"){
					if(strRScorer[intRScore] != ""){
						sendAction(",lefgoinviss");
						sendAction(",riggovisiss");
						if(colorSetFlg){
							left_goal.setImageResource(R.drawable.ic_goal2);
							right_goal.setImageResource(R.drawable.ic_goal2_focused);
						} else {
							left_goal.setImageResource(R.drawable.ic_goal);
							right_goal.setImageResource(R.drawable.ic_goal_focused);
						}
					}
				}
			} else {
				if(strGoalTeam[0] == "left"){
					if(strLScorer[0] != ""){
						sendAction(",lefgovisiss");
						sendAction(",riggoinviss");
						if(colorSetFlg){
							left_goal.setImageResource(R.drawable.ic_goal2_focused);
							right_goal.setImageResource(R.drawable.ic_goal2);
						} else {
							left_goal.setImageResource(R.drawable.ic_goal_focused);
							right_goal.setImageResource(R.drawable.ic_goal);
						}
					}
				} else if(strGoalTeam[0] == "right"){
					if(strRScorer[0] != ""){
						sendAction(",lefgoinviss");
						sendAction(",riggovisiss");
						if(colorSetFlg){
							left_goal.setImageResource(R.drawable.ic_goal2);
							right_goal.setImageResource(R.drawable.ic_goal2_focused);
						} else {
							left_goal.setImageResource(R.drawable.ic_goal);
							right_goal.setImageResource(R.drawable.ic_goal_focused);
						}
					}
				}
			}
			// The center views hold the latest goal's scorer and assists, set above.
			sendAction(",sscor" + center_scorer.getText().toString());
			sendAction(",sass1" + center_assist1.getText().toString());
			sendAction(",sass2" + center_assist2.getText().toString());
			center_scorer.setTextColor(intOrange);
			center_assist1.setTextColor(intOrange);
			center_assist2.setTextColor(intOrange);
		} else {
			// Hidden: both icons are plain, the scorer texts are gray, and the mirror is told to
			// hide them.
			sendAction(",lefgoinviss");
			sendAction(",riggoinviss");
			sendAction(",sscorinviss");
			sendAction(",sass1inviss");
			sendAction(",sass2inviss");
			if(colorSetFlg){
				left_goal.setImageResource(R.drawable.ic_goal2);
				right_goal.setImageResource(R.drawable.ic_goal2);
			} else {
				left_goal.setImageResource(R.drawable.ic_goal);
				right_goal.setImageResource(R.drawable.ic_goal);
			}
			center_scorer.setTextColor(intGray);
			center_assist1.setTextColor(intGray);
			center_assist2.setTextColor(intGray);
		}
	}
	
	
	
	public void clickScorer(){
		
		// This toggles the scorer display. initGoal may still turn it off when the latest goal has
		// no team or no scorer.
		if(scorerShowFlg){
			scorerShowFlg = false;
		} else {
			scorerShowFlg = true;
		}
		
		initGoal();
	}
	
	
	
	/**
	 * With penaltyZeroSetFlg, empty slots hide their time view and filled slots show it. Without
	 * it, empty slots are made visible again and filled ones are left as they are.
	 */
	public void resetPenaltyZero(){
		if(penaltyZeroSetFlg){
			if(intLPenaltyTimer[1] == 0){
				if(left_penalty1_timer.isShown()) left_penalty1_timer.setVisibility(View.INVISIBLE);
			} else {
				if(!left_penalty1_timer.isShown()) left_penalty1_timer.setVisibility(View.VISIBLE);
			}
			if(intLPenaltyTimer[2] == 0){
				if(left_penalty2_timer.isShown()) left_penalty2_timer.setVisibility(View.INVISIBLE);
			} else {
				if(!left_penalty2_timer.isShown()) left_penalty2_timer.setVisibility(View.VISIBLE);
			}
			if(intRPenaltyTimer[1] == 0){
				if(right_penalty1_timer.isShown()) right_penalty1_timer.setVisibility(View.INVISIBLE);
			} else {
				if(!right_penalty1_timer.isShown()) right_penalty1_timer.setVisibility(View.VISIBLE);
			}
			if(intRPenaltyTimer[2] == 0){
				if(right_penalty2_timer.isShown()) right_penalty2_timer.setVisibility(View.INVISIBLE);
			} else {
				if(!right_penalty2_timer.isShown()) right_penalty2_timer.setVisibility(View.VISIBLE);
			}
		} else {
			if(intLPenaltyTimer[1] == 0){
				if(!left_penalty1_timer.isShown()) left_penalty1_timer.setVisibility(View.VISIBLE);
			}
			if(intLPenaltyTimer[2] == 0){
				if(!left_penalty2_timer.isShown()) left_penalty2_timer.setVisibility(View.VISIBLE);
			}
			if(intRPenaltyTimer[1] == 0){
				if(!right_penalty1_timer.isShown()) right_penalty1_timer.setVisibility(View.VISIBLE);
			}
			if(intRPenaltyTimer[2] == 0){
				if(!right_penalty2_timer.isShown()) right_penalty2_timer.setVisibility(View.VISIBLE);
			}
		}
	}
	
	
	
	/**
	 * Asks which team goes first and stores both names in the static fields before startGws opens
	 * the popup.
	 */
	public void gwsDialog(){
		new AlertDialog.Builder(this)
		.setTitle(getString(R.string.string_gws_first))
		.setPositiveButton(center_left_team.getText().toString(), new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int which){
				buttonSound();
				strFirstTeam = center_left_team.getText().toString();
				strSecondTeam = center_right_team.getText().toString();
				startGws();
			}
		})
		.setNeutralButton(center_right_team.getText().toString(), new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int which){
				buttonSound();
				strFirstTeam = center_right_team.getText().toString();
				strSecondTeam = center_left_team.getText().toString();
				startGws();
			}
		})
		.setOnCancelListener(new DialogInterface.OnCancelListener(){
			public void onCancel(DialogInterface dialog){
				buttonSound();
			}
		}).show();
	}
	/**
	 * Builds a new popup on every call and plays the click when it closes.
	 */
	public void startGws(){
		popupGws = new PopupGws8(Digitimer8.this);
		popupGws.getWindow().getAttributes().gravity = Gravity.BOTTOM;
		popupGws.setOnDismissListener(new DialogInterface.OnDismissListener(){
			public void onDismiss(DialogInterface dialog){
				buttonSound();
			}
		});
		popupGws.show();
	}
	
	
	
	/**
	 * Lists only the entries whose db.connectFlg is set. nos maps each row back to the index
	 * passed to db.destroyConnect, so when only the fourth flag is set, row 0 maps to 3. Without
	 * an active db the list is empty.
	 */
	public void clickDisconnect(){
		ArrayList<String> array = new ArrayList<String>();
		// Connection number of each listed item
		final ArrayList<Integer> nos = new ArrayList<Integer>();
		if(bluetoothOnFlg){
			if(db.connectFlg1){ array.add(getString(R.string.disconnect1)); nos.add(0); }
			if(db.connectFlg2){ array.add(getString(R.string.disconnect2)); nos.add(1); }
			if(db.connectFlg3){ array.add(getString(R.string.disconnect3)); nos.add(2); }
			if(db.connectFlg4){ array.add(getString(R.string.disconnect4)); nos.add(3); }
			if(db.connectFlg5){ array.add(getString(R.string.disconnect5)); nos.add(4); }
			if(db.connectFlg6){ array.add(getString(R.string.disconnect6)); nos.add(5); }
			if(db.connectFlg7){ array.add(getString(R.string.disconnect7)); nos.add(6); }
		}
		
		String[] str = array.toArray(new String[0]);
		new AlertDialog.Builder(digi)
		.setTitle(getString(R.string.disconnect))
		.setItems(str, new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int which){
				buttonSound();
				switch(nos.get(which)){
				case 0:
					db.connectFlg1 = false;
					Toast.makeText(digi, R.string.message_disconnect1, Toast.LENGTH_SHORT).show();
					db.destroyConnect(0);
					break;
				case 1:
					db.connectFlg2 = false;
					Toast.makeText(digi, R.string.message_disconnect2, Toast.LENGTH_SHORT).show();
					db.destroyConnect(1);
					break;
				case 2:
					db.connectFlg3 = false;
					Toast.makeText(digi, R.string.message_disconnect3, Toast.LENGTH_SHORT).show();
					db.destroyConnect(2);
					break;
				case 3:
					db.connectFlg4 = false;
					Toast.makeText(digi, R.string.message_disconnect4, Toast.LENGTH_SHORT).show();
					db.destroyConnect(3);
					break;
				case 4:
					db.connectFlg5 = false;
					Toast.makeText(digi, R.string.message_disconnect5, Toast.LENGTH_SHORT).show();
					db.destroyConnect(4);
					break;
				case 5:
					db.connectFlg6 = false;
					Toast.makeText(digi, R.string.message_disconnect6, Toast.LENGTH_SHORT).show();
					db.destroyConnect(5);
					break;
				case 6:
					db.connectFlg7 = false;
					Toast.makeText(digi, R.string.message_disconnect7, Toast.LENGTH_SHORT).show();
					db.destroyConnect(6);
					break;
				}
			}
		}).setOnCancelListener(new DialogInterface.OnCancelListener(){
			public void onCancel(DialogInterface dialog){
				buttonSound();
			}
		}).show();
	}
	
	
	
	/**
	 * Posts or updates notification 0 as an ongoing event whose text is the clock. Any exception
	 * from building or posting it is ignored.
	 */
	public void notifyTimer(String str){
		try{
			nb.setContentText(str);
			n = nb.build();
			n.flags = Notification.FLAG_ONGOING_EVENT;
			nm.notify(0, n);
		} catch(Exception e){}
	}
	/**
	 * A 10 ms one-shot delay started by resetLayout. onFinish puts a fresh instance in dm2 and
	 * runs resizeBottom for the current layout, which in turn starts dm1.
	 */
	protected class DelayMethod2 extends CountDownTimer{
		public DelayMethod2(long millisInFuture, long countDownInterval){
			super(millisInFuture, countDownInterval);
		}
		@Override
		public void onTick(long millisUntilFinished){}
		@Override
		public void onFinish(){
			dm2 = new DelayMethod2(10, 10);
			if(centerSetFlg){
				resizeBottom(3);
			} else {
				resizeBottom(2);
			}
		}
	}
	
	
	
	/**
	 * Game clock. Each tick stores the remaining milliseconds, redraws, and refreshes the
	 * notification while one is posted.
	 */
	private class CountDownDigitimer extends CountDownTimer{
		public CountDownDigitimer(long millisInFuture, long countDownInterval){
			super(millisInFuture, countDownInterval);
		}
		
		@Override
		public void onTick(long millisUntilFinished){
			intStopTimer = (int)millisUntilFinished;
			initTimer();
			if(notificationFlg) notifyTimer(timer.getText().toString());
		}
		@Override
		public void onFinish(){
			// 0 is set explicitly because the last tick may have reported a value above it.
			intStopTimer = 0;
			initTimer();
			if(notificationFlg) notifyTimer(timer.getText().toString());
			longBuzzerSound();
			changeTimerFlg(false);
			// Active penalty clocks are stopped and rebuilt at their remaining time, so they
			// resume with the next period.
			if(!intervalStartFlg){
				if(startLPenalty1Flg){
					cdlp1.cancel();
					cdlp1 = new CountDownLeftPenalty1(intLPenaltyTimer[1], intSetTick);
				}
				if(startLPenalty2Flg){
					cdlp2.cancel();
					cdlp2 = new CountDownLeftPenalty2(intLPenaltyTimer[2], intSetTick);
				}
				if(startRPenalty1Flg){
					cdrp1.cancel();
					cdrp1 = new CountDownRightPenalty1(intRPenaltyTimer[1], intSetTick);
				}
				if(startRPenalty2Flg){
					cdrp2.cancel();
					cdrp2 = new CountDownRightPenalty2(intRPenaltyTimer[2], intSetTick);
				}
			}
			// An ending interval only clears the flag, leaving the red clock at 0 for a tap to
			// start the next period. An ending period loads the interval and, with auto start,
			// runs it at once.
			if(intervalSetFlg){
				if(intervalStartFlg){
					changeIntervalFlg(false);
				} else {
					resetInterval();
					if(intervalAutoSetFlg){
						changeTimerFlg(true);
						cdd.start();
					}
				}
			}
		}
	}
}
