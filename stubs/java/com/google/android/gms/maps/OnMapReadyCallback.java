// Stand-in for Google Maps Android API's com.google.android.gms.maps.OnMapReadyCallback (not served: needs Google
// Play services and a map renderer).
package com.google.android.gms.maps;

public interface OnMapReadyCallback {

    void onMapReady(GoogleMap googleMap);
}
