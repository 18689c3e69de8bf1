// Stands in for Play services' GooglePlayServicesUtil (the obfuscated s3.k_2 adds l): the services are always
// available; the error dialog is a plain AlertDialog.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

public class GooglePlayServicesUtil {

    /** Whether the services are available. */
    public static int f(Context context) {
        return ConnectionResult.SUCCESS;
    }

    public static Dialog getErrorDialog(int errorCode, Activity activity, int requestCode) {
        // The request code is ignored, and the button only closes the dialog.
        return new AlertDialog.Builder(activity).setMessage("Google Play services unavailable (" + errorCode + ")")
                .setPositiveButton(android.R.string.ok, null).create();
    }
}
