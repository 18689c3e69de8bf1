// Stand-in for the AppBrain SDK's entry point (obfuscated name): c(Context) initialises, a() the ad service.
package r1;

import android.content.Context;

public final class f_2 {
    private static final d_2 ads = new d_2();

    public static void c(Context context) {
    }

    public static d_2 a() {
        return ads;
    }
}
