// Stands in for the maps library's CameraPosition: the camera target (target, obfuscated e) and zoom (f).
package com.google.android.gms.maps.model;

public class CameraPosition {

    public final LatLng target, e;
    public final float f;

    public CameraPosition(LatLng target, float zoom) {
        this.target = e = target;
        f = zoom;
    }
}
