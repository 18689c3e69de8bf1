// Stands in for androidx.appcompat.app.AppCompatActivity: setSupportActionBar makes the toolbar the platform
// action bar (title, Up as android.R.id.home, options menus); the screen's theme must have no action bar.
package androidx.appcompat.app;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;

public class AppCompatActivity extends FragmentActivity {
    public void setSupportActionBar(Toolbar toolbar) {
        setActionBar(toolbar);
    }

    /**
     * Never null; the library's getSupportActionBar may be.
     */
    public ActionBar Z() {
        return new ActionBar(getActionBar());
    }
}
