// Stand-in for Google Maps Android API's com.google.android.gms.maps.MapsInitializer (not served: needs Google Play
// services and a map renderer): there is nothing to set up; answers 0 (ConnectionResult.SUCCESS).
package com.google.android.gms.maps;

import android.content.Context;

public final class MapsInitializer {

    public static int initialize(Context context) {
        return 0;
    }
}
