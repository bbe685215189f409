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

public class Digitimer8
  extends Activity
  implements View.OnLongClickListener, View.OnTouchListener
{
	Context digi = this;


	//*** 左ペナルティタイマーのカウントダウン操作（１） ***//
    boolean startLPenalty1Flg = false;
	boolean[] lPenaltyMinorFlg;
    String[] strLPenaltyNo;
    String strLPenalty1;
	int[] intLPenaltyTimer;


	//*** 左ペナルティタイマー数・タイマー追加・削除用 ***//
	int intLAdd = 0;


	//*** 左ペナルティタイマーのカウントダウン操作（３） ***//
    CountDownLeftPenalty1 cdlp1;
 	/**
 	 * Countdown for left display slot 1; the remaining time is stored in intLPenaltyTimer[1] so
 	 * initPenalty can rebuild it at the same point.
 	 */
 	private class CountDownLeftPenalty1 extends CountDownTimer
	{
		public CountDownLeftPenalty1(long millisInFuture, long countDownInterval)
		{
			super(millisInFuture, countDownInterval);
		}

		/**
		 * Order matters: the flag is cleared and the slot zeroed before lPenaltyDelete lowers the
		 * count, so initPenalty sees the new count. If slot 2 was running, initPenalty cancels it,
		 * compaction moves it into slot 1, and it continues there without losing time.
		 */
		public void onFinish()
		{
			changeLPenalty1Flg(false);
			intLPenaltyTimer[1] = 0;
			initLPenalty1();				//終了時の表示を設定

			lPenaltyDelete(1);
			initPenalty();		//カウントダウン終了

			longBuzzerSound3();
		}

		public void onTick(long millisUntilFinished)
		{
			// Milliseconds fit in int for any penalty length, so the narrowing cast does not
			// overflow in practice; ticks arrive about every 10 ms.
			intLPenaltyTimer[1] = (int)millisUntilFinished;
			initLPenalty1();				//経過時間で表示を設定
		}
	}



	//*** 左ペナルティタイマーのカウントダウン操作（４） ***//
    boolean startLPenalty2Flg = false;
	String strLPenalty2;
	CountDownLeftPenalty2 cdlp2;
 	/**
 	 * Same lifecycle as slot 1, but finishing here leaves slot 1 untouched apart from compaction.
 	 */
 	private class CountDownLeftPenalty2 extends CountDownTimer
	{
		public CountDownLeftPenalty2(long millisInFuture, long countDownInterval)
		{
			super(millisInFuture, countDownInterval);
		}

		public void onFinish()
		{
			changeLPenalty2Flg(false);
			intLPenaltyTimer[2] = 0;
			initLPenalty2();				//終了時の表示を設定

			lPenaltyDelete(2);
			initPenalty();		//カウントダウン終了

			longBuzzerSound3();
		}

		public void onTick(long millisUntilFinished)
		{
			intLPenaltyTimer[2] = (int)millisUntilFinished;
			initLPenalty2();				//経過時間で表示を設定
		}
	}



	//*** 右ペナルティタイマーのカウントダウン操作（１） ***//
    boolean startRPenalty1Flg = false;
	boolean[] rPenaltyMinorFlg;
    String[] strRPenaltyNo;
    String strRPenalty1;
	int[] intRPenaltyTimer;


	//*** 右ペナルティタイマー数・タイマー追加・削除用 ***//
	int intRAdd = 0;


	//*** 右ペナルティタイマーのカウントダウン操作（３） ***//
    CountDownRightPenalty1 cdrp1;
 	/**
 	 * Right-side mirror of the left slot 1 countdown; both sides must be kept in step when either
 	 * is changed.
 	 */
 	private class CountDownRightPenalty1 extends CountDownTimer
	{
		public CountDownRightPenalty1(long millisInFuture, long countDownInterval)
		{
			super(millisInFuture, countDownInterval);
		}

		public void onFinish()
		{
			changeRPenalty1Flg(false);
			intRPenaltyTimer[1] = 0;
			initRPenalty1();				//終了時の表示を設定

			rPenaltyDelete(1);
			initPenalty();		//カウントダウン終了

			longBuzzerSound3();
		}

		public void onTick(long millisUntilFinished)
		{
			intRPenaltyTimer[1] = (int)millisUntilFinished;
			initRPenalty1();				//経過時間で表示を設定
		}
	}



	//*** 右ペナルティタイマーのカウントダウン操作（４） ***//
    boolean startRPenalty2Flg = false;
	String strRPenalty2;
	CountDownRightPenalty2 cdrp2;
 	private class CountDownRightPenalty2 extends CountDownTimer
	{
		public CountDownRightPenalty2(long millisInFuture, long countDownInterval)
		{
			super(millisInFuture, countDownInterval);
		}

		public void onFinish()
		{
			changeRPenalty2Flg(false);
			intRPenaltyTimer[2] = 0;
			initRPenalty2();				//終了時の表示を設定

			rPenaltyDelete(2);
			initPenalty();		//カウントダウン終了

			longBuzzerSound3();
		}

		public void onTick(long millisUntilFinished)
		{
			intRPenaltyTimer[2] = (int)millisUntilFinished;
			initRPenalty2();				//経過時間で表示を設定
		}
	}



	boolean startTimerFlg;
	boolean intervalStartFlg;

	/**
	 * Rebuilds both sides' penalty slots after any add, edit or expiry. Slots are 1-based (index 0
	 * is never used), and the count fields intLAdd/intRAdd must already match the number of
	 * non-zero timers. A timer that is running is cancelled and rebuilt from its stored remaining
	 * time so it can be restarted cleanly below. Afterwards it clears the add flags, refreshes
	 * player numbers and text, and resets slots that reached zero, in that order.
	 */
	public void initPenalty()
	{
		//左ペナルティの表示設定数
		if ((startLPenalty1Flg)&&(startTimerFlg)&&(!intervalStartFlg))
		{
			// The running countdown is cancelled before a new instance replaces it; otherwise the
			// old instance would keep ticking and firing onFinish on the same slot.
			cdlp1.cancel();
			cdlp1 = new CountDownLeftPenalty1(intLPenaltyTimer[1],10);
		}
		if((startLPenalty2Flg)&&(startTimerFlg)&&(!intervalStartFlg))
		{
			cdlp2.cancel();
			cdlp2 = new CountDownLeftPenalty2(intLPenaltyTimer[2],10);
		}

		//　左ペナルティの表示設定数を調整
		if (intLAdd > 0)
		{
			// Compacts the non-zero timers to the front, keeping number and minor flag with their
			// timer. For example, timers {_,0,5000,3000} become {_,5000,3000,…} so the two oldest
			// remaining penalties always occupy slots 1 and 2.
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

			// After the increment, clearing starts one past the last kept slot. With two kept
			// timers it starts at 3, so a duplicate left behind by the shift is wiped.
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
		// At most two penalties per side are shown and counted down; any beyond the second wait in
		// slots 3 and up until compaction moves them forward.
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
			cdlp1 = new CountDownLeftPenalty1(intLPenaltyTimer[1],10);

			if (startLPenalty2Flg)
			{
				changeLPenalty2Flg(false);
				intLPenaltyTimer[2] = 0;
				initLPenalty2();
			}

			// Timers are always rebuilt but only started while the main clock runs outside an
			// interval, so penalties freeze with the game clock.
			if((startTimerFlg)&&(!intervalStartFlg))
			{cdlp1.start();}

		}
		else
		//２個以上の場合
		if (intLAdd >= 2)
		{
			changeLPenalty1Flg(true);
			initLPenalty1();
			cdlp1 = new CountDownLeftPenalty1(intLPenaltyTimer[1],10);

			changeLPenalty2Flg(true);
			initLPenalty2();
			cdlp2 = new CountDownLeftPenalty2(intLPenaltyTimer[2],10);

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
			cdrp1 = new CountDownRightPenalty1(intRPenaltyTimer[1],10);
		}
		if((startRPenalty2Flg)&&(startTimerFlg)&&(!intervalStartFlg))
		{
			cdrp2.cancel();
			cdrp2 = new CountDownRightPenalty2(intRPenaltyTimer[2],10);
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
			cdrp1 = new CountDownRightPenalty1(intRPenaltyTimer[1],10);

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
			cdrp1 = new CountDownRightPenalty1(intRPenaltyTimer[1],10);

			changeRPenalty2Flg(true);
			initRPenalty2();
			cdrp2 = new CountDownRightPenalty2(intRPenaltyTimer[2],10);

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
		// intRadio picks the slot directly (1 or 2 for shown penalties); the timer then restarts
		// from the new time through initPenalty.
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
		// The count is raised before writing, so the first penalty lands in slot 1, the second in
		// slot 2, and so on. The array must be longer than the largest count reached.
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
		// Deletion only blanks the slot and lowers the count; callers must run initPenalty
		// afterwards to compact the gap. Empty slots reset to minor = true.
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



	//***** フラグを変更し、状態を送信する ******//
	TextView left_penalty1_no;
	TextView left_penalty2_no;
	TextView right_penalty1_no;
	TextView right_penalty2_no;

	//*1左ペナルティ*//
	public void changeLPenalty1Flg(boolean boolChangeFlg)
	{
		startLPenalty1Flg = boolChangeFlg;
	    if (boolChangeFlg)
	    {
			// Messages are a comma, a five-letter key and the value. The number is read from the
			// view, so it is whatever that view currently shows.
			sendAction(",lp1no"+left_penalty1_no.getText().toString());
			sendAction(",lp1ti"+strLPenalty1);
	    }else{
			// "invino" and "0:00" are the fixed values sent for an inactive slot.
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



	//--------------------------------------------ピリオド編集用ダイアログ--------------------------------------------------
	String strPeriodEdit;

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
	//--------------------------------------------------------------------------------------------------------------





	//---------------------------------------タイムアウト用の編集画面----------------------------------------------
	Dialog popupEdit;
	int intEditMax;
	String editColor;
	String strEdit;
	String strTimeoutEdit;
	static int intStopTimeout = 0;
	int intSetTimeout;
	CountDownTimeout cdt;

	public void editTimeout()
	{
		// popupEdit is shared by every edit screen; intEdit, intEditMax, colour and title must all
		// be set before show, because the dialog reads them.
		intEdit = intStopTimeout;
		intEditMax = intSetTimeout;
		editColor = "green";
		strEdit = strTimeoutEdit;

		popupEdit.setTitle(strTimeoutEdit);
		// Each call replaces the dismiss listener, so only the field being edited now receives
		// intEdit. The timeout countdown is rebuilt but not started here.
		popupEdit.setOnDismissListener(new DialogInterface.OnDismissListener()
		{
    		public void	onDismiss(DialogInterface dialog)
    		{
				buttonSound();
    			intStopTimeout = intEdit;
    			initTimeout();
        		// intStopTimeout is static, so the stopped timeout value is kept across instances
        		// of this activity.
        		cdt = new CountDownTimeout(intStopTimeout,10);
    		}
    	});
		popupEdit.show();
	}



	//------------------------------------------点数編集用の編集画面-------------------------------------------------
	Intent i;
	int intLScore;
	int intRScore;
	int intEdit;
	String strScoreEdit;
	TextView center_left_team;
	TextView center_right_team;

	public void editLScore()
	{
		// Scores and shots use a fixed maximum of 99, matching the wrap in initShots.
		intEdit = intLScore;
		intEditMax = 99;
		editColor = "orange";
		strEdit = strScoreEdit+"("+center_left_team.getText().toString()+")";

		popupEdit.setTitle(strScoreEdit+"("+center_left_team.getText().toString()+")");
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



	//----------------------------------------------シュート数用の編集画面-----------------------------------------
	int intLShots;
	int intRShots;
	String strShotsEdit;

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



	//-----------------------------------------------シュート数表示用-----------------------------------------
	
	//*** シュート ***//
	String strLShots;
	String strRShots;
	TextView left_shots;
	TextView right_shots;
	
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

        // Right-aligned to width 2, so 7 is shown and sent as " 7", keeping the message length
        // fixed.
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


	//----------------------------------------------停止時メニュー用のテキスト---------------------------------------
	String strTimeoutStart;
	String strTimeoutReset;

	//-------------------------------------------【メニュー】停止選択用ダイアログ--------------------------------------------
	public void clickMenuTimeout()
	{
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

    	// Buttons exist only after show(); BUTTON1 is the positive (left team) button and BUTTON3
    	// the neutral (right team) button.
    	final Button buttonL = alertTimeout.getButton(DialogInterface.BUTTON1);		//１つ目のボタン
    	final Button buttonR = alertTimeout.getButton(DialogInterface.BUTTON3);		//２つ目のボタン

    	// Timeouts cannot start while the clock runs. Each team's button is disabled independently
    	// once its count reaches intSetTCount.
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

	}



	//-----------------------------------------------【タイムアウト】カウント数リセット用-----------------------------------------
	int intLTCount = 0;		//左タイムアウト回数
	int intRTCount = 0;		//右タイムアウト回数
	int intSetTCount;		//設定タイムアウト回数
	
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

		// Only the start button is limited here; the reset button stays enabled even at the limit
		// or while running.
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
		// Unlike the start dialogs, these buttons are never disabled, so the count can be raised
		// past intSetTCount here.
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

}
