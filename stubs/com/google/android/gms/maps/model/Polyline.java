// Stands in for the maps library's Polyline; every polyline is made as its obfuscated subclass n4.l_2.
// It is drawn as straight screen segments between its points.
package com.google.android.gms.maps.model;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.Projection;

import java.util.ArrayList;
import java.util.List;

public class Polyline {

    private final GoogleMap map;
    private final ArrayList<LatLng> points;
    private float width;
    private int color;
    private boolean visible = true;

    protected Polyline(GoogleMap map, PolylineOptions options) {
        this.map = map;
        points = new ArrayList<>(options.points);
        width = options.width;
        color = options.color;
    }

    public void setPoints(List<LatLng> points) {
        this.points.clear();
        this.points.addAll(points);
        map.changed();
    }

    public void c(List<LatLng> points) {
        setPoints(points);
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        map.changed();
    }

    /** Removes the line. */
    public void a() {
        map.remove(this);
    }

    /** Colour. */
    public void b(int color) {
        this.color = color;
        map.changed();
    }

    /** Width in pixels. */
    public void e(float width) {
        this.width = width;
        map.changed();
    }

    public void draw(Canvas canvas, Projection projection) {
        if (!visible) return;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        // Ends are always round here, while the library's polyline has butt ends unless startCap
        // or endCap sets another cap.
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeWidth(width);
        paint.setColor(color);
        canvas.drawPath(path(projection, points), paint);
    }

    static Path path(Projection projection, List<LatLng> points) {
        Path path = new Path();
        for (LatLng point : points) {
            Point p = projection.toScreenLocation(point);
            if (path.isEmpty()) path.moveTo(p.x, p.y);
            else path.lineTo(p.x, p.y);
        }
        return path;
    }
}
