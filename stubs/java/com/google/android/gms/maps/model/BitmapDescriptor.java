// Stand-in for Google Maps Android API's com.google.android.gms.maps.model.BitmapDescriptor (not served: needs
// Google Play services and a map renderer): the drawable resource of a marker icon.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
    final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
