/*
 * Only inflates the help layout on creation; the activity holds no state and defines no handlers
 * of its own.
 */
package com.torlenex.android.geodysey;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Explains each tool of the main menu in a few lines.
 */
public class Help extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help);
	}
}
