// Stands in for androidx.appcompat.app.ActionBar (from Z()), over the platform action bar:
// r(boolean) shows the Up button, v(int) sets the title.
package androidx.appcompat.app;

public class ActionBar {
    private final android.app.ActionBar bar;

    ActionBar(android.app.ActionBar bar) {
        this.bar = bar;
    }

    public void r(boolean showUp) {
        bar.setDisplayHomeAsUpEnabled(showUp);
    }

    public void v(int titleId) {
        bar.setTitle(titleId);
    }
}
