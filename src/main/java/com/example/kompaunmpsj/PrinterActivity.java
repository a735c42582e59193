/*
 * Shows and manages the Bluetooth link to a paired printer and prints a test page on it. onCreate
 * scans the bonded devices, remembers the address of the one named "ZENRATO", and connects to it at
 * once. The connect and disconnect buttons later reuse that stored address and show the result in
 * the status TextView. All printing goes through the single ZenratoPrinter held by the AppMain
 * application object, so the link outlives this activity and is shared with other screens.
 * testPrint uses that object to queue text, raw commands, a QR code, a logo bitmap and the date,
 * then prints them.
 */
package com.example.kompaunmpsj;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zenrato.android.bt.ZenratoPrinter;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;

public class PrinterActivity extends Activity {
	
	public final static String EXTRA_MESSAGE = "com.example.kompaunmpsj.MESSAGE";

	private static final String IMAGE_DIRECTORY_NAME = "kompaun";
	
	public String device_id;
	public String pda_id;
	
	public String kompaunPre;
	public String pda_kompaunPrefix;
	public String pda_year;
	public String kompaunRunningNumber;
	public Integer nextid;
	public Integer runID;
	
	ProgressDialog barProgressDialog;
    Handler updateBarHandler;
    
    public EditText thisEditText;
    /**
     * Set once in onCreate and read again by connectPrinter. It stays the empty string when no
     * bonded device is named exactly "ZENRATO".
     */
    private String printerAddress;
    
    public TextView thisTextView;
    
    private BluetoothAdapter mBtAdapter;
    
    /**
     * The two lists are filled together, one entry per bonded device in the same order, so index i
     * in both refers to one device.
     */
    final List<String> mPairedDeviceAdressArray = new ArrayList<String>();
    final List<String> mPairedDeviceNameArray = new ArrayList<String>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_printerconnect);
		
		thisTextView = (TextView) findViewById(R.id.tvStatusPrinter);
		
		mBtAdapter = BluetoothAdapter.getDefaultAdapter();
		
		// Bonded devices are read directly, with no discovery scan, so the printer must already be
		// paired in the system settings.
		Set<BluetoothDevice> pairedDevices = mBtAdapter.getBondedDevices();
		
		printerAddress = "";
		
		if (pairedDevices.size() > 0) {
			
			for (BluetoothDevice device : pairedDevices) {
		        
				// Only an exact, case-sensitive name match counts. If several bonded devices share
				// that name, the last one iterated wins.
				if ("ZENRATO".equals(device.getName())) {
					printerAddress = device.getAddress();
				}
		        
                mPairedDeviceNameArray.add(device.getName());
                mPairedDeviceAdressArray.add(device.getAddress());
            }
			
		} else {
			
			//no paired devices
        	String noDevices = "NODEVICEPAIRED";
        	mPairedDeviceNameArray.add(noDevices);
        	mPairedDeviceAdressArray.add(noDevices);
			
		}
		
		TextView tv = (TextView) findViewById(R.id.tvStatusPrinter);
		
		// No connection is attempted without an address; the status simply reads "TIADA PENCETAK".
		if (printerAddress.equals("")) {
			
			tv.setTextColor(Color.RED);
            tv.setText("TIADA PENCETAK");
			
		} else {
			
			// The printer object lives on the Application, so a link opened here stays open after
			// the activity finishes.
			ZenratoPrinter zenratoHere = ((AppMain)getApplication()).zenrato;
			int reVal = zenratoHere.BTConnection(printerAddress, false);
	        
	        // Only return codes 1 and -6 turn the status green. Any code not listed here shows no
	        // toast and leaves the status text as it was.
	        if (reVal == 1) {
	        	
	        	Toast t = Toast.makeText(this, "SAMBUNGAN BERJAYA",Toast.LENGTH_SHORT);
	            t.show();
	            tv.setTextColor(Color.rgb(0, 100, 0));
	            tv.setText("BERSAMBUNG");
	        	
	        } else if (reVal == -2) {
	        	
	        	Toast t = Toast.makeText(this, "SAMBUNGAN GAGAL",Toast.LENGTH_SHORT);
	            t.show();
	            tv.setTextColor(Color.RED);
	            tv.setText("PUTUS");
	        	
	        } else if (reVal == -5) {
	        	
	        	Toast t = Toast.makeText(this, "PENCETAK TIDAK ADA",Toast.LENGTH_SHORT);
	            t.show();
	            tv.setTextColor(Color.RED);
	            tv.setText("TIADA PENCETAK");
	        	
	        } else if (reVal == -6) {
	        	
	        	Toast t = Toast.makeText(this, "SUDAH DISAMBUNGKAN",Toast.LENGTH_SHORT);
	            t.show();
	            tv.setTextColor(Color.rgb(0, 100, 0));
	            tv.setText("BERSAMBUNG");
	        	
	        } else if (reVal == -8) {
	        	
	        	Toast t = Toast.makeText(this, "Sila aktifkan Bluetooth terlebih dahulu!",Toast.LENGTH_LONG);
	            t.show();
	        	tv.setTextColor(Color.RED);
	            tv.setText("BLUETOOTH TIDAK AKTIF");
	        	
	        }
			
		}
		
	}
	
	
	/**
	 * Set up the {@link android.app.ActionBar}, if the API is available.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void setupActionBar() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			getActionBar().setDisplayHomeAsUpEnabled(true);
		}
	}
	
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No menu resource is inflated here, so the menu is whatever the superclass builds.
        return super.onCreateOptionsMenu(menu);
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    // Handle presses on the action bar items
        switch (item.getItemId()) {  
        
            // Returning true marks the item as handled. Apart from Home, which closes the
            // activity, each item only shows a toast.
            case android.R.id.home:
                this.finish();
                return true;
            case R.id.action_kompaun:
            	Toast.makeText(this, "Kompaun clicked", Toast.LENGTH_SHORT).show();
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
	
	/**
	 * Builds one test page on the shared printer and prints it all with printSpool at the end.
	 * Text goes through saveSpool, while raw bytes go through controlCommand. The reset bytes are
	 * sent first so earlier printer settings do not carry into this page.
	 */
	public void testPrint(View view) {
		
		ZenratoPrinter zenrato = ((AppMain)getApplication()).zenrato;

		byte[] reset = {0x1b, 0x40};
		
		zenrato.controlCommand(reset, reset.length);
		zenrato.saveSpool("-------------------------------------------------------------------------------------------- ", 0, false);
		zenrato.saveSpool("                  NOTIS SERTA TAWARAN MENGKOMPAUN SUATU KESALAHAN \r\n", 0, false);
		zenrato.saveSpool("                          DEWAN BANDAR CONTOH  \n", 0, false);
		zenrato.saveSpool("-------------------------------------------------------------------------------------------- \r\n", 0, false);
		
		String stringToConvert =  "https://enquiry.example/v2/wsc/ml/2120060900139";
		
		// getBytes uses the platform default charset. This ASCII URL gives 47 bytes in any common
		// charset.
		byte buff[] = stringToConvert.getBytes();
		
		// QR code command header followed by the data length
		byte[] qrtest = new byte[7];
		qrtest[0] = 0x1B;	//27
		qrtest[1] = 0x5A;	//90
		qrtest[3] = 0x51;	//81
		qrtest[4] = (byte) 0x05;
		// The cast keeps only the low eight bits of the length. With the 47-byte URL it stores 47,
		// and qrtest2 becomes 7 + 47 = 54 bytes.
		qrtest[5] = (byte) buff.length;
		
		byte[] qrtest2 = new byte[qrtest.length+buff.length];

		// The header is copied first and the URL bytes follow it, so the length byte at index 5
		// describes the data that starts at index 7.
		System.arraycopy(qrtest, 0, qrtest2, 0, qrtest.length);
		System.arraycopy(buff, 0, qrtest2, qrtest.length, buff.length);

		byte[] endLine = new byte[1];
		endLine[0] = 0x0A;

		byte[] formfeed = new byte[1];
		formfeed[0] = 0x0C;
		
		zenrato.saveSpool("QR-CODE"+"\r\n", 0, false);
		
		byte[] barcodeStart = {0x1D, 0x5A, 0x02 };
		
		// barcodeStart must go out before the QR block built above. The two are sent in that
		// order.
		zenrato.controlCommand(barcodeStart, 3);
		zenrato.controlCommand(qrtest2, qrtest2.length);
		zenrato.controlCommand(formfeed, formfeed.length);
		
		zenrato.controlCommand(endLine, 1);
		zenrato.controlCommand(endLine, 1);
		
		File mediaStorageDir;
		String extStorDir = Environment.getExternalStorageDirectory().getPath();
		String filesDir = getFilesDir().getPath();
		
		// The logo is looked up at Pictures/kompaun/printheader.bmp on shared external storage.
		// The directory is created when missing so the path exists for later use.
		mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), IMAGE_DIRECTORY_NAME);
		 
		// Create the storage directory if it does not exist
		if (! mediaStorageDir.exists()) {
			// A failed mkdirs is only logged and the method carries on. Printing the logo then
			// depends on printBitmap finding the file.
			if (! mediaStorageDir.mkdirs()) {
				Log.w(IMAGE_DIRECTORY_NAME, "Oops! Failed create " + IMAGE_DIRECTORY_NAME + " directory");
				
			} else {
				Log.w(IMAGE_DIRECTORY_NAME, "OK create " + IMAGE_DIRECTORY_NAME + " directory");
			}
		} else {
			Log.w(IMAGE_DIRECTORY_NAME, "OK exist " + IMAGE_DIRECTORY_NAME + " directory");
		}
		
		String extStoreDir = mediaStorageDir.getPath();
		
		String theLogo = mediaStorageDir.getPath() + File.separator + "printheader.bmp";
				
		Log.w("PRINT", "BEFORE printBitmap error");
		// An IOException from printBitmap is logged and swallowed, so the rest of the page still
		// prints without the logo.
		try {
			Log.w("PRINT", "BEFORE printBitmap error");
			zenrato.printBitmap(theLogo);
		} catch (IOException e) {
			Log.w("PRINT", "printBitmap error");
			e.printStackTrace();
		}
		
		byte[] endpage = new byte[1];
		endpage[0] = 0x0C;
		
		zenrato.controlCommand(endLine, endLine.length);
		// The pattern gives a four-digit year, then a two-digit month and day, joined by hyphens,
		// from the device's current clock and default time zone.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");  
		//get current date time with Date()  
		Date dt = new Date();  
		String regData = dateFormat.format(dt);
		
		zenrato.saveSpool("                     " + regData +"\r\n", 0, false);
		
		
		zenrato.controlCommand(endLine, endLine.length);
		zenrato.controlCommand(endpage, 1);
		// Everything queued with saveSpool above is printed by this call, after the page-ending
		// bytes have been sent.
		zenrato.printSpool(true);
		
	}

	/**
	 * Shows a cancellable spinner, then closes the shared printer link and sets the status to
	 * "PUTUS".
	 */
	public void disconnectPrinter(View view) {
		
		// prepare for a progress bar dialog
				    					
		final ProgressDialog ringProgressDialog = ProgressDialog.show(PrinterActivity.this, "Sila tunggu ...", "Sambungan pencetak sedang diputuskan ...", true);
		ringProgressDialog.setCancelable(true);
		        
		// closeConnection runs on the worker thread, so a slow printer does not hold up the
		// screen; only the view updates are posted to the main thread.
		new Thread(new Runnable() {
		        public void run() {
		            try {
		            	ZenratoPrinter zenratoHere = ((AppMain)getApplication()).zenrato;
						zenratoHere.closeConnection();
		            	// Toasts and TextView changes must happen on the main thread, which is why
		            	// this block is wrapped in runOnUiThread.
		            	runOnUiThread(new Runnable() {
		                    public void run() {
						    	Toast t = Toast.makeText(getBaseContext(), "PENCETAK BERJAYA DIPUTUSKAN",Toast.LENGTH_SHORT);
						        t.show();
						        
						        TextView tv = (TextView) findViewById(R.id.tvStatusPrinter);
						        tv.setTextColor(Color.RED);
					            tv.setText("PUTUS");
		                    }
		                });
		            } catch(Exception e) {
		            	Log.w("PRINTER","PUTUS PENCETAK GAGAL"+e.getMessage());
		            }
		            // dismiss the progress dialog
		            ringProgressDialog.dismiss();
		        }
		      }).start();
		
	}
	
	/**
	 * Reconnects to the address found in onCreate. It maps the return codes to the same toasts and
	 * status texts that onCreate uses.
	 */
	public void connectPrinter(View view) {
		
		// prepare for a progress bar dialog
		    					
		final ProgressDialog ringProgressDialog = ProgressDialog.show(PrinterActivity.this, "Sila tunggu ...", "Pencetak sedang disambung ...", true);
		ringProgressDialog.setCancelable(true);
		        
		// As in disconnectPrinter, BTConnection runs on this worker thread and only the view
		// updates run inside the runOnUiThread block.
		new Thread(new Runnable() {
		        public void run() {
		            try {
		            	ZenratoPrinter zenratoHere = ((AppMain)getApplication()).zenrato;
		            	// printerAddress may be the empty string here when no "ZENRATO"
		            	// device was bonded at creation. Unlike onCreate, this path does
		            	// not check for that before connecting.
		            	final int reVal = zenratoHere.BTConnection(printerAddress, false);
		            	runOnUiThread(new Runnable() {
		                    public void run() {
		                    	TextView tv = (TextView) findViewById(R.id.tvStatusPrinter);
		                    	
		            	        
		            	        // Codes 1 and -6 both mean the printer is usable, so both set the
		            	        // green "BERSAMBUNG" status. Unlisted codes leave the view
		            	        // unchanged.
		            	        if (reVal == 1) {
		            	        	
		            	        	Toast t = Toast.makeText(getBaseContext(), "SAMBUNGAN BERJAYA",Toast.LENGTH_SHORT);
		            	            t.show();
		            	            tv.setTextColor(Color.rgb(0, 100, 0));
		            	            tv.setText("BERSAMBUNG");
		            	        	
		            	        } else if (reVal == -2) {
		            	        	
		            	        	Toast t = Toast.makeText(getBaseContext(),"SAMBUNGAN GAGAL",Toast.LENGTH_SHORT);
		            	            t.show();
		            	            tv.setTextColor(Color.RED);
		            	            tv.setText("PUTUS");
		            	        	
		            	        } else if (reVal == -5) {
		            	        	
		            	        	Toast t = Toast.makeText(getBaseContext(),"PENCETAK TIDAK ADA",Toast.LENGTH_SHORT);
		            	            t.show();
		            	            tv.setTextColor(Color.RED);
		            	            tv.setText("TIADA PENCETAK");
		            	        	
		            	        } else if (reVal == -6) {
		            	        	
		            	        	Toast t = Toast.makeText(getBaseContext(),"SUDAH DISAMBUNGKAN",Toast.LENGTH_SHORT);
		            	            t.show();
		            	            tv.setTextColor(Color.rgb(0, 100, 0));
		            	            tv.setText("BERSAMBUNG");
		            	        	
		            	        } else if (reVal == -8) {
		            	        	
		            	        	Toast t = Toast.makeText(getBaseContext(),"Sila aktifkan Bluetooth terlebih dahulu!",Toast.LENGTH_LONG);
		            	            t.show();
		            	        	tv.setTextColor(Color.RED);
		            	            tv.setText("BLUETOOTH TIDAK AKTIF");
		            	        	
		            	        }
		            			
		                    }
		                });
		            } catch(Exception e) {
		            	Log.w("PRINTER","SAMBUNG PENCETAK GAGAL"+e.getMessage());
		            }
		            // dismiss the progress dialog
		            ringProgressDialog.dismiss();
		        }
		      }).start();
		
	}
}
