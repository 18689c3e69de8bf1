/*
 * Settings screen with a toolbar that hosts a preference fragment loaded from the units preference
 * XML. While building its list, the fragment asks the activity whether an ad-removal purchase is
 * recorded. It drops the ad preference and its category when a purchase is found or when the
 * consent status is not REQUIRED. The purchase check reads a flag in the "purchase_pref" shared
 * preferences and rows in the "purchaseDb" history table.
 */
package com.torlenex.android.geodysey;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceGroup;

import u5.c_2;
import u5.f_2;


public class Preferences extends AppCompatActivity {

    /**
     * Reports a purchase if the stored flag is true or if a history row has productId
     * "purchase_ads3".
     */
    private boolean hasPurchasedAds() {
        SharedPreferences purchasePrefs = getSharedPreferences("purchase_pref", Context.MODE_PRIVATE);

        boolean hasPurchased = purchasePrefs.getBoolean("appIsPurchased", false);

        SQLiteDatabase db = getApplicationContext().openOrCreateDatabase("purchaseDb",
                Context.MODE_PRIVATE, null);
        // Creating the table when it is missing means the query on a fresh install returns zero
        // rows instead of failing.
        db.execSQL("CREATE TABLE IF NOT EXISTS history(_id TEXT PRIMARY KEY, state INTEGER, productId TEXT, developerPayload TEXT, purchaseTime INTEGER)");
        String productId = "";
        Cursor c;
        c = db.rawQuery("SELECT * FROM history", null);
        if (c.moveToFirst()) {
            while (productId == "") {
                productId = c.getString(c.getColumnIndexOrThrow("productId"));
                if (productId.equals("purchase_ads3")) break;
                c.moveToNext();
            }
        }

        if (productId.equals("purchase_ads3")) hasPurchased = true;
        c.close();
        db.close();

        return hasPurchased;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The caller receives result code 3 with an empty intent however this screen is closed.
        setResult(3, new Intent());
        setContentView(R.layout.app_compat_options_background);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Z().r(true);

        FragmentManager fm = Q();
        SettingsFragment fragment = new SettingsFragment();
        fm.l().n(R.id.container, fragment).h();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            c().k();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public static class SettingsFragment extends PreferenceFragmentCompat {
        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            setPreferencesFromResource(R.xml.units_preference, rootKey);
            // The rest of the setup needs the host activity, so it stops early once the fragment
            // is detached. The cast assumes the host is always Preferences.
            if (y() == null) return;
            FragmentActivity activity = q();
            if (activity == null) return;
            boolean purchased = ((Preferences) activity).hasPurchasedAds();
            Preference adPref = findPreference("ad_pref");

            PreferenceCategory adCatPref = (PreferenceCategory) findPreference("advertising_category");
            // Both entries are removed from the root group together when ads need no consent
            // choice or have been paid for.
            if (!isConsentRequired() || purchased) {
                PreferenceGroup p = Q1();
                p.Q0(adPref);
                p.Q0(adCatPref);
            }
        }

        /**
         * Treats a missing activity as requiring consent, and a null info object as not requiring
         * it. Otherwise the result is true only when the reported status equals REQUIRED.
         */
        public boolean isConsentRequired() {
            FragmentActivity activity = q();
            if (activity == null) return true;
            c_2 ci = f_2.a(activity);
            if (ci == null) return false;
            return ci.b() == c_2.c_3.REQUIRED;
        }

        @Override
        public void t0(Bundle savedInstanceState) {
            super.t0(savedInstanceState);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return super.onCreateView(inflater, container, savedInstanceState);
        }
    }
}
