// Stands in for the maps library's SupportMapFragment: a fragment (placed by a layout's fragment tag) whose
// view (a0(), from the AndroidX Fragment) is a MapView; getMapAsync/N1 hand its map to the callback.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class SupportMapFragment extends androidx.fragment.app.Fragment {

    private MapView mapView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return mapView = new MapView(inflater.getContext());
    }

    /**
     * Needs onCreateView to have run; the library's fragment also keeps callbacks given earlier.
     */
    public void getMapAsync(l4.e_2 callback) {
        mapView.getMapAsync(callback);
    }

    public void N1(l4.e_2 callback) {
        getMapAsync(callback);
    }
}
