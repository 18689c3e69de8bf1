// Stands in for androidx.fragment.app.Fragment, built on the platform's android.app.Fragment (so a
// layout's <fragment android:name=...> tag inflates it): y() its context, q() its activity, a0() its view.
package androidx.fragment.app;

import android.content.Context;
import android.view.View;

/**
 * Extends the platform fragment; androidx's Fragment extends Object.
 */
public class Fragment extends android.app.Fragment {
    public Context y() {
        return getContext();
    }

    public FragmentActivity q() {
        return (FragmentActivity) getActivity();
    }

    public View a0() {
        return getView();
    }
}
