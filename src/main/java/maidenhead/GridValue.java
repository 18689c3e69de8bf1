/*
 * An immutable degree value that LatitudeValue and LongitudeValue extend.
 */
package maidenhead;

/**
 * An angle in degrees, read from or written to a Maidenhead locator.
 */
public class GridValue {

	private final double value;

	GridValue(double value) {
		this.value = value;
	}

	public double getValue() {
		return value;
	}
}
