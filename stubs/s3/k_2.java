// Stands in for Play services' availability check under its obfuscated name: f(Context) and l(...) the error dialog.
package s3;

import android.app.Activity;
import android.app.Dialog;

import com.google.android.gms.common.GooglePlayServicesUtil;

public class k_2 extends GooglePlayServicesUtil {

    public static Dialog l(int errorCode, Activity activity, int requestCode) {
        return getErrorDialog(errorCode, activity, requestCode);
    }
}
