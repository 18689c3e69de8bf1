// Stands in for the maps library's BitmapDescriptorFactory under its obfuscated name: a() default marker, c(int) a drawable.
package n4;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;

public class c_2 extends BitmapDescriptorFactory {

    public static BitmapDescriptor a() {
        return new BitmapDescriptor(null, 0);
    }

    public static BitmapDescriptor c(int resId) {
        return new BitmapDescriptor(null, resId);
    }
}
