// Stands in for the maps library's CameraUpdateFactory under its obfuscated name.
package l4;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public class b_2 extends CameraUpdateFactory {

    public static a_2 a(LatLng target) {
        return newLatLng(target);
    }

    /** Fits the box into width x height pixels less the padding on each side. */
    public static a_2 b(LatLngBounds bounds, int width, int height, int padding) {
        return update(null, Float.NaN, bounds, width, height, padding);
    }

    public static a_2 c(LatLng target, float zoom) {
        return newLatLngZoom(target, zoom);
    }

    /** Zoom to. */
    public static a_2 d(float zoom) {
        return update(null, zoom, null, 0, 0, 0);
    }
}
