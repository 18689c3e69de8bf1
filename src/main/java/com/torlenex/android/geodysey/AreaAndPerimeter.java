/*
 * Runs a map screen on which the user outlines a shape, either as freehand strokes taken from
 * touch events or as pins placed by long presses, and shows the running perimeter and, once the
 * outline closes, its area in the chosen units. Touches pass through dispatchTouchEvent, are
 * turned from screen pixels into LatLng with the map projection, and are kept per stroke in
 * parallel group lists. On each release or pin those groups are flattened into one list, a
 * polyline is drawn, and a polygon is added when the last point lands within 60 dp of the first.
 * The flags polygonOpen, pinMode, drawingEnabled and drawing are set by the toolbar handlers and
 * decide which path runs; clearMap, undoDraw and unlockMap reset parts of this shared state. The
 * map arrives asynchronously through MapReadyCallback, which then starts PositionPoller to measure
 * the vertical offset added to touch coordinates, so handlers that use the map return early while
 * it is null.
 */
package com.torlenex.android.geodysey;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SlidingDrawer;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import util.DisplayUtil;
import util.GeoMath;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.security.ProviderInstaller;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;

/**
 * Shows a map on which the user draws or pins a shape and reports its perimeter and area.
 */

public class AreaAndPerimeter extends FragmentActivity implements LocationListener,
        GoogleMap.OnMapLongClickListener, GoogleMap.OnMapClickListener,
        GoogleMap.CancelableCallback {
    /**
     * Last computed perimeter in metres, kept so the unit setters can redisplay it without
     * recomputing.
     */
    private double perimeter;
    /**
     * Last computed area in square metres; it stays 0 while the outline is open.
     */
    private double area;
    public GoogleMap map;
    /**
     * Exactly one of metricMode and the five unit flags below is true after any unit setter runs;
     * the display code checks metricMode first.
     */
    private boolean metricMode = true;
    private boolean kmSquaredMode;
    private boolean hectareMode;
    private String unitPref;
    private boolean feetSquaredMode;
    private boolean milesMode;
    private boolean acresMode;
    private TextView locationText;
    private SQLiteDatabase database;
    /**
     * Indexed 0 metre, 1 km, 2 hectare, 3 acre, 4 ft, 5 mile by onCreate; each unit setter paints
     * all six white and its own index green.
     */
    private TextView[] scaleLabels = new TextView[6];
    private boolean gpsPromptShown = false;
    private Vibrator vibrator;
    private boolean pinMode = false; // True when points are placed by long press instead of drawn freehand.
    /**
     * One list of screen points per freehand stroke, filled in step with latLngGroups by
     * dispatchTouchEvent; pin placement adds nothing here.
     */
    public ArrayList<ArrayList<Point>> pixelGroups;
    /**
     * One list of LatLng per freehand stroke or per pin; undoDraw removes the last entry, so one
     * undo step equals one stroke or one pin.
     */
    private ArrayList<ArrayList<LatLng>> latLngGroups;
    private ArrayList<Point> allPixels;
    /**
     * Rebuilt from scratch on every long press as the flattened contents of latLngGroups, then
     * used for the pin polyline and measurements.
     */
    private ArrayList<LatLng> allLatLngs;
    private ArrayList<Point> currentPixels;
    private ArrayList<LatLng> currentLatLngs;
    private LatLng lastLatLng;
    public LocationManager locationManager;
    /**
     * Markers currently on the map; clearOverlays removes each of them, while markerList keeps the
     * pin order that undoDraw needs.
     */
    private HashSet<Marker> markers;
    private SlidingDrawer drawer;
    private boolean hasPoints = false;
    public boolean hasLocationFix = false;
    public boolean drawing = false;
    private boolean started = false;
    /**
     * True until a polygon has been closed; while false, drawing and pinning are refused and area
     * is computed.
     */
    private boolean polygonOpen = true;
    private ArrayList<Marker> markerList;
    private PolylineOptions polylineOptions;
    private HashSet<Polyline> polylines;
    private Polygon polygon;
    /**
     * One entry per finished stroke (false) or placed pin (true), in the same order as
     * latLngGroups, so undoDraw can tell whether the step it drops had a marker.
     */
    private ArrayList<Boolean> pointAddedFlags;
    private RotateAnimation spinAnimation;
    private ImageView swirlingArrows;
    private final String surveyTableName = "SurveyTable";
    private final String surveyNameColumn = "SurveyName";
    private final String perimeterColumn = "Perimeter";
    private final String areaColumn = "Area";
    private final String relatedTableColumn = "RelatedTableName";
    private final String surveyDateColumn = "SurveyDate";
    private final String idColumn = "Id";
    private final String zoomColumn = "Zoom";
    private SharedPreferences prefs;
    private int polylineColor = 0xFFFF9500;
    private int polygonColor = 0x95FF9500;
    private DummyView dummyView;
    private MediaPlayer dripSound;
    /**
     * Lets onResume run its one-time extra pause/resume cycle; onPause skips its cleanup until
     * this is false.
     */
    private boolean firstResume = true;
    private String coordinateFormat;
    private boolean toastShown = false;
    /**
     * Top edge of the toolbar line in pixels, set after the first layout; touches with y at or
     * below it are not treated as drawing.
     */
    private int topLimit;
    private int bottomBarBottom;
    private boolean soundEnabled = false;
    /**
     * True between strokes; the next ACTION_MOVE opens a new group in both group lists and the
     * next ACTION_UP only finishes a stroke when this is false.
     */
    private boolean newStroke = true;
    /**
     * Pixels added to every touch y before projecting, set by PositionPoller.
     */
    private int mapYOffset;
    private PositionPoller positionPoller;
    /**
     * Number of finished strokes plus placed pins since the last clear; used to allow closing a
     * freehand outline once more than one stroke exists.
     */
    private int pointCount = 0;
    private SupportMapFragment mapFragment;

    /**
     * The Handler is created on the calling thread, so the poller's run happens on that thread;
     * the instance is kept so onDestroy can remove pending posts.
     */
    private void startPolling() {
        Handler h = new Handler();
        h.post(positionPoller = new PositionPoller(this, h));
    }

    /**
     * Measures how far the map's camera position sits from the vertical middle of the screen,
     * retrying every 150 ms until the projection yields a non-zero y. The activity is held through
     * a WeakReference, so a pending run does nothing once the activity has been collected.
     */
    private static class PositionPoller implements Runnable {
        private WeakReference<AreaAndPerimeter> activityRef;
        public Handler handler;
        private int lastScreenHeight;

        public PositionPoller(AreaAndPerimeter activity, Handler handler) {
            activityRef = new WeakReference<AreaAndPerimeter>(activity);
            this.handler = handler;
        }

        @Override
        public void run() {
            AreaAndPerimeter activity = activityRef.get();
            if (activity == null) return;

            if (activity.map == null) return;

            // The LatLng read from the camera position is projected back to screen pixels; a y of
            // 0 is treated as the map not being laid out yet.
            CameraPosition camPos = activity.map.g();
            LatLng latLng = camPos.e;
            Point pixels = activity.map.h().toScreenLocation(latLng);

            int screenY = pixels.y;

            if (screenY != 0) {

                // Screen height is read once and cached; later retries reuse it.
                if (lastScreenHeight == 0) {
                    DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
                    activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
                    lastScreenHeight = metrics.heightPixels;
                }

                // For example, a camera point at y 1000 on a 1920 px screen gives an offset of
                // 1000 - 960 = 40, which dispatchTouchEvent adds to every touch y.
                activity.mapYOffset = screenY - (lastScreenHeight / 2);
            } else {
                // Only the zero-y case reposts itself, so polling stops after the first successful
                // measurement.
                handler.postDelayed(this, 150);
            }
        }
    }


    /**
     * Scales by densityDpi / 160, then adds 0.5 before rounding; at 480 dpi, 8 dp gives 8 * 3 +
     * 0.5 = 24.5, which rounds to 25 px.
     */
    public static int dpToPx(float dp, Context context) {
        float density = context.getResources().getDisplayMetrics().densityDpi;
        return Math.round(dp * (density / DisplayMetrics.DENSITY_DEFAULT) + 0.5f);
    }

    /**
     * Inverse scaling without rounding: at 480 dpi, 150 px gives 50 dp, which falls under the 60
     * dp closing threshold.
     */
    public static float pxToDp(float px, Context context) {
        float density = context.getResources().getDisplayMetrics().densityDpi;
        return px / (density / DisplayMetrics.DENSITY_DEFAULT);
    }

    private Bitmap pinBitmap; // Scaled pin icon used for placed markers.

    /**
     * Scales the drawable once to a 90 dp square on first use and caches the result, so every pin
     * and every marker rebuilt by undoDraw shares one bitmap.
     */
    private Bitmap getPinBitmap() {
        if (pinBitmap == null) {
            BitmapDrawable db = (BitmapDrawable) getResources().getDrawable(R.drawable.pin2);
            Bitmap b = db.getBitmap();
            int size = DisplayUtil.dpToPx(90, this);
            pinBitmap = Bitmap.createScaledBitmap(b, size, size, false);
        }

        return pinBitmap;
    }

    /**
     * Resets the drawing to an empty, open outline: flags, both point stores, markers, overlays,
     * undo flags, counters, the drawn path and the title text. It relies on dummyView, which is
     * only assigned by the first global layout pass in onCreate.
     */
    public void clearMap(View v) { // Called by the clear button.
        if (map == null) {
            return; // Prevent button function until map is initialized.
        }

        UiSettings settings = map.i();
        if (settings != null) {
            settings.a(true);
        }

        // Drawing stays off after a clear; the pen or pin button must be pressed again.
        polygonOpen = true;
        pinMode = false;
        drawingEnabled = false;

        clearPixels();
        clearLatLngs();
        clearMarkers();
        clearOverlays();

        if (pointAddedFlags != null) {
            pointAddedFlags.clear();
        }

        area = 0;
        perimeter = 0;
        pointCount = 0;

        // Empties the path held by the overlay view and redraws it so the freehand trace
        // disappears with the map overlays.
        dummyView.path.reset();
        dummyView.invalidate();
        locationText.setText("Area and Perimeter");

        if (soundEnabled && dripSound != null) {
            // start can throw IllegalStateException if the player is in the wrong state; the click
            // sound is skipped in that case.
            try {
                dripSound.start();
            } catch (IllegalStateException e) {
            }
        }

        // Lets the next stroke set started and hasPoints again.
        started = false;
    }

    /**
     * Switches to pin mode, where onMapLongClick places each point; it is refused once a polygon
     * is closed until the map is cleared.
     */
    public void connectTheDots(View v) { // Called by the connect the dots button.
        if (soundEnabled && dripSound != null) {
            try {
                dripSound.start();
            } catch (IllegalStateException e) {
            }
        }

        if (polygonOpen && map != null) {
            pinMode = true;
            drawingEnabled = true;

            // drawing true here only matters to onFinish and onResume; the freehand release path
            // is skipped because pinMode is true.
            drawing = true;

            dummyView.setVisibility(View.VISIBLE);

            UiSettings settings = map.i();

            // These are the same two UiSettings calls that drawOnMap passes false, so pin mode
            // runs with them on.
            settings.a(true);
            settings.c(true);

            // The hint toast is shown once per activity instance.
            if (!toastShown) {
                RelativeLayout toastLayout = (RelativeLayout) getLayoutInflater().inflate(R.layout.toast_bg, null);
                Toast t = new Toast(this);
                TextView tv = (TextView) toastLayout.getChildAt(0);
                tv.setText(" Long press on map\n to set marker.");
                t.setView(toastLayout);
                t.setDuration(Toast.LENGTH_SHORT);
                t.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                t.show();
                toastShown = true;
            }
        } else {
            Toast.makeText(this, "Clear map or save before drawing again.", Toast.LENGTH_LONG).show();
        }
    }

    private boolean drawingEnabled = false;

    /**
     * Camera animation completion callback, registered in onMapReady when no location provider is
     * found.
     */
    @Override
    public void onFinish() {
        drawing = true;
    }

    /**
     * Passes every event to super first so the map still receives it, then treats moves as
     * freehand stroke points and a release as the end of a stroke; it always returns false
     * whatever super reported.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) { // Touches at or below topLimit are ignored.

        super.dispatchTouchEvent(ev);

        // y grows downward, so anything at or below the toolbar line is excluded from drawing.
        if (ev.getY() >= topLimit) {
            return false; // Touch events are ignored for touches on button area.
        }

        if (map == null) {
            return false;
        }

        if (!pinMode) {
            // Points are collected only while freehand drawing is enabled and the outline is still
            // open; pin mode never reaches here.
            if (ev.getAction() == MotionEvent.ACTION_MOVE && polygonOpen && drawingEnabled) {

                int xCoord = Math.round(ev.getX());
                // The poller's offset corrects the touch y before it is projected to a map
                // position.
                int yCoord = Math.round(ev.getY()) + mapYOffset;

                Point touchPoint = new Point();
                touchPoint.set(xCoord, yCoord);

                Projection proj = map.h();

                // The first move after a release opens a new group in both lists at the same
                // index, keeping pixel and LatLng strokes aligned for undo.
                if (newStroke) { // Set up a new stroke
                    currentPixels = new ArrayList<Point>();
                    pixelGroups.add(currentPixels); // Keep track of all strokes.
                    currentLatLngs = new ArrayList<LatLng>();
                    latLngGroups.add(currentLatLngs);  // Keep track of all strokes.
                    newStroke = false;
                }
                currentPixels.add(touchPoint);
                // The LatLng is stored now, at the current camera, so later panning or zooming
                // does not shift already drawn points.
                LatLng latLng = proj.fromScreenLocation(touchPoint);
                currentLatLngs.add(latLng);

                // Redraws the overlay view that shows the stroke while the finger is down.
                dummyView.invalidate();

                proj.fromScreenLocation(touchPoint);

                // The first point since a clear also sets hasPoints, which lets the metre, feet
                // and acre setters show measurements.
                if (!started) {
                    started = true;
                    hasPoints = true;
                }

            }


            // A release finishes a stroke only if at least one move started it (newStroke false);
            // a tap without movement leaves all state unchanged.
            if (ev.getAction() == MotionEvent.ACTION_UP && drawing && !pinMode && drawingEnabled && !newStroke) {

                // Handle closing the drawing, if it is close enough.

                clearPixels();
                // Clearing the pixel groups removes the on-screen trace because the stroke now
                // lives in the polyline added below; the false flag records that this undo step
                // has no marker.
                pointAddedFlags.add(false);
                newStroke = true;
                pointCount++;

                Projection proj = map.h();

                // Each release adds a new polyline to the set; earlier ones stay until
                // clearOverlays removes them all.
                Polyline line = map.addPolyline(polylineOptions);
                polylines.add(line);

                Point startPoint = null, endPoint = null;
                LatLng startLatLng = null, endLatLng = null;

                ArrayList<LatLng> strokeStart = null, strokeEnd = null;

                // The closing test compares the very first point of the first stroke with the last
                // point of the most recent stroke.
                if (latLngGroups != null && latLngGroups.size() > 0) {
                    // Get the start LatLng of the first stroke.
                    strokeStart = latLngGroups.get(0);

                    if (strokeStart != null && strokeStart.size() > 0) { //extra protection
                        startLatLng = strokeStart.get(0); // Get the first point of the stroke.
                    }

                    // Get the end LatLng of the last stroke.
                    strokeEnd = latLngGroups.get(latLngGroups.size() - 1);

                    if (strokeEnd != null && strokeEnd.size() > 0) { // extra protection
                        endLatLng = strokeEnd.get(strokeEnd.size() - 1); // Get the last LatLng.
                    }
                }

                // Flattens all strokes into one ordered list, dropping a point equal to the one
                // just before it within the same stroke; the first point of each stroke is always
                // kept because sameLatLng is false against null.
                ArrayList<LatLng> consolidatedLatLngs = new ArrayList<LatLng>();
                if (latLngGroups != null && latLngGroups.size() > 0) {
                    for (ArrayList<LatLng> stroke : latLngGroups) {
                        if (stroke != null && stroke.size() > 0) {
                            LatLng previousLatLng = null;
                            for (LatLng pointLatLng : stroke) {
                                if (!sameLatLng(previousLatLng, pointLatLng)) {
                                    consolidatedLatLngs.add(pointLatLng);
                                }
                                previousLatLng = pointLatLng;
                            }
                        }
                    }

                }

                if (startLatLng != null) {
                    startPoint = proj.toScreenLocation(startLatLng); // Get starting Point of first stroke.
                }


                if (endLatLng != null) {
                    endPoint = proj.toScreenLocation(endLatLng); // Get end Point of last stroke.
                }

                // A single stroke can only close itself if it has more than 30 distinct points, so
                // a short first scribble whose ends happen to lie close stays open; from the
                // second stroke on, any length can close.
                if (startLatLng != null && endLatLng != null && (pointCount > 1 || consolidatedLatLngs.size() > 30)) {

                    // The two stored ends are projected at the current camera, so the 60 dp limit
                    // is measured in the current view.
                    int closeness = pixelDistance(startPoint, endPoint);

                    float closenessDp = pxToDp(closeness, this);

                    if (closenessDp < 60) {
                        PolygonOptions polyOpt = new PolygonOptions();
                        polyOpt.d(polygonColor);

                        // The start is appended to both the flattened list and the last stroke, so
                        // the closing segment counts in perimeter and area and survives a rebuild
                        // of the groups in undoDraw.
                        consolidatedLatLngs.add(startLatLng);
                        if (strokeEnd != null) {
                            strokeEnd.add(startLatLng);
                        }

                        polyOpt.c(consolidatedLatLngs);
                        polygon = map.addPolygon(polyOpt);
                        polygon.b(consolidatedLatLngs);

                        // A closed polygon stops further drawing; only clearMap or undoDraw
                        // reopens it.
                        polygonOpen = false;
                        drawingEnabled = false;

                        UiSettings settings = map.i();
                        settings.a(true);
                        settings.c(true);
                    }

                }

                // The polyline always gets the flattened points, whether or not the polygon
                // closed.
                line.c(consolidatedLatLngs);
                line.b(polylineColor);
                int width = dpToPx(8, this);
                line.e(width);


                dummyView.invalidate();

                // Measurements need at least one segment; a stroke of one distinct point leaves
                // the text as it was.
                if (consolidatedLatLngs.size() > 1) {
                    perimeter = computePerimeter(consolidatedLatLngs);
                    area = 0;
                    if (!polygonOpen) {
                        area = computeArea(consolidatedLatLngs);
                    }

                    // For example, in km mode a perimeter of 1234.567 m becomes 1.234567, times
                    // 100 is 123.4567, rounded to 123, divided by 100 gives "1.23 km".
                    if (!metricMode) {
                        if (kmSquaredMode) {
                            if (polygonOpen) {
                                locationText.setText("P = "
                                        + (Math.round((perimeter / 1000) * 100.0) / 100.0) + " km");
                            } else {
                                String areaString = " km"
                                        + "\u00B2";
                                locationText.setText("P = "
                                        + (Math.round((perimeter / 1000) * 100.0) / 100.0) + " km" + "  A = "
                                        + (Math.round((area / 1000000) * 10000.0) / 10000.0) + areaString);
                            }
                        } else if (hectareMode) {
                            if (polygonOpen) {
                                locationText.setText("P = "
                                        + (Math.round((perimeter / 1000) * 100.0) / 100.0) + " km");
                            } else {
                                locationText.setText("P = "
                                        + (Math.round((perimeter / 1000) * 100.0) / 100.0) + " km" + "  A = "
                                        + (Math.round((area / 10000) * 10000.0) / 10000.0) + " Hectare");
                            }
                        } else if (feetSquaredMode) {
                            if (polygonOpen) {
                                locationText.setText("P = "
                                        + (Math.round((perimeter * 3.28084) * 100.0) / 100.0) + " ft");
                            } else {
                                String areaString = " ft"
                                        + "\u00B2";
                                locationText.setText("P = "
                                        + (Math.round((perimeter * 3.28084) * 100.0) / 100.0) + " ft" + "  A = "
                                        + (Math.round((area * 10.7639) * 100.0) / 100.0) + areaString);
                            }
                        } else if (milesMode) {
                            if (polygonOpen) {
                                locationText.setText("P = "
                                        + (Math.round((perimeter * 0.000621371) * 1000.0) / 1000.0) + " mi");
                            } else {
                                String areaString = " mi"
                                        + "\u00B2";
                                locationText.setText("P = "
                                        + (Math.round((perimeter * 0.000621371) * 1000.0) / 1000.0) + " mi" + "  A = "
                                        + (Math.round((area * 3.86102E-7) * 100000.0) / 100000.0) + areaString);
                            }
                        } else if (acresMode) {
                            // Acre mode shows the perimeter in feet with one decimal and the area
                            // in acres with five.
                            if (polygonOpen) {
                                locationText.setText("P = "
                                        + (Math.round((perimeter * 3.28084) * 10.0) / 10.0) + " ft");
                            } else {
                                locationText.setText("P = "
                                        + (Math.round((perimeter * 3.28084) * 10.0) / 10.0) + " ft" + "  A = "
                                        + (Math.round((area * 0.000247105) * 100000.0) / 100000.0) + " acre");
                            }
                        } else {
                            // Reached only when metricMode and every unit flag are false; the text
                            // is then left unchanged.
                            return false;
                        }
                    } else {
                        if (polygonOpen) {
                            locationText.setText("P = "
                                    + (Math.round(perimeter * 100.0) / 100.0) + " m");
                        } else {
                            String areaString = " m"
                                    + "\u00B2";
                            locationText.setText("P = "
                                    + (Math.round(perimeter * 100.0) / 100.0) + " m" + "  A = "
                                    + (Math.round(area * 1000.0) / 1000.0) + areaString);
                        }
                    }
                }
            }
        }


        return false;
    }

    /**
     * Enters freehand mode; it is refused when a polygon is already closed or the map is not
     * ready.
     */
    public void drawOnMap(View v) { // Called when the pen button is pushed, to draw directly on screen.
        if (soundEnabled && dripSound != null) {
            try {
                dripSound.start();
            } catch (IllegalStateException e) {
            }
        }
        if (!polygonOpen || map == null) {
            Toast.makeText(this, "Clear map or save before drawing again.", Toast.LENGTH_LONG).show();
            return;
        }

        UiSettings settings = map.i();

        if (settings != null) {
            // The two UiSettings calls that connectTheDots and unlockMap pass true are passed
            // false here while freehand drawing is on.
            settings.a(false);
            settings.c(false);
        }

        drawingEnabled = true;
        pinMode = false;
        drawing = true;

        dummyView.setVisibility(View.VISIBLE);

    }

    /**
     * Empties every stroke list as well as the outer list, because currentLatLngs may still refer
     * to the last stroke.
     */
    public void clearLatLngs() {
        if (latLngGroups != null && latLngGroups.size() > 0) {
            for (ArrayList<LatLng> stroke : latLngGroups) {
                if (stroke != null) {
                    stroke.clear();
                }
            }
            latLngGroups.clear();
        }
        if (allLatLngs != null && allLatLngs.size() > 0) {
            allLatLngs.clear();
        }
        if (currentLatLngs != null && currentLatLngs.size() > 0) {
            currentLatLngs.clear();
        }

    }

    /**
     * Removes every polyline, every marker in the set and the polygon from the map, then empties
     * the holders; the point stores are left alone, which undoDraw depends on.
     */
    public void clearOverlays() {

        if (map == null) {
            return;
        }

        if (polylines != null && polylines.size() > 0) {
            for (Polyline line : polylines) {
                line.a();
            }
            polylines.clear();
        }


        if (markers != null && markers.size() > 0) {
            for (Marker m : markers) {
                m.e();
            }
            markers.clear();
        }

        if (polygon != null) {
            polygon.a();
            polygon = null;
        }

    }

    /**
     * Only empties the ordered list; the markers themselves leave the map through clearOverlays.
     */
    public void clearMarkers() {
        if (markerList != null && markerList.size() != 0) {
            markerList.clear();
        }

    }

    /**
     * Empties each stroke before the outer list, since currentPixels may still refer to the last
     * stroke.
     */
    public void clearPixels() {
        if (pixelGroups != null && pixelGroups.size() > 0) {
            for (ArrayList<Point> stroke : pixelGroups) {
                if (stroke != null) {
                    stroke.clear();
                }
            }
            pixelGroups.clear();
        }
        if (allPixels != null && allPixels.size() > 0) {
            allPixels.clear();
        }
        if (currentPixels != null && currentPixels.size() > 0) {
            currentPixels.clear();
        }

    }

    /**
     * Euclidean distance rounded to whole pixels, for example (0,0) to (3,4) gives 5; both points
     * must be non-null.
     */
    public int pixelDistance(Point p1, Point p2) {
        return Math.abs((int) Math.round(Math.sqrt(Math.pow(p2.x - p1.x, 2.0) + Math.pow((p2.y - p1.y), 2.0))));
    }

    @Override
    public void onMapClick(LatLng point) {
        // Do nothing
    }

    /**
     * Adds one pin as its own group, redraws a polyline through all pins, closes the polygon when
     * the new pin is within 60 dp of the first pin, and updates the measurement text. It runs only
     * in pin mode with drawing enabled, an open outline and a ready map.
     */
    @Override
    public void onMapLongClick(LatLng point) {
        if (map == null || !pinMode || !drawingEnabled || !polygonOpen) {
            return;
        }

        vibrator.vibrate(50);
        pointCount++;

        // allLatLngs is rebuilt below from all groups, so the previous contents are dropped first.
        allLatLngs.clear();

        // A fresh list per pin keeps each pin a separate group, so undoDraw removes exactly one
        // pin.
        currentLatLngs = new ArrayList<LatLng>();

        currentLatLngs.add(point);
        latLngGroups.add(currentLatLngs);



        if (!started) {
            started = true;
        }

        if (!hasPoints) {
            hasPoints = true;
        }

        MarkerOptions markerOpt = new MarkerOptions().position(point).b(false);

        markerOpt.icon(BitmapDescriptorFactory.fromBitmap(getPinBitmap()));

        Marker m = map.addMarker(markerOpt);
        markerList.add(m);
        markers.add(m);
        // True marks this undo step as having a marker in markerList.
        pointAddedFlags.add(true);


        // Polyline through all points placed so far.
        Polyline line = map.addPolyline(polylineOptions);
        polylines.add(line);

        // Flattens every group in order, which for pins is simply the pins in placement order.
        if (latLngGroups != null && latLngGroups.size() > 0) {

            for (ArrayList<LatLng> stroke : latLngGroups) {
                if (stroke != null && stroke.size() > 0) { // extra protection to prevent null value
                    for (LatLng value : stroke) {
                        allLatLngs.add(value);
                    }
                }
            }

        }

        line.c(allLatLngs);
        line.b(polylineColor);
        int width = dpToPx(8, this);

        line.e(width);

        Projection proj = map.h();

        Point startPoint = null, endPoint = null;
        LatLng startLatLng = null, endLatLng = null;

        ArrayList<LatLng> strokeStart = null, strokeEnd = null;

        if (latLngGroups != null && latLngGroups.size() > 0) {
            // Get the start LatLng of the first stroke.
            strokeStart = latLngGroups.get(0);

            if (strokeStart != null && strokeStart.size() > 0) { //extra protection
                startLatLng = strokeStart.get(0); // Get the first point of the stroke.
            }

            // Get the end LatLng of the last stroke, only when there is more than one stroke.
            if (latLngGroups.size() > 1) {
                strokeEnd = latLngGroups.get(latLngGroups.size() - 1);

                if (strokeEnd != null && strokeEnd.size() > 0) { // extra protection
                    endLatLng = strokeEnd.get(strokeEnd.size() - 1); // Get the last LatLng.
                }
            }
        }


        if (startLatLng != null) {
            startPoint = proj.toScreenLocation(startLatLng); // Get starting
        }

        if (endLatLng != null) {
            endPoint = proj.toScreenLocation(endLatLng); // Get end
        }


        if (startLatLng != null && endLatLng != null) {

            int closeness = pixelDistance(startPoint, endPoint);

            float closenessDp = pxToDp(closeness, this);

            // For example, at 480 dpi a pin 150 px from the first is 50 dp away and closes the
            // polygon; at 200 px it is about 67 dp and the outline stays open.
            if (closenessDp < 60) {
                PolygonOptions polyOpt = new PolygonOptions();
                polyOpt.d(polygonColor);

                polyOpt.b(startLatLng);

                polygon = map.addPolygon(polyOpt);
                polygon.b(allLatLngs);

                // The first pin is appended to the last group and to the flattened list, so the
                // polyline is redrawn with the closing segment and perimeter and area include it.
                if (strokeEnd != null) {
                    strokeEnd.add(startLatLng);
                }
                polygonOpen = false;
                allLatLngs.add(startLatLng);
                line.c(allLatLngs);

            }

        }

        // A single pin gives no segment, so the text is only set from the second pin on.
        if (allLatLngs.size() > 1) {
            perimeter = computePerimeter(allLatLngs);
            area = 0;
            if (!polygonOpen) {
                area = computeArea(allLatLngs);
            }

            if (!metricMode) {
                if (kmSquaredMode) {
                    if (polygonOpen) {
                        locationText.setText("P = "
                                + (Math.round((perimeter / 1000) * 100.0) / 100.0) + " km");
                    } else {
                        String areaString = " km"
                                + "\u00B2";
                        locationText.setText("P = "
                                + (Math.round((perimeter / 1000) * 100.0) / 100.0) + " km" + "  A = "
                                + (Math.round((area / 1000000) * 10000.0) / 10000.0) + areaString);
                    }
                } else if (hectareMode) {
                    if (polygonOpen) {
                        locationText.setText("P = "
                                + (Math.round((perimeter / 1000) * 100.0) / 100.0) + " km");
                    } else {
                        locationText.setText("P = "
                                + (Math.round((perimeter / 1000) * 100.0) / 100.0)
                                + " km" + "  A = "
                                + (Math.round((area / 10000) * 10000.0) / 10000.0) + " Hectare");
                    }
                } else if (feetSquaredMode) {
                    if (polygonOpen) {
                        locationText.setText("P = "
                                + (Math.round((perimeter * 3.28084) * 100.0) / 100.0) + " ft");
                    } else {
                        String areaString = " ft"
                                + "\u00B2";
                        locationText.setText("P = "
                                + (Math.round((perimeter * 3.28084) * 100.0) / 100.0) + " ft" + "  A = "
                                + (Math.round((area * 10.7639) * 100.0) / 100.0) + areaString);
                    }
                } else if (milesMode) {
                    if (polygonOpen) {
                        locationText.setText("P = "
                                + (Math.round((perimeter * 0.000621371) * 1000.0) / 1000.0) + " mi");
                    } else {
                        String areaString = " mi"
                                + "\u00B2";
                        locationText.setText("P = "
                                + (Math.round((perimeter * 0.000621371) * 1000.0) / 1000.0) + " mi" + "  A = "
                                + (Math.round((area * 3.86102E-7) * 100000.0) / 100000.0) + areaString);
                    }
                } else if (acresMode) {
                    if (polygonOpen) {
                        locationText.setText("P = "
                                + (Math.round((perimeter * 3.28084) * 10.0) / 10.0) + " ft");
                    } else {
                        locationText.setText("P = "
                                + (Math.round((perimeter * 3.28084) * 10.0) / 10.0) + " ft" + "  A = "
                                + (Math.round((area * 0.000247105) * 100000.0) / 100000.0) + " acre");
                    }
                } else {
                    // Reached only when metricMode and every unit flag are false; the text is then
                    // left unchanged.
                    return;
                }
            } else {
                if (polygonOpen) {
                    locationText.setText("P = "
                            + (Math.round(perimeter * 100.0) / 100.0) + " m");
                } else {
                    String areaString = " m"
                            + "\u00B2";
                    locationText.setText("P = "
                            + (Math.round(perimeter * 100.0) / 100.0) + " m" + "  A = "
                            + (Math.round(area * 1000.0) / 1000.0) + areaString);
                }
            }
        }
    }

    /**
     * Exact equality on both LatLng fields; returns false if either is null.
     */
    private boolean sameLatLng(LatLng a, LatLng b) {
        return a != null && b != null && a.e == b.e && a.f == b.f;
    }

    @Override
    public void onCancel() {
        // Do nothing
    }

    /**
     * Sets the map type chosen in the layers menu and stores it under map_type, which onMapReady
     * reads to restore the type next time. With no map yet the item is consumed without effect.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        if (map == null) {
            return true;
        } else {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            switch (item.getItemId()) {

                case R.id.google_map:
                    map.l(GoogleMap.MAP_TYPE_NORMAL);
                    prefs.edit().putInt("map_type", GoogleMap.MAP_TYPE_NORMAL).commit();
                    return true;

                case R.id.google_map_satellite:
                    map.l(GoogleMap.MAP_TYPE_HYBRID);
                    prefs.edit().putInt("map_type", GoogleMap.MAP_TYPE_HYBRID).commit();
                    return true;

                case R.id.google_map_terrain:
                    map.l(GoogleMap.MAP_TYPE_TERRAIN);
                    prefs.edit().putInt("map_type", GoogleMap.MAP_TYPE_TERRAIN).commit();
                    return true;

                default:
                    return super.onContextItemSelected(item);
            }
        }
    }

    /**
     * Builds the views and the unit labels, allocates the point stores, reads colours from
     * preferences, shows a blocking dialog when there is no network, and requests the map
     * asynchronously. Work that needs measured sizes waits for the first global layout pass.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.area_and_perimeter_layout);


        try {
            // Security provider installation is attempted and any failure is ignored, so startup
            // goes on either way.
            ProviderInstaller.installIfNeeded(this);
        } catch (Exception e) {

        }

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        final int screenWidth = metrics.widthPixels;

        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        // These sets must exist before any map callback, since clearOverlays and the drawing paths
        // add to them.
        polylines = new HashSet<Polyline>();
        markers = new HashSet<Marker>();

        registerForContextMenu(findViewById(R.id.map_layers_button));

        drawing = false;
        scaleLabels[0] = findViewById(R.id.meter_scale);
        scaleLabels[1] = findViewById(R.id.km_scale);
        scaleLabels[3] = findViewById(R.id.acre_scale);
        scaleLabels[2] = findViewById(R.id.hectare_scale);
        scaleLabels[4] = findViewById(R.id.ft_scale);
        scaleLabels[5] = findViewById(R.id.mile_scale);
        locationText = findViewById(R.id.tv_location);

        drawer = findViewById(R.id.drawer);

        swirlingArrows = findViewById(R.id.swirling_arrows);
        spinAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        spinAnimation.setRepeatCount(Animation.INFINITE);
        spinAnimation.setDuration(1500);
        spinAnimation.setInterpolator(new LinearInterpolator());
        swirlingArrows.setAnimation(spinAnimation);


        markerList = new ArrayList<Marker>();
        pixelGroups = new ArrayList<ArrayList<Point>>();
        latLngGroups = new ArrayList<ArrayList<LatLng>>();
        allPixels = new ArrayList<Point>();
        allLatLngs = new ArrayList<LatLng>();
        pointAddedFlags = new ArrayList<Boolean>();

        // The colour strings are eight hex digits; values above 7FFFFFFF do not fit
        // Integer.parseInt, so they are parsed as long and cast, which keeps the low 32 bits as
        // the int colour. A malformed stored string would throw here.
        polylineColor = (int) Long.parseLong(prefs.getString("polyline_color_pref", "FFFF9500"), 16);
        polygonColor = (int) Long.parseLong(prefs.getString("polygon_color_pref", "95FF9500"), 16);
        polylineOptions = new PolylineOptions();
        polylineOptions.d(polylineColor);

        int width = dpToPx(8, this);
        polylineOptions.D(width);
        vibrator = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);

        locationManager = (LocationManager) this.getSystemService(LOCATION_SERVICE);

        if (!isNetworkConnected()) {

            final Dialog dialog = new Dialog(this, R.style.ThemeDialogCustom);
            // The dialog cannot be cancelled; both buttons dismiss it and finish the activity if
            // the network is still down.
            dialog.setCancelable(false);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.enable_gps_dialog);
            TextView dialogText = dialog.findViewById(R.id.gps_service_is_off);
            dialogText.setText("You must enable a network connection and Location Services activation is recommended. "
                    + " Please enable services and restart the application.");
            Button turnGpsOn = dialog.findViewById(R.id.turn_gps_on);
            turnGpsOn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    Intent turnFoLocationSettings = new Intent(Settings.ACTION_SETTINGS);
                    startActivity(turnFoLocationSettings);
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    // startActivity does not wait for the user, so this check normally runs while
                    // the network is still off, and the activity then finishes.
                    if (!isNetworkConnected()) {
                        finish();
                    }
                }
            });

            Button leaveGpsOff = dialog.findViewById(R.id.leave_gps_off);
            leaveGpsOff.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (!isNetworkConnected()) {
                        finish();
                    }
                }
            });

            dialog.show();
        }
        // Setup google play services.
        int playServiceValue = GooglePlayServicesUtil.f(getBaseContext());
        // Anything other than SUCCESS shows the Play services error dialog with request code 10,
        // and the map is never requested, so map stays null.
        if (playServiceValue != ConnectionResult.SUCCESS) {
            Dialog errorDialog = GooglePlayServicesUtil.getErrorDialog(playServiceValue,
                    this, 10);
            errorDialog.show();
        } else {
            // Need to get a handle on the mapView in the UI.
            mapFragment = (SupportMapFragment) Q().f0(R.id.map);
            // The map fragment is found by its layout id and its view is set to no layer type
            // before the map is requested.
            mapFragment.a0().setLayerType(View.LAYER_TYPE_NONE, null);
            mapFragment.getMapAsync(new MapReadyCallback(this));

        }

        final ViewGroup mainLayout = findViewById(R.id.main_layout_parent);
        final ViewTreeObserver observer = mainLayout.getViewTreeObserver();
        final View topWhiteLine = findViewById(R.id.top_white_line);
        final LinearLayout menuHolder = findViewById(R.id.menu_holder);

        // Runs once after the first layout, when view positions are known, then unregisters
        // itself.
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @SuppressLint("NewApi")
            @Override
            public void onGlobalLayout() {
                // dummyView is only assigned here, so methods that use it assume this layout pass
                // has happened.
                dummyView = findViewById(R.id.dummy_view);

                mainLayout.getHeight();
                topLimit = topWhiteLine.getTop();
                // When the menu is wider than the screen, its gravity is set to left.
                if (screenWidth < menuHolder.getWidth()) {
                    try {
                        FrameLayout.LayoutParams p = (FrameLayout.LayoutParams) menuHolder.getLayoutParams();
                        p.gravity = Gravity.LEFT;
                    } catch (Exception e) {}
                }

                View bottomBar = findViewById(R.id.bottom_bar);
                bottomBarBottom = bottomBar.getBottom();

                // Hide the waiting screen after 900 ms.
                HideWaitingScreen hwc = new HideWaitingScreen(AreaAndPerimeter.this);
                Handler handler = new Handler();
                // The waiting screen is hidden 900 ms after the first layout, whether or not the
                // map is ready by then.
                handler.postDelayed(hwc, 900);

                if (observer.isAlive()) {
                    observer.removeOnGlobalLayoutListener(this);
                }
            }

        });

    }


    /**
     * Stops the spinner and removes the waiting screen view; it is posted once from the first
     * layout pass.
     */
    private static class HideWaitingScreen implements Runnable {
        private AreaAndPerimeter activity;

        private HideWaitingScreen(AreaAndPerimeter a) {
            activity = a;
        }

        @Override
        public void run() {
            activity.spinAnimation.cancel();
            ViewGroup waitingScreen = activity.findViewById(R.id.waiting_screen);
            waitingScreen.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.map_activity_context_menu, menu);

    }

    /**
     * Removes any pending poller retry, releases the sound player, closes the database and empties
     * the pixel strokes.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (positionPoller != null) positionPoller.handler.removeCallbacks(positionPoller, null);

        if (dripSound != null) {
            dripSound.release();
        }

        if (database != null) {
            database.close();
        }

        if (map != null) {
            map.f();
        }

        clearPixels();
    }

    /**
     * Back first closes the sliding drawer if it is open; only a second press finishes the
     * activity with a fade.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (drawer.isOpened()) {
                drawer.animateClose();
            } else {
                finish();
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Every fix updates lastLatLng for showPosition, but a marker is placed only once, at the
     * first fix after the map is ready.
     */
    @Override
    public void onLocationChanged(Location location) {
        double lat = location.getLatitude();
        double lon = location.getLongitude();
        lastLatLng = new LatLng(lat, lon);

        if (map != null && !hasLocationFix) { // We don't want to add this until the map is ready to accept it, nor should we add it more than once.
            MarkerOptions options = new MarkerOptions().position(lastLatLng);
            if (locationMarker != null) {
                locationMarker.e();
            }
            if (map != null) {
                locationMarker = map.addMarker(options);
            }
            hasLocationFix = true;
        }
    }

    private Marker locationMarker;

    /**
     * Stops location updates and clears the drawing flag so the freehand release path stops;
     * onResume restores drawing from drawingEnabled.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (!firstResume) { // prevent these from happening when activity is opened...
            if (map != null) {
                map.g();
            }
            locationManager.removeUpdates(this);
            drawing = false;
            onLowMemory();
        }
    }

    /**
     * Prompts once per activity instance when the GPS provider is off; declining only dismisses
     * the prompt.
     */
    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // Show a dialog if the GPS is currently turned off.
        if (!locationManager
                .isProviderEnabled(LocationManager.GPS_PROVIDER)
                && !gpsPromptShown) {
            gpsPromptShown = true;

            final Dialog dialog = new Dialog(this, R.style.ThemeDialogCustom);
            dialog.setCancelable(false);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.enable_gps_dialog);

            Button turnGpsOn = dialog.findViewById(R.id.turn_gps_on);
            turnGpsOn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    Intent turnFoLocationSettings = new Intent(
                            Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivity(turnFoLocationSettings);
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                }
            });

            Button leaveGpsOff = dialog.findViewById(R.id.leave_gps_off);
            leaveGpsOff.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            dialog.show();
        }

    }

    @Override
    public void onProviderDisabled(String provider) {/* Not implemented */
    }

    @Override
    public void onProviderEnabled(String provider) {
        // Do nothing

    }

    /**
     * On the first call it sets firstResume false, then runs onPause and a nested onResume, so the
     * body below runs twice on that first resume. Each run restarts location updates if the map
     * exists, reopens the database if needed, reloads sound and unit preferences, and refreshes
     * the display in the chosen units.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (firstResume) {
            firstResume = false;
            onPause();
            onResume();
        }

        // onPause stops the location updates and the freehand release handling; both start again here.
        drawing = drawingEnabled;
        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_COARSE);
        String bestProvider = locationManager.getBestProvider(criteria, true);
        // Before the map is ready this is skipped; onMapReady requests updates itself.
        if (map != null && bestProvider != null) {
            try {
                locationManager.requestLocationUpdates(bestProvider, 20000, 0, this);
            } catch (SecurityException e) {
            }
        }

        if (database == null || !database.isOpen()) {
            database = this.getApplicationContext().openOrCreateDatabase("surveyDb", Context.MODE_PRIVATE, null);
        }


        soundEnabled = false;
        if (prefs.getBoolean("sound_pref", false)) {
            soundEnabled = true;
            // Any earlier player is released before a new one is created, so repeated resumes do
            // not accumulate players.
            if (dripSound != null) {
                dripSound.release();
            }
            dripSound = MediaPlayer.create(this, R.raw.drip1);
        }

        unitPref = prefs.getString("unit_pref", "si");

        // Only "si" selects metres; any other stored value selects feet. A throwaway View is
        // passed because the setters ignore their argument.
        if (unitPref.equals("si")) {
            setMMSq(new View(this));
        } else {
            setFtFtSq(new View(this));
        }

        coordinateFormat = prefs.getString("coordinate_pref", "degrees");
        // getString returns "degrees" when nothing is stored, so this writes the default into
        // preferences on first run.
        if (coordinateFormat.equals("degrees")) {
            prefs.edit().putString("coordinate_pref", "degrees").commit();
        }

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        /* Not currently implemented */
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * No active network counts as disconnected.
     */
    public boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();

        if (ni == null) {
            // There are no active networks.
            return false;
        } else {
            return ni.isConnected();
        }
    }

    /**
     * Sums distances between consecutive points only, for example A, B, C gives d(A,B) + d(B,C).
     * The closing segment is included only when the caller has appended the first point at the
     * end, and fewer than two points give 0.
     */
    public double computePerimeter(ArrayList<LatLng> positions) {
        double perimeter = 0;

        int posSize = positions.size();
        if (posSize > 1) {
            for (int x = 0; x < posSize - 1; x++) {
                perimeter += GeoMath.distance(positions.get(x).e,
                        positions.get(x).f, positions.get(x + 1).e,
                        positions.get(x + 1).f);
            }
        }

        return perimeter;
    }

    /**
     * Shows only the perimeter, in the unit of the active flag; undoDraw uses it because undo
     * always reopens the shape.
     */
    public void updatePerimeterText(double perimiter) {
        if (metricMode) {
            locationText.setText("P = "
                    + (Math.round(perimiter * 100.0) / 100.0) + " m");
        } else if (kmSquaredMode) {
            locationText.setText("P = "
                    + (Math.round((perimiter / 1000) * 100.0) / 100.0) + " km");
        } else if (hectareMode) {
            locationText.setText("P = "
                    + (Math.round((perimiter / 1000) * 100.0) / 100.0) + " km");
        } else if (feetSquaredMode) {
            locationText.setText("P = "
                    + (Math.round((perimiter * 3.28084) * 100.0) / 100.0) + " ft");
        } else if (milesMode) {
            locationText.setText("P = "
                    + (Math.round((perimiter * 0.000621371) * 1000.0) / 1000.0) + " mi");
        } else if (acresMode) {
            locationText.setText("P = "
                    + (Math.round((perimiter * 3.28084) * 10.0) / 10.0) + " ft");
        }
    }

    // Spherical polygon area: sum of the longitude steps weighted by the latitudes, times one half the radius squared (radius in meters).
    public double computeArea(ArrayList<LatLng> positions) {

        double exsAngle = 0;

        for (int x = 0; x < positions.size() - 1; x++) {
            exsAngle += (positions.get(x + 1).f - positions.get(x).f) * (Math.PI / 180)
                    * (Math.sin(positions.get(x).e * (Math.PI / 180)) + 2.0 + Math.sin(positions.get(x + 1).e * (Math.PI / 180)));
        }
        double area = exsAngle * 6.371009E06 * 6.371009E06 / 2.0;

        return Math.abs(area);
    }

    /**
     * Selects feet for perimeter and acres for area, highlights label 3 and refreshes the text if
     * any points exist.
     */
    public void setFtAcres(View v) { // Called by button press.

        metricMode = false;
        kmSquaredMode = false;
        feetSquaredMode = false;
        hectareMode = false;
        milesMode = false;
        acresMode = true;

        for (int x = 0; x < scaleLabels.length; x++) {
            scaleLabels[x].setTextColor(Color.WHITE);
        }
        scaleLabels[3].setTextColor(Color.GREEN);

        if (soundEnabled && dripSound != null) {
            try {
                dripSound.start();
            } catch (IllegalStateException e) {
            }
        }
        if (hasPoints) {
            if (polygonOpen) {
                // In this branch the open-outline perimeter is rounded to three decimals, while
                // the closed-outline text below rounds it to one.
                locationText.setText("P = "
                        + (Math.round((perimeter * 3.28084) * 1000.0) / 1000.0) + " ft");
            } else {
                String areaString = " acre";
                locationText.setText("P = "
                        + (Math.round((perimeter * 3.28084) * 10.0) / 10.0) + " ft" + "  A = "
                        + (Math.round((area * 0.000247105) * 100000.0) / 100000.0) + areaString);
            }
        }
    }

    /**
     * Selects feet and square feet, highlights label 4 and refreshes the text if any points exist;
     * onResume also calls it for a non-"si" unit preference.
     */
    public void setFtFtSq(View v) { // Called by button press.

        metricMode = false;
        kmSquaredMode = false;
        feetSquaredMode = true;
        hectareMode = false;
        acresMode = false;
        milesMode = false;
        for (int x = 0; x < scaleLabels.length; x++) {
            scaleLabels[x].setTextColor(Color.WHITE);
        }
        scaleLabels[4].setTextColor(Color.GREEN);

        if (soundEnabled && dripSound != null) {
            try {
                dripSound.start();
            } catch (IllegalStateException e) {
            }
        }
        if (hasPoints) {
            if (polygonOpen) {
                locationText.setText("P = "
                        + (Math.round((perimeter * 3.28084) * 100.0) / 100.0) + " ft");
            } else {
                String areaString = " ft"
                        + "\u00B2";
                locationText.setText("P = "
                        + (Math.round((perimeter * 3.28084) * 100.0) / 100.0) + " ft" + "  A = "
                        + (Math.round((area * 10.7639) * 100.0) / 100.0) + areaString);
            }
        }
    }

    /**
     * Selects km and hectares and highlights label 2. It writes the text even with no points, so
     * an empty map shows "P = 0.0 km".
     */
    public void setKmHectares(View v) { // Called by button press.

        metricMode = false;
        kmSquaredMode = false;
        feetSquaredMode = false;
        hectareMode = true;
        milesMode = false;
        acresMode = false;
        for (int x = 0; x < scaleLabels.length; x++) {
            scaleLabels[x].setTextColor(Color.WHITE);
        }
        scaleLabels[2].setTextColor(Color.GREEN);

        if (soundEnabled && dripSound != null) {
            try {
                dripSound.start();
            } catch (IllegalStateException e) {
            }
        }

        if (polygonOpen) {
            locationText.setText("P = "
                    + (Math.round((perimeter / 1000) * 100.0) / 100.0) + " km");
        } else {
            locationText.setText("P = "
                    + (Math.round((perimeter / 1000) * 100.0) / 100.0) + " km" + "  A = "
                    + (Math.round((area / 10000) * 10000.0) / 10000.0) + " Hectare");
        }

    }

    /**
     * Selects km and km² and highlights label 1. Like the hectare setter, it writes the text even
     * with no points.
     */
    public void setKmKmSq(View v) { // Called by button press.

        metricMode = false;
        kmSquaredMode = true;
        feetSquaredMode = false;
        hectareMode = false;
        milesMode = false;
        acresMode = false;
        for (int x = 0; x < scaleLabels.length; x++) {
            scaleLabels[x].setTextColor(Color.WHITE);
        }
        scaleLabels[1].setTextColor(Color.GREEN);

        if (soundEnabled && dripSound != null) {
            try {
                dripSound.start();
            } catch (IllegalStateException e) {
            }
        }

        if (polygonOpen) {
            locationText.setText("P = "
                    + (Math.round((perimeter / 1000) * 100.0) / 100.0) + " km");
        } else {
            String areaString = " km"
                    + "\u00B2";
            locationText.setText("P = "
                    + (Math.round((perimeter / 1000) * 100.0) / 100.0) + " km" + "  A = "
                    + (Math.round((area / 1000000) * 10000.0) / 10000.0) + areaString);
        }
    }

    /**
     * Selects metres and m², highlights label 0 and refreshes the text if any points exist;
     * onResume calls it when the unit preference is "si".
     */
    public void setMMSq(View v) { // Called by button press.

        metricMode = true;
        kmSquaredMode = false;
        feetSquaredMode = false;
        hectareMode = false;
        milesMode = false;
        acresMode = false;
        for (int x = 0; x < scaleLabels.length; x++) {
            scaleLabels[x].setTextColor(Color.WHITE);
        }
        scaleLabels[0].setTextColor(Color.GREEN);

        if (soundEnabled && dripSound != null) {
            try {
                dripSound.start();
            } catch (IllegalStateException e) {
            }
        }
        if (hasPoints) {
            if (polygonOpen) {
                locationText.setText("P = "
                        + (Math.round(perimeter * 100.0) / 100.0) + " m");
            } else {
                String areaString = " m"
                        + "\u00B2";
                locationText.setText("P = "
                        + (Math.round(perimeter * 100.0) / 100.0) + " m" + "  A = "
                        + (Math.round(area * 1000.0) / 1000.0) + areaString);
            }
        }
    }

    /**
     * Selects miles and mi² and highlights label 5, writing the text even with no points.
     */
    public void setMiMiSq(View v) { // Called by button press.

        metricMode = false;
        kmSquaredMode = false;
        feetSquaredMode = false;
        hectareMode = false;
        milesMode = true;
        acresMode = false;
        for (int x = 0; x < scaleLabels.length; x++) {
            scaleLabels[x].setTextColor(Color.WHITE);
        }
        scaleLabels[5].setTextColor(Color.GREEN);

        if (soundEnabled && dripSound != null) {
            try {
                dripSound.start();
            } catch (IllegalStateException e) {
            }
        }

        if (polygonOpen) {
            locationText.setText("P = "
                    + (Math.round((perimeter * 0.000621371) * 1000.0) / 1000.0) + " mi");
        } else {
            String areaString = " mi"
                    + "\u00B2";
            locationText.setText("P = "
                    + (Math.round((perimeter * 0.000621371) * 1000.0) / 1000.0) + " mi" + "  A = "
                    + (Math.round((area * 3.86102E-7) * 100000.0) / 100000.0) + areaString);
        }
    }

    /**
     * Drops the last stroke or pin and redraws what remains: all overlays are removed, one
     * polyline is rebuilt from the remaining groups, and the remaining pins are placed again as
     * new markers. The polygon is not redrawn and polygonOpen becomes true, so the outline can be
     * extended again.
     */
    public void undoDraw(View v) {

        if (map == null) {
            return; // no action required if map is not ready.
        }

        // Clear map overlays but not pixel and point stores.
        if (latLngGroups != null && latLngGroups.size() > 0) {
            clearOverlays();

            Polyline line = map.addPolyline(polylineOptions);
            polylines.add(line);

            ArrayList<LatLng> undoLatLngs = new ArrayList<LatLng>();
            // Removing the last group also removes a closing point that was appended to it, so
            // undoing the closing step reopens the shape cleanly.
            latLngGroups.remove(latLngGroups.size() - 1);
            for (ArrayList<LatLng> stroke : latLngGroups) { // Only collect those that were not removed.
                if (stroke != null && stroke.size() > 0) {
                    for (LatLng value : stroke) {
                        undoLatLngs.add(value);
                    }
                }
            }
            line.c(undoLatLngs);
            perimeter = computePerimeter(undoLatLngs);
            updatePerimeterText(perimeter);

            if (markerList != null && markerList.size() > 0) {
                // Only a pin step drops the last marker; a freehand step leaves every marker in
                // place.
                if (pointAddedFlags != null && pointAddedFlags.get(pointAddedFlags.size() - 1)) {
                    markerList.remove(markerList.size() - 1); // Do not include pin for last on the list.
                }
                // markerList keeps the old Marker objects and only their positions are read; the
                // new markers go into the markers set so the next clear or undo removes them.
                for (Marker m : markerList) {
                    Marker n = map.addMarker(new MarkerOptions().position(m.a())
                            .b(false).icon(BitmapDescriptorFactory.fromBitmap(getPinBitmap())));
                    markers.add(n); // add to markers set
                }
            }

        }

        if (pixelGroups != null && pixelGroups.size() > 0) {
            // Drops the last pixel stroke in step with the LatLng groups; after a pin step this
            // removes a freehand stroke instead, since pins add no pixel groups.
            pixelGroups.remove(pixelGroups.get(pixelGroups.size() - 1));
            dummyView.invalidate();
        }

        if (pointAddedFlags != null && pointAddedFlags.size() > 0) {
            pointAddedFlags.remove(pointAddedFlags.size() - 1);
        }

        polygonOpen = true;

    }

    public void showMapLayersMenu(View v) {
        v.showContextMenu();
    }

    /**
     * Builds a camera update centred on the last fix and passes it to the map; it does nothing
     * before the first fix or before the map is ready.
     */
    public void showPosition(View v) {
        if (map == null || lastLatLng == null) {
            return;
        }

        CameraUpdate cu = CameraUpdateFactory.newLatLng(lastLatLng);
        map.d(cu);
    }

    /**
     * Receives the map, restores the saved map type (hybrid by default), registers the activity as
     * listener, centres on the last known location if there is one, starts location updates, and
     * finally starts PositionPoller. The poller must start here because its run returns at once
     * while the map is null.
     */
    private static class MapReadyCallback implements OnMapReadyCallback {

        private AreaAndPerimeter activity;

        private MapReadyCallback(AreaAndPerimeter a) {
            activity = a;
        }

        @Override
        public void onMapReady(GoogleMap m) {
            activity.map = m;

            try {
                m.m(true);
            } catch (SecurityException e) {
            }
            try {
                m.m(false);
            } catch (SecurityException e) {
            }

            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext());
            int type = prefs.getInt("map_type", GoogleMap.MAP_TYPE_HYBRID);
            m.l(type);

            UiSettings settings = m.i();
            settings.b(true);

            // These calls pass the activity itself, which implements the map click, long-click and
            // camera callback interfaces.
            m.r(activity);
            m.s(activity);

            Criteria criteria = new Criteria();
            criteria.setAccuracy(Criteria.ACCURACY_COARSE);
            String bestProvider = activity.locationManager.getBestProvider(criteria, true);
            Location location = null;
            if (bestProvider != null) {
                try {
                    location = activity.locationManager.getLastKnownLocation(bestProvider);
                } catch (SecurityException e) {
                    // Can't get location because user denied permission
                }
            }

            if (location != null) {
                // Feeding the last known location through onLocationChanged places the position
                // marker and sets lastLatLng before the first live update arrives.
                activity.onLocationChanged(location);
                LatLng loc = new LatLng(location.getLatitude(), location.getLongitude());
                // Zoom 14 is used only for this first centring on the user's position.
                CameraUpdate cu = CameraUpdateFactory.newLatLngZoom(loc, 14);
                m.j(cu);
            }

            // Updates are requested at most every 20000 ms with no minimum distance; a
            // SecurityException from missing permission is ignored.
            if (bestProvider != null) {
                try {
                    activity.locationManager.requestLocationUpdates(bestProvider, 20000, 0,
                            activity);
                } catch (SecurityException e) {
                    // Can't request location updates because user denied permission
                }
            } else {
                // Display map of Sicily
                LatLng latLng = new LatLng(37.439974, 13.681637);
                CameraUpdate cu = CameraUpdateFactory.newLatLng(latLng);
                m.j(cu);
                CameraUpdate zoom = CameraUpdateFactory.newLatLng(latLng);
                // Passing the activity makes onFinish run when this camera update completes, which
                // sets drawing true.
                m.e(zoom, activity);
            }

            UiSettings uiSettings = m.i();
            uiSettings.a(true);

            activity.startPolling();
        }
    }

    /**
     * Leaves drawing mode, turns the two UiSettings flags back on and clears the on-screen pixel
     * trace, while keeping the LatLng groups, overlays and measurements.
     */
    public void unlockMap(View view) {
        if (map == null) {
            return;
        }

        UiSettings settings = map.i();
        settings.c(true);
        settings.a(true);

        clearPixels();
        dummyView.invalidate();
        drawingEnabled = false;
    }
}
