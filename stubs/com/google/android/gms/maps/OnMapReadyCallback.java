// Stands in for the maps library's OnMapReadyCallback; it is also the obfuscated l4.e_2, whose y(map) calls onMapReady.
package com.google.android.gms.maps;

public interface OnMapReadyCallback extends l4.e_2 {

    void onMapReady(GoogleMap map);

    @Override
    default void y(l4.c_2 map) {
        onMapReady(map);
    }
}
