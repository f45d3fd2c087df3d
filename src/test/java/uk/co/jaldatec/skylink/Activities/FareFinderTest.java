/*
 * Drives the price finder and ticket finder screens under Robolectric against the route data
 * seeded before each test, choosing stages and numbers through their dialogs as a user would. The
 * helpers click a field to open its dialog and then pick a value. The assertions read results back
 * through the list's adapter, the results table or the latest alert's message.
 */
package uk.co.jaldatec.skylink.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static uk.co.jaldatec.skylink.TestSupport.pick;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TableRow;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import uk.co.jaldatec.skylink.R;
import uk.co.jaldatec.skylink.RouteDataTest;
import uk.co.jaldatec.skylink.TestSupport;

/** The price finder and the ticket finder on the route data. */
@RunWith(RobolectricTestRunner.class)
public class FareFinderTest {

    /**
     * Every expected count, price and message below depends on this seed, so it runs before each
     * test.
     */
    @Before
    public void seed() {
        TestSupport.seedData();
    }

    /**
     * Clicking a stage field opens an alert with the list CustomListView; the named stage is then
     * picked from that list.
     */
    private static void choose(View field, String stage) {
        field.performClick();
        pick((ListView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.CustomListView), stage);
    }

    /**
     * Sets the picker in the latest dialog and presses its set button, as a user confirms a
     * number.
     */
    private static void pickNumber(View field, int value) {
        field.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((NumberPicker) dialog.findViewById(R.id.numberPicker1)).setValue(value);
        dialog.findViewById(R.id.set_number_picker).performClick();
    }

    /**
     * The message of the most recent alert; both the validation and the no-route cases report
     * through an alert.
     */
    private static String latestMessage() {
        return shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /**
     * Builds a fresh row with no recycled view and joins its type and price with a space, e.g.
     * "Cash single £4.50".
     */
    private static String row(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.ticket_type_text)).getText() + " "
                + ((TextView) row.findViewById(R.id.ticket_price_text)).getText();
    }

    @Test
    public void priceFinderListsTheTicketsForAPair() {
        PriceFinderActivity activity = Robolectric.buildActivity(PriceFinderActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.price_finder_list);
        choose(activity.findViewById(R.id.from_stage_price_text), "Leicester");
        choose(activity.findViewById(R.id.to_stage_price_text), "Loughborough");
        // Seven tickets cover Leicester to Loughborough, and the first row is the cash single.
        assertEquals(7, list.getAdapter().getCount());
        assertEquals("Cash single £4.50", row(list, 0));

        // Derby to Nottingham is on no ticket, Derby to Kegworth only on cash tickets
        choose(activity.findViewById(R.id.from_stage_price_text), "Derby");
        choose(activity.findViewById(R.id.to_stage_price_text), "Nottingham");
        // With no ticket for the pair, the empty message replaces the list; a later pair with
        // results brings the list back.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.price_no_results).getVisibility());
        assertEquals(View.GONE, list.getVisibility());
        choose(activity.findViewById(R.id.to_stage_price_text), "Kegworth");
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(3, list.getAdapter().getCount());
    }

    @Test
    public void priceFinderFromAStopPricesItsBoardingStage() {
        // The stop goes in as the "stop" extra, and the screen fills its from field with the
        // stop's name.
        Intent intent = new Intent().putExtra("stop", TestSupport.stop("Clifton Farnborough Road", 1));
        PriceFinderActivity activity = Robolectric.buildActivity(PriceFinderActivity.class, intent).setup().get();
        assertEquals("Clifton Farnborough Road", ((TextView) activity.findViewById(R.id.from_stage_price_text)).getText().toString());
        choose(activity.findViewById(R.id.to_stage_price_text), "Leicester");
        // boards in the Nottingham stage towards Leicester
        assertEquals("Cash single £9.00", row((ListView) activity.findViewById(R.id.price_finder_list), 0));
    }

    @Test
    public void ticketFinderTablesEveryTicketWithTheCheapestHighlighted() {
        TicketFinderActivity activity = Robolectric.buildActivity(TicketFinderActivity.class).setup().get();
        View find = activity.findViewById(R.id.find_tickets_button);
        find.performClick();
        // A click with empty fields gives this exact message and no table.
        assertEquals("You must enter a value in all fields to get a result", latestMessage());

        choose(activity.findViewById(R.id.from_stage_ticket_text), "Leicester");
        choose(activity.findViewById(R.id.to_stage_ticket_text), "Loughborough");
        pickNumber(activity.findViewById(R.id.days_per_week_text), 5);
        pickNumber(activity.findViewById(R.id.weeks_per_year_text), 46);
        find.performClick();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.table_layout).getVisibility());
        android.widget.TableLayout table = activity.findViewById(R.id.results_table);
        // Eight children, and the loop skips child 0, which leaves seven ticket rows, as many as
        // the price list shows for this pair.
        assertEquals(8, table.getChildCount());
        int highlighted = 0;
        for (int i = 1; i < table.getChildCount(); i++) {
            TextView type = (TextView) ((TableRow) table.getChildAt(i)).getChildAt(0);
            // The highlight is a solid background colour on the type cell, and exactly one row may
            // carry it.
            if (((ColorDrawable) type.getBackground()).getColor() == 0xFFFCC30D) {
                highlighted++;
                // 460 trips a year: Mango 16-19 reaches its monthly cap
                assertEquals("Mango 16-19", type.getText().toString());
                // Column 5 of the highlighted row is read as that ticket's yearly total.
                assertEquals("£975.00", ((TextView) ((TableRow) table.getChildAt(i)).getChildAt(5)).getText().toString());
            }
        }
        assertEquals(1, highlighted);

        // Return brings back the input layout. The day and week numbers are not picked again, so
        // only the stages change before the second search.
        activity.findViewById(R.id.return_button).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.normal_layout).getVisibility());
        choose(activity.findViewById(R.id.from_stage_ticket_text), "Derby");
        choose(activity.findViewById(R.id.to_stage_ticket_text), "Nottingham");
        find.performClick();
        // A pair that no ticket covers gives a message and no table.
        assertTrue(latestMessage().contains("isn't possible directly"));
    }
}
