/*
 * Drives the screen for issuing or reprinting one compound notice, moving its data through
 * application-wide variables held by AppMain. onCreate either blanks those variables for a new
 * compound or loads a stored one from the SKM.sqlite tables, then builds a tabbed ViewPager whose
 * tab set depends on whether the compound is a traffic one. When the check action is chosen,
 * clickSemak copies the visible fields into the same variables and validates them. It then prints
 * through the application's ZenratoPrinter with one of two layouts and, for a new compound only,
 * stores the record with simpanKompaun. Because onCreate, clickSemak, simpanKompaun and both print
 * methods all read the same AppMain variables, whatever one step writes is what the later steps
 * see.
 */
package com.example.kompaunmpsj;

import android.app.ActionBar;
import android.app.FragmentTransaction;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.Toast;

import com.example.kompaunmpsj.adapter.TabsPagerAdapter;
import com.zenrato.android.bt.ZenratoPrinter;

import java.io.File;
import java.io.IOException;

/**
 * Activity that hosts the compound tabs and also listens to its own action-bar tabs, so tab taps
 * and page swipes stay in step.
 */
public class KompaunActivityTab extends FragmentActivity implements ActionBar.TabListener{
	
	/**
	 * Folder name under the public Pictures directory where both print methods look for their
	 * bitmaps; it doubles as the log tag for the folder messages.
	 */
	private static final String IMAGE_DIRECTORY_NAME = "kompaun";
	/**
	 * Pager, adapter and action bar are set once in onCreate and reused by the listeners and by
	 * clickSemak, which finds every input field through viewPager.
	 */
	private ViewPager viewPager;
	private TabsPagerAdapter mAdapter;
	private ActionBar actionBar;
	// Tab titles
	private String[] tabs1 = { "Pesalah", "Kompaun", "Lokasi", "Kenderaan" };
	/**
	 * Tab set used for traffic compounds; it lacks the "Pesalah" tab that tabs1 has, so the
	 * offender and recipient fields do not exist on that screen.
	 */
	private String[] tabs2 = { "Kompaun", "Lokasi", "Kenderaan" };
	/**
	 * Points at tabs1 or tabs2 after onCreate; its length is the number of tabs added to the
	 * action bar.
	 */
	private String[] tabs;
	/**
	 * Holds the string "YES" or "NO"; every branch in this class compares it with equals against
	 * those exact values.
	 */
	public String isLaluLintas;
	public String usr_id;
	/**
	 * Either the literal "NEW" for a fresh compound or the running number of a stored KOMPAUNTABLE
	 * row.
	 */
	public String kompaun_id;
	public String jenis_kmp;
	public String butiran_kmp;
	public String kod_akta;
	public String butir_akta;
	public String akta_id;
	/**
	 * Set only when a stored compound is loaded; it keys the section lookup in gc_kod_seksyen and
	 * is stored as kesalahanID.
	 */
	public String akta_seksyen_id;
	public String butir_seksyen;
	public String seksyen_detail;
	/**
	 * Collects the identifying strings of the compound at the end of onCreate, from whichever
	 * branch filled the fields.
	 */
	public Bundle pit_args = new Bundle();
	/**
	 * Decides at the end of clickSemak whether the compound is saved (new) or only printed again
	 * (stored).
	 */
	public Boolean isBaru;
	
	/**
	 * Sets the title, fills the shared variables from either the intent or the database, then
	 * builds the tabs; the tab layout depends on isLaluLintas, so the data must be loaded first.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kompaun_activitytab);
		
		// The intent must carry kompaun_id; its value selects between the new-compound and
		// stored-compound branches below.
		kompaun_id = getIntent().getStringExtra("kompaun_id");
		
		// For a new compound the descriptive fields come from the intent, and the shared variables
		// are reset so values left by an earlier compound in the same application object do not
		// show up in this one.
		if (kompaun_id.equals("NEW")) {
			isBaru = true;
			setTitle("Kompaun Baru");
			usr_id = getIntent().getStringExtra("usr_id");
			jenis_kmp = getIntent().getStringExtra("jenis_kmp");
			butiran_kmp = getIntent().getStringExtra("butiran_kmp");
			kod_akta = getIntent().getStringExtra("kod_akta");
			butir_akta = getIntent().getStringExtra("butir_akta");
			akta_id = getIntent().getStringExtra("akta_id");
			butir_seksyen = getIntent().getStringExtra("butir_seksyen");
			seksyen_detail =getIntent().getStringExtra("seksyen_detail");
			
		    // Compound type "1" is treated as traffic; only in that case is lokasiLesenPerniagaan
		    // also cleared, while the other type leaves it as it was.
		    if (jenis_kmp.equals("1")) {
		    	((AppMain) this.getApplication()).setMyVar("isLaluLintas","YES");
		    	isLaluLintas = "YES";
		    	((AppMain) this.getApplication()).setMyVar("lokasiLesenPerniagaan","");
		    } else {
		    	((AppMain) this.getApplication()).setMyVar("isLaluLintas","NO");
		    	isLaluLintas = "NO";
		    }
			((AppMain) this.getApplication()).setMyVar("pilihanIndividuAtauSyarikat","INDIVIDU");
			((AppMain) this.getApplication()).setMyVar("noKadPengenalanPesalah","");
			((AppMain) this.getApplication()).setMyVar("noDaftarSyarikat","");
			((AppMain) this.getApplication()).setMyVar("namaPesalah","");
			((AppMain) this.getApplication()).setMyVar("alamat1Pesalah","");
			((AppMain) this.getApplication()).setMyVar("alamat2Pesalah","");
			((AppMain) this.getApplication()).setMyVar("alamat3Pesalah","");
			((AppMain) this.getApplication()).setMyVar("poskodPesalah","");
			((AppMain) this.getApplication()).setMyVar("negeriPesalah","");
			((AppMain) this.getApplication()).setMyVar("negeriPesalahID","");
			((AppMain) this.getApplication()).setMyVar("noKadPengenalanPenerima","");
			((AppMain) this.getApplication()).setMyVar("namaPenerima","");
			((AppMain) this.getApplication()).setMyVar("alamat1Penerima","");
			((AppMain) this.getApplication()).setMyVar("alamat2Penerima","");
			((AppMain) this.getApplication()).setMyVar("alamat3Penerima","");
			((AppMain) this.getApplication()).setMyVar("poskodPenerima","");
			((AppMain) this.getApplication()).setMyVar("negeriPenerima","");
			((AppMain) this.getApplication()).setMyVar("negeriPenerimaID","");
			((AppMain) this.getApplication()).setMyVar("lokasiNoPetak","");
			((AppMain) this.getApplication()).setMyVar("lat","");
			((AppMain) this.getApplication()).setMyVar("long","");
			((AppMain) this.getApplication()).setMyVar("status_batal","");
			((AppMain) this.getApplication()).setMyVar("kenderaanNoKenderaan","");
			((AppMain) this.getApplication()).setMyVar("kenderaanNoCukaiJalan","");
			((AppMain) this.getApplication()).setMyVar("kenderaanJenisKenderaan","");
			((AppMain) this.getApplication()).setMyVar("kenderaanJenisKenderaanID","");
			((AppMain) this.getApplication()).setMyVar("kenderaanJenisModel","");
			((AppMain) this.getApplication()).setMyVar("kenderaanJenisModelID","");
			((AppMain) this.getApplication()).setMyVar("kenderaanJenisWarna","");
			((AppMain) this.getApplication()).setMyVar("kenderaanJenisWarnaID","");
			((AppMain) this.getApplication()).setMyVar("kenderaanNoChasis","");
		} else {
			// Stored compound: the title shows its running number and every field is read back
			// from the database instead of the intent.
			isBaru = false;
			setTitle("Kompaun " + kompaun_id);
			// load the stored kompaun into the application variables
			SQLiteDatabase sampleDB = null;
			// Opens the local database read-write; the same handle serves all three queries below
			// and is closed only after the last one.
			sampleDB = openOrCreateDatabase("SKM.sqlite", SQLiteDatabase.OPEN_READWRITE, null);
			String theSql = "select * from KOMPAUNTABLE " +
					" where kompaunRunningNumber = ? ";
			// The running number is passed as a bound argument rather than placed in the SQL text.
			Cursor theCursor = sampleDB.rawQuery(theSql, new String[] { kompaun_id });
			String str_kod_hasil="";
			String str_kadar_sebelum="";
		    String str_kadar_tawaran="";
		    // The do-while walks every matching row, so if more than one row shared this running
		    // number the last row's values would be the ones kept; with no row the fields stay
		    // null and the three local strings stay empty.
		    if (theCursor != null) {
		        if (theCursor.moveToFirst()) {
		            do {
		            	usr_id = theCursor.getString(theCursor.getColumnIndex("penguatKuasaID"));
		            	jenis_kmp = theCursor.getString(theCursor.getColumnIndex("JenisKompaunID"));
		            	butiran_kmp = theCursor.getString(theCursor.getColumnIndex("JenisKompaun"));
		            	kod_akta = theCursor.getString(theCursor.getColumnIndex("akta"));
		            	akta_id = theCursor.getString(theCursor.getColumnIndex("aktaID"));
		            	akta_seksyen_id =  theCursor.getString(theCursor.getColumnIndex("kesalahanID"));
		            	str_kod_hasil = theCursor.getString(theCursor.getColumnIndex("kodHasil"));
		            	str_kadar_sebelum = theCursor.getString(theCursor.getColumnIndex("kompaunKadar"));
		            	str_kadar_tawaran = theCursor.getString(theCursor.getColumnIndex("kompaunKadarTawaran"));
		            	seksyen_detail = theCursor.getString(theCursor.getColumnIndex("kompaunButiranKesalahan"));
		            	
		            	// The traffic flag comes from the stored row here, not from the compound
		            	// type, and decides the tab layout and print layout later on.
		            	isLaluLintas = theCursor.getString(theCursor.getColumnIndex("isLaluLintas"));
		                ((AppMain) this.getApplication()).setMyVar("isLaluLintas",theCursor.getString(theCursor.getColumnIndex("isLaluLintas")));
		                ((AppMain) this.getApplication()).setMyVar("pilihanIndividuAtauSyarikat",theCursor.getString(theCursor.getColumnIndex("pilihanIndividuAtauSyarikat")));
		                ((AppMain) this.getApplication()).setMyVar("noKadPengenalanPesalah",theCursor.getString(theCursor.getColumnIndex("noKadPengenalanPesalah")));
		                ((AppMain) this.getApplication()).setMyVar("noDaftarSyarikat",theCursor.getString(theCursor.getColumnIndex("noDaftarSyarikat")));
		                ((AppMain) this.getApplication()).setMyVar("lokasiLesenPerniagaan",theCursor.getString(theCursor.getColumnIndex("lokasiLesenPerniagaan")));
		                ((AppMain) this.getApplication()).setMyVar("namaPesalah",theCursor.getString(theCursor.getColumnIndex("namaPesalah")));
		                ((AppMain) this.getApplication()).setMyVar("alamat1Pesalah",theCursor.getString(theCursor.getColumnIndex("alamat1Pesalah")));
		                ((AppMain) this.getApplication()).setMyVar("alamat2Pesalah",theCursor.getString(theCursor.getColumnIndex("alamat2Pesalah")));
		                ((AppMain) this.getApplication()).setMyVar("alamat3Pesalah",theCursor.getString(theCursor.getColumnIndex("alamat3Pesalah")));
		                ((AppMain) this.getApplication()).setMyVar("poskodPesalah",theCursor.getString(theCursor.getColumnIndex("poskodPesalah")));
		                ((AppMain) this.getApplication()).setMyVar("negeriPesalah",theCursor.getString(theCursor.getColumnIndex("negeriPesalah")));
		                ((AppMain) this.getApplication()).setMyVar("negeriPesalahID",theCursor.getString(theCursor.getColumnIndex("negeriPesalahID")));
		                ((AppMain) this.getApplication()).setMyVar("noKadPengenalanPenerima",theCursor.getString(theCursor.getColumnIndex("noKadPengenalanPenerima")));
		                ((AppMain) this.getApplication()).setMyVar("namaPenerima",theCursor.getString(theCursor.getColumnIndex("namaPenerima")));
		                ((AppMain) this.getApplication()).setMyVar("alamat1Penerima",theCursor.getString(theCursor.getColumnIndex("alamat1Penerima")));
		                ((AppMain) this.getApplication()).setMyVar("alamat2Penerima",theCursor.getString(theCursor.getColumnIndex("alamat2Penerima")));
		                ((AppMain) this.getApplication()).setMyVar("alamat3Penerima",theCursor.getString(theCursor.getColumnIndex("alamat3Penerima")));
		                ((AppMain) this.getApplication()).setMyVar("poskodPenerima",theCursor.getString(theCursor.getColumnIndex("poskodPenerima")));
		                ((AppMain) this.getApplication()).setMyVar("negeriPenerima",theCursor.getString(theCursor.getColumnIndex("negeriPenerima")));
		                ((AppMain) this.getApplication()).setMyVar("negeriPenerimaID",theCursor.getString(theCursor.getColumnIndex("negeriPenerimaID")));
		                ((AppMain) this.getApplication()).setMyVar("lokasiICSaksi",theCursor.getString(theCursor.getColumnIndex("lokasiICSaksi")));
		                ((AppMain) this.getApplication()).setMyVar("lokasiNamaSaksi",theCursor.getString(theCursor.getColumnIndex("lokasiNamaSaksi")));
		                ((AppMain) this.getApplication()).setMyVar("lokasiTempatKejadian",theCursor.getString(theCursor.getColumnIndex("lokasiTempatKejadian")));
		                ((AppMain) this.getApplication()).setMyVar("lokasiKawasan",theCursor.getString(theCursor.getColumnIndex("lokasiKawasan")));
		                ((AppMain) this.getApplication()).setMyVar("lokasiJalan",theCursor.getString(theCursor.getColumnIndex("lokasiJalan")));
		                ((AppMain) this.getApplication()).setMyVar("lokasiNoPetak",theCursor.getString(theCursor.getColumnIndex("lokasiNoPetak")));	                
		                ((AppMain) this.getApplication()).setMyVar("lat",theCursor.getString(theCursor.getColumnIndex("lat")));
		                ((AppMain) this.getApplication()).setMyVar("long",theCursor.getString(theCursor.getColumnIndex("long")));
		                ((AppMain) this.getApplication()).setMyVar("status_batal",theCursor.getString(theCursor.getColumnIndex("status_batal")));
		                ((AppMain) this.getApplication())  .setMyVar("kenderaanNoKenderaan",theCursor.getString(theCursor.getColumnIndex("kenderaanNoKenderaan")));
		                ((AppMain) this.getApplication()).setMyVar("kenderaanNoCukaiJalan",theCursor.getString(theCursor.getColumnIndex("kenderaanNoCukaiJalan")));
		                ((AppMain) this.getApplication()).setMyVar("kenderaanJenisKenderaan",theCursor.getString(theCursor.getColumnIndex("kenderaanJenisKenderaan")));
		                ((AppMain) this.getApplication()).setMyVar("kenderaanJenisModel",theCursor.getString(theCursor.getColumnIndex("kenderaanJenisModel")));
		                ((AppMain) this.getApplication()).setMyVar("kenderaanJenisWarna",theCursor.getString(theCursor.getColumnIndex("kenderaanJenisWarna")));
		                ((AppMain) this.getApplication()).setMyVar("kenderaanNoChasis",theCursor.getString(theCursor.getColumnIndex("kenderaanNoChasis")));
		            } while (theCursor.moveToNext());
		        }
		    }
		    // The first cursor is closed before the variable is reused for the next query.
		    theCursor.close();
		    
		    // Looks up the act description by both akta_id and kod_akta taken from the compound
		    // row; if nothing matches, butir_akta keeps its earlier value.
		    theSql = "select * from gc_kod_akta " +
					" where akta_id = ?  and kod_akta = ? ";
			theCursor = sampleDB.rawQuery(theSql, new String[] { akta_id, kod_akta });
		    if (theCursor != null) {
		        if (theCursor.moveToFirst()) {
		            do {
		            	butir_akta = theCursor.getString(theCursor.getColumnIndex("butir_akta"));
		            } while (theCursor.moveToNext());
		        }
		    }
		    theCursor.close();
		    
		    // kod_seksyen starts empty so that, if no section row matches, the combined offence
		    // text below still begins with the separator.
		    String kod_seksyen = "";
		    // Section lookup needs all three keys from the compound row; as above, the last
		    // matching row wins.
		    theSql = "select * from gc_kod_seksyen " +
					" where akta_seksyen_id = ?  and kod_akta = ? " +
							"  and akta_id = ? ";
			theCursor = sampleDB.rawQuery(theSql, new String[] { akta_seksyen_id, kod_akta, akta_id });
		    if (theCursor != null) {
		        if (theCursor.moveToFirst()) {
		            do {
		            	kod_seksyen = theCursor.getString(theCursor.getColumnIndex("kod_seksyen"));
		            	butir_seksyen = theCursor.getString(theCursor.getColumnIndex("butir_seksyen"));
		            } while (theCursor.moveToNext());
		        }
		    }
		    theCursor.close();
		    // After the database is closed, the looked-up values are written back to the shared
		    // variables; the offence is stored as code and description joined by a dash, so code
		    // "A12" with description "X" becomes "A12-X".
		    sampleDB.close();
		    
		    ((AppMain) this.getApplication()).setMyVar("JenisKompaunID",jenis_kmp);
			((AppMain) this.getApplication()).setMyVar("JenisKompaun",butiran_kmp);
			((AppMain) this.getApplication()).setMyVar("aktaID",akta_id);
			((AppMain) this.getApplication()).setMyVar("akta",kod_akta);
			((AppMain) this.getApplication()).setMyVar("butirAkta",butir_akta);
			((AppMain) this.getApplication()).setMyVar("kesalahanID",akta_seksyen_id);
			((AppMain) this.getApplication()).setMyVar("kesalahan",kod_seksyen + "-" + butir_seksyen); 
			((AppMain) this.getApplication()).setMyVar("kodHasil",str_kod_hasil);
			((AppMain) this.getApplication()).setMyVar("kompaunKadar",str_kadar_sebelum);
			((AppMain) this.getApplication()).setMyVar("kompaunKadarTawaran",str_kadar_tawaran);

		}
		
		// Filled after both branches, so for a stored compound these values come from the
		// database, and any field not set in that branch is stored as null.
		pit_args.putString("usr_id", usr_id);
		pit_args.putString("jenis_kmp", jenis_kmp);
		pit_args.putString("butiran_kmp", butiran_kmp);
		pit_args.putString("kod_akta", kod_akta);
		pit_args.putString("butir_akta", butir_akta);
		pit_args.putString("akta_id", akta_id);
		pit_args.putString("butir_seksyen", butir_seksyen);
		pit_args.putString("seksyen_detail", seksyen_detail);
		
		// Initilization
		viewPager = (ViewPager) findViewById(R.id.pager);
		// Uses the framework action bar for tabs while the pages come from the support fragment
		// manager.
		actionBar = getActionBar();
		mAdapter = new TabsPagerAdapter(getSupportFragmentManager());
		// The adapter receives the traffic flag before it is attached to the pager.
		mAdapter.setLaluLintas(isLaluLintas);
		int theCount = 0;
		
		// Non-traffic compounds get four tabs including the offender tab; traffic ones get three.
		if (isLaluLintas.equals("NO")) {
			tabs = tabs1;
			theCount = 4;
		} else {
			tabs = tabs2;
			theCount = 3;
		}
		
		// The off-screen limit equals the tab count, so every page's views are kept alive;
		// clickSemak depends on this because it reads EditTexts from all tabs through
		// viewPager.findViewById, not only from the visible one.
		viewPager.setAdapter(mAdapter);
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		viewPager.setOffscreenPageLimit(theCount);

		// Adding Tabs
		for (String tab_name : tabs) {
			// Tabs are added in array order, so tab position N lines up with pager page N.
			actionBar.addTab(actionBar.newTab().setText(tab_name)
					.setTabListener(this));
		}

		/**
		 * on swiping the viewpager make respective tab selected
		 * */
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			// Swiping to a page selects the tab at the same index; together with onTabSelected
			// this keeps tabs and pages in step in both directions.
			@Override
			public void onPageSelected(int position) {
				// on changing the page
				// make respected tab selected

				actionBar.setSelectedNavigationItem(position);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	/**
	 * Reselecting the current tab needs no action.
	 */
	@Override
	public void onTabReselected(ActionBar.Tab tab,
			FragmentTransaction ft) {
	}

	/**
	 * Tapping a tab moves the pager to the page with the same index.
	 */
	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
		// on tab selected
		// show respected fragment view
		viewPager.setCurrentItem(tab.getPosition());
	}

	/**
	 * Nothing needs undoing when a tab loses selection.
	 */
	@Override
	public void onTabUnselected(ActionBar.Tab tab,
			FragmentTransaction ft) {
	}

    /**
     * The actions come from the semak_bar menu resource.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.semak_bar, menu);
        return super.onCreateOptionsMenu(menu);
    }
    
    /**
     * Each action is handled here and consumes the event by returning true; unknown ids go to the
     * framework.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle presses on the action bar items
        switch (item.getItemId()) {
            case R.id.action_kompaun:
                Toast.makeText(this, "XKompaun clicked", Toast.LENGTH_SHORT).show();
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
            // The check action runs the full copy, validate, print and save sequence.
            case R.id.action_semak:
            	clickSemak();
            	return true;
            // The home button closes the activity without saving anything.
            case android.R.id.home:
                finish();
            	return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
    
    /**
     * Copies the on-screen fields into the shared variables, checks the required ones and stops at
     * the first gap with a toast; only when every check passes does it print and, for a new
     * compound, save and finish.
     */
    public void clickSemak() {
        // The offender and recipient fields live on the "Pesalah" tab, which exists only for
        // non-traffic compounds, so they are read only in that case.
        if (isLaluLintas.equals("NO")) {
	        // Each field is looked up inside the pager; this works because the off-screen limit
	        // set in onCreate keeps every tab's view hierarchy present.
	        EditText etext = (EditText) viewPager.findViewById(R.id.editNoKp);
	        ((AppMain) this.getApplication()).setMyVar("noKadPengenalanPesalah",etext.getText().toString());
		    
	        etext = (EditText) viewPager.findViewById(R.id.editNoDaftar);
	        ((AppMain) this.getApplication()).setMyVar("noDaftarSyarikat",etext.getText().toString());
	        
	        etext = (EditText) viewPager.findViewById(R.id.editNoLesen);
	        ((AppMain) this.getApplication()).setMyVar("lokasiLesenPerniagaan",etext.getText().toString());
	        
	        etext = (EditText) viewPager.findViewById(R.id.editNama);
	        ((AppMain) this.getApplication()).setMyVar("namaPesalah",etext.getText().toString());
		    
		    etext = (EditText) viewPager.findViewById(R.id.editAlamat1);
		    ((AppMain) this.getApplication()).setMyVar("alamat1Pesalah",etext.getText().toString());
		    
		    etext = (EditText) viewPager.findViewById(R.id.editAlamat2);
		    ((AppMain) this.getApplication()).setMyVar("alamat2Pesalah",etext.getText().toString());
		    
		    etext = (EditText) viewPager.findViewById(R.id.editAlamat3);
		    ((AppMain) this.getApplication()).setMyVar("alamat3Pesalah",etext.getText().toString());
		    
		    etext = (EditText) viewPager.findViewById(R.id.editPoskod);
		    ((AppMain) this.getApplication()).setMyVar("poskodPesalah",etext.getText().toString());
		    
            // Recipient fields are read from the same tab right after the offender fields.
            etext = (EditText)viewPager.findViewById(R.id.editNoKpP);
            ((AppMain) this.getApplication()).setMyVar("noKadPengenalanPenerima", etext.getText().toString());
            
            etext = (EditText)viewPager.findViewById(R.id.editNamaP);
            ((AppMain) this.getApplication()).setMyVar("namaPenerima", etext.getText().toString());
		    
		    etext = (EditText) viewPager.findViewById(R.id.editAlamat1P);
		    ((AppMain) this.getApplication()).setMyVar("alamat1Penerima",etext.getText().toString());
		    
		    etext = (EditText) viewPager.findViewById(R.id.editAlamat2P);
		    ((AppMain) this.getApplication()).setMyVar("alamat2Penerima",etext.getText().toString());
		    
		    etext = (EditText) viewPager.findViewById(R.id.editAlamat3P);
		    ((AppMain) this.getApplication()).setMyVar("alamat3Penerima",etext.getText().toString());
		    
		    etext = (EditText) viewPager.findViewById(R.id.editPoskodP);
		    ((AppMain) this.getApplication()).setMyVar("poskodPenerima",etext.getText().toString());
        } else {
        	((AppMain) this.getApplication()).setMyVar("noKadPengenalanPesalah", "");
		    ((AppMain) this.getApplication()).setMyVar("noDaftarSyarikat", "");
		    ((AppMain) this.getApplication()).setMyVar("lokasiLesenPerniagaan", "");
		    ((AppMain) this.getApplication()).setMyVar("namaPesalah", "");
		    ((AppMain) this.getApplication()).setMyVar("alamat1Pesalah", "");
		    ((AppMain) this.getApplication()).setMyVar("alamat2Pesalah", "");
		    ((AppMain) this.getApplication()).setMyVar("alamat3Pesalah", "");
		    ((AppMain) this.getApplication()).setMyVar("poskodPesalah", "");
            ((AppMain) this.getApplication()).setMyVar("noKadPengenalanPenerima", "");
            ((AppMain) this.getApplication()).setMyVar("namaPenerima", "");
            ((AppMain) this.getApplication()).setMyVar("alamat1Penerima", "");
            ((AppMain) this.getApplication()).setMyVar("alamat2Penerima", "");
            ((AppMain) this.getApplication()).setMyVar("alamat3Penerima", "");
            ((AppMain) this.getApplication()).setMyVar("poskodPenerima", "");
        }
        
        // These offence, location and vehicle fields are read for both kinds of compound.
        EditText etext = (EditText) viewPager.findViewById(R.id.editTextButiranKesalahan);
        ((AppMain) this.getApplication()).setMyVar("kompaunButiranKesalahan",etext.getText().toString());
        
        etext = (EditText) viewPager.findViewById(R.id.editTempatKejadian);
        ((AppMain) this.getApplication()).setMyVar("lokasiTempatKejadian",etext.getText().toString());        
        
        etext = (EditText) viewPager.findViewById(R.id.editKawasan);
        ((AppMain) this.getApplication()).setMyVar("lokasiKawasan",etext.getText().toString());

        etext = (EditText) viewPager.findViewById(R.id.editJalan);
        ((AppMain) this.getApplication()).setMyVar("lokasiJalan",etext.getText().toString());
        
        etext = (EditText) viewPager.findViewById(R.id.editNoPetak);
        ((AppMain) this.getApplication()).setMyVar("lokasiNoPetak",etext.getText().toString());
        
        etext = (EditText) viewPager.findViewById(R.id.editNamaSaksi);
        ((AppMain) this.getApplication()).setMyVar("lokasiNamaSaksi",etext.getText().toString());
        
        etext = (EditText) viewPager.findViewById(R.id.editICSaksi);
        ((AppMain) this.getApplication()).setMyVar("lokasiICSaksi",etext.getText().toString());     
        
        // Only the vehicle number, chassis and road tax fields are copied from the screen; the
        // vehicle type, model and colour values are left as they already are in the shared
        // variables.
        etext = (EditText) viewPager.findViewById(R.id.editNoKenderaan);
        ((AppMain) this.getApplication()).setMyVar("kenderaanNoKenderaan",etext.getText().toString());
        
        etext = (EditText) viewPager.findViewById(R.id.editNoChasis);
        ((AppMain) this.getApplication()).setMyVar("kenderaanNoChasis",etext.getText().toString());

        etext = (EditText) viewPager.findViewById(R.id.editNoCukaiJalan);
        ((AppMain) this.getApplication()).setMyVar("kenderaanNoCukaiJalan",etext.getText().toString());
        
        ((AppMain) this.getApplication()).dumpMyVar();
        
        // The offender and recipient checks apply only to non-traffic compounds, since traffic
        // compounds have those fields blanked above.
        if (isLaluLintas.equals("NO")) {
	        String teststr = ((AppMain) this.getApplication()).getMyVar("noKadPengenalanPesalah"); 
	        String teststr2 = ((AppMain) this.getApplication()).getMyVar("noDaftarSyarikat");  
	        // Either identifier is enough: an empty IC with a filled registration number passes,
	        // and only when both are empty does the check stop.
	        if (teststr.equals("") && teststr2.equals("")) {
		    	Toast.makeText(this, "Masukkan No KP atau No Daftar", Toast.LENGTH_SHORT).show();
		    	return;
		    } 
	        teststr = ((AppMain) this.getApplication()).getMyVar("namaPesalah"); 
	        if (teststr.equals("")) {
		    	Toast.makeText(this, "Masukkan Nama Pesalah", Toast.LENGTH_SHORT).show();
		    	return;
		    } 
		    teststr = ((AppMain) this.getApplication()).getMyVar("alamat1Pesalah"); 
		    if (teststr.equals("")) {
		    	Toast.makeText(this, "Masukkan Alamat Pesalah", Toast.LENGTH_SHORT).show();
		    	return;
		    } 
		    
	        // The recipient needs an IC, a name and the first address line; the other address
	        // lines may be empty.
	        teststr = ((AppMain) this.getApplication()).getMyVar("noKadPengenalanPenerima"); 
		    if (teststr.equals("")) {
		    	Toast.makeText(this, "Masukkan No KP Penerima", Toast.LENGTH_SHORT).show();
		    	return;
		    }
		    teststr = ((AppMain) this.getApplication()).getMyVar("namaPenerima"); 
		    if (teststr.equals("")) {
		    	Toast.makeText(this, "Masukkan Nama Penerima", Toast.LENGTH_SHORT).show();
		    	return;
		    } 
		    teststr = ((AppMain) this.getApplication()).getMyVar("alamat1Penerima"); 
		    if (teststr.equals("")) {
		    	Toast.makeText(this, "Masukkan Alamat Penerima", Toast.LENGTH_SHORT).show();
		    	return;
		    } 
        } 
	
	    // The delivery method is rejected if it is empty or still holds the placeholder "Pilih".
	    String teststr = ((AppMain) this.getApplication()).getMyVar("kompaunCaraPenyerahan");
	    if (teststr.equals("Pilih") || teststr.equals("")) {
	    	Toast.makeText(this, "Pilih Cara Penyerahan", Toast.LENGTH_SHORT).show();
	    	return;
	    }
	    
	    // Area and street are required for both kinds of compound.
	    teststr = ((AppMain) this.getApplication()).getMyVar("lokasiKawasan"); 
	    if (teststr.equals("")) {
	    	Toast.makeText(this, "Masukkan Kawasan Kesalahan", Toast.LENGTH_SHORT).show();
	    	return;
	    } 
	    teststr = ((AppMain) this.getApplication()).getMyVar("lokasiJalan"); 
	    if (teststr.equals("")) {
	    	Toast.makeText(this, "Masukkan Jalan Kesalahan", Toast.LENGTH_SHORT).show();
	    	return;
	    } 

	    // kalau ok baru print dan simpan
	    
	    if (isLaluLintas.equals("YES")) {
	        // Traffic compounds use the komPrintH layout and all others use komPrint; printing
	        // happens before the save below.
	        komPrintH();
	    } else {
	    	komPrint();
	    }
	    
	    // Only a new compound is written to the database and closes the screen; a stored one is
	    // only printed again and the screen stays open.
	    if (isBaru) {
	      simpanKompaun();
	      Toast.makeText(this, "KOMPAUN BERJAYA DISIMPAN", Toast.LENGTH_SHORT).show();
	      finish();
	    } else {
	      Toast.makeText(this, "KOMPAUN DICETAK", Toast.LENGTH_SHORT).show();
	    }
    }
    
    
    /**
     * Writes the current shared variables as one KOMPAUNTABLE row and records the running number
     * in KOMNUMBER, keeping only the newest entry per traffic flag.
     */
    public void simpanKompaun(){
        // The handle opened here is used for all three statements below.
        SQLiteDatabase sampleDB = openOrCreateDatabase("SKM.sqlite", SQLiteDatabase.OPEN_READWRITE, null);
    	
        // values are bound as arguments, runID is bound as a number
        Long runID = Long.valueOf(((AppMain) this.getApplication()).getMyVar("runID").trim());
        // The column list has 60 names and the VALUES clause 60 placeholders (1 + 5 × 10 + 9); the
        // column list, the placeholders and theArgs must stay aligned, or values land in the wrong
        // columns.
        String theSql = " INSERT INTO KOMPAUNTABLE (  runID , isLaluLintas , kompaunRunningNumber , " +
           				"kompaunLama , kompaunTarikh , kompaunMasa , kompaunTamatTawaran , " +
           				"penguatKuasaID , namaPenguatKuasa , kodHasil , " +
           				"JenisKompaunID , JenisKompaun , aktaID , akta , kesalahanID , kesalahan , " +
           				"kompaunButiranKesalahan , " +
           				"pilihanIndividuAtauSyarikat , noKadPengenalanPesalah , noDaftarSyarikat , " +
           				"namaPesalah , alamat1Pesalah , alamat2Pesalah , alamat3Pesalah , poskodPesalah , " +
           				"negeriPesalah , negeriPesalahID , noKadPengenalanPenerima , namaPenerima , " +
           				"alamat1Penerima , alamat2Penerima , alamat3Penerima , poskodPenerima , " +
           				"negeriPenerima , negeriPenerimaID , kompaunKadar , kompaunKadarTawaran , " +
           				"kompaunCaraPenyerahanID , kompaunCaraPenyerahan , kenderaanNoCukaiJalan , " +
           				"kenderaanJenisKenderaanID , kenderaanJenisKenderaan , kenderaanJenisModelID , " +
           				"kenderaanJenisModel , kenderaanJenisWarnaID , kenderaanJenisWarna , kenderaanNoChasis , " +
           				"kenderaanNoKenderaan , lokasiICSaksi , lokasiNamaSaksi , lokasiTempatKejadian , " +
           				"lokasiKawasanID , lokasiKawasan , lokasiJalanID , lokasiJalan , lokasiNoPetak , " +
           				"lokasiLesenPerniagaan , lat , long , status_batal ) " +
           		   " VALUES ( " + 
	           		"?, " +
	           		"?, ?, ?, ?, ?, ?, ?, ?, ?, ?, " +
	           		"?, ?, ?, ?, ?, ?, ?, ?, ?, ?, " +
	           		"?, ?, ?, ?, ?, ?, ?, ?, ?, ?, " +
	           		"?, ?, ?, ?, ?, ?, ?, ?, ?, ?, " +
	           		"?, ?, ?, ?, ?, ?, ?, ?, ?, ?, " +
	           		"?, ?, ?, ?, ?, ?, ?, ?, ?) ";
        // The values are listed in exactly the column order above; runID is the only one bound as
        // a Long, and the others are bound as the strings held in the shared variables.
        Object[] theArgs = new Object[] {
	           		runID,
	           		((AppMain) this.getApplication()).getMyVar("isLaluLintas"),
	           		((AppMain) this.getApplication()).getMyVar("kompaunRunningNumber"),
	           		((AppMain) this.getApplication()).getMyVar("kompaunLama"),
	           		((AppMain) this.getApplication()).getMyVar("kompaunTarikh"),
	           		((AppMain) this.getApplication()).getMyVar("kompaunMasa"),
	           		((AppMain) this.getApplication()).getMyVar("kompaunTamatTawaran"),
	           		((AppMain) this.getApplication()).getMyVar("penguatKuasaID"),
	           		((AppMain) this.getApplication()).getMyVar("namaPenguatKuasa"),
	           		((AppMain) this.getApplication()).getMyVar("kodHasil"),
	           		((AppMain) this.getApplication()).getMyVar("JenisKompaunID"),
	           		((AppMain) this.getApplication()).getMyVar("JenisKompaun"),
	           		((AppMain) this.getApplication()).getMyVar("aktaID"),
	           		((AppMain) this.getApplication()).getMyVar("akta"),
	           		((AppMain) this.getApplication()).getMyVar("kesalahanID"),
	           		((AppMain) this.getApplication()).getMyVar("kesalahan"),
	           		((AppMain) this.getApplication()).getMyVar("kompaunButiranKesalahan"),
	           		((AppMain) this.getApplication()).getMyVar("pilihanIndividuAtauSyarikat"),
	           		((AppMain) this.getApplication()).getMyVar("noKadPengenalanPesalah"),
	           		((AppMain) this.getApplication()).getMyVar("noDaftarSyarikat"),
	           		((AppMain) this.getApplication()).getMyVar("namaPesalah"),
	           		((AppMain) this.getApplication()).getMyVar("alamat1Pesalah"),
	           		((AppMain) this.getApplication()).getMyVar("alamat2Pesalah"),
	           		((AppMain) this.getApplication()).getMyVar("alamat3Pesalah"),
	           		((AppMain) this.getApplication()).getMyVar("poskodPesalah"),
	           		((AppMain) this.getApplication()).getMyVar("negeriPesalah"),
	           		((AppMain) this.getApplication()).getMyVar("negeriPesalahID"),
	           		((AppMain) this.getApplication()).getMyVar("noKadPengenalanPenerima"),
	           		((AppMain) this.getApplication()).getMyVar("namaPenerima"),
	           		((AppMain) this.getApplication()).getMyVar("alamat1Penerima"),
	           		((AppMain) this.getApplication()).getMyVar("alamat2Penerima"),
	           		((AppMain) this.getApplication()).getMyVar("alamat3Penerima"),
	           		((AppMain) this.getApplication()).getMyVar("poskodPenerima"),
	           		((AppMain) this.getApplication()).getMyVar("negeriPenerima"),
	           		((AppMain) this.getApplication()).getMyVar("negeriPenerimaID"),
	           		((AppMain) this.getApplication()).getMyVar("kompaunKadar"),
	           		((AppMain) this.getApplication()).getMyVar("kompaunKadarTawaran"),
	           		((AppMain) this.getApplication()).getMyVar("kompaunCaraPenyerahanID"),
	           		((AppMain) this.getApplication()).getMyVar("kompaunCaraPenyerahan"),
	           		((AppMain) this.getApplication()).getMyVar("kenderaanNoCukaiJalan"),
	           		((AppMain) this.getApplication()).getMyVar("kenderaanJenisKenderaanID"),
	           		((AppMain) this.getApplication()).getMyVar("kenderaanJenisKenderaan"),
	           		((AppMain) this.getApplication()).getMyVar("kenderaanJenisModelID"),
	           		((AppMain) this.getApplication()).getMyVar("kenderaanJenisModel"),
	           		((AppMain) this.getApplication()).getMyVar("kenderaanJenisWarnaID"),
	           		((AppMain) this.getApplication()).getMyVar("kenderaanJenisWarna"),
	           		((AppMain) this.getApplication()).getMyVar("kenderaanNoChasis"),
	           		((AppMain) this.getApplication()).getMyVar("kenderaanNoKenderaan"),
	           		((AppMain) this.getApplication()).getMyVar("lokasiICSaksi"),
	           		((AppMain) this.getApplication()).getMyVar("lokasiNamaSaksi"),
	           		((AppMain) this.getApplication()).getMyVar("lokasiTempatKejadian"),
	           		((AppMain) this.getApplication()).getMyVar("lokasiKawasanID"),
	           		((AppMain) this.getApplication()).getMyVar("lokasiKawasan"),
	           		((AppMain) this.getApplication()).getMyVar("lokasiJalanID"),
	           		((AppMain) this.getApplication()).getMyVar("lokasiJalan"),
	           		((AppMain) this.getApplication()).getMyVar("lokasiNoPetak"),
	           		((AppMain) this.getApplication()).getMyVar("lokasiLesenPerniagaan"),
	           		((AppMain) this.getApplication()).getMyVar("lat"),
	           		((AppMain) this.getApplication()).getMyVar("long"),
	           		((AppMain) this.getApplication()).getMyVar("status_batal") };

        Log.d("THESQL", "--" + theSql);
        // The statement text is logged before it runs; the values themselves are passed separately
        // as bound arguments.
        sampleDB.execSQL(theSql, theArgs);
        
        // Adds the running number just used to KOMNUMBER under the same runID and traffic flag.
        theSql = " INSERT INTO KOMNUMBER (  runID , kompaunRunningNumber , isLaluLintas ) " +
     		     " VALUES ( ?, ?, ? ) ";
        Log.d("THESQL", "--" + theSql);
        sampleDB.execSQL(theSql, new Object[] {
         		runID,
         		((AppMain) this.getApplication()).getMyVar("kompaunRunningNumber"),
         		((AppMain) this.getApplication()).getMyVar("isLaluLintas") });
        
        // Removes every KOMNUMBER row with the same traffic flag but a different runID; for
        // example, with rows (5, YES) and (6, NO), saving runID 7 as YES leaves (6, NO) and (7,
        // YES).
        theSql = " DELETE FROM KOMNUMBER  " +
      		     " where runID <> ? " +
      		     " and isLaluLintas = ?  " ;
        Log.d("THESQL", "--" + theSql);
        sampleDB.execSQL(theSql, new Object[] {
         		runID,
         		((AppMain) this.getApplication()).getMyVar("isLaluLintas") });
        sampleDB.close();
    }
    
    
    /**
     * Prints the non-traffic notice in this order: header bitmap, title text, two barcodes,
     * offender, vehicle and offence details, payment terms, officer and recipient details, then a
     * QR code.
     */
    public void komPrint(){
	  // Uses the printer object held by the application, so the connection is shared with the rest
	  // of the program rather than opened here.
	  ZenratoPrinter zenrato = ((AppMain) this.getApplication()).zenrato;

	  // RESET PRINTER
	  byte[] InitPrinter  = null;
		
	  // initialize the printer
	  InitPrinter= new byte[2];
	  // These two bytes are sent before anything else, so each notice starts from the same printer
	  // state.
	  InitPrinter[0]=0x1b;
	  InitPrinter[1]=0x40 ;
	  // controlCommand takes the array and how many of its bytes to send; every command here
	  // passes the full length.
	  zenrato.controlCommand(InitPrinter, InitPrinter.length);
		
	  // the header image is read from the kompaun folder under Pictures
	  File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(
	            Environment.DIRECTORY_PICTURES), IMAGE_DIRECTORY_NAME);
		
	  // Create the storage directory if it does not exist
	  if (! mediaStorageDir.exists()){
	      // A missing folder is created, but failure is only logged; printing goes on and the
	      // bitmap read below may then fail.
	      if (! mediaStorageDir.mkdirs()){
	          Log.w(IMAGE_DIRECTORY_NAME, "Oops! Failed create " +  IMAGE_DIRECTORY_NAME + " directory");
	      } else {
	      	  Log.w(IMAGE_DIRECTORY_NAME, "OK create " + IMAGE_DIRECTORY_NAME + " directory");
	      }
	  } else {
	  	  Log.w(IMAGE_DIRECTORY_NAME, "OK exist " + IMAGE_DIRECTORY_NAME + " directory");
	  }
		
	  // The header image is read from a fixed file name inside that folder.
	  String theLogo = mediaStorageDir.getPath() + File.separator + "printheader.bmp";
	  // If the bitmap cannot be read, the IOException is printed and the notice goes on without
	  // the header.
	  try {
			zenrato.printBitmap(theLogo);
	  } catch (IOException e) {
		    e.printStackTrace();
	  }
		
	  // printSpool(true) is called after the bitmap and before the first text; the same call ends
	  // the method.
	  zenrato.printSpool(true);
	  zenrato.saveSpool("\r\n", 0, false);
	  zenrato.saveSpool("-------------------------------------------------------------------------------------------- ", 0, false);
	  zenrato.saveSpool("                  NOTIS SERTA TAWARAN MENGKOMPAUN SUATU KESALAHAN \r\n", 0, false);
	  zenrato.saveSpool("                          PIHAK BERKUASA TEMPATAN CONTOH  \n", 0, false);
	  zenrato.saveSpool("-------------------------------------------------------------------------------------------- \r\n", 0, false);
	  // The two column titles on this line sit above the two barcodes printed next.
	  zenrato.saveSpool("KOD HASIL                           NO KOMPAUN \r\n", 0, false);	
  
	  byte[] lf = null;
	  lf = new byte[1];
	  lf[0] = 0x0A;
	  
	  byte[] FF = null;
	  FF = new byte[1];
	  FF[0] = 0x0C;
	  
	  byte[] HT = null;
	  HT = new byte[1];
	  HT[0] = 0x09;
	  
	  byte[] HTset = null;
	  HTset = new byte[4];
	  HTset[0] = 0x1b;
	  HTset[1] = 0x44;
	  HTset[2] = 0x30;
	  HTset[3] = 0x00;
	  
	  byte[] GS_H = null;
	  GS_H = new byte[3];
	  GS_H[0] = 0x1d;
	  GS_H[1] = 0x48;
	  GS_H[2] = 0x01;
	  
	  // barcode of the kod hasil
	  String theThisCode = ((AppMain) this.getApplication()).getMyVar("kodHasil");
	  // getBytes uses the platform default charset, so the byte count can be larger than the
	  // character count for characters outside ASCII.
	  byte[] khByteArray = theThisCode.getBytes();
	  byte[] GS_k45_pre = null;
	  GS_k45_pre = new byte[4];
	  GS_k45_pre[0] = 0x1d;
	  GS_k45_pre[1] = 0x6b;
	  GS_k45_pre[2] = 0x45;
	  // The fourth prefix byte carries the payload length; for example, a 5-byte code makes this 5
	  // and the whole command 4 + 5 = 9 bytes; the count must fit in one byte.
	  GS_k45_pre[3] = (byte) khByteArray.length;
	  // The command is the prefix followed directly by the code bytes, built with two array copies
	  // into one buffer.
	  byte[] GS_k45 = new byte[GS_k45_pre.length + khByteArray.length];
	  System.arraycopy(GS_k45_pre, 0, GS_k45, 0, GS_k45_pre.length);
	  System.arraycopy(khByteArray, 0, GS_k45, GS_k45_pre.length, khByteArray.length);
	  // The revenue code barcode goes out first, the left one of the two column titles.
	  zenrato.controlCommand(GS_k45, GS_k45.length);

	  // GS_H is sent after each barcode.
	  zenrato.controlCommand(GS_H, GS_H.length);
	  // The spaces between the two barcodes place the second one under the "NO KOMPAUN" title.
	  zenrato.saveSpool("              ", 0, false);

	  // barcode of the kompaun number
	  theThisCode = ((AppMain) this.getApplication()).getMyVar("kompaunRunningNumber");
	  // The compound number barcode uses the same prefix form as the revenue code, with its own
	  // length byte.
	  byte[] kmByteArray = theThisCode.getBytes();
	  byte[] kmCode_pre = null;
	  kmCode_pre = new byte[4];
	  kmCode_pre[0] = 0x1d;
	  kmCode_pre[1] = 0x6b;
	  kmCode_pre[2] = 0x45;
	  kmCode_pre[3] = (byte) kmByteArray.length;
	  byte[] kmCode = new byte[kmCode_pre.length + kmByteArray.length];
	  System.arraycopy(kmCode_pre, 0, kmCode, 0, kmCode_pre.length);
	  System.arraycopy(kmByteArray, 0, kmCode, kmCode_pre.length, kmByteArray.length);
	  zenrato.controlCommand(kmCode, kmCode.length);

	  zenrato.controlCommand(GS_H, GS_H.length);
	  // FF is sent once both barcodes are out, before the date line.
	  zenrato.controlCommand(FF, FF.length);
	  
	  // The date and time share one line: HTset and HT are sent between the left and the right
	  // entry, and the same pair is used for every two-column row below.
	  zenrato.saveSpool("TARIKH           :  " + ((AppMain) this.getApplication()).getMyVar("kompaunTarikh"), 0, false);
	  zenrato.controlCommand(HTset, HTset.length);
	  zenrato.controlCommand(HT, HT.length);
	  zenrato.saveSpool("MASA            :  " + ((AppMain) this.getApplication()).getMyVar("kompaunMasa"), 0, false);
	  zenrato.saveSpool("\r\n\r\n", 0, false);
	  // Offender details follow; for a traffic compound these would be empty, but this layout is
	  // used only for non-traffic ones.
	  zenrato.saveSpool("KEPADA/NAMA PESALAH               :  " + ((AppMain) this.getApplication()).getMyVar("namaPesalah"), 0, false);
	  zenrato.saveSpool("\r\n", 0, false);
	  zenrato.saveSpool("NO KAD PENGENALAN                 :  " + ((AppMain) this.getApplication()).getMyVar("noKadPengenalanPesalah"), 0, false);
	  zenrato.saveSpool("\r\n\r\n", 0, false);
	  zenrato.saveSpool("ALAMAT TETAP SURAT MENYURAT       :  \r\n", 0, false);
	  // The address is joined with ", ", and the postcode is placed before the third address line.
	  zenrato.saveSpool(((AppMain) this.getApplication()).getMyVar("alamat1Pesalah"), 0, false);
	  zenrato.saveSpool(", " + ((AppMain) this.getApplication()).getMyVar("alamat2Pesalah"), 0, false);
	  zenrato.saveSpool(", " + ((AppMain) this.getApplication()).getMyVar("poskodPesalah") + " " + ((AppMain) this.getApplication()).getMyVar("alamat3Pesalah"), 0, false);
	  zenrato.saveSpool(", " + ((AppMain) this.getApplication()).getMyVar("negeriPesalah"), 0, false);
	  zenrato.saveSpool("\r\n\r\n", 0, false);
	  // The registration number and the business licence number are printed together, separated by
	  // "/".
	  zenrato.saveSpool("NO DAFTAR PERNIAGAAN/LESEN PBTC   :  " + ((AppMain) this.getApplication()).getMyVar("noDaftarSyarikat") + "/" + 
			  ((AppMain) this.getApplication()).getMyVar("lokasiLesenPerniagaan"), 0, false);
	  zenrato.saveSpool("\r\n", 0, false);
	  zenrato.saveSpool("NO KENDERAAN    :  " + ((AppMain) this.getApplication()).getMyVar("kenderaanNoKenderaan"), 0, false);
	  zenrato.controlCommand(HTset, HTset.length);
	  zenrato.controlCommand(HT, HT.length);
	  zenrato.saveSpool("NO CUKAI JALAN  :  " + ((AppMain) this.getApplication()).getMyVar("kenderaanNoCukaiJalan"), 0, false);
	  zenrato.saveSpool("\r\n", 0, false);
	  zenrato.saveSpool("JENIS BADAN     :  " + ((AppMain) this.getApplication()).getMyVar("kenderaanJenisKenderaan"), 0, false);
	  zenrato.controlCommand(HTset, HTset.length);
	  zenrato.controlCommand(HT, HT.length);
	  zenrato.saveSpool("PEMBUAT/MODEL   :  " + ((AppMain) this.getApplication()).getMyVar("kenderaanJenisModel"), 0, false);
	  zenrato.saveSpool("\r\n\r\n", 0, false);
	  zenrato.saveSpool("-------------------------------------------------------------------------------------------- ", 0, false);
	  zenrato.saveSpool(" DENGAN INI ADALAH DIBERITAHU TUAN/PUAN TELAH MELAKUKAN KESALAHAN DI BAWAH :-\r\n", 0, false);
	  zenrato.saveSpool("-------------------------------------------------------------------------------------------- \r\n", 0, false);
	  // Prints the combined code-dash-description offence text built in onCreate.
	  zenrato.saveSpool("SEKSYEN/UUK           : " + ((AppMain) this.getApplication()).getMyVar("kesalahan"), 0, false);
	  zenrato.saveSpool("\r\n\r\n", 0, false);
	  zenrato.saveSpool("BUTIR-BUTIR KESALAHAN : " + ((AppMain) this.getApplication()).getMyVar("kompaunButiranKesalahan"), 0, false);
	  zenrato.saveSpool("\r\n\r\n", 0, false);
	  zenrato.saveSpool("TEMPAT                : \r\n", 0, false);
	  zenrato.saveSpool(((AppMain) this.getApplication()).getMyVar("lokasiTempatKejadian"), 0, false);
	  zenrato.saveSpool(", " + ((AppMain) this.getApplication()).getMyVar("lokasiKawasan"), 0, false);
	  zenrato.saveSpool(", " + ((AppMain) this.getApplication()).getMyVar("lokasiJalan"), 0, false);
	  zenrato.saveSpool("\r\n\r\n", 0, false);
	  // The coordinates come from the lat and long variables exactly as stored, joined by a comma.
	  zenrato.saveSpool("KOORDINAT LOKASI      : " + ((AppMain) this.getApplication()).getMyVar("lat") + 
			  							 ", " + ((AppMain) this.getApplication()).getMyVar("long"), 0, false);
	  zenrato.saveSpool("\r\n", 0, false);
	  zenrato.saveSpool("TARIKH KESALAHAN      : " + ((AppMain) this.getApplication()).getMyVar("kompaunTarikh"), 0, false);
	  zenrato.saveSpool("\r\n", 0, false);
	  zenrato.saveSpool("JUMLAH KOMPAUN        : ", 0, false);
		
	  // Only the amount line is passed 2 and true instead of 0 and false, so it is printed
	  // differently from the surrounding text.
	  zenrato.saveSpool("RM" + ((AppMain) this.getApplication()).getMyVar("kompaunKadar"), 2, true); 
	  zenrato.saveSpool("\r\n", 0, false);
	  zenrato.saveSpool("--------------------------------------------------------------------------------------------\r\n", 0, false);
	  // The closing text of the offer runs on into the expiry date variable printed on the next
	  // call.
	  zenrato.saveSpool("KESALAHAN INI BOLEH DI SELESAIKAN DI LUAR MAHKAMAH DENGAN MEMBAYAR KOMPAUN\r\nSEBELUM TARIKH ", 0, false);
	  zenrato.saveSpool(((AppMain) this.getApplication()).getMyVar("kompaunTamatTawaran") + ". BAYARAN HENDAKLAH DIBUAT DI PIHAK BERKUASA TEMPATAN CONTOH \r\n", 0, false);
	  zenrato.saveSpool("-------------------------------------------------------------------------------------------- \r\n", 0, false);
	  zenrato.saveSpool("NAMA PENGUATKUASA              :  " + ((AppMain) this.getApplication()).getMyVar("namaPenguatKuasa"), 0, false);
	  zenrato.saveSpool("\r\n", 0, false);
	  zenrato.saveSpool("NO PEKERJA                     :  " + ((AppMain) this.getApplication()).getMyVar("penguatKuasaID"), 0, false);
	  zenrato.saveSpool("\r\n", 0, false);
	  zenrato.saveSpool("SAKSI                          :  " + ((AppMain) this.getApplication()).getMyVar("lokasiNamaSaksi"), 0, false);
	  zenrato.saveSpool("\r\n", 0, false);
	  zenrato.saveSpool("IC SAKSI                       :  " + ((AppMain) this.getApplication()).getMyVar("lokasiICSaksi"), 0, false);
	  zenrato.saveSpool("\r\n", 0, false);
	  zenrato.saveSpool("CARA PENYERAHAN                :  " + ((AppMain) this.getApplication()).getMyVar("kompaunCaraPenyerahan"), 0, false);
	  zenrato.saveSpool("\r\n\r\n", 0, false);
	  zenrato.saveSpool("TARIKH PENYERAHAN              :  " + ((AppMain) this.getApplication()).getMyVar("kompaunTarikh"), 0, false);
	  zenrato.saveSpool("\r\n", 0, false);
	  zenrato.saveSpool("KEPADA/NAMA PENERIMA           :  " + ((AppMain) this.getApplication()).getMyVar("namaPenerima"), 0, false);
	  zenrato.saveSpool("\r\n", 0, false);
	  zenrato.saveSpool("NO KAD PENGENALAN              :  " + ((AppMain) this.getApplication()).getMyVar("noKadPengenalanPenerima"), 0, false);
	  zenrato.saveSpool("\r\n", 0, false);
	  zenrato.saveSpool("ALAMAT TETAP SURAT MENYURAT    :  \r\n", 0, false);
	  zenrato.saveSpool(((AppMain) this.getApplication()).getMyVar("alamat1Penerima"), 0, false);
	  zenrato.saveSpool(", " + ((AppMain) this.getApplication()).getMyVar("alamat2Penerima"), 0, false);
	  zenrato.saveSpool(", " + ((AppMain) this.getApplication()).getMyVar("poskodPenerima") + " " + ((AppMain) this.getApplication()).getMyVar("alamat3Penerima"), 0, false);
	  zenrato.saveSpool(", " + ((AppMain) this.getApplication()).getMyVar("negeriPenerima"), 0, false);	  
	  zenrato.saveSpool("\r\n\r\n", 0, false);
	  zenrato.saveSpool("\r\n\r\n\r\n", 0, false);
	  // The signature line is the last text before the QR code.
	  zenrato.saveSpool("TANDATANGAN PENERIMA             :  _________________________________________\r\n", 0, false);

	  byte[] FEED = null;
	  FEED = new byte[1];
	  FEED[0] = 0x0C;
	  // QR code with the enquiry link of this kompaun
	  String theQRCode = "https://enquiry.council.example/v2/wsc/mka/" + ((AppMain) this.getApplication()).getMyVar("kompaunRunningNumber");
	  // The QR payload is the fixed enquiry address with the compound number appended, turned into
	  // bytes with the default charset.
	  byte[] theByteArray = theQRCode.getBytes();
	  byte[] ESC_Z2 = null;
	  byte[] ESC_Z2_pre = null;
	  ESC_Z2_pre = new byte[7];
	  ESC_Z2_pre[0] = 0x1b;
	  ESC_Z2_pre[1] = 0x5a;
	  ESC_Z2_pre[2] = 0x00;
	  ESC_Z2_pre[3] = 0x51;
	  ESC_Z2_pre[4] = 0x05;
	  // The sixth prefix byte carries the payload length and the seventh is zero; as with the
	  // barcodes, the length has to fit in one byte.
	  ESC_Z2_pre[5] = (byte) theByteArray.length;
	  ESC_Z2_pre[6] = 0x00;

	  // The spaces printed here place the QR code to the right rather than at the left margin.
	  zenrato.saveSpool("                                \r\n", 0, false);
	  zenrato.saveSpool("                                   ", 0, false);

	  // As with the barcodes, the prefix and payload are copied into one buffer so they go out in
	  // a single command.
	  ESC_Z2 = new byte[ESC_Z2_pre.length + theByteArray.length];
	  System.arraycopy(ESC_Z2_pre, 0, ESC_Z2, 0, ESC_Z2_pre.length);	

	  System.arraycopy(theByteArray, 0, ESC_Z2, ESC_Z2_pre.length, theByteArray.length);

	  byte[] GS_Z2 = null;
	  GS_Z2 = new byte[3];
	  GS_Z2[0] = 0x1d;
	  GS_Z2[1] = 0x5a;
	  GS_Z2[2] = 0x02;
	  // GS_Z2 is sent before the QR command itself.
	  zenrato.controlCommand(GS_Z2, GS_Z2.length);
	  
	  zenrato.controlCommand(ESC_Z2, ESC_Z2.length);
	  
	  // FF and two line-feed bytes follow the QR code.
	  zenrato.controlCommand(FF, FF.length);
	  zenrato.controlCommand(lf, 1);
	  zenrato.controlCommand(lf, 1);
	  
	  zenrato.saveSpool("\r\n\r\n", 0, false);
	  // The last printSpool ends the notice after the trailing blank lines.
	  zenrato.printSpool(true);

    }
    
    /**
     * Prints the traffic notice: it keeps the same opening steps as komPrint but lists vehicle,
     * parking-bay and colour fields, prints the amount both as text and as a third barcode, and
     * adds a second bitmap and a rate note at the end.
     */
    public void komPrintH(){
		  ZenratoPrinter zenrato = ((AppMain) this.getApplication()).zenrato;

		  // RESET PRINTER
		  byte[] InitPrinter  = null;
			
		  // initialize the printer
		  InitPrinter= new byte[2];
		  InitPrinter[0]=0x1b;
		  InitPrinter[1]=0x40 ;
		  // Same start-of-notice command as komPrint, sent before any content.
		  zenrato.controlCommand(InitPrinter, InitPrinter.length);
			
		  // the header image is read from the kompaun folder under Pictures
		  File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(
		            Environment.DIRECTORY_PICTURES), IMAGE_DIRECTORY_NAME);
			
		  // Create the storage directory if it does not exist
		  if (! mediaStorageDir.exists()){
		      if (! mediaStorageDir.mkdirs()){
		          Log.w(IMAGE_DIRECTORY_NAME, "Oops! Failed create " +  IMAGE_DIRECTORY_NAME + " directory");
		      } else {
		      	  Log.w(IMAGE_DIRECTORY_NAME, "OK create " + IMAGE_DIRECTORY_NAME + " directory");
		      }
		  } else {
		  	  Log.w(IMAGE_DIRECTORY_NAME, "OK exist " + IMAGE_DIRECTORY_NAME + " directory");
		  }
			
		  // Same folder and header file as komPrint; mediaStorageDir is reused at the end for the
		  // second bitmap.
		  String theLogo = mediaStorageDir.getPath() + File.separator + "printheader.bmp";
		  try {
				zenrato.printBitmap(theLogo);
		  } catch (IOException e) {
			    e.printStackTrace();
		  }
			
		  // Header handling matches komPrint: a missing bitmap only prints a stack trace.
		  zenrato.printSpool(true);
		  zenrato.saveSpool("\r\n", 0, false);
		  zenrato.saveSpool("-------------------------------------------------------------------------------------------- ", 0, false);
		  zenrato.saveSpool("                  NOTIS SERTA TAWARAN MENGKOMPAUN SUATU KESALAHAN \r\n", 0, false);
		  // The traffic header adds two title lines to the title text used in komPrint.
		  zenrato.saveSpool("                       DI BAWAH PERINTAH PENGANGKUTAN JALAN  \r\n", 0, false);
		  zenrato.saveSpool("                         (PERUNTUKAN TEMPAT LETAK KERETA)  \r\n", 0, false);
		  zenrato.saveSpool("                        PIHAK BERKUASA TEMPATAN CONTOH 2007  \n", 0, false);
		  zenrato.saveSpool("-------------------------------------------------------------------------------------------- \r\n", 0, false);
		  zenrato.saveSpool("KOD HASIL                           NO KOMPAUN \r\n", 0, false);	
	  
		  byte[] lf = null;
		  lf = new byte[1];
		  lf[0] = 0x0A;
		  
		  byte[] FF = null;
		  FF = new byte[1];
		  FF[0] = 0x0C;
		  
		  byte[] HT = null;
		  HT = new byte[1];
		  HT[0] = 0x09;
		  
		  byte[] HTset = null;
		  HTset = new byte[4];
		  HTset[0] = 0x1b;
		  HTset[1] = 0x44;
		  HTset[2] = 0x30;
		  HTset[3] = 0x00;
		  
		  byte[] GS_H = null;
		  GS_H = new byte[3];
		  GS_H[0] = 0x1d;
		  GS_H[1] = 0x48;
		  GS_H[2] = 0x01;
		  
		  // barcode of the kod hasil
		  String theThisCode = ((AppMain) this.getApplication()).getMyVar("kodHasil");
		  byte[] khByteArray = theThisCode.getBytes();
		  byte[] GS_k45_pre = null;
		  GS_k45_pre = new byte[4];
		  GS_k45_pre[0] = 0x1d;
		  GS_k45_pre[1] = 0x6b;
		  GS_k45_pre[2] = 0x45;
		  GS_k45_pre[3] = (byte) khByteArray.length;
		  byte[] GS_k45 = new byte[GS_k45_pre.length + khByteArray.length];
		  System.arraycopy(GS_k45_pre, 0, GS_k45, 0, GS_k45_pre.length);
		  System.arraycopy(khByteArray, 0, GS_k45, GS_k45_pre.length, khByteArray.length);
		  // The revenue code and compound number barcodes are built exactly as in komPrint.
		  zenrato.controlCommand(GS_k45, GS_k45.length);

		  zenrato.controlCommand(GS_H, GS_H.length);
		  zenrato.saveSpool("              ", 0, false);

		  // barcode of the kompaun number
		  theThisCode = ((AppMain) this.getApplication()).getMyVar("kompaunRunningNumber");
		  byte[] kmByteArray = theThisCode.getBytes();
		  byte[] kmCode_pre = null;
		  kmCode_pre = new byte[4];
		  kmCode_pre[0] = 0x1d;
		  kmCode_pre[1] = 0x6b;
		  kmCode_pre[2] = 0x45;
		  kmCode_pre[3] = (byte) kmByteArray.length;
		  byte[] kmCode = new byte[kmCode_pre.length + kmByteArray.length];
		  System.arraycopy(kmCode_pre, 0, kmCode, 0, kmCode_pre.length);
		  System.arraycopy(kmByteArray, 0, kmCode, kmCode_pre.length, kmByteArray.length);
		  zenrato.controlCommand(kmCode, kmCode.length);

		  zenrato.controlCommand(GS_H, GS_H.length);
		  zenrato.controlCommand(FF, FF.length);
		  // Unlike komPrint, an extra line break follows the barcodes.
		  zenrato.saveSpool("\r\n", 0, false);
		  
		  zenrato.saveSpool("TARIKH           :  " + ((AppMain) this.getApplication()).getMyVar("kompaunTarikh"), 0, false);
		  zenrato.controlCommand(HTset, HTset.length);
		  zenrato.controlCommand(HT, HT.length);
		  // Vehicle and location data are laid out as pairs, each row split with HTset and HT like
		  // the date and time row.
		  zenrato.saveSpool("WAKTU            :  " + ((AppMain) this.getApplication()).getMyVar("kompaunMasa"), 0, false);
		  zenrato.saveSpool("\r\n", 0, false);
		  zenrato.saveSpool("NO KENDERAAN     :  " + ((AppMain) this.getApplication()).getMyVar("kenderaanNoKenderaan"), 0, false);
		  zenrato.controlCommand(HTset, HTset.length);
		  zenrato.controlCommand(HT, HT.length);
		  zenrato.saveSpool("WARNA            :  " + ((AppMain) this.getApplication()).getMyVar("kenderaanJenisWarna"), 0, false);
		  zenrato.saveSpool("\r\n", 0, false);
		  zenrato.saveSpool("NO CUKAI         :  " + ((AppMain) this.getApplication()).getMyVar("kenderaanNoCukaiJalan"), 0, false);
		  zenrato.controlCommand(HTset, HTset.length);
		  zenrato.controlCommand(HT, HT.length);
		  // The parking bay number appears only in this layout.
		  zenrato.saveSpool("NO PETAK         :  " + ((AppMain) this.getApplication()).getMyVar("lokasiNoPetak"), 0, false);
		  zenrato.saveSpool("\r\n", 0, false);
		  zenrato.saveSpool("JENIS KENDERAAN  :  " + ((AppMain) this.getApplication()).getMyVar("kenderaanJenisKenderaan"), 0, false);
		  zenrato.controlCommand(HTset, HTset.length);
		  zenrato.controlCommand(HT, HT.length);
		  zenrato.saveSpool("JENIS MODEL      :  " + ((AppMain) this.getApplication()).getMyVar("kenderaanJenisModel"), 0, false);
		  zenrato.saveSpool("\r\n", 0, false);
		  zenrato.saveSpool("TEMPAT KESALAHAN :  ", 0, false);
		  zenrato.saveSpool("\r\n", 0, false);
		  // The place is printed as street followed by area, the reverse of komPrint's order.
		  zenrato.saveSpool(((AppMain) this.getApplication()).getMyVar("lokasiJalan") + ", " + ((AppMain) this.getApplication()).getMyVar("lokasiKawasan"), 0, false);
		  zenrato.saveSpool("\r\n\r\n", 0, false);
		  zenrato.saveSpool("------------------------------------------------------------------------------------------- ", 0, false);
		  zenrato.saveSpool(" DENGAN INI ADALAH DIBERITAHU TUAN/PUAN TELAH MELAKUKAN KESALAHAN DI BAWAH :-\r\n", 0, false);
		  zenrato.saveSpool("------------------------------------------------------------------------------------------- \r\n", 0, false);
		  zenrato.saveSpool("KOD KESALAHAN     : " + ((AppMain) this.getApplication()).getMyVar("kesalahan"), 0, false);
		  zenrato.saveSpool("\r\n\r\n", 0, false);
		  zenrato.saveSpool("BUTIRAN KESALAHAN : \r\n" + ((AppMain) this.getApplication()).getMyVar("kompaunButiranKesalahan"), 0, false);
		  zenrato.saveSpool("\r\n\r\n", 0, false);
		  // HTset and HT come before both the payment title and the amount, so both start at the
		  // same horizontal position.
		  zenrato.controlCommand(HTset, HTset.length);
		  zenrato.controlCommand(HT, HT.length);
		  zenrato.saveSpool("BAYARAN (DIKENAKAN)" + "\r\n", 0, false);
		  zenrato.controlCommand(HTset, HTset.length);
		  zenrato.controlCommand(HT, HT.length);
		  // As in komPrint, only the amount is printed with 2 and true.
		  zenrato.saveSpool("RM" + ((AppMain) this.getApplication()).getMyVar("kompaunKadar"), 2, true); 
		  zenrato.saveSpool("\r\n", 0, false);
		  
		  // QR code with the enquiry link of this kompaun
		  String theQRCode = "https://enquiry.council.example/v2/wsc/mka/" + ((AppMain) this.getApplication()).getMyVar("kompaunRunningNumber");
		  // Same QR payload and 7-byte prefix as komPrint, but it is preceded by only two spaces.
		  byte[] theByteArray = theQRCode.getBytes();
		  byte[] ESC_Z2 = null;
		  byte[] ESC_Z2_pre = null;
		  ESC_Z2_pre = new byte[7];
		  ESC_Z2_pre[0] = 0x1b;
		  ESC_Z2_pre[1] = 0x5a;
		  ESC_Z2_pre[2] = 0x00;
		  ESC_Z2_pre[3] = 0x51;
		  ESC_Z2_pre[4] = 0x05;
		  ESC_Z2_pre[5] = (byte) theByteArray.length;
		  ESC_Z2_pre[6] = 0x00;

		  zenrato.saveSpool("  ", 0, false);
		  
		  ESC_Z2 = new byte[ESC_Z2_pre.length + theByteArray.length];
		  System.arraycopy(ESC_Z2_pre, 0, ESC_Z2, 0, ESC_Z2_pre.length);		  
		  System.arraycopy(theByteArray, 0, ESC_Z2, ESC_Z2_pre.length, theByteArray.length);

		  byte[] GS_Z2 = null;
		  GS_Z2 = new byte[3];
		  GS_Z2[0] = 0x1d;
		  GS_Z2[1] = 0x5a;
		  GS_Z2[2] = 0x02;
		  zenrato.controlCommand(GS_Z2, GS_Z2.length);
		  
		  // After the QR code the tab pair moves the print position so the amount barcode sits
		  // beside it.
		  zenrato.controlCommand(ESC_Z2, ESC_Z2.length);
		  zenrato.controlCommand(HTset, HTset.length);
		  zenrato.controlCommand(HT, HT.length);
		  
		  // barcode of the kompaun amount
		  byte[] kkByteArray = ((AppMain) this.getApplication()).getMyVar("kompaunKadar").getBytes();
		  // A third barcode holds the compound amount bytes; for example, an amount string "300"
		  // gives a length byte of 3 and a 7-byte command.
		  byte[] kkCode_pre = null;
		  kkCode_pre = new byte[4];
		  kkCode_pre[0] = 0x1d;
		  kkCode_pre[1] = 0x6b;
		  kkCode_pre[2] = 0x45;
		  kkCode_pre[3] = (byte) kkByteArray.length;
		  byte[] kkCode = new byte[kkCode_pre.length + kkByteArray.length];
		  System.arraycopy(kkCode_pre, 0, kkCode, 0, kkCode_pre.length);
		  System.arraycopy(kkByteArray, 0, kkCode, kkCode_pre.length, kkByteArray.length);
		  // Same prefix-plus-payload layout as the other barcodes.
		  zenrato.controlCommand(kkCode, kkCode.length);

		  // Same GS_H then FF sequence used after the other barcodes.
		  zenrato.controlCommand(GS_H, GS_H.length);
		  zenrato.controlCommand(FF, FF.length);

		  zenrato.saveSpool("\r\n", 0, false);

		  zenrato.saveSpool("------------------------------------------------------------------------------------------- ", 0, false);
		  // The fixed legal text is sent as one string with its own line breaks.
		  zenrato.saveSpool("Kompaun ini dikeluarkan di bawah seksyen 120 Akta Pengangkutan Jalan 1987. Tuan/Puan\r\n" +
				  		   "dikehendaki menjelaskan bayaran kompaun ini di Pihak Berkuasa Tempatan Contoh, Jalan Contoh 1,\r\n" + 
				  		   "Persiaran Contoh 00000 Bandar Contoh atau pun dengan cara pos atau kiriman wang atau\r\n" + 
				  		   "wang pos atau bank draf kepada Pihak Berkuasa Tempatan Contoh, Persiaran Contoh,\r\n" + 
				  		   "00000 Bandar Contoh. Tawaran untuk mengkompaun kesalahan ini akan berkuatkuasa hanya selama\r\n" + 
				  		   "14 hari dari tarikh notis ini. Jika sekiranya dalam tempoh tersebut kompaun ini tidak\r\n" + 
				  		   "diselesaikan, tindakan Mahkamah akan diteruskan.\r\n", 0, false);
		  zenrato.saveSpool("------------------------------------------------------------------------------------------- \r\n", 0, false);
		  zenrato.saveSpool("\r\n", 0, false);
		  zenrato.saveSpool("DIKELUARKAN OLEH               :  " + ((AppMain) this.getApplication()).getMyVar("namaPenguatKuasa"), 0, false);
		  zenrato.saveSpool("\r\n", 0, false);
		  zenrato.saveSpool("NO PEKERJA                     :  " + ((AppMain) this.getApplication()).getMyVar("penguatKuasaID"), 0, false);
		  zenrato.saveSpool("\r\n", 0, false);
		  zenrato.saveSpool("CARA PENYERAHAN                :  " + ((AppMain) this.getApplication()).getMyVar("kompaunCaraPenyerahan"), 0, false);
		  zenrato.saveSpool("\r\n\r\n", 0, false);
		  
	      // This printSpool comes before the second bitmap, so everything queued above is handled
	      // before the rate table.
	      zenrato.printSpool(true);
		  
		  // The rate table image is read from the same folder as the header; if it cannot be read,
		  // only a stack trace is printed.
		  String theLabel = mediaStorageDir.getPath() + File.separator + "table3.bmp";
		  try {
				zenrato.printBitmap(theLabel);
		  } catch (IOException e) {
			    e.printStackTrace();
		  }
		  
		  // The rate note and blank lines after the table are each followed by their own
		  // printSpool call.
		  zenrato.printSpool(true);
		  zenrato.saveSpool("\r\n    ***KADAR BERMULA PADA TARIKH 01/10/2011", 0, false);
		  zenrato.saveSpool("\r\n\r\n", 0, false);
	      zenrato.printSpool(true);
		  zenrato.saveSpool("\r\n\r\n", 0, false);
	      zenrato.printSpool(true);

    }

}
