/*
 * Inflates a fixed layout and, from its button, hands one store link to whatever app handles web
 * links.
 */
package com.torlenex.android.geodysey;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows the maker's other app; its button opens the app's store page, as MenuScreen does.
 */
public class OtherApps extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.other_apps);
	}

	/**
	 * Has the public void (View) form that a layout's onClick attribute can call; every tap opens
	 * the same fixed link.
	 */
	public void openStore(View v) {
		Intent intent = new Intent(Intent.ACTION_VIEW,
				Uri.parse("https://play.google.com/store/apps/details?id=com.torlenex.android.polarisnavigation"));
		startActivity(intent);
	}
}
