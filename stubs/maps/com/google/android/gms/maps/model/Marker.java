// Stand-in for Google Maps (Play services, not served here): a marker is a view in the map's
// list; its anchor lifts the view by as many heights as the anchor is below 1.
package com.google.android.gms.maps.model;

import android.view.View;

public final class Marker {
    private final LatLng mPosition;
    private final View mView;
    private boolean mInfoWindowShown;

    public Marker(LatLng position, View view) {
        mPosition = position;
        mView = view;
    }

    public LatLng getPosition() {
        return mPosition;
    }

    public void setAnchor(float anchorU, float anchorV) {
        mView.setTranslationY(-(anchorV - 1) * mView.getHeight());
    }

    public void showInfoWindow() {
        mInfoWindowShown = true;
    }

    public boolean isInfoWindowShown() {
        return mInfoWindowShown;
    }
}
