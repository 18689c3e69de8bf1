// Stand-in for the SDK's parcel helpers: a boolean travels as an int, 1 for true and 0 for false.
package ads.identifier;

import android.os.Parcel;

public final class ParcelUtils {
    public static boolean readBoolean(Parcel parcel) {
        return parcel.readInt() != 0;
    }

    public static void writeBoolean(Parcel parcel, boolean value) {
        parcel.writeInt(value ? 1 : 0);
    }
}
