// Stand-in for the ads SDK's dp-to-pixel helper (obfuscated name).
package com.google.android.gms.internal.ads;

import android.content.Context;
import android.util.TypedValue;

public final class jh0 {
    public static int B(Context context, int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
}
