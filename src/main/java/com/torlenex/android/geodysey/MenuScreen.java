/*
 * Main menu activity that opens the app's tool screens from a nine-tile grid, a navigation drawer
 * and an options menu, and manages the ad and GPS state those screens depend on. Purchase state is
 * read once in onCreate from shared preferences and a local SQLite history table. When the app is
 * not purchased, onCreate builds the banner and requests consent, and loadAds then runs once,
 * loading an interstitial and posting BannerRefreshTask. Most screen launches go through
 * interstitialLauncher, so returning from them calls showInterstitial, which is rate-limited by a
 * timestamp in default preferences. onStart fetches the LocationManager that onResume and onPause
 * then use to start and stop GPS updates, and those updates fill latitude and longitude for the
 * position screen.
 */
package com.torlenex.android.geodysey;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.gms.ads.MobileAds;
import com.google.android.material.navigation.NavigationView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.concurrent.atomic.AtomicBoolean;

import r1.u_2;

import u2.h_2;
import u2.k_2;
import u2.l_2;

/**
 * Registers itself as the GPS LocationListener in onResume and as the drawer's item listener in
 * onCreate. Its inner classes read and write its ad fields directly.
 */
public class MenuScreen extends AppCompatActivity implements LocationListener, NavigationView.OnNavigationItemSelectedListener {

    private h_2 bannerAd;
    private f3.a_2 interstitialAd;
    /**
     * Created lazily the first time an interstitial load reaches the loadAdError override.
     */
    private Handler retryHandler;
    /**
     * Holds the latest queued interstitial retry, so a new failure can cancel it before posting
     * another and at most one stays queued.
     */
    private InterstitialRetryTask interstitialRetryTask;
    /**
     * Set once BannerAdListener.h runs. loadAds checks it so that it does not post a first refresh
     * for a banner that is already filled.
     */
    private boolean bannerReady = false;
    private LocationManager locationManager;
    /**
     * Shared by the GPS prompt in onStart and the back-key offer in onKeyDown. Each creates a new
     * Dialog and overwrites this field, and their click listeners dismiss whichever dialog is
     * current.
     */
    private Dialog gpsDialog;
    /**
     * 999 is a sentinel outside the valid latitude range (-90 to 90) and longitude range (-180 to
     * 180), meaning no fix has arrived yet. Both position launchers refuse to open the position
     * screen while either value is still 999.
     */
    private double latitude = 999;
    private double longitude = 999;
    private Context context;
    private SharedPreferences prefs;
    /**
     * Becomes true in onCreate from preferences or the purchase history table. It suppresses the
     * banner, interstitial display and the back-key ad hand-off.
     */
    private boolean isPurchased = false;
    /**
     * Limits the disabled-GPS prompt to one showing per activity instance, because onStart runs
     * again every time the user returns from another screen.
     */
    private boolean gpsDialogShown = false;
    private Activity hostActivity = this;
    private View adImageView;
    /**
     * Guards loadAds so it runs at most once, even though consent handling can call it twice.
     */
    private final AtomicBoolean adRequested = new AtomicBoolean(false);
    /**
     * Created during construction on the UI thread, so it posts to the main looper; it is used to
     * post and cancel bannerRefreshTask.
     */
    private final Handler uiHandler = new Handler();
    /**
     * A single instance is posted and removed by reference, so removeCallbacks in onStop and in
     * the banner error handler cancels exactly the pending refresh.
     */
    private final Runnable bannerRefreshTask = new BannerRefreshTask();


    /**
     * Asks the PackageManager for the package, returning true on success and false when
     * NameNotFoundException is thrown. onKeyDown uses this to choose between offering another app
     * and going straight to the ad hand-off.
     */
    private boolean isPackageInstalled(String packageName) {
        boolean result;
        PackageManager pm = getPackageManager();
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            result = true;
        } catch (PackageManager.NameNotFoundException e) {
            result = false;
        }
        return result;
    }



    /**
     * Requests consent information. The first callback runs a second step whose result handler
     * calls loadAds only when consentInformation.c() is true. The u5.c_2.a_2 handler has an empty
     * body, so nothing is retried from it.
     */
    private void initUserConsent() {
        u5.c_2 consentInformation = u5.f_2.a(this);

        u5.d_2 params = new u5.d_2.a_2()
                .b(false)
                .a();

        consentInformation.a(this, params, new u5.c_2.b_2() {
            @Override
            public void a() {
                u5.f_2.b(MenuScreen.this, new u5.b_2.a_2() {
                    @Override
                    public void a(u5.e_2 adResult) {
                        if (consentInformation.c()) {
                            loadAds();
                        }
                    }
                });
            }
        }, new u5.c_2.a_2() {
            @Override
            public void a(u5.e_2 adResult) {
            }
        });

        // This may call loadAds before the consent callback fires, and the callback may
        // then call it again. adRequested turns the second call into a no-op.
        if (consentInformation.c()) {
            loadAds();
        }
    }

    /**
     * Scales dp by densityDpi over DENSITY_DEFAULT (160) and adds 0.5 before Math.round. For
     * example, 32 dp at 480 dpi gives 32 * 3 = 96, and round(96.5) yields 97 pixels.
     */
    public static int dpToPx(float dp, Context context){
        float density = context.getResources().getDisplayMetrics().densityDpi;
        float px = dp * (density / DisplayMetrics.DENSITY_DEFAULT);
        return Math.round(px + 0.5f);
    }

    private void loadAds() {
        // getAndSet returns the old value and stores true in one atomic step, so only the first
        // caller continues. Later calls from the consent callback return here.
        if (adRequested.getAndSet(true)) return;

        u2.s_2.a_2 builder = new u2.s_2.a_2();
        // Seven fixed identifiers are collected and handed to the builder. The built value goes to
        // MobileAds before MobileAds.a is called with an empty completion callback.
        ArrayList<String> testDeviceIds = new ArrayList<>();
        testDeviceIds.add("DF3573772F69D1D38C2D770D1250964C");
        testDeviceIds.add("FF37D23CA2963DF38B398B99C2436470");
        testDeviceIds.add("9DB60835F75761ACC3997B858379A40A");
        testDeviceIds.add("BC0BF0C8C22A7C9180BADA8DA2650A10");
        testDeviceIds.add("7E4A0847F301A87A8976800E6CD804CF");
        testDeviceIds.add("E0ED86781F980BA7226484C486B64F6B");
        testDeviceIds.add("A878B708179DF7E4F4AFF4E40CB45C21");
        builder.b(testDeviceIds);
        MobileAds.b(builder.a());
        MobileAds.a(MenuScreen.this, new a3.c_2() {
            @Override
            public void a(a3.b_2 initializationStatus) {}
        });

        // Load interstitial immediately
        loadInterstitial();

        // Start first banner refresh attempt only if not already ready or purchased
        if (!bannerReady && !isPurchased) {
            // The interstitial load above runs whatever the purchase state, because
            // showInterstitial is what skips display for purchasers. The first banner request is
            // posted to uiHandler, and later ones come from BannerAdListener.e reposting the same
            // task.
            uiHandler.post(bannerRefreshTask);
        }
    }


    /**
     * Starts one interstitial load with the unit id string below. The override taking loadAdError
     * clears interstitialAd, cancels any queued InterstitialRetryTask and posts a new one for 30
     * 000 ms. Loads therefore repeat every 30 s until the other override stores an ad.
     */
    private void loadInterstitial() {
        String iAd = "YOUR_INTERSTITIAL_AD_UNIT_ID";

        f3.a_2.b(
                this,
                iAd,
                new u2.f_2.a_2().c(),
                new f3.b_2() {
                    @Override
                    public void a(l_2 loadAdError) {
                        interstitialAd = null;
                        if (retryHandler != null && interstitialRetryTask != null) {
                            retryHandler.removeCallbacks(interstitialRetryTask, null);
                        }

                        // A new task with its own WeakReference is made each time, so the queued
                        // retry never holds the activity strongly.
                        interstitialRetryTask = new InterstitialRetryTask(MenuScreen.this);
                        if (retryHandler == null) retryHandler = new Handler();
                        retryHandler.postDelayed(interstitialRetryTask, 30_000); // ms
                    }

                    @Override
                    public void b(f3.a_2 ad) {
                        // Stored for showInterstitial, which does nothing while this field is
                        // null.
                        interstitialAd = ad;
                    }
                }
        );
    }


    /**
     * Runs from interstitialLauncher's result callback, so it is called each time a launched
     * screen returns. With a stored time of 0 (never shown), the elapsed seconds far exceed 180,
     * so a loaded ad is shown. Exactly 100 s after the last showing, the ad is skipped.
     */
    public void showInterstitial() {
        if (interstitialAd == null) return;

        long currentTime = System.currentTimeMillis();
        // prefs is normally set in onCreate; this lazy fetch covers a call made before that.
        if (prefs == null) prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        long previousTime = prefs.getLong("interstitialAdTime", 0L);
        long elapsedSeconds = (currentTime - previousTime) / 1000;

        // Because of Math.abs, a stored time more than 180 s in the future also passes. The
        // timestamp is only written when an ad is shown, so skipped attempts do not restart the
        // three-minute window.
        if (Math.abs(elapsedSeconds) > 3 * 60) {
            // The override b clears interstitialAd and starts a new load, so the next eligible
            // return can have a fresh ad. It is attached before e(this) is called.
            interstitialAd.c(new k_2() {
                @Override
                public void b() {
                    interstitialAd = null;
                    loadInterstitial();
                }

                @Override public void c(u2.a_2 adError) {}
                @Override public void e() {}
            });

            // Rechecks interstitialAd before showing. The timestamp is committed synchronously
            // only on this path.
            if (!isPurchased && interstitialAd != null) {
                interstitialAd.e(this);
                prefs.edit().putLong("interstitialAdTime", currentTime).commit();
            }
        }
    }





    /**
     * Registered as a field initializer, so registration happens during construction, before the
     * activity starts, as the Activity Result API requires. Every launch through it ends in
     * showInterstitial once the launched screen returns a result.
     */
    private ActivityResultLauncher<Intent> interstitialLauncher = registerForActivityResult(new d.c_2(), new ActivityResultCallback<ActivityResult>() {
        @Override
        public void onActivityResult(ActivityResult result) {
            showInterstitial();
        }
    });




    /**
     * Shows the bundled English privacy page from assets in a title-less dialog sized to the
     * screen width minus 32 dp. For example, 1080 px at 480 dpi leaves 1080 - 97 = 983 px. The
     * hideable space is removed so the close button is the only control.
     */
    public void showPrivacyPolicy() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int w = dm.widthPixels;
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.privacy_policy_dialog);
        Button button = dialog.findViewById(R.id.close);
        View weightedSpace = dialog.findViewById(R.id.hideable_space);
        weightedSpace.setVisibility(View.GONE);
        button.setText(R.string.close);
        WebView webView = dialog.findViewById(R.id.web_content);
        webView.loadUrl("file:///android_asset/privacy/privacy_policy_en.html");
        View privacyLayout = dialog.findViewById(R.id.privacy_layout);
        int margins = MenuScreen.dpToPx(32, this);
        int width = w - margins;
        privacyLayout.getLayoutParams().width = width;

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }








    /**
     * Maps drawer items to screens. Most cases break to the shared interstitialLauncher.launch at
     * the end. Help and purchase use plain startActivity, so no interstitial follows their return,
     * and privacy, geomath and unknown ids return early. Every item returns true.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        Intent intent;
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // drawer.d is called with the start edge before the switch, so it runs for every item,
        // including unhandled ids.
        drawer.d(GravityCompat.START);
        switch (menuItem.getItemId()) {

            case R.id.about:
                intent = new Intent(this, SplashScreen.class);
                intent.putExtra("startUp", false);
                break;

            case R.id.altitude:
                intent = new Intent(getApplicationContext(), DeltaAltitude.class);
                break;

            case R.id.perimeter:
            // Perimeter and area open the same activity, and no extra tells them apart.
            case R.id.area:
                intent = new Intent(this, AreaAndPerimeter.class);
                break;

            case R.id.compass:
                intent = new Intent(getApplicationContext(), SatelliteTime.class);
                break;

            case R.id.convert:
                intent = new Intent(getApplicationContext(), Convert.class);
                break;

            case R.id.distance: {
                // Until onLocationChanged has replaced the 999 sentinels, a custom centered toast
                // asks the user to wait and nothing is launched.
                if (latitude == 999 || longitude == 999) {
                    RelativeLayout layout = (RelativeLayout) getLayoutInflater().inflate(R.layout.toast_bg, null);
                    Toast toast = new Toast(this);
                    TextView tv = (TextView) layout.getChildAt(0);
                    int p = MenuScreen.dpToPx(10, this);
                    tv.setPadding(p, p, p, p);
                    tv.setText(R.string.wait_for_satellites);
                    toast.setView(layout);
                    toast.setDuration(Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                    toast.show();
                    return true;
                }
                intent = new Intent(getApplicationContext(), CurrentPosition.class);
                // Passed as a two-element array, latitude first, under the key "coordinates".
                double[] coords = {latitude, longitude};
                intent.putExtra("coordinates", coords);
                break;
            }

            // Indirect is preselected, so pressing the button without changing the choice opens
            // Indirect. The launch happens in the button listener, which is why this case returns.
            case R.id.geomath: {
                final Dialog geomathDialog = new Dialog(this);
                geomathDialog.requestWindowFeature(Window.FEATURE_LEFT_ICON);
                geomathDialog.setContentView(R.layout.select_calculation_type_dialog);
                geomathDialog.setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, R.drawable.ic_launcher);
                geomathDialog.setTitle("Select type of calculation");
                Button button = geomathDialog.findViewById(R.id.button);
                geomathDialog.show();
                final RadioGroup radioGroup = geomathDialog.findViewById(R.id.calculation_type_radio_group);
                radioGroup.check(R.id.radio_indirect);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent;
                        if (radioGroup.getCheckedRadioButtonId() == R.id.radio_direct) {
                            intent = new Intent(MenuScreen.this, Direct.class);
                        } else {
                            intent = new Intent(MenuScreen.this, Indirect.class);
                        }
                        interstitialLauncher.launch(intent);
                        geomathDialog.dismiss();
                    }
                });
                return true;
            }

            case R.id.help:
                intent = new Intent(this, Help.class);
                startActivity(intent);
                return true;

            case R.id.magnet:
                intent = new Intent(this, MagneticField.class);
                break;

            case R.id.privacy:
                showPrivacyPolicy();
                return true;

            case R.id.purchase:
                intent = new Intent(this, PurchaseApp.class);
                startActivity(intent);
                return true;

            case R.id.settings:
                intent = new Intent(this, Preferences.class);
                break;

            default:
                return true;
        }
        interstitialLauncher.launch(intent);
        return true;
    }





    /**
     * Sets up the fullscreen window, toolbar and drawer, sizes the grid and decides purchase
     * state. It then either collapses the ad area or builds the banner and starts consent, and
     * attaches the grid click handler last.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setNavigationBarColor(Color.BLACK);
        }

        setContentView(R.layout.main);
        context = this;
        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        GridView gv = findViewById(R.id.gridView);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Z().v(R.string.app_name);
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.open, R.string.close) {

            @Override
            public void a(View drawerView) {
            }
        };
        drawer.setDrawerListener(toggle);
        toggle.i();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Leaves 120 dp for the rest of the layout. At 1920 px tall and 480 dpi, dpToPx(120) is
        // round(360.5) = 361, so the grid gets 1559 px.
        int deviceHeight = dm.heightPixels - MenuScreen.dpToPx(120, getApplicationContext());
        RelativeLayout.LayoutParams gvLp = (RelativeLayout.LayoutParams) gv.getLayoutParams();
        gvLp.height = deviceHeight;

        // Mode 0 is MODE_PRIVATE. The preference flag alone can mark the app purchased, and the
        // history check below can only set isPurchased, never clear it.
        SharedPreferences sp = getSharedPreferences("purchase_pref", 0);
        isPurchased = sp.getBoolean("appIsPurchased", false);
        SQLiteDatabase db = getApplicationContext().openOrCreateDatabase("purchaseDb", Context.MODE_PRIVATE, null);
        // Creating the table when absent keeps the query below from failing on a first run.
        db.execSQL("CREATE TABLE IF NOT EXISTS history(_id TEXT PRIMARY KEY, state INTEGER, productId TEXT, developerPayload TEXT, purchaseTime INTEGER)");
        //Check purchase history
        Cursor c = db.rawQuery("SELECT * FROM history", null);
        String productId = "";
        if(c.moveToFirst()){
            while ("" == productId){
                productId = c.getString(c.getColumnIndexOrThrow("productId"));
                if(productId.equals("purchase_ads3")){
                    break;
                }
                c.moveToNext();
            }
        }
        // Purchased when the productId left by the loop equals "purchase_ads3"; any other value
        // leaves isPurchased as the preference set it.
        if(productId.equals("purchase_ads3")){
            isPurchased = true;
        }
        // The cursor and database are closed here, and nothing after this reads them.
        c.close();
        db.close();
        adImageView = findViewById(R.id.ad_image);
        final RelativeLayout adLayout = findViewById(R.id.ad_layout);


        if (isPurchased) {
            //Ads removed by purchase: hide the ad area
            if (adImageView != null) {
                adImageView.setClickable(false);
                adImageView.setVisibility(View.GONE);
            }
            // Setting the height to 0 and reapplying the params collapses the ad area instead of
            // leaving an empty strip.
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) adLayout.getLayoutParams();
            lp.height = 0;
            adLayout.setLayoutParams(lp);
        } else {
            /** Load an advertisement for the banner view. */

            bannerAd = new h_2(this);
            // Configured and added to adLayout before its listener is set and consent starts, so
            // any request from BannerRefreshTask targets a view already in the layout.
            bannerAd.setAdSize(u2.g_2.k);
            bannerAd.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
            adLayout.addView(bannerAd);

            // The ad image acts as a fallback house ad linking to another app's store page.
            // BannerAdListener replaces or clears this listener on errors.
            adImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.torlenex.android.polarisnavigation"));
                    startActivity(intent);
                }
            });

            bannerAd.setAdListener(new MenuScreen.BannerAdListener());
            r1.f_2.c(this);
            // loadAds is reached only through initUserConsent, so no banner or interstitial is
            // requested before a consent check passes.
            initUserConsent();
        }

        final GridAdapter gridAdapter = new GridAdapter(this);
        gv.setAdapter(gridAdapter);
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            // Positions must match the order in GridAdapter.getView: 0 compass, 1 perimeter, 2
            // magnet, 3 position, 4 area, 5 convert, 6 altitude, 7 geomath, 8 settings. Changing
            // one requires changing the other.
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent;
                switch (position) {

                    case 0://Compass
                        intent = new Intent(getApplicationContext(), SatelliteTime.class);
                        break;

                    case 1://Perimeter
                    case 4://Area
                        intent = new Intent(getApplicationContext(), AreaAndPerimeter.class);
                        break;

                    case 2://Magnet
                        intent = new Intent(getApplicationContext(), MagneticField.class);
                        break;

                    case 3://Position
                        // Mirrors the drawer's distance check: while either coordinate is 999, a
                        // toast is shown and nothing launches.
                        if (latitude == 999 || longitude == 999) {
                            RelativeLayout layout = (RelativeLayout) getLayoutInflater().inflate(R.layout.toast_bg, null);
                            Toast toast = new Toast(MenuScreen.this);
                            TextView tv = (TextView) layout.getChildAt(0);
                            int p = MenuScreen.dpToPx(10, MenuScreen.this);
                            tv.setPadding(p, p, p, p);
                            tv.setText(R.string.wait_for_satellites);
                            toast.setView(layout);
                            toast.setDuration(Toast.LENGTH_LONG);
                            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                            toast.show();
                            return;
                        }
                        intent = new Intent(getApplicationContext(), CurrentPosition.class);
                        double[] coords = {latitude, longitude};
                        intent.putExtra("coordinates", coords);
                        break;

                    case 5://Convert
                        intent = new Intent(getApplicationContext(), Convert.class);
                        break;

                    case 6://Altitude
                        intent = new Intent(getApplicationContext(), DeltaAltitude.class);
                        break;

                    // The dialog's button does the launch, so this case returns instead of
                    // breaking out to the shared launch below the switch.
                    case 7://Geomath
                        final Dialog geomathDialog = new Dialog(MenuScreen.this);
                        geomathDialog.requestWindowFeature(Window.FEATURE_LEFT_ICON);
                        geomathDialog.setContentView(R.layout.select_calculation_type_dialog);
                        geomathDialog.setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, R.drawable.ic_launcher);
                        geomathDialog.setTitle("Select type of calculation");
                        final Button button = geomathDialog.findViewById(R.id.button);
                        geomathDialog.show();
                        final RadioGroup radioGroup = geomathDialog.findViewById(R.id.calculation_type_radio_group);
                        radioGroup.check(R.id.radio_indirect);
                        button.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent;
                                if (radioGroup.getCheckedRadioButtonId() == R.id.radio_direct) {
                                    intent = new Intent(MenuScreen.this, Direct.class);
                                } else {
                                    intent = new Intent(MenuScreen.this, Indirect.class);
                                }
                                interstitialLauncher.launch(intent);
                                geomathDialog.dismiss();
                            }
                        });
                        return;

                    case 8://Settings
                        intent = new Intent(MenuScreen.this, Preferences.class);
                        break;

                    default:
                        return;
                }
                // Every case that breaks lands here, so returning from these screens triggers
                // showInterstitial.
                interstitialLauncher.launch(intent);
            }
        });
    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_screen, menu);
        return true;
    }



    /**
     * bannerAd stays null when the app is purchased, hence the check here and in onPause and
     * onResume.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (bannerAd != null) {
            bannerAd.a();
        }
    }



    /**
     * First consumes the key to close an open drawer. For back while not purchased, it either
     * shows a non-cancelable offer dialog (other app absent) or sends the ad-service request and
     * finishes (other app present). Every path that does not return early ends in super.onKeyDown.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // drawer.C and drawer.d are called with the start edge. When C returns true the method
        // returns here, so back never reaches the ad logic while the drawer is open.
        if(drawer.C(GravityCompat.START)){
            drawer.d(GravityCompat.START);
            return true;
        }
        boolean isPolarisInstalled = isPackageInstalled("com.torlenex.android.polarisnavigation");
        // Only the back key enters either branch. Purchased users fall through to super.onKeyDown
        // with no dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK && !isPurchased && !isPolarisInstalled) {

            // Reuses the GPS prompt's layout and buttons with replaced text. setCancelable(false)
            // means one of the two buttons must be pressed.
            gpsDialog = new Dialog(this, R.style.ThemeDialogCustom);
            gpsDialog.setCancelable(false);
            gpsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            gpsDialog.setContentView(R.layout.enable_gps_dialog);
            TextView explanation = gpsDialog.findViewById(R.id.gps_service_is_off);
            explanation.setText("Would you like to download our free full feature GPS software?");

            Button enableGps = gpsDialog.findViewById(R.id.turn_gps_on);
            enableGps.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    gpsDialog.dismiss();
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.torlenex.android.polarisnavigation"));
                    startActivity(intent);
                }
            });

            Button leaveGpsOff = gpsDialog.findViewById(R.id.leave_gps_off);
            leaveGpsOff.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    gpsDialog.dismiss();
                    // isPurchased is checked again inside the listener. When it is false, the tag
                    // set goes through userData's h, g, i, a chain into adService.a before
                    // adService.b gets the activity. The activity finishes either way.
                    if (!isPurchased) {

                        u_2 userData = u_2.b();
                        u_2.a_2 category = userData.d();
                        Date date = userData.c();
                        Location currentLocation = userData.f();


                        HashSet<String> tags = new HashSet<String>();
                        tags.add("satellite");
                        tags.add("GPS");
                        tags.add("satellites");
                        tags.add("compass");
                        tags.add("magnetic");
                        tags.add("magnet");
                        tags.add("measure");
                        tags.add("measurements");
                        tags.add("meter");
                        tags.add("calculator");
                        tags.add("calculations");
                        tags.add("map");
                        tags.add("mapping");
                        tags.add("television");
                        tags.add( "science");
                        tags.add( "scientific");
                        tags.add("location");
                        tags.add("space");
                        tags.add("signal");
                        tags.add("navigation");
                        tags.add("vacation");
                        tags.add("travel");
                        tags.add("gadgets");
                        tags.add("graph");
                        tags.add("graphs");
                        tags.add("altitude");
                        tags.add("altimeter");
                        tags.add("area");

                        r1.d_2 adService = r1.f_2.a();

                        adService.a(userData.h(category).g(date).i(currentLocation).a(tags));
                        adService.b(MenuScreen.this);
                    }
                    finish();
                }
            });
            gpsDialog.show();
        } else if(keyCode == KeyEvent.KEYCODE_BACK && !isPurchased && isPolarisInstalled) {
            // Same tag set and ad-service hand-off as the dialog's leave button, done straight away
            // because there is nothing to offer.
            u_2 userData = u_2.b();
            u_2.a_2 category = userData.d();
            Date date = userData.c();
            Location currentLocation = userData.f();

            HashSet<String> tags = new HashSet<String>();
            tags.add("satellite");
            tags.add("GPS");
            tags.add("satellites");
            tags.add("compass");
            tags.add("magnetic");
            tags.add("magnet");
            tags.add("measure");
            tags.add("measurements");
            tags.add("meter");
            tags.add("calculator");
            tags.add("calculations");
            tags.add("map");
            tags.add("mapping");
            tags.add("television");
            tags.add( "science");
            tags.add( "scientific");
            tags.add("location");
            tags.add("space");
            tags.add("signal");
            tags.add("navigation");
            tags.add("vacation");
            tags.add("travel");
            tags.add("gadgets");
            tags.add("graph");
            tags.add("graphs");
            tags.add("altitude");
            tags.add("altimeter");
            tags.add("area");

            // The same order as in the dialog listener applies: adService.a receives the chained
            // value before adService.b gets the activity, and finish follows.
            r1.d_2 adService = r1.f_2.a();
            adService.a(userData.h(category).g(date).i(currentLocation).a(tags));
            adService.b(this);
            finish();

        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Called for each GPS fix after onResume registers. It overwrites the 999 sentinels, and since
     * updates stop in onPause, the last fix stays until a new one arrives.
     */
    @Override
    public void onLocationChanged(Location location) {
        latitude = location.getLatitude();
        longitude = location.getLongitude();
    }

    /**
     * About, help, purchase, privacy and our_apps use startActivity or the privacy dialog, so none
     * of them passes through interstitialLauncher. Every item, handled or not, is also passed to
     * super.onOptionsItemSelected.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        Intent intent;
        switch (item.getItemId()) {
            case R.id.about:
                //show about screen
                intent = new Intent(this, SplashScreen.class);
                intent.putExtra("startUp", false);
                startActivity(intent);
                break;

            case R.id.help:
                intent = new Intent(this, Help.class);
                startActivity(intent);
                break;

            case R.id.purchase:
                intent = new Intent(this, PurchaseApp.class);
                startActivity(intent);
                break;

            case R.id.privacy:
                showPrivacyPolicy();
                break;

            case R.id.our_apps:
                intent = new Intent(this, OtherApps.class);
                startActivity(intent);
                break;
        }
        return super.onOptionsItemSelected(item);
    }



    /**
     * locationManager is assigned in onStart, which precedes onPause, so it is set here. Removing
     * updates stops GPS while the menu is not in the foreground.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (bannerAd != null) {
            bannerAd.c();
        }
        locationManager.removeUpdates(this);
    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onResume() {
        super.onResume();
        if (bannerAd != null) {
            bannerAd.d();
        }
        try {
            // A minimum time and distance of zero asks for every fix. A SecurityException, such as
            // when location permission is missing, is swallowed and leaves the coordinates at 999.
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this);
        } catch (SecurityException e) {
        }
    }

    /**
     * Runs before onResume, so the LocationManager fetched here is ready for
     * requestLocationUpdates. The prompt appears only when the GPS provider is off and has not yet
     * been shown for this instance.
     */
    @Override
    protected void onStart() {
        super.onStart();
        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);

        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) && !gpsDialogShown) {
            gpsDialogShown = true;
            gpsDialog = new Dialog(this, R.style.ThemeDialogCustom);
            gpsDialog.setCancelable(false);
            gpsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            gpsDialog.setContentView(R.layout.enable_gps_dialog);

            Button enableGps = gpsDialog.findViewById(R.id.turn_gps_on);
            enableGps.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    gpsDialog.dismiss();
                    // Opens the system location settings. After the user returns, onStart runs
                    // again, but gpsDialogShown keeps the prompt from reappearing.
                    Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivity(intent);
                }
            });

            Button leaveGpsOff = gpsDialog.findViewById(R.id.leave_gps_off);
            leaveGpsOff.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    gpsDialog.dismiss();
                }
            });
            gpsDialog.show();
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    /**
     * Cancels any queued banner refresh so no request is made while the activity is stopped.
     */
    @Override
    protected void onStop() {
        super.onStop();
        uiHandler.removeCallbacks(bannerRefreshTask);
    }

    /**
     * Supplies the nine tiles. getItem and getItemId return placeholders because the click handler
     * in onCreate works from the position alone.
     */
    public class GridAdapter extends BaseAdapter {

        private Context context;

        public GridAdapter(Context c) {
            context = c;
        }

        @Override
        public int getCount() {

            // Fixed at 9 to match positions 0 to 8 in getView and in the click handler.
            return 9;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Recycled views are reused, and each position from 0 to 8 overwrites both the text
            // and the image, so no stale tile content remains.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.grid_view_child, null);
            }
            TextView tv = convertView.findViewById(R.id.grid_text);
            ImageView iv = convertView.findViewById(R.id.grid_image);
            switch (position) {

                case 0://Compass
                    tv.setText(R.string.compass);
                    iv.setImageResource(R.drawable.clock_tile);
                    break;

                case 1://Perimeter
                    tv.setText(R.string.perimeter);
                    iv.setImageResource(R.drawable.perimeter);
                    break;

                case 2://Magnet
                    tv.setText(R.string.magnet);
                    iv.setImageResource(R.drawable.magnet);
                    break;

                case 3://Position
                    tv.setText(R.string.distance);
                    iv.setImageResource(R.drawable.reticule_tile);
                    break;

                case 4://Area
                    tv.setText(R.string.area);
                    iv.setImageResource(R.drawable.area);
                    break;

                case 5://Convert
                    tv.setText(R.string.convert);
                    iv.setImageResource(R.drawable.convert);
                    break;

                case 6://Altitude
                    tv.setText(R.string.altitude);
                    iv.setImageResource(R.drawable.delta);
                    break;

                case 7://Geomath
                    tv.setText(R.string.geomath);
                    iv.setImageResource(R.drawable.calculator);
                    break;

                case 8://Settings
                    tv.setText(R.string.settings);
                    iv.setImageResource(R.drawable.configurations);
                    break;

                default:
                    break;
            }

            return convertView;
        }
    }

    /**
     * Its overrides toggle visibility between bannerAd and adImageView and schedule banner
     * refreshes on uiHandler.
     */
    public class BannerAdListener extends u2.c_2 {

        @Override
        public void d() {

        }

        /**
         * Hides the banner and shows the fallback image. When error.a() is 2 the image is left
         * without a click listener; otherwise it links to another app's store page.
         */
        @Override
        public void e(l_2 error) {

            bannerAd.setVisibility(View.GONE);
            adImageView.setVisibility(View.VISIBLE);

            if (error.a() == 2) {
                adImageView.setOnClickListener(null);
            } else {
                adImageView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.torlenex.android.polarisnavigation"));
                        startActivity(intent);
                    }
                });
            }

            // Cancel any pending refresh, then retry in 30 seconds
            uiHandler.removeCallbacks(bannerRefreshTask);
            // Each error cancels and reposts the refresh, so at most one is pending and failures
            // retry every 30 s until h runs or onStop cancels.
            uiHandler.postDelayed(bannerRefreshTask, 30_000);
        }


        /**
         * bannerReady stays true from here on, so loadAds does not post another first refresh.
         */
        @Override
        public void h() {
            bannerReady = true;
            adImageView.setVisibility(View.GONE);
            bannerAd.setVisibility(View.VISIBLE);
        }

        @Override
        public void m() {
        }
    }
    /**
     * Static and holding only a WeakReference, so a retry queued on retryHandler does not keep a
     * finished activity from being collected.
     */
    private static class InterstitialRetryTask implements Runnable {
        private WeakReference<MenuScreen> screenRef;

        InterstitialRetryTask(MenuScreen screen) {
            this.screenRef = new WeakReference<>(screen);
        }

        @Override
        public void run() {
            MenuScreen screen = screenRef.get();
            if (screen == null) return;  // The activity was GC'd
            screen.loadInterstitial();
        }
    }

    /**
     * Non-static, so it reads bannerAd and isPurchased from the activity. Each run builds a fresh
     * value from u2.f_2.a_2 and passes it to bannerAd.b, and it is skipped when there is no banner
     * or the app is purchased.
     */
    private class BannerRefreshTask implements Runnable {
        @Override
        public void run() {
            if (bannerAd != null && !isPurchased) {
                u2.f_2.a_2 builder = new u2.f_2.a_2();
                bannerAd.b(builder.c());
            }
        }
    }

}
