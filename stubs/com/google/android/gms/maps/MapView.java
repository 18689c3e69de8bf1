// Stands in for the maps library's MapView: a FrameLayout that draws no tiles, only a plain background for the
// map type with the map's polygons, lines and markers, and turns touches into map gestures.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.Polyline;

public class MapView extends FrameLayout {

    /** Background per map type: none, normal, satellite, terrain, hybrid. */
    private static final int[] BACKGROUNDS = {0xffe5e3df, 0xfff2efe9, 0xff3b4a35, 0xffdfe6cf, 0xff45523f};

    private final GoogleMap map;
    private final int slop;
    private float downX, downY, lastX, lastY, dragX, dragY;
    private boolean moved, panned, longPressed;
    private Marker dragged;

    private final Runnable longPress = new Runnable() {
        @Override
        public void run() {
            longPressed = true;
            if (map.longClick != null) map.longClick.o(map.getProjection().at(downX, downY));
        }
    };

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        map = new l4.c_2(this);
        slop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** Hands the map to the callback from the main looper, after the view is attached and laid out. */
    public void getMapAsync(l4.e_2 callback) {
        post(() -> callback.y((l4.c_2) map));
    }

    /**
     * This and the other lifecycle methods below do nothing, and no state is saved. The library's
     * MapView needs each one forwarded from its activity or fragment, onCreate first, before it
     * shows a map.
     */
    public void onCreate(Bundle savedInstanceState) {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onLowMemory() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(BACKGROUNDS[map.type]);
        Projection projection = map.getProjection();
        for (Polygon polygon : map.polygons) polygon.draw(canvas, projection);
        for (Polyline line : map.polylines) line.draw(canvas, projection);
        for (Marker marker : map.markers) marker.draw(canvas, projection, getResources());
    }

    /** The info window sits centred above its marker's icon. */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        View window = map.window;
        if (window != null) {
            Rect icon = map.windowMarker.bounds(map.getProjection(), getResources());
            int x = icon.centerX() - window.getMeasuredWidth() / 2;
            window.layout(x, icon.top - window.getMeasuredHeight(), x + window.getMeasuredWidth(), icon.top);
        }
    }

    /**
     * A tap centres the camera on the tapped marker and shows its info window, or else hides the info window
     * and calls the map-click listener; a press held past the long-press timeout calls the long-click
     * listener; a drag moves a draggable marker pressed on (drag listener), or else pans the camera while
     * scroll gestures are on.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = x;
                downY = lastY = y;
                moved = panned = longPressed = false;
                // A draggable marker is taken on touch down and posts no long-press callback. It
                // starts moving once the finger passes the touch slop, whereas in the library a
                // marker drag starts only after a long press on the marker.
                dragged = markerAt(x, y, true);
                if (dragged != null) {
                    Point p = map.getProjection().toScreenLocation(dragged.getPosition());
                    dragX = p.x - x;
                    dragY = p.y - y;
                } else {
                    postDelayed(longPress, ViewConfiguration.getLongPressTimeout());
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (!moved && Math.hypot(x - downX, y - downY) < slop) break;
                removeCallbacks(longPress);
                if (dragged != null) {
                    if (!moved && map.drag != null) map.drag.onMarkerDragStart(dragged);
                    dragged.setPosition(map.getProjection().at(x + dragX, y + dragY));
                    if (map.drag != null) map.drag.onMarkerDrag(dragged);
                } else if (map.ui.scroll) {
                    map.setCamera(new CameraPosition(map.getProjection().at(getWidth() / 2.0 + lastX - x,
                            getHeight() / 2.0 + lastY - y), map.camera.f), panned ? 0 : 1);
                    panned = true;
                }
                moved = true;
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                removeCallbacks(longPress);
                if (dragged != null && moved) {
                    if (map.drag != null) map.drag.onMarkerDragEnd(dragged);
                } else if (panned) {
                    map.cameraIdle();
                } else if (!moved && !longPressed && event.getActionMasked() == MotionEvent.ACTION_UP) {
                    tap(x, y);
                }
                break;
        }
        return true;
    }

    private void tap(float x, float y) {
        Marker marker = markerAt(x, y, false);
        if (marker != null) {
            map.moveCamera(CameraUpdateFactory.newLatLng(marker.getPosition()));
            marker.f();
            return;
        }
        map.infoWindow(map.windowMarker, false);
        if (map.click != null) map.click.n(map.getProjection().at(x, y));
    }

    /** The topmost marker whose icon is within reach of the touch. */
    private Marker markerAt(float x, float y, boolean draggableOnly) {
        Projection projection = map.getProjection();
        for (int i = map.markers.size() - 1; i >= 0; i--) {
            Marker marker = map.markers.get(i);
            Rect icon = marker.bounds(projection, getResources());
            icon.inset(-2 * slop, -2 * slop);
            if ((marker.isDraggable() || !draggableOnly) && icon.contains((int) x, (int) y)) return marker;
        }
        return null;
    }
}
