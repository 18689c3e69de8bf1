/*
 * Shows the device's magnetic heading, plus the local field vectors, field strength and
 * declination for the current GPS position. Readings come from a rotation vector sensor when one
 * is available and registers; otherwise low-pass-filtered accelerometer and magnetometer readings
 * are combined. Location updates set latitude, longitude and altitude. The first sensor event
 * after a fix computes the geomagnetic field once, fills the field text and starts a one-time spin
 * of the graphic. Listeners are registered in onResume and released in onPause.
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
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import util.DisplayUtil;

import java.util.Date;

public class MagneticField extends AppCompatActivity implements SensorEventListener, LocationListener {

	private Sensor accelerometer;
	private Sensor magneticFieldSensor;
	private SensorManager sensorManager;
	private SensorEventListener sensorListener;
	private float[] accelerometerValues;
	private float[] magnetometerValues;
	/**
	 * Both slots end up holding the same azimuth in radians, from 0 up to but not including 2π. It
	 * is kept as boxed Floats and set to zero in onCreate.
	 */
	private Float[] orientation = new Float[2];
	private TextView magneticVectorsView;
	private TextView headingView;
	private LocationManager locationManager;
	private  LocationListener locationListener;
	private SharedPreferences preferences;
	private TextView fieldStrengthView;
	private String fieldStrengthLabel;
	private RelativeLayout graphicHolder;

	private Sensor rotationVectorSensor;
	public float[] rotationVectorValues = new float[5];
	/**
	 * True only when registering for the rotation vector succeeded in onResume. Every event then
	 * goes through the rotation-vector branch of onSensorChanged.
	 */
	private boolean usingRotationVector = false;

	//For magnetic field data
	private double altitude = -9999;
	/**
	 * The value 999 means no fix has arrived yet. No real latitude exceeds 90, so the check
	 * latitude < 100 in onSensorChanged detects the first fix.
	 */
	private float latitude = 999;
	private float longitude = 999;
	private boolean animationStarted = false;
	/**
	 * The value 999 means no declination has been computed yet, and the heading text then shows
	 * "---".
	 */
	private float declination = 999;

	/**
	 * Exponential smoothing: each element moves 10% of the way toward the new reading. For
	 * example, a stored 10 and an input of 20 give 11. On the first call there is no state yet, so
	 * the input array itself becomes the stored state. Later calls change the output array in
	 * place.
	 */
	protected float[] lowPassFilter(float[] input, float[] output) {
		if (output == null) return input;
		float alpha = 0.1f;
		for (int i=0; i<input.length; i++) {
			output[i] = output[i] + alpha * (input[i] - output[i]);
		}
		return output;
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

    @Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.magnetic_field);
		magneticVectorsView = findViewById(R.id.magnetic_vectors);
		fieldStrengthView = findViewById(R.id.field_strength);
		fieldStrengthLabel = "Field Strength";
		graphicHolder = findViewById(R.id.graphic_holder);

		orientation[0] = 0f;
		orientation[1] = 0f;

		sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		magneticFieldSensor = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
		// If no rotation sensor is reported, rotationVectorSensor stays null, and onSensorChanged
		// tests for that before using it.
		if (SatelliteTime.hasRotationSensor(this)) {
			rotationVectorSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);

		}

		final RelativeLayout mf_layout = findViewById(R.id.magnetic_field_layout);  
	    final ViewTreeObserver observer= mf_layout.getViewTreeObserver(); 
	    final ImageView earth = findViewById(R.id.earth);
	    final View bottomView = findViewById(R.id.bottom_view);

	    // Shrink the graphic so that it ends 80dp above the bottom view
	    observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {



	        @Override
	        public void onGlobalLayout() {

	        	int top = bottomView.getTop();

	            int height = graphicHolder.getBottom();

	            int padding = DisplayUtil.dpToPx(80, MagneticField.this);
	            int diff = height - (top - padding);
	            if (diff > 0) {
	            	RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) graphicHolder.getLayoutParams();
	            	lp.height -= diff;
	            	// Setting the width equal to the height keeps the holder square. The same
	            	// params object is then given to the earth image, so both views get the same
	            	// size.
	            	lp.width = lp.height;
	            	graphicHolder.setLayoutParams(lp);
	            	earth.setLayoutParams(lp);
	            }

	            // The listener removes itself after its first run, so the size is adjusted only
	            // once.
	            ViewTreeObserver obs = mf_layout.getViewTreeObserver();
			    if(obs.isAlive()) {
			        obs.removeOnGlobalLayoutListener(this);
			    }
	        }
	    });
	}

    @Override
	public boolean onCreateOptionsMenu(Menu menu) {

		return true;
	}

	@Override
	public void onLocationChanged(Location location) {
		latitude = (float) location.getLatitude();
		longitude = (float) location.getLongitude();
		altitude = location.getAltitude();

	}

	@Override
	public void onProviderDisabled(String provider) {
		
	}

	@Override
	public void onProviderEnabled(String provider) {
		
	}

    @Override
	public void onResume() {

		super.onResume();

        preferences = PreferenceManager.getDefaultSharedPreferences(this);
		sensorListener = this;
		if (!SatelliteTime.hasRotationSensor(this)) {
			sensorManager.registerListener(sensorListener, accelerometer, SensorManager.SENSOR_DELAY_GAME);
			sensorManager.registerListener(sensorListener, magneticFieldSensor, SensorManager.SENSOR_DELAY_GAME);
		} else {
			// registerListener returns false when the sensor cannot be registered. In that case
			// the accelerometer and magnetometer are used instead.
			usingRotationVector = sensorManager.registerListener(this, rotationVectorSensor, SensorManager.SENSOR_DELAY_FASTEST);
			if (!usingRotationVector) {
				sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_FASTEST);
				sensorManager.registerListener(this, magneticFieldSensor, SensorManager.SENSOR_DELAY_FASTEST);
			}
		}
		headingView = findViewById(R.id.heading_and_declination);

		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		locationListener = this;
		try {
			// A missing location permission is swallowed. Latitude then stays 999, so the field
			// data is never computed and the declination shows "---".
			locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this);
		} catch (SecurityException ex) {
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		locationManager.removeUpdates(locationListener);
		sensorManager.unregisterListener(this);
		
	}

	@Override
	public void onSensorChanged(SensorEvent event) {

		// Runs only once, on the first sensor event after a fix. The declination is rounded to
		// whole degrees but stored as a float, so it displays as, for example, "-4.0°". The spin
		// goes from 0 to 360 + declination over 3 seconds and holds its end position, so a
		// declination of -4 leaves the graphic turned 356°.
		if (!animationStarted && latitude < 100) {
			Date date = new Date();
			long now = date.getTime();
			GeomagneticField gmf = new GeomagneticField(latitude, longitude, (float) altitude, now);
			declination = Math.round(gmf.getDeclination());
			Animation rotateAnim0 = new RotateAnimation(0.0f, 360.0f + declination, Animation.RELATIVE_TO_SELF, .5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
			rotateAnim0.setDuration(3000);
			rotateAnim0.setFillAfter(true);
			graphicHolder.startAnimation(rotateAnim0);
			animationStarted = true;

			int xinT = Math.round(gmf.getX());
			int yinT = Math.round(gmf.getY());
			int zinT = Math.round(gmf.getZ());
			float fs = gmf.getFieldStrength();

			magneticVectorsView.setText("Magnetic Field Vectors\nX: " + xinT + ", Y: " + yinT + ", Z: " + zinT + " nT" );
			fieldStrengthView.setText(fieldStrengthLabel + "\n" + fs + " nT" );
		}

		// In rotation-vector mode every event is handled here, and the early return skips the
		// accelerometer and magnetometer path. Only rotation vector events replace the stored
		// values. Cloning keeps a copy that does not depend on the event's array.
		if (rotationVectorSensor != null && usingRotationVector) {
			if (event.sensor.getType() == Sensor.TYPE_ROTATION_VECTOR) {
				rotationVectorValues = event.values.clone();
			}
			if (rotationVectorValues != null) {
				float[] mRotationMatrix = new float[16];
				float[] rotationVectorOrientation = new float[3];
				SensorManager.getRotationMatrixFromVector(mRotationMatrix, rotationVectorValues);
				SensorManager.getOrientation(mRotationMatrix, rotationVectorOrientation);
				orientation[1] = rotationVectorOrientation[0];
				// The azimuth from getOrientation can be negative. Adding 2π maps it into 0 to 2π
				// before it is converted to degrees. For example, −π/2 becomes 3π/2, which is
				// shown as 270°.
				if (orientation[1] < 0) {
					orientation[1] = (float) (orientation[1] + 2 * Math.PI);
				}
				orientation[0] = orientation[1];
				float orient = Math.round(orientation[0] * 57.29577951308232);
				String heading = (int) orient + "\u00B0";
				String decText = "---";
				if (declination < 999) decText = declination + "\u00B0";
				headingView.setText(("Magnetic Heading: " + heading + "\n Magnetic Declination: " + decText));
			}
			return;
		}
		// Each sensor type updates only its own filtered array. No heading is computed until both
		// arrays hold at least one reading.
		if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) accelerometerValues = lowPassFilter(event.values.clone(), accelerometerValues);
        if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) magnetometerValues = lowPassFilter(event.values.clone(), magnetometerValues);
        if (accelerometerValues != null && magnetometerValues != null) {
            float[] inclinationMatrix = new float[9];
            float[] rotationMatrix = new float[9];
			boolean success = SensorManager.getRotationMatrix(rotationMatrix, inclinationMatrix, accelerometerValues, magnetometerValues);

			// getRotationMatrix returns false when it cannot derive a matrix from the two vectors,
			// and the heading text is then left unchanged.
			if (success) {
	    		float[] rotatedValues = new float[3];
				SensorManager.getOrientation(rotationMatrix, rotatedValues);
				orientation[1] = rotatedValues[0];
				if (orientation[1] < 0) {
					orientation[1]  = (float) (orientation[1] + 2 * Math.PI);
				}
				orientation[0] = orientation[1];
				float orient = Math.round(orientation[0] * 57.29577951308232);
				String heading = (int) orient + "\u00B0";
				String decText = "---";
				if (declination < 999) decText = declination + "\u00B0";
				headingView.setText(("Magnetic Heading: " + heading + "\n Magnetic Declination: " + decText));
			}
		}
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		
	}


}
