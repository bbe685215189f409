/*
 * Shows a full-screen dialog for entering or editing one team's penalty: a player number, a time
 * in milliseconds and a minor/non-minor flag. onStart loads the starting values from fields on the
 * owning Digitimer8. Touches on the keypad, preset and step buttons then change intTimer and the
 * player text, and holding a step button runs a background loop that repeats the step every 100
 * ms. The add or update button hands the three values back to Digitimer8 and closes the dialog.
 */
package com.belvabex.digitimer8;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

public class PopupPenalty8 extends Dialog implements View.OnTouchListener, View.OnLongClickListener{

	/**
	 * Owning activity; it supplies the initial penalty values and the preset unit, and receives
	 * the finished penalty.
	 */
	final Digitimer8 digi;

	/**
	 * cntFlg keeps a step-repeat loop running while it is true; editFlg records which set of
	 * control rows clickEdit is showing.
	 */
	boolean startFlg,cntFlg,minorFlg,editFlg;
	Thread cntThread;
	String strTeam,strPlayer;
	/**
	 * intTimer is the penalty length in milliseconds, which the step methods keep within 0 to
	 * 5999999; intAdd is passed unchanged to the update callbacks.
	 */
	int intTimer,intAdd;
	TextView player_text, penalty_player, penalty_timer;
	RadioButton minor_button, nonminor_button;
	ImageView edit_button;
	TextView penalty_2, penalty_4, penalty_6, penalty_5,  penalty_10,left_color,right_color;
	TextView penalty_add,penalty_update;
	Button set_no1,set_no2,set_no3,set_no4,set_no5,set_no6,set_no7,set_no8,set_no9,set_no0,set_noS,set_noC;
	Button minite_up,minite_down,second_up,second_down;
	LinearLayout minor_linear,nonminor_linear, up_linear, down_linear;
	
	public PopupPenalty8(Digitimer8 context) {
		super(context);
		digi = context;
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.popup_penalty);
		// Fills the screen with black at alpha 200 of 255, so whatever is underneath shows through
		// dimmed.
		getWindow().setLayout(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.argb(200, 0, 0, 0)));
		
		player_text = (TextView)findViewById(R.id.player_text);
		penalty_player = (TextView)findViewById(R.id.penalty_player);

		set_no1 = (Button)findViewById(R.id.set_no1);
		set_no2 = (Button)findViewById(R.id.set_no2);
		set_no3 = (Button)findViewById(R.id.set_no3);
		set_no4 = (Button)findViewById(R.id.set_no4);
		set_no5 = (Button)findViewById(R.id.set_no5);
		set_no6 = (Button)findViewById(R.id.set_no6);
		set_no7 = (Button)findViewById(R.id.set_no7);
		set_no8 = (Button)findViewById(R.id.set_no8);
		set_no9 = (Button)findViewById(R.id.set_no9);
		set_noC = (Button)findViewById(R.id.set_noC);
		set_no0 = (Button)findViewById(R.id.set_no0);
		set_noS = (Button)findViewById(R.id.set_noS);
		
		minor_linear = (LinearLayout)findViewById(R.id.minor_linear);
		nonminor_linear = (LinearLayout)findViewById(R.id.nonminor_linear);

		penalty_timer = (TextView)findViewById(R.id.penalty_timer);
		penalty_2 = (TextView)findViewById(R.id.penalty_2);
		penalty_4 = (TextView)findViewById(R.id.penalty_4);
		penalty_6 = (TextView)findViewById(R.id.penalty_6);
		penalty_5 = (TextView)findViewById(R.id.penalty_5);
		penalty_10 = (TextView)findViewById(R.id.penalty_10);
		minor_button = (RadioButton)findViewById(R.id.minor_button);
		nonminor_button = (RadioButton)findViewById(R.id.nonminor_button);
		edit_button = (ImageView)findViewById(R.id.edit_button);
		
		up_linear = (LinearLayout)findViewById(R.id.up_linear);
		down_linear = (LinearLayout)findViewById(R.id.down_linear);
		minite_up = (Button)findViewById(R.id.minite_up);
		minite_down = (Button)findViewById(R.id.minite_down);
		second_up = (Button)findViewById(R.id.second_up);
		second_down = (Button)findViewById(R.id.second_down);
		penalty_add = (TextView)findViewById(R.id.penalty_add);
		penalty_update = (TextView)findViewById(R.id.penalty_update);
		
		left_color = (TextView)findViewById(R.id.left_color);
		right_color = (TextView)findViewById(R.id.right_color);

		set_no1.setOnTouchListener(this);
		set_no2.setOnTouchListener(this);
		set_no3.setOnTouchListener(this);
		set_no4.setOnTouchListener(this);
		set_no5.setOnTouchListener(this);
		set_no6.setOnTouchListener(this);
		set_no7.setOnTouchListener(this);
		set_no8.setOnTouchListener(this);
		set_no9.setOnTouchListener(this);
		set_no0.setOnTouchListener(this);
		set_noS.setOnTouchListener(this);
		set_noC.setOnTouchListener(this);
		penalty_2.setOnTouchListener(this);
		penalty_4.setOnTouchListener(this);
		penalty_6.setOnTouchListener(this);
		penalty_5.setOnTouchListener(this);
		penalty_10.setOnTouchListener(this);
		penalty_add.setOnTouchListener(this);
		penalty_update.setOnTouchListener(this);
		minor_button.setOnTouchListener(this);
		nonminor_button.setOnTouchListener(this);
		edit_button.setOnTouchListener(this);
		minite_up.setOnTouchListener(this);
		minite_down.setOnTouchListener(this);
		second_up.setOnTouchListener(this);
		second_down.setOnTouchListener(this);
		minite_up.setOnLongClickListener(this);
		minite_down.setOnLongClickListener(this);
		second_up.setOnLongClickListener(this);
		second_down.setOnLongClickListener(this);
		
		penalty_player.setTypeface(Digitimer8.digitalMonoFont);
		penalty_timer.setTypeface(Digitimer8.digitalMonoFont);

		// Makes the hardware volume keys adjust the music stream while the dialog has focus.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
	}
	
	/**
	 * Runs each time the dialog is shown, so every opening reloads the team, mode, time, player
	 * and minor flag from Digitimer8 and does not keep the previous showing's values.
	 */
	public void onStart(){
		super.onStart();
		startFlg=true;
		
		if(Digitimer8.fullscreenSetFlg){
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}else{
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		
		intAdd = digi.intEditPenaltyAdd;
		strTeam = digi.strEditPenaltyTeam;
		
		// A team string containing "left" highlights the left color bar and later routes the
		// result to the left-team callbacks; any other string means the right team.
		if(strTeam.contains("left")){
			left_color.setBackgroundColor(Digitimer8.intAqua);
			right_color.setBackgroundColor(Digitimer8.intBlack);
		}else{
			left_color.setBackgroundColor(Digitimer8.intBlack);
			right_color.setBackgroundColor(Digitimer8.intAqua);
		}
		
		// A team string containing "Add" shows the add button and hides update; any other string
		// does the reverse, so only one finishing action is offered.
		if(strTeam.contains("Add")){
			penalty_add.setVisibility(View.VISIBLE);
			penalty_update.setVisibility(View.GONE);
		}else{
			penalty_add.setVisibility(View.GONE);
			penalty_update.setVisibility(View.VISIBLE);
		}
		
		intTimer = digi.intEditPenaltyTimer;
		initTimer();
		
		strPlayer = digi.strEditPenaltyNo;
		penalty_player.setText(strPlayer);
		
		// This only seeds the radio group; the flag that is finally sent is read from
		// minor_button, not from minorFlg.
		minorFlg = digi.editPenalyMinorFlg;
		if(minorFlg){
			minor_button.setChecked(true);
		}else{
			nonminor_button.setChecked(true);
		}
		// Relabels the three minor presets from digi.intSetPenalty, which can differ between
		// openings.
		setMinor();
		
		// Forcing editFlg to true before the toggle makes every opening start with the preset rows
		// visible and the step rows hidden.
		editFlg=true;
		clickEdit();

		// Clearing the flag stops any repeat loop left running from the previous showing.
		cntFlg=false;
		
		resetLayout();
		
		startFlg=false;
	}
	
	/**
	 * Acts on ACTION_DOWN, so every press takes effect at once, including the first step of a step
	 * button that is then held. Returning false leaves the event to the view's own handling, and
	 * that handling is what lets the long-click on the step buttons fire.
	 */
	public boolean onTouch(View v, MotionEvent e) {
		switch(e.getAction()){
		case MotionEvent.ACTION_DOWN:
			if (v==set_no1) {
				Digitimer8.buttonSound();
				setNum(1);
			}else if (v==set_no2) {
				Digitimer8.buttonSound();
				setNum(2);
			}else if (v==set_no3) {
				Digitimer8.buttonSound();
				setNum(3);
			}else if (v==set_no4) {
				Digitimer8.buttonSound();
				setNum(4);
			}else if (v==set_no5) {
				Digitimer8.buttonSound();
				setNum(5);
			}else if (v==set_no6) {
				Digitimer8.buttonSound();
				setNum(6);
			}else if (v==set_no7) {
				Digitimer8.buttonSound();
				setNum(7);
			}else if (v==set_no8) {
				Digitimer8.buttonSound();
				setNum(8);
			}else if (v==set_no9) {
				Digitimer8.buttonSound();
				setNum(9);
			}else if (v==set_no0) {
				Digitimer8.buttonSound();
				setNum(0);
			}else if (v==set_noS) {
				Digitimer8.buttonSound();
			}else if (v==set_noC) {
				Digitimer8.buttonSound();
				resetNum();
			}else if (v==penalty_2) {
				Digitimer8.buttonSound();
				setMinorPenalty(1);
				minor_button.setChecked(true);
			}else if (v==penalty_4) {
				Digitimer8.buttonSound();
				setMinorPenalty(2);
				minor_button.setChecked(true);
			}else if (v==penalty_6) {
				Digitimer8.buttonSound();
				setMinorPenalty(3);
				minor_button.setChecked(true);
			}else if (v==penalty_5) {
				Digitimer8.buttonSound();
				setPenalty(5);
				nonminor_button.setChecked(true);
			}else if (v==penalty_10) {
				Digitimer8.buttonSound();
				setPenalty(10);
				nonminor_button.setChecked(true);
			}else if(v==penalty_add){
				addPenalty();
			}else if(v==penalty_update){
				updatePenalty();
			}else if(v==minor_button){
				Digitimer8.buttonSound();
			}else if(v==nonminor_button){
				Digitimer8.buttonSound();
			}else if(v==edit_button){
				Digitimer8.buttonSound();
				clickEdit();
			}else if(v==minite_up){
				Digitimer8.buttonSound();
				mPlus();
			}else if(v==minite_down){
				Digitimer8.buttonSound();
				mMinus();
			}else if(v==second_up){
				Digitimer8.buttonSound();
				sPlus();
			}else if(v==second_down){
				Digitimer8.buttonSound();
				sMinus();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			break;
		// Lifting the finger off any step button, or a cancelled touch, clears cntFlg, which ends
		// the repeat loop that onLongClick started.
		case MotionEvent.ACTION_UP:
			if(v==minite_up){
				cntFlg=false;
			}else if(v==minite_down){
				cntFlg=false;
			}else if(v==second_up){
				cntFlg=false;
			}else if(v==second_down){
				cntFlg=false;
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			cntFlg=false;
			break;
		default:
	    }
	    return false;
	}
	
	/**
	 * Runs after ACTION_DOWN has already applied one step. From then on the loop repeats the step
	 * until ACTION_UP or ACTION_CANCEL.
	 */
	public boolean onLongClick(View v) {
		
		if(v==minite_up){
			cntFlg=true;
			cntThread = new Thread(cntMPlus);
			cntThread.start();
		}else if(v==minite_down){
			cntFlg=true;
			cntThread = new Thread(cntMMinus);
			cntThread.start();
		}else if(v==second_up){
			cntFlg=true;
			cntThread = new Thread(cntSPlus);
			cntThread.start();
		}else if(v==second_down){
			cntFlg=true;
			cntThread = new Thread(cntSMinus);
			cntThread.start();
		}
		
		return false;
	}

	/**
	 * Each repeat loop sleeps 100 ms and then posts one step through handler, so the step methods
	 * and view updates run on the handler's thread, not on the background thread. A loop stops at
	 * the first check after cntFlg turns false.
	 */
	public Runnable cntMPlus = new Runnable(){
		public void run(){
			while (cntFlg) {
				try{Thread.sleep(100);}catch(InterruptedException e){}
				handler.post(new Runnable(){
					public void run(){
						Digitimer8.buttonSound();
						mPlus();
					}
				});
			}
		}
	};

	public Runnable cntMMinus = new Runnable(){
		public void run(){
			while (cntFlg) {
				try{Thread.sleep(100);}catch(InterruptedException e){}
				handler.post(new Runnable(){
					public void run(){
						Digitimer8.buttonSound();
						mMinus();
					}
				});
			}
		}
	};
	
	public Runnable cntSPlus = new Runnable(){
		public void run(){
			while (cntFlg) {
				try{Thread.sleep(100);}catch(InterruptedException e){}
				handler.post(new Runnable(){
					public void run(){
						Digitimer8.buttonSound();
						sPlus();
					}
				});
			}
		}
	};
	
	public Runnable cntSMinus = new Runnable(){
		public void run(){
			while (cntFlg) {
				try{Thread.sleep(100);}catch(InterruptedException e){}
				handler.post(new Runnable(){
					public void run(){
						Digitimer8.buttonSound();
						sMinus();
					}
				});
			}
		}
	};
	
	/**
	 * Toggles between two layouts. When editFlg is false, the preset rows show and the icon is
	 * edit_button; when it is true, the minute and second step rows show and the icon is
	 * exit_button.
	 */
	public void clickEdit() {
		if(editFlg==true){
			editFlg=false;
			edit_button.setImageResource(R.drawable.edit_button);
			minor_linear.setVisibility(View.VISIBLE);
			nonminor_linear.setVisibility(View.VISIBLE);
			up_linear.setVisibility(View.GONE);
			down_linear.setVisibility(View.GONE);
		}else{
			editFlg=true;
			edit_button.setImageResource(R.drawable.exit_button);
			minor_linear.setVisibility(View.GONE);
			nonminor_linear.setVisibility(View.GONE);
			up_linear.setVisibility(View.VISIBLE);
			down_linear.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * no is 1, 2 or 3 from the presets; for example, an intSetPenalty of 120000 with no 3 gives
	 * 360000 ms, shown as 06:00.
	 */
	public void setMinorPenalty(int no) {
		intTimer = digi.intSetPenalty * no;
		initTimer();
	}

	/**
	 * Converts whole minutes to milliseconds: 5 gives 300000, shown as 05:00.
	 */
	public void setPenalty(int time) {
		intTimer = time * 60 * 1000;
		initTimer();
	}

	/**
	 * Drops the first character and appends the pressed digit, so two-character text keeps its
	 * length: "00" then 1 gives "01", then 2 gives "12", then 3 gives "23".
	 */
	public void setNum(int num) {
		String str = penalty_player.getText().toString();
		str= str.substring(1);
		str= str + String.valueOf(num);
		penalty_player.setText(str);
	}

	/**
	 * Resets the player number to two zeros, the length that setNum preserves.
	 */
	public void resetNum() {
		penalty_player.setText("00");
	}
	
	/**
	 * Wraps at 100 minutes, so intTimer stays within 0 to 5999999, shown as 00:00 to 99:59. For
	 * example, 99:30 (5970000) plus one minute is 6030000, which wraps to 30000, shown as 00:30.
	 */
	public void mPlus() {
		intTimer = intTimer+60000;//ミリ秒
		if(intTimer>5999999){
			intTimer = intTimer-6000000;
		}
		
		initTimer();
	}
	
	/**
	 * Wraps the other way: 00:30 (30000) minus one minute is -30000, and adding 6000000 gives
	 * 5970000, shown as 99:30.
	 */
	public void mMinus() {
		intTimer = intTimer-60000;//ミリ秒
		if(intTimer<0){
			intTimer = intTimer+6000000;
		}
		initTimer();
	}
	
	/**
	 * Uses the same wrap one second at a time: 99:59 (5999000) plus 1000 reaches 6000000 and
	 * becomes 0, shown as 00:00.
	 */
	public void sPlus() {
		intTimer = intTimer+1000;//ミリ秒
		if(intTimer>5999999){
			intTimer = intTimer-6000000;
		}
		
		initTimer();
	}
	
	/**
	 * 00:00 minus one second is -1000, which wraps to 5999000, shown as 99:59.
	 */
	public void sMinus() {
		intTimer = intTimer-1000;//ミリ秒
		if(intTimer<0){
			intTimer = intTimer+6000000;
		}
		initTimer();
	}
	
	/**
	 * Integer division drops leftover milliseconds: 125500 gives 2 minutes and 5 seconds, shown as
	 * "02:05".
	 */
	public void initTimer() {
		String str;
		int intTimerMin,intTimerSec;

		intTimerMin = intTimer/1000/60;
		intTimerSec = intTimer/1000 % 60;
		
		str = String.format("%1$02d",intTimerMin) +":"+ String.format("%1$02d",intTimerSec);
		penalty_timer.setText(str);
	}

	/**
	 * Formats the three minor presets as mm:ss the same way initTimer does, from one, two and
	 * three times digi.intSetPenalty.
	 */
	public void setMinor() {
		String str;
		int intTimer2=digi.intSetPenalty;
		int intTimer4=digi.intSetPenalty * 2;
		int intTimer6=digi.intSetPenalty * 3;
		int intTimerMin,intTimerSec;

		intTimerMin = intTimer2/1000/60;
		intTimerSec = intTimer2/1000 % 60;
		str = String.format("%1$02d",intTimerMin) +":"+ String.format("%1$02d",intTimerSec);
		penalty_2.setText(str);
		
		intTimerMin = intTimer4/1000/60;
		intTimerSec = intTimer4/1000 % 60;
		str = String.format("%1$02d",intTimerMin) +":"+ String.format("%1$02d",intTimerSec);
		penalty_4.setText(str);
		
		intTimerMin = intTimer6/1000/60;
		intTimerSec = intTimer6/1000 % 60;
		str = String.format("%1$02d",intTimerMin) +":"+ String.format("%1$02d",intTimerSec);
		penalty_6.setText(str);
	}

	/**
	 * Sends the shown player text, the current intTimer and whether the minor radio is checked to
	 * the left or right add callback chosen by strTeam, then closes the dialog.
	 */
	public void addPenalty() {
		String str = penalty_player.getText().toString();
		int time = intTimer;
		boolean flg = minor_button.isChecked();
		if(strTeam.contains("left")){
			digi.lPenaltyAdd(str,time,flg);
		}else{
			digi.rPenaltyAdd(str,time,flg);
		}
		dismiss();
	}

	/**
	 * Sends the same values as addPenalty, plus intAdd as loaded in onStart, to the matching
	 * update callback.
	 */
	public void updatePenalty() {
		String str = penalty_player.getText().toString();
		int time = intTimer;
		boolean flg = minor_button.isChecked();
		if(strTeam.contains("left")){
			digi.lPenaltyUpdate(str,time,flg,intAdd);
		}else{
			digi.rPenaltyUpdate(str,time,flg,intAdd);
		}
		dismiss();
	}

	/**
	 * On any message, interrupts the current repeat thread and drops the reference. The interrupt
	 * only cuts the 100 ms sleep short, because the loops catch it; they stop only once cntFlg is
	 * false.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			if(cntThread!=null){
				cntThread.interrupt();
				cntThread = null;
			}
		}
	};
	
	/**
	 * Reapplies the fullscreen flag from Digitimer8.fullscreenSetFlg, as onStart does when it
	 * begins.
	 */
	public void resetLayout(){
		//         フルスクリーンモード設定
		if(Digitimer8.fullscreenSetFlg){
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}else{
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}
}
