/*
 * Drives the AreaAndPerimeter and CurrentPosition activities with touches, fixes and menu picks,
 * then compares the figures they print with values worked out here from the same map projection.
 * Pins and strokes go to chosen pixels, at() turns those pixels into coordinates, and gc, parallel
 * and box turn the coordinates into expected metres and square metres. assertShape and assertKm
 * then check the text within its shown rounding. Each test builds fresh activities through area()
 * or distance(), which grant permission and supply the fix before the activity starts. mapPixel
 * only tells whether a layer change repainted the map.
 */
package com.torlenex.android.geodysey;

import static com.torlenex.android.geodysey.Ui.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Point;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Area, perimeter and distance at 320 dpi (60 dp = 120 px); expected figures from closed forms on the 6371009 m sphere. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AreaAndDistanceTest {

    /**
     * LAT and LON are both the fix fed to every activity and the camera target expected after a
     * recentre; EARTH is the sphere radius, in metres, behind every expected length and area.
     */
    private static final double EARTH = 6371009, LAT = 45, LON = 7;

    /**
     * Static so the drawing test can pause and resume the activity that area() built last; each
     * area() call replaces it.
     */
    private static ActivityController<AreaAndPerimeter> controller;

    /**
     * Permission and a fix are set before setup(), so the activity finds both on its first start;
     * the idle then lets pending startup work run before the caller reads a.map.
     */
    private static AreaAndPerimeter area() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        fix(LAT, LON, System.currentTimeMillis(), "gps", "network");
        controller = Robolectric.buildActivity(AreaAndPerimeter.class).setup();
        idle(1000);
        return controller.get();
    }

    /**
     * Dispatching to the decor view lets the touch reach whichever view lies under (x, y).
     */
    private static void send(Activity a, int action, int x, int y) {
        touch(a.getWindow().getDecorView(), action, x, y);
    }

    /**
     * Holding for 700 ms between down and up exceeds the platform's default 500 ms long-press
     * timeout, so this counts as a long press, not a tap.
     */
    private static void longPress(Activity a, int x, int y) {
        send(a, MotionEvent.ACTION_DOWN, x, y);
        idle(700);
        send(a, MotionEvent.ACTION_UP, x, y);
    }

    /** A finger stroke through the corners, a move every 10 px. */
    private static void stroke(Activity a, int... xy) {
        send(a, MotionEvent.ACTION_DOWN, xy[0], xy[1]);
        for (int i = 2; i < xy.length; i += 2) {
            // Each segment is cut into steps of 10 px along its longer axis: from (160, 200) to
            // (480, 200) gives 320 / 10 = 32 steps, with moves at x = 160, 170, …, 480.
            int steps = Math.max(1, Math.max(Math.abs(xy[i] - xy[i - 2]), Math.abs(xy[i + 1] - xy[i - 1])) / 10);
            // The first segment starts at s = 0 so a move lands on the start point; later segments
            // start at 1 so no corner is sent twice.
            for (int s = i == 2 ? 0 : 1; s <= steps; s++) {
                // Integer division can put in-between points up to 1 px short, but s = steps
                // always lands exactly on the corner.
                send(a, MotionEvent.ACTION_MOVE, xy[i - 2] + (xy[i] - xy[i - 2]) * s / steps, xy[i - 1] + (xy[i + 1] - xy[i - 1]) * s / steps);
            }
        }
        send(a, MotionEvent.ACTION_UP, xy[xy.length - 2], xy[xy.length - 1]);
    }

    private static LatLng at(GoogleMap map, int x, int y) {
        // Expected coordinates come from the map's own projection at the touched pixel, so checks
        // hold at any zoom as long as the camera has not moved since the touch.
        return map.getProjection().fromScreenLocation(new Point(x, y));
    }

    /** Great-circle distance (Vincenty's formula on the sphere). */
    private static double gc(LatLng a, LatLng b) {
        double p1 = Math.toRadians(a.latitude), p2 = Math.toRadians(b.latitude), dl = Math.toRadians(b.longitude - a.longitude);
        // The atan2 form keeps precision for short edges, where an arccos of the dot product would
        // lose it.
        double y = Math.hypot(Math.cos(p2) * Math.sin(dl), Math.cos(p1) * Math.sin(p2) - Math.sin(p1) * Math.cos(p2) * Math.cos(dl));
        return EARTH * Math.atan2(y, Math.sin(p1) * Math.sin(p2) + Math.cos(p1) * Math.cos(p2) * Math.cos(dl));
    }

    /** Length along the parallel of a, to the longitude of b. */
    private static double parallel(LatLng a, LatLng b) {
        // A stroke along a screen row is sampled every 10 px, and on the Mercator map a row is a
        // parallel, so the summed length approaches this arc, not the shorter great circle between
        // the ends.
        return EARTH * Math.cos(Math.toRadians(a.latitude)) * Math.abs(Math.toRadians(b.longitude - a.longitude));
    }

    /** Area of the latitude/longitude box with corners a and c: R² Δλ (sin φ1 - sin φ2). */
    private static double box(LatLng a, LatLng c) {
        // A screen rectangle on the Mercator map is bounded by two meridians and two parallels, so
        // its area is this band; abs makes the corner order irrelevant.
        return EARTH * EARTH * Math.abs(Math.toRadians(c.longitude - a.longitude)
                * (Math.sin(Math.toRadians(a.latitude)) - Math.sin(Math.toRadians(c.latitude))));
    }

    private static String dialogText(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    private static void assertKm(String text, double metres) {
        assertTrue(text, text.endsWith(" km"));
        // After the trailing " km" is stripped, the value is compared in kilometres within 0.012
        // km, that is 12 m.
        assertEquals(text, metres / 1000, Double.parseDouble(text.substring(0, text.length() - 3)), 0.012);
    }

    /** Checks "P = p unit[  A = area unit]" against metres and square metres, each to the figures shown. */
    private static void assertShape(String text, double p, String pUnit, double pPerUnit, int pDecimals,
                                    double area, String aUnit, double aPerUnit, int aDecimals) {
        // Groups 1 and 2 are the perimeter figure and unit, group 3 the whole optional area part,
        // and 4 and 5 its figure and unit; E and - let scientific notation parse.
        Matcher m = Pattern.compile("P = ([0-9.E-]+) (\\S+)(  A = ([0-9.E-]+) (\\S+))?").matcher(text);
        assertTrue(text, m.matches());
        assertEquals(text, pUnit, m.group(2));
        // The allowance is half a unit of the last shown decimal plus 2 parts per million: 1500 m
        // at two decimals may differ by 0.005 + 0.003 = 0.008.
        assertEquals(text, p / pPerUnit, Double.parseDouble(m.group(1)), 0.5 * Math.pow(10, -pDecimals) + 2e-6 * p / pPerUnit);
        // A null area unit means the shape must still be open, with no area part at all; the area
        // arguments are then not checked.
        if (aUnit == null) {
            assertNull(text, m.group(3));
        } else {
            assertEquals(text, aUnit, m.group(5));
            assertEquals(text, area / aPerUnit, Double.parseDouble(m.group(4)), 0.5 * Math.pow(10, -aDecimals) + 2e-6 * area / aPerUnit);
        }
    }

    private static int mapPixel(View mapView) {
        // Only one corner pixel's value is compared between layers, so a test can tell the map
        // repainted without depending on any particular colour.
        return shot(mapView).getPixel(2, 2);
    }

    @Test
    public void pinnedShapeClosesWithin60dpNotBeyondAndShowsPerimeterAndAreaInEveryUnit() {
        AreaAndPerimeter a = area();
        click(a, "Dots");
        GoogleMap map = a.map;
        // Corners are read at the same pixels the pins will use, so the expected sums follow the
        // projection whatever it is.
        LatLng pa = at(map, 160, 200), pb = at(map, 480, 200), pc = at(map, 480, 318);
        longPress(a, 160, 200);
        longPress(a, 480, 200);
        longPress(a, 480, 318);
        longPress(a, 160, 322); // 122 px = 61 dp from the first pin: stays open
        double ab = gc(pa, pb), bc = gc(pb, pc);
        // An open shape's perimeter is the sum of its edges with no closing edge, and no area is
        // shown.
        assertShape(text(a, R.id.tv_location), ab + bc + gc(pc, at(map, 160, 322)), "m", 1, 2, 0, null, 1, 0);
        click(a, "Undo");
        // Undo drops the last pin, so only the first two edges remain.
        assertShape(text(a, R.id.tv_location), ab + bc, "m", 1, 2, 0, null, 1, 0);
        longPress(a, 160, 318); // 118 px = 59 dp: closes the rectangle
        LatLng pd = at(map, 160, 318);
        // The fourth pin shares x with pa and y with pc, so the closed shape is the screen
        // rectangle with opposite corners pa and pc.
        double p = ab + bc + gc(pc, pd) + gc(pd, pa), area = box(pa, pc);
        // Columns: scale button, perimeter unit, metres per unit, perimeter decimals, area unit,
        // square metres per unit, area decimals; hectare keeps a km perimeter and acre pairs with
        // feet at one decimal.
        Object[][] units = {
                {R.id.km_scale, "km", 1000.0, 2, "km²", 1e6, 4},
                {R.id.hectare_scale, "km", 1000.0, 2, "Hectare", 1e4, 4},
                {R.id.acre_scale, "ft", 0.3048, 1, "acre", 4046.8564224, 5},
                {R.id.ft_scale, "ft", 0.3048, 2, "ft²", 0.09290304, 2},
                {R.id.mile_scale, "mi", 1609.344, 3, "mi²", 2589988.110336, 5},
                {R.id.meter_scale, "m", 1.0, 2, "m²", 1.0, 3}};
        for (Object[] u : units) {
            a.findViewById((Integer) u[0]).performClick();
            assertShape(text(a, R.id.tv_location), p, (String) u[1], (Double) u[2], (Integer) u[3],
                    area, (String) u[4], (Double) u[5], (Integer) u[6]);
        }
        click(a, "Draw");
        // A closed shape blocks a new drawing until it is cleared or saved.
        assertEquals("Clear map or save before drawing again.", ShadowToast.getTextOfLatestToast());
        click(a, "Clear");
        assertEquals("Area and Perimeter", text(a, R.id.tv_location));
        click(a, "Dots");
        longPress(a, 100, 100);
        longPress(a, 100, 500);
        assertShape(text(a, R.id.tv_location), gc(at(map, 100, 100), at(map, 100, 500)), "m", 1, 2, 0, null, 1, 0);
    }

    @Test
    public void freehandStrokesCloseWithin60dpNotBeyond_unlockPansAndMyPositionReturns() {
        AreaAndPerimeter a = area();
        GoogleMap map = a.map;
        // pe is where the stroke ends: 78 px above the corner (160, 400) and 122 px, 61 dp, below
        // the start.
        LatLng pa = at(map, 160, 200), pc = at(map, 480, 400), pe = at(map, 160, 322);
        // Top and bottom run along screen rows, hence parallels; the right side runs down a
        // column, a meridian, which is a great circle, so gc is exact there.
        double top = parallel(pa, pc), right = gc(at(map, 480, 200), pc), bottom = parallel(pc, pa);
        click(a, "Draw");
        controller.pause().resume(); // e.g. the screen goes off and on: drawing goes on
        stroke(a, 160, 200, 480, 200, 480, 400, 160, 400, 160, 322); // ends 61 dp from its start
        // While open, the shape has three sides plus the part of the left side from (160, 400) up
        // to pe, and no area.
        assertShape(text(a, R.id.tv_location), top + right + bottom + gc(at(map, 160, 400), pe), "m", 1, 2, 0, null, 1, 0);
        assertEquals(LAT, map.getCameraPosition().target.latitude, 1e-9); // drawing does not pan

        // Unlocked, a drag pans the map instead of drawing, so the camera moves and the shape text
        // stays as it was.
        click(a, "Unlock");
        String open = text(a, R.id.tv_location);
        stroke(a, 300, 300, 200, 250);
        assertNotEquals(LON, map.getCameraPosition().target.longitude, 1e-4);
        assertEquals(open, text(a, R.id.tv_location));
        // Recentring on the fix restores the projection used before the pan, so the expected
        // values worked out earlier still hold for the next stroke.
        click(a, "My position");
        assertEquals(LAT, map.getCameraPosition().target.latitude, 1e-9);
        assertEquals(LON, map.getCameraPosition().target.longitude, 1e-9);

        click(a, "Draw");
        stroke(a, 160, 322, 160, 318); // a second stroke ending 59 dp from the start closes the shape
        // The left side's pieces lie on one meridian, so together they equal gc from (160, 400) to
        // pa, and the area is the rectangle's box.
        assertShape(text(a, R.id.tv_location), top + right + bottom + gc(at(map, 160, 400), pa), "m", 1, 2,
                box(pa, pc), "m²", 1, 3);

        fix(LAT + 1, LON, System.currentTimeMillis() + 60000, "gps", "network"); // a fix after the pause
        // My position must follow the fix with the later time, not the one current at startup.
        click(a, "My position");
        assertEquals(LAT + 1, map.getCameraPosition().target.latitude, 1e-9);
    }

    @Test
    public void mapLayerChoiceIsKept() {
        AreaAndPerimeter a = area();
        View mapView = ((SupportMapFragment) a.getSupportFragmentManager().findFragmentById(R.id.map)).getView();
        // The corner pixel on first start is taken as the hybrid layer, and each switch must
        // change it.
        int hybrid = mapPixel(mapView);
        click(a, "Layers");
        a.onContextItemSelected(new RoboMenuItem(R.id.google_map));
        int normal = mapPixel(mapView);
        assertNotEquals(hybrid, normal);
        a.onContextItemSelected(new RoboMenuItem(R.id.google_map_terrain));
        int terrain = mapPixel(mapView);
        assertNotEquals(normal, terrain);
        // Normal is chosen last before finishing, so the fresh activity must start in normal, not
        // in its startup layer.
        a.onContextItemSelected(new RoboMenuItem(R.id.google_map));
        a.finish();

        AreaAndPerimeter again = area();
        assertEquals(normal, mapPixel(((SupportMapFragment) again.getSupportFragmentManager().findFragmentById(R.id.map)).getView()));
    }

    @Test
    public void networkOffAndGpsOffDialogs() {
        Application app = RuntimeEnvironment.getApplication();
        LocationManager lm = app.getSystemService(LocationManager.class);
        // Provider and network states live in shadows that outlast the activity, so the second
        // area() call sees GPS back on and no active network.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        AreaAndPerimeter a = area();
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("GPS is off. Turn on location services?", dialogText(d, R.id.gps_service_is_off));
        d.findViewById(R.id.turn_gps_on).performClick();
        assertFalse(d.isShowing());
        // Turning GPS on opens location settings and keeps the activity open; leaving it off in
        // the network dialog finishes it.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(a).getNextStartedActivity().getAction());
        assertFalse(a.isFinishing());

        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        a = area();
        d = ShadowDialog.getLatestDialog();
        assertTrue(dialogText(d, R.id.gps_service_is_off).startsWith("You must enable a network connection"));
        d.findViewById(R.id.leave_gps_off).performClick();
        assertFalse(d.isShowing());
        assertTrue(a.isFinishing());
    }

    private static CurrentPosition distance() {
        // The "coordinates" extra carries the fix as {latitude, longitude}, and every distance
        // below is measured from it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CurrentPosition.class);
        intent.putExtra("coordinates", new double[] {LAT, LON});
        CurrentPosition c = start(CurrentPosition.class, intent);
        idle(300);
        return c;
    }

    private static GoogleMap map(MapView mapView) {
        // The map arrives through a callback, so a one-element array carries it out of the lambda;
        // the idle runs the callback, and null is returned if it never ran.
        GoogleMap[] map = new GoogleMap[1];
        mapView.getMapAsync(m -> map[0] = m);
        idle();
        return map[0];
    }

    /**
     * A single jump from start to end, unlike stroke, pans the map by the whole drag vector in one
     * move.
     */
    private static void drag(View v, int x0, int y0, int x1, int y1) {
        touch(v, MotionEvent.ACTION_DOWN, x0, y0);
        touch(v, MotionEvent.ACTION_MOVE, x1, y1);
        touch(v, MotionEvent.ACTION_UP, x1, y1);
    }

    @Test
    public void distanceAndBearingFromMapCentreToFixFollowThePannedMap() {
        CurrentPosition c = distance();
        MapView mapView = c.findViewById(R.id.mapView);
        GoogleMap map = map(mapView);
        LatLng home = new LatLng(LAT, LON);
        assertEquals(13, map.getCameraPosition().f, 0);
        // Units default to miles; with the centre on the fix the report reads zero distance and
        // 0°.
        assertEquals("0.00 mi\n0°", text(c, R.id.distance_report));
        assertEquals(View.VISIBLE, c.findViewById(R.id.reticule).getVisibility());

        drag(mapView, 300, 600, 300, 300); // the map slides up: the centre goes south of the fix
        assertEquals(LON, map.getCameraPosition().target.longitude, 1e-9);
        double south = gc(home, map.getCameraPosition().target);
        assertTrue(south > 1000);
        // The bearing is that of the map centre seen from the fix: a centre due south shows 180°,
        // one due west 270°.
        assertEquals(String.format(Locale.US, "%.2f mi\n180°", south / 1609.344), text(c, R.id.distance_report));

        // 300 px down undoes the first drag's 300 px up, so the latitude returns exactly, while
        // 400 px right moves the centre west of the fix.
        drag(mapView, 100, 300, 500, 600); // back to the fix's latitude, and west of it
        assertEquals(LAT, map.getCameraPosition().target.latitude, 1e-9);
        double west = gc(home, map.getCameraPosition().target);
        assertEquals(String.format(Locale.US, "%.2f mi\n270°", west / 1609.344), text(c, R.id.distance_report));

        int pixel = mapPixel(mapView);
        for (int id : new int[] {R.id.satellite_view, R.id.hybrid_view, R.id.terrain_view, R.id.map_view}) {
            shadowOf(c).clickMenuItem(id);
            // The first argument is read before the assignment, so each round compares the
            // previous layer's pixel with the new one and keeps the new one for the next round.
            assertNotEquals(pixel, pixel = mapPixel(mapView));
        }
    }

    @Test
    public void betweenMarkersToolMeasuresDraggedMarkersAndIsKept() {
        // Committed before the activity starts, the "si" preference switches the report to
        // kilometres.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("unit_pref", "si").commit();
        CurrentPosition c = distance();
        assertEquals("0.00 km\n0°", text(c, R.id.distance_report));
        shadowOf(c).clickMenuItem(R.id.between_markers);
        MapView mapView = c.findViewById(R.id.mapView);
        GoogleMap map = map(mapView);
        Point centre = map.getProjection().toScreenLocation(new LatLng(LAT, LON));
        // In this mode the distance runs from the fix to a second marker placed 200 px right of
        // the fix's screen point, 100 dp at xhdpi.
        assertKm(text(c, R.id.distance_report), gc(new LatLng(LAT, LON), at(map, centre.x + 200, centre.y))); // 100 dp right
        assertEquals("Distance between markers", c.getTitle().toString());
        assertEquals(View.INVISIBLE, c.findViewById(R.id.reticule).getVisibility());
        Dialog hint = ShadowDialog.getLatestDialog();
        assertTrue(hint.isShowing());
        ((android.view.ViewGroup) hint.getWindow().getDecorView()).getChildAt(0).performClick();
        assertFalse(hint.isShowing());

        // The grab starts 10 px above the marker's point and moves 400 px, so the point itself
        // ends at centre.y + 400.
        drag(mapView, centre.x + 200, centre.y - 10, centre.x + 200, centre.y + 390); // the second marker 200 dp down
        assertKm(text(c, R.id.distance_report), gc(new LatLng(LAT, LON), at(map, centre.x + 200, centre.y + 400)));
        c.finish();

        // A new activity reopens in the last chosen tool and shows its hint again.
        c = distance();
        assertEquals("Distance between markers", c.getTitle().toString());
        assertEquals(View.INVISIBLE, c.findViewById(R.id.reticule).getVisibility());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        shadowOf(c).clickMenuItem(R.id.from_position);
        assertEquals("Distance from current position", c.getTitle().toString());
        assertEquals(View.VISIBLE, c.findViewById(R.id.reticule).getVisibility());
        assertEquals("0.00 km\n0°", text(c, R.id.distance_report));
        c.finish();
        assertEquals("Distance from current position", distance().getTitle().toString());
    }
}
