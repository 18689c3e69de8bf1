/*
 * Drives the Direct and Indirect geodetic screens the way a user would. Each case fills the four
 * fields, picks a datum in its dialog and presses Calculate. It then checks either the toast that
 * refuses the input, or the result read from the started intent or from the result screen opened
 * with it. The result screens are started from the very intent the input screen produced, so
 * input, computation and display are covered end to end. Map checks ask the map's projection where
 * a point lies on screen, then read pixels from a natively rendered shot or tap there and read the
 * info window.
 */
package com.torlenex.android.geodysey;

import static com.torlenex.android.geodysey.Ui.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The direct and inverse geodetic problems; expected figures from Vincenty's published example and GeodSolve -e a f. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GeodeticProblemsTest {

    /**
     * The exact toast every out-of-range case in both rejection tests must produce, whichever
     * coordinate is at fault.
     */
    private static final String RANGE = "Latitude must be between -90 and 90, Longitude must be between -180 and 180.";
    /**
     * The reference start point 37:57:3.7203S 144:25:29.5244E in decimal degrees (57/60 +
     * 3.7203/3600 = 0.951033), used to locate its marker and the line on the map.
     */
    private static final LatLng FLINDERS = new LatLng(-37.95103341666667, 144.42486789);
    /**
     * The reference target 37:39:10.1561S 143:55:35.3839E in decimal degrees; the direct case must
     * land here and the inverse case starts its second point here.
     */
    private static final LatLng BUNINYONG = new LatLng(-37.65282113888889, 143.92649552777778);

    /**
     * Opens the dialog from the button labelled Datum, clicks the entry whose text is the name,
     * then confirms with the dialog's R.id.button; the several-datum loops call it every round so
     * no round depends on the one before.
     */
    private static void datum(Activity a, String name) {
        click(a, "Datum");
        Dialog d = ShadowDialog.getLatestDialog();
        find(d.getWindow().getDecorView(), name).performClick();
        d.findViewById(R.id.button).performClick();
    }

    /**
     * Returns the intent the screen started on Calculate, or null when the input was refused and
     * nothing started.
     */
    private static Intent calculate(Activity a) {
        click(a, "Calculate");
        return shadowOf(a).getNextStartedActivity();
    }

    /**
     * Returns the first number written after "label: ". A missing label fails with the whole text
     * as message. Only the first match counts, so "Azimuth" finds the plain azimuth, whose line
     * comes before "Reverse Azimuth: ", which also contains "Azimuth: ".
     */
    private static double num(String text, String label) {
        Matcher m = Pattern.compile(label + ": (-?[0-9.]+)").matcher(text);
        assertTrue(text, m.find());
        return Double.parseDouble(m.group(1));
    }

    private static SupportMapFragment fragment(FragmentActivity a) {
        return (SupportMapFragment) a.getSupportFragmentManager().findFragmentById(R.id.google_map);
    }

    /**
     * The map's root view; touches go to it, and the info window shown after a tap is read as its
     * last child.
     */
    private static ViewGroup mapView(FragmentActivity a) {
        return (ViewGroup) fragment(a).getView();
    }

    /**
     * The map arrives through a callback, so it is caught in a one-element array; idle() lets the
     * callback run, and null comes back if it never did.
     */
    private static GoogleMap map(FragmentActivity a) {
        GoogleMap[] map = new GoogleMap[1];
        fragment(a).getMapAsync(m -> map[0] = m);
        idle();
        return map[0];
    }

    /** Taps just above the point, on its marker's icon; returns the texts of the info window then shown. */
    private static String tapMarker(ViewGroup mapView, GoogleMap map, LatLng p) {
        Point s = map.getProjection().toScreenLocation(p);
        // A down and an up at one spot make the tap; if the map view has no children afterwards,
        // null is returned instead of texts.
        touch(mapView, MotionEvent.ACTION_DOWN, s.x, s.y - 4);
        touch(mapView, MotionEvent.ACTION_UP, s.x, s.y - 4);
        return mapView.getChildCount() == 0 ? null : texts(mapView.getChildAt(mapView.getChildCount() - 1));
    }

    /** Whether the map shows a red line pixel half-way between the two points. */
    private static boolean redLineBetween(View mapView, GoogleMap map, LatLng a, LatLng b) {
        // Samples a 5 by 5 pixel square around the screen midpoint of the two points, so a line a
        // pixel or two off the centre still counts; a pixel passes when red is above 200 and green
        // and blue are below 60.
        Point p = map.getProjection().toScreenLocation(a), q = map.getProjection().toScreenLocation(b);
        Bitmap bitmap = shot(mapView);
        for (int dx = -2; dx <= 2; dx++) {
            for (int dy = -2; dy <= 2; dy++) {
                int c = bitmap.getPixel((p.x + q.x) / 2 + dx, (p.y + q.y) / 2 + dy);
                if (Color.red(c) > 200 && Color.green(c) < 60 && Color.blue(c) < 60) return true;
            }
        }
        return false;
    }

    /**
     * Field ids in the order fill() receives its values: latitude, longitude, heading and distance
     * for the direct problem; first point then second point for the inverse one.
     */
    private static final int[] DIRECT = {R.id.lat_value, R.id.lng_value, R.id.heading_value, R.id.distance_value};
    private static final int[] INDIRECT = {R.id.lat1_value, R.id.lng1_value, R.id.lat2_value, R.id.lng2_value};

    @Test
    public void directProblemShowsTargetBearingAndMapWithPath() {
        Direct direct = start(Direct.class, null);
        // Flinders Peak, 306°52'05.37", 54972.271 m on GRS80 (Vincenty 1975)
        fill(direct, DIRECT, "37:57:3.7203S", "144:25:29.5244E", "306.868158333", "54972.271");
        // No distance unit has been chosen yet, so the first Calculate must raise an alert and
        // start nothing; opening the handle and picking metres clears that before the real run.
        click(direct, "Calculate");
        assertEquals("Pull the red arrow up and select a distance unit",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertNull(shadowOf(direct).getNextStartedActivity());

        direct.findViewById(R.id.handle).performClick();
        direct.findViewById(R.id.meter_scale).performClick();
        datum(direct, "GRS 80");
        Intent intent = calculate(direct);
        assertEquals(MapDirectResult.class.getName(), intent.getComponent().getClassName());

        // Started from the produced intent, so the text shown is built from the extras Direct put
        // there.
        MapDirectResult result = start(MapDirectResult.class, intent);
        // Buninyong -37°39'10.15610", 143°55'35.38390"; final bearing 127°10'25.07" + 180°
        assertEquals("Target Lat: -37.652821°\nTarget Lon: 143.926496°\nFinal Bearing: 307.1736°",
                text(result, R.id.result_text));
        GoogleMap map = map(result);
        ViewGroup mapView = mapView(result);
        assertTrue(mapView.isShown());
        // The line between the reference points must be drawn in red at the midpoint of their
        // screen positions.
        assertTrue(redLineBetween(mapView, map, FLINDERS, BUNINYONG));
        // Direct results label markers "Point 1" and "Point 2" and round positions to six
        // decimals, so -37.95103341666667 shows as -37.951033.
        assertEquals("Point 1\nLat: -37.951033°, Lon: 144.424868°|", tapMarker(mapView, map, FLINDERS));
        assertEquals("Point 2\nLat: -37.652821°, Lon: 143.926496°|", tapMarker(mapView, map, BUNINYONG));
    }

    @Test
    public void directRejectsMissingUnreadableAndOutOfRangeInput() {
        Direct direct = start(Direct.class, null);
        // Kilometres are chosen first so the missing-unit alert cannot stand in for the toast each
        // case checks.
        direct.findViewById(R.id.km_scale).performClick();
        // Each row is latitude, longitude, heading, distance and the expected toast: an empty
        // longitude, an unreadable latitude, latitude 91, and longitude beyond 180 east and west.
        String[][] cases = {
                {"45", "", "10", "5", "Complete all fields"},
                {"45x", "7", "10", "5", "Invalid Entry.  Try Again."},
                {"91", "7", "10", "5", RANGE},
                {"45", "180.5E", "10", "5", RANGE},
                {"45", "181W", "10", "5", RANGE}};
        for (String[] c : cases) {
            fill(direct, DIRECT, c[0], c[1], c[2], c[3]);
            click(direct, "Calculate");
            // The failure message names the coordinates, so a failing row can be told from the
            // others.
            assertEquals(c[0] + " " + c[1], c[4], ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(direct).getNextStartedActivity());
        }
    }

    @Test
    public void directOnSeveralDatumsAndUnits() {
        // Every case goes through the same screen, with datum and unit set anew before the fields
        // are filled.
        Direct direct = start(Direct.class, null);
        // datum, unit, lat, lon, heading, distance, then GeodSolve's target lat, lon and final azimuth
        Object[][] cases = {
                {"NAD 27", R.id.km_scale, "40:26:46N", "79:58:56W", "45", "1000", 46.464537713, -70.774909076, 51.348655690},
                {"ED 50", R.id.ft_scale, "48.8566", "2.3522", "200.5", "300000", 48.085585389, 1.922403158, 200.178236961},
                {"OSGB 36", R.id.mile_scale, "51,4779", "0.0015W", "315", "10", 51.580076730, -0.165681986, 314.871458060},
                {"Sphere", R.id.meter_scale, "0", "0", "90", "1000000", 0.0, Math.toDegrees(1e6 / 6371000), 90.0},
                {"WGS 84", R.id.km_scale, "-37.95103341666667", "144.42486789", "306.868158333", "54.972271", -37.652821146, 143.926495524, 307.173630568}};
        for (Object[] c : cases) {
            datum(direct, (String) c[0]);
            direct.findViewById((Integer) c[1]).performClick();
            // Rows also check the accepted input forms: degrees:minutes:seconds with a hemisphere
            // letter, plain decimals, a comma as decimal mark ("51,4779"), and a trailing W on a
            // decimal.
            fill(direct, DIRECT, (String) c[2], (String) c[3], (String) c[4], (String) c[5]);
            // Direct puts its result under the extra "resultText"; positions must match to 1e-6
            // degree and the final bearing to 1e-4.
            String text = calculate(direct).getStringExtra("resultText");
            assertEquals(text, (Double) c[6], num(text, "Target Lat"), 1e-6);
            assertEquals(text, (Double) c[7], num(text, "Target Lon"), 1e-6);
            assertEquals(text, (Double) c[8], num(text, "Final Bearing"), 1e-4);
        }
    }

    @Test
    public void indirectProblemShowsDistanceAzimuthsAndMapWithInfoWindows() {
        Indirect indirect = start(Indirect.class, null);
        // The same two points as the direct case, so the distance and forward azimuth returned
        // should equal the direct case's input.
        fill(indirect, INDIRECT, "37:57:3.7203S", "144:25:29.5244E", "37:39:10.1561S", "143:55:35.3839E");
        datum(indirect, "GRS 80");
        Intent intent = calculate(indirect);
        assertEquals(IndirectResult.class.getName(), intent.getComponent().getClassName());

        IndirectResult result = start(IndirectResult.class, intent);
        // 54972.271 m, 306°52'05.37", 127°10'25.07"
        assertEquals("Distance: 54.9723 km\nAzimuth: 306.868°\nReverse Azimuth: 127.174°",
                text(result, R.id.result_text));
        GoogleMap map = map(result);
        ViewGroup mapView = mapView(result);
        assertTrue(mapView.isShown());
        assertTrue(redLineBetween(mapView, map, FLINDERS, BUNINYONG));
        // Indirect results title markers "Location 1" and "Location 2" and give latitude and
        // longitude on separate lines, unlike the direct map's one-line windows.
        assertEquals("Location 1|Latitude: -37.951033°\nLongitude: 144.424868°|", tapMarker(mapView, map, FLINDERS));
        assertEquals("Location 2|Latitude: -37.652821°\nLongitude: 143.926496°|", tapMarker(mapView, map, BUNINYONG));
        // Clicking the first child of the map view must leave it with no children, so the info
        // window is closed.
        mapView.getChildAt(0).performClick();
        assertEquals(0, mapView.getChildCount());
    }

    @Test
    public void indirectOnSeveralDatumsInMetricAndImperialUnits() {
        Indirect indirect = start(Indirect.class, null);
        // datum, unit_pref, two points, then GeodSolve's distance (in the unit shown), azimuth, reverse azimuth
        Object[][] cases = {
                {"NAD 27", "us", "40.7128N", "74.0060W", "34.0522", "-118.2437", "mi", 3944512.5872 / 1609.344, 273.732997, 65.960903},
                {"NAD 27", "si", "40.7128N", "74.0060W", "34.0522", "-118.2437", "km", 3944.5125872, 273.732997, 65.960903},
                {"ED 50", "si", "48.8566", "2.3522", "48:51:25.2", "2:21:10.8", "m", 73.6577784, 52.847618, 232.848220},
                {"OSGB 36", "us", "51.5007", "0.1246w", "51,5033", "0,1196W", "ft", 451.8609551 / 0.3048, 50.197309, 230.201222},
                {"Sphere", "si", "0", "0", "0", "1", "km", 6371000 * Math.PI / 180 / 1000, 90.0, 270.0},
                {"WGS 84", "us", "0", "0", "0", "1", "mi", 111319.4908 / 1609.344, 90.0, 270.0}};
        for (Object[] c : cases) {
            // The unit is written straight into the default shared preferences before the datum is
            // picked, so each calculation reads the unit its row asks for.
            PreferenceManager.getDefaultSharedPreferences(indirect).edit().putString("unit_pref", (String) c[1]).commit();
            datum(indirect, (String) c[0]);
            fill(indirect, INDIRECT, (String) c[2], (String) c[3], (String) c[4], (String) c[5]);
            // Indirect puts its result under the extra "resultString", not "resultText".
            String text = calculate(indirect).getStringExtra("resultString");
            // The unit must follow the distance on its own line, e.g. " mi\n".
            assertTrue(text, text.startsWith("Distance: ") && text.contains(" " + c[6] + "\n"));
            // The tolerance is relative plus absolute: 2451.0065 mi gets 2451 x 1e-6 + 1e-4, about
            // 0.00255.
            assertEquals(text, (Double) c[7], num(text, "Distance"), (Double) c[7] * 1e-6 + 1e-4);
            assertEquals(text, (Double) c[8], num(text, "Azimuth"), 1e-3);
            assertEquals(text, (Double) c[9], num(text, "Reverse Azimuth"), 1e-3);
        }
    }

    @Test
    public void indirectRejectsMissingUnreadableAndOutOfRangeInput() {
        Indirect indirect = start(Indirect.class, null);
        // A missing fourth field, a latitude with a leading hemisphere letter ("N45", though
        // trailing letters are read elsewhere), a latitude beyond the south pole and a longitude
        // just under -180.
        String[][] cases = {
                {"1", "2", "3", "", "Enter 2 coordinate pairs"},
                {"N45", "2", "3", "4", "Invalid Coordinates.  Try Again."},
                {"1", "2", "90.5S", "4", RANGE},
                {"1", "2", "3", "-180.01", RANGE}};
        for (String[] c : cases) {
            fill(indirect, INDIRECT, c[0], c[1], c[2], c[3]);
            click(indirect, "Calculate");
            assertEquals(c[4], ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(indirect).getNextStartedActivity());
        }
    }
}
