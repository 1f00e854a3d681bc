// Stand-in for Google Maps Android API's com.google.android.gms.maps.CameraUpdate (not served: needs Google Play
// services and a map renderer): the camera position to move to.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdate {
    final CameraPosition position;

    CameraUpdate(CameraPosition position) {
        this.position = position;
    }
}
