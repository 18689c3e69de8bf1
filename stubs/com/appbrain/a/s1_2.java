// Stand-in for the AppBrain SDK's server settings (obfuscated name): every setting answers its default.
package com.appbrain.a;

public final class s1_2 {
    public static long c(String key, int defaultValue) {
        return defaultValue;
    }

    public static double b(String key, double defaultValue) {
        return defaultValue;
    }
}
