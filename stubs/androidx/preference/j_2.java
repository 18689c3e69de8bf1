// Stands in for androidx.preference.PreferenceManager under its obfuscated name j_2: b(Context) gives the
// default SharedPreferences, the same store as android.preference.PreferenceManager's.
package androidx.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class j_2 {
    public static SharedPreferences b(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }
}
