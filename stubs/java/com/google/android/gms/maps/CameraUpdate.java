// Stand-in for Google Maps (Play services maps), which needs Google Play services that this
// machine lacks. Only the members the app calls; the map view lists each marker as a button.
package com.google.android.gms.maps;

/** Where the camera would move; the button list has no camera. */
public class CameraUpdate {
}
