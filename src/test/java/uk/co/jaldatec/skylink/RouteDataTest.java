/*
 * Reads the seeded route data through the same parsers the screens use, DestinationParser,
 * FareTriangleParser and StopParser, and checks what the screens rely on. That covers the stage
 * order, seven fare tables in a fixed order, fares that are equal either way and zero where a pair
 * is not sold, every stop's stages and services, and the stage getOrigin picks for a stop's
 * direction and destination.
 */
package uk.co.jaldatec.skylink;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static uk.co.jaldatec.skylink.TestSupport.app;
import static uk.co.jaldatec.skylink.TestSupport.stop;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import uk.co.jaldatec.skylink.FileUtilities.DestinationParser;
import uk.co.jaldatec.skylink.FileUtilities.FareTriangleParser;
import uk.co.jaldatec.skylink.FileUtilities.StopParser;
import uk.co.jaldatec.skylink.HolderClasses.FareTriangle;
import uk.co.jaldatec.skylink.HolderClasses.Stop;

/** The route data in assets, read through the app's own parsers as the screens read it. */
@RunWith(RobolectricTestRunner.class)
public class RouteDataTest {

    /**
     * The order is the route's stage order as the parser returns it; getOrigin's answers depend on
     * where a stop's stages sit in it.
     */
    public static final String[] STAGES = {"Leicester", "Loughborough", "Kegworth", "East Midlands Airport", "Derby", "Nottingham"};

    @Before
    public void seed() {
        // The parsers read the copies made by the first-run update, so seeding must come first.
        TestSupport.seedData();
    }

    @Test
    public void sevenFareTablesOverTheOrderedStages() {
        assertArrayEquals(STAGES, DestinationParser.getOrderedDestinations(app()));
        ArrayList<FareTriangle> triangles = FareTriangleParser.getTriangles(app());
        List<String> types = new ArrayList<>();
        // The ticket types are gathered in the order the parser returns the tables, and that order
        // is checked below.
        for (FareTriangle triangle : triangles) {
            types.add(triangle.getmTicketType());
            // Derby to Nottingham is not one journey on any ticket
            assertEquals(0.0, triangle.getFare("Derby", "Nottingham"), 0);
        }
        assertEquals(Arrays.asList("Cash single", "Cash return", "10 trips", "Mango adult", "Mango 16-19", "28 day", "Direct debit"), types);
        // a known fare, either way round
        assertEquals(4.50, triangles.get(0).getFare("Leicester", "Loughborough"), 0);
        assertEquals(4.50, triangles.get(0).getFare("Loughborough", "Leicester"), 0);
        // Derby is on cash tickets only
        assertTrue(triangles.get(0).getFare("Derby", "Leicester") > 0);
        // Index 3 is Mango adult, where a zero fare marks a pair that the ticket does not cover.
        assertEquals(0.0, triangles.get(3).getFare("Derby", "Leicester"), 0);
    }

    @Test
    public void stopsCarryTheirRowsAndBoardAtTheRightStage() {
        List<String> stages = Arrays.asList(STAGES);
        for (Stop stop : StopParser.getStops(app())) {
            // Both direction stages of every stop must be one of the six stages, or the fare
            // lookups would have no row for them.
            assertTrue(stop.getName(), stages.contains(stop.getDirection1Stage()) && stages.contains(stop.getDirection2Stage()));
        }
        Stop clifton = stop("Clifton Farnborough Road", 1);
        assertTrue(clifton.isServedByNottingham());
        assertFalse(clifton.isServedByDerby() || clifton.isServedbyExpress());
        // getStopId returns 33902 for Clifton Farnborough Road, the value its stops.csv row
        // carries.
        assertEquals(33902, clifton.getStopId());

        // between Nottingham and the airport: towards Leicester from Nottingham, back from the airport
        assertEquals("Nottingham", DestinationParser.getOrigin(clifton, "Leicester", app()));
        assertEquals("Nottingham", DestinationParser.getOrigin(clifton, "East Midlands Airport", app()));
        assertEquals("East Midlands Airport", DestinationParser.getOrigin(stop("Clifton Farnborough Road", 2), "Nottingham", app()));
        Stop quorn = stop("Quorn Cross", 2);
        // Quorn Cross in direction 2 boards at Leicester for both Nottingham and Loughborough,
        // while direction 1 boards at Loughborough on the way to Leicester.
        assertEquals("Leicester", DestinationParser.getOrigin(quorn, "Nottingham", app()));
        assertEquals("Leicester", DestinationParser.getOrigin(quorn, "Loughborough", app()));
        assertEquals("Loughborough", DestinationParser.getOrigin(stop("Quorn Cross", 1), "Leicester", app()));
        // a stop at a stage boards there
        assertEquals("East Midlands Airport", DestinationParser.getOrigin(stop("East Midlands Airport", 1), "Nottingham", app()));
    }
}
