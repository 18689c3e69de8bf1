// Stands in for the maps library's Marker; every marker is made as its obfuscated subclass n4.g_2.
// It is drawn as its icon with the bottom centre on its position.
package com.google.android.gms.maps.model;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.Projection;

public class Marker {

    private final GoogleMap map;
    private final BitmapDescriptor icon;
    private final String title, snippet;
    private final boolean draggable;
    private LatLng position;

    protected Marker(GoogleMap map, MarkerOptions options) {
        this.map = map;
        // A null position passes unchecked here and throws only once the marker is projected. The
        // library's addMarker rejects options without a position with an IllegalArgumentException.
        position = options.position;
        icon = options.icon != null ? options.icon : new BitmapDescriptor(null, 0);
        title = options.title;
        snippet = options.snippet;
        draggable = options.draggable;
    }

    public LatLng getPosition() {
        return position;
    }

    public LatLng a() {
        return getPosition();
    }

    public void setPosition(LatLng position) {
        this.position = position;
        map.changed();
    }

    public boolean isDraggable() {
        return draggable;
    }

    public void remove() {
        map.remove(this);
    }

    public void e() {
        remove();
    }

    /** Snippet. */
    public String b() {
        return snippet;
    }

    /** Title. */
    public String c() {
        return title;
    }

    /** Hides this marker's info window. */
    public void d() {
        map.infoWindow(this, false);
    }

    /** Shows this marker's info window. */
    public void f() {
        map.infoWindow(this, true);
    }

    /** The icon's screen rectangle. */
    public Rect bounds(Projection projection, Resources res) {
        Drawable d = icon.drawable(res);
        Point p = projection.toScreenLocation(position);
        int w = d.getIntrinsicWidth(), h = d.getIntrinsicHeight();
        if (w <= 0 || h <= 0) w = h = (int) (24 * res.getDisplayMetrics().density);
        return new Rect(p.x - w / 2, p.y - h, p.x - w / 2 + w, p.y);
    }

    public void draw(Canvas canvas, Projection projection, Resources res) {
        Drawable d = icon.drawable(res);
        d.setBounds(bounds(projection, res));
        d.draw(canvas);
    }
}
