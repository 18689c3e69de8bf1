/*
 * Turns UTM text into latitude and longitude and writes positions as UTM or MGRS text. UTM work,
 * and MGRS between 80°S and 84°N, go through the NGA grid library; polar MGRS is worked here by a
 * forward polar stereographic projection on the class's WGS84 constants. No state is kept between
 * calls.
 */
package conversion;

import android.content.Context;

import java.util.Locale;

import mil.nga.grid.Hemisphere;
import mil.nga.grid.features.Point;
import mil.nga.mgrs.MGRS;
import mil.nga.mgrs.gzd.GridZones;
import mil.nga.mgrs.utm.UTM;

/**
 * Reads UTM text and writes UTM and MGRS text for a latitude and longitude on WGS84. MGRS beyond
 * the UTM bands (84°N and 80°S) is written in the polar letters A, B, Y and Z.
 */
public class CoordinateParser {

	/**
	 * WGS84 semi-major axis in metres and flattening; with K0, the polar scale factor, these feed
	 * only toMgrs's polar branch.
	 */
	private static final double A = 6378137.0;
	private static final double F = 1 / 298.257223563;
	private static final double K0 = 0.994;

	/**
	 * Reads "zone band easting northing", e.g. "33 T 500000 4649776"; a band from N on is north.
	 *
	 * @return {latitude, longitude} in degrees, or 999 for both when the text cannot be read
	 */
	public double[] parse(String utm, Context context) {
		String[] parts = utm.trim().split("\\s+");
		if (parts.length == 4 && parts[0].matches("[0-9]{1,2}") && parts[1].matches("[C-HJ-NP-Xc-hj-np-x]")
				&& parts[2].matches("[0-9]+(\\.[0-9]*)?") && parts[3].matches("[0-9]+(\\.[0-9]*)?")) {
			int zone = Integer.parseInt(parts[0]);
			double easting = Double.parseDouble(parts[2]);
			double northing = Double.parseDouble(parts[3]);
			// Zone 0 or 61 passes the pattern but not this range, and like any text that cannot be
			// read it ends in the 999 pair.
			if (zone >= 1 && zone <= 60 && easting < 1000000 && northing <= 10000000) {
				Hemisphere hemisphere = Character.toUpperCase(parts[1].charAt(0)) >= 'N' ? Hemisphere.NORTH : Hemisphere.SOUTH;
				Point p = UTM.point(zone, hemisphere, easting, northing);
				return new double[] {p.getLatitude(), p.getLongitude()};
			}
		}
		return new double[] {999.0, 999.0};
	}

	/**
	 * One line "zone band easting northing" in whole metres. Past the UTM bands the zone's
	 * projection goes on, under band X in the north and C in the south. A latitude past a pole throws.
	 */
	public String toUtm(double latitude, double longitude, String layout) {
		if (Math.abs(latitude) > 90.0) throw new IllegalArgumentException("Latitude out of range: " + latitude);
		UTM utm = UTM.from(Point.point(longitude, latitude));
		return utm.getZone() + " " + GridZones.getBandLetter(latitude) + " " + Math.round(utm.getEasting()) + " "
				+ Math.round(utm.getNorthing());
	}

	/**
	 * MGRS to the metre without spaces, e.g. "31UDQ4825211954"; polar positions in UPS, e.g.
	 * "ZGC1234567890".
	 */
	public String toMgrs(double latitude, double longitude) {
		// 84°N itself goes to the polar branch, while 80°S stays in UTM-based MGRS.
		if (latitude < 84.0 && latitude >= -80.0) {
			return MGRS.from(longitude, latitude).coordinate();
		}
		// Polar stereographic projection, false easting and northing 2000000 m
		double e = Math.sqrt(F * (2 - F));
		double phi = Math.toRadians(Math.abs(latitude));
		double lambda = Math.toRadians(longitude);
		double es = e * Math.sin(phi);
		double t = Math.tan(Math.PI / 4 - phi / 2) / Math.pow((1 - es) / (1 + es), e / 2);
		double rho = 2 * A * K0 * t / Math.sqrt(Math.pow(1 + e, 1 + e) * Math.pow(1 - e, 1 - e));
		long easting = (long) Math.floor(2000000 + rho * Math.sin(lambda));
		long northing = (long) Math.floor(2000000 + (latitude > 0 ? -rho : rho) * Math.cos(lambda));
		boolean west = easting < 2000000;
		String columns = west ? "JKLPQRSTUXYZ" : (latitude > 0 ? "ABCFGHJ" : "ABCFGHJKLPQR");
		long column = (easting - (west ? 800000 : 2000000)) / 100000;
		// E.g. the north pole: phi is 90°, so t and rho are 0 and easting 2000000 counts as east;
		// column 0 gives A, row (2000000 - 1300000) / 100000 = 7 gives H, so the result is
		// "ZAH0000000000"; the south pole gives row 12, N, and "BAN0000000000".
		long row = (northing - (latitude > 0 ? 1300000 : 800000)) / 100000;
		char band = latitude > 0 ? (west ? 'Y' : 'Z') : (west ? 'A' : 'B');
		return String.format(Locale.US, "%c%c%c%05d%05d", band, columns.charAt((int) column),
				"ABCDEFGHJKLMNPQRSTUVWXYZ".charAt((int) row), easting % 100000, northing % 100000);
	}
}
