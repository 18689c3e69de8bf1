/*
 * Wraps one library calculator, passes each datum's ellipsoid into it, and converts its results to
 * this package's types.
 */
package geodesy;

/**
 * Vincenty's direct and inverse problems on a datum's ellipsoid, worked by the geodesy library.
 */
public class GeodeticCalculator {

	private final org.gavaghan.geodesy.GeodeticCalculator calculator = new org.gavaghan.geodesy.GeodeticCalculator();

	/** The point reached from start along heading (degrees) after metres; the final bearing goes in endBearing[0]. */
	public GeoPoint direct(Datum datum, GeoPoint start, double heading, double metres, double[] endBearing) {
		// endBearing needs at least one element; the library writes the final bearing into its
		// first.
		org.gavaghan.geodesy.GlobalCoordinates end =
				calculator.calculateEndingGlobalCoordinates(datum.ellipsoid, start, heading, metres, endBearing);
		return new GeoPoint(end.getLatitude(), end.getLongitude());
	}

	public GeodeticMeasurement calculateMeasurement(Datum datum, GeoPoint start, GeoPoint end) {
		// The measurement copies the library curve's distance and both azimuths.
		return new GeodeticMeasurement(calculator.calculateGeodeticCurve(datum.ellipsoid, start, end));
	}
}
