// Stand-in for the ads SDK's close-button drawables: platform drawables, so they resolve in any Resources.
package res;

public final class CloseButtonDrawables {
    public static final int white = android.R.drawable.ic_menu_close_clear_cancel;
    public static final int black = android.R.drawable.ic_delete;
}
