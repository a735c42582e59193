/*
 * Shows the file names of one compound's photos and opens a tapped one in ViewGambarActivity.
 * onCreate takes the running number from the "kompaunRunningNumber" extra, lists the public
 * Pictures/kompaun folder through a filter that keeps only names starting with that number, sorts
 * them and adds them to gambar_arr. That one list backs the adapter and is also what the click
 * handler indexes, so a list position always names the same file. The action bar's up arrow
 * finishes the screen.
 */
package com.example.kompaunmpsj;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Lists the photos of one compound: the files in Pictures/kompaun whose names start with its
 * running number. A tap shows the photo in ViewGambarActivity.
 */
public class GambarListActivity extends Activity {
	private static final String IMAGE_DIRECTORY_NAME = "kompaun";
	/**
	 * Matching file names in sorted order; list positions equal indexes here because the adapter
	 * is built over this same list.
	 */
	public ArrayList<String> gambar_arr = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gambar_list_view);
		setupActionBar();

		final String kompaunRunningNumber = getIntent().getStringExtra("kompaunRunningNumber");
		setTitle(kompaunRunningNumber);

		File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), IMAGE_DIRECTORY_NAME);
		// File.list returns null when the folder is missing or cannot be read, which the null
		// check below covers by leaving the list empty.
		String[] names = mediaStorageDir.list(new FilenameFilter() {
			public boolean accept(File dir, String name) {
				return name.startsWith(kompaunRunningNumber);
			}
		});
		if (names != null) {
			// Sorted by name, so the order does not depend on how File.list happens to return
			// entries.
			Arrays.sort(names);
			gambar_arr.addAll(Arrays.asList(names));
		}

		ListView listView = (ListView) findViewById(R.id.list);
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, android.R.id.text1, gambar_arr));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> av, View view, int itemPosition, long id) {
				Intent intent = new Intent(getApplicationContext(), ViewGambarActivity.class);
				intent.putExtra("GambarFileName", gambar_arr.get(itemPosition));
				startActivity(intent);
			}
		});
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void setupActionBar() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			// The up arrow enabled here arrives as android.R.id.home in onOptionsItemSelected,
			// which finishes this screen.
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
