/*
 * Shows a full-screen settings dialog for the Digitimer8 activity, loading the stored timer
 * settings into its controls on each opening and writing them back to the activity's
 * SharedPreferences on Save. onCreate binds the views and points their touch, long-press and
 * check-change callbacks at this object; onStart loads the preferences while startFlg keeps the
 * listeners it fires silent. Time pairs are edited with plus and minus buttons or a digit keypad,
 * and a long press starts a thread that repeats a step through handler until release. Save
 * compares onStart snapshots with the edits to raise a dismiss flag on the activity, commits via
 * setPref and dismisses; Cancel only dismisses.
 */
package com.belvabex.digitimer8;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * One instance serves as touch, long-click and both kinds of checked-change listener. The two
 * onCheckedChanged overloads are told apart by parameter type: the CompoundButton one handles
 * check boxes, the RadioGroup one handles radio groups.
 */
public class PopupSetting8 extends Dialog implements View.OnLongClickListener, View.OnTouchListener,
		RadioGroup.OnCheckedChangeListener, CompoundButton.OnCheckedChangeListener {
	/**
	 * The owning activity. It supplies the SharedPreferences, the colours, the mono font, the list
	 * drawables and buttonSound used throughout, and it receives the dismiss flags and soundSetFlg
	 * that this dialog writes.
	 */
	final Digitimer8 digi;

	Button set_save;
	Button set_cancel;
	Button set_timer1;
	Button set_timer2;
	Button set_timer3;
	Button set_timer4;
	Button set_timer5;
	Button set_timer6;
	Button set_timer7;
	Button set_timer8;
	Button set_timer9;
	Button set_timerC;
	Button set_timer0;
	Button set_timerS;
	TextView set_minite;
	TextView set_second;
	TextView set_interval_time;
	TextView set_interval_minite;
	TextView set_interval_second;
	TextView set_half_time;
	TextView set_half_minite;
	TextView set_half_second;
	LinearLayout set_interval_linear;
	Button set_interval_plus;
	Button set_interval_minus;
	LinearLayout set_half_linear;
	Button set_half_plus;
	Button set_half_minus;
	TextView set_loop_text;
	TextView set_clock;
	Button set_clock_plus;
	Button set_clock_minus;
	CheckBox set_clock14;
	LinearLayout set_clock_linear;
	Button set_second_plus;
	Button set_second_minus;
	TextView set_second_text;
	TextView set_delay_second;
	LinearLayout set_second_linear;
	CheckBox set_penalty_timer;
	CheckBox set_penalty_sound;
	Button set_minor_plus;
	Button set_minor_minus;
	TextView set_back_text;
	CheckBox set_back;
	RadioGroup set_resetfoul_group;
	RadioButton set_resetfoul_1;
	RadioButton set_resetfoul_2;
	RadioButton set_resetfoul_0;
	RadioGroup set_resettimeout_group;
	RadioButton set_resettimeout_1;
	RadioButton set_resettimeout_2;
	RadioButton set_resettimeout_0;
	TextView set_zero_text;
	TextView set_english_text;
	CheckBox set_sound;
	TextView set_auto_text;
	CheckBox set_auto;
	TextView set_foul;
	LinearLayout set_foul_linear;
	Button set_foul_plus;
	Button set_foul_minus;
	CheckBox set_loop;
	RadioGroup set_countup_group;
	RadioButton set_count_up;
	RadioButton set_count_down;
	TextView set_timeout;
	LinearLayout set_timeout_linear;
	Button set_timeout_plus;
	Button set_timeout_minus;
	RadioGroup set_period_group;
	RadioButton set_period_2;
	RadioButton set_period_4;
	TextView set_overtime_minite;
	TextView set_overtime_second;
	LinearLayout set_overtime_linear;
	Button set_overtime_plus;
	Button set_overtime_minus;
	CheckBox set_center;
	CheckBox set_bluetooth;
	CheckBox set_fullscreen;
	CheckBox set_separate;
	CheckBox set_endless;
	CheckBox set_delay;
	ScrollView set_scroll_view;
	TextView set_scroll_up;
	TextView set_scroll_down;
	CheckBox set_screen;
	RadioGroup set_arrow_group;
	RadioButton set_arrow_1;
	RadioButton set_arrow_2;
	RadioButton set_arrow_3;
	TextView set_arrow_text;
	/**
	 * The pairs mActiveFlg/sActiveFlg, imActiveFlg/isActiveFlg, hmActiveFlg/hsActiveFlg,
	 * omActiveFlg8/osActiveFlg8 and mmActiveFlg/msActiveFlg mark which half of a minute:second
	 * display takes the next step or digit. onStart and the matching active methods always set one
	 * of each pair true and the other false.
	 */
	boolean mActiveFlg;
	boolean mmActiveFlg;
	boolean msActiveFlg;
	boolean sActiveFlg;
	boolean imActiveFlg;
	boolean isActiveFlg;
	boolean hmActiveFlg;
	boolean hsActiveFlg;
	boolean osActiveFlg8;
	boolean omActiveFlg8;
	boolean osActiveFlg;
	boolean omActiveFlg;
	boolean bmActiveFlg;
	boolean bsActiveFlg;
	boolean backFlg;
	boolean beforeFlg;
	/**
	 * Number of digits typed so far into the seconds (cntS) or minutes (cntM) display by setNum.
	 * Each is 0 or 1 between calls, goes back to 0 after a second digit, and is zeroed when a
	 * digit goes to the other display. onStart resets both.
	 */
	int cntS;
	int cntM;
	String strResetfoul;
	String strResettimeout;
	String strArrow;
	String strPeriod;
	String strTimeout;
	int intSecond;
	String strSecond;
	int intMinite;
	String strMinite;
	/**
	 * The two characters that setNum joins into the seconds text. strM1 and strM2 do the same for
	 * the minutes text.
	 */
	String strS1;
	String strS2;
	int intSInterval;
	String strSInterval;
	/**
	 * strStartSInterval and strStartMInterval hold the interval strings as read in onStart. The
	 * Save branch of onTouch compares them with strSInterval and strMInterval.
	 */
	String strStartSInterval;
	int intMInterval;
	String strMInterval;
	String strStartMInterval;
	String strMHalf;
	int intSHalf;
	int intMHalf;
	String strSHalf;
	String strM1;
	String strM2;
	int intClock;
	/**
	 * Count direction as set in onStart, which is the literal "up" or "down" when the stored value
	 * contains either. Save compares it with strCountup to decide whether the running timer is
	 * affected.
	 */
	String strStartCountup;
	String strCountup;
	boolean englishFlg;
	CheckBox set_english;
	String strFoul;
	int intFoul;
	RadioButton checkedButton;
	/**
	 * True only while onStart fills the controls. Both onCheckedChanged methods test it so that
	 * the listeners fired by setChecked and check during loading do not play the button sound.
	 */
	boolean startFlg;
	boolean clockscoreFlg;
	CheckBox set_clockscore;
	boolean centerFlg;
	boolean centerFlgS;
	boolean clock14Flg;
	boolean delayFlg;
	boolean endlessFoulFlg;
	boolean separateFlg;
	boolean screenFlg;
	boolean intervalLoopFlg;
	int intSMinor;
	String strSMinor;
	String strMMinor;
	int intMMinor;
	CheckBox set_zero;
	boolean zeroFlg;
	LinearLayout set_minor_linear;
	TextView set_minor_minite;
	TextView set_minor_second;
	/**
	 * Holds only the most recently started repeat thread; each long press replaces it. handler's
	 * handleMessage interrupts this reference and clears it.
	 */
	Thread cntThread;
	LinearLayout set_before_list;
	TextView set_before_view;
	TextView set_beforesecond_text;
	LinearLayout set_beforesecond_linear;
	CheckBox set_before;
	TextView set_beforeminite;
	TextView set_beforesecond;
	Button set_beforesecond_plus;
	Button set_beforesecond_minus;
	String strSBefore;
	String strMBefore;
	int intSBefore;
	int intMBefore;
	boolean intervalFlg;
	CheckBox set_interval;
	boolean intervalAutoFlg;
	boolean fullscreenFlg;
	int intMOvertime8;
	int intSOvertime8;
	String strMOvertime8;
	String strSOvertime8;
	TextView set_timeout5;
	TextView set_foul5;
	TextView set_overtime_minite5;
	TextView set_overtime_second5;
	Button set_foul_plus5;
	Button set_foul_minus5;
	Button set_timeout_plus5;
	Button set_timeout_minus5;
	Button set_overtime_plus5;
	Button set_overtime_minus5;
	boolean penaltySoundFlg;
	boolean penaltyTimerFlg;
	LinearLayout set_foul_linear5;
	LinearLayout set_overtime_linear5;
	LinearLayout set_timeout_linear5;
	ScrollView set_foul_list5;
	LinearLayout set_timeout_list5;
	LinearLayout set_period_list5;
	TextView set_foul_view5;
	TextView set_timeout_view5;
	TextView set_period_view5;
	int intMOvertime;
	int intSOvertime;
	String strSOvertime;
	String strMOvertime;
	/**
	 * Mode buttons in a fixed order: onCreate fills slots 0 to 15, and the RadioGroup
	 * onCheckedChanged maps each slot to a mode string. Both places must keep the same order, or a
	 * selection will save the wrong mode.
	 */
	RadioButton[] set_mode;
	RadioGroup set_mode_group;
	RadioButton set_mode_mode00;
	RadioButton set_mode_mode01;
	RadioButton set_mode_mode1;
	RadioButton set_mode_mode2;
	RadioButton set_mode_mode5;
	RadioButton set_mode_mode6;
	RadioButton set_mode_mode7;
	RadioButton set_mode_mode8;
	RadioButton set_mode_mode9;
	RadioButton set_mode_modeB;
	RadioButton set_mode_modeC;
	RadioButton set_mode_modeD;
	RadioButton set_mode_modeM;
	RadioButton set_mode_modeS;
	RadioButton set_mode_modeT;
	/**
	 * Mode chosen in the dialog. onStart and onCheckedChanged assign it only string literals.
	 * setPref stores it as pref_mode.
	 */
	String strMode;
	CheckBox set_color;
	boolean colorFlg;
	int intTimeout;
	int intDelay;
	String strPeriod8;
	RadioGroup set_period_group8;
	RadioButton set_period8_2;
	RadioButton set_period8_3;
	RadioButton set_period8_4;
	CheckBox set_score8;
	CheckBox set_center8;
	LinearLayout set_overtime_linear8;
	TextView set_overtime_minite8;
	TextView set_overtime_second8;
	Button set_overtime_plus8;
	Button set_overtime_minus8;
	TextView set_goal_text8;
	CheckBox set_goal8;
	boolean goalFlg8;
	boolean centerFlg8;
	boolean scoreButtonFlg8;
	TextView set_score_text8;
	CheckBox set_centerS;
	CheckBox set_scoreS;
	/**
	 * Snapshots of mode, minutes and seconds taken in onStart. The Save branch of onTouch compares
	 * them with strMode, strMinite and strSecond to pick which dismiss flag to raise.
	 */
	String strStartMode;
	String strStartMinite;
	String strStartSecond;
	boolean scoreTwoFlgS;
	/**
	 * Set by onLongClick, cleared on ACTION_UP or ACTION_CANCEL, and polled by the repeat threads
	 * between sleeps.
	 */
	boolean cntRepeatFlg;
	String strDelay;
	boolean bluetoothFlg;
	String strClock;

	/**
	 * The activity serves both as the Dialog's Context and as digi, so this dialog can only be
	 * built from a Digitimer8.
	 */
	public PopupSetting8(Digitimer8 context) {
		super(context);
		digi = context;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView adds content, so this call has
		// to come first.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.popup_setting);
		// Fills the screen, and the background is black with alpha 200 of 255, so the activity
		// stays faintly visible behind the settings.
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.argb(200, 0, 0, 0)));
		
		// Each section header (a TextView ending in _view) pairs with a container ending in _list.
		// activeSet uses these pairs to show one section at a time.
		set_timer_view = (TextView)findViewById(R.id.set_timer_view);
		set_interval_view = (TextView)findViewById(R.id.set_interval_view);
		set_countup_view = (TextView)findViewById(R.id.set_countup_view);
		set_clock_view = (TextView)findViewById(R.id.set_clock_view);
		set_delay_view = (TextView)findViewById(R.id.set_delay_view);
		set_center_view = (TextView)findViewById(R.id.set_center_view);
		set_center_viewS = (TextView)findViewById(R.id.set_center_viewS);
		set_foul_view = (TextView)findViewById(R.id.set_foul_view);
		set_timeout_view = (TextView)findViewById(R.id.set_timeout_view);
		set_period_view = (TextView)findViewById(R.id.set_period_view);
		set_bluetooth_view = (TextView)findViewById(R.id.set_bluetooth_view);
		set_bar_view = (TextView)findViewById(R.id.set_bar_view);
		set_sound_view = (TextView)findViewById(R.id.set_sound_view);
		set_screen_view = (TextView)findViewById(R.id.set_screen_view);
		set_mode_view = (TextView)findViewById(R.id.set_mode_view);
		set_period_view8 = (TextView)findViewById(R.id.set_period_view8);
		set_center_view8 = (TextView)findViewById(R.id.set_center_view8);
		set_penalty_view = (TextView)findViewById(R.id.set_penalty_view);
		set_font_view = (TextView)findViewById(R.id.set_font_view);
		
		set_foul_view5 = (TextView)findViewById(R.id.set_foul_view5);
		set_timeout_view5 = (TextView)findViewById(R.id.set_timeout_view5);
		set_period_view5 = (TextView)findViewById(R.id.set_period_view5);
		
		set_save = (Button)findViewById(R.id.set_save);
		set_cancel = (Button)findViewById(R.id.set_cancel);
		
		set_timer_list = (LinearLayout)findViewById(R.id.set_timer_list);
		set_interval_list = (LinearLayout)findViewById(R.id.set_interval_list);
		set_countup_list = (LinearLayout)findViewById(R.id.set_countup_list);
		set_clock_list = (LinearLayout)findViewById(R.id.set_clock_list);
		set_delay_list = (LinearLayout)findViewById(R.id.set_delay_list);
		set_center_list = (LinearLayout)findViewById(R.id.set_center_list);
		set_center_listS = (LinearLayout)findViewById(R.id.set_center_listS);
		set_foul_list = (ScrollView)findViewById(R.id.set_foul_list);
		set_timeout_list = (LinearLayout)findViewById(R.id.set_timeout_list);
		set_period_list = (LinearLayout)findViewById(R.id.set_period_list);
		set_bluetooth_list = (LinearLayout)findViewById(R.id.set_bluetooth_list);
		set_bar_list = (LinearLayout)findViewById(R.id.set_bar_list);
		set_sound_list = (LinearLayout)findViewById(R.id.set_sound_list);
		set_screen_list = (LinearLayout)findViewById(R.id.set_screen_list);
		set_mode_list = (LinearLayout)findViewById(R.id.set_mode_list);
		set_center_list8 = (LinearLayout)findViewById(R.id.set_center_list8);
		set_period_list8 = (LinearLayout)findViewById(R.id.set_period_list8);
		set_penalty_list = (LinearLayout)findViewById(R.id.set_penalty_list);
		set_font_list = (LinearLayout)findViewById(R.id.set_font_list);
		
		set_foul_list5 = (ScrollView)findViewById(R.id.set_foul_list5);
		set_timeout_list5 = (LinearLayout)findViewById(R.id.set_timeout_list5);
		set_period_list5 = (LinearLayout)findViewById(R.id.set_period_list5);
		
		// The scroll view holds the whole settings list. set_scroll_up and set_scroll_down act as
		// arrow buttons that move it by fixed pixel amounts.
		set_scroll_view = (ScrollView)findViewById(R.id.set_scroll_view);
		set_scroll_up = (TextView)findViewById(R.id.set_scroll_up);
		set_scroll_down = (TextView)findViewById(R.id.set_scroll_down);
		set_minite = (TextView)findViewById(R.id.set_minite);
		set_second = (TextView)findViewById(R.id.set_second);
		set_timer1 = (Button)findViewById(R.id.set_timer1);
		set_timer2 = (Button)findViewById(R.id.set_timer2);
		set_timer3 = (Button)findViewById(R.id.set_timer3);
		set_timer4 = (Button)findViewById(R.id.set_timer4);
		set_timer5 = (Button)findViewById(R.id.set_timer5);
		set_timer6 = (Button)findViewById(R.id.set_timer6);
		set_timer7 = (Button)findViewById(R.id.set_timer7);
		set_timer8 = (Button)findViewById(R.id.set_timer8);
		set_timer9 = (Button)findViewById(R.id.set_timer9);
		set_timerC = (Button)findViewById(R.id.set_timerC);
		set_timer0 = (Button)findViewById(R.id.set_timer0);
		set_timerS = (Button)findViewById(R.id.set_timerS);
		set_interval_time = (TextView)findViewById(R.id.set_interval_time);
		set_half_time = (TextView)findViewById(R.id.set_half_time);
		set_interval = (CheckBox)findViewById(R.id.set_interval);
		set_interval_linear = (LinearLayout)findViewById(R.id.set_interval_linear);
		set_half_linear = (LinearLayout)findViewById(R.id.set_half_linear);
		set_interval_minite = (TextView)findViewById(R.id.set_interval_minite);
		set_interval_second = (TextView)findViewById(R.id.set_interval_second);
		set_half_minite = (TextView)findViewById(R.id.set_half_minite);
		set_half_second = (TextView)findViewById(R.id.set_half_second);
		set_interval_plus = (Button)findViewById(R.id.set_interval_plus);
		set_interval_minus = (Button)findViewById(R.id.set_interval_minus);
		set_half_plus = (Button)findViewById(R.id.set_half_plus);
		set_half_minus = (Button)findViewById(R.id.set_half_minus);
		set_loop_text = (TextView)findViewById(R.id.set_loop_text);
		set_loop = (CheckBox)findViewById(R.id.set_loop);
		set_auto_text = (TextView)findViewById(R.id.set_auto_text);
		set_auto = (CheckBox)findViewById(R.id.set_auto);
		set_countup_group = (RadioGroup)findViewById(R.id.set_countup_group);
		set_count_up = (RadioButton)findViewById(R.id.set_count_up);
		set_count_down = (RadioButton)findViewById(R.id.set_count_down);
		set_clock_linear = (LinearLayout)findViewById(R.id.set_clock_linear);
		set_clock = (TextView)findViewById(R.id.set_clock);
		set_clock_plus = (Button)findViewById(R.id.set_clock_plus);
		set_clock_minus = (Button)findViewById(R.id.set_clock_minus);
		set_clock14 = (CheckBox)findViewById(R.id.set_clock14);
		set_separate = (CheckBox)findViewById(R.id.set_separate);
		set_delay = (CheckBox)findViewById(R.id.set_delay);
		set_second_linear = (LinearLayout)findViewById(R.id.set_second_linear);
		set_second_text = (TextView)findViewById(R.id.set_second_text);
		set_delay_second = (TextView)findViewById(R.id.set_delay_second);
		set_second_plus = (Button)findViewById(R.id.set_second_plus);
		set_second_minus = (Button)findViewById(R.id.set_second_minus);
		set_center = (CheckBox)findViewById(R.id.set_center);
		set_arrow_text = (TextView)findViewById(R.id.set_arrow_text);
		set_arrow_group = (RadioGroup)findViewById(R.id.set_arrow_group);
		set_arrow_1 = (RadioButton)findViewById(R.id.set_arrow_1);
		set_arrow_2 = (RadioButton)findViewById(R.id.set_arrow_2);
		set_arrow_3 = (RadioButton)findViewById(R.id.set_arrow_3);
		set_foul_linear = (LinearLayout)findViewById(R.id.set_foul_linear);
		set_foul = (TextView)findViewById(R.id.set_foul);
		set_foul_plus = (Button)findViewById(R.id.set_foul_plus);
		set_foul_minus = (Button)findViewById(R.id.set_foul_minus);
		set_endless = (CheckBox)findViewById(R.id.set_endless);
		set_timeout_linear = (LinearLayout)findViewById(R.id.set_timeout_linear);
		set_timeout = (TextView)findViewById(R.id.set_timeout);
		set_timeout_plus = (Button)findViewById(R.id.set_timeout_plus);
		set_timeout_minus = (Button)findViewById(R.id.set_timeout_minus);
		set_period_group = (RadioGroup)findViewById(R.id.set_period_group);
		set_period_2 = (RadioButton)findViewById(R.id.set_period_2);
		set_period_4 = (RadioButton)findViewById(R.id.set_period_4);
		set_overtime_linear = (LinearLayout)findViewById(R.id.set_overtime_linear);
		set_overtime_minite = (TextView)findViewById(R.id.set_overtime_minite);
		set_overtime_second = (TextView)findViewById(R.id.set_overtime_second);
		set_overtime_plus = (Button)findViewById(R.id.set_overtime_plus);
		set_overtime_minus = (Button)findViewById(R.id.set_overtime_minus);
		
		set_centerS = (CheckBox)findViewById(R.id.set_centerS);
		set_scoreS = (CheckBox)findViewById(R.id.set_scoreS);
		
		set_center8 = (CheckBox)findViewById(R.id.set_center8);
		set_score8 = (CheckBox)findViewById(R.id.set_score8);
		set_score_text8 = (TextView)findViewById(R.id.set_sccore_text8);
		set_goal_text8 = (TextView)findViewById(R.id.set_goal_text8);
		set_goal8 = (CheckBox)findViewById(R.id.set_goal8);
		set_period_group8 = (RadioGroup)findViewById(R.id.set_period_group8);
		set_period8_2 = (RadioButton)findViewById(R.id.set_period8_2);
		set_period8_3 = (RadioButton)findViewById(R.id.set_period8_3);
		set_period8_4 = (RadioButton)findViewById(R.id.set_period8_4);
		set_overtime_linear8  = (LinearLayout)findViewById(R.id.set_overtime_linear8);
		set_overtime_minite8 = (TextView)findViewById(R.id.set_overtime_minite8);
		set_overtime_second8 = (TextView)findViewById(R.id.set_overtime_second8);
		set_overtime_plus8 = (Button)findViewById(R.id.set_overtime_plus8);
		set_overtime_minus8 = (Button)findViewById(R.id.set_overtime_minus8);
		
		set_penalty_timer = (CheckBox)findViewById(R.id.set_penalty_timer);
		set_penalty_sound = (CheckBox)findViewById(R.id.set_penalty_sound);
		set_color = (CheckBox)findViewById(R.id.set_color);
		set_english = (CheckBox)findViewById(R.id.set_english);
		set_zero = (CheckBox)findViewById(R.id.set_zero);
		
		set_minor_linear = (LinearLayout)findViewById(R.id.set_minor_linear);
		set_minor_minite = (TextView)findViewById(R.id.set_minor_minite);
		set_minor_second = (TextView)findViewById(R.id.set_minor_second);
		set_minor_plus = (Button)findViewById(R.id.set_minor_plus);
		set_minor_minus = (Button)findViewById(R.id.set_minor_minus);
		set_back_text = (TextView)findViewById(R.id.set_back_text);
		set_back = (CheckBox)findViewById(R.id.set_back);
		set_resetfoul_group = (RadioGroup)findViewById(R.id.set_resetfoul_group);
		set_resetfoul_1 = (RadioButton)findViewById(R.id.set_resetfoul_1);
		set_resetfoul_2 = (RadioButton)findViewById(R.id.set_resetfoul_2);
		set_resetfoul_0 = (RadioButton)findViewById(R.id.set_resetfoul_0);
		set_resettimeout_group = (RadioGroup)findViewById(R.id.set_resettimeout_group);
		set_resettimeout_1 = (RadioButton)findViewById(R.id.set_resettimeout_1);
		set_resettimeout_2 = (RadioButton)findViewById(R.id.set_resettimeout_2);
		set_resettimeout_0 = (RadioButton)findViewById(R.id.set_resettimeout_0);
		set_clockscore = (CheckBox)findViewById(R.id.set_clockscore);
		set_zero_text = (TextView)findViewById(R.id.set_zero_text);
		set_english_text = (TextView)findViewById(R.id.set_english_text);
		
		set_before_list = (LinearLayout)findViewById(R.id.set_before_list);
		set_before_view  = (TextView)findViewById(R.id.set_before_view);
		set_beforesecond_text = (TextView)findViewById(R.id.set_beforesecond_text);
		set_beforesecond_linear = (LinearLayout)findViewById(R.id.set_beforesecond_linear);
		set_before = (CheckBox)findViewById(R.id.set_before);
		set_beforeminite = (TextView)findViewById(R.id.set_beforeminite);
		set_beforesecond = (TextView)findViewById(R.id.set_beforesecond);
		set_beforesecond_plus = (Button)findViewById(R.id.set_beforesecond_plus);
		set_beforesecond_minus = (Button)findViewById(R.id.set_beforesecond_minus);
		
		set_overtime_minite5 = (TextView)findViewById(R.id.set_overtime_minite5);
		set_overtime_second5 = (TextView)findViewById(R.id.set_overtime_second5);
		set_overtime_plus5 = (Button)findViewById(R.id.set_overtime_plus5);
		set_overtime_minus5 = (Button)findViewById(R.id.set_overtime_minus5);
		set_foul_linear5 = (LinearLayout)findViewById(R.id.set_foul_linear5);
		set_foul5 = (TextView)findViewById(R.id.set_foul5);
		set_foul_plus5 = (Button)findViewById(R.id.set_foul_plus5);
		set_foul_minus5 = (Button)findViewById(R.id.set_foul_minus5);
		set_timeout_linear5 = (LinearLayout)findViewById(R.id.set_timeout_linear5);
		set_timeout5 = (TextView)findViewById(R.id.set_timeout5);
		set_timeout_plus5 = (Button)findViewById(R.id.set_timeout_plus5);
		set_timeout_minus5 = (Button)findViewById(R.id.set_timeout_minus5);
		
		set_fullscreen = (CheckBox)findViewById(R.id.set_fullscreen);
		set_sound = (CheckBox)findViewById(R.id.set_sound);
		set_screen = (CheckBox)findViewById(R.id.set_screen);
		set_bluetooth = (CheckBox)findViewById(R.id.set_bluetooth);
		// The array has room for 20 entries, but only indices 0 to 15 are assigned below, so the
		// rest stay null.
		set_mode = new RadioButton[20];
		set_mode_group = (RadioGroup)findViewById(R.id.set_mode_group);
		// This index order is what onCheckedChanged(RadioGroup, int) relies on: for example, index
		// 0 maps to "mode2" and index 11 to "mode8".
		set_mode[0] = (RadioButton) findViewById(R.id.set_mode_mode2);
		set_mode[1] = (RadioButton) findViewById(R.id.set_mode_modeC);
		set_mode[2] = (RadioButton) findViewById(R.id.set_mode_modeB);
		set_mode[3] = (RadioButton) findViewById(R.id.set_mode_mode1);
		set_mode[4] = (RadioButton) findViewById(R.id.set_mode_modeS);
		set_mode[5] = (RadioButton) findViewById(R.id.set_mode_modeT);
		set_mode[6] = (RadioButton) findViewById(R.id.set_mode_mode5);
		set_mode[7] = (RadioButton) findViewById(R.id.set_mode_mode6);
		set_mode[8] = (RadioButton) findViewById(R.id.set_mode_modeM);
		set_mode[9] = (RadioButton) findViewById(R.id.set_mode_mode7);
		set_mode[10] = (RadioButton) findViewById(R.id.set_mode_modeD);
		set_mode[11] = (RadioButton) findViewById(R.id.set_mode_mode8);
		set_mode[12] = (RadioButton) findViewById(R.id.set_mode_mode9);
		set_mode[13] = (RadioButton) findViewById(R.id.set_mode_mod10);
		set_mode[14] = (RadioButton) findViewById(R.id.set_mode_mod11);
		set_mode[15] = (RadioButton) findViewById(R.id.set_mode_mod12);
		
		// The scroll arrows take both a touch listener, which gives one 50-pixel step on press,
		// and a long-click listener, which starts a 10-pixel repeat.
		set_scroll_up.setOnTouchListener(this);
		set_scroll_down.setOnTouchListener(this);
		set_scroll_up.setOnLongClickListener(this);
		set_scroll_down.setOnLongClickListener(this);
		
		// Section headers get only touch listeners. onTouch sends the ones it recognises to
		// activeSet.
		set_timer_view.setOnTouchListener(this);
		set_interval_view.setOnTouchListener(this);
		set_countup_view.setOnTouchListener(this);
		set_clock_view.setOnTouchListener(this);
		set_delay_view.setOnTouchListener(this);
		set_center_view.setOnTouchListener(this);
		set_center_viewS.setOnTouchListener(this);
		set_font_view.setOnTouchListener(this);
		set_foul_view.setOnTouchListener(this);
		set_timeout_view.setOnTouchListener(this);
		set_period_view.setOnTouchListener(this);
		set_bluetooth_view.setOnTouchListener(this);
		set_bar_view.setOnTouchListener(this);
		set_sound_view.setOnTouchListener(this);
		set_screen_view.setOnTouchListener(this);
		set_mode_view.setOnTouchListener(this);
		set_save.setOnTouchListener(this);
		set_cancel.setOnTouchListener(this);
		set_minite.setOnTouchListener(this);
		set_second.setOnTouchListener(this);
		set_timer1.setOnTouchListener(this);
		set_timer2.setOnTouchListener(this);
		set_timer3.setOnTouchListener(this);
		set_timer4.setOnTouchListener(this);
		set_timer5.setOnTouchListener(this);
		set_timer6.setOnTouchListener(this);
		set_timer7.setOnTouchListener(this);
		set_timer8.setOnTouchListener(this);
		set_timer9.setOnTouchListener(this);
		set_timer0.setOnTouchListener(this);
		set_timerS.setOnTouchListener(this);
		set_timerC.setOnTouchListener(this);
		set_interval_minite.setOnTouchListener(this);
		set_interval_second.setOnTouchListener(this);
		set_interval_plus.setOnTouchListener(this);
		set_interval_minus.setOnTouchListener(this);
		set_half_minite.setOnTouchListener(this);
		set_half_second.setOnTouchListener(this);
		set_half_plus.setOnTouchListener(this);
		set_half_minus.setOnTouchListener(this);
		set_clock_plus.setOnTouchListener(this);
		set_clock_minus.setOnTouchListener(this);
		set_second_plus.setOnTouchListener(this);
		set_second_minus.setOnTouchListener(this);
		set_foul_plus.setOnTouchListener(this);
		set_foul_minus.setOnTouchListener(this);
		set_timeout_plus.setOnTouchListener(this);
		set_timeout_minus.setOnTouchListener(this);
		set_overtime_minite.setOnTouchListener(this);
		set_overtime_second.setOnTouchListener(this);
		set_overtime_plus.setOnTouchListener(this);
		set_overtime_minus.setOnTouchListener(this);
		set_center_view8.setOnTouchListener(this);
		set_period_view8.setOnTouchListener(this);
		set_overtime_minite8.setOnTouchListener(this);
		set_overtime_second8.setOnTouchListener(this);
		set_overtime_plus8.setOnTouchListener(this);
		set_overtime_minus8.setOnTouchListener(this);
		set_penalty_view.setOnTouchListener(this);
		set_font_view.setOnTouchListener(this);
		
		// A long press on these steppers starts a repeat thread in onLongClick. The first step has
		// already happened on ACTION_DOWN in onTouch.
		set_interval_plus.setOnLongClickListener(this);
		set_interval_minus.setOnLongClickListener(this);
		set_half_plus.setOnLongClickListener(this);
		set_half_minus.setOnLongClickListener(this);
		set_clock_plus.setOnLongClickListener(this);
		set_clock_minus.setOnLongClickListener(this);
		set_second_plus.setOnLongClickListener(this);
		set_second_minus.setOnLongClickListener(this);
		set_foul_plus.setOnLongClickListener(this);
		set_foul_minus.setOnLongClickListener(this);
		set_timeout_plus.setOnLongClickListener(this);
		set_timeout_minus.setOnLongClickListener(this);
		set_overtime_plus.setOnLongClickListener(this);
		set_overtime_minus.setOnLongClickListener(this);
		set_overtime_plus8.setOnLongClickListener(this);
		set_overtime_minus8.setOnLongClickListener(this);
		
		// Radio groups and check boxes share this object as listener. The overload that runs
		// depends on whether the source is a RadioGroup or a CompoundButton.
		set_countup_group.setOnCheckedChangeListener(this);
		set_arrow_group.setOnCheckedChangeListener(this);
		set_period_group.setOnCheckedChangeListener(this);
		set_mode_group.setOnCheckedChangeListener(this);
		set_period_group8.setOnCheckedChangeListener(this);
		set_interval.setOnCheckedChangeListener(this);
		set_loop.setOnCheckedChangeListener(this);
		set_auto.setOnCheckedChangeListener(this);
		set_center.setOnCheckedChangeListener(this);
		set_clock14.setOnCheckedChangeListener(this);
		set_separate.setOnCheckedChangeListener(this);
		set_endless.setOnCheckedChangeListener(this);
		set_fullscreen.setOnCheckedChangeListener(this);
		set_sound.setOnCheckedChangeListener(this);
		set_screen.setOnCheckedChangeListener(this);
		set_delay.setOnCheckedChangeListener(this);
		set_bluetooth.setOnCheckedChangeListener(this);
		set_centerS.setOnCheckedChangeListener(this);
		set_scoreS.setOnCheckedChangeListener(this);
		set_center8.setOnCheckedChangeListener(this);
		set_score8.setOnCheckedChangeListener(this);
		set_goal8.setOnCheckedChangeListener(this);
		set_penalty_timer.setOnCheckedChangeListener(this);
		set_penalty_sound.setOnCheckedChangeListener(this);
		set_color.setOnCheckedChangeListener(this);
		set_english.setOnCheckedChangeListener(this);
		set_minor_minite.setOnTouchListener(this);
		set_minor_second.setOnTouchListener(this);
		set_minor_plus.setOnTouchListener(this);
		set_minor_minus.setOnTouchListener(this);
		set_minor_plus.setOnLongClickListener(this);
		set_minor_minus.setOnLongClickListener(this);
		set_zero.setOnCheckedChangeListener(this);
		// The numeric displays use the activity's digital mono font, so two-digit values keep a
		// fixed width while they change.
		set_minor_minite.setTypeface(digi.digitalMonoFont);
		set_minor_second.setTypeface(digi.digitalMonoFont);
		set_back.setOnCheckedChangeListener(this);
		set_resetfoul_group.setOnCheckedChangeListener(this);
		set_resettimeout_group.setOnCheckedChangeListener(this);
		set_clockscore.setOnCheckedChangeListener(this);
		
		set_before_view.setOnTouchListener(this);
		set_before.setOnCheckedChangeListener(this);
		set_beforesecond_plus.setOnTouchListener(this);
		set_beforesecond_minus.setOnTouchListener(this);
		set_beforesecond_plus.setOnLongClickListener(this);
		set_beforesecond_minus.setOnLongClickListener(this);
		set_beforeminite.setOnTouchListener(this);
		set_beforesecond.setOnTouchListener(this);
		set_beforeminite.setTypeface(digi.digitalMonoFont);
		set_beforesecond.setTypeface(digi.digitalMonoFont);
		
		set_foul_view5.setOnTouchListener(this);
		set_timeout_view5.setOnTouchListener(this);
		set_period_view5.setOnTouchListener(this);
		set_foul_plus5.setOnTouchListener(this);
		set_foul_minus5.setOnTouchListener(this);
		set_timeout_plus5.setOnTouchListener(this);
		set_timeout_minus5.setOnTouchListener(this);
		set_overtime_minite5.setOnTouchListener(this);
		set_overtime_second5.setOnTouchListener(this);
		set_overtime_plus5.setOnTouchListener(this);
		set_overtime_minus5.setOnTouchListener(this);
		
		set_foul_plus5.setOnLongClickListener(this);
		set_foul_minus5.setOnLongClickListener(this);
		set_timeout_plus5.setOnLongClickListener(this);
		set_timeout_minus5.setOnLongClickListener(this);
		set_overtime_plus5.setOnLongClickListener(this);
		set_overtime_minus5.setOnLongClickListener(this);
		
		set_foul5.setTypeface(digi.digitalMonoFont);
		set_timeout5.setTypeface(digi.digitalMonoFont);
		set_overtime_minite5.setTypeface(digi.digitalMonoFont);
		set_overtime_second5.setTypeface(digi.digitalMonoFont);
		
		set_minite.setTypeface(digi.digitalMonoFont);
		set_second.setTypeface(digi.digitalMonoFont);
		set_interval_minite.setTypeface(digi.digitalMonoFont);
		set_interval_second.setTypeface(digi.digitalMonoFont);
		set_half_minite.setTypeface(digi.digitalMonoFont);
		set_half_second.setTypeface(digi.digitalMonoFont);
		set_delay_second.setTypeface(digi.digitalMonoFont);
		set_clock.setTypeface(digi.digitalMonoFont);
		set_delay_second.setTypeface(digi.digitalMonoFont);
		set_foul.setTypeface(digi.digitalMonoFont);
		set_timeout.setTypeface(digi.digitalMonoFont);
		set_overtime_minite.setTypeface(digi.digitalMonoFont);
		set_overtime_second.setTypeface(digi.digitalMonoFont);
		set_overtime_minite8.setTypeface(digi.digitalMonoFont);
		set_overtime_second8.setTypeface(digi.digitalMonoFont);
		
		// volume keys control the music stream
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
		// Section headers made visible for this timer variant. The rows set to GONE below are
		// never made visible again anywhere in this class.
		set_timer_view.setVisibility(TextView.VISIBLE);
		set_interval_view.setVisibility(TextView.VISIBLE);
		
		set_penalty_view.setVisibility(TextView.VISIBLE);
		set_center_view8.setVisibility(TextView.VISIBLE);
		set_font_view.setVisibility(TextView.VISIBLE);
		set_period_view8.setVisibility(TextView.VISIBLE);
		// visibleMode receives the mode header and the mode button array.
		SwitchActivity sa = new SwitchActivity(digi);
		sa.visibleMode(set_mode_view, set_mode);
		
		// Half-time, loop, back and score rows are hidden for this variant, so the user cannot
		// reach their controls.
		set_half_time.setVisibility(TextView.GONE);
		set_half_linear.setVisibility(LinearLayout.GONE);
		set_loop_text.setVisibility(TextView.GONE);
		set_loop.setVisibility(CheckBox.GONE);
		
		set_back_text.setVisibility(TextView.GONE);
		set_back.setVisibility(CheckBox.GONE);
		
		set_score8.setVisibility(CheckBox.GONE);
		set_score_text8.setVisibility(TextView.GONE);
	}
	@Override
	public void onStart() {
		super.onStart();
		
		// Raised before any control is loaded and lowered at the end of onStart. In between,
		// checked-change callbacks update fields but stay silent.
		startFlg = true;
		
		// Every opening starts with minutes selected in each minute:second pair and with no digits
		// typed.
		cntM = 0;
		cntS = 0;
		mActiveFlg = true;
		sActiveFlg = false;
		imActiveFlg = true;
		isActiveFlg = false;
		hmActiveFlg = true;
		hsActiveFlg = false;
		omActiveFlg8 = true;
		osActiveFlg8 = false;
		mmActiveFlg = true;
		msActiveFlg = false;
		
		// Defaults for the activity's dismiss flags: Cancel is assumed until the Save branch of
		// onTouch clears dismissCancelFlg and perhaps raises one of the other two.
		digi.dismissFlg = false;
		digi.dismissTimerFlg = false;
		digi.dismissCancelFlg = true;
		// Blue with white text marks the active half of a pair; gray with black marks the inactive
		// half. These match the flags just set.
		set_minite.setBackgroundColor(digi.intBlue);
		set_minite.setTextColor(digi.intWhite);
		set_second.setBackgroundColor(digi.intGray);
		set_second.setTextColor(digi.intBlack);
		// The timer section is opened first on every opening, whichever section was shown before.
		activeSet(set_timer_view);
		set_interval_minite.setBackgroundColor(digi.intBlue);
		set_interval_minite.setTextColor(digi.intWhite);
		set_interval_second.setBackgroundColor(digi.intGray);
		set_interval_second.setTextColor(digi.intBlack);
		set_overtime_minite8.setBackgroundColor(digi.intBlue);
		set_overtime_minite8.setTextColor(digi.intWhite);
		set_overtime_second8.setBackgroundColor(digi.intGray);
		set_overtime_second8.setTextColor(digi.intBlack);
		set_minor_minite.setBackgroundColor(digi.intBlue);
		set_minor_minite.setTextColor(digi.intWhite);
		set_minor_second.setBackgroundColor(digi.intGray);
		set_minor_second.setTextColor(digi.intBlack);
		
		// Defaults of "20" and "00" apply when nothing is stored. The snapshots keep the same
		// String references, which Save later compares with !=.
		strMinite = digi.sharedPref.getString("pref_minite8", "20");
		strSecond = digi.sharedPref.getString("pref_second8", "00");
		strStartMinite = strMinite;
		strStartSecond = strSecond;
		set_minite.setText(strMinite);
		set_second.setText(strSecond);
		
		intervalFlg = digi.sharedPref.getBoolean("pref_interval_flg8", false);
		set_interval.setChecked(intervalFlg);
		// Set here as well as in onCheckedChanged because setChecked fires the listener only when
		// the state changes. If the box already held this value, only this branch updates the
		// rows.
		if(intervalFlg==true){
			set_interval_time.setVisibility(View.VISIBLE);
			set_interval_linear.setVisibility(LinearLayout.VISIBLE);
			set_auto_text.setVisibility(TextView.VISIBLE);
			set_auto.setVisibility(CheckBox.VISIBLE);
		}else{
			// INVISIBLE, not GONE, so the interval rows keep their space and the layout does not
			// jump when the box is toggled.
			set_interval_time.setVisibility(View.INVISIBLE);
			set_interval_linear.setVisibility(LinearLayout.INVISIBLE);
			set_auto_text.setVisibility(TextView.INVISIBLE);
			set_auto.setVisibility(CheckBox.INVISIBLE);
		}
		
		strMInterval = digi.sharedPref.getString("pref_interval_minite8", "15");
		strSInterval = digi.sharedPref.getString("pref_interval_second8", "00");
		strStartMInterval = strMInterval;
		strStartSInterval = strSInterval;
		set_interval_minite.setText(strMInterval);
		set_interval_second.setText(strSInterval);
		
		intervalAutoFlg = digi.sharedPref.getBoolean("pref_interval_auto8", true);
		set_auto.setChecked(intervalAutoFlg);
		
		// The stored value is tested with contains and then replaced by the literal "up" or
		// "down". From then on, Save can compare it by reference with the literals it checks.
		strCountup = digi.sharedPref.getString("pref_countup8", "down");
		if(strCountup.contains("up")==true){
			strCountup = "up";
			strStartCountup = "up";
			set_countup_group.check(R.id.set_count_up);			
		}else if(strCountup.contains("down")==true){
			strCountup = "down";
			strStartCountup = "down";
			set_countup_group.check(R.id.set_count_down);			
		}
		
		centerFlg8 = digi.sharedPref.getBoolean("pref_center_flg8", false);
		
		set_center8.setChecked(centerFlg8);
		
		// As with the interval box, the goal row is shown or hidden here directly, since
		// setChecked may not fire the listener.
		if(centerFlg8==true){
			set_goal_text8.setVisibility(TextView.VISIBLE);
			set_goal8.setVisibility(CheckBox.VISIBLE);
		}else{
			set_goal_text8.setVisibility(TextView.INVISIBLE);
			set_goal8.setVisibility(CheckBox.INVISIBLE);			
		}
		
		// default setting is true
		goalFlg8 = digi.sharedPref.getBoolean("pref_goal_flg8", true);
		
		set_goal8.setChecked(goalFlg8);
		
		// check fires the radio listener only when the selection changes. That listener sets
		// strPeriod8 to "2", "3" or "4". The default is "3".
		strPeriod8 = digi.sharedPref.getString("pref_period8", "3");
		if(strPeriod8.contains("2")==true){
			set_period_group8.check(R.id.set_period8_2);	
		}else if(strPeriod8.contains("3")==true){
			set_period_group8.check(R.id.set_period8_3);	
		}else if(strPeriod8.contains("4")==true){
			set_period_group8.check(R.id.set_period8_4);	
		}
		
		// Overtime defaults of "05" and "00". oPlus8 and oMinus8 parse these displays with
		// Integer.valueOf, so they must hold decimal digits.
		strMOvertime8 = digi.sharedPref.getString("pref_overtime_minite8", "05");
		strSOvertime8 = digi.sharedPref.getString("pref_overtime_second8", "00");
		
		set_overtime_minite8.setText(strMOvertime8);
		set_overtime_second8.setText(strSOvertime8);
		
		penaltyTimerFlg = digi.sharedPref.getBoolean("pref_penalty_timer8", true);
		set_penalty_timer.setChecked(penaltyTimerFlg);
		
		penaltySoundFlg = digi.sharedPref.getBoolean("pref_penalty_sound8", true);
		set_penalty_sound.setChecked(penaltySoundFlg);
		
		colorFlg = digi.sharedPref.getBoolean("pref_color_flg8", false);
		set_color.setChecked(colorFlg);
		
		englishFlg = digi.sharedPref.getBoolean("pref_english_flg8", false);
		set_english.setChecked(englishFlg);
		
		zeroFlg = digi.sharedPref.getBoolean("pref_penalty_zero8", false);
		set_zero.setChecked(zeroFlg);
		
		strMMinor = digi.sharedPref.getString("pref_penalty_minite8", "02");
		strSMinor = digi.sharedPref.getString("pref_penalty_second8", "00");
		
		set_minor_minite.setText(strMMinor);
		set_minor_second.setText(strSMinor);
		
		bluetoothFlg = digi.sharedPref.getBoolean("pref_bluetooth", false);
		set_bluetooth.setChecked(bluetoothFlg);
		
		fullscreenFlg = digi.sharedPref.getBoolean("pref_screen_full", true);
		set_fullscreen.setChecked(fullscreenFlg);
		
		// Loaded straight into the activity's soundSetFlg. A toggle of set_sound changes that
		// field at once, and Cancel does not put it back.
		digi.soundSetFlg = digi.sharedPref.getBoolean("pref_sound", true);
		set_sound.setChecked(digi.soundSetFlg);
		
		screenFlg = digi.sharedPref.getBoolean("pref_screen_lock", true);
		set_screen.setChecked(screenFlg);
		
		// Tests run in this order, and the first match wins. Each branch stores a literal as both
		// the snapshot and the current mode, then checks the button, whose listener assigns the
		// same literal again. If nothing matches, strStartMode keeps its earlier value and no
		// button is checked.
		strMode = digi.sharedPref.getString("pref_mode", "mode8");
		if(strMode.contains("mode2")==true){
			strStartMode = "mode2";
			strMode = "mode2";
			set_mode_group.check(R.id.set_mode_mode2);			
		}else if(strMode.contains("modeC")==true){
			strStartMode = "modeC";
			strMode = "modeC";
			set_mode_group.check(R.id.set_mode_modeC);
		}else if(strMode.contains("modeB")==true){
			strStartMode = "modeB";
			strMode = "modeB";
			set_mode_group.check(R.id.set_mode_modeB);
		}else if(strMode.contains("mode1")==true){
			strStartMode = "mode1";
			strMode = "mode1";
			set_mode_group.check(R.id.set_mode_mode1);
		}else if(strMode.contains("modeS")==true){
			strStartMode = "modeS";
			strMode = "modeS";
			set_mode_group.check(R.id.set_mode_modeS);
		}else if(strMode.contains("modeT")==true){
			strStartMode = "modeT";
			strMode = "modeT";
			set_mode_group.check(R.id.set_mode_modeT);
		}else if(strMode.contains("mode5")==true){
			strStartMode = "mode5";
			strMode = "mode5";
			set_mode_group.check(R.id.set_mode_mode5);
		}else if(strMode.contains("mode6")==true){
			strStartMode = "mode6";
			strMode = "mode6";
			set_mode_group.check(R.id.set_mode_mode6);
		}else if(strMode.contains("modeM")==true){
			strStartMode = "modeM";
			strMode = "modeM";
			set_mode_group.check(R.id.set_mode_modeM);
		}else if(strMode.contains("mode7")==true){
			strStartMode = "mode7";
			strMode = "mode7";
			set_mode_group.check(R.id.set_mode_mode7);
		}else if(strMode.contains("modeD")==true){
			strStartMode = "modeD";
			strMode = "modeD";
			set_mode_group.check(R.id.set_mode_modeD);
		}else if(strMode.contains("mode8")==true){
			strStartMode = "mode8";
			strMode = "mode8";
			set_mode_group.check(R.id.set_mode_mode8);
		}else if(strMode.contains("mode9")==true){
			strStartMode = "mode9";
			strMode = "mode9";
			set_mode_group.check(R.id.set_mode_mode9);
		}else if(strMode.contains("mod10")==true){
			strStartMode = "mod10";
			strMode = "mod10";
			set_mode_group.check(R.id.set_mode_mod10);
		}else if(strMode.contains("mod11")==true){
			strStartMode = "mod11";
			strMode = "mod11";
			set_mode_group.check(R.id.set_mode_mod11);
		}else if(strMode.contains("mod12")==true){
			strStartMode = "mod12";
			strMode = "mod12";
			set_mode_group.check(R.id.set_mode_mod12);
		}
		
		// Each opening starts at the top of the list, whatever position it was left at last time.
		set_scroll_view.scrollTo(0, 0);
		// Applies the activity's current fullscreen setting to this dialog's window.
		resetLayout();
		
		// From here on, checked-change callbacks come from the user and play the button sound.
		startFlg = false;
	}
	@Override
	public void onCheckedChanged(CompoundButton cb, boolean isChecked) {
		// Copies a box's new state into the field that setPref saves. Some boxes also show or hide
		// dependent rows.
		switch(cb.getId()){

			// Shows or hides the interval time and auto rows with the box state, as onStart does
			// when loading.
			case R.id.set_interval:
				intervalFlg = isChecked;
				if(intervalFlg==true){
					set_interval_time.setVisibility(View.VISIBLE);
					set_interval_linear.setVisibility(LinearLayout.VISIBLE);
					set_auto_text.setVisibility(TextView.VISIBLE);
					set_auto.setVisibility(CheckBox.VISIBLE);
				}else{
					set_interval_time.setVisibility(View.INVISIBLE);
					set_interval_linear.setVisibility(LinearLayout.INVISIBLE);
					set_auto_text.setVisibility(TextView.INVISIBLE);
					set_auto.setVisibility(CheckBox.INVISIBLE);
				}
				break;
			case R.id.set_auto:
				intervalAutoFlg = isChecked;
				break;
			case R.id.set_fullscreen:
				fullscreenFlg = isChecked;
				break;
			// Writes to the activity's field directly, not to a field of this dialog.
			case R.id.set_sound:
				digi.soundSetFlg = isChecked;
				break;
			case R.id.set_screen:
				screenFlg = isChecked;
				break;
			case R.id.set_zero:
				zeroFlg = isChecked;
				break;
			case R.id.set_bluetooth:
				bluetoothFlg = isChecked;
				break;
			// The goal option is offered only while this box is checked. goalFlg8 keeps its value
			// when the row is hidden and is saved either way.
			case R.id.set_center8:
				centerFlg8 = isChecked;
				if(centerFlg8==true){
					set_goal_text8.setVisibility(TextView.VISIBLE);
					set_goal8.setVisibility(CheckBox.VISIBLE);
				}else{
					set_goal_text8.setVisibility(TextView.INVISIBLE);	
					set_goal8.setVisibility(CheckBox.INVISIBLE);	
				}
				break;
			case R.id.set_score8:
				scoreButtonFlg8 = isChecked;
				break;
			case R.id.set_goal8:
				goalFlg8 = isChecked;
				break;
			case R.id.set_penalty_timer:
				penaltyTimerFlg = isChecked;
				break;
			case R.id.set_penalty_sound:
				penaltySoundFlg = isChecked;
				break;
			case R.id.set_color:
				colorFlg = isChecked;
				break;
			case R.id.set_english:
				englishFlg = isChecked;
				break;
		}
		// The sound plays for every box change made after onStart, including boxes that have no
		// case above.
		if(startFlg==false) digi.buttonSound();
	}
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Played before the checkedId test, so a cleared group also sounds once startFlg is false.
		if(startFlg==false) digi.buttonSound();
        // RadioGroup reports -1 when its selection is cleared. In that case no field changes.
        if (checkedId != -1) {
            checkedButton = (RadioButton) findViewById(checkedId);

			// The checked button is matched by identity against set_mode. The slot-to-string
			// mapping must mirror the order in which onCreate fills the array.
			if(checkedButton == set_mode[0]) {
				strMode = "mode2";
			} else if(checkedButton == set_mode[1]) {
				strMode = "modeC";
			} else if(checkedButton == set_mode[2]) {
				strMode = "modeB";
			} else if(checkedButton == set_mode[3]) {
				strMode =  "mode1";
			} else if(checkedButton == set_mode[4]) {
				strMode = "modeS";
			} else if(checkedButton == set_mode[5]) {
				strMode = "modeT";
			} else if(checkedButton == set_mode[6]) {
				strMode = "mode5";
			} else if(checkedButton == set_mode[7]) {
				strMode = "mode6";
			} else if(checkedButton == set_mode[8]) {
				strMode ="modeM";
			} else if(checkedButton == set_mode[9]) {
				strMode = "mode7";
			} else if(checkedButton == set_mode[10]) {
				strMode =  "modeD";
			} else if(checkedButton == set_mode[11]) {
				strMode = "mode8";
			} else if(checkedButton == set_mode[12]) {
				strMode = "mode9";
			} else if(checkedButton == set_mode[13]) {
				strMode = "mod10";
			} else if(checkedButton == set_mode[14]) {
				strMode = "mod11";
			} else if(checkedButton == set_mode[15]) {
				strMode = "mod12";
			}
        	// A separate chain, so a mode button matches nothing here. Buttons from groups handled
        	// by neither chain change no field.
        	if(checkedButton == set_count_up) {
        		strCountup = "up";
        	}else if(checkedButton == set_count_down) {
        		strCountup = "down";
        	}else if(	checkedButton == set_period8_2){
        		strPeriod8 = "2";
        	}else if(	checkedButton == set_period8_3){
        		strPeriod8 = "3";
        	}else if(	checkedButton == set_period8_4){
        		strPeriod8 = "4";
        	}
        }  		
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Only ACTION_DOWN and ACTION_UP (or ACTION_CANCEL) are acted on. Steps and section
		// changes fire on press, not on release.
		int action = event.getAction();
		switch(action){
		case MotionEvent.ACTION_DOWN:
			// Tapping the inactive half of the main time switches editing to it; tapping the
			// active half only plays the sound.
			if(v==set_minite){
				digi.buttonSound();
				if(sActiveFlg==true) activeMinite();
			}else if(v==set_second){
				digi.buttonSound();
				if(mActiveFlg==true) activeSecond();
			}else if(v==set_timer1){
				digi.buttonSound();
				setNum(1);
			}else if(v==set_timer2){
				digi.buttonSound();
				setNum(2);
			}else if(v==set_timer3){
				digi.buttonSound();
				setNum(3);
			}else if(v==set_timer4){
				digi.buttonSound();
				setNum(4);
			}else if(v==set_timer5){
				digi.buttonSound();
				setNum(5);
			}else if(v==set_timer6){
				digi.buttonSound();
				setNum(6);
			}else if(v==set_timer7){
				digi.buttonSound();
				setNum(7);
			}else if(v==set_timer8){
				digi.buttonSound();
				setNum(8);
			}else if(v==set_timer9){
				digi.buttonSound();
				setNum(9);
			}else if(v==set_timer0){
				digi.buttonSound();
				setNum(0);
			}else if(v==set_timerS){
			}else if(v==set_timerC){
				digi.buttonSound();
				if(sActiveFlg==true){
					activeMinite();
				}else{
					activeSecond();					
				}
			}else if(v==set_interval_minite){
				digi.buttonSound();
				if(isActiveFlg==true) activeMInterval();
			}else if(v==set_interval_second){
				digi.buttonSound();
				if(imActiveFlg==true) activeSInterval();
			}else if(v==set_half_minite){
				digi.buttonSound();
				if(hsActiveFlg==true) activeMHalf();
			}else if(v==set_half_second){
				digi.buttonSound();
				if(hmActiveFlg==true) activeSHalf();
			}else if(v==set_interval_plus){
				// One step on press. If the press is held, onLongClick then repeats the same
				// method from a background thread.
				digi.buttonSound();
				iPlus();
			}else if(v==set_interval_minus){
				digi.buttonSound();
				iMinus();
			}else if(v==set_half_plus){
				digi.buttonSound();
				hPlus();
			}else if(v==set_half_minus){
				digi.buttonSound();
				hMinus();
			}else if(v==set_timer_view){
				digi.buttonSound();
				activeSet(v);
			}else if(v==set_interval_view){
				digi.buttonSound();
				activeSet(v);
			}else if(v==set_countup_view){
				digi.buttonSound();
				activeSet(v);
			}else if(v==set_center_view){
				digi.buttonSound();
				activeSet(v);
			}else if(v==set_bar_view){
				digi.buttonSound();
				activeSet(v);
			}else if(v==set_sound_view){
				digi.buttonSound();
				activeSet(v);
			}else if(v==set_screen_view){
				digi.buttonSound();
				activeSet(v);
			}else if(v==set_bluetooth_view){
				digi.buttonSound();
				activeSet(v);
			}else if(v==set_mode_view){
				digi.buttonSound();
				activeSet(v);
			}else if(v==set_center_view8){
				digi.buttonSound();
				activeSet(v);
			}else if(v==set_period_view8){
				digi.buttonSound();
				activeSet(v);
			}else if(v==set_penalty_view){
				digi.buttonSound();
				activeSet(v);
			}else if(v==set_font_view){
				digi.buttonSound();
				activeSet(v);
				// overtime change
			}else if(v==set_overtime_minite8){
				digi.buttonSound();
				if(osActiveFlg8==true) activeMOvertime8();
			}else if(v==set_overtime_second8){
				digi.buttonSound();
				if(omActiveFlg8==true) activeSOvertime8();
			}else if(v==set_overtime_plus8){
				digi.buttonSound();
				oPlus8();
			}else if(v==set_overtime_minus8){
				digi.buttonSound();
				oMinus8();
			}else if(v==set_minor_minite){
				digi.buttonSound();
				if(msActiveFlg==true) activeMMinor();
			}else if(v==set_minor_second){
				digi.buttonSound();
				if(mmActiveFlg==true) activeSMinor();
			}else if(v==set_minor_plus){
				digi.buttonSound();
				mPlus();
			}else if(v==set_minor_minus){
				digi.buttonSound();
				mMinus();
			}else if(v==set_save){
				digi.dismissCancelFlg = false;
				// The != tests compare String references. The mode and count strings hold only
				// literals, which Java interns, so equal text means equal reference; the time
				// strings are reassigned whenever their display is edited.
				if(strStartMode != strMode){
					digi.dismissFlg = true;
				}else if(strStartCountup != strCountup){
					digi.dismissTimerFlg = true;
				}else if((strStartMinite != strMinite)&&(strCountup=="up")){
					digi.dismissTimerFlg = true;
				}else if((strStartSecond != strSecond)&&(strCountup=="up")){
					digi.dismissTimerFlg = true;
				}else if((strStartMInterval != strMInterval)&&(strCountup=="up")){
					digi.dismissTimerFlg = true;
				}else if((strStartSInterval != strSInterval)&&(strCountup=="up")){
					digi.dismissTimerFlg = true;
				}
				// Preferences are committed before dismiss, so whatever runs on dismissal reads
				// the new values.
				setPref();
				dismiss();
			}else if(v==set_cancel){
				dismiss();
			}else if(v==set_scroll_up){
				digi.buttonSound();
				scrollUp();
			}else if(v==set_scroll_down){
				digi.buttonSound();
				scrollDown();
			}

			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			// Releasing, or a cancelled touch, ends any repeat loop started by onLongClick. The loop
			// sees the flag at its next check, so a release during its sleep still lets one more
			// step through.
			cntRepeatFlg = false;
			break;
		}
		// Returning false lets the view's own onTouchEvent still handle the press. That handling
		// is what detects a long press and calls onLongClick.
		return false;
	}
	@Override
	public boolean onLongClick(View lv) {
		// Each branch raises cntRepeatFlg before starting the thread, so the loop's first test
		// passes. The flag stays up until onTouch sees ACTION_UP or ACTION_CANCEL.
		if(lv == set_interval_plus){
			cntRepeatFlg = true;
			cntThread = new Thread(cntIPlus);
			cntThread.start();
		}else if(lv == set_interval_minus){
			cntRepeatFlg = true;
			cntThread = new Thread(cntIMinus);
			cntThread.start();
		}else if(lv == set_half_plus){
			cntRepeatFlg = true;
			cntThread = new Thread(cntHPlus);
			cntThread.start();
		}else if(lv == set_half_minus){
			cntRepeatFlg = true;
			cntThread = new Thread(cntHMinus);
			cntThread.start();
		}else if(lv == set_scroll_up){
			cntRepeatFlg = true;
			cntThread = new Thread(cntScrollUp);
			cntThread.start();
		}else if(lv == set_scroll_down){
			cntRepeatFlg = true;
			cntThread = new Thread(cntScrollDwon);
			cntThread.start();
		}else if(lv == set_overtime_plus8){
			cntRepeatFlg = true;
			cntThread = new Thread(cntOPlus8);
			cntThread.start();
		}else if(lv == set_overtime_minus8){
			cntRepeatFlg = true;
			cntThread = new Thread(cntOMinus8);
			cntThread.start();
		}else if(lv == set_minor_plus){
			cntRepeatFlg = true;
			cntThread = new Thread(cntMPlus);
			cntThread.start();
		}else if(lv == set_minor_minus){
			cntRepeatFlg = true;
			cntThread = new Thread(cntMMinus);
			cntThread.start();
		}
		// The long click is reported as not consumed.
		return false;
	}
	/**
	 * Gives the minutes half of the overtime pair the blue active look and its flag, and turns the
	 * seconds half gray. The two-method pattern repeats for every pair.
	 */
	public void activeMOvertime8(){
		set_overtime_minite8.setBackgroundColor(digi.intBlue);
		set_overtime_minite8.setTextColor(digi.intWhite);
		omActiveFlg8 = true;
		set_overtime_second8.setBackgroundColor(digi.intGray);
		set_overtime_second8.setTextColor(digi.intBlack);
		osActiveFlg8 = false;  	
	}	
	public void activeSOvertime8(){
		set_overtime_second8.setBackgroundColor(digi.intBlue);
		set_overtime_second8.setTextColor(digi.intWhite);
		osActiveFlg8 = true;
		set_overtime_minite8.setBackgroundColor(digi.intGray);
		set_overtime_minite8.setTextColor(digi.intBlack);
		omActiveFlg8 = false;  	
	}
	/**
	 * Reads the active display's current text rather than the int field, adds one and wraps:
	 * minutes run 00 to 99 and seconds 00 to 59. For example, "99" becomes 100, which wraps to 0
	 * and shows "00". Integer.valueOf throws NumberFormatException if the text is not a decimal
	 * integer.
	 */
	public void oPlus8(){
		if(omActiveFlg8==true){
			intMOvertime8 = Integer.valueOf(set_overtime_minite8.getText().toString());
			intMOvertime8++;
			if(intMOvertime8 > 99) intMOvertime8 = 0;
			strMOvertime8 = (String.format("%1$02d", intMOvertime8));
			set_overtime_minite8.setText(strMOvertime8);		
			
		}else{
			intSOvertime8 = Integer.valueOf(set_overtime_second8.getText().toString());
			intSOvertime8++;
			if(intSOvertime8 > 59) intSOvertime8 = 0;
			strSOvertime8 = (String.format("%1$02d", intSOvertime8));
			set_overtime_second8.setText(strSOvertime8);	
			
		}
	}
	
	/**
	 * The inverse of oPlus8: decreases the active half and wraps below zero. For example, seconds
	 * "00" become -1, which wraps to 59 and shows "59". The minutes wrap to 99.
	 */
	public void oMinus8(){
		if(omActiveFlg8==true){
			intMOvertime8 = Integer.valueOf(set_overtime_minite8.getText().toString());
			intMOvertime8--;
			if(intMOvertime8 < 0) intMOvertime8 = 99;
			strMOvertime8 = (String.format("%1$02d", intMOvertime8));
			set_overtime_minite8.setText(strMOvertime8);		
			
		}else{
			intSOvertime8 = Integer.valueOf(set_overtime_second8.getText().toString());
			intSOvertime8--;
			if(intSOvertime8 < 0) intSOvertime8 = 59;
			strSOvertime8 = (String.format("%1$02d", intSOvertime8));
			set_overtime_second8.setText(strSOvertime8);	
			
		}
	}

	/**
	 * Makes the minutes of the minor penalty time active. The tap handler calls it only when the
	 * seconds are active.
	 */
	public void activeMMinor(){
		set_minor_minite.setBackgroundColor(digi.intBlue);
		set_minor_minite.setTextColor(digi.intWhite);
		mmActiveFlg = true;
		set_minor_second.setBackgroundColor(digi.intGray);
		set_minor_second.setTextColor(digi.intBlack);
		msActiveFlg = false;  	
	}
	public void activeSMinor(){
		set_minor_second.setBackgroundColor(digi.intBlue);
		set_minor_second.setTextColor(digi.intWhite);
		msActiveFlg = true;
		set_minor_minite.setBackgroundColor(digi.intGray);
		set_minor_minite.setTextColor(digi.intBlack);
		mmActiveFlg = false;  	
	}
	/**
	 * Steps the minor penalty time the same way oPlus8 steps overtime: minutes wrap after 99,
	 * seconds after 59, and the result is zero-padded to two digits by the %1$02d format.
	 */
	public void mPlus(){
		if(mmActiveFlg==true){
			intMMinor = Integer.valueOf(set_minor_minite.getText().toString());
			intMMinor++;
			if(intMMinor > 99) intMMinor = 0;
			strMMinor = (String.format("%1$02d", intMMinor));
			set_minor_minite.setText(strMMinor);		
			
		}else{
			intSMinor = Integer.valueOf(set_minor_second.getText().toString());
			intSMinor++;
			if(intSMinor > 59) intSMinor = 0;
			strSMinor = (String.format("%1$02d", intSMinor));
			set_minor_second.setText(strSMinor);	
			
		}
	}

	/**
	 * Decreases the minor penalty time, wrapping minutes from -1 to 99 and seconds from -1 to 59.
	 */
	public void mMinus(){
		if(mmActiveFlg==true){
			intMMinor = Integer.valueOf(set_minor_minite.getText().toString());
			intMMinor--;
			if(intMMinor < 0) intMMinor = 99;
			strMMinor = (String.format("%1$02d", intMMinor));
			set_minor_minite.setText(strMMinor);		
			
		}else{
			intSMinor = Integer.valueOf(set_minor_second.getText().toString());
			intSMinor--;
			if(intSMinor < 0) intSMinor = 59;
			strSMinor = (String.format("%1$02d", intSMinor));
			set_minor_second.setText(strSMinor);	
			
		}
	}
	/**
	 * Scrolls 50 pixels up from the current position. smoothScrollTo animates the move rather than
	 * jumping.
	 */
	public void scrollUp() {
		int i = set_scroll_view.getScrollY();
		set_scroll_view.smoothScrollTo(0,  i-50);	
		
	}
	public void scrollDown() {
		int i = set_scroll_view.getScrollY();
		set_scroll_view.smoothScrollTo(0,  i+50);		
	}
	/**
	 * Makes the interval minutes active. iPlus and iMinus then step minutes, because they test
	 * imActiveFlg.
	 */
	public void activeMInterval(){
		set_interval_minite.setBackgroundColor(digi.intBlue);
		set_interval_minite.setTextColor(digi.intWhite);
		imActiveFlg = true;
		set_interval_second.setBackgroundColor(digi.intGray);
		set_interval_second.setTextColor(digi.intBlack);
		isActiveFlg = false;
	}
	public void activeSInterval(){
		set_interval_second.setBackgroundColor(digi.intBlue);
		set_interval_second.setTextColor(digi.intWhite);
		isActiveFlg = true;
		set_interval_minite.setBackgroundColor(digi.intGray);
		set_interval_minite.setTextColor(digi.intBlack);
		imActiveFlg = false;
	}
	public void activeMHalf(){
		set_half_minite.setBackgroundColor(digi.intBlue);
		set_half_minite.setTextColor(digi.intWhite);
		hmActiveFlg = true;
		set_half_second.setBackgroundColor(digi.intGray);
		set_half_second.setTextColor(digi.intBlack);
		hsActiveFlg = false;
	}
	public void activeSHalf(){
		set_half_second.setBackgroundColor(digi.intBlue);
		set_half_second.setTextColor(digi.intWhite);
		hsActiveFlg = true;
		set_half_minite.setBackgroundColor(digi.intGray);
		set_half_minite.setTextColor(digi.intBlack);
		hmActiveFlg = false;
	}
	/**
	 * Same stepping and wrapping as oPlus8, applied to the interval display. For example, seconds
	 * "59" become "00".
	 */
	public void iPlus(){
		if(imActiveFlg==true){
			intMInterval = Integer.valueOf(set_interval_minite.getText().toString());
			intMInterval++;
			if(intMInterval > 99) intMInterval = 0;
			strMInterval = (String.format("%1$02d", intMInterval));
			set_interval_minite.setText(strMInterval);

		}else{
			intSInterval = Integer.valueOf(set_interval_second.getText().toString());
			intSInterval++;
			if(intSInterval > 59) intSInterval = 0;
			strSInterval = (String.format("%1$02d", intSInterval));
			set_interval_second.setText(strSInterval);
		}
	}
	public void iMinus(){
		if(imActiveFlg==true){
			intMInterval = Integer.valueOf(set_interval_minite.getText().toString());
			intMInterval--;
			if(intMInterval < 0) intMInterval = 99;
			strMInterval = (String.format("%1$02d", intMInterval));
			set_interval_minite.setText(strMInterval);
		}else{
			intSInterval = Integer.valueOf(set_interval_second.getText().toString());
			intSInterval--;
			if(intSInterval < 0) intSInterval = 59;
			strSInterval = (String.format("%1$02d", intSInterval));
			set_interval_second.setText(strSInterval);
		}
	}
	/**
	 * Steps the half-time display. Its rows are hidden in onCreate, so only code, not the user,
	 * can reach this.
	 */
	public void hPlus(){
		if(hmActiveFlg==true){
			intMHalf = Integer.valueOf(set_half_minite.getText().toString());
			intMHalf++;
			if(intMHalf > 99) intMHalf = 0;
			strMHalf = (String.format("%1$02d", intMHalf));
			set_half_minite.setText(strMHalf);

		}else{
			intSHalf = Integer.valueOf(set_half_second.getText().toString());
			intSHalf++;
			if(intSHalf > 59) intSHalf = 0;
			strSHalf = (String.format("%1$02d", intSHalf));
			set_half_second.setText(strSHalf);
		}
	}
	public void hMinus(){
		if(hmActiveFlg==true){
			intMHalf = Integer.valueOf(set_half_minite.getText().toString());
			intMHalf--;
			if(intMHalf < 0) intMHalf = 99;
			strMHalf = (String.format("%1$02d", intMHalf));
			set_half_minite.setText(strMHalf);

		}else{	
			intSHalf = Integer.valueOf(set_half_second.getText().toString());
			intSHalf--;
			if(intSHalf < 0) intSHalf = 59;
			strSHalf = (String.format("%1$02d", intSHalf));
			set_half_second.setText(strSHalf);
		}
	}
	/**
	 * Makes the main minutes active; setNum tests mActiveFlg to choose the target display. The
	 * digit counters are left as they are, so a half-typed entry continues after a tap.
	 */
	public void activeMinite(){
		set_minite.setBackgroundColor(digi.intBlue);
		set_minite.setTextColor(digi.intWhite);
		mActiveFlg = true;
		set_second.setBackgroundColor(digi.intGray);
		set_second.setTextColor(digi.intBlack);
		sActiveFlg = false;
	}
	public void activeSecond(){
		set_second.setBackgroundColor(digi.intBlue);
		set_second.setTextColor(digi.intWhite);
		sActiveFlg = true;
		set_minite.setBackgroundColor(digi.intGray);
		set_minite.setTextColor(digi.intBlack);
		mActiveFlg = false;
	}
	/**
	 * Keypad entry in two-digit steps. The first digit shows as "0" plus the digit. The second
	 * digit is appended to the last character shown, and focus then moves to the other half.
	 */
	public void setNum(int num){
		if(mActiveFlg==true){	// edit minite
			cntS = 0;
			cntM++;
			strMinite = set_minite.getText().toString();
			// Example: minutes show "20", key 3 gives "03"; key 7 then takes "3" from "03" and
			// gives "37", and seconds become active.
			if(cntM==1){
				strM1 = "0";
				strM2 = String.valueOf(num);
			}else if(cntM==2){
				// strMinite was read before this digit, so it holds the previous text. setPref
				// saves from the display instead.
				strM1 = strMinite.substring(1);
				strM2 = String.valueOf(num);
				cntM=0;
				activeSecond();	// auto change to edit second mode
			}
			set_minite.setText(strM1+strM2);
		}else{	// edit second
			cntM = 0;
			cntS++;
			strSecond = set_second.getText().toString();
			if(cntS==1){
				strS1 = "0";
				strS2 = String.valueOf(num);
			}else if(cntS==2){

				strS1 = strSecond.substring(1);
				strS2 = String.valueOf(num);
				// Seconds above 59 are clamped, so "07" followed by 8 gives "78", which becomes
				// "59". Minutes have no such limit beyond two digits.
				if(Integer.valueOf(strS1+strS2) > 59){
					strS1 = "5";
					strS2 = "9";
				}
				cntS=0;
				activeMinite();	// auto change to edit minite mode
			}
			set_second.setText(strS1+strS2);
		}
	}
	/**
	 * Resets every header to the plain list drawable and hides every container, then highlights
	 * and shows only the one matching view. If no header matches, all sections stay closed.
	 */
	public void activeSet(View view){
		set_timer_view.setBackgroundDrawable(digi.drawList);
		set_interval_view.setBackgroundDrawable(digi.drawList);
		set_countup_view.setBackgroundDrawable(digi.drawList);
		set_clock_view.setBackgroundDrawable(digi.drawList);
		set_delay_view.setBackgroundDrawable(digi.drawList);
		set_center_view.setBackgroundDrawable(digi.drawList);
		set_foul_view.setBackgroundDrawable(digi.drawList);
		set_timeout_view.setBackgroundDrawable(digi.drawList);
		set_period_view.setBackgroundDrawable(digi.drawList);
		set_bluetooth_view.setBackgroundDrawable(digi.drawList);
		set_bar_view.setBackgroundDrawable(digi.drawList);
		set_sound_view.setBackgroundDrawable(digi.drawList);
		set_screen_view.setBackgroundDrawable(digi.drawList);
		set_mode_view.setBackgroundDrawable(digi.drawList);
		set_center_view8.setBackgroundDrawable(digi.drawList);
		set_period_view8.setBackgroundDrawable(digi.drawList);

		set_penalty_view.setBackgroundDrawable(digi.drawList);
		set_font_view.setBackgroundDrawable(digi.drawList);
		
		// The foul container is a ScrollView, unlike the others, but it is hidden and shown the
		// same way.
		set_timer_list.setVisibility(LinearLayout.GONE);
		set_interval_list.setVisibility(LinearLayout.GONE);
		set_countup_list.setVisibility(LinearLayout.GONE);
		set_clock_list.setVisibility(LinearLayout.GONE);
		set_delay_list.setVisibility(LinearLayout.GONE);
		set_center_list.setVisibility(LinearLayout.GONE);
		set_foul_list.setVisibility(ScrollView.GONE);
		set_timeout_list.setVisibility(LinearLayout.GONE);
		set_period_list.setVisibility(LinearLayout.GONE);		
		set_bluetooth_list.setVisibility(LinearLayout.GONE);		
		set_bar_list.setVisibility(LinearLayout.GONE);		
		set_sound_list.setVisibility(LinearLayout.GONE);		
		set_screen_list.setVisibility(LinearLayout.GONE);
		set_mode_list.setVisibility(LinearLayout.GONE);
		set_center_list8.setVisibility(LinearLayout.GONE);
		set_period_list8.setVisibility(LinearLayout.GONE);
		set_penalty_list.setVisibility(LinearLayout.GONE);
		set_font_list.setVisibility(LinearLayout.GONE);
		
		if(view == set_timer_view){
			set_timer_view.setBackgroundDrawable(digi.drawListActive);
			set_timer_list.setVisibility(LinearLayout.VISIBLE);
		}else if(view == set_interval_view){
			set_interval_view.setBackgroundDrawable(digi.drawListActive);	
			set_interval_list.setVisibility(LinearLayout.VISIBLE);
		}else if(view == set_countup_view){
			set_countup_view.setBackgroundDrawable(digi.drawListActive);
			set_countup_list.setVisibility(LinearLayout.VISIBLE);
		}else if(view == set_clock_view){
			set_clock_view.setBackgroundDrawable(digi.drawListActive);
			set_clock_list.setVisibility(LinearLayout.VISIBLE);
		}else	if(view == set_delay_view){
			set_delay_view.setBackgroundDrawable(digi.drawListActive);
			set_delay_list.setVisibility(LinearLayout.VISIBLE);
		}else	if(view == set_center_view){
			set_center_view.setBackgroundDrawable(digi.drawListActive);
			set_center_list.setVisibility(LinearLayout.VISIBLE);
		}else	if(view == set_foul_view){
			set_foul_view.setBackgroundDrawable(digi.drawListActive);
			set_foul_list.setVisibility(ScrollView.VISIBLE);
		}else if(view == set_timeout_view){
			set_timeout_view.setBackgroundDrawable(digi.drawListActive);	
			set_timeout_list.setVisibility(LinearLayout.VISIBLE);
		}else if(view == set_period_view){
			set_period_view.setBackgroundDrawable(digi.drawListActive);
			set_period_list.setVisibility(LinearLayout.VISIBLE);
		}else if(view == set_bluetooth_view){
			set_bluetooth_view.setBackgroundDrawable(digi.drawListActive);
			set_bluetooth_list.setVisibility(LinearLayout.VISIBLE);
		}else if(view == set_bar_view){
			set_bar_view.setBackgroundDrawable(digi.drawListActive);
			set_bar_list.setVisibility(LinearLayout.VISIBLE);
		}else if(view == set_sound_view){
			set_sound_view.setBackgroundDrawable(digi.drawListActive);
			set_sound_list.setVisibility(LinearLayout.VISIBLE);
		}else if(view == set_screen_view){
			set_screen_view.setBackgroundDrawable(digi.drawListActive);
			set_screen_list.setVisibility(LinearLayout.VISIBLE);
		}else if(view == set_mode_view){
			set_mode_view.setBackgroundDrawable(digi.drawListActive);
			set_mode_list.setVisibility(LinearLayout.VISIBLE);
		}else if(view == set_center_view8){
			set_center_view8.setBackgroundDrawable(digi.drawListActive);
			set_center_list8.setVisibility(LinearLayout.VISIBLE);
		}else if(view == set_period_view8){
			set_period_view8.setBackgroundDrawable(digi.drawListActive);
			set_period_list8.setVisibility(LinearLayout.VISIBLE);
		}else if(view == set_penalty_view){
			set_penalty_view.setBackgroundDrawable(digi.drawListActive);
			set_penalty_list.setVisibility(LinearLayout.VISIBLE);
		}else if(view == set_font_view){
			set_font_view.setBackgroundDrawable(digi.drawListActive);
			set_font_list.setVisibility(LinearLayout.VISIBLE);
		}
		
	}
	/**
	 * Writes every edited setting under the same keys onStart reads, so any renamed key must
	 * change in both places. Values not shown in the dialog are not written.
	 */
	public void setPref(){
		SharedPreferences.Editor editor = digi.sharedPref.edit();
		// The times come from the display text, not the str fields, so the stored value is exactly
		// what the user sees, already zero-padded.
		editor.putString("pref_minite8", set_minite.getText().toString());
		editor.putString("pref_second8", set_second.getText().toString());
		editor.putString("pref_countup8", strCountup);

		editor.putBoolean("pref_interval_flg8", intervalFlg);
		editor.putBoolean("pref_interval_auto8", intervalAutoFlg);
		editor.putString("pref_interval_minite8", set_interval_minite.getText().toString());
		editor.putString("pref_interval_second8", set_interval_second.getText().toString());
	
		editor.putBoolean("pref_penalty_timer8", penaltyTimerFlg);
		editor.putBoolean("pref_penalty_sound8", penaltySoundFlg);
		editor.putString("pref_penalty_minite8", set_minor_minite.getText().toString());
		editor.putString("pref_penalty_second8", set_minor_second.getText().toString());
		
		editor.putBoolean("pref_center_flg8", centerFlg8);
		editor.putBoolean("pref_goal_flg8", goalFlg8);
		
		editor.putBoolean("pref_color_flg8", colorFlg);
		editor.putBoolean("pref_english_flg8", englishFlg);
		
		editor.putBoolean("pref_penalty_zero8", zeroFlg);
		
		editor.putString("pref_period8", strPeriod8);
		editor.putString("pref_overtime_minite8", set_overtime_minite8.getText().toString());
		editor.putString("pref_overtime_second8", set_overtime_second8.getText().toString());
		
		editor.putBoolean("pref_bluetooth", bluetoothFlg);
		editor.putBoolean("pref_screen_full", fullscreenFlg);
		editor.putBoolean("pref_screen_lock", screenFlg);
		editor.putBoolean("pref_sound", digi.soundSetFlg);
		
		editor.putString("pref_mode", strMode);
		// commit writes to storage synchronously on the calling thread and returns only when done,
		// before Save dismisses the dialog.
		editor.commit();
	}
	/**
	 * Follows the activity's fullscreenSetFlg, not this dialog's fullscreenFlg. Ticking the box
	 * therefore has no effect on this window until the activity's flag changes.
	 */
	public void resetLayout(){
		if(digi.fullscreenSetFlg==true){
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN); 
		}else{
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN); 		
		}
	}
	
	/**
	 * Section containers, one per header below. activeSet makes exactly one of the listed ones
	 * visible.
	 */
	LinearLayout set_timer_list,set_interval_list,set_countup_list;
	LinearLayout set_clock_list,set_delay_list,set_center_list,set_center_listS;
	ScrollView set_foul_list;
	
	LinearLayout set_timeout_list,set_period_list,set_bluetooth_list;
	LinearLayout set_bar_list,set_sound_list,set_screen_list;
	LinearLayout set_mode_list;
	LinearLayout set_center_list8,set_period_list8;
	LinearLayout set_penalty_list,set_font_list;
	
	/**
	 * Section headers. A touch on one of them calls activeSet, which marks it with the active list
	 * drawable.
	 */
	TextView set_timer_view,set_interval_view,set_countup_view;
	TextView set_clock_view,set_delay_view,set_center_view,set_center_viewS;
	TextView set_foul_view,set_timeout_view,set_period_view,set_bluetooth_view;
	TextView set_bar_view,set_sound_view,set_screen_view,set_mode_view;
	TextView set_period_view8,set_center_view8;
	TextView set_penalty_view,set_font_view;
	
	/**
	 * Repeat loop for overtime plus: while the flag is up, sleep 100 ms and post one step to
	 * handler. The step runs on the handler's thread, because views must not be touched from this
	 * background thread.
	 */
	public Runnable cntOPlus8 = new Runnable(){
		public void run(){
			while(cntRepeatFlg ==true){
				try{
					Thread.sleep(100);
				}catch(InterruptedException e){}
				handler.post(new Runnable(){
					public void run(){
						digi.buttonSound();
						oPlus8();
					}
				});
			}
		}
	};
	/**
	 * Same loop as cntOPlus8, posting oMinus8 about ten times a second.
	 */
	public Runnable cntOMinus8 = new Runnable(){
		public void run(){
			while(cntRepeatFlg ==true){
				try{
					Thread.sleep(100);
				}catch(InterruptedException e){}
				handler.post(new Runnable(){
					public void run(){
						digi.buttonSound();
						oMinus8();
					}
				});
			}
		}
	};
	/**
	 * Repeats mPlus on the minor penalty display every 100 ms while the press is held.
	 */
	public Runnable cntMPlus = new Runnable(){
		public void run(){
			while(cntRepeatFlg ==true){
				try{
					Thread.sleep(100);
				}catch(InterruptedException e){}
				handler.post(new Runnable(){
					public void run(){
						digi.buttonSound();
						mPlus();
					}
				});
			}
		}
	};
	/**
	 * Repeats mMinus every 100 ms while the press is held.
	 */
	public Runnable cntMMinus = new Runnable(){
		public void run(){
			while(cntRepeatFlg ==true){
				try{
					Thread.sleep(100);
				}catch(InterruptedException e){}
				handler.post(new Runnable(){
					public void run(){
						digi.buttonSound();
						mMinus();
					}
				});
			}
		}
	};
	/**
	 * Scroll repeat: every 10 ms it posts a 10-pixel move. That is about 1000 pixels a second,
	 * against 50 pixels for a single tap.
	 */
	public Runnable cntScrollUp = new Runnable(){
		public void run(){
			while(cntRepeatFlg ==true){
				try{
					Thread.sleep(10);
				}catch(InterruptedException e){}
				handler.post(new Runnable(){
					public void run(){
						int i = set_scroll_view.getScrollY();
						set_scroll_view.smoothScrollTo(0,  i-10);	
					}
				});
			}
		}
	};
	/**
	 * Same as cntScrollUp, moving the scroll view down by 10 pixels per posted step.
	 */
	public Runnable cntScrollDwon = new Runnable(){
		public void run(){
			while(cntRepeatFlg ==true){
				try{
					Thread.sleep(10);
				}catch(InterruptedException e){}
				handler.post(new Runnable(){
					public void run(){	
						int i = set_scroll_view.getScrollY();
						set_scroll_view.smoothScrollTo(0,  i+10);		
					}
				});
			}
		}
	};
	
	/**
	 * Repeats iPlus every 100 ms. Each step re-reads the display, so posted steps that queue up
	 * still apply in order.
	 */
	public Runnable cntIPlus = new Runnable(){
		public void run(){
			while(cntRepeatFlg ==true){
				try{
					Thread.sleep(100);
				}catch(InterruptedException e){}
				handler.post(new Runnable(){
					public void run(){
						digi.buttonSound();
						iPlus();
					}
				});
			}
		}
	};
	/**
	 * Repeats iMinus every 100 ms until cntRepeatFlg turns false.
	 */
	public Runnable cntIMinus = new Runnable(){
		public void run(){
			while(cntRepeatFlg ==true){
				try{
					Thread.sleep(100);
				}catch(InterruptedException e){}
				handler.post(new Runnable(){
					public void run(){
						digi.buttonSound();
						iMinus();
					}
				});
			}
		}
	};
	/**
	 * Repeats hPlus every 100 ms.
	 */
	public Runnable cntHPlus = new Runnable(){
		public void run(){
			while(cntRepeatFlg ==true){
				try{
					Thread.sleep(100);
				}catch(InterruptedException e){}
				handler.post(new Runnable(){
					public void run(){
						digi.buttonSound();
						hPlus();
					}
				});
			}
		}
	};
	/**
	 * Repeats hMinus every 100 ms.
	 */
	public Runnable cntHMinus = new Runnable(){
		public void run(){
			while(cntRepeatFlg ==true){
				try{
					Thread.sleep(100);
				}catch(InterruptedException e){}
				handler.post(new Runnable(){
					public void run(){
						digi.buttonSound();
						hMinus();
					}
				});
			}
		}
	};
	
    /* Handlerオブジェクト */
    protected Handler handler = new Handler() {
        // The Handler takes the looper of the thread that constructed this dialog, so posted
        // runnables run there. That must be the UI thread, since they change views. A message of
        // any kind interrupts and drops the thread held in cntThread. The repeat loops above only
        // post runnables and send no messages.
        public void handleMessage(Message msg) {
            // An interrupt during the sleep is caught and ignored by the repeat loops, so a loop
            // keeps running until cntRepeatFlg turns false; clearing cntThread only drops the
            // reference.
            if(cntThread != null) {
                cntThread.interrupt();
                cntThread=null;
            }
        }
    };
    
}
