// Stand-in for Google Maps Android API's com.google.android.gms.maps.model.Marker (not served: needs Google Play
// services and a map renderer): what GoogleMap.addMarker returns; its getters let a test read the markers (the icon
// as its drawable resource id).
package com.google.android.gms.maps.model;

public final class Marker {
    private final MarkerOptions options;

    public Marker(MarkerOptions options) {
        this.options = options;
    }

    public LatLng getPosition() {
        return options.position;
    }

    public String getTitle() {
        return options.title;
    }

    public String getSnippet() {
        return options.snippet;
    }

    /** Test only: the drawable resource id of the marker's icon. */
    public int getIconResourceId() {
        return options.icon.resourceId;
    }
}
