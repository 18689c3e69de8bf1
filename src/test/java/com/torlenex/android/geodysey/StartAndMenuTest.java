/*
 * Walks the start-up path and the main menu. It covers splash timing, the location-permission
 * screen with every answer, menu tiles, drawer and options menu, the GPS-off and leave-the-app
 * dialogs, and the banner and interstitial rules. Screens are started through start() and run on
 * the main looper with idle(), and the next started activity is checked through next(). Permission
 * answers are fed back as the result of the request intent. Static fill and count hooks are reset
 * before and after each test so that an ad state set by one test does not reach another.
 */
package com.torlenex.android.geodysey;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static com.torlenex.android.geodysey.Ui.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartAndMenuTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    @After
    public void resetHooks() {
        f3.a_2.fill = false;
        f3.a_2.shown = 0;
        u2.h_2.fill = false;
    }

    private MenuScreen menu() {
        return start(MenuScreen.class, null);
    }

    private static void click(Dialog d, int id) {
        // Clicks a view inside the dialog and idles so whatever the click starts has happened
        // before the test checks.
        d.findViewById(id).performClick();
        idle();
    }

    /**
     * Tile positions follow the menu's order: 3 is Distance and 7 is Geomath.
     */
    private static void tile(MenuScreen m, int position) {
        ((GridView) m.findViewById(R.id.gridView)).performItemClick(null, position, 0);
        idle();
    }

    private static void drawerItem(MenuScreen m, int id) {
        // Opens the drawer with the toolbar's navigation button and checks C(START) is true. It
        // then clicks the menu entry with this id, idles and checks C(START) is false.
        navButton(m).performClick();
        assertTrue(((DrawerLayout) m.findViewById(R.id.drawer_layout)).C(GravityCompat.START));
        NavigationView nav = m.findViewById(R.id.nav_view);
        for (int p = 0; p < nav.getCount(); p++) {
            if (((android.view.MenuItem) nav.getItemAtPosition(p)).getItemId() == id) nav.performItemClick(null, p, 0);
        }
        idle();
        assertFalse(((DrawerLayout) m.findViewById(R.id.drawer_layout)).C(GravityCompat.START));
    }

    private static View navButton(MenuScreen m) {
        // Returns the toolbar's first ImageButton child; throws AssertionError when there is none.
        ViewGroup toolbar = m.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) return toolbar.getChildAt(i);
        }
        throw new AssertionError("no navigation button");
    }

    private static String toastText() {
        // Reads the first child of the toast's view as a TextView, so it only works for toasts
        // whose view is a ViewGroup holding a TextView first.
        Toast t = ShadowToast.getLatestToast();
        return ((TextView) ((ViewGroup) t.getView()).getChildAt(0)).getText().toString();
    }

    @Test
    public void splashShowsVersionThenOpensPermissionScreenOrMenu() {
        assertTrue(app instanceof GeodesyApp);
        // The package's own launcher intent, so the splash starts as it would from the home
        // screen.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        SplashScreen splash = start(SplashScreen.class, launch);
        assertNotNull(((ImageView) splash.findViewById(R.id.logo)).getDrawable());
        assertEquals("V.1.0", text(splash, R.id.version_number));
        // Splitting the wait brackets the delay: nothing has started at 900 ms and the next screen
        // is open at 1000 ms. Without the permission, that screen is the location request.
        idle(900);
        assertNull(next(splash));
        idle(100);
        assertEquals(LocationRequestActivity.class.getName(), next(splash));
        assertTrue(splash.isFinishing());

        // Once the permission is granted, the splash goes straight to the menu.
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION);
        splash = start(SplashScreen.class, launch);
        idle(1000);
        assertEquals(MenuScreen.class.getName(), next(splash));

        // About (startUp false) stays on the splash
        splash = start(SplashScreen.class, new Intent(app, SplashScreen.class).putExtra("startUp", false));
        idle(2000);
        assertNull(next(splash));
        assertFalse(splash.isFinishing());
    }

    private LocationRequestActivity allowAndAnswer(int... results) {
        LocationRequestActivity a = start(LocationRequestActivity.class, null);
        // The permission screen's buttons_holder has Skip as child 0 and Allow as child 1.
        Button allow = (Button) ((ViewGroup) a.findViewById(R.id.buttons_holder)).getChildAt(1);
        assertEquals("Allow", allow.getText().toString());
        allow.performClick();
        answer(a, results);
        return a;
    }

    /** The system's answer to the pending permission request, as the permission screen returns it. */
    private static void answer(Activity a, int... results) {
        // The pending request must ask for the fine location permission alone. An empty results
        // array is sent with an empty names array, as a cancelled request returns.
        Intent request = shadowOf(a).getNextStartedActivity();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, request.getAction());
        assertArrayEquals(new String[] {ACCESS_FINE_LOCATION}, shadowOf(a).getLastRequestedPermission().requestedPermissions);
        String[] names = results.length == 0 ? new String[0] : new String[] {ACCESS_FINE_LOCATION};
        shadowOf(a).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
        idle();
    }

    @Test
    public void permissionAllowOpensMenuAndSkipCloses() {
        // A granted answer opens the menu and finishes the permission screen.
        LocationRequestActivity a = allowAndAnswer(PackageManager.PERMISSION_GRANTED);
        assertEquals(MenuScreen.class.getName(), next(a));
        assertTrue(a.isFinishing());

        a = start(LocationRequestActivity.class, null);
        Button skip = (Button) ((ViewGroup) a.findViewById(R.id.buttons_holder)).getChildAt(0);
        assertEquals("Skip", skip.getText().toString());
        // Skip finishes the screen without opening anything.
        skip.performClick();
        assertTrue(a.isFinishing());
        assertNull(next(a));
    }

    private static void press(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        idle();
    }

    @Test
    public void permissionRefusedExplainsThenMenuRetryOrSettings() {
        String explanation = app.getString(R.string.location_request_scrn_txt);
        // No -> MenuScreen; a cancelled request (empty result) is refused too
        for (int[] result : new int[][] {{PackageManager.PERMISSION_DENIED}, {}}) {
            LocationRequestActivity a = allowAndAnswer(result);
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(explanation, shadowOf(d).getMessage().toString());
            assertNull(next(a));
            press(AlertDialog.BUTTON_NEGATIVE);
            assertEquals(MenuScreen.class.getName(), next(a));
            assertTrue(a.isFinishing());
        }

        // Yes with a rationale to show -> asked again
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(ACCESS_FINE_LOCATION, true);
        LocationRequestActivity a = allowAndAnswer(PackageManager.PERMISSION_DENIED);
        press(AlertDialog.BUTTON_POSITIVE);
        answer(a, PackageManager.PERMISSION_GRANTED);
        assertEquals(MenuScreen.class.getName(), next(a));
        assertTrue(a.isFinishing());

        // Yes without a rationale -> the app's settings; back without the permission stays, with it -> MenuScreen
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(ACCESS_FINE_LOCATION, false);
        a = allowAndAnswer(PackageManager.PERMISSION_DENIED);
        press(AlertDialog.BUTTON_POSITIVE);
        Intent settings = shadowOf(a).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.torlenex.android.geodysey", settings.getDataString());
        // Both results from settings are RESULT_CANCELED. The first, without the permission, keeps
        // the screen open; the second, after the grant, opens the menu. So the outcome follows the
        // permission held on return, not the result code.
        shadowOf(a).receiveResult(settings, Activity.RESULT_CANCELED, null);
        assertNull(next(a));
        assertFalse(a.isFinishing());
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION);
        shadowOf(a).receiveResult(settings, Activity.RESULT_CANCELED, null);
        assertEquals(MenuScreen.class.getName(), next(a));
        assertTrue(a.isFinishing());
    }

    @Test
    public void menuTilesDrawerAndOptionsOpenEachScreen() {
        MenuScreen m = menu();
        GridView gv = m.findViewById(R.id.gridView);
        String[] names = {"Compass", "Perimeter", "Magnet", "Distance", "Area", "Convert", "Altitude", "Geomath", "Settings"};
        // Nine tiles, each with its label and a drawable.
        assertEquals(names.length, gv.getAdapter().getCount());
        for (int i = 0; i < names.length; i++) {
            View v = gv.getAdapter().getView(i, null, gv);
            assertEquals(names[i], ((TextView) v.findViewById(R.id.grid_text)).getText().toString());
            assertNotNull(((ImageView) v.findViewById(R.id.grid_image)).getDrawable());
        }
        // Distance and Geomath are null and skipped: Distance needs a position fix and Geomath
        // opens a dialog, and both are covered in later tests. Perimeter and Area both open
        // AreaAndPerimeter.
        Class<?>[] tiles = {SatelliteTime.class, AreaAndPerimeter.class, MagneticField.class, null,
                AreaAndPerimeter.class, Convert.class, DeltaAltitude.class, null, Preferences.class};
        for (int i = 0; i < tiles.length; i++) {
            if (tiles[i] == null) continue;
            tile(m, i);
            assertEquals(tiles[i].getName(), next(m));
        }
        // This drawer list has no Distance, Geomath or Privacy entries; those are covered in later
        // tests. About opens SplashScreen.
        int[] items = {R.id.compass, R.id.perimeter, R.id.magnet, R.id.area, R.id.convert, R.id.altitude,
                R.id.settings, R.id.help, R.id.purchase, R.id.about};
        Class<?>[] screens = {SatelliteTime.class, AreaAndPerimeter.class, MagneticField.class, AreaAndPerimeter.class,
                Convert.class, DeltaAltitude.class, Preferences.class, Help.class, PurchaseApp.class, SplashScreen.class};
        for (int i = 0; i < items.length; i++) {
            drawerItem(m, items[i]);
            assertEquals(screens[i].getName(), next(m));
        }
        int[] options = {R.id.about, R.id.help, R.id.purchase, R.id.our_apps};
        Class<?>[] optionScreens = {SplashScreen.class, Help.class, PurchaseApp.class, OtherApps.class};
        for (int i = 0; i < options.length; i++) {
            shadowOf(m).clickMenuItem(options[i]);
            Intent intent = shadowOf(m).getNextStartedActivity();
            assertEquals(optionScreens[i].getName(), intent.getComponent().getClassName());
            // About must carry startUp false; the default read is true, so a missing extra fails.
            if (i == 0) assertFalse(intent.getBooleanExtra("startUp", true));
        }
    }

    @Test
    public void menuDialogsGeomathPrivacyAndNoFix() {
        MenuScreen m = menu();
        for (int pass = 0; pass < 2; pass++) {
            // Pass 0 opens the Geomath dialog from its tile, pass 1 from the drawer.
            if (pass == 0) tile(m, 7); else drawerItem(m, R.id.geomath);
            Dialog d = ShadowDialog.getLatestDialog();
            RadioGroup group = d.findViewById(R.id.calculation_type_radio_group);
            // The indirect choice is checked by default; confirming opens Indirect and closes the
            // dialog.
            assertEquals(R.id.radio_indirect, group.getCheckedRadioButtonId());
            click(d, R.id.button);
            assertEquals(Indirect.class.getName(), next(m));
            assertFalse(d.isShowing());
            if (pass == 0) tile(m, 7); else drawerItem(m, R.id.geomath);
            d = ShadowDialog.getLatestDialog();
            ((RadioGroup) d.findViewById(R.id.calculation_type_radio_group)).check(R.id.radio_direct);
            click(d, R.id.button);
            assertEquals(Direct.class.getName(), next(m));
        }

        for (int pass = 0; pass < 2; pass++) {
            // The privacy dialog is reached from the options menu on pass 0 and the drawer on pass
            // 1, and must load the bundled English policy.
            if (pass == 0) shadowOf(m).clickMenuItem(R.id.privacy); else drawerItem(m, R.id.privacy);
            Dialog d = ShadowDialog.getLatestDialog();
            assertTrue(d.isShowing());
            assertEquals("file:///android_asset/privacy/privacy_policy_en.html",
                    shadowOf((WebView) d.findViewById(R.id.web_content)).getLastLoadedUrl());
            Button close = d.findViewById(R.id.close);
            assertEquals("Close", close.getText().toString());
            click(d, R.id.close);
            assertFalse(d.isShowing());
        }

        String wait = app.getString(R.string.wait_for_satellites);
        // Without a position fix, Distance shows the wait-for-satellites toast and starts nothing.
        tile(m, 3);
        assertEquals(wait, toastText());
        assertNull(next(m));
        // Cleared so that the second toastText reads a new toast, not the one from the tile.
        ShadowToast.reset();
        drawerItem(m, R.id.distance);
        assertEquals(wait, toastText());
        assertNull(next(m));
    }

    @Test
    public void menuWithFixOpensDistanceAndGpsOffAsksToEnable() {
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE);
        MenuScreen m = menu();
        // With the permission and GPS on, the menu opens with no dialog.
        assertNull(ShadowDialog.getLatestDialog());
        fix(48.5, -3.25, System.currentTimeMillis());
        for (int pass = 0; pass < 2; pass++) {
            if (pass == 0) tile(m, 3); else drawerItem(m, R.id.distance);
            Intent i = shadowOf(m).getNextStartedActivity();
            assertEquals(CurrentPosition.class.getName(), i.getComponent().getClassName());
            // The fix's coordinates must reach CurrentPosition exactly, with zero tolerance.
            assertArrayEquals(new double[] {48.5, -3.25}, i.getDoubleArrayExtra("coordinates"), 0);
        }

        // With GPS off, a new menu shows the GPS dialog; its turn_gps_on button opens the location
        // settings and closes the dialog.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        m = menu();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        assertEquals(app.getString(R.string.gps_is_off), ((TextView) d.findViewById(R.id.gps_service_is_off)).getText().toString());
        click(d, R.id.turn_gps_on);
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(m).getNextStartedActivity().getAction());
        assertFalse(d.isShowing());
        // Not now just closes; coming back to the same screen does not ask again
        org.robolectric.android.controller.ActivityController<MenuScreen> c = Robolectric.buildActivity(MenuScreen.class).setup();
        d = ShadowDialog.getLatestDialog();
        click(d, R.id.leave_gps_off);
        assertFalse(d.isShowing());
        assertNull(next(c.get()));
        c.pause().stop().restart().start().resume();
        assertSame(d, ShadowDialog.getLatestDialog());
    }

    private static void back(Activity a) {
        // Only the key-down event is sent.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
    }

    @Test
    public void backOffersTheStoreOrLeaves() {
        MenuScreen m = menu();
        navButton(m).performClick();
        // With the drawer open, the first Back only closes it and raises no dialog.
        back(m);
        assertFalse(((DrawerLayout) m.findViewById(R.id.drawer_layout)).C(GravityCompat.START));
        assertNull(ShadowDialog.getLatestDialog());

        back(m);
        // The store offer reuses the GPS dialog's layout ids: turn_gps_on answers yes and
        // leave_gps_off answers no.
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("Would you like to download our free full feature GPS software?",
                ((TextView) d.findViewById(R.id.gps_service_is_off)).getText().toString());
        click(d, R.id.turn_gps_on);
        // Yes opens STORE and keeps the menu open; no finishes it.
        assertEquals(Intent.ACTION_VIEW + " " + STORE, next(m));
        assertFalse(m.isFinishing());

        back(m);
        click(ShadowDialog.getLatestDialog(), R.id.leave_gps_off);
        assertTrue(m.isFinishing());

        // the other app installed: no offer, Back leaves
        PackageInfo other = new PackageInfo();
        other.packageName = "com.torlenex.android.polarisnavigation";
        // With that package installed, Back raises no new dialog and the menu finishes.
        shadowOf(app.getPackageManager()).installPackage(other);
        m = menu();
        Dialog before = ShadowDialog.getLatestDialog();
        back(m);
        assertSame(before, ShadowDialog.getLatestDialog());
        assertTrue(m.isFinishing());
    }

    @Test
    public void bannerFailureShowsFallbackToStoreAndLoadedBannerShows() {
        MenuScreen m = menu();
        RelativeLayout ad = m.findViewById(R.id.ad_layout);
        // The banner is the ad layout's last child. With u2.h_2.fill false it is gone and the
        // fallback image is shown, opening STORE from the menu.
        View banner = ad.getChildAt(ad.getChildCount() - 1);
        assertTrue(banner instanceof u2.h_2);
        View fallback = m.findViewById(R.id.ad_image);
        assertEquals(View.GONE, banner.getVisibility());
        assertEquals(View.VISIBLE, fallback.getVisibility());
        fallback.performClick();
        assertEquals(Intent.ACTION_VIEW + " " + STORE, next(m));
        DeltaAltitude altitude = start(DeltaAltitude.class, null);
        fallback = altitude.findViewById(R.id.ad_image);
        assertEquals(View.VISIBLE, fallback.getVisibility());
        fallback.performClick();
        // The fallback on DeltaAltitude opens a different store page from the menu's.
        assertEquals(Intent.ACTION_VIEW + " https://play.google.com/store/apps/details?id=com.example.navigation", next(altitude));

        // With u2.h_2.fill true, a new menu shows the banner and hides the fallback.
        u2.h_2.fill = true;
        m = menu();
        ad = m.findViewById(R.id.ad_layout);
        assertEquals(View.VISIBLE, ad.getChildAt(ad.getChildCount() - 1).getVisibility());
        assertEquals(View.GONE, m.findViewById(R.id.ad_image).getVisibility());
    }

    @Test
    public void interstitialAtMostOncePerThreeMinutes() {
        f3.a_2.fill = true;
        MenuScreen m = menu();
        assertEquals(0, f3.a_2.shown);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        long before = System.currentTimeMillis();
        // The first return gives 1 and stores interstitialAdTime between the time before the call
        // and now.
        assertEquals(1, openAndReturn(m));
        long shownAt = prefs.getLong("interstitialAdTime", 0);
        assertTrue(shownAt >= before && shownAt <= System.currentTimeMillis());
        // An immediate second return must not raise the count.
        assertEquals(1, openAndReturn(m));
        // 170000 ms is under three minutes (180000 ms), so the count stays at 1.
        prefs.edit().putLong("interstitialAdTime", System.currentTimeMillis() - 170_000).commit();
        assertEquals(1, openAndReturn(m));
        // 190000 ms is over three minutes, so the count rises to 2 and the stored time is
        // rewritten to about now, at least earlier + 190000.
        long earlier = System.currentTimeMillis() - 190_000;
        prefs.edit().putLong("interstitialAdTime", earlier).commit();
        assertEquals(2, openAndReturn(m));
        assertTrue(prefs.getLong("interstitialAdTime", 0) >= earlier + 190_000);
    }
}
