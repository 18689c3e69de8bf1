// Stands in for androidx.drawerlayout.widget.DrawerLayout: a FrameLayout, content first, the drawer second and hidden
// until opened; d() closes it, C() tells if it is open; when open it dims the content, a touch outside closes it.
package androidx.drawerlayout.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class DrawerLayout extends FrameLayout {
    public interface DrawerListener {
        void a(View drawerView);
    }

    private DrawerListener listener;

    public DrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        getChildAt(1).setVisibility(GONE);
    }

    public void setDrawerListener(DrawerListener listener) {
        this.listener = listener;
    }

    /**
     * Opens at once, ignoring gravity; the library slides it in and tells listeners once it has
     * settled.
     */
    public void openDrawer(int gravity) {
        View drawer = getChildAt(1);
        drawer.setVisibility(VISIBLE);
        invalidate();
        if (listener != null) {
            listener.a(drawer);
        }
    }

    /**
     * Closes at once and tells no listener; the library also reports closing.
     */
    public void d(int gravity) {
        getChildAt(1).setVisibility(GONE);
        invalidate();
    }

    public boolean C(int gravity) {
        return getChildAt(1).getVisibility() == VISIBLE;
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        boolean more = super.drawChild(canvas, child, drawingTime);
        if (child == getChildAt(0) && C(0)) {
            canvas.drawColor(0x99000000);
        }
        return more;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        View drawer = getChildAt(1);
        if (C(0) && event.getAction() == MotionEvent.ACTION_DOWN
                && (event.getX() < drawer.getLeft() || event.getX() > drawer.getRight())) {
            d(0);
            return true;
        }
        return super.onInterceptTouchEvent(event);
    }
}
