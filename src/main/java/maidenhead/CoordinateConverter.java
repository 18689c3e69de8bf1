/*
 * Writes a position held as two stored values as a six-character locator, and reads a locator back
 * to its subsquare's centre through static methods.
 */
package maidenhead;

/**
 * Maidenhead locators of six characters: field (20° by 10°, A to R), square (2° by 1°, 0 to 9)
 * and subsquare (5' by 2.5', a to x), e.g. "JN58td".
 */
public class CoordinateConverter {

	private LatitudeValue latitude;
	private LongitudeValue longitude;

	public CoordinateConverter(double latitude, double longitude) {
		this.latitude = LatitudeValue.of(latitude);
		this.longitude = LongitudeValue.of(longitude);
	}

	public void setLatitude(LatitudeValue latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(LongitudeValue longitude) {
		this.longitude = longitude;
	}

	/**
	 * The locator of the subsquare holding the position; 90° and 180° fall in the last row and
	 * column.
	 */
	public String format() {
		// The shift makes every part non-negative; the clamp keeps 180° and 90° from spilling past
		// R.
		double lon = Math.min(longitude.getValue() + 180.0, 360.0 - 1e-9);
		double lat = Math.min(latitude.getValue() + 90.0, 180.0 - 1e-9);
		// E.g. 48.2 N, 16.4 E: lon 196.4 gives field J, square 8 and subsquare e (0.4 * 12 = 4.8);
		// lat 138.2 gives N, 8 and e, so "JN88ee".
		return "" + (char) ('A' + (int) (lon / 20)) + (char) ('A' + (int) (lat / 10))
				+ (int) (lon % 20 / 2) + (int) (lat % 10)
				+ (char) ('a' + (int) (lon % 2 * 12)) + (char) ('a' + (int) (lat % 1 * 24));
	}

	public static String toMaidenhead(double latitude, double longitude) {
		return new CoordinateConverter(latitude, longitude).format();
	}

	/**
	 * The latitude of the centre of a six-character locator's subsquare.
	 *
	 * @throws IllegalArgumentException for a locator that cannot be read
	 */
	public static GridValue latitudeGrid(String locator) {
		String s = check(locator);
		// The letters are uppercase by now, so subsquares count from 'A'; "JN88ee" gives 130 + 8 +
		// 4.5 / 24 - 90 = 48.1875.
		return LatitudeValue.of((s.charAt(1) - 'A') * 10 + (s.charAt(3) - '0') + (s.charAt(5) - 'A' + 0.5) / 24.0 - 90.0);
	}

	/**
	 * The longitude of the centre of a six-character locator's subsquare.
	 *
	 * @throws IllegalArgumentException for a locator that cannot be read
	 */
	public static GridValue longitudeGrid(String locator) {
		String s = check(locator);
		// The same locator gives 180 + 16 + 4.5 / 12 - 180 = 16.375.
		return LongitudeValue.of((s.charAt(0) - 'A') * 20 + (s.charAt(2) - '0') * 2 + (s.charAt(4) - 'A' + 0.5) / 12.0 - 180.0);
	}

	private static String check(String locator) {
		// Locale.US keeps the uppercasing free of language-specific rules.
		String s = locator.trim().toUpperCase(java.util.Locale.US);
		if (!s.matches("[A-R]{2}[0-9]{2}[A-X]{2}")) {
			throw new IllegalArgumentException("Invalid Maidenhead locator: " + locator);
		}
		return s;
	}
}
