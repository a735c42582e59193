/*
 * Walks compounds through their form under Robolectric, from issue to printing, saving and
 * reprinting. setUp seeds SKM.sqlite with a registered device, the last run numbers of both
 * KOMNUMBER series, two officers, and two acts each with one section, gives GPS a fixed position,
 * then opens the officer menu logged in as the first officer. openForm taps a menu entry by tag
 * and then the first act and section to reach KompaunActivityTab; type, pick and fillRequired fill
 * it and semak runs its check item. connectPrinter pairs a printer and opens the printer screen,
 * and the Printout it creates captures what semak prints, so tests check both the notice and the
 * rows in KOMPAUNTABLE and KOMNUMBER.
 */
package com.example.kompaunmpsj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.example.kompaunmpsj.Screens.menu;
import static com.example.kompaunmpsj.Screens.next;
import static com.example.kompaunmpsj.Screens.pairZenrato;
import static com.example.kompaunmpsj.Screens.rebuildTabs;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActionBar;
import android.app.Application;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowListPopupWindow;
import org.robolectric.shadows.ShadowToast;

import com.example.kompaunmpsj.Screens.Printout;

/** Issue a compound, check/print/save it, reprint it from the printed list. */
@RunWith(RobolectricTestRunner.class)
public class KompaunFormTest {
	/**
	 * Running numbers contain the current year, so expected numbers are built from it instead of
	 * being fixed.
	 */
	private static final String YEAR = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
	/**
	 * The seeded 'NO' series stands at run 12, so the next offence compound should get 13: "P",
	 * year, device 501 and run 000013.
	 */
	private static final String P13 = "P" + YEAR + "501000013";
	private Application app;
	private DisplayMessageActivity home;
	private Printout printer;

	@Before
	public void setUp() {
		// The first start creates the database and its tables, so the inserts below have tables to
		// write to.
		Robolectric.setupActivity(MainActivity.class); // first start: database and its tables
		app = RuntimeEnvironment.getApplication();
		sql("insert into PB_DEVICE (device_id, pda_id) values ('xxxxx', '501')");
		// One row per series: 'NO' at 12 and 'YES' at 7, so forms should show run 13 and 8.
		sql("insert into KOMNUMBER values (12, ?, 'NO')", "P" + YEAR + "501000012");
		sql("insert into KOMNUMBER values (7, ?, 'YES')", "H" + YEAR + "501000007");
		sql("insert into gc_penguatkuasa (no, peng_nama, peng_katalaluan, peng_ic, kod_pekerja) values "
				+ "(1, 'Ahmad Ali', 'rahsia', '800101015555', 'A100'), (2, 'Siti Aminah', 'x', '850202025555', 'A200')");
		sql("insert into gc_kod_akta (akta_id, kod_akta, butir_akta, jenis_kmp, aktif) values "
				+ "(10, 'UUK 2007', 'Undang-Undang Kecil Pelesenan', '8', 'Y'), (20, 'APJ 1987', 'Akta Pengangkutan Jalan', '1', 'Y')");
		sql("insert into gc_kod_seksyen (akta_seksyen_id, akta_id, kod_seksyen, butir_seksyen, kadar_sebelum, kadar_tawaran, kod_akta, "
				+ "seksyen_detail, kod_hasil, aktif) values "
				+ "(101, 10, '7(1)', 'Berniaga tanpa lesen', 1250, 500.5, 'UUK 2007', 'Menjaja tanpa lesen', 'H0101', 'Y'), "
				+ "(201, 20, '48', 'Letak kereta tanpa kupon', 30, 15, 'APJ 1987', 'Tiada kupon dipamer', 'H0201', 'Y')");
		// The form's latitude and longitude fields are expected to show this fix.
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(3.0738);
		fix.setLongitude(101.5183);
		fix.setTime(System.currentTimeMillis());
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		// The extras match the first officer row's code and password, so the menu opens logged in.
		home = Robolectric.buildActivity(DisplayMessageActivity.class, new Intent(app, DisplayMessageActivity.class)
				.putExtra("usr_id", "A100").putExtra("password", "rahsia")).setup().get();
		idle();
	}

	@Test
	public void sectionOpensNewCompoundWithNumberDatesAmountsLookupsAndPickers() {
		KompaunActivityTab form = openForm("8");
		ActionBar bar = form.getActionBar();
		assertEquals(4, bar.getTabCount());
		assertEquals("Pesalah Kompaun Lokasi Kenderaan", bar.getTabAt(0).getText() + " " + bar.getTabAt(1).getText() + " "
				+ bar.getTabAt(2).getText() + " " + bar.getTabAt(3).getText());
		String pickers = pickerSizes(form);
		rebuildTabs(form); // each choice is still listed once, and one GPS listener runs
		assertEquals(pickers, pickerSizes(form));
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		assertEquals(1, shadowOf(lm).getLocationUpdateListeners().size());
		assertEquals(P13, text(form, R.id.textViewV1));
		Calendar now = Calendar.getInstance();
		assertTrue(text(form, R.id.textViewV2).matches(new SimpleDateFormat("dd/MM/yyyy").format(now.getTime()) + ", \\d\\d:\\d\\d"));
		// The third field is expected to hold the date 14 days after today.
		now.add(Calendar.DATE, 14);
		assertEquals(new SimpleDateFormat("dd/MM/yyyy").format(now.getTime()), text(form, R.id.textViewV3));
		// kadar_sebelum 1250 shows as RM1,250.00 and kadar_tawaran 500.5 as RM500.50.
		assertEquals("RM1,250.00", text(form, R.id.textViewV8));
		assertEquals("RM500.50", text(form, R.id.textViewV9));

		type(form, R.id.editPoskod, "47500");
		form.findViewById(R.id.editNama).requestFocus(); // leaving the postcode looks up town and state
		idle();
		assertEquals("Subang Jaya", text(form, R.id.editAlamat3));
		assertEquals("Selangor", ((Spinner) form.findViewById(R.id.spinnerNegeri)).getSelectedItem());
		assertEquals("Selangor", text(form, R.id.editNegeri));
		type(form, R.id.editNama, "Ali bin Abu");
		// The button copies the offender's name and address into the recipient's fields, state
		// included.
		form.findViewById(R.id.buttonSamaP).performClick();
		idle();
		assertEquals("Ali bin Abu", text(form, R.id.editNamaP));
		assertEquals("Subang Jaya", text(form, R.id.editAlamat3P));
		assertEquals("Selangor", ((Spinner) form.findViewById(R.id.spinnerNegeriP)).getSelectedItem());

		pick(form, R.id.ibKawasan, 0);
		pick(form, R.id.ibJalan, 1);
		// Position 1 of the witness picker is the second seeded officer, so its name and IC come
		// from gc_penguatkuasa.
		pick(form, R.id.ibICSaksi, 1);
		assertEquals("Bandar Sunway / Jalan PJS 9/2 / Siti Aminah / 850202025555", text(form, R.id.editKawasan) + " / "
				+ text(form, R.id.editJalan) + " / " + text(form, R.id.editNamaSaksi) + " / " + text(form, R.id.editICSaksi));
		// Matches the GPS fix set in setUp.
		assertEquals("3.0738, 101.5183", text(form, R.id.tvLatitude) + ", " + text(form, R.id.tvLongitude));

		pick(form, R.id.ibJenisKenderaan, 1);
		pick(form, R.id.ibJenisModel, 1);
		pick(form, R.id.ibWarna, 0);
		assertEquals("Motosikal / Yamaha Y15 / Hitam",
				text(form, R.id.editJenisKenderaan) + " / " + text(form, R.id.editJenisModel) + " / " + text(form, R.id.editWarna));
	}

	@Test
	public void semakPrintsTheNoticeSavesItAndTheNextCompoundTakesTheNextNumber() throws Exception {
		connectPrinter();
		KompaunActivityTab form = openForm("8");
		fillRequired(form);
		// notice is the printout captured while semak runs.
		String notice = printer.during(() -> semak(form));
		for (String s : new String[] { P13, "Ali bin Abu", "Bandar Sunway", "Jalan PJS 7/1", "RM1,250.00" })
			assertTrue(s, notice.contains(s));
		// One row, columns joined by commas; the amount 1,250.00 carries its own comma, so in this
		// string it looks like two fields.
		assertEquals(P13 + ",NO,Ali bin Abu,Ali bin Abu,Pos Berdaftar,Bandar Sunway,Jalan PJS 7/1,1,250.00,UUK 2007,7(1)-Berniaga tanpa lesen;",
				query("select kompaunRunningNumber, isLaluLintas, namaPesalah, namaPenerima, kompaunCaraPenyerahan, lokasiKawasan, "
						+ "lokasiJalan, kompaunKadar, akta, kesalahan from KOMPAUNTABLE"));
		// The 'NO' series moved from 12 to 13 and stores the new number, so the next form shows
		// run 000014.
		assertEquals("13," + P13 + ";", query("select runID, kompaunRunningNumber from KOMNUMBER where isLaluLintas = 'NO'"));
		assertTrue(form.isFinishing());
		assertEquals("P" + YEAR + "501000014", text(openForm("8"), R.id.textViewV1));
	}

	@Test
	public void semakWithARequiredFieldMissingToastsItAndNeitherPrintsNorSaves() throws Exception {
		connectPrinter();
		KompaunActivityTab form = openForm("8");
		// Each check shows only the first missing field; filling that field makes the next message
		// appear, which pins down the order of the checks.
		assertMissing(form, "Masukkan No KP atau No Daftar");
		type(form, R.id.editNoDaftar, "SA0012345-X"); // a company number stands in for the IC
		assertMissing(form, "Masukkan Nama Pesalah");
		type(form, R.id.editNama, "Syarikat Maju");
		assertMissing(form, "Masukkan Alamat Pesalah");
		type(form, R.id.editAlamat1, "12 Jalan SS15/4");
		assertMissing(form, "Masukkan No KP Penerima");
		type(form, R.id.editNoKpP, "800101015555");
		type(form, R.id.editNamaP, "Ali bin Abu");
		type(form, R.id.editAlamat1P, "12 Jalan SS15/4");
		assertMissing(form, "Pilih Cara Penyerahan");
		((Spinner) form.findViewById(R.id.spinnerCaraPenyerahan)).setSelection(2);
		idle();
		assertMissing(form, "Masukkan Kawasan Kesalahan");
		pick(form, R.id.ibKawasan, 0);
		assertMissing(form, "Masukkan Jalan Kesalahan");
	}

	@Test
	public void trafficCompoundHasThreeTabsAnHNumberAndPrintsTheTrafficNotice() throws Exception {
		connectPrinter();
		KompaunActivityTab form = openForm("1");
		ActionBar bar = form.getActionBar();
		assertEquals(3, bar.getTabCount());
		assertEquals("Kompaun", bar.getTabAt(0).getText());
		// The traffic form has no offender tab, so the offender name field is absent.
		assertEquals(null, form.findViewById(R.id.editNama));
		String h8 = "H" + YEAR + "501000008";
		assertEquals(h8, text(form, R.id.textViewV1));
		((Spinner) form.findViewById(R.id.spinnerCaraPenyerahan)).setSelection(2);
		pick(form, R.id.ibKawasan, 1);
		pick(form, R.id.ibJalan, 1);
		type(form, R.id.editNoKenderaan, "WXY 1234");
		String notice = printer.during(() -> semak(form));
		for (String s : new String[] { h8, "PERUNTUKAN TEMPAT LETAK KERETA", "WXY 1234", "Jalan Kenari 1, Puchong", "RM30.00" })
			assertTrue(s, notice.contains(s));
		assertFalse(notice.contains("KEPADA/NAMA PESALAH"));
		// Sorting isLaluLintas descending puts 'YES' first: that series moved from 7 to 8 while
		// 'NO' stays at 12.
		assertEquals("8," + h8 + ",YES;12,P" + YEAR + "501000012,NO;",
				query("select runID, kompaunRunningNumber, isLaluLintas from KOMNUMBER order by isLaluLintas desc"));
		assertEquals(h8 + ",YES;", query("select kompaunRunningNumber, isLaluLintas from KOMPAUNTABLE"));
	}

	@Test
	public void printedListReopensTheCompoundAndSemakPrintsItAgainWithoutASecondRow() throws Exception {
		connectPrinter();
		KompaunActivityTab form = openForm("8");
		fillRequired(form);
		printer.during(() -> semak(form));
		menu(home, R.id.action_dicetak);
		KomListActivity list = next(home, KomListActivity.class);
		// The printed list holds only the compound just saved, at position 0.
		shadowOf((ListView) list.findViewById(R.id.list)).performItemClick(0);
		KompaunActivityTab again = next(list, KompaunActivityTab.class);
		assertEquals("Kompaun " + P13, again.getTitle().toString());
		assertEquals(P13, text(again, R.id.textViewV1));
		assertEquals("Ali bin Abu / Bandar Sunway / Pos Berdaftar", text(again, R.id.editNama) + " / "
				+ text(again, R.id.editKawasan) + " / " + text(again, R.id.editCaraPenyerahan));
		String notice = printer.during(() -> semak(again));
		assertTrue(notice.contains(P13) && notice.contains("Ali bin Abu") && notice.contains("RM1,250.00"));
		// Reprinting shows this toast, keeps the form open and adds no row: the count stays at 1.
		assertEquals("KOMPAUN DICETAK", ShadowToast.getTextOfLatestToast());
		assertFalse(again.isFinishing());
		assertEquals("1;", query("select count(*) from KOMPAUNTABLE"));
	}

	// ---- helpers ----

	private void fillRequired(KompaunActivityTab form) {
		type(form, R.id.editNoKp, "800101015555");
		type(form, R.id.editNama, "Ali bin Abu");
		type(form, R.id.editAlamat1, "12 Jalan SS15/4");
		form.findViewById(R.id.buttonSamaP).performClick();
		((Spinner) form.findViewById(R.id.spinnerCaraPenyerahan)).setSelection(1);
		// Draining the looper lets the spinner's selection callback run before the pickers are
		// used.
		idle();
		pick(form, R.id.ibKawasan, 0);
		pick(form, R.id.ibJalan, 0);
	}

	private static void semak(KompaunActivityTab form) {
		// Calls the form's own handler with the menu item Robolectric built, as a tap on the item
		// would.
		form.onOptionsItemSelected(shadowOf(form).getOptionsMenu().findItem(R.id.action_semak));
	}

	private void assertMissing(KompaunActivityTab form, String toast) throws Exception {
		// An empty printout means nothing was printed.
		assertEquals("", printer.during(() -> semak(form)));
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
		assertEquals("0;", query("select count(*) from KOMPAUNTABLE"));
		assertFalse(form.isFinishing());
	}

	/** Pairs the printer and opens the printer screen from the menu: it connects on open. */
	private void connectPrinter() throws IOException {
		BluetoothDevice zenrato = pairZenrato();
		menu(home, R.id.action_pencetak);
		// The printer screen connects as it opens; its status must read BERSAMBUNG before the test
		// goes on.
		assertEquals("BERSAMBUNG", text(next(home, PrinterActivity.class), R.id.tvStatusPrinter));
		printer = new Printout(zenrato);
	}

	private KompaunActivityTab openForm(String jenis) {
		// The tag picks the compound kind: "8" gives the four-tab form, "1" the three-tab traffic
		// form.
		home.findViewById(android.R.id.content).findViewWithTag(jenis).performClick();
		AktaListActivity akta = next(home, AktaListActivity.class);
		// Position 0 is the first act for the chosen kind, and below it the first section of that
		// act.
		shadowOf((ListView) akta.findViewById(R.id.list)).performItemClick(0);
		SeksyenListActivity seksyen = next(akta, SeksyenListActivity.class);
		shadowOf((ListView) seksyen.findViewById(R.id.list)).performItemClick(0);
		KompaunActivityTab form = next(seksyen, KompaunActivityTab.class);
		idle();
		return form;
	}

	/** How many rows each picker of the form offers, the state spinner last. */
	private static String pickerSizes(KompaunActivityTab form) {
		StringBuilder sizes = new StringBuilder();
		for (int button : new int[] { R.id.ibKawasan, R.id.ibJalan, R.id.ibICSaksi, R.id.ibJenisKenderaan, R.id.ibJenisModel, R.id.ibWarna }) {
			form.findViewById(button).performClick();
			ListPopupWindow popup = ShadowListPopupWindow.getLatestListPopupWindow();
			// The popup must really be shown for its list view to exist and report a count.
			Shadow.directlyOn(popup, ListPopupWindow.class, "show");
			sizes.append(popup.getListView().getCount()).append(' ');
			popup.dismiss();
		}
		// Result reads like "n n n n n n m", six picker sizes and then the state spinner's count.
		return sizes.append(((Spinner) form.findViewById(R.id.spinnerNegeri)).getCount()).toString();
	}

	/** Taps a picker button and the popup list's item at position. */
	private static void pick(Activity form, int button, int position) {
		form.findViewById(button).performClick();
		ListPopupWindow popup = ShadowListPopupWindow.getLatestListPopupWindow();
		Shadow.directlyOn(popup, ListPopupWindow.class, "show"); // the shadow only records show(); open it for real
		// performItemClick returns false when no item listener took the tap, which fails the test.
		assertTrue(popup.performItemClick(position));
		idle();
	}

	private static void type(Activity a, int id, String s) {
		EditText e = (EditText) a.findViewById(id);
		// Focusing first means the previously focused field loses focus, which fires its
		// focus-change handling, as the postcode lookup needs.
		e.requestFocus();
		e.setText(s);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void sql(String s, Object... args) {
		// Each call opens and closes its own handle, so the app's own database use is not left
		// sharing an open one.
		SQLiteDatabase db = app.openOrCreateDatabase("SKM.sqlite", 0, null);
		db.execSQL(s, args);
		db.close();
	}

	private String query(String s, String... args) {
		SQLiteDatabase db = app.openOrCreateDatabase("SKM.sqlite", 0, null);
		Cursor c = db.rawQuery(s, args);
		StringBuilder b = new StringBuilder();
		while (c.moveToNext()) {
			// Columns are joined by "," and each row ends with ";", e.g. "13,P…;"; an SQL NULL
			// comes back from getString as null and is appended as "null".
			for (int i = 0; i < c.getColumnCount(); i++) b.append(i == 0 ? "" : ",").append(c.getString(i));
			b.append(';');
		}
		c.close();
		db.close();
		return b.toString();
	}
}
