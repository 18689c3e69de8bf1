/*
 * Measures the altitude change, straight-line distance and grade between the last two points
 * chosen on a map. Once the map callback arrives, the first device fix or a call to n records a
 * marker into a three-slot history in points, then starts an AddressLookupTask and an
 * ElevationFetcher for that spot. Both background tasks report back through messageHandler as what
 * 1 (address) and what 2 (altitude text); these fill locationText and elevationText for
 * InfoWindowAdapter and rebuild the two-colour line between slots 1 and 2. ElevationFetcher asks
 * up to four web elevation services in turn and retries itself up to three times, and only the
 * task stored in elevationTask may update the display. Banner ads load and reload through AdLoader
 * and AdStateListener unless the launching intent carries donationReceived.
 */
package com.torlenex.android.geodysey;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.preference.j_2;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import l4.a_2;
import l4.b_2;

import n4.l_2;
import n4.m_2;

import org.json.JSONArray;
import org.json.JSONObject;

import s3.k_2;

public class DeltaAltitude extends androidx.appcompat.app.d_2 implements LocationListener, l4.c_2.g_2, l4.c_2.h_2 {

    /**
     * Latest device position from onLocationChanged. It is null until a fix arrives, and once set
     * it raises the tap threshold in n from 0 to 1.
     */
    private LatLng currentLocation;
    private LocationManager locationManager;
    /**
     * Set only in MapReadyCallback.y. It stays null if the availability check in onCreate fails,
     * which is why most handlers return early while it is null.
     */
    private l4.c_2 googleMap;
    private View bubbleView;
    private TextView bubbleText;
    private InfoWindowAdapter infoAdapter;
    private Handler messageHandler;
    /**
     * Bubble texts read by InfoWindowAdapter.w. They are set to null whenever a new lookup starts,
     * so w shows the placeholder until messageHandler fills them.
     */
    public String locationText;
    public String elevationText;
    private Handler handler;
    private u2.h_2 adView;
    private View adImage;
    private SharedPreferences prefs;
    /**
     * Posted to handler in onStart and again 30 seconds after each AdStateListener.e; removed in
     * onStop.
     */
    private AdLoader adRefresher;
    /**
     * The most recent elevation task. onPostExecute compares itself with this field to decide
     * whether it is current, and a retry replaces it.
     */
    private ElevationFetcher elevationTask;
    /**
     * Outer (black, wider) and inner (red, narrower) lines, rebuilt by messageHandler on every
     * what-2 message.
     */
    private l_2 outerLine;
    private l_2 innerLine;
    private TextView coordinatesText;
    private String unitSuffix;
    /**
     * Multiplier from metres to the display unit: 1.0 for "si", 3.2808399 for "us" (feet).
     */
    private double unitFactor;
    /**
     * Multiplier from the display unit to the long-distance unit: 0.001 turns metres into km, and
     * 0.000189394 (1/5280) turns feet into miles.
     */
    private double distanceFactor;
    n4.g_2 clickMarker;
    /**
     * Three-slot history: 0 is the oldest, 1 is the start point A and 2 is the newest point B. n
     * shifts each field down one slot before filling slot 2.
     */
    private PointInfo[] points;
    private String unitPref;
    /**
     * Read from the map in onPause and applied again in onResume.
     */
    private float zoomLevel;
    /**
     * When true, the A-to-B text names the two stored addresses instead of the letters A and B.
     */
    private boolean reportPref;
    private String coordinatePref;
    public n4.g_2 marker;
    /**
     * Written from the background thread after each service step; -99999.0 means no value.
     */
    public Double elevation;
    /**
     * Final value of the last finished background run, written just before doInBackground returns.
     */
    double lastElevation;

    private boolean hasCentered = false;
    /**
     * True while the next result must be shown as a single altitude rather than an A-to-B
     * comparison. The first point and clear_map set it, and messageHandler clears it once slots 0
     * and 1 both hold a marker.
     */
    private boolean startPending = false;
    /**
     * Latest chosen point. Null means there is no point yet, so the next n call starts a new
     * history.
     */
    private LatLng tapLocation = null;
    /**
     * False until the first address message, so only that message gets the "Your location is:"
     * prefix.
     */
    private boolean addressPrefixed = false;
    /**
     * Set in onPause when the map exists, so that onResume fetches again for tapLocation.
     */
    private boolean wasPaused = false;
    boolean elevationReceived = false;
    boolean addressReceived = false;
    /**
     * Counts n calls since creation; it is compared with 0, 1 and minTaps to choose the display
     * mode and history handling.
     */
    int tapCount = 0;
    /**
     * Location provider picked in MapReadyCallback. When it is null no provider was available, and
     * onResume then skips registering for updates.
     */
    String providerName = null;
    /**
     * Set by AdStateListener.h so that onStart does not post another request once one has loaded.
     */
    private boolean adLoaded = false;
    /**
     * Read once from the launch intent; true skips creating adView altogether.
     */
    private boolean donationReceived = false;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.delta_altitude);
        // Preferences are loaded here because onResume, which runs after onCreate, reads
        // unit_pref, coordinate_pref and report_pref from them.
        prefs = j_2.b(this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        j0(toolbar);
        // All three slots exist from the start, so n, onLocationChanged and the handlers can write
        // fields without null checks.
        points = new PointInfo[3];
        points[0] = new PointInfo();
        points[1] = new PointInfo();
        points[2] = new PointInfo();
        handler = new Handler();
        adRefresher = new AdLoader(this);
        ViewGroup layout =  findViewById(R.id.ad_layout);
        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        Intent intent = getIntent();
        donationReceived = intent.getBooleanExtra("donationReceived", false);

        // A banner view is created and added to ad_layout. ad_image stays behind it and opens the
        // store page when clicked, and AdStateListener switches between the two views.
        if (!donationReceived) {
            //Initialize the Banner Ad
            adView = new u2.h_2(this);
            adView.setAdSize(u2.g_2.i);
            adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
            layout.addView(adView);
            adImage = findViewById(R.id.ad_image);
            adImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent storeIntent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=com.example.navigation"));
                    startActivity(storeIntent);
                }
            });
            adView.setAdListener(new AdStateListener(this));
        }
        if (adImage != null && donationReceived) {
            adImage.setClickable(false);
            adImage.setVisibility(View.GONE);
        }
        // Check that Google Play services are available
        int availability = k_2.f(getBaseContext());
        if (availability != ConnectionResult.SUCCESS){
            // The object from k_2.l with request code 10 is shown, and onCreate stops before the
            // map fragment gets its callback, so googleMap stays null.
            k_2.l(availability, DeltaAltitude.this, 10).show();
            return;
        }

        SupportMapFragment gMapFragment = (SupportMapFragment) Q().f0(R.id.map);
        // The callback holds the activity weakly. Map setup, location registration and
        // messageHandler all happen when it fires.
        gMapFragment.N1(new MapReadyCallback(DeltaAltitude.this));
    }

    /**
     * Returns num as a percentage of denom, or 0 when denom is 0, so a zero distance gives a 0
     * grade instead of infinity; for example, 15 and 300 give 5.0.
     */
    private double percentChange(double num, double denom) {
        if (denom == 0) {
            return 0;
        } else {
            return (num * 100) / denom;
        }
    }

    // Haversine distance in meters; 0 if either point is unset
    private double distanceMeters(double lat1, double lon1, double lat2, double lon2) {
        // A point exactly at 0,0 counts as unset, and that is the value clear_map writes into the
        // slots.
        if ((lat1 == 0 && lon1 == 0) || (lat2 == 0 && lon2 == 0)) {
            return 0;
        }
        double dLon = (lon2 - lon1) * Math.PI / 180.0;
        double phi1 = lat1 * Math.PI / 180.0;
        double phi2 = lat2 * Math.PI / 180.0;
        double halfDLat = (lat2 - lat1) * Math.PI / 180.0 / 2.0;
        double halfDLon = dLon / 2.0;
        double a = Math.sin(halfDLat) * Math.sin(halfDLat)
                + Math.sin(halfDLon) * Math.sin(halfDLon) * Math.cos(phi1) * Math.cos(phi2);
        // Uses a mean earth radius of 6371 km; one degree of latitude along a meridian comes out
        // near 111195 m.
        return Math.atan2(Math.sqrt(a), Math.sqrt(1.0 - a)) * 2.0 * 6371.0 * 1000.0;
    }

    @Override
    public void n(LatLng latLng) {
        if (googleMap == null) {
            return;
        }
        // tapCount rises before anything else, so the tapCount < 1 check in onPostExecute is false
        // for every result that follows a tap.
        tapCount++;
        if (clickMarker != null) {
            clickMarker.e();
        }
        // With no previous point (the first call, or the first after clear_map), all three slots
        // get the same marker and coordinates and startPending is set, so the first result is
        // shown as a plain altitude.
        if (tapLocation == null) {
            tapLocation = latLng;
            n4.h_2 firstOptions = new n4.h_2().B(latLng).x(n4.c_2.c(R.drawable.marker_a));
            marker = googleMap.a(firstOptions);
            points[2].marker = marker;
            points[1].marker = marker;
            points[0].marker = marker;
            points[1].latitude = points[2].latitude = points[0].latitude = marker.a().e;
            points[1].longitude = points[2].longitude = points[0].longitude = marker.a().f;
            startPending = true;
        }
        // A marker for the previous point is kept in clickMarker, and the next call passes it to
        // e() first.
        n4.h_2 previousOptions = new n4.h_2().B(tapLocation).x(n4.c_2.c(R.drawable.marker_a));
        if (tapLocation != null) {
            clickMarker = googleMap.a(previousOptions);
        }
        tapLocation = latLng;
        googleMap.d(b_2.a(latLng));
        ((Vibrator) getSystemService(VIBRATOR_SERVICE)).vibrate(5);
        // The new point uses marker_b once a start point exists, and marker_a while startPending
        // is still true.
        int icon = !startPending ? R.drawable.marker_b : R.drawable.marker_a;
        n4.h_2 options = new n4.h_2().B(latLng).x(n4.c_2.c(icon));
        marker = googleMap.a(options);

        // Shift the point history: 0 <- 1 <- 2 <- new marker
        points[0].marker = points[1].marker;
        points[0].elevation = points[1].elevation;
        points[0].latitude = points[1].latitude;
        points[0].longitude = points[1].longitude;
        points[0].address = points[1].address;
        points[1].marker = points[2].marker;
        points[1].elevation = points[2].elevation;
        points[1].latitude = points[2].latitude;
        points[1].longitude = points[2].longitude;
        points[1].address = points[2].address;
        // Slot 2's elevation and address keep their old values until AddressLookupTask and
        // onPostExecute write the new ones.
        points[2].marker = marker;
        points[2].latitude = marker.a().e;
        points[2].longitude = marker.a().f;

        // minTaps is 1 when a device fix exists, because that fix already placed the first marker.
        // Once tapCount passes it, e() is called on the markers now in slots 0 and 1.
        int minTaps = currentLocation == null ? 0 : 1;
        if (points[0].marker != null && tapCount > minTaps) {
            points[0].marker.e();
            points[1].marker.e();
        }
        Location location = new Location("Bulya!");
        location.setLatitude(tapLocation.e);
        location.setLongitude(tapLocation.f);
        // Clearing the texts and flags makes InfoWindowAdapter show the placeholder until the new
        // address and elevation messages arrive.
        locationText = null;
        elevationText = null;
        addressReceived = false;
        elevationReceived = false;
        lookupAddress(location);
        // Replacing elevationTask makes any earlier task still running stale, and onPostExecute no
        // longer shows its result.
        elevationTask = (ElevationFetcher) new ElevationFetcher(this, 0, latLng.e, latLng.f).execute();
    }

    @Override
    public void o(LatLng latLng) {
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.delta_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent;
        switch (item.getItemId()) {
            // Resets each slot that holds a marker to zero coordinates, zero elevation and an
            // empty address. It also clears tapLocation and sets startPending, so the next n call
            // starts over with a first point.
            case R.id.clear_map:
                if (googleMap == null) {
                    break;
                }
                if (innerLine != null) {
                    innerLine.a();
                }
                if (outerLine != null) {
                    outerLine.a();
                }
                for (int i = 0; i < 3; i++) {
                    if (points[i].marker != null) {
                        points[i].marker.e();
                        points[i].marker = null;
                        points[i].elevation = 0;
                        points[i].latitude = 0;
                        points[i].longitude = 0;
                        points[i].address = "";
                    }
                }
                tapLocation = null;
                if (clickMarker != null) {
                    clickMarker.e();
                }
                clickMarker = null;
                startPending = true;
                coordinatesText.setText("");
                break;
            case R.id.hybrid_view:
                if (googleMap != null) {
                    googleMap.l(GoogleMap.MAP_TYPE_HYBRID);
                }
                break;
            case R.id.map_view:
                if (googleMap != null) {
                    googleMap.l(GoogleMap.MAP_TYPE_NORMAL);
                }
                break;
            case R.id.more_apps:
                intent = new Intent(this, OtherApps.class);
                startActivity(intent);
                break;
            case R.id.satellite_view:
                if (googleMap != null) {
                    googleMap.l(GoogleMap.MAP_TYPE_SATELLITE);
                }
                break;
            case R.id.settings:
                intent = new Intent(this, Preferences.class);
                startActivity(intent);
                break;
            case R.id.terrain_view:
                if (googleMap != null) {
                    googleMap.l(GoogleMap.MAP_TYPE_TERRAIN);
                }
                break;
            default:
                break;
        }
        // Every item, handled or not, is also passed to the superclass.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onLocationChanged(Location location) {
        double lat = location.getLatitude();
        double lng = location.getLongitude();
        currentLocation = new LatLng(lat, lng);
        // Only the first fix after the map is ready places a marker and starts lookups. Later
        // fixes only refresh currentLocation, which n and InfoWindowAdapter read.
        if (!hasCentered) {
            if (googleMap != null) {
                // Zoom 15 is also stored in zoomLevel, so onResume can apply it again.
                zoomLevel = 15;
                googleMap.j(b_2.d(15));
                a_2 zoom = b_2.d(zoomLevel);
                googleMap.d(zoom);
                googleMap.j(b_2.a(currentLocation));
                n4.h_2 options = new n4.h_2().B(currentLocation)
                        .x(n4.c_2.c(R.drawable.marker_a));
                marker = googleMap.a(options);
                points[2].marker = marker;
                points[1].marker = marker;
                points[0].marker = marker;
                points[1].latitude = points[2].latitude = points[0].latitude = marker.a().e;
                points[1].longitude = points[2].longitude = points[0].longitude = marker.a().f;
                // The device position becomes tapLocation, so the next n call treats it as the
                // existing start point.
                tapLocation = currentLocation;
                locationText = null;
                elevationText = null;
                lookupAddress(location);
                elevationTask = (ElevationFetcher) new ElevationFetcher(DeltaAltitude.this, 0, lat, lng).execute();
                hasCentered = true;
            }
        }
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onStart() {
        super.onStart();
        if (!adLoaded && !donationReceived) {
            handler.post(adRefresher);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.d();
        }
        // Any unit_pref other than "us" is treated as SI and written back as "si", so after this
        // the stored value is one of the two.
        unitPref = prefs.getString("unit_pref", "si");
        if (unitPref.equals("us")) {
            unitFactor = 3.2808399;
            unitSuffix = " ft";
            distanceFactor = 0.000189394;
        } else {
            prefs.edit().putString("unit_pref", "si").commit();
            unitFactor = 1.0;
            unitSuffix = " m";
            distanceFactor = 0.001;
        }
        coordinatePref = prefs.getString("coordinate_pref", "degrees");
        if (coordinatePref.equals("degrees")) {
            prefs.edit().putString("coordinate_pref", "degrees").commit();
        }
        reportPref = prefs.getBoolean("report_pref", false);
        // onPause removes the location updates that the map's callback asked for; they start again here.
        if (googleMap != null && providerName != null) {
            try {
                // Uses a 20000 ms minimum interval and a 0 m minimum distance, the same as the
                // registration in MapReadyCallback.
                locationManager.requestLocationUpdates(providerName, 20000, 0, this);
            } catch (SecurityException ignored) {
            }
        }
        // After a pause, the saved zoom and tapLocation are applied again and both lookups rerun
        // for tapLocation, so the bubble texts are rebuilt.
        if (googleMap != null && wasPaused && tapLocation != null) {
            a_2 zoom = b_2.d(zoomLevel);
            googleMap.j(zoom);
            googleMap.j(b_2.a(tapLocation));
            Location location = new Location("Bulya!");
            location.setLatitude(tapLocation.e);
            location.setLongitude(tapLocation.f);
            locationText = null;
            elevationText = null;
            lookupAddress(location);
            elevationTask = (ElevationFetcher) new ElevationFetcher(this, 0, tapLocation.e, tapLocation.f).execute();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pending ad requests are dropped, and the elevation task is cancelled and its connection
        // closed; onPostExecute then does nothing for that task.
        handler.removeCallbacks(adRefresher);
        if (elevationTask != null) {
            elevationTask.cancel(true);
            elevationTask.closeConnections();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (adView != null) {
            adView.a();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (adView != null) {
            adView.c();
        }
        if (googleMap != null) {
            // The zoom is read from googleMap.g().f for onResume. Location updates stop here, and
            // onResume registers them again.
            zoomLevel = googleMap.g().f;
            wasPaused = true;
        }
        locationManager.removeUpdates(this);
    }


    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Shows the instructions dialog each time the activity is created, with the x_close view
        // set to dismiss it.
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.delta_altitude_instructions_dialog);
        View x = dialog.findViewById(R.id.x_close);
        x.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
        Window w = dialog.getWindow();
        // A transparent window background leaves only the dialog layout itself visible.
        w.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
    
    public static float dpToPixels(float dps, Context context){
    	DisplayMetrics metrics = context.getResources().getDisplayMetrics();
    	// Scales by densityDpi / 160; at 480 dpi the 3.5 dp inner line becomes 10.5 px.
    	float pxperdp = metrics.densityDpi / 160f;
    	return dps * pxperdp;
    }
    
    /**
     * Listener set on adView. It holds the activity weakly, so an event that arrives after the
     * activity is gone does nothing.
     */
    public static class AdStateListener extends u2.c_2 {
		private WeakReference<DeltaAltitude> altitudeRef;
    		
    		public AdStateListener(DeltaAltitude activity) {	
    			super();
                altitudeRef = new WeakReference<>(activity);
    		}

    		@Override
    		public void d() {
    		}
    		
    		@Override
    		public void e(u2.l_2 error) {
    			final DeltaAltitude altitude = altitudeRef.get();
    			if (altitude == null) {
    				return;
    			}
    			altitude.adView.setVisibility(View.GONE);
    			altitude.adImage.setVisibility(View.VISIBLE);
    			altitude.adImage.setOnClickListener(error.a() == 2 ? null :
    				new View.OnClickListener() {
    					@Override
    					public void onClick(View v) {
    						Intent storeIntent = new Intent(Intent.ACTION_VIEW,
    								Uri.parse("https://play.google.com/store/apps/details?id=com.example.navigation"));
    						altitude.startActivity(storeIntent);
    					}
    				});
    			// Removing before posting keeps only one pending adRefresher in the queue.
    			altitude.handler.removeCallbacks(altitude.adRefresher);
    			altitude.handler.postDelayed(altitude.adRefresher, 30000);//30 seconds
    		}
    		
    		@Override
    		public void h() {
    			DeltaAltitude altitude = altitudeRef.get();
    			if (altitude == null) {
    				return;
    			}
    			altitude.adLoaded = true;
    			altitude.adImage.setVisibility(View.GONE);
    			altitude.adView.setVisibility(View.VISIBLE);				
    		}

    		@Override
    		public void m() {
    		}
    }
    
    /**
     * Builds a request with u2.f_2.a_2().c() and hands it to adView.b. It is posted only when
     * donationReceived is false, so adView exists whenever it runs.
     */
    private static class AdLoader implements Runnable {
    	private DeltaAltitude altitude;
    		
    		public AdLoader(DeltaAltitude activity) {
    			super();
    			this.altitude = activity;
    		}
    		
    		@Override
    		public void run() {
    			u2.f_2 adRequest = new u2.f_2.a_2().c();
    			altitude.adView.b(adRequest);
    		}
    		
    }

    /**
     * Starts a new AddressLookupTask on each call. Earlier tasks are not cancelled, and each one
     * still reports its own result.
     */
    private void lookupAddress(Location location) {
        AddressLookupTask task = new AddressLookupTask(this);
        task.execute(location);
    }

    /**
     * Reverse-geocodes one Location on a background thread. It sends the text to messageHandler as
     * what 1 and also stores an address in points[2] for the report text.
     */
    private static class AddressLookupTask extends AsyncTask<Location, Void, Void> {
        WeakReference<Context> contextRef;

        public AddressLookupTask(Context context) {
            contextRef = new WeakReference<>(context);
        }

        @Override
        protected Void doInBackground(Location... locations) {
            Context context = contextRef.get();
            if (context == null) return null;
            Geocoder geocoder = new Geocoder(context, Locale.getDefault());
            Location location = locations[0];
            List<Address> addresses = null;
            try {
                // A missing geocoder backend takes the same path as a network error.
                if (!Geocoder.isPresent()){
                    throw new IOException("Geocoder backend not implemented");
                }
                addresses = geocoder.getFromLocation(
                        location.getLatitude(),
                        location.getLongitude(),
                        1);
            } catch (IOException ioException) {
                // Catch network or other I/O problems.
                Context context2 = contextRef.get();
                if (context2 == null) return null;
                String addressNotFound = context2.getString(R.string.address_not_available);
                ((DeltaAltitude) context2).points[2].address = addressNotFound;
                Message.obtain(((DeltaAltitude) context2).messageHandler, 1, addressNotFound).sendToTarget();
                return null;
            }
            if (addresses != null && addresses.size() > 0) {
                Address address = addresses.get(0);
                // Uses the first address line. When there is none, locality and country are
                // joined, and a missing part is left empty.
                String addressText = (address.getMaxAddressLineIndex() > -1) ? address.getAddressLine(0) : "";
                if (addressText == null || addressText.equals("")){
                    String locality = (address.getLocality() == null) ? "" : address.getLocality();
                    String country = (address.getCountryName() == null) ? "" : address.getCountryName();
                    addressText = locality + ", " + country;
                }
                // The clean-up removes an empty leading part: with no locality and the country
                // "France", ", France" loses its first comma and becomes " France".
                addressText = addressText.replace("null ,", "");
                addressText = addressText.replace(", ,", ",");
                if (addressText.charAt(0) == ',') {
                    addressText = addressText.replaceFirst(",", "");
                }
                addressText = addressText.replace("United States", "U.S.A.");
                addressText = addressText.replace("United Kingdom", "U.K.");
                Context context2 = contextRef.get();
                if (context2 == null) return null;
                ((DeltaAltitude) context2).points[2].address = addressText;
                Message.obtain(((DeltaAltitude) context2).messageHandler, 1, addressText).sendToTarget();
            }

            // With no result, slot 2 gets the not-available string for the report text, but the
            // message carries an empty string, so messageHandler sets locationText to an empty
            // string.
            if (addresses == null || addresses.size()  == 0) {
                Context context2 = contextRef.get();
                if (context2 == null) return null;
                String addressNotFound = context2.getString(R.string.address_not_available);
                ((DeltaAltitude) context2).points[2].address = addressNotFound;
                Message.obtain(((DeltaAltitude) context2).messageHandler, 1, "").sendToTarget();
            }
            return null;
        }
    }


//-------------------------------------------------------------------------------------------------------
    public static class ElevationFetcher extends AsyncTask<TextView, Void, Double> {
		/**
		 * Set when a service reply was parsed; onPostExecute reads it again.
		 */
		boolean success = false;
		private WeakReference<DeltaAltitude> altitudeRef;
		/**
		 * How many retries came before this task: 0 for a fresh lookup, up to 3.
		 */
		private int attempt;
		private double lat;
		private double lon;
		
		public ElevationFetcher(DeltaAltitude altitude, int attempt, double latitude, double longitude) {
			super();
			this.attempt = attempt;
			altitudeRef = new WeakReference<>(altitude);
			lat = latitude;
			lon = longitude;
		}
		
		/**
		 * These are kept as fields rather than locals, so closeConnections, called from onStop,
		 * can reach whichever connection is in use.
		 */
		HttpsURLConnection connection = null;
    	InputStream inputStream = null;
    	
    	private void closeConnections() {
    		if (connection != null) {
    			connection.disconnect();
    		}
    		
    		if (inputStream != null) {
    			try {
    			inputStream.close();
    			} catch (IOException ignored) {}
    		}
    	}

		@Override
		protected Double doInBackground(TextView... params) {
			// -99999.0 marks no value, and onPostExecute treats anything at or below it as a
			// failure.
			Double elevation = -99999.0;
			
			// A task whose activity is gone returns at once without touching the network.
			if (altitudeRef.get() == null) {
				return elevation;
			}
			
			// The first service is asked only when c2.f_2().b returns true for the coordinate;
			// otherwise responseCode stays 404 and the next step runs.
			boolean usa = new c2.f_2().b(lat, lon);
			int responseCode = 404;

            if (usa) {
                // This service answers in XML, and the text between the Elevation tags is parsed.
                // If the tag is missing, success stays false and the next step runs.
                String query = "https://nationalmap.gov/epqs/pqs.php?x=" + String.valueOf(lon) + "&y=" + String.valueOf(lat) + "&units=Meters&output=xml";
                try {
                    URL url = new URL(query);
                    connection = (HttpsURLConnection) url.openConnection();
                    connection.setReadTimeout(4000 /* milliseconds */);
                    connection.setConnectTimeout(4000 /* milliseconds */);
                    c2.a_2 hostnameVerifier = new c2.a_2();
                    connection.setHostnameVerifier(hostnameVerifier);
                    connection.setSSLSocketFactory((SSLSocketFactory) SSLSocketFactory.getDefault());
                    // Starts the query
                    connection.connect();
                    responseCode = connection.getResponseCode();
                    inputStream = connection.getInputStream();
                    if (inputStream != null) {
                        StringBuffer buffer = new StringBuffer();
                        int c;
                        while ((c = inputStream.read()) != -1) {
                            buffer.append((char) c);
                        }
                        int start = buffer.indexOf("<Elevation>");
                        if (start != -1) {
                            int end = buffer.indexOf("</Elevation>");
                            start = start + "<Elevation>".length();
                            // Text that is not a number lands in the general catch, with success
                            // false.
                            elevation = Double.parseDouble(buffer.substring(start, end));
                            success = true;
                        }
                        inputStream.close();
                    }
                } catch (IOException e) {
                    success = false;
                } catch (Exception e) {
                    success = false;
                } finally {
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException ignored) {
                        }
                    }
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
                DeltaAltitude altitude = altitudeRef.get();
                if (altitude != null) {
                    altitude.elevation = elevation;
                }
            }
			
			if (!isCancelled()) {
				// The second service runs unless the previous step got code 200, success and a
				// value of at least -10000.
				if (responseCode != 200 || elevation < -10000 || !success) {		
					String query = "https://api.open-elevation.com/api/v1/lookup?locations="
							+ String.valueOf(lat) + "," + String.valueOf(lon);
                    try {
                        URL url = new URL(query);
                        connection = (HttpsURLConnection) url.openConnection();
                        connection.setReadTimeout(4000 /* milliseconds */);
                        connection.setConnectTimeout(4000 /* milliseconds */);
                        c2.a_2 hostnameVerifier = new c2.a_2();
                        connection.setHostnameVerifier(hostnameVerifier);
                        connection.setSSLSocketFactory((SSLSocketFactory) SSLSocketFactory.getDefault());
                        // Starts the query
                        connection.connect();
                        responseCode = connection.getResponseCode();
                        inputStream = connection.getInputStream();
                        if (inputStream != null) {
                            StringBuffer buffer = new StringBuffer();
                            int c;
                            while ((c = inputStream.read()) != -1) {
                                buffer.append((char) c);
                            }
                            String jString = buffer.toString();
                            try {
                                JSONObject jObject = new JSONObject(jString);
                                JSONArray jArray = (JSONArray) jObject.get("results");
                                JSONObject jo = (JSONObject) jArray.get(0);
                                // The value is read as an Integer. A reply of exactly 0 becomes
                                // -1000000.0, which is below -10000, so the third service is asked
                                // as well.
                                int temp = (Integer) jo.get("elevation");
                                elevation = (double) temp;
                                success = true;
                                if (elevation == 0) {
                                    elevation = -1000000.0;
                                }
                            } catch (Exception ignored) {
                            }

                            inputStream.close();
                        }
                    } catch (Exception ignored) {
                    } finally {
                        if (inputStream != null) {
                            try {
                                inputStream.close();
                            } catch (IOException ignored) {
                            }
                        }
                        if (connection != null) {
                            connection.disconnect();
                        }
                    }
                    DeltaAltitude altitude = altitudeRef.get();
                    if (altitude != null) {
                        altitude.elevation = elevation;
                    }
                }
			}
			
			if (!isCancelled()) {
				if (responseCode != 200 || elevation < -10000 || !success) {		
					// Third service: the first entry of the elevation array is taken.
					String query = "https://api.open-meteo.com/v1/elevation?latitude=" +
                            lat + "&longitude=" + lon;
                    try {
                        URL url = new URL(query);
                        connection = (HttpsURLConnection) url.openConnection();
                        connection.setReadTimeout(4000 /* milliseconds */);
                        connection.setConnectTimeout(4000 /* milliseconds */);
                        c2.a_2 hostnameVerifier = new c2.a_2();
                        connection.setHostnameVerifier(hostnameVerifier);
                        connection.setSSLSocketFactory((SSLSocketFactory) SSLSocketFactory.getDefault());
                        // Starts the query
                        connection.connect();
                        responseCode = connection.getResponseCode();
                        inputStream = connection.getInputStream();
                        if (inputStream != null) {
                            StringBuffer buffer = new StringBuffer();
                            int c;
                            while ((c = inputStream.read()) != -1) {
                                buffer.append((char) c);
                            }
                            String jString = buffer.toString();
                            try {
                                JSONObject jObject = new JSONObject(jString);
                                JSONArray jArray = jObject.getJSONArray("elevation");
                                elevation = jArray.getDouble(0);
                                success = true;
                            } catch (Exception e) {
                                success = false;
                            }

                            inputStream.close();
                        }
                    } catch (Exception e) {
                        success = false;
                    } finally {
                        if (inputStream != null) {
                            try {
                                inputStream.close();
                            } catch (IOException ignored) {
                            }
                        }
                        if (connection != null) {
                            connection.disconnect();
                        }
                    }
                    DeltaAltitude altitude = altitudeRef.get();
                    if (altitude != null) {
                        altitude.elevation = elevation;
                    }
				}
			}
    		
    		if (!isCancelled()) {				
				if (responseCode != 200 || elevation < -10000 || !success) {		
    				// Fourth service: the reply counts only when its status is OK.
    				String query = "https://api.opentopodata.org/v1/aster30m?locations="
    						+ String.valueOf(lat) + "," + String.valueOf(lon);
                    try {
                        URL url = new URL(query);
                        connection = (HttpsURLConnection) url.openConnection();
                        connection.setReadTimeout(4000 /* milliseconds */);
                        connection.setConnectTimeout(4000 /* milliseconds */);
                        c2.a_2 hostnameVerifier = new c2.a_2();
                        connection.setHostnameVerifier(hostnameVerifier);
                        connection.setSSLSocketFactory((SSLSocketFactory) SSLSocketFactory.getDefault());
                        // Starts the query
                        connection.connect();
                        connection.getResponseCode();
                        inputStream = connection.getInputStream();
                        if (inputStream != null) {
                            StringBuffer buffer = new StringBuffer();
                            int c;
                            while ((c = inputStream.read()) != -1) {
                                buffer.append((char) c);
                            }
                            String jString = buffer.toString();
                            try {
                                JSONObject jObject = new JSONObject(jString);
                                if (jObject.getString("status").equals("OK")) {
                                    JSONArray jArray = jObject.getJSONArray("results");
                                    JSONObject jo = jArray.getJSONObject(0);
                                    elevation = jo.getDouble("elevation");
                                    success = true;
                                } else {
                                    success = false;
                                }
                            } catch (Exception e) {
                                success = false;
                            }

                            inputStream.close();
                        }
                    } catch (Exception e) {
                        success = false;
                    } finally {
                        if (inputStream != null) {
                            try {
                                inputStream.close();
                            } catch (IOException ignored) {
                            }
                        }
                        if (connection != null) {
                            connection.disconnect();
                        }
                    }
                    DeltaAltitude altitude = altitudeRef.get();
                    if (altitude != null) {
                        altitude.elevation = elevation;
                    }
				}

    		}
    		
    		// Whatever value the last step left, including -99999.0 or -1000000.0, is copied to
    		// lastElevation and passed to onPostExecute.
    		DeltaAltitude altitude = altitudeRef.get();
    		if (altitude != null) {
    			altitude.lastElevation = elevation;
    		}
			return elevation;
		}
		
		@Override
		protected void onPostExecute(Double elevation) {
			if (isCancelled()) return;
			DeltaAltitude act = altitudeRef.get();
            if (act == null) return;
            // A task that a newer tap or lookup has replaced keeps its elevation for the slot that
            // now holds its point, and neither shows nor retries it.
            if (act.elevationTask != this) {
                for (PointInfo point : act.points) {
                    if (elevation > -99999.0 && point.latitude == lat && point.longitude == lon) {
                        point.elevation = elevation;
                    }
                }
                return;
            }
			if (elevation > -99999.0) {
				// The displayed value is this task's own result.
				act.points[2].elevation = elevation;
				// Both elevations are rounded in the display unit before subtracting: 120.4 m and
				// 135.6 m give 136 - 120 = 16 m.
				double delElevation = Math.abs(Math.round(act.points[2].elevation * act.unitFactor) - Math.round(act.points[1].elevation * act.unitFactor));
				String text;
				
				// Before any tap, or while startPending is true, only the single altitude is
				// shown, and coordinatesText keeps its previous text.
				if (act.tapCount < 1 || act.startPending) {
					text = "Altitude: " + String.valueOf(Math.round(elevation * act.unitFactor) + act.unitSuffix);
				} else {
					double distance = act.distanceMeters(
					        act.points[1].latitude, act.points[1].longitude,
                            act.points[2].latitude, act.points[2].longitude);
					// Distance is rounded to whole display units, and the grade uses it before any
					// km or mile conversion, kept to two decimals: a 16 m rise over 400 m gives
					// 4.0 %.
					distance = Math.round(distance * act.unitFactor);
					double grade = act.percentChange(delElevation, distance);
					grade = Math.round(grade * 100.0);
					grade = grade / 100.0;

					String units = act.unitSuffix;
					// Distances above 5280 ft or 1000 m switch to miles or km with three decimals:
					// 10560 ft becomes 2.0 mi, and 2500 m becomes 2.5 km.
					if (act.unitPref.equals("us")) {
						if (distance > 5280) {
							distance = Math.round((distance * 1000.0) * act.distanceFactor);
							distance = distance / 1000.0;
							units = " mi";
						}
					} else if (act.unitPref.equals("si")) {
						if (distance > 1000) {
							distance = Math.round((distance * 1000.0) * act.distanceFactor);
							distance = distance / 1000.0;
							units = " km";
						}
					}

					act.coordinatesText.setText("Aerial Distance = " + distance + units + "\nGrade = " + grade + " %");

					// Both text forms show the two altitudes, the absolute difference labelled
					// "rise" when B is higher and "drop" otherwise, and the relative change.
					if (!act.reportPref) {
						text = "\u0394 Altitude from A to B"
							+ "\n\n" + String.valueOf(Math.round(act.points[1].elevation * act.unitFactor))
							+ " \u2192 " + String.valueOf(Math.round(act.points[2].elevation * act.unitFactor) + act.unitSuffix) 
							+ "\n\n" + String.valueOf(delElevation + act.unitSuffix) 
							+ ((act.points[2].elevation - act.points[1].elevation > 0) ? " rise" : " drop")
							+ "\n";

						// The relative change divides by A's elevation, so it is left out when A
						// is 0; 120 m to 150 m gives 25.0% change, to one decimal.
						if (act.points[1].elevation != 0) {
							double change = ((act.points[2].elevation - act.points[1].elevation)	/ act.points[1].elevation) * 100.0;
							change = Math.round(change * 10.0);
							change = change / 10.0;
							text+=String.valueOf(change) + "% change";
						}
					} else {
						text = "\u0394 Altitude from " + act.points[1].address + " to " + act.points[2].address
								+ "\n\n" + String.valueOf(Math.round(act.points[1].elevation * act.unitFactor))
								+ " \u2192 " + String.valueOf(Math.round(act.points[2].elevation * act.unitFactor) + act.unitSuffix) 
								+ "\n\n" + String.valueOf(delElevation + act.unitSuffix) 
								+ ((act.points[2].elevation - act.points[1].elevation > 0) ? " rise" : " drop")
								+ "\n";
						if (act.points[1].elevation != 0) {
							double change = ((act.points[2].elevation - act.points[1].elevation)	/ act.points[1].elevation) * 100.0;
							change = Math.round(change * 10.0);
							change = change / 10.0;
							text+=String.valueOf(change) + "% change";
						}
					}
				}
				Message.obtain(act.messageHandler, 2, text).sendToTarget();
				attempt = 0;
			} else if (elevation <= -99999.0 || !success){
				if (attempt < 3) {
					attempt++;
					act.elevationTask = (ElevationFetcher) new ElevationFetcher(act, attempt, lat, lon).execute();
				} else {
					Message.obtain(act.messageHandler, 2, "Altitude not available.  Check your connection.").sendToTarget();
					attempt = 0;
				}
			} else {
				Message.obtain(act.messageHandler, 2, "Altitude not available.  Check your connection.").sendToTarget();
				attempt = 0;
			}
		}    	
    }

    /**
     * One slot of the point history. clear_map resets a slot to zero coordinates, zero elevation
     * and an empty address, and distanceMeters treats 0,0 as unset.
     */
    public static class PointInfo {
        public n4.g_2 marker;
        public String address;
        public double elevation;
        public double latitude;
        public double longitude;
    }

    /**
     * w fills the activity's shared bubbleView from its text fields and returns it or null; q
     * always returns null.
     */
    public static class InfoWindowAdapter implements l4.c_2.b_2 {
		private DeltaAltitude owner;

		public InfoWindowAdapter(DeltaAltitude owner) {
			this.owner = owner;
    	}
    	
    	@Override
		public View w(n4.g_2 clickedMarker) {
			View view = owner.bubbleView;
			double lat = 0;
			double lng = 0;

			// Null texts are replaced here, so before any message arrives the bubble reads
			// "Fetching altitude...".
			if (owner.locationText == null) owner.locationText = "";
			if (owner.elevationText == null) owner.elevationText = "Fetching altitude...";

	        if (owner.locationText != null && owner.locationText != "") {
	        	// The address is shown only for a lone point (no tap yet, or startPending). For an
	        	// A-to-B pair the bubble holds only the altitude text.
	        	if (owner.tapCount == 0 || owner.startPending) {
	        		owner.bubbleText.setText(owner.locationText + "\n\n" + owner.elevationText);
	        	} else {
	        		owner.bubbleText.setText(owner.elevationText);
	        	}
	        } else {
	        	owner.bubbleText.setText(owner.elevationText);
	        }

			// Falls back to the device position when nothing was chosen.
			if (owner.tapLocation == null) {
				owner.tapLocation = owner.currentLocation;
			}
			
			// Coordinates are rounded to six decimals: 45.1234567 becomes 45.123457.
			lat = Math.round(owner.tapLocation.e * 1000000d);
    		lat = lat/1000000d;
    		lng = Math.round(owner.tapLocation.f * 1000000d);
    		lng = lng/1000000d;
    		if (owner.coordinatePref.equals("degminsec")) {
    			Location.convert(lng, Location.FORMAT_SECONDS);
    			Location.convert(lat, Location.FORMAT_SECONDS);
    		} else if (owner.coordinatePref.equals("degmin")) {
    			Location.convert(lng, Location.FORMAT_MINUTES);
    			Location.convert(lat, Location.FORMAT_MINUTES);
    		}
			// The bubble is returned once there is a device fix or more than one tap; otherwise w
			// returns null.
			if ((owner.tapLocation != null && owner.tapCount > 1) || owner.currentLocation != null) {
				return view;
			} else {
				return null;
			}		
		}

		@Override
		public View q(n4.g_2 clickedMarker) {
			return null;
		}
    }

    /**
     * Receives the ready map in y and sets up the activity: map settings, the bubble views,
     * messageHandler and location updates. It holds the activity weakly and does nothing if the
     * activity is gone.
     */
    private static class MapReadyCallback implements l4.e_2 {
		private WeakReference<DeltaAltitude> altitudeRef;
		
		private MapReadyCallback(DeltaAltitude activity) {
			this.altitudeRef = new WeakReference<>(activity);
		}

		@Override
    	public void y(final l4.c_2 gmap) {
    		final DeltaAltitude activity = altitudeRef.get();
    		if (activity == null) return;
    		// googleMap is set first because onLocationChanged, called further down, places
    		// nothing while it is null.
    		activity.googleMap = gmap;
    		// gmap.m(true) is called only when fine location permission is already granted.
    		if (androidx.core.content.a_2.a(activity, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
    			gmap.m(true);
    		}
    		gmap.l(GoogleMap.MAP_TYPE_HYBRID);
    		gmap.r(activity);
    		gmap.s(activity);
    		activity.infoAdapter = new InfoWindowAdapter(activity);
    		gmap.k(activity.infoAdapter);
    		
    		//Inflate the bubble view
    		activity.bubbleView = activity.getLayoutInflater().inflate(R.layout.bubble_layout, null);
    		activity.bubbleText = activity.bubbleView.findViewById(R.id.text_bubble);
        	activity.coordinatesText = activity.bubbleView.findViewById(R.id.coordinates);

    		// Receives the address (what 1) and the elevation text (what 2) from the background tasks
    		activity.messageHandler = new Handler(new Handler.Callback() {
				@Override
				public boolean handleMessage(Message msg) {
					if (activity.googleMap == null) return false;
					try {
						switch (msg.what) {
						case 1:
							//Receive address text from AddressLookupTask and pass it to activity variable
							activity.addressReceived = true;
							String addressString = (String) msg.obj;
							// Only the first address gets the prefix. addressPrefixed stays true
							// afterwards, so later addresses are shown without it.
							if (!activity.addressPrefixed){
								if (addressString.equals("")){
									activity.locationText = "";
								} else {
									activity.locationText = "Your location is:\n" + addressString;
								}
							} else {
								activity.locationText = addressString;
							}
							activity.marker.f();
							activity.addressPrefixed = true;
							break;

						case 2:
							//Receive elevation text from ElevationFetcher, then redraw the line between the last two points
							activity.elevationReceived = true;
							activity.elevationText = (String)msg.obj;
							activity.marker.f();
							
							// Each elevation message rebuilds both lines. The previous pair is
							// passed to a(), then the black options go to googleMap.c before the
							// red ones, and the black line gets the wider width, 6.5 dp against
							// 3.5 dp.
							m_2 innerOptions, outerOptions;
							
							innerOptions = new m_2();
							innerOptions.d(Color.RED);
							
							outerOptions = new m_2();
							outerOptions.d(Color.BLACK);

							if (activity.innerLine != null) {
								activity.innerLine.a();
							}
							if (activity.outerLine != null) {
								activity.outerLine.a();
                            }

							activity.outerLine = activity.googleMap.c(outerOptions);
							activity.innerLine = activity.googleMap.c(innerOptions);
							float innerWidth = dpToPixels(3.5f, activity);
							activity.innerLine.e(innerWidth);

							float outerWidth = dpToPixels(6.5f, activity);
							activity.outerLine.e(outerWidth);
							
							ArrayList<LatLng> points = new ArrayList<>();
							
				        	// For a lone first point, all three slots are pointed at the current
				        	// marker, so the two-point list holds the same position twice.
				        	if ((activity.tapCount == 1 && activity.providerName == null) || activity.startPending) {
				        		activity.points[0].marker = activity.marker;
				        		activity.points[1].marker = activity.marker;
				        		activity.points[2].marker = activity.marker;
				        	}

							if (activity.points[1].marker != null && activity.points[0].marker != null) {
								points.add(activity.points[1].marker.a());
								points.add(activity.points[2].marker.a());
								
								activity.innerLine.c(points);
								activity.outerLine.c(points);

					        	// startPending is cleared only here, once slots 0 and 1 both hold
					        	// markers, so the next result is shown as an A-to-B comparison.
					        	activity.startPending = false;
							}
							break;

						default:
							break;
						}
					} catch (Exception ignored) {
                    }
					return false;
				}
			});

    		gmap.q(new l4.c_2.f_2() {
    			@Override
    			public void m(n4.g_2 clickedMarker) {
    				clickedMarker.d();
    			}
    		});

    		Criteria criteria = new Criteria();
    		Location lastLocation = null;
    		// An empty Criteria with enabledOnly true takes the best enabled provider. A cached
    		// fix from it goes straight to onLocationChanged, so the first marker and lookups
    		// start without waiting for an update.
    		activity.providerName = activity.locationManager.getBestProvider(criteria, true);
    		if (activity.providerName != null) {
    			try {
    				lastLocation = activity.locationManager.getLastKnownLocation(activity.providerName);
    			} catch (SecurityException ignored) {
    			}
    		}
    		if (lastLocation != null) {
    			activity.onLocationChanged(lastLocation);
    		}
    		LatLng defaultLocation;
    		if (activity.providerName != null) {
    			try {
    				// On success the method returns here. The fixed default coordinate below is
    				// used only when no provider was found or the request threw SecurityException.
    				activity.locationManager.requestLocationUpdates(activity.providerName, 20000, 0, activity);
    				return;
    			} catch (SecurityException e) {
    				defaultLocation = new LatLng(37.439974, 13.681637);
    			}
    		} else {
    			defaultLocation = new LatLng(37.439974, 13.681637);
    		}
    		gmap.j(b_2.a(defaultLocation));
    	}
    }
}
