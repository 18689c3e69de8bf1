/*
 * Shows a result text passed in the launching intent. When a network is up, it also shows a map
 * with two marked points and a red line between them, with the camera fitted to both. The map
 * reference is set only by MapReadyCallback once the map is ready, so the menu handlers and
 * onDestroy check it for null first. The coordinate format chosen in preferences is read in
 * onCreate and again in onResume, and formatCoordinates uses it to build the marker texts.
 */
package com.torlenex.android.geodysey;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import s3.k_2;

import util.DisplayUtil;
import util.PathUtil;

public class MapDirectResult extends FragmentActivity  {
	
	/**
	 * Stays null until MapReadyCallback stores the ready map.
	 */
	private l4.c_2 map;
	private LatLng point1;
	private LatLng point2;
	/**
	 * Must be one of "degminsec", "degmin" or "degrees". Any other value leaves both parts empty,
	 * giving "Lat: , Lon: ".
	 */
	private String coordinateFormat = "degrees";
	private SharedPreferences prefs;
	public Context context;
	/**
	 * Set in onCreate to 94% of the screen width and passed as the width when the camera is fitted
	 * to the two points.
	 */
	private int mapWidth;

	public String formatCoordinates(double lat, double lon) {

		String latitude = "";
		String longitude = "";

		if (coordinateFormat.equals("degminsec")) {

			latitude = Location.convert(lat, Location.FORMAT_SECONDS);
			longitude = Location.convert(lon, Location.FORMAT_SECONDS);

		}
		else if (coordinateFormat.equals("degmin")) {

			latitude = Location.convert(lat, Location.FORMAT_MINUTES);
			longitude = Location.convert(lon, Location.FORMAT_MINUTES);

		}
		else if (coordinateFormat.equals("degrees")) {

			// Rounds to six decimals. For example, 51.50735123 becomes 51507351.23, which rounds
			// to 51507351 and is then divided back to 51.507351.
			double lati = Math.round(lat * 1000000);
			lati = lati / 1000000;
			double longi = Math.round(lon * 1000000);
			longi = longi / 1000000;

			latitude = lati + "\u00B0";
			longitude = longi + "\u00B0";

		}
		return "Lat: " + latitude + ", Lon: " + longitude;
	}

	public boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager 
		= (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		/*Remove title bar*/
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.indirect_and_direct_result_layout);
		context = this;

		// With no active connected network, the map container's height in its layout params is set
		// to 0.
		if (!isNetworkAvailable()) {
			View mapContainer = findViewById(R.id.map_container);
			ViewGroup.LayoutParams lpm = mapContainer.getLayoutParams();
			lpm.height = 0;
		}


		DisplayMetrics metrics = getResources().getDisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		Intent i = getIntent();

		findViewById(R.id.map_container).setVisibility(View.VISIBLE);

		View parentView = findViewById(R.id.parent_view);
		ViewGroup.LayoutParams lp = parentView.getLayoutParams();
		// The cast truncates. For example, a 1080px-wide screen gives 1015.2, which becomes 1015.
		lp.width = (int) (metrics.widthPixels * .94);
		mapWidth = lp.width;
		parentView.setLayoutParams(lp);
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// Defaults to decimal degrees when the preference has never been set.
		coordinateFormat = prefs.getString("coordinate_pref", "degrees");
		String resultText = i.getStringExtra("resultText");  
		if (resultText == null) resultText = "";
		TextView result = findViewById(R.id.result_text);
		result.setText(resultText);


		if (isNetworkAvailable()) {

			int availability = k_2.f(getBaseContext());

			// The map callback is attached only when the availability value equals
			// ConnectionResult.SUCCESS. Otherwise the object built from that value and request
			// code 10 is shown.
			if (availability == ConnectionResult.SUCCESS) {
                ((SupportMapFragment) Q().findFragmentById(R.id.google_map))
						.a0().setLayerType(View.LAYER_TYPE_NONE, null);
                ((SupportMapFragment) Q().findFragmentById(R.id.google_map))
						.N1(new MapReadyCallback(this));
			}
			else k_2.l(availability, this, 10 ).show();

		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The map is set only after the ready callback has run, so an activity destroyed before
		// then skips this call.
		if (map != null) {
			map.f();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu){
		getMenuInflater().inflate(R.menu.activity_main, menu);
		return true;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)  { 
        // Back closes the screen with a fade and consumes the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) { 
            finish();
    		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    		return true;
        } 
        return super.onKeyDown(keyCode, event); 
    } 
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Handle item selection
		switch (item.getItemId()) {
		case R.id.map_view:
			// Each map-type entry does nothing until the map is ready. Every case returns the
			// superclass result whether or not it acted.
			if (map == null) {
				return super.onOptionsItemSelected(item);
			}
			map.l(GoogleMap.MAP_TYPE_NORMAL);
			return super.onOptionsItemSelected(item);


		case R.id.satellite_view:
			if (map == null) {
				return super.onOptionsItemSelected(item);
			}
			map.l(GoogleMap.MAP_TYPE_SATELLITE);
			return super.onOptionsItemSelected(item);


		case R.id.hybrid_view:
			if (map == null) {
				return super.onOptionsItemSelected(item);
			}
			map.l(GoogleMap.MAP_TYPE_HYBRID);
			return super.onOptionsItemSelected(item);



		case R.id.terrain_view:
			if (map == null) {
				return super.onOptionsItemSelected(item);
			}
			map.l(GoogleMap.MAP_TYPE_TERRAIN);
			return super.onOptionsItemSelected(item);



		case R.id.settings:
			startActivity(new Intent(this, Preferences.class));
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			return super.onOptionsItemSelected(item);


		default:
			return super.onOptionsItemSelected(item);

		}

	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);

	}

	@Override
	public void onResume() {
		super.onResume();
		coordinateFormat = prefs.getString("coordinate_pref", "degrees");
	}

	@Override
	public void onStart(){
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();

	}


	/**
	 * Stores the ready map and both points on the host activity, then places the markers, the line
	 * and the camera.
	 */
	private static class MapReadyCallback implements l4.e_2 {

		private MapDirectResult hostActivity;

		private MapReadyCallback(MapDirectResult instance) {
			hostActivity = instance;
		}

		@Override
		public void y(l4.c_2 googleMap) {

			hostActivity.map = googleMap;
			// Enable my location

			try {
				// A SecurityException is swallowed here so that the rest of the setup still runs
				// without the permission.
				googleMap.m(true);
			} catch (SecurityException ex) {}	

			// Set map type
			googleMap.l(GoogleMap.MAP_TYPE_HYBRID);


			googleMap.i().a(true);

			// Acquire intent and values
			Intent i = hostActivity.getIntent();
			// The intent must carry at least four values: point 1 latitude and longitude, then
			// point 2 latitude and longitude. If the extra is missing, the array is null and the
			// indexing below throws.
			double[] coordinates = i.getDoubleArrayExtra("coordinates");

			hostActivity.point1 = new LatLng(coordinates[0], coordinates[1]);
			hostActivity.point2 = new LatLng(coordinates[2], coordinates[3]);

			// Place markers
			googleMap.a(new n4.h_2().B(hostActivity.point1)
					.x(n4.c_2.a())
					.D("Point 1")
					.C(hostActivity.formatCoordinates(coordinates[0], coordinates[1])));
			// The marker text is built with the current coordinateFormat, so it reflects the
			// preference as read in onCreate.
			googleMap.a(new n4.h_2().B(hostActivity.point2)
					.x(n4.c_2.a())
					.D("Point 2")
					.C(hostActivity.formatCoordinates(coordinates[2], coordinates[3])));

			// Set PolyLine

			googleMap.c( new n4.m_2()
			.d(Color.RED)
			.D(DisplayUtil.dpToPx(3, hostActivity))
			.c(PathUtil.pointsBetween(hostActivity.point1, hostActivity.point2))
			.g(true));

			// Fit camera to bounds
			LatLngBounds.Builder builder = new LatLngBounds.Builder();
			builder.include(hostActivity.point1);
			builder.include(hostActivity.point2);
			LatLngBounds bounds = builder.build();
			try {
				// Builds the camera move from the bounds, mapWidth, a 200dp height and 40dp of
				// padding. If that throws, the fallback uses only point1 and the value 13.
				googleMap.d(l4.b_2.b(bounds, hostActivity.mapWidth, 
						DisplayUtil.dpToPx(200, hostActivity), DisplayUtil.dpToPx(40, hostActivity)));
			} catch (Exception ex) {
				googleMap.d(l4.b_2.c(hostActivity.point1, 13));
			}

		}
	}

}
