/*
 * Reads two latitude/longitude pairs typed into four text fields, solves the inverse geodesic
 * problem between them on the selected datum, and opens IndirectResult with the outcome. calculate
 * does all the work: it counts the filled fields, cleans each text (newlines removed, commas
 * turned to dots, a trailing hemisphere letter turned into a sign), parses it with
 * Location.convert and checks the ranges. It then asks GeodeticCalculator for the distance and
 * both azimuths. selectDatum only sets the datum field, which calculate reads at the moment it
 * runs. The "unit_pref" preference picks metric or imperial units for the shown distance, while
 * the raw metre value travels separately in the bundle.
 */
package com.torlenex.android.geodysey;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import geodesy.Datum;
import geodesy.GeodeticCalculator;
import geodesy.GeodeticMeasurement;
import geodesy.GeoPoint;

import util.DisplayUtil;

import com.google.android.gms.maps.model.LatLng;

public class Indirect extends AppCompatActivity {

	private TextView latInput, lngInput, lat2Input, lng2Input;
	/**
	 * Number of non-empty input fields counted by the last calculate; all four must be filled
	 * before anything is computed.
	 */
	private int fieldCount = 0;
	private String latText, lngText, lat2Text, lng2Text;
	private double lat1, lng1, lat2, lng2;
	private SharedPreferences prefs;
	private String unitPref, distanceUnit;
	/**
	 * Holds metres right after a measurement, then is overwritten in place with the converted
	 * value (km, ft or mi), so its unit follows distanceUnit rather than its name. Both azimuths
	 * are kept in the range [0, 360).
	 */
	private double distanceMeters = 0.0, azimuth, reverseAzimuth;
	/**
	 * WGS 84 is used until selectDatum picks another datum; datumName holds the matching display
	 * text.
	 */
	private Datum datum = Datum.WGS84;
	private String datumName ="WGS 84";
	
	
	/**
	 * Button handler that validates the four fields and then either shows a toast or starts
	 * IndirectResult; it returns after every outcome.
	 */
	public void calculate(View v) {
		// Reset on each press so a count from an earlier press is not carried over.
		fieldCount = 0;
		latText = latInput.getText().toString();
		lngText = lngInput.getText().toString();
		// Emptiness is tested on the raw text, so a field holding only a newline counts as filled;
		// it is stripped to "" below, fails parsing and ends in the catch branch.
		if (!latText.equals("")) {
			fieldCount++;
		}
		if (!lngText.equals("")) {
			fieldCount++;
		}
		lat2Text = lat2Input.getText().toString();
		lng2Text = lng2Input.getText().toString();
		if (!lat2Text.equals("")) {
			fieldCount++;
		}
		if (!lng2Text.equals("")) {
			fieldCount++;
		}

		// Commas become dots so that a decimal comma such as "12,5" parses as 12.5. Neither "\n"
		// nor "," is special in the regex taken by replaceAll.
		latText = latText.replaceAll("\n", "");
		latText = latText.replaceAll(",", ".");
		lngText = lngText.replaceAll("\n", "");
		lngText = lngText.replaceAll(",", ".");
		lat2Text = lat2Text.replaceAll("\n", "");
		lat2Text = lat2Text.replaceAll(",", ".");
		lng2Text = lng2Text.replaceAll("\n", "");
		lng2Text = lng2Text.replaceAll(",", ".");

		// Fewer than four filled fields skips parsing and goes to the "Enter 2 coordinate pairs"
		// toast.
		if (fieldCount == 4) {

			try {
				// Only the last character is checked for a hemisphere letter: "33.5S" becomes
				// "-33.5" and "33.5N" becomes "33.5"; E and W are handled the same way for
				// longitude.
				if (latText.endsWith("s") || latText.endsWith("S")) {
					latText = latText.substring(0, latText.length() - 1);
					latText = "-" + latText;
				}
				if (latText.endsWith("n") || latText.endsWith("N")) {
					latText = latText.substring(0, latText.length() - 1);
				}
				if (lngText.endsWith("w") || lngText.endsWith("W")) {
					lngText = lngText.substring(0, lngText.length() - 1);
					lngText = "-" + lngText;
				}
				if (lngText.endsWith("e") || lngText.endsWith("E")) {
					lngText = lngText.substring(0, lngText.length() - 1);
				}
				if (lat2Text.endsWith("s") || lat2Text.endsWith("S")) {
					lat2Text = lat2Text.substring(0, lat2Text.length() - 1);
					lat2Text = "-" + lat2Text;
				}
				if (lat2Text.endsWith("n") || lat2Text.endsWith("N")) {
					lat2Text = lat2Text.substring(0, lat2Text.length() - 1);
				}
				if (lng2Text.endsWith("w") || lng2Text.endsWith("W")) {
					lng2Text = lng2Text.substring(0, lng2Text.length() - 1);
					lng2Text = "-" + lng2Text;
				}
				if (lng2Text.endsWith("e") || lng2Text.endsWith("E")) {
					lng2Text = lng2Text.substring(0, lng2Text.length() - 1);
				}

				// Location.convert accepts decimal degrees or colon-separated "DD:MM:SS" /
				// "DD:MM.M" text and throws on malformed input, which the catch below turns into a
				// toast.
				lat1 = Location.convert(latText);
				lng1 = Location.convert(lngText);
				lat2 = Location.convert(lat2Text);
				lng2 = Location.convert(lng2Text);

				// The bounds are inclusive: 90 and -180 pass, while 90.0001 or 181 show the range
				// toast and stop.
				if (lat1 < -90.0 || lat1 > 90.0 || lat2 < -90.0
						|| lat2 > 90.0 || lng1 < -180 || lng1 > 180
						|| lng2 < -180 || lng2 > 180) {
					Toast message = Toast
							.makeText(
									this,
									"Latitude must be between -90 and 90, Longitude must be between -180 and 180.",
									Toast.LENGTH_LONG);
					message.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL,
							0, DisplayUtil.dpToPx(100, this));
					message.show();
					return;
				}
				

				// Create GeoPoint objects for the start and end points.
				GeoPoint p1 = new GeoPoint(lat1, lng1);
				GeoPoint p2 = new GeoPoint(lat2, lng2);
				
				GeodeticCalculator gc = new GeodeticCalculator();
				// The measurement uses the ellipsoid of whatever datum selectDatum last set.
				GeodeticMeasurement gm = gc.calculateMeasurement(datum, p1, p2);
				
				// Negative azimuths are shifted into [0, 360); for example -45 becomes 315.
				reverseAzimuth = gm.getReverseAzimuth();
				if (reverseAzimuth < 0) reverseAzimuth += 360;
				azimuth = gm.getAzimuth();
				if (azimuth < 0) azimuth += 360;
				
				distanceMeters = gm.getDistance();
				// The result screen gets the distance in metres, before unit conversion.
				double meters = distanceMeters;
				// Falls back to "si" when the preference is unset; any value other than "si" takes
				// the imperial branch.
				unitPref = prefs.getString("unit_pref", "si");
				if (unitPref.equals("si")) {
					distanceUnit = "m";
					// Above 1000 m the value switches to km: 2500 m becomes 2.5 km, while exactly
					// 1000 stays "1000 m".
					if (distanceMeters > 1000) {
						distanceMeters = distanceMeters/1000;
						distanceUnit = "km";
					}
				} else {	
					distanceUnit ="ft";
					// Imperial path: 2500 m × 3.28084 = 8202.1 ft, which is above 5280, so it
					// becomes about 1.5534 mi.
					distanceMeters = distanceMeters * 3.28084;
					if (distanceMeters > 5280) {
						distanceMeters = distanceMeters/5280;
						distanceUnit ="mi";
					}
				}
				
				// Multiplying, rounding and dividing keeps 4 decimals for the distance and 3 for
				// the azimuths; for example 1.553425 becomes 1.5534.
				String resultStr = ("Distance: "+Math.round(distanceMeters * 10000)/10000.0+" "+distanceUnit+"\n" +
										"Azimuth: "+Math.round(azimuth * 1000)/1000.0+"\u00B0\n" +
										"Reverse Azimuth: "+Math.round(reverseAzimuth * 1000)/1000.0+"\u00B0");
				
				//Bundle the LatLng objects and the distanceMeters.  
				//We will send these into the IndirectResult class
				
				Bundle b = new Bundle();
				// These keys must match the ones IndirectResult.onCreate reads.
				b.putParcelable("latLng1", new LatLng(lat1, lng1));
				b.putParcelable("latLng2", new LatLng(lat2, lng2));
				b.putDouble("distanceMeters", meters);
				b.putDouble("azimuth", azimuth);
				b.putDouble("reverseAzimuth", reverseAzimuth);
				b.putString("resultString", resultStr);
				//Instantiate an Intent to fire the IndirectResult class.
				Intent goToResult = new Intent(this, IndirectResult.class);
				
				//Attach the bundle to the Intent
				goToResult.putExtras(b);

				//Send the Intent, goToResult
				startActivity(goToResult);
				return;
				
			} catch (Exception e) {
				// Catches parse failures from Location.convert as well as any exception from the
				// calculation.
				Toast message = Toast.makeText(this,
						"Invalid Coordinates.  Try Again.", Toast.LENGTH_LONG);
				message.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0,
						DisplayUtil.dpToPx(100, this));
				message.show();
				return;
			}

		} else {

			Toast message = Toast.makeText(this, "Enter 2 coordinate pairs",
					Toast.LENGTH_LONG);
			message.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0,
					DisplayUtil.dpToPx(100, this));
			message.show();
		}
	}

	

	/**
	 * Binds the four inputs and the preferences that calculate and onResume read; both need this
	 * to have run first.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.indirect);
		
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		
		latInput = findViewById(R.id.lat1_value);
		lngInput = findViewById(R.id.lng1_value);
		lat2Input = findViewById(R.id.lat2_value);
		lng2Input = findViewById(R.id.lng2_value);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.indirect, menu);
		return true;
	}

	/**
	 * Every menu item opens the Preferences screen, whichever item was chosen.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Intent goToPreferences = new Intent(this, Preferences.class);
		startActivity(goToPreferences);
		
		
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// A zero value means no calculation has stored a distance yet (or the two points were
		// identical), so nothing is converted.
		if(distanceMeters != 0) {
			// Applies the same unit conversion as calculate to the value currently held in
			// distanceMeters, using the preference as it stands on return.
			unitPref = prefs.getString("unit_pref", "si");
			if (unitPref.equals("si")) {
				distanceUnit = "m";
				if (distanceMeters > 1000) {
					distanceMeters = distanceMeters/1000;
					distanceUnit = "km";
				}
			} else {	
				distanceUnit ="ft";
				distanceMeters = distanceMeters * 3.28084;
				if (distanceMeters > 5280) {
					distanceMeters = distanceMeters/5280;
					distanceUnit ="mi";
				}
			}
		}
	}
	/**
	 * Shows a datum picker dialog; only its button changes datum and datumName, so cancelling with
	 * back or an outside tap keeps the current choice.
	 */
	public void selectDatum(View v) {
		final Dialog datumDialog = new Dialog(this);
		datumDialog.setCancelable(true);
		// The window feature must be requested before setContentView, and the icon is set after
		// it.
		datumDialog.requestWindowFeature(Window.FEATURE_LEFT_ICON);
		datumDialog.setContentView(R.layout.select_datum_dialog);
		datumDialog.setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, R.drawable.ic_launcher);
		datumDialog.setTitle("Select geoid model");
		final Button button = datumDialog.findViewById(R.id.button);
		datumDialog.show();
		final RadioGroup datumGroup = datumDialog.findViewById(R.id.datum_type_radio_group);
		// WGS 84 is preselected each time the dialog opens, even if another datum is active.
		datumGroup.check(R.id.wgs84);
		
		button.setOnClickListener(new View.OnClickListener() {
			  
			  @Override
			  public void onClick(View v) {
				  
				  // A checked id that matches no case leaves the datum unchanged, but the dialog
				  // is still dismissed.
				  switch(datumGroup.getCheckedRadioButtonId()) {
				  
				  		case R.id.wgs84 :
				  			datum = Datum.WGS84;
				  			datumName = "WGS 84";
				  			
				  			break;
				  			
				  		case R.id.nad83 :
				  			datum = Datum.NAD83;
				  			datumName = "NAD 83";
				  			
				  			break;
				  			
				  		
				  		case R.id.ans :
				  			datum = Datum.ANS;
				  			datumName = "ANS";
				  			
				  			break;
				  		
				  		case R.id.clarke1880 :
				  			datum = Datum.CLARKE1880;
				  			datumName = "Clarke 1880";
				  			
				  			break; 
				  			
				  		case R.id.grs67 :
				  			datum = Datum.GRS67;
				  			datumName = "GRS 67";
				  			
				  			break;
				  			
				  		case R.id.grs80 :
				  			datum = Datum.GRS80;
				  			datumName = "GRS 80";
				  			
				  			break;		  			
				  		
				  		case R.id.nad27 :
				  			datum = Datum.NAD27;
				  			datumName = "NAD 27";
				  			
				  			break;
				  			
				  		case R.id.ed50 :
				  			datum = Datum.ED50;
				  			datumName = "ED 50";
				  			
				  			break;
				  		
				  		case R.id.osgb36 :
				  			datum = Datum.OSGB36;
				  			datumName = "OSGB 36";
				  			
				  			break;	
				  			
				  		case R.id.sphere :
				  			datum = Datum.SPHERE;
				  			datumName = "Sphere";
				  			
				  			break;
				  			
				  		case R.id.wgs72 :
				  			datum = Datum.WGS72;
				  			datumName = "WGS 72";
				  			
				  			break;
				  
				  }
				  
				  datumDialog.dismiss();
			  }
		  });
	}//End selectDatum()
	
	
}
