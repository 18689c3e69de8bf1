// Stand-in for the consent SDK's privacy-options form: it "shows" and reports no error to the listener.
package ads;

import android.app.Activity;

public final class AdvertisingHelper {
    /** Test hook: how many times the form was shown. */
    public static int shown = 0;

    public static void load(Activity activity, AdForm.AdListener listener) {
        shown++;
        listener.onResult(null);
    }
}
