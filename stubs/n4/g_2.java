// Stands in for the maps library's Marker under its obfuscated name; every marker is one of these.
package n4;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public class g_2 extends Marker {

    public g_2(GoogleMap map, MarkerOptions options) {
        super(map, options);
    }
}
