/*
 * Shows the sections of one act, read from the local SQLite table gc_kod_seksyen, and opens a
 * compound form for the section the user picks. onCreate takes the act's identifiers from the
 * launching intent, queries the rows whose aktif is 'Y' or 'F', and fills eight parallel lists in
 * one loop, so a list position points to the same row in every list. The adapter, the long-click
 * handler and the click handler all read those lists by that position. A long click writes 'F' to
 * both the database and aktif_arr. A click copies the row's values into the application object and
 * intent extras, then starts KompaunActivityTab.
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

public class SeksyenListActivity extends Activity {
	public final static String EXTRA_MESSAGE = "com.example.kompaunmpsj.MESSAGE";
	/**
	 * Parallel per-row lists. The cursor loop appends to each of them once per row, so index i in
	 * any list and in the adapter's list refers to the same section.
	 */
	public ArrayList<String> akta_seksyen_id_arr = new ArrayList<String>();
	public ArrayList<String> kod_seksyen_arr = new ArrayList<String>();
	public ArrayList<String> butir_seksyen_arr = new ArrayList<String>();
	public ArrayList<String> seksyen_detail_arr = new ArrayList<String>();
	public ArrayList<String> kod_hasil_arr = new ArrayList<String>();
	/**
	 * The rate lists hold strings already formatted for display, not numbers.
	 */
	public ArrayList<String> kadar_sebelum_arr = new ArrayList<String>();
	public ArrayList<String> kadar_tawaran_arr = new ArrayList<String>();
	public ArrayList<String> aktif_arr = new ArrayList<String>();
	
	/**
	 * Copied from the launching intent in onCreate and forwarded unchanged to the next screen.
	 * Each is null if the extra was not supplied.
	 */
	public String usr_id;
	public String jenis_kmp;
	public String butiran_kmp;
	public String kod_akta;
	public String butir_akta;
	public String akta_id;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.akta_list_view);
		setupActionBar();
		
	    usr_id =  getIntent().getStringExtra("usr_id");
	    jenis_kmp =  getIntent().getStringExtra("jenis_kmp");
	    butiran_kmp =  getIntent().getStringExtra("butiran_kmp");
	    kod_akta =  getIntent().getStringExtra("kod_akta");
	    butir_akta =  getIntent().getStringExtra("butir_akta");
	    akta_id =  getIntent().getStringExtra("akta_id");
	    
	    setTitle(kod_akta);

		    Log.w("myApp", "MULA-SEKSYEN");		
		 final SQLiteDatabase sampleDB = openOrCreateDatabase("SKM.sqlite", MODE_PRIVATE, null);
	
		// The ordering, by kod_seksyen ascending and then butir_seksyen descending, fixes the
		// positions that every list and handler relies on.
		String countQuery = "select * from gc_kod_seksyen  where akta_id =  ?  and kod_akta =  ?  and (aktif = 'Y' or aktif = 'F')  order by kod_seksyen ASC, butir_seksyen DESC";	 
		// String.valueOf turns a null extra into the text "null", so the query still runs and
		// simply matches no rows.
		Cursor cursor = sampleDB.rawQuery(countQuery, new String[] { String.valueOf(akta_id), String.valueOf(kod_akta) });
	
		 // The count is only logged. Row handling depends on moveToFirst below.
		 int rc =  cursor.getCount();
		 String theStr = String.valueOf(rc);
		 Log.w("myApp", "END-SEKSYEN" + theStr);

		 ListView listView = (ListView) findViewById(R.id.list);
		    
		   final List<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();
		   // On an empty result moveToFirst returns false, so every list stays empty and the
		   // ListView shows no rows.
		   if (cursor != null && cursor.moveToFirst()) {
		    do {	    
		   	    // The id is read as an int and turned back into text, because the handlers and
		   	    // intent extras use it as a String.
		   	    String akta_seksyen_id = String.valueOf(cursor.getInt(cursor.getColumnIndex("akta_seksyen_id")));
		   	    String kod_seksyen = cursor.getString(cursor.getColumnIndex("kod_seksyen"));
		   	    String butir_seksyen = cursor.getString(cursor.getColumnIndex("butir_seksyen"));
		   	    String seksyen_detail = cursor.getString(cursor.getColumnIndex("seksyen_detail"));
		   	    
		   		// The name, "kod - butir", fills text1 and the detail fills text2 of the two-line
		   		// row.
		   		list.add(new BasicNameValuePair(kod_seksyen + " - " + butir_seksyen, seksyen_detail) );
		   		
		   		akta_seksyen_id_arr.add( akta_seksyen_id );
		   		kod_seksyen_arr.add( kod_seksyen );
		    	butir_seksyen_arr.add( butir_seksyen );
		    	seksyen_detail_arr.add( seksyen_detail );
		    	
				String kod_hasil = cursor.getString(cursor.getColumnIndex("kod_hasil"));

				Double fl_kadar_sebelum = cursor.getDouble(cursor.getColumnIndex("kadar_sebelum"));
				Double fl_kadar_tawaran = cursor.getDouble(cursor.getColumnIndex("kadar_tawaran")); 
				
				// "#,###.00" always gives two decimals. Under a locale with comma grouping, 1234.5
				// becomes "1,234.50", and 0 becomes ".00" because the integer digit is optional.
				DecimalFormat dcf = new DecimalFormat("#,###.00");
				String str_kadar_sebelum = dcf.format(fl_kadar_sebelum);
				String str_kadar_tawaran = dcf.format(fl_kadar_tawaran);
		    		
		    	String aktif = cursor.getString(cursor.getColumnIndex("aktif"));	
				kod_hasil_arr.add( kod_hasil );
				kadar_sebelum_arr.add( str_kadar_sebelum );
				kadar_tawaran_arr.add( str_kadar_tawaran );
				aktif_arr.add( aktif );				
	
		   } while (cursor.moveToNext());
		  }
		    
		  // Every value has already been copied into the lists, so the cursor and database can
		  // close here. Each handler reopens the database when it needs it.
		  cursor.close(); 
		  sampleDB.close();
		  
         ArrayAdapter<BasicNameValuePair> adapter = new ArrayAdapter<BasicNameValuePair>(this, 
                 android.R.layout.simple_list_item_2,
                 android.R.id.text1,
                 list
         ) {
             // Rows can be recycled through convertView, so the colour is set on every call. The
             // black branch clears an orange colour left over from a reused flagged row.
             @Override
             public View getView(int position, View convertView, ViewGroup parent) {
                 View view = super.getView(position, convertView, parent);
                 TextView text1 = (TextView) view.findViewById(android.R.id.text1);
                 TextView text2 = (TextView) view.findViewById(android.R.id.text2);
                 
                 // The flag is looked up by the same position as the list entry, which depends on
                 // the lists staying aligned.
                 String aktif = aktif_arr.get(position);	
             	 BasicNameValuePair data = list.get(position);
                 text1.setText(data.getName());
                 text2.setText(data.getValue());

                 if (aktif.equals("F") ) {
                 	text1.setTextColor(Color.parseColor("#FF6600")); 
                 } else {
                 	text1.setTextColor(Color.parseColor("#000000")); 	
                 }
                 
                 return view;
             }
         };
		    
         listView.setAdapter(adapter);
         
		 // A long click flags the section (aktif = 'F') and highlights it
		 listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
		        @Override
		        public boolean onItemLongClick(AdapterView<?> parent, View view, int itemPosition, long id) {

		            // The row that was pressed is recoloured directly, without notifying the
		            // adapter.
		            TextView text1 = (TextView) view.findViewById(android.R.id.text1);
					
		   	    	String akta_seksyen_id = akta_seksyen_id_arr.get(itemPosition);
		   	    	String kod_seksyen = kod_seksyen_arr.get(itemPosition);

				 	final SQLiteDatabase sampleDB = openOrCreateDatabase("SKM.sqlite", MODE_PRIVATE, null);
					// The filter repeats the act conditions of the list query and adds the row's
					// own id, so only that section changes.
					String theSql = "UPDATE gc_kod_seksyen set aktif = 'F'  where  kod_akta = ?  and  akta_id = ?  and  akta_seksyen_id = " + akta_seksyen_id + " ";
					sampleDB.execSQL(theSql, new Object[] { String.valueOf(kod_akta), String.valueOf(akta_id) });
			        text1.setTextColor(Color.parseColor("#FF6600")); 
			        // getView reads aktif_arr, so without this update the row would go back to
			        // black once it scrolled off screen and was rebound.
			        aktif_arr.set(itemPosition, "F");
												
					Toast.makeText(getApplicationContext(), "Position :"+itemPosition + "  ListItem : " + akta_seksyen_id + "-" + kod_seksyen , Toast.LENGTH_LONG).show();
					
					sampleDB.close();
		                       
		            // Returning true consumes the long press, so the item-click handler below does
		            // not also open the form.
		            return true;
		        }
        });
		 
	
	listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view,
            int itemPosition, long id) {

   	    	String akta_seksyen_id = akta_seksyen_id_arr.get(itemPosition);
   	    	String kod_seksyen = kod_seksyen_arr.get(itemPosition);
   	    	String butir_seksyen = butir_seksyen_arr.get(itemPosition);
   	    	String seksyen_detail = seksyen_detail_arr.get(itemPosition);
   	    	
			String kod_hasil = kod_hasil_arr.get(itemPosition);
			String str_kadar_sebelum = kadar_sebelum_arr.get(itemPosition);
			String str_kadar_tawaran = kadar_tawaran_arr.get(itemPosition);
					
			
			Log.w("myApp", "MULA-BUKABORANG----------------------------------" );

					final Intent intent = new Intent(getApplicationContext(), KompaunActivityTab.class);

	                // The offence and rate values go through AppMain.setMyVar, while the
	                // identifiers travel as intent extras. The next screen receives data both
	                // ways.
	                AppMain appContext  =  ((AppMain)getApplication());
	                appContext.setMyVar("kesalahanID", akta_seksyen_id );
	                appContext.setMyVar("kesalahan", kod_seksyen+"-"+butir_seksyen );
	                appContext.setMyVar("kodHasil", kod_hasil );
	                appContext.setMyVar("kompaunKadar", str_kadar_sebelum );
	                appContext.setMyVar("kompaunKadarTawaran", str_kadar_tawaran );
	        
	                Log.w("myVar", "kesalahanID:" + akta_seksyen_id + " kesalahan:"+kod_seksyen+"-"+butir_seksyen  + " kodHasil:"+ kod_hasil + " kompaunKadar:"+str_kadar_sebelum + " kompaunKadarTawaran:"+str_kadar_tawaran);
	                
					intent.putExtra(EXTRA_MESSAGE, "xxx");
					// The literal "NEW" is passed as kompaun_id for a form opened from this list.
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
					
					Log.w("myApp", "XXXXX-"+usr_id+"-"+jenis_kmp+"-"+butiran_kmp+"-"+kod_akta+"-"+kod_seksyen+"-"+butir_seksyen+"-"+seksyen_detail );
					
					startActivity(intent);
					
					Log.w("myApp", "END-BUKABORANG----------------------------------" );
            
        }
    });
     
	}
		  

	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void setupActionBar() {
		// getActionBar exists only from Honeycomb onward, so older devices skip enabling the up
		// arrow.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			getActionBar().setDisplayHomeAsUpEnabled(true);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without inflating a menu, so the only action item handled is home.
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result;
		switch (item.getItemId()) {
			// The up arrow enabled in setupActionBar closes this screen and returns to the one
			// that launched it.
			case android.R.id.home:
				finish();
				result = true;
				break;
			default:
				result = super.onOptionsItemSelected(item);
				break;
		}
		return result;
	}
	
	/**
	 * Starts another instance of this activity, carrying the text of editUserId as EXTRA_MESSAGE.
	 * It sets none of the other extras that onCreate reads.
	 */
	public void viewSeksyen(View view) {
	    Intent intent = new Intent(this, SeksyenListActivity.class);
	    EditText editText = (EditText) findViewById(R.id.editUserId);
	    String message = editText.getText().toString();
	    intent.putExtra(EXTRA_MESSAGE, message);
	    startActivity(intent);
	}
	
}
