// Stands in for androidx.preference.PreferenceCategory: the platform's category; a plain
// <PreferenceCategory> tag in a preference XML makes one of these (see PreferenceFragmentCompat).
package androidx.preference;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Extends the platform category, unlike androidx's.
 */
public class PreferenceCategory extends android.preference.PreferenceCategory {
    public PreferenceCategory(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
