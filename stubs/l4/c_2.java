// Stands in for the maps library's GoogleMap under its obfuscated name (every map is one of these), with the
// obfuscated listener interfaces: b_2 info window adapter, f_2 info window click, g_2 map click, h_2 long click.
package l4;

import android.view.View;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;

public class c_2 extends GoogleMap {

    public c_2(MapView view) {
        super(view);
    }

    public interface b_2 {
        /** The whole window, or null. */
        View w(n4.g_2 marker);

        /** The window's contents, or null. */
        View q(n4.g_2 marker);
    }

    public interface f_2 {
        void m(n4.g_2 marker);
    }

    public interface g_2 {
        void n(LatLng point);
    }

    public interface h_2 {
        void o(LatLng point);
    }
}
