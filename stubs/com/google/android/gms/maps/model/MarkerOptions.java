// Stands in for the maps library's MarkerOptions (the obfuscated n4.h_2 adds B and x as aliases, D title, C snippet).
package com.google.android.gms.maps.model;

public class MarkerOptions {

    protected LatLng position;
    protected BitmapDescriptor icon;
    protected boolean draggable;
    protected String title, snippet;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public MarkerOptions draggable(boolean draggable) {
        this.draggable = draggable;
        return this;
    }

    /** Obfuscated name of draggable. */
    public MarkerOptions b(boolean draggable) {
        return draggable(draggable);
    }
}
