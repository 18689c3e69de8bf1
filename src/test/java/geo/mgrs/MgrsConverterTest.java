/*
 * Pins MgrsConverter.toLatLng to reference corners within 1e-6 degrees, about a tenth of a metre.
 * It covers UTM strings at every precision in both hemispheres, UPS strings in the polar letter
 * zones with no zone number, and malformed strings that must throw IllegalArgumentException. Index
 * 0 of the result is latitude and index 1 is longitude.
 */
package geo.mgrs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Test;

// Expected corners worked out with GeographicLib's GeoConvert from the square's UTM/UPS corner.
public class MgrsConverterTest {

	private static void check(String mgrs, double lat, double lon) {
		double[] p = MgrsConverter.toLatLng(mgrs);
		assertEquals(mgrs + " lat", lat, p[0], 1e-6);
		assertEquals(mgrs + " lon", lon, p[1], 1e-6);
	}

	@Test
	public void utmZonesReadAtAnyPrecision() {
		check("31UDQ", 48.74498411122332, 1.63972075372370);
		check("31UDQ4811", 48.84978936397327, 2.29118592154654);
		check("31UDQ4825011951", 48.85836466246542, 2.29447321096460);
		check("56HLH3490052288", -33.85680669794831, 151.21529370353971);
		check("23KPQ8347660687", -22.95190283888160, -43.21050492667416);
		check("18TWL8073504695", 40.68919859707339, -74.04451032457057);
		check("33XWG1427883355", 78.22319586222218, 15.62666839515290);
		check("23CNM0000074220", -79.50000866433824, -45.0);
		// Half a degree either side of the equator on zone 32's central meridian, so the
		// hemisphere must come out right.
		check("32NNF0000055265", 0.49999966395906, 9.0);
		check("32MNE0000044734", -0.50000871126584, 9.0);
		// A leading space and lower-case letters give the same point as the capitalised string
		// without the space.
		check(" 31udq4825011951", 48.85836466246542, 2.29447321096460);
	}

	@Test
	public void polarZonesReadWithoutZoneNumber() {
		check("ZCC7772818959", 84.99999698921707, 29.99989719418724);
		check("YUJ6337694349", 86.49999922277468, -119.99987783173351);
		check("ATQ1895977728", -84.99999698921707, -60.00010280581276);
		check("BBM6741901382", -88.25000595952945, 120.50017083739948);
		check("BAN0000000000", -90.0, 0.0);
		// At the north pole longitude is undefined, so only latitude is checked.
		assertEquals(90.0, MgrsConverter.toLatLng("ZAH0000000000")[0], 1e-9);
	}

	@Test
	public void malformedStringsAreRejected() {
		for (String s : new String[] {"31UIQ4825011951", "31UDO4825011951", "61UDQ4825011951", "0UDQ48251195",
				"131UDQ48251195", "31UDQ482501195", "31UDQ482501195112", "31UD4825011951", "32XNA4825011951",
				"31UZQ4825011951", "31UDW4825011951", "ZDH0000000000", "ZKH0000000000", "ZAQ0000000000",
				"YHH0000000000", "31BDQ4825011951", "CJA0000000000"}) {
			assertThrows(s, IllegalArgumentException.class, () -> MgrsConverter.toLatLng(s));
		}
	}
}
