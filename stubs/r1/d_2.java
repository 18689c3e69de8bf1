// Stand-in for the AppBrain SDK's ad service (obfuscated name): the user data is taken and not used;
// an interstitial show returns without showing anything.
package r1;

import android.app.Activity;

public final class d_2 {
    public void a(u_2 data) {
    }

    public boolean b(Activity activity) {
        return false;
    }
}
