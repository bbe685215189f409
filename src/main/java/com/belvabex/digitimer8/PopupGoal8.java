/*
 * Dialog for entering or editing one goal: the two-digit numbers of the scorer and up to two
 * assists, typed on a digit keypad, each with a check box. onStart loads the starting numbers and
 * the goal index from digi. digi.strEditGoalTeam picks which side is highlighted and whether the
 * add or the update button shows. Digits go only to the highlighted field, tracked by intActive (1
 * scorer, 2 first assist, 3 second assist), and the highlight moves on after two digits. Add or
 * update hands the displayed texts and check states to digi's left or right goal method and closes
 * the dialog.
 */
package com.belvabex.digitimer8;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

public class PopupGoal8 extends Dialog implements OnTouchListener {
	final Digitimer8 digi;
	TextView scorer_player,assist1_player,assist2_player,left_color,right_color;
	Button set_no0,set_no1,set_no2,set_no3,set_no4,set_no5,set_no6,set_no7,set_no8,set_no9,set_noC,set_noS,goal_add,goal_update;
	CheckBox scorer_button,assist1_button,assist2_button;
	boolean startFlg;
	/**
	 * intActive is the highlighted field, 1 to 3 once changeActive has run; intCnt counts the
	 * digits typed into it; intGoal is the goal index sent with an update.
	 */
	int intCnt,intActive,intGoal;
	String strPlayer,strTeam,str10N,str1N,strScorer,strAssist1,strAssist2;
	
	public PopupGoal8(Digitimer8 context) {
		super(context);
		digi = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.popup_goal);
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.argb(200, 0, 0, 0)));
		scorer_player = (TextView) findViewById(R.id.scorer_player);
		assist1_player = (TextView) findViewById(R.id.assist1_player);
		assist2_player = (TextView) findViewById(R.id.assist2_player);
		set_no1 = (Button) findViewById(R.id.set_no1);
		set_no2 = (Button) findViewById(R.id.set_no2);
		set_no3 = (Button) findViewById(R.id.set_no3);
		set_no4 = (Button) findViewById(R.id.set_no4);
		set_no5 = (Button) findViewById(R.id.set_no5);
		set_no6 = (Button) findViewById(R.id.set_no6);
		set_no7 = (Button) findViewById(R.id.set_no7);
		set_no8 = (Button) findViewById(R.id.set_no8);
		set_no9 = (Button) findViewById(R.id.set_no9);
		set_noC = (Button) findViewById(R.id.set_noC);
		set_no0 = (Button) findViewById(R.id.set_no0);
		set_noS = (Button) findViewById(R.id.set_noS);
		scorer_button = (CheckBox) findViewById(R.id.scorer_button);
		assist1_button = (CheckBox) findViewById(R.id.assist1_button);
		assist2_button = (CheckBox) findViewById(R.id.assist2_button);
		goal_add = (Button) findViewById(R.id.goal_add);
		goal_update = (Button) findViewById(R.id.goal_update);
		left_color = (TextView) findViewById(R.id.left_color);
		right_color = (TextView) findViewById(R.id.right_color);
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
		assist1_button.setOnTouchListener(this);
		assist2_button.setOnTouchListener(this);
		goal_add.setOnTouchListener(this);
		goal_update.setOnTouchListener(this);
		// The number fields themselves take touches, so a field can be picked directly.
		scorer_player.setOnTouchListener(this);
		assist1_player.setOnTouchListener(this);
		assist2_player.setOnTouchListener(this);
		scorer_player.setTypeface(Digitimer8.digitalMonoFont);
		assist1_player.setTypeface(Digitimer8.digitalMonoFont);
		assist2_player.setTypeface(Digitimer8.digitalMonoFont);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
	}

	@Override
	public void onStart() {
		super.onStart();
		startFlg = true;
		// Set to 0 so that the changeActive call below advances it to 1, highlighting the scorer.
		intActive = 0;
		changeActive();
		intGoal = digi.intEditGoalScore;
		strScorer = digi.strEditGoalScorer;
		// An empty stored number means no player: the field shows "00" and its box is cleared.
		if(strScorer == ""){
			scorer_player.setText("00");
			scorer_button.setChecked(false);
		}else{
			scorer_player.setText(strScorer);
			scorer_button.setChecked(true);
		}
		strAssist1 = digi.strEditGoalAssist1;
		if(strAssist1 == ""){
			assist1_player.setText("00");
			assist1_button.setChecked(false);
		}else{
			assist1_player.setText(strAssist1);
			assist1_button.setChecked(true);
		}
		strAssist2 = digi.strEditGoalAssist2;
		if(strAssist2 == ""){
			assist2_player.setText("00");
			assist2_button.setChecked(false);
		}else{
			assist2_player.setText(strAssist2);
			assist2_button.setChecked(true);
		}
		strTeam = digi.strEditGoalTeam;
		// Side: a team string containing "left" highlights the left swatch; anything else
		// highlights the right.
		if(strTeam.contains("left")){
			left_color.setBackgroundColor(Digitimer8.intOrange);
			right_color.setBackgroundColor(Digitimer8.intBlack);
		}else{
			left_color.setBackgroundColor(Digitimer8.intBlack);
			right_color.setBackgroundColor(Digitimer8.intOrange);
		}
		// Mode: a team string containing "Add" shows the add button; otherwise the update button
		// shows, which sends intGoal back to digi.
		if(strTeam.contains("Add")){
			goal_add.setVisibility(View.VISIBLE);
			goal_update.setVisibility(View.GONE);
		}else{
			goal_add.setVisibility(View.GONE);
			goal_update.setVisibility(View.VISIBLE);
		}
		resetLayout();
		startFlg = false;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int action = event.getAction();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			if (v == set_no1) {
				Digitimer8.buttonSound();
				setNum(1);
			} else if (v == set_no2) {
				Digitimer8.buttonSound();
				setNum(2);
			} else if (v == set_no3) {
				Digitimer8.buttonSound();
				setNum(3);
			} else if (v == set_no4) {
				Digitimer8.buttonSound();
				setNum(4);
			} else if (v == set_no5) {
				Digitimer8.buttonSound();
				setNum(5);
			} else if (v == set_no6) {
				Digitimer8.buttonSound();
				setNum(6);
			} else if (v == set_no7) {
				Digitimer8.buttonSound();
				setNum(7);
			} else if (v == set_no8) {
				Digitimer8.buttonSound();
				setNum(8);
			} else if (v == set_no9) {
				Digitimer8.buttonSound();
				setNum(9);
			} else if (v == set_no0) {
				Digitimer8.buttonSound();
				setNum(0);
			} else if (v == set_noS) {
				Digitimer8.buttonSound();
				changeActive();
			} else if (v == set_noC) {
				Digitimer8.buttonSound();
				resetNum();
			}else if (v == scorer_player) {
				Digitimer8.buttonSound();
				// Each field is set one below its index because changeActive increments first: 0
				// selects the scorer, 1 the first assist and 2 the second.
				intActive = 0;
				changeActive();
			} else if (v == assist1_player) {
				Digitimer8.buttonSound();
				intActive = 1;
				changeActive();
			} else if (v == assist2_player) {
				Digitimer8.buttonSound();
				intActive = 2;
				changeActive();
			} else if (v == scorer_button) {
			} else if (v == assist1_button) {
				Digitimer8.buttonSound();
			} else if (v == assist2_button) {
				Digitimer8.buttonSound();
			} else if (v == goal_add) {
				addGoal();
			} else if (v == goal_update) {
				updateGoal();
			}else if (v == assist1_button) {
				Digitimer8.buttonSound();
			} else if (v == assist2_button) {
				Digitimer8.buttonSound();
			}
		}
		// Returning false keeps the views' default handling, so the check boxes still toggle
		// themselves.
		return false;
	}

	// shifts the active player number one digit left and appends num
	public void setNum(int num){
		// Example: field "07" and key 3 give substring(1) = "7", then "73"; the field text must be
		// non-empty for substring(1).
		if(intActive == 1){
			strPlayer = scorer_player.getText().toString();
			str10N = strPlayer.substring(1);
			str1N = String.valueOf(num);
			scorer_player.setText(str10N+str1N);
		}else if(intActive == 2){
			strPlayer = assist1_player.getText().toString();
			str10N = strPlayer.substring(1);
			str1N = String.valueOf(num);
			assist1_player.setText(str10N+str1N);
		}else if(intActive == 3){
			strPlayer = assist2_player.getText().toString();
			str10N = strPlayer.substring(1);
			str1N = String.valueOf(num);
			assist2_player.setText(str10N+str1N);
		}
		// Typing into an assist marks that assist as present; the scorer box is left as it is.
		if(intActive == 2){
			assist1_button.setChecked(true);
		}else if(intActive == 3){
			assist2_button.setChecked(true);
		}
		intCnt ++;
		// Two digits fill a field and then the highlight moves on: keys 1 and 2 on the scorer give
		// "01", then "12", then assist 1 is highlighted.
		if(intCnt == 2){
			changeActive();
		}
	}
	
	// moves the highlight to the next field: scorer, assist 1, assist 2
	public void changeActive(){
		// Resets the digit count so each newly highlighted field takes two fresh digits; after the
		// second assist the highlight wraps back to the scorer.
		intCnt=0;
		intActive++;
		if(intActive > 3)intActive=1;
		// The active field is drawn black on orange and the other two orange on black.
		if(intActive == 1){
			scorer_player.setTextColor(Digitimer8.intBlack);
			scorer_player.setBackgroundColor(Digitimer8.intOrange);
			assist1_player.setTextColor(Digitimer8.intOrange);
			assist1_player.setBackgroundColor(Digitimer8.intBlack);
			assist2_player.setTextColor(Digitimer8.intOrange);
			assist2_player.setBackgroundColor(Digitimer8.intBlack);
		}else if(intActive == 2){
			scorer_player.setTextColor(Digitimer8.intOrange);
			scorer_player.setBackgroundColor(Digitimer8.intBlack);
			assist1_player.setTextColor(Digitimer8.intBlack);
			assist1_player.setBackgroundColor(Digitimer8.intOrange);
			assist2_player.setTextColor(Digitimer8.intOrange);
			assist2_player.setBackgroundColor(Digitimer8.intBlack);
		}else if(intActive == 3){
			scorer_player.setTextColor(Digitimer8.intOrange);
			scorer_player.setBackgroundColor(Digitimer8.intBlack);
			assist1_player.setTextColor(Digitimer8.intOrange);
			assist1_player.setBackgroundColor(Digitimer8.intBlack);
			assist2_player.setTextColor(Digitimer8.intBlack);
			assist2_player.setBackgroundColor(Digitimer8.intOrange);
		}
	}
	
	public void resetNum(){
		// Clearing the count means the next two keys refill this field; clearing an assist also
		// unchecks it, while clearing the scorer leaves its box alone.
		intCnt=0;
		if(intActive == 1){
			scorer_player.setText("00");
		}else if(intActive == 2){
			assist1_button.setChecked(false);
			assist1_player.setText("00");
		}else if(intActive == 3){
			assist2_button.setChecked(false);
			assist2_player.setText("00");
		}
	}
	
	public void addGoal(){
		// The texts are passed as shown, even "00"; the check states tell digi which numbers
		// count.
		String scorer = scorer_player.getText().toString();
		boolean flg1 = scorer_button.isChecked();
		String assist1 = assist1_player.getText().toString();
		boolean flg2 = assist1_button.isChecked();
		String assist2 = assist2_player.getText().toString();
		boolean flg3 = assist2_button.isChecked();
		// Any team string without "left" goes to the right-side method.
		if(strTeam.contains("left")){
			digi.lGoalAdd(scorer,assist1,assist2,flg1,flg2,flg3);
		}else{
			digi.rGoalAdd(scorer,assist1,assist2,flg1,flg2,flg3);
		}
		dismiss();
	}
	
	public void updateGoal(){
		String scorer = scorer_player.getText().toString();
		boolean flg1 = scorer_button.isChecked();
		String assist1 = assist1_player.getText().toString();
		boolean flg2 = assist1_button.isChecked();
		String assist2 = assist2_player.getText().toString();
		boolean flg3 = assist2_button.isChecked();
		if(strTeam.contains("left")){
			// Same as addGoal, plus the intGoal loaded in onStart to say which goal the update is
			// for.
			digi.lGoalUpdate(scorer,assist1,assist2,flg1,flg2,flg3,intGoal);
		}else{
			digi.rGoalUpdate(scorer,assist1,assist2,flg1,flg2,flg3,intGoal);
		}
		dismiss();
	}

	public void resetLayout(){
		// Applies the app's fullscreen setting to this dialog's window each time it starts.
		if(Digitimer8.fullscreenSetFlg){
			getWindow().addFlags(LayoutParams.FLAG_FULLSCREEN);
		}else{
			getWindow().clearFlags(LayoutParams.FLAG_FULLSCREEN);
		}
	}
}
