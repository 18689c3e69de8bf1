// Stands in for the maps library's PolygonOptions: d(int) fill colour, c(Iterable) add all, b(LatLng) add.
package com.google.android.gms.maps.model;

import java.util.ArrayList;

public class PolygonOptions {

    final ArrayList<LatLng> points = new ArrayList<>();
    int fillColor;

    public PolygonOptions d(int color) {
        fillColor = color;
        return this;
    }

    public PolygonOptions c(Iterable<LatLng> points) {
        for (LatLng p : points) this.points.add(p);
        return this;
    }

    public PolygonOptions b(LatLng point) {
        points.add(point);
        return this;
    }
}
