// Stand-in for Google Maps (Play services, not served here): no tiles are drawn; the fragment's
// view is a plain list in which GoogleMap shows its markers.
package com.google.android.gms.maps;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

public class MapFragment extends Fragment {
    private GoogleMap mMap;
    private OnMapReadyCallback mCallback;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout markers = new LinearLayout(getActivity());
        markers.setOrientation(LinearLayout.VERTICAL);
        mMap = new GoogleMap(markers);
        ScrollView view = new ScrollView(getActivity());
        view.setBackgroundColor(0xFFE8F0D8);
        view.addView(markers);
        return view;
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        mCallback = callback;
    }

    // The map is handed over once the fragment is on screen.
    @Override
    public void onResume() {
        super.onResume();
        if (mCallback != null) {
            mCallback.onMapReady(mMap);
            mCallback = null;
        }
    }
}
