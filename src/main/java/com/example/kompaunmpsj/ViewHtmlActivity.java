/*
 * Shows a bill enquiry page in a WebView for an account number passed in through the launching
 * intent, choosing the enquiry path from the number's prefix. It also writes that number under
 * "lokasiLesenPerniagaan" in the AppMain store only when neither the tax nor the compound prefix
 * matches, and otherwise leaves that key empty. Action bar items close the screen or show a toast.
 */
package com.example.kompaunmpsj;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

public class ViewHtmlActivity extends Activity
{
	// declare var
	public TextView thisTextView;
	public String NoAkaun,prefixCukai,prefixKompaun;
	public EditText thisEditText;
	public final static String EXTRA_MESSAGE = "com.example.kompaunmpsj.MESSAGE";
	
	ProgressDialog barProgressDialog;
	Handler updateBarHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_viewhtml);
		
		// Show the Up button in the action bar.
		setupActionBar();
		
		// Get the account number passed in by the calling activity
		// NoAkaun must be non-null; a number shorter than a prefix is its own prefix.
		NoAkaun = getIntent().getStringExtra("NoAkaun");

		// Check the prefix for different type of bills
		prefixCukai = NoAkaun.substring(0,Math.min(2, NoAkaun.length()));
		prefixKompaun = NoAkaun.substring(0,Math.min(1, NoAkaun.length()));
		
		// load into WebView
		WebView myWebView = (WebView) findViewById(R.id.webview);
		
		((AppMain)getApplication()).setMyVar("lokasiLesenPerniagaan","");
		
		// if it's property tax
		if (prefixCukai.equals("05")) 
		{           
			// The two-character prefix is checked first, so an account such as "05123" always
			// takes this path, whatever its first letter.
			myWebView.loadUrl("https://enquiry.council.example/v2/wsc/mc/" + NoAkaun);
		}
		
		else if (prefixKompaun.equals("P") || prefixKompaun.equals("H"))
		{
			// An account such as "P123" or "H9" reaches here because its first two characters are
			// not "05".
			myWebView.loadUrl("https://enquiry.council.example/v2/wsc/mka/" +NoAkaun);
		}
		
		else
		{
			// Any other number, for example "12345", falls through to here. The shared key was
			// cleared to "" earlier, so only this branch leaves a number stored in it.
			myWebView.loadUrl("https://enquiry.council.example/v2/wsc/ml/" + NoAkaun);
			((AppMain)getApplication()).setMyVar("lokasiLesenPerniagaan",NoAkaun);
		}
	}

	/**
	 * Set up the {@link android.app.ActionBar}.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void setupActionBar() 
	{
		// getActionBar exists only from Honeycomb on, so older devices skip the Up button.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) 
		{
			getActionBar().setDisplayHomeAsUpEnabled(true);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		switch (item.getItemId()) {
		
			// Respond to the action bar's Up/Home button
			case android.R.id.home:
				// Ending the activity returns the user to whichever screen started it.
				finish();
				return true;
			
			// Simpanan
			case R.id.action_simpanan:
				Toast.makeText(this,"Simpanan clicked",Toast.LENGTH_SHORT).show();
				return true;
				
			// Dicetak
			case R.id.action_dicetak:
				Toast.makeText(this,"Dicetak clicked",Toast.LENGTH_SHORT).show();
				return true;
				
			// Scan
			case R.id.action_scan:
				Toast.makeText(this,"Scan clicked",Toast.LENGTH_SHORT).show();
				return true;
				
			// Pencetak
			case R.id.action_pencetak:
				Toast.makeText(this,"Pencetak clicked",Toast.LENGTH_SHORT).show();
				return true;

			// Item ids not handled above go to the framework's default handling.
			default:
				return super.onOptionsItemSelected(item);
			}
	}
	
}
