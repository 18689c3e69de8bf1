// Stands in for androidx.preference.Preference: the platform's android.preference.Preference
// (onClick() runs on a tap, getContext() is the screen's activity).
package androidx.preference;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Extends the platform Preference, unlike androidx's.
 */
public class Preference extends android.preference.Preference {
    public Preference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
