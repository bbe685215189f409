package com.belvabex.digitimer8;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

public class Digitimer8 extends Activity
	implements View.OnLongClickListener, View.OnTouchListener{

//	色
	static int intAqua;
	static int intGray;
	static int intRed;
//	タイマー設定
	int intSetPenalty;					// ペナルティ制限時間
//	フラグ
	boolean startTimerFlg;				// タイマー開始状態か停止状態か
	boolean intervalStartFlg;			// インターバルタイマー利用時に利用する
	Intent i;
	Context digi = this;
// 表示
	TextView center_left_team;
	TextView center_right_team;
	TextView left_add;
	TextView left_dummy_penalty;
	TextView left_penalty1_no;
	TextView left_penalty2_no;
	TextView right_add;
	TextView right_dummy_penalty;
	TextView right_penalty1_no;
	TextView right_penalty2_no;
// 文言
	String strDeleteButton;
	String strDeleteMinor;
	String strDeletePenalty;
	String strDeletePlayer;
	String strEditButton;
	String strEndhelp;
	String strEndpenalty;
	String strNodata;
// ペナルティ時間
	int intLAdd;
	int intRAdd;
	int intEditPenaltyTimer;
	int[] intLPenaltyTimer;
	int[] intRPenaltyTimer;
	String[] strLPenaltyNo;				// 選手番号を管理する
	String[] strRPenaltyNo;				// 選手番号を管理する
	String   strLPenalty1,strLPenalty2;	// ペナルティ残り時間の表示文字列
	String   strRPenalty1,strRPenalty2;
	String   strEditPenaltyNo;
	String   strEditPenaltyTeam;		// 編集もしくは選手追加時にどのチームかを管理するのに利用する。
	Toast    toastPenalty;				// 最大数セットする場合のメッセージ
// ペナルティタイマー
	CountDownLeftPenalty1 cdlp1;
	CountDownLeftPenalty2 cdlp2;
	CountDownRightPenalty1 cdrp1;
	CountDownRightPenalty2 cdrp2;
	Dialog popupPenalty;
	boolean[] lPenaltyMinorFlg;
	boolean[] rPenaltyMinorFlg;
// ペナルティ用入力用
	boolean editPenalyMinorFlg;
	int     intEditPenaltyAdd;
// ペナルティ
	public void clickLAdd(){
		// Slots are used from index 1 up, so the team is full once intLAdd+1 reaches the array
		// length. The count is therefore capped at length-1.
		if(intLAdd+1 >= intLPenaltyTimer.length){
			toastPenalty.show();
		}else{
			// The popup starts with one minor length, player "00", and the minor flag set.
			// "leftAdd" tells the popup which team and mode it serves.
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
			// Dismissing the dialog plays the click sound but removes nothing.
			public void onCancel(DialogInterface dialog) {
				buttonSound();
			}
		})
		.show();
	}
	public void resetPenalty(int bluetooth){
		// While the game clock runs, a reset that came over bluetooth is refused and only answered
		// with ",blockstarted". Any other call clears both teams.
		if(bluetooth == 1 && startTimerFlg){
   			sendAction(",blockstarted");
   		}else{
   			intLAdd = 0;
   			for (int i=0; i<intLPenaltyTimer.length; i++) {
   				strLPenaltyNo[i] = "";			// 回復して戻す
   				intLPenaltyTimer[i] = 0;
   				// Cleared slots go back to the minor flag so the next penalty starts as a minor.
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
   		// Slot 0 means nothing was picked. If both slots are running minors, the one with less
   		// time left is shortened, and slot 1 wins a tie. Slot 2 is only considered when slot 1 is
   		// also running.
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
	   		// The old countdown is stopped before the value changes so it cannot overwrite the
	   		// clamped time on its next tick. It is only stopped when the game timer is running and
	   		// no interval is active.
	   		if(startTimerFlg && !intervalStartFlg){
		   		if(no == 1){
		   			cdlp1.cancel();
		   		}else if(no == 2){
		   			cdlp2.cancel();
		   		}
	   		}
	   		// Only a minor penalty is shortened. Anything over two minor lengths drops to two,
	   		// anything over one drops to one, and anything shorter is removed. For example, with
	   		// intSetPenalty at 120000: 250000 becomes 240000, 150000 becomes 120000, and 90000
	   		// deletes the slot.
	   		if(intLPenaltyTimer[no] > intSetPenalty*2){
	   			intLPenaltyTimer[no] = intSetPenalty*2;
	   			if(no == 1){
	   				// The countdown is rebuilt from the clamped value because the old one still
	   				// holds the longer duration.
	   				cdlp1 = new CountDownLeftPenalty1(intLPenaltyTimer[1], 10);
	   			}else if(no == 2){
	   				cdlp2 = new CountDownLeftPenalty2(intLPenaltyTimer[2], 10);
	   			}
	   		}else if(intLPenaltyTimer[no] > intSetPenalty){
	   			intLPenaltyTimer[no] = intSetPenalty;
	   			if(no == 1){
	   				cdlp1 = new CountDownLeftPenalty1(intLPenaltyTimer[1], 10);
	   			}else if(no == 2){
	   				cdlp2 = new CountDownLeftPenalty2(intLPenaltyTimer[2], 10);
	   			}
	   		}else{
	   			lPenaltyDelete(no);
	   		}
	   		initPenalty();
   		}
   	}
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
	   		// This follows the same clamping as the left side: two minor lengths, then one,
	   		// otherwise the slot is deleted.
	   		if(intRPenaltyTimer[no] > intSetPenalty*2){
	   			intRPenaltyTimer[no] = intSetPenalty*2;
	   			if(no == 1){
	   				cdrp1 = new CountDownRightPenalty1(intRPenaltyTimer[1], 10);
	   			}else if(no == 2){
	   				cdrp2 = new CountDownRightPenalty2(intRPenaltyTimer[2], 10);
	   			}
	   		}else if(intRPenaltyTimer[no] > intSetPenalty){
	   			intRPenaltyTimer[no] = intSetPenalty;
	   			if(no == 1){
	   				cdrp1 = new CountDownRightPenalty1(intRPenaltyTimer[1], 10);
	   			}else if(no == 2){
	   				cdrp2 = new CountDownRightPenalty2(intRPenaltyTimer[2], 10);
	   			}
	   		}else{
	   			rPenaltyDelete(no);
	   		}
	   		initPenalty();
   		}
   	}
   	public void initLPenalty1(){
   		// At ten minutes or more, minutes take two digits and the colon is dropped. For example,
   		// 754000 ms shows as "1234" and 95000 ms as "1:35". Milliseconds are truncated, not
   		// rounded.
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
   	public void initPlayer(){
   		// A slot whose time is 0 counts as empty. It shows "00" in gray and sends the "invino"
   		// form.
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
   	public void initAdd(){
	   	sendAction(",lefad" + String.valueOf(intLAdd) );
		left_add.setText( String.valueOf(intLAdd) );
		// The count turns red at the same limit that makes clickLAdd refuse a new penalty.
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
   	public void editRAdd(){
   		// The first row is checked by default, so the selected slot starts at 1 to match it. Row n
   		// maps to slot n+1.
   		intEditPenaltyAdd = 1;
		int add = intRAdd;
   		// The list keeps at least one row so the dialog always has something to show, even with no
   		// penalties.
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
		// getButton only returns the buttons after show(), so these lines must stay below it.
		Button positiveButton = dialog.getButton(Dialog.BUTTON_POSITIVE);
		Button negativeButton = dialog.getButton(Dialog.BUTTON_NEGATIVE);
		// ペナルティが0の場合は、削除と編集ボタンを押せないようにする
		if(intRAdd == 0){
			positiveButton.setEnabled(false);
			negativeButton.setEnabled(false);
		}
   	}
	private class CountDownLeftPenalty1 extends CountDownTimer {
		/**
		 * The countdown fires every 10 ms, so the display updates well within each second.
		 */
		public CountDownLeftPenalty1(long millisInFuture, long countDownInterval){
			super(millisInFuture, countDownInterval);
		}
		/**
		 * The time is zeroed and the text redrawn before the slot is removed. The board is then
		 * refreshed and the buzzer sounds.
		 */
		public void onFinish(){
			changeLPenalty1Flg(false);
			intLPenaltyTimer[1] = 0;
			initLPenalty1();
			lPenaltyDelete(1);
			initPenalty();
   			longBuzzerSound3();
		}
		public void onTick(long millisUntilFinished){
			// The cast to int is fine because the remaining time never exceeds the duration the
			// countdown was built with.
			intLPenaltyTimer[1] = (int) millisUntilFinished;
			initLPenalty1();
		}
	}
	private class CountDownLeftPenalty2 extends CountDownTimer {
		public CountDownLeftPenalty2(long millisInFuture, long countDownInterval){
			super(millisInFuture, countDownInterval);
		}
		public void onFinish(){
			changeLPenalty2Flg(false);
			intLPenaltyTimer[2] = 0;
			initLPenalty2();
			lPenaltyDelete(2);
			initPenalty();
   			longBuzzerSound3();
		}
		public void onTick(long millisUntilFinished){
			intLPenaltyTimer[2] = (int) millisUntilFinished;
			initLPenalty2();
		}
	}
	private class CountDownRightPenalty1 extends CountDownTimer {
		public CountDownRightPenalty1(long millisInFuture, long countDownInterval){
			super(millisInFuture, countDownInterval);
		}
		public void onFinish(){
			changeRPenalty1Flg(false);
			intRPenaltyTimer[1] = 0;
			initRPenalty1();
			rPenaltyDelete(1);
			initPenalty();
   			longBuzzerSound3();
		}
		public void onTick(long millisUntilFinished){
			intRPenaltyTimer[1] = (int) millisUntilFinished;
			initRPenalty1();
		}
	}
	private class CountDownRightPenalty2 extends CountDownTimer {
		public CountDownRightPenalty2(long millisInFuture, long countDownInterval){
			super(millisInFuture, countDownInterval);
		}
		public void onFinish(){
			changeRPenalty2Flg(false);
			intRPenaltyTimer[2] = 0;
			initRPenalty2();
			rPenaltyDelete(2);
			initPenalty();
   			longBuzzerSound3();
		}
		public void onTick(long millisUntilFinished){
			intRPenaltyTimer[2] = (int) millisUntilFinished;
			initRPenalty2();
		}
	}

}
