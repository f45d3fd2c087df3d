/*
 * Builds the ten ScreenObjects that GameLogic works on, each with a 50 by 50 bitmap, and marks
 * only the jets and the building as hittable. It drives the game by calling userTapped,
 * updateLocations and restartGame directly. Between frames it moves objects by hand so that a
 * collision or a pass happens on the next update. The tests check the start, running and end
 * states, where the collision lands and the explosion, scoring for objects passed, and the rule
 * that the saved high score changes only when it is beaten.
 */
package uk.co.jaldatec.skylink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static uk.co.jaldatec.skylink.TestSupport.app;

import android.graphics.Bitmap;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import uk.co.jaldatec.skylink.FileUtilities.SavedPreferences;
import uk.co.jaldatec.skylink.HolderClasses.ScreenObject;
import uk.co.jaldatec.skylink.Tools.Constants;
import uk.co.jaldatec.skylink.Tools.GameLogic;

/** The game's rules on a 1000 by 1000 screen, with the objects GameView builds. */
@RunWith(RobolectricTestRunner.class)
public class GameLogicTest {

    /**
     * JUnit makes a new instance for each test, so this list starts empty every time and newGame
     * fills it once.
     */
    private final ArrayList<ScreenObject> objects = new ArrayList<>();

    /**
     * Looks up an object by name with the first match winning; a missing name fails the test.
     */
    private ScreenObject object(String name) {
        for (ScreenObject obj : objects) {
            if (obj.getObjectName().equals(name)) {
                return obj;
            }
        }
        throw new AssertionError(name);
    }

    private GameLogic newGame() {
        String[] names = {"backcloud1", "backcloud2", "building", "jet1", "jet2", "jet3", "character",
                "frontcloud1", "frontcloud2", "explosion"};
        for (String name : names) {
            ScreenObject obj = new ScreenObject(Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888), 50, name);
            // Clouds, the plane and the explosion stay unhittable, so only the three jets and the
            // building can end the game by contact.
            obj.setHittable(name.startsWith("jet") || name.equals("building"));
            objects.add(obj);
        }
        GameLogic logic = new GameLogic(1000, 1000, app());
        // The initial positions must be set before any tap or update, since the later steps read
        // and move these positions.
        logic.setUpInitialPositions(objects);
        return logic;
    }

    /** Puts an object where the plane is, or ahead of it so that it passes it in the next frame. */
    private void place(String name, boolean onThePlane) {
        ScreenObject plane = object(Constants.CHARACTER_OBJECT);
        // Overlapping the plane exactly forces a hit; otherwise a plane at (x, y) puts the object
        // at (x - 50, y + 400).
        object(name).setXPosition(onThePlane ? plane.getXPosition() : plane.getXPosition() - 50);
        object(name).setYPosition(onThePlane ? plane.getYPosition() : plane.getYPosition() + 400);
    }

    @Test
    public void onlyAHittableObjectEndsTheGame() {
        GameLogic logic = newGame();
        // The first tap moves the game from start to running.
        logic.userTapped(objects);
        assertEquals(Constants.GAME_STATE_RUNNING, logic.getmGameState());
        // A front cloud sitting on the plane is passed through without a collision because it is
        // not hittable.
        place(Constants.FRONT_CLOUD_OBJECT1, true);
        logic.updateLocations(objects);
        assertEquals(Constants.GAME_STATE_RUNNING, logic.getmGameState());

        place(Constants.JET_PLANE_OBJECT2, true);
        logic.updateLocations(objects);
        assertEquals(Constants.GAME_STATE_END, logic.getmGameState());
        ScreenObject plane = object(Constants.CHARACTER_OBJECT);
        // The collision x lies within the plane's 50-pixel width.
        assertTrue(logic.getCollisionX() >= plane.getXPosition() && logic.getCollisionX() <= plane.getXPosition() + 50);
        assertTrue(object(Constants.EXPLOSION_OBJECT).isViewable());
        // taps at the end change nothing
        logic.userTapped(objects);
        assertEquals(Constants.GAME_STATE_END, logic.getmGameState());
    }

    @Test
    public void aBeatenHighScoreIsSavedAndARestartBeginsAfresh() {
        // A stored high score of 1 makes the first game, which scores 1, a tie.
        SavedPreferences.setHighscore(app(), 1);
        GameLogic logic = newGame();
        logic.userTapped(objects);
        place(Constants.JET_PLANE_OBJECT1, false);
        logic.updateLocations(objects);
        assertEquals("1", logic.getCurrentScore());
        // A y of 1001 is past the bottom of the 1000-pixel screen, which ends the game.
        object(Constants.CHARACTER_OBJECT).setYPosition(1001);
        logic.updateLocations(objects);
        assertEquals(Constants.GAME_STATE_END, logic.getmGameState());
        // equal is not beaten
        assertEquals(1, SavedPreferences.getHighscore(app()));

        logic.restartGame(objects);
        assertEquals(Constants.GAME_STATE_START, logic.getmGameState());
        assertEquals("0", logic.getCurrentScore());
        assertTrue(!object(Constants.EXPLOSION_OBJECT).isViewable());
        logic.userTapped(objects);
        place(Constants.JET_PLANE_OBJECT1, false);
        // A jet and the building passed in one frame score 2, which beats the stored 1 and is
        // saved.
        place(Constants.BUILDING_OBJECT, false);
        logic.updateLocations(objects);
        object(Constants.CHARACTER_OBJECT).setYPosition(1001);
        logic.updateLocations(objects);
        assertEquals(2, SavedPreferences.getHighscore(app()));
        // the game still shows the score it had to beat
        assertEquals("1", logic.getHighScore());
        logic.restartGame(objects);
        // Only a restart reloads the high score that the game shows.
        assertEquals("2", logic.getHighScore());
    }
}
