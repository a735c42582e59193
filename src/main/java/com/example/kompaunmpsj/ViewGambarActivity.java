/*
 * Shows one stored picture. It takes a file name from the launching Intent and loads that file
 * from the kompaun folder under the shared Pictures directory. The decoded bitmap goes into
 * imgPreview, and the Up button closes the activity.
 */
package com.example.kompaunmpsj;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;

public class ViewGambarActivity extends Activity {
	
	/**
	 * Holds a file name only, not a path; onCreate joins it to the kompaun picture folder.
	 */
	public String GambarFileName;
	public static final String EXTRA_MESSAGE = "com.example.kompaunmpsj.MESSAGE";
	
	// directory name to store captured images and videos
    private static final String IMAGE_DIRECTORY_NAME = "kompaun";   
    
	public EditText thisEditText;
	public TextView thisTextView;
	
	private ImageView imgPreview;	
	
	public String prefix;
	
	ProgressDialog barProgressDialog;
	Handler updateBarHandler;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_viewgambar);
		
        // show the Up button in the action bar
        setupActionBar();

        // A missing GambarFileName extra leaves the field null, so the title is null and the path
        // ends in the text null.
        Intent intent = getIntent();
	    GambarFileName = intent.getStringExtra("GambarFileName");
        setTitle(GambarFileName);
		
        imgPreview = (ImageView) findViewById(R.id.imgPreview);		    
	    BitmapFactory.Options options;	 
	    
        options = new BitmapFactory.Options();
      
        // For the name a.jpg, the file read is <Pictures>/kompaun/a.jpg; turning it into a Uri and
        // back with getPath yields the same path.
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), IMAGE_DIRECTORY_NAME);
        
        File mediaFile2 = new File(mediaStorageDir.getPath() + File.separator + GambarFileName);
        Uri mediaFileUri = Uri.fromFile(mediaFile2);
        
        // Default options mean no downsampling, so the image is decoded at full resolution. If the
        // file is missing or unreadable, decodeFile returns null and the view shows no image.
        Bitmap bigImage = BitmapFactory.decodeFile(mediaFileUri.getPath(), options);
             
        imgPreview.setImageBitmap(bigImage);	    
	}
	
    /**
     * Set up the {@link android.app.ActionBar}, if the API is available.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void setupActionBar() {
        // Shows the Up arrow only on Honeycomb or later, where getActionBar exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            getActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }
    
    public boolean onCreateOptionsMenu(Menu menu) {
         return super.onCreateOptionsMenu(menu);
    
     }
     
     @Override
         public boolean onOptionsItemSelected(MenuItem item) {
    	  int itemId = item.getItemId();
    	    // Up finishes the activity and returns to the screen that started it; other ids go to
    	    // the superclass.
    	    switch (itemId) {
    	      case android.R.id.home:
    	        finish();
    	        return true;  
    	      default:
    	    	return super.onOptionsItemSelected(item);
             } 
    	    
         
     }
	
}
