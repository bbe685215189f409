package com.belvabex.digitimer8;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.CountDownTimer;
import android.support.v4.app.NotificationCompat;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class Digitimer8 extends Activity implements View.OnLongClickListener, View.OnTouchListener{
	TextView center_left_team, center_scorer, center_assist1, center_assist2, left_penalty1_timer, left_penalty2_timer, center_right_team, right_penalty1_timer, right_penalty2_timer;
	ImageView left_goal, right_goal;
	
	Context digi = this;
	Intent i;
	boolean bluetoothOnFlg, goalSetFlg, scorerShowFlg, intervalSetFlg, notificationFlg, colorSetFlg, intervalAutoSetFlg, centerSetFlg, penaltyZeroSetFlg;
	boolean intervalStartFlg, startLPenalty1Flg, startLPenalty2Flg, startRPenalty1Flg, startRPenalty2Flg;
	static int intGray, intOrange, intStopTimeout;
	int intStopTimer;
	int[] intLPenaltyTimer, intRPenaltyTimer;
	int intLScore, intRScore;
	String[] strGoalTeam, strLScorer, strLAssist1, strLAssist2, strRScorer, strRAssist1, strRAssist2;
	String[] strLGoalScore, strLGoalValue, strRGoalScore, strRGoalValue;
	String strDeleteScorer, strDeleteAssist, strTimer;
	static String strFirstTeam, strSecondTeam;
	
	Notification n;
	NotificationCompat.Builder nb;
	NotificationManager nm;
	Dialog popupGws;
	
	CountDownDigitimer cdd;
	CountDownLeftPenalty1 cdlp1;
	CountDownLeftPenalty2 cdlp2;
	CountDownRightPenalty1 cdrp1;
	CountDownRightPenalty2 cdrp2;
	DelayMethod1 dm1;
	DelayMethod2 dm2;
	
	Digitimer8Bluetooth db;

	public void initGoal(){
		if(goalSetFlg) sendAction(",setgovisigo");
		else sendAction(",setgoinvigo");
		if(goalSetFlg){
			// Compact the goal lists so that the remaining goals are numbered from 1
			int cnt = 0;
			for(int i = 1; i < strLScorer.length; i++){
				if(strLGoalScore[i] != ""){
					cnt++;
					strLGoalScore[cnt] = String.valueOf(cnt);
					strLScorer[cnt] = strLScorer[i];
					strLAssist1[cnt] = strLAssist1[i];
					strLAssist2[cnt] = strLAssist2[i];
					strLGoalValue[cnt] = strLGoalScore[cnt] + "- " + strDeleteScorer + "\uff1a" + strLScorer[cnt] + "   " + strDeleteAssist + "\uff1a" + strLAssist1[cnt] + " " + strLAssist2[cnt];
				}
			}
			// cnt now points at the first free slot. Every slot from there to the end is cleared
			// and labelled with its own number.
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
					strRGoalValue[cnt] = strRGoalScore[cnt] + "- " + strDeleteScorer + "\uff1a" + strRScorer[cnt] + "   " + strDeleteAssist + "\uff1a" + strRAssist1[cnt] + " " + strRAssist2[cnt];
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
		
		// In goal mode, strGoalTeam is indexed by the total goal count, while the scorer arrays
		// are indexed by that team's own count. For example, left 2 and right 1 reads
		// strGoalTeam[3]. If that is "left", it then reads strLScorer[2].
		if(goalSetFlg){
			// No team is recorded for the latest goal, so the scorer display is forced off, even
			// if clickScorer just turned it on.
			if(strGoalTeam[intLScore + intRScore] == ""){
				scorerShowFlg = false;
			} else if(strGoalTeam[intLScore + intRScore] == "left"){
				if(strLScorer[intLScore] != ""){
					center_scorer.setText(strLScorer[intLScore]);
					center_assist1.setText(strLAssist1[intLScore]);
					center_assist2.setText(strLAssist2[intLScore]);
				}
			} else {
				if(strRScorer[intRScore] != ""){
					center_scorer.setText(strRScorer[intRScore]);
					center_assist1.setText(strRAssist1[intRScore]);
					center_assist2.setText(strRAssist2[intRScore]);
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
				}
			} else {
				if(strRScorer[0] != ""){
					center_scorer.setText(strRScorer[0]);
					center_assist1.setText(strRAssist1[0]);
					center_assist2.setText(strRAssist2[0]);
				}
			}
		}
		
		if(scorerShowFlg){
			if(goalSetFlg){
				if(strGoalTeam[intLScore + intRScore] == "left"){
					if(strLScorer[intLScore] != ""){
						sendAction(",lefgovisiss");
						sendAction(",riggoinviss");
						// colorSetFlg switches to the ic_goal2 set of images. The focused image
						// marks the side that scored.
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
			// This sends whatever the center views hold. When the scorer entry is empty, the views
			// were not updated above, so the earlier text is sent again.
			sendAction(",sscor" + center_scorer.getText().toString());
			sendAction(",sass1" + center_assist1.getText().toString());
			sendAction(",sass2" + center_assist2.getText().toString());
			center_scorer.setTextColor(intOrange);
			center_assist1.setTextColor(intOrange);
			center_assist2.setTextColor(intOrange);
		} else {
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
		// no team.
		if(scorerShowFlg){
			scorerShowFlg = false;
		} else {
			scorerShowFlg = true;
		}
		
		initGoal();
	}
	
	
	
	/**
	 * With penaltyZeroSetFlg set, timers at zero are hidden and running ones are shown. Without
	 * it, zero timers are made visible again, and nonzero ones are left as they are.
	 */
	public void resetPenaltyZero(){
		if(penaltyZeroSetFlg){
			// Index 1 and 2 hold the two penalty slots per side, in milliseconds.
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
	 * The positive button makes the left team go first, and the neutral button makes the right
	 * team go first. Both set strFirstTeam and strSecondTeam before the popup opens.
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
	public void startGws(){
		popupGws = new PopupGws8(Digitimer8.this);
		// The gravity is set before show() so that the popup opens at the bottom edge.
		popupGws.getWindow().getAttributes().gravity = Gravity.BOTTOM;
		popupGws.setOnDismissListener(new DialogInterface.OnDismissListener(){
			public void onDismiss(DialogInterface dialog){
				buttonSound();
			}
		});
		popupGws.show();
	}
	
	
	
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
		
		// When Bluetooth is off, the list is empty and the dialog shows only its title.
		String[] str = (String[]) array.toArray(new String[0]);
		new AlertDialog.Builder(digi)
		.setTitle(getString(R.string.disconnect))
		.setItems(str, new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int which){
				buttonSound();
				switch(nos.get(which)){
				case 0:
					// The flag is cleared before destroyConnect, so the link no longer counts as
					// connected while it is being torn down.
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
	
	
	
	public void notifyTimer(String str){
		try{
			nb.setContentText(str);
			n = nb.build();
			// This assignment replaces any flags the builder set, which keeps the notification
			// ongoing. The fixed id 0 makes each tick update the same notification.
			n.flags = Notification.FLAG_ONGOING_EVENT;
			nm.notify(0, n);
		} catch(Exception e){}
	}
	
	
	
	protected class DelayMethod1 extends CountDownTimer{
		public DelayMethod1(long millisInFuture, long countDownInterval){
			super(millisInFuture, countDownInterval);
		}
		@Override
		public void onTick(long millisUntilFinished){}
		@Override
		public void onFinish(){
			// dm1 is swapped for a fresh, unstarted 10 ms timer, ready for the next start().
			// centerSetFlg selects size mode 3, otherwise mode 2.
			dm1 = new DelayMethod1(10, 10);
			if(centerSetFlg){
				resizeButton(3);
				resizeTimeout(3);
			} else {
				resizeButton(2);
				resizeTimeout(2);
			}
		}
	}
	protected class DelayMethod2 extends CountDownTimer{
		public DelayMethod2(long millisInFuture, long countDownInterval){
			super(millisInFuture, countDownInterval);
		}
		@Override
		public void onTick(long millisUntilFinished){}
		@Override
		public void onFinish(){
			// dm2 is swapped for a fresh 10 ms timer in the same way as dm1.
			dm2 = new DelayMethod2(10, 10);
			if(centerSetFlg){
				resizeBottom(3);
			} else {
				resizeBottom(2);
			}
		}
	}
	
	
	
	private class CountDownDigitimer extends CountDownTimer{
		public CountDownDigitimer(long millisInFuture, long countDownInterval){
			super(millisInFuture, countDownInterval);
		}
		
		@Override
		public void onTick(long millisUntilFinished){
			// This holds the remaining main time in milliseconds and is redrawn on every tick.
			intStopTimer = (int)millisUntilFinished;
			initTimer();
			if(notificationFlg) notifyTimer(strTimer);
		}
		@Override
		public void onFinish(){
			// The time is set to zero explicitly, because the last onTick may have reported a
			// small positive value.
			intStopTimer = 0;
			initTimer();
			if(notificationFlg) notifyTimer(strTimer);
			longBuzzerSound();
			// The running flag is cleared before the penalty timers and interval are handled.
			changeTimerFlg(false);
			// When the main clock ends outside an interval, each running penalty timer is
			// cancelled. It is replaced by an unstarted timer holding the time left, so it can
			// resume from that value later.
			if(!intervalStartFlg){
				if(startLPenalty1Flg){
					cdlp1.cancel();
					cdlp1 = new CountDownLeftPenalty1(intLPenaltyTimer[1], 10);
				}
				if(startLPenalty2Flg){
					cdlp2.cancel();
					cdlp2 = new CountDownLeftPenalty2(intLPenaltyTimer[2], 10);
				}
				if(startRPenalty1Flg){
					cdrp1.cancel();
					cdrp1 = new CountDownRightPenalty1(intRPenaltyTimer[1], 10);
				}
				if(startRPenalty2Flg){
					cdrp2.cancel();
					cdrp2 = new CountDownRightPenalty2(intRPenaltyTimer[2], 10);
				}
			}
			// If an interval was running, it ends here. Otherwise the interval is prepared, and
			// cdd starts right away only when automatic intervals are set.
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
	protected class CountDownTimeout extends CountDownTimer{
		public CountDownTimeout(long millisInFuture, long countDownInterval){
			super(millisInFuture, countDownInterval);
		}
		@Override
		public void onTick(long millisUntilFinished){
			// intStopTimeout is static, so its value is shared by every instance of the activity.
			intStopTimeout = (int)millisUntilFinished;
			initTimeout();
		}
		@Override
		public void onFinish(){
			changeTimeoutFlg(false);
			intStopTimeout = 0;
			initTimeout();
			longBuzzerSound2();
		}
	}
	private class CountDownLeftPenalty1 extends CountDownTimer{
		public CountDownLeftPenalty1(long millisInFuture, long countDownInterval){
			super(millisInFuture, countDownInterval);
		}
		@Override
		public void onTick(long millisUntilFinished){
			intLPenaltyTimer[1] = (int)millisUntilFinished;
			initLPenalty1();
		}
		@Override
		public void onFinish(){
			// The order here is to stop, zero and redraw this slot, then remove the penalty and
			// redraw both penalty slots.
			changeLPenalty1Flg(false);
			intLPenaltyTimer[1] = 0;
			initLPenalty1();
			lPenaltyDelete(1);
			initPenalty();
			longBuzzerSound3();
		}
	}
	private class CountDownLeftPenalty2 extends CountDownTimer{
		public CountDownLeftPenalty2(long millisInFuture, long countDownInterval){
			super(millisInFuture, countDownInterval);
		}
		@Override
		public void onTick(long millisUntilFinished){
			intLPenaltyTimer[2] = (int)millisUntilFinished;
			initLPenalty2();
		}
		@Override
		public void onFinish(){
			changeLPenalty2Flg(false);
			intLPenaltyTimer[2] = 0;
			initLPenalty2();
			lPenaltyDelete(2);
			initPenalty();
			longBuzzerSound3();
		}
	}
	private class CountDownRightPenalty1 extends CountDownTimer{
		public CountDownRightPenalty1(long millisInFuture, long countDownInterval){
			super(millisInFuture, countDownInterval);
		}
		@Override
		public void onTick(long millisUntilFinished){
			intRPenaltyTimer[1] = (int)millisUntilFinished;
			initRPenalty1();
		}
		@Override
		public void onFinish(){
			changeRPenalty1Flg(false);
			intRPenaltyTimer[1] = 0;
			initRPenalty1();
			rPenaltyDelete(1);
			initPenalty();
			longBuzzerSound3();
		}
	}
	private class CountDownRightPenalty2 extends CountDownTimer{
		public CountDownRightPenalty2(long millisInFuture, long countDownInterval){
			super(millisInFuture, countDownInterval);
		}
		@Override
		public void onTick(long millisUntilFinished){
			intRPenaltyTimer[2] = (int)millisUntilFinished;
			initRPenalty2();
		}
		@Override
		public void onFinish(){
			changeRPenalty2Flg(false);
			intRPenaltyTimer[2] = 0;
			initRPenalty2();
			rPenaltyDelete(2);
			initPenalty();
			longBuzzerSound3();
		}
	}
}
