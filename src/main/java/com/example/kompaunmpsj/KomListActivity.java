/*
 * Lists every compound saved in KOMPAUNTABLE, highest running number first, and opens a tapped one
 * in KompaunActivityTab. onCreate reads all rows into fillMaps, name/value pairs whose name is the
 * running number and whose value is a "date time - offence" line. It closes the cursor and
 * database before the list is built, so the adapter works only from memory. The adapter fills both
 * lines of each two-line row from fillMaps, and the click handler sends the tapped pair's name as
 * the "kompaun_id" extra.
 */
package com.example.kompaunmpsj;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * Lists the compounds saved in KOMPAUNTABLE; a tap opens one in KompaunActivityTab by its running
 * number, where "Semak" prints it again.
 */
public class KomListActivity extends Activity {
	/**
	 * Key of the extra this screen sets alongside kompaun_id when it opens the form.
	 */
	public final static String EXTRA_MESSAGE = "com.example.kompaunmpsj.MESSAGE";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kom_list_view);
		setupActionBar();

		SQLiteDatabase sampleDB = openOrCreateDatabase("SKM.sqlite", MODE_PRIVATE, null);
		// Sorting descending on kompaunRunningNumber puts the highest running number at list
		// position 0.
		String countQuery = "select kompaunRunningNumber, kompaunTarikh, kompaunMasa, kesalahan from KOMPAUNTABLE order by kompaunRunningNumber DESC";
		Cursor cursor = sampleDB.rawQuery(countQuery, null);

		final List<BasicNameValuePair> fillMaps = new ArrayList<BasicNameValuePair>();
		// moveToFirst is false for an empty table, so the do-while runs only when there is at
		// least one row; no rows give an empty list.
		if (cursor != null && cursor.moveToFirst()) {
			do {
				String kompaunRunningNumber = cursor.getString(cursor.getColumnIndex("kompaunRunningNumber"));
				// A row with date D, time T and offence O becomes the value "D T - O", shown as
				// the second line of its list item.
				String butiran = cursor.getString(cursor.getColumnIndex("kompaunTarikh")) + " " + cursor.getString(cursor.getColumnIndex("kompaunMasa"))
						+ " - " + cursor.getString(cursor.getColumnIndex("kesalahan"));
				fillMaps.add(new BasicNameValuePair(kompaunRunningNumber, butiran));
			} while (cursor.moveToNext());
		}
		cursor.close();
		sampleDB.close();

		ListView listView = (ListView) findViewById(R.id.list);
		listView.setAdapter(new ArrayAdapter<BasicNameValuePair>(this, android.R.layout.simple_list_item_2, android.R.id.text1, fillMaps) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// super.getView inflates or reuses a simple_list_item_2 row; both text views are
				// then overwritten from the pair, so the number shows above its details.
				View view = super.getView(position, convertView, parent);
				BasicNameValuePair data = fillMaps.get(position);
				((TextView) view.findViewById(android.R.id.text1)).setText(data.getName());
				((TextView) view.findViewById(android.R.id.text2)).setText(data.getValue());
				return view;
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> av, View view, int itemPosition, long id) {
				Intent intent = new Intent(getApplicationContext(), KompaunActivityTab.class);
				intent.putExtra(EXTRA_MESSAGE, "xxx");
				// The running number, the pair's name, identifies which saved compound the form
				// screen shows.
				intent.putExtra("kompaun_id", fillMaps.get(itemPosition).getName());
				startActivity(intent);
			}
		});
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void setupActionBar() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			getActionBar().setDisplayHomeAsUpEnabled(true);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
