// Stand-in for the ads SDK's banner view (obfuscated name): a plain placeholder of the ad size. It serves
// no ads, so a load reports no fill (code 3) unless a test sets fill.
package u2;

import android.content.Context;
import android.view.View;

public class h_2 extends View {
    /** Test hook: true makes banner loads succeed. */
    public static boolean fill = false;

    private g_2 size;
    private c_2 listener;

    public h_2(Context context) {
        super(context);
    }

    public void setAdSize(g_2 size) {
        this.size = size;
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(c_2 listener) {
        this.listener = listener;
    }

    public void b(f_2 request) {
        // The listener runs before b returns; the ads SDK calls it later, after its network
        // request.
        if (fill) {
            listener.h();
        } else {
            listener.e(new l_2(l_2.NO_FILL));
        }
    }

    public void c() {
    }

    public void d() {
    }

    public void a() {
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        float density = getResources().getDisplayMetrics().density;
        int w = size == null || size.widthDp < 0 ? getDefaultSize(0, widthSpec) : Math.round(size.widthDp * density);
        int h = size == null ? 0 : Math.round(size.heightDp * density);
        setMeasuredDimension(resolveSize(w, widthSpec), resolveSize(h, heightSpec));
    }
}
