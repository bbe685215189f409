package com.belvabex.digitimer8;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class Digitimer8 extends Activity implements View.OnTouchListener, View.OnLongClickListener {

    static TextView left_penalty2_bluetooth;
    static TextView left_penalty3_bluetooth;
    static Typeface digitalMonoFont;
    static SharedPreferences sharedPref;
    Intent i;
    TextView dummy_timer;
    TextView timer;
    TextView timerBack;
    TextView display_text;
    TextView timeouttimer;
    TextView left_timeout;
    TextView right_timeout;
    TextView center_period;
    TextView left_score;
    TextView right_score;
    TextView left_add;
    TextView right_add;
    TextView left_shots;
    TextView right_shots;
    TextView left_shotsBack;
    TextView right_shotsBack;
    TextView left_penalty1_no;
    TextView left_penalty2_no;
    TextView right_penalty1_no;
    TextView right_penalty2_no;
    TextView left_penalty1_timer;
    TextView left_penalty2_timer;
    TextView right_penalty1_timer;
    TextView right_penalty2_timer;
    TextView left_penalty1_noBack;
    TextView left_penalty2_noBack;
    TextView right_penalty1_noBack;
    TextView right_penalty2_noBack;
    TextView left_penalty1_timerBack;
    TextView left_penalty2_timerBack;
    TextView right_penalty1_timerBack;
    TextView right_penalty2_timerBack;
    TextView center_assist1;
    TextView center_assist2;
    TextView center_left_team;
    TextView center_right_team;
    TextView center_dummy_period;
    TextView center_assist1Back;
    TextView center_assist2Back;
    LinearLayout center_goal_linear;
    ImageView edit_button;
    ImageView end_button;
    ImageView right_goal;
    ImageView left_goal;
    Button minite_up;
    Button minite_down;
    Button second_up;
    Button second_down;
    TextView center_scorer;
    TextView left_penalty3;
    TextView left_penalty2;
    ImageView menu_button;
    Dialog popupMenu;
    int intSetPeriod;
    int intPeriod;
    String strOvertime;
    String strIntervalStart;
    String strPeriod;
    String strPeriodNext;
    String strPeriodFollow;
    String strPeriodReset1;
    int intStopTimer;
    boolean goalSetFlg;
    boolean centerSetFlg;
    boolean englishSetFlg;
    int[] intLPenaltyTimer;
    int[] intRPenaltyTimer;
    boolean displayModeFlg;
    TextView left_goalBack;
    TextView right_goalBack;
    TextView center_scorerBack;
    CountDownDigitimer cdd;
    CountDownLeftPenalty1 cdlp1;
    CountDownLeftPenalty2 cdlp2;
    CountDownRightPenalty1 cdrp1;
    CountDownRightPenalty2 cdrp2;
    boolean intervalStartFlg;
    boolean startTimerFlg;
    boolean startLPenalty1Flg;
    boolean startLPenalty2Flg;
    boolean startRPenalty1Flg;
    boolean startRPenalty2Flg;
    public Handler hand;
    boolean editFlg;
    boolean cntMiniteUpFlg, cntMiniteDownFlg, cntSecondUpFlg, cntSecondDownFlg;
    public Runnable cntMPlus, cntMMinus, cntSPlus, cntSMinus;
    Thread cntThread;
    boolean onWindowFlg;

    /**
     * Counts down the second right-side penalty, keeping its remaining milliseconds in
     * intRPenaltyTimer[2].
     */
    private class CountDownRightPenalty2 extends CountDownTimer {
        public CountDownRightPenalty2(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            changeRPenalty2Flg(false);
            intRPenaltyTimer[2] = 0;
            initRPenalty2();
            rPenaltyDelete(2);
            initPenalty();
            longBuzzerSound3();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // The int cast holds up to about 24 days of milliseconds.
            intRPenaltyTimer[2] = (int) millisUntilFinished;
            initRPenalty2();
        }
    }

    /**
     * Same as CountDownRightPenalty2, but for slot 1 of intRPenaltyTimer.
     */
    private class CountDownRightPenalty1 extends CountDownTimer {
        public CountDownRightPenalty1(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            changeRPenalty1Flg(false);
            intRPenaltyTimer[1] = 0;
            initRPenalty1();
            rPenaltyDelete(1);
            initPenalty();
            longBuzzerSound3();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            intRPenaltyTimer[1] = (int) millisUntilFinished;
            initRPenalty1();
        }
    }

    public void resizePenalty(final int line) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                int intWidth = left_penalty2.getWidth();
                int intHeight = left_penalty2.getHeight();
                if (line == 3) {
                    intWidth = left_penalty3.getWidth();
                    intHeight = left_penalty3.getHeight();
                }
                // In display mode the size is fitted to the bluetooth views instead of the normal
                // penalty box.
                if (displayModeFlg) {
                    if (line == 3) {
                        intWidth = left_penalty3_bluetooth.getWidth();
                        intHeight = left_penalty3_bluetooth.getHeight();
                    } else {
                        intWidth = left_penalty2_bluetooth.getWidth();
                        intHeight = left_penalty2_bluetooth.getHeight();
                    }
                }

                float intSize = left_penalty1_no.getTextSize();
                Paint.FontMetrics fontMetrics;
                float w1, w2, w;
                Paint paint1 = new Paint();
                Paint paint2 = new Paint();
                paint1.setTextSize(intSize);
                paint2.setTextSize(intSize);
                paint1.setTypeface(digitalMonoFont);
                paint2.setTypeface(digitalMonoFont);
                // Width is measured on the number and timer text of the Back views together, so
                // one size fits a whole penalty row.
                w1 = paint1.measureText(left_penalty1_noBack.getText().toString());
                w2 = paint2.measureText(left_penalty1_timerBack.getText().toString());
                w = w1 + w2;
                fontMetrics = paint1.getFontMetrics();

                boolean flg = true;
                int i = 0;

                // A stored size from the last run is the starting point, so a small change in box
                // size takes only a few steps. The default "0" means nothing is stored, and the
                // current text size is used.
                float prefSize = Float.valueOf(sharedPref.getString("size_digi8_penalty", "0"));
                if (prefSize != 0) {
                    intSize = prefSize;
                }

                // Grow by 1 px per step until the text reaches the box width or height. If it
                // starts too big, this stops after one step and the shrink loop below does the
                // work.
                while (flg) {
                    if (++i > 10000) flg = false;
                    intSize += 1;
                    paint1.setTextSize(intSize);
                    paint2.setTextSize(intSize);
                    w1 = paint1.measureText(left_penalty1_noBack.getText().toString());
                    w2 = paint2.measureText(left_penalty1_timerBack.getText().toString());
                    w = w1 + w2;
                    fontMetrics = paint1.getFontMetrics();
                    if (intWidth <= w) flg = false;
                    // Height here is |top| + bottom of the font metrics.
                    if (intHeight <= (int) (Math.abs(fontMetrics.top) + fontMetrics.bottom)) flg = false;
                }

                flg = true;
                i = 0;
                // Then step down by 1 px until both the width and the height fit. For a 300 px box
                // with text measuring 301 px at 40, this ends at 39 if the height also fits. Both
                // loops stop after 10000 steps whatever the fit.
                while (flg) {
                    if (++i > 10000) flg = false;
                    intSize -= 1;
                    paint1.setTextSize(intSize);
                    paint2.setTextSize(intSize);
                    w1 = paint1.measureText(left_penalty1_noBack.getText().toString());
                    w2 = paint2.measureText(left_penalty1_timerBack.getText().toString());
                    w = w1 + w2;
                    fontMetrics = paint1.getFontMetrics();

                    if (intWidth >= w) {
                        if (intHeight >= (int) (Math.abs(fontMetrics.top) + fontMetrics.bottom)) {
                            flg = false;
                        }
                    }
                }
                final float size = intSize;

                // The measuring runs off the main thread, and the resulting size is applied to the
                // views through hand.
                hand.post(new Runnable() {
                    @Override
                    public void run() {
                        left_penalty1_no.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
                        left_penalty1_timer.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
                        left_penalty2_no.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
                        left_penalty2_timer.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
                        right_penalty1_no.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
                        right_penalty1_timer.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
                        right_penalty2_no.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
                        right_penalty2_timer.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
                        left_penalty1_noBack.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
                        left_penalty1_timerBack.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
                        left_penalty2_noBack.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
                        left_penalty2_timerBack.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
                        right_penalty1_noBack.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
                        right_penalty1_timerBack.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
                        right_penalty2_noBack.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
                        right_penalty2_timerBack.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);

                        // A three-line layout also gives the centre scorer, assist, shot and goal
                        // texts the same size as the penalties.
                        if (line == 3) {
                            center_scorer.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
                            center_assist1.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
                            center_assist2.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
                            left_shots.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
                            right_shots.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
                            center_scorerBack.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
                            center_assist1Back.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
                            center_assist2Back.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
                            left_shotsBack.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
                            right_shotsBack.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
                            left_goalBack.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
                            right_goalBack.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
                        }
                        // The fitted size is saved as the starting point for the next resize.
                        SharedPreferences.Editor editor = sharedPref.edit();
                        editor.putString("size_digi8_penalty", String.valueOf(size));
                        editor.commit();
                    }
                });
            }
        }).start();
    }

    /**
     * Fits the main timer text to the dummy_timer box in the same grow-then-shrink way and saves
     * the size under "size_digi8_edit".
     */
    public void resizeEdit() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                int intWidth = dummy_timer.getWidth();
                int intHeight = dummy_timer.getHeight();
                float intSize = timerBack.getTextSize();
                Paint.FontMetrics fontMetrics;
                float w;
                Paint paint = new Paint();
                paint.setTypeface(digitalMonoFont);
                paint.setTextSize(intSize);
                w = paint.measureText(timerBack.getText().toString());
                fontMetrics = paint.getFontMetrics();

                boolean flg = true;
                int i = 0;

                float prefSize = Float.valueOf(sharedPref.getString("size_digi8_edit", "0"));
                if (prefSize != 0) {
                    intSize = prefSize;
                }

                while (flg) {
                    if (++i > 10000) flg = false;
                    intSize += 1;
                    paint.setTextSize(intSize);
                    w = paint.measureText(timerBack.getText().toString());
                    fontMetrics = paint.getFontMetrics();
                    if (intWidth <= w) flg = false;
                    // Unlike resizePenalty, height here is |top| + leading. Keep this in mind
                    // before sharing code between the two.
                    if (intHeight <= (int) (Math.abs(fontMetrics.top) + fontMetrics.leading)) flg = false;
                }

                flg = true;
                i = 0;
                while (flg) {
                    if (++i > 10000) flg = false;
                    intSize -= 1;
                    paint.setTextSize(intSize);
                    w = paint.measureText(timerBack.getText().toString());
                    fontMetrics = paint.getFontMetrics();

                    if (intWidth >= w) {
                        if (intHeight >= (int) (Math.abs(fontMetrics.top) + fontMetrics.leading)) {
                            flg = false;
                        }
                    }
                }
                final float size = intSize;

                hand.post(new Runnable() {
                    @Override
                    public void run() {
                        timer.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
                        timerBack.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
                        SharedPreferences.Editor editor = sharedPref.edit();
                        editor.putString("size_digi8_edit", String.valueOf(size));
                        editor.commit();
                    }
                });
            }
        }).start();
    }

    public void clickPeriod() {
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(strPeriodNext)
                .setMessage(strPeriodFollow + "\n" + strPeriodReset1)
                .setPositiveButton(strPeriodNext, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        // OKボタン押下時の処理
                        buttonSound();
                        nextPeriod(0);
                    }
                })
                .setNeutralButton(strIntervalStart, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        // Neutralボタン押下時の処理
                        buttonSound();
                        resetInterval();
                        // The clock starts only if the interval flag is set after resetInterval.
                        if (intervalStartFlg) {
                            changeTimerFlg(true);
                            cdd.start();
                        }
                    }
                })
                .setNegativeButton(getResources().getString(R.string.string_gws_start), new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        // Negativeボタン押下時の処理
                        buttonSound();
                        gwsDialog();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // キャンセル時（バックキー操作、ダイアログ領域外または画面タッチ）の処理
                        buttonSound();
                    }
                })
                .show();
        // Buttons can be fetched only after show(). While the clock runs, moving to the next
        // period or starting an interval is blocked, but the negative button stays usable.
        Button positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        Button neutralButton = dialog.getButton(DialogInterface.BUTTON_NEUTRAL);

        if (startTimerFlg) {
            positiveButton.setEnabled(false);
            neutralButton.setEnabled(false);
        }
    }

    /**
     * A bluetooth request (1) is refused with ",blockstarted" while the clock runs. A local call
     * (0) always advances the period and resets the timer.
     */
    public void nextPeriod(int bluetooth) {
        if ((bluetooth == 1) && startTimerFlg) {
            sendAction(",blockstarted");
        } else {
            periodPlus();
            resetTimer(0);
        }
    }

    public void resetPeriod() {
        intPeriod = 1;
        initPeriod();
    }

    public void periodPlus() {
        intPeriod++;
        initPeriod();
    }

    public void periodMinus() {
        // The period never goes below 1.
        if (intPeriod > 1) {
            intPeriod--;
            initPeriod();
        }
    }

    public void initPeriod() {
        // Periods past the set count are shown as overtime numbers. With intSetPeriod 3 and
        // intPeriod 4, the display shows "1" with the overtime label.
        if (intPeriod > intSetPeriod) {
            String str = String.valueOf(intPeriod - intSetPeriod);
            // The number is sent before the label, in that order, for both the regular and the
            // overtime case.
            sendAction(",perio" + str);
            center_period.setText(str);
            sendAction(",perte" + strOvertime);
            // The English setting changes only the local label. The remote side is always sent
            // strOvertime or strPeriod.
            if (englishSetFlg) {
                center_dummy_period.setText("Overtime");
            } else {
                center_dummy_period.setText(strOvertime);
            }
        } else {
            String str = String.valueOf(intPeriod);
            sendAction(",perio" + str);
            center_period.setText(str);
            sendAction(",perte" + strPeriod);
            if (englishSetFlg) {
                center_dummy_period.setText("Period");
            } else {
                center_dummy_period.setText(strPeriod);
            }
        }
        // Resizing waits until the window has focus, when the views have real sizes.
        if (onWindowFlg) {
            if (centerSetFlg) {
                resizeDummy(3);
            } else {
                resizeDummy(2);
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The first touch also starts the window-focus handling if it has not happened
                // yet, so later layout-dependent resizing can run.
                if (!onWindowFlg) startWindowFocus();
                if (v == timer) {
                    //button操作
                    buttonSound();
                    clickTimer();
                } else if ((v == menu_button) || (v == display_text)) {
                    buttonSound();
                    if (!popupMenu.isShowing()) popupMenu.show();
                } else if (v == edit_button) {
                    buttonSound();
                    clickEdit();
                } else if (v == minite_up) {
                    buttonSound();
                    mPlus(0);
                } else if (v == minite_down) {
                    buttonSound();
                    mMinus(0);
                } else if (v == second_up) {
                    buttonSound();
                    sPlus(0);
                } else if (v == left_score) {
                    buttonSound();
                    // When both the centre panel and goal entry are enabled, tapping a score
                    // records or deletes a goal instead of changing the number directly.
                    if (centerSetFlg && goalSetFlg) {
                        if (editFlg) {
                            deleteLGoal();
                        } else {
                            clickLGoal();
                        }
                    } else if (editFlg) {
                        editLScore();
                    } else {
                        lScorePlus();
                    }
                } else if (v == right_score) {
                    buttonSound();
                    if (centerSetFlg && goalSetFlg) {
                        if (editFlg) {
                            deleteRGoal();
                        } else {
                            clickRGoal();
                        }
                    } else if (editFlg) {
                        editRScore();
                    } else {
                        rScorePlus();
                    }
                } else if (v == center_left_team) {
                    buttonSound();
                    clickLTeam();
                } else if (v == center_right_team) {
                    buttonSound();
                    clickRTeam();
                } else if (v == second_down) {
                    buttonSound();
                    sMinus(0);
                } else if (v == left_add) {
                    buttonSound();
                    if (editFlg) {
                        editLAdd();
                    } else {
                        clickLAdd();
                    }
                } else if (v == right_add) {
                    buttonSound();
                    if (editFlg) {
                        editRAdd();
                    } else {
                        clickRAdd();
                    }
                } else if (v == center_period) {
                    buttonSound();
                    if (editFlg) {
                        editPeriod();
                    } else {
                        clickPeriod();
                    }
                } else if (v == end_button) {
                    buttonSound();
                    clickEnd();
                } else if (v == timeouttimer) {
                    buttonSound();
                    if (editFlg) {
                        editTimeout();
                    } else {
                        clickTimeout();
                    }
                } else if (v == left_timeout) {
                    buttonSound();
                    if (editFlg) {
                        editLTimeout();
                    } else {
                        clickLTimeout();
                    }
                } else if (v == right_timeout) {
                    buttonSound();
                    if (editFlg) {
                        editRTimeout();
                    } else {
                        clickRTimeout();
                    }
                } else if (v == left_shots) {
                    buttonSound();
                    if (editFlg) {
                        editLShots();
                    } else {
                        lShotsPlus();
                    }
                } else if (v == right_shots) {
                    buttonSound();
                    if (editFlg) {
                        editRShots();
                    } else {
                        rShotsPlus();
                    }
                } else if (v == center_goal_linear) {
                    buttonSound();
                    clickScorer();
                } else if (v == left_goal) {
                    buttonSound();
                    if (editFlg) {
                        editLGoal();
                    } else {
                        clickLGoal();
                    }
                } else if (v == right_goal) {
                    buttonSound();
                    if (editFlg) {
                        editRGoal();
                    } else {
                        clickRGoal();
                    }
                }
                break;

            case MotionEvent.ACTION_UP: //ボタンを離したときの処理
                // Releasing a button clears the repeat flag set in onLongClick. A release on the
                // menu button goes to buzzerActionUp instead.
                if (v == menu_button) buzzerActionUp();
                else if (v == minite_up) cntMiniteUpFlg = false;
                else if (v == minite_down) cntMiniteDownFlg = false;
                else if (v == second_up) cntSecondUpFlg = false;
                else if (v == second_down) cntSecondDownFlg = false;

                break;

            default:
                break;
        }

        // Returning false leaves the event unconsumed, so the view's own handling still runs and a
        // held up/down button can still reach onLongClick.
        return false;
    }

    @Override
    public boolean onLongClick(View lv) {
        // A held button sets its flag and starts the matching repeat runnable on its own thread.
        // The flag is cleared again on ACTION_UP. cntThread keeps only the latest thread.
        if (lv == minite_up) {
            cntMiniteUpFlg = true;
            cntThread = new Thread(cntMPlus);
            cntThread.start();
        } else if (lv == minite_down) {
            cntMiniteDownFlg = true;
            cntThread = new Thread(cntMMinus);
            cntThread.start();
        } else if (lv == second_up) {
            cntSecondUpFlg = true;
            cntThread = new Thread(cntSPlus);
            cntThread.start();
        } else if (lv == second_down) {
            cntSecondDownFlg = true;
            cntThread = new Thread(cntSMinus);
            cntThread.start();
        }

        // Returning false leaves the long press unconsumed.
        return false;
    }

    public void clickTimer() {
        //タイマーの開始・停止
        if (startTimerFlg) {//ストップ
            cdd.cancel();
            // A CountDownTimer cannot resume after cancel(), so a fresh one is built from the
            // remaining milliseconds in intStopTimer, ready for the next start with a 10 ms tick.
            cdd = new CountDownDigitimer(intStopTimer, 10);
            changeTimerFlg(false);
            // Penalty clocks are paused and resumed only outside an interval; during an interval
            // they stay in whatever state they had.
            if (!intervalStartFlg) {
                if (startLPenalty1Flg) {
                    cdlp1.cancel();
                    cdlp1 = new CountDownLeftPenalty1(intLPenaltyTimer[1], 10);
                }
                if (startLPenalty2Flg) {
                    cdlp2.cancel();
                    cdlp2 = new CountDownLeftPenalty2(intLPenaltyTimer[2], 10);
                }
                if (startRPenalty1Flg) {
                    cdrp1.cancel();
                    cdrp1 = new CountDownRightPenalty1(intRPenaltyTimer[1], 10);
                }
                if (startRPenalty2Flg) {
                    cdrp2.cancel();
                    cdrp2 = new CountDownRightPenalty2(intRPenaltyTimer[2], 10);
                }
            }
        } else {/*スタート*/
            // A start press with no time left goes to the next period instead of starting a
            // zero-length countdown.
            if (intStopTimer == 0) {
                nextPeriod(0);
            } else {
                changeTimerFlg(true);
                cdd.start();
                if (!intervalStartFlg) {
                    if (startLPenalty1Flg) {
                        cdlp1.start();
                    }
                    if (startLPenalty2Flg) {
                        cdlp2.start();
                    }
                    if (startRPenalty1Flg) {
                        cdrp1.start();
                    }
                    if (startRPenalty2Flg) {
                        cdrp2.start();
                    }
                }
            }
        }
    }

}
