// Stands in for the maps library's GoogleMap; every map is made as its obfuscated subclass l4.c_2, which also
// holds the obfuscated listener interfaces. It keeps the markers, lines, polygons, camera, map type and settings.
package com.google.android.gms.maps;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;

public class GoogleMap {

    public static final int MAP_TYPE_NORMAL = 1, MAP_TYPE_SATELLITE = 2, MAP_TYPE_TERRAIN = 3, MAP_TYPE_HYBRID = 4;

    final MapView view;
    final ArrayList<Marker> markers = new ArrayList<>();
    final ArrayList<Polyline> polylines = new ArrayList<>();
    final ArrayList<Polygon> polygons = new ArrayList<>();
    final UiSettings ui = new UiSettings();
    CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2);
    int type = MAP_TYPE_NORMAL;
    l4.c_2.b_2 adapter;
    l4.c_2.f_2 windowClick;
    l4.c_2.g_2 click;
    l4.c_2.h_2 longClick;
    OnCameraMoveStartedListener moveStarted;
    OnCameraMoveListener move;
    OnCameraIdleListener idle;
    OnMarkerDragListener drag;
    View window;
    Marker windowMarker;

    protected GoogleMap(MapView view) {
        this.view = view;
    }

    public n4.g_2 addMarker(MarkerOptions options) {
        n4.g_2 marker = new n4.g_2(this, options);
        markers.add(marker);
        changed();
        return marker;
    }

    public n4.g_2 a(MarkerOptions options) {
        return addMarker(options);
    }

    public n4.l_2 addPolyline(PolylineOptions options) {
        n4.l_2 line = new n4.l_2(this, options);
        polylines.add(line);
        changed();
        return line;
    }

    public n4.l_2 c(PolylineOptions options) {
        return addPolyline(options);
    }

    public Polygon addPolygon(PolygonOptions options) {
        Polygon polygon = new Polygon(this, options);
        polygons.add(polygon);
        changed();
        return polygon;
    }

    /** Sets the camera at once and calls the camera listeners (move started, move, idle). */
    public void moveCamera(CameraUpdate update) {
        LatLng target = update.target != null ? update.target : camera.target;
        double zoom = Float.isNaN(update.zoom) ? camera.f : update.zoom;
        if (update.bounds != null) {
            double west = Projection.x(update.bounds.southwest.longitude), east = Projection.x(update.bounds.northeast.longitude);
            double north = Projection.y(update.bounds.northeast.latitude), south = Projection.y(update.bounds.southwest.latitude);
            target = new LatLng(Projection.latitude((north + south) / 2), ((west + east) / 2 - 0.5) * 360);
            double fit = Math.min((update.width - 2 * update.padding) / (east - west),
                    (update.height - 2 * update.padding) / (south - north));
            zoom = Math.log(fit / (256 * density())) / Math.log(2);
        }
        setCamera(new CameraPosition(target, (float) (zoom > 21 ? 21 : zoom > 0 ? zoom : 0)), 3);
        cameraIdle();
    }

    public void j(CameraUpdate update) {
        moveCamera(update);
    }

    /** Animates the camera: here it moves at once. */
    public void d(CameraUpdate update) {
        moveCamera(update);
    }

    /** Animates the camera, then calls the callback's onFinish. */
    public void e(CameraUpdate update, CancelableCallback callback) {
        moveCamera(update);
        // onCancel is never called here; the real map calls it when another camera move interrupts
        // the animation.
        if (callback != null) callback.onFinish();
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public CameraPosition g() {
        return getCameraPosition();
    }

    /** The screen mapping for the current camera and the map view's present size. */
    public Projection getProjection() {
        return new Projection(camera, view.getWidth(), view.getHeight(), density());
    }

    public Projection h() {
        return getProjection();
    }

    public UiSettings i() {
        return ui;
    }

    public void setMapType(int type) {
        this.type = type;
        changed();
    }

    public void l(int type) {
        setMapType(type);
    }

    /** The my-location layer switch: the layer is not drawn. */
    public void m(boolean enabled) {
    }

    /** Clears every marker, line and polygon. */
    public void f() {
        markers.clear();
        polylines.clear();
        polygons.clear();
        infoWindow(windowMarker, false);
        changed();
    }

    /** The info window adapter. */
    public void k(l4.c_2.b_2 adapter) {
        this.adapter = adapter;
    }

    /** The info window click listener. */
    public void q(l4.c_2.f_2 listener) {
        windowClick = listener;
    }

    /** The map click listener. */
    public void r(l4.c_2.g_2 listener) {
        click = listener;
    }

    /** The map long-click listener. */
    public void s(l4.c_2.h_2 listener) {
        longClick = listener;
    }

    public void setOnCameraMoveStartedListener(OnCameraMoveStartedListener listener) {
        moveStarted = listener;
    }

    public void setOnCameraMoveListener(OnCameraMoveListener listener) {
        move = listener;
    }

    public void setOnCameraIdleListener(OnCameraIdleListener listener) {
        idle = listener;
    }

    public void setOnMarkerDragListener(OnMarkerDragListener listener) {
        drag = listener;
    }

    /** For the overlays: takes one off the map. */
    public void remove(Object overlay) {
        markers.remove(overlay);
        polylines.remove(overlay);
        polygons.remove(overlay);
        if (overlay == windowMarker) infoWindow(windowMarker, false);
        changed();
    }

    /** For the overlays: redraws the map. */
    public void changed() {
        view.invalidate();
        if (window != null) view.requestLayout();
    }

    /**
     * For the markers: shows a marker's info window over the map (the adapter's w, else its q, else the title
     * and snippet, the last two in a white frame), or hides it. One is shown at a time; MapView places it.
     */
    public void infoWindow(Marker marker, boolean show) {
        if (show ? !markers.contains(marker) : marker != windowMarker) return;
        if (window != null) view.removeView(window);
        window = null;
        windowMarker = null;
        if (!show) return;
        n4.g_2 shown = (n4.g_2) marker;
        View v = adapter == null ? null : adapter.w(shown);
        if (v == null) {
            View content = adapter == null ? null : adapter.q(shown);
            if (content == null && shown.c() != null) {
                TextView text = new TextView(view.getContext());
                text.setTextColor(Color.BLACK);
                text.setText(shown.b() == null ? shown.c() : shown.c() + "\n" + shown.b());
                content = text;
            }
            if (content != null) {
                FrameLayout frame = new FrameLayout(view.getContext());
                // A plain white frame takes the place of the real map's default bubble.
                frame.setBackgroundColor(Color.WHITE);
                int pad = (int) (8 * density());
                frame.setPadding(pad, pad, pad, pad);
                detach(content);
                frame.addView(content);
                v = frame;
            }
        }
        if (v == null) return;
        detach(v);
        v.setOnClickListener(clicked -> {
            if (windowClick != null) windowClick.m(shown);
        });
        // Added as a live view; the real map draws the info window as a static image, so it takes
        // clicks only as a whole.
        view.addView(v, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));
        window = v;
        windowMarker = marker;
    }

    private static void detach(View v) {
        if (v.getParent() != null) ((ViewGroup) v.getParent()).removeView(v);
    }

    /** A reason other than 0 starts a move (1 gesture, 3 the app's own call). */
    void setCamera(CameraPosition position, int reason) {
        if (reason != 0 && moveStarted != null) moveStarted.onCameraMoveStarted(reason);
        camera = position;
        if (move != null) move.onCameraMove();
        changed();
    }

    void cameraIdle() {
        if (idle != null) idle.onCameraIdle();
    }

    private float density() {
        return view.getResources().getDisplayMetrics().density;
    }

    public interface OnMapClickListener extends l4.c_2.g_2 {
        void onMapClick(LatLng point);

        @Override
        default void n(LatLng point) {
            onMapClick(point);
        }
    }

    public interface OnMapLongClickListener extends l4.c_2.h_2 {
        void onMapLongClick(LatLng point);

        @Override
        default void o(LatLng point) {
            onMapLongClick(point);
        }
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    public interface OnCameraMoveStartedListener {
        void onCameraMoveStarted(int reason);
    }

    public interface OnCameraMoveListener {
        void onCameraMove();
    }

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public interface OnMarkerDragListener {
        void onMarkerDragStart(Marker marker);

        void onMarkerDrag(Marker marker);

        void onMarkerDragEnd(Marker marker);
    }
}
