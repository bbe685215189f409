package com.belvabex.digitimer8;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.CountDownTimer;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Scoreboard activity that owns the game clock, a timeout clock, two penalty slots per side and
 * the two scores, and mirrors each change as a comma-prefixed message through sendAction.
 */
public class Digitimer8 extends Activity implements View.OnLongClickListener, View.OnTouchListener {

    static int intRed, intWhite;
    int intStopTimer;
    static boolean fullscreenSetFlg;
    boolean fullscreenSetFlg2;
    boolean centerSetFlg, centerSetFlg2;
    boolean penaltyTimerSetFlg;
    boolean startTimerFlg;
    boolean intervalStartFlg;
    boolean startTimeoutFlg;
    int intLPenaltyTimer[];
    int intRPenaltyTimer[];
    boolean startLPenalty1Flg, startLPenalty2Flg, startRPenalty1Flg, startRPenalty2Flg;
    String strLScore,strRScore;
    int intLScore,intRScore;
    CountDownDigitimer cdd;
    CountDownLeftPenalty1 cdlp1;
    CountDownLeftPenalty2 cdlp2;
    CountDownRightPenalty1 cdrp1;
    CountDownRightPenalty2 cdrp2;
    TextView left_dummy_penalty, right_dummy_penalty, center_dummy_period;
    TextView left_dummy_no, right_dummy_no;
    TextView left_dummy_timer, right_dummy_timer, center_dummy_timeout;
    TextView timer, left_score, right_score, center_left_team;
    LinearLayout left_button, right_button;
    ImageView menu_button, end_button;
    boolean displayModeFlg, displayModeFlg2;
    static LinearLayout right_timeout_linear, left_timeout_linear;
    RelativeLayout center_relative;
    Digitimer8Bluetooth db;
    boolean bluetoothFlg;
    boolean bluetoothOnFlg;
    TextView display_text;
    DelayMethod2 dm2;
    String strTeamName;

    /**
     * Counts down right-side penalty slot 2. Like the other penalty timers it is built with a 10
     * ms tick, so the display refreshes far more often than once a second.
     */
    private class CountDownRightPenalty2 extends CountDownTimer{

        public CountDownRightPenalty2(long millisInFuture, long countDownInterval){
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish(){
            // The running flag is cleared before the slot is deleted and the penalties are
            // re-laid, so nothing that runs afterwards sees the slot as still running.
            changeRPenalty2Flg(false);
            intRPenaltyTimer[2] = 0;
            initRPenalty2();
            rPenaltyDelete(2);
            initPenalty();
            longBuzzerSound3();
        }

        @Override
        public void onTick(long millisUntilFinished){
            // Remaining milliseconds fit in an int for any penalty below about 24 days.
            intRPenaltyTimer[2] = (int) millisUntilFinished;
            initRPenalty2();
        }
    }

    private class CountDownRightPenalty1 extends CountDownTimer{

        public CountDownRightPenalty1(long millisInFuture, long countDownInterval){
            super(millisInFuture, countDownInterval);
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

        @Override
        public void onTick(long millisUntilFinished){
            intRPenaltyTimer[1] = (int) millisUntilFinished;
            initRPenalty1();
        }
    }

    private class CountDownLeftPenalty2 extends CountDownTimer{

        public CountDownLeftPenalty2(long millisInFuture, long countDownInterval){
            super(millisInFuture, countDownInterval);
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

        @Override
        public void onTick(long millisUntilFinished){
            intLPenaltyTimer[2] = (int) millisUntilFinished;
            initLPenalty2();
        }
    }

    private class CountDownLeftPenalty1 extends CountDownTimer{

        public CountDownLeftPenalty1(long millisInFuture, long countDownInterval){
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish(){
            changeLPenalty1Flg(false);
            intLPenaltyTimer[1] = 0;
            initLPenalty1();
            lPenaltyDelete(1);
            initPenalty();
            longBuzzerSound3();
        }

        @Override
        public void onTick(long millisUntilFinished){
            intLPenaltyTimer[1] = (int) millisUntilFinished;
            initLPenalty1();
        }
    }

    /**
     * Takes one second off the game clock, but only while it is stopped. Side 1 with the clock
     * running is refused with ",blockstarted". Any other side with the clock running does nothing.
     */
    public void sMinus(int side) {
        if (side == 1 && startTimerFlg) {
            sendAction(",blockstarted");
        } else if (!startTimerFlg) {
            intStopTimer -= 1000;
            // wrap below zero back to the top of the 100-minute range
            if (intStopTimer < 0) {
                // 600 * 10000 is 6,000,000 ms, or 100 minutes. Example: 500 ms becomes -500, then
                // 5,999,500.
                intStopTimer += 600 * 10000;
            }
            initTimer();
            // A CountDownTimer's length is fixed when it is built, so a new one is created from
            // the changed time. It is not started here.
            cdd = new CountDownDigitimer(intStopTimer, 10);
            if (penaltyTimerSetFlg) {
                // Penalties are clamped at zero rather than wrapped. They only move with the clock
                // when penalty timers are enabled and no interval is running.
                if (!intervalStartFlg) {
                    if (startLPenalty1Flg) {
                        intLPenaltyTimer[1] = intLPenaltyTimer[1] - 1000;
                        if (intLPenaltyTimer[1] < 0) {
                            intLPenaltyTimer[1] = 0;
                        }
                        initLPenalty1();
                        cdlp1 = new CountDownLeftPenalty1(intLPenaltyTimer[1], 10);
                    }
                    if (startLPenalty2Flg) {
                        intLPenaltyTimer[2] = intLPenaltyTimer[2] - 1000;
                        if (intLPenaltyTimer[2] < 0) {
                            intLPenaltyTimer[2] = 0;
                        }
                        initLPenalty2();
                        cdlp2 = new CountDownLeftPenalty2(intLPenaltyTimer[2], 10);
                    }
                    if (startRPenalty1Flg) {
                        intRPenaltyTimer[1] = intRPenaltyTimer[1] - 1000;
                        if (intRPenaltyTimer[1] < 0) {
                            intRPenaltyTimer[1] = 0;
                        }
                        initRPenalty1();
                        cdrp1 = new CountDownRightPenalty1(intRPenaltyTimer[1], 10);
                    }
                    if (startRPenalty2Flg) {
                        intRPenaltyTimer[2] = intRPenaltyTimer[2] - 1000;
                        if (intRPenaltyTimer[2] < 0) {
                            intRPenaltyTimer[2] = 0;
                        }
                        initRPenalty2();
                        cdrp2 = new CountDownRightPenalty2(intRPenaltyTimer[2], 10);
                    }
                    setTextPenalty();
                }
            }
        }
    }

    public void resetScore() {
        intLScore = 0;
        intRScore = 0;
        initScore();
    }

    /**
     * Scores wrap within 0..99, so 100 becomes 0 and -1 becomes 99. "%1$2d" pads to two
     * characters, so 7 is shown as " 7". Both scores are always sent, even when only one changed.
     */
    public void initScore(){
        if(intLScore > 99){intLScore = 0;}
        else if(intLScore < 0){intLScore = 99;}
        strLScore = String.format("%1$2d", intLScore);
        sendAction(",lefsc"+strLScore);
        left_score.setText(strLScore);
        if(intRScore > 99){intRScore = 0;}
        else if(intRScore < 0){intRScore = 99;}
        strRScore = String.format("%1$2d", intRScore);
        sendAction(",rigsc"+strRScore);
        right_score.setText(strRScore);
    }

    public void lScorePlus() {
        intLScore++;
        initScore();
    }

    public void lScoreMinus() {
        intLScore--;
        initScore();
    }

    public void rScorePlus() {
        intRScore++;
        initScore();
    }

    public void rScoreMinus() {
        intRScore--;
        initScore();
    }

    /**
     * Acts only when the requested state (bluetoothFlg) differs from the current one
     * (bluetoothOnFlg). Otherwise it leaves the connection as it is.
     */
    public void resetBluetooth() {
        if (bluetoothFlg && !bluetoothOnFlg) {
            db = new Digitimer8Bluetooth(this);
        }
        if (!bluetoothFlg && bluetoothOnFlg) {
            db.onDestroy2();
        }
    }

    /**
     * Messages are dropped, not queued, while Bluetooth is off.
     */
    public void sendAction(String strId) {
        if(bluetoothOnFlg){db.sendAction(strId);}
    }

    /**
     * The timer shows white during an interval and red otherwise. The colour is sent to the remote
     * display too.
     */
    public void changeIntervalFlg(boolean flg){
        intervalStartFlg=flg;
        if(intervalStartFlg){
            timer.setTextColor(intWhite);
            sendAction(",timcowhite");
        }else{
            timer.setTextColor(intRed);
            sendAction(",timcored");}
    }

    /**
     * Each setting is compared with its last-applied copy (the ...Flg2 fields), so views are
     * touched only for settings that changed. dm2 is started only if at least one changed.
     */
    public void resetLayout(){
        boolean flg1 = false,flg2=false,flg4= false;
        if(displayModeFlg!=displayModeFlg2){
            flg1 = true;
            displayModeFlg2 = displayModeFlg;
            if (displayModeFlg) {
                display_text.setVisibility(View.VISIBLE);
                menu_button.setVisibility(View.INVISIBLE);
                left_button.setVisibility(View.GONE);
                right_button.setVisibility(View.GONE);
                end_button.setVisibility(View.INVISIBLE);
                // Timeout rows exist only in center mode, and display mode hides them. Both this
                // block and the center block set them, because either flag can change on its own.
                if(centerSetFlg){
                    left_timeout_linear.setVisibility(View.GONE);
                    right_timeout_linear.setVisibility(View.GONE);
                }
            } else {
                display_text.setVisibility(View.INVISIBLE);
                menu_button.setVisibility(View.VISIBLE);
                left_button.setVisibility(View.VISIBLE);
                right_button.setVisibility(View.VISIBLE);
                // The end button stays hidden while a timeout runs, which matches
                // changeTimeoutFlg.
                if (!startTimeoutFlg) {
                    end_button.setVisibility(View.VISIBLE);
                }
                if (centerSetFlg) {
                    left_timeout_linear.setVisibility(View.VISIBLE);
                    right_timeout_linear.setVisibility(View.VISIBLE);
                }
            }
        }
        if(centerSetFlg!=centerSetFlg2){
            flg2 = true;
            centerSetFlg2= centerSetFlg;
            if (centerSetFlg) {
                sendAction(",setcevisice");
                center_relative.setVisibility(View.VISIBLE);
                left_dummy_penalty.setVisibility(View.GONE);
                left_dummy_no.setVisibility(View.GONE);
                left_dummy_timer.setVisibility(View.GONE);
                right_dummy_penalty.setVisibility(View.GONE);
                right_dummy_no.setVisibility(View.GONE);
                right_dummy_timer.setVisibility(View.GONE);
                center_dummy_period.setVisibility(View.GONE);
                center_dummy_timeout.setVisibility(View.GONE);
                if(displayModeFlg){
                    left_timeout_linear.setVisibility(View.GONE);
                    right_timeout_linear.setVisibility(View.GONE);
                }else{
                    left_timeout_linear.setVisibility(View.VISIBLE);
                    right_timeout_linear.setVisibility(View.VISIBLE);
                }
            } else {
                sendAction(",setceinvice");
                center_relative.setVisibility(View.GONE);
                left_dummy_penalty.setVisibility(View.VISIBLE);
                left_dummy_no.setVisibility(View.VISIBLE);
                left_dummy_timer.setVisibility(View.VISIBLE);
                right_dummy_penalty.setVisibility(View.VISIBLE);
                right_dummy_no.setVisibility(View.VISIBLE);
                right_dummy_timer.setVisibility(View.VISIBLE);
                center_dummy_period.setVisibility(View.VISIBLE);
                center_dummy_timeout.setVisibility(View.VISIBLE);
            }
        }
        // fullscreenSetFlg is static, so its value is shared by every instance of the activity.
        if(fullscreenSetFlg!=fullscreenSetFlg2){
            flg4 = true;
            fullscreenSetFlg2 = fullscreenSetFlg;
            if (fullscreenSetFlg) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }
        if(flg1 || flg2 ||flg4) {
            dm2.start();
        }
    }

    /**
     * Opens a dialog to rename the left team. Confirming with OK or with Enter does the same work,
     * and an empty name falls back to "HOME".
     */
    public void clickLTeam() {
        final EditText editText = new EditText(digi);
        // leave the field empty while the default name is shown
        if (center_left_team.getText().toString().contains("HOME") && center_left_team.getText().length() == 4) {
        } else {
            editText.setText(center_left_team.getText().toString());
        }
        editText.setInputType(InputType.TYPE_CLASS_TEXT);
        final AlertDialog alertDialog = new AlertDialog.Builder(digi)
                .setTitle(strTeamName)
                .setView(editText)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        buttonSound();
                        center_left_team.setText(editText.getText().toString());
                        if (center_left_team.getText().length() <= 0) {
                            center_left_team.setText("HOME");
                        }
                        resizeTeam();
                        sendAction(",lefna" + center_left_team.getText());
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    public void onCancel(DialogInterface dialog) {
                        buttonSound();
                    }
                })
                .create();

        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Puts the caret after any prefilled name so typing appends to it.
                    editText.setSelection(editText.getText().length());
                    alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                }
            }
        });

        editText.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Reacting only to ACTION_DOWN makes one Enter press commit once. Returning true
                // consumes the key, so no line break reaches the field.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_ENTER) {
                        buttonSound();
                        center_left_team.setText(editText.getText().toString());
                        if (center_left_team.getText().length() <= 0) {
                            center_left_team.setText("HOME");
                        }
                        resizeTeam();
                        sendAction(",lefna" + center_left_team.getText());
                        alertDialog.dismiss();
                        return true;
                    }
                }
                return false;
            }
        });
        alertDialog.show();
    }

    /**
     * Same as clickLTeam for the right team, with "GUEST" as the default name.
     */
    public void clickRTeam() {
        final EditText editText = new EditText(digi);
        // leave the field empty while the default name is shown
        if (center_right_team.getText().toString().contains("GUEST") && center_right_team.getText().length() == 5) {
        } else {
            editText.setText(center_right_team.getText().toString());
        }
        editText.setInputType(InputType.TYPE_CLASS_TEXT);
        final AlertDialog alertDialog = new AlertDialog.Builder(digi)
                .setTitle(strTeamName)
                .setView(editText)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        buttonSound();
                        center_right_team.setText(editText.getText().toString());
                        if (center_right_team.getText().length() <= 0) {
                            center_right_team.setText("GUEST");
                        }
                        resizeTeam();
                        sendAction(",rigna" + center_right_team.getText());
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    public void onCancel(DialogInterface dialog) {
                        buttonSound();
                    }
                })
                .create();

        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    editText.setSelection(editText.getText().length());
                    alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                }
            }
        });

        editText.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_ENTER) {
                        buttonSound();
                        center_right_team.setText(editText.getText().toString());
                        if (center_right_team.getText().length() <= 0) {
                            center_right_team.setText("GUEST");
                        }
                        resizeTeam();
                        sendAction(",rigna" + center_right_team.getText());
                        alertDialog.dismiss();
                        return true;
                    }
                }
                return false;
            }
        });
        alertDialog.show();
    }

    /**
     * Toggles edit mode. While editing, timer touches are detached and a running timeout is
     * paused. Leaving edit mode restores the touch listeners and restarts the timeout.
     */
    public void clickEdit() {
        if (editFlg) {
            editFlg = false;
            if (startTimeoutFlg) {
                cdt.start();
            }
            timer.setOnTouchListener(this);
            if (centerSetFlg) {
                center_goal_linear.setOnTouchListener(this);
            }
            if (colorSetFlg){
                edit_button.setImageResource(R.drawable.edit2_button);
            }else{
                edit_button.setImageResource(R.drawable.edit_button);
            }
            edit_relative.setVisibility(View.INVISIBLE);
            resizeTimer();
        } else {
            editFlg = true;
            if (startTimeoutFlg) {
                // A cancelled CountDownTimer is replaced with one built from intStopTimeout, so
                // leaving edit mode resumes from that value.
                cdt.cancel();
                cdt = new CountDownTimeout(intStopTimeout, 10);
            }
            timer.setOnTouchListener(null);
            if (centerSetFlg) {
                center_goal_linear.setOnTouchListener(null);
            }
            if (colorSetFlg){
                edit_button.setImageResource(R.drawable.exit2_button);
            }else{
            edit_button.setImageResource(R.drawable.exit_button);
            }
            edit_relative.setVisibility(View.VISIBLE);
            resizeEdit();
        }
    }

    /**
     * Sides 1 and 2 add a timeout to their team's count and are refused while the game clock runs.
     * Any other side starts a timeout without counting it.
     */
    public void startTimeout(int side){
        if(side == 1){
            if(startTimerFlg){
                sendAction(",blockstarted");
                return;
            }else{
                lTCountPlus();
            }
        }else if(side == 2){
            if(startTimerFlg){
                sendAction(",blockstarted");
                return;
            }else{
                rTCountPlus();
            }
        }
        // The previous timeout is cancelled first, so two timeout timers never run at once.
        if(startTimeoutFlg){cdt.cancel();}
        intStopTimeout=intSetTimeout;
        initTimeout();
        cdt = new CountDownTimeout(intStopTimeout,10);
        changeTimeoutFlg(true);
        cdt.start();
    }

    /**
     * Changes the remaining timeout time only while a timeout is running and the game clock is
     * stopped. In every other case nothing changes.
     */
    public void setTimeout(int time){
        if(startTimerFlg){
            sendAction(",blockstarted");
        }else if(!startTimeoutFlg){
        }else{
            cdt.cancel();
            intStopTimeout=time;
            initTimeout();
            cdt = new CountDownTimeout(intStopTimeout, 10);
            cdt.start();
        }
    }

    public void initTimeout(){
        // Only two digits are shown: 65,000 ms shows 65, and 125,000 ms shows 25.
        intTimeout = intStopTimeout / 1000 % 100;
        String strTimeout = String.format("%1$2d", intTimeout);
        sendAction(",timeo"+strTimeout);
        timeouttimer.setText(strTimeout);
    }

    /**
     * Side 1 ends a timeout only if one is running. Any other side ends it unconditionally, so cdt
     * must already exist. clickTimeout passes 0.
     */
    public void finishTimeout(int side){
        if(side !=1 || startTimeoutFlg) {
            cdt.cancel();
            changeTimeoutFlg(false);
            longBuzzerSound2();
        }
    }

    public void clickTimeout(){
        new AlertDialog.Builder(digi)
                .setTitle(strTimeoutFinish)
                .setPositiveButton(strTimeoutFinish, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        buttonSound();
                        finishTimeout(0);
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener(){
                    public void onCancel(DialogInterface dialog){
                        buttonSound();
                    }
                })
                .show();
    }

    /**
     * The end button is hidden for the duration of a timeout.
     */
    public void changeTimeoutFlg(boolean flg){
        startTimeoutFlg=flg;
        if(startTimeoutFlg){
            sendAction(",timvivisiti");
            end_button.setVisibility(View.INVISIBLE);
            timeout_relative.setVisibility(View.VISIBLE);
        }else{
            sendAction(",timviinviti");
            end_button.setVisibility(View.VISIBLE);
            timeout_relative.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Lists the left penalties so one can be edited or deleted. Slots are 1-based, and row i shows
     * slot i+1. At least one row is built so the dialog always has an item.
     */
    public void editLAdd(){
        // Matches the row that is preselected by the 0 passed to setSingleChoiceItems.
        intEditPenaltyAdd = 1;
        int add = intLAdd ;
        if(add==0){add=1;}
        String[] item = new String[add];
        for (int i = 0; i < add; i++) {
            if(lPenaltyMinorFlg[i+1]){
                // Time is shown as m:ss, so 95,000 ms reads 1:35.
                item[i] = String.valueOf(i+1) + "- " +strDeletePlayer+"："+strLPenaltyNo[i+1]+"   "+strDeletePenalty+"："+String.format("%1$1d", (intLPenaltyTimer[i + 1]/1000/60))+":"+String.format("%1$02d", (intLPenaltyTimer[i + 1]/1000%60))+strDeleteMinor;
            }else{
                item[i] = String.valueOf(i+1) + "- " +strDeletePlayer+"："+strLPenaltyNo[i+1]+"   "+strDeletePenalty+"："+String.format("%1$1d", (intLPenaltyTimer[i + 1]/1000/60))+":"+String.format("%1$02d", (intLPenaltyTimer[i + 1]/1000%60));}
        }
        if(strLPenaltyNo[1]==""){item[0]=strNodata;}

        AlertDialog dialog = new AlertDialog.Builder(digi)
                .setTitle(center_left_team.getText().toString())
                .setSingleChoiceItems(item, 0, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        buttonSound();
                        intEditPenaltyAdd = which+1;
                    }
                }).setPositiveButton(strEditButton, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        buttonSound();
                        // Uses the slot chosen in the list, or slot 1 if the selection was never
                        // changed.
                        intEditPenaltyTimer = intLPenaltyTimer[intEditPenaltyAdd];
                        strEditPenaltyNo = strLPenaltyNo[intEditPenaltyAdd];
                        editPenalyMinorFlg = lPenaltyMinorFlg[intEditPenaltyAdd];
                        strEditPenaltyTeam = "leftEdit";
                        popupPenalty.show();
                    }
                })
                .setNegativeButton(strDeleteButton, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        buttonSound();
                        lPenaltyDelete(intEditPenaltyAdd);
                        initPenalty();
                    }
                }).setOnCancelListener(new DialogInterface.OnCancelListener(){
                    public void onCancel(DialogInterface dialog){
                        buttonSound();
                    }
                })
                .show();
        // The dialog's buttons are looked up after show(), because AlertDialog creates them only
        // when it is shown.
        Button btn1 = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        Button btn2 = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        // nothing to edit or delete without a penalty entry
        if(intLAdd==0){btn1.setEnabled(false);btn2.setEnabled(false);}
    }

}
