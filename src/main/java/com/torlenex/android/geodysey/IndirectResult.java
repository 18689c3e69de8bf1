/*
 * Shows the result of an inverse calculation: the preformatted text from Indirect and, when a
 * network connection exists, a terrain map built from the two points. onCreate unpacks the extras,
 * sizes the parent view to 94% of the screen width and either passes this activity to the map
 * fragment or collapses the map container. y receives the map and configures it. It passes each
 * point with a label and a snippet built by formatCoordinate, adds a red line between the two
 * points and applies a camera update that fits both.
 */
package com.torlenex.android.geodysey;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import util.DisplayUtil;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import l4.a_2;
import l4.c_2;
import l4.e_2;

import n4.g_2;
import n4.h_2;
import n4.m_2;

public class IndirectResult extends AppCompatActivity implements
		e_2, c_2.b_2, c_2.f_2 {

	private LatLng point1, point2;
	private c_2 map;
	private double distanceMeters, azimuth, reverseAzimuth;
	private SharedPreferences prefs;
	/**
	 * Width in pixels set in onCreate and later used by y for the bounds camera update, so
	 * onCreate must run first.
	 */
	private int mapWidth;

	@Override
	public void m(g_2 marker) {
		marker.d();
	}

	@Override
	public View w(g_2 marker) {
		return null;
	}

	/**
	 * Inflates the info window layout, hides its address view and fills the title and coordinates
	 * from marker.c() and marker.b().
	 */
	@Override
	public View q(g_2 marker) {
		ViewGroup infoWindow = (ViewGroup) getLayoutInflater().inflate(
				R.layout.info_window_layout, null);
		TextView title = infoWindow.findViewById(R.id.title);
		TextView coordinates = infoWindow.findViewById(R.id.coordinates);
		View address = infoWindow.findViewById(R.id.my_address);
		address.setVisibility(View.GONE);
		String snippet = marker.b();

		title.setText(marker.c());
		coordinates.setText(snippet);

		return infoWindow;
	}
	
	/**
	 * Reads "coordinate_pref" on each call. "degminsec" and "degmin" use Location's seconds and
	 * minutes formats, and "degrees" (the default) rounds to 6 decimals with a degree sign, for
	 * example 51.5073509 becomes "51.507351°". Any other value returns an empty string.
	 */
	public String formatCoordinate(double coordinate) {
		
		String format = prefs.getString("coordinate_pref", "degrees");
		
		if (format.equals("degminsec")) {
			return Location.convert(coordinate, Location.FORMAT_SECONDS);
			
		} else if (format.equals("degmin")) {
			return Location.convert(coordinate, Location.FORMAT_MINUTES);
			
		} else if (format.equals("degrees")) {
			return Math.round(coordinate * 1000000) / 1000000.0 + "\u00B0";
		}
		
		return "";

	}
	
	
	/**
	 * Returns false when there is no active network (null info) or when the active network is not
	 * connected.
	 */
	public boolean isNetworkAvailable() {
	    ConnectivityManager connectivityManager 
	          = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
	    return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle b = getIntent().getExtras();
		point1 = b.getParcelable("latLng1");
		point2 = b.getParcelable("latLng2");
		distanceMeters = b.getDouble("distanceMeters");
		azimuth = b.getDouble("azimuth");
		reverseAzimuth = b.getDouble("reverseAzimuth");
		// An empty string is used if the extra is missing.
		String resultString = b.getString("resultString", "");

		setContentView(R.layout.indirect_and_direct_result_layout);
		
		//Getting the default Sharedpreferences object so that the coordinate format preference is respected. 
		prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		
		TextView resultText = findViewById(R.id.result_text);
		resultText.setText(resultString);

		DisplayMetrics displaymetrics = getResources().getDisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		
		View parentView = findViewById(R.id.parent_view);
		ViewGroup.LayoutParams params = parentView.getLayoutParams();
		// For example, a screen 1080 px wide gives (int)(0.94 × 1080) = 1015 px.
		int width = displaymetrics.widthPixels;
		params.width = (int) (.94 * width);
		mapWidth = params.width;
		parentView.setLayoutParams(params);
		
		
		SupportMapFragment mapFragment;
		
		if (isNetworkAvailable()) {
		mapFragment = (SupportMapFragment) getSupportFragmentManager()
				.findFragmentById(R.id.google_map);
		mapFragment.N1(this);
		
		} else {
			// With no network the map container's height is set to 0 so that it takes no space.
			View mapV = findViewById(R.id.map_container);
			mapV.getLayoutParams().height = 0;
		}
	}
	
	@Override
	public void onPostCreate (Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
	}
	
	@Override
	public void onDetachedFromWindow () {
		super.onDetachedFromWindow();
	}
	
	@Override
	public void y(c_2 map) {
		this.map = map;
		map.f();
		// Terrain map type
		map.l(GoogleMap.MAP_TYPE_TERRAIN);
		map.k(this);
		map.q(this);

		// The map container is made visible only once y has received the map.
		findViewById(R.id.map_container).setVisibility(View.VISIBLE);

		String snippet = getString(R.string.latitude) + ": "
				+ formatCoordinate(point1.latitude) + "\n" + getString(R.string.longitude)
				+ ": " + formatCoordinate(point1.longitude);
		map.a(new h_2().B(point1)
				.D("Location 1").C(snippet));

		snippet = getString(R.string.latitude) + ": " + formatCoordinate(point2.latitude)
				+ "\n" + getString(R.string.longitude) + ": "
				+ formatCoordinate(point2.longitude);
		map.a(new h_2().B(point2)
				.D("Location 2").C(snippet));

		

		m_2 options = new m_2().g(true)
				.D(DisplayUtil.dpToPx(2, this)).d(Color.RED).b(point1, point2);
		map.c(options);
		
		a_2 cameraUpdate;
		
		// If building the bounds or the bounds update throws, the fallback centres on point2 with
		// a value of 13.0f.
		try {
			LatLngBounds bounds = new LatLngBounds.Builder()
					.include(point1).include(point2).build();
			cameraUpdate = l4.b_2.b(bounds, mapWidth,
					DisplayUtil.dpToPx(200, this),
					DisplayUtil.dpToPx(45, this));

		} catch (Exception e) {
			cameraUpdate = l4.b_2.c(point2, 13.0f);
		}
		map.j(cameraUpdate);
	}

}
