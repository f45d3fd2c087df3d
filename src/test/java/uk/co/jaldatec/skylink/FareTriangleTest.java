package uk.co.jaldatec.skylink;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

import uk.co.jaldatec.skylink.HolderClasses.FareTriangle;

/** The fare rules that the ticket finder's table rests on. */
public class FareTriangleTest {

    private static FareTriangle triangle(String type, int days, int trips, String pence) {
        FareTriangle triangle = new FareTriangle(Arrays.asList("A", "B"), type, days, trips);
        triangle.addToTriangle("A", new String[]{"A", "", pence});
        return triangle;
    }

    @Test
    public void annualPricesFollowTheCapsAndTripCounts() {
        // Mango adult: 500 trips at 400p, capped by the week to 312p, then by the month to 247p
        assertEquals(1235.0, triangle(FareTriangle.FARE_TYPE_MANGO_ADULT, 0, 1, "400").getFareAnnualPrice("A", "B", 500), 1e-9);
        // Mango 16-19 has lower caps: 13 months at 75.00 is the most a year
        assertEquals(975.0, triangle(FareTriangle.FARE_TYPE_MANGO_16_19, 0, 1, "400").getFareAnnualPrice("A", "B", 500), 1e-9);
        // cash has no cap
        assertEquals(2000.0, triangle(FareTriangle.FARE_TYPE_SINGLE, 0, 1, "400").getFareAnnualPrice("B", "A", 500), 1e-9);
        // ten trips a ticket: 460 trips need 46 tickets
        FareTriangle tenTrip = triangle(FareTriangle.FARE_TYPE_10TRIP, 0, 10, "3200");
        assertEquals(1472.0, tenTrip.getFareAnnualPrice("A", "B", 460), 1e-9);
        assertEquals(3.2, tenTrip.getPricePerTripAnnually("A", "B", 460), 1e-9);
        assertEquals("n/a", tenTrip.getValidDays());
        assertEquals("10 trips", tenTrip.getValidTrips());
    }

    @Test
    public void dayTicketsAreBoughtForTheYear() {
        FareTriangle day28 = triangle(FareTriangle.FARE_TYPE_28_DAY, 28, 1, "5000");
        assertEquals(365.0 / 28 * 50, day28.getFareAnnualPrice("A", "B", 10), 1e-3);
        assertEquals("28 days travel", day28.getValidDays());
        assertEquals("Unlimited", day28.getValidTrips());
        assertEquals("1 month", triangle(FareTriangle.FARE_TYPE_MONTHLY_DD, 30, 1, "8000").getValidDays());
    }

    @Test(expected = IllegalArgumentException.class)
    public void aStageOutsideTheTableIsRefused() {
        triangle(FareTriangle.FARE_TYPE_SINGLE, 0, 1, "400").getFare("A", "C");
    }
}
