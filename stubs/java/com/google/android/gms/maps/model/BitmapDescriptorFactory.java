// Stand-in for Google Maps Android API's com.google.android.gms.maps.model.BitmapDescriptorFactory (not served:
// needs Google Play services and a map renderer).
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}
