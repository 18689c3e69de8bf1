/*
 * Converts UTM zone, hemisphere, easting and northing to the parent's radian latitude and
 * longitude through the NGA library.
 */
package geo.mgrs;

import mil.nga.grid.Hemisphere;
import mil.nga.grid.features.Point;
import mil.nga.mgrs.utm.UTM;

/**
 * A UTM position on WGS84 converted to latitude and longitude.
 */
class UtmCoordinate extends LatLonCoordinate
{
	private UtmCoordinate(double latitude, double longitude)
	{
		super(latitude, longitude);
	}

	/**
	 * A hemisphere ending in "North" means north, any other south.
	 */
	static UtmCoordinate fromUtm(int zone, String hemisphere, double easting, double northing)
	{
		Point p = UTM.point(zone, hemisphere.endsWith("North") ? Hemisphere.NORTH : Hemisphere.SOUTH, easting, northing);
		// The library's point is in degrees, so both values are turned to radians to match what
		// the parent holds.
		return new UtmCoordinate(Math.toRadians(p.getLatitude()), Math.toRadians(p.getLongitude()));
	}
}
