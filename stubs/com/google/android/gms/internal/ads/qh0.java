// Stand-in for the ads SDK's logger (obfuscated name): b(String) logs a warning.
package com.google.android.gms.internal.ads;

import android.util.Log;

public final class qh0 {
    public static void b(String message) {
        Log.w("Ads", message);
    }
}
