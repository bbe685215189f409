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

/**
 * Scoreboard activity with a penalty clock in slots 1 and 2 for each side and a timeout clock.
 * Each clock is a CountDownTimer whose callbacks write the remaining time to a field and redraw
 * from it.
 */
public class Digitimer8 extends Activity implements View.OnLongClickListener, View.OnTouchListener {

	/**
	 * Right side, penalty slot 2. onTick keeps the remaining milliseconds in intRPenaltyTimer[2],
	 * so the redraw always reads the current value.
	 */
	private class CountDownRightPenalty2 extends CountDownTimer {
		public CountDownRightPenalty2(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}
		@Override
		public void onFinish() {
			// The flag is cleared and the slot zeroed before the redraw, so the finished slot
			// shows zero. Then the entry is removed and the penalty area rebuilt, and only then
			// does the buzzer sound.
			changeRPenalty2Flg(false);
			intRPenaltyTimer[2] = 0;
			initRPenalty2();
			rPenaltyDelete(2);
			initPenalty();
			longBuzzerSound3();
		}
		@Override
		public void onTick(long millisUntilFinished) {
			// The int cast is exact below Integer.MAX_VALUE ms, about 24.8 days (2,147,483 s).
			intRPenaltyTimer[2] = (int)millisUntilFinished;
			initRPenalty2();
		}
	}

	/**
	 * Right side, penalty slot 1. It keeps the same order of finish steps as slot 2, but on index
	 * 1.
	 */
	private class CountDownRightPenalty1 extends CountDownTimer {
		public CountDownRightPenalty1(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}
		@Override
		public void onFinish() {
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
	 * Left side, penalty slot 2. It mirrors the right-side clock on intLPenaltyTimer and the
	 * left-side helpers.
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
	 * Left side, penalty slot 1. It mirrors the right-side clock on index 1.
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
	 * Timeout clock. It writes the static intStopTimeout, which every instance of this activity
	 * shares, and ends with a different buzzer from the penalty clocks.
	 */
	protected class CountDownTimeout extends CountDownTimer {
		public CountDownTimeout(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}
		@Override
		public void onFinish() {
			changeTimeoutFlg(false);
			// Zeroed before initTimeout so the finished timeout is drawn as zero.
			intStopTimeout = 0;
			initTimeout();
			longBuzzerSound2();
		}
		@Override
		public void onTick(long millisUntilFinished) {
			intStopTimeout = (int)millisUntilFinished;
			initTimeout();
		}
	}

	/**
	 * One-shot delay. Ticks are ignored and only the end of the interval matters.
	 */
	protected class DelayMethod1 extends CountDownTimer {
		public DelayMethod1(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}
		@Override
		public void onFinish() {
			// A fresh 10 ms instance replaces dm1 but is not started here. The next delay happens
			// only if something calls start on dm1.
			dm1 = new DelayMethod1(10,10);
			// Both the buttons and the timeout views take variant 3 when centerSetFlg is set, and
			// variant 2 otherwise.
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

	/**
	 * Static fields belong to the class, not the instance. Values set here stay in place across a
	 * new instance of this activity within the same process.
	 */
	static Typeface digitalFont;
	static Typeface digitalMonoFont;
	static boolean dismissCancelFlg;
	static boolean dismissFlg;
	static boolean dismissTimerFlg;
	static Drawable drawList;
	static Drawable drawListActive;
	static boolean fullscreenSetFlg;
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
	static int intSetTimer;
	static int intStopTimeout;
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
	static MediaPlayer mp;
	static MediaPlayer mpLong;
	static MediaPlayer mpLong2;
	static MediaPlayer mpLong3;
	static LinearLayout right_timeout_linear;
	static SharedPreferences sharedPref;
	static int[] sound;
	static SoundPool soundPool;
	static boolean soundSetFlg;
	static String strFirstTeam;
	static String strSecondTeam;
	boolean adFlg;
	AdView adGoogle;
	boolean bluetoothFlg;
	boolean bluetoothOnFlg;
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
	boolean cntLeftDownFlg;
	boolean cntLeftUpFlg;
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
	boolean destroyFlg;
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
	TextView dummy_timer;
	String editColor;
	boolean editFlg;
	boolean editPenalyMinorFlg;
	ImageView edit_button;
	LinearLayout edit_relative;
	ImageView end_button;
	boolean englishSetFlg;
	boolean fullscreenSetFlg2;
	boolean goalSetFlg;
	//Intents
	Intent i;
	int intEdit;
	int intEditGoalScore;
	int intEditMax;
	int intEditPenaltyAdd;
	int intEditPenaltyTimer;
	int intLAdd;
	int intLPenalty;
	int[] intLPenaltyTimer;
	int intLScore;
	int intLShots;
	int intLTCount;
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
	int intSetTCount;
	int intSetTimeout;
	int intStopTimer;
	int intTimeout;
	boolean intervalAutoSetFlg;
	boolean intervalSetFlg;
	boolean intervalStartFlg;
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
	boolean notificationFlg;
	boolean onWindowFlg;
	boolean penaltySoundSetFlg;
	boolean penaltyTimerSetFlg;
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
	boolean screenSetFlg;
	Button second_down;
	Button second_up;
	boolean soundpoolFlg;
	boolean startLPenalty1Flg;
	boolean startLPenalty2Flg;
	boolean startRPenalty1Flg;
	boolean startRPenalty2Flg;
	boolean startTimeoutFlg;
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
	String[] strGoalTeam;
	String strHalf;
	String strIntervalStart;
	String[] strLAssist1;
	String[] strLAssist2;
	String[] strLGoalScore;
	String[] strLGoalValue;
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
	Toast toastPenalty;
	PowerManager.WakeLock wl;
	Context digi = this;
	/**
	 * Assigned once in the constructor.
	 */
	final int intSetTick;
	public Handler hand;
	public Runnable cntMPlus;
	public Runnable cntMMinus;
	public Runnable cntSPlus;
	public Runnable cntSMinus;
	private Handler handler;

	/**
	 * The activity is built on the main thread, so both handlers bind to the main looper. handler
	 * is assigned last, after the runnables that use it. That order works because those runnables
	 * only read it when a repeat thread runs, after construction.
	 */
	public Digitimer8() {
		intSetTick = 10;
		hand = new Handler();
		//While the minute/second button is held, repeat the step every 100 ms on the UI thread
		cntMPlus = new Runnable() {
			@Override
			public void run() {
				// The flag is checked before each sleep, so the first step lands 100 ms after the
				// press. A release during a sleep still posts one more step. For example, a 350 ms
				// hold gives steps at about 100, 200, 300 and 400 ms, which is 4 steps.
				while (cntMiniteUpFlg) {
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {}
					// This loop sleeps, so it runs off the main thread. Only the step, which plays
					// a sound and changes the shown time, is posted to the main thread.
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
		// Same repeat pattern as the minute-up runnable, but for minute down while
		// cntMiniteDownFlg stays set.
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
		// Same repeat pattern, but for second up while cntSecondUpFlg stays set.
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
		// Same repeat pattern, but for second down while cntSecondDownFlg stays set.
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
		//Any message stops the repeat thread
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// The null check makes extra messages harmless. Clearing the field leaves room for
				// the next press to start a new thread.
				if (cntThread != null) {
					cntThread.stop();
					cntThread = null;
				}
			}
		};
	}
}
