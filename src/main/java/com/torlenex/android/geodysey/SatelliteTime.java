/*
 * Shows a compass screen that turns sensor events into an azimuth, animates the compass image to
 * follow it, and writes magnetic and true heading to text views. With a rotation vector sensor
 * that registers, its readings feed the orientation directly; otherwise low-pass-filtered
 * accelerometer and magnetometer readings are combined. GPS fixes supply latitude, longitude and
 * altitude, from which the magnetic declination is computed once and shown as a rotated line, and
 * each fix's time is printed in GMT. Sensors and location are registered in onResume and released
 * in onPause, and the compass_control_pref value read in onResume decides how rotateCompass
 * behaves.
 */
package com.torlenex.android.geodysey;

import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.GeomagneticField;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import util.DisplayUtil;

import java.text.DateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class SatelliteTime extends AppCompatActivity implements SensorEventListener {
	private SensorManager sensorManager;
	private Sensor accelerometer;
	private Sensor magnetometer;
	private Sensor rotationVectorSensor;
	/**
	 * Index 0 holds the azimuth last drawn and index 1 the newest one, both in radians in [0, 2π);
	 * onSensorChanged copies 1 into 0 after every redraw.
	 */
	private Float[] orientationAngles = new Float[2];
	private ImageView compassImage;
	private RotateAnimation compassRotation;
	private float pivotX;
	private float pivotY;
	private TextView headingView;
	private TextView trueHeadingView;
	private TextView satelliteTimeView;
	private String compassControl;
	private SharedPreferences preferences;
	private boolean rotationSensorAvailable = false;
	/**
	 * Replaced by a copy of each rotation vector event's values; events from other sensors reuse
	 * the last copy.
	 */
	public float[] rotationVectorValues = new float[5];
	/**
	 * False until the first animation, which swings in from zero instead of from a previous angle.
	 */
	private boolean compassAnimating = false;
	// location values
	private LocationListener locationListener;
	private LocationManager locationManager;
	private double altitude = -9999;
	/**
	 * Out-of-range starting values: onSensorChanged treats a latitude below 100 as a real fix, so
	 * no declination is computed before the first GPS location.
	 */
	private float latitude = 999;
	private float longitude = 999;
	private ImageView declinationLine;
	private SensorEventListener sensorListener;
	private GeomagneticField geomagneticField;
	private boolean declinationSet = false;
	private float declination = 999;// Deliberate magnetic north values to be changed later
	/**
	 * Filter state for the fallback path; each stays null until its sensor's first reading
	 * arrives.
	 */
	private float[] accelerometerValues;
	private float[] geomagneticValues;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.compass);
		satelliteTimeView = findViewById(R.id.satellite_time);
		trueHeadingView = findViewById(R.id.true_heading);
		declinationLine = findViewById(R.id.magnetic_declination_line);
		compassImage = findViewById(R.id.compass);
		orientationAngles[0] = 0.0f;
		orientationAngles[1] = 0.0f;
		sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		magnetometer = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
		if (hasRotationSensor(this)) {
			rotationVectorSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
		}
		// By default an orientation with a latitude of 999 could yield odd data, but 0.5 is not
		// about that: the RELATIVE_TO_SELF animations in rotateCompass read 0.5 as half the image
		// size and turn about its centre, while the ABSOLUTE placeholder in onResume reads it as
		// half a pixel.
		pivotX = 0.5f;
		pivotY = 0.5f;//set up the rotation animation
		//make the compass square
		final RelativeLayout compassLayout = findViewById(R.id.compass_layout);
		ViewTreeObserver vto = compassLayout.getViewTreeObserver();
		final RelativeLayout compassHolder = findViewById(R.id.compass_holder);
		vto.addOnGlobalLayoutListener (new ViewTreeObserver.OnGlobalLayoutListener() {
		    @Override
		    public void onGlobalLayout() {
			// Each layout pass measures how far the holder's bottom reaches below
			// trueHeadingView's top, less DisplayUtil.dpToPixels(30, ...). If that call gave 90, a
			// bottom at 900 and a top at 880 would overlap by 110, so the width drops by 110 and
			// the height is set equal to it. The listener stays registered until a pass finds no
			// overlap, then removes itself and hides the loading view.
			int disallowed = compassHolder.getBottom() - (trueHeadingView.getTop() - DisplayUtil.dpToPixels(30, SatelliteTime.this));
			if (disallowed > 0) {
			    RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams)compassHolder.getLayoutParams();
			    rlp.width = rlp.width - disallowed;
			    rlp.height = rlp.width;
			    compassHolder.setLayoutParams(rlp);
			} else {
			    ViewTreeObserver obs = compassLayout.getViewTreeObserver();
			    if (obs.isAlive()) {
				obs.removeOnGlobalLayoutListener(this);
			    }
			    findViewById(R.id.loading_compass).setVisibility(View.GONE);
			}
		    }
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// locationManager and locationListener are assigned in onResume, which always runs before
		// onPause, so they are set here.
		locationManager.removeUpdates(locationListener);
		sensorManager.unregisterListener(this);// to stop the listener
	}

	@Override
	public void onResume() {
		super.onResume();
		preferences = PreferenceManager.getDefaultSharedPreferences (this);

		compassControl = preferences.getString("compass_control_pref", "Magnet");
		sensorListener = this;
		// Without any rotation vector sensor, both raw sensors feed the fallback at game rate. If
		// one exists but registration fails, rotationSensorAvailable stays false and
		// onSensorChanged also takes the fallback path, at the fastest rate.
		if (!hasRotationSensor(this)) {
            sensorManager.registerListener(sensorListener, accelerometer, SensorManager.SENSOR_DELAY_GAME);
            sensorManager.registerListener(sensorListener, magnetometer, SensorManager.SENSOR_DELAY_GAME);
		} else {			
			rotationSensorAvailable = sensorManager.registerListener(this, rotationVectorSensor, SensorManager.SENSOR_DELAY_FASTEST);
			if (!rotationSensorAvailable) {
				sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_FASTEST);
				sensorManager.registerListener(this, magnetometer, SensorManager.SENSOR_DELAY_FASTEST);
			}
		}
		compassImage = findViewById(R.id.compass);		
		// A zero-angle, zero-length animation is attached as a placeholder until rotateCompass
		// starts real ones.
		compassRotation = new RotateAnimation(
				0,
				0,
				Animation.ABSOLUTE, 
				pivotX,
				Animation.ABSOLUTE, 
				pivotY);
		compassRotation.setDuration(0);
		compassImage.setAnimation(compassRotation);

		headingView = findViewById(R.id.heading);// practical data
		
		//location listener
		// Acquire a reference to the system Location Manager
		locationManager = (LocationManager)getSystemService(Context.LOCATION_SERVICE);

		// Define a listener that responds to location updates
		locationListener = new LocationListener() {

			@Override
			public void onLocationChanged(Location location) {
				// These fields feed the one-time declination calculation in onSensorChanged.
				latitude = (float) location.getLatitude();
				longitude = (float) location.getLongitude();
				altitude = location.getAltitude();
				
				// Shows the fix's own timestamp, formatted in the default locale but in the GMT
				// zone.
				Date date = new Date(location.getTime());
				DateFormat gmt = DateFormat.getDateTimeInstance(DateFormat.MEDIUM,DateFormat.MEDIUM, Locale.getDefault());
				gmt.setTimeZone(TimeZone.getTimeZone("GMT"));
				
				satelliteTimeView.setText("UTC/GMT Time\n" + gmt.format(date));
				
				gmt.setTimeZone(TimeZone.getDefault());
			}

			@Override
			public void onStatusChanged(String provider, int status, Bundle extras) {}
			@Override
			public void onProviderEnabled(String provider) {}
			@Override
			public void onProviderDisabled(String provider) {}
		};
		// Register the listener with the Location Manager to receive location updates
		try {
			// A minimum time and distance of zero ask for every GPS fix. Without location
			// permission the SecurityException is dropped, no fix arrives, and declination stays
			// at ---.
			locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locationListener);
		} catch (SecurityException e) {}

	}


	/**
	 * Scans every sensor for the rotation vector type and stops at the first match; onCreate and
	 * onResume both call it.
	 */
	public static boolean hasRotationSensor(Context context) {
	    boolean containRotationVector = false;
	    SensorManager sensorManager = (SensorManager)context.getSystemService(Context.SENSOR_SERVICE);
	    List<Sensor> list = sensorManager.getSensorList(Sensor.TYPE_ALL);
	    for (Sensor item : list) {
	        if (item.getType() == Sensor.TYPE_ROTATION_VECTOR) {
	        	containRotationVector = true;
	            break;
	        }
	    }
	    return containRotationVector;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// Runs once, at the first event after a fix. The declination for the fix position and the
		// current time is rounded to whole degrees, and the declination line spins a full turn
		// plus that angle over 3000 ms, holding its end pose. For example, -3.4 rounds to -3, so
		// the line ends at 357 degrees.
		if (!declinationSet) {
			if (latitude < 100) {
				Date d = new Date();
				long time = d.getTime();
				geomagneticField = new GeomagneticField(latitude, longitude, (float) altitude, time);
				declination = Math.round(geomagneticField.getDeclination());
				RotateAnimation r = new RotateAnimation(0, 360 + declination, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
				r.setDuration(3000);
				r.setFillAfter(true);
				declinationLine.setAnimation(r);
				declinationSet = true;
			}
		}
		
		// Both conditions are needed: the sensor must exist and its registration in onResume must
		// have succeeded.
		if (rotationVectorSensor != null && rotationSensorAvailable) {// ROTATION_VECTOR
			
			if (event.sensor.getType() == Sensor.TYPE_ROTATION_VECTOR) {
				rotationVectorValues = event.values.clone();
			}
			if (rotationVectorValues == null) {
				return;
			}
			float[] rotationMatrix = new float[16];
			float[] orientationValues = new float[3];
			// Get the rotation matrix values
			SensorManager.getRotationMatrixFromVector(rotationMatrix, rotationVectorValues);
			SensorManager.getOrientation(rotationMatrix, orientationValues);
			orientationAngles[1] = orientationValues[0];
			// Correct if azimuth orientation[1] (angles around z axis) is negative
			if (orientationAngles[1] < 0 ) {
				// getOrientation gives an azimuth in [-π, π]; adding 2π to negatives maps it into
				// [0, 2π), so -π/2 becomes 3π/2, shown as 270 degrees.
				orientationAngles[1] = (float) (orientationAngles[1] + 2 * Math.PI);
			}
			// The change and both angles are passed in degrees, so rotateCompass can detect a wrap
			// past north as a change beyond 180.
			float angleChange = orientationAngles[1] - orientationAngles[0];
			double rotator = angleChange * RAD_TO_DEG;
			double oldCompassAngle = orientationAngles[0] * RAD_TO_DEG;
			double newCompassAngle = orientationAngles[1] * RAD_TO_DEG;
			rotateCompass( (float) rotator, (float) oldCompassAngle ,(float) newCompassAngle);
			orientationAngles[0] = orientationAngles[1];
			double headingAngle = orientationAngles[0];
			headingAngle *=RAD_TO_DEG;
			headingAngle = Math.round(headingAngle);
			headingView.setText("Magnetic Heading: " + (int)headingAngle + "°\n Magnetic Declination: " + (declination < 999 ? declination + "°" : "---"));// magnetic heading
			// True heading adds declination and wraps with +360 and % 360, so a magnetic heading
			// of 350 with declination 15 gives 725 % 360 = 5; while declination is still 999, both
			// texts show ---.
			trueHeadingView.setText("True Heading: " + (declination < 999 ? (int)((headingAngle + declination + 360) % 360) + "°" : "---"));

		} else {// if the device lacks a rotation_vector sensor
			if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {//LOW PASS FILTER
				// The first reading becomes the filter state itself; each later one moves it 7% of
				// the way towards the new reading.
				accelerometerValues = lowPassFilter(event.values.clone(), accelerometerValues);
			}
			if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
				geomagneticValues = lowPassFilter(event.values.clone(), geomagneticValues);
			}
			// Nothing is drawn until both sensors have reported at least once.
			if (accelerometerValues == null) {
				return;
			}
			if (geomagneticValues == null) {
				return;
			}
			float[] rotationMatrix = new float[9];
			float[] inclinationMatrix = new float[9];
			boolean success = SensorManager.getRotationMatrix(rotationMatrix, inclinationMatrix, accelerometerValues, geomagneticValues);
			// getRotationMatrix returns false for unusable input, and the event is then skipped
			// without changing the drawn angle.
			if (!success) {
				return;
			}
			float[] orientation = new float[3];
			SensorManager.getOrientation(rotationMatrix, orientation);
			orientationAngles[1] = orientation[0];
			// Correct if azimuth orientation[1] (angles around z axis) is negative
			if (orientationAngles[1] < 0 ) {
				orientationAngles[1] = (float) (orientationAngles[1] + 2 * Math.PI);
			}

			//start compass movement//////////////////////////////////////// 
			float angleChange = orientationAngles[1] - orientationAngles[0];
			double rotator = angleChange * RAD_TO_DEG;
			double oldCompassAngle = orientationAngles[0] * RAD_TO_DEG;
			double newCompassAngle = orientationAngles[1] * RAD_TO_DEG;
			rotateCompass( (float) rotator, (float) oldCompassAngle ,(float) newCompassAngle);
			orientationAngles[0] = orientationAngles[1];
			double headingAngle = orientationAngles[0];
			headingAngle *=RAD_TO_DEG;
			headingAngle = Math.round(headingAngle);
			headingView.setText("Magnetic Heading: " + (int)headingAngle + "°\n Magnetic Declination: " + (declination < 999 ? declination + "°" : "---"));// magnetic heading
			trueHeadingView.setText("True Heading: " + (declination < 999 ? (int)((headingAngle + declination + 360) % 360) + "°" : "---"));

		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	// mathematical constants  
	private static final float ALPHA = 0.07f;

	private static final double RAD_TO_DEG = 180.0/Math.PI;
	
	/**
	 * Smooths in place: each element moves by ALPHA times its gap to the input, so an output of 10
	 * and an input of 20 give 10.7. On a null output the input array itself is returned and
	 * becomes the stored state.
	 */
	protected float[] lowPassFilter( float[] input, float[] output ) {
	    if ( output == null ) return input;
	    for ( int i=0; i<input.length; i++ ) {
	        output[i] = output[i] + ALPHA * (input[i] - output[i]);
	    }
	    return output;
	}

	/**
	 * Angles are negated so the image turns opposite to the device. The first call swings in from
	 * zero over 800 ms with overshoot, and afterwards a zero change starts no new animation,
	 * leaving the last filled pose. With compass_control_pref set to GPS, both of those cases are
	 * skipped and every call animates.
	 */
	public void rotateCompass(float rotator, float oldValueD, float newValueD) {
		if (!compassAnimating && !compassControl.equals("GPS")) {
				// first reading: swing the compass in from zero
				compassImage = findViewById(R.id.compass);
				compassRotation = new RotateAnimation(
						0,
						newValueD * -1,
						Animation.RELATIVE_TO_SELF, 
						pivotX,
						Animation.RELATIVE_TO_SELF, 
						pivotY);
				compassRotation.setInterpolator(new OvershootInterpolator());
				compassRotation.setFillEnabled(true);
				compassRotation.setFillAfter(true);
				compassRotation.setDuration(800);
				compassImage.startAnimation(compassRotation);
				compassAnimating = true;
		} else if (!(Math.abs(rotator) > 0) && !compassControl.equals("GPS")) {
			orientationAngles[1] = (orientationAngles[0]);
		} else {
						compassImage = findViewById(R.id.compass);
						compassAnimating = true;
						// A change above 180 degrees means north was crossed upward. Old 10 and
						// new 350 give a change of 340, and the end angle (360 % 340) - 10 = 10
						// equals -350 modulo 360, so the image turns 20 degrees instead of 340.
						if (rotator > 180) {
							compassRotation = new RotateAnimation(
									oldValueD * -1,
									((360 % (newValueD - oldValueD))) - (oldValueD),
									Animation.RELATIVE_TO_SELF, 
									pivotX,
									Animation.RELATIVE_TO_SELF, 
									pivotY);
						} else if (rotator < -180) {
							// Crossing north the other way, old 350 and new 10 give -340, so the
							// animation starts at 360 - 350 = 10, which equals -350 modulo 360,
							// and ends at -10, again a 20 degree turn.
							compassRotation = new RotateAnimation(
									360f - (oldValueD),
									newValueD * -1,
									Animation.RELATIVE_TO_SELF, 
									pivotX,
									Animation.RELATIVE_TO_SELF, 
									pivotY);
						} else {
							compassRotation = new RotateAnimation(
									oldValueD * -1,
									newValueD * -1,
									Animation.RELATIVE_TO_SELF, 
									pivotX,
									Animation.RELATIVE_TO_SELF, 
									pivotY);
						}
						compassRotation.setFillEnabled(true);
						compassRotation.setFillAfter(true);
						// Each step lasts 45 ms, and the next event's startAnimation replaces
						// whatever step is still running.
						compassRotation.setDuration(45);
						compassImage.startAnimation(compassRotation);
		}
		
	}
}
