/*
 * Runs a two-team, turn-by-turn scoring sheet inside a full-window dialog with a translucent
 * background. The two teams take turns across up to 10 rows, and each row has one cell per team.
 * The ○ and × buttons fill the next cell, and ○ also adds a point. checkNext then decides whether
 * the next row appears or the game ends. The back button clears the last cell and undoes its
 * point. All of this shares one cursor, intCnt, plus the two scores and endFlg. Text is fitted to
 * each view on worker threads, and the chosen size is posted back through a Handler. The Android
 * back key asks for confirmation before the dialog closes.
 */
package com.belvabex.digitimer8;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Handles its own touch events: onCreate registers it as the touch listener for the ○, × and back
 * buttons, and onTouch tells them apart by comparing the view reference.
 */
public class PopupGws8 extends Dialog implements View.OnTouchListener{

	/**
	 * Owning activity. It is the parent context for confirmation dialogs and the source of the
	 * team background drawables that setBack restores.
	 */
	final Digitimer8 digi;
	
	/**
	 * The ○ (score), × (miss) and back (undo) buttons. These are the only views given this
	 * listener in onCreate.
	 */
	TextView gws_maru, gws_batsu, gws_back;
	
	/**
	 * Each team's name view and its running score view; initMarubatsu rewrites the score views
	 * after every change.
	 */
	TextView gws_first_team, gws_first_no;
	TextView gws_second_team, gws_second_no;
	
	/**
	 * Per-row views for rows 1 to 10: the row number, the row's container, and the first and
	 * second team's mark cells. Rows 4 to 10 are shown and hidden by checkNext and checkBack
	 * through their containers.
	 */
	TextView gws1_no, gws2_no, gws3_no, gws4_no, gws5_no, gws6_no, gws7_no, gws8_no, gws9_no, gws10_no;
	LinearLayout gws1_linear, gws2_linear, gws3_linear, gws4_linear, gws5_linear, gws6_linear, gws7_linear, gws8_linear, gws9_linear, gws10_linear;
	TextView gws1_first, gws2_first, gws3_first, gws4_first, gws5_first, gws6_first, gws7_first, gws8_first, gws9_first, gws10_first;
	TextView gws1_second, gws2_second, gws3_second, gws4_second, gws5_second, gws6_second, gws7_second, gws8_second, gws9_second, gws10_second;
	
	/**
	 * Points for the first and second team. Each ○ adds one to the team whose turn it is, and each
	 * undone ○ takes one away.
	 */
	int intFirst, intSecond;
	/**
	 * Index of the next cell to fill, from 1 to 20 (21 once cell 20 is filled). An odd value is
	 * the first team's cell in row (intCnt+1)/2 and an even value is the second team's cell in row
	 * intCnt/2. For example, 5 means gws3_first and 6 means gws3_second.
	 */
	int intCnt;
	
	boolean startFlg;
	/**
	 * Set by checkNext once the game is decided. While it is true, ○ and × change nothing, and
	 * setBack clears it and removes the winner highlight.
	 */
	boolean endFlg;
	/**
	 * Makes sure the text fitting in startWindowFocus runs only on the first focus change after
	 * onCreate.
	 */
	boolean onWindowFlg;
	
	/**
	 * Created on the thread that constructs the dialog. The resize worker threads post their final
	 * text size through it so that setTextSize runs on that thread's looper.
	 */
	public Handler hand = new Handler();
	
	/**
	 * The context must be the Digitimer8 activity, because digi is used later for its resources
	 * and its drawables.
	 */
	public PopupGws8(Digitimer8 context) {
		super(context);
		digi = context;
	}
	
    /**
     * Builds the window and caches every view. requestWindowFeature has to run before
     * setContentView, because the platform rejects feature requests once content has been added.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.popup_gws);
///////////////////////////////////////////////////////////////////////////////
        getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        //レイアウトを透過
    	getWindow().setBackgroundDrawable(new ColorDrawable(Color.argb(200, 0, 0, 0)));
///////////////////////////////////////////////////////////////////////////////
        gws_maru = (TextView) findViewById(R.id.gws_maru);
        // The view lookups must finish before the listeners below are attached, because a null
        // field would throw there.
        gws_batsu = (TextView) findViewById(R.id.gws_batsu);
        gws_back = (TextView) findViewById(R.id.gws_back);
        
        gws_first_team = (TextView) findViewById(R.id.gws_first_team);
        gws_first_no = (TextView) findViewById(R.id.gws_first_no);
        gws_second_team = (TextView) findViewById(R.id.gws_second_team);
        gws_second_no = (TextView) findViewById(R.id.gws_second_no);
        
        gws1_no = (TextView) findViewById(R.id.gws1_no);
        gws2_no = (TextView) findViewById(R.id.gws2_no);
        gws3_no = (TextView) findViewById(R.id.gws3_no);
        gws4_no = (TextView) findViewById(R.id.gws4_no);
        gws5_no = (TextView) findViewById(R.id.gws5_no);
        gws6_no = (TextView) findViewById(R.id.gws6_no);
        gws7_no = (TextView) findViewById(R.id.gws7_no);
        gws8_no = (TextView) findViewById(R.id.gws8_no);
        gws9_no = (TextView) findViewById(R.id.gws9_no);
        gws10_no = (TextView) findViewById(R.id.gws10_no);
        
        gws1_linear = (LinearLayout) findViewById(R.id.gws1_linear);
        gws2_linear = (LinearLayout) findViewById(R.id.gws2_linear);
        gws3_linear = (LinearLayout) findViewById(R.id.gws3_linear);
        gws4_linear = (LinearLayout) findViewById(R.id.gws4_linear);
        gws5_linear = (LinearLayout) findViewById(R.id.gws5_linear);
        gws6_linear = (LinearLayout) findViewById(R.id.gws6_linear);
        gws7_linear = (LinearLayout) findViewById(R.id.gws7_linear);
        gws8_linear = (LinearLayout) findViewById(R.id.gws8_linear);
        gws9_linear = (LinearLayout) findViewById(R.id.gws9_linear);
        gws10_linear = (LinearLayout) findViewById(R.id.gws10_linear);
        
        gws1_first = (TextView) findViewById(R.id.gws1_first);
        gws2_first = (TextView) findViewById(R.id.gws2_first);
        gws3_first = (TextView) findViewById(R.id.gws3_first);
        gws4_first = (TextView) findViewById(R.id.gws4_first);
        gws5_first = (TextView) findViewById(R.id.gws5_first);
        gws6_first = (TextView) findViewById(R.id.gws6_first);
        gws7_first = (TextView) findViewById(R.id.gws7_first);
        gws8_first = (TextView) findViewById(R.id.gws8_first);
        gws9_first = (TextView) findViewById(R.id.gws9_first);
        gws10_first = (TextView) findViewById(R.id.gws10_first);
        
        gws1_second = (TextView) findViewById(R.id.gws1_second);
        gws2_second = (TextView) findViewById(R.id.gws2_second);
        gws3_second = (TextView) findViewById(R.id.gws3_second);
        gws4_second = (TextView) findViewById(R.id.gws4_second);
        gws5_second = (TextView) findViewById(R.id.gws5_second);
        gws6_second = (TextView) findViewById(R.id.gws6_second);
        gws7_second = (TextView) findViewById(R.id.gws7_second);
        gws8_second = (TextView) findViewById(R.id.gws8_second);
        gws9_second = (TextView) findViewById(R.id.gws9_second);
        gws10_second = (TextView) findViewById(R.id.gws10_second);
        
        // Only these three views get touch callbacks. The per-cell branches in onTouch react only
        // if a listener is attached to a cell somewhere else.
        gws_maru.setOnTouchListener(this);
        gws_batsu.setOnTouchListener(this);
        gws_back.setOnTouchListener(this);
        
        // The mark cells are made non-clickable, so touches on them do not start a click on the
        // cell itself.
        gws1_first.setClickable(false);
        gws2_first.setClickable(false);
        gws3_first.setClickable(false);
        gws4_first.setClickable(false);
        gws5_first.setClickable(false);
        gws6_first.setClickable(false);
        gws7_first.setClickable(false);
        gws8_first.setClickable(false);
        gws9_first.setClickable(false);
        gws10_first.setClickable(false);
        
        gws1_second.setClickable(false);
        gws2_second.setClickable(false);
        gws3_second.setClickable(false);
        gws4_second.setClickable(false);
        gws5_second.setClickable(false);
        gws6_second.setClickable(false);
        gws7_second.setClickable(false);
        gws8_second.setClickable(false);
        gws9_second.setClickable(false);
        gws10_second.setClickable(false);
        
        //初回フォーカス処理のフラグをリセット
        onWindowFlg = false;
        
        //音量キーの調節をメディア音量に固定
	    setVolumeControlStream (AudioManager.STREAM_MUSIC);
    }
    
    /**
     * Runs each time the dialog is shown. It takes the team names from the activity's static
     * fields, puts the cursor back on cell 1 with both scores at zero and the game open, and
     * reapplies the fullscreen choice. It does not itself clear cell text or row visibility.
     */
    @Override public void onStart(){
    	super.onStart();
    	
    	startFlg = true;
    	
        // The team names are set before the first focus change, so that resizeWH measures the real
        // names and not the layout's placeholder text.
        gws_first_team.setText(Digitimer8.strFirstTeam);
        gws_second_team.setText(Digitimer8.strSecondTeam);
        
        intCnt = 1;
        intFirst = 0;
        intSecond = 0;
        endFlg = false;
        
        // The fullscreen flag is read again on every show, so a change to the activity's setting
        // takes effect the next time the popup opens.
        resetLayout();
        
        startFlg = false;
    }
    
    //初回フォーカス時のみテキストのリサイズを行う
	@Override  
	  public void onWindowFocusChanged(boolean hasFocus) { 
		// Views have a width and height of zero until layout has run. Waiting for the first focus
		// change means the resize threads measure real bounds, and the flag stops later focus
		// changes from fitting the text again.
		if(!onWindowFlg){
			startWindowFocus();
		}
	}
	
	/**
	 * Fits the team names, the three buttons and both score views one at a time. The row numbers
	 * and mark cells are fitted as groups, because they all share one size.
	 */
	public void startWindowFocus(){
		onWindowFlg = true;

		//テキストのリサイズ
		resizeWH(gws_first_team);
		resizeWH(gws_second_team);
		resizeWH(gws_maru);
		resizeWH(gws_batsu);
		resizeWH(gws_back);
		resizeWH(gws_first_no);
		resizeWH(gws_second_no);
		resizeNo();
		resizeMarubatsu();
	}
	
	//テキストサイズを枠に合わせる
	public void resizeWH(TextView v){
		// Starts a worker thread that finds the largest pixel size at which the view's text fits
		// its bounds. It grows the size one pixel at a time until the width or height is reached,
		// then shrinks it one pixel at a time until both fit. The result is posted back through
		// hand. Each call makes its own thread, so several fits can run at the same time.
		final TextView v2 = v;
		Thread t = new Thread(new Runnable() {
			public void run() {
				final boolean[] flg = new boolean[1];
				final int[] i = new int[1];
				
				String text;
				final int intWidth;
				final int intHeight;
				
				Paint.FontMetrics fontMetrics;

				final float[] newSize = new float[1];
				float intSize;

				// An extra character is appended, so the fitted size leaves about one glyph of
				// spare width. An empty view is therefore measured as if it read "1".
				text = v2.getText().toString() + "1";

				// The bounds and the starting size are read once, so the loops below use a
				// snapshot taken when the thread begins.
				intWidth = v2.getWidth();
				intHeight = v2.getHeight();

				intSize = v2.getTextSize();

				Paint paint = new Paint();
				paint.setTextSize(intSize);
				paint.measureText(text);

				fontMetrics = paint.getFontMetrics();

				flg[0] = true;
				i[0] = 0;

				//文字が大きくなるループ
				while(flg[0]){
					// Each loop stops after 10000 steps even if its exit test never holds. With a
					// zero-sized view, for example, the shrink loop would otherwise keep lowering
					// the size.
					i[0] = i[0] + 1;
					if(i[0] > 10000) flg[0] = false; //安全装置

					// Growth phase: the size climbs one pixel per step.
					intSize = intSize + 1;
					paint.setTextSize(intSize);
					newSize[0] = paint.measureText(text);
					fontMetrics = paint.getFontMetrics();
					// Growth stops as soon as either the width or the line height (the absolute
					// top plus the bottom of the font metrics) reaches the view's bounds. The size
					// at that point may already overflow, and the next loop corrects it.
					if(intWidth <= newSize[0]) flg[0] = false;
					if(intHeight <= (int)(Math.abs(fontMetrics.top) + fontMetrics.bottom)) flg[0] = false;
				}

				// The flag and the step counter are reset so that the shrink loop starts fresh.
				flg[0] = true;
				i[0] = 0;
				//文字が収まるまでループ
				while(flg[0]){
					i[0] = i[0] + 1;
					if(i[0] > 10000) flg[0] = false; //安全装置

					// Shrink phase: the size is lowered one pixel per step until the width and the
					// height both fit. For example, with a width of 100px, if the text measures
					// 104px at 40px and 98px at 39px, the result is 39.
					intSize = intSize - 1;
					paint.setTextSize(intSize);
					newSize[0] = paint.measureText(text);
					fontMetrics = paint.getFontMetrics();
					if(intWidth >= newSize[0] && intHeight >= (int)(Math.abs(fontMetrics.top) + fontMetrics.bottom)) flg[0] = false;
				}
				
				// Copied into a final local so the posted Runnable can capture it.
				final float size = intSize;
				
				// setTextSize runs on hand's looper with the size given in raw pixels, the same
				// unit as the measurements.
				hand.post(new Runnable(){
					public void run(){
						v2.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
					}
				});
			}
		});
		t.start();
	}
	
	//No.
	public void resizeNo(){
		// Measures only gws1_no and applies the fitted size to every row number currently in use,
		// so all visible rows share one size.
		final TextView v = gws1_no;
		Thread t = new Thread(new Runnable() {
			public void run() {
				final boolean[] flg = new boolean[1];
				final int[] i = new int[1];
				
				String text;
				final int intWidth;
				final int intHeight;
				
				Paint.FontMetrics fontMetrics;

				final float[] newSize = new float[1];
				float intSize;

				// The size is based on row 1's own number text with the extra character, and not
				// on the longest label.
				text = v.getText().toString() + "1";

				intWidth = v.getWidth();
				intHeight = v.getHeight();

				intSize = v.getTextSize();

				Paint paint = new Paint();
				paint.setTextSize(intSize);
				paint.measureText(text);

				fontMetrics = paint.getFontMetrics();

				flg[0] = true;
				i[0] = 0;

				//文字が大きくなるループ
				while(flg[0]){
					i[0] = i[0] + 1;
					if(i[0] > 10000) flg[0] = false; //安全装置

					intSize = intSize + 1;
					paint.setTextSize(intSize);
					newSize[0] = paint.measureText(text);
					fontMetrics = paint.getFontMetrics();
					if(intWidth <= newSize[0]) flg[0] = false;
					if(intHeight <= (int)(Math.abs(fontMetrics.top) + fontMetrics.bottom)) flg[0] = false;
				}

				flg[0] = true;
				i[0] = 0;
				//文字が収まるまでループ
				while(flg[0]){
					i[0] = i[0] + 1;
					if(i[0] > 10000) flg[0] = false; //安全装置

					intSize = intSize - 1;
					paint.setTextSize(intSize);
					newSize[0] = paint.measureText(text);
					fontMetrics = paint.getFontMetrics();
					if(intWidth >= newSize[0] && intHeight >= (int)(Math.abs(fontMetrics.top) + fontMetrics.bottom)) flg[0] = false;
				}
				
				final float size = intSize;
				
				hand.post(new Runnable(){
					public void run(){
	            		// intCnt decides how many rows get the new size: above 18 all 10 rows,
	            		// above 16 nine, and so on down to three rows for 6 or less. For example,
	            		// intCnt 7 (just after row 4 appears) resizes rows 1 to 4. The count is
	            		// read when the post runs, not when the thread started.
	            		if(intCnt > 18){
	            			gws1_no.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
							gws2_no.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
							gws3_no.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
							gws4_no.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
							gws5_no.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
							gws6_no.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
							gws7_no.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
							gws8_no.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
							gws9_no.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
							gws10_no.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
	            		}else if(intCnt > 16){
	            			gws1_no.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
							gws2_no.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
							gws3_no.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
							gws4_no.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
							gws5_no.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
							gws6_no.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
							gws7_no.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
							gws8_no.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
							gws9_no.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
	            		}else if(intCnt > 14){
	            			gws1_no.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
							gws2_no.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
							gws3_no.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
							gws4_no.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
							gws5_no.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
							gws6_no.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
							gws7_no.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
							gws8_no.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
	            		}else if(intCnt > 12){
	            			gws1_no.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
							gws2_no.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
							gws3_no.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
							gws4_no.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
							gws5_no.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
							gws6_no.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
							gws7_no.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
	            		}else if(intCnt > 10){
	            			gws1_no.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
							gws2_no.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
							gws3_no.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
							gws4_no.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
							gws5_no.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
							gws6_no.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
	            		}else if(intCnt > 8){
	            			gws1_no.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
							gws2_no.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
							gws3_no.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
							gws4_no.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
							gws5_no.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
	            		}else if(intCnt > 6){
	            			gws1_no.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
							gws2_no.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
							gws3_no.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
							gws4_no.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
	            		}else{
	            			gws1_no.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
							gws2_no.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
							gws3_no.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
	            		}
					}
				});
			}
		});
		t.start();
	}
	
	//○×
	public void resizeMarubatsu(){
		// Works like resizeNo, but for the mark cells. The first team's cell in row 1 is the
		// sample, and both team cells of each row in use get its size.
		final TextView v = gws1_first;
		Thread t = new Thread(new Runnable() {
			public void run() {
				final boolean[] flg = new boolean[1];
				final int[] i = new int[1];
				
				String text;
				final int intWidth;
				final int intHeight;
				
				Paint.FontMetrics fontMetrics;

				final float[] newSize = new float[1];
				float intSize;

				// Before any mark is placed the sample text is empty, so the size is fitted to
				// "1". Once row 1 holds a mark, the size is fitted to "○1" or "×1".
				text = v.getText().toString() + "1";

				intWidth = v.getWidth();
				intHeight = v.getHeight();

				intSize = v.getTextSize();

				Paint paint = new Paint();
				paint.setTextSize(intSize);
				paint.measureText(text);

				fontMetrics = paint.getFontMetrics();

				flg[0] = true;
				i[0] = 0;

				//文字が大きくなるループ
				while(flg[0]){
					i[0] = i[0] + 1;
					if(i[0] > 10000) flg[0] = false; //安全装置

					intSize = intSize + 1;
					paint.setTextSize(intSize);
					newSize[0] = paint.measureText(text);
					fontMetrics = paint.getFontMetrics();
					if(intWidth <= newSize[0]) flg[0] = false;
					if(intHeight <= (int)(Math.abs(fontMetrics.top) + fontMetrics.bottom)) flg[0] = false;
				}

				flg[0] = true;
				i[0] = 0;
				//文字が収まるまでループ
				while(flg[0]){
					i[0] = i[0] + 1;
					if(i[0] > 10000) flg[0] = false; //安全装置

					intSize = intSize - 1;
					paint.setTextSize(intSize);
					newSize[0] = paint.measureText(text);
					fontMetrics = paint.getFontMetrics();
					if(intWidth >= newSize[0] && intHeight >= (int)(Math.abs(fontMetrics.top) + fontMetrics.bottom)) flg[0] = false;
				}
				
				final float size = intSize;
				
				hand.post(new Runnable(){
					public void run(){
						// The same intCnt thresholds as in resizeNo pick how many rows are
						// resized. Both the first and the second cell of each of those rows get
						// the size.
						if(intCnt > 18){
		            		gws1_first.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		            		gws2_first.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		            		gws3_first.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		            		gws4_first.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		            		gws5_first.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		            		gws6_first.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		            		gws7_first.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		            		gws8_first.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		            		gws9_first.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		            		gws10_first.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		            		
		            		gws1_second.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		            		gws2_second.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		            		gws3_second.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		            		gws4_second.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		            		gws5_second.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		            		gws6_second.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		            		gws7_second.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		            		gws8_second.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		            		gws9_second.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		            		gws10_second.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		            	}else if(intCnt > 16){
		            		gws1_first.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		            		gws2_first.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		            		gws3_first.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		            		gws4_first.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		            		gws5_first.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		            		gws6_first.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		            		gws7_first.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		            		gws8_first.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		            		gws9_first.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		            		
		            		gws1_second.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		            		gws2_second.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		            		gws3_second.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		            		gws4_second.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		            		gws5_second.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		            		gws6_second.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		            		gws7_second.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		            		gws8_second.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		            		gws9_second.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		            	}else if(intCnt > 14){
	            			gws1_first.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		            		gws2_first.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		            		gws3_first.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		            		gws4_first.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		            		gws5_first.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		            		gws6_first.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		            		gws7_first.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		            		gws8_first.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		            		
		            		gws1_second.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		            		gws2_second.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		            		gws3_second.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		            		gws4_second.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		            		gws5_second.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		            		gws6_second.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		            		gws7_second.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		            		gws8_second.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
	            		}else if(intCnt > 12){
	            			gws1_first.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		            		gws2_first.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		            		gws3_first.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		            		gws4_first.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		            		gws5_first.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		            		gws6_first.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		            		gws7_first.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		            		
		            		gws1_second.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		            		gws2_second.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		            		gws3_second.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		            		gws4_second.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		            		gws5_second.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		            		gws6_second.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		            		gws7_second.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
	            		}else if(intCnt > 10){
	            			gws1_first.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		            		gws2_first.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		            		gws3_first.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		            		gws4_first.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		            		gws5_first.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		            		gws6_first.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		            		
		            		gws1_second.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		            		gws2_second.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		            		gws3_second.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		            		gws4_second.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		            		gws5_second.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		            		gws6_second.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
	            		}else if(intCnt > 8){
	            			gws1_first.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		            		gws2_first.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		            		gws3_first.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		            		gws4_first.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		            		gws5_first.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		            		
		            		gws1_second.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		            		gws2_second.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		            		gws3_second.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		            		gws4_second.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		            		gws5_second.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
	            		}else if(intCnt > 6){
	            			gws1_first.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		            		gws2_first.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		            		gws3_first.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		            		gws4_first.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		            		
		            		gws1_second.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		            		gws2_second.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		            		gws3_second.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		            		gws4_second.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
	            		}else{
		            		gws1_first.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		            		gws2_first.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		            		gws3_first.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		            		
		            		gws1_second.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		            		gws2_second.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		            		gws3_second.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		            	}   
					}
				});
			}
		});
		t.start();
	}
	
	/**
	 * The back key acts only on release: it plays the button sound and opens the exit
	 * confirmation. That release is then consumed by returning true, so it never reaches the
	 * dialog's default back handling, which would close the dialog at once. Every other key event
	 * takes the normal path.
	 */
	@Override public boolean dispatchKeyEvent(KeyEvent event) {
	    boolean isDP = true;
	    
	    // The back key's press still goes through super. Only its release is handled here.
	    if (event.getAction() == KeyEvent.ACTION_UP && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
	        Digitimer8.buttonSound();
	        finishDialog();
	    }else {
	        isDP = super.dispatchKeyEvent(event);
	    }
	    
	    // Returns true for the handled back release; otherwise it returns the value super
	    // produced.
	    return isDP;
	}
	
	/**
	 * Asks whether to leave the sheet. Only an OK button is defined. Cancelling the prompt plays
	 * the sound and leaves the popup open, while OK closes the popup.
	 */
	public void finishDialog(){
        AlertDialog.Builder ad = new AlertDialog.Builder(digi);
        ad.setTitle(digi.getResources().getString(R.string.string_gws_exit));
        // The button label is hard-coded rather than taken from resources.
        ad.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
            	dismissPopup();
            }
        });
        // Cancel here means leaving the prompt by a back press or an outside touch. It only plays
        // the sound.
        ad.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
        		Digitimer8.buttonSound();
            }
        });
        ad.show();
	}
	
    /**
     * Gives the inner OK listener a named way to close this popup.
     */
    public void dismissPopup(){
       	this.dismiss();
    }
    
    /**
     * Acts only on ACTION_DOWN, so a press responds at once without waiting for the finger to
     * lift. ACTION_MOVE and ACTION_UP do nothing.
     */
    public boolean onTouch(View view, MotionEvent event) {
    	switch (event.getAction()) {	
    		case MotionEvent.ACTION_DOWN:
    			if(view == gws_maru){
    				Digitimer8.buttonSound();
    				// The point is added before setMarubatsu runs, and only while the game is
    				// open. intCnt still holds the cell about to be filled, so an odd count scores
    				// for the first team. For example, intCnt 3 gives intFirst + 1 and then writes
    				// ○ into gws2_first.
    				if(!endFlg){
    					if(intCnt % 2 != 0) intFirst = intFirst + 1;
    					else intSecond = intSecond + 1;
    				}
    				// Called even after the game has ended, but setMarubatsu does nothing once
    				// endFlg is set.
    				setMarubatsu("○");
    			}else if(view == gws_batsu){
    				Digitimer8.buttonSound();
    				// A miss fills the cell and moves the turn on without changing either score.
    				setMarubatsu("×");
    			}else if(view == gws_back){
    				Digitimer8.buttonSound();
    				setBack();
    			}else if(view == gws1_first){
    				Digitimer8.buttonSound();
    			}else if(view == gws2_first){
    				Digitimer8.buttonSound();
    			}else if(view == gws3_first){
    				Digitimer8.buttonSound();
    			}else if(view == gws4_first){
    				Digitimer8.buttonSound();
    			}else if(view == gws5_first){
    				Digitimer8.buttonSound();
    			}else if(view == gws6_first){
    				Digitimer8.buttonSound();
    			}else if(view == gws7_first){
    				Digitimer8.buttonSound();
    			}else if(view == gws8_first){
    				Digitimer8.buttonSound();
    			}else if(view == gws9_first){
    				Digitimer8.buttonSound();
    			}else if(view == gws10_first){
    				Digitimer8.buttonSound();
    			}else if(view == gws1_second){
    				Digitimer8.buttonSound();
    			}else if(view == gws2_second){
    				Digitimer8.buttonSound();
    			}else if(view == gws3_second){
    				Digitimer8.buttonSound();
    			}else if(view == gws4_second){
    				Digitimer8.buttonSound();
    			}else if(view == gws5_second){
    				Digitimer8.buttonSound();
    			}else if(view == gws6_second){
    				Digitimer8.buttonSound();
    			}else if(view == gws7_second){
    				Digitimer8.buttonSound();
    			}else if(view == gws8_second){
    				Digitimer8.buttonSound();
    			}else if(view == gws9_second){
    				Digitimer8.buttonSound();
    			}else if(view == gws10_second){
    				Digitimer8.buttonSound();
    			}
    			break;
    		case MotionEvent.ACTION_MOVE:
    			break;
    		case MotionEvent.ACTION_UP:			
    			break;
    		}
    // Returning false leaves the event unconsumed, so other handlers on the view still receive it.
    return false;
    }
    
    //フルスクリーン設定、解除
    public void resetLayout(){
    	// Applies the activity's shared fullscreen choice to this dialog's window, adding or
    	// clearing FLAG_FULLSCREEN.
    	if(Digitimer8.fullscreenSetFlg){
	    	//フルスクリーンのセット(解除にはclearFlags)
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    	}else{
    		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    	}
    }
    
    /**
     * Undoes the last filled cell. It reopens an ended game, steps the cursor back, clears that
     * cell and removes its point if it held ○. It then hides any row that was revealed at that
     * cell, and refreshes the scores and sizes.
     */
    public void setBack(){
    	// The winner is judged from the scores before the undo. If the scores are equal, as at a
    	// drawn cell 20, the second team's background is the one restored. The restore uses the
    	// activity's drawables, not the colour that initMarubatsu applied.
    	if(endFlg){
    		endFlg = false;
    		if(intFirst > intSecond){
    			gws_first_team.setBackgroundDrawable(digi.drawAqua1);
	    	}else{
	    		gws_second_team.setBackgroundDrawable(digi.drawAqua2);
	    	}
    	}

    	// The cursor never goes below 1. Pressing back with nothing filled clears gws1_first again
    	// and leaves the scores as they are, because that cell has no ○.
    	intCnt = intCnt - 1;
    	if(intCnt < 1) intCnt = 1;

    	// After the step back, intCnt names the cell being cleared, using the same odd/even
    	// mapping as setMarubatsu. For example, moving from 8 to 7 clears gws4_first and removes
    	// one of intFirst's points if it held ○.
    	if(intCnt == 1){
    		// The score is only lowered when the cleared text is exactly ○. A × or an empty cell
    		// leaves the score unchanged.
    		if("○".equals(gws1_first.getText().toString())) intFirst = intFirst - 1;
    		gws1_first.setText("");
    	}else if(intCnt == 2){
    		if("○".equals(gws1_second.getText().toString())) intSecond = intSecond - 1;
    		gws1_second.setText("");
    	}else if(intCnt == 3){
    		if("○".equals(gws2_first.getText().toString())) intFirst = intFirst - 1;
    		gws2_first.setText("");
    	}else if(intCnt == 4){
    		if("○".equals(gws2_second.getText().toString())) intSecond = intSecond - 1;
    		gws2_second.setText("");
    	}else if(intCnt == 5){
    		if("○".equals(gws3_first.getText().toString())) intFirst = intFirst - 1;
    		gws3_first.setText("");
    	}else if(intCnt == 6){
    		if("○".equals(gws3_second.getText().toString())) intSecond = intSecond - 1;
    		gws3_second.setText("");
    	}else if(intCnt == 7){
    		if("○".equals(gws4_first.getText().toString())) intFirst = intFirst - 1;
    		gws4_first.setText("");
    	}else if(intCnt == 8){
    		if("○".equals(gws4_second.getText().toString())) intSecond = intSecond - 1;
    		gws4_second.setText("");
    	}else if(intCnt == 9){
    		if("○".equals(gws5_first.getText().toString())) intFirst = intFirst - 1;
    		gws5_first.setText("");
    	}else if(intCnt == 10){
    		if("○".equals(gws5_second.getText().toString())) intSecond = intSecond - 1;
    		gws5_second.setText("");
    	}else if(intCnt == 11){
    		if("○".equals(gws6_first.getText().toString())) intFirst = intFirst - 1;
    		gws6_first.setText("");
    	}else if(intCnt == 12){
    		if("○".equals(gws6_second.getText().toString())) intSecond = intSecond - 1;
    		gws6_second.setText("");
    	}else if(intCnt == 13){
    		if("○".equals(gws7_first.getText().toString())) intFirst = intFirst - 1;
    		gws7_first.setText("");
    	}else if(intCnt == 14){
    		if("○".equals(gws7_second.getText().toString())) intSecond = intSecond - 1;
    		gws7_second.setText("");
    	}else if(intCnt == 15){
    		if("○".equals(gws8_first.getText().toString())) intFirst = intFirst - 1;
    		gws8_first.setText("");
    	}else if(intCnt == 16){
    		if("○".equals(gws8_second.getText().toString())) intSecond = intSecond - 1;
    		gws8_second.setText("");
    	}else if(intCnt == 17){
    		if("○".equals(gws9_first.getText().toString())) intFirst = intFirst - 1;
    		gws9_first.setText("");
    	}else if(intCnt == 18){
    		if("○".equals(gws9_second.getText().toString())) intSecond = intSecond - 1;
    		gws9_second.setText("");
    	}else if(intCnt == 19){
    		if("○".equals(gws10_first.getText().toString())) intFirst = intFirst - 1;
    		gws10_first.setText("");
    	}else if(intCnt == 20){
    		if("○".equals(gws10_second.getText().toString())) intSecond = intSecond - 1;
    		gws10_second.setText("");
    	}

    	// checkBack must run after the cursor moves, because it tests the new intCnt.
    	// initMarubatsu then shows the new scores and fits the text to the new row count.
    	checkBack();
    	initMarubatsu();
    }
    
    /**
     * Mirrors checkNext's row reveal. Returning to cell 6, 8, ..., 18 hides row 4, 5, ..., 10, the
     * row that a tie at that cell would have shown. Cell 20 has no row after it, so that branch
     * changes nothing.
     */
    public void checkBack(){
    	if(intCnt == 6){
			gws4_linear.setVisibility(View.GONE);
    	}else if(intCnt == 8){
			gws5_linear.setVisibility(View.GONE);
    	}else if(intCnt == 10){
			gws6_linear.setVisibility(View.GONE);
    	}else if(intCnt == 12){
			gws7_linear.setVisibility(View.GONE);
    	}else if(intCnt == 14){
			gws8_linear.setVisibility(View.GONE);
    	}else if(intCnt == 16){
			gws9_linear.setVisibility(View.GONE);
    	}else if(intCnt == 18){
			gws10_linear.setVisibility(View.GONE);
    	}else if(intCnt == 20){
    		
    	}
    }
    
    //表示セット
    public void setMarubatsu(final String mark){
    	// Writes the mark into the cell at the cursor and fits its text, then lets checkNext
    	// decide what happens next. Once the game has ended, the whole body is skipped, so ○ and ×
    	// leave the sheet unchanged.
    	if(!endFlg){
    		// The same cell mapping as setBack: an odd intCnt is the first team's cell and an even
    		// one the second team's, in row ceil(intCnt/2). For example, 12 is gws6_second.
    		if(intCnt == 1){
    			gws1_first.setText(mark);
		    	// Each new mark is fitted on its own right away. initMarubatsu below then runs the
		    	// group resize, which can later overwrite this size.
		    	resizeWH(gws1_first);
		    }else if(intCnt == 2){
		    	gws1_second.setText(mark);
		    	resizeWH(gws1_second);
		    }else if(intCnt == 3){
		    	gws2_first.setText(mark);
		    	resizeWH(gws2_first);
		    }else if(intCnt == 4){
		    	gws2_second.setText(mark);
		    	resizeWH(gws2_second);
		    }else if(intCnt == 5){
		    	gws3_first.setText(mark);
		    	resizeWH(gws3_first);
		    }else if(intCnt == 6){
		    	gws3_second.setText(mark);
		    	resizeWH(gws3_second);
		    }else if(intCnt == 7){
		    	gws4_first.setText(mark);
		    	resizeWH(gws4_first);
		    }else if(intCnt == 8){
		    	gws4_second.setText(mark);
		    	resizeWH(gws4_second);
		    }else if(intCnt == 9){
		    	gws5_first.setText(mark);
		    	resizeWH(gws5_first);
		    }else if(intCnt == 10){
		    	gws5_second.setText(mark);
		    	resizeWH(gws5_second);
		    }else if(intCnt == 11){
		    	gws6_first.setText(mark);
		    	resizeWH(gws6_first);
		    }else if(intCnt == 12){
		    	gws6_second.setText(mark);
		    	resizeWH(gws6_second);
		    }else if(intCnt == 13){
		    	gws7_first.setText(mark);
		    	resizeWH(gws7_first);
		    }else if(intCnt == 14){
		    	gws7_second.setText(mark);
		    	resizeWH(gws7_second);
		    }else if(intCnt == 15){
		    	gws8_first.setText(mark);
		    	resizeWH(gws8_first);
		    }else if(intCnt == 16){
		    	gws8_second.setText(mark);
		    	resizeWH(gws8_second);
		    }else if(intCnt == 17){
		    	gws9_first.setText(mark);
		    	resizeWH(gws9_first);
		    }else if(intCnt == 18){
		    	gws9_second.setText(mark);
		    	resizeWH(gws9_second);
		    }else if(intCnt == 19){
		    	gws10_first.setText(mark);
		    	resizeWH(gws10_first);
		    }else if(intCnt == 20){
		    	gws10_second.setText(mark);
		    	resizeWH(gws10_second);
		    }	
		    
		    // The order matters. checkNext reads intCnt for the cell just filled and then moves it
		    // on, so initMarubatsu sees the new count and the possibly updated endFlg.
		    checkNext();
		    initMarubatsu();
    	}
	}
    
    /**
     * Decides the result after the cell at intCnt was filled, then moves the cursor forward. A tie
     * after a second-team cell (6 to 18) reveals the next row, and a tie after cell 20 ends the
     * game. After cell 4 or 5, a two-point lead ends the game. Any uneven score after a
     * second-team cell from 6 on ends it too.
     */
    public void checkNext(){
    	// A tie keeps the game going. For example, 3-3 after cell 6 shows row 4, and play
    	// continues at cell 7.
    	if(intFirst == intSecond){
    		//逆転可能なパターン
    		if(intCnt == 6){
    			// Each tie reveals the row holding the next two cells: cell 6 reveals row 4, 8
    			// reveals row 5, and so on up to cell 18, which reveals row 10.
    			gws4_linear.setVisibility(View.VISIBLE);
	    	}else if(intCnt == 8){
				gws5_linear.setVisibility(View.VISIBLE);
	    	}else if(intCnt == 10){
				gws6_linear.setVisibility(View.VISIBLE);
	    	}else if(intCnt == 12){
				gws7_linear.setVisibility(View.VISIBLE);
	    	}else if(intCnt == 14){
				gws8_linear.setVisibility(View.VISIBLE);
	    	}else if(intCnt == 16){
				gws9_linear.setVisibility(View.VISIBLE);
	    	}else if(intCnt == 18){
				gws10_linear.setVisibility(View.VISIBLE);
	    	}else if(intCnt == 20){
	    		// A tie after the last cell ends the game with neither team highlighted, because
	    		// initMarubatsu colours only a strict winner.
	    		endFlg = true;
	    	}
    	}else if(intCnt >= 4 && intCnt < 6){
    		// Only cells 4 and 5 reach this test. For example, 2-0 after cell 4 ends the game, and
    		// so does 3-1 after cell 5. A one-point lead plays on.
    		if(intFirst == intSecond+2){
    			//逆転不可能なパターン
    			endFlg = true;
    		}else if(intFirst+2 == intSecond){
    			//逆転不可能なパターン
    			endFlg = true;
    		}
    	}else if(intCnt == 6){
    		// From cell 6 on, any lead after the second team's cell ends the game. For example,
    		// 4-3 after cell 8 ends it. A lead after an odd cell falls through every branch and
    		// waits for the second team's reply.
    		endFlg = true;
    	}else if(intCnt == 8){
    		endFlg = true;
    	}else if(intCnt == 10){
    		endFlg = true;
    	}else if(intCnt == 12){
    		endFlg = true;
    	}else if(intCnt == 14){
    		endFlg = true;
    	}else if(intCnt == 16){
    		endFlg = true;
    	}else if(intCnt == 18){
    		endFlg = true;
    	}else if(intCnt == 20){
    		endFlg = true;
    	}
    	
    	// The cursor advances even when the game ends, so setBack's decrement lands back on the
    	// cell that decided it.
    	intCnt = intCnt + 1;
    }
    
    //テキスト、背景色のチェックとセット
    public void initMarubatsu(){
        // The score views are refreshed from the counters after every mark or undo.
        gws_first_no.setText(String.valueOf(intFirst));
        gws_second_no.setText(String.valueOf(intSecond));
        
        // The group resizes run again here, because intCnt may now cover a different number of
        // rows.
        resizeNo();
        resizeMarubatsu();
        
        // The winner highlight is applied only when the game has ended. A draw changes neither
        // team, and setBack removes the highlight again.
        if(endFlg){
	        if(intFirst > intSecond){
	        	gws_first_team.setBackgroundColor(Digitimer8.intAqua);
	        }else if(intFirst < intSecond){
	        	gws_second_team.setBackgroundColor(Digitimer8.intAqua);
	        }
        }
    }
    
    //○×ダイアログ
    public void marubatsuDialog(final TextView view){
		// Offers a choice of ○ or × for one given cell. Only the cell's text changes and its size
		// is fitted again; the scores, the cursor and endFlg stay the same.
		AlertDialog.Builder ad = new AlertDialog.Builder(digi);

		// Sets ○ without adding a point, unlike the ○ button in onTouch.
		ad.setPositiveButton("○", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				Digitimer8.buttonSound();
				view.setText("○");
				resizeWH(view);
	        }
		});

		// The × choice uses the neutral button slot, so the prompt shows just two mark choices.
		ad.setNeutralButton("×", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				Digitimer8.buttonSound();
				view.setText("×");
				resizeWH(view);
	        }
		});
		
		// Closing the prompt without choosing plays the sound and leaves the cell as it was.
		ad.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface arg0) {
				Digitimer8.buttonSound();
			}
		});
		
		ad.show();
    }
}
