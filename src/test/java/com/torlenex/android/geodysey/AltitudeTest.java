/*
 * Drives the altitude screen end to end under Robolectric: a shadow geocoder names places by
 * latitude, an elevation server runs for each test, and taps reach the map view as touch events.
 * Each test opens the screen on a starting location, taps points, and waits for the info window's
 * report and distance line to match.
 */
package com.torlenex.android.geodysey;

import static com.torlenex.android.geodysey.Ui.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Point;
import android.location.Address;
import android.location.Geocoder;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.widget.TextView;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Locale;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AltitudeTest.Places.class)
public class AltitudeTest {
    private static final String DELTA = "\u0394 Altitude from A to B\n\n";

    /** The geocoder: one address south of 45° N (Colorado), another north of it (the Alps). */
    @Implements(Geocoder.class)
    public static class Places {
        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double lat, double lon, int max) {
            Address a = new Address(Locale.US);
            a.setAddressLine(0, lat < 45 ? "Golden, CO, United States" : "Interlaken, Switzerland");
            return List.of(a);
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<DeltaAltitude> controller;
    private GoogleMap map;
    private MapView mapView;

    @Before
    public void setUp() throws Exception {
        elevation.ElevationServer.start();
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @After
    public void tearDown() {
        elevation.ElevationServer.stop();
    }

    @Test
    public void fixAndTapShowAltitudesRiseOrDropDistanceAndGrade() throws Exception {
        open(46.6, 7.6);
        await("Your location is:\nInterlaken, Switzerland\n\nAltitude: 2250 m", "");
        tap(46.7, 7.8);
        // 2250 to 2100 m is a 150 m drop, -150 / 2250 = -6.7%; the grade 150 / 18886 m gives
        // 0.79%.
        await(DELTA + "2250 \u2192 2100 m\n\n150.0 m drop\n-6.7% change", "Aerial Distance = 18.886 km\nGrade = 0.79 %");

        Field type = GoogleMap.class.getDeclaredField("type");
        type.setAccessible(true);
        // Menu item ids paired with GoogleMap's MAP_TYPE values: normal 1, satellite 2, terrain 3,
        // hybrid 4.
        int[][] types = {{R.id.satellite_view, 2}, {R.id.terrain_view, 3}, {R.id.map_view, 1}, {R.id.hybrid_view, 4}};
        for (int[] t : types) {
            shadowOf(controller.get()).clickMenuItem(t[0]);
            assertEquals(t[1], type.getInt(map));
        }
        shadowOf(controller.get()).clickMenuItem(R.id.settings);
        assertEquals(Preferences.class.getName(), next(controller.get()));
        shadowOf(controller.get()).clickMenuItem(R.id.more_apps);
        assertEquals(OtherApps.class.getName(), next(controller.get()));

        // Clearing removes both points, so no info window remains.
        shadowOf(controller.get()).clickMenuItem(R.id.clear_map);
        idle();
        assertNull(window());
        tap(46.7, 7.8);
        // With no first point left, the tap gives a fresh single-point report.
        await("Interlaken, Switzerland\n\nAltitude: 2100 m", "");

        tap(46.7, 7.6);
        Point b = map.getProjection().toScreenLocation(new LatLng(46.6, 7.8)); // tapped before A's lookup is back
        // B is touched directly at its screen spot rather than by panning, so its lookup races
        // A's.
        touch(mapView, MotionEvent.ACTION_DOWN, b.x, b.y);
        touch(mapView, MotionEvent.ACTION_UP, b.x, b.y);
        // A keeps the first tap's 1650 m despite the race: 1250 / 1650 = 75.8% and 1250 / 18886 =
        // 6.62%; both pairs span 0.1° of latitude and 0.2° of longitude, hence the same distance.
        await(DELTA + "1650 \u2192 2900 m\n\n1250.0 m rise\n75.8% change", "Aerial Distance = 18.886 km\nGrade = 6.62 %");
    }

    @Test
    public void feetAndMilesThenMetresAfterSettingsChangeWithRiseAndGrade() throws Exception {
        // commit writes synchronously, so the screen reads feet when it opens.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("unit_pref", "us").commit();
        open(39.7, -105.4);
        // The geocoder's "United States" is shown as "U.S.A.".
        await("Your location is:\nGolden, CO, U.S.A.\n\nAltitude: 9006 ft", "");
        tap(39.75, -105.45);
        // 439 / 9006 ft = 4.9%, and 439 ft over 4.358 mi (about 23010 ft) gives a 1.91% grade.
        await(DELTA + "9006 \u2192 9445 ft\n\n439.0 ft rise\n4.9% change", "Aerial Distance = 4.358 mi\nGrade = 1.91 %");

        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("unit_pref", "si").commit();
        controller.pause().stop().restart().start().resume();
        // After the cycle the same pair shows in metres: 9006 ft is 2745 m, 9445 ft is 2879 m, and
        // both percentages are unchanged.
        await(DELTA + "2745 \u2192 2879 m\n\n134.0 m rise\n4.9% change", "Aerial Distance = 7.014 km\nGrade = 1.91 %");
        tap(39.75, -105.46);
        // Under a kilometre the distance shows in metres; 21 / 855 = 2.46% grade, 21 / 2879 = 0.7%
        // change.
        await(DELTA + "2879 \u2192 2900 m\n\n21.0 m rise\n0.7% change", "Aerial Distance = 855.0 m\nGrade = 2.46 %");
    }

    @Test
    public void noServiceShowsAltitudeNotAvailableAfterRetries() throws Exception {
        // Stopped before the screen opens, so every lookup fails.
        elevation.ElevationServer.stop();
        open(46.6, 7.6);
        await("Your location is:\nInterlaken, Switzerland\n\nAltitude not available.  Check your connection.", "");
    }

    private void open(double lat, double lon) {
        fix(lat, lon, System.currentTimeMillis());
        // setup runs create, start and resume; the map view is then taken from the map fragment.
        controller = Robolectric.buildActivity(DeltaAltitude.class, new Intent(app, DeltaAltitude.class)).setup();
        SupportMapFragment fragment = (SupportMapFragment) controller.get().Q().f0(R.id.map);
        mapView = (MapView) fragment.a0();
        // The map arrives through the callback, so map stays null until it has run.
        fragment.getMapAsync(m -> map = m);
        idle();
    }

    /** The user pans the map to the point, then taps the map's centre. */
    private void tap(double lat, double lon) {
        map.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(lat, lon)));
        idle(100);
        touch(mapView, MotionEvent.ACTION_DOWN, mapView.getWidth() / 2f, mapView.getHeight() / 2f);
        touch(mapView, MotionEvent.ACTION_UP, mapView.getWidth() / 2f, mapView.getHeight() / 2f);
    }

    /** The info window's report and its distance-and-grade line, or null when no window is shown. */
    private String window() {
        for (int i = 0; i < mapView.getChildCount(); i++) {
            // The info window is found as whichever child of the map view holds a text_bubble
            // view.
            TextView report = mapView.getChildAt(i).findViewById(R.id.text_bubble);
            if (report != null) {
                return report.getText() + "|" + ((TextView) mapView.getChildAt(i).findViewById(R.id.coordinates)).getText();
            }
        }
        return null;
    }

    /** The lookups run on background threads: idles the main looper until the window shows the text, or 20 s pass. */
    private void await(String report, String distanceAndGrade) throws InterruptedException {
        String expected = report + "|" + distanceAndGrade;
        // Stops as soon as the text matches; on a timeout the assertion after it reports the last
        // text seen.
        for (int i = 0; i < 1000 && !expected.equals(window()); i++) {
            idle();
            Thread.sleep(20);
        }
        assertEquals(expected, window());
    }
}
