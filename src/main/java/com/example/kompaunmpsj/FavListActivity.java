/*
 * Lists the offence sections whose aktif flag is 'F' in the local SQLite table gc_kod_seksyen.
 * From that list the user can either mark a section active or start a new compound form from it.
 * onCreate reads every matching row once into parallel lists, in the same order as the adapter's
 * list, so one tap position selects the same row in each. A long press writes aktif = 'Y' back to
 * the database and recolours the row. A plain tap looks up the act description, stores the chosen
 * values in the AppMain application object and opens KompaunActivityTab with the same values as
 * extras.
 */
package com.example.kompaunmpsj;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class FavListActivity extends Activity {
	/**
	 * Parallel lists that get one entry per cursor row, all in the same order, so index i in each
	 * of them and in the adapter's list is the same section row. Adding to or removing from one
	 * list without the others breaks every position lookup in the listeners.
	 */
	public ArrayList<String> akta_seksyen_id_arr = new ArrayList<String>();
	public ArrayList<String> kod_seksyen_arr = new ArrayList<String>();
	public ArrayList<String> butir_seksyen_arr = new ArrayList<String>();
	public ArrayList<String> seksyen_detail_arr = new ArrayList<String>();
	public ArrayList<String> kod_hasil_arr = new ArrayList<String>();
	public ArrayList<String> kadar_sebelum_arr = new ArrayList<String>();
	public ArrayList<String> kadar_tawaran_arr = new ArrayList<String>();
	public ArrayList<String> aktif_arr = new ArrayList<String>();

	public ArrayList<String> jenis_kmp_arr = new ArrayList<String>();
	public ArrayList<String> akta_id_arr = new ArrayList<String>();
	public ArrayList<String> kod_akta_arr = new ArrayList<String>();

	/**
	 * Set by the tap listener just before the form is launched. butir_akta keeps the value from
	 * the last row the act lookup returns, and is left unchanged when no row matches.
	 */
	public String butiran_kmp, kod_akta, butir_akta, jenis_kmp, akta_id, usr_id;
	public final static String EXTRA_MESSAGE = "com.example.kompaunmpsj.MESSAGE";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.akta_list_view);

		// Show the Up button in the action bar.
		setupActionBar();

		Intent i = getIntent();
		usr_id = i.getStringExtra("usr_id");

		setTitle("Kesalahan Pilihan");

		Log.w("myApp", "MULA-SEKSYEN");

		// get data from db here.... the data to be displayed in the textviews.

		SQLiteDatabase sampleDB = openOrCreateDatabase("SKM.sqlite", SQLiteDatabase.OPEN_READWRITE, null);
		// Only rows with aktif 'F' are loaded, so a row marked 'Y' by a long press stays listed
		// until this activity is created again.
		String countQuery = "select * from gc_kod_seksyen  where aktif = 'F'  order by kod_seksyen ASC, butir_seksyen DESC";
		Cursor cursor = sampleDB.rawQuery(countQuery, null);
		int rc = cursor.getCount();

		String theStr = String.valueOf(rc);
		Log.w("myApp", "END-SEKSYEN" + theStr);

		// Instance of ListView UI Component
		ListView ListMenu = (ListView) findViewById(R.id.list);
		final List<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();

		// An empty result skips the loop, which leaves every list empty and the list view blank.
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				do {
					String akta_seksyen_id = String.valueOf(cursor.getInt(cursor.getColumnIndex("akta_seksyen_id")));
					String kod_seksyen = cursor.getString(cursor.getColumnIndex("kod_seksyen"));
					String butir_seksyen = cursor.getString(cursor.getColumnIndex("butir_seksyen"));
					String seksyen_detail = cursor.getString(cursor.getColumnIndex("seksyen_detail"));
					// Each item shows "kod - butir" as its first line and the detail text as its
					// second; getView reads both back from this pair.
					list.add(new BasicNameValuePair(kod_seksyen + " - " + butir_seksyen, seksyen_detail));
					akta_seksyen_id_arr.add(akta_seksyen_id);
					kod_seksyen_arr.add(kod_seksyen);
					butir_seksyen_arr.add(butir_seksyen);
					seksyen_detail_arr.add(seksyen_detail);

					// more columns ...
					String kod_hasil = cursor.getString(cursor.getColumnIndex("kod_hasil"));
					Double fl_kadar_sebelum = cursor.getDouble(cursor.getColumnIndex("kadar_sebelum"));
					Double fl_kadar_tawaran = cursor.getDouble(cursor.getColumnIndex("kadar_tawaran"));

					// Amounts are kept as formatted strings. The pattern groups thousands and
					// forces two decimals, so 1234.5 becomes "1,234.50", and a value below one has
					// no leading zero, so 0.5 becomes ".50".
					DecimalFormat dcf = new DecimalFormat("#,###.00");
					String str_kadar_sebelum = dcf.format(fl_kadar_sebelum);
					String str_kadar_tawaran = dcf.format(fl_kadar_tawaran);

					String aktif = cursor.getString(cursor.getColumnIndex("aktif"));
					kod_hasil_arr.add(kod_hasil);
					kadar_sebelum_arr.add(str_kadar_sebelum);
					kadar_tawaran_arr.add(str_kadar_tawaran);
					aktif_arr.add(aktif);

					String jenis_kmp = cursor.getString(cursor.getColumnIndex("jenis_kmp"));
					// The integer ids are stored as strings and later joined into SQL text, so
					// they stay digits only.
					String akta_id = String.valueOf(cursor.getInt(cursor.getColumnIndex("akta_id")));
					String kod_akta = cursor.getString(cursor.getColumnIndex("kod_akta"));
					jenis_kmp_arr.add(jenis_kmp);
					akta_id_arr.add(akta_id);
					kod_akta_arr.add(kod_akta);

				} while (cursor.moveToNext());

			}
		}
		cursor.close();
		sampleDB.close();

		// The adapter uses simple_list_item_2 with text1 as its bound field. getView then fills
		// both lines from the pair, because ArrayAdapter alone would only put toString() into
		// text1.
		ArrayAdapter<BasicNameValuePair> adapter = new ArrayAdapter<BasicNameValuePair>(this, android.R.layout.simple_list_item_2, android.R.id.text1, list) {
			// Override this method
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View view = super.getView(position, convertView, parent);
				TextView text1 = (TextView) view.findViewById(android.R.id.text1);
				TextView text2 = (TextView) view.findViewById(android.R.id.text2);

				// Get item from arraylist by position
				String aktif = aktif_arr.get(position);
				BasicNameValuePair data = list.get(position);
				text1.setText(data.getName());
				text2.setText(data.getValue());

				// Set color to TextView
				if (aktif.equals("F")) {
					// Orange marks a row still flagged 'F'; any other value, such as the 'Y' set
					// after a long press, is drawn in black. Views are recycled, so the colour has
					// to be set in both branches or an old colour would carry over to another row.
					text1.setTextColor(Color.parseColor("#FF6600"));
				} else {
					text1.setTextColor(Color.parseColor("#000000"));
				}

				return view;
			}
		};

		ListMenu.setAdapter(adapter);

		// SET LONG KLIK LISTENER
		ListMenu.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> a, View v, int itemPosition, long id) {

				// The pressed row's own view is recoloured so the change shows at once, without a
				// refresh of the adapter.
				TextView text1 = (TextView) v.findViewById(android.R.id.text1);

				// Get item from arraylist by position
				String akta_seksyen_id = akta_seksyen_id_arr.get(itemPosition);
				String kod_akta = kod_akta_arr.get(itemPosition);
				String akta_id = akta_id_arr.get(itemPosition);
				String kod_seksyen = kod_seksyen_arr.get(itemPosition);

				SQLiteDatabase sampleDB = openOrCreateDatabase("SKM.sqlite", SQLiteDatabase.OPEN_READWRITE, null);

				// kod_akta is bound through the argument array, while the two numeric ids are
				// placed directly in the statement text.
				String theSql = "UPDATE gc_kod_seksyen set aktif = 'Y'  where  kod_akta = ?  and  akta_id = " + akta_id + "  and  akta_seksyen_id = "
						+ akta_seksyen_id + " ";
				sampleDB.execSQL(theSql, new Object[] { kod_akta });

				// Set color to TextView
				text1.setTextColor(Color.parseColor("#000000"));
				// Keeping aktif_arr in step means getView keeps drawing this row black when it is
				// redrawn or its view is reused.
				aktif_arr.set(itemPosition, "Y");

				Toast.makeText(getApplicationContext(), "Position :" + itemPosition + "  ListItem : " + akta_seksyen_id + "-" + kod_seksyen, Toast.LENGTH_LONG).show();
				sampleDB.close();

				// kalau return false tetap juga proses onItemClickListener
				return true;
			}
		});

		// ListMenu-onItemClickListener
		ListMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> a, View v, int itemPosition, long id) {

				// Ten labels indexed by the numeric jenis_kmp, so a value must parse to a number
				// from 0 to 9 to be looked up. For example, "2" gives "By Law Kenderaan", and a
				// non-numeric value gives index 0, "X".
				String[] theButiranArray = { "X", "Lalu Lintas", "By Law Kenderaan", "By Law Offender", "Sitaan", "5", "6", "7", "Kes Enakmen", "Kompaun Kesihatan" };

				// Get item from arraylist by position
				String akta_seksyen_id = akta_seksyen_id_arr.get(itemPosition);
				String kod_seksyen = kod_seksyen_arr.get(itemPosition);
				String butir_seksyen = butir_seksyen_arr.get(itemPosition);
				String seksyen_detail = seksyen_detail_arr.get(itemPosition);

				String kod_hasil = kod_hasil_arr.get(itemPosition);
				String str_kadar_sebelum = kadar_sebelum_arr.get(itemPosition);
				String str_kadar_tawaran = kadar_tawaran_arr.get(itemPosition);

				int jenis_k = 0;
				jenis_kmp = jenis_kmp_arr.get(itemPosition);
				// a non-numeric type falls back to index 0
				try {
					jenis_k = Integer.parseInt(jenis_kmp);
				} catch (NumberFormatException e) {
				}
				// jenis_k stays 0 when parsing fails, because the catch block leaves the initial
				// value unchanged.
				butiran_kmp = theButiranArray[jenis_k];

				akta_id = akta_id_arr.get(itemPosition);
				kod_akta = kod_akta_arr.get(itemPosition);

				// now open db
				SQLiteDatabase sampleDB = openOrCreateDatabase("SKM.sqlite", SQLiteDatabase.OPEN_READWRITE, null);

				// Looks up the act's description. If several rows match, the last one read wins.
				// If none match, butir_akta keeps whatever an earlier tap set, or null on the
				// first tap.
				String countQuery = "select * from gc_kod_akta  where akta_id = " + akta_id + "  and kod_akta = ? ";

				Cursor cursor = sampleDB.rawQuery(countQuery, new String[] { kod_akta });

				if (cursor != null) {
					if (cursor.moveToFirst()) {
						do {
							butir_akta = cursor.getString(cursor.getColumnIndex("butir_akta"));
						} while (cursor.moveToNext());
					}
				}
				cursor.close();
				sampleDB.close();

				// sharePreferences - name-value, kept in AppMain
				((AppMain) FavListActivity.this.getApplication()).setMyVar("JenisKompaunID", jenis_kmp);
				((AppMain) FavListActivity.this.getApplication()).setMyVar("JenisKompaun", butiran_kmp);
				((AppMain) FavListActivity.this.getApplication()).setMyVar("aktaID", akta_id);
				((AppMain) FavListActivity.this.getApplication()).setMyVar("akta", kod_akta);
				((AppMain) FavListActivity.this.getApplication()).setMyVar("butirAkta", butir_akta);

				Log.w("myApp", "MULA-BUKABORANG----------------------------------");
				// The values stored in AppMain and the extras on this intent describe the same
				// selection. The form activity can read the selection from either source.
				Intent intent = new Intent(getApplicationContext(), KompaunActivityTab.class);

				// sharePreferences - name-value, kept in AppMain
				((AppMain) FavListActivity.this.getApplication()).setMyVar("JenisKompaunID", jenis_kmp);
				((AppMain) FavListActivity.this.getApplication()).setMyVar("JenisKompaun", butiran_kmp);
				((AppMain) FavListActivity.this.getApplication()).setMyVar("aktaID", akta_id);
				((AppMain) FavListActivity.this.getApplication()).setMyVar("akta", kod_akta);
				((AppMain) FavListActivity.this.getApplication()).setMyVar("butirAkta", butir_akta);
				((AppMain) FavListActivity.this.getApplication()).setMyVar("kesalahanID", akta_seksyen_id);
				((AppMain) FavListActivity.this.getApplication()).setMyVar("kesalahan", kod_seksyen + "-" + butir_seksyen);
				((AppMain) FavListActivity.this.getApplication()).setMyVar("kodHasil", kod_hasil);
				((AppMain) FavListActivity.this.getApplication()).setMyVar("kompaunKadar", str_kadar_sebelum);
				((AppMain) FavListActivity.this.getApplication()).setMyVar("kompaunKadarTawaran", str_kadar_tawaran);

				// One log line that sums up the section, result code and both amounts chosen.
				String theString = "kesalahanID:" + akta_seksyen_id + " kesalahan:" + kod_seksyen + "-" + butir_seksyen + " kodHasil:" + kod_hasil + " kompaunKadar:" + str_kadar_sebelum
						+ " kompaunKadarTawaran:" + str_kadar_tawaran;
				Log.w("myVar", theString);

				// kompaun_id is sent as "NEW", and usr_id is passed on unchanged from the intent
				// that started this activity.
				intent.putExtra(EXTRA_MESSAGE, "xxx");
				intent.putExtra("kompaun_id", "NEW");
				intent.putExtra("usr_id", usr_id);
				intent.putExtra("jenis_kmp", jenis_kmp);
				intent.putExtra("butiran_kmp", butiran_kmp);
				intent.putExtra("kod_akta", kod_akta);
				intent.putExtra("butir_akta", butir_akta);
				intent.putExtra("akta_id", akta_id);

				intent.putExtra("akta_seksyen_id", akta_seksyen_id);
				intent.putExtra("kod_seksyen", kod_seksyen);
				intent.putExtra("butir_seksyen", butir_seksyen);
				intent.putExtra("seksyen_detail", seksyen_detail);

				Log.w("myApp", "XXXXX-" + usr_id + "-" + jenis_kmp + "-" + butiran_kmp + "-" + kod_akta + "-" + kod_seksyen + "-" + butir_seksyen + "-" + seksyen_detail);

				startActivity(intent);

				Log.w("myApp", "END-BUKABORANG----------------------------------");

			}
		});
	}

	/**
	 * Set up the {@link android.app.ActionBar}, if the API is available.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void setupActionBar() {
		// getActionBar is only called from Honeycomb onward; on older releases the Up button is
		// simply not shown.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			getActionBar().setDisplayHomeAsUpEnabled(true);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without inflating any menu, so the action bar shows only the Up button.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// Up just finishes this activity and returns to whichever screen started it, with no new
		// intent.
		case android.R.id.home:
			// This ID represents the Home or Up button.
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Click handler that starts another FavListActivity, passing the text of the editUserId field
	 * under EXTRA_MESSAGE. The new activity reads only usr_id in onCreate, and that extra is not
	 * set here.
	 */
	public void viewSeksyen(View view) {
		Intent intent = new Intent(this, FavListActivity.class);
		EditText editText = (EditText) findViewById(R.id.editUserId);
		String message = editText.getText().toString();
		intent.putExtra(EXTRA_MESSAGE, message);
		startActivity(intent);
	}

}
