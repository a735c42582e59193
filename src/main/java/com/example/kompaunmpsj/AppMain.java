/*
 * Holds one application-wide map of string keys to string values, plus a single ZenratoPrinter
 * instance. Activities reach it by casting getApplication() to AppMain, and the login,
 * compound-type and act screens write keys such as namaPenguatKuasa and aktaID here.
 */
package com.example.kompaunmpsj;

import android.app.Application;
import android.util.Log;

import com.zenrato.android.bt.ZenratoPrinter;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class AppMain extends Application {
	private Map<String, String> myVar = new HashMap<String, String>();
	private String myState;
	public ZenratoPrinter zenrato = new ZenratoPrinter();

	/**
	 * Returns the stored value, or an empty string when the key was never set or resetMyVar has
	 * cleared it; the result is also kept in myState.
	 */
	public String getMyVar(String theVar) {

		if (myVar.containsKey(theVar)) {
			myState = myVar.get(theVar);
		} else {
			myState = "";
		}

		return myState;
	}

	public void setMyVar(String theVar, String theVal) {
		if (myVar.containsKey(theVar)) {
			myVar.remove(theVar);
		}

		myVar.put(theVar, theVal);

	}

	public void resetMyVar() {
		myVar = new HashMap<String, String>();
	}

	public void dumpMyVar() {
		Set<String> keys = myVar.keySet();
		Iterator<String> i = keys.iterator();
		while (i.hasNext()) {
			String key = i.next();
			String value = myVar.get(key);
			Log.w("MYVAR", key + " = " + value);
		}
	}

}
