/*
 * Checks for fine location permission before moving on to MenuScreen. If the permission is already
 * granted, it forwards at once; otherwise it shows an explanation with request and skip buttons.
 * The request uses code 4; a denial opens a yes/no dialog that either asks again or, when the
 * system prompt will no longer appear, opens the app's settings page with code 5. onActivityResult
 * then checks the permission again when the user returns. A one-time layout listener shrinks the
 * logo when the text would crowd the buttons.
 */
package com.torlenex.android.geodysey;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import util.DisplayUtil;

public class LocationRequestActivity extends AppCompatActivity {

	/**
	 * Ensures the logo resize runs only once, even if a layout pass happens before the listener is
	 * removed.
	 */
	private boolean layoutDone = false;

	/**
	 * Request code 4 must match the case handled in onRequestPermissionsResult.
	 */
	public void requestPermission() {
		ActivityCompat.requestPermissions(this,
				new String[] { android.Manifest.permission.ACCESS_FINE_LOCATION },
				4);
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Code 5 marks the return from the settings page; if the permission is still not granted,
		// this screen stays open.
		if (requestCode == 5) {
			if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
				Intent goToMenu = new Intent(this, MenuScreen.class);
				startActivity(goToMenu);
				// Passing 0, 0 turns off the transition animation so the switch to MenuScreen is
				// instant.
				overridePendingTransition(0, 0);
				finish();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (ContextCompat
				.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
			Intent goToMenu = new Intent(this, MenuScreen.class);
			startActivity(goToMenu);
			overridePendingTransition(0, 0);
			finish();
			// Returns before any layout is set, because the activity is already finishing.
			return;
		}

		// Must come before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.location_request_activity);

		TextView text = findViewById(R.id.txt_msg);
		// Lets a long message scroll inside its own view.
		text.setMovementMethod(new ScrollingMovementMethod());

		RelativeLayout parent = findViewById(R.id.location_activity_parent);

		parent.getViewTreeObserver().addOnGlobalLayoutListener(
				new OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {

						if (layoutDone) {
							return;
						}

						View logo = findViewById(R.id.logo);
						View text = findViewById(R.id.txt_msg);
						View buttons = findViewById(R.id.buttons_holder);

						// For example, a text bottom of 900 px plus 40 dp (120 px at 3x density)
						// exceeds a buttons top of 980 by 40. A 300 px logo then becomes 260 ×
						// 260.
						if ((text.getBottom() + DisplayUtil.dpToPx(40,
								LocationRequestActivity.this)) > buttons
								.getTop()) {

							int logoHeight = logo.getHeight();
							int diff = text.getBottom()
									+ DisplayUtil.dpToPx(40,
											LocationRequestActivity.this)
									- buttons.getTop();
							RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) logo
									.getLayoutParams();
							params.width = logoHeight - diff;
							params.height = logoHeight - diff;
							logo.setLayoutParams(params);
						}
						layoutDone = true;

						// The listener removes itself once done, checking first that the observer
						// is still alive.
						ViewTreeObserver obs = parent.getViewTreeObserver();
						if (obs.isAlive()) {
							obs.removeOnGlobalLayoutListener(this);
						}
					}
				});
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String permissions[], int[] grantResults) {
		switch (requestCode) {
		case 4: {
			// If request is cancelled, the result arrays are empty.
			if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				Intent goToMenu = new Intent(this, MenuScreen.class);
				startActivity(goToMenu);
				finish();

			} else {
				// On denial, "No" still continues to MenuScreen, while "Yes" tries again.
				AlertDialog.Builder alert = new AlertDialog.Builder(this);
				alert.setMessage(R.string.location_request_scrn_txt);
				alert.setNegativeButton(R.string.no,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								Intent goToMenu = new Intent(
										LocationRequestActivity.this,
										MenuScreen.class);
								startActivity(goToMenu);
								finish();
							}
						});
				alert.setPositiveButton(R.string.yes,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {


								// shouldShowRequestPermissionRationale exists from API 23; after a
								// denial, a false result means the system prompt will not appear
								// again, so the settings page is opened instead.
								if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
										&& !shouldShowRequestPermissionRationale(android.Manifest.permission.ACCESS_FINE_LOCATION)) {
									Intent appinfo = new Intent(
											Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
									appinfo.setData(Uri.fromParts(
											"package", getPackageName(), null));
									startActivityForResult(appinfo, 5);

								} else {
									requestPermission();
								}

								dialog.dismiss();
							}
						});
				alert.show();
			}
			break;
		}
		}
	}

	public void requestLocationPermission(View v) {
		requestPermission();
	}

	/**
	 * Finishes without starting MenuScreen.
	 */
	public void skipLocationPermission(View v) {
		finish();
	}
}
