/*
 * Builds a polyline's points by interpolating between the two positions' unit vectors on the
 * sphere, then turning each back into latitude and longitude.
 */
package util;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * Points along the great circle between two positions, for drawing the path as a polyline.
 */
public class PathUtil {

	/** From a to b inclusive, one point for about every degree of arc (at least the two ends). */
	public static List<LatLng> pointsBetween(LatLng a, LatLng b) {
		double lat1 = Math.toRadians(a.latitude), lon1 = Math.toRadians(a.longitude);
		double lat2 = Math.toRadians(b.latitude), lon2 = Math.toRadians(b.longitude);
		double x1 = Math.cos(lat1) * Math.cos(lon1), y1 = Math.cos(lat1) * Math.sin(lon1), z1 = Math.sin(lat1);
		double x2 = Math.cos(lat2) * Math.cos(lon2), y2 = Math.cos(lat2) * Math.sin(lon2), z2 = Math.sin(lat2);
		// The cross product's length is the sine of the angle between the vectors and the dot
		// product its cosine, so atan2 gives the arc from 0 to π.
		double cx = y1 * z2 - z1 * y2, cy = z1 * x2 - x1 * z2, cz = x1 * y2 - y1 * x2;
		double angle = Math.atan2(Math.sqrt(cx * cx + cy * cy + cz * cz), x1 * x2 + y1 * y2 + z1 * z2);
		List<LatLng> points = new ArrayList<>();
		points.add(a);
		double sinAngle = Math.sin(angle);
		// Same or opposite points have no single great circle through them.
		if (sinAngle != 0) {
			// E.g. a 90.5° arc gives 91 segments: a, then 90 points between, then b.
			int segments = (int) Math.ceil(Math.toDegrees(angle));
			for (int i = 1; i < segments; i++) {
				double f = (double) i / segments;
				// Spherical interpolation weights, so each point lies on the arc at fraction f of
				// the way.
				double p = Math.sin((1 - f) * angle) / sinAngle, q = Math.sin(f * angle) / sinAngle;
				double x = p * x1 + q * x2, y = p * y1 + q * y2, z = p * z1 + q * z2;
				points.add(new LatLng(Math.toDegrees(Math.atan2(z, Math.sqrt(x * x + y * y))),
						Math.toDegrees(Math.atan2(y, x))));
			}
		}
		points.add(b);
		return points;
	}
}
