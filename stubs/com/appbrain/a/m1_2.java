// Stand-in for the AppBrain SDK's state holder (obfuscated name): b() the instance, j() whether the SDK
// is ready; ready unless a test says not.
package com.appbrain.a;

public final class m1_2 {
    /** Test hook. */
    public static boolean ready = true;

    private static final m1_2 instance = new m1_2();

    public static m1_2 b() {
        return instance;
    }

    public boolean j() {
        return ready;
    }
}
