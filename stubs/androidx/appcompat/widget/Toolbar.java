// Stands in for androidx.appcompat.widget.Toolbar: the platform's android.widget.Toolbar, so that
// setSupportActionBar can make it the window's action bar.
package androidx.appcompat.widget;

import android.content.Context;
import android.util.AttributeSet;

public class Toolbar extends android.widget.Toolbar {
    public Toolbar(Context context) {
        super(context);
    }

    public Toolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
