/*
 * Drives the start screen, the officer menu and the settings screen under Robolectric against a
 * local EnquiryServer started before each test, then checks rows in the app's SKM.sqlite, toasts
 * and dialogs. startScreen builds MainActivity, optionally with a device row already stored;
 * logMasuk types into its fields and clicks its main button; download presses a settings button,
 * confirms it and waits for the result dialog. Background work is awaited with waitFor, which
 * polls while draining the main looper, and close dismisses a result dialog and joins its worker
 * so no thread outlives its test. The @After method empties EnquiryServer.replies and turns silent
 * off, so a test's reply overrides never reach the next test.
 */
package com.example.kompaunmpsj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static com.example.kompaunmpsj.Screens.menu;
import static com.example.kompaunmpsj.Screens.next;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import org.apache.http.NameValuePair;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubs.EnquiryServer;

/** Registering, officers, log in, acts and sections against the enquiry service stand-in (stubs/), as a user runs them from the start screen. */
@RunWith(RobolectricTestRunner.class)
public class EnquiryServiceTest {

	@Before
	public void startService() throws Exception {
		EnquiryServer.start();
	}

	@After
	public void serveDataFiles() {
		// Overrides put into replies by a test are dropped here, so the next test sees the
		// server's default replies.
		EnquiryServer.replies.clear();
		EnquiryServer.silent = false;
	}

	@Test
	public void registerDeviceStoresItsLastNumbers() throws Exception {
		ActivityController<MainActivity> start = startScreen(false);
		DisplayMessageActivity daftar = logMasuk(start.get(), "501", null);
		// Registration works in the background; the registering screen finishing marks its end.
		waitFor(daftar::isFinishing);

		// The labels are read only after a pause/resume cycle of the start screen, which is when
		// the test expects them to show what registration stored.
		start.pause().resume();
		assertEquals("501", text(start.get(), R.id.tvDeviceId));
		assertEquals("Log Masuk", text(start.get(), R.id.buttonCubaCetak));
		assertEquals("Pelbagai : 128   Trafik : 342", text(start.get(), R.id.tvNoKompaunAkhir));
	}

	@Test
	public void registerWithoutNumberOrServiceStoresNothing() throws Exception {
		MainActivity start = startScreen(false).get();
		// A blank number ends the screen right away, without waiting for any server call.
		assertTrue(logMasuk(start, " ", null).isFinishing());
		assertEquals("SILA MASUKKAN NOMBOR DEVICE", ShadowToast.getTextOfLatestToast());

		// With the server down, registration must fail with its toast and leave PB_DEVICE empty.
		EnquiryServer.stop();
		waitFor(logMasuk(start, "501", null)::isFinishing);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("DAFTAR DEVICE GAGAL"));
		assertEquals(0, rows("PB_DEVICE"));
	}

	@Test
	public void refreshedOfficerLogsIn() throws Exception {
		DisplayMessageActivity menu = logMasuk(officersRefreshed(), "P1034", "aishah90");

		assertFalse(menu.isFinishing());
		// After a good log in, each menu view carrying one of these tags must be visible.
		for (String tag : new String[] { "1", "2", "3", "4", "8", "9" }) {
			assertEquals(View.VISIBLE, menu.getWindow().getDecorView().findViewWithTag(tag).getVisibility());
		}
		AppMain app = (AppMain) menu.getApplication();
		assertEquals("Siti Aishah binti Abdullah", app.getMyVar("namaPenguatKuasa"));
		assertEquals("P1034", app.getMyVar("penguatKuasaID"));
	}

	@Test
	public void refreshWithBrokenRecordKeepsOfficers() throws Exception {
		MainActivity start = officersRefreshed();
		// Renaming the first "peng_ic" key breaks one officer record; after the refresh, log in
		// must still succeed, so the earlier officer rows are kept.
		EnquiryServer.replies.put("penguatkuasa.json", EnquiryServer.read("penguatkuasa.json").replaceFirst("\"peng_ic\"", "\"ic\""));
		refreshOfficers(start);

		assertFalse(logMasuk(start, "P1034", "aishah90").isFinishing());
	}

	@Test
	public void wrongPasswordGoesBack() throws Exception {
		DisplayMessageActivity menu = logMasuk(officersRefreshed(), "P1034", "faizal85");

		// A wrong password gives this toast and the menu screen finishes, going back to the start
		// screen.
		assertEquals("SALAH KATALALUAN ATAU ID PENGGUNA", ShadowToast.getTextOfLatestToast());
		assertTrue(menu.isFinishing());
	}

	@Test
	public void settingsDownloadsActsAndSections() throws Exception {
		DisplayMessageActivity menu = logMasuk(officersRefreshed(), "P1021", "faizal85");
		menu(menu, R.id.action_settings);
		SettingsActivity settings = next(menu, SettingsActivity.class);

		// The server's data gives 4 act rows and 5 section rows.
		download(settings, R.id.btnUpdateAkta, "gc_kod_akta", 4);
		download(settings, R.id.button1, "gc_kod_seksyen", 5);

		menu.findViewById(R.id.imageView1).performClick();
		ListView acts = next(menu, AktaListActivity.class).findViewById(R.id.list);
		// The act list opened here shows two acts, in this order, although four act rows were
		// downloaded.
		assertEquals(2, acts.getAdapter().getCount());
		assertEquals("APJ 1987", ((NameValuePair) acts.getAdapter().getItem(0)).getName());
		assertEquals("PLL 2005", ((NameValuePair) acts.getAdapter().getItem(1)).getName());
	}

	@Test
	public void failedDownloadsKeepTheRowsAndSaySo() throws Exception {
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		download(settings, R.id.btnUpdateAkta, "gc_kod_akta", 4);
		download(settings, R.id.button1, "gc_kod_seksyen", 5);
		for (String table : new String[] { "gc_kod_akta", "gc_kod_seksyen" }) {
			// Renaming the first "tkh_ubah" key in each reply makes the next downloads fail; the
			// counts must stay at 4 and 5, so a failed download leaves the earlier rows in place
			// and shows "Muatturun gagal.".
			EnquiryServer.replies.put(table + ".json", EnquiryServer.read(table + ".json").replaceFirst("\"tkh_ubah\"", "\"ubah\""));
		}

		download(settings, R.id.btnUpdateAkta, "Muatturun gagal.", "gc_kod_akta", 4);
		download(settings, R.id.button1, "Muatturun gagal.", "gc_kod_seksyen", 5);
	}

	@Test
	public void jsonNullIsStoredAsNull() throws Exception {
		for (String table : new String[] { "gc_kod_akta", "gc_kod_seksyen" }) {
			// The pattern swaps the first quoted "tkh_ubah" value for JSON null; exactly one row
			// per table must then hold SQL NULL rather than text.
			EnquiryServer.replies.put(table + ".json", EnquiryServer.read(table + ".json").replaceFirst("\"tkh_ubah\": \"[^\"]*\"", "\"tkh_ubah\": null"));
		}
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		download(settings, R.id.btnUpdateAkta, "gc_kod_akta", 4);
		download(settings, R.id.button1, "gc_kod_seksyen", 5);

		assertEquals(1, rows("gc_kod_akta", "tkh_ubah is null"));
		assertEquals(1, rows("gc_kod_seksyen", "tkh_ubah is null"));
	}

	@Test
	public void leavingDuringSectionsDownloadShowsNoDialog() throws Exception {
		startScreen(false);
		ActivityController<SettingsActivity> settings = Robolectric.buildActivity(SettingsActivity.class).setup();
		// Starts the section download, confirms it, then cancels its progress dialog and leaves
		// the screen while the worker is still running.
		settings.get().findViewById(R.id.button1).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Dialog progress = ShadowDialog.getLatestDialog();
		progress.cancel();
		settings.get().onBackPressed();
		settings.pause().stop().destroy();

		// Once all 5 section rows are in, the worker must not have shown a dialog on the destroyed
		// screen: the latest dialog is still the cancelled progress one.
		waitFor(() -> rows("gc_kod_seksyen") == 5);
		Thread.sleep(500); // the worker's last step, after its rows are in
		shadowOf(Looper.getMainLooper()).idle();
		assertSame(progress, ShadowDialog.getLatestDialog());
	}

	@Test
	public void silentServiceEndsEachDownload() throws Exception {
		// With silent set, four downloads are started together (officers, registration, acts,
		// sections); each must end on its own once the read timeout passes.
		EnquiryServer.silent = true;
		MainActivity start = startScreen(false).get();
		start.findViewById(R.id.buttonPenguatkuasa).performClick();
		Dialog officers = ShadowDialog.getLatestDialog();
		DisplayMessageActivity daftar = logMasuk(start, "501", null);
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		for (int button : new int[] { R.id.btnUpdateAkta, R.id.button1 }) {
			settings.findViewById(button).performClick();
			ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
		}

		Thread.sleep(30000); // the downloads' read timeout
		// Each download has ended: officer progress gone, registration screen finishing and both
		// failure dialogs up.
		waitFor(() -> !officers.isShowing() && daftar.isFinishing() && failedDownloads().size() == 2);
		for (Dialog done : failedDownloads()) close(done);
	}

	/** The result dialogs up that say a download failed. */
	private static List<Dialog> failedDownloads() {
		// Searches every dialog Robolectric recorded as shown, not only the latest, so both
		// failure dialogs are found whatever order they came in.
		return ShadowDialog.getShownDialogs().stream()
				.filter(d -> d instanceof AlertDialog && "Muatturun gagal.".equals(shadowOf((AlertDialog) d).getMessage())).collect(Collectors.toList());
	}

	/**
	 * Closes a download's result dialog as its OK does, and waits for the worker that showed it to
	 * end (a worker left running would get Robolectric's next test's frames).
	 */
	private static void close(Dialog done) throws InterruptedException {
		// A Dialog's mHandler is bound to the looper of the thread that created it, which is the
		// worker; it is looked up before dismiss.
		Thread worker = ((Handler) ReflectionHelpers.getField(done, "mHandler")).getLooper().getThread();
		done.dismiss();
		// Waits at most 10 s; if the worker is still alive the assertion fails the test.
		worker.join(10000);
		assertFalse(worker.isAlive());
	}

	private static void download(SettingsActivity settings, int button, String table, int count) throws Exception {
		// A normal download ends with the success message.
		download(settings, button, "Muatturun selesai.", table, count);
	}

	private static void download(SettingsActivity settings, int button, String message, String table, int count) throws Exception {
		settings.findViewById(button).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The worker ends with its own dialog ("Muatturun selesai." or "Muatturun gagal."), which
		// must be up before the next confirmation is looked for.
		waitFor(() -> message.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
		// Counted only after the result dialog is up, when the worker has written its rows.
		assertEquals(count, rows(table));
		close(ShadowAlertDialog.getLatestAlertDialog());
	}

	/** A registered start screen after its officers button has brought the officers down. */
	private static MainActivity officersRefreshed() throws Exception {
		// Starts registered so the officers button can run its download.
		ActivityController<MainActivity> start = startScreen(true);
		refreshOfficers(start.get());
		return start.get();
	}

	/** Clicks the start screen's officers button and waits for its download to end. */
	private static void refreshOfficers(MainActivity start) throws Exception {
		start.findViewById(R.id.buttonPenguatkuasa).performClick();
		Dialog progress = ShadowDialog.getLatestDialog();
		waitFor(() -> !progress.isShowing());
	}

	private static ActivityController<MainActivity> startScreen(boolean registered) {
		ActivityController<MainActivity> start = Robolectric.buildActivity(MainActivity.class).create();
		if (registered) {
			SQLiteDatabase db = start.get().openOrCreateDatabase("SKM.sqlite", 0, null);
			// A device row written straight to the table makes the start screen count as
			// registered without asking the server.
			db.execSQL("insert into PB_DEVICE (device_id, pda_id) values ('xxxxx', '501')");
			db.close();
		}
		// The row goes in between create and start, before the screen is resumed and shown.
		return start.start().resume().visible();
	}

	/** Types into the start screen's fields and clicks its main button; returns the screen it opens. */
	private static DisplayMessageActivity logMasuk(MainActivity start, String user, String password) {
		EditText uid = start.findViewById(R.id.editUserId);
		uid.setText(user);
		if (password != null) {
			((EditText) start.findViewById(R.id.editPassword)).setText(password);
		}
		shadowOf(start).setCurrentFocus(uid); // the user taps the field (Robolectric keeps the activity's focus in its shadow)
		start.findViewById(R.id.buttonCubaCetak).performClick();
		return next(start, DisplayMessageActivity.class);
	}

	private static String text(MainActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static long rows(String table) {
		return rows(table, null);
	}

	private static long rows(String table, String where) {
		// Opens its own handle for each count and closes it in finally, so no handle stays open
		// between checks.
		SQLiteDatabase db = RuntimeEnvironment.getApplication().openOrCreateDatabase("SKM.sqlite", 0, null);
		try {
			// A null where counts every row of the table.
			return DatabaseUtils.queryNumEntries(db, table, where);
		} finally {
			db.close();
		}
	}

	/** Waits (up to 10 s) for a background thread's work, running what it posts to the main thread. */
	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		// At most 1000 rounds of 10 ms, about 10 s; each round drains the main looper so callbacks
		// posted by the worker run before the next check.
		for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// One final drain and check; if the condition never held, the assertion fails the test.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(done.getAsBoolean());
	}
}
