// Stands in for the maps library's Polyline under its obfuscated name; every polyline is one of these.
package n4;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

public class l_2 extends Polyline {

    public l_2(GoogleMap map, PolylineOptions options) {
        super(map, options);
    }
}
