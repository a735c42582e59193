package com.example.kompaunmpsj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.example.kompaunmpsj.Screens.menu;
import static com.example.kompaunmpsj.Screens.next;
import static com.example.kompaunmpsj.Screens.pairZenrato;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import com.example.kompaunmpsj.Screens.Printout;

/** The printer screen and the account enquiry. */
@RunWith(RobolectricTestRunner.class)
public class PrinterAndScanTest {

	private static final String ENQUIRY = "https://enquiry.council.example/v2/wsc/";

	/** The menu screen of an officer logged in (the start screen makes the database first). */
	private static DisplayMessageActivity loggedIn() {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		SQLiteDatabase db = main.openOrCreateDatabase("SKM.sqlite", 0, null);
		db.execSQL("insert into gc_penguatkuasa (peng_nama, peng_katalaluan, kod_pekerja) values ('Ali', 'rahsia', 'K01')");
		db.close();
		Intent intent = new Intent(main, DisplayMessageActivity.class)
				.putExtra("usr_id", "K01").putExtra("password", "rahsia").putExtra("DeviceBaru", false);
		DisplayMessageActivity menuScreen = Robolectric.buildActivity(DisplayMessageActivity.class, intent).setup().get();
		assertFalse(menuScreen.isFinishing());
		return menuScreen;
	}

	private static <T extends Activity> T fromMenu(Activity from, int item, Class<T> type) {
		menu(from, item);
		return next(from, type);
	}

	/** The one view showing text (or content description) {@code text}: buttons without an id. */
	private static View labelled(Activity activity, String text, int flags) {
		ArrayList<View> found = new ArrayList<>();
		activity.getWindow().getDecorView().findViewsWithText(found, text, flags);
		assertEquals(1, found.size());
		return found.get(0);
	}

	private static String status(Activity printerScreen) {
		return ((TextView) printerScreen.findViewById(R.id.tvStatusPrinter)).getText().toString();
	}

	@Test
	public void startScreenPrinterButtonWithNoPairedPrinterShowsNoPrinter() {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		shadowOf(main).setCurrentFocus(main.findViewById(R.id.editUserId)); // the field the user tapped
		labelled(main, "Pencetak", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION).performClick();
		assertEquals("TIADA PENCETAK", status(next(main, PrinterActivity.class)));
	}

	@Test
	public void pairedZenratoConnectsOnOpenPrintsTestPageAndDisconnects() throws Exception {
		BluetoothDevice printer = pairZenrato();
		PrinterActivity screen = fromMenu(loggedIn(), R.id.action_pencetak, PrinterActivity.class);
		assertEquals("BERSAMBUNG", status(screen));

		Printout printout = new Printout(printer);
		assertTrue(printout.socket.isConnected());
		String sent = printout.during(() -> screen.findViewById(R.id.buttonCunaCetak).performClick());
		assertTrue(sent.contains("NOTIS SERTA TAWARAN MENGKOMPAUN SUATU KESALAHAN"));
		assertTrue(sent.contains("\u001bZ\u0000Q\u0005/\u0000https://enquiry.example/v2/wsc/ml/2120060900139"));
		assertTrue(sent.contains(new SimpleDateFormat("yyyy-MM-dd").format(new Date())));

		labelled(screen, "Putus", View.FIND_VIEWS_WITH_TEXT).performClick();
		for (int i = 0; i < 500 && !status(screen).equals("PUTUS"); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals("PUTUS", status(screen));
		assertFalse(printout.socket.isConnected());
		shadowOf(printout.socket).getInputStreamFeeder().close(); // ends the printer library's reader thread
	}

	@Test
	public void sambungWaitsForASlowPrinterOffTheScreensThread() throws Exception {
		BluetoothDevice printer = pairZenrato();
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		shadowOf(adapter).setEnabled(false);
		PrinterActivity screen = fromMenu(loggedIn(), R.id.action_pencetak, PrinterActivity.class);
		assertEquals("BLUETOOTH TIDAK AKTIF", status(screen));

		shadowOf(adapter).setEnabled(true);
		BluetoothSocket socket = printer.createRfcommSocketToServiceRecord(UUID.randomUUID());
		shadowOf(socket).blockConnect(); // the printer is slow to answer
		Thread answers = new Thread(() -> {
			try {
				Thread.sleep(2000);
			} catch (InterruptedException e) {
				// answer now
			}
			shadowOf(socket).unblockConnect();
		});
		answers.setDaemon(true);
		answers.start();
		labelled(screen, "Sambung", View.FIND_VIEWS_WITH_TEXT).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("BLUETOOTH TIDAK AKTIF", status(screen)); // the screen went on while the printer had not answered
		answers.interrupt();
		for (int i = 0; i < 500 && !status(screen).equals("BERSAMBUNG"); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals("BERSAMBUNG", status(screen));
		shadowOf(socket).getInputStreamFeeder().close(); // ends the printer library's reader thread
	}

	private static String loadedUrl(ViewHtmlActivity page) {
		return shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl();
	}

	@Test
	public void cariOpensTheEnquiryPageOfTheAccountPrefixAndKeepsOnlyALicenceNumber() {
		ScanActivity scan = fromMenu(loggedIn(), R.id.action_scan, ScanActivity.class);
		// licence first, so the later searches must clear what it kept
		String[][] cases = { { "2120060900139", "ml/", "2120060900139" }, { "0512345678", "mc/", "" }, { "H2026501000007", "mka/", "" }, { "5", "ml/", "5" } };
		for (String[] c : cases) {
			((EditText) scan.findViewById(R.id.editNoAkaun)).setText(c[0]);
			scan.findViewById(R.id.buttonCari).performClick();
			ViewHtmlActivity page = next(scan, ViewHtmlActivity.class);
			assertEquals(ENQUIRY + c[1] + c[0], loadedUrl(page));
			assertEquals(c[2], ((AppMain) page.getApplication()).getMyVar("lokasiLesenPerniagaan"));
		}
	}

	@Test
	public void scannedEnquiryLinkSearchesItsAccountAndCancelledScanSearchesNothing() throws Exception {
		// a barcode scanner app is installed
		ComponentName scanner = new ComponentName("com.google.zxing.client.android", "com.google.zxing.client.android.CaptureActivity");
		IntentFilter filter = new IntentFilter("com.google.zxing.client.android.SCAN");
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		packages.addActivityIfNotPresent(scanner);
		packages.addIntentFilterForActivity(scanner, filter);
		ScanActivity scan = fromMenu(loggedIn(), R.id.action_scan, ScanActivity.class);

		scan.findViewById(R.id.buttonScan).performClick();
		shadowOf(scan).receiveResult(shadowOf(scan).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
		assertNull(shadowOf(scan).getNextStartedActivity());

		scan.findViewById(R.id.buttonScan).performClick();
		shadowOf(scan).receiveResult(shadowOf(scan).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().putExtra("SCAN_RESULT", ENQUIRY + "mka/P2026501000012").putExtra("SCAN_RESULT_FORMAT", "QR_CODE"));
		assertEquals(ENQUIRY + "mka/P2026501000012", loadedUrl(next(scan, ViewHtmlActivity.class)));
	}
}
