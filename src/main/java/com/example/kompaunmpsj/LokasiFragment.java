/*
 * Collects the location part of a compound record: witness, area, street, place, plot number, GPS
 * coordinates and photos. Values are kept in the application-wide store through AppMain
 * getMyVar/setMyVar, which is how they survive a rebuilt view and reach other screens.
 * onCreateView fills the fields from that store and loads area and enforcer rows from the local
 * SQLite file into popup lists. Picking an area queries that area's streets into the street popup.
 * Photos are files in a Pictures subfolder whose names start with the running number; the count is
 * rebuilt from disk when the photo list returns and raised by one after each capture.
 */
package com.example.kompaunmpsj;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListPopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FilenameFilter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class LokasiFragment extends Fragment {

	/**
	 * Subfolder of the public Pictures directory where photos are both written and counted, so the
	 * writer and both counters must agree on it.
	 */
	private static final String IMAGE_DIRECTORY_NAME = "kompaun";
	public LocationListener mlocListener;
	public static double latitude;
	public static double longitude;
	public EditText editNoPetak;
	public EditText editTempatKejadian;
	public EditText editJalan;
	public EditText editKawasan;
	public EditText editNamaSaksi;
	public EditText editICSaksi;
	public EditText thisEditText;
	public TextView thisTextView;
	public TextView tvBilanganGambar;
	public TextView tvLatitude;
	public TextView tvLongitude;
	/**
	 * Counter text shown under the photo button, for example 3 photos gives "3 Gambar".
	 */
	public String bil_gambar_str;
    /**
     * Parallel lists: entry i of the labels is the name shown in the witness popup and entry i of
     * the values is that person's IC, so both are cleared and filled together.
     */
    final List<String> spinnerNamaSaksilables = new ArrayList<String>();
    final List<String> spinnerNamaSaksivalues = new ArrayList<String>();
    /**
     * Area labels (short_desc) and area codes (kodkaw), matched by index like the witness lists.
     */
    final List<String> spinnerKawasanlabels = new ArrayList<String>();
	final List<String> spinnerKawasanvalues = new ArrayList<String>();
    /**
     * Street display text ("code-name"), plain street name and street code, matched by index;
     * before an area is picked each holds one placeholder entry with code "0".
     */
    final List<String> spinnerJalanlabels = new ArrayList<String>();
    final List<String> spinnerJalanlabels2 = new ArrayList<String>();
    final List<String> spinnerJalanvalues = new ArrayList<String>();	
    public ListPopupWindow saksiPopupWindow;
    public ListPopupWindow kawasanPopupWindow;
    public ListPopupWindow jalanPopupWindow;
    /**
     * Read from the activity intent; the value "NEW" marks a record being created.
     */
    public String kompaun_id;
    /**
     * Null until this instance first builds its view, then true for a new record and false
     * otherwise; the null state lets the photo cleanup run once per instance.
     */
    public Boolean isBaru;

    /**
     * Set only for a new record, so a non-null value tells onDestroyView that updates were
     * requested.
     */
    public LocationManager mlocManager =  null;    
	
	/**
	 * Type codes for getOutputMediaFileUri that choose the .jpg or .mp4 extension.
	 */
	public static final int MEDIA_TYPE_IMAGE = 1;
	public static final int MEDIA_TYPE_VIDEO = 2;
	/**
	 * Request codes that let onActivityResult tell which started activity has returned.
	 */
	private static final int CAMERA_CAPTURE_IMAGE_REQUEST_CODE = 100;
	private static final int CAMERA_CAPTURE_VIDEO_REQUEST_CODE = 200;
	private static final int GAMBAR_LIST_REQUEST_CODE = 300;
	/**
	 * Target file handed to the camera app; previewCapturedImage decodes from it after the camera
	 * returns.
	 */
	private Uri fileUri; 
	private ImageView imgPreview;
	public int bil_gambar = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater
				.inflate(R.layout.fragment_lokasi, container, false);
		if (savedInstanceState != null) {
			// Restores the pending photo path when the activity was recreated while the camera app
			// was in front.
			fileUri = savedInstanceState.getParcelable("file_uri");
		}

		tvBilanganGambar  = (TextView) rootView.findViewById(R.id.tvBilanganGambar);
		// The running number prefixes each photo name; when it is empty the filter below counts
		// files starting with "XX" instead.
		String	kompaunRunningNumber = ((AppMain) this.getActivity().getApplication()).getMyVar("kompaunRunningNumber");

		File mediaStorageDir = new File(
				Environment.getExternalStoragePublicDirectory(
						Environment.DIRECTORY_PICTURES), IMAGE_DIRECTORY_NAME);
		File gambar_file[];

			// jumlah gambar untuk kompaunRunningNumber
			gambar_file = mediaStorageDir.listFiles(new FilenameFilter() {
			    // Prefix match on the file name, so number "A123" counts "A123_<timestamp>.jpg".
			    public boolean accept(File dir, String name) {
			        return kompaunRunningNumber.equals("") ? name.startsWith("XX") : name.startsWith(kompaunRunningNumber);
			    }
			});
			// directory may not exist yet
			if (gambar_file == null) {
				gambar_file = new File[0];
			}
			
			kompaun_id = getActivity().getIntent().getStringExtra("kompaun_id");
			if (kompaun_id.equals("NEW")) {
				// photos left under this number go when the record opens, not when its view is rebuilt
				if (isBaru == null && savedInstanceState == null) {
					// Runs only on the first open of a new record: isBaru is null only before this
					// instance's first view, and saved state means a recreation, so photos taken
					// in this session survive rotation or a return from the back stack.
					for (int i = 0; i < gambar_file.length; i++) {
						gambar_file[i].delete();
					}
					gambar_file = new File[0];
				}
				isBaru = true;

				// 0 right after the cleanup, or the number of surviving files when the view is
				// rebuilt.
				bil_gambar = gambar_file.length;
				bil_gambar_str = Integer.toString(bil_gambar) + " Gambar";
				tvBilanganGambar.setText(bil_gambar_str);
			}
			else {
				// Existing record: no GPS lookup, the coordinates shown come from the store
				// further down.
				isBaru = false;
				bil_gambar = gambar_file.length;
				bil_gambar_str = Integer.toString(bil_gambar) + " Gambar";
				tvBilanganGambar.setText(bil_gambar_str);
			}

		

		String peng_nama = ((AppMain) this.getActivity().getApplication()).getMyVar("namaPenguatKuasa");
		thisTextView = (TextView)rootView.findViewById(R.id.textViewV1);
		thisTextView.setText(peng_nama);
		
		// text box
		editICSaksi  = (EditText) rootView.findViewById(R.id.editICSaksi);
		editNamaSaksi  = (EditText) rootView.findViewById(R.id.editNamaSaksi);
		editKawasan  = (EditText) rootView.findViewById(R.id.editKawasan);
		editJalan  = (EditText) rootView.findViewById(R.id.editJalan);
		editTempatKejadian  = (EditText) rootView.findViewById(R.id.editTempatKejadian);
		editNoPetak  = (EditText) rootView.findViewById(R.id.editNoPetak);
		tvLatitude  = (TextView) rootView.findViewById(R.id.tvLatitude);
		tvLongitude  = (TextView) rootView.findViewById(R.id.tvLongitude);
		
		if (isBaru==true){
			// get gps location
			mlocManager = (LocationManager)this.getActivity().getSystemService(Context.LOCATION_SERVICE);
			// minTime 0 and minDistance 0 ask for every update; the listener's static latitude and
			// longitude are read just below.
			mlocListener=new MyPitLocationListener();
	        mlocManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, mlocListener);
	        // use listener
	        if (mlocManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
				// Both branches write the same values; the texts set here are overwritten below
				// whenever a last known fix exists.
				if (MyPitLocationListener.latitude > 0){
					tvLatitude.setText(Double.toString(MyPitLocationListener.latitude));
					tvLongitude.setText(Double.toString(MyPitLocationListener.longitude));
					((AppMain) this.getActivity().getApplication()).setMyVar("lat",Double.toString(MyPitLocationListener.latitude));
					((AppMain) this.getActivity().getApplication()).setMyVar("long",Double.toString(MyPitLocationListener.longitude));
				}
				else 
				{
					tvLatitude.setText(Double.toString(MyPitLocationListener.latitude));
					tvLongitude.setText(Double.toString(MyPitLocationListener.longitude));
					((AppMain) this.getActivity().getApplication()).setMyVar("lat",Double.toString(MyPitLocationListener.latitude));
					((AppMain) this.getActivity().getApplication()).setMyVar("long",Double.toString(MyPitLocationListener.longitude));
				}
					        	
	        } else {
				tvLatitude.setText("GPS tidak aktif...");
				tvLongitude.setText("GPS tidak aktif...");
				((AppMain) this.getActivity().getApplication()).setMyVar("lat","");
				((AppMain) this.getActivity().getApplication()).setMyVar("long","");	
			}

	        // A last known fix takes priority over the listener values because it is written after
	        // them.
	        LocationManager locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
	    	if (locationManager != null) {
	    		Location lastKnownLocationGPS = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
	    		if (lastKnownLocationGPS != null) {
	    			tvLatitude.setText(Double.toString(lastKnownLocationGPS.getLatitude()));
	    			tvLongitude.setText(Double.toString(lastKnownLocationGPS.getLongitude()));
					((AppMain) this.getActivity().getApplication()).setMyVar("lat",Double.toString(lastKnownLocationGPS.getLatitude()));
					((AppMain) this.getActivity().getApplication()).setMyVar("long",Double.toString(lastKnownLocationGPS.getLongitude()));
	    		} else {
	       			try 
	    	         {
	    	             // Fallback to the passive provider; if it also has no fix, getLatitude on
	    	             // null throws, the catch logs a warning and the earlier texts remain.
	    	             Location lastKnownLocationP = locationManager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
	    	             
	  		    		tvLatitude.setText(Double.toString(lastKnownLocationP.getLatitude()));
	  		    		tvLongitude.setText(Double.toString(lastKnownLocationP.getLongitude()));
	  						((AppMain) this.getActivity().getApplication()).setMyVar("lat",Double.toString(lastKnownLocationP.getLatitude()));
								((AppMain) this.getActivity().getApplication()).setMyVar("long",Double.toString(lastKnownLocationP.getLongitude()));
	    	             
	    	         } catch (Exception ex1)
	    	         {
	    	             Log.w("DO THIS", " WHEN locationManager.getLastKnownLocation FAILS");
	    	         }
	    	
	    		}	
	    	} else {
				tvLatitude.setText("GPS tidak aktif...");
				tvLongitude.setText("GPS tidak aktif...");
				((AppMain) this.getActivity().getApplication()).setMyVar("lat","");
				((AppMain) this.getActivity().getApplication()).setMyVar("long","");
			
	    	}
		}
		else 
		{
			// For an existing record the coordinates are the ones already held in the store.
			tvLatitude.setText(((AppMain) this.getActivity().getApplication()).getMyVar("lat"));
			tvLongitude.setText(((AppMain) this.getActivity().getApplication()).getMyVar("long"));
		}
	    
		 
		// display myVar to the textboxes
		editICSaksi.setText(((AppMain) this.getActivity().getApplication()).getMyVar("lokasiICSaksi"));
		editNamaSaksi.setText(((AppMain) this.getActivity().getApplication()).getMyVar("lokasiNamaSaksi"));
		editKawasan.setText(((AppMain) this.getActivity().getApplication()).getMyVar("lokasiKawasan"));
		editJalan.setText(((AppMain) this.getActivity().getApplication()).getMyVar("lokasiJalan"));
		editTempatKejadian.setText(((AppMain) this.getActivity().getApplication()).getMyVar("lokasiTempatKejadian"));
		editNoPetak.setText(((AppMain) this.getActivity().getApplication()).getMyVar("lokasiNoPetak"));

		
		//Display Kawasan
	    SQLiteDatabase sampleDB = this.getActivity().openOrCreateDatabase("SKM.sqlite", Context.MODE_PRIVATE, null);
		// One handle serves both the area and the enforcer queries and is closed before the method
		// returns, so the click listeners open their own.
		String theStr;
		Log.w("SQL", "MULA-spinnerKawasan");
		String theSql = "select kodkaw, short_desc from gc_kawasan order by short_desc ASC ";
		spinnerKawasanlabels.clear();
		spinnerKawasanvalues.clear();
		Cursor theCursor = sampleDB.rawQuery(theSql, null);	    		
		theStr = String.valueOf(theCursor.getCount());
	
		if (theCursor != null  ) 
		if  (theCursor.moveToFirst()) {
			// moveToFirst is false for an empty table, leaving the lists and the popup empty.
			do {
				Log.w("spinnerKawasan", "--" + theCursor.getString(theCursor.getColumnIndex("kodkaw")) + "-" + theCursor.getString(theCursor.getColumnIndex("short_desc")));
				spinnerKawasanvalues.add(theCursor.getString(theCursor.getColumnIndex("kodkaw")));
				spinnerKawasanlabels.add(theCursor.getString(theCursor.getColumnIndex("short_desc")));
				
			} while (theCursor.moveToNext());
		}
		theCursor.close();
		Log.w("SQL", "END-spinnerKawasan----" + theStr);
		
		
		// Anchored under editKawasan and modal, so it takes all touch input while it is open.
		kawasanPopupWindow = new ListPopupWindow(getActivity());
		kawasanPopupWindow.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.list_item, spinnerKawasanlabels));
		kawasanPopupWindow.setAnchorView(editKawasan);
		kawasanPopupWindow.setWidth(ListPopupWindow.WRAP_CONTENT);
		kawasanPopupWindow.setModal(true);

		// Stores both the area code and label, then reloads the street lists for that area and
		// swaps the street popup adapter.
		kawasanPopupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parentView, View selectedItemView, int position, long id) {
				
				editKawasan.setText(spinnerKawasanlabels.get(position));
				((AppMain) getActivity().getApplication()).setMyVar("lokasiKawasanID",spinnerKawasanvalues.get(position));
				((AppMain) getActivity().getApplication()).setMyVar("lokasiKawasan",spinnerKawasanlabels.get(position));
				
				Log.w("myVar", "lokasiKawasanID:" + spinnerKawasanvalues.get(position) +
						" lokasiKawasan:" + spinnerKawasanlabels.get(position));

				// untuk populate Jalan		
				String kawasanid = spinnerKawasanvalues.get(position);
				
				// sampleDB is already closed by the time a click arrives, so this handle is opened
				// and closed per pick.
				SQLiteDatabase db2 = getActivity().openOrCreateDatabase("SKM.sqlite", Context.MODE_PRIVATE, null);
				// spinnerJalan clear isi
				spinnerJalanlabels.clear();
				spinnerJalanlabels2.clear();
				spinnerJalanvalues.clear();
				
				String theStr2;
				Log.w("SQL", "MULA-spinnerJalan");

				// prgn_str joins code and name, so code "J01" with name "Jalan Satu" shows as
				// "J01-Jalan Satu"; the area code is bound as a parameter.
				String theSql2 = "select kodkaw, kodjalan, kodjalan || '-' || prgn as prgn_str, prgn from gc_lokasi  " 
						+ " where kodkaw = ?"
						+ " order by kodjalan ASC ";
				Cursor theCursor2 = db2.rawQuery(theSql2, new String[] { kawasanid });	    		
				int rc = theCursor2.getCount();
				theStr2 = String.valueOf(rc);
			
				if (theCursor2 != null  ) 
				if  (theCursor2.moveToFirst()) {
					do {
						Log.w("spinnerJalan", "--" + theCursor2.getString(theCursor2.getColumnIndex("kodjalan")) 
								+ "-" + theCursor2.getString(theCursor2.getColumnIndex("prgn")));

						spinnerJalanvalues.add(theCursor2.getString(theCursor2.getColumnIndex("kodjalan")));
						spinnerJalanlabels.add(theCursor2.getString(theCursor2.getColumnIndex("prgn_str")));
						spinnerJalanlabels2.add(theCursor2.getString(theCursor2.getColumnIndex("prgn")));
						
					} while (theCursor2.moveToNext());
				}
				theCursor2.close();				
				db2.close();
				Log.w("SQL", "END-spinnerJalan----" + theStr2);
				
				// A new adapter over the refilled list replaces the placeholder entry shown before
				// any area was picked.
				jalanPopupWindow.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.list_item, spinnerJalanlabels));

				kawasanPopupWindow.dismiss();
			}
		});
		
		// Placeholder shown until an area is picked; its code is "0".
		spinnerJalanlabels.clear();
		spinnerJalanlabels2.clear();
		spinnerJalanvalues.clear();
		spinnerJalanlabels.add("Pilih Kawasan Dahulu");
		spinnerJalanlabels2.add("Pilih Kawasan Dahulu");
		spinnerJalanvalues.add("0");
		jalanPopupWindow = new ListPopupWindow(getActivity());
		jalanPopupWindow.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.list_item, spinnerJalanlabels));
		jalanPopupWindow.setAnchorView(editJalan);
		jalanPopupWindow.setWidth(ListPopupWindow.WRAP_CONTENT);
		jalanPopupWindow.setModal(true);

		jalanPopupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parentView, View selectedItemView, int position, long id) {
				
				// Picking the placeholder empties the field, so lokasiJalan is stored as an empty
				// string while lokasiJalanID becomes "0"; a real pick stores the plain street
				// name, not the "code-name" text.
				if (spinnerJalanlabels.get(position).equals("Pilih Kawasan Dahulu")){
					editJalan.setText("");
				}
				else 
				{
					editJalan.setText(spinnerJalanlabels2.get(position));
				}
				((AppMain) getActivity().getApplication()).setMyVar("lokasiJalanID",spinnerJalanvalues.get(position));
				((AppMain) getActivity().getApplication()).setMyVar("lokasiJalan",editJalan.getText().toString());

				Log.w("myVar", "lokasiJalanID:" + spinnerJalanvalues.get(position) +
						" lokasiJalan:" + spinnerJalanlabels2.get(position));

				jalanPopupWindow.dismiss();
			}
		});
		
		// untuk Spinner Nama Penguatkuasa
		Log.w("SQL", "MULA-spinnerNamaSaksi");
		// The enforcer table supplies the witness list: name as label, IC as value.
		theSql = "select peng_nama, peng_ic from gc_penguatkuasa  order by peng_nama";
		spinnerNamaSaksilables.clear();
		spinnerNamaSaksivalues.clear();
		theCursor = sampleDB.rawQuery(theSql, null);	    		
		theStr = String.valueOf(theCursor.getCount());
	
		if (theCursor != null  ) 
		if  (theCursor.moveToFirst()) {
			do {
				Log.w("spinnerNamaSaksi", "--" + theCursor.getString(theCursor.getColumnIndex("peng_nama")) + "-" + theCursor.getString(theCursor.getColumnIndex("peng_ic")));
				spinnerNamaSaksilables.add(theCursor.getString(theCursor.getColumnIndex("peng_nama")));
				spinnerNamaSaksivalues.add(theCursor.getString(theCursor.getColumnIndex("peng_ic")));
				
			} while (theCursor.moveToNext());
		}
		theCursor.close();
		Log.w("SQL", "END-spinnerNamaSaksi----" + theStr);
		
		saksiPopupWindow = new ListPopupWindow(getActivity());
		saksiPopupWindow.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.list_item, spinnerNamaSaksilables));
		saksiPopupWindow.setAnchorView(editNamaSaksi);
		saksiPopupWindow.setWidth(ListPopupWindow.WRAP_CONTENT);
		saksiPopupWindow.setModal(true);

		// One pick fills both the name and IC fields and writes both to the store.
		saksiPopupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parentView, View selectedItemView, int position, long id) {
				
				editICSaksi.setText(spinnerNamaSaksivalues.get(position));
				editNamaSaksi.setText(spinnerNamaSaksilables.get(position));
				((AppMain) getActivity().getApplication()).setMyVar("lokasiICSaksi",spinnerNamaSaksivalues.get(position));
				((AppMain) getActivity().getApplication()).setMyVar("lokasiNamaSaksi",spinnerNamaSaksilables.get(position));
				
				Log.w("myVar", "lokasiICSaksi:" + spinnerNamaSaksivalues.get(position) +
						" lokasiNamaSaksi:" + spinnerNamaSaksilables.get(position));

				saksiPopupWindow.dismiss();
			}
		});
		
		
		// Closed after both queries; only the area listener reads the database later, through its
		// own handle.
		sampleDB.close();
		
		
		imgPreview = (ImageView) rootView.findViewById(R.id.imgPreview);
		
		ImageButton ibCamera = (ImageButton) rootView.findViewById(R.id.ibCamera);
		ibCamera.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.w("PITEST", "ibCamera INVOKED");
				clickCamera(v);
			}
		});	

		ImageButton ibViewGambar = (ImageButton) rootView.findViewById(R.id.ibViewGambar);
		ibViewGambar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.w("PITEST", "ibViewGambar INVOKED");
				
				openGambarList();
			}
		});
		
		
		ImageButton ibICSaksi = (ImageButton) rootView.findViewById(R.id.ibICSaksi);
		ibICSaksi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.w("PITEST", "clickSaksi INVOKED");
				clickSaksi(v);
			}
		});	

		ImageButton ibKawasan = (ImageButton) rootView.findViewById(R.id.ibKawasan);
		ibKawasan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.w("PITEST", "ibKawasan INVOKED");
				
				clickKawasan(v);
			}
		});
		
		ImageButton ibJalan = (ImageButton) rootView.findViewById(R.id.ibJalan);
		ibJalan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.w("PITEST", "ibJalan INVOKED");
				
				clickJalan(v);
			}
		});
		
		return rootView;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// the camera app's photo is found again if this screen is rebuilt while it runs
		outState.putParcelable("file_uri", fileUri);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// GPS updates asked for with the view end with it
		if (mlocManager != null) {
			// For an existing record mlocManager stays null and nothing is removed.
			mlocManager.removeUpdates(mlocListener);
		}
	}

	/**
	 * Rebuilds the photo count from the files on disk with the same prefix rule as onCreateView
	 * and replaces the counter text.
	 */
	public void kiraGambar(){
		String	kompaunRunningNumber = ((AppMain) this.getActivity().getApplication()).getMyVar("kompaunRunningNumber");

		File mediaStorageDir = new File(
				Environment.getExternalStoragePublicDirectory(
						Environment.DIRECTORY_PICTURES), IMAGE_DIRECTORY_NAME);
		File gambar_file[];

		final String runN = kompaunRunningNumber;
		// jumlah gambar untuk kompaunRunningNumber
		gambar_file = mediaStorageDir.listFiles(new FilenameFilter() {
		    public boolean accept(File dir, String name) {
		        return runN.equals("") ? name.startsWith("XX") : name.startsWith(runN);
		    }
		});
		// directory may not exist yet
		if (gambar_file == null) {
			// listFiles returns null when the directory does not exist, which counts as zero
			// photos.
			gambar_file = new File[0];
		}
		
		bil_gambar = gambar_file.length;
		bil_gambar_str = Integer.toString(bil_gambar) + " Gambar";
		tvBilanganGambar.setText(bil_gambar_str);
		
	}
	
	public void openGambarList(){
		
		String kompaunRunningNumber = ((AppMain) this.getActivity().getApplication()).getMyVar("kompaunRunningNumber");
		
		// The running number lets the list screen pick its photos; whatever result comes back,
		// onActivityResult recounts.
		Intent intent = new Intent(getActivity(), GambarListActivity.class);
		intent.putExtra("kompaunRunningNumber", kompaunRunningNumber);
		startActivityForResult(intent, GAMBAR_LIST_REQUEST_CODE);
		
	}
	
	/**
	 * Reports whether the package manager lists a camera feature.
	 */
	private boolean isDeviceSupportCamera() {
		if (getActivity().getApplicationContext().getPackageManager().
				hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
			return true;
		} else {
			return false;
		}
	}


	/**
	 * The popups are built in onCreateView, so these show methods need the view to exist first.
	 */
	public void clickSaksi(View view){
		Log.w("PITEST", "clickSaksi MASUK");
	    saksiPopupWindow.show();
	}

	public void clickKawasan(View view){
		Log.w("PITEST", "clickKawasan MASUK");
	    kawasanPopupWindow.show();
	}
	
	public void clickJalan(View view){
		Log.w("PITEST", "clickJalan MASUK");
	    jalanPopupWindow.show();
	}
	
	public void clickCamera(View view){
		
		captureImage();
	}
	
	private void captureImage() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		
		// The file path is chosen before the camera starts; null means the directory could not be
		// made, so no camera is launched.
		fileUri = getOutputMediaFileUri(MEDIA_TYPE_IMAGE);
		if (fileUri == null) {
			Toast.makeText(getActivity().getApplicationContext(), "Sorry! Failed to capture image", Toast.LENGTH_SHORT).show();
			return;
		}
		
		// With EXTRA_OUTPUT the camera writes the full image to fileUri, so the returned data
		// intent is not read.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
		
		startActivityForResult(intent, CAMERA_CAPTURE_IMAGE_REQUEST_CODE);
	}
	/**
     * Callback receiving the result for startActivityForResult.
     * 
     * @param requestCode 	
     * 	Shall match any request we sent to any startActivity(Intent).
     * 
     * @param resultCode
     * 	Result code with which the activity exited.
     * 	RESULT_CANCELED, RESULT_OK, 
     * 
     * @param data
     * 	Any data returned by the called activity.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) { 
    	// Dispatches on the request code; a return from the photo list triggers a recount
    	// regardless of its result code.
    	if (requestCode == CAMERA_CAPTURE_IMAGE_REQUEST_CODE) {
    		if (resultCode == getActivity().RESULT_OK) {
    			// successfully captured the image - display it
    			previewCapturedImage();
    			
    		} else if (resultCode == getActivity().RESULT_CANCELED) {
    			// user cancelled Image capture
    			Toast.makeText(getActivity().getApplicationContext(),
    					"User cancelled image capture", 
    					Toast.LENGTH_SHORT).
    					show();;
    			
    		} else {
    			// fail to capture image on display error message
    			Toast.makeText(getActivity().getApplicationContext(), 
    					"Sorry! Failed to capture image", 
    					Toast.LENGTH_SHORT).
    					show();
    		}
    	} else if (requestCode == GAMBAR_LIST_REQUEST_CODE) {
    		kiraGambar();
    	
    	} else if (requestCode == CAMERA_CAPTURE_VIDEO_REQUEST_CODE) {
    		if (resultCode == getActivity().RESULT_OK) {
    			// recorded video is not shown
    			
    		} else if (resultCode == getActivity().RESULT_CANCELED) {
    			// user cancelled video recording
    			Toast.makeText(getActivity().getApplicationContext(),
    					"User cancelled video recording", 
    					Toast.LENGTH_SHORT).
    					show();;
    			
    		} else {
    			// fail to record video on display error message
    			Toast.makeText(getActivity().getApplicationContext(), 
    					"Sorry! Failed to record video", 
    					Toast.LENGTH_SHORT).
    					show();
    		}
    	}
    }
	
	private void previewCapturedImage() {
		try {
			imgPreview.setVisibility(View.VISIBLE);
			
			BitmapFactory.Options options = new BitmapFactory.Options();
			// Decodes at one eighth of each side, so a 4000x3000 photo becomes 500x375, a
			// sixty-fourth of the pixels, to keep the preview small in memory.
			options.inSampleSize = 8;
			
			Bitmap bitmap = BitmapFactory.decodeFile(fileUri.getPath(),options);
			imgPreview.setImageBitmap(bitmap);
			
			// Raises the count by one instead of rescanning the folder; if fileUri is null the
			// exception skips this and the counter stays unchanged.
			bil_gambar++;
			bil_gambar_str = new Integer(bil_gambar).toString() + " Gambar";
			tvBilanganGambar.setText(bil_gambar_str);
			Log.w("FILE", fileUri.getPath());
		} catch 	(NullPointerException e) {
		e.printStackTrace();
		}
	}
	/**
	 * ------------ Helper Methods ----------------------
	 * */
  	/**
     * Creating file uri to store image/video.
     */
    public Uri getOutputMediaFileUri(int type) {
    	// Null when no file could be chosen, which captureImage treats as a failure.
    	File mediaFile = getOutputMediaFile(type);
    	return mediaFile == null ? null : Uri.fromFile(mediaFile);
    }
    
    /**
     * Returning image/video.
     */
    private File getOutputMediaFile(int type) {
    	
    	// Null is returned when the folder cannot be made or the type is neither image nor video.
    	File mediaFile = null;
    	
    	File mediaStorageDir = new File(
    			Environment.getExternalStoragePublicDirectory(
    					Environment.DIRECTORY_PICTURES), IMAGE_DIRECTORY_NAME);

		// Create the storage directory if it does not exist
		if (! mediaStorageDir.exists()){
			if (! mediaStorageDir.mkdirs()){
				Log.w(IMAGE_DIRECTORY_NAME, "Oops! Failed create "
						+ IMAGE_DIRECTORY_NAME + " directory");
				return mediaFile ;
			}
			Log.w(IMAGE_DIRECTORY_NAME, "OK create "
					+ IMAGE_DIRECTORY_NAME + " directory");
			
		} else {
			Log.w(IMAGE_DIRECTORY_NAME, "OK exist " 
					+ IMAGE_DIRECTORY_NAME + " directory");
		}
		
		// Create the Media File
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss",
		Locale.getDefault()).format(new Date());
		
		// get kompaun running number from myVar
		String kompaunRunningNumber = ((AppMain) this.getActivity().getApplication()).getMyVar("kompaunRunningNumber");
		
		// Names are running number, underscore, a timestamp in yyyyMMdd_HHmmss and the extension;
		// with one-second resolution two captures in the same second for the same number get the
		// same path.
		if (type == MEDIA_TYPE_IMAGE){
			mediaFile = new File(mediaStorageDir.getPath() + File.separator
					+ kompaunRunningNumber + "_" + timeStamp + ".jpg");
		} else if(type == MEDIA_TYPE_VIDEO) {	
			mediaFile = new File(mediaStorageDir.getPath() + File.separator
					+ kompaunRunningNumber + "_" + timeStamp + ".mp4");
		} else {
			return mediaFile;
		}
		
	Log.w(IMAGE_DIRECTORY_NAME, mediaStorageDir.getPath() + File.separator + kompaunRunningNumber + "_" + timeStamp + ".jpg");
		
    	return mediaFile;
    }	
		
}
