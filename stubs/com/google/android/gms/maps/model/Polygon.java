// Stands in for the maps library's Polygon: a() removes it, b(List) sets its points; drawn as a filled outline.
package com.google.android.gms.maps.model;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.Projection;

import java.util.ArrayList;
import java.util.List;

public class Polygon {

    private final GoogleMap map;
    private final ArrayList<LatLng> points;
    private final int fillColor;

    public Polygon(GoogleMap map, PolygonOptions options) {
        this.map = map;
        points = new ArrayList<>(options.points);
        fillColor = options.fillColor;
    }

    public void a() {
        map.remove(this);
    }

    public void b(List<LatLng> points) {
        this.points.clear();
        this.points.addAll(points);
        map.changed();
    }

    /**
     * Fill only, no outline; the library's default outline is black and 10 px wide.
     */
    public void draw(Canvas canvas, Projection projection) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(fillColor);
        canvas.drawPath(Polyline.path(projection, points), paint);
    }
}
