package uk.co.jaldatec.skylink.FileUtilities;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Each value lives in its own preferences file, named the same as its key.
 */
public class SavedPreferences {


    private static final String VERSION_NUMBER = "version";
    private static final String HIGHSCORE = "highscore";
    private static final String SPIN_INSTRUCTIONS = "spin";

    public static int getHighscore(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("highscore", Context.MODE_PRIVATE);
        // 0 until a highscore has been saved.
        return prefs.getInt("highscore", 0);
    }

    public static void setHighscore(Context context, int highscore) {
        SharedPreferences prefs = context.getSharedPreferences("highscore", Context.MODE_PRIVATE);
        // apply writes to disk in the background, but the new value can be read back at once.
        prefs.edit().putInt("highscore", highscore).apply();
    }

    public static int getVersionNumber(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("version", Context.MODE_PRIVATE);
        return prefs.getInt("version", 0);
    }

    public static void setVersionNumber(Context context, int versionNumber) {
        SharedPreferences prefs = context.getSharedPreferences("version", Context.MODE_PRIVATE);
        prefs.edit().putInt("version", versionNumber).apply();
    }

    public static boolean showInstructions(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("spin", Context.MODE_PRIVATE);
        // Defaults to true so instructions show until setShowInstructions runs; that method only
        // ever stores false.
        return prefs.getBoolean("spin", true);
    }

    public static void setShowInstructions(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("spin", Context.MODE_PRIVATE);
        prefs.edit().putBoolean("spin", false).apply();
    }
}
