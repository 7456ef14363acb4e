// Stand-in for the Google Maps Android API's BitmapDescriptor (part of Google Play services, which
// this project cannot have): names the image a marker would be drawn with. Nothing is drawn.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
    private final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }

    /** The drawable resource the marker image comes from. */
    public int getResourceId() {
        return resourceId;
    }
}
