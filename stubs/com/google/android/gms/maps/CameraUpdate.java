// Stands in for the maps library's CameraUpdate (every one is made as its obfuscated subclass l4.a_2):
// a new target and/or zoom, or a box to fit into a given size with padding.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public class CameraUpdate {

    LatLng target;
    float zoom = Float.NaN;
    LatLngBounds bounds;
    int width, height, padding;
}
