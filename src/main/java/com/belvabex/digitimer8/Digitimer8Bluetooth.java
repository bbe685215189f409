/*
 * Runs the activity's Bluetooth side as an RFCOMM server that can hold up to seven remote devices.
 * It pushes scoreboard state to them and applies the commands they send back. The constructor
 * checks for an adapter, registers a state receiver, and then either asks the user to enable
 * Bluetooth or starts listening. startServer fills the lowest free of seven listener slots; each
 * ServerThreadN accepts one client, raises socketFlgN, stores a ConnectedThread at index N-1 and
 * closes its listening socket. The ConnectedThread announces itself on the handler thread, which
 * turns that socket flag into connectFlgN and opens the next slot, and then feeds every read into
 * bHandler, which updates the activity and may echo data through sendAction; a failed write tears
 * its slot down through destroyConnect. The slot flags and thread fields are shared between the
 * worker threads and the handler thread.
 */
package com.belvabex.digitimer8;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

/* Bluetooth操作関連 */
public class Digitimer8Bluetooth {

	/**
	 * Raised by any ServerThread constructor whose listen call throws; onDestroy and onDestroy2
	 * then switch the adapter off if it is still on, and clear the flag.
	 */
	protected boolean errorFlg=false;

	/**
	 * Activity that owns this helper; receiver registration, dialogs, toasts and every scoreboard
	 * read or update go through it.
	 */
	private final Digitimer8 digi;

    // Bluetoothアダプタ
	BluetoothAdapter ba = null;
    /**
     * Service name passed with MY_UUID to every listenUsingRfcommWithServiceRecord call, so all
     * seven listeners advertise the same record.
     */
    protected final static String NAME = "Digitimer";
    // Unique UUID for this application
    protected final static UUID MY_UUID = UUID.fromString("12345678-0001-0001-0001-117ee74174e7");
	/**
	 * Request code given to startActivityForResult when bluetoothOn asks the user to switch
	 * Bluetooth on.
	 */
	protected final int REQUEST_ENABLE_BLUETOOTH = 1;

	/**
	 * Gate for sendAction: false at construction and each time a new connection is announced, true
	 * once an "init_status" command is handled, so broadcasts to all clients pause from a new
	 * connection until a client asks for the full state.
	 */
	protected boolean connectingFlg;

	/**
	 * connectFlg1 to connectFlg7 mark which connectThread entries (index N-1) may be written to;
	 * each is set on the handler thread when its connection is announced and cleared by a failed
	 * write or by resetConnectFlg.
	 */
	protected boolean connectFlg1;
    protected boolean connectFlg2;
    protected boolean connectFlg3;
    protected boolean connectFlg4;
    protected boolean connectFlg5;
    protected boolean connectFlg6;
    protected boolean connectFlg7;

    /**
     * Index i holds the live connection of listener slot i+1; an entry is replaced when the same
     * slot accepts again and nulled by cancelConnect or destroyConnect.
     */
    protected ConnectedThread[] connectThread = new ConnectedThread[7];

	//接続待機・サーバソケット処理
	protected ServerThread1 sThread1;
	/**
	 * A listener field stays non-null after its thread has accepted and exited, so it marks the
	 * slot as taken until cancelServer or destroyConnect clears it; startServer only reuses null
	 * fields.
	 */
	protected ServerThread2 sThread2;
	protected ServerThread3 sThread3;
	protected ServerThread4 sThread4;
	protected ServerThread5 sThread5;
	protected ServerThread6 sThread6;
	protected ServerThread7 sThread7;

	/**
	 * socketFlgN is raised by ServerThreadN right after accept and consumed by the next
	 * ConnectedThread announcement, which converts the lowest raised flag into the matching
	 * connectFlg.
	 */
	protected boolean socketFlg1;
	protected boolean socketFlg2;
	protected boolean socketFlg3;
	protected boolean socketFlg4;
	protected boolean socketFlg5;
	protected boolean socketFlg6;
	protected boolean socketFlg7;

	//接続モニタ用HANDLER
	protected final Handler progressHandler=new Handler();

	//コンストラクタ
	public Digitimer8Bluetooth(Digitimer8 context){
		digi=context;
		connectingFlg=false;
		// All slot flags start false, so sendAction writes nowhere until a connection is
		// announced.
		resetConnectFlg();

		//Bluetoothが搭載されていない端末に対してエラー
		ba=BluetoothAdapter.getDefaultAdapter();
		// Without an adapter, the Bluetooth preference is stored as off, and onDestroy runs with
		// errorFlg still false and a null adapter, so it skips the adapter calls and the
		// unregister; the early return never registers the receiver.
		if (ba==null){
			superToast(R.string.message_bluetooth_fail);
			//Bluetooth設定をfalseにする
			SharedPreferences.Editor editor=Digitimer8.sharedPref.edit();
			editor.putBoolean("pref_bluetooth",false);
			// commit writes the preference synchronously before the helper is torn down.
			editor.commit();
			onDestroy();
			return;
		}

		//Bluetoothの有効状況変化の受信を登録
		IntentFilter filter = new IntentFilter();
		// Watching adapter state lets bluetoothOn and bluetoothOff follow Bluetooth being switched
		// on or off outside the app.
		filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
		digi.registerReceiver(br, filter);

		bluetoothOn();
	}

	//アクティビティ終了
	public void superFinish(){
		digi.finish();
	}

	//Bluetooth有効化
	public void bluetoothOn(){
		// When the adapter is off, only the enable request is made here; listening starts later
		// when br sees STATE_ON and calls this method again.
		if (!ba.isEnabled()){
			Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
		    digi.startActivityForResult(intent, REQUEST_ENABLE_BLUETOOTH);
		}else{
			// Each call opens one more listener slot, so repeated STATE_ON broadcasts add
			// listeners rather than restarting them.
			startServer();
			digi.bluetoothOnFlg=true;
		}
	}
	//Bluetooth無効化
	public void bluetoothOff(){
		// Display mode is dropped and the layout rebuilt before the connections are closed.
		digi.bluetoothOnFlg=false;
		digi.displayModeFlg=false;
		digi.resetLayout();

		// Flags are cleared before the sockets close, so sendAction and sendConnetion stop writing
		// to streams that are about to be shut.
		resetConnectFlg();
		cancelConnect();
		cancelServer();
		superToast(R.string.message_bluetooth_finish);
	}
	//Toast設定
	public void superToast(int messageId){
		Toast.makeText(digi, messageId, Toast.LENGTH_SHORT).show();
	}

	public void startDisplay(){
		// Only the switch into display mode rebuilds the layout; later connections while already
		// displaying change nothing.
		if (!digi.displayModeFlg){
			digi.displayModeFlg=true;
			digi.resetLayout();
		}
	}
	//ステータス整理
	public void resetConnectFlg(){
    	connectFlg1=false;
    	connectFlg2=false;
    	connectFlg3=false;
    	connectFlg4=false;
    	connectFlg5=false;
    	connectFlg6=false;
    	connectFlg7=false;
    	socketFlg1=false;
    	socketFlg2=false;
    	socketFlg3=false;
    	socketFlg4=false;
    	socketFlg5=false;
    	socketFlg6=false;
    	socketFlg7=false;
	}
    //デバイス名変更
	public void changeName(){
		// The dialog is pre-filled with the adapter's current name; OK renames the adapter unless
		// the field is empty, in which case only a rejection toast appears.
		final EditText editText=new EditText(digi);
		editText.setText(ba.getName().toString());
		editText.setInputType(InputType.TYPE_CLASS_TEXT);
		final AlertDialog alertDialog = new AlertDialog.Builder(digi)
			.setTitle(R.string.value_string_device_name)
			.setView(editText)
			.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
				    Digitimer8.buttonSound();
				    // An empty name leaves the adapter name unchanged.
				    if (editText.getText().toString().equals("")){
						superToast(R.string.value_string_device_name_ng);
				    }else{
				    	ba.setName(editText.getText().toString());
						superToast(R.string.value_string_device_name_ok);
				    }
				}
			}).create();
		// When the field gains focus, the cursor moves to the end of the text and the soft
		// keyboard is forced visible for the dialog window.
		editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			//入力項目をクリック時にキーボードを表示させる
			@Override
			public void onFocusChange(View view, boolean focused){
				if (focused){
				    editText.setSelection(editText.getText().length());
					alertDialog.getWindow().setSoftInputMode(
							WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
				}
			}
		});
		alertDialog.show();
	}
	//デバイス検出許可
	public void visibleDevice(){
		// The discoverable request is skipped when the adapter is already connectable and
		// discoverable; otherwise the system asks the user to make it visible for the 300 seconds
		// given in EXTRA_DISCOVERABLE_DURATION.
		if (ba.getScanMode()!=BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE){
			Intent discoverableIntent=new Intent(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
			discoverableIntent.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 300);
			digi.startActivity(discoverableIntent);
		}
	}
    //サーバーソケット解除
    public void cancelServer(){
    	// Closing each listening socket makes a blocked accept throw, which ends that thread's
    	// loop; nulling the fields lets the next startServer begin again from slot 1.
    	if (sThread1!=null){
        	sThread1.cancel();
        	sThread1 = null;
    	}
    	if (sThread2!=null){
        	sThread2.cancel();
        	sThread2 = null;
    	}
    	if (sThread3!=null){
        	sThread3.cancel();
        	sThread3 = null;
    	}
    	if (sThread4!=null){
        	sThread4.cancel();
        	sThread4 = null;
    	}
    	if (sThread5!=null){
        	sThread5.cancel();
        	sThread5 = null;
    	}
    	if (sThread6!=null){
        	sThread6.cancel();
        	sThread6 = null;
    	}
    	if (sThread7!=null){
        	sThread7.cancel();
        	sThread7 = null;
    	}
    }
    //接続ソケット解除
    public void cancelConnect(){
    	// Closing each connection socket makes the blocked read in its run loop throw, which ends
    	// that thread.
    	if (connectThread[0]!=null){
    		connectThread[0].cancel();
    		connectThread[0]=null;
    	}
    	if (connectThread[1]!=null){
    		connectThread[1].cancel();
    		connectThread[1]=null;
    	}
    	if (connectThread[2]!=null){
    		connectThread[2].cancel();
    		connectThread[2]=null;
    	}
    	if (connectThread[3]!=null){
    		connectThread[3].cancel();
    		connectThread[3]=null;
    	}
    	if (connectThread[4]!=null){
    		connectThread[4].cancel();
    		connectThread[4]=null;
    	}
    	if (connectThread[5]!=null){
    		connectThread[5].cancel();
    		connectThread[5]=null;
    	}
    	if (connectThread[6]!=null){
    		connectThread[6].cancel();
    		connectThread[6]=null;
    	}
    }
    //サーバーソケット開始
    public void startServer(){
	    //サーバーソケットオープン
	    if (sThread1==null) {
	    	// Slots are tried from 1 to 7 and only the first null one is started; for example,
	    	// with sThread1 and sThread2 set and sThread3 null, ServerThread3 is created and later
	    	// slots are untouched.
	    	sThread1 = new ServerThread1();
	        sThread1.start();
	    }else if(sThread2==null) {
	    	sThread2 = new ServerThread2();
	        sThread2.start();
	    }else if(sThread3==null) {
	    	sThread3 = new ServerThread3();
	        sThread3.start();
	    }else if(sThread4==null) {
	    	sThread4 = new ServerThread4();
	        sThread4.start();
	    }else if(sThread5==null) {
	    	sThread5 = new ServerThread5();
	        sThread5.start();
	    }else if(sThread6==null) {
	    	sThread6 = new ServerThread6();
	        sThread6.start();
	    }else if(sThread7==null) {
	    	sThread7 = new ServerThread7();
	        sThread7.start();
	    }else{
	    	// All seven fields are non-null, so no further listener is opened and only a toast is
	    	// shown.
	    	superToast(R.string.message_server_full);
	    }
    }
    //接続異常時の初期化　その後、サーバーソケットの再開・管理
    public void destroyConnect(int no){
    	// Releases both the connection and the server thread of slot no (0–6). Listening restarts
    	// here when every slot is empty, or when all seven were connected, so none was listening;
    	// otherwise a freed slot is reused by the next startServer call.
    	boolean fullFlg=true;
    	// fullFlg is measured before slot no is released, so it is true only when all seven
    	// connections existed on entry; for example, all seven connected and index 3 failing gives
    	// fullFlg true, clears sThread4, and startServer then reopens slot 4. An index outside 0
    	// to 6 throws at the array access below.
    	for (int i=0;i<connectThread.length;i++){
    		if (connectThread[i]==null) fullFlg=false;
    	}
    	if (connectThread[no]!=null){
	        connectThread[no].cancel();
	        connectThread[no]=null;
    	}
    	switch(no){
    		case 0:
    	    	if (sThread1!=null){
    	        	sThread1.cancel();
    	        	sThread1 = null;
	        	}
    			break;
    		case 1:
    	    	if (sThread2!=null){
    	        	sThread2.cancel();
    	        	sThread2 = null;
	        	}
    			break;
    		case 2:
    	    	if (sThread3!=null){
    	        	sThread3.cancel();
    	        	sThread3 = null;
	        	}
    			break;
    		case 3:
    	    	if (sThread4!=null){
    	        	sThread4.cancel();
    	        	sThread4 = null;
	        	}
    			break;
    		case 4:
    	    	if (sThread5!=null){
    	        	sThread5.cancel();
    	        	sThread5 = null;
	        	}
    			break;
    		case 5:
    	    	if (sThread6!=null){
    	        	sThread6.cancel();
    	        	sThread6 = null;
	        	}
    			break;
    		case 6:
    	    	if (sThread7!=null){
    	        	sThread7.cancel();
    	        	sThread7 = null;
	        	}
    			break;
    	}
    	if (sThread1==null&&
    	    sThread2==null&&
    	    sThread3==null&&
    	    sThread4==null&&
    	    sThread5==null&&
    	    sThread6==null&&
    	    sThread7==null){
    		startServer();
    	}else if (fullFlg){
    		startServer();
    	}
    }

    /**
     * Only STATE_ON and STATE_OFF act; the turning-on and turning-off states pass through without
     * effect.
     */
    protected final BroadcastReceiver br=new BroadcastReceiver(){
		@Override
		public void onReceive(Context context, Intent intent){
			String action=intent.getAction();
			if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
				Bundle extras=intent.getExtras();
				int state=extras.getInt(BluetoothAdapter.EXTRA_STATE);
				if (state==BluetoothAdapter.STATE_ON) {
					bluetoothOn();
				}else if (state==BluetoothAdapter.STATE_OFF) {
					bluetoothOff();
				}
			}
		}
	};

    //Bluetooth通信
	//サーバーソケット
    protected class ServerThread1 extends Thread {
        /**
         * Null when listening failed; run then does nothing and the thread ends, while sThread1
         * keeps the slot marked as taken.
         */
        protected final BluetoothServerSocket mmServerSocket;
        /**
         * The listening socket is opened on the thread calling startServer, so a failure is
         * recorded in errorFlg before the thread starts.
         */
        public ServerThread1() {
            // 変数初期化
            BluetoothServerSocket tmp = null;
            try {
                tmp = ba.listenUsingRfcommWithServiceRecord(NAME, MY_UUID);
            } catch (IOException e) {
            	errorFlg=true;
            }
            mmServerSocket = tmp;
        }
        @Override
        public void run() {
            // The toast is posted through progressHandler so it runs on the thread that created
            // this helper rather than on this worker thread.
            if (mmServerSocket!=null){
    			//接続待機をToastで表示
    			progressHandler.post(new Runnable(){
    				public void run() {
    					superToast(R.string.message_server1);
    				}
    			});
            // サーバーソケットオープン(要スレッド)
            BluetoothSocket socket = null;
            while (true) {
                try {
                    // accept blocks until a client connects or cancel closes the socket; any
                    // exception, including the one caused by that close, ends the loop and the
                    // thread.
                    socket = mmServerSocket.accept();
                } catch (Exception e) {
                    break;
                }
                // 接続Socketリクエスト時に処理
                if (socket!=null){
                	//接続後に接続待機状態を処理
                	socketFlg1=true;
                    //使い回しの接続Threadを閉じる
                	if (connectThread[0]!=null){
    	                // socketFlg1 is raised before the new ConnectedThread starts so its
    	                // announcement finds it; an older connection in the same index is closed
    	                // first.
    	                connectThread[0].cancel();
    	                connectThread[0]=null;
                    }
                    //新規接続のThread
    		        connectThread[0]=new ConnectedThread(socket);
    		        connectThread[0].start();
    		        //サーバーソケット閉口(要)
                    try {
                    	// Closing the listener after one accept means each slot serves one client
                    	// at a time; the next slot is opened by the ConnectedThread announcement,
                    	// not here.
                    	mmServerSocket.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return;
                }
            }
        }
    }
        // 接続キャンセル
        public void cancel() {
            try {
                // Closing here unblocks a pending accept; on a thread that has already accepted,
                // run has already closed this socket.
                if (mmServerSocket!=null) mmServerSocket.close();
            } catch (IOException e) {
            }
        }
    }
    //サーバーソケット２
    protected class ServerThread2 extends Thread {
        protected BluetoothServerSocket mmServerSocket;
        /**
         * Same listener pattern as ServerThread1, bound to connectThread index 1, socketFlg2 and
         * the slot-2 messages.
         */
        public ServerThread2() {
            // 変数初期化
            BluetoothServerSocket tmp = null;
            try {
                tmp = ba.listenUsingRfcommWithServiceRecord(NAME, MY_UUID);
            } catch (IOException e) {
            	errorFlg=true;
            }
            mmServerSocket = tmp;
        }
        @Override
        public void run() {
            if (mmServerSocket!=null){
    			//接続待機をToastで表示
    			progressHandler.post(new Runnable(){
    				public void run() {
    					superToast(R.string.message_server2);
    				}
    			});
            // サーバーソケットオープン(要スレッド)
            BluetoothSocket socket = null;
            while (true) {
                try {
                    // accept waits for this slot's client; a close from cancel ends the loop.
                    socket = mmServerSocket.accept();
                } catch (Exception e) {
                    break;
                }
                // 接続Socketリクエスト時に処理
                if (socket!=null){
                	//接続後に接続待機状態を処理
                	socketFlg2=true;
                    //使い回しの接続Threadを閉じる
                	if (connectThread[1]!=null){
    	                connectThread[1].cancel();
    	                connectThread[1]=null;
                    }
                    //新規接続のThread
    		        connectThread[1]=new ConnectedThread(socket);
    		        connectThread[1].start();
    		        //サーバーソケット閉口(要)
                    try {
                    	// One client per slot: the listener closes once its connection is handed
                    	// to connectThread[1].
                    	mmServerSocket.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return;
                }
            }
        }
    }
        // 接続キャンセル
        public void cancel() {
            try {
                if (mmServerSocket!=null) mmServerSocket.close();
            } catch (IOException e) {
            }
        }
    }
    //サーバーソケット３
    protected class ServerThread3 extends Thread {
        protected BluetoothServerSocket mmServerSocket;
        /**
         * Listener for slot 3, writing into connectThread index 2 and raising socketFlg3.
         */
        public ServerThread3() {
            // 変数初期化
            BluetoothServerSocket tmp = null;
            try {
                tmp = ba.listenUsingRfcommWithServiceRecord(NAME, MY_UUID);
            } catch (IOException e) {
            	errorFlg=true;
            }
            mmServerSocket = tmp;
        }
        @Override
        public void run() {
            if (mmServerSocket!=null){
    			//接続待機をToastで表示
    			progressHandler.post(new Runnable(){
    				public void run() {
    					superToast(R.string.message_server3);
    				}
    			});
            // サーバーソケットオープン(要スレッド)
            BluetoothSocket socket = null;
            while (true) {
                try {
                    socket = mmServerSocket.accept();
                } catch (Exception e) {
                    break;
                }
                // 接続Socketリクエスト時に処理
                if (socket!=null){
                	//接続後に接続待機状態を処理
                	socketFlg3=true;
                    //使い回しの接続Threadを閉じる
                	if (connectThread[2]!=null){
    	                connectThread[2].cancel();
    	                connectThread[2]=null;
                    }
                    //新規接続のThread
    		        connectThread[2]=new ConnectedThread(socket);
    		        connectThread[2].start();
    		        //サーバーソケット閉口(要)
                    try {
                    	mmServerSocket.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return;
                }
            }
        }
    }
        // 接続キャンセル
        public void cancel() {
            try {
                if (mmServerSocket!=null) mmServerSocket.close();
            } catch (IOException e) {
            }
        }
    }   
    //サーバーソケット４
    protected class ServerThread4 extends Thread {
        protected BluetoothServerSocket mmServerSocket;
        /**
         * Listener for slot 4, writing into connectThread index 3 and raising socketFlg4.
         */
        public ServerThread4() {
            // 変数初期化
            BluetoothServerSocket tmp = null;
            try {
                tmp = ba.listenUsingRfcommWithServiceRecord(NAME, MY_UUID);
            } catch (IOException e) {
            	errorFlg=true;
            }
            mmServerSocket = tmp;
        }
        @Override
        public void run() {
            if (mmServerSocket!=null){
    			//接続待機をToastで表示
    			progressHandler.post(new Runnable(){
    				public void run() {
    					superToast(R.string.message_server4);
    				}
    			});
            // サーバーソケットオープン(要スレッド)
            BluetoothSocket socket = null;
            while (true) {
                try {
                    socket = mmServerSocket.accept();
                } catch (Exception e) {
                    break;
                }
                // 接続Socketリクエスト時に処理
                if (socket!=null){
                	//接続後に接続待機状態を処理
                	socketFlg4=true;
                    //使い回しの接続Threadを閉じる
                	if (connectThread[3]!=null){
    	                connectThread[3].cancel();
    	                connectThread[3]=null;
                    }
                    //新規接続のThread
    		        connectThread[3]=new ConnectedThread(socket);
    		        connectThread[3].start();
    		        //サーバーソケット閉口(要)
                    try {
                    	mmServerSocket.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return;
                }
            }
        }
    }
        // 接続キャンセル
        public void cancel() {
            try {
                if (mmServerSocket!=null) mmServerSocket.close();
            } catch (IOException e) {
            }
        }
    }
    //サーバーソケット５
    protected class ServerThread5 extends Thread {
        protected BluetoothServerSocket mmServerSocket;
        /**
         * Listener for slot 5, writing into connectThread index 4 and raising socketFlg5.
         */
        public ServerThread5() {
            // 変数初期化
            BluetoothServerSocket tmp = null;
            try {
                tmp = ba.listenUsingRfcommWithServiceRecord(NAME, MY_UUID);
            } catch (IOException e) {
            	errorFlg=true;
            }
            mmServerSocket = tmp;
        }
        @Override
        public void run() {
            if (mmServerSocket!=null){
    			//接続待機をToastで表示
    			progressHandler.post(new Runnable(){
    				public void run() {
    					superToast(R.string.message_server5);
    				}
    			});
            // サーバーソケットオープン(要スレッド)
            BluetoothSocket socket = null;
            while (true) {
                try {
                    socket = mmServerSocket.accept();
                } catch (Exception e) {
                    break;
                }
                // 接続Socketリクエスト時に処理
                if (socket!=null){
                	//接続後に接続待機状態を処理
                	socketFlg5=true;
                    //使い回しの接続Threadを閉じる
                	if (connectThread[4]!=null){
    	                connectThread[4].cancel();
    	                connectThread[4]=null;
                    }
                    //新規接続のThread
    		        connectThread[4]=new ConnectedThread(socket);
    		        connectThread[4].start();
    		        //サーバーソケット閉口(要)
                    try {
                    	mmServerSocket.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return;
                }
            }
        }
    }
        // 接続キャンセル
        public void cancel() {
            try {
                if (mmServerSocket!=null) mmServerSocket.close();
            } catch (IOException e) {
            }
        }
    }
    //サーバーソケット６
    protected class ServerThread6 extends Thread {
        protected BluetoothServerSocket mmServerSocket;
        /**
         * Listener for slot 6, writing into connectThread index 5 and raising socketFlg6.
         */
        public ServerThread6() {
            // 変数初期化
        	BluetoothServerSocket tmp = null;
            try {
                tmp = ba.listenUsingRfcommWithServiceRecord(NAME, MY_UUID);
            } catch (IOException e) {
            	errorFlg=true;
            }
            mmServerSocket = tmp;
        }
        @Override
        public void run() {
            if (mmServerSocket!=null){
    			//接続待機をToastで表示
    			progressHandler.post(new Runnable(){
    				public void run() {
    					superToast(R.string.message_server6);
    				}
    			});
            // サーバーソケットオープン(要スレッド)
            BluetoothSocket socket = null;
            while (true) {
                try {
                    socket = mmServerSocket.accept();
                } catch (Exception e) {
                    break;
                }
                // 接続Socketリクエスト時に処理
                if (socket!=null){
                	//接続後に接続待機状態を処理
                	socketFlg6=true;
                    //使い回しの接続Threadを閉じる
                	if (connectThread[5]!=null){
    	                connectThread[5].cancel();
    	                connectThread[5]=null;
                    }
                    //新規接続のThread
    		        connectThread[5]=new ConnectedThread(socket);
    		        connectThread[5].start();
    		        //サーバーソケット閉口(要)
                    try {
                    	mmServerSocket.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return;
                }
            }
        }
    }
        // 接続キャンセル
        public void cancel() {
            try {
                if (mmServerSocket!=null) mmServerSocket.close();
            } catch (IOException e) {
            }
        }
    }
    //サーバーソケット７
    protected class ServerThread7 extends Thread {
        protected BluetoothServerSocket mmServerSocket;
        /**
         * Listener for slot 7, writing into connectThread index 6; it is the last slot startServer
         * fills before reporting the server as full.
         */
        public ServerThread7() {
            // 変数初期化
            BluetoothServerSocket tmp = null;
            try {
                tmp = ba.listenUsingRfcommWithServiceRecord(NAME, MY_UUID);
            } catch (IOException e) {
            	errorFlg=true;
            }
            mmServerSocket = tmp;
        }
        @Override
        public void run() {
            if (mmServerSocket!=null){
    			//接続待機をToastで表示
    			progressHandler.post(new Runnable(){
    				public void run() {
    					superToast(R.string.message_server7);
    				}
    			});
            // サーバーソケットオープン(要スレッド)
            BluetoothSocket socket = null;
            while (true) {
                try {
                    socket = mmServerSocket.accept();
                } catch (Exception e) {
                    break;
                }
                // 接続Socketリクエスト時に処理
                if (socket!=null){
                	//接続後に接続待機状態を処理
                	socketFlg7=true;
                    //使い回しの接続Threadを閉じる
                	if (connectThread[6]!=null){
    	                connectThread[6].cancel();
    	                connectThread[6]=null;
                    }
                    //新規接続のThread
    		        connectThread[6]=new ConnectedThread(socket);
    		        connectThread[6].start();
    		        //サーバーソケット閉口(要)
                    try {
                    	mmServerSocket.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return;
                }
            }
        }
    }
        // 接続キャンセル
        public void cancel() {
            try {
                if (mmServerSocket!=null) mmServerSocket.close();
            } catch (IOException e) {
            }
        }
    }

    //BluetoothReceive
    final Handler bHandler = new Handler() {
    	@Override
        public void handleMessage(Message msgId) {
    		// Each message carries one decoded read from a ConnectedThread, up to 1024 bytes,
    		// handled on this handler's thread; a command split across two reads arrives in two
    		// pieces.
    		String strReceiveId=(String)msgId.obj;
    		//アクション処理
    		String arryReceiveId[]=strReceiveId.split(",");
    		// Fields are indexed from 1 to length-1, so the text before the first comma is never
    		// parsed; ",lefsc5,rigsc3" splits into "", "lefsc5" and "rigsc3", and only the last
    		// two are handled.
    		for (int i=2;i<=arryReceiveId.length;i++){
    			// Each field gets its own try, so a bad number or a field too short for its
    			// substring skips only that field and the loop goes on.
    			try {
    			// Tags are matched with contains in the order listed and the first hit wins; after
    			// the five-character tag, the value starts at index 5.
    			if (arryReceiveId[i-1].contains("lefna")){
    				digi.center_left_team.setText(arryReceiveId[i-1].substring(5));
    				if (digi.center_left_team.getText().length()>6){digi.resizeWH2(digi.center_left_team);
    				}else{digi.resizeWH(digi.center_left_team);}
    				// Team names are echoed to every connected client after the local view is
    				// sized; a name longer than 6 characters chooses resizeWH2.
    				sendAction(",lefna"+digi.center_left_team.getText());
    			}else if(arryReceiveId[i-1].contains("rigna")){
    				digi.center_right_team.setText(arryReceiveId[i-1].substring(5));
    				if (digi.center_right_team.getText().length()>6){digi.resizeWH2(digi.center_right_team);
    				}else{digi.resizeWH(digi.center_right_team);}
    				sendAction(",rigna"+digi.center_right_team.getText());
    			}else if(arryReceiveId[i-1].contains("lpadd")){
    				// Layout: player number in characters 5 and 6, time value from index 10, and
    				// "min" anywhere after the tag selects true; "lpadd12min2" gives player "12",
    				// time 2 and true.
    				String playerNo=arryReceiveId[i-1].substring(5,7);
    				int time=Integer.parseInt(arryReceiveId[i-1].substring(10).trim());
    				if (arryReceiveId[i-1].substring(5).contains("min")){digi.lPenaltyAdd(playerNo,time,true);
    				}else{digi.lPenaltyAdd(playerNo,time,false);}
    			}else if(arryReceiveId[i-1].contains("rpadd")){
    				String playerNo=arryReceiveId[i-1].substring(5,7);
    				int time=Integer.parseInt(arryReceiveId[i-1].substring(10).trim());
    				if (arryReceiveId[i-1].substring(5).contains("min")){digi.rPenaltyAdd(playerNo,time,true);
    				}else{digi.rPenaltyAdd(playerNo,time,false);}
    			}else if(arryReceiveId[i-1].contains("lpdel")){
    				// The penalty with the parsed number is deleted, then initPenalty runs with
    				// the reduced list.
    				int no=Integer.parseInt(arryReceiveId[i-1].substring(5).trim());
    				digi.lPenaltyDelete(no);
    				digi.initPenalty();
    			}else if(arryReceiveId[i-1].contains("rpdel")){
    				int no=Integer.parseInt(arryReceiveId[i-1].substring(5).trim());
    				digi.rPenaltyDelete(no);
    				digi.initPenalty();
    			}else if(arryReceiveId[i-1].contains("timeo")){
    				// The text after the tag is trimmed and parsed; a non-numeric value is dropped
    				// by the catch below.
    				int time=Integer.parseInt(arryReceiveId[i-1].substring(5).trim());
    				digi.setTimeout(time);
    			}else if(arryReceiveId[i-1].contains("lefsc")){
    				// The score field is overwritten directly and initScore then runs with the new
    				// value.
    				digi.intLScore=Integer.parseInt(arryReceiveId[i-1].substring(5).trim());
    				digi.initScore();
    			}else if(arryReceiveId[i-1].contains("rigsc")){
    				digi.intRScore=Integer.parseInt(arryReceiveId[i-1].substring(5).trim());
    				digi.initScore();
    			}else if(arryReceiveId[i-1].contains("lefsh")){
    				digi.intLShots=Integer.parseInt(arryReceiveId[i-1].substring(5).trim());
    				digi.initShots();
    			}else if(arryReceiveId[i-1].contains("rigsh")){
    				digi.intRShots=Integer.parseInt(arryReceiveId[i-1].substring(5).trim());
    				digi.initShots();
    			}else if(arryReceiveId[i-1].contains("lgdel")){
    				int no=Integer.parseInt(arryReceiveId[i-1].substring(5).trim());
    				digi.lGoalDelete(no);
    				digi.initGoal();
    			}else if(arryReceiveId[i-1].contains("rgdel")){
    				int no=Integer.parseInt(arryReceiveId[i-1].substring(5).trim());
    				digi.rGoalDelete(no);
    				digi.initGoal();
    			}else if(arryReceiveId[i-1].contains("lgadd")){
    				// Scorer and two assists take two characters each at indices 5, 7 and 9, and
    				// the T/F triple is found anywhere after the tag; "lgadd102030TFT" gives "10",
    				// "20", "30" with true, false, true. A triple starting with F matches no
    				// branch and adds nothing.
    				String scorer=arryReceiveId[i-1].substring(5,7);
    				String assist1=arryReceiveId[i-1].substring(7,9);
    				String assist2=arryReceiveId[i-1].substring(9,11);
    				if (arryReceiveId[i-1].substring(5).contains("TTT")){digi.lGoalAdd(scorer,assist1,assist2,true,true,true);
    				}else if (arryReceiveId[i-1].substring(5).contains("TTF")){digi.lGoalAdd(scorer,assist1,assist2,true,true,false);
    				}else if (arryReceiveId[i-1].substring(5).contains("TFT")){digi.lGoalAdd(scorer,assist1,assist2,true,false,true);
    				}else if (arryReceiveId[i-1].substring(5).contains("TFF")){digi.lGoalAdd(scorer,assist1,assist2,true,false,false);
    				}
    			}else if(arryReceiveId[i-1].contains("rgadd")){
    				String scorer=arryReceiveId[i-1].substring(5,7);
    				String assist1=arryReceiveId[i-1].substring(7,9);
    				String assist2=arryReceiveId[i-1].substring(9,11);
    				// Same layout as the left-team goal, applied through rGoalAdd.
    				if (arryReceiveId[i-1].substring(5).contains("TTT")){digi.rGoalAdd(scorer,assist1,assist2,true,true,true);
    				}else if (arryReceiveId[i-1].substring(5).contains("TTF")){digi.rGoalAdd(scorer,assist1,assist2,true,true,false);
    				}else if (arryReceiveId[i-1].substring(5).contains("TFT")){digi.rGoalAdd(scorer,assist1,assist2,true,false,true);
    				}else if (arryReceiveId[i-1].substring(5).contains("TFF")){digi.rGoalAdd(scorer,assist1,assist2,true,false,false);
    				}
    			}
    			} catch (NumberFormatException e) {
    				//不正な数値の項目は無視
    			} catch (IndexOutOfBoundsException e) {
    				//長さ・番号が不正な項目は無視
    			}
    		}
			// These keyword checks run on the whole received string rather than per field, each
			// independently, so one chunk can fire several actions in the order listed.
			if (strReceiveId.contains("click_timer")){digi.clickTimer();}
			if (strReceiveId.contains("left_up")){digi.lScorePlus();}
			if (strReceiveId.contains("left_down")){digi.lScoreMinus();}
			if (strReceiveId.contains("right_up")){digi.rScorePlus();}
			if (strReceiveId.contains("right_down")){digi.rScoreMinus();}
			if (strReceiveId.contains("minite_up")){digi.mPlus(1);}
			if (strReceiveId.contains("minite_down")){digi.mMinus(1);}
			if (strReceiveId.contains("second_up")){digi.sPlus(1);}
			if (strReceiveId.contains("second_down")){digi.sMinus(1);}
			if (strReceiveId.contains("reset_timer")){digi.resetTimer(1);}
			if (strReceiveId.contains("reset_score")){digi.resetScore();}
			if (strReceiveId.contains("reset_penalty")){digi.resetPenalty(1);}
			if (strReceiveId.contains("reset_all")){digi.resetAll(1);}
			if (strReceiveId.contains("change_score")){digi.changeScore();}
			// startTimeout takes 1 for the left side and 2 for the right, as the paired calls
			// below show.
			if (strReceiveId.contains("left_timeout_start")){digi.startTimeout(1);}
			if (strReceiveId.contains("left_timeout_reset")){digi.resetLTCount();}
			if (strReceiveId.contains("right_timeout_start")){digi.startTimeout(2);}
			if (strReceiveId.contains("right_timeout_reset")){digi.resetRTCount();}
			if (strReceiveId.contains("left_timeout_plus")){digi.lTCountPlus();}
			if (strReceiveId.contains("left_timeout_minus")){digi.lTCountMinus();}
			if (strReceiveId.contains("right_timeout_plus")){digi.rTCountPlus();}
			if (strReceiveId.contains("right_timeout_minus")){digi.rTCountMinus();}
			if (strReceiveId.contains("left_minor_reset")){digi.resetLMinorPenalty();}
			if (strReceiveId.contains("right_minor_reset")){digi.resetRMinorPenalty();}
			if (strReceiveId.contains("left_shots_up")){digi.lShotsPlus();}
			if (strReceiveId.contains("right_shots_up")){digi.rShotsPlus();}
			if (strReceiveId.contains("click_scorer")){digi.clickScorer();}
			if (strReceiveId.contains("period_plus")){digi.periodPlus();}
			if (strReceiveId.contains("period_minus")){digi.periodMinus();}
			if (strReceiveId.contains("next_period")){digi.nextPeriod(1);}
			if (strReceiveId.contains("finish_timeout")){digi.finishTimeout(1);}
			if (strReceiveId.contains("buzzer_button_action_down")){digi.buzzerActionDown();}
			if (strReceiveId.contains("buzzer_button_action_up")){digi.buzzerActionUp();}
			if (strReceiveId.contains("start_interval")){digi.startInterval(1);}
			if (strReceiveId.contains("reset_mirror")){resetMirror();}
			// Setting connectingFlg before initStatus lets that snapshot, and every later
			// sendAction, reach all connected clients; the window focus is started only if the
			// activity does not already hold it.
			if (strReceiveId.contains("init_status")){
				//接続完了フラグ
				connectingFlg=true;
				initStatus();
				
				//画面ON状態の保有
				if (!digi.onWindowFlg){digi.startWindowFocus();}
			}
    	}
    };

    //接続連帯同期処理
    public void resetMirror(){
		// Resends scores, names, penalties, timeouts, shots and the scorer fields; unlike
		// initStatus, it leaves out the timer, period, running timeout and the set flags.
		sendAction(",lefsc"+digi.strLScore);
		sendAction(",rigsc"+digi.strRScore);
		sendAction(",lefna"+digi.center_left_team.getText());
		sendAction(",rigna"+digi.center_right_team.getText());
		sendAction(",lefad"+String.valueOf(digi.intLAdd));
		sendAction(",rigad"+String.valueOf(digi.intRAdd));
		// An inactive penalty is sent with the "invino" number and a 0:00 time as placeholder
		// values.
		if (digi.startLPenalty1Flg){
			sendAction(",lp1no"+digi.left_penalty1_no.getText().toString());
			sendAction(",lp1ti"+digi.strLPenalty1);
		}else{
			sendAction(",lp1noinvino");
			sendAction(",lp1ti0:00");
		}
		if (digi.startLPenalty2Flg){
			sendAction(",lp2no"+digi.left_penalty2_no.getText().toString());
			sendAction(",lp2ti"+digi.strLPenalty2);
		}else{
			sendAction(",lp2noinvino");
			sendAction(",lp2ti0:00");
		}
		if (digi.startRPenalty1Flg){
			sendAction(",rp1no"+digi.right_penalty1_no.getText().toString());
			sendAction(",rp1ti"+digi.strRPenalty1);
		}else{
			sendAction(",rp1noinvino");
			sendAction(",rp1ti0:00");
		}
		if (digi.startRPenalty2Flg){
			sendAction(",rp2no"+digi.right_penalty2_no.getText().toString());
			sendAction(",rp2ti"+digi.strRPenalty2);
		}else{
			sendAction(",rp2noinvino");
			sendAction(",rp2ti0:00");
		}
		sendAction(",lefti"+digi.left_timeout.getText());
		sendAction(",rigti"+digi.right_timeout.getText());
		sendAction(",lefsh"+digi.strLShots);
		sendAction(",rigsh"+digi.strRShots);
		if (digi.scorerShowFlg){
			if (digi.goalSetFlg){
				// With goalSetFlg on, the team entry is read at index intLScore+intRScore,
				// otherwise at index 0; "left" shows the left indicator and hides the right,
				// "right" does the reverse, and any other value sends neither.
				if (digi.strGoalTeam[(digi.intLScore+digi.intRScore)]=="left"){
					sendAction(",lefgovisiss");
					sendAction(",riggoinviss");
				}else if (digi.strGoalTeam[(digi.intLScore+digi.intRScore)]=="right"){
					sendAction(",lefgoinviss");
					sendAction(",riggovisiss");
				}
			}else{
				if (digi.strGoalTeam[0]=="left"){
					sendAction(",lefgovisiss");
					sendAction(",riggoinviss");
				}else if (digi.strGoalTeam[0]=="right"){
					sendAction(",lefgoinviss");
					sendAction(",riggovisiss");
				}
			}	
		}else{
			sendAction(",lefgoinviss");
			sendAction(",riggoinviss");
		}
		// Scorer and assist texts are sent only while scorerShowFlg is on; otherwise each field
		// gets the "inviss" value.
		if (digi.scorerShowFlg){
			sendAction(",sscor"+digi.center_scorer.getText().toString());
			sendAction(",sass1"+digi.center_assist1.getText().toString());
			sendAction(",sass2"+digi.center_assist2.getText().toString());
		}else{
			sendAction(",sscorinviss");
			sendAction(",sass1inviss");
			sendAction(",sass2inviss");
		}
    }
    //接続時の情報同期
    public void initStatus(){
		// Full snapshot, in this order: timer and its colour, scores, names, period, penalties,
		// timeouts, shots, goal indicators, scorer fields, the running timeout, the two set flags
		// and the timeout length.
		sendAction(",timer"+digi.timer.getText());
		if (digi.intervalStartFlg){
			// The timer colour is white while intervalStartFlg is set and red otherwise.
			sendAction(",timcowhite");
		}else{
			sendAction(",timcored");
		}
		sendAction(",lefsc"+digi.strLScore);
		sendAction(",rigsc"+digi.strRScore);
		sendAction(",lefna"+digi.center_left_team.getText());
		sendAction(",rigna"+digi.center_right_team.getText());
		sendAction(",perio"+digi.center_period.getText());
		sendAction(",perte"+digi.center_dummy_period.getText());
		sendAction(",lefad"+String.valueOf(digi.intLAdd));
		sendAction(",rigad"+String.valueOf(digi.intRAdd));
		if (digi.startLPenalty1Flg){
			sendAction(",lp1no"+digi.left_penalty1_no.getText().toString());
			sendAction(",lp1ti"+digi.strLPenalty1);
		}else{
			sendAction(",lp1noinvino");
			sendAction(",lp1ti0:00");
		}
		if (digi.startLPenalty2Flg){
			sendAction(",lp2no"+digi.left_penalty2_no.getText().toString());
			sendAction(",lp2ti"+digi.strLPenalty2);
		}else{
			sendAction(",lp2noinvino");
			sendAction(",lp2ti0:00");
		}
		if (digi.startRPenalty1Flg){
			sendAction(",rp1no"+digi.right_penalty1_no.getText().toString());
			sendAction(",rp1ti"+digi.strRPenalty1);
		}else{
			sendAction(",rp1noinvino");
			sendAction(",rp1ti0:00");
		}
		if (digi.startRPenalty2Flg){
			sendAction(",rp2no"+digi.right_penalty2_no.getText().toString());
			sendAction(",rp2ti"+digi.strRPenalty2);
		}else{
			sendAction(",rp2noinvino");
			sendAction(",rp2ti0:00");
		}
		sendAction(",lefti"+digi.left_timeout.getText());
		sendAction(",rigti"+digi.right_timeout.getText());
		sendAction(",lefsh"+digi.strLShots);
		sendAction(",rigsh"+digi.strRShots);
		if (digi.scorerShowFlg){
			if (digi.goalSetFlg){
				if (digi.strGoalTeam[(digi.intLScore+digi.intRScore)]=="left"){
					sendAction(",lefgovisiss");
					sendAction(",riggoinviss");
				}else if (digi.strGoalTeam[(digi.intLScore+digi.intRScore)]=="right"){
					sendAction(",lefgoinviss");
					sendAction(",riggovisiss");
				}
			}else{
				if (digi.strGoalTeam[0]=="left"){
					sendAction(",lefgovisiss");
					sendAction(",riggoinviss");
				}else if (digi.strGoalTeam[0]=="right"){
					sendAction(",lefgoinviss");
					sendAction(",riggovisiss");
				}
			}	
		}else{
			sendAction(",lefgoinviss");
			sendAction(",riggoinviss");
		}
		if (digi.scorerShowFlg){
			sendAction(",sscor"+digi.center_scorer.getText().toString());
			sendAction(",sass1"+digi.center_assist1.getText().toString());
			sendAction(",sass2"+digi.center_assist2.getText().toString());
		}else{
			sendAction(",sscorinviss");
			sendAction(",sass1inviss");
			sendAction(",sass2inviss");
		}
		if (digi.startTimeoutFlg){
			sendAction(",timvivisiti");
			// Milliseconds become whole seconds mod 100, right-aligned in two characters: 45000
			// gives "45" and 5000 gives " 5".
			sendAction(",timeo"+String.format("%1$2d",Digitimer8.intStopTimeout/1000%100));
		}else{
			sendAction(",timviinviti");
		}
		if (digi.centerSetFlg){
			sendAction(",setcevisice");
		}else{
			sendAction(",setceinvice");
		}
		if (digi.goalSetFlg){
			sendAction(",setgovisigo");
		}else{
			sendAction(",setgoinvigo");
		}
		// Same two-character seconds format for the configured timeout length; 30000 gives "30".
		sendAction(",timax"+String.format("%1$2d",digi.intSetTimeout/1000%100));
    }
	
    //Sendへ
    public void sendAction(String strSendId){
    	// Writes go to slots 1 to 7 in order, each only if its connectFlg is set; a failed write
    	// schedules that slot's teardown, but the remaining slots are still written.
    	if (connectingFlg){
		    if (connectFlg1){connectThread[0].write(strSendId.getBytes());}
		    if (connectFlg2){connectThread[1].write(strSendId.getBytes());}
		    if (connectFlg3){connectThread[2].write(strSendId.getBytes());}
		    if (connectFlg4){connectThread[3].write(strSendId.getBytes());}
		    if (connectFlg5){connectThread[4].write(strSendId.getBytes());}
		    if (connectFlg6){connectThread[5].write(strSendId.getBytes());}
		    if (connectFlg7){connectThread[6].write(strSendId.getBytes());}
    	}
    }
    /**
     * Same fan-out without the connectingFlg gate, so the connection notice still goes out while
     * broadcasts are paused; it reaches every connected client, not only the new one.
     */
    public void sendConnetion(String strSendId){
	    if (connectFlg1){connectThread[0].write(strSendId.getBytes());}
	    if (connectFlg2){connectThread[1].write(strSendId.getBytes());}
	    if (connectFlg3){connectThread[2].write(strSendId.getBytes());}
	    if (connectFlg4){connectThread[3].write(strSendId.getBytes());}
	    if (connectFlg5){connectThread[4].write(strSendId.getBytes());}
	    if (connectFlg6){connectThread[5].write(strSendId.getBytes());}
	    if (connectFlg7){connectThread[6].write(strSendId.getBytes());}
    }

    //BluetoothSend
    protected class ConnectedThread extends Thread {
    	protected final BluetoothSocket mmSocket;
        protected final InputStream inputStream;
        protected final OutputStream outputStream;
    	/**
    	 * Slot name recorded when this connection is announced; a write failure uses it to choose
    	 * which slot to release, and while it is null a failure releases nothing.
    	 */
    	protected String strConnect;

        public ConnectedThread(BluetoothSocket socket) {
            mmSocket = socket;
            InputStream tmpIn = null;
            OutputStream tmpOut = null;
            // If either stream call throws, the matching field stays null.
            try {
                tmpIn = socket.getInputStream();
                tmpOut = socket.getOutputStream();
            } catch (IOException e) {}
            inputStream = tmpIn;
            outputStream = tmpOut;
        }
        @Override
        public void run() {
			//接続状態をToastで表示
			progressHandler.post(new Runnable(){
				public void run() {
					// Clearing connectingFlg pauses sendAction until a client sends init_status.
					connectingFlg=false;
					// The lowest raised socketFlg decides the slot, so if listeners 2 and 3
					// accepted before either announcement ran, the first announcement takes slot 2
					// whichever thread posted it.
					if(socketFlg1==true){
						socketFlg1=false;
						superToast(R.string.message_connect1);
						connectFlg1=true;
						sendConnetion("mode8 ads connect1");
						strConnect="connect1";
					}else if(socketFlg2==true){
						socketFlg2=false;
						superToast(R.string.message_connect2);
						connectFlg2=true;
						sendConnetion("mode8 ads connect2");
						strConnect="connect2";
					}else if(socketFlg3==true){
						socketFlg3=false;
						superToast(R.string.message_connect3);
						connectFlg3=true;
						sendConnetion("mode8 ads connect3");
						strConnect="connect3";
					}else if(socketFlg4==true){
						socketFlg4=false;
						superToast(R.string.message_connect4);
						connectFlg4=true;
						sendConnetion("mode8 ads connect4");
						strConnect="connect4";
					}else if(socketFlg5==true){
						socketFlg5=false;
						superToast(R.string.message_connect5);
						connectFlg5=true;
						sendConnetion("mode8 ads connect5");
						strConnect="connect5";
					}else if(socketFlg6==true){
						socketFlg6=false;
						superToast(R.string.message_connect6);
						connectFlg6=true;
						sendConnetion("mode8 ads connect6");
						strConnect="connect6";
					}else if(socketFlg7==true){
						socketFlg7=false;
						superToast(R.string.message_connect7);
						connectFlg7=true;
						sendConnetion("mode8 ads connect7");
						strConnect="connect7";
					}
					// Entering display mode and opening another listener after each connection
					// keeps one slot waiting for the next client until all seven are used.
					startDisplay();
					startServer();
				}
			});
            // 常に受信をする
            byte[] buffer = new byte[1024];
            int bytes;
            while (true) {
                try {
                    bytes = inputStream.read(buffer);
                    // read returns -1 at end of stream; both that and an IOException, such as one
                    // caused by cancel closing the socket, end the loop without touching the slot
                    // flags, so the slot is released only when a later write fails.
                    if (bytes<0){
                        break;
                    }
                    // Only the bytes actually read are decoded, as UTF-8.
                    String strReceive = new String(buffer, 0, bytes,"UTF-8");

                    Message msg = Message.obtain();
                    msg.obj = strReceive;
                    //受信内容をbHandlerへ渡す
                    bHandler.sendMessage(msg);

                } catch (IOException e) {
                    break;
                }
            }
        }
        //Bluetoothデバイスへ送信
        public void write(byte[] bytes) {
            // On IOException the release is posted to the handler thread, where the connectFlg is
            // cleared first so later sendAction calls skip this slot, then destroyConnect closes
            // the socket and the slot's listener.
            try {
                outputStream.write(bytes);
            } catch (IOException e) {
    			//切断状態をToastで表示
    			progressHandler.post(new Runnable(){
    				public void run() {
    					// The slot name set at announcement maps to index 0 to 6 for
    					// destroyConnect.
    					if (strConnect=="connect1"){
    						connectFlg1=false;
    		    			superToast(R.string.message_disconnect1);
    		    			destroyConnect(0);
    					}else if (strConnect=="connect2"){
    						connectFlg2=false;
    		    			superToast(R.string.message_disconnect2);
    		    			destroyConnect(1);
    					}else if (strConnect=="connect3"){
    						connectFlg3=false;
    		    			superToast(R.string.message_disconnect3);
    		    			destroyConnect(2);
    					}else if (strConnect=="connect4"){
    						connectFlg4=false;
    		    			superToast(R.string.message_disconnect4);
    		    			destroyConnect(3);
    					}else if (strConnect=="connect5"){
    						connectFlg5=false;
    		    			superToast(R.string.message_disconnect5);
    		    			destroyConnect(4);
    					}else if (strConnect=="connect6"){
    						connectFlg6=false;
    		    			superToast(R.string.message_disconnect6);
    		    			destroyConnect(5);
    					}else if (strConnect=="connect7"){
    						connectFlg7=false;
    		    			superToast(R.string.message_disconnect7);
    		    			destroyConnect(6);
    					}
    				}
    			});
            }
        }
        // 接続キャンセル
        public void cancel() {
            try {
                // Closing the socket unblocks the read in run, which ends the thread.
                mmSocket.close();
            } catch (IOException e) {
            }
        }
    }

    //終了処理（closeはonDestroyで実践）、Bluetooth終了
	public void onDestroy(){
		// If a listener failed to open during this session and the adapter is still on, the
		// adapter is switched off and errorFlg is cleared.
		if (errorFlg){
			if (ba.isEnabled()){
				ba.disable();
				errorFlg=false;
			}
		}
		//BroadcastReceiverの削除 (the constructor registers it only when there is an adapter)
		if (ba!=null) digi.unregisterReceiver(br);
    	//Bluetooth関連状態の終了
		digi.bluetoothOnFlg=false;
		digi.displayModeFlg=false;

		// Flags are cleared before closing, so no write targets a closed stream; unlike
		// onDestroy2, the layout is not rebuilt here.
		resetConnectFlg();
		cancelConnect();
		cancelServer();
	}
	/**
	 * Runs the same teardown steps as onDestroy, adding a layout reset after display mode is
	 * cleared.
	 */
	public void onDestroy2(){
		//終了処理
		if (errorFlg){
			if (ba.isEnabled()){
				ba.disable();
				errorFlg=false;
			}
		}
		//BroadcastReceiverの削除
		digi.unregisterReceiver(br);
    	//Bluetooth関連状態の終了
		digi.bluetoothOnFlg=false;
		digi.displayModeFlg=false;
		digi.resetLayout();

		resetConnectFlg();
		cancelConnect();
		cancelServer();
	}

}
