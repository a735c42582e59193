/*
 * Builds the offender and recipient details form. It loads states from the local SQLite table
 * ge_kod_negeri into two parallel lists and shows them in two spinners. It fills the text fields
 * from values kept in the AppMain application object and writes spinner choices back there.
 * Leaving a postcode field looks the postcode up in ge_kod_poskod, puts the town in the third
 * address line and moves the matching spinner, whose selection listener then updates the state
 * fields and stored keys. The copy button copies the offender's fields into the recipient's and
 * moves the second spinner the same way.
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
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds two parallel blocks of fields: the unsuffixed ones belong to the offender and use
 * "Pesalah" keys, and the P-suffixed ones belong to the recipient and use "Penerima" keys.
 */
public class PesalahFragment extends Fragment {

    /**
     * spinner drives the offender state fields and spinner2 the recipient ones; both show the same
     * adapter, so they list the same entries at the same positions.
     */
    Spinner spinner;
    Spinner spinner2;
    /**
     * Holds the chosen state label, while the ID field beside it holds the matching code taken
     * from spinnerNegerivalues at the same position.
     */
    EditText editNegeri;
    EditText editNegeriID;
    EditText editNegeriP;
    EditText editNegeriPID;

    /**
     * Bound to the same view ids as editNama and editNamaP, so both pairs read and write the same
     * widgets; clickSama copies the name through this pair.
     */
    EditText mNama;
    EditText mNamaP;

    EditText editNama;
    EditText editNamaP;
    EditText editNoKp;
    EditText editNoKpP;
    EditText editAlamat1;
    EditText editAlamat1P;
    EditText editAlamat2;
    EditText editAlamat2P;
    EditText editAlamat3;
    EditText editAlamat3P;
    EditText editPoskod;
    EditText editPoskodP;
    EditText editNoDaftar;
    EditText editNoLesen;

    Button samaButton;

    /**
     * These radio buttons only record a choice in the global store; nothing in this fragment reads
     * their checked state back.
     */
    RadioButton radioIndividu;
    RadioButton radioSyarikat;

    /**
     * Shared by both spinners and wraps spinnerNegerilables, so an adapter position is also an
     * index into both lists.
     */
    ArrayAdapter<String> dataAdapter;

    /**
     * Parallel lists: index i of the labels holds a state name and index i of the values holds its
     * kod_negeri. Index 0 is the "Pilih Negeri" placeholder with code "0", so the state from query
     * row n sits at index n+1. Being final, they are cleared rather than replaced on each
     * onCreateView.
     */
    final List<String> spinnerNegerilables = new ArrayList<String>();
    final List<String> spinnerNegerivalues = new ArrayList<String>();

    /**
     * Reads the state table and closes the database before any widget is wired, so the lists are
     * complete when the adapter, the stored-selection lookup and the postcode listeners index into
     * them.
     */
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_pesalah, container, false);

        //SPINNER SQL

        SQLiteDatabase sampleDB = getActivity().openOrCreateDatabase("SKM.sqlite", Context.MODE_PRIVATE, null);

        // theStr only carries the row count to the closing log line.
        String theSql = "";
        String theStr = "";

        Log.w("SQL", "MULA-spinnerNegeri");

        // Casting kod_negeri to int sorts the codes numerically, so "10" comes after "2" instead
        // of before it as it would in text order.
        theSql = "select kod_negeri, negeri from ge_kod_negeri order by cast(kod_negeri as int) asc";

        Cursor theCursor = sampleDB.rawQuery(theSql, null);

        int rc = theCursor.getCount();
        theStr = String.valueOf(rc);

        // Clearing first stops a recreated view from appending a second copy of the states after
        // the first.
        spinnerNegerilables.clear();
        spinnerNegerivalues.clear();
        spinnerNegerilables.add("Pilih Negeri");
        spinnerNegerivalues.add("0");

        // An empty table leaves only the placeholder, so the spinners offer just "Pilih Negeri".
        if (theCursor != null) {
            if  (theCursor.moveToFirst()) {
                do {
                    //while query results are there
                    Log.w("spinnerNegeri", "--"+theCursor.getString(theCursor.getColumnIndex("negeri"))+"-"+theCursor.getString(theCursor.getColumnIndex("kod_negeri")));

                    // Both adds happen in the same pass, which keeps each label and its code at
                    // the same index.
                    spinnerNegerilables.add(theCursor.getString(theCursor.getColumnIndex("negeri")));
                    spinnerNegerivalues.add(theCursor.getString(theCursor.getColumnIndex("kod_negeri")));
                } while (theCursor.moveToNext());
            }
        }
        // The cursor and database are closed here; each postcode listener opens its own connection
        // when it runs.
        theCursor.close();

        //Close the database
        sampleDB.close();

        Log.w("SQL", "END-spinnerNegeri----" + theStr );
        //END SPINNER SQL

        //SPINNER NEGERI 1
        spinner = (Spinner) rootView.findViewById(R.id.spinnerNegeri);

        // Creating adapter for spinner
        dataAdapter = new ArrayAdapter<String>(this.getActivity(),android.R.layout.simple_spinner_item, spinnerNegerilables);
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this.getActivity(), R.array.negeri_array, android.R.layout.simple_spinner_item);
        // Drop down layout style - list view with radio button
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // attaching data adapter to spinner
        spinner.setAdapter(dataAdapter);

        //SET pada spinner dengan data pada myVar
        String getDataFromMyVar = ((AppMain)getActivity().getApplication()).getMyVar("negeriPesalah");
        // Restores the offender spinner from the stored label: ArrayAdapter.getPosition finds the
        // label's index in spinnerNegerilables, so a state from query row 3 gives position 4. A
        // label not in the list gives -1.
        spinner.setSelection(dataAdapter.getPosition(getDataFromMyVar));

        // Selecting position p copies label p and code p into the offender state fields and into
        // the "negeriPesalah" and "negeriPesalahID" keys; choosing the placeholder stores "Pilih
        // Negeri" and "0". The body uses editNegeri and editNegeriID, which are assigned further
        // down this method, so it depends on being called only after onCreateView has bound them.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {

                // The position comes from the adapter over spinnerNegerilables, so the same index
                // is valid in spinnerNegerivalues.
                editNegeri.setText(spinnerNegerilables.get(position));               //Set the editText.
                editNegeriID.setText(spinnerNegerivalues.get(position));               //Set the editText.
                ((AppMain)getActivity().getApplication()).setMyVar("negeriPesalahID",spinnerNegerivalues.get(position));    //Store in global variable.
                ((AppMain)getActivity().getApplication()).setMyVar("negeriPesalah",spinnerNegerilables.get(position));    //Store in global variable.
                Log.w("myVar", "negeriPesalahID:" + spinnerNegerivalues.get(position) + " negeriPesalah:" + spinnerNegerilables.get(position) );

            }

            // Clears both the visible fields and the stored keys, so an empty selection leaves no
            // stale state behind.
            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
                editNegeri.setText("");
                editNegeriID.setText("");

                ((AppMain)getActivity().getApplication()).setMyVar("negeriPesalah","");                 //Store in global variable.
                ((AppMain)getActivity().getApplication()).setMyVar("negeriPesalahID","");               //Store in global variable.
            }

        });

        //SPINNER NEGERI 2
        spinner2 = (Spinner) rootView.findViewById(R.id.spinnerNegeriP);

        // Creating adapter for spinner
        ArrayAdapter<CharSequence> adapter2 = ArrayAdapter.createFromResource(this.getActivity(), R.array.negeri_array, android.R.layout.simple_spinner_item);
        // Drop down layout style - list view with radio button
        adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // attaching data adapter to spinner
        spinner2.setAdapter(dataAdapter);

        //SET pada spinner dengan data pada myVar
        String getDataFromMyVarP = ((AppMain)getActivity().getApplication()).getMyVar("negeriPenerima");
        // Restores spinner2 the same way, keyed on "negeriPenerima"; it looks the label up in
        // dataAdapter, which is also the adapter spinner2 shows.
        spinner2.setSelection(dataAdapter.getPosition(getDataFromMyVarP));

        // Mirrors the offender listener, writing the recipient fields and the "negeriPenerima" and
        // "negeriPenerimaID" keys.
        spinner2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {

                editNegeriP.setText(spinnerNegerilables.get(position));            //Set the editText.
                editNegeriPID.setText(spinnerNegerivalues.get(position));          //Set the editText.

                ((AppMain)getActivity().getApplication()).setMyVar("negeriPenerimaID",spinnerNegerivalues.get(position));    //Store in global variable.
                ((AppMain)getActivity().getApplication()).setMyVar("negeriPenerima",spinnerNegerilables.get(position));      //Store in global variable.
                Log.w("myVar", "negeriPenerimaID:" + spinnerNegerivalues.get(position) + " negeriPenerima:" + spinnerNegerilables.get(position) );
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
                editNegeriP.setText("");
                editNegeriPID.setText("");

                ((AppMain)getActivity().getApplication()).setMyVar("negeriPenerima","");                 //Store in global variable.
                ((AppMain)getActivity().getApplication()).setMyVar("negeriPenerimaID","");               //Store in global variable.
            }

        });

        Log.w("PITEST", "fragment_pesalah INVOKED");

        mNama = (EditText) rootView.findViewById(R.id.editNama);
        mNamaP = (EditText) rootView.findViewById(R.id.editNamaP);

        editNama = (EditText) rootView.findViewById(R.id.editNama);
        editNamaP = (EditText) rootView.findViewById(R.id.editNamaP);
        editNoKp = (EditText) rootView.findViewById(R.id.editNoKp);
        editNoKpP = (EditText) rootView.findViewById(R.id.editNoKpP);
        editAlamat1 = (EditText) rootView.findViewById(R.id.editAlamat1);
        editAlamat1P = (EditText) rootView.findViewById(R.id.editAlamat1P);
        editAlamat2 = (EditText) rootView.findViewById(R.id.editAlamat2);
        editAlamat2P = (EditText) rootView.findViewById(R.id.editAlamat2P);
        editAlamat3 = (EditText) rootView.findViewById(R.id.editAlamat3);
        editAlamat3P = (EditText) rootView.findViewById(R.id.editAlamat3P);
        editPoskod = (EditText) rootView.findViewById(R.id.editPoskod);
        editPoskodP = (EditText) rootView.findViewById(R.id.editPoskodP);
        // These four fields must be bound before either spinner reports a selection, because both
        // listeners write into them.
        editNegeri = (EditText) rootView.findViewById(R.id.editNegeri);
        editNegeriP = (EditText) rootView.findViewById(R.id.editNegeriP);
        editNegeriID = (EditText) rootView.findViewById(R.id.editNegeriID);
        editNegeriPID = (EditText) rootView.findViewById(R.id.editNegeriPID);
        editNoDaftar = (EditText) rootView.findViewById(R.id.editNoDaftar);
        editNoLesen = (EditText) rootView.findViewById(R.id.editNoLesen);

        //Load the value from global variable: myVar
        editNoDaftar.setText(((AppMain)getActivity().getApplication()).getMyVar("noDaftarSyarikat"));
        editNoLesen.setText(((AppMain)getActivity().getApplication()).getMyVar("lokasiLesenPerniagaan"));

        editNama.setText(((AppMain)getActivity().getApplication()).getMyVar("namaPesalah"));
        editNamaP.setText(((AppMain)getActivity().getApplication()).getMyVar("namaPenerima"));
        editNoKp.setText(((AppMain)getActivity().getApplication()).getMyVar("noKadPengenalanPesalah"));
        editNoKpP.setText(((AppMain)getActivity().getApplication()).getMyVar("noKadPengenalanPenerima"));
        editAlamat1.setText(((AppMain)getActivity().getApplication()).getMyVar("alamat1Pesalah"));
        editAlamat1P.setText(((AppMain)getActivity().getApplication()).getMyVar("alamat1Penerima"));
        editAlamat2.setText(((AppMain)getActivity().getApplication()).getMyVar("alamat2Pesalah"));
        editAlamat2P.setText(((AppMain)getActivity().getApplication()).getMyVar("alamat2Penerima"));
        editAlamat3.setText(((AppMain)getActivity().getApplication()).getMyVar("alamat3Pesalah"));
        editAlamat3P.setText(((AppMain)getActivity().getApplication()).getMyVar("alamat3Penerima"));
        editPoskod.setText(((AppMain)getActivity().getApplication()).getMyVar("poskodPesalah"));
        editPoskodP.setText(((AppMain)getActivity().getApplication()).getMyVar("poskodPenerima"));
        // These fields are set straight from storage; a later spinner selection callback
        // overwrites them with the label and code at the selected position.
        editNegeri.setText(((AppMain)getActivity().getApplication()).getMyVar("negeriPesalah"));
        editNegeriP.setText(((AppMain)getActivity().getApplication()).getMyVar("negeriPenerima"));
        editNegeriID.setText(((AppMain)getActivity().getApplication()).getMyVar("negeriPesalahID"));
        editNegeriPID.setText(((AppMain)getActivity().getApplication()).getMyVar("negeriPenerimaID"));

        samaButton = (Button) rootView.findViewById(R.id.buttonSamaP);
        samaButton.setOnClickListener(new View.OnClickListener() {
                                          public void onClick(View v) {
                                              Log.w("PITEST", "clickSama INVOKED");
                                              clickSama(v);
                                          }
                                      });

        // Each radio button writes "INDIVIDU" or "SYARIKAT" to one shared key, so the last one
        // clicked decides the stored value.
        radioIndividu = (RadioButton) rootView.findViewById(R.id.radioButton1);
        radioIndividu.setOnClickListener(new View.OnClickListener() {
                                             public void onClick(View v) {
                                                 Log.w("PITEST", "radioIndividu INVOKED");
                                                 ((AppMain) getActivity().getApplication()).setMyVar("pilihanIndividuAtauSyarikat", "INDIVIDU");
                                             }
                                         });

        radioSyarikat = (RadioButton) rootView.findViewById(R.id.radioButton2);
        radioSyarikat.setOnClickListener(new View.OnClickListener() {
                                             public void onClick(View v) {
                                                 Log.w("PITEST", "radioSyarikat INVOKED");
                                                 ((AppMain) getActivity().getApplication()).setMyVar("pilihanIndividuAtauSyarikat", "SYARIKAT");
                                             }
                                         });

        //POSKOD Pesalah
        editPoskod.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            // The lookup runs only when focus leaves the postcode field; gaining focus just logs.
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if (hasFocus) {
                    Log.w("POSKODPESALAH", "GET FOCUS");
                } else {
                    Log.w("POSKODPESALAH", "LOST FOCUS");
                    // Opens a new connection on each focus loss and closes it at the end of this
                    // branch.
                    SQLiteDatabase sampleDB = getActivity().openOrCreateDatabase("SKM.sqlite", Context.MODE_PRIVATE, null);
                    String thePoskod = "";

                    // The text is used as typed, so any surrounding spaces become part of the
                    // value compared against P.poskod.
                    thePoskod = editPoskod.getText().toString();

                    String theSql = " SELECT P.bandar, N.negeri ";
                    theSql += " FROM ge_kod_poskod P";
                    theSql += " LEFT JOIN ge_kod_negeri N ON (N.kod_negeri = P.kod_negeri) ";
                    theSql += " WHERE P.poskod = ? ";

                    // The postcode is passed as a bound argument instead of being joined into the
                    // SQL text.
                    Cursor theCursor = sampleDB.rawQuery(theSql, new String[]{thePoskod});

                    String Bandar = "";
                    String Negeri = "";

                    // If several rows match, the loop keeps the last row's town and state; if none
                    // match, moveToFirst fails and the address and spinner stay unchanged.
                    if (theCursor != null) {
                        if  (theCursor.moveToFirst()) {
                            do {
                                //while query results are there
                                Bandar = theCursor.getString(theCursor.getColumnIndex("bandar"));
                                Negeri = theCursor.getString(theCursor.getColumnIndex("negeri"));
                            } while (theCursor.moveToNext());

                            // With the LEFT JOIN, a postcode whose kod_negeri has no state row
                            // returns a null negeri, and indexOf(null) below then gives -1.
                            editAlamat3.setText(Bandar);

                            // Maps the state name to its spinner position; for example, the state
                            // in the fourth row of the ordered state query is at index 4 because
                            // of the placeholder. Moving the spinner makes its listener fill
                            // editNegeri, editNegeriID and the stored keys, so this lookup does
                            // not write those itself.
                            int negint = spinnerNegerilables.indexOf(Negeri);
                            Log.w("POSKOD1", "---"+ Bandar + "---" + Negeri + "---" + Integer.toString(negint));
                            spinner.setSelection(negint);
                        }
                    }

                    theCursor.close();

                    //Close the database
                    sampleDB.close();
                }
            }
        });

        //POSKOD Penerima
        editPoskodP.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            // Runs the same lookup for the recipient postcode, updating editAlamat3P and spinner2
            // instead.
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if (hasFocus) {
                    Log.w("POSKODPENERIMA", "GET FOCUS");
                } else {
                    Log.w("POSKODPENERIMA", "LOST FOCUS");
                    SQLiteDatabase sampleDB = getActivity().openOrCreateDatabase("SKM.sqlite", Context.MODE_PRIVATE, null);
                    String thePoskod = "";

                    thePoskod = editPoskodP.getText().toString();

                    String theSql = " SELECT P.bandar, N.negeri ";
                    theSql += " FROM ge_kod_poskod P";
                    theSql += " LEFT JOIN ge_kod_negeri N ON (N.kod_negeri = P.kod_negeri) ";
                    theSql += " WHERE P.poskod = ? ";

                    Cursor theCursor = sampleDB.rawQuery(theSql, new String[]{thePoskod});

                    String Bandar = "";
                    String Negeri = "";

                    if (theCursor != null) {
                        if  (theCursor.moveToFirst()) {
                            do {
                                //while query results are there
                                Bandar = theCursor.getString(theCursor.getColumnIndex("bandar"));
                                Negeri = theCursor.getString(theCursor.getColumnIndex("negeri"));
                            } while (theCursor.moveToNext());

                            editAlamat3P.setText(Bandar);

                            int negint = spinnerNegerilables.indexOf(Negeri);
                            Log.w("POSKODP", "---"+ Bandar + "---" + Negeri + "---" + Integer.toString(negint));
                            // As with the offender, spinner2's listener then writes the recipient
                            // state fields and stored keys.
                            spinner2.setSelection(negint);
                        }
                    }

                    theCursor.close();

                    //Close the database
                    sampleDB.close();
                }
            }
        });

        // Keeps the soft keyboard hidden when the fragment's window appears.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        return rootView;
    }

    //CLICK BUTTON SAMA
    //BEKALAN MAKLUMAT PENERIMA DGN MAKLUMAT PESALAH
    public void clickSama(View view) {
        // Copies each offender field into its recipient counterpart as plain text. The name goes
        // through mNama and mNamaP, which point at the editNama and editNamaP views.
        mNamaP.setText(mNama.getText().toString());
        editNoKpP.setText(editNoKp.getText().toString());
        editAlamat1P.setText(editAlamat1.getText().toString());
        editAlamat2P.setText(editAlamat2.getText().toString());
        editAlamat3P.setText(editAlamat3.getText().toString());
        editPoskodP.setText(editPoskod.getText().toString());
        editNegeriP.setText(editNegeri.getText().toString());

        // The state code is copied directly too; spinner2's listener sets it again from the list
        // once the selection below takes effect.
        editNegeriPID.setText(editNegeriID.getText().toString());

        // Moves spinner2 to the offender's state label so that its listener also stores the
        // recipient state keys; a label not in the list gives -1.
        String neg = editNegeri.getText().toString();
        int negint = spinnerNegerilables.indexOf(neg);
        Log.w("PITEST", "---"+ neg + "---" + Integer.toString(negint));
        spinner2.setSelection(negint);
    }

}
