/*
 * Robolectric tests of the start screen on a first launch, on a launch with a registered device
 * and stored compound numbers, and when closing from the options menu.
 */
package com.example.kompaunmpsj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.io.File;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void firstStartCopiesHeadersMakesDatabaseAndAsksForRegistration() {
		// setupActivity runs create, start and resume, so everything the first start does is
		// finished before the checks.
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);

		// The two header images are expected in a kompaun folder under the public Pictures
		// directory.
		File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "kompaun");
		assertTrue(new File(dir, "printheader.bmp").length() > 62);
		assertTrue(new File(dir, "table3.bmp").length() > 62);

		SQLiteDatabase db = SQLiteDatabase.openDatabase(activity.getDatabasePath("SKM.sqlite").getPath(), null, SQLiteDatabase.OPEN_READONLY);
		// Each of the five tables must appear exactly once in sqlite_master; the name is passed as
		// a bound argument, not joined into the SQL.
		for (String table : new String[] { "KOMPAUNTABLE", "KOMNUMBER", "PB_DEVICE", "gc_kod_hantar", "gc_paramtable" }) {
			Cursor c = db.rawQuery("select count(*) from sqlite_master where name = ?", new String[] { table });
			c.moveToFirst();
			assertEquals(table, 1, c.getInt(0));
			c.close();
		}
		db.close();

		// With no PB_DEVICE row the screen asks for registration, labels the button Daftar and
		// hides the password field.
		assertEquals("Sila Daftar Device Dahulu", ((TextView) activity.findViewById(R.id.tvDeviceId)).getText().toString());
		assertEquals("Daftar", ((Button) activity.findViewById(R.id.buttonCubaCetak)).getText().toString());
		assertEquals(View.GONE, activity.findViewById(R.id.editPassword).getVisibility());
	}

	@Test
	public void registeredDeviceShowsItsNumberAndLastCompoundNumbers() {
		// The year is taken at run time so the stored running numbers carry the current year.
		String year = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
		// create() alone runs first so the app makes the database; the rows go in before start and
		// resume, so the later steps see them.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
		SQLiteDatabase db = controller.get().openOrCreateDatabase("SKM.sqlite", 0, null);
		db.execSQL("insert into PB_DEVICE (device_id, pda_id) values ('xxxxx', '501')");
		// Worked example: the P row with 12 and the H row with 7 are expected to show as "Pelbagai
		// : 12   Trafik : 7".
		db.execSQL("insert into KOMNUMBER values (12, ?, 'NO')", new Object[] { "P" + year + "501000012" });
		db.execSQL("insert into KOMNUMBER values (7, ?, 'YES')", new Object[] { "H" + year + "501000007" });
		db.close();
		MainActivity activity = controller.start().resume().visible().get();

		assertEquals("501", ((TextView) activity.findViewById(R.id.tvDeviceId)).getText().toString());
		assertEquals("Log Masuk", ((Button) activity.findViewById(R.id.buttonCubaCetak)).getText().toString());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.editPassword).getVisibility());
		assertEquals("Pelbagai : 12   Trafik : 7", ((TextView) activity.findViewById(R.id.tvNoKompaunAkhir)).getText().toString());
	}

	@Test
	public void exitMenuClosesTheApp() {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		// The item comes from the options menu that setupActivity built; choosing it must leave
		// the activity finishing.
		activity.onOptionsItemSelected(shadowOf(activity).getOptionsMenu().findItem(R.id.action_exit));
		assertTrue(activity.isFinishing());
	}
}
