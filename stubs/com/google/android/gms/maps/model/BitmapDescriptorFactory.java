// Stands in for the maps library's BitmapDescriptorFactory (obfuscated n4.c_2 adds a() and c(int)).
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public class BitmapDescriptorFactory {

    public static BitmapDescriptor fromBitmap(Bitmap bitmap) {
        return new BitmapDescriptor(bitmap, 0);
    }
}
