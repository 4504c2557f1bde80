// Stand-in for Google Maps (Play services maps), which needs Google Play services that this
// machine lacks. Only the members the app calls; the map view lists each marker as a button.
package com.google.android.gms.maps.model;

import android.graphics.drawable.BitmapDrawable;
import android.widget.Button;

/** A marker, shown as its button: the title is the button's text, the icon its drawable. */
public class Marker {

    private final Button button;
    private Object tag;

    public Marker(Button button) {
        this.button = button;
    }

    public void setTitle(String title) {
        button.setText(title);
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public Object getTag() {
        return tag;
    }

    public void setIcon(BitmapDescriptor icon) {
        button.setCompoundDrawablesWithIntrinsicBounds(new BitmapDrawable(button.getResources(), icon.bitmap), null, null, null);
    }
}
