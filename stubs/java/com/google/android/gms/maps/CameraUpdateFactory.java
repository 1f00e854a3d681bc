// Stand-in for Google Maps Android API's com.google.android.gms.maps.CameraUpdateFactory (not served: needs Google
// Play services and a map renderer).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdateFactory {

    public static CameraUpdate newCameraPosition(CameraPosition position) {
        return new CameraUpdate(position);
    }
}
