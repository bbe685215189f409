package com.belvabex.digitimer8;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.PowerManager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import com.google.android.gms.ads.AdView;

/*
 * Scoreboard activity: the game clock, the left and right penalty timers,
 * the score and team handling, key and lifecycle events, and the buzzer sounds.
 */
public class Digitimer8 extends Activity implements View.OnLongClickListener, View.OnTouchListener {

    boolean startTimerFlg = false,intervalStartFlg = false,startTimeoutFlg = false,
    editFlg = false,startLPenalty1Flg = false,startLPenalty2Flg = false,startRPenalty1Flg = false,
    startRPenalty2Flg = false,screenSetFlg = false,displayModeFlg = false,destroyFlg = false,onWindowFlg = false,
    bluetoothOnFlg = false,soundpoolFlg = false,notificationFlg = false,penaltyTimerSetFlg = false,
    penaltySoundSetFlg = false;
    static SharedPreferences sharedPref;
    String[] strGoalTeam, strLScorer,strLAssist1,strLAssist2,strRScorer,strRAssist1,strRAssist2,
    strLGoalValue,strRGoalValue,strLPenaltyNo,strRPenaltyNo;
    /**
     * Set time in milliseconds, shared by all instances because it is static.
     */
    static int intSetTimer;
    int intStopTimer,intSetInterval,intLScore = 0,intRScore = 0,intLAdd = 0,intRAdd = 0;
    int intLShots,intRShots,intLTCount,intRTCount;
    String strTimer,strLPenalty1,strLPenalty2,strRPenalty1,strRPenalty2,strSetMode;
    int[] intLPenaltyTimer,intRPenaltyTimer;
    boolean[] lPenaltyMinorFlg,rPenaltyMinorFlg;
    PowerManager.WakeLock wl;
    Digitimer8Bluetooth db;
    static SoundPool soundPool;
    static boolean initBuzzerFlg,soundSetFlg;
    static MediaPlayer mp,mpLong,mpLong2,mpLong3;
    CountDownTimeout cdt;
    CountDownDigitimer cdd;
    CountDownLeftPenalty1 cdlp1;
    CountDownLeftPenalty2 cdlp2;
    CountDownRightPenalty1 cdrp1;
    CountDownRightPenalty2 cdrp2;
    NotificationManager nm;
    static int[] sound;
    static int intStreamId;
    AdView adGoogle;
    Dialog popupMenu;

    TextView timer,center_left_team,center_right_team,
    left_penalty1_timer,left_penalty2_timer,
    right_penalty1_timer,right_penalty2_timer;
    ImageView edit_button;

    public void buzzerActionDown(){
        if(soundSetFlg){
            // On API 18 the buzzer uses the MediaPlayer mp. Elsewhere it uses a looping SoundPool
            // stream (loop -1). The first press starts the stream and stores its id, and later
            // presses resume it.
            if(Build.VERSION.SDK_INT == 18){
                if(!mp.isPlaying()){
                    mp.start();
                }
            }else if(initBuzzerFlg){
                soundPool.resume(intStreamId);
            }else{
                initBuzzerFlg=true;
                intStreamId=soundPool.play(sound[1], (float) 1.0, (float) 1.0, 1, -1, 1.01f);
            }
        }
    }

    public void buzzerActionUp(){
        // Releasing the button pauses the sound rather than stopping it, so the next press can
        // resume the same stream.
        if(Build.VERSION.SDK_INT == 18){
            if(mp.isPlaying()){
                mp.pause();
            }
        }else if(soundSetFlg){
            soundPool.pause(intStreamId);
        }
    }

    public void resetAll(int bluetooth){
        // Commands from Bluetooth (bluetooth==1) are refused while the clock runs, and the refusal
        // is sent back as ",blockstarted". Local calls always reset.
        if(bluetooth==1 && startTimerFlg){
            sendAction(",blockstarted");
        }else{
            resetTimer(0);
            resetScore();
            resetPeriod();
            resetPenalty(0);
            resetShots();
            resetTCount();
            resetGoal();
        }
    }
    
    @Override
    public boolean dispatchKeyEvent(KeyEvent event){
        
        final boolean result;
        // Back is handled on key-up and consumed. In edit mode it leaves edit mode; otherwise it
        // asks for confirmation before finishing.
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
                // Any key-down first triggers startWindowFocus if the window setup has not run
                // yet. The key is still passed on to super.
                if(!onWindowFlg){
                    startWindowFocus();
                }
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
    
    public void finishActivity(){
        // destroyFlg tells onStop not to post the notification or touch the wake lock while the
        // activity is finishing.
        destroyFlg=true;
        finish();
    }
    
    @Override
    public void onRestart() {
        super.onRestart();
        // Removes notification 0, which onStop posts while the clock runs in the background, and
        // then re-applies the wake lock setting.
        nm.cancel(0);
        notificationFlg=false;
        resetScreen();
    }
    
    @Override
    public void onStop(){
        super.onStop();
        if(!destroyFlg){
            // While the clock runs in the background, the last displayed time is shown as
            // notification 0.
            if(startTimerFlg){
                notifyTimer(strTimer);
                notificationFlg=true;
            }
            // The screen is not kept on while the activity is stopped.
            if(wl.isHeld()){
                wl.release();
            }
        }
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();

        // soundPool and the MediaPlayers are static and shared. resetActivity sets soundpoolFlg so
        // the pool survives the restart into the next activity.
        if(!soundpoolFlg){
            soundPool.release();
        }
        new WebView(this).clearCache(true);
        
        if(bluetoothOnFlg){
            db.onDestroy();
        }
        if(adGoogle!=null){
            adGoogle.destroy();
        }
        // Only timers whose flags show them running are cancelled.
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
    
    public void resetActivity(){
        // "mode2" is used when no mode is stored. destroyFlg and soundpoolFlg are set before
        // finish() so onStop and onDestroy skip their cleanup.
        strSetMode  = sharedPref.getString("pref_mode", "mode2");
        soundpoolFlg=true;
        destroyFlg=true;
        finish();
        new SwitchActivity(this).resetActivity(strSetMode);
    }
    
    public void changeTimerFlg(boolean flg){
        startTimerFlg=flg;
        // The edit button is hidden while the clock runs, except in display mode, where it is left
        // alone.
        if(!displayModeFlg){
            if(flg){
                edit_button.setVisibility(View.INVISIBLE);
            }else{
                edit_button.setVisibility(View.VISIBLE);
            }
        }
    }
 

    /**
     * Swaps every left and right value: score, shots, count, team names, penalties and goals. The
     * penalty arrays must be no longer than 10 and the scorer arrays no longer than 100, or the
     * temporary arrays overflow. Each right array must be at least as long as its left
     * counterpart.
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
        // The remote side gets both new names after the swap.
        sendAction(",lefna"+center_left_team.getText());
        sendAction(",rigna"+center_right_team.getText());
        if(onWindowFlg){
            resizeTeam();
        }
        intChange=intLAdd;
        intLAdd=intRAdd;
        intRAdd=intChange;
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
    
    public void resetScreen(){
        // screenSetFlg keeps the screen on through the wake lock. The isHeld checks keep acquire
        // and release from being repeated.
        if(screenSetFlg){
            if(!wl.isHeld()){
                wl.acquire();
            }
        }else
        if(wl.isHeld()){
            wl.release();
        }
    }

    public static void buttonSound(){
        // The click sound is played off the calling thread at priority 0 with no loop.
        new Thread(new Runnable() {
            public void run() {
                if (soundSetFlg){
                    soundPool.play(sound[2], (float) 1.0, (float) 1.0,  0, 0, 1.01f );
                }
            }
        }).start();
    }
    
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
    
    public void longBuzzerSound3(){
        // The penalty-end buzzer also requires penaltySoundSetFlg.
        if (penaltySoundSetFlg && soundSetFlg && !mpLong3.isPlaying()) {
            mpLong3.start();
        }    
    }

    public void resetInterval(){
        // An interval loads intSetInterval, while resetTimer loads intSetTimer. Both leave the
        // clock stopped with a fresh timer.
        changeIntervalFlg(true);
        intStopTimer=intSetInterval;
        initTimer();
        cdd=new CountDownDigitimer(intStopTimer, 10);
    }
    
    public void resetTimer(int bluetooth){
        if(bluetooth==1 && startTimerFlg){
            sendAction(",blockstarted");
        }else{
            changeIntervalFlg(false);
            intStopTimer=intSetTimer;
            initTimer();
            cdd=new CountDownDigitimer(intStopTimer, 10);
        }
    }
    
    public void startInterval(int bluetooth){
        if(bluetooth==1 && startTimerFlg){
            sendAction(",blockstarted");
        }else{
            resetInterval();
            // The interval runs only if intervalStartFlg is set once resetInterval has finished.
            if(intervalStartFlg){
                changeTimerFlg(true);
                cdd.start();
            }
        }
    }
    public void initTimer(){
        int time=intStopTimer;
        int intTimerMin,intTimerSec;
        String str,strCheck;
        strCheck=String.valueOf((int)Math.floor(time/100));
        // Times are in milliseconds. strCheck is the time in whole tenths of a second, so the
        // display and the sendAction messages change at most ten times a second.
        if(time<60000){
                        // Under one minute the display shows seconds and tenths, and intTimerMin
                        // holds seconds here. For example, 45300 gives 45 and 3, shown as "45.3 ".
                        intTimerMin=(time/1000)%60;
                        intTimerSec=(time/100)%10;
                        str=(String.format("%1$2d",intTimerMin))+"."+(String.format("%1$-2d",intTimerSec));
        }else{
                        // From one minute up it shows minutes and seconds. For example, 125000
                        // gives "2:05".
                        intTimerMin=time/1000/60;
                        intTimerSec=(time/1000)%60;
                        str=(String.format("%1$2d",intTimerMin))+":"+(String.format("%1$02d",intTimerSec));
        }
        if(!strTimer.contains(strCheck)){
            strTimer=strCheck;
            sendAction(",timer"+str);
            timer.setText(str);
            // The penalty displays are refreshed only when the tenths digit is 0, so about once a
            // second, and not during an interval.
            if(strCheck.substring(strCheck.length()-1).contains("0") && !intervalStartFlg){
                setTextPenalty();
            }
        }
    }
    
    public void setTextPenalty(){
        // Stopped penalty slots are shown and sent as "0:00". Running slots show their last
        // formatted text.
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
    
    public void mPlus(int bluetooth){
        if(bluetooth==1 && startTimerFlg){
            sendAction(",blockstarted");
        }else if(!startTimerFlg){
                // The clock can be adjusted only while it is stopped. Values wrap at 6000000 ms
                // (100 minutes) to fit two minute digits. For example, 5950000 + 60000 becomes
                // 10000.
                intStopTimer+=60000;
                if(intStopTimer>5999999){
                    intStopTimer-=6000000;
                }
                initTimer();
                // A CountDownTimer's duration is fixed when it is built, so a new one is made from
                // the adjusted time. The old one is not started.
                cdd=new CountDownDigitimer(intStopTimer, 10);
                // Running penalty slots (index 1 and 2) move by the same step as the game clock,
                // but not during an interval.
                if(penaltyTimerSetFlg && !intervalStartFlg){
                    if(startLPenalty1Flg){
                        intLPenaltyTimer[1]=intLPenaltyTimer[1]+60000;
                        if(intLPenaltyTimer[1]>5999999){
                                intLPenaltyTimer[1]=intLPenaltyTimer[1]-6000000;
                        }
                        initLPenalty1();
                        cdlp1=new CountDownLeftPenalty1(intLPenaltyTimer[1], 10); 
                    }
                    if(startLPenalty2Flg){
                        intLPenaltyTimer[2]=intLPenaltyTimer[2]+60000;
                        if(intLPenaltyTimer[2]>5999999){
                                intLPenaltyTimer[2]=intLPenaltyTimer[2]-6000000;
                        }
                        initLPenalty2();
                        cdlp2=new CountDownLeftPenalty2(intLPenaltyTimer[2], 10); 
                    }
                    if(startRPenalty1Flg){
                        intRPenaltyTimer[1]=intRPenaltyTimer[1]+60000;
                        if(intRPenaltyTimer[1]>5999999){
                                intRPenaltyTimer[1]=intRPenaltyTimer[1]-6000000;
                        }
                        initRPenalty1();
                        cdrp1=new CountDownRightPenalty1(intRPenaltyTimer[1], 10); 
                    }
                    if(startRPenalty2Flg){
                        intRPenaltyTimer[2]=intRPenaltyTimer[2]+60000;
                        if(intRPenaltyTimer[2]>5999999){
                                intRPenaltyTimer[2]=intRPenaltyTimer[2]-6000000;
                        }
                        initRPenalty2();
                        cdrp2=new CountDownRightPenalty2(intRPenaltyTimer[2], 10); 
                    }
                    setTextPenalty();
                }
        }
    }
    
    public void mMinus(int bluetooth){
        if(bluetooth==1 && startTimerFlg){
            sendAction(",blockstarted");
        }else
        if(!startTimerFlg){
                // The game clock wraps upward below zero, for example 30000 - 60000 becomes
                // 5970000. Penalty timers are clamped at 0 instead.
                intStopTimer-=60000;
                if(intStopTimer<0){
                    intStopTimer+=6000000;
                }
                initTimer();
                cdd=new CountDownDigitimer(intStopTimer, 10);
                if(penaltyTimerSetFlg && !intervalStartFlg){
                    if(startLPenalty1Flg){
                        intLPenaltyTimer[1]=intLPenaltyTimer[1]-60000;
                        if(intLPenaltyTimer[1]<0){
                                intLPenaltyTimer[1]=0;
                        }
                        initLPenalty1();
                        cdlp1=new CountDownLeftPenalty1(intLPenaltyTimer[1], 10); 
                    }
                    if(startLPenalty2Flg){
                        intLPenaltyTimer[2]=intLPenaltyTimer[2]-60000;
                        if(intLPenaltyTimer[2]<0){
                                intLPenaltyTimer[2]=0;
                        }
                        initLPenalty2();
                        cdlp2=new CountDownLeftPenalty2(intLPenaltyTimer[2], 10); 
                    }
                    if(startRPenalty1Flg){
                        intRPenaltyTimer[1]=intRPenaltyTimer[1]-60000;
                        if(intRPenaltyTimer[1]<0){
                                intRPenaltyTimer[1]=0;
                        }
                        initRPenalty1();
                        cdrp1=new CountDownRightPenalty1(intRPenaltyTimer[1], 10); 
                    }
                    if(startRPenalty2Flg){
                        intRPenaltyTimer[2]=intRPenaltyTimer[2]-60000;
                        if(intRPenaltyTimer[2]<0){
                                intRPenaltyTimer[2]=0;
                        }
                        initRPenalty2();
                        cdrp2=new CountDownRightPenalty2(intRPenaltyTimer[2], 10); 
                    }
                    setTextPenalty();
                }          
        }   
    }
    
    public void sPlus(int bluetooth){
        if(bluetooth==1 && startTimerFlg){
            sendAction(",blockstarted");
        }else if(!startTimerFlg){
                intStopTimer+=1000;
                if(intStopTimer>5999999){
                    intStopTimer-=6000000;
                }
                initTimer();
                cdd=new CountDownDigitimer(intStopTimer, 10);
                if(penaltyTimerSetFlg && !intervalStartFlg){
                    if(startLPenalty1Flg){
                        intLPenaltyTimer[1]=intLPenaltyTimer[1]+1000;
                        if(intLPenaltyTimer[1]>5999999){
                                intLPenaltyTimer[1]=intLPenaltyTimer[1]-6000000;
                        }
                        initLPenalty1();
                        cdlp1=new CountDownLeftPenalty1(intLPenaltyTimer[1], 10); 
                    }
                    if(startLPenalty2Flg){
                        intLPenaltyTimer[2]=intLPenaltyTimer[2]+1000;
                        if(intLPenaltyTimer[2]>5999999){
                                intLPenaltyTimer[2]=intLPenaltyTimer[2]-6000000;
                        }
                        initLPenalty2();
                        cdlp2=new CountDownLeftPenalty2(intLPenaltyTimer[2], 10); 
                    }
                    if(startRPenalty1Flg){
                        intRPenaltyTimer[1]=intRPenaltyTimer[1]+1000;
                        if(intRPenaltyTimer[1]>5999999){
                                intRPenaltyTimer[1]=intRPenaltyTimer[1]-6000000;
                        }
                        initRPenalty1();
                        cdrp1=new CountDownRightPenalty1(intRPenaltyTimer[1], 10); 
                    }
                    if(startRPenalty2Flg){
                        intRPenaltyTimer[2]=intRPenaltyTimer[2]+1000;
                        if(intRPenaltyTimer[2]>5999999){
                            intRPenaltyTimer[2]=intRPenaltyTimer[2]-6000000;
                        }
                        initRPenalty2();
                        cdrp2=new CountDownRightPenalty2(intRPenaltyTimer[2], 10); 
                    }
                    setTextPenalty();
                }      
        }          
    }
    
    /**
     * Counts down left penalty slot 2 with 10 ms ticks. Each tick stores the remaining
     * milliseconds, so mPlus and mMinus can rebuild the timer from it.
     */
    private class CountDownLeftPenalty2 extends CountDownTimer {
        public CountDownLeftPenalty2(long startTime, long interval) {
            super(startTime, interval);
        }
        @Override
        public void onFinish() {
            // On expiry the slot is cleared and zeroed, its entry is deleted, the penalty list is
            // rebuilt, and the penalty buzzer sounds.
            changeLPenalty2Flg(false);
            intLPenaltyTimer[2]=0;
            initLPenalty2();
            lPenaltyDelete(2);
            initPenalty();
            longBuzzerSound3();
        }
        @Override
        public void onTick(long millisUntilFinished) {
            intLPenaltyTimer[2]=(int)millisUntilFinished;
            initLPenalty2();
        }
    }
    /**
     * Same as CountDownLeftPenalty2, for right penalty slot 1.
     */
    private class CountDownRightPenalty1 extends CountDownTimer {
        public CountDownRightPenalty1(long startTime, long interval) {
            super(startTime, interval);
        }
        @Override
        public void onFinish() {
            changeRPenalty1Flg(false);
            intRPenaltyTimer[1]=0;
            initRPenalty1();
            rPenaltyDelete(1);
            initPenalty();
            longBuzzerSound3();
        }
        @Override
        public void onTick(long millisUntilFinished) {
            intRPenaltyTimer[1]=(int)millisUntilFinished;
            initRPenalty1();
        }
    }
    /**
     * Same as CountDownLeftPenalty2, for right penalty slot 2.
     */
    private class CountDownRightPenalty2 extends CountDownTimer {
        public CountDownRightPenalty2(long startTime, long interval) {
            super(startTime, interval);
        }
        @Override
        public void onFinish() {
            changeRPenalty2Flg(false);
            intRPenaltyTimer[2]=0;
            initRPenalty2();
            rPenaltyDelete(2);
            initPenalty();
            longBuzzerSound3();
        }
        @Override
        public void onTick(long millisUntilFinished) {
            intRPenaltyTimer[2]=(int)millisUntilFinished;
            initRPenalty2();
        }
    }
    
}
