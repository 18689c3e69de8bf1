/*
 * Pairs each offered datum with the ellipsoid the geodesy calculator works on; only the ellipsoid
 * is kept, with no datum shift.
 */
package geodesy;

import org.gavaghan.geodesy.Ellipsoid;

/**
 * The datums the Direct and Indirect screens offer, each with the ellipsoid its Vincenty
 * calculations run on. Ellipsoids the geodesy library lacks are built from a and 1/f.
 */
public enum Datum {
	WGS84(Ellipsoid.WGS84),
	/**
	 * NAD83 and GRS80 share one ellipsoid, so they give identical distances and bearings.
	 */
	NAD83(Ellipsoid.GRS80),
	ANS(Ellipsoid.ANS),
	CLARKE1880(Ellipsoid.Clarke1880),
	GRS67(Ellipsoid.GRS67),
	GRS80(Ellipsoid.GRS80),
	NAD27(Ellipsoid.fromAAndInverseF(6378206.4, 294.9786982)),     // Clarke 1866
	ED50(Ellipsoid.fromAAndInverseF(6378388.0, 297.0)),            // International 1924
	OSGB36(Ellipsoid.fromAAndInverseF(6377563.396, 299.3249646)),  // Airy 1830
	SPHERE(Ellipsoid.Sphere),
	WGS72(Ellipsoid.WGS72);

	final Ellipsoid ellipsoid;

	Datum(Ellipsoid ellipsoid) {
		this.ellipsoid = ellipsoid;
	}
}
