// Stands in for androidx.drawerlayout.widget.DrawerLayout: a FrameLayout whose first child is the
// content and second child the drawer (give it android:layout_gravity="start"), hidden until opened.
// d(gravity) closes it, C(gravity) tells whether it is open; a touch outside the open drawer closes it.
package androidx.drawerlayout.widget;

import android.content.Context;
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

    public void openDrawer(int gravity) {
        View drawer = getChildAt(1);
        drawer.setVisibility(VISIBLE);
        if (listener != null) {
            listener.a(drawer);
        }
    }

    public void d(int gravity) {
        getChildAt(1).setVisibility(GONE);
    }

    public boolean C(int gravity) {
        return getChildAt(1).getVisibility() == VISIBLE;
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
