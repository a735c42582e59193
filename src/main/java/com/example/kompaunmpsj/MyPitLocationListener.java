/*
 * Keeps the most recent GPS fix in two static fields that any code can read; they stay 0.0 until
 * the first update arrives.
 */
package com.example.kompaunmpsj;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.util.Log;

public class MyPitLocationListener implements LocationListener
{

	public MyPitLocationListener()
	{
		
	}
	
	/**
	 * Static, so every instance writes to the same pair of values and the last fix reported wins.
	 */
	public static double longitude;
	public static double latitude;
	
	
	@Override
	public void onLocationChanged(Location loc)
	{
		// Both coordinates are taken from the same Location object.
		latitude = loc.getLatitude();
		longitude = loc.getLongitude();

		Log.w("LOCATION", "latitude=" + Double.toString(latitude));
		Log.w("LOCATION", "longitude=" + Double.toString(longitude));
	
}

	@Override
	public void onProviderDisabled(String provider)
	{


		Log.w("LOCATION", "Currently GPS is Disabled");

	
}

	@Override
	public void onProviderEnabled(String provider)
	{

	Log.w("LOCATION", "GPS got Enabled");

}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras)
	{

	}

}
