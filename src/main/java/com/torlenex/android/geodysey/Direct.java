/*
 * Computes the point reached by travelling a given distance on a given initial heading from a
 * typed start position, then shows it on a map screen. The unit handlers and selectDatum only set
 * fields (one unit flag and the datum), and calculate reads those fields later. calculate parses
 * the four text fields and converts the distance to metres. It then runs the direct geodesic
 * calculation and passes the start and target coordinates, with a formatted summary, to
 * MapDirectResult. The drawer listeners keep a tag on the menu_dots view so toggleUnitsDrawer
 * knows which way to move the drawer.
 */
package com.torlenex.android.geodysey;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.SlidingDrawer;
import android.widget.SlidingDrawer.OnDrawerCloseListener;
import android.widget.SlidingDrawer.OnDrawerOpenListener;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import geodesy.Datum;
import geodesy.GeoPoint;
import geodesy.GeodeticCalculator;
import util.DisplayUtil;

public class Direct extends AppCompatActivity {

	private TextView latitudeView, longitudeView, distanceView, headingView, meterScaleView, kmScaleView, ftScaleView,
			mileScaleView;
	private SlidingDrawer drawer;
	/**
	 * Indexed 0 metres, 1 kilometres, 2 feet, 3 miles, as filled in onCreate; setFt, setKm, setM
	 * and setMi rely on this order to highlight their own entry.
	 */
	private TextView[] scaleViews = new TextView[4];
	private String latitudeText, longitudeText, distanceText, headingText;
	private double startLatitude, startLongitude, targetLatitude, targetLongitude, heading, distanceMeters;
	/**
	 * Filled by GeodeticCalculator.direct alongside the returned point; only index 0 is read, and
	 * it is shown as the final bearing.
	 */
	private double[] resultBearingBuffer;
	private SharedPreferences preferences;
	/**
	 * Number of non-empty input fields; calculate resets it on each run and proceeds only when it
	 * reaches 4.
	 */
	private int fieldCount = 0;
	/**
	 * At most one of these flags is true, because each unit setter assigns all four; while all are
	 * false, calculate refuses to run.
	 */
	private boolean useMeters = false;
	private boolean useKilometers = false;
	private boolean useFeet = false;
	private boolean useMiles = false;
	/**
	 * Used by every calculation until the user picks another ellipsoid in selectDatum.
	 */
	private Datum datum = Datum.WGS84;


	public void calculate(View v) {

		// With no unit chosen the distance can't be converted to metres, so the user is pointed to
		// the drawer and nothing else happens.
		if (!useMeters & !useKilometers & !useMiles & !useFeet) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.app_name);
			builder.setMessage("Pull the red arrow up and select a distance unit");
			builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.show();
			return;
		}

		// Fields are counted from the raw text; the newline and comma cleanup below happens only
		// after counting.
		fieldCount = 0;
		latitudeText = latitudeView.getText().toString();
		longitudeText = longitudeView.getText().toString();
		if (!latitudeText.equals("")) {
			fieldCount++;
		}
		if (!longitudeText.equals("")) {
			fieldCount++;
		}
		distanceText = distanceView.getText().toString();
		headingText = headingView.getText().toString();
		if (!distanceText.equals("")) {
			fieldCount++;
		}
		if (!headingText.equals("")) {
			fieldCount++;
		}

		// Newlines are stripped and commas become dots, so input such as "12,5" parses as 12.5 for
		// both Location.convert and Double.valueOf.
		latitudeText = latitudeText.replaceAll("\n", "");
		latitudeText = latitudeText.replaceAll(",", ".");
		longitudeText = longitudeText.replaceAll("\n", "");
		longitudeText = longitudeText.replaceAll(",", ".");
		distanceText = distanceText.replaceAll("\n", "");
		distanceText = distanceText.replaceAll(",", ".");
		headingText = headingText.replaceAll("\n", "");
		headingText = headingText.replaceAll(",", ".");

		//////////////// 4 boxes must be full ///////////////////////////
		if (fieldCount == 4) {
			// Any parse failure inside, such as leftover letters in a number, is caught at the end
			// and reported as an invalid entry.
			try {
				///// trim off 'n', 's', 'e' or 'w' ///////////
				if (latitudeText.endsWith("s") || latitudeText.endsWith("S")) {
					latitudeText = latitudeText.substring(0, latitudeText.length() - 1);
					latitudeText = "-" + latitudeText;
				}
				if (latitudeText.endsWith("n") || latitudeText.endsWith("N")) {
					latitudeText = latitudeText.substring(0, latitudeText.length() - 1);
				}
				if (longitudeText.endsWith("w") || longitudeText.endsWith("W")) {
					longitudeText = longitudeText.substring(0, longitudeText.length() - 1);
					longitudeText = "-" + longitudeText;
				}
				if (longitudeText.endsWith("e") || longitudeText.endsWith("E")) {
					longitudeText = longitudeText.substring(0, longitudeText.length() - 1);
				}
				///////////////////////////////////////////////
				startLatitude = Location.convert(latitudeText);
				// Location.convert accepts plain decimal degrees or colon-separated degrees and
				// minutes (and seconds), so "45:30" gives 45.5 just like "45.5".
				startLongitude = Location.convert(longitudeText);
				heading = Double.valueOf(headingText);
				distanceMeters = Double.valueOf(distanceText);
				// Metres need no scaling; the other units are multiplied into metres, for example
				// 2 miles gives 2 × 1609.34 = 3218.68 m.
				if (useKilometers) {
					distanceMeters = distanceMeters * 1000;
				}
				if (useFeet) {
					distanceMeters = distanceMeters * .3048;
				}
				if (useMiles) {
					distanceMeters = distanceMeters * 1609.34;
				}

				// The range check runs after parsing, so a value like "95N" parses as 95 and is
				// rejected here with its own message rather than as an invalid entry.
				if (startLatitude < -90 || startLatitude > 90 || startLongitude < -180 || startLongitude > 180) {
					Toast toast = Toast.makeText(
							this,
							"Latitude must be between -90 and 90, Longitude must be between -180 and 180.",
							Toast.LENGTH_LONG);
					toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, DisplayUtil.dpToPx(100, this));
					toast.show();
					return;
				} else {

					///////////////// direct calculation //////////////////////////
					GeodeticCalculator calc = new GeodeticCalculator();
					final GeoPoint startPoint = new GeoPoint(startLatitude, startLongitude);

					// A fresh two-element buffer on every run, filled by direct while it computes
					// the target point.
					resultBearingBuffer = new double[2];
					final GeoPoint targetPosition = calc.direct(datum, startPoint, heading, distanceMeters, resultBearingBuffer);
					///////////////////////////////////////////////////////////////

					targetLatitude = (double) Math.round(targetPosition.getLatitude() * 10000000) / 10000000;
					// Both target coordinates are rounded to 7 decimals: 12.345678949 × 10^7
					// rounds to 123456789, giving 12.3456789.
					targetLongitude = (double) Math.round(targetPosition.getLongitude() * 10000000) / 10000000;

					// A negative bearing is shifted into the 0 to 360 range and then rounded to 4
					// decimals: -30.123456 becomes 329.876544 and then 329.8765.
					if (resultBearingBuffer[0] < 0) {
						resultBearingBuffer[0] = resultBearingBuffer[0] + 360;
					}
					resultBearingBuffer[0] = (double) Math.round(resultBearingBuffer[0] * 10000) / 10000;
					String resultText = "Target Lat: " + formatCoordinate(targetLatitude) + "\nTarget Lon: "
							+ formatCoordinate(targetLongitude) + "\nFinal Bearing: " + resultBearingBuffer[0]
							+ "\u00B0";
					// The map screen gets the unrounded start point and the rounded target as one
					// array ordered start lat, start lon, target lat, target lon, plus the display
					// text.
					Intent intent = new Intent(this, MapDirectResult.class);
					intent.putExtra("coordinates", new double[] { startLatitude, startLongitude, targetLatitude,
							targetLongitude });
					intent.putExtra("resultText", resultText);
					startActivity(intent);
					overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

				}

			} catch (Exception e) {
				Toast toast = Toast.makeText(this, "Invalid Entry.  Try Again.", Toast.LENGTH_LONG);
				toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, DisplayUtil.dpToPx(100, this));
				toast.show();

			}

		} else {
			// Reached when any of the four fields was empty.
			Toast toast = Toast.makeText(this, "Complete all fields", Toast.LENGTH_LONG);
			toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, DisplayUtil.dpToPx(100, this));
			toast.show();
		}
	}

	
	/**
	 * Formats by the coordinate_pref preference, which defaults to "degrees". The "degrees"
	 * setting rounds to 6 decimals and adds a degree sign (12.3456789 gives 12.345679°). The
	 * "degmin" and "degminsec" settings use Location.convert's colon-separated minutes or seconds
	 * form. Any other value yields an empty string.
	 */
	public String formatCoordinate(double coordinate) {
		String pref = preferences.getString("coordinate_pref", "degrees");
		int format = 0;
		String formatedCoordinate = "";
		if (pref.equals("degminsec")) {
			format = Location.FORMAT_SECONDS;

		} else if (pref.equals("degmin")) {
			format = Location.FORMAT_MINUTES;

		} else if (pref.equals("degrees")) {
			formatedCoordinate = (double) Math.round(coordinate * 1000000) / 1000000 + "\u00B0";
			return formatedCoordinate;
		} else {
			return "";
		}

		formatedCoordinate = Location.convert(coordinate, format);
		return formatedCoordinate;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.direct);

		// Loaded here because formatCoordinate reads it whenever a result text is built.
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		latitudeView = findViewById(R.id.lat_value);
		longitudeView = findViewById(R.id.lng_value);
		distanceView = findViewById(R.id.distance_value);
		headingView = findViewById(R.id.heading_value);
		meterScaleView = findViewById(R.id.meter_scale);
		kmScaleView = findViewById(R.id.km_scale);
		ftScaleView = findViewById(R.id.ft_scale);
		mileScaleView = findViewById(R.id.mile_scale);
		scaleViews[0] = meterScaleView;
		scaleViews[1] = kmScaleView;
		scaleViews[2] = ftScaleView;
		scaleViews[3] = mileScaleView;

		drawer = findViewById(R.id.drawer);
		drawer.setOnDrawerCloseListener(new OnDrawerCloseListener() {

			@Override
			public void onDrawerClosed() {
				// The tag mirrors the drawer state so that toggleUnitsDrawer can toggle it.
				findViewById(R.id.menu_dots).setTag("closed");
			}
		});

		drawer.setOnDrawerOpenListener(new OnDrawerOpenListener() {
			public void onDrawerOpened() {
				findViewById(R.id.menu_dots).setTag("open");
			}
		});

		// Taps on the handle are routed through toggleUnitsDrawer, which chooses open or close
		// from the tag kept by the listeners above.
		View drawerButton = findViewById(R.id.handle);

		drawerButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				toggleUnitsDrawer(findViewById(R.id.menu_dots));
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.direct, menu);
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first closes an open units drawer; only when the drawer is already closed does it
		// leave the screen with a fade. Both cases consume the key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (drawer.isOpened()) {
				drawer.animateClose();
			} else {
				finish();
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Intent intent;
		// Every menu item other than purchase opens the preferences screen.
		if (item.getItemId() != R.id.purchase) {
			intent = new Intent(this, Preferences.class);
		} else
			intent = new Intent(this, PurchaseApp.class);
		startActivity(intent);
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	
	/**
	 * Shows a datum dialog with WGS84 preselected each time, whatever datum is current. The button
	 * maps the checked radio id to the matching Datum and then dismisses the dialog. An unmatched
	 * id or cancelling leaves datum unchanged.
	 */
	public void selectDatum(View clickedView) {
		final Dialog dialog = new Dialog(this);
		dialog.setCancelable(true);

		dialog.requestWindowFeature(Window.FEATURE_LEFT_ICON);
		dialog.setContentView(R.layout.select_datum_dialog);
		dialog.setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, R.drawable.ic_launcher);
		dialog.setTitle("Select geoid model");
		final Button button = dialog.findViewById(R.id.button);
		dialog.show();
		final RadioGroup group = dialog.findViewById(R.id.datum_type_radio_group);
		group.check(R.id.wgs84);

		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				switch (group.getCheckedRadioButtonId()) {
				case R.id.ans:
					datum = Datum.ANS;
					break;
				case R.id.clarke1880:
					datum = Datum.CLARKE1880;
					break;
				case R.id.ed50:
					datum = Datum.ED50;
					break;
				case R.id.grs67:
					datum = Datum.GRS67;
					break;
				case R.id.grs80:
					datum = Datum.GRS80;
					break;
				case R.id.nad27:
					datum = Datum.NAD27;
					break;
				case R.id.nad83:
					datum = Datum.NAD83;
					break;
				case R.id.osgb36:
					datum = Datum.OSGB36;
					break;
				case R.id.sphere:
					datum = Datum.SPHERE;
					break;
				case R.id.wgs72:
					datum = Datum.WGS72;
					break;
				case R.id.wgs84:
					datum = Datum.WGS84;
					break;
				}
				dialog.dismiss();
			}
		});
	}

	/**
	 * Selects feet by clearing the other three flags, whitening all four unit labels and marking
	 * index 2 green; setKm, setM and setMi follow the same pattern for their own index.
	 */
	public void setFt(View view) {
		useMeters = false;
		useKilometers = false;
		useFeet = true;
		useMiles = false;
		for (int i = 0; i < scaleViews.length; i++) {
			scaleViews[i].setTextColor(Color.WHITE);
		}
		scaleViews[2].setTextColor(Color.GREEN);

	}

	public void setKm(View view) {

		useMeters = false;
		useKilometers = true;
		useFeet = false;
		useMiles = false;
		for (int i = 0; i < scaleViews.length; i++) {
			scaleViews[i].setTextColor(Color.WHITE);
		}
		scaleViews[1].setTextColor(Color.GREEN);
	}

	public void setM(View v) {
		useMeters = true;
		useKilometers = false;
		useFeet = false;
		useMiles = false;
		for (int i = 0; i < scaleViews.length; i++) {
			scaleViews[i].setTextColor(Color.WHITE);
		}
		scaleViews[0].setTextColor(Color.GREEN);
	}

	public void setMi(View view) {
		useMeters = false;
		useKilometers = false;
		useFeet = false;
		useMiles = true;
		for (int i = 0; i < scaleViews.length; i++) {
			scaleViews[i].setTextColor(Color.WHITE);
		}
		scaleViews[3].setTextColor(Color.GREEN);
	}

	/**
	 * Opens the drawer when the tag reads "closed" and closes it for any other tag value.
	 */
	public void toggleUnitsDrawer(View view) {
		SlidingDrawer drawer = findViewById(R.id.drawer);
		String drawerState = (String) view.getTag();
		if (drawerState.equals("closed")) {
			drawer.animateOpen();
		} else {
			drawer.animateClose();
		}
	}
}
