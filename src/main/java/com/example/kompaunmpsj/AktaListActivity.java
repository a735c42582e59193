/*
 * Lists the active acts for one compound type and passes the chosen one on to SeksyenListActivity.
 * onCreate reads usr_id, jenis_kmp and butiran_kmp from the starting intent. It then queries
 * gc_kod_akta in the local SKM.sqlite database for rows with that jenis_kmp and aktif = 'Y', and
 * copies each row into fillMaps and three parallel ArrayLists. A two-line list shows kod_akta
 * above butir_akta. A tap reads the same position from the parallel lists, stores the act in
 * AppMain and starts the next screen with every value as an extra.
 */
package com.example.kompaunmpsj;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class AktaListActivity extends Activity {
	public final static String EXTRA_MESSAGE = "com.example.kompaunmpsj.MESSAGE";
	/**
	 * The three lists are filled in the same loop as fillMaps, so index i in each describes the
	 * same gc_kod_akta row and matches list position i; they must stay in step if rows are ever
	 * skipped or reordered.
	 */
	public ArrayList<String> akta_id_arr = new ArrayList<String>();
	public ArrayList<String> kod_akta_arr = new ArrayList<String>();
	public ArrayList<String> butir_akta_arr = new ArrayList<String>();
	public String usr_id; // Variable to receive message
	public String jenis_kmp; // Variable to receive message
	public String butiran_kmp; // Variable to receive message

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.akta_list_view);
		// Show the Up button in the action bar.
		setupActionBar();

		// Get the message from the intent
		Intent intent = getIntent();
		usr_id = intent.getStringExtra("usr_id");
		jenis_kmp = intent.getStringExtra("jenis_kmp");
		butiran_kmp = intent.getStringExtra("butiran_kmp");
		// The caller's compound type label becomes the screen title.
		setTitle(butiran_kmp);
		
		Log.w("myApp", "MULA-YYYYYYYYYYYYYYYYYYYYYYYYYYYY");
		SQLiteDatabase sampleDB = openOrCreateDatabase("SKM.sqlite", MODE_PRIVATE, null);

		// Rows are sorted by kod_akta ascending, then butir_akta descending, and that order
		// becomes both the on-screen order and the index order of the lists.
		String countQuery = "select * from gc_kod_akta  where jenis_kmp =  ? and aktif = 'Y'  order by kod_akta ASC, butir_akta DESC";

		// jenis_kmp goes through String.valueOf(Object), so a missing extra is bound as the text
		// "null" rather than as SQL NULL.
		Cursor cursor = sampleDB.rawQuery(countQuery, new String[] { String.valueOf(jenis_kmp) });

		int rc = cursor.getCount();
		String theStr = String.valueOf(rc);

		Log.w("myApp", "END-YYYYYYYYYYYYYYYYYYYYY" + theStr);

		ListView listView = (ListView) findViewById(R.id.list);

		String[] values = new String[] { "Android List View", "Adapter implementation", "Simple List View In Android", "Create List View Android",
				"Android Example", "List View Source Code", "List View Array Adapter", "Android Example List View" };

		final ArrayList<String> list = new ArrayList<String>();

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, android.R.id.text1, list);

		final List<BasicNameValuePair> fillMaps = new ArrayList<BasicNameValuePair>();

		// An empty result skips the loop, leaving all four lists empty and the list view blank.
		if (cursor != null && cursor.moveToFirst()) {
			do {
				String kod_akta = cursor.getString(cursor.getColumnIndex("kod_akta"));
				String butir_akta = cursor.getString(cursor.getColumnIndex("butir_akta"));
				// akta_id is read as an integer and kept as its decimal text, so 12 becomes "12".
				String akta_id = String.valueOf(cursor.getInt(cursor.getColumnIndex("akta_id")));

				fillMaps.add(new BasicNameValuePair(kod_akta, butir_akta));
				akta_id_arr.add(akta_id);
				kod_akta_arr.add(kod_akta);
				butir_akta_arr.add(butir_akta);

			} while (cursor.moveToNext());
		}

		// All row data has already been copied into the lists, so the cursor and database can be
		// closed before the adapter is built.
		cursor.close();
		sampleDB.close();

		ArrayAdapter adapter2 = new ArrayAdapter(this, android.R.layout.simple_list_item_2, android.R.id.text1, fillMaps) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// super.getView fills text1 with the pair's own string form, so both lines are set
				// again below from fillMaps: the name (kod_akta) on top and the value (butir_akta)
				// beneath.
				View view = super.getView(position, convertView, parent);
				TextView text1 = (TextView) view.findViewById(android.R.id.text1);
				TextView text2 = (TextView) view.findViewById(android.R.id.text2);

				BasicNameValuePair data = fillMaps.get(position);
				text1.setText(data.getName());
				text2.setText(data.getValue());
				return view;
			}
		};

		listView.setAdapter(adapter2);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> av, View view, int itemPosition, long id) {

				TextView v1 = (TextView) view.findViewById(android.R.id.text2);

				// content2 is the butir_akta text shown on the tapped row, and it travels on as
				// EXTRA_MESSAGE.
				String content2 = v1.getText().toString();

				// itemPosition indexes the parallel lists directly, which holds because the
				// adapter shows fillMaps in the same order.
				String akta_id = akta_id_arr.get(itemPosition);
				String kod_akta = kod_akta_arr.get(itemPosition);
				String butir_akta = butir_akta_arr.get(itemPosition);

				// The chosen act is stored in AppMain under aktaID, akta and butirAkta, where
				// later screens can read it, and it is also passed as intent extras below.
				Intent intent = new Intent(getApplicationContext(), SeksyenListActivity.class);

				((AppMain) getApplication()).setMyVar("aktaID", akta_id);
				((AppMain) getApplication()).setMyVar("akta", kod_akta);
				((AppMain) getApplication()).setMyVar("butirAkta", butir_akta);

				Log.w("myVar", "aktaID:" + akta_id + " akta:" + kod_akta + " butirAkta:" + butir_akta);

				intent.putExtra(EXTRA_MESSAGE, content2);
				intent.putExtra("usr_id", usr_id);
				intent.putExtra("jenis_kmp", jenis_kmp);
				intent.putExtra("butiran_kmp", butiran_kmp);
				intent.putExtra("kod_akta", kod_akta);
				intent.putExtra("butir_akta", butir_akta);
				intent.putExtra("akta_id", akta_id);

				startActivity(intent);

			}
		});

	}

	/**
	 * Set up the {@link android.app.ActionBar}.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void setupActionBar() {

		// The Up arrow is enabled only on Honeycomb or later; older releases skip the call.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			getActionBar().setDisplayHomeAsUpEnabled(true);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without inflating a menu resource, so this screen adds no options menu
		// items of its own.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		// The entries other than Up only show a toast here.
		case R.id.action_kompaun:
			Toast.makeText(this, "Kompaun clicked", Toast.LENGTH_SHORT).show();
			return true;
		case R.id.action_simpanan:
			Toast.makeText(this, "Simpanan clicked", Toast.LENGTH_SHORT).show();
			return true;
		case R.id.action_dicetak:
			Toast.makeText(this, "Dicetak clicked", Toast.LENGTH_SHORT).show();
			return true;
		case R.id.action_scan:
			Toast.makeText(this, "Scan clicked", Toast.LENGTH_SHORT).show();
			return true;
		case R.id.action_pencetak:
			Toast.makeText(this, "Pencetak clicked", Toast.LENGTH_SHORT).show();
			return true;
		case android.R.id.home:
			// Up closes this screen and returns to whichever screen started it.
			finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

}
