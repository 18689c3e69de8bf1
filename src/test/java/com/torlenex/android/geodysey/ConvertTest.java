/*
 * Drives the Convert screen with typed coordinates or a location fix, follows the intent it starts
 * into a CoordinateReport activity, and reads the report's eight lines to check each format.
 * report() chains open, enter, press and shown. press returns null when no report was started, and
 * the failure tests pair that with the toast or dialog left behind. open() sets the location
 * permission and GPS provider before starting a fresh Convert, and the field convert always holds
 * the latest one.
 */
package com.torlenex.android.geodysey;

import static com.torlenex.android.geodysey.Ui.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

// Expected figures come from GeographicLib's GeoConvert and from working the formats by hand.
@RunWith(RobolectricTestRunner.class)
public class ConvertTest {

	/**
	 * Index order every test relies on: 0 type, 1 entered text, 2 decimal degrees, 3
	 * degrees:minutes, 4 degrees:minutes:seconds, 5 UTM, 6 MGRS, 7 Maidenhead.
	 */
	private static final int[] REPORT = {R.id.txtCoordinateTypeEntered, R.id.txtCoordinateValueEntered, R.id.txtDegrees,
			R.id.txtDegMin, R.id.txtDegMinSec, R.id.txtUtm, R.id.txtMgrs, R.id.txtMaidenhead};
	private final Application app = RuntimeEnvironment.getApplication();
	private Convert convert;

	private Convert open(boolean permission, boolean gps) {
		if (permission) shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		else shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
				.setProviderEnabled(LocationManager.GPS_PROVIDER, gps);
		return convert = start(Convert.class, null);
	}

	private void enter(String lat, String lng, String pos) {
		fill(convert, new int[] {R.id.lat_value, R.id.lng_value, R.id.position_value}, lat, lng, pos);
	}

	private Intent press(int label) {
		// The button is found by its label text, and the next started activity is returned, or
		// null when nothing was started.
		click(convert, convert.getString(label));
		return shadowOf(convert).getNextStartedActivity();
	}

	private String[] shown(Intent report) {
		assertEquals(CoordinateReport.class.getName(), report.getComponent().getClassName());
		Activity a = start(CoordinateReport.class, report);
		String[] s = new String[REPORT.length];
		for (int i = 0; i < s.length; i++) s[i] = text(a, REPORT[i]);
		return s;
	}

	private String[] report(String lat, String lng, String pos) {
		// Typed coordinates need no location, so permission is denied here.
		open(false, true);
		enter(lat, lng, pos);
		return shown(press(R.string.convert));
	}

	private static void assertLatLon(String text, double lat, double lon) {
		// Everything but digits, dots, minus signs and the line break is removed: "Lat:
		// -33.85°\nLon: 151.2°" becomes "-33.85\n151.2".
		String[] p = text.replaceAll("[^0-9.\\-\\n]", "").split("\n");
		assertEquals(text, lat, Double.parseDouble(p[0]), 1e-6);
		assertEquals(text, lon, Double.parseDouble(p[1]), 1e-6);
	}

	private static void assertType(String[] r, String type, String entered) {
		assertEquals("Coordinate type entered: " + type, r[0]);
		assertEquals(entered, r[1]);
	}

	@Test
	public void decimalDegreesGiveTheFullReport() {
		String[] r = report("48.858370", "2.294481", "");
		assertType(r, "Decimal degrees", "Lat: 48.858370 Lon: 2.294481");
		assertEquals("Lat: 48.858370°\nLon: 2.294481°", r[2]);
		assertEquals("Lat: 48:51.5022°\nLon: 2:17.66886°", r[3]);
		assertEquals("Lat: 48:51:30.132°\nLon: 2:17:40.1316°", r[4]);
		assertEquals("31 U 448251 5411952", r[5]);
		assertEquals("31UDQ4825011951", r[6]);
		assertEquals("JN18du", r[7]);
	}

	@Test
	public void latitudeAndLongitudeForms() {
		String[] r = report("48:51:30.132N", "2:17:40.1316E", "");
		assertType(r, "Degrees:Minutes:Seconds", "Lat: 48:51:30.132N Lon: 2:17:40.1316E");
		// 48 + 51/60 + 30.132/3600 = 48.85837, shown without trailing zeros.
		assertEquals("Lat: 48.85837°\nLon: 2.294481°", r[2]);
		assertEquals("31UDQ4825011951", r[6]);
		r = report("33:30S", "70:39:36W", "");
		assertType(r, "Degrees:Minutes", "Lat: 33:30S Lon: 70:39:36W");
		// S and W make the value negative, and 39:36 is 39.6′, so the longitude is −70.66°.
		assertEquals("Lat: -33.5°\nLon: -70.66°", r[2]);
		assertEquals("Lat: -33:30:0°\nLon: -70:39:36°", r[4]);
		assertEquals("19 H 345802 6292048", r[5]);
		assertEquals("19HCC4580192047", r[6]);
		assertEquals("FF46qm", r[7]);
		r = report("33:30s", "-70.66", "");
		// A lower-case hemisphere letter is accepted; the type reads Degrees:Minutes although the
		// longitude is decimal.
		assertType(r, "Degrees:Minutes", "Lat: 33:30s Lon: -70.66");
		assertEquals("Lat: -33.5°\nLon: -70.66°", r[2]);
		r = report("12,5", "3,25w", "");
		// A comma decimal separator is accepted and echoed as a dot.
		assertType(r, "Decimal degrees", "Lat: 12.5 Lon: 3.25w");
		assertEquals("Lat: 12.5°\nLon: -3.25°", r[2]);
		// Whole minutes are shown without decimals: 0.5° = 30′ and 0.25° = 15′.
		assertEquals("Lat: 12:30°\nLon: -3:15°", r[3]);
		assertEquals("IK82jm", r[7]);
	}

	@Test
	public void utmPositionsInThreeAndFourParts() {
		for (String utm : new String[] {"31 U 448251.5 5411952.5", "31U 448251.5 5411952.5"}) {
			String[] r = report("", "", utm);
			assertType(r, "UTM", utm);
			assertLatLon(r[2], 48.85837828032601, 2.29449346976643);
			// With or without a space before the band, the UTM line comes back with one space
			// between parts and keeps its decimals.
			assertEquals("31 U 448251.5 5411952.5", r[5]);
			// MGRS truncates to the metre: 448251.5 gives 48251 and 5411952.5 gives 11952.
			assertEquals("31UDQ4825111952", r[6]);
			assertEquals("JN18du", r[7]);
		}
		String[] r = report("", "", "56  H  334900  6252288");
		// Runs of spaces collapse in the echoed entry.
		assertType(r, "UTM", "56 H 334900 6252288");
		assertLatLon(r[2], -33.85680669794831, 151.21529370353971);
	}

	@Test
	public void mgrsPositionsIncludingPolarOnes() {
		String[] r = report("", "", "31UDQ4825011951");
		assertType(r, "MGRS", "31UDQ4825011951");
		assertEquals("Lat: 48.858365°\nLon: 2.294473°", r[2]);
		// An MGRS reference stands for its 1 m square's south-west corner, so UTM shows 448250
		// 5411951.
		assertEquals("31 U 448250 5411951", r[5]);
		assertEquals("31UDQ4825011951", r[6]);
		assertEquals("JN18du", r[7]);
	}

	@Test
	public void maidenheadLocatorGivesItsCentre() {
		String[] r = report("", "", "JN58td");
		assertType(r, "Maidenhead", "JN58td");
		// A locator converts to its subsquare's centre: with J and N giving 0° and 40°, longitude
		// 0 + 5×2 + 19×5′ + 2.5′ = 11.625° and latitude 40 + 8 + 3×2.5′ + 1.25′ = 48.145833°.
		assertEquals("Lat: 48.145833°\nLon: 11.625°", r[2]);
		assertEquals("Lat: 48:8:45°\nLon: 11:37:30°", r[4]);
		assertEquals("32 U 695253 5335842", r[5]);
		assertEquals("32UPU9525335841", r[6]);
		assertEquals("JN58td", r[7]);
	}

	@Test
	public void polarPositionsGetPolarMgrs() {
		// Beyond the UTM limits of 80°S and 84°N, MGRS uses the polar grids, with A or B in the
		// south and Y or Z in the north.
		assertEquals("BAN0000000000", report("-90", "0", "")[6]);
		assertEquals("ZCC7772818959", report("85", "30", "")[6]);
		assertEquals("ATQ1895977728", report("-85", "-60", "")[6]);
	}

	@Test
	public void emptyMixedOrInvalidInputShowsToasts() {
		String ask = app.getString(R.string.enter_coordinates_or_position);
		String invalid = app.getString(R.string.invalid_coordinates);
		String[][] cases = {{"", "", "", ask}, {"48.8", "", "JN58td", ask}, {"", "2.2", "31UDQ4825011951", ask},
				{"48.8", "", "", invalid}, {"", "2.2", "", invalid}, {"4x.8", "2.2", "", invalid},
				{"45:70", "10", "", invalid}, {"0", "200", "", invalid}, {"95", "0", "", invalid},
				{"", "", "31 448251 5411952", invalid},
				{"", "", "31 I 448251 5411952", invalid}, {"", "", "61 U 448251 5411952", invalid},
				{"", "", "31UIQ4825011951", invalid}, {"", "", "ZZ99zz", invalid}, {"", "", "1 2 3 4 5", invalid}};
		for (String[] c : cases) {
			open(false, true);
			enter(c[0], c[1], c[2]);
			// The toast is reset before pressing so the one checked comes from this case.
			ShadowToast.reset();
			assertNull(String.join("|", c), press(R.string.convert));
			assertEquals(String.join("|", c), c[3], ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void myPositionWithAFixGivesTheReport() {
		open(true, true);
		fix(-33.5, -70.66, System.currentTimeMillis());
		String[] r = shown(press(R.string.convert_my_position));
		assertType(r, "Decimal degrees", "Lat: -33.5 Lon: -70.66");
		assertEquals("Lat: -33.5°\nLon: -70.66°", r[2]);
		// Decimal minutes are kept: 0.66° = 39.6′.
		assertEquals("Lat: -33:30°\nLon: -70:39.6°", r[3]);
		assertEquals("19 H 345802 6292048", r[5]);
		assertEquals("19HCC4580192047", r[6]);
		assertEquals("FF46qm", r[7]);
	}

	private AlertDialog alertAfterMyPosition() {
		assertNull(press(R.string.convert_my_position));
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		return (AlertDialog) d;
	}

	@Test
	public void myPositionWithoutAFixOrWithFilledFieldsShowsDialogs() {
		open(true, true);
		enter("", "", "JN58td");
		// Filled fields block the fix request with a clear-fields message; without permission a
		// rationale dialog appears instead.
		assertEquals(app.getString(R.string.clear_all_fields), shadowOf(alertAfterMyPosition()).getMessage().toString());
		open(false, true);
		AlertDialog ask = alertAfterMyPosition();
		assertEquals(app.getString(R.string.location_request_scrn_txt), shadowOf(ask).getMessage().toString());
		// The positive button opens this app's details settings, where the permission can be
		// granted.
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		Intent settings = shadowOf(convert).getNextStartedActivity();
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
		assertEquals("package:com.torlenex.android.geodysey", settings.getDataString());
		open(true, true);
		// With permission and GPS on but no fix yet, the searching dialog appears.
		AlertDialog searching = alertAfterMyPosition();
		assertEquals(app.getString(R.string.searching_for_satellites), shadowOf(searching).getTitle().toString());
		assertEquals(app.getString(R.string.waiting_for_satellite_reception), shadowOf(searching).getMessage().toString());
		// With GPS off, the turn-on dialog appears and its button opens location settings.
		open(true, false);
		assertNull(press(R.string.convert_my_position));
		Dialog gps = ShadowDialog.getLatestDialog();
		assertTrue(gps.isShowing());
		gps.findViewById(R.id.turn_gps_on).performClick();
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(convert).getNextStartedActivity().getAction());
	}
}
