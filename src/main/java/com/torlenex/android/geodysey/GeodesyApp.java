package com.torlenex.android.geodysey;

import m0.b_2;

import q4.a_2;

public class GeodesyApp extends b_2 {

	@Override
    public void onCreate () {
		super.onCreate();
		// Failures here are ignored so that startup continues.
		try {
			a_2.a(getApplicationContext());
		} catch (Exception e) {
		}

		// Load the AsyncTask class early, on the main thread.
		try {
		    Class.forName("android.os.AsyncTask");
		} catch(Throwable ignore) {
		}
	}
}
