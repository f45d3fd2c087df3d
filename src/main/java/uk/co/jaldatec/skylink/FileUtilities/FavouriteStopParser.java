/*
 * Stores the user's favourite stops as nine-column CSV rows in favstops.csv under the app's
 * internal files directory, and reads them back as Stop objects. saveFavouriteStop appends one
 * row, updateFavouriteStops rewrites the whole file from a list or deletes it when the list is
 * empty, and getFavouriteStops parses every row through createNewObject. Booleans are written as
 * "True" or "False" by booleanToString and read back by stringToBoolean, which treats only
 * "false", in any case, as false.
 */
package uk.co.jaldatec.skylink.FileUtilities;

import android.content.Context;

import com.opencsv.CSVReader;
import com.opencsv.CSVWriter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;

import uk.co.jaldatec.skylink.HolderClasses.Stop;

public class FavouriteStopParser {

    public static boolean saveFavouriteStop(Context context, Stop favStop) {
        /*
        "name", "atcoCode", "stopID", "lat(position)", "long(position)", "direction", "served by notts", "served by derby", "served by express"
         */

        boolean saved = true;

        String filename = "favstops.csv";
        // Values become text with "" + value, so the coordinates keep Double.toString form, which
        // Double.parseDouble reads back when the file is loaded.
        String[] favStopLine = {favStop.getName(),
                                favStop.getAtcoCode(),
                                "" + favStop.getStopId(),
                                "" + favStop.getPosition().latitude,
                                "" + favStop.getPosition().longitude,
                                "" + favStop.getDirection(),
                                booleanToString(favStop.isServedByNottingham()),
                                booleanToString(favStop.isServedByDerby()),
                                booleanToString(favStop.isServedbyExpress())};

        try {
            // MODE_APPEND creates the file if it is absent and otherwise writes after the existing
            // rows, so saving the same stop twice leaves two rows. Any I/O failure makes the
            // method return false.
            FileOutputStream outputStream = context.openFileOutput(filename, Context.MODE_APPEND);
            CSVWriter writer = new CSVWriter(new OutputStreamWriter(outputStream), ',');

            writer.writeNext(favStopLine);

            writer.close();
        } catch (FileNotFoundException e) {
            saved = false;
            e.printStackTrace();
        } catch (IOException e) {
            saved = false;
            e.printStackTrace();
        }

        return saved;
    }

    public static boolean updateFavouriteStops(Context context, ArrayList<Stop> favouriteStops) {
        /*
        "name", "atcoCode", "stopID", "lat(position)", "long(position)", "direction", "served by notts", "served by derby", "served by express"
         */

        boolean updated = false;
        // An empty list removes the file instead of writing it; the result is false when the file
        // was absent or the delete failed.
        if (favouriteStops.size()==0) {

            //will be deleted
            File toDelete = new File(context.getFilesDir(), "favstops.csv");
            updated = toDelete.delete();
            return updated;

        } else  {
            //arraylist contains at least one stop to be saved

            //each stop in the arraylist should be written to the file
            boolean firstStop = true;
            // Each stop opens, writes and closes the file on its own, so the mode chosen below
            // decides whether the file is replaced or extended.
            for (Stop favStop : favouriteStops) {
                String filename = "favstops.csv";
                String[] favStopLine = {favStop.getName(),
                        favStop.getAtcoCode(),
                        "" + favStop.getStopId(),
                        "" + favStop.getPosition().latitude,
                        "" + favStop.getPosition().longitude,
                        "" + favStop.getDirection(),
                        booleanToString(favStop.isServedByNottingham()),
                        booleanToString(favStop.isServedByDerby()),
                        booleanToString(favStop.isServedbyExpress())};

                try {
                    //the first stop replaces the old file, the rest are appended
                    int mode = firstStop ? Context.MODE_PRIVATE : Context.MODE_APPEND;
                    firstStop = false;
                    // On a failure the method returns false at once, and the file keeps only the
                    // rows written so far, since the first open already replaced the old contents.
                    FileOutputStream outputStream = context.openFileOutput(filename, mode);
                    CSVWriter writer = new CSVWriter(new OutputStreamWriter(outputStream), ',');

                    writer.writeNext(favStopLine);

                    writer.close();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    return updated;
                } catch (IOException e) {
                    e.printStackTrace();
                    return updated;
                }
            }
            // Reached only when every row was written.
            updated = true;
        }

        return updated;
    }

    private static String booleanToString(boolean b) {
        if (b) {
            return "True";
        } else {
            return "False";
        }
    }

    /**
     * A missing favstops.csv throws FileNotFoundException, a kind of IOException, so the result is
     * an empty list rather than an error.
     */
    public static ArrayList<Stop> getFavouriteStops(Context context) {
        ArrayList<Stop> favStops = new ArrayList<>();
        List<String[]> list = new ArrayList<String[]>();
        String[] line;

        try {
            InputStream is = context.openFileInput("favstops.csv");
            CSVReader reader = new CSVReader(new InputStreamReader(is));
            while ((line = reader.readNext()) != null) {
                list.add(line);
            }
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        //turn every line into a stop
        for (int i=0; i<list.size(); i++) {
            // A row that createNewObject can't parse, even in its fallback, throws out of this
            // method.
            favStops.add(createNewObject(list.get(i)));
        }

        return favStops;
    }

    private static Stop createNewObject(String[] stopLine) {

        /*
        "name", "atcoCode", "stopID", "lat(position)", "long(position)", "direction", "served by notts", "served by derby", "served by express"
         */
        Stop stop;

        // Any failure in the full parse restarts with only the first six columns: a row of six
        // cells throws ArrayIndexOutOfBoundsException at index 6 and lands here. A bad value in
        // those first six columns fails again in the catch block and propagates to the caller.
        try {
            stop = new Stop();

            stop.setName(stopLine[0]);
            stop.setAtcoCode(stopLine[1]);
            stop.setStopId(Integer.parseInt(stopLine[2]));
            stop.setPosition(Double.parseDouble(stopLine[3]), Double.parseDouble(stopLine[4]));
            stop.setDirection(Integer.parseInt(stopLine[5]));
            stop.setIsServedByNottingham(stringToBoolean(stopLine[6]));
            stop.setIsServedByDerby(stringToBoolean(stopLine[7]));
            stop.setIsServedbyExpress(stringToBoolean(stopLine[8]));
        } catch (Exception e) {
            //if the served-by values can't be read, treat the stop as served by all
            stop = new Stop();

            stop.setName(stopLine[0]);
            stop.setAtcoCode(stopLine[1]);
            stop.setStopId(Integer.parseInt(stopLine[2]));
            stop.setPosition(Double.parseDouble(stopLine[3]), Double.parseDouble(stopLine[4]));
            stop.setDirection(Integer.parseInt(stopLine[5]));
            stop.setIsServedByNottingham(true);
            stop.setIsServedByDerby(true);
            stop.setIsServedbyExpress(true);
        }

        return stop;

    }

    /**
     * "false", "FALSE" and other case forms give false; "True", an empty string or any other text
     * give true.
     */
    private static boolean stringToBoolean(String s) {
        if (s.equalsIgnoreCase("false")) {
            return false;
        } else  {
            return true;
        }
    }
}
