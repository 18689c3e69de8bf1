/*
 * Answers whether a latitude and longitude in degrees fall inside any of a fixed list of boxes.
 */
package c2;

/**
 * Whether a point lies in the United States, by rough boxes around the lower 48 states, Alaska
 * (with its panhandle and the Aleutians west of 180°) and Hawaii. The boxes take in some land of
 * Canada and Mexico too; there the National Map has no answer and the next service is asked.
 */
public class f_2 {

	private static final double[][] BOXES = {
			// south, north, west, east (degrees)
			{24.5, 49.4, -124.8, -66.9},  // lower 48
			{51.2, 71.4, -180.0, -141.0}, // Alaska
			{54.6, 60.4, -141.0, -129.9}, // Alaska's panhandle
			{51.2, 53.1, 172.4, 180.0},   // Aleutians west of 180°
			{18.9, 22.3, -160.3, -154.8}, // Hawaii
	};

	public boolean b(double lat, double lon) {
		for (double[] box : BOXES) {
			// Edges count as inside and the first matching box ends the search; e.g. (21.3,
			// -157.8) passes the Hawaii row, while a point in no box gives false.
			if (lat >= box[0] && lat <= box[1] && lon >= box[2] && lon <= box[3]) {
				return true;
			}
		}
		return false;
	}
}
