/*
 * Holds a position as two radian angles; fromUps builds one from UPS easting and northing by
 * inverting the polar stereographic projection.
 */
package geo.mgrs;

/**
 * A latitude and longitude on WGS84, in radians; fromUps reads Universal Polar Stereographic
 * coordinates.
 */
class LatLonCoordinate
{
	/**
	 * Wraps a single radian value that never changes after construction.
	 */
	static class Angle
	{
		final double radians;

		Angle(double radians)
		{
			this.radians = radians;
		}
	}

	private static final double A = 6378137.0;
	private static final double F = 1 / 298.257223563;
	private static final double K0 = 0.994;
	private static final double FALSE_EASTING = 2000000.0;
	private static final double FALSE_NORTHING = 2000000.0;

	private final Angle latitude;
	private final Angle longitude;

	LatLonCoordinate(double latitude, double longitude)
	{
		this.latitude = new Angle(latitude);
		this.longitude = new Angle(longitude);
	}

	Angle getLatitude()
	{
		return latitude;
	}

	Angle getLongitude()
	{
		return longitude;
	}

	/**
	 * Inverse polar stereographic projection; a hemisphere ending in "North" means the north
	 * polar zone, any other the south.
	 */
	static LatLonCoordinate fromUps(String hemisphere, double easting, double northing)
	{
		boolean north = hemisphere.endsWith("North");
		double e = Math.sqrt(F * (2 - F));
		double x = easting - FALSE_EASTING;
		double y = northing - FALSE_NORTHING;
		double rho = Math.hypot(x, y);
		double t = rho * Math.sqrt(Math.pow(1 + e, 1 + e) * Math.pow(1 - e, 1 - e)) / (2 * A * K0);
		// Starts from the spherical answer and refines it a fixed ten times, with no convergence
		// test.
		double lat = Math.PI / 2 - 2 * Math.atan(t);
		for (int i = 0; i < 10; i++)
		{
			double es = e * Math.sin(lat);
			lat = Math.PI / 2 - 2 * Math.atan(t * Math.pow((1 - es) / (1 + es), e / 2));
		}
		// North counts longitude from grid south of the origin, south from grid north; e.g. a
		// north-zone point at easting 2000000, northing 1000000 gives 0, one at northing 3000000
		// gives π, which is turned to -π below.
		double lon = north ? Math.atan2(x, FALSE_NORTHING - northing) : Math.atan2(x, y);
		// 180°E is given as 180°W
		return new LatLonCoordinate(north ? lat : -lat, lon == Math.PI ? -Math.PI : lon);
	}
}
