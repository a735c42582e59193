/*
 * Builds the screen for one compound record, either a new one numbered from the local SQLite
 * database or an existing one read back from it. onCreateView picks the path from the intent's
 * kompaun_id, fills the fragment's fields from intent extras and table queries, then copies them
 * into the layout's views. Key values are also handed to the application object's setMyVar under
 * fixed keys. After the database is closed, the delivery-method spinner keeps both its views and
 * those keys in step with the user's choice.
 */
package com.example.kompaunmpsj;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class KompaunFragment extends Fragment {
    /**
     * Built from the prefix plus a zero-padded sequence for a new record, or read from
     * KOMPAUNTABLE for an existing one; shown in textViewV1 and passed on under the same key.
     */
    public String kompaunRunningNumber ;
    /**
     * nextid is the per-prefix sequence used inside the running number; runID is a separate
     * counter taken across all KOMNUMBER rows with the same isLaluLintas value.
     */
    public Integer runID, nextid ;
    public String runIDstr ;
    public String theDate  ;
    public String theTime  ;
    /**
     * theDate2 is the shown date and time together; theDateTamat is the date fourteen days after
     * theDate on the new path.
     */
    String theDate2, theDateTamat ;
    public String kompaun_id, usr_id ;
    public String jenis_kmp, butiran_kmp, kod_akta, butir_akta ;
    public String seksyen_detail, butir_seksyen, kod_seksyen ;
    public String str_kadar_sebelum, str_kadar_tawaran ;
    /**
     * Filled only on the new path, from the last matching gc_kod_seksyen row, then formatted into
     * the two strings above.
     */
    public Double fl_kadar_sebelum, fl_kadar_tawaran ;
    public String akta_id, akta_seksyen_id ;
    public String device_id, pda_id, pda_kompaunPrefix, kompaunPre, pda_year ;
    public EditText  ButiranSeksyenEdit  ;
    public EditText  CaraPTextEdit, CaraPstrTextEdit ;
    public TextView thisTextView ;
    /**
     * Set only on the new path: "YES" when jenis_kmp is "1", otherwise "NO".
     */
    String isLaluLintas ;
    /**
     * Start as "0" and "Pilih" on the new path, which match the spinner's first entry, so that
     * entry is selected at the end.
     */
    String kompaunCaraPenyerahan, kompaunCaraPenyerahanID ;
    String kompaunLama ;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        View rootView = inflater.inflate(
                R.layout.fragment_kompaun, container, false);

        // One connection serves every query below and is closed once the spinner lists are filled;
        // the listener afterwards uses only the in-memory lists.
        SQLiteDatabase sampleDB = getActivity().openOrCreateDatabase("SKM.sqlite", SQLiteDatabase.OPEN_READWRITE, null);
        kompaun_id = getActivity().getIntent().getStringExtra("kompaun_id");

        String theSql ;
        Cursor theCursor ;

        // The extra must be present. "NEW" selects the create path; any other value is looked up
        // as an existing kompaunRunningNumber.
        if (kompaun_id.equals("NEW")) {
        usr_id = getActivity().getIntent().getStringExtra("usr_id");
        jenis_kmp = getActivity().getIntent().getStringExtra("jenis_kmp");
        butiran_kmp = getActivity().getIntent().getStringExtra("butiran_kmp");
        kod_akta = getActivity().getIntent().getStringExtra("kod_akta");
        butir_akta = getActivity().getIntent().getStringExtra("butir_akta");
        akta_id = getActivity().getIntent().getStringExtra("akta_id");

        kod_seksyen = getActivity().getIntent().getStringExtra("kod_seksyen");
        butir_seksyen = getActivity().getIntent().getStringExtra("butir_seksyen");
        seksyen_detail = getActivity().getIntent().getStringExtra("seksyen_detail");

        // Each row overwrites the two fields, so ascending order leaves the highest pda_id. With
        // no rows, pda_id stays null and "null" ends up in the prefix.
        theSql = "select device_id, pda_id from PB_DEVICE  order by pda_id asc" ;
        theCursor = sampleDB.rawQuery(theSql, null);
        if (theCursor != null) {
            if  (theCursor.moveToFirst()) {
                do {
                    device_id = theCursor.getString(theCursor.getColumnIndex("device_id"));
                    pda_id = theCursor.getString(theCursor.getColumnIndex("pda_id"));
                } while (theCursor.moveToNext());
            }
        }
        theCursor.close();
        Log.w("PDADEVICE","--"+pda_id);

        // Any value other than "1" falls to the "P" / "NO" branch.
        if (jenis_kmp.equals("1")) {
            pda_kompaunPrefix = "H";
            isLaluLintas = "YES" ;
        }
        else  {
            pda_kompaunPrefix = "P";
            isLaluLintas = "NO" ;
        }

        SimpleDateFormat pda_df = new SimpleDateFormat("yyyy");
        Date pda_date = new Date();
        pda_year = pda_df.format(pda_date) ;
        // The prefix is one letter, a four-digit year and pda_id. With a three-character pda_id it
        // fills positions 1 to 8, which is where the SQL below starts reading the sequence at
        // position 9.
        kompaunPre = pda_kompaunPrefix + pda_year + pda_id ;


        // next sequence number for this prefix: the six digits after the prefix, plus one
        theSql = "select case when max(cast(substr(kompaunRunningNumber, 9,6) AS INTEGER) ) is null  then 1 else max(cast(substr(kompaunRunningNumber, 9,6) AS INTEGER) ) +1 end as nextid  from KOMNUMBER  where kompaunRunningNumber like ? and isLaluLintas = ? " ;
        // The LIKE pattern limits the max to numbers sharing this prefix and year, so each letter,
        // year and device counts from 1. With no match, the CASE returns 1 instead of null.
        theCursor = sampleDB.rawQuery(theSql, new String[] { kompaunPre + "%", isLaluLintas });
        if (theCursor != null) {
            if  (theCursor.moveToFirst()) {
                do {
                    nextid = theCursor.getInt(theCursor.getColumnIndex("nextid"));
                } while (theCursor.moveToNext());
            }
        }
        theCursor.close();

        // running number is the prefix followed by the sequence zero-padded to six digits
        String unpadded = nextid.toString() ;
        // Left-pads to six digits: nextid 42 gives "42", and "000000".substring(2) is "0000", so
        // the result is "000042". This only holds for sequences of at most six digits, since a
        // longer string makes substring throw.
        String padded = "000000".substring(unpadded.length()) + unpadded ;
        kompaunRunningNumber = kompaunPre + padded ;

        // Unlike nextid, this counter ignores the prefix and year and only splits on isLaluLintas.
        // It is 1 when no row matches.
        theSql = "select case when max(runID) is null then 1 else max(runID)+1 end as maxid  from KOMNUMBER  where isLaluLintas = '"+isLaluLintas+"' " ;
        theCursor = sampleDB.rawQuery(theSql, null);
        if (theCursor != null) {
            if  (theCursor.moveToFirst()) {
                do {
                    runID = theCursor.getInt(theCursor.getColumnIndex("maxid"));
                    runIDstr = runID.toString() ;
                } while (theCursor.moveToNext());
            }
        }
        theCursor.close();


        kompaunLama  = "" ;

        // Three formats of the same instant: date and time for display, and date and time
        // separately for storage keys.
        SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy, HH:mm");
        SimpleDateFormat dfD = new SimpleDateFormat("dd/MM/yyyy");
        SimpleDateFormat dfH = new SimpleDateFormat("HH:mm");
        Date date1 = new Date();

        Calendar cal = Calendar.getInstance();
        cal.setTime(date1);
        theDate =  dfD.format(date1) ;
        theTime =  dfH.format(date1) ;
        theDate2 = df.format(date1) ;

        // The end date is exactly fourteen calendar days later. Calendar rolls months and years,
        // so a date late in a month moves into the next one.
        cal.add(Calendar.DATE, 14);  // number of days to add
        date1 = cal.getTime() ;
        theDateTamat =  (new SimpleDateFormat("dd/MM/yyyy")).format(date1) ;

        theSql = "select akta_id,kod_hasil, akta_seksyen_id, kod_seksyen, butir_seksyen, seksyen_detail, kadar_sebelum, kadar_tawaran " +
                " from gc_kod_seksyen " +
                " where akta_id =  ? " +
                " and kod_seksyen =  ? " +
                " order by kod_seksyen ASC, butir_seksyen DESC" ;
        // Rows come ordered by kod_seksyen ascending and butir_seksyen descending. The loop keeps
        // the last one, which is the row with the smallest butir_seksyen.
        theCursor = sampleDB.rawQuery(theSql, new String[] { String.valueOf(akta_id), String.valueOf(kod_seksyen) });
        if (theCursor != null) {
            if  (theCursor.moveToFirst()) {
                do {
                    fl_kadar_sebelum = theCursor.getDouble(theCursor.getColumnIndex("kadar_sebelum"));
                    fl_kadar_tawaran = theCursor.getDouble(theCursor.getColumnIndex("kadar_tawaran"));
                } while (theCursor.moveToNext());
            }
        }
        theCursor.close();
        // Gives two decimals and thousands separators, so 1500.0 becomes "1,500.00" and 0.5
        // becomes ".50", with no leading zero.
        DecimalFormat dcf = new DecimalFormat("#,###.00");
        str_kadar_sebelum = dcf.format(fl_kadar_sebelum) ;
        str_kadar_tawaran = dcf.format(fl_kadar_tawaran) ;

        kompaunCaraPenyerahanID = "0";
        kompaunCaraPenyerahan = "Pilih" ;
        } else {

        String theSql1 = "select * from KOMPAUNTABLE " +
                " where kompaunRunningNumber = ? " ;
        // Each column overwrites the fields on every row, so if several rows share the number, the
        // last one wins. The amounts are taken as stored text rather than reformatted.
        Cursor theCursor1 = sampleDB.rawQuery(theSql1, new String[] { kompaun_id });
        if (theCursor1 != null) {
            if  (theCursor1.moveToFirst()) {
                do {
                    kompaunRunningNumber = theCursor1.getString(theCursor1.getColumnIndex("kompaunRunningNumber"));
                    runID = theCursor1.getInt(theCursor1.getColumnIndex("runID"));
                    runIDstr = runID.toString() ;
                    theDate = theCursor1.getString(theCursor1.getColumnIndex("kompaunTarikh"));
                    theTime = theCursor1.getString(theCursor1.getColumnIndex("kompaunMasa"));
                    // Rebuilt in the "date, time" shape that the new path produces with its
                    // combined format.
                    theDate2 = theDate + ", " +theTime ;
                    theDateTamat = theCursor1.getString(theCursor1.getColumnIndex("kompaunTamatTawaran"));
                    str_kadar_sebelum = theCursor1.getString(theCursor1.getColumnIndex("kompaunKadar"));
                    str_kadar_tawaran = theCursor1.getString(theCursor1.getColumnIndex("kompaunKadarTawaran"));
                    kompaunCaraPenyerahanID =  theCursor1.getString(theCursor1.getColumnIndex("kompaunCaraPenyerahanID"));
                    kompaunCaraPenyerahan =  theCursor1.getString(theCursor1.getColumnIndex("kompaunCaraPenyerahan"));
                    usr_id = theCursor1.getString(theCursor1.getColumnIndex("penguatKuasaID"));
                    jenis_kmp = theCursor1.getString(theCursor1.getColumnIndex("JenisKompaunID"));
                    butiran_kmp = theCursor1.getString(theCursor1.getColumnIndex("JenisKompaun"));
                    kod_akta = theCursor1.getString(theCursor1.getColumnIndex("akta"));
                    akta_id = theCursor1.getString(theCursor1.getColumnIndex("aktaID"));
                    akta_seksyen_id = theCursor1.getString(theCursor1.getColumnIndex("kesalahanID"));
                    seksyen_detail = theCursor1.getString(theCursor1.getColumnIndex("kompaunButiranKesalahan"));
                } while (theCursor1.moveToNext());
            }
        }
        theCursor1.close();

            // The stored record holds the act code and id but not its description, so butir_akta
            // is fetched here for display.
            theSql1 = "select * from gc_kod_akta " +
                    " where akta_id =  "+akta_id+" " +
                    " and kod_akta =  ? " ;
            theCursor1 = sampleDB.rawQuery(theSql1, new String[] { String.valueOf(kod_akta) });
            if (theCursor1 != null) {
                if  (theCursor1.moveToFirst()) {
                    do {
                        butir_akta = theCursor1.getString(theCursor1.getColumnIndex("butir_akta"));
                    } while (theCursor1.moveToNext());
                }
            }
            theCursor1.close();


            // The section code and description are looked up from the stored kesalahanID for
            // textViewV6.
            theSql1 = "select * from gc_kod_seksyen " +
                    " where akta_seksyen_id =  "+akta_seksyen_id+" " +
                    " and kod_akta =  ? " +
                    " and akta_id =  "+akta_id+" " ;
            theCursor1 = sampleDB.rawQuery(theSql1, new String[] { String.valueOf(kod_akta) });
            if (theCursor1 != null) {
                if  (theCursor1.moveToFirst()) {
                    do {
                        kod_seksyen = theCursor1.getString(theCursor1.getColumnIndex("kod_seksyen"));
                        butir_seksyen = theCursor1.getString(theCursor1.getColumnIndex("butir_seksyen"));
                    } while (theCursor1.moveToNext());
                }
            }
            theCursor1.close();
        }




        // From here on, both paths feed the same views. The running number, runID, isLaluLintas,
        // kompaunLama, date and time are passed to setMyVar, so other code can read them by those
        // keys.
        thisTextView = (TextView)rootView.findViewById(R.id.textViewV1);
        thisTextView.setText(kompaunRunningNumber);

        ((AppMain) getActivity().getApplication()).setMyVar("kompaunRunningNumber",kompaunRunningNumber) ;
        ((AppMain) getActivity().getApplication()).setMyVar("runID",runIDstr) ;
        ((AppMain) getActivity().getApplication()).setMyVar("isLaluLintas",isLaluLintas) ;
        ((AppMain) getActivity().getApplication()).setMyVar("kompaunLama",kompaunLama) ;
        ((AppMain) getActivity().getApplication()).setMyVar("kompaunTarikh",theDate) ;
        ((AppMain) getActivity().getApplication()).setMyVar("kompaunMasa",theTime) ;

        thisTextView = (TextView)rootView.findViewById(R.id.textViewV2);
        thisTextView.setText(theDate2);

        thisTextView = (TextView)rootView.findViewById(R.id.textViewV3);
        thisTextView.setText(theDateTamat);
        ((AppMain) getActivity().getApplication()).setMyVar("kompaunTamatTawaran",theDateTamat) ;


        thisTextView = (TextView)rootView.findViewById(R.id.textViewV4);
        thisTextView.setText(butiran_kmp);

        thisTextView = (TextView)rootView.findViewById(R.id.textViewV5);
        thisTextView.setText(kod_akta);

        thisTextView = (TextView)rootView.findViewById(R.id.textViewV6);
        thisTextView.setText(kod_seksyen+"-"+butir_seksyen);

        ButiranSeksyenEdit = (EditText)rootView.findViewById(R.id.editTextButiranKesalahan);
        ButiranSeksyenEdit.setText(seksyen_detail);

        thisTextView = (TextView)rootView.findViewById(R.id.textViewV8);
        // Both amounts are shown with an "RM" prefix in front of the formatted or stored text.
        thisTextView.setText("RM"+str_kadar_sebelum);

        thisTextView = (TextView)rootView.findViewById(R.id.textViewV9);
        thisTextView.setText("RM"+str_kadar_tawaran);

        Spinner spinner = (Spinner) rootView.findViewById(R.id.spinnerCaraPenyerahan);
        // lables and thevalues are parallel lists. Index 0 is "Pilih"/"0", and each later index
        // pairs a gc_kod_hantar butiran with its kod_hantar, so a spinner position reads both.
        final List <String> lables = new ArrayList<String>() ;
        final List <String> thevalues = new ArrayList<String>() ;

        Log.w("myApp", "MULA-KODHANTAR") ;
        String theStr ;
        theSql = "select kod_hantar, butiran, butiran_pda, kod_masuk  from gc_kod_hantar  order by butiran asc";
        theCursor = sampleDB.rawQuery(theSql, null);
        // The row count is taken before the loop only for the closing log line.
        theStr = String.valueOf(theCursor.getCount()) ;
        lables.add("Pilih");
        thevalues.add("0");

        if (theCursor != null) {
            if  (theCursor.moveToFirst()) {
                do {
                    Log.w("KODHANTAR","--"+theCursor.getString(theCursor.getColumnIndex("kod_hantar"))+
                            "-"+theCursor.getString(theCursor.getColumnIndex("butiran_pda"))+
                            "-"+theCursor.getString(theCursor.getColumnIndex("butiran"))+
                            "-"+theCursor.getString(theCursor.getColumnIndex("kod_masuk")) ) ;
                    lables.add(theCursor.getString(theCursor.getColumnIndex("butiran")));
                    thevalues.add(theCursor.getString(theCursor.getColumnIndex("kod_hantar")));

                } while (theCursor.moveToNext());
            }
        }
        theCursor.close();

        sampleDB.close();


     Log.w("myApp", "END-KODHANTAR"+theStr) ;



        // These two text fields show the chosen delivery id and label, starting from the values
        // set on either path.
        CaraPTextEdit = (EditText)rootView.findViewById(R.id.editCaraPenyerahanID);
        CaraPTextEdit.setText(kompaunCaraPenyerahanID);

        CaraPstrTextEdit = (EditText)rootView.findViewById(R.id.editCaraPenyerahan);
        CaraPstrTextEdit.setText(kompaunCaraPenyerahan);

        // Creating adapter for spinner
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this.getActivity(),
                android.R.layout.simple_spinner_item, lables);

        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this.getActivity(), R.array.carapenyerahan_array,
                android.R.layout.simple_spinner_item);
        // Specify the layout to use when the list of choices appears
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // attaching data adapter to spinner
        spinner.setAdapter(dataAdapter);


        // spinner item select listener
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                // Position indexes thevalues, which lines up with the spinner because the
                // spinner's adapter is built on lables in the same order.
                String kompaunCaraPenyerahanID_str = thevalues.get(position);
                // Parsing and re-printing normalises the code, so "05" is stored as "5". Every
                // kod_hantar must therefore be integer text, or this throws NumberFormatException.
                Integer kompaunCaraPenyerahanID = Integer.parseInt(kompaunCaraPenyerahanID_str);
                kompaunCaraPenyerahanID_str = kompaunCaraPenyerahanID.toString() ;
                CaraPTextEdit.setText(kompaunCaraPenyerahanID_str);
                CaraPstrTextEdit.setText(lables.get(position));
                ((AppMain) getActivity().getApplication()).setMyVar("kompaunCaraPenyerahanID",kompaunCaraPenyerahanID_str) ;
                ((AppMain) getActivity().getApplication()).setMyVar("kompaunCaraPenyerahan",lables.get(position)) ;
                Log.w("myVar", "kompaunCaraPenyerahanID:"+kompaunCaraPenyerahanID_str+" kompaunCaraPenyerahan:"+lables.get(position)) ;

            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
                // Only the id field is cleared here; the two shared values are reset to empty
                // strings.
                CaraPTextEdit.setText("");
                ((AppMain) getActivity().getApplication()).setMyVar("kompaunCaraPenyerahanID","") ;
                ((AppMain) getActivity().getApplication()).setMyVar("kompaunCaraPenyerahan","") ;
                Log.w("myVar", "kompaunCaraPenyerahanID:"+" kompaunCaraPenyerahan:") ;                }

        });

        // getPosition matches by label text, so "Pilih" selects position 0. A stored label equal
        // to a butiran selects that entry, and the selection then fires onItemSelected, which
        // republishes the id and label.
        spinner.setSelection(dataAdapter.getPosition(kompaunCaraPenyerahan));


        // Keeps the on-screen keyboard hidden when the window gains focus, even though the layout
        // contains editable fields.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        return rootView;
    }
}
