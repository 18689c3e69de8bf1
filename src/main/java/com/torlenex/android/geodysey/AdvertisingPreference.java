/*
 * Preference that, when clicked, starts AdvertisingHelper.load with its hosting Activity and
 * ignores the result passed back.
 */
package com.torlenex.android.geodysey;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.Preference;

import ads.AdResult;
import ads.AdvertisingHelper;
import ads.AdForm.AdListener;

public class AdvertisingPreference extends Preference {
    public AdvertisingPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onClick() {
        Context ctx = getContext();
        if (ctx == null) return;

        // The context must be an Activity; any other Context makes this cast throw
        // ClassCastException.
        Activity activity = (Activity) ctx;
        AdvertisingHelper.load(activity, new AdListener() {
            @Override
            public void onResult(AdResult result) {
                // no follow-up action needed
            }
        });
    }
}
