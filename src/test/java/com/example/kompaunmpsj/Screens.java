package com.example.kompaunmpsj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.Menu;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.UUID;

import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenu;

/** What the tests do on the app's screens as its user does, and the printer they print on. */
final class Screens {

	/** The screen that from started, set up with the intent the app built. */
	static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		T screen = Robolectric.buildActivity(type, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return screen;
	}

	/**
	 * Picks item from the activity's options menu, built as its onCreateOptionsMenu builds it (some
	 * of the app's activities skip super there, so Robolectric keeps no menu of theirs).
	 */
	static void menu(Activity activity, int item) {
		Menu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		activity.onOptionsItemSelected(menu.findItem(item));
	}

	/**
	 * Builds the view of each tab of the compound form anew while its fragment stays, as the pager
	 * does when it drops a page's view and shows it again.
	 */
	static void rebuildTabs(KompaunActivityTab form) {
		FragmentManager fragments = form.getSupportFragmentManager();
		for (int i = 0; i < form.getActionBar().getTabCount(); i++) {
			Fragment tab = fragments.findFragmentByTag("android:switcher:" + R.id.pager + ":" + i);
			fragments.beginTransaction().detach(tab).commit();
			fragments.executePendingTransactions();
			fragments.beginTransaction().attach(tab).commit();
			fragments.executePendingTransactions();
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * A printer named ZENRATO, paired as the system settings pair it. The adapter keeps one device
	 * an address, so the app's getRemoteDevice(address) gets this same device.
	 */
	static BluetoothDevice pairZenrato() {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		shadowOf(adapter).setEnabled(true);
		BluetoothDevice printer = adapter.getRemoteDevice("00:12:6F:00:00:01");
		shadowOf(printer).setName("ZENRATO");
		shadowOf(printer).setBondState(BluetoothDevice.BOND_BONDED);
		shadowOf(adapter).setBondedDevices(Collections.singleton(printer));
		return printer;
	}

	/**
	 * What the app sends to the connected printer. Robolectric hands every rfcomm socket request of
	 * a test the same socket, the one the app connected; its pipe is small, so a thread drains it.
	 */
	static final class Printout {
		final BluetoothSocket socket;
		private final InputStream sink;
		private final Thread drainer;
		private final ByteArrayOutputStream printed = new ByteArrayOutputStream();

		Printout(BluetoothDevice printer) throws IOException {
			socket = printer.createRfcommSocketToServiceRecord(UUID.randomUUID());
			sink = shadowOf(socket).getOutputStreamSink();
			drainer = new Thread(() -> {
				byte[] b = new byte[4096];
				try {
					for (int n; (n = sink.read(b)) > 0;) {
						synchronized (printed) {
							printed.write(b, 0, n);
						}
					}
				} catch (IOException e) {
					// the socket closed
				}
			});
			drainer.setDaemon(true);
			drainer.start();
		}

		/** What the printer received while action ran (the app prints on the main thread). */
		String during(Runnable action) throws Exception {
			synchronized (printed) {
				printed.reset();
			}
			action.run();
			// done when the pipe is empty and the drainer waits for more
			for (long end = System.currentTimeMillis() + 10000; sink.available() > 0 || drainer.getState() != Thread.State.TIMED_WAITING;) {
				assertTrue("printer drained", System.currentTimeMillis() < end);
				Thread.sleep(5);
			}
			synchronized (printed) {
				return printed.toString("ISO-8859-1");
			}
		}
	}
}
