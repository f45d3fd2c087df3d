/*
 * Shows a Google map of the stops loaded by StopParser and drops a bouncing flag marker for each
 * one. Tapping a marker opens a dialog that forwards the tapped Stop to the real-time, ticket or
 * price screen. Control runs from onCreate through getMapAsync to onMapReady, which sets up the
 * map and animates the camera to the user's position or to fixed coordinates. The markers are
 * added only when that camera move ends or is cancelled. Marker taps map back to a Stop by
 * comparing coordinates, so mStopList must stay the list the markers were built from.
 */
package uk.co.jaldatec.skylink.Activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.View;
import android.view.Window;
import android.view.animation.BounceInterpolator;
import android.view.animation.Interpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;

import uk.co.jaldatec.skylink.FileUtilities.StopParser;
import uk.co.jaldatec.skylink.HolderClasses.Stop;
import uk.co.jaldatec.skylink.R;
import uk.co.jaldatec.skylink.Tools.GpsTracker;

/**
 * Activity to display map on screen
 */
public class MapActivity extends Activity implements OnMapReadyCallback{

    /**
     * Loaded once in onCreate; both dropInMarkers and getStop read it, which keeps markers and
     * lookups in step.
     */
    ArrayList<Stop> mStopList;
    GoogleMap mMap;
    GoogleMap.OnMarkerClickListener mListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);
        mStopList = StopParser.getStops(this);
        MapFragment mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
        // Installed on the map in onMapReady. Returning true consumes the tap, so the map's
        // default marker handling, such as centring and opening the info window, does not run.
        mListener = new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                displayDialog(getStop(marker));
                return true;
            }
        };
    }

    /**
     * Linear search that compares the marker's latitude and longitude with each stop's using exact
     * double equality. It returns null if no stop matches, and displayDialog then shows nothing.
     */
    private Stop getStop(Marker marker){
        Stop stop = null;
        for(Stop tempstop : mStopList){
            if((tempstop.getPosition().latitude == marker.getPosition().latitude) && (tempstop.getPosition().longitude == marker.getPosition().longitude)){
                stop = tempstop;
                break;
            }
        }
        return stop;
    }

    private void displayDialog(final Stop stop){
        if(stop !=  null) {
            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.custom_dialog);
            ImageView dialogImage = (ImageView) dialog.findViewById(R.id.dialog_image);
            dialogImage.setImageResource(chooseCorrectImage(stop));
            TextView stopName = (TextView) dialog.findViewById(R.id.stop_name_text);
            stopName.setText(stop.getName());
            final RadioButton findTimes = (RadioButton)dialog.findViewById(R.id.find_times_radio);
            final RadioButton findPrice = (RadioButton)dialog.findViewById(R.id.find_price_radio);
            final RadioButton findTicket = (RadioButton)dialog.findViewById(R.id.find_ticket_radio);
            Button dialogButton = (Button) dialog.findViewById(R.id.go_button);
            // Each choice passes the Stop as the "stop" extra, which compiles only because Stop is
            // Serializable or Parcelable, and then finishes this activity. With no radio button
            // checked, the dialog just closes.
            dialogButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (findTimes.isChecked()) {
                        Intent intent = new Intent(MapActivity.this, RealTimeActivity.class);
                        intent.putExtra("stop", stop);
                        startActivity(intent);
                        MapActivity.this.finish();
                    } else if (findTicket.isChecked()) {
                        Intent intent = new Intent(MapActivity.this, TicketFinderActivity.class);
                        intent.putExtra("stop", stop);
                        startActivity(intent);
                        MapActivity.this.finish();
                    } else if (findPrice.isChecked()) {
                        Intent intent = new Intent(MapActivity.this, PriceFinderActivity.class);
                        intent.putExtra("stop", stop);
                        startActivity(intent);
                        MapActivity.this.finish();
                    }
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    /**
     * Encodes the three flags as decimal digits: Nottingham in the hundreds, Derby in the tens and
     * Express in the units, then switches on the sum. For example, Nottingham plus Derby gives 110
     * and the combined Nottingham-and-Derby image. Sums with no case, such as 11 (Derby and
     * Express) or 0 (none), fall to the all-buses image.
     */
    private int chooseCorrectImage(Stop stop){
        int selectionNumber = 0;
        if(stop.isServedByNottingham()){
            selectionNumber += 100;
        }
        if(stop.isServedByDerby()){
            selectionNumber += 10;
        }
        if(stop.isServedbyExpress()){
            selectionNumber += 1;
        }
        int imageId;
        switch (selectionNumber){
            case 100: imageId = (R.drawable.notts);
                break;
            case 110: imageId = (R.drawable.nottsandderby);
                break;
            case 1: imageId = (R.drawable.express);
                break;
            case 10: imageId = (R.drawable.derby);
                break;
            case 111: imageId = (R.drawable.allbuses);
                break;
            case 101: imageId = (R.drawable.nottsandexpress);
                break;
            default:imageId = (R.drawable.allbuses);
                break;
        }
        return imageId;
    }

    @Override
    public void onMapReady(GoogleMap map) {
        mMap = map;
        mMap.setBuildingsEnabled(true);
        // Shows the my-location layer; Google Maps needs location permission granted for this
        // call.
        mMap.setMyLocationEnabled(true);
        mMap.setOnMarkerClickListener(mListener);
        animateCameraToPosition();
    }

    /**
     * Opens MainMenu after the default back handling, since MainMenu finishes itself in onPause.
     */
    @Override
    public void onBackPressed() { super.onBackPressed();
        Intent intent = new Intent(this, MainMenu.class);
        startActivity(intent);
    }

    /**
     * GpsTracker decides the target. With a location fix, the camera centres there at zoom 16;
     * otherwise it centres on the fixed coordinates at the wider zoom 12. The move takes 3000 ms
     * and ends at a 45-degree tilt.
     */
    private void animateCameraToPosition(){
        GpsTracker gps = new GpsTracker(MapActivity.this);
        LatLng latLng;
        float zoom;
        if (gps.canGetLocation()) {
            latLng = new LatLng(gps.getLatitude(), gps.getLongitude());
            zoom = 16f;
        }else{
            latLng = new LatLng(52.8325944, -1.3450246);
            zoom = 12f;
        }
        CameraPosition cameraPosition = new CameraPosition.Builder()
                .target(latLng)      // Sets the center of the map to location user
                .zoom(zoom)                   // Sets the zoom
                .tilt(45)                   // Sets the tilt of the camera to 45 degrees
                .bearing(0)                // Sets the orientation of the camera
                .build();
        CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(cameraPosition);
        // Markers are dropped in both onFinish and onCancel, so a touch that interrupts the camera
        // move still shows them.
        mMap.animateCamera(cameraUpdate, 3000, new GoogleMap.CancelableCallback() {

            @Override
            public void onFinish() {
                dropInMarkers();
            }

            @Override
            public void onCancel() {
                dropInMarkers();
            }
        });
    }

    private void dropInMarkers(){
        // The flag drawable is looked up by name and scaled once to 57 by 105 pixels, and that one
        // bitmap serves every marker.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("flag", "drawable", getPackageName()));
        Bitmap flagBitmap = Bitmap.createScaledBitmap(bitmap, 57,105, false);
        for(Stop stop : mStopList) {
            Marker marker = mMap.addMarker(new MarkerOptions().position(stop.getPosition()).title(stop.getName()).icon(BitmapDescriptorFactory.fromBitmap(flagBitmap)));
            dropPinEffect(marker);
        }
    }

    /**
     * The bounce works through the marker anchor. Every 15 ms, t = 1 − bounce(elapsed/1500),
     * clamped at 0, and the anchor's vertical value is 1 + 14t, which lifts the icon up to 14
     * extra icon heights above its position. At elapsed 0, t is 1 and the anchor is 15. Once the
     * interpolation reaches 1, t is 0 and the anchor rests at 1, with the icon's bottom on the
     * stop; the info window then opens and the repeats end.
     */
    private void dropPinEffect(final Marker marker) {
        // Handler allows us to repeat a code block after a specified delay
        final Handler handler = new Handler();
        final long start = SystemClock.uptimeMillis();
        final long duration = 1500;

        // Use the bounce interpolator
        final Interpolator interpolator = new BounceInterpolator();

        // Animate marker with a bounce updating its position every 15ms
        handler.post(new Runnable() {
            @Override
            public void run() {
                long elapsed = SystemClock.uptimeMillis() - start;
                // Calculate t for bounce based on elapsed time
                float t = Math.max(1 - interpolator.getInterpolation((float) elapsed / duration), 0);
                // Set the anchor
                marker.setAnchor(0.5f, 1 + 14 * t);
                if (t > 0.0) {
                    // Post this event again 15ms from now.
                    handler.postDelayed(this, 15);
                } else { // done elapsing, show window
                    marker.showInfoWindow();
                }
            }
        });
    }
}
