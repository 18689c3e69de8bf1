/*
 * A map screen that measures the distance from a target coordinate, taken from the launching
 * intent, in one of two modes. In the from-position mode a line is drawn from the camera center to
 * the target, and a text view shows the distance and a bearing. In the between-markers mode the
 * line joins two draggable markers and only the distance is shown. The map arrives asynchronously,
 * so most methods return early until onMapReady has stored it. Camera listeners call
 * refreshMeasurement on every move, which also re-places a pin view over the target. The chosen
 * mode is saved in shared preferences under "tool_set".
 */
package com.torlenex.android.geodysey;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import util.DisplayUtil;
import util.GeoMath;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.RoundCap;

import widget.PinView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Implements OnMapReadyCallback so that mapView.getMapAsync(this) hands the map to onMapReady.
 */
public class CurrentPosition extends AppCompatActivity implements OnMapReadyCallback {

    private MapView mapView;
    private GoogleMap googleMap;
    private PinView pinView;
    /**
     * Snapshot of the map projection, null until onMapReady, used by updatePinPosition to convert
     * the target into screen pixels.
     */
    private Projection projection;
    private Paint paint;
    private LatLng targetPosition;
    /**
     * Pixel size of 124dp, computed once in onCreate; half of it centers the pin view on the
     * target point.
     */
    private int pinSize;
    private TextView distanceText;
    private Drawable pinDrawable;
    private boolean ready = false;
    private String distanceLabel, unitPref;
    private SharedPreferences prefs;
    /**
     * These two are non-null only while the delayed marker placement from onMapReady is pending;
     * the handler clears them once it runs.
     */
    private MeasureHandler measureHandler;
    private MeasureRunnable measureRunnable;
    /**
     * Both polylines are created lazily by whichever mode draws first, then reused by both modes;
     * leaving a mode hides them instead of removing them.
     */
    private Polyline outlinePolyline;
    private Polyline linePolyline;
    /**
     * Shared two-point buffer, cleared and refilled before each setPoints call.
     */
    private ArrayList<LatLng> linePoints;
    /**
     * Markers exist only in between-markers mode and are removed and set to null when leaving it.
     */
    private Marker startMarker;
    private Marker endMarker;

    /**
     * Holds the activity through a WeakReference, so a delayed message still queued does not keep
     * a finished activity reachable.
     */
    private static class MeasureHandler extends Handler {

        private WeakReference<CurrentPosition> owner;

        public MeasureHandler(CurrentPosition activity) {
            owner = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            CurrentPosition currentPosition = owner.get();
            // The activity has already been collected, so there is nothing to place markers on.
            if (currentPosition == null) return;
            // Any exception thrown during placement is dropped, so the fields below are cleared
            // either way.
            try {
                currentPosition.placeBetweenMarkers();
            } catch (Exception e) {
            }

            // Clearing both fields tells onDestroy that nothing is left to cancel.
            currentPosition.measureRunnable = null;
            currentPosition.measureHandler = null;
        }

    }

    /**
     * Posted with a delay; when it runs it only sends message 0 to the handler, and handleMessage
     * does the actual work.
     */
    private static class MeasureRunnable implements Runnable {

        private MeasureHandler handler;

        public MeasureRunnable(MeasureHandler handler) {
            this.handler = handler;
        }

        @Override
        public void run() {
            Message.obtain(handler, 0).sendToTarget();
        }
    }

    /**
     * unitSystem starts as metric, and onCreate overrides it from the "unit_pref" string: "us"
     * gives imperial and "si" gives metric. Any other value keeps metric.
     */
    private final int unitMetric = 0;
    private final int unitImperial = 1;
    private int unitSystem = unitMetric;

    /**
     * The values 1 and 2 are stored as-is under "tool_set", so changing them would misread saved
     * preferences.
     */
    private final int toolFromPosition = 1;
    private final int toolBetweenMarkers = 2;
    private int toolSet = toolFromPosition;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Result code 2 is set before anything else, so it is what the caller receives however
        // this screen ends.
        setResult(2);
        setContentView(R.layout.map);

        linePoints = new ArrayList<>();
        pinView = new PinView(this);
        distanceText = findViewById(R.id.distance_report);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // With no saved preference the default is "us", which selects miles.
        unitPref = prefs.getString("unit_pref", "us");
        toolSet = prefs.getInt("tool_set", toolFromPosition);
        if (unitPref.equals("us")) {
            unitSystem = unitImperial;
        } else if (unitPref.equals("si")) {
            unitSystem = unitMetric;
        }

        pinSize = DisplayUtil.dpToPx(124, this);
        mapView = findViewById(R.id.mapView);
        // The MapView must get onCreate before getMapAsync; the other lifecycle overrides forward
        // the same way.
        mapView.onCreate(savedInstanceState);
        mapView.getMapAsync(this);
        // Precondition: the intent carries a "coordinates" double array holding latitude at index
        // 0 and longitude at index 1.
        double[] coordinates = getIntent().getDoubleArrayExtra("coordinates");
        targetPosition = new LatLng(coordinates[0], coordinates[1]);
        pinDrawable = CurrentPosition.this.getApplicationContext().getResources().getDrawable(R.drawable.pin2);
        paint = new Paint();
        paint.setDither(true);
        paint.setColor(Color.RED);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(4);
        distanceLabel = "Distance";
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.map_menu, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both are set only on the delayed path in onMapReady, so this cancels a marker placement
        // that would otherwise run after destruction.
        if (measureHandler != null && measureRunnable != null) {
            try {
                measureHandler.removeCallbacks(measureRunnable);
            } catch (Exception e) {
            }
        }

        if (mapView != null) {
            mapView.onDestroy();
        }

    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (mapView != null) {
            mapView.onLowMemory();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Until the map is ready, every item is reported as handled and nothing changes, including
        // the view-type choices.
        if (googleMap == null) {
            return true;
        }

        SharedPreferences.Editor editor;
        switch (item.getItemId()) {
            case R.id.satellite_view:
                googleMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                break;

            case R.id.hybrid_view:
                googleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                break;

            case R.id.terrain_view:
                googleMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
                break;

            case R.id.map_view:
                googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                break;

            case R.id.from_position:
                // Choosing the current mode again does nothing, which avoids removing and
                // redrawing for no change.
                if (toolSet == toolFromPosition) break;

                findViewById(R.id.reticule).setVisibility(View.VISIBLE);
                toolSet = toolFromPosition;
                // Markers are removed, but the polylines are only hidden, since refreshMeasurement
                // reuses them.
                if (startMarker != null) {
                    startMarker.remove();
                    startMarker = null;
                }

                if (endMarker != null) {
                    endMarker.remove();
                    endMarker = null;
                }

                if (outlinePolyline != null) {
                    outlinePolyline.setVisible(false);
                }

                if (linePolyline != null) {
                    linePolyline.setVisible(false);
                }

                // toolSet must already be toolFromPosition here, or refreshMeasurement would skip
                // drawing the center-to-target line.
                refreshMeasurement();
                setTitle(R.string.distance_from_current_position);
                // commit writes the mode synchronously, so the next onCreate reads it back as the
                // starting mode.
                editor = prefs.edit().putInt("tool_set", toolFromPosition);
                editor.commit();
                break;

            case R.id.between_markers:
                if (toolSet == toolBetweenMarkers) break;

                findViewById(R.id.reticule).setVisibility(View.INVISIBLE);
                toolSet = toolBetweenMarkers;
                // The map is already ready here, so markers are placed at once without the delay
                // used in onMapReady.
                placeBetweenMarkers();
                setTitle(R.string.distance_between_markers);
                editor = prefs.edit().putInt("tool_set", toolBetweenMarkers);
                editor.commit();
                break;

            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mapView != null) {
            mapView.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (mapView != null) {
            mapView.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        if (mapView != null) {
            mapView.onStart();
        }

    }

    @Override
    public void onStop() {
        super.onStop();
        if (mapView != null) {
            mapView.onStop();
        }
    }

    /**
     * Places the pin view over the target position on the map,
     * adding it to the MapView if it is not attached yet.
     */
    public void updatePinPosition() {

        // Uses the projection captured by the last refreshMeasurement, or by onMapReady before
        // the first refresh, so it reflects the camera as of that call.
        if (googleMap == null || mapView == null) {
            return;
        }


        if (targetPosition != null && pinView != null) {
            Point pt = projection.toScreenLocation(targetPosition);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            // Offsets by half of pinSize to center the view on the point; e.g. with pinSize 248px
            // and the target at (540, 900), topMargin is 776 and leftMargin is 416.
            layoutParams.topMargin = pt.y - (pinSize / 2);
            layoutParams.leftMargin = pt.x - (pinSize / 2);
            pinView.setLayoutParams(layoutParams);
            // refreshMeasurement removes the view just before calling here, so on that path the
            // view is added again each time with the new margins.
            if (pinView.getParent() == null) {
                mapView.addView(pinView);
            }
        }
    }

    /**
     * Draws the line from the map center to the target position and shows
     * the distance and bearing, then repositions the pin view.
     */
    public void refreshMeasurement() {
        if (googleMap == null) {
            return;
        }

        // Taken again on every call, so updatePinPosition below sees the current camera.
        projection = googleMap.getProjection();

        // In between-markers mode this block is skipped, but the projection and pin are still
        // refreshed, so the pin keeps following the target.
        if (toolSet == toolFromPosition && targetPosition != null) {

            // The camera target is the center of the map, where the reticule shown in this mode
            // sits.
            final LatLng center = googleMap.getCameraPosition().target;

            linePoints.clear();
			linePoints.add(center);
			linePoints.add(targetPosition);

            // The 8dp black line and the 4dp red line are given the same two points.
            if (outlinePolyline == null) {
                outlinePolyline = googleMap.addPolyline(
                        new PolylineOptions()
                                .width(DisplayUtil.dpToPx(8, this))
                                .color(Color.BLACK)
                                .endCap(new RoundCap())
                                .startCap(new RoundCap()));
            }
            outlinePolyline.setPoints(linePoints);
            outlinePolyline.setVisible(true);

            if (linePolyline == null) {
                linePolyline = googleMap.addPolyline(
                        new PolylineOptions()
                                .width(DisplayUtil.dpToPx(4, this))
                                .color(Color.RED)
                                .endCap(new RoundCap())
                                .startCap(new RoundCap()));
            }
            linePolyline.setPoints(linePoints);
            linePolyline.setVisible(true);


            // Arguments go target first, then center; the result is handed unchanged to the
            // kilometer or mile formatter below.
            double distance = GeoMath.distance(targetPosition.latitude, targetPosition.longitude, center.latitude, center.longitude);

            // bearing from the target to the map center, in whole degrees from 0 upwards
            Location locationA = new Location("SatelliteCheck");
            locationA.setLatitude(targetPosition.latitude);
            locationA.setLongitude(targetPosition.longitude);
            Location locationB = new Location("center");
            locationB.setLatitude(center.latitude);
            locationB.setLongitude(center.longitude);
            int bearingDegrees = Math.round(locationA.bearingTo(locationB));
            // bearingTo gives degrees in the range -180 to 180, so negatives are shifted up: e.g.
            // -90.4 rounds to -90 and is shown as 270°.
            String bearing = (bearingDegrees < 0 ? bearingDegrees + 360 : bearingDegrees) + "\u00b0";

            String distanceString;
            // The text is two lines: the distance with its unit, then the bearing.
            if (unitSystem == unitMetric) {
                distanceString = DisplayUtil.formatKilometers(distance) + " km\n" + bearing;
            } else {
                distanceString = DisplayUtil.formatMiles(distance) + " mi\n" + bearing;
            }
            distanceText.setText(distanceString);
        }
        removePinView();
        updatePinPosition();
    }

    @Override
    public void onMapReady(final GoogleMap googleMap) {

        this.googleMap = googleMap;
        // All three camera listeners call refreshMeasurement, so the line, text and pin update
        // when a move starts, during it, and when the camera settles.
        googleMap.setOnCameraMoveListener(new GoogleMap.OnCameraMoveListener() {
            @Override
            public void onCameraMove() {
                refreshMeasurement();
            }
        });
        googleMap.setOnCameraMoveStartedListener(new GoogleMap.OnCameraMoveStartedListener() {
            @Override
            public void onCameraMoveStarted(int reason) {
                refreshMeasurement();
            }
        });
        googleMap.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
            @Override
            public void onCameraIdle() {
                refreshMeasurement();
            }
        });

        // Line and distance are recomputed from both marker positions when a drag starts and as the
        // marker moves.
        googleMap.setOnMarkerDragListener(new GoogleMap.OnMarkerDragListener() {

            @Override
            public void onMarkerDragStart(Marker marker) {
                if (googleMap == null) {
                    return;
                }

                // Nothing is updated until placeBetweenMarkers has created both markers and both
                // polylines.
                if (outlinePolyline == null || linePolyline == null || startMarker == null || endMarker == null) {
                    return;
                }

                if (linePoints == null) {
                    linePoints = new ArrayList<>();
                }

                linePoints.clear();
                LatLng start = startMarker.getPosition();
                LatLng end = endMarker.getPosition();
                linePoints.add(start);
                linePoints.add(end);
                outlinePolyline.setPoints(linePoints);
                linePolyline.setPoints(linePoints);
                outlinePolyline.setVisible(true);
                linePolyline.setVisible(true);

                // Only the distance is shown while dragging, with no bearing line, matching
                // placeBetweenMarkers.
                double distance = GeoMath.distance(startMarker.getPosition().latitude, startMarker.getPosition().longitude,
                        endMarker.getPosition().latitude, endMarker.getPosition().longitude);
                String distanceString;
                if (unitSystem == unitMetric) {
                    distanceString = DisplayUtil.formatKilometers(distance) + " km";
                } else {
                    distanceString = DisplayUtil.formatMiles(distance) + " mi";
                }

                distanceText.setText(distanceString);
            }

            @Override
            public void onMarkerDrag(Marker marker) {
                // Every drag step reuses the drag-start code, reading both marker positions
                // afresh.
                onMarkerDragStart(marker);
            }

            // Left empty because the last onMarkerDrag call has already drawn the final positions.
            @Override
            public void onMarkerDragEnd(Marker marker) {

            }

        });

        // Centering on the target at zoom 13 starts the center-to-target distance at zero.
        googleMap.moveCamera(
                CameraUpdateFactory.newLatLngZoom(
                        targetPosition, 13));
        // Captured right after the camera move so the first updatePinPosition uses the new view.
        projection = googleMap.getProjection();
        updatePinPosition();
        // Same cleanup as the from_position menu case, repeated here for the mode restored from
        // preferences.
        if (toolSet == toolFromPosition) {
            findViewById(R.id.reticule).setVisibility(View.VISIBLE);
            if (startMarker != null) {
                startMarker.remove();
                startMarker = null;
            }

            if (endMarker != null) {
                endMarker.remove();
                endMarker = null;
            }

            if (outlinePolyline != null) {
                outlinePolyline.setVisible(false);
            }

            if (linePolyline != null) {
                linePolyline.setVisible(false);
            }

            refreshMeasurement();
            setTitle(R.string.distance_from_current_position);
        } else {
            findViewById(R.id.reticule).setVisibility(View.INVISIBLE);
            setTitle(R.string.distance_between_markers);
            // show measurement using markers instead
            measureHandler = new MeasureHandler(this);
            measureRunnable = new MeasureRunnable(measureHandler);
            measureHandler.postDelayed(measureRunnable, 200);
        }
    }

    /**
     * When repositioning (or re-orienting) the map,
     * gets rid of any PinView previously on the MapView
     * before placing an updated PinView.
     */
    public void removePinView() {
        // Removing a view that is not attached leaves the MapView unchanged, so this is called
        // before every re-placement.
        if (mapView != null && pinView != null) {
            mapView.removeView(pinView);
        }
    }


    /**
     * Puts two draggable markers on the map, one at the
     * center and one 100dp to its right, connected by a line,
     * shows the distance between them and opens a usage dialog.
     */
    public void placeBetweenMarkers() {

        if (googleMap == null) {
            return;
        }

        // The end point is the center's screen position moved right by 100dp, then converted back
        // to a LatLng. E.g. center (540, 960) at 3x density becomes (840, 960). On a rotated map
        // this screen offset is not due east.
        Projection mapProjection = googleMap.getProjection();
        final int fromMiddle = DisplayUtil.dpToPx(100, this);
        final LatLng startLatLng = googleMap.getCameraPosition().target;
        final Point screenPoint = mapProjection.toScreenLocation(startLatLng);

        screenPoint.x += fromMiddle;
        final LatLng endLatLng = mapProjection.fromScreenLocation(screenPoint);

        // The list is checked again here, since this method is also reached through the delayed
        // handler.
        if (linePoints == null) {
            linePoints = new ArrayList<>();
        }

        linePoints.clear();
        linePoints.add(startLatLng);
        linePoints.add(endLatLng);
        // If from-position mode never drew, the polylines are created here with the same widths
        // and colors.
        if (outlinePolyline == null) {
            outlinePolyline = googleMap.addPolyline(
                    new PolylineOptions()
                            .color(Color.BLACK)
                            .endCap(new RoundCap())
                            .startCap(new RoundCap())
                            .width(DisplayUtil.dpToPx(8, this)));
        }
        outlinePolyline.setPoints(linePoints);
        outlinePolyline.setVisible(true);

        if (linePolyline == null) {
            linePolyline = googleMap.addPolyline(
                    new PolylineOptions()
                            .color(Color.RED)
                            .endCap(new RoundCap())
                            .startCap(new RoundCap())
                            .width(DisplayUtil.dpToPx(4, this)));
        }

        linePolyline.setPoints(linePoints);
        linePolyline.setVisible(true);

        double distance = GeoMath.distance(startLatLng.latitude, startLatLng.longitude, endLatLng.latitude, endLatLng.longitude);
        // The marker fields are overwritten, not cleared first. The menu reaches here only when
        // leaving from-position mode, which holds no markers, and the delayed path runs once.
        startMarker = googleMap.addMarker(new MarkerOptions()
                .position(startLatLng)
                .draggable(true));

        endMarker = googleMap.addMarker(new MarkerOptions()
                .position(endLatLng)
                .draggable(true));

        String distanceString;
        if (unitSystem == unitMetric) {
            distanceString = DisplayUtil.formatKilometers(distance) + " km";
        } else {
            distanceString = DisplayUtil.formatMiles(distance) + " mi";
        }

        distanceText.setText(distanceString);

        // prepare a dialog about usage
        final Dialog dialog = new Dialog(this, android.R.style.Theme_Dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.measure_dialog_layout);
        ViewGroup parent = (ViewGroup) dialog.getWindow().getDecorView();
        View firstChild = parent.getChildAt(0);
        View.OnClickListener listener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        };
        firstChild.setOnClickListener(listener);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        // The transparent background, top gravity and 100dp vertical offset place the dialog near
        // the top of the screen, over the map.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        wlp.gravity = Gravity.TOP;
        wlp.y = DisplayUtil.dpToPx(100, this);
        window.setAttributes(wlp);
        dialog.show();
    }

}
