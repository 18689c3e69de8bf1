/*
 * Built only through of, which neither checks nor wraps the given degrees.
 */
package maidenhead;

/**
 * A longitude in degrees, -180 to 180.
 */
public class LongitudeValue extends GridValue {

	private LongitudeValue(double value) {
		super(value);
	}

	public static LongitudeValue of(double degrees) {
		return new LongitudeValue(degrees);
	}
}
