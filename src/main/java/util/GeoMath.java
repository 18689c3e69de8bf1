/*
 * Gives the haversine distance on a sphere of fixed radius, with no ellipsoid.
 */
package util;

/**
 * Great-circle distance on the mean-radius sphere that AreaAndPerimeter's area also uses.
 */
public class GeoMath {

	private static final double EARTH_RADIUS = 6371009.0;

	/** Haversine distance in metres between two points given in degrees. */
	public static double distance(double lat1, double lon1, double lat2, double lon2) {
		double phi1 = Math.toRadians(lat1);
		double phi2 = Math.toRadians(lat2);
		double sinDLat = Math.sin((phi2 - phi1) / 2);
		double sinDLon = Math.sin(Math.toRadians(lon2 - lon1) / 2);
		double a = sinDLat * sinDLat + Math.cos(phi1) * Math.cos(phi2) * sinDLon * sinDLon;
		// The atan2 form stays accurate near both 0 and π; e.g. one degree of latitude apart gives
		// about 111195 m.
		return 2 * EARTH_RADIUS * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}
}
