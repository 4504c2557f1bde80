// Stand-in for Google Maps (Play services maps), which needs Google Play services that this
// machine lacks. Only the members the app calls; the map view lists each marker as a button.
package com.google.android.gms.maps.model;

public class MarkerOptions {

    /** The button list places no marker by position. */
    public MarkerOptions position(LatLng position) {
        return this;
    }
}
