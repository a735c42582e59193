/*
 * Lets the user refresh two lookup tables, gc_kod_akta and gc_kod_seksyen, in the local SQLite
 * database SKM.sqlite from a web service. Each refresh starts with a yes/no confirmation
 * (update_akta, update_seksyen). muatturunAkta or muatturunSeksyen then shows a spinning progress
 * dialog and starts a worker thread. That thread posts to the service, parses the reply as a JSON
 * array, drops and recreates the table, and inserts one row per array element. The worker prepares
 * its own Looper so it can build the completion dialog itself; the dialog says whether the
 * download succeeded.
 */
package com.example.kompaunmpsj;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;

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
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SettingsActivity extends Activity{
	public static final String EXTRA_MESSAGE = "com.example.kompaunmpsj.MESSAGE";

	// directory name to store captured images and videos
    private static final String IMAGE_DIRECTORY_NAME = "kompaun";   
    
	public EditText thisEditText;
	public TextView thisTextView;
		
	ProgressDialog barProgressDialog;
	Handler updateBarHandler;
	
	/**
	 * Only inflates activity_settings; the download flows start from update_akta and
	 * update_seksyen, not from here.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);
    }

    /**
     * Set up the {@link android.app.ActionBar}, if the API is available.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void setupActionBar() {
        // getActionBar exists only from Honeycomb on, so the guard keeps older devices from
        // calling it; on those devices no Up arrow is shown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            getActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    
    /**
     * Adds no items of its own and returns whatever the base Activity returns.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    
    }
    
    @Override
        public boolean onOptionsItemSelected(MenuItem item) {
            // Handle item selection
    	  int itemId = item.getItemId();
    	    // Up (android.R.id.home) closes the activity; the four action ids only show a short
    	    // toast and report the event as handled; any other id goes to the superclass.
    	    switch (itemId) {
    	      case android.R.id.home:
    	        finish();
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
            default:
                return super.onOptionsItemSelected(item);
            } 
    	    
        
    }
    
	// kemaskini akta
    public void update_akta(View target) {
        // Asks first because a download can replace the whole gc_kod_akta table; Yes starts
        // muatturunAkta, and No does nothing beyond the dialog closing itself. The public void
        // (View) shape is the one a layout's onClick attribute needs.
        new AlertDialog.Builder(this)
        .setTitle("Muatturun Akta")
        .setMessage("Adakah anda ingin memuatturun maklumat akta dari server?")
        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            	muatturunAkta();  
            }
        })
        .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) { 
            }
        })
        .setIcon(android.R.drawable.ic_dialog_alert)
        .show();  	  	  
    }
    
	/**
	 * Runs the akta download off the main thread, since network and database work there would
	 * block the UI. The progress dialog is indeterminate and, unlike the seksyen one, cannot be
	 * cancelled with Back, so it stays until the worker dismisses it.
	 */
	public void muatturunAkta() {
		final ProgressDialog ringProgressDialog = ProgressDialog.show(SettingsActivity.this, "Sila tunggu ...", "Muatturun Akta ...", true);
		ringProgressDialog.setCancelable(false);
		new Thread(new Runnable() {
		  @Override
		  public void run() {
			// A thread needs a Looper before it can create a Dialog; this lets the worker build
			// the completion AlertDialog below.
			Looper.prepare();
			String theMessage = "Muatturun gagal.";
		    try {
		    
		    	// Builds HTTP 1.1 parameters with the default content charset and Expect:
		    	// 100-continue, plus a scheme registry mapping http to port 80 and https to 443
		    	// for a thread-safe connection manager.
		    	HttpParams params = new BasicHttpParams();
		    	
		    	HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
		    	HttpProtocolParams.setContentCharset(params, HTTP.DEFAULT_CONTENT_CHARSET);
		    	HttpProtocolParams.setUseExpectContinue(params, true);
		    	 
		    	SchemeRegistry schReg = new SchemeRegistry();
		    	schReg.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		    	schReg.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
		    	
		    	ThreadSafeClientConnManager conMgr = new ThreadSafeClientConnManager(params, schReg);
		    	
		    	// Stays empty if the request fails; the JSONArray parse below then throws
		    	// JSONException before the table is dropped, so a network failure leaves the
		    	// existing rows untouched.
		    	String theResponse = "";		    	        	
	        	HttpClient myClient = new DefaultHttpClient();
	        	HttpConnectionParams.setConnectionTimeout(myClient.getParams(), 30000);
	        	HttpConnectionParams.setSoTimeout(myClient.getParams(), 30000);
	        	        	
	    		// The POST carries no body; the reply is parsed below as a JSON array of akta
	    		// records.
	    		HttpPost myConnection = new HttpPost("https://enquiry.example/v2/wsc/gc_kod_akta");
	    		Log.w("gc_kod_akta", "SEBELUM POST");
	    		
	    		// Opens SKM.sqlite in the app's private database directory, creating the file if
	    		// it does not exist yet.
	    		SQLiteDatabase sampleDB =  openOrCreateDatabase("SKM.sqlite", SQLiteDatabase.OPEN_READWRITE, null);
	    		 
	    		try {
	    			Log.w("gc_kod_akta", "MASUK POST");
	    			
	    			// execute waits up to 30 seconds to connect and for each read; ClientProtocolException
	    			// and IOException (a timeout included) are only logged, so control falls through to
	    			// the parse step.
	    			HttpResponse response = myClient.execute(myConnection);	    				    			
	    			Log.w("gc_kod_akta", "SELEPAS POST");
	    			
	    			// Reads the whole response entity into memory as UTF-8 text.
	    			theResponse = EntityUtils.toString(response.getEntity(), "UTF-8");
	    			
		    	} catch (ClientProtocolException e) {
		    		Log.w("gc_kod_akta", "ClientProtocolException");
		    		e.printStackTrace();
		    	} catch (IOException e) {
		    		Log.w("gc_kod_akta", "IOException");
		    		e.printStackTrace();
		    	}
	    	
		    	sampleDB.beginTransaction();
		    	try {		    		
		    		// Parsing comes first so that only a reply that is a valid JSON array clears
		    		// the table; an empty array [] still drops and recreates it, leaving zero
		    		// rows.
		    		JSONArray jArray = new JSONArray(theResponse);
		    		// Dropping rather than deleting means the schema below is applied fresh on
		    		// every download.
		    		String theSql = "drop table if exists gc_kod_akta";
		    		sampleDB.execSQL(theSql);
	    		    	        		
		    		// SQLite assigns affinity from these declared types: numeric(5,0) and datetime
		    		// get NUMERIC, while varchar, char and text get TEXT. The length limits in
		    		// brackets are not enforced.
		    		theSql = "CREATE TABLE IF NOT EXISTS gc_kod_akta ( "
		    		+"    akta_id        numeric(5,0) NOT NULL, "
		    		+"    kod_akta       varchar(100) NOT NULL, "
		    		+"    butir_akta     varchar(300) NULL, "
		    		+"    akta_detail    text         NULL, "
		    		+"    tarikh_update  datetime     NULL, "
		    		+"    jenis_kmp      char(1)      NULL, "
		    		+"    title1         varchar(50)  NULL, "
		    		+"    title2         varchar(50)  NULL, "
		    		+"    prgndol        varchar(20)  NULL, "
		    		+"    kuasa          varchar(120) NULL, "
		    		+"    kodmasuk       varchar(10)  NULL, "
		    		+"    pengguna_masuk varchar(50)  NULL, "
		    		+"    tkh_masuk      datetime     NULL, "
		    		+"    pengguna_ubah  varchar(50)  NULL, "
		    		+"    tkh_ubah       datetime     NULL, "
		    		+"    tunda          varchar(1)   NULL, "
		    		+"    aktif          char(1)      NULL, "
		    		+"    id_uuk         varchar(5)   NULL "
		    		+" );";
		    		sampleDB.execSQL(theSql); 
			        
		    		// One INSERT per array element, in array order. Each getString throws
		    		// JSONException if its key is absent, which ends the loop; the transaction then
		    		// rolls back the drop and the inserts, so the old rows stay.
		    		for(int i=0;i<jArray.length();i++){
		        		JSONObject json = jArray.getJSONObject(i);
		        		
			        	// Used only for the log line: jenis_kmp X and kod_akta Y log as loop-X-Y.
			        	String jenis_kmp_kod_akta = json.getString("jenis_kmp")+"-"+json.getString("kod_akta");
			        	Log.w("gc_kod_akta", "loop-"+(jenis_kmp_kod_akta));
			        
		        		// Every value, numeric ones included, is read with getString and passed
		        		// through sqlEscapeString (sqlValue gives NULL instead for a JSON null in a
		        		// nullable column). That call wraps the value in single quotes and
		        		// doubles any embedded quote, so it's becomes 'it''s'. NUMERIC affinity
		        		// then stores well-formed text such as '12' in akta_id as the number 12.
		        		theSql = "INSERT INTO gc_kod_akta (" 
		        		+ " akta_id, kod_akta, butir_akta, akta_detail, tarikh_update, jenis_kmp, title1, title2, prgndol, kuasa, kodmasuk, pengguna_masuk, tkh_masuk, pengguna_ubah, tkh_ubah, tunda, aktif, id_uuk " 
		        		+ " ) "
		        		
		        		+ " VALUES( "					        		
						+ " " 
						+ DatabaseUtils.sqlEscapeString(json.getString("akta_id")) + " , " 
						+ DatabaseUtils.sqlEscapeString(json.getString("kod_akta")) + " , " 
						+ sqlValue(json, "butir_akta") + " , " 
						+ sqlValue(json, "akta_detail") + " , " 
						+ sqlValue(json, "tarikh_update") + " , " 
						+ sqlValue(json, "jenis_kmp") + " , " 
						+ sqlValue(json, "title1") + " , " 
						+ sqlValue(json, "title2") + " , " 
						+ sqlValue(json, "prgndol") + " , " 
						+ sqlValue(json, "kuasa") + " , " 
						+ sqlValue(json, "kodmasuk") + " , " 
						+ sqlValue(json, "pengguna_masuk") + " , " 
						+ sqlValue(json, "tkh_masuk") + " , " 
						+ sqlValue(json, "pengguna_ubah") + " , " 
						+ sqlValue(json, "tkh_ubah") + " , " 
						+ sqlValue(json, "tunda") + " , " 
						+ sqlValue(json, "aktif") + " , " 
						+ sqlValue(json, "id_uuk") + " "
		        		+ " );";
		        		
			            sampleDB.execSQL(theSql);
		    		}
		    		
		    		// Reached once every element has been inserted; the transaction is then
		    		// committed, and the handle opened above is released whatever the outcome.
		    		Log.w("gc_kod_akta", "POST BERJAYA");
		    		sampleDB.setTransactionSuccessful();
		    		theMessage = "Muatturun selesai.";
			        				    		
		    	} catch (JSONException e) {
		    		Log.w("gc_kod_akta", "JSONException");
			          e.printStackTrace();
		    	} finally {
		    		sampleDB.endTransaction();
		    		sampleDB.close();
		    	}
	    	
		    } catch (Exception e) {
		    	// Catches anything else, such as a SQLiteException from opening the database or
		    	// from execSQL, and only logs it.
		    	Log.w("gc_kod_akta", "POST GAGAL");
		    }
		    
		    // The completion message tells success from failure; the gc_kod_akta log entries say
		    // which step failed.
		    ringProgressDialog.dismiss();
			new AlertDialog.Builder(SettingsActivity.this)
	        .setTitle("Muatturun Akta")
	        .setMessage(theMessage)
	        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
	            // OK only closes the dialog.
	            public void onClick(DialogInterface dialog, int which) {
	            	
	            }
	        })	        
	        .setIcon(android.R.drawable.ic_dialog_alert)
	        .show()
	        .setOnDismissListener(new DialogInterface.OnDismissListener() {
	            public void onDismiss(DialogInterface dialog) {
	            	Looper.myLooper().quit();
	            }
	        });
					
		    
		    // Runs this thread's message queue so the dialog built above is drawn and answers its
		    // button; the call blocks until the dialog is dismissed.
		    Looper.loop();
		  }
		}).start();
	
	}
	
    // kemaskini seksyen kesalahan
    public void update_seksyen(View target) {
        // Same confirmation flow as update_akta, leading to muatturunSeksyen for the
        // gc_kod_seksyen table.
        new AlertDialog.Builder(this)
        .setTitle("Muatturun Seksyen Kesalahan")
        .setMessage("Adakah anda ingin memuatturun maklumat seksyen kesalahan dari server?")
        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            	muatturunSeksyen();  
            }
        })
        .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) { 
            }
        })
        .setIcon(android.R.drawable.ic_dialog_alert)
        .show();  	  	  
    }
	
	/**
	 * Mirrors muatturunAkta for gc_kod_seksyen, with the same HTTP setup, parse-before-drop order
	 * and completion dialog. Here the progress dialog is cancelable, so Back can close it while
	 * the worker keeps running and still shows the completion dialog later, unless the user has
	 * left the screen by then.
	 */
	public void muatturunSeksyen() {
		final ProgressDialog ringProgressDialog = ProgressDialog.show(SettingsActivity.this, "Sila tunggu ...", "Muatturun Seksyen Kesalahan ...", true);
		ringProgressDialog.setCancelable(true);
		new Thread(new Runnable() {
		  @Override
		  public void run() {
			// Needed before the worker creates the completion AlertDialog.
			Looper.prepare();
			String theMessage = "Muatturun gagal.";
		    try {
		    
		    	HttpParams params = new BasicHttpParams();
		    	
		    	HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
		    	HttpProtocolParams.setContentCharset(params, HTTP.DEFAULT_CONTENT_CHARSET);
		    	HttpProtocolParams.setUseExpectContinue(params, true);
		    	 
		    	SchemeRegistry schReg = new SchemeRegistry();
		    	schReg.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		    	schReg.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
		    	
		    	ThreadSafeClientConnManager conMgr = new ThreadSafeClientConnManager(params, schReg);
		    	
		    	// An empty reply makes the JSONArray parse throw, so a failed request leaves the
		    	// current gc_kod_seksyen rows in place.
		    	String theResponse = "";		    	        	
	        	HttpClient myClient = new DefaultHttpClient();
	        	HttpConnectionParams.setConnectionTimeout(myClient.getParams(), 30000);
	        	HttpConnectionParams.setSoTimeout(myClient.getParams(), 30000);
	        	        	
	    		HttpPost myConnection = new HttpPost("https://enquiry.example/v2/wsc/gc_kod_seksyen");
	    		Log.w("gc_kod_seksyen", "SEBELUM POST");
	    		
	    		// Same database file as the akta download, so both tables live side by side in
	    		// SKM.sqlite.
	    		SQLiteDatabase sampleDB =  openOrCreateDatabase("SKM.sqlite", SQLiteDatabase.OPEN_READWRITE, null);
	    		 
	    		try {
	    			Log.w("gc_kod_seksyen", "MASUK POST");
	    			
	    			// Network errors below (a timeout included) are only logged, leaving theResponse
	    			// empty.
	    			HttpResponse response = myClient.execute(myConnection);	    				    			
	    			Log.w("gc_kod_seksyen", "SELEPAS POST");
	    			
	    			theResponse = EntityUtils.toString(response.getEntity(), "UTF-8");
	    			
		    	} catch (ClientProtocolException e) {
		    		Log.w("gc_kod_seksyen", "ClientProtocolException");
		    		e.printStackTrace();
		    	} catch (IOException e) {
		    		Log.w("gc_kod_seksyen", "IOException");
		    		e.printStackTrace();
		    	}
	    	
		    	sampleDB.beginTransaction();
		    	try {		    		
		    		// Parsed before the drop, so only a valid JSON array replaces the table.
		    		JSONArray jArray = new JSONArray(theResponse);
		    		String theSql = "drop table if exists gc_kod_seksyen";
		    		sampleDB.execSQL(theSql);
	    		    	        		
		    		// kadar_sebelum, kadar_selepas and kadar_tawaran are decimal(10,2), which gets
		    		// NUMERIC affinity. Quoted text such as '12.50' is therefore stored as the
		    		// number 12.5 rather than as text.
		    		theSql = "CREATE TABLE IF NOT EXISTS gc_kod_seksyen ("
					+"  akta_seksyen_id numeric(5,0)  NOT NULL,"
					+"  akta_id         decimal(5,0)  NOT NULL,"
					+"  kod_seksyen     varchar(100)  NOT NULL,"
					+"  butir_seksyen   varchar(255)  NULL,"
					+"  kadar_sebelum   decimal(10,2) NULL,"
					+"  kadar_selepas   decimal(10,2) NULL,"
					+"  kod_akta        varchar(15)   NOT NULL,"
					+"  seksyen_detail  text          NULL,"
					+"  tarikh_update   datetime      NULL,"
					+"  kod_hasil       varchar(5)    NULL,"
					+"  kadar_tawaran   decimal(10,2) NULL,"
					+"  rayuan          varchar(1)    NULL,"
					+"  jenis_kmp       char(1)       NULL,"
					+"  prgnsaman       varchar(40)   NULL,"
					+"  hukuman         varchar(100)  NULL,"
					+"  jenisnotis      varchar(1)    NULL,"
					+"  notistitle1     varchar(50)   NULL,"
					+"  notistitle2     varchar(50)   NULL,"
					+"  notisaction     varchar(255)  NULL,"
					+"  notisdenda      varchar(255)  NULL,"
					+"  kodori          varchar(15)   NULL,"
					+"  toll            varchar(1)    NULL,"
					+"  tunda           varchar(1)    NULL,"
					+"  pengguna_masuk  varchar(50)   NULL,"
					+"  tkh_masuk       datetime      NULL,"
					+"  pengguna_ubah   varchar(50)   NULL,"
					+"  tkh_ubah        datetime      NULL,"
					+"  aktif           char(1)       NULL,"
					+"  kod_jabatan     varchar(2)    NULL,"
					+"  jenis_salah     varchar(2)    NULL"
					+"  );";
		    		sampleDB.execSQL(theSql); 
			        
		    		// Each element becomes one row of thirty columns; a missing key throws
		    		// JSONException and stops the loop, and the transaction keeps the old rows.
		    		for(int i=0;i<jArray.length();i++){
		        		JSONObject json = jArray.getJSONObject(i);
		        		
			        	// The log line uses the record's jenis_kmp and kod_akta, in the same
			        	// loop-X-Y form as the akta download.
			        	String jenis_kmp_kod_akta = json.getString("jenis_kmp")+"-"+json.getString("kod_akta");
			        	Log.w("gc_kod_seksyen", "loop-"+(jenis_kmp_kod_akta));
			        
		        		// The column list and the VALUES list must stay in the same order; adding
		        		// a column means changing the CREATE statement, this list and the value
		        		// list together.
		        		theSql = "INSERT INTO gc_kod_seksyen (" 
						        		+" akta_seksyen_id, akta_id, kod_seksyen, butir_seksyen, kadar_sebelum, kadar_selepas, kod_akta, seksyen_detail " 
						        		+" , tarikh_update, kod_hasil, kadar_tawaran, rayuan, jenis_kmp, prgnsaman, hukuman, jenisnotis, notistitle1, notistitle2 " 
						        		+" , notisaction, notisdenda, kodori, toll, tunda, pengguna_masuk, tkh_masuk, pengguna_ubah, tkh_ubah, aktif, kod_jabatan, jenis_salah "
						        		+" ) "
						        		
										+" VALUES( " 					        		
										+" " 
										+ DatabaseUtils.sqlEscapeString(json.getString("akta_seksyen_id")) + " , " 
										+ DatabaseUtils.sqlEscapeString(json.getString("akta_id")) + " , " 
										+ DatabaseUtils.sqlEscapeString(json.getString("kod_seksyen")) + " , " 
										+ sqlValue(json, "butir_seksyen") + " , " 
										+ sqlValue(json, "kadar_sebelum") + " , " 
										+ sqlValue(json, "kadar_selepas") + " , " 
										+ DatabaseUtils.sqlEscapeString(json.getString("kod_akta")) + " , " 
										+ sqlValue(json, "seksyen_detail") + " , " 
										+ sqlValue(json, "tarikh_update") + " , " 
										+ sqlValue(json, "kod_hasil") + " , " 
										+ sqlValue(json, "kadar_tawaran") + " , " 
										+ sqlValue(json, "rayuan") + " , " 
										+ sqlValue(json, "jenis_kmp") + " , " 
										+ sqlValue(json, "prgnsaman") + " , " 
										+ sqlValue(json, "hukuman") + " , " 
										+ sqlValue(json, "jenisnotis") + " , " 
										+ sqlValue(json, "notistitle1") + " , " 
										+ sqlValue(json, "notistitle2") + " , " 
										+ sqlValue(json, "notisaction") + " , " 
										+ sqlValue(json, "notisdenda") + " , " 
										+ sqlValue(json, "kodori") + " , " 
										+ sqlValue(json, "toll") + " , " 
										+ sqlValue(json, "tunda") + " , " 
										+ sqlValue(json, "pengguna_masuk") + " , " 
										+ sqlValue(json, "tkh_masuk") + " , " 
										+ sqlValue(json, "pengguna_ubah") + " , " 
										+ sqlValue(json, "tkh_ubah") + " , " 
										+ sqlValue(json, "aktif") + " , " 
										+ sqlValue(json, "kod_jabatan") + " , " 
										+ sqlValue(json, "jenis_salah") + " "
										+" );";
		        		
			            sampleDB.execSQL(theSql);
		    		}
		    		
		    		// Reached once every row is inserted; the transaction is then committed, and the
		    		// database is closed whatever the outcome.
		    		Log.w("gc_kod_seksyen", "POST BERJAYA");
		    		sampleDB.setTransactionSuccessful();
		    		theMessage = "Muatturun selesai.";
			        				    		
		    	} catch (JSONException e) {
		    		Log.w("gc_kod_seksyen", "JSONException");
			          e.printStackTrace();
		    	} finally {
		    		sampleDB.endTransaction();
		    		sampleDB.close();
		    	}
	    	
		    } catch (Exception e) {
		    	// Database errors and other runtime exceptions end up here and are only logged.
		    	Log.w("gc_kod_seksyen", "POST GAGAL");
		    }
		    
		    // As with the akta download, the completion message tells success from failure; a
		    // user who has left the screen meanwhile gets none.
		    ringProgressDialog.dismiss();		
		    if (isFinishing()) {
		    	return;
		    }
			new AlertDialog.Builder(SettingsActivity.this)
	        .setTitle("Muatturun Seksyen Kesalahan")
	        .setMessage(theMessage)
	        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int which) {
	            	
	            }
	        })	        
	        .setIcon(android.R.drawable.ic_dialog_alert)
	        .show()
	        .setOnDismissListener(new DialogInterface.OnDismissListener() {
	            public void onDismiss(DialogInterface dialog) {
	            	Looper.myLooper().quit();
	            }
	        });
		    
		    // Keeps the worker's message queue running so the completion dialog stays responsive,
		    // until it is dismissed.
		    Looper.loop();
		  }
		}).start();
	
	}
	
	/**
	 * The record's value for a nullable column as SQL: NULL where the service sent JSON null, else
	 * the text quoted by sqlEscapeString. A missing key still throws JSONException.
	 */
	private static String sqlValue(JSONObject json, String key) throws JSONException {
		return json.opt(key) == JSONObject.NULL ? "NULL" : DatabaseUtils.sqlEscapeString(json.getString(key));
	}
	
}
