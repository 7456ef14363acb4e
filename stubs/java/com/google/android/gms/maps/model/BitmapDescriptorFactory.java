// Stand-in for the Google Maps Android API's BitmapDescriptorFactory (part of Google Play services,
// which this project cannot have): makes the BitmapDescriptor that names a marker's image.
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {
    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}
