/*
 * Activity that converts a typed position, or the device's latest location fix, into decimal
 * degrees, degrees/minutes, degrees/minutes/seconds, UTM, MGRS and Maidenhead text. calculate
 * normalizes the three input fields and picks a parser by which fields are filled and by the shape
 * of the position text. It then fills the shared string fields and hands them to CoordinateReport
 * as an 11-element array in a fixed order; convertMyPosition does the same from the fix. onResume
 * registers for GPS and network updates and onPause removes them, while onLocationChanged keeps
 * the fix in two fields that hold 999.0 until one arrives.
 */
package com.torlenex.android.geodysey;

import geo.mgrs.MgrsConverter;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import conversion.CoordinateParser;

import maidenhead.CoordinateConverter;
import maidenhead.GridValue;
import maidenhead.LatitudeValue;
import maidenhead.LongitudeValue;

public class Convert extends AppCompatActivity implements LocationListener {
	
	/**
	 * Set to this in onCreate; the dialog builders in convertMyPosition use it.
	 */
	public Context context;
	/**
	 * Results of the last conversion, overwritten by calculate and convertMyPosition; each maps to
	 * one slot of the report array.
	 */
	private String latValue, lngValue, positionValue, 
				degMinSecValue, degMinSecLngValue, utmValue, maidenheadValue, degMinValue,
					degMinLngValue,mgrsValue;
	/**
	 * Set by spaceLetters and by the four-word UTM branch. It alone lets calculate open the report
	 * for UTM input, since those branches never set the local completion flags.
	 */
	private boolean hasLetters = false;
	/**
	 * These become slots 0 and 1 of the report: the format's name and the text as typed.
	 */
	private String coordinateType, coordinateEntered;
    private TextView  latText, lngText, positionText;
    /**
     * Latitude at index 0 and longitude at index 1 from the last position parse.
     */
    private double[] parsedCoordinates;
    private LocationManager locationManager;
    /**
     * 999.0 lies outside every valid latitude, so it marks that no location fix has arrived yet.
     */
    private double currentLatitude = 999.0, currentLongitude = 999.0;
    private Vibrator vibrator;


	/**
		Reads the coordinates entered by the user and converts them to
		decimal degrees, degrees/minutes, degrees/minutes/seconds, UTM,
		MGRS and Maidenhead, then shows the results in CoordinateReport.
		Latitude and longitude can be entered as decimal degrees or with
		colons (:) separating degrees, minutes and optionally seconds, with
		an optional N/S or E/W suffix. The position field accepts UTM
		(3 or 4 parts), MGRS (8 to 15 characters) or a 6 character
		Maidenhead locator.
		*/
	public void calculate(View v) {
		
		// Commas become periods so "12,5" reads as 12.5, and newlines are removed, before any test
		// below.
		latValue = latText.getText().toString();
		latValue = latValue.replaceAll("\n", "");
		latValue = latValue.replaceAll(",", ".");
		lngValue = lngText.getText().toString();
		lngValue = lngValue.replaceAll(",", ".");
		lngValue = lngValue.replaceAll("\n", "");
		positionValue = positionText.getText().toString();
		positionValue = positionValue.replaceAll("\n", "");
		// This is one pass over non-overlapping pairs: two spaces become one, but three become
		// two, which the split below counts as an extra, empty word.
		positionValue = positionValue.replaceAll("  ", " ");
				
		// numbersEntered means the lat/lng fields hold numbers; converted and maidenheadConverted
		// mark a finished conversion. Only those two or hasLetters lets the report open.
		boolean numbersEntered = false, converted = false, maidenheadConverted = false;
		// The field outlives each call, so it is cleared before any branch can set it.
		hasLetters = false;
		
		String enterCoordinatesText = getString(R.string.enter_coordinates_or_position);
		String invalidCoordinatesText = getString(R.string.invalid_coordinates);
		String lat = getString(R.string.lat);
		String lon = getString(R.string.lon);
		String decimalDeg = getString(R.string.degrees);
		
		
		// Rejects both an empty form and the position field mixed with either lat/lng field; the
		// user must fill exactly one kind.
		if ((positionValue.equals("") && latValue.equals("") && lngValue.equals("")) || 
				(!positionValue.equals("") && (!latValue.equals("") || !lngValue.equals(""))
					)) {
			Toast.makeText(this, enterCoordinatesText, Toast.LENGTH_LONG).show();
			return;
			
		} else if ((!latValue.equals("") && lngValue.equals("")) || (!lngValue.equals("") && latValue.equals(""))) {
			
			// Only one of latitude and longitude was filled.
			Toast.makeText(this, invalidCoordinatesText, Toast.LENGTH_LONG).show();
			return;
		}
		
		// On the lat/lng path this block only validates; the conversion itself happens in the
		// numbersEntered block.
		if (!latValue.equals("") && !lngValue.equals("")) {
			try {
				String latNumber = latValue;
				String lngNumber = lngValue;
				// The hemisphere letter is stripped here only to test the number; its sign is
				// applied in the numbersEntered block below.
				if (latValue.endsWith("n") || latValue.endsWith("N") || latValue.endsWith("s") || latValue.endsWith("S")) {
					// For example "45:30N" is tested as "45:30".
					latNumber = latValue.substring(0, latValue.length() - 1);
				}
				if (lngValue.endsWith("e") || lngValue.endsWith("E") || lngValue.endsWith("w") || lngValue.endsWith("W")) {
					lngNumber = lngValue.substring(0, lngValue.length() - 1);
				}
				// These lines are to make sure all the characters are numerals
				String lat2 = latNumber.replaceAll(":", "");
				String lng2 = lngNumber.replaceAll(":", "");
				// The parsed values are discarded and only a throw matters: "45:30" becomes "4530"
				// and passes, while "45x" throws and shows the invalid toast.
				Double.parseDouble(lat2);
				Double.parseDouble(lng2);
				numbersEntered = true;
			} catch (Exception e) {
				Toast.makeText(this, invalidCoordinatesText, Toast.LENGTH_LONG).show();
				return;
			}
			
		} else {
			// On the position path, the word count and length choose the format. Three or four
			// words mean UTM, one word of 8 to 15 characters means MGRS, and one of 6 means
			// Maidenhead. Any other shape sets no flag and ends at the invalid toast below.
			String[] positionWords = positionValue.split(" ");
			if (positionWords.length == 3) {
				utmValue = positionValue;
				coordinateEntered = utmValue;
				try {
					// Puts a space before each letter not already preceded by one and sets
					// hasLetters; "33T 500000 4649776" becomes "33 T 500000 4649776". This branch
					// sets no other flag, so the report opens only if a letter was found. A letter
					// at index 0 throws here and shows the toast.
					String spaced = spaceLetters(utmValue);
					
					if (!utmValue.equals(spaced)) {
						utmValue = spaced;
						coordinateType = "UTM";
					}
				} catch (Exception e) {
					Toast.makeText(this, invalidCoordinatesText, Toast.LENGTH_LONG).show();
					return;
				}
				
				CoordinateParser cp = new CoordinateParser();
				parsedCoordinates = cp.parse(utmValue, this);
				
				// Rejects a longitude of exactly 999.0, a latitude outside [-90, 90] and a
				// longitude outside [-180, 180), so 180.0 fails while -180.0 passes.
				if (parsedCoordinates[1] == 999.0 || parsedCoordinates[0] < -90.0 || parsedCoordinates[0] > 90.0 
						|| parsedCoordinates[1] < -180.0 || parsedCoordinates[1] >= 180.0) {
					Toast.makeText(this, invalidCoordinatesText, Toast.LENGTH_LONG).show();
					return;
				}
				// Here the decimal strings keep full double precision; the MGRS and Maidenhead
				// branches round to six places.
				latValue = String.valueOf(parsedCoordinates[0]);
				lngValue = String.valueOf(parsedCoordinates[1]);
				// Location.convert gives colon-separated text, degrees:minutes:seconds for
				// FORMAT_SECONDS and degrees:minutes for FORMAT_MINUTES, with a leading minus for
				// south or west; CoordinateReport adds the degree sign.
				degMinSecValue = Location.convert(parsedCoordinates[0], Location.FORMAT_SECONDS);
				degMinSecLngValue = Location.convert(parsedCoordinates[1], Location.FORMAT_SECONDS);
				degMinValue = Location.convert(parsedCoordinates[0], Location.FORMAT_MINUTES);
				degMinLngValue = Location.convert(parsedCoordinates[1], Location.FORMAT_MINUTES);
				mgrsValue = cp.toMgrs(parsedCoordinates[0], parsedCoordinates[1]);
				CoordinateConverter locator = new CoordinateConverter(parsedCoordinates[0], parsedCoordinates[1]);
				LatitudeValue lv = LatitudeValue.of(parsedCoordinates[0]);
				LongitudeValue lngv = LongitudeValue.of(parsedCoordinates[1]);
				locator.setLatitude(lv);
				locator.setLongitude(lngv);
				maidenheadValue = locator.format();
			}  else if (positionWords.length == 4) {
				// Four words are taken as UTM containing letters, so hasLetters is set up front;
				// it is what lets the report open for this branch.
				hasLetters = true;
				coordinateType = "UTM";
				utmValue = positionValue;
				coordinateEntered = utmValue;
				CoordinateParser cp = new CoordinateParser();
				parsedCoordinates = cp.parse(positionValue, this);

				if (parsedCoordinates[0] < -90.0 || parsedCoordinates[0] > 90.0 
						|| parsedCoordinates[1] < -180.0 || parsedCoordinates[1] >= 180.0) {
					Toast.makeText(this, invalidCoordinatesText, Toast.LENGTH_LONG).show();
					// Cleared before returning so a failed call leaves the field false.
					hasLetters = false;
					return;
				}
				latValue = String.valueOf(parsedCoordinates[0]);
				lngValue = String.valueOf(parsedCoordinates[1]);
				degMinSecValue = Location.convert(parsedCoordinates[0], Location.FORMAT_SECONDS);
				degMinSecLngValue = Location.convert(parsedCoordinates[1], Location.FORMAT_SECONDS);
				degMinValue = Location.convert(parsedCoordinates[0], Location.FORMAT_MINUTES);
				degMinLngValue = Location.convert(parsedCoordinates[1], Location.FORMAT_MINUTES);
				mgrsValue = cp.toMgrs(parsedCoordinates[0], parsedCoordinates[1]);
				try {
				CoordinateConverter locator = new CoordinateConverter(parsedCoordinates[0], parsedCoordinates[1]);
				LatitudeValue lv = LatitudeValue.of(parsedCoordinates[0]);
				LongitudeValue lngv = LongitudeValue.of(parsedCoordinates[1]);
				locator.setLatitude(lv);
				locator.setLongitude(lngv);
				maidenheadValue = locator.format();
				}  catch (Exception e) {
					Toast.makeText(this, invalidCoordinatesText, Toast.LENGTH_LONG).show();
					return;
				}
			}  else if (positionWords.length == 1 && positionValue.length() >= 8 && positionValue.length() <= 15) {
				coordinateType = "MGRS";
				mgrsValue = positionValue;
				coordinateEntered = mgrsValue;
				CoordinateParser cp = new CoordinateParser();
				try {
					// Any parse failure from the MGRS converter shows the invalid toast instead of
					// a result.
					parsedCoordinates = MgrsConverter.toLatLng(mgrsValue);
				} catch (Exception e) {
					Toast.makeText(this, invalidCoordinatesText, Toast.LENGTH_LONG).show();
					return;
				}
				if (parsedCoordinates[0] < -90.0 || parsedCoordinates[0] > 90.0 
						|| parsedCoordinates[1] < -180.0 ||  parsedCoordinates[1] >= 180.0) {
					Toast.makeText(this, invalidCoordinatesText, Toast.LENGTH_LONG).show();
					return;
				}
				// Rounds to six decimal places: 12.34567891 times 1,000,000 is 12345678.91, which
				// rounds to 12345679 and divides back to 12.345679.
				latValue = String.valueOf(Math.round(parsedCoordinates[0] * 1000000.0) / 1000000.0);
				lngValue = String.valueOf(Math.round(parsedCoordinates[1] * 1000000.0) / 1000000.0);
				degMinSecValue = Location.convert(parsedCoordinates[0], Location.FORMAT_SECONDS);
				degMinSecLngValue = Location.convert(parsedCoordinates[1], Location.FORMAT_SECONDS);
				degMinValue = Location.convert(parsedCoordinates[0], Location.FORMAT_MINUTES);
				degMinLngValue = Location.convert(parsedCoordinates[1], Location.FORMAT_MINUTES);

				try {
					maidenheadValue = CoordinateConverter.toMaidenhead(parsedCoordinates[0], parsedCoordinates[1]);
					// Both reverse conversions share one try, so a failure in either stops the
					// report.
					utmValue = cp.toUtm(parsedCoordinates[0], parsedCoordinates[1], "horizontal");
				} catch (Exception e) {
					Toast.makeText(this, invalidCoordinatesText, Toast.LENGTH_LONG).show();
					return;
				}
				// Set only after every conversion in this branch succeeded.
				converted = true;
			} else if (positionWords.length == 1 && positionValue.length() == 6) {
				coordinateType = "Maidenhead";
				maidenheadValue = positionValue;
				coordinateEntered = maidenheadValue;
				CoordinateParser cp = new CoordinateParser();
				GridValue latitude;
				GridValue longitude;
				try {
					// The six-character locator is split into latitude and longitude grid values;
					// a malformed locator throws and shows the toast.
					latitude = CoordinateConverter.latitudeGrid(positionValue);
					longitude = CoordinateConverter.longitudeGrid(positionValue);
				} catch (Exception e) {
					Toast.makeText(this, invalidCoordinatesText, Toast.LENGTH_LONG).show();
					return;
				}
				double gridLat = latitude.getValue();
				double gridLon = longitude.getValue();
				
				if (gridLat < -90.0 || gridLat > 90.0 
						|| gridLon < -180.0 || gridLon >= 180.0) {
					Toast.makeText(this, invalidCoordinatesText, Toast.LENGTH_LONG).show();
					return;
				}
				
				// UTM and MGRS are derived from the unrounded grid values; only the decimal
				// display strings are rounded.
				utmValue = cp.toUtm(gridLat, gridLon, "horizontal");
				mgrsValue = cp.toMgrs(gridLat, gridLon);
				latValue = String.valueOf(Math.round(gridLat * 1000000.0) / 1000000.0);
				lngValue = String.valueOf(Math.round(gridLon * 1000000.0) / 1000000.0);
				degMinSecValue = Location.convert(gridLat, Location.FORMAT_SECONDS);
				degMinSecLngValue = Location.convert(gridLon, Location.FORMAT_SECONDS);
				degMinValue = Location.convert(gridLat, Location.FORMAT_MINUTES);
				degMinLngValue = Location.convert(gridLon, Location.FORMAT_MINUTES);
				// This flag alone opens the report for Maidenhead input.
				maidenheadConverted = true;
			}
		}
			
		// If the user is using Degrees_Minutes_Seconds coordinates, this code will
		//  convert them to Decimal Degrees.
		if (numbersEntered) {	
			try {
				latValue = latText.getText().toString();
				latValue = latValue.replaceAll("\n", "");
				latValue = latValue.replaceAll(",", ".");
				lngValue = lngText.getText().toString();
				lngValue = lngValue.replaceAll("\n", "");
				lngValue = lngValue.replaceAll(",", ".");
				// The entered text is captured before hemisphere letters are stripped, so the
				// report shows values such as "45:30N" and "73:35W" as typed, after the localized
				// labels.
				coordinateEntered = lat + ": " + latValue + " " + lon + ": " + lngValue;
				// A south or west letter becomes a leading minus and a north or east letter is
				// dropped, so "45:30S" turns into "-45:30".
				if (latValue.endsWith("s") || latValue.endsWith("S")) {
					latValue = latValue.substring(0, latValue.length() - 1);
					latValue = "-" + latValue;
				}
				if (latValue.endsWith("n") || latValue.endsWith("N")) {
					latValue = latValue.substring(0, latValue.length() - 1);
				}
				if (lngValue.endsWith("w") || lngValue.endsWith("W")) {
					lngValue = lngValue.substring(0, lngValue.length() - 1);
					lngValue = "-" + lngValue;
				}
				if (lngValue.endsWith("e") || lngValue.endsWith("E")) {
					lngValue = lngValue.substring(0, lngValue.length() - 1);
				}
				// Colon form is detected in either field. Its name comes from the latitude's part
				// count: two parts mean degrees/minutes and three mean degrees/minutes/seconds.
				if (latValue.contains(":") || lngValue.contains(":")) {
					// converts to decimal degrees
					if (latValue.split(":").length == 2) {
						coordinateType = getString(R.string.deg_min);

					} else if (latValue.split(":").length == 3) {
						coordinateType = getString(R.string.deg_min_sec);	
					}
					// Location.convert parses the colon text into decimal degrees, so "45:30:36"
					// gives 45 + 30/60 + 36/3600 = 45.51, which is then rounded to six places. A
					// malformed value throws into the catch below.
					latValue = String.valueOf(Math.round(Location.convert(latValue) * 1000000.0) / 1000000.0);
					lngValue = String.valueOf(Math.round(Location.convert(lngValue) * 1000000.0) / 1000000.0);
				} else {
					coordinateType = decimalDeg;
				}
				
				CoordinateParser cp = new CoordinateParser();
				// Every format is derived from the two decimal strings, which Double.valueOf
				// parses again for each call.
				utmValue = cp.toUtm(Double.valueOf(latValue), Double.valueOf(lngValue), "horizontal");
				mgrsValue = cp.toMgrs(Double.valueOf(latValue), Double.valueOf(lngValue));
				degMinSecValue = Location.convert(Double.valueOf(latValue), Location.FORMAT_SECONDS);
				degMinSecLngValue = Location.convert(Double.valueOf(lngValue), Location.FORMAT_SECONDS);
				degMinValue = Location.convert(Double.valueOf(latValue), Location.FORMAT_MINUTES);
				degMinLngValue = Location.convert(Double.valueOf(lngValue), Location.FORMAT_MINUTES);
				maidenheadValue = CoordinateConverter.toMaidenhead(Double.valueOf(latValue), Double.valueOf(lngValue));
				
				// Reached only if every conversion above succeeded; any throw skips it and leaves
				// converted false.
				converted = true;
				
			} catch (Exception exc) {
				// unreadable values are reported by the check below
			}
		}
		
		// Opens the report only when a branch finished. Every failure not already reported ends
		// here with the generic invalid message.
		if (!converted && !maidenheadConverted && !hasLetters) {
			Toast.makeText(this, invalidCoordinatesText, Toast.LENGTH_LONG).show();
			return;
		}
		
		Intent i = new Intent(this, CoordinateReport.class);
		Bundle bundle = new Bundle();
		// The index order must match CoordinateReport, which reads each slot by number.
		String[] coordinates = new String[11];
		coordinates[0] = coordinateType;
		coordinates[1] = coordinateEntered;
		coordinates[2] = latValue;
		coordinates[3] = lngValue;
		coordinates[4] = degMinValue;
		coordinates[5] = degMinLngValue;
		coordinates[6] = degMinSecValue;
		coordinates[7] = degMinSecLngValue;
		coordinates[8] = utmValue;
		coordinates[9] = mgrsValue;
		coordinates[10] = maidenheadValue;
		hasLetters = false;
		bundle.putStringArray("coordinates", coordinates);
		i.putExtras(bundle);
		startActivity(i);
	}
	
	public void convertMyPosition(View v) {
		
		// Vibrates for 30 ms as feedback before any check.
		vibrator.vibrate(30);
		String diaTitle = getString(R.string.choose);
		String diaButton, diaText;
		
		// Any text in the three fields stops here with a dialog asking to clear them, so typed
		// input and the device fix are not mixed in one report.
		if (lngText.getText().length() != 0 || latText.getText().length() != 0 || 
				positionText.getText().length() != 0) {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			diaText = getString(R.string.clear_all_fields);
			diaButton = getString(R.string.ok);
			builder.setTitle(diaTitle);
			builder.setMessage(diaText);
			builder.setIcon(R.drawable.ic_launcher);
			builder.setPositiveButton(diaButton, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.dismiss();
				}
			});
			AlertDialog ad = builder.create();
			ad.show();
			return;
		}
		
		// No fix yet: the code checks permission, then whether GPS is on, and tells the user why
		// nothing happens.
		if (currentLatitude == 999.0) {
			if (lngText.getText().length() != 0 || latText.getText().length() != 0 || 
					positionText.getText().length() != 0) {
				return;
			}
			
		
			// Without fine location permission, the registration in onResume throws and is
			// ignored, so the fix stays at 999.0. The Yes button opens this app's details screen
			// in system settings.
			if ( ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
					!= PackageManager.PERMISSION_GRANTED ) {
				
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setIcon(R.drawable.ic_launcher);
				builder.setMessage(R.string.location_request_scrn_txt);
				builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// call for result.
						Intent i = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, 
								Uri.parse("package:" + getPackageName()));
						startActivityForResult(i, 5);
					}
				});
				
				builder.show();
				
				return;
			}
			
			// With GPS off, the enable dialog is shown and control falls through. currentLatitude
			// is still 999.0, so the fix check below returns without a report.
			if(!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
				showEnableGpsDialog();
			} else {
				// GPS is on but no fix has arrived, so the user is told to wait and press again.
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				diaTitle = getString(R.string.searching_for_satellites);
				diaText = getString(R.string.waiting_for_satellite_reception);
				diaButton = getString(R.string.ok);
				builder.setTitle(diaTitle);
				builder.setMessage(diaText);
				builder.setIcon(R.drawable.ic_launcher);
				builder.setPositiveButton(diaButton, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				});
				AlertDialog ad = builder.create();
				ad.show();
				return;
			}
		}
		
		if (lngText.getText().length() != 0 || latText.getText().length() != 0 || 
				positionText.getText().length() != 0) {
			return;
		}
		
		// Reached with 999.0 only after the GPS dialog above.
		if (currentLatitude == 999.0) return; // don't do anything if we don't have coordinates.
		
		// A device fix is always reported as decimal degrees.
		coordinateType = getString(R.string.degrees);
		coordinateEntered = getString(R.string.lat) + ": " + currentLatitude + " " + getString(R.string.lon) + ": " +
				currentLongitude; 
		
		CoordinateParser cp = new CoordinateParser();
		utmValue = cp.toUtm(currentLatitude, currentLongitude, "horizontal");
		mgrsValue = cp.toMgrs(currentLatitude, currentLongitude);
		degMinSecValue = Location.convert(currentLatitude, Location.FORMAT_SECONDS);
		degMinSecLngValue = Location.convert(currentLongitude, Location.FORMAT_SECONDS);
		degMinValue = Location.convert(currentLatitude, Location.FORMAT_MINUTES);
		degMinLngValue = Location.convert(currentLongitude, Location.FORMAT_MINUTES);
		maidenheadValue = CoordinateConverter.toMaidenhead(currentLatitude, currentLongitude);

		// Same 11-slot layout that calculate sends.
		Intent i = new Intent(this, CoordinateReport.class);
		Bundle bundle = new Bundle();
		String[] coordinates = new String[11];
		coordinates[0] = coordinateType;
		coordinates[1] = coordinateEntered;
		// Unlike calculate, the fix is passed unrounded, at full double precision.
		coordinates[2] = String.valueOf(currentLatitude);
		coordinates[3] = String.valueOf(currentLongitude);
		coordinates[4] = degMinValue;
		coordinates[5] = degMinLngValue;
		coordinates[6] = degMinSecValue;
		coordinates[7] = degMinSecLngValue;
		coordinates[8] = utmValue;
		coordinates[9] = mgrsValue;
		coordinates[10] = maidenheadValue;
		bundle.putStringArray("coordinates", coordinates);
		i.putExtras(bundle);
		startActivity(i);
	}
	
	/**
	 * Shows a non-cancelable dialog, so the user must pick one of its two buttons. Turning GPS on
	 * dismisses it and opens the system location settings screen; the fix then arrives through the
	 * registered listener.
	 */
	public void showEnableGpsDialog() {
		final Dialog dialog = new Dialog(this, R.style.ThemeDialogCustom);
		dialog.setCancelable(false);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.enable_gps_dialog);
		Button turnGpsOn = dialog.findViewById(R.id.turn_gps_on);
		turnGpsOn.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				dialog.dismiss();
				Intent intent = new Intent( Settings.ACTION_LOCATION_SOURCE_SETTINGS);
				startActivity(intent);
			}
		});
		
		Button leaveGpsOff = dialog.findViewById(R.id.leave_gps_off);
		leaveGpsOff.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
		dialog.show();
	}
	
	/**
	 * Inserts a space before each ASCII letter not already preceded by one, and sets hasLetters
	 * when any letter is present; input without letters comes back unchanged. Each replace acts on
	 * every occurrence of that letter in the copy. A letter at index 0 makes charAt(i - 1) throw
	 * StringIndexOutOfBoundsException, which calculate catches.
	 */
	public String spaceLetters(String s) {
		
		if (s.matches(".*[A-Za-z].*")) {
			hasLetters = true;
			String temp = s;
			for (int i = 0; i < s.length(); i++) {
				if ((s.charAt(i) < 'A' || s.charAt(i) > 'Z') && (s.charAt(i) < 'a' ||  s.charAt(i) > 'z' )) {
					continue;
				}
				
				char letter = s.charAt(i);
					if (s.charAt(i - 1) != ' ') {
						temp = temp.replace(String.valueOf(letter), " " + String.valueOf(letter));
				}
			}
			s =  temp;
		}

		return s;
	}


	
	/**
	 * Looks up the three input views and the vibrator and location services, which calculate,
	 * convertMyPosition, onPause and onResume use.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.convert);
	    latText = findViewById(R.id.lat_value);
	    lngText = findViewById(R.id.lng_value);

		positionText = findViewById(R.id.position_value);
		context = this;
		vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);		
		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
	}
	
	/**
	 * Returns true without adding items, so this screen adds no menu entries of its own.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}
	


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		return super.onOptionsItemSelected(item);
	}
	
	
	// The next several methods are needed for the location manager ************
	@Override
	public void onLocationChanged(Location location) {
		// GPS and network updates both land here, so the latest callback from either provider
		// replaces the fix.
		currentLatitude = location.getLatitude();
		currentLongitude = location.getLongitude();
	}

	@Override
	public void onProviderDisabled(String provider) {}

	@Override
	public void onProviderEnabled(String provider) {}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {	}

	/**
	 * Stops updates while the screen is not in front; onResume registers again.
	 */
	@Override
	public void onPause() {
		super.onPause();
		locationManager.removeUpdates(this);
	}
	
	/**
	 * Zero minimum time and distance ask for every update. Without location permission the calls
	 * throw SecurityException, which is swallowed, and the fix stays at 999.0, so
	 * convertMyPosition takes its permission path. Registering on each resume also picks up a
	 * permission granted from the settings screen.
	 */
	@Override
	public void onResume() {
        super.onResume();
        try {
		locationManager.requestLocationUpdates( LocationManager.GPS_PROVIDER, 0, 0, this);
		locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, this);
        } catch (Exception e) {}
    }

}
