// Stand-in for the ads SDK's interstitial ad (obfuscated name). It serves no ads, so a load reports no
// fill (code 3) unless a test sets fill; a loaded one "shows" nothing: shown, then dismissed at once.
package f3;

import android.app.Activity;
import android.content.Context;

public class a_2 {
    /** Test hook: true makes interstitial loads succeed. */
    public static boolean fill = false;
    /** Test hook: how many interstitials were shown. */
    public static int shown = 0;

    private u2.k_2 callback;

    public static void b(Context context, String adUnitId, u2.f_2 request, b_2 loadCallback) {
        // The callback runs before b returns; the ads SDK reports a load later, asynchronously.
        if (fill) {
            loadCallback.b(new a_2());
        } else {
            loadCallback.a(new u2.l_2(u2.l_2.NO_FILL));
        }
    }

    public void c(u2.k_2 callback) {
        this.callback = callback;
    }

    public void e(Activity activity) {
        shown++;
        if (callback != null) {
            callback.e();
            callback.b();
        }
    }
}
