// Stand-in for the AppBrain SDK's ads-allowed check (obfuscated name): r() true unless a test says not.
package com.appbrain.a;

public final class t1_2 {
    /** Test hook. */
    public static boolean allowed = true;

    public static boolean r() {
        return allowed;
    }
}
