// Stands in for the maps library's UiSettings: a(boolean) scroll (pan) gestures, which the map view obeys;
// b(boolean) the on-screen controls and c(boolean) zoom gestures, both only kept.
package com.google.android.gms.maps;

public class UiSettings {

    boolean scroll = true, controls, zoom = true;

    public void a(boolean enabled) {
        scroll = enabled;
    }

    public void b(boolean enabled) {
        controls = enabled;
    }

    public void c(boolean enabled) {
        zoom = enabled;
    }
}
