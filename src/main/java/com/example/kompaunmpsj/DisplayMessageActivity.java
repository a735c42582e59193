/*
 * Runs in one of two modes, chosen by the DeviceBaru extra. In registration mode it trims usr_id
 * as the device number and, if that is not empty, calls updateLastNumberDanDaftar. That method
 * posts to the server on a background thread, reads the last used compound numbers, writes new
 * running numbers to KOMNUMBER and records the device in PB_DEVICE in the local SKM.sqlite
 * database. Otherwise it checks usr_id and password against gc_penguatkuasa and, on a match,
 * stores the officer's name and code in AppMain. Once the user is in, the options menu opens other
 * screens, and viewAkta turns a tapped view's tag into a compound type and opens AktaListActivity.
 */
package com.example.kompaunmpsj;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DisplayMessageActivity extends Activity {
	public final static String EXTRA_MESSAGE = "com.example.kompaunmpsj.MESSAGE";
	public String usr_id;
	public String password;
	public MainActivity firstActivity;
	public View theView;
	/**
	 * True when the caller asks for device registration instead of a login check; it defaults to
	 * false when the extra is absent.
	 */
	public Boolean DeviceBaru;
	public String peng_nama;
	public String kod_pekerja;
	public String peng_ic;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_display_message);
		theView = getWindow().findViewById(android.R.id.content);
		// Show the Up button in the action bar.
		setupActionBar();

		// Get the message from the intent
		Intent intent = getIntent();
		String message = intent.getStringExtra(EXTRA_MESSAGE);
		usr_id = intent.getStringExtra("usr_id");
		password = intent.getStringExtra("password");
		DeviceBaru = intent.getBooleanExtra("DeviceBaru", false);

		MainActivity parent = (MainActivity) this.getParent();

		// Create the text view
		TextView textView = new TextView(this);
		textView.setTextSize(40);
		textView.setText(message);

		SQLiteDatabase sampleDB = openOrCreateDatabase("SKM.sqlite", MODE_PRIVATE, null);

		if (DeviceBaru) {
			Log.w("daftar device", "DAFTAR DEVICE");

			// The trimmed value is written back to the field, and the background thread later
			// stores that field in PB_DEVICE.
			usr_id = usr_id.trim();
			// check if pdaid/usr_id kosong
			if (usr_id.equals("")) {
				Toast.makeText(this, "SILA MASUKKAN NOMBOR DEVICE", Toast.LENGTH_SHORT).show();
				// An empty device number leaves the screen through the back action, so no
				// registration request is made.
				super.onBackPressed();
			} else {
				updateLastNumberDanDaftar(usr_id);
			}
			sampleDB.close();

		} else {
			Log.w("gc_penguatkuasa", "MULA-XXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXX");

			// The credentials are matched as bound parameters against kod_pekerja and
			// peng_katalaluan.
			String countQuery = "SELECT * FROM gc_penguatkuasa  where kod_pekerja = ?  and peng_katalaluan = ?  ";

			Cursor cursor = sampleDB.rawQuery(countQuery, new String[] { String.valueOf(usr_id), String.valueOf(password) });

			int rc = cursor.getCount();
			String theStr = String.valueOf(rc);

			// peng_nama starts as a marker value that the loop overwrites on any match, so if it
			// is still unchanged afterwards no row matched; with several matching rows the last
			// one wins.
			peng_nama = "XQXQXQ";

			if (cursor != null && cursor.moveToFirst()) {
				do {

					peng_nama = cursor.getString(cursor.getColumnIndex("peng_nama"));

					kod_pekerja = cursor.getString(cursor.getColumnIndex("kod_pekerja"));

					peng_ic = cursor.getString(cursor.getColumnIndex("peng_ic"));

					Log.w("gc_penguatkuasa", "peng_nama :" + peng_nama + ",kod_pekerja: " + kod_pekerja);

				} while (cursor.moveToNext());
			}

			if (peng_nama.equals("XQXQXQ")) {

				// tak jumpa
				Log.w("gc_penguatkuasa", "SALAH KATALALUAN ATAU ID PENGGUNA");
				Toast.makeText(this, "SALAH KATALALUAN ATAU ID PENGGUNA", Toast.LENGTH_SHORT).show();
				cursor.close();
				sampleDB.close();

				// A failed check leaves the screen through the back action.
				super.onBackPressed();

			} else {
				// On success the officer's name and code go into AppMain under namaPenguatKuasa
				// and penguatKuasaID for later screens.
				Log.w("gc_penguatkuasa", "OK KATALALUAN ATAU ID PENGGUNA");
				((AppMain) getApplication()).setMyVar("namaPenguatKuasa", peng_nama);
				((AppMain) getApplication()).setMyVar("penguatKuasaID", kod_pekerja);
			}
			cursor.close();
			sampleDB.close();

			Log.w("gc_penguatkuasa", "END-XXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXX" + theStr);

		}

	}

	/**
	 * Registers device pdaid with the server and seeds the local compound numbers. A cancelable
	 * progress dialog appears on the UI thread, and all network and database work runs on a new
	 * thread. Every exit path dismisses the dialog and finishes this activity, so the screen
	 * closes whether registration succeeds or fails.
	 */
	public void updateLastNumberDanDaftar(final String pdaid) {

		final ProgressDialog ringProgressDialog = ProgressDialog.show(DisplayMessageActivity.this, "Sila tunggu ...", "Mendaftar maklumat device ...", true);
		ringProgressDialog.setCancelable(true);

		new Thread(new Runnable() {
			@Override
			public void run() {
				try {

					HttpParams params = new BasicHttpParams();
					HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
					HttpProtocolParams.setContentCharset(params, "ISO-8859-1");
					HttpProtocolParams.setUseExpectContinue(params, true);
					SchemeRegistry schReg = new SchemeRegistry();
					schReg.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
					schReg.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
					new ThreadSafeClientConnManager(params, schReg);

					String rv = "";
					HttpClient myClient = new DefaultHttpClient();
					// The connect and read timeouts are each 30000 ms (30 seconds); exceeding
					// either raises an IOException, which is reported below as no internet.
					HttpConnectionParams.setConnectionTimeout(myClient.getParams(), 30000);
					HttpConnectionParams.setSoTimeout(myClient.getParams(), 30000);

					// The device number forms the last path segment of the POST, and the reply
					// body is parsed below as a JSON array.
					HttpPost myConnection = new HttpPost("https://enquiry.council.example/v2/wsc/lastnumber_Android/" + pdaid);

					String theSql = "";
					Log.w("updateLastNumberDanDaftar", "SEBELUM POST");

					SQLiteDatabase sampleDB = null;
					sampleDB = openOrCreateDatabase("SKM.sqlite", MODE_PRIVATE, null);

					// Both counters start at 0 and keep that value if the reply is an empty array.
					Integer nextidP = 0;
					Integer nextidH = 0;

					try {

						Log.w("updateLastNumberDanDaftar", "MASUK POST");

						// Execute HTTP Post Request
						HttpResponse response = myClient.execute(myConnection);
						Log.w("updateLastNumberDanDaftar", "SELEPAS POST");

						// The whole response body is read as one UTF-8 string for the JSON parsing
						// below.
						rv = EntityUtils.toString(response.getEntity(), "UTF-8");

					} catch (ClientProtocolException e) {
						Log.w("updateLastNumberDanDaftar", "ClientProtocolException");

						// Toasts must be shown on the UI thread, hence runOnUiThread; the database
						// opened above is closed here because the finally below is not reached
						// from this path.
						runOnUiThread(new Runnable() {
							public void run() {

								Toast.makeText(DisplayMessageActivity.this, "DAFTAR DEVICE GAGAL INTERNET RALAT", Toast.LENGTH_SHORT).show();
							}
						});

						e.printStackTrace();
						ringProgressDialog.dismiss();

						finish();
						sampleDB.close();
						return;
					} catch (IOException e) {
						Log.w("updateLastNumberDanDaftar", "IOException");

						runOnUiThread(new Runnable() {
							public void run() {

								Toast.makeText(DisplayMessageActivity.this, "DAFTAR DEVICE GAGAL INTERNET TIADA", Toast.LENGTH_SHORT).show();
							}
						});

						e.printStackTrace();
						ringProgressDialog.dismiss();

						finish();
						sampleDB.close();
						return;
					}
					try {

						JSONArray jArray = new JSONArray(rv);

						// If the array holds several objects, the last one's no_akhirP and
						// no_akhirH win; a missing key throws JSONException.
						for (int i = 0; i < jArray.length(); i++) {
							JSONObject json = jArray.getJSONObject(i);
							// Pulling items from the array
							nextidP = json.getInt("no_akhirP");
							nextidH = json.getInt("no_akhirH");
						}

						SimpleDateFormat pda_df = new SimpleDateFormat("yyyy");
						Date pda_date = new Date();
						String pda_year = pda_df.format(pda_date);

						// 'P' is a char, but adding the String pda_year makes this string
						// concatenation: P, then the four-digit year, then the device number.
						String kompaunPre = 'P' + pda_year + pdaid;
						String unpadded = nextidP.toString();
						// Left-pads the counter to six digits: 42 gives "42",
						// "000000".substring(2) is "0000", so the result is "000042", and device
						// "07" ends up as P, the year, "07", then "000042". A counter of seven or
						// more digits makes substring throw, and only the outer catch handles
						// that.
						unpadded = "000000".substring(unpadded.length()) + unpadded;
						String kompaunRunningNumber = kompaunPre + unpadded;

						// runID holds the raw counter and the padded number is bound as a
						// parameter; isLaluLintas 'NO' marks the P series.
						theSql = " INSERT INTO KOMNUMBER " + " (  runID " + " , kompaunRunningNumber " + " , isLaluLintas "
								+ " )  VALUES ( " + nextidP + ", ?" + ", 'NO'" + ") ";
						Log.d("THESQL", "--" + theSql);
						sampleDB.execSQL(theSql, new Object[] { kompaunRunningNumber });

						// After the insert, each P-series row with a different runID is deleted,
						// so that series keeps only rows carrying the new runID.
						theSql = " DELETE FROM KOMNUMBER  where runID <> " + nextidP + " and isLaluLintas = 'NO' " + " ";
						Log.d("THESQL", "--" + theSql);
						sampleDB.execSQL(theSql);

						///////////////
						kompaunPre = 'H' + pda_year + pdaid;
						// The H series repeats the same steps with no_akhirH and isLaluLintas
						// 'YES', without touching the P rows.
						unpadded = nextidH.toString();
						unpadded = "000000".substring(unpadded.length()) + unpadded;
						kompaunRunningNumber = kompaunPre + unpadded;

						theSql = " INSERT INTO KOMNUMBER " + " (  runID " + " , kompaunRunningNumber " + " , isLaluLintas "
								+ " )  VALUES ( " + nextidH + ", ?" + ", 'YES'" + ") ";
						Log.d("THESQL", "--" + theSql);
						sampleDB.execSQL(theSql, new Object[] { kompaunRunningNumber });

						theSql = " DELETE FROM KOMNUMBER  where runID <> " + nextidH + " and isLaluLintas = 'YES' " + " ";
						Log.d("THESQL", "--" + theSql);
						sampleDB.execSQL(theSql);

						// INSERT PDA DEVICE KENA DAFTAR DENGAN SERVER
						theSql = "delete from PB_DEVICE ";
						// PB_DEVICE is emptied first, so after the insert it holds a single row
						// pairing the fixed device_id with this device number.
						sampleDB.execSQL(theSql);
						theSql = "INSERT INTO PB_DEVICE (device_id, pda_id) VALUES ('xxxxx', ? ) ";
						// usr_id is the field trimmed in onCreate, which is the same value passed
						// in as pdaid.
						sampleDB.execSQL(theSql, new Object[] { usr_id });
						Log.w("DAFTAR PDADEVICE", "--" + usr_id);

						runOnUiThread(new Runnable() {
							public void run() {

								Toast.makeText(DisplayMessageActivity.this, "DAFTAR DEVICE BERJAYA", Toast.LENGTH_SHORT).show();
							}
						});

						// BERJAYA
						Log.w("updateLastNumberDanDaftar", "POST BERJAYA");

						// The dialog is dismissed and the screen finished only after both series
						// and the device row are written.
						ringProgressDialog.dismiss();

						finish();

					} catch (JSONException e) {
						Log.w("updateLastNumberDanDaftar", "JSONException");

						runOnUiThread(new Runnable() {
							public void run() {

								Toast.makeText(DisplayMessageActivity.this, "DAFTAR DEVICE GAGAL JSON", Toast.LENGTH_SHORT).show();
							}
						});

						e.printStackTrace();
						ringProgressDialog.dismiss();

						finish();
					} finally {
						// Closes the database on the success and JSON-failure paths; the
						// network-failure paths above close it themselves.
						sampleDB.close();
					}

				} catch (Exception e) {
					// Catches anything not handled above, such as a database that cannot be
					// opened, a SQL error or an oversized counter, and reports a generic failure.
					Log.w("updateLastNumberDanDaftar", "POST GAGAL");

					runOnUiThread(new Runnable() {
						public void run() {

							Toast.makeText(DisplayMessageActivity.this, "DAFTAR DEVICE GAGAL", Toast.LENGTH_SHORT).show();
						}
					});

					ringProgressDialog.dismiss();

					finish();
				}
			}
		}).start();

	}

	/**
	 * Set up the {@link android.app.ActionBar}.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void setupActionBar() {

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			getActionBar().setDisplayHomeAsUpEnabled(true);
		}
	}

	/**
	 * Inflates R.menu.display_message so the action bar offers the entries handled below.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.display_message, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		// Only the kompaun entry shows a toast; the other entries open their screens through the
		// open* helpers.
		case R.id.action_kompaun:
			Toast.makeText(this, "TKompaun clicked", Toast.LENGTH_SHORT).show();
			return true;
		case R.id.action_simpanan:
			openFavList();
			return true;
		case R.id.action_dicetak:
			openKomList();
			return true;

		case R.id.action_scan:
			openScan();
			return true;
		case R.id.action_pencetak:
			openTestPrinter();
			return true;
		case R.id.action_settings:
			openSettings();
			return true;
		// Up goes to the parent activity that NavUtils finds declared for this screen.
		case android.R.id.home:
			// Up button: navigate one level up in the application structure.
			NavUtils.navigateUpFromSameTask(this);
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * This helper and the next three start their screen with the same fixed EXTRA_MESSAGE text and
	 * no other data.
	 */
	public void openSettings() {
		Intent intent = new Intent(this, SettingsActivity.class);
		String message = "XXXX";

		intent.putExtra(EXTRA_MESSAGE, message);

		startActivity(intent);
	}

	public void openTestPrinter() {
		Intent intent = new Intent(this, PrinterActivity.class);
		String message = "XXXX";

		intent.putExtra(EXTRA_MESSAGE, message);

		startActivity(intent);
	}

	public void openScan() {
		Intent intent = new Intent(this, ScanActivity.class);
		String message = "XXXX";

		intent.putExtra(EXTRA_MESSAGE, message);

		startActivity(intent);
	}

	public void openKomList() {
		Intent intent = new Intent(this, KomListActivity.class);
		String message = "XXXX";

		intent.putExtra(EXTRA_MESSAGE, message);

		startActivity(intent);
	}

	/**
	 * FavListActivity also receives usr_id.
	 */
	public void openFavList() {
		Intent intent = new Intent(this, FavListActivity.class);
		String message = "XXXX";

		intent.putExtra(EXTRA_MESSAGE, message);
		intent.putExtra("usr_id", usr_id);

		startActivity(intent);
	}
	
	/**
	 * Click handler for views whose tag holds a compound type number as text. The tag is parsed
	 * into an index into theButiranArray, and a tag that is not a number leaves the index at 0,
	 * which gives the label "X". Tag "9", for example, gives "Kompaun Kesihatan". The number and
	 * label are stored in AppMain as JenisKompaunID and JenisKompaun and passed with usr_id to
	 * AktaListActivity, whose query filters on jenis_kmp.
	 */
	public void viewAkta(View view) {
			  /* get the id from the view's tag */
			  String jenis_kmp = (String)view.getTag();
			  int jenis_k = 0;

			  // Valid tags run from 0 to 9, the bounds of this array.
			  String[] theButiranArray = new String[]{"X", "Lalu Lintas", "By Law Kenderaan", "By Law Offender", "Sitaan", "5", "6", "7", "Kes Enakmen", "Kompaun Kesihatan"};
			  
			    try {
			        jenis_k = Integer.parseInt(jenis_kmp);
			    } catch(NumberFormatException e) {

			    }

			  String butiran_kmp = theButiranArray[jenis_k];

				((AppMain) getApplication()).setMyVar("JenisKompaunID", jenis_kmp);
				((AppMain) getApplication()).setMyVar("JenisKompaun", butiran_kmp);
				
				Log.w("myVar", "JenisKompaunID:" + jenis_kmp + " JenisKompaun:" + butiran_kmp);

			  
			  /* intent to start a new activity */
			  Intent intent = new Intent(this, AktaListActivity.class);
				String message = usr_id;

				intent.putExtra(EXTRA_MESSAGE, message);
				intent.putExtra("usr_id", usr_id);
				intent.putExtra("jenis_kmp", jenis_kmp);
				intent.putExtra("butiran_kmp", butiran_kmp);

			  startActivity(intent);
			 }


}
