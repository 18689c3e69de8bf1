// Stands in for the start-up initializer q4.a_2 that GeodesyApp calls; a plain stand-in: the
// library it starts is not here, so there is nothing to set up.
package q4;

import android.content.Context;

public class a_2 {
    public static void a(Context context) {
    }
}
