// Stands in for the maps library's CameraUpdateFactory (the obfuscated l4.b_2 adds a, b, c, d).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

/**
 * Builds each update directly, while the real factory throws until maps are initialised.
 */
public class CameraUpdateFactory {

    public static l4.a_2 newLatLng(LatLng target) {
        return update(target, Float.NaN, null, 0, 0, 0);
    }

    public static l4.a_2 newLatLngZoom(LatLng target, float zoom) {
        return update(target, zoom, null, 0, 0, 0);
    }

    protected static l4.a_2 update(LatLng target, float zoom, LatLngBounds bounds, int width, int height, int padding) {
        l4.a_2 result = new l4.a_2();
        CameraUpdate u = result;
        u.target = target;
        u.zoom = zoom;
        u.bounds = bounds;
        u.width = width;
        u.height = height;
        u.padding = padding;
        return result;
    }
}
