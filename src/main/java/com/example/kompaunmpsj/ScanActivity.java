/*
 * Looks up an account number that is either typed into the editNoAkaun field or read from a
 * barcode, then opens ViewHtmlActivity with it. The typed path runs through cariAkaun into
 * cariAkaun2. The scan path runs scanCode, which launches the ZXing scanner; its reply comes back
 * in onActivityResult, which writes the number into the field and calls cariAkaun2. Both paths
 * therefore share the field as their hand-off point: cariAkaun2 always reads the number from the
 * field, never from a parameter. The back key and the up button both close the activity.
 */
package com.example.kompaunmpsj;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.util.ArrayList;
import java.util.List;

public class ScanActivity extends Activity {
    /**
     * Intent extra key under which cariAkaun2 passes the account number, alongside a second
     * "NoAkaun" key carrying the same value.
     */
    public static final String EXTRA_MESSAGE = "com.example.kompaunmpsj.MESSAGE";
    ProgressDialog barProgressDialog;
    public String device_id;
    public String kompaunPre;
    public String kompaunRunningNumber;
    private Camera mCamera;
    private CameraPreview mPreview;
    public String pda_id;
    public String pda_kompaunPrefix;
    public String pda_year;
    /**
     * Re-bound to editNoAkaun in onCreate, cariAkaun2 and onActivityResult, so it points at the
     * current view even if the field was read before onCreate finished.
     */
    public EditText thisEditText;
    public TextView thisTextView;
    public Integer runID;
    public Integer nextid;
    Handler updateBarHandler;
    final List<String> mPairedDeviceAdressArray = new ArrayList<String>();
    final List<String> mPairedDeviceNameArray = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan);
        Log.w("SCAN", "onCreate");
        this.thisEditText = (EditText) findViewById(R.id.editNoAkaun);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.w("SCAN", "onPause");
    }

    /**
     * Setting the field to null after release makes a second call do nothing instead of releasing
     * the same camera twice.
     */
    private void releaseCamera() {
        Log.w("SCAN", "releaseCamera1");
        if (this.mCamera != null) {
            Log.w("SCAN", "releaseCamera2");
            this.mCamera.release();
            this.mCamera = null;
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void setupActionBar() {
        // getActionBar only exists from Honeycomb on, so older devices skip the up-button setup.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            getActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        // Returning true consumes the back key after finish(), so the default back handling does
        // not also run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            // These menu items only show a toast and consume the event; anything unmatched falls
            // through to the superclass.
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

    /**
     * Takes a View so it can act as a click handler, and hands off to cariAkaun2, which
     * onActivityResult can also call when it has no view.
     */
    public void cariAkaun(View view) {
        cariAkaun2();
    }

    public void cariAkaun2() {
        this.thisEditText = (EditText) findViewById(R.id.editNoAkaun);
        // Whatever text is in the field is sent, including an empty string; nothing is validated
        // here.
        String NoAkaun = this.thisEditText.getText().toString();
        Intent intent = new Intent(getApplicationContext(), ViewHtmlActivity.class);
        intent.putExtra(EXTRA_MESSAGE, NoAkaun);
        intent.putExtra("NoAkaun", NoAkaun);
        Log.w("SCAN", "cariAkaun");
        startActivity(intent);
    }

    public void scanCode(View view) {
        IntentIntegrator scanIntegrator = new IntentIntegrator(this);
        scanIntegrator.initiateScan();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // parseActivityResult gives null when the reply did not come from the IntentIntegrator
        // scan request, which leads to the final else branch.
        IntentResult scanningResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
        Log.w("requestCode", Integer.toString(requestCode));
        Log.w("resultCode", Integer.toString(resultCode));
        // A cancelled scan is checked first, so the field keeps its old text and no lookup starts.
        if (resultCode == RESULT_CANCELED) {
            Log.w("SCANRESULT", "NO ResultCode");
        } else if (scanningResult != null) {
            String scanContent = scanningResult.getContents();
            String urlMk = "https://enquiry.council.example/v2/wsc/mka/";
            // A scanned enquiry link carries the account number as its last path segment
            if (scanContent.toLowerCase().contains(urlMk.toLowerCase())) {
                // For example, scanned text made of the enquiry prefix followed by "ABC123/"
                // splits on "/" with the trailing empty piece dropped, leaving "ABC123" as the
                // account number.
                String[] separated = scanContent.split("/");
                scanContent = separated[separated.length - 1];
            }
            this.thisEditText = (EditText) findViewById(R.id.editNoAkaun);
            // Writing into the field comes before cariAkaun2 because that method reads the number
            // back from the field.
            this.thisEditText.setText(scanContent);
            cariAkaun2();
        } else {
            Log.w("SCANRESULT", "NO scanningResult");
        }
    }

    private boolean checkCameraHardware(Context context) {
        // True only when the package manager reports the camera feature.
        if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            return true;
        }
        return false;
    }

    public static Camera getCameraInstance() {
        Camera c = null;
        // Any exception from Camera.open is swallowed, so callers get null when the camera cannot
        // be opened.
        try {
            c = Camera.open();
        } catch (Exception e) {
        }
        return c;
    }
}
