/*
 * Checks the settings list, the advertising-options entry, the remove-ads purchase screen, and the
 * help and other-apps screens. Static hooks are reset before and after every test, so each test
 * starts with nothing purchased. Purchase state is then set through
 * BillingClient.setPurchasedForTest, the appIsPurchased flag in purchase_pref, or rows in the
 * purchaseDb history table. The tests check that each source alone hides the advertising entries
 * and the ad area. Settings rows are found by key through the list's adapter, not by fixed
 * position.
 */
package com.torlenex.android.geodysey;

import static com.torlenex.android.geodysey.Ui.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.ColorDrawable;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.android.billingclient.api.BillingClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsAndPurchaseTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Runs both before and after each test because these static fields outlive a single test
     * instance; a value set by one test would otherwise reach the next. With the requirement at
     * REQUIRED and nothing purchased, the advertising entry is listed.
     */
    @Before
    @After
    public void resetHooks() {
        BillingClient.setPurchasedForTest(null);
        ads.AdvertisingHelper.shown = 0;
        f3.a_2.fill = false;
        f3.a_2.shown = 0;
        u5.c_2.requirement = u5.c_2.c_3.REQUIRED;
    }

    private static ListView settingsList(Preferences p) {
        // The preference list is the first child of R.id.container on the settings screen.
        return (ListView) ((ViewGroup) p.findViewById(R.id.container)).getChildAt(0);
    }

    /** The position of the preference with this key in the shown list, or -1. */
    private static int position(ListView list, String key) {
        // Walks every adapter item and skips any that is not a Preference; a key that is not
        // listed gives -1, which the purchase checks rely on.
        for (int i = 0; i < list.getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            if (item instanceof Preference && key.equals(((Preference) item).getKey())) return i;
        }
        return -1;
    }

    private static void tap(ListView list, String key) {
        // Clicks the row with no view passed, then idles so the dialog or stored change is in
        // place before the test looks.
        list.performItemClick(null, position(list, key), 0);
        idle();
    }

    private static String shownText(ListView list, String key) {
        // Builds a fresh row view with nothing to recycle, so the summary read reflects the latest
        // stored choice.
        return texts(list.getAdapter().getView(position(list, key), null, list));
    }

    private static void chooseInDialog(int index) {
        // Clicks the entry at this index in the newest list dialog; e.g. index 1 on Units stores
        // "us".
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(d).clickOnItem(index);
        idle();
    }

    @Test
    public void settingsShowAndStoreChoicesAndUpGoesBack() {
        Preferences p = start(Preferences.class, null);
        ListView list = settingsList(p);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        assertEquals("Units|Metric (m, km)|", shownText(list, "unit_pref"));
        tap(list, "unit_pref");
        chooseInDialog(1);
        assertEquals("us", prefs.getString("unit_pref", null));
        assertEquals("Units|US (ft, mi)|", shownText(list, "unit_pref"));
        tap(list, "coordinate_pref");
        chooseInDialog(2);
        assertEquals("degminsec", prefs.getString("coordinate_pref", null));
        tap(list, "compass_control_pref");
        chooseInDialog(1);
        assertEquals("GPS", prefs.getString("compass_control_pref", null));
        tap(list, "polyline_color_pref");
        chooseInDialog(2);
        assertEquals("FF0000FF", prefs.getString("polyline_color_pref", null));
        // The sound entry starts off, and a single tap turns it on with no dialog.
        assertFalse(prefs.getBoolean("sound_pref", false));
        tap(list, "sound_pref");
        assertTrue(prefs.getBoolean("sound_pref", false));
        assertTrue(shownText(list, "ad_pref").startsWith("Advertising options|"));

        // The Up button must finish the settings screen.
        shadowOf(p).clickMenuItem(android.R.id.home);
        assertTrue(p.isFinishing());

        // purchased: the advertising entries are gone
        app.getSharedPreferences("purchase_pref", Context.MODE_PRIVATE).edit().putBoolean("appIsPurchased", true).commit();
        list = settingsList(start(Preferences.class, null));
        assertEquals(-1, position(list, "ad_pref"));
        assertEquals(-1, position(list, "advertising_category"));
        assertTrue(position(list, "unit_pref") >= 0);

        // not purchased, but consent not required: gone too
        app.getSharedPreferences("purchase_pref", Context.MODE_PRIVATE).edit().clear().commit();
        u5.c_2.requirement = u5.c_2.c_3.NOT_REQUIRED;
        assertEquals(-1, position(settingsList(start(Preferences.class, null)), "ad_pref"));
    }

    @Test
    public void advertisingOptionsOpensThePrivacyForm() {
        ListView list = settingsList(start(Preferences.class, null));
        assertEquals(0, ads.AdvertisingHelper.shown);
        tap(list, "ad_pref");
        assertEquals(1, ads.AdvertisingHelper.shown);
    }

    @Test
    public void removeAdsShowsPriceCancelsThenPurchaseIsStoredAndHidesAds() {
        PurchaseApp p = start(PurchaseApp.class, null);
        // The price shown comes from the billing client before any purchase.
        assertEquals("$1.99", text(p, R.id.purchase_price));
        // With no product set for the test, the buy flow ends in the cancelled toast, stores
        // nothing and leaves the button at "Buy".
        p.findViewById(R.id.buy_button).performClick();
        idle();
        assertEquals(app.getString(R.string.cancelled), ShadowToast.getTextOfLatestToast());
        assertFalse(app.getSharedPreferences("purchase_pref", 0).getBoolean("appIsPurchased", false));
        assertEquals("Buy", text(p, R.id.buy_button));

        BillingClient.setPurchasedForTest("purchase_ads3");
        p.findViewById(R.id.buy_button).performClick();
        idle();
        // The purchase must be stored in purchase_pref and acknowledged with the store.
        assertTrue(app.getSharedPreferences("purchase_pref", 0).getBoolean("appIsPurchased", false));
        assertTrue(ownedPurchaseAcknowledged());
        // The clock is advanced 1300 ms before the button text and background colour are checked.
        idle(1300);
        assertEquals("Purchased", text(p, R.id.buy_button));
        assertEquals(0xFF006400, ((ColorDrawable) p.findViewById(R.id.purchase_layout).getBackground()).getColor());

        // Set before the menu opens, so the empty ad area is checked with this hook on.
        f3.a_2.fill = true;
        assertAdsHidden(start(MenuScreen.class, null));
    }

    private boolean ownedPurchaseAcknowledged() {
        // Calls the billing chain with "inapp" and records e() of the first entry handed to the
        // callback; idle() lets the callback run, so false means it did not run, and an empty list
        // throws.
        boolean[] acked = {false};
        BillingClient.d(app).a().f(o1.h_2.a().b("inapp").a(), (result, list) -> acked[0] = list.get(0).e());
        idle();
        return acked[0];
    }

    /** No banner, no fallback, an empty ad area, and no interstitial on coming back from a screen. */
    private static void assertAdsHidden(MenuScreen m) {
        RelativeLayout ad = m.findViewById(R.id.ad_layout);
        // The ad layout must keep a single child, with the fallback image gone, zero height, and 0
        // from openAndReturn.
        assertEquals(1, ad.getChildCount());
        assertEquals(View.GONE, m.findViewById(R.id.ad_image).getVisibility());
        assertEquals(0, ad.getLayoutParams().height);
        assertEquals(0, openAndReturn(m));
    }

    @Test
    public void purchaseFoundOnStartOrInHistoryCounts() {
        // a purchase the store already holds is stored and shown when the screen opens
        BillingClient.setPurchasedForTest("purchase_ads3");
        // The purchase is found as soon as the screen opens, with no press of Buy.
        PurchaseApp p = start(PurchaseApp.class, null);
        assertTrue(app.getSharedPreferences("purchase_pref", 0).getBoolean("appIsPurchased", false));
        idle(1300);
        assertEquals("Purchased", text(p, R.id.buy_button));

        // the history table alone: another product does not count, purchase_ads3 does
        app.getSharedPreferences("purchase_pref", 0).edit().clear().commit();
        SQLiteDatabase db = app.openOrCreateDatabase("purchaseDb", Context.MODE_PRIVATE, null);
        // IF NOT EXISTS lets this run whether or not the app has already made the table. Each row
        // holds an id, state 0, a product id, an empty payload and time 1.
        db.execSQL("CREATE TABLE IF NOT EXISTS history(_id TEXT PRIMARY KEY, state INTEGER, productId TEXT, developerPayload TEXT, purchaseTime INTEGER)");
        db.execSQL("INSERT INTO history VALUES (?, ?, ?, ?, ?)", new Object[] {"a", 0, "other_product", "", 1L});
        f3.a_2.fill = true;
        MenuScreen m = start(MenuScreen.class, null);
        // With only another product in history, the menu still adds u2.h_2 as the ad layout's
        // second child and settings still list ad_pref.
        assertTrue(((RelativeLayout) m.findViewById(R.id.ad_layout)).getChildAt(1) instanceof u2.h_2);
        assertTrue(position(settingsList(start(Preferences.class, null)), "ad_pref") >= 0);
        // The row is replaced rather than added to, so purchase_ads3 is the only product in
        // history; the database is closed before the screens read it.
        db.execSQL("DELETE FROM history");
        db.execSQL("INSERT INTO history VALUES (?, ?, ?, ?, ?)", new Object[] {"b", 0, "purchase_ads3", "", 1L});
        db.close();
        f3.a_2.shown = 0;
        assertAdsHidden(start(MenuScreen.class, null));
        assertEquals(-1, position(settingsList(start(Preferences.class, null)), "ad_pref"));
    }

    @Test
    public void helpAndOtherApps() {
        String help = text(start(Help.class, null), R.id.help_text);
        // Each tool name must appear followed by a colon. The help names ("Perimeter and Area")
        // are not the menu tile labels.
        for (String tool : new String[] {"Compass", "Perimeter and Area", "Magnet", "Distance", "Convert", "Altitude", "Geomath", "Settings"}) {
            assertTrue(tool, help.contains(tool + ":"));
        }
        OtherApps o = start(OtherApps.class, null);
        o.findViewById(R.id.open_store).performClick();
        // The store button must send an ACTION_VIEW intent for STORE.
        assertEquals(Intent.ACTION_VIEW + " " + STORE, next(o));
    }
}
