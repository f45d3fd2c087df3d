/*
 * Plays the game through GameActivity to its end screen twice, first choosing Play Again and then
 * leaving for the main menu. It tells the end screen apart by sampling one pixel of the last frame
 * drawn for the game view. It steps the looper with idleUntil until that sample changes.
 */
package uk.co.jaldatec.skylink.Activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import stubs.surface.ShadowDisplaySurface;
import uk.co.jaldatec.skylink.TestSupport;

/** The game, played through GameActivity on the display stand-in. */
@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {

    /** The Play Again box, green, shows only on the end screen. */
    private static boolean endScreen(GameActivity game, int width, int height) {
        // If no frame has been drawn yet, the pixel counts as 0, which fails the green test.
        Bitmap frame = ShadowDisplaySurface.lastFrame(game.mGameView);
        int pixel = frame == null ? 0 : frame.getPixel(width * 3 / 4, height * 3 / 4);
        // Green must beat both red and blue by more than 50, so grey, white or gold pixels do not
        // count.
        return Color.green(pixel) > Color.red(pixel) + 50 && Color.green(pixel) > Color.blue(pixel) + 50;
    }

    @Test
    public void aHitEndsTheGameWhichCanBePlayedAgainOrLeft() {
        // Every data source reports a 1000 ms duration and no preparation delay, so the game's
        // music and explosion players can be created here.
        ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class).setup();
        GameActivity game = controller.get();
        int w = game.getWindowManager().getDefaultDisplay().getWidth();
        int h = game.getWindowManager().getDefaultDisplay().getHeight();
        TestSupport.idleUntil(() -> ShadowDisplaySurface.lastFrame(game.mGameView) != null);

        // the first tap starts play; with no more taps the plane comes down
        TestSupport.tap(game.mGameView, w / 2f, h / 2f);
        TestSupport.idleUntil(() -> endScreen(game, w, h));

        // The lower right holds Play Again; the tap returns to play and starts no activity.
        TestSupport.tap(game.mGameView, w * 0.75f, h * 0.8f);
        TestSupport.idleUntil(() -> !endScreen(game, w, h));
        assertEquals(null, shadowOf(game).getNextStartedActivity());

        TestSupport.tap(game.mGameView, w / 2f, h / 2f);
        TestSupport.idleUntil(() -> endScreen(game, w, h));
        // The lower left button leaves the game and starts the main menu.
        TestSupport.tap(game.mGameView, w * 0.25f, h * 0.8f);
        assertEquals(MainMenu.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
        controller.pause();
    }
}
