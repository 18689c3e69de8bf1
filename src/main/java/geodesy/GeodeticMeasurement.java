/*
 * Copies a library curve so callers get distance and azimuths through this package's type.
 */
package geodesy;

import org.gavaghan.geodesy.GeodeticCurve;

/**
 * The geodesic between two points: its length in metres and the azimuths at each end, in degrees.
 */
public class GeodeticMeasurement extends GeodeticCurve {

	GeodeticMeasurement(GeodeticCurve curve) {
		super(curve.getEllipsoidalDistance(), curve.getAzimuth(), curve.getReverseAzimuth());
	}

	/**
	 * The same metres as getEllipsoidalDistance, under a shorter name.
	 */
	public double getDistance() {
		return getEllipsoidalDistance();
	}
}
