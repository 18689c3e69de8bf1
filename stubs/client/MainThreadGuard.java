// Stand-in for the ads SDK's main-thread check: throws unless called on the main looper.
package client;

import android.os.Looper;

public final class MainThreadGuard {
    public static void check() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("Must be called on the main UI thread.");
        }
    }
}
