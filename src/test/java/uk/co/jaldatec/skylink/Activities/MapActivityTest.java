/*
 * Drives MapActivity under Robolectric, with the route data seeded before each test. It opens the
 * map and idles the main looper so the camera move and the marker drop can finish. It then finds
 * marker views by their text and clicks one to get the stop dialog. The tests check the camera's
 * zoom and target with and without a location fix, and that the markers follow StopParser's stops
 * in order. They also check the dialog image for each stop's services, and that Go either starts
 * RealTimeActivity or only closes the dialog.
 */
package uk.co.jaldatec.skylink.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.android.gms.maps.model.CameraPosition;

import java.io.File;
import java.io.FileWriter;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import uk.co.jaldatec.skylink.FileUtilities.StopParser;
import uk.co.jaldatec.skylink.HolderClasses.Stop;
import uk.co.jaldatec.skylink.R;
import uk.co.jaldatec.skylink.TestSupport;

/** The map's markers, their dialog and the screens it opens. */
@RunWith(RobolectricTestRunner.class)
public class MapActivityTest {

    @Before
    public void seed() {
        // The map reads its stops from the copied data files, and StopParser.getStops in the first
        // test reads the same copy, so both sides of the count comparison see one file.
        TestSupport.seedData();
    }

    /** Opens the map and waits for the camera move and the markers' drop. */
    private static ViewGroup openMap(MapActivity[] activity) {
        // The activity goes into the one-element array so the caller can reach it while the method
        // returns the marker views; setup takes it through create, start and resume.
        activity[0] = Robolectric.buildActivity(MapActivity.class).setup().get();
        // Five seconds of main looper time let the posted camera move and drop animations run out;
        // the translationY of 0 checked later depends on this wait.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        ViewGroup map = (ViewGroup) activity[0].getFragmentManager().findFragmentById(R.id.map).getView();
        // Marker views are the children of the fragment view's first child, and each one is read
        // as a TextView whose text is a stop name.
        return (ViewGroup) map.getChildAt(0);
    }

    /** Taps the first marker with the title and returns the dialog it opens. */
    private static Dialog tapMarker(ViewGroup markers, String title) {
        // The search is linear and the first match wins, so if two markers share a title only the
        // earlier one can be tapped.
        for (int i = 0; i < markers.getChildCount(); i++) {
            if (((TextView) markers.getChildAt(i)).getText().toString().equals(title)) {
                markers.getChildAt(i).performClick();
                // The newest dialog is taken to be the one this click opened.
                return ShadowDialog.getLatestDialog();
            }
        }
        // A missing title fails the test with that title as the message.
        throw new AssertionError(title);
    }

    private static int image(Dialog dialog) {
        // getCreatedFromResId gives the resource id the ImageView's drawable was built from, so it
        // can be compared directly with R.drawable constants.
        return shadowOf(((ImageView) dialog.findViewById(R.id.dialog_image)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void aMarkerOpensLiveDeparturesForItsStop() {
        // With a fix, the camera centres on the device at zoom 16, and the target latitude must
        // match to within 1e-9.
        TestSupport.setLocation(52.9491, -1.1473);
        MapActivity[] map = new MapActivity[1];
        ViewGroup markers = openMap(map);
        CameraPosition camera = map[0].mMap.getCameraPosition();
        assertEquals(16f, camera.zoom, 0);
        assertEquals(52.9491, camera.target.latitude, 1e-9);

        java.util.ArrayList<Stop> stops = StopParser.getStops(map[0]);
        // Equal counts plus the matching text at each index show that the markers are added in the
        // same order as the stops in the file.
        assertEquals(stops.size(), markers.getChildCount());
        for (int i = 0; i < stops.size(); i++) {
            assertEquals(stops.get(i).getName(), ((TextView) markers.getChildAt(i)).getText().toString());
            // each has dropped onto its place
            assertEquals(0f, markers.getChildAt(i).getTranslationY(), 0);
        }

        Dialog dialog = tapMarker(markers, "Clifton Farnborough Road");
        assertEquals("Clifton Farnborough Road", ((TextView) dialog.findViewById(R.id.stop_name_text)).getText().toString());
        ((RadioButton) dialog.findViewById(R.id.find_times_radio)).setChecked(true);
        // With the find-times radio checked, Go starts RealTimeActivity and finishes the map.
        dialog.findViewById(R.id.go_button).performClick();
        Intent next = shadowOf(map[0]).getNextStartedActivity();
        assertEquals(RealTimeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(map[0].isFinishing());

        // The captured intent is replayed to show that the tapped stop arrives as its extra and
        // appears in stop_selected.
        RealTimeActivity realTime = Robolectric.buildActivity(RealTimeActivity.class, next).setup().get();
        assertEquals("Clifton Farnborough Road", ((TextView) realTime.findViewById(R.id.stop_selected)).getText().toString());
    }

    @Test
    public void theDialogShowsTheImageForTheServicesOfTheStop() {
        ViewGroup markers = openMap(new MapActivity[1]);
        // Each tap opens a new dialog over the last one, so image reads whichever dialog is
        // newest; Clifton Farnborough Road, served only by the Nottingham service in the seeded
        // data, gets notts.
        assertEquals(R.drawable.notts, image(tapMarker(markers, "Clifton Farnborough Road")));
        assertEquals(R.drawable.derby, image(tapMarker(markers, "Derby Bus Station")));
        assertEquals(R.drawable.express, image(tapMarker(markers, "Nottingham Trent University")));
        assertEquals(R.drawable.nottsandderby, image(tapMarker(markers, "Kegworth Market Place")));
        assertEquals(R.drawable.nottsandexpress, image(tapMarker(markers, "Nottingham Broad Marsh")));
        assertEquals(R.drawable.allbuses, image(tapMarker(markers, "East Midlands Airport")));
    }

    @Test
    public void withoutLocationTheMapShowsTheRouteAndOtherStopsFallBack() throws Exception {
        // With both providers disabled and no location simulated, the map has no fix to centre on.
        TestSupport.setLocation(null, null);
        // Derby and express with no Nottingham bus has no image of its own
        try (FileWriter writer = new FileWriter(new File(TestSupport.app().getDir("NewSettings", Context.MODE_PRIVATE), "stops.csv"))) {
            // FileWriter without append replaces the seeded stops.csv, so this row is the only
            // stop the map reads; its three booleans follow the Nottingham, Derby and express
            // order that the comment above describes.
            writer.write("Test Stop,2600TS01,26099,52.8,-1.3,1,False,True,True,Derby,Derby\n");
        }
        MapActivity[] map = new MapActivity[1];
        ViewGroup markers = openMap(map);
        CameraPosition camera = map[0].mMap.getCameraPosition();
        // Without a fix the camera uses zoom 12 and a fixed target instead of the device's place.
        assertEquals(12f, camera.zoom, 0);
        assertEquals(52.8325944, camera.target.latitude, 1e-9);

        Dialog dialog = tapMarker(markers, "Test Stop");
        // A mix of services with no drawable of its own falls back to allbuses.
        assertEquals(R.drawable.allbuses, image(dialog));
        // Go with nothing chosen only closes the dialog
        dialog.findViewById(R.id.go_button).performClick();
        assertNull(shadowOf(map[0]).getNextStartedActivity());
        assertTrue(!dialog.isShowing() && !map[0].isFinishing());
    }
}
