/*
 * Dialog that steps a shared integer, digi.intEdit, up or down and shows it in a two-character
 * digital field. Plus and minus change the value on touch down. A long click starts a background
 * thread that keeps posting the same step to the handler every 100 ms until the finger lifts. Each
 * step writes straight into digi and then initEdit wraps and formats it, so the save button only
 * has to dismiss. Both the colour scheme and the step size follow digi.editColor, and green steps
 * by thousands.
 */
package com.belvabex.digitimer8;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.TextView;

public class PopupEdit8 extends Dialog implements OnTouchListener, OnLongClickListener {
	/**
	 * Owning activity: the edited value, its upper limit, the label text, the colour name and the
	 * button drawables are read from it.
	 */
	final Digitimer8 digi;
	TextView view_text, edit_text, edit_textBack;
	Button edit_plus, edit_minus,edit_save;
	String strEdit;
	/**
	 * startFlg is true only while onStart sets up the views; cntRepeatFlg keeps the repeat thread
	 * looping.
	 */
	boolean startFlg, cntRepeatFlg;
	Thread cntThread;
	int intEditMax;

	public PopupEdit8(Digitimer8 context) {
		super(context);
		digi = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.popup_edit);
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.argb(200, 0, 0, 0)));
		view_text = (TextView) findViewById(R.id.view_text);
		edit_text = (TextView) findViewById(R.id.edit_text);
		edit_textBack = (TextView) findViewById(R.id.edit_textBack);
		edit_plus = (Button) findViewById(R.id.edit_plus);
		edit_minus = (Button) findViewById(R.id.edit_minus);
		edit_save = (Button) findViewById(R.id.edit_save);
		edit_plus.setOnTouchListener(this);
		edit_minus.setOnTouchListener(this);
		edit_save.setOnTouchListener(this);
		edit_plus.setOnLongClickListener(this);
		edit_minus.setOnLongClickListener(this);
		edit_save.setOnLongClickListener(this);
		edit_text.setTypeface(Digitimer8.digitalMonoFont);
		edit_textBack.setTypeface(Digitimer8.digitalMonoFont);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
	}

	@Override
	public void onStart() {
		super.onStart();
		startFlg = true;
		// Normalizes digi.intEdit and shows it before the colours are applied, so an out-of-range
		// value is wrapped as soon as the dialog opens.
		initEdit();
		view_text.setText(digi.strEdit);
		// The colour scheme follows digi.editColor; any value not matched below falls back to
		// white.
		if (digi.editColor == "red") {
			edit_text.setTextColor(Digitimer8.intRed);
			edit_plus.setTextColor(Digitimer8.intRed);
			edit_minus.setTextColor(Digitimer8.intRed);
			edit_plus.setBackgroundDrawable(digi.drawRed1);
			edit_minus.setBackgroundDrawable(digi.drawRed2);
		} else if (digi.editColor == "orange") {
			edit_text.setTextColor(Digitimer8.intOrange);
			edit_plus.setTextColor(Digitimer8.intOrange);
			edit_minus.setTextColor(Digitimer8.intOrange);
			edit_plus.setBackgroundDrawable(digi.drawOrange1);
			edit_minus.setBackgroundDrawable(digi.drawOrange2);
		} else if (digi.editColor == "green") {
			edit_text.setTextColor(Digitimer8.intGreen);
			edit_plus.setTextColor(Digitimer8.intGreen);
			edit_minus.setTextColor(Digitimer8.intGreen);
			edit_plus.setBackgroundDrawable(digi.drawGreen1);
			edit_minus.setBackgroundDrawable(digi.drawGreen2);
		} else if (digi.editColor == "lightblue") {
			edit_text.setTextColor(Digitimer8.intAqua);
			edit_plus.setTextColor(Digitimer8.intAqua);
			edit_minus.setTextColor(Digitimer8.intAqua);
			edit_plus.setBackgroundDrawable(digi.drawAqua1);
			edit_minus.setBackgroundDrawable(digi.drawAqua2);
		} else {
			edit_text.setTextColor(Digitimer8.intWhite);
			edit_plus.setTextColor(Digitimer8.intWhite);
			edit_minus.setTextColor(Digitimer8.intWhite);
			edit_plus.setBackgroundDrawable(digi.drawWhite1);
			edit_minus.setBackgroundDrawable(digi.drawWhite2);
		}
		resetLayout();
		startFlg = false;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int action = event.getAction();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			if (v == edit_plus) {
				Digitimer8.buttonSound();
				editPlus();
			} else if (v == edit_minus) {
				Digitimer8.buttonSound();
				editMinus();
			} else if (v == edit_save) {
				editSet();
			}
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			// releasing the button, or a cancelled touch, ends the repeat started by a long click
			cntRepeatFlg = false;
			break;
		}
		// Returning false lets the button go on handling the event itself, which is how it still
		// detects the long click.
		return false;
	}

	@Override
	public boolean onLongClick(View lv) {
		// Each long click starts a thread that repeats the step until ACTION_UP or a cancel clears
		// cntRepeatFlg.
		if (lv == edit_plus) {
			cntRepeatFlg = true;
			cntThread = new Thread(cntEditPlus);
			cntThread.start();
		} else if (lv == edit_minus) {
			cntRepeatFlg = true;
			cntThread = new Thread(cntEditMinus);
			cntThread.start();
		}
		return false;
	}

	public Runnable cntEditPlus = new Runnable() {
		@Override
		public void run() {
			while (cntRepeatFlg) {
				try {
					// Sleeps first, so the first repeated step comes about 100 ms after the long
					// click; an interrupt is ignored and the flag is checked again.
					Thread.sleep(100);
				} catch (InterruptedException e) {
				}
				// Posts the step instead of calling it, so editPlus touches the views on the
				// handler's thread rather than on this background thread.
				handler.post(new Runnable() {
					@Override
					public void run() {
						Digitimer8.buttonSound();
						editPlus();
					}
				});
			}
		}
	};

	public Runnable cntEditMinus = new Runnable() {
		@Override
		public void run() {
			while (cntRepeatFlg) {
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						Digitimer8.buttonSound();
						editMinus();
					}
				});
			}
		}
	};

	protected Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Interrupts any repeat thread still held and drops the reference to it.
			if (cntThread != null) {
				cntThread.interrupt();
				cntThread = null;
			}
		}
	};

	public void editPlus() {
		if (digi.editColor == "green") {
			digi.intEdit = digi.intEdit + 1000;
		} else {
			digi.intEdit++;
		}
		initEdit();
	}

	public void editMinus() {
		if (digi.editColor == "green") {
			digi.intEdit = digi.intEdit - 1000;
		} else {
			digi.intEdit--;
		}
		initEdit();
	}

	public void initEdit() {
		if (digi.editColor == "green") {
			// green edits the value in steps of 1000, wrapping within 0..99999
			if (digi.intEdit > 99999) {
				digi.intEdit = digi.intEdit - 100000;
			} else if (digi.intEdit < 0) {
				digi.intEdit = digi.intEdit + 100000;
			}
			// Shows only the thousands, two characters wide: 45000 shows "45", and 99500 plus one
			// step is 100500, wrapped to 500 and shown as " 0".
			strEdit = String.format("%1$2d", digi.intEdit / 1000 % 100);
		} else {
			// Other colours step by one and wrap at both ends: with intEditMax 59, 60 becomes 0
			// and -1 becomes 59.
			if (digi.intEdit > digi.intEditMax) {
				digi.intEdit = 0;
			} else if (digi.intEdit < 0) {
				digi.intEdit = digi.intEditMax;
			}
			// %1$2d pads to two characters, so 5 shows as " 5".
			strEdit = String.format("%1$2d", digi.intEdit);
		}
		edit_text.setText(strEdit);
	}

	public void editSet() {
		// Nothing to copy back, because every step has already written digi.intEdit.
		dismiss();
	}

	public void resetLayout() {
		// Matches the dialog window's fullscreen flag to the app setting on each start.
		if (Digitimer8.fullscreenSetFlg) {
			getWindow().addFlags(LayoutParams.FLAG_FULLSCREEN);
		} else {
			getWindow().clearFlags(LayoutParams.FLAG_FULLSCREEN);
		}
	}
}
