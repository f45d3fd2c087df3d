/*
 * Builds one fare triangle per fare type from seven CSV files in the app's private "NewSettings"
 * directory, returned in the order of the file-name array. For each file the first row gives the
 * origin names, and every later row is handed to the triangle keyed by its first cell. Three
 * switch helpers map the file name to a display type, a day count and a trip count. A file that is
 * missing or fails to read still yields a triangle, holding whatever was read before the failure.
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

import uk.co.jaldatec.skylink.HolderClasses.FareTriangle;

public class FareTriangleParser {

    public static ArrayList<FareTriangle> getTriangles(Context context) {

        //all file names that there will be;
        String[] files = {"single.csv", "return.csv", "tentrip.csv", "mangoadult.csv", "mangosixteen.csv", "28day.csv", "directdebit.csv"};

        //initialise the arraylist to be returned
        ArrayList<FareTriangle> triangles = new ArrayList<FareTriangle>();

        //initialise below variables
        List<String[]> list = new ArrayList<String[]>();
        String[] line;
        String[] origins = {};

        for (String filename : files) {
            //each triangle only holds the lines and origins of its own file
            list.clear();
            origins = new String[0];
            try {
                File path = context.getDir("NewSettings", Context.MODE_PRIVATE);
                File file = new File(path, filename);

                // readNext returns null for an empty file, so origins can be null here; the loop
                // that copies origins checks for that.
                CSVReader reader = new CSVReader(new InputStreamReader(new FileInputStream(file)));
                //first line will always be the origins
                origins = reader.readNext();

                //add every line to the arrayList
                while ((line = reader.readNext()) != null) {
                    list.add(line);
                }
                reader.close();
            } catch(IOException e) {
                e.printStackTrace();
            }

            // The first cell of the origins row is skipped, so a header row of four cells gives
            // three origins, taken from cells 1 to 3.
            List<String> originList = new ArrayList<String>();

            //add all from origins array to origin list, skipping the first column
            for (int i=1; origins != null && i<origins.length; i++) {
                originList.add(origins[i]);
            }

            //now we have everything we need, create the triangle
            FareTriangle triangle = new FareTriangle(originList, getType(filename), getDays(filename), getTripCount(filename));

            // Each row is passed whole, first cell included, along with that cell as its key.
            // Clearing list for the next file does not touch these row arrays.
            for (int i=0; i<list.size(); i++) {
                //filter through all lines
                triangle.addToTriangle(list.get(i)[0], list.get(i));
            }

            triangles.add(triangle);
        }

        return triangles;
    }

    /**
     * Trip count per file: 10 for tentrip.csv, 2 for return.csv, and 1 for every other name,
     * unknown ones included.
     */
    private static int getTripCount(String filename) {
        switch (filename) {
            case "single.csv":
                return 1;
            case "return.csv":
                return 2;
            case "tentrip.csv":
                return 10;
            case "mangoadult.csv":
                return 1;
            case "mangosixteen.csv":
                return 1;
            case "28day.csv":
                return 1;
            case "directdebit.csv":
                return 1;
            default:
                return 1;
        }
    }

    /**
     * Day count per file: 28 for 28day.csv, 30 for directdebit.csv, and 0 for every other name,
     * unknown ones included.
     */
    private static int getDays(String filename) {
        switch (filename) {
            case "single.csv":
                return 0;
            case "return.csv":
                return 0;
            case "tentrip.csv":
                return 0;
            case "mangoadult.csv":
                return 0;
            case "mangosixteen.csv":
                return 0;
            case "28day.csv":
                return 28;
            case "directdebit.csv":
                return 30;
            default:
                return 0;
        }
    }

    /**
     * Display label per file; an unknown name falls back to the same label as single.csv.
     */
    private static String getType(String filename) {
        switch (filename) {
            case "single.csv":
                return "Cash single";
            case "return.csv":
                return "Cash return";
            case "tentrip.csv":
                return "10 trips";
            case "mangoadult.csv":
                return "Mango adult";
            case "mangosixteen.csv":
                return "Mango 16-19";
            case "28day.csv":
                return "28 day";
            case "directdebit.csv":
                return "Direct debit";
            default:
                return "Cash single";
        }
    }
}
