// Stands in for androidx.activity.OnBackPressedDispatcher (reached through c()): k() goes back as
// the Back key would.
package androidx.activity;

import android.app.Activity;

public class OnBackPressedDispatcher {
    private final Activity activity;

    public OnBackPressedDispatcher(Activity activity) {
        this.activity = activity;
    }

    /**
     * No callbacks are consulted, unlike the library's dispatcher.
     */
    public void k() {
        activity.onBackPressed();
    }
}
