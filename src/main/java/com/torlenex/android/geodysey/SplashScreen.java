/*
 * Shows a splash with the app version for one second, then opens either the location request
 * screen or the menu depending on the fine location permission check, and finishes itself. The
 * timer is posted in onResume and removed in onPause, so leaving the screen cancels the launch and
 * returning restarts the full second.
 */
package com.torlenex.android.geodysey;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.a_2;

public class SplashScreen extends AppCompatActivity {
	
	private Handler handler = new Handler();
	private Runnable launchRunnable;
	private boolean startUpFlag = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		
		launchRunnable = new Runnable() {
			@Override
			public void run() {
				Intent intent;
				// Any value from a_2.a other than PERMISSION_GRANTED routes to
				// LocationRequestActivity.
				if(a_2.a(SplashScreen.this, Manifest.permission.ACCESS_FINE_LOCATION)
						!= PackageManager.PERMISSION_GRANTED){
					intent = new Intent(SplashScreen.this, LocationRequestActivity.class);
				}
				else{
					intent = new Intent(SplashScreen.this, MenuScreen.class);
				}
				startActivity(intent);
				// finish removes the splash from the back stack, so going back from the next
				// screen does not land here.
				finish();
			}
		};
		// A caller can pass startUp false to show the splash without the automatic launch; a
		// missing extra counts as true.
		startUpFlag = getIntent().getBooleanExtra("startUp", true);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		if (handler != null) {
			if (launchRunnable != null) handler.removeCallbacks(launchRunnable);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (startUpFlag) {
			handler.postDelayed(launchRunnable, 1000);// wait one second to launch the next screen
		}
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		ImageView logo = findViewById(R.id.logo);
		ViewGroup.LayoutParams layoutParams = logo.getLayoutParams();
		
		TextView textView = findViewById(R.id.version_number);
		String versionName = "";
		try {
			versionName = this.getPackageManager().getPackageInfo(this.getPackageName(), 0 ).versionName;
			textView.setText( "V." + versionName);
		} catch (PackageManager.NameNotFoundException e) {}
		
		// Only low-density screens get a fixed 180 by 204 logo size; other densities keep the size
		// from the layout.
		if (displayMetrics.densityDpi == DisplayMetrics.DENSITY_LOW) {
			layoutParams.width = 180;
			layoutParams.height = 204;
		}
		
	}
}
