/*
 * Lets this package's calculator take and return points under its own type.
 */
package geodesy;

import org.gavaghan.geodesy.GlobalCoordinates;

/**
 * A latitude and longitude in degrees.
 */
public class GeoPoint extends GlobalCoordinates {

	public GeoPoint(double latitude, double longitude) {
		super(latitude, longitude);
	}
}
