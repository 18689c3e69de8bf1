// Stands in for the maps library's MarkerOptions under its obfuscated name: B position, x icon, D title, C snippet.
package n4;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

public class h_2 extends MarkerOptions {

    public h_2 B(LatLng position) {
        position(position);
        return this;
    }

    public h_2 x(BitmapDescriptor icon) {
        icon(icon);
        return this;
    }

    public h_2 D(String title) {
        this.title = title;
        return this;
    }

    public h_2 C(String snippet) {
        this.snippet = snippet;
        return this;
    }
}
