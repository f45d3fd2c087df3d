/*
 * Exercises RealTimeActivity against an OperatorsServer that is started fresh for each test and
 * stopped after it, with the data seeded first. Helpers open the activity with or without a Stop
 * extra, answer the options dialog, and tap Find times, then poll until the layout for the answer
 * is visible. The tests cover a nearby stop and its merged, time-sorted departures, the alarm time
 * worked out from a chosen departure, and the error and empty layouts. They also cover naming,
 * reloading and removing a favourite. Several helpers read the newest dialog, so the order of taps
 * matters.
 */
package uk.co.jaldatec.skylink.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static uk.co.jaldatec.skylink.TestSupport.idleUntil;
import static uk.co.jaldatec.skylink.TestSupport.pick;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.AlarmClock;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import java.io.File;
import java.util.Calendar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.OperatorsServer;
import uk.co.jaldatec.skylink.HolderClasses.RealTimeResult;
import uk.co.jaldatec.skylink.HolderClasses.Stop;
import uk.co.jaldatec.skylink.R;
import uk.co.jaldatec.skylink.TestSupport;

/** Live departures from the operators' stand-in, favourites and the alarm. */
@RunWith(RobolectricTestRunner.class)
public class RealTimeActivityTest {

    /**
     * A new server is created for each test in setUp and shut down in tearDown, so no test sees
     * another's server.
     */
    private OperatorsServer server;

    @Before
    public void setUp() throws Exception {
        TestSupport.seedData();
        // Seeding runs first because seedData turns the network off and back on around the copy.
        server = OperatorsServer.start();
    }

    @After
    public void tearDown() {
        // Because this is an @After method, the server stops even when the test fails.
        server.stop();
    }

    private static RealTimeActivity open(Stop stop) {
        Intent intent = new Intent();
        // A null stop leaves the intent without an extra, which gives the empty screen that the
        // find-me-first-time path starts from.
        if (stop != null) {
            intent.putExtra("stop", stop);
        }
        return Robolectric.buildActivity(RealTimeActivity.class, intent).setup().get();
    }

    /** Taps Find times and waits for whichever layout the answer shows. */
    private static void findTimes(RealTimeActivity activity, int layout) {
        activity.findViewById(R.id.find_times_button).performClick();
        // The departures arrive off the main thread, so idleUntil polls for up to 20 s; the layout
        // passed in decides which answer counts (results, error or none).
        idleUntil(() -> activity.findViewById(layout).getVisibility() == View.VISIBLE);
    }

    private static void chooseOption(RealTimeActivity activity, int button, int radio) {
        // The button opens an options dialog; the radio picks the way of choosing, and Go applies
        // it.
        activity.findViewById(button).performClick();
        Dialog options = ShadowDialog.getLatestDialog();
        ((RadioButton) options.findViewById(radio)).setChecked(true);
        options.findViewById(R.id.go_button).performClick();
    }

    private static ListView latestList() {
        // Each chooser step opens a new alert dialog, so reading the latest one gives the route
        // list first and then the stop list.
        return (ListView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.CustomListView);
    }

    @Test
    public void aNearbyStopShowsTheMergedDeparturesOfItsServices() {
        TestSupport.setLocation(52.9491, -1.1473);
        RealTimeActivity activity = open(null);
        // The nearby chooser first lists routes and, once one is picked, the stops on it near the
        // simulated location.
        chooseOption(activity, R.id.find_me_first_time_button, R.id.nearby_chooser_radio);
        pick(latestList(), "Derby/Notingham - EMA - Loughborough - Leicester");
        ListView stops = latestList();
        assertEquals(1, stops.getAdapter().getCount());
        String distance = ((TextView) stops.getAdapter().getView(0, null, stops).findViewById(android.R.id.text2)).getText().toString();
        // The row's second line must read like "250 metres away.", and the number before the first
        // space must be under 400.
        assertTrue(distance, distance.matches("\\d+ metres away.") && Integer.parseInt(distance.split(" ")[0]) < 400);
        pick(stops, "Nottingham Broad Marsh");
        assertEquals("Nottingham Broad Marsh", ((TextView) activity.findViewById(R.id.stop_selected)).getText().toString());

        findTimes(activity, R.id.results_layout);
        ListView results = activity.findViewById(R.id.realtime_results_list);
        // three departures each of the Nottingham and the express service, soonest first
        assertEquals(6, results.getAdapter().getCount());
        // Each result is compared with the one before it, so the six departures from two services
        // must come out merged in ascending order of precise time.
        for (int i = 1; i < 6; i++) {
            assertTrue(((RealTimeResult) results.getAdapter().getItem(i - 1)).getPreciseTime()
                    <= ((RealTimeResult) results.getAdapter().getItem(i)).getPreciseTime());
        }
        View row = results.getAdapter().getView(0, null, results);
        assertEquals("Leicester", ((TextView) row.findViewById(R.id.destination_text)).getText().toString());
        // Both a bare "Bus due" and a countdown such as "Bus due in 3 minutes and 12 seconds" are
        // accepted, since the time left depends on when the test runs.
        assertTrue(((TextView) row.findViewById(R.id.realtime_prediction_text)).getText().toString()
                .matches("Bus due( in \\d+ minutes and \\d+ seconds)?"));
    }

    @Test
    public void anAlarmIsSetNineMinutesBeforeTheChosenBus() {
        // Direction 1 of the stop is used, so the departures are those for that side of the road.
        RealTimeActivity activity = open(TestSupport.stop("Nottingham Broad Marsh", 1));
        findTimes(activity, R.id.results_layout);
        activity.findViewById(R.id.set_alarm_button).performClick();
        // Before any row is selected, the alarm button only shows this message and starts nothing.
        assertEquals("No bus departure has been selected",
                shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // every 20 minutes: one of the three is between 10 and 60 minutes away
        ListView results = activity.findViewById(R.id.realtime_results_list);
        int chosen = 0;
        // Departures at 10 minutes or less are skipped, since the alarm goes 9 minutes early; the
        // loop relies on the server's schedule providing a later one.
        while (((RealTimeResult) results.getAdapter().getItem(chosen)).getPreciseTime() <= 10) {
            chosen++;
        }
        double due = ((RealTimeResult) results.getAdapter().getItem(chosen)).getPreciseTime();
        // Clicking with a null view still selects the row, and a freshly built row then shows
        // selected_image, so the selection is held by the adapter and not by the view.
        results.performItemClick(null, chosen, chosen);
        assertEquals(View.VISIBLE, results.getAdapter().getView(chosen, null, results).findViewById(R.id.selected_image).getVisibility());
        activity.findViewById(R.id.set_alarm_button).performClick();

        Intent alarm = shadowOf(activity).getNextStartedActivity();
        assertEquals(AlarmClock.ACTION_SET_ALARM, alarm.getAction());
        Calendar now = Calendar.getInstance();
        // This is minutes since midnight plus the whole minutes until the bus, less 9, wrapped at
        // 1440; at 23:55 with 30.4 minutes due it gives 1435 + 30 - 9 = 1456, which wraps to 16,
        // or 00:16.
        int expected = (now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE) + (int) due - 9) % 1440;
        int set = alarm.getIntExtra(AlarmClock.EXTRA_HOUR, -1) * 60 + alarm.getIntExtra(AlarmClock.EXTRA_MINUTES, -1);
        // A minute either way is allowed because the clock can tick over between reading now and
        // setting the alarm, and the app may round the seconds.
        assertTrue(set + " for " + expected, Math.abs(set - expected) <= 1);

        // the last express is over two hours away, at half past: both hours are carried, and the
        // alarm is at 20 or 21 past as the seconds round
        results.performItemClick(null, 5, 5);
        activity.findViewById(R.id.set_alarm_button).performClick();
        alarm = shadowOf(activity).getNextStartedActivity();
        int minutes = alarm.getIntExtra(AlarmClock.EXTRA_MINUTES, -1);
        assertTrue(minutes + " past", minutes == 20 || minutes == 21);
        // An hour below 24 shows that the added hours wrap past midnight rather than overflowing
        // the field.
        assertTrue(alarm.getIntExtra(AlarmClock.EXTRA_HOUR, -1) < 24);
    }

    @Test
    public void withoutNetworkOrDeparturesTheScreenSaysSo() {
        RealTimeActivity activity = open(TestSupport.stop("Derby Bus Station", 1));
        // The network is turned off after the activity opens, so the fetch fails and the error
        // layout shows.
        TestSupport.setNetwork(null);
        findTimes(activity, R.id.error_results_layout);

        // a stop the operators' feeds know nothing of
        Stop unknown = TestSupport.stop("Derby Bus Station", 1);
        // Stop id 99999 is one that the server has no departures for, so with the network back the
        // no-results layout shows.
        unknown.setStopId(99999);
        TestSupport.setNetwork(TestSupport.connected());
        RealTimeActivity other = open(unknown);
        findTimes(other, R.id.no_results_layout);
        // The normal results list stays hidden when there is nothing to show.
        assertEquals(View.GONE, other.findViewById(R.id.results_layout).getVisibility());
    }

    @Test
    public void theStarAddsAndRemovesAFavourite() {
        RealTimeActivity activity = open(TestSupport.stop("Quorn Cross", 2));
        View star = activity.findViewById(R.id.favourite_stop_layout);
        // Favourites are kept in favstops.csv in the app's files dir, so the file's presence shows
        // whether anything was saved.
        File favourites = new File(activity.getFilesDir(), "favstops.csv");

        // A 41-character name and an empty name are both refused with a toast, and neither creates
        // the file.
        nameFavourite(star, "x".repeat(41));
        assertEquals("Description is too long", ShadowToast.getTextOfLatestToast());
        nameFavourite(star, "");
        assertEquals("Description can not be null", ShadowToast.getTextOfLatestToast());
        assertFalse(favourites.exists());

        nameFavourite(star, "Home");
        // Once saved, the favourite's name replaces the stop name on screen.
        assertEquals("Home", ((TextView) activity.findViewById(R.id.stop_selected)).getText().toString());
        assertTrue(favourites.exists());

        // it is offered after a restart
        RealTimeActivity again = open(null);
        chooseOption(again, R.id.find_me_first_time_button, R.id.favourite_chooser_radio);
        pick(latestList(), "Home");
        assertEquals(R.drawable.star_on, shadowOf(((android.widget.ImageView) again.findViewById(R.id.favourite_stop_icon)).getDrawable()).getCreatedFromResId());

        // Tapping the star on a favourite removes it, and with none left the file is gone and the
        // chooser reports that nothing matches.
        again.findViewById(R.id.favourite_stop_layout).performClick();
        assertFalse(favourites.exists());
        chooseOption(again, R.id.find_me_button, R.id.favourite_chooser_radio);
        assertEquals("There are no stops that match your criteria",
                shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    private static void nameFavourite(View star, String name) {
        // The star opens an alert whose custom view is the EditText for the name, and the positive
        // button submits it.
        star.performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A condition that is already true makes idleUntil idle the main looper once and return,
        // which flushes the toast or save posted by the button.
        TestSupport.idleUntil(() -> true);
    }
}
