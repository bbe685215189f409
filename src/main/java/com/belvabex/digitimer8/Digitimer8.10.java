package com.belvabex.digitimer8;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/**
 * Holds the left and right timeout counts and the goal lists. Slot 0 of the goal arrays is used
 * only while goalSetFlg is false; slots 1 and up hold numbered goals.
 */
public class Digitimer8 extends Activity implements View.OnLongClickListener, View.OnTouchListener{
	Context digi = this;
	TextView left_timeout, right_timeout;
	TextView left_dummy_timeout, right_dummy_timeout;
	int intLTCount;
	int intRTCount;
	int intSetTCount;
	String strTimeoutEdit;

	public void editRTimeout(){
		// The positive button is "－" and the negative "＋". Cancelling only plays the sound and
		// leaves the count unchanged.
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

	public void lTCountPlus(){
		intLTCount ++;
		// Wraps past intSetTCount to 0. With intSetTCount 2, presses go 0, 1, 2, 0.
		if(intLTCount > intSetTCount){
			intLTCount = 0;
		}
		initTCount();
	}
	public void lTCountMinus(){
		// Wraps below 0 to intSetTCount, so minus from 0 jumps to the limit.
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

	public void initTCount(){
		String strLTimeout = String.valueOf(intLTCount);
		String strRTimeout = String.valueOf(intRTCount);
		// A side turns red once its count reaches intSetTCount and is green below it.
		if(intLTCount >= intSetTCount){
			left_dummy_timeout.setTextColor(intRed);
			left_timeout.setTextColor(intRed);
		}else{
			left_dummy_timeout.setTextColor(intGreen);
			left_timeout.setTextColor(intGreen);
		}
		left_timeout.setText(strLTimeout);
		// Sent after setText so the message carries the new count.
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

	static int intRed;
    static int intGreen;
    String strDeleteButton;
    String strEditButton;
    TextView center_left_team;
    TextView center_right_team;
    Dialog popupGoal;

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
    			// Row i shows goal i + 1, skipping slot 0.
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
    		// Outside goalSetFlg the single row is slot 0. It shows strNodata unless
    		// strGoalTeam[0] is "left".
    		if(strGoalTeam[0] != "left"){
    			ss[0] = strNodata;
    		}
    	}
		// getButton only returns a button once show() has built the dialog, so the delete button
		// is fetched from the shown dialog and enabled or disabled after it.
		Button btnDelete = (new AlertDialog.Builder(digi)
    	.setTitle(center_left_team.getText().toString())
    	.setMultiChoiceItems(ss, zs, new DialogInterface.OnMultiChoiceClickListener(){
			public void onClick(DialogInterface dialog, int which, boolean isChecked) {
				buttonSound();
				// Keeps zs in step with the checkboxes so the delete handler can read which rows
				// are ticked.
				zs[which] = isChecked;
			}
    	})
    	.setPositiveButton(strDeleteButton, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				buttonSound();
				if(goalSetFlg){
					for(int i = 0;i < ss.length;i++){
						if(zs[i]){
							// Row i of the list maps back to goal i + 1.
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
					for(int i = 0;i < ss.length;i++){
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
    
	int intEditGoalScore;
	String strEditGoalScorer;
	String strEditGoalAssist1;
	String strEditGoalAssist2;
	String strEditGoalTeam;
	boolean goalSetFlg;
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
					// List row 0 is goal 1, since slot 0 is not a numbered goal. The starting
					// value 1 set above matches the preselected first row.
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
				// Copies the selected goal's fields into the edit state before the popup is shown.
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
		// Both buttons are fetched after show() because AlertDialog creates them then. With no
		// goal to act on, both are disabled.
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
    
    public void clickLGoal(){
	    // A new goal starts with scorer "00" and empty assists.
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

    Intent i;
    
	int intLScore;
	int intRScore;
	String[] strLGoalScore;
	String[] strRGoalScore;
	String[] strLScorer;
	String[] strRScorer;
	String[] strLAssist1;
	String[] strRAssist1;
	String[] strLAssist2;
	String[] strRAssist2;
	String[] strLGoalValue;
	String[] strRGoalValue;
    String strNodata;
	public void resetGoal(){
		// All four left arrays are walked by the length of strLScorer, so none may be shorter.
		// Each label becomes its index, e.g. slot 3 reads "3".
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
		if(no != 0){
			lScoreMinus();
			int a = 0;
			// Finds the no-th "left" entry in the goal order, clears it and keeps its index in j.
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
			// Shifts every later entry down by one. Example: ["", "left", "right", ""] with no = 1
			// becomes ["", "right", "", ""].
			for(int i = j;i < strGoalTeam.length;i++){
				if(i == strGoalTeam.length - 1){
					break;
				}else{
					strGoalTeam[i] = strGoalTeam[i + 1];
				}
			}
		}else{
			// Slot 0 clears only the team marker. The score is left as it is.
			strGoalTeam[0] = "";
		}
		// The goal's own fields are cleared in place, not shifted, so later goals keep their
		// indexes.
		strLGoalScore[no] = "";
		strLScorer[no] = "";
		strLAssist1[no] = "";
		strLAssist2[no] = "";
		strLGoalValue[no] = strLGoalScore[no];
	}
	public void rGoalDelete(int no){
		// Clears the no-th right goal from the goal order and shifts the later entries down
		int j = 0;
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

    boolean scorerShowFlg;
    String strDeleteScorer;
    String strDeleteAssist;
    
	public void lGoalUpdate(String scorer, String assist1, String assist2, boolean flgScorer, boolean flgAssist1, boolean flgAssist2, int goal){
		if(goalSetFlg){
			// With goalSetFlg, slot 0 is cleared before the numbered goal is rewritten.
			lGoalDelete(0);
		}
		if(flgScorer){
			strLScorer[goal] = scorer;
		}else{
			// An unticked field is stored as "" rather than keeping its old value.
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
		// Example: label "2", scorer "10" and assists "7" and "" give "2- " + strDeleteScorer +
		// "：10   " + strDeleteAssist + "：7 ".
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
	public void lGoalAdd(String scorer, String assist1, String assist2, boolean flgScorer, boolean flgAssist1, boolean flgAssist2){
		int c1, c2;
		if(goalSetFlg){
			// Clears left slot 0 and strGoalTeam[0] before a numbered goal is added.
			lGoalDelete(0);
			lScorePlus();
			// Read after lScorePlus(), so c1 indexes strGoalTeam by the combined score and c2 the
			// left goal slot. With 2 left and 1 right after the call, the team goes to
			// strGoalTeam[3] and the details to slot 2.
			c1 = intLScore + intRScore;
			c2 = intLScore;
		}else{
			// Without goalSetFlg every goal lands in slot 0 and the score is not changed.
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
	String[] strGoalTeam;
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
}
