/*
 * Stores fares between named stages in a square int table, indexed by each name's position in the
 * destination list and filled row by row from text values. The getters look up both names with
 * findPosition and read the stored cell, or the mirrored cell when that one holds zero, so each
 * pair can be asked for in either order. getFareAnnualPrice turns one stored fare into a yearly
 * cost, using the ticket type, trip days and trip count given to the constructor, and applies
 * weekly and monthly caps for the two Mango types.
 */
package uk.co.jaldatec.skylink.HolderClasses;

import java.util.List;

/**
 * Object to hold the fares between the stages of the skylink in the format
 * 1 2 3 4 5 6 7 8 9
 * 0 | | | | | | | | |
 * 1   | | | | | | | |
 * 2     | | | | | | |
 * 3       | | | | | |
 * 4         | | | | |
 * 5           | | | |
 * 6             | | |
 * 7               | |
 * 8                 |
 */
public class FareTriangle {

    /**
     * getFareAnnualPrice and getValidDays compare the ticket type against these strings with
     * equals to choose caps and labels.
     */
    public static final String FARE_TYPE_MANGO_ADULT = "Mango adult";
    public static final String FARE_TYPE_MANGO_16_19 = "Mango 16-19";
    public static final String FARE_TYPE_SINGLE = "Cash single";
    public static final String FARE_TYPE_RETURN = "Cash return";
    public static final String FARE_TYPE_10TRIP = "10 trips";
    public static final String FARE_TYPE_MONTHLY_DD = "Direct debit";
    public static final String FARE_TYPE_28_DAY = "28 day";

    //field declarations
    private int[][] mFareTable;
    private List<String> mDestinations;
    private String mTicketType;
    private int mTripDays;
    private int mTripCount;
    /**
     * Only read and written through its getter and setter; getFareAnnualPrice uses a local of the
     * same name instead.
     */
    private double singlePrice;

    public FareTriangle(List<String> destinations, String ticketType, int tripDays, int tripCount) {
        mDestinations = destinations;
        mTicketType = ticketType;
        this.mTripDays = tripDays;
        this.mTripCount = tripCount;
        // Cells that are never filled stay zero, and the getters treat a zero as a sign to read
        // the swapped pair.
        mFareTable = new int[destinations.size()][destinations.size()];

    }

    public void addToTriangle(String origin, String[] values) {
        // Fewer than size + 1 values are accepted and leave the rest of the row zero; only a
        // longer array throws.
        if (values.length > mDestinations.size() + 1) {
            throw new IllegalArgumentException("Number of values entered must be equal to the number of destinations");
        }
        int originPosition = findPosition(origin);
        // the first value is skipped, the rest fill the origin's row
        for (int i = 1; i < values.length; i++) {
            try {
                // values[i] lands in column i - 1 because index 0 is not read.
                mFareTable[originPosition][i - 1] = Integer.parseInt(values[i]);
            } catch (Exception e) {
                // Blank or non-numeric entries store zero, so lookups for that pair fall through
                // to the mirrored cell.
                mFareTable[originPosition][i - 1] = 0;
            }
        }
    }

    private int findPosition(String origin) {
        for (int x = 0; x < mDestinations.size(); x++) {
            String s = mDestinations.get(x);
            // Matching is exact and case-sensitive, and the first match wins.
            if (s.equals(origin)) {
                return x;
            }
        }
        throw new IllegalArgumentException("origin must be defined in the list of destinations passed in when this object was created");
    }

    public double getFare(String origin, String destination) {
        int originPosition = findPosition(origin);
        int destinationPosition = findPosition(destination);

        //check which is higher, origin/destination might be in the wrong order
        if (this.mFareTable[originPosition][destinationPosition] == 0) {
            //swap around
            int tmp = originPosition;
            // The mirrored cell is read only when the direct cell is zero; if both are zero the
            // fare is 0.
            originPosition = destinationPosition;
            destinationPosition = tmp;
        }
        // Stored values are hundredths, so a cell holding 350 returns 3.5.
        return this.mFareTable[originPosition][destinationPosition] / 100.0;
    }

    public double getUnalteredPrice(String origin, String destination) {
        int originPosition = findPosition(origin);
        int destinationPosition = findPosition(destination);

        //check which is higher, origin/destination might be in the wrong order
        if (this.mFareTable[originPosition][destinationPosition] == 0) {
            //swap around
            int tmp = originPosition;
            originPosition = destinationPosition;
            destinationPosition = tmp;
        }
        // Same lookup as getFare, but the stored hundredths are returned unscaled.
        return this.mFareTable[originPosition][destinationPosition];
    }

    public double getFareAnnualPrice(String origin, String destination, int tripsPerYear) {
        // For ticket types other than the two Mango ones these defaults are too high for either
        // cap to apply.
        double weekCap = 1000000000; //set arbitrarily very high
        double monthCap = 10000000000.00;
        double squeezedPrice;
        //set caps
        if (mTicketType.equals(FARE_TYPE_MANGO_ADULT)) {
            weekCap = 3000;
            monthCap = 9500;
        } else if (mTicketType.equals(FARE_TYPE_MANGO_16_19)) {
            weekCap = 2500;
            monthCap = 7500;
        }

        double singlePrice = getUnalteredPrice(origin, destination);

        if (mTripDays == 0) {
            // A trip count of zero days marks a per-trip ticket. For example, a Mango adult with a
            // fare of 400 and 500 trips gives 200000, which exceeds 156000, so the fare becomes
            // 312; then 156000 exceeds 123500, so it becomes 247.
            if ((tripsPerYear * singlePrice) > (52.00 * weekCap)) {
                singlePrice = (52.00 * weekCap) / tripsPerYear;
            }
            if ((tripsPerYear * singlePrice) > (13.00 * monthCap)) {
                singlePrice = (13.00 * monthCap) / tripsPerYear;
            }
            // The larger of trips × fare / tripCount and a single fare is kept, then scaled from
            // hundredths; in the example with tripCount 1 this gives 1235.
            if ((tripsPerYear * singlePrice/mTripCount)/100 > (singlePrice / 100)) {
                squeezedPrice = (tripsPerYear * singlePrice / mTripCount) / 100;
            } else {
                squeezedPrice = (singlePrice / 100);
            }
        } else {
            // For a period ticket the price is multiplied by the number of periods in a year: a
            // 28-day price of 5000 gives about 13.04 × 50, or about 651.79.
            squeezedPrice = (((365f / mTripDays) * (singlePrice) / 100));
        }
        return squeezedPrice;
    }

    public double getPricePerTripAnnually(String origin, String destination, int tripsPerYear) {
        // The division is done in double, so zero trips gives an infinite or NaN value rather than
        // an exception.
        return (getFareAnnualPrice(origin, destination, tripsPerYear)/tripsPerYear);
    }

    public String getmTicketType() {
        return mTicketType;
    }

    public void setmTicketType(String mTicketType) {
        this.mTicketType = mTicketType;
    }

    public double getSinglePrice() {
        return singlePrice;
    }

    public void setSinglePrice(double singlePrice) {
        this.singlePrice = singlePrice;
    }

    public String getValidDays() {
        if (mTripDays == 0) {
            return "n/a";
        } else if (mTicketType.equals(FARE_TYPE_MONTHLY_DD)) {
            return "1 month";
        } else {
            return mTripDays + " days travel";
        }
    }

    public String getValidTrips() {
        // Any nonzero day count means unlimited trips.
        if (mTripDays != 0) {
            return "Unlimited";
        } else {
            return mTripCount + " trips";
        }
    }
}
