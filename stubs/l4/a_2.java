// Stands in for the maps library's CameraUpdate under its obfuscated name; every camera update is one of these.
package l4;

import com.google.android.gms.maps.CameraUpdate;

public class a_2 extends CameraUpdate {
}
