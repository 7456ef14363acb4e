// Stand-in for the Google Maps Android API's CameraPosition (part of Google Play services, which
// this project cannot have): where the map's camera points and how far it is zoomed.
package com.google.android.gms.maps.model;

public final class CameraPosition {
    public final LatLng target;
    public final float zoom;

    public CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
