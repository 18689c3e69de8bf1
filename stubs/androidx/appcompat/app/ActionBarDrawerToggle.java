// Stands in for androidx.appcompat.app.ActionBarDrawerToggle: the drawer's listener (a(View) drawer
// opened); i() puts a three-bar button on the toolbar that opens and closes the drawer.
package androidx.appcompat.app;

import android.app.Activity;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

public class ActionBarDrawerToggle implements DrawerLayout.DrawerListener {
    private final DrawerLayout drawer;
    private final Toolbar toolbar;
    private final int openDescription;

    /**
     * activity and closeDescription are unused, so the button keeps the open description while the
     * drawer is open; the library switches it to the close one.
     */
    public ActionBarDrawerToggle(Activity activity, DrawerLayout drawer, Toolbar toolbar,
            int openDescription, int closeDescription) {
        this.drawer = drawer;
        this.toolbar = toolbar;
        this.openDescription = openDescription;
    }

    /**
     * Empty here, so the three-bar icon never changes; the library turns its icon into an arrow
     * when the drawer opens.
     */
    @Override
    public void a(View drawerView) {
    }

    public void i() {
        TypedArray a = toolbar.getContext().obtainStyledAttributes(new int[] {android.R.attr.colorControlNormal});
        toolbar.setNavigationIcon(new Bars(a.getColor(0, 0xFF757575),
                toolbar.getResources().getDisplayMetrics().density));
        a.recycle();
        toolbar.setNavigationContentDescription(openDescription);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (drawer.C(GravityCompat.START)) {
                    drawer.d(GravityCompat.START);
                } else {
                    drawer.openDrawer(GravityCompat.START);
                }
            }
        });
    }

    private static class Bars extends Drawable {
        private final Paint paint = new Paint();
        private final int size;

        Bars(int color, float density) {
            paint.setColor(color);
            size = Math.round(24 * density);
        }

        @Override
        public void draw(Canvas canvas) {
            Rect b = getBounds();
            float unit = b.height() / 12f;
            for (int i = 0; i < 3; i++) {
                float top = b.top + (3 + 2.5f * i) * unit;
                canvas.drawRect(b.left + 1.5f * unit, top, b.right - 1.5f * unit, top + unit, paint);
            }
        }

        @Override
        public int getIntrinsicWidth() {
            return size;
        }

        @Override
        public int getIntrinsicHeight() {
            return size;
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter filter) {
            paint.setColorFilter(filter);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
