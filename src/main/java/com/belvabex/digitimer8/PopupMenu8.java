/*
 * A full-width, title-less dialog of image buttons that drives the owning Digitimer8 activity:
 * timer, penalty and full resets, timeout, score change, buzzer, Bluetooth toggle, device
 * visibility, disconnect, display mode and settings. Each time it is shown, onStart reads the
 * activity's flags and Bluetooth state to enable, dim or swap the icons. All buttons share one
 * touch listener that calls into the activity on press. Most actions then close the dialog through
 * finishPopup, which plays the button sound before dismissing. The buzzer instead starts on press
 * and stops on release, leaving the dialog open.
 */
package com.belvabex.digitimer8;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ImageView;

public class PopupMenu8 extends Dialog implements OnTouchListener {
    /**
     * Owning activity; every state read and every action goes through it, and the dialog keeps no
     * state of its own besides view references.
     */
    final Digitimer8 digi;
    /**
     * Filled in onCreate and null before it; onStart and onTouch use them, which works because
     * Dialog runs onCreate before the first onStart.
     */
    ImageView menu_reset_timer_image, menu_reset_penalty_image, menu_reset_all_image, menu_change_score_image,
            menu_timeout_image, menu_buzzer_image, menu_bluetooth_image, menu_device_image, menu_disconnect_image,
            menu_display_image, menu_setting_image;

    public PopupMenu8(final Digitimer8 context) {
        super(context);
        this.digi = context;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.menu_digitimer8);
        // Full screen width, height fitted to content; the background is black at alpha 200 of
        // 255, so the screen behind shows through dimmed.
        getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.argb(200, 0, 0, 0)));

        menu_reset_timer_image = (ImageView) findViewById(R.id.menu_reset_timer_image);
        menu_reset_penalty_image = (ImageView) findViewById(R.id.menu_reset_penalty_image);
        menu_reset_all_image = (ImageView) findViewById(R.id.menu_reset_all_image);
        menu_change_score_image = (ImageView) findViewById(R.id.menu_change_score_image);
        menu_timeout_image = (ImageView) findViewById(R.id.menu_timeout_image);
        menu_buzzer_image = (ImageView) findViewById(R.id.menu_buzzer_image);
        menu_bluetooth_image = (ImageView) findViewById(R.id.menu_bluetooth_image);
        menu_device_image = (ImageView) findViewById(R.id.menu_device_image);
        menu_disconnect_image = (ImageView) findViewById(R.id.menu_disconnect_image);
        menu_display_image = (ImageView) findViewById(R.id.menu_display_image);
        menu_setting_image = (ImageView) findViewById(R.id.menu_setting_image);

        menu_reset_timer_image.setOnTouchListener(this);
        menu_reset_penalty_image.setOnTouchListener(this);
        menu_reset_all_image.setOnTouchListener(this);
        menu_change_score_image.setOnTouchListener(this);
        menu_timeout_image.setOnTouchListener(this);
        menu_buzzer_image.setOnTouchListener(this);
        menu_bluetooth_image.setOnTouchListener(this);
        menu_device_image.setOnTouchListener(this);
        menu_disconnect_image.setOnTouchListener(this);
        menu_display_image.setOnTouchListener(this);
        menu_setting_image.setOnTouchListener(this);

        // Volume keys pressed while this dialog has focus adjust the music stream.
        this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs on every show, so both branches set the enabled state explicitly rather
        // than keeping whatever an earlier showing left; a running timer blocks resets and
        // timeout.
        if (digi.startTimerFlg) {
            changeEnabled(menu_reset_timer_image, false);
            changeEnabled(menu_reset_penalty_image, false);
            changeEnabled(menu_reset_all_image, false);
            changeEnabled(menu_timeout_image, false);
        } else {
            changeEnabled(menu_reset_timer_image, true);
            changeEnabled(menu_reset_penalty_image, true);
            changeEnabled(menu_reset_all_image, true);
            changeEnabled(menu_timeout_image, true);
        }
        // Must follow the timer branch, otherwise that branch's enable would undo this, so timeout
        // stays disabled in edit mode even with the timer stopped.
        if (digi.editFlg) {
            changeEnabled(menu_timeout_image, false);
        }
        if (digi.bluetoothOnFlg) {
            menu_bluetooth_image.setImageResource(R.drawable.ic_bluetooth_on);
            changeEnabled(menu_display_image, true);
            changeEnabled(menu_disconnect_image, true);
            changeEnabled(menu_device_image, true);
            if (digi.displayModeFlg) {
                menu_display_image.setImageResource(R.drawable.ic_display_active);
            } else {
                menu_display_image.setImageResource(R.drawable.ic_display);
            }
            // Disconnect is enabled above but turned off again when none of the seven connection
            // flags is set.
            if (!digi.db.connectFlg1 && !digi.db.connectFlg2 && !digi.db.connectFlg3 && !digi.db.connectFlg4 && !digi.db.connectFlg5
                    && !digi.db.connectFlg6 && !digi.db.connectFlg7) {
                menu_disconnect_image.setImageResource(R.drawable.ic_disconnect_off);
                changeEnabled(menu_disconnect_image, false);
            } else {
                menu_disconnect_image.setImageResource(R.drawable.ic_disconnect_on);
            }
            // When the adapter is already connectable and discoverable, the device button shows
            // its on icon and is disabled, so visibility can only be requested when it is not
            // already active.
            if (digi.db.ba.getScanMode() == BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE) {
                menu_device_image.setImageResource(R.drawable.ic_device_on);
                changeEnabled(menu_device_image, false);
            } else {
                menu_device_image.setImageResource(R.drawable.ic_device_off);
            }
        } else {
            menu_bluetooth_image.setImageResource(R.drawable.ic_bluetooth_off);
            changeEnabled(menu_display_image, false);
            changeEnabled(menu_disconnect_image, false);
            changeEnabled(menu_device_image, false);
        }
    }

    /**
     * Besides setEnabled, which stops a View from passing touches to its OnTouchListener, tints
     * the icon: a fully transparent filter leaves it unchanged, black at alpha 200 darkens it.
     */
    public void changeEnabled(ImageView imageView, boolean flg) {
        imageView.setEnabled(flg);
        if (flg) {
            imageView.setColorFilter(Color.argb(0, 0, 0, 0));
        } else {
            imageView.setColorFilter(Color.argb(200, 0, 0, 0));
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Actions fire on ACTION_DOWN rather than on a click; returning false leaves every event
        // unconsumed.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: // 押された
                if (v == menu_reset_timer_image) {
                    digi.resetTimer(0);
                    finishPopup();
                } else if (v == menu_reset_penalty_image) {
                    digi.resetPenalty(0);
                    finishPopup();
                } else if (v == menu_reset_all_image) {
                    digi.resetAll(0);
                    finishPopup();
                } else if (v == menu_timeout_image) {
                    digi.clickMenuTimeout();
                    finishPopup();
                } else if (v == menu_change_score_image) {
                    digi.changeScore();
                    finishPopup();
                } else if (v == menu_buzzer_image) {
                    // No dismiss here: the buzzer keeps sounding until ACTION_UP on this same view
                    // calls buzzerActionUp.
                    digi.buzzerActionDown();
                } else if (v == menu_bluetooth_image) {
                    // Flips bluetoothFlg, the saved preference, not bluetoothOnFlg which onStart
                    // reads; resetBluetooth runs before the new value is written, and commit
                    // writes it synchronously.
                    digi.bluetoothFlg = !digi.bluetoothFlg;
                    digi.resetBluetooth();
                    SharedPreferences.Editor e = Digitimer8.sharedPref.edit();
                    e.putBoolean("pref_bluetooth", digi.bluetoothFlg);
                    e.commit();
                    finishPopup();
                } else if (v == menu_device_image) {
                    digi.db.visibleDevice();
                    finishPopup();
                } else if (v == menu_disconnect_image) {
                    digi.clickDisconnect();
                    finishPopup();
                } else if (v == menu_display_image) {
                    // When edit mode is on, clickEdit is called before the display mode flips and
                    // the layout is rebuilt.
                    if (digi.editFlg) {
                        digi.clickEdit();
                    }
                    digi.displayModeFlg = !digi.displayModeFlg;
                    digi.resetLayout();
                    finishPopup();
                } else if (v == menu_setting_image) {
                    if (digi.editFlg) {
                        digi.clickEdit();
                    }
                    // The settings dialog is shown before this menu is dismissed.
                    digi.popupSetting.show();
                    finishPopup();
                }
                break;
            case MotionEvent.ACTION_UP: // 離された
                if (v == menu_buzzer_image) {
                    digi.buzzerActionUp();
                }
                break;
        }
        return false;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back is consumed on release, so Dialog's default back handling never runs and closing
        // goes through finishPopup with its sound.
        if (event.getAction() == KeyEvent.ACTION_UP) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                finishPopup();
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Shared close path for every action except the buzzer: static button sound, then dismiss.
     */
    public void finishPopup() {
        Digitimer8.buttonSound();
        dismiss();
    }

}
