// Stand-in for Google Maps (Play services maps), which needs Google Play services that this
// machine lacks. Only the members the app calls; the map view lists each marker as a button.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public class CameraUpdateFactory {

    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return new CameraUpdate();
    }
}
