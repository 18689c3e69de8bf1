/*
 * Converts dp to pixels by forwarding to MenuScreen, and formats metres as two-decimal kilometre
 * or mile figures.
 */
package util;

import android.content.Context;

import com.torlenex.android.geodysey.MenuScreen;

import java.util.Locale;

/**
 * Screen sizes and distance texts shared by the screens.
 */
public class DisplayUtil {

	public static int dpToPx(float dp, Context context) {
		return MenuScreen.dpToPx(dp, context);
	}

	/**
	 * The same forwarding as dpToPx, so the two names always agree.
	 */
	public static int dpToPixels(float dp, Context context) {
		return MenuScreen.dpToPx(dp, context);
	}

	/** Metres as kilometres with two decimals, e.g. 1234.5 gives "1.23"; the caller adds " km". */
	public static String formatKilometers(double metres) {
		// Locale.US keeps the decimal sign a dot on every device language.
		return String.format(Locale.US, "%.2f", metres / 1000.0);
	}

	/** Metres as statute miles with two decimals, e.g. 1609.344 gives "1.00"; the caller adds " mi". */
	public static String formatMiles(double metres) {
		return String.format(Locale.US, "%.2f", metres / 1609.344);
	}
}
