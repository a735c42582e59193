/*
 * Login screen for the kompaun app. On creation it copies two bitmap assets to external storage
 * and makes sure the SKM.sqlite tables exist. On every resume it reads PB_DEVICE to switch the
 * form between device registration and user login, and shows the last running number for the P and
 * H prefixes. Button handlers pass the entered id and password to PrinterActivity or
 * DisplayMessageActivity. A background thread downloads a JSON array and rebuilds gc_penguatkuasa
 * in one transaction. DeviceBaru is set by OnResumeManual and read by logMasuk, so resume must run
 * before a login tap means anything.
 */
package com.example.kompaunmpsj;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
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

public class MainActivity extends Activity
{    	  
	
	/**
	 * Intent extra key that carries the user id; the same value is also sent under "usr_id".
	 */
	public static final String EXTRA_MESSAGE = "com.example.kompaunmpsj.MESSAGE";
	public TextView thisTextView;
	public EditText thisEditText;
	public Button btnMasuk;
	public Integer   runID;
	/**
	 * Reused for both the P and H queries in OnResumeManual, so it holds the H result once that
	 * method returns.
	 */
	public Integer   nextid;
	public String    kompaunRunningNumber;
	private Uri fileUri;   
	/**
	 * Subfolder under the public Pictures directory that receives the copied bitmaps; it is also
	 * used as the log tag in copyAsset.
	 */
	private static final String IMAGE_DIRECTORY_NAME = "kompaun";
	public String  device_id;
	/**
	 * Holds "XXX" when PB_DEVICE has no rows, otherwise the value read from the table; it forms
	 * part of every kompaun prefix.
	 */
	public String  pda_id; 
	public String  pda_kompaunPrefix;
	public String  pda_year;
	public String  kompaunPre;
	/**
	 * True when no device row exists (registration mode); passed to DisplayMessageActivity by
	 * logMasuk.
	 */
	public Boolean DeviceBaru;
	        
	@Override
    protected void onCreate(Bundle savedInstanceState) 
    {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        
        try {
   		 // A failed copy is only printed, so startup carries on without the bitmaps.
   		 copyAsset();
   		} catch (IOException e) {
   		e.printStackTrace();
   		}
        
        
		// The helper's database is created, opened and closed before the tables below are added to
		// SKM.sqlite.
		DataBaseHelper 		myDbHelper = new DataBaseHelper(this);
	 	
	 	 try {
	 		myDbHelper.createDataBase();
		 	
		 	} catch (IOException ioe) {
		 		
		 		// Wrapped in an unchecked Error, so a failed creation stops onCreate instead of
		 		// continuing without a database.
		 		throw new Error("Unable to create database");
		 	}
	 	
	 	 try {
	 		 
	 		myDbHelper.openDataBase();
			myDbHelper.close();
			
			}catch(SQLException sqle){
				 
				 throw sqle;
			 }
	 	 
	 // buat table kompaunTABLE
	 
	 	SQLiteDatabase sampleDB =  openOrCreateDatabase("SKM.sqlite", SQLiteDatabase.OPEN_READWRITE, null);
	 	
	 	String theSql = "";
	 	
	 	// Uses IF NOT EXISTS, so an existing table and its rows are kept on every launch, and
	 	// columns added to this statement never reach a table that already exists.
	 	theSql = " CREATE TABLE IF NOT EXISTS 'KOMPAUNTABLE'  (" +
	 		     "'runID' INTEGER NOT NULL , 'isLaluLintas' TEXT , " +
	 			 "'kompaunRunningNumber' TEXT , 'kompaunLama' TEXT , 'kompaunTarikh' TEXT , 'kompaunMasa' TEXT , 'kompaunTamatTawaran' TEXT , " +
	 		     "'penguatKuasaID' TEXT , 'namaPenguatKuasa' TEXT , 'kodHasil' TEXT , 'JenisKompaunID' TEXT , 'JenisKompaun' TEXT , " +
	 			 "'aktaID' TEXT , 'akta' TEXT , 'kesalahanID' TEXT , 'kesalahan' TEXT , " +
	 			 "'kompaunButiranKesalahan' TEXT , 'pilihanIndividuAtauSyarikat' TEXT , " +
	 			 "'noKadPengenalanPesalah' TEXT , 'noDaftarSyarikat' TEXT , 'namaPesalah' TEXT , " +
				 "'alamat1Pesalah' TEXT , 'alamat2Pesalah' TEXT , 'alamat3Pesalah' TEXT , 'poskodPesalah' TEXT , 'negeriPesalah' TEXT , 'negeriPesalahID' TEXT , " +
	 			 "'noKadPengenalanPenerima' TEXT , 'namaPenerima' TEXT , " +
				 "'alamat1Penerima' TEXT , 'alamat2Penerima' TEXT , 'alamat3Penerima' TEXT , 'poskodPenerima' TEXT , 'negeriPenerima' TEXT , 'negeriPenerimaID' TEXT , " +
	 			 "'kompaunKadar' TEXT , 'kompaunKadarTawaran' TEXT , " +
	 			 "'kompaunCaraPenyerahanID' TEXT , 'kompaunCaraPenyerahan' TEXT , " +
	 			 "'kenderaanNoCukaiJalan' TEXT , 'kenderaanJenisKenderaanID' TEXT , " +
	 			 "'kenderaanJenisKenderaan' TEXT , 'kenderaanJenisModelID' TEXT , 'kenderaanJenisModel' TEXT , 'kenderaanJenisWarnaID' TEXT , 'kenderaanJenisWarna' TEXT , " +
	 			 "'kenderaanNoChasis' TEXT , 'kenderaanNoKenderaan' TEXT , " +
	 			 "'lokasiICSaksi' TEXT , 'lokasiNamaSaksi' TEXT , " +
	 			 "'lokasiTempatKejadian' TEXT , 'lokasiKawasanID' TEXT , 'lokasiKawasan' TEXT , 'lokasiJalanID' TEXT , 'lokasiJalan' TEXT , 'lokasiNoPetak' TEXT , 'lokasiLesenPerniagaan' TEXT , " +
	 			 "'lat' TEXT , 'long' TEXT , 'status_batal' TEXT " +
	 		     ");";
	 	
	 	sampleDB.execSQL(theSql);
	 	
	 	// buat table KOMNUMBER
	 	
	 	theSql = " CREATE TABLE IF NOT EXISTS 'KOMNUMBER'  (" +
	   		     "'runID' INTEGER  , 'kompaunRunningNumber' TEXT , " +
	   			 "'isLaluLintas' TEXT " +
	   		     ");";
	   	
	   	// KOMNUMBER is the table the next-number queries in OnResumeManual read running numbers
	   	// from.
	   	sampleDB.execSQL(theSql);
	   	
	 	
	 	// buat table PB_DEVICE
		 
	 	theSql = " CREATE TABLE IF NOT EXISTS 'PB_DEVICE'  (" +
	    			"'device_id' TEXT PRIMARY KEY  NOT NULL , " +
	    			"'pda_id' TEXT DEFAULT ( 000 ) " +
	    	        ");";
		 	
	 	// PB_DEVICE allows one row per device_id; pda_id falls back to the column default when a
	 	// row is inserted without it.
	 	sampleDB.execSQL(theSql);
	 	sampleDB.close();
	 	
    }
	
   
   @Override
   public void onResume() 
   {
	    super.onResume();  // Always call the superclass method first
  
	    // Runs on every return to this screen, so PB_DEVICE and KOMNUMBER changes made elsewhere
	    // show up here.
	    OnResumeManual();

   }
   
   public void OnResumeManual()
   {
	   
	    Log.w("login", "LOGIN RESUME");
		// Opened read-write because the 501X branch below updates KOMPAUNTABLE.
		SQLiteDatabase sampleDB =  openOrCreateDatabase("SKM.sqlite", SQLiteDatabase.OPEN_READWRITE, null);
	
		// Sentinel: stays "XXX" only when the query returns no rows, which selects registration
		// mode below.
		pda_id = "XXX"; 
		String theSql = "select device_id, pda_id from PB_DEVICE  order by pda_id asc";
	  	Cursor theCursor = sampleDB.rawQuery(theSql, null);
	  	if (theCursor != null) {
	          // Each row overwrites the fields, so with several rows the last one in ascending
	          // text order of pda_id wins, together with its device_id.
	          if (theCursor.moveToFirst()) {
	              do {
	              	
	              	device_id =  theCursor.getString(theCursor.getColumnIndex("device_id"));
	              	pda_id =  theCursor.getString(theCursor.getColumnIndex("pda_id"));
	              	
	                  
	              } while (theCursor.moveToNext());
	          }
	      }
	  	
	  	theCursor.close();
	
		Log.w("PDADEVICE", "--" + pda_id);

		// device 501X: reset cancellation status of all compounds
		if (pda_id.equals("501X")) {
			
			theSql = "UPDATE KOMPAUNTABLE SET status_batal='0' " ;
			sampleDB.execSQL(theSql);
			
		}
	
	    thisTextView = (TextView) findViewById(R.id.tvDeviceId );
	  	
	    // Registration mode reuses the user id field for the device number and hides the password.
	    // Login mode shows both fields.
	    if (pda_id.equals("XXX")) {
	    	 
	    	DeviceBaru = true;
		    
	    	thisTextView.setText("Sila Daftar Device Dahulu");
		    thisTextView.setTextColor(Color.RED);
		       
		    thisEditText = (EditText) findViewById(R.id.editUserId); 
		    thisEditText.setHint("Nombor Device");
		    
		    thisEditText = (EditText) findViewById(R.id.editPassword); 
	  		thisEditText.setVisibility(View.GONE);
	  	
	  		btnMasuk = (Button) findViewById(R.id.buttonCubaCetak);
	  		btnMasuk.setText("Daftar");
		       
	    	}
	    else
	    {
	    	DeviceBaru = false;
	    	
	    	thisTextView.setText(pda_id);
		    thisTextView.setTextColor( Color.BLACK );
		    
		    thisEditText = (EditText) findViewById(R.id.editUserId); 
		    thisEditText.setHint("Id Pengguna");
		    // Login fields are pre-filled with "0000" on every resume, which overwrites anything
		    // typed before the activity was paused.
		    thisEditText.setText("0000");
	  	
		    thisEditText = (EditText) findViewById(R.id.editPassword); 
	  		thisEditText.setVisibility(View.VISIBLE);
	  		thisEditText.setText("0000");
	  		
	  		btnMasuk = (Button) findViewById(R.id.buttonCubaCetak);
	  		btnMasuk.setText("Log Masuk");
	    }
	  	
	  	
	  	
	    
	    //// Papar kompaun akhir 
	    
	    
	    
	    String noAkhir = "";
	    		
	    // The P prefix is queried first and reported as "Pelbagai". The H prefix is queried second
	    // and reported as "Trafik".
	    pda_kompaunPrefix = "P";
	    
	    SimpleDateFormat pda_df = new SimpleDateFormat("yyyy");  
	    Date            pda_date = new Date();
	    
	     
	    pda_year = pda_df.format(pda_date);
	    
		// Prefix is the letter, the four-digit year of the current date, and pda_id; the LIKE
		// below matches numbers that start with it.
		kompaunPre = pda_kompaunPrefix + pda_year + pda_id;
		
		
		// SQLite substr is 1-based. For a three-character pda_id the prefix is 8 characters, so
		// substr(…, 9, 6) reads the six digits after it. If the largest is "000045", the query
		// returns 46. With no matching rows, max is null and it returns 1.
		theSql = "select case when max(cast(substr(kompaunRunningNumber, 9,6) AS INTEGER) ) is null " +
            " then 1 else max(cast(substr(kompaunRunningNumber, 9,6) AS INTEGER) ) +1 end as nextid " + 
		          " from KOMNUMBER " +
		          " where kompaunRunningNumber like '" + kompaunPre + "%'";
	    		
	  	theCursor = sampleDB.rawQuery(theSql, null);
	  	if (theCursor != null) {
	          if (theCursor.moveToFirst()) {
	              do {
	                  
	              	
	              	nextid  = theCursor.getInt(theCursor.getColumnIndex("nextid"));
	                
	                  
	              } while (theCursor.moveToNext());
	          }
	      }
	  	
	  	theCursor.close();
	  	
	  	// Turns "next" into "last": 46 becomes 45, and a prefix with no rows shows 0.
	  	nextid = nextid - 1;
	    noAkhir = noAkhir + "Pelbagai : " + nextid.toString();
	 	    
	    pda_kompaunPrefix = "H";
	    
	    kompaunPre = pda_kompaunPrefix + pda_year + pda_id;
		
		
		theSql = "select case when max(cast(substr(kompaunRunningNumber, 9,6) AS INTEGER) ) is null " +
            " then 1 else max(cast(substr(kompaunRunningNumber, 9,6) AS INTEGER) ) +1 end as nextid " + 
		          " from KOMNUMBER " +
		          " where kompaunRunningNumber like '" + kompaunPre + "%'";
		
		
	  	theCursor = sampleDB.rawQuery(theSql, null);
	  	if (theCursor != null) {
	          if (theCursor.moveToFirst()) {
	              do {
	                  
	              	
	              	nextid  = theCursor.getInt(theCursor.getColumnIndex("nextid"));
	                
	                  
	              } while (theCursor.moveToNext());
	          }
	      }
	  	
	  	theCursor.close();
	  	
  		// tutup database sebab dah abih nak buat logik 
	  	
  		sampleDB.close();
	      
	    nextid = nextid - 1;
	    // Label text ends up as "Pelbagai : n   Trafik : m".
	    noAkhir = noAkhir + "   Trafik : " + nextid.toString();
	    
	    thisTextView = (TextView) findViewById(R.id.tvNoKompaunAkhir);
	    thisTextView.setText(noAkhir);
	    
 }
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main_activity_bar, menu);
		
		return super.onCreateOptionsMenu(menu);
	}
	
  private void copyAsset() throws IOException {
	    
	  		// Both asset streams are opened before any output, so a missing asset throws to
	  		// onCreate before either file is written.
	  		InputStream myInput 	= getAssets().open("zenrato1.bmp");
	  		InputStream myInput2 	= getAssets().open("table3.bmp");
	    
		 	// Get the public pictures directory on external storage.
	      File mediaStorageDir = new File ( Environment.getExternalStoragePublicDirectory(
	                Environment.DIRECTORY_PICTURES), IMAGE_DIRECTORY_NAME);
	        // This location works best if you want the created images to be shared
	        // between applications and persist after your app has been uninstalled.

	        // Create the storage directory if it does not exist
	        if (! mediaStorageDir.exists()){
	            // A mkdirs failure is only logged; the FileOutputStream below then throws
	            // IOException into onCreate's catch.
	            if (! mediaStorageDir.mkdirs()){
	            	
	            	Log.w(IMAGE_DIRECTORY_NAME, "Oops! Failed create "
	                        + IMAGE_DIRECTORY_NAME + " directory");

	            }
	            else
	            {
	            	Log.w(IMAGE_DIRECTORY_NAME, "OK create "
	                        + IMAGE_DIRECTORY_NAME + " directory");
	            }
	        }
	        else
	        {
	        	Log.w(IMAGE_DIRECTORY_NAME, "OK exist "
                        + IMAGE_DIRECTORY_NAME + " directory");
	        }

	        // zenrato1.bmp is saved as printheader.bmp and table3.bmp keeps its name; both are
	        // overwritten on every launch.
	        String  outFileName = mediaStorageDir.getPath() + File.separator +
	        "printheader.bmp"; 
	        String  outFileName2 = mediaStorageDir.getPath() + File.separator +
	   	        "table3.bmp"; 

      //Open the print header image file as the output stream
	      OutputStream myOutput = new FileOutputStream(outFileName);
	      
	      Log.w("PATH", "333");
	      
	      //transfer bytes from the inputfile to the outputfile
	      byte[] buffer = new byte[1024];
	      int length;
	      // read returns -1 at end of stream, which ends the loop; each pass writes only the bytes
	      // actually read into the 1 KB buffer.
	      while ((length = myInput.read(buffer))>0){
	    	  myOutput.write(buffer, 0, length);
	    	}
	      
      //Close the streams
      myOutput.flush();
      myOutput.close();
      myInput.close();
      
      Log.w("PATH", outFileName);
      
      File file = new File(outFileName);
      // Existence check only logs the outcome; it does not change control flow.
      if(file.exists()) { Log.w("PATH", "BERJAYA"); }
      else
      	{ Log.w("PATH", "GAGAL"); }

      // copy table3.bmp

      
      myOutput = new FileOutputStream(outFileName2);
      
      Log.w("PATH", "333");
      
      //transfer bytes from the inputfile to the outputfile
      buffer = new byte[1024];
      // Same chunked copy for the second asset, reusing length and a fresh buffer.
      while ((length = myInput2.read(buffer))>0){
    	  myOutput.write(buffer, 0, length);
    	}
      
  //Close the streams
  myOutput.flush();
  myOutput.close();
  myInput2.close();
  
  Log.w("PATH", outFileName2);
  
  file = new File(outFileName2);
  if(file.exists()) { Log.w("PATH", "BERJAYA"); }
  else
  	{ Log.w("PATH", "GAGAL"); }

	}
	
	public void openTestPrinter(View view)
   {
	   // Hides the soft keyboard from the focused view before leaving the screen.
	   InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	   imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
	   Intent intent  = new Intent(this, PrinterActivity.class);
	   
	   EditText uid = (EditText) findViewById(R.id.editUserId);
	   EditText pwd = (EditText) findViewById(R.id.editPassword);
	   
       String  message = uid.getText().toString();
  	  	
  	   intent.putExtra(EXTRA_MESSAGE, message);
  	   // The user id is sent twice (EXTRA_MESSAGE and usr_id) along with the password text.
  	   intent.putExtra("usr_id", uid.getText().toString());
  	   intent.putExtra("password", pwd.getText().toString());
  	    
       startActivity(intent);

   }

    ProgressDialog barProgressDialog;
    Handler updateBarHandler;
    
    public void updatePenguatkuasaPROGRESSBAR(View view) 
    {
    	
    	barProgressDialog = new ProgressDialog(MainActivity.this);
         
    	barProgressDialog.setTitle("Downloading Image ...");
        barProgressDialog.setMessage("Download in progress ...");
        
        barProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
    	barProgressDialog.setProgress(0);
        // Max 20 with steps of 2 every 2 seconds gives 10 steps, about 20 seconds until dismissal.
        barProgressDialog.setMax(20);
        barProgressDialog.show();
        
        new Thread(new Runnable() {
            public void run() {
               
            	try {
               
            		
            		// Polls the dialog's own progress as the loop counter, so no separate state is
            		// kept.
            		while (barProgressDialog.getProgress() < barProgressDialog.getMax()) {
            			
                        Thread.sleep(2000);
                        Log.w("gc_penguatkuasa", "loop");
                        barProgressDialog.incrementProgressBy(2);
            		
            		
            			// Dismisses exactly when progress reaches max, which also ends the while
            			// loop.
            			if (barProgressDialog.getProgress() == barProgressDialog.getMax()) {
            				barProgressDialog.dismiss();
            				}
            		}
            		
                    }
                    catch (Exception e) {}
            	}
        		
        }).start();
                    
    }
    
	
	
	public void updatePenguatkuasa (View view)
    {
   	  	
   	  	// Indeterminate spinner; making it cancelable lets the user close it without stopping the
   	  	// download thread.
   	  	final ProgressDialog ringProgressDialog = ProgressDialog.show(MainActivity.this, "Sila tunggu ...","Kemaskini maklumat pengguna ...", true);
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
                	   schReg.register(new Scheme("http", 
                	        PlainSocketFactory.getSocketFactory(), 80));
                	   schReg.register(new Scheme("https", 
                	        SSLSocketFactory.getSocketFactory(), 443));
                	   ClientConnectionManager conMgr = new ThreadSafeClientConnManager(params, schReg);
                	  
                	   
                	   String myResult = "";
                	   
            	 
            		HttpPost  myConnection;
            		HttpClient myClient = new DefaultHttpClient();
            		// 30-second limits for both connecting and waiting on data.
            		HttpConnectionParams.setConnectionTimeout(myClient.getParams(), 30000);
            		HttpConnectionParams.setSoTimeout(myClient.getParams(), 30000);
                          	
                	// The POST carries no body; the server's whole reply is the JSON array.
                	myConnection = new HttpPost("https://enquiry.council.example/v2/wsc/penguatkuasa_pelbagai");
                	
            		Log.w("gc_penguatkuasa", "SEBELUM POST");
            		
            	    SQLiteDatabase sampleDB =  openOrCreateDatabase("SKM.sqlite", SQLiteDatabase.OPEN_READWRITE, null);
        		 
          		 	// Network failures are only logged, leaving myResult as "", which the JSON
          		 	// parse below rejects.
          		 	try
            		{
          		 		Log.w("gc_penguatkuasa", "MASUK POST");
          		 		
            			HttpResponse myResponse = myClient.execute(myConnection);
            			Log.w("gc_penguatkuasa", "SELEPAS POST");
            			
            			// Response body is decoded as UTF-8 regardless of the charset the server
            			// declares.
            			myResult = EntityUtils.toString(myResponse.getEntity(),"UTF-8");
            			
            		
            			
            		}
            		catch (ClientProtocolException e)
            		{
            			Log.w("gc_penguatkuasa", "ClientProtocolException");
                        e.printStackTrace();
            			
            		}
            		catch (IOException e)
            		{
            			Log.w("gc_penguatkuasa", "IOException");
            			e.printStackTrace();
            		}
        		  
                JSONArray jArray;
          		      		  
        		  	// Drop, create and all inserts share this transaction, so they commit together
        		  	// or not at all.
        		  	sampleDB.beginTransaction();
        		  	try
        		  	{
        		  		// Parsing comes before the drop. An empty or malformed reply throws here,
        		  		// and endTransaction rolls back, so the previous table survives. A row
        		  		// missing any key throws later, and the drop is rolled back too.
        		  		jArray = new JSONArray(myResult);
        		  			
        		  		// The table is dropped and recreated so each successful download replaces
        		  		// the rows instead of appending to them.
        		  		String theSql = "drop table if exists gc_penguatkuasa";
            	 		sampleDB.execSQL(theSql);
            	 		
        		  		         	
        	        	 theSql = "CREATE TABLE IF NOT EXISTS 'gc_penguatkuasa'  (" +
        		  		         	"'no' INTEGER PRIMARY KEY  NOT NULL," +
        		  		         	"'peng_id' TEXT , " +
        		  		         	"'peng_nama' TEXT, "      +
        		  		         	"'peng_katalaluan' TEXT, " +
        		  		         	"'peng_ic' TEXT , " +
        		  		         	"'kod_pekerja' TEXT, "      +
        		  		         	"'tarikh_daftar' TEXT, " +
        		  		         	"'tarikh_update' TEXT, " +
        		  		         	"'status' TEXT, "      +
        		  		         	"'peng_ubah' TEXT, " +
        		  		         	"'jawatan' TEXT, " +
        		  		         	"'tkh_ubah' TEXT);";
  				
        	        	 
        	 			sampleDB.execSQL(theSql);
        	 			
        		  			for (int i = 0; i < jArray.length(); i++) {
        		  				
        		  				String theSql1 = "";
        		  			
        		  				JSONObject json = jArray.getJSONObject(i);
        		  				
        		  				 String  peng_nama            = json.getString("peng_nama");
        		  				
        		  				 Log.w("gc_penguatkuasa", "loop-" + peng_nama);       		  				
        		  				 
        		 		 		 theSql1 = "INSERT INTO gc_penguatkuasa ( peng_id, peng_nama, peng_katalaluan, peng_ic, kod_pekerja, tarikh_daftar, tarikh_update, status, peng_ubah, jawatan, tkh_ubah ) "  +
        		 					            " VALUES(  " +
        		  				
        		 					
        		 					            DatabaseUtils.sqlEscapeString( json.getString("peng_id")           )  + " , "  + 
     		  									DatabaseUtils.sqlEscapeString( json.getString("peng_nama")         )  + " , "+
     		  									DatabaseUtils.sqlEscapeString( json.getString("peng_katalaluan")   )  + " , "  +
     		  									DatabaseUtils.sqlEscapeString( json.getString("peng_ic")           )  + " , "+
     		  									DatabaseUtils.sqlEscapeString( json.getString("kod_pekerja")       )  + " , "  +
     		  									DatabaseUtils.sqlEscapeString( json.getString("tarikh_daftar")     )  + " , "+
     		  									DatabaseUtils.sqlEscapeString( json.getString("tarikh_update")     )  + " , "  +
     		  									DatabaseUtils.sqlEscapeString( json.getString("status")            )  + " , "+
      		  									DatabaseUtils.sqlEscapeString( json.getString("peng_ubah")         )  + " , "  +
     		  									DatabaseUtils.sqlEscapeString( json.getString("jawatan")           )  + " , "+
     		  									DatabaseUtils.sqlEscapeString( json.getString("tkh_ubah")          )  +
     		  									 
       		  								"  );";
        		 		 		 
        		 		 		 		sampleDB.execSQL(theSql1);
        		  			        		  			
        		  			}       		  		
        		  			
        		 		Log.w("gc_penguatkuasa", "POST BERJAYA" );		  			
        		  			// Only reached after every row has been inserted; without it,
        		  			// endTransaction undoes all the work.
        		  			sampleDB.setTransactionSuccessful();
        		  	
        		  	}
        		  	catch (JSONException e)
        		  	{
        		  		Log.w("gc_penguatkuasa", "JSONException");
        				e.printStackTrace();
        		    }
        		  	finally
        		  	{
        		  		// Ends the transaction and closes the database even after a JSONException.
        		  		sampleDB.endTransaction();
        		  		sampleDB.close();
        		  	}
            	
            	} catch (Exception e) {
            		Log.w("gc_penguatkuasa", "POST GAGAL");
           		 
            	}
            	
            	
	       	      ringProgressDialog.dismiss();
	       	     
            }
        }).start();    	
   }
    
	
	
public void logMasuk(View view)
   {
	   InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	   imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
     
	   // Same extras as openTestPrinter plus DeviceBaru, which is sent to DisplayMessageActivity.
	   Intent intent  = new Intent(this, DisplayMessageActivity.class);
	   
	   EditText uid = (EditText) findViewById(R.id.editUserId);
	   EditText pwd = (EditText) findViewById(R.id.editPassword);
	   
       String  message = uid.getText().toString();
  	  	
  	   intent.putExtra(EXTRA_MESSAGE, message);
  	   intent.putExtra("usr_id", uid.getText().toString());
  	   intent.putExtra("password", pwd.getText().toString());
  	   // Carries the mode chosen by the last OnResumeManual run.
  	   intent.putExtra("DeviceBaru", DeviceBaru);
  	    
       startActivity(intent);
       
   }

	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		// Handle item selection
		boolean    returnValue = false;
				
		// Each known item shows a toast and returns true to mark the event handled; unknown ids go
		// to the superclass.
		switch (item.getItemId()) 
		{
			case R.id.action_kompaun:
			
				Toast.makeText(this, "Kompaun clicked", Toast.LENGTH_SHORT).show();
				returnValue = true;
				
				break;
				
			case R.id.action_simpanan:
			
				Toast.makeText(this, "Simpanan clicked", Toast.LENGTH_SHORT).show();
				returnValue =  true;
				
				break;
				
			case R.id.action_dicetak:
			
				Toast.makeText(this, "Dicetak clicked", Toast.LENGTH_SHORT).show();
				returnValue =  true;
				
				break;
			
			case R.id.action_scan:
			
				Toast.makeText(this, "Scan clicked", Toast.LENGTH_SHORT).show();
				returnValue =  true;
				
				break;
            
			case R.id.action_pencetak:
			
				Toast.makeText(this, "Pencetak clicked", Toast.LENGTH_SHORT).show();
				returnValue =  true;
			
			break;
			
				
			case R.id.action_exit:
			
				Toast.makeText(this, "Exit Kompaun Majlis", Toast.LENGTH_SHORT).show();
	
				System.out.println ( " onClick " );

				// Ends only this activity via finish; the process and any running download thread
				// carry on.
				closeApplication();		     
				returnValue =  true;
			
			break;
	
			default:
			
				returnValue =  super.onOptionsItemSelected(item);
		
		}

		return returnValue;

	}
	
	// The method that closes this activity
	private void closeApplication() 
	{
		System.out.println ("closeApplication " );  
		finish();

	}

	
}
