/*
 * Screen that shows one conversion. It reads the 11-string array that Convert puts under the key
 * "coordinates" and writes each entry into its own TextView, adding labels and degree signs.
 */
package com.torlenex.android.geodysey;

import android.os.Bundle;
import android.view.Menu;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class CoordinateReport extends AppCompatActivity {
	
	/**
	 * Fixed layout: 0 type, 1 text entered, 2 and 3 decimal lat/lng, 4 and 5 degrees/minutes, 6
	 * and 7 degrees/minutes/seconds, 8 UTM, 9 MGRS, 10 Maidenhead.
	 */
	private String[] coordinates;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.coordinate_report);
		Bundle extra = getIntent().getExtras();
		// When the activity is started without extras, getExtras returns null and this line throws
		// NullPointerException; a shorter array fails with ArrayIndexOutOfBoundsException further
		// down.
		coordinates = extra.getStringArray("coordinates");

	    TextView txtCoordinateTypeEntered = findViewById(R.id.txtCoordinateTypeEntered);
	    TextView txtCoordinateValueEntered= findViewById(R.id.txtCoordinateValueEntered);
	    TextView txtDegrees=findViewById(R.id.txtDegrees);
	    TextView txtDegMin=findViewById(R.id.txtDegMin);
	    TextView txtDegMinSec=findViewById(R.id.txtDegMinSec);
	    TextView txtUtm=findViewById(R.id.txtUtm);
	    TextView txtMgrs=findViewById(R.id.txtMgrs);
	    TextView txtMaidenhead=findViewById(R.id.txtMaidenhead);

	    txtCoordinateTypeEntered.setText(getString(R.string.coordinate_type_entered) + ": " + coordinates[0]);
	    txtCoordinateValueEntered.setText(coordinates[1]);
	    String lat = getString(R.string.lat);
	    String lng = getString(R.string.lon);
	    // Each latitude/longitude pair shares one TextView, split by a newline, for example "Lat:
	    // 45.5°" then "Lon: -73.5°" with the localized labels.
	    txtDegrees.setText(lat + ": " + coordinates[2] + "\u00B0\n" + lng + ": " + coordinates[3] + "\u00B0");
	    txtDegMin.setText(lat + ": " + coordinates[4] + "\u00B0\n" + lng + ": " + coordinates[5] + "\u00B0");
	    txtDegMinSec.setText(lat + ": " + coordinates[6] + "\u00B0\n" + lng + ": " + coordinates[7] + "\u00B0");
	    txtUtm.setText(coordinates[8]);
	    txtMgrs.setText(coordinates[9]);
	    txtMaidenhead.setText(coordinates[10]);
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.coordinate_report, menu);
		return true;
	}

	

}
