/*
 * Robolectric helpers that drain the main looper after each action that posts work, so a test can
 * assert at once. Views are found by walking the tree from the decor view and matching TextView
 * text, and visible texts are read back as one joined string.
 */
package com.torlenex.android.geodysey;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;
import java.time.Duration;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** What the screen tests share: the main looper, screens, fixes, touches and the texts on show. */
final class Ui {
    static final String STORE = "https://play.google.com/store/apps/details?id=com.torlenex.android.polarisnavigation";

    /**
     * Runs the tasks already due on the main looper without moving its clock.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Moves the clock forward, running tasks as they fall due: a 500 ms postDelayed needs
     * idle(500) or more.
     */
    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static <T extends Activity> T start(Class<T> cls, Intent intent) {
        T a = Robolectric.buildActivity(cls, intent).setup().get();
        idle();
        return a;
    }

    /** The screen started next: its class, or its action and address; null when none. */
    static String next(Activity a) {
        // getNextStartedActivity removes what it returns, so each started screen is reported once
        // and a later call sees the next one.
        Intent i = shadowOf(a).getNextStartedActivity();
        return i == null ? null : i.getComponent() != null ? i.getComponent().getClassName() : i.getAction() + " " + i.getData();
    }

    /** Opens Convert from the menu's tile and comes back; returns the interstitials shown so far. */
    static int openAndReturn(MenuScreen m) {
        ((GridView) m.findViewById(R.id.gridView)).performItemClick(null, 5, 0);
        idle();
        // Hands the started intent back as cancelled, as if the user had backed out of Convert.
        shadowOf(m).receiveResult(shadowOf(m).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        idle();
        return f3.a_2.shown;
    }

    /** A fix from each provider (GPS when none is named). */
    static void fix(double lat, double lon, long time, String... providers) {
        // No provider named means GPS; each provider gets its own Location with the same point and
        // time.
        for (String provider : providers.length == 0 ? new String[] {LocationManager.GPS_PROVIDER} : providers) {
            Location l = new Location(provider);
            l.setLatitude(lat);
            l.setLongitude(lon);
            l.setTime(time);
            shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class)).simulateLocation(l);
        }
        idle();
    }

    static void touch(View v, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // Each call is one event, so a gesture needs separate DOWN, MOVE and UP calls.
        MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void fill(Activity a, int[] ids, String... values) {
        // Pairs by index: fewer values than ids throws ArrayIndexOutOfBoundsException, and extra
        // values are ignored.
        for (int i = 0; i < ids.length; i++) ((TextView) a.findViewById(ids[i])).setText(values[i]);
    }

    static View find(View v, String text) {
        // Depth-first, and the first match wins; hidden views are included, and styled text
        // matches its plain characters.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    static void click(Activity a, String text) {
        // Throws NullPointerException when no view shows that text.
        find(a.getWindow().getDecorView(), text).performClick();
    }

    /** The texts on show in this view, each followed by "|". */
    static String texts(View v) {
        // Gone or invisible subtrees give nothing: visible "Lat" and "4.5" beside a gone "Error"
        // give "Lat|4.5|".
        if (v.getVisibility() != View.VISIBLE) return "";
        if (v instanceof TextView) return ((TextView) v).getText() + "|";
        StringBuilder b = new StringBuilder();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) b.append(texts(((ViewGroup) v).getChildAt(i)));
        return b.toString();
    }

    static Bitmap shot(View v) {
        // createBitmap rejects a zero width or height, so the view must already be laid out.
        Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(bitmap));
        return bitmap;
    }
}
