// Stand-in for the AppBrain SDK's ad service (obfuscated name): keeps the user data; an interstitial
// show returns without showing anything.
package r1;

import android.app.Activity;

public final class d_2 {
    public u_2 userData;

    public void a(u_2 data) {
        userData = data;
    }

    public boolean b(Activity activity) {
        return false;
    }
}
