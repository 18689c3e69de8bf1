/*
 * Built only through of, which keeps the given degrees as they are, unchecked.
 */
package maidenhead;

/**
 * A latitude in degrees, -90 to 90.
 */
public class LatitudeValue extends GridValue {

	private LatitudeValue(double value) {
		super(value);
	}

	public static LatitudeValue of(double degrees) {
		return new LatitudeValue(degrees);
	}
}
