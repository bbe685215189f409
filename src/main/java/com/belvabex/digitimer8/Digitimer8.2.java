package com.belvabex.digitimer8;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import java.util.List;

/**
 * Scoreboard activity that shows timer, scores, penalties, shots and timeouts for two teams. It
 * listens for long clicks and touches.
 */
public class Digitimer8 extends Activity implements View.OnLongClickListener, View.OnTouchListener {

	ImageView menu_button,edit_button,left_goal,right_goal,end_button;
	LinearLayout left_button,right_button,left_linear2,left_linear3,edit_relative;
	/**
	 * Static fields are shared by all instances and are reassigned by every onCreate.
	 */
	static LinearLayout left_linear2_bluetooth,left_linear3_bluetooth;
	TextView timer,timer2,timerBack,center_period,display_text;
	static TextView left_penalty2_bluetooth,left_penalty3_bluetooth;
	TextView center_left_team,center_right_team,dummy_timer;
	TextView left_score,right_score,left_scoreBack,right_scoreBack;
	TextView	left_add,right_add;
	TextView left_dummy_penalty,right_dummy_penalty,timeouttimer,timeouttimerBack;
	TextView left_dummy_timer,right_dummy_timer,left_dummy_timeout,right_dummy_timeout,left_score2,right_score2;
	TextView left_penalty1_timerBack,left_penalty2_timerBack,right_penalty1_timerBack,right_penalty2_timerBack,left_dummy_goal,right_dummy_goal;
	TextView left_penalty1_no,left_penalty2_no,left_penalty1_noBack,left_penalty2_noBack,left_dummy_no,left_penalty2,left_penalty3;
	TextView right_penalty1_no,right_penalty2_no,right_penalty1_noBack,right_penalty2_noBack,right_dummy_no,left_goalBack,right_goalBack;
	TextView left_penalty1_timer,left_penalty2_timer,left_dummy_shots,left_shots,left_shotsBack,right_shots,right_dummy_shots,right_shotsBack;
	TextView right_penalty1_timer,right_penalty2_timer,center_dummy_assist1,center_dummy_assist2,center_dummy_scorer,center_scorerBack;
	TextView center_dummy_period,center_scorer,center_assist1,center_assist2,center_assist2Back,center_assist1Back;
	TextView center_dummy_timeout,left_timeout,right_timeout;
	Button minite_up,minite_down,second_up,second_down;
	RelativeLayout  timeout_relative,center_relative;
	LinearLayout center_goal_linear;
	static LinearLayout right_timeout_linear,left_timeout_linear;

	String strLScorer[],strLAssist1[],strLAssist2[],strLGoalScore[];
	String strRScorer[],strRAssist1[],strRAssist2[],strRGoalScore[];
	String strGoalTeam[],strLGoalValue[],strRGoalValue[];
	String strLPenaltyNo[],strRPenaltyNo[],strTimer;
	int intLPenaltyTimer[],intRPenaltyTimer[];
	static int sound[];
	static SoundPool soundPool;
	boolean startTimerFlg,cntMiniteUpFlg,cntMiniteDownFlg,cntSecondUpFlg,cntSecondDownFlg;
	boolean displayModeFlg,displayModeFlg2,cntLeftUpFlg,cntLeftDownFlg,cntRightUpFlg,cntRightDownFlg;
	boolean startLPenalty1Flg,startLPenalty2Flg,startRPenalty1Flg,startRPenalty2Flg,destroyFlg;
	boolean lPenaltyMinorFlg[],rPenaltyMinorFlg[];
	boolean editFlg,adFlg,bluetoothOnFlg;
	static boolean initBuzzerFlg;
	static boolean soundSetFlg;

	boolean notificationFlg,onWindowFlg,scorerShowFlg,screenSetFlg,soundpoolFlg;

	DelayMethod1 dm1;
	DelayMethod2 dm2;
	static Typeface digitalFont,digitalMonoFont; //フォント

	static SharedPreferences sharedPref;
	NotificationManager nm;
	Dialog popupMenu;
	static MediaPlayer mp,mpLong,mpLong2,mpLong3;

	PowerManager pm;

	@SuppressWarnings({ "deprecation", "unchecked" })
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Android requires the superclass onCreate to run before any other work in this method.
		super.onCreate(savedInstanceState);

/* 画面、ＢＧＭセットアップ*/
		sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
		// Both preferences default to true when the user has never changed them.
		screenSetFlg = sharedPref.getBoolean("pref_screen_lock", true);	// スクリーンオンの設定を取得

		pm = (PowerManager) getSystemService(Context.POWER_SERVICE);	//ロック画面の設定
		// The lock keeps the screen bright, turns it on when acquired and leaves it on for a short
		// time after release. It is only created here and not acquired.
		wl = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK|PowerManager.ACQUIRE_CAUSES_WAKEUP|PowerManager.ON_AFTER_RELEASE,"My tags" );

		nm = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);	//ステータスバー設定

//ＢＧＭのセットアップ
		soundSetFlg = sharedPref.getBoolean("pref_sound", true);	// サウンドの設定を取得

		mp = MediaPlayer.create(this,R.raw.horn11);
		// The horn loops, so it keeps sounding until something pauses or stops it.
		mp.setLooping(true);

		mpLong = MediaPlayer.create(this, R.raw.horn4);

		mpLong2 = MediaPlayer.create(this, R.raw.beep2);
		mpLong3 = MediaPlayer.create(this, R.raw.beep5);

		// At most 100 streams can play at once on the music stream. The quality argument 0 is the
		// usual default.
		soundPool = new SoundPool(100, AudioManager.STREAM_MUSIC, 0);
		// The array has length 3, but only indexes 1 and 2 hold sound IDs and index 0 is never
		// set. SoundPool.load loads in the background, so a sound played too early may not be
		// heard.
		sound = new int[3] ;
		sound[1] = soundPool.load(getApplicationContext(), R.raw.horn11, 1);
		sound[2] = soundPool.load(getApplicationContext(), R.raw.button2, 1);

	//Adsenceを呼び出し表示
		adFlg = callAdsence();
		// The layout depends on whether ads are shown, and it must be set before any findViewById
		// call. Both layouts have to define every id looked up below, or that field is null.
		if(adFlg){
			setContentView(R.layout.activity_digitimer8);
		}else{
			setContentView(R.layout.activity_digitimer8_2);
		}

				// These lookups depend on the setContentView call above having already run.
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
				// Every flag is reset on each onCreate. initBuzzerFlg is static, so this reset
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

		// Both delay helpers are created once per onCreate with the same arguments.
		dm1 = new DelayMethod1(10,10);
		dm2 = new DelayMethod2(10,10);

		// Each team has 10 penalty slots, so valid indexes are 0 to 9. Number, timer and minor
		// flag share the same index.
		strLPenaltyNo = new String[10];
		strRPenaltyNo = new String[10];
		intLPenaltyTimer = new int[10];
		intRPenaltyTimer = new int[10];
		lPenaltyMinorFlg = new boolean[10];
		rPenaltyMinorFlg = new boolean[10];

		// Each team can store up to 100 goals in parallel arrays that share an index.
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
		// The combined goal list holds both teams together: 100 + 100 = 200 entries.
		strGoalTeam = new String[200];
		strTimer = "0";
		// Both typefaces come from the app assets. They are static and are reloaded on each
		// onCreate.
		digitalFont = Typeface.createFromAsset(getAssets(), "digi.ttf");
		digitalMonoFont = Typeface.createFromAsset(getAssets(), "digi_mm.ttf");

		// Each display and its Back twin get the same monospaced face, so their digits take the
		// same widths.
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
		// Gravity is set on the dialog window before it is shown, so the menu opens at the bottom
		// of the screen. A touch outside the menu dismisses it.
		popupMenu.getWindow().getAttributes().gravity = Gravity.BOTTOM;
		popupMenu.setCanceledOnTouchOutside(true);
	}

	/*
	 * アクティビティ実行時の初期処理
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// This callback fires on every focus gain and loss, so onWindowFlg makes the setup run
		// only once. The flag is set only in the landscape branch, so focus changes in portrait
		// keep retrying until the screen is landscape.
		if(!onWindowFlg){
			startWindowFocus();
		}
	}


	public void startWindowFocus(){
		// Setup runs only in landscape. In portrait nothing is loaded, no ad is added and
		// onWindowFlg stays false.
		if(this.getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE){
			loadStart();				//サブルーチンよりデータロード
			// The flag is set right after loadStart, so a focus change raised by the resizing and
			// relayout that follow cannot start the load a second time.
			onWindowFlg = true;
			resizeStart();
			resetLayout();
			resetFont();
			//広告表示
			if(adFlg){
				LinearLayout ad;
				ad = (LinearLayout)this.findViewById(R.id.ad);
				// Because of the onWindowFlg guard, only one AdView is created and added to the ad
				// container per activity instance.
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
	 * Returns false when any installed package name contains the given text. contains is a
	 * substring test, so longer names that include it also match. An empty list gives true.
	 */
	public boolean callAdsence(){
		boolean ret = true;
		// パッケージマネージャを取得
		PackageManager pm = this.getPackageManager();

		// インストールされているアプリケーションの情報を取得
		List<ApplicationInfo> list = pm.getInstalledApplications(0);

		// The loop stops at the first match, because one match is enough to hide the ad.
		for(ApplicationInfo appinfo : list) {
			// 関連アプリがインストールされていれば広告を表示しない
			if(appinfo.packageName.contains("com.belvabex.digitimer2")) {
				ret = false;
				break;
			}
		}
		return ret;
	}


}
