/*
 * Builds a vehicle-details form whose three choice fields (vehicle type, model and colour) are
 * filled from ListPopupWindow lists backed by gc_paramtable rows in the local SKM.sqlite database.
 * Each text field starts with the value AppMain.getMyVar returns for its key, and each popup
 * selection writes the chosen description and its ordinal ID back through setMyVar under matching
 * keys. The model list depends on the chosen type: it shows a placeholder until a type is picked,
 * then is reloaded with groupid 2 rows whose integer column equals that type's ordinal. The image
 * buttons only open the popups, so onCreateView must build the popups first.
 */
package com.example.kompaunmpsj;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListPopupWindow;

import java.util.ArrayList;
import java.util.List;

public class KenderaanFragment extends Fragment {

	/**
	 * True when the hosting activity's intent carries kompaun_id "NEW" and false for any other
	 * value; it is set in onCreateView.
	 */
	public Boolean isBaru;
	public String kompaun_id;

	public EditText editNoKenderaan, editNoCukaiJalan, editNoChasis, editJenisKenderaan, editJenisModel, editWarna;
	public ListPopupWindow JenisKenderaanPopupWindow, JenisModelPopupWindow, WarnaPopupWindow ;
	/**
	 * Paired lists: for each popup, index i of the labels list is the description shown at row i
	 * and index i of the values list is that row's ordinal, so one click position indexes both.
	 */
	final List<String> spinnerJenisKenderaanlabels = new ArrayList<String>();
	final List<String> spinnerJenisKenderaanvalues = new ArrayList<String>();
	final List<String> spinnerJenisModellabels = new ArrayList<String>();
	/**
	 * Filled with the same description strings as spinnerJenisModellabels; the model listener
	 * checks the first list for the placeholder and copies the shown text from this one.
	 */
	final List<String> spinnerJenisModellabels2 = new ArrayList<String>();
	final List<String> spinnerJenisModelvalues = new ArrayList<String>();
	final List<String> spinnerWarnalabels = new ArrayList<String>();
	final List<String> spinnerWarnavalues = new ArrayList<String>();

	public KenderaanFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_kenderaan, container, false);
		// The intent must carry kompaun_id, because equals is called on the extra directly and a
		// missing extra would be null.
		kompaun_id = getActivity().getIntent().getStringExtra("kompaun_id");
		
		if (kompaun_id.equals("NEW")) {
			isBaru = true;
		}
		else {
			isBaru = false;
		}
		
		editNoKenderaan = (EditText) rootView.findViewById(R.id.editNoKenderaan);
		editNoCukaiJalan  = (EditText) rootView.findViewById(R.id.editNoCukaiJalan);
		editNoChasis   = (EditText) rootView.findViewById(R.id.editNoChasis);
		editJenisKenderaan  = (EditText) rootView.findViewById(R.id.editJenisKenderaan);
		editJenisModel  = (EditText) rootView.findViewById(R.id.editJenisModel);
		editWarna  = (EditText) rootView.findViewById(R.id.editWarna);
		


		// The text keys read here are the same keys the popup listeners write with setMyVar below;
		// the ID keys are written there but not read here.
		editNoKenderaan.setText(((AppMain)getActivity().getApplication()).getMyVar("kenderaanNoKenderaan"));
		editNoCukaiJalan.setText(((AppMain)getActivity().getApplication()).getMyVar("kenderaanNoCukaiJalan"));
		editNoChasis.setText(((AppMain)getActivity().getApplication()).getMyVar("kenderaanNoChasis"));
		editJenisKenderaan.setText(((AppMain)getActivity().getApplication()).getMyVar("kenderaanJenisKenderaan"));
		editJenisModel.setText(((AppMain)getActivity().getApplication()).getMyVar("kenderaanJenisModel"));
		editWarna.setText(((AppMain)getActivity().getApplication()).getMyVar("kenderaanJenisWarna"));
				
		Cursor theCursor = null;
		String theStr = null;
		String theSql = null;
		SQLiteDatabase sampleDB = null;	
		
		// load vehicle types
		sampleDB = getActivity().openOrCreateDatabase("SKM.sqlite", Context.MODE_PRIVATE, null);

		Log.w("SQL", "MULA-spinnerJenisKenderaan");

		// groupid 1 rows supply the vehicle types in ordinal order; each ordinal becomes the
		// stored type ID and later the filter value for models.
		theSql = "select groupid, ordinal, integer, description from gc_paramtable where groupid = 1 order by ordinal asc";
		theCursor = sampleDB.rawQuery(theSql, null);
		int rc = theCursor.getCount();		
		// The lists are fields, so clearing them first stops rows from being added twice if
		// onCreateView runs again on the same fragment.
		spinnerJenisKenderaanvalues.clear();
		spinnerJenisKenderaanlabels.clear();
		theStr = String.valueOf(rc);
		
		if (theCursor != null) {
			if (theCursor.moveToFirst()) {
				do {
					Log.w("spinnerJenisKenderaan", "--" + theCursor.getString(theCursor.getColumnIndex("ordinal")) + "-" + theCursor.getString(theCursor.getColumnIndex("description")));
					spinnerJenisKenderaanvalues.add(theCursor.getString(theCursor.getColumnIndex("ordinal")));
					spinnerJenisKenderaanlabels.add(theCursor.getString(theCursor.getColumnIndex("description")));
				} while (theCursor.moveToNext());
			}
		}
		theCursor.close();		
		Log.w("SQL", "END-spinnerJenisKenderaan----" + theStr);
		
		// The adapter wraps the labels list, and the position of a clicked row maps back into the
		// values list; modal makes the popup take input while it is open.
		JenisKenderaanPopupWindow = new ListPopupWindow(getActivity());
		JenisKenderaanPopupWindow.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.list_item, spinnerJenisKenderaanlabels));
		JenisKenderaanPopupWindow.setAnchorView(editJenisKenderaan);
		JenisKenderaanPopupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		JenisKenderaanPopupWindow.setModal(true);
		JenisKenderaanPopupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		      // Picking a type shows its description, stores the ordinal ID and the description,
		      // then reloads the model list for that type.
		      editJenisKenderaan.setText(spinnerJenisKenderaanlabels.get(position));
		      ((AppMain)getActivity().getApplication()).setMyVar("kenderaanJenisKenderaanID", spinnerJenisKenderaanvalues.get(position));
		      ((AppMain)getActivity().getApplication()).setMyVar("kenderaanJenisKenderaan", spinnerJenisKenderaanlabels.get(position));
		      Log.w("myVar","kenderaanJenisKenderaanID:" + spinnerJenisKenderaanvalues.get(position) + " kenderaanJenisKenderaan:" + spinnerJenisKenderaanlabels.get(position));
		      String JenisKenderaanId = spinnerJenisKenderaanvalues.get(position);
		      
				// The listener opens its own connection because the one used in onCreateView is
				// closed before any click can arrive.
				SQLiteDatabase sampleDB = null;	
		    	sampleDB =  getActivity().openOrCreateDatabase("SKM.sqlite", Context.MODE_PRIVATE, null);		           
		           // These clears remove the placeholder or an earlier type's models. For example,
		           // picking the type with ordinal 4 leaves only groupid 2 rows whose integer is
		           // 4, in ordinal order, and if no such rows exist the model popup is empty.
		           spinnerJenisModellabels.clear();
		           spinnerJenisModellabels2.clear();
				   spinnerJenisModelvalues.clear();
				   Log.w("SQL", "MULA-spinnerJalan");

				   String theSql = "select groupid, ordinal, integer, description from gc_paramtable " 
				      		  + "  where groupid = 2 and integer = ? order by ordinal asc"   ;				   
				   
				    Cursor theCursor = sampleDB.rawQuery(theSql, new String[] { JenisKenderaanId });
				    int rc = theCursor.getCount();
				    String theStr = String.valueOf(rc);
				    if (theCursor != null) {
				    	if (theCursor.moveToFirst()) {				    		
				    		do {				    			
								Log.w("spinnerJenisModel", "--" + theCursor.getString(theCursor.getColumnIndex("description")) + "-" + theCursor.getString(theCursor.getColumnIndex("ordinal")));
				    			spinnerJenisModelvalues.add(theCursor.getString(theCursor.getColumnIndex("ordinal")));
				    			spinnerJenisModellabels.add(theCursor.getString(theCursor.getColumnIndex("description")));
				    			spinnerJenisModellabels2.add(theCursor.getString(theCursor.getColumnIndex("description")));
				    		}
				    		while (theCursor.moveToNext());
				    	}			    	
				    }
				    theCursor.close();		
					sampleDB.close();
					
				   Log.w("SQL", "END-spinnerJalan----" + theStr);			   
				   
				   
				   // A new adapter is set over the refilled list so the model popup shows the new
				   // rows; JenisModelPopupWindow already exists here because clicks arrive only
				   // after onCreateView has assigned it.
				   JenisModelPopupWindow.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.list_item,spinnerJenisModellabels));  		    
		    	   // dismiss the popupWindow after a selection
			       JenisKenderaanPopupWindow.dismiss();
			}
		});
		
		// placeholder entry until a vehicle type has been chosen
		spinnerJenisModellabels.clear();
		spinnerJenisModellabels2.clear();
		spinnerJenisModelvalues.clear();
		// The placeholder has ID "0", so choosing it before any type is picked stores
		// kenderaanJenisModelID "0" with an empty model name.
		spinnerJenisModellabels.add("Pilih Jenis Kenderaan Dahulu");   	
		spinnerJenisModellabels2.add("Pilih Jenis Kenderaan Dahulu");   	
		spinnerJenisModelvalues.add("0"); 
			
		JenisModelPopupWindow = new ListPopupWindow(getActivity());
		JenisModelPopupWindow.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.list_item,spinnerJenisModellabels));
		JenisModelPopupWindow.setAnchorView(editJenisModel);
		JenisModelPopupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		JenisModelPopupWindow.setModal(true);
		JenisModelPopupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            	
            	// The placeholder is recognised by its text. Selecting it clears the field, and
            	// any other row copies its description. The stored model name is then read back
            	// from the field, so it is "" for the placeholder.
            	if (spinnerJenisModellabels.get(position).equals("Pilih Jenis Kenderaan Dahulu"))
            		editJenisModel.setText("");
            	else
            		editJenisModel.setText(spinnerJenisModellabels2.get(position));
              ((AppMain)getActivity().getApplication()).setMyVar("kenderaanJenisModelID", spinnerJenisModelvalues.get(position));
              ((AppMain)getActivity().getApplication()).setMyVar("kenderaanJenisModel", editJenisModel.getText().toString());
              Log.w("myVar","kenderaanJenisModelID:" + spinnerJenisModelvalues.get(position) + " kenderaanJenisModel:" + spinnerJenisModellabels2.get(position));
		      // dismiss the popupWindow after a click
		      JenisModelPopupWindow.dismiss();
            }
        });
		
		
		// load colours
		Log.w("SQL", "MULA-spinnerWarna");

		// Colours (groupid 3) are sorted by description rather than by ordinal, so the popup order
		// is alphabetical while the stored ID is still the ordinal.
		theSql = "select groupid, ordinal, integer, description from gc_paramtable where groupid = 3 order by description asc";
		// This reuses sampleDB, which is still open; it is closed only after all three lists have
		// been loaded.
		theCursor = sampleDB.rawQuery(theSql, null);
		theStr = String.valueOf(theCursor.getCount());
		spinnerWarnavalues.clear();
		spinnerWarnalabels.clear();
		
		if (theCursor != null) {
			if (theCursor.moveToFirst()) {
				do {
					Log.w("spinnerWarna", "--" + theCursor.getString(theCursor.getColumnIndex("ordinal")) + "-" + theCursor.getString(theCursor.getColumnIndex("description")));
					spinnerWarnavalues.add(theCursor.getString(theCursor.getColumnIndex("ordinal")));
					spinnerWarnalabels.add(theCursor.getString(theCursor.getColumnIndex("description")));
				} while (theCursor.moveToNext());
			}
		}
		theCursor.close();	
		
	
		Log.w("SQL", "END-spinnerWarna----" + theStr);
		
		WarnaPopupWindow = new ListPopupWindow(getActivity());
		WarnaPopupWindow.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.list_item, spinnerWarnalabels));
		WarnaPopupWindow.setAnchorView(editWarna);
		WarnaPopupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		WarnaPopupWindow.setModal(true);
		WarnaPopupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		      // Stores the colour's ordinal and description. The kenderaanJenisWarna key is the
		      // one read at the start to prefill editWarna.
		      editWarna.setText(spinnerWarnalabels.get(position));
		      ((AppMain)getActivity().getApplication()).setMyVar("kenderaanJenisWarnaID", spinnerWarnavalues.get(position));
		      ((AppMain)getActivity().getApplication()).setMyVar("kenderaanJenisWarna", spinnerWarnalabels.get(position));
		      Log.w("myVar","kenderaanJenisWarnaID:" + spinnerWarnavalues.get(position) + " kenderaanJenisWarna:" + spinnerWarnalabels.get(position));
		      // dismiss the popupWindow after a selection
		      WarnaPopupWindow.dismiss();
			}
		});
		
		
		
		// AFTER DONE, CLOSE THE SQL
		sampleDB.close();
		
		// Each button delegates to a click method that only calls show; this works because all
		// three popups are created above before these listeners are attached.
		ImageButton ibJenisKenderaan = (ImageButton) rootView.findViewById(R.id.ibJenisKenderaan);
		ibJenisKenderaan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.w("PITEST", "ibJenisKenderaan INVOKED");
				clickJenisKenderaan(v);
			}
		});	
		
		ImageButton ibJenisModel = (ImageButton) rootView.findViewById(R.id.ibJenisModel);
		ibJenisModel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.w("PITEST", "ibJenisModel INVOKED");
				clickJenisModel(v);
			}
		});	
		
		ImageButton ibWarna = (ImageButton) rootView.findViewById(R.id.ibWarna);
		ibWarna.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.w("PITEST", "ibWarna INVOKED");
				clickWarna(v);
			}
		});	
		
		return rootView;
	}
	
	
	
	/**
	 * Public, and it takes a View that it does not use, so it can also be called directly. It
	 * shows the type popup anchored to editJenisKenderaan.
	 */
	public void clickJenisKenderaan(View view) {
		Log.w("PITEST", "clickJenisKenderaan MASUK");
		JenisKenderaanPopupWindow.show();
	}	
	
	/**
	 * Until a vehicle type has been picked, this popup holds only the placeholder row.
	 */
	public void clickJenisModel(View view) {
		Log.w("PITEST", "clickJenisModel MASUK");
		JenisModelPopupWindow.show();
	}	

	/**
	 * Shows the colour list loaded in onCreateView, anchored to editWarna.
	 */
	public void clickWarna(View view) {
		Log.w("PITEST", "clickWarna MASUK");
		WarnaPopupWindow.show();
	}	
}
