/*
 * Drives the scoreboard's Bluetooth side end to end under Robolectric. A preference and the shadow
 * adapter's state decide how the board opens, shadow server sockets play remote devices, text
 * commands are fed in, and the board's replies are collected. Remote wraps one connected socket
 * and runs a daemon thread that drains what the app writes. waitFor polls a condition while
 * running the main looper so posted work can land. connect pairs a slot's server socket with a
 * Remote and waits for the greeting. The menu helpers open the popup menu and pick rows in the
 * disconnect dialog, so the tests go through the app's own menu and dialogs.
 */
package com.belvabex.digitimer8;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import java.io.IOException;
import java.io.PipedInputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.UUID;
import java.util.function.BooleanSupplier;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class BluetoothTest {

	/** An adapter that cannot open a listening socket. */
	@Implements(BluetoothAdapter.class)
	public static class RefusingAdapter extends ShadowBluetoothAdapter {
		@Implementation
		protected BluetoothServerSocket listenUsingRfcommWithServiceRecord(String name, UUID uuid) throws IOException {
			throw new IOException("no socket");
		}
	}

	/** A remote device on the app's listening socket: it writes commands and collects what the app sends. */
	private static final class Remote {
		/**
		 * This is the device side of the connection: its input feeder carries commands to the app,
		 * and its output sink receives what the app writes.
		 */
		final BluetoothSocket socket;
		/**
		 * A StringBuffer is used because the drain thread appends to it while the test thread
		 * reads it through has().
		 */
		final StringBuffer got = new StringBuffer();

		Remote(BluetoothServerSocket server, int n) {
			// deviceConnected hands the shadow server socket an incoming device, which a pending
			// accept() on it then returns. The address ends in the slot number, so each Remote is
			// a distinct device.
			socket = shadowOf(server).deviceConnected(
					BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:5" + n));
			PipedInputStream sink = shadowOf(socket).getOutputStreamSink();
			// The thread polls available() so that read never blocks for long, and sleeps 5 ms
			// when nothing is waiting so the loop does not spin. It reads at most 1024 bytes per
			// pass.
			Thread drain = new Thread(() -> {
				byte[] buf = new byte[1024];
				try {
					while (true) {
						int n2 = sink.available();
						if (n2 > 0) {
							int r = sink.read(buf, 0, Math.min(n2, buf.length));
							got.append(new String(buf, 0, r, StandardCharsets.UTF_8));
						} else {
							Thread.sleep(5);
						}
					}
				} catch (IOException | InterruptedException e) {
					// the device is gone
				}
			});
			// It is a daemon so that the endless loop does not keep the JVM alive after the tests
			// finish.
			drain.setDaemon(true);
			drain.start();
		}

		void send(String s) {
			try {
				// flush() pushes the bytes through so the app's read sees them now.
				shadowOf(socket).getInputStreamFeeder().write(s.getBytes(StandardCharsets.UTF_8));
				shadowOf(socket).getInputStreamFeeder().flush();
			} catch (IOException e) {
				// A failed write becomes a test failure, so callers do not have to declare
				// IOException.
				throw new AssertionError(e);
			}
		}

		boolean has(String s) {
			// The check runs against everything received so far, so a match can span several
			// chunks.
			return got.toString().contains(s);
		}
	}

	/**
	 * Polls every 20 ms for up to 5000 ms. Between polls it idles the main looper, so that Handler
	 * messages posted by the Bluetooth threads run. Without that, flags and view text set on the
	 * UI thread would not advance.
	 */
	private static void waitFor(BooleanSupplier cond) {
		long end = System.currentTimeMillis() + 5000;
		while (!cond.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				// fail throws, which ends the loop.
				fail("timed out");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/**
	 * The adapter state and the preference are set before Board.open so that the board sees them
	 * while it is created. commit() stores the value synchronously before the activity reads it.
	 */
	private static Digitimer8 open(boolean bluetoothPref, boolean adapterOn) {
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(adapterOn);
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
				.edit().putBoolean("pref_bluetooth", bluetoothPref).commit();
		return Board.open();
	}

	/**
	 * Slots 1 to 7 map to the seven server threads, and any other number falls through to the
	 * seventh. The socket is read straight from the thread's mmServerSocket field.
	 */
	private static BluetoothServerSocket listening(Digitimer8Bluetooth db, int slot) {
		switch (slot) {
			case 1: return db.sThread1.mmServerSocket;
			case 2: return db.sThread2.mmServerSocket;
			case 3: return db.sThread3.mmServerSocket;
			case 4: return db.sThread4.mmServerSocket;
			case 5: return db.sThread5.mmServerSocket;
			case 6: return db.sThread6.mmServerSocket;
			default: return db.sThread7.mmServerSocket;
		}
	}

	/** Connects a device to the listening slot and waits for the app's greeting. */
	private static Remote connect(Digitimer8 board, int slot) {
		Remote r = new Remote(listening(board.db, slot), slot);
		// The greeting carries the slot number: slot 3, for example, waits for "mode8 ads
		// connect3". This confirms the device reached the intended listener.
		waitFor(() -> r.has("mode8 ads connect" + slot));
		return r;
	}

	private static void touch(View v) {
		// Only ACTION_DOWN is sent, at time 0 and at the view's origin. Unlike Board.tap, no
		// ACTION_UP follows.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static PopupMenu8 openMenu(Digitimer8 board) {
		// The popup opens from display_text in display mode and from menu_button otherwise. A live
		// connection turns display mode on.
		touch(board.displayModeFlg ? board.display_text : board.menu_button);
		return (PopupMenu8) board.popupMenu;
	}

	private static void pressDisconnect(Digitimer8 board, int item) {
		touch(openMenu(board).menu_disconnect_image);
		// item is the row clicked in the dialog that the disconnect entry opens.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void remoteDeviceConnectsGetsTheStateDrivesAndMirrorsTheBoard() {
		Digitimer8 board = open(true, true);
		assertTrue(board.bluetoothOnFlg);
		Remote r = connect(board, 1);
		// After the first device connects, the next listener, sThread2, exists.
		assertTrue(board.db.connectFlg1);
		assertTrue(board.displayModeFlg);
		assertNotNull(board.db.sThread2);

		// This touch raises the left score to 1 before the state is requested, so init_status
		// reports lefsc 1.
		touch(board.left_score);
		r.send(",init_status");
		waitFor(() -> r.has(",timax"));
		// nothing went out between the greeting and init_status; then the full state, shown time first
		assertTrue(r.got.toString(), r.got.toString().startsWith(
				"mode8 ads connect1,timer20:00,timcored,lefsc 1,rigsc 0,lefnaHOME,rignaGUEST,perio1"));

		r.send("click_timer");
		waitFor(() -> board.startTimerFlg);
		// idleFor advances the looper clock by 1.5 s, so the clock ticks from 20:00 to 19:59 and
		// the tick is sent to the device.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		waitFor(() -> r.has(",timer19:59"));
		touch(board.left_score);
		waitFor(() -> r.has(",lefsc 2"));

		// Row 0 disconnects device 1, as the toast confirms.
		pressDisconnect(board, 0);
		assertFalse(board.db.connectFlg1);
		assertEquals("Device 1 disconnected", ShadowToast.getTextOfLatestToast());

		// Turning Bluetooth off from the menu clears display mode and stores false in the
		// preference.
		touch(openMenu(board).menu_bluetooth_image);
		assertFalse(board.bluetoothOnFlg);
		assertFalse(board.displayModeFlg);
		assertFalse(PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
				.getBoolean("pref_bluetooth", true));
	}

	@Test
	public void bluetoothOnWithTheAdapterOffAsksToEnableAndListensOnceItIsOn() {
		Digitimer8 board = open(false, false);
		touch(openMenu(board).menu_bluetooth_image);
		// With the adapter off, the menu asks the system to enable it through
		// startActivityForResult. No listener starts yet.
		Intent ask = shadowOf(board).getNextStartedActivityForResult().intent;
		assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, ask.getAction());
		assertFalse(board.bluetoothOnFlg);
		assertNull(board.db.sThread1);

		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		// The STATE_ON broadcast reaches the board, which then starts listening. setEnabled(true)
		// above makes the adapter report on when that happens.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
				.putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(board.bluetoothOnFlg);
		assertNotNull(board.db.sThread1.mmServerSocket);
	}

	@Test
	public void commandItemsActOnTheBoardSkipBadOnesAndAreRefusedWhileTheClockRuns() {
		Digitimer8 board = open(true, true);
		Remote r = connect(board, 1);
		r.send(",init_status");
		waitFor(() -> r.has(",timax"));

		// five-letter tags with their payloads; a bad number or a short item is skipped alone
		r.send(",lefnaTIGERS,rigscX,lpadd07,rigsh4,lpadd07min120000,rpadd11maj300000,lgadd101112TTF");
		// The wait is on the goal, which is the chunk's last item.
		waitFor(() -> board.intLScore == 1);
		assertEquals("TIGERS", board.center_left_team.getText().toString());
		waitFor(() -> r.has(",lefnaTIGERS"));
		assertEquals(0, board.intRScore);
		assertEquals(4, board.intRShots);
		assertEquals(1, board.intLAdd);
		assertEquals("07", board.strLPenaltyNo[1]);
		assertEquals(120000, board.intLPenaltyTimer[1]);
		assertTrue(board.lPenaltyMinorFlg[1]);
		assertEquals("11", board.strRPenaltyNo[1]);
		assertEquals(300000, board.intRPenaltyTimer[1]);
		assertFalse(board.rPenaltyMinorFlg[1]);
		assertEquals("10", board.strLScorer[1]);
		assertEquals("11", board.strLAssist1[1]);
		assertEquals("", board.strLAssist2[1]);

		// Deleting left penalty and goal 1 also takes back the goal's point, so intLAdd and
		// intLScore both return to 0.
		r.send(",lpdel1,lgdel1");
		waitFor(() -> board.intLAdd == 0);
		assertEquals(0, board.intLScore);

		// keywords anywhere in the chunk; refused with ",blockstarted" while the clock runs
		r.send("click_timer right_up");
		waitFor(() -> board.startTimerFlg);
		assertEquals(1, board.intRScore);
		assertFalse(r.has(",blockstarted"));
		// reset_all arrives while the clock runs, so it is refused and the right score stays 1.
		r.send("reset_all");
		waitFor(() -> r.has(",blockstarted"));
		assertEquals(1, board.intRScore);
	}

	@Test
	public void sevenDevicesFillTheSlotsAndAreDroppedByMenuFailedWriteAndAdapterOff() {
		Digitimer8 board = open(true, true);
		Remote[] rs = new Remote[7];
		// Each connect waits for its own slot's greeting, so the seven connections are made
		// strictly in slot order.
		for (int i = 0; i < 7; i++) {
			rs[i] = connect(board, i + 1);
		}
		assertTrue(board.db.connectFlg7);
		assertEquals("All seven connections are in use.", ShadowToast.getTextOfLatestToast());

		// Each press of row 0 drops the first device still listed, so five presses free slots 1 to
		// 5 and leave 6 and 7 connected.
		for (int i = 0; i < 5; i++) {
			pressDisconnect(board, 0);
		}
		assertFalse(board.db.connectFlg5);
		// the first slot freed from a full server listens again
		connect(board, 1);
		assertTrue(board.db.connectFlg1);
		// devices 6 and 7 are still up: the menu still offers disconnect
		assertTrue(openMenu(board).menu_disconnect_image.isEnabled());
		board.popupMenu.dismiss();

		try {
			// Closing device 7's sink makes the app's later writes to it fail. The init_status
			// sent from device 6 is expected to lead to such a write, and the wait shows that only
			// slot 7 is dropped.
			shadowOf(rs[6].socket).getOutputStreamSink().close();
		} catch (IOException e) {
			throw new AssertionError(e);
		}
		rs[5].send(",init_status");
		waitFor(() -> !board.db.connectFlg7);
		assertTrue(board.db.connectFlg6);
		// connectThread is zero-based, so index 6 is slot 7.
		assertNull(board.db.connectThread[6]);

		// STATE_OFF drops the remaining connection, turns Bluetooth and display mode off, and
		// clears the listener threads.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
				.putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF));
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(board.db.connectFlg6);
		assertFalse(board.displayModeFlg);
		assertFalse(board.bluetoothOnFlg);
		assertNull(board.db.sThread6);
	}

	@Test
	public void withoutAnAdapterBluetoothIsRefusedAndStoredOff() {
		// With Bluetooth unsupported, the default adapter is absent when the board opens with the
		// preference on.
		ShadowBluetoothAdapter.setIsBluetoothSupported(false);
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
				.edit().putBoolean("pref_bluetooth", true).commit();
		Digitimer8 board = Board.open();
		assertFalse(board.bluetoothOnFlg);
		assertEquals("Bluetooth is not available on this device.", ShadowToast.getTextOfLatestToast());
		assertFalse(PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
				.getBoolean("pref_bluetooth", true));
	}

	@Test
	@Config(shadows = RefusingAdapter.class)
	public void aListenerThatCouldNotOpenIsDroppedWhenTheAdapterGoesOff() {
		// RefusingAdapter makes the listen fail, which sets errorFlg. The STATE_OFF broadcast must
		// still clear the Bluetooth state and sThread1, even though no socket was ever opened.
		Digitimer8 board = open(true, true);
		assertTrue(board.db.errorFlg);
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
				.putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF));
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(board.bluetoothOnFlg);
		assertNull(board.db.sThread1);
	}
}
