// Stand-in for the consent SDK's entry point (obfuscated name): a(Context) the consent information,
// b(...) shows the consent form if required; the form "shows" and reports no error.
package u5;

import android.app.Activity;
import android.content.Context;

public final class f_2 {
    public static c_2 a(Context context) {
        return c_2.instance;
    }

    public static void b(Activity activity, b_2.a_2 listener) {
        listener.a(null);
    }
}
