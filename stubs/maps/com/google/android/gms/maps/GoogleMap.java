// Stand-in for Google Maps (Play services, not served here): keeps the camera, finishes camera
// moves after their duration and shows each marker as a tappable view labelled with its title.
package com.google.android.gms.maps;

import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public class GoogleMap {
    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    private final LinearLayout mMarkers;
    private CameraPosition mCamera;
    private OnMarkerClickListener mListener;

    GoogleMap(LinearLayout markers) {
        mMarkers = markers;
    }

    /**
     * Both of these ignore their argument here, whereas Google Maps turns the 3D buildings and
     * my-location layers on or off.
     */
    public void setBuildingsEnabled(boolean enabled) {
    }

    public void setMyLocationEnabled(boolean enabled) {
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        mListener = listener;
    }

    public CameraPosition getCameraPosition() {
        return mCamera;
    }

    public void animateCamera(CameraUpdate update, int durationMs, final CancelableCallback callback) {
        // The camera takes the target at once, so getCameraPosition gives the end position during
        // the move, unlike Google Maps.
        mCamera = update.position;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                callback.onFinish();
            }
        }, durationMs);
    }

    public Marker addMarker(MarkerOptions options) {
        TextView view = new TextView(mMarkers.getContext());
        view.setText(options.getTitle());
        view.setCompoundDrawablesWithIntrinsicBounds(new BitmapDrawable(view.getResources(), options.getIcon().bitmap), null, null, null);
        final Marker marker = new Marker(options.getPosition(), view);
        view.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                if (mListener != null) {
                    mListener.onMarkerClick(marker);
                }
            }
        });
        mMarkers.addView(view);
        return marker;
    }
}
