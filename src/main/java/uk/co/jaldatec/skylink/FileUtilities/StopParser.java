/*
 * Loads the stop list from stops.csv in the app's private "NewSettings" directory, turning each
 * eleven-column row into a Stop that also carries its two direction stage names. A missing or
 * unreadable file gives an empty or partial list.
 */
package uk.co.jaldatec.skylink.FileUtilities;

import android.content.Context;

import com.opencsv.CSVReader;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import uk.co.jaldatec.skylink.HolderClasses.Stop;

public class StopParser {

    public static ArrayList<Stop> getStops(Context context) {

        ArrayList<Stop> stops = new ArrayList<>();

        List<String[]> list = new ArrayList<String[]>();
        String[] line;

        try {
            File path = context.getDir("NewSettings", Context.MODE_PRIVATE);
            File file = new File(path, "stops.csv");

            CSVReader reader = new CSVReader(new InputStreamReader(new FileInputStream(file)));
            while ((line = reader.readNext()) != null) {
                list.add(line);
            }
            reader.close();
        } catch(IOException e) {
            e.printStackTrace();
        }

        //turn every line into a stop
        for (int i=0; i<list.size(); i++) {
            // No try wraps the parsing, so a row with fewer than eleven cells, or with an id,
            // coordinate or direction that is not a number, throws out of getStops and no stops
            // are returned.
            stops.add(createNewObject(list.get(i)));
        }

        return stops;
    }

    private static Stop createNewObject(String[] stopLine) {

        /*
        "name", "atcoCode", "stopID", "lat(position)", "long(position)", "direction", "served by notts", "served by derby", "served by express", "direction1stagename", "direction2stagename"
         */
        Stop stop = new Stop();

        stop.setName(stopLine[0]);
        stop.setAtcoCode(stopLine[1]);
        stop.setStopId(Integer.parseInt(stopLine[2]));
        stop.setPosition(Double.parseDouble(stopLine[3]), Double.parseDouble(stopLine[4]));
        stop.setDirection(Integer.parseInt(stopLine[5]));
        stop.setIsServedByNottingham(stringToBoolean(stopLine[6]));
        stop.setIsServedByDerby(stringToBoolean(stopLine[7]));
        stop.setIsServedbyExpress(stringToBoolean(stopLine[8]));
        stop.setDirection1Stage(stopLine[9]);
        stop.setDirection2Stage(stopLine[10]);

        return stop;

    }

    /**
     * Any text other than "false", in any case, reads as true, so an empty served-by cell counts
     * as served.
     */
    private static boolean stringToBoolean(String s) {
        if (s.equalsIgnoreCase("false")) {
            return false;
        } else  {
            return true;
        }
    }
}
