// Stands in for the maps library's UiSettings: a(boolean) scroll (pan) gestures, which the map view obeys;
// b(boolean) the on-screen controls and c(boolean) zoom gestures change nothing: the map view has neither.
package com.google.android.gms.maps;

public class UiSettings {

    boolean scroll = true;

    public void a(boolean enabled) {
        scroll = enabled;
    }

    public void b(boolean enabled) {
    }

    public void c(boolean enabled) {
    }
}
