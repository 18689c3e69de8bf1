// Stands in for androidx.core.content.ContextCompat: checkSelfPermission answers the real permission state.
package androidx.core.content;

import android.content.Context;

public class ContextCompat {
    public static int checkSelfPermission(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }
}
