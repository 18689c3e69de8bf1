// Stands in for the maps library's PolylineOptions under its obfuscated name: D width, d colour, b add,
// c add all, g geodesic (not followed: lines are drawn straight); each returns itself.
package n4;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.Collections;

public class m_2 extends PolylineOptions {

    @Override
    public m_2 D(float width) {
        super.D(width);
        return this;
    }

    @Override
    public m_2 d(int color) {
        super.d(color);
        return this;
    }

    public m_2 b(LatLng... points) {
        Collections.addAll(this.points, points);
        return this;
    }

    public m_2 c(Iterable<LatLng> points) {
        for (LatLng p : points) this.points.add(p);
        return this;
    }

    /**
     * The argument is dropped; the maps library stores it and then draws great-circle segments.
     */
    public m_2 g(boolean geodesic) {
        return this;
    }
}
