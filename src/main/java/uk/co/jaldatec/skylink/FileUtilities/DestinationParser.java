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

public class DestinationParser {


    /**
     * Returns the first column of each row of orderedDestinations.csv from the NewSettings
     * directory. If the read fails, only the rows read before the failure are returned, possibly
     * none.
     */
    public static String[] getOrderedDestinations(Context context) {

        List<String[]> list = new ArrayList<String[]>();
        String[] line;

        try {
            File path = context.getDir("NewSettings", Context.MODE_PRIVATE);
            File file = new File(path, "orderedDestinations.csv");

            CSVReader reader = new CSVReader(new InputStreamReader(new FileInputStream(file)));
            while ((line = reader.readNext()) != null) {
                list.add(line);
            }
            reader.close();
        } catch(IOException e) {
            e.printStackTrace();
        }

        //there will now be an arrayList containing string[], one at each position in the array

        String[] names = new String[list.size()];
        for (int i=0; i<list.size(); i++) {
            names[i] = list.get(i)[0];
        }

        return names;
    }

    public static String getOrigin(Stop stop, String destination, Context context) {
        /*
        This uses the ordered destinations to decide which direction stage is the origin for a
        given destination. The origin depends on where both direction stages lie relative to
        the destination in the ordered list.
         */

        if (stop.getDirection1Stage().equals(stop.getDirection2Stage())) {
            //if both stages are the same, then no need to check
            return stop.getDirection1Stage();
        } else {
            // The file is read again on every call.
            String[] orderedDest = getOrderedDestinations(context);

            //find directions position in array
            int direction1Pos = 0;
            // A name not found in the list keeps position 0.
            int direction2Pos = 0;
            int directionToPos = 0;
            for (int i=0; i<orderedDest.length; i++) {
                String dest = orderedDest[i];
                if (dest.equals(stop.getDirection1Stage())) {
                    direction1Pos = i;
                }
                if (dest.equals(stop.getDirection2Stage())) {
                    direction2Pos = i;
                }
                if (dest.equals(destination)) {
                    directionToPos = i;
                }
            }

            //(direction1Pos - directionToPos) + (direction2Pos - directionToPos)

            int calculation1 = direction1Pos-directionToPos;
            int calculation2 = direction2Pos-directionToPos;

            //now need to find if the sum is positive or negative
            int result = calculation1+calculation2;

            // Example: direction 1 at 5, direction 2 at 1, destination at 2 gives 3 + -1 = 2, so
            // direction 1. A sum of exactly zero goes to direction 2.
            if (result>0)   {
                //if greater than zero then positive meaning will give direction 1
                return stop.getDirection1Stage();
            } else  {
                //otherwise zero or negative, will get direction 2
                return stop.getDirection2Stage();
            }
        }
    }
}
