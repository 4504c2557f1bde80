// Stand-in for Google Maps (Play services maps), which needs Google Play services that this
// machine lacks. Only the members the app calls; the map view lists each marker as a button.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * A map fragment, usable from a layout. Its view shows one button per marker added to its map.
 */
public class SupportMapFragment extends Fragment {

    private final GoogleMap map = new GoogleMap(this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout markers = new LinearLayout(inflater.getContext());
        markers.setOrientation(LinearLayout.VERTICAL);
        return markers;
    }

    /**
     * Hands the map to the callback at once: the map is ready when the fragment has its view, as a
     * fragment from a layout has once the activity's setContentView returns. Call it on the main
     * thread.
     */
    public void getMapAsync(OnMapReadyCallback callback) {
        callback.onMapReady(map);
    }
}
