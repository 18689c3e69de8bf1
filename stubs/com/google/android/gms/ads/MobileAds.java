// Stand-in for the mobile ads SDK's entry point: the request configuration is taken and not used (no ad
// server is asked), and initialising completes at once.
package com.google.android.gms.ads;

import android.content.Context;

public final class MobileAds {
    public static void b(u2.s_2 requestConfiguration) {
    }

    public static void a(Context context, a3.c_2 listener) {
        listener.a(new a3.b_2());
    }
}
