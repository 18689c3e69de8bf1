// Stands in for the maps library's LatLng: a latitude/longitude pair in degrees, Parcelable.
// e and f are the obfuscated names of latitude and longitude.
package com.google.android.gms.maps.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * equals and hashCode stay Object's, so equal coordinates compare unequal, unlike the library's
 * LatLng, which compares by value.
 */
public class LatLng implements Parcelable {

    public final double latitude, longitude, e, f;

    /** Latitude is clamped to [-90, 90], longitude wrapped into [-180, 180). */
    public LatLng(double latitude, double longitude) {
        this.latitude = e = Math.max(-90, Math.min(90, latitude));
        this.longitude = f = longitude >= -180 && longitude < 180 ? longitude
                : ((longitude - 180) % 360 + 360) % 360 - 180;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeDouble(latitude);
        out.writeDouble(longitude);
    }

    public static final Creator<LatLng> CREATOR = new Creator<LatLng>() {
        @Override
        public LatLng createFromParcel(Parcel in) {
            return new LatLng(in.readDouble(), in.readDouble());
        }

        @Override
        public LatLng[] newArray(int size) {
            return new LatLng[size];
        }
    };
}
