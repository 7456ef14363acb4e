// Stand-in for the Google Maps Android API's OnMapReadyCallback (part of Google Play services,
// which this project cannot have): told by SupportMapFragment.getMapAsync when the map can be used.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
