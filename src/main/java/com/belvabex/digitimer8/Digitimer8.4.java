package com.belvabex.digitimer8;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

/**
 * Each resize method searches for a text size on its own new thread and applies the result through
 * hand. So hand and the views it reads must be set before any of them is called.
 */
public class Digitimer8 extends Activity implements View.OnLongClickListener, View.OnTouchListener {
    Intent i;

    public Handler hand;
    DelayMethod1 dm1;

    TextView timer;
    TextView timer2;
    TextView timerBack;
    TextView timeouttimer;
    TextView timeouttimerBack;

    TextView center_period;

    TextView left_score;
    TextView left_score2;
    TextView left_scoreBack;
    TextView left_add;
    TextView left_penalty2;
    TextView left_penalty3;
    TextView left_timeout;
    TextView right_score;
    TextView right_scoreBack;
    TextView right_add;
    TextView right_timeout;

    TextView left_dummy_no;
    TextView left_dummy_penalty;
    TextView left_dummy_timer;
    TextView left_dummy_goal;
    TextView left_dummy_timeout;
    TextView left_dummy_shots;
    TextView right_dummy_no;
    TextView right_dummy_penalty;
    TextView right_dummy_timer;
    TextView right_dummy_goal;
    TextView right_dummy_timeout;
    TextView right_dummy_shots;
    TextView center_dummy_period;
    TextView center_dummy_scorer;
    TextView center_dummy_assist1;
    TextView center_dummy_assist2;

    static Typeface digitalMonoFont;
    /**
     * The field is static, so it is shared by all instances. The size_digi8_* keys hold the last
     * fitted sizes as float strings.
     */
    static SharedPreferences sharedPref;

    public void resizeBottom(int line) {
        resizePenalty(line);

        // resizeDummy only starts a background thread, so dm1.start() runs before the new dummy
        // sizes are applied.
        resizeDummy(line);
        dm1.start();
    }

    // Finds one text size that fits all dummy labels of the given line, then applies and stores it.
    public void resizeDummy(final int line) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                TextView v = left_dummy_penalty;
                if (line == 3) {
                    v = left_dummy_timeout;
                }

                String str = v.getText().toString();

                // Width and height are read off the UI thread and are 0 before the view is laid
                // out. With a 0 box no text of positive size fits, so the search depends on the
                // step cap.
                int intWidth = v.getWidth();
                int intHeight = v.getHeight();

                float intSize = v.getTextSize();

                Paint paint = new Paint();
                paint.setTextSize(intSize);
                paint.measureText(str);
                Paint.FontMetrics fontMetrics = paint.getFontMetrics();

                int cnt = 0;
                boolean flg = true;
                // A saved size, if nonzero, replaces the view's current size as the starting
                // point, so later calls search near the last result; "0" means nothing is saved.
                // The stored string must parse as a float, or Float.valueOf throws
                // NumberFormatException on this worker thread.
                final float size_db = Float.valueOf(sharedPref.getString("size_digi8_dummy", "0"));
                if (size_db != 0f) {
                    intSize = size_db;
                }
                // Grow until the text no longer fits, then shrink until it fits again.
                while (flg) {
                    // Each loop is capped at 10000 steps. When no size meets the exit test, this
                    // cap alone ends the loop, leaving intSize 10000 away from where it started.
                    if (++cnt > 10000) flg = false;
                    intSize += 1;
                    paint.setTextSize(intSize);
                    float newWidth = paint.measureText(str);
                    fontMetrics = paint.getFontMetrics();
                    float top = Math.abs(fontMetrics.top);
                    float bottom = fontMetrics.bottom;

                    if (intWidth <= newWidth) {
                        flg = false;
                    }
                    if (intHeight <= (int) (top + bottom)) {
                        flg = false;
                    }
                }
                cnt = 0;
                flg = true;
                while (flg) {
                    if (++cnt > 10000) flg = false;
                    // The first step always decrements, and the grow loop ended on a size that did
                    // not fit, so the result is at least 1 below it. Example: a 200 px box and
                    // text that is 198 px wide at size 40 and 203 px at 41. Growth stops at 41,
                    // and this loop settles on 40.
                    intSize -= 1;
                    paint.setTextSize(intSize);
                    float newWidth = paint.measureText(str);
                    fontMetrics = paint.getFontMetrics();
                    float top = Math.abs(fontMetrics.top);
                    float bottom = fontMetrics.bottom;

                    if (intWidth >= newWidth && intHeight >= (int) (top + bottom)) {
                        flg = false;
                    }
                }

                // From here the size only shrinks, so the final value is the largest size that
                // fits every label checked, starting from the size found for the first one.
                // intHeight is not read again, so each later label is checked against the first
                // label's height.
                v = left_dummy_no;
                if (line == 3) {
                    v = left_dummy_shots;
                }

                str = v.getText().toString();
                intWidth = v.getWidth();

                paint = new Paint();
                paint.setTextSize(intSize);
                float newWidth = paint.measureText(str);
                fontMetrics = paint.getFontMetrics();
                float top = Math.abs(fontMetrics.top);
                float bottom = fontMetrics.bottom;
                cnt = 0;
                flg = true;
                // The check runs once at the current size first, so a label that already fits
                // leaves intSize unchanged. The loop below runs only when it does not fit.
                if (intWidth >= newWidth && intHeight >= (int) (top + bottom)) {
                    flg = false;
                }
                while (flg) {
                    if (++cnt > 10000) flg = false;
                    intSize -= 1;
                    paint.setTextSize(intSize);
                    newWidth = paint.measureText(str);
                    fontMetrics = paint.getFontMetrics();
                    top = Math.abs(fontMetrics.top);
                    bottom = fontMetrics.bottom;

                    if (intWidth >= newWidth && intHeight >= (int) (top + bottom)) {
                        flg = false;
                    }
                }

                v = left_dummy_timer;
                if (line == 3) {
                    v = center_dummy_scorer;
                }

                str = v.getText().toString();
                intWidth = v.getWidth();

                paint = new Paint();
                paint.setTextSize(intSize);
                newWidth = paint.measureText(str);
                fontMetrics = paint.getFontMetrics();
                top = Math.abs(fontMetrics.top);
                bottom = fontMetrics.bottom;
                cnt = 0;
                flg = true;
                if (intWidth >= newWidth && intHeight >= (int) (top + bottom)) {
                    flg = false;
                }
                while (flg) {
                    if (++cnt > 10000) flg = false;
                    intSize -= 1;
                    paint.setTextSize(intSize);
                    newWidth = paint.measureText(str);
                    fontMetrics = paint.getFontMetrics();
                    top = Math.abs(fontMetrics.top);
                    bottom = fontMetrics.bottom;

                    if (intWidth >= newWidth && intHeight >= (int) (top + bottom)) {
                        flg = false;
                    }
                }

                v = center_dummy_period;
                if (line == 3) {
                    v = center_dummy_assist2;
                }

                str = v.getText().toString();
                intWidth = v.getWidth();

                paint = new Paint();
                paint.setTextSize(intSize);
                newWidth = paint.measureText(str);
                fontMetrics = paint.getFontMetrics();
                top = Math.abs(fontMetrics.top);
                bottom = fontMetrics.bottom;
                cnt = 0;
                flg = true;
                if (intWidth >= newWidth && intHeight >= (int) (top + bottom)) {
                    flg = false;
                }
                while (flg) {
                    if (++cnt > 10000) flg = false;
                    intSize -= 1;
                    paint.setTextSize(intSize);
                    newWidth = paint.measureText(str);
                    fontMetrics = paint.getFontMetrics();
                    top = Math.abs(fontMetrics.top);
                    bottom = fontMetrics.bottom;

                    if (intWidth >= newWidth && intHeight >= (int) (top + bottom)) {
                        flg = false;
                    }
                }

                final float size = intSize;
                // The views are changed only on the thread that owns hand, so the size is applied
                // through hand.post. commit() writes the preference synchronously on that thread.
                hand.post(new Runnable() {
                    @Override
                    public void run() {
                        if (line == 3) {
                            left_dummy_timeout.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
                            left_dummy_shots.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);

                            center_dummy_scorer.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
                            center_dummy_assist1.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
                            center_dummy_assist2.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);

                            right_dummy_timeout.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
                            right_dummy_shots.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
                            left_dummy_goal.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
                            right_dummy_goal.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
                        } else {
                            center_dummy_period.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);

                            left_dummy_penalty.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
                            right_dummy_penalty.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
                            left_dummy_no.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
                            right_dummy_no.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
                            left_dummy_timer.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
                            right_dummy_timer.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
                        }
                        SharedPreferences.Editor editor = sharedPref.edit();
                        // The size is stored as text. For example, 47.0f becomes "47.0", which
                        // Float.valueOf reads back on the next call.
                        editor.putString("size_digi8_dummy", String.valueOf(size));
                        editor.commit();
                    }
                });

            }
        }).start();
    }

    public void resizeWH(final TextView v) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The extra "1" makes the measured text one character wider than what is shown,
                // leaving that much spare width.
                String str = v.getText().toString() + "1";
                int intWidth = v.getWidth();
                int intHeight = v.getHeight();

                float intSize = v.getTextSize();

                Paint paint = new Paint();
                paint.setTextSize(intSize);
                paint.measureText(str);
                Paint.FontMetrics fontMetrics = paint.getFontMetrics();

                int cnt = 0;
                boolean flg = true;
                while (flg) {
                    if (++cnt > 10000) flg = false;
                    intSize += 1;
                    paint.setTextSize(intSize);
                    float newWidth = paint.measureText(str);
                    fontMetrics = paint.getFontMetrics();
                    float top = Math.abs(fontMetrics.top);
                    float bottom = fontMetrics.bottom;

                    if (intWidth <= newWidth) {
                        flg = false;
                    }
                    if (intHeight <= (int) (top + bottom)) {
                        flg = false;
                    }
                }
                cnt = 0;
                flg = true;
                while (flg) {
                    if (++cnt > 10000) flg = false;
                    intSize -= 1;
                    paint.setTextSize(intSize);
                    float newWidth = paint.measureText(str);
                    fontMetrics = paint.getFontMetrics();
                    float top = Math.abs(fontMetrics.top);
                    float bottom = fontMetrics.bottom;

                    if (intWidth >= newWidth && intHeight >= (int) (top + bottom)) {
                        flg = false;
                    }
                }

                final float size = intSize;
                hand.post(new Runnable() {
                    @Override
                    public void run() {
                        v.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
                    }
                });

            }
        }).start();
    }

    // Fits the first six characters into half the view's height.
    public void resizeWH2(final TextView v) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String str = v.getText().toString();
                // The text must be at least six characters long, or substring throws
                // StringIndexOutOfBoundsException on this thread.
                str = str.substring(0, 6);
                int intWidth = v.getWidth();
                // Only half of the view's height is available to the text.
                int intHeight = v.getHeight() / 2;

                float intSize = v.getTextSize();

                Paint paint = new Paint();
                paint.setTextSize(intSize);
                paint.measureText(str);
                Paint.FontMetrics fontMetrics = paint.getFontMetrics();

                int cnt = 0;
                boolean flg = true;
                while (flg) {
                    if (++cnt > 10000) flg = false;
                    intSize += 1;
                    paint.setTextSize(intSize);
                    float newWidth = paint.measureText(str);
                    fontMetrics = paint.getFontMetrics();
                    float top = Math.abs(fontMetrics.top);
                    float bottom = fontMetrics.bottom;

                    if (intWidth <= newWidth) {
                        flg = false;
                    }
                    if (intHeight <= (int) (top + bottom)) {
                        flg = false;
                    }
                }
                cnt = 0;
                flg = true;
                while (flg) {
                    if (++cnt > 10000) flg = false;
                    intSize -= 1;
                    paint.setTextSize(intSize);
                    float newWidth = paint.measureText(str);
                    fontMetrics = paint.getFontMetrics();
                    float top = Math.abs(fontMetrics.top);
                    float bottom = fontMetrics.bottom;

                    if (intWidth >= newWidth && intHeight >= (int) (top + bottom)) {
                        flg = false;
                    }
                }

                final float size = intSize;
                hand.post(new Runnable() {
                    @Override
                    public void run() {
                        v.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
                    }
                });

            }
        }).start();
    }

    public void resizeTimer() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The box comes from timer2, but the text measured is timerBack's. The size found
                // is applied to timer and timerBack.
                int intWidth = timer2.getWidth();
                int intHeight = timer2.getHeight();

                float intSize = timerBack.getTextSize();

                Paint paint = new Paint();
                paint.setTextSize(intSize);
                // This measures in digitalMonoFont, whereas resizeDummy, resizeWH, resizeWH2 and
                // resizeButton measure in the default typeface.
                paint.setTypeface(digitalMonoFont);
                paint.measureText(timerBack.getText().toString());
                Paint.FontMetrics fontMetrics = paint.getFontMetrics();

                int cnt = 0;
                boolean flg = true;
                final float size_db = Float.valueOf(sharedPref.getString("size_digi8_timer", "0"));
                if (size_db != 0f) {
                    intSize = size_db;
                }
                while (flg) {
                    if (++cnt > 10000) flg = false;
                    intSize += 1;
                    paint.setTextSize(intSize);
                    float newWidth = paint.measureText(timerBack.getText().toString());
                    fontMetrics = paint.getFontMetrics();
                    float top = Math.abs(fontMetrics.top);
                    // Height here is |top| plus leading rather than bottom, so the part below the
                    // baseline does not count against intHeight.
                    float bottom = fontMetrics.leading;

                    if (intWidth <= newWidth) {
                        flg = false;
                    }
                    if (intHeight <= (int) (top + bottom)) {
                        flg = false;
                    }
                }
                cnt = 0;
                flg = true;
                while (flg) {
                    if (++cnt > 10000) flg = false;
                    intSize -= 1;
                    paint.setTextSize(intSize);
                    float newWidth = paint.measureText(timerBack.getText().toString());
                    fontMetrics = paint.getFontMetrics();
                    float top = Math.abs(fontMetrics.top);
                    float bottom = fontMetrics.leading;

                    if (intWidth >= newWidth && intHeight >= (int) (top + bottom)) {
                        flg = false;
                    }
                }

                final float size = intSize;
                hand.post(new Runnable() {
                    @Override
                    public void run() {
                        timer.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
                        timerBack.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
                        SharedPreferences.Editor editor = sharedPref.edit();
                        editor.putString("size_digi8_timer", String.valueOf(size));
                        editor.commit();
                    }
                });

            }
        }).start();
    }

    public void resizeScore() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The box comes from left_score2 and the text from left_scoreBack. One size is
                // shared by both teams' score views.
                int intWidth = left_score2.getWidth();
                int intHeight = left_score2.getHeight();

                float intSize = left_scoreBack.getTextSize();

                Paint paint = new Paint();
                paint.setTextSize(intSize);
                paint.setTypeface(digitalMonoFont);
                paint.measureText(left_scoreBack.getText().toString());
                Paint.FontMetrics fontMetrics = paint.getFontMetrics();

                int cnt = 0;
                boolean flg = true;
                final float size_db = Float.valueOf(sharedPref.getString("size_digi8_score", "0"));
                if (size_db != 0f) {
                    intSize = size_db;
                }
                while (flg) {
                    if (++cnt > 10000) flg = false;
                    intSize += 1;
                    paint.setTextSize(intSize);
                    float newWidth = paint.measureText(left_scoreBack.getText().toString());
                    fontMetrics = paint.getFontMetrics();
                    float top = Math.abs(fontMetrics.top);
                    float bottom = fontMetrics.leading;

                    if (intWidth <= newWidth) {
                        flg = false;
                    }
                    if (intHeight <= (int) (top + bottom)) {
                        flg = false;
                    }
                }
                cnt = 0;
                flg = true;
                while (flg) {
                    if (++cnt > 10000) flg = false;
                    intSize -= 1;
                    paint.setTextSize(intSize);
                    float newWidth = paint.measureText(left_scoreBack.getText().toString());
                    fontMetrics = paint.getFontMetrics();
                    float top = Math.abs(fontMetrics.top);
                    float bottom = fontMetrics.leading;

                    if (intWidth >= newWidth && intHeight >= (int) (top + bottom)) {
                        flg = false;
                    }
                }

                final float size = intSize;
                hand.post(new Runnable() {
                    @Override
                    public void run() {
                        left_score.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
                        left_scoreBack.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
                        right_score.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
                        right_scoreBack.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
                        SharedPreferences.Editor editor = sharedPref.edit();
                        editor.putString("size_digi8_score", String.valueOf(size));
                        editor.commit();
                    }
                });

            }
        }).start();
    }

    public void resizeButton(final int line) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                int intWidth = left_add.getWidth();
                int intHeight = left_penalty2.getHeight();
                // "lv" widens the measured text by two characters as spare room. Only the height
                // source depends on the line; width and text are the same either way.
                String str = left_add.getText().toString() + "lv";
                if (line == 3) {
                    intWidth = left_add.getWidth();
                    intHeight = left_penalty3.getHeight();
                    str = left_add.getText().toString() + "lv";
                }

                float intSize = left_add.getTextSize();

                Paint paint = new Paint();
                paint.setTextSize(intSize);
                paint.measureText(str);
                Paint.FontMetrics fontMetrics = paint.getFontMetrics();

                int cnt = 0;
                boolean flg = true;
                final float size_db = Float.valueOf(sharedPref.getString("size_digi8_button", "0"));
                if (size_db != 0f) {
                    intSize = size_db;
                }
                while (flg) {
                    if (++cnt > 10000) flg = false;
                    intSize += 1;
                    paint.setTextSize(intSize);
                    float newWidth = paint.measureText(str);
                    fontMetrics = paint.getFontMetrics();
                    float top = Math.abs(fontMetrics.top);
                    float bottom = fontMetrics.bottom;

                    if (intWidth <= newWidth) {
                        flg = false;
                    }
                    if (intHeight <= (int) (top + bottom)) {
                        flg = false;
                    }
                }
                cnt = 0;
                flg = true;
                while (flg) {
                    if (++cnt > 10000) flg = false;
                    intSize -= 1;
                    paint.setTextSize(intSize);
                    float newWidth = paint.measureText(str);
                    fontMetrics = paint.getFontMetrics();
                    float top = Math.abs(fontMetrics.top);
                    float bottom = fontMetrics.bottom;

                    if (intWidth >= newWidth && intHeight >= (int) (top + bottom)) {
                        flg = false;
                    }
                }

                final float size = intSize;
                hand.post(new Runnable() {
                    @Override
                    public void run() {
                        left_add.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
                        right_add.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
                        center_period.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
                        if (line == 3) {
                            left_timeout.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
                            right_timeout.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
                        }
                        SharedPreferences.Editor editor = sharedPref.edit();
                        editor.putString("size_digi8_button", String.valueOf(size));
                        editor.commit();
                    }
                });

            }
        }).start();
    }

    public void resizeTimeout(final int line) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The timeout text is fitted into the same box as the buttons: left_add's width
                // and the penalty row height for the chosen line.
                int intWidth = left_add.getWidth();
                int intHeight = left_penalty2.getHeight();
                if (line == 3) {
                    intWidth = left_add.getWidth();
                    intHeight = left_penalty3.getHeight();
                }

                float intSize = timeouttimerBack.getTextSize();

                Paint paint = new Paint();
                paint.setTextSize(intSize);
                paint.setTypeface(digitalMonoFont);
                paint.measureText(timeouttimerBack.getText().toString());
                Paint.FontMetrics fontMetrics = paint.getFontMetrics();

                int cnt = 0;
                boolean flg = true;
                final float size_db = Float.valueOf(sharedPref.getString("size_digi8_timeout", "0"));
                if (size_db != 0f) {
                    intSize = size_db;
                }
                while (flg) {
                    if (++cnt > 10000) flg = false;
                    intSize += 1;
                    paint.setTextSize(intSize);
                    float newWidth = paint.measureText(timeouttimerBack.getText().toString());
                    fontMetrics = paint.getFontMetrics();
                    float top = Math.abs(fontMetrics.top);
                    float bottom = fontMetrics.bottom;

                    if (intWidth <= newWidth) {
                        flg = false;
                    }
                    if (intHeight <= (int) (top + bottom)) {
                        flg = false;
                    }
                }
                cnt = 0;
                flg = true;
                while (flg) {
                    if (++cnt > 10000) flg = false;
                    intSize -= 1;
                    paint.setTextSize(intSize);
                    float newWidth = paint.measureText(timeouttimerBack.getText().toString());
                    fontMetrics = paint.getFontMetrics();
                    float top = Math.abs(fontMetrics.top);
                    float bottom = fontMetrics.bottom;

                    if (intWidth >= newWidth && intHeight >= (int) (top + bottom)) {
                        flg = false;
                    }
                }

                final float size = intSize;
                hand.post(new Runnable() {
                    @Override
                    public void run() {
                        timeouttimer.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
                        timeouttimerBack.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
                        SharedPreferences.Editor editor = sharedPref.edit();
                        editor.putString("size_digi8_timeout", String.valueOf(size));
                        editor.commit();
                    }
                });

            }
        }).start();
    }

}
