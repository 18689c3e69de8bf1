// Stands in for androidx.appcompat.app.AppCompatActivity: a FragmentActivity whose toolbar, set with
// setSupportActionBar, becomes the platform action bar (title, Up as android.R.id.home, options menus).
// The screens that call it need a theme without a window action bar.
package androidx.appcompat.app;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;

public class AppCompatActivity extends FragmentActivity {
    public void setSupportActionBar(Toolbar toolbar) {
        setActionBar(toolbar);
    }

    public ActionBar Z() {
        return new ActionBar(getActionBar());
    }
}
