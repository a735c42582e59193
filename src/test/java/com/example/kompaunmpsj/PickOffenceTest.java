/*
 * Robolectric tests that take an officer from login through choosing a compound type, an act and a
 * section, marking sections as favourites, opening the compound form from the favourites list, and
 * taking, counting and viewing a photo. login seeds one device, one officer, three acts and four
 * sections whose aktif and jenis_kmp values decide what each list shows. The helpers drive list
 * rows, read row text colours and read aktif straight from the database, so each test checks both
 * the screen and the stored flag.
 */
package com.example.kompaunmpsj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.example.kompaunmpsj.Screens.menu;
import static com.example.kompaunmpsj.Screens.next;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Pick an act and a section, favourites, photos of a new compound. */
@RunWith(RobolectricTestRunner.class)
public class PickOffenceTest {
	/**
	 * Text colours the tests expect for list rows: sections stored with aktif F are drawn in
	 * ORANGE, those with Y in BLACK.
	 */
	private static final int ORANGE = 0xFFFF6600, BLACK = 0xFF000000;

	/** Registered device 501, officer P100, acts and sections; logs in from the start screen. */
	private DisplayMessageActivity login() {
		// create() alone runs first so the app makes SKM.sqlite and its tables before the rows
		// below are inserted.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
		SQLiteDatabase db = controller.get().openOrCreateDatabase("SKM.sqlite", 0, null);
		db.execSQL("insert into PB_DEVICE (device_id, pda_id) values ('xxxxx', '501')");
		db.execSQL("insert into gc_penguatkuasa (no, peng_nama, peng_katalaluan, peng_ic, kod_pekerja) values (1, 'Ali bin Abu', 'rahsia', '800101015555', 'P100')");
		String akta = "insert into gc_kod_akta (akta_id, kod_akta, butir_akta, jenis_kmp, aktif) values (?, ?, ?, ?, ?)";
		// Only act 10 is both active (Y) and of compound type 2, so the type-2 act list holds just
		// UUK-IKLAN; act 11 has N and act 12 is type 1.
		db.execSQL(akta, new Object[] { 10, "UUK-IKLAN", "UUK Iklan", "2", "Y" });
		db.execSQL(akta, new Object[] { 11, "UUK-LAMA", "UUK Lama", "2", "N" });
		db.execSQL(akta, new Object[] { 12, "APJ", "Akta Pengangkutan Jalan", "1", "Y" });
		String seksyen = "insert into gc_kod_seksyen (akta_seksyen_id, akta_id, kod_akta, kod_seksyen, butir_seksyen, seksyen_detail,"
				+ " kod_hasil, kadar_sebelum, kadar_tawaran, jenis_kmp, aktif) values (?, ?, ?, ?, ?, ?, 'H01', ?, ?, ?, ?)";
		// Act 10 has S.3 plain (Y), S.7 favourite (F) and S.9 with N, which the section list
		// leaves out; section 103 is a favourite of the type-1 act, so the favourites list spans
		// acts.
		db.execSQL(seksyen, new Object[] { 100, 10, "UUK-IKLAN", "S.3", "Iklan tanpa lesen", "Butiran S.3", 300, 150, "2", "Y" });
		db.execSQL(seksyen, new Object[] { 101, 10, "UUK-IKLAN", "S.7", "Iklan melebihi saiz", "Butiran S.7", 1200, 600, "2", "F" });
		db.execSQL(seksyen, new Object[] { 102, 10, "UUK-IKLAN", "S.9", "Dimansuhkan", "Butiran S.9", 100, 50, "2", "N" });
		db.execSQL(seksyen, new Object[] { 103, 12, "APJ", "S.48", "Letak kereta", "Butiran S.48", 100, 50, "1", "F" });
		db.close();
		// The controller is driven through every step up to a resumed top activity before any
		// field is filled.
		MainActivity main = controller.start().postCreate(null).resume().visible().topActivityResumed(true).get();
		EditText uid = main.findViewById(R.id.editUserId);
		shadowOf(main).setCurrentFocus(uid); // ShadowActivity.getCurrentFocus reports only this
		// P100 and rahsia match the officer row's kod_pekerja and peng_katalaluan.
		uid.setText("P100");
		((EditText) main.findViewById(R.id.editPassword)).setText("rahsia");
		main.findViewById(R.id.buttonCubaCetak).performClick();
		// The menu screen is built from the very intent the login click started, so it gets the
		// extras the app put there.
		return Robolectric.buildActivity(DisplayMessageActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
	}

	/** The rows the list shows (text1), after layout. */
	private static String rows(ListView list) {
		// Idling the main looper lets pending layout run, so the list has its row views as
		// children before they are read.
		shadowOf(Looper.getMainLooper()).idle();
		StringBuilder s = new StringBuilder();
		// Only rows that exist as children are read; for these short lists that is every row.
		for (int i = 0; i < list.getChildCount(); i++) {
			s.append(((TextView) list.getChildAt(i).findViewById(android.R.id.text1)).getText()).append('|');
		}
		return s.toString();
	}

	private static void tap(ListView list, int position) {
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(list).performItemClick(position);
	}

	private static int colour(ListView list, int position) {
		// The child index is used as the position, which holds while the list shows its first row
		// at the top.
		return ((TextView) list.getChildAt(position).findViewById(android.R.id.text1)).getCurrentTextColor();
	}

	private static void longPress(ListView list, int position) {
		// Calls the long-click listener directly with the row's view and id, as the list would on
		// a long press.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(position), position, list.getItemIdAtPosition(position));
	}

	private static String aktif(Activity activity, int sectionId) {
		SQLiteDatabase db = activity.openOrCreateDatabase("SKM.sqlite", 0, null);
		// The section id must exist: on an empty cursor moveToFirst fails and getString throws.
		Cursor c = db.rawQuery("select aktif from gc_kod_seksyen where akta_seksyen_id = " + sectionId, null);
		c.moveToFirst();
		String aktif = c.getString(0);
		c.close();
		db.close();
		return aktif;
	}

	private SeksyenListActivity openSectionsOfFirstAct() {
		DisplayMessageActivity display = login();
		// The view tagged 2 on the menu screen picks compound type 2.
		display.getWindow().getDecorView().findViewWithTag("2").performClick();
		AktaListActivity akta = next(display, AktaListActivity.class);
		// Row 0 is UUK-IKLAN, the only act in the type-2 list.
		tap((ListView) akta.findViewById(R.id.list), 0);
		return next(akta, SeksyenListActivity.class);
	}

	@Test
	public void compoundTypeListsItsActiveActs() {
		DisplayMessageActivity display = login();
		display.getWindow().getDecorView().findViewWithTag("2").performClick();
		AktaListActivity akta = next(display, AktaListActivity.class);

		assertEquals("By Law Kenderaan", akta.getTitle().toString());
		assertEquals("UUK-IKLAN|", rows((ListView) akta.findViewById(R.id.list)));
	}

	@Test
	public void actListsItsSectionsAndLongPressMarksFavourite() {
		SeksyenListActivity seksyen = openSectionsOfFirstAct();
		ListView list = seksyen.findViewById(R.id.list);

		assertEquals("UUK-IKLAN", seksyen.getTitle().toString());
		// S.9 is missing because its aktif is N; S.3 (Y) is drawn black and S.7 (F) orange.
		assertEquals("S.3 - Iklan tanpa lesen|S.7 - Iklan melebihi saiz|", rows(list));
		assertEquals(BLACK, colour(list, 0));
		assertEquals(ORANGE, colour(list, 1));

		// A long press on a plain section stores F for it and repaints its row orange without
		// reopening the list.
		longPress(list, 0);
		assertEquals("F", aktif(seksyen, 100));
		assertEquals(ORANGE, colour(list, 0));
	}

	@Test
	public void favouritesListUnmarksAndOpensTheCompoundForm() {
		DisplayMessageActivity display = login();
		menu(display, R.id.action_simpanan);
		FavListActivity fav = next(display, FavListActivity.class);
		ListView list = fav.findViewById(R.id.list);
		// Both favourites are listed: S.48 from the type-1 act and S.7 from the type-2 act.
		assertEquals("S.48 - Letak kereta|S.7 - Iklan melebihi saiz|", rows(list));

		// A long press here stores Y; the row stays in the list, now black, so S.7 is still at
		// position 1 for the tap below.
		longPress(list, 0);
		assertEquals("Y", aktif(fav, 103));
		assertEquals(BLACK, colour(list, 0));

		tap(list, 1);
		Intent form = shadowOf(fav).getNextStartedActivity();
		// kompaun_id NEW marks a new compound; the form receives the officer and the type, act and
		// section of the tapped row.
		assertEquals(KompaunActivityTab.class.getName(), form.getComponent().getClassName());
		assertEquals("NEW", form.getStringExtra("kompaun_id"));
		assertEquals("P100", form.getStringExtra("usr_id"));
		assertEquals("2", form.getStringExtra("jenis_kmp"));
		assertEquals("By Law Kenderaan", form.getStringExtra("butiran_kmp"));
		assertEquals("UUK Iklan", form.getStringExtra("butir_akta"));
		assertEquals("10", form.getStringExtra("akta_id"));
		assertEquals("101", form.getStringExtra("akta_seksyen_id"));
		assertEquals("S.7", form.getStringExtra("kod_seksyen"));
		AppMain app = (AppMain) fav.getApplication();
		// The offence text joins kod_seksyen and butir_seksyen with a bare hyphen, unlike the " -
		// " in the list rows.
		assertEquals("S.7-Iklan melebihi saiz", app.getMyVar("kesalahan"));
		assertEquals("UUK Iklan", app.getMyVar("butirAkta"));
		// Rates get thousands separators and two decimals: kadar_sebelum 1200 becomes 1,200.00 and
		// kadar_tawaran 600 becomes 600.00.
		assertEquals("1,200.00", app.getMyVar("kompaunKadar"));
		assertEquals("600.00", app.getMyVar("kompaunKadarTawaran"));
	}

	@Test
	public void cameraPhotoIsCountedListedAndShown() throws Exception {
		// The expected running number is P, the current year, then 501000001.
		String year = String.valueOf(Calendar.getInstance().get(Calendar.YEAR)), runningNumber = "P" + year + "501000001";
		File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "kompaun");
		SeksyenListActivity seksyen = openSectionsOfFirstAct();
		// a photo left under this (unused) number by an unsaved compound, and a saved compound's photo
		assertTrue(new File(dir, runningNumber + "_20240101_080000.jpg").createNewFile());
		assertTrue(new File(dir, "P" + year + "501000000_20240101_080000.jpg").createNewFile());
		tap((ListView) seksyen.findViewById(R.id.list), 0);
		// Location is granted and the media provider registered before the form is built and the
		// camera result comes back.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
		KompaunActivityTab tab = next(seksyen, KompaunActivityTab.class);
		TextView count = tab.findViewById(R.id.tvBilanganGambar);
		assertEquals("0 Gambar", count.getText().toString());

		tab.findViewById(R.id.ibCamera).performClick();
		// The camera button starts an image-capture request for a result and names the output file
		// through EXTRA_OUTPUT.
		ShadowActivity.IntentForResult camera = shadowOf(tab).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		File photo = new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		assertEquals(dir, photo.getParentFile());
		// The name is the running number, an underscore, eight digits, an underscore, six digits
		// and .jpg.
		assertTrue(photo.getName(), photo.getName().matches(runningNumber + "_\\d{8}_\\d{6}\\.jpg"));
		// A real 16 x 16 JPEG is written so the preview later has a file to decode.
		ImageIO.write(new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB), "jpg", photo);
		// No data intent comes back, so the count rises from the file at EXTRA_OUTPUT alone.
		shadowOf(tab).receiveResult(camera.intent, Activity.RESULT_OK, null);
		assertEquals("1 Gambar", count.getText().toString());
		Screens.rebuildTabs(tab); // the photo stays with the compound when its tab is built anew
		assertTrue(photo.exists());
		assertEquals("1 Gambar", ((TextView) tab.findViewById(R.id.tvBilanganGambar)).getText().toString());

		tab.findViewById(R.id.ibViewGambar).performClick();
		Intent gallery = shadowOf(tab).getNextStartedActivityForResult().intent;
		// The gallery finds its photos by the running number passed as an extra.
		assertEquals(runningNumber, gallery.getStringExtra("kompaunRunningNumber"));
		GambarListActivity gambar = Robolectric.buildActivity(GambarListActivity.class, gallery).setup().get();
		ListView list = gambar.findViewById(R.id.list);
		assertEquals(photo.getName() + "|", rows(list));
		tap(list, 0);
		ViewGambarActivity view = next(gambar, ViewGambarActivity.class);
		BitmapDrawable shown = (BitmapDrawable) ((ImageView) view.findViewById(R.id.imgPreview)).getDrawable();
		assertNotNull(shown.getBitmap());
		// A width of 16 shows the preview decoded the very file the test wrote.
		assertEquals(16, shown.getBitmap().getWidth());

		// the photo folder is on storage that is gone: the camera button says so
		for (File f : dir.listFiles()) assertTrue(f.delete());
		assertTrue(dir.delete());
		// The link's target lies inside the link itself, so the path cannot be resolved and
		// nothing can be created under it.
		Files.createSymbolicLink(dir.toPath(), new File(dir, "unmounted").toPath());
		tab.findViewById(R.id.ibCamera).performClick();
		// The failure is reported as a toast.
		assertEquals("Sorry! Failed to capture image", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * The media provider: for an app targeting SDK 19 the platform has a camera intent's file
	 * EXTRA_OUTPUT scanned (MediaStore.scanFile); this one answers with the same file Uri.
	 */
	public static class MediaScanner extends ContentProvider {
		/**
		 * Answers every call, whatever method is named, with a bundle holding the given path as a
		 * file Uri under EXTRA_STREAM.
		 */
		@Override public Bundle call(String method, String path, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
			return out;
		}
		/**
		 * Returning true marks the provider as loaded; the remaining operations answer null or
		 * zero.
		 */
		@Override public boolean onCreate() { return true; }
		@Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
		@Override public String getType(Uri u) { return null; }
		@Override public Uri insert(Uri u, ContentValues v) { return null; }
		@Override public int delete(Uri u, String s, String[] a) { return 0; }
		@Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}
}
