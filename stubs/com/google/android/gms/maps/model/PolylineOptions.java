// Stands in for the maps library's PolylineOptions (the obfuscated n4.m_2 adds b, c, g and returns itself).
package com.google.android.gms.maps.model;

import java.util.ArrayList;

public class PolylineOptions {

    protected final ArrayList<LatLng> points = new ArrayList<>();
    protected float width = 10;
    protected int color = 0xff000000;

    public PolylineOptions width(float width) {
        this.width = width;
        return this;
    }

    public PolylineOptions color(int color) {
        this.color = color;
        return this;
    }

    /**
     * Ignored: ends are always round here, while the library draws the cap given.
     */
    public PolylineOptions startCap(RoundCap cap) {
        return this;
    }

    public PolylineOptions endCap(RoundCap cap) {
        return this;
    }

    /** Obfuscated name of width. */
    public PolylineOptions D(float width) {
        return width(width);
    }

    /** Obfuscated name of color. */
    public PolylineOptions d(int color) {
        return color(color);
    }
}
