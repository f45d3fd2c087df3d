/*
 * Keeps a high score, a version number and a show-instructions flag, each in its own private
 * shared-preferences file named after its key. Values never set read as 0, 0 and true.
 */
package uk.co.jaldatec.skylink.FileUtilities;

import android.content.Context;
import android.content.SharedPreferences;

public class SavedPreferences {


    private static final String VERSION_NUMBER = "version";
    private static final String HIGHSCORE = "highscore";
    private static final String SPIN_INSTRUCTIONS = "spin";

    public static int getHighscore(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(HIGHSCORE, Context.MODE_PRIVATE);
        return prefs.getInt(HIGHSCORE, 0);
    }

    public static void setHighscore(Context context, int highscore) {
        SharedPreferences prefs = context.getSharedPreferences(HIGHSCORE, Context.MODE_PRIVATE);
        // apply writes to disk in the background but updates the in-memory preferences at once, so
        // a getter called straight after sees the new value.
        prefs.edit().putInt(HIGHSCORE, highscore).apply();
    }

    public static int getVersionNumber(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(VERSION_NUMBER, Context.MODE_PRIVATE);
        return prefs.getInt(VERSION_NUMBER, 0);
    }

    public static void setVersionNumber(Context context, int versionNumber) {
        SharedPreferences prefs = context.getSharedPreferences(VERSION_NUMBER, Context.MODE_PRIVATE);
        prefs.edit().putInt(VERSION_NUMBER, versionNumber).apply();
    }

    /**
     * Stays true until setShowInstructions runs; that method only ever stores false, so this class
     * never turns the instructions back on.
     */
    public static boolean showInstructions(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(SPIN_INSTRUCTIONS, Context.MODE_PRIVATE);
        return prefs.getBoolean(SPIN_INSTRUCTIONS, true);
    }

    public static void setShowInstructions(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(SPIN_INSTRUCTIONS, Context.MODE_PRIVATE);
        prefs.edit().putBoolean(SPIN_INSTRUCTIONS, false).apply();
    }
}
