/*
 * Tests the main menu's rotating wheel and its instructions dialog under Robolectric. spinAndOpen
 * drags round the wheel and waits for the spin to settle by tracking where the gold selection disc
 * is drawn. It then taps that spot and returns the class of the activity started. Other tests
 * check that a menu icon already at its drawn size stays usable, and that the instructions stop
 * showing once their box is ticked.
 */
package uk.co.jaldatec.skylink.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static uk.co.jaldatec.skylink.TestSupport.centreOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.view.MotionEvent;
import android.widget.CheckBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import uk.co.jaldatec.skylink.FileUtilities.SavedPreferences;
import uk.co.jaldatec.skylink.HolderClasses.Colour;
import uk.co.jaldatec.skylink.HolderClasses.MenuButton;
import uk.co.jaldatec.skylink.HolderClasses.ScreenObject;
import uk.co.jaldatec.skylink.R;
import uk.co.jaldatec.skylink.TestSupport;

/** The main menu's wheel and its instructions. */
@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {

    // the disc drawn behind the selected button
    private static final int GOLD = 0xFFFCC30D;

    /** Drags round the wheel between two angles, then taps the selection once the wheel stops. */
    private static String spinAndOpen(double fromDegrees, double toDegrees) {
        // Each call builds its own menu and pauses it before returning, so calls don't share a
        // wheel.
        ActivityController<MainMenu> controller = Robolectric.buildActivity(MainMenu.class).setup();
        MainMenu menu = controller.get();
        // Waits until the gold disc can be found in the drawn layout, which marks the starting
        // selection.
        TestSupport.idleUntil(() -> centreOf(menu.layout, GOLD) != null);
        Point before = centreOf(menu.layout, GOLD);

        // The touch points sit on a circle a third of the screen width across, round the screen
        // centre. With y pointing down, a rising angle turns clockwise on screen, so 0 to 60
        // degrees runs from right of the centre to below right.
        float cx = menu.screenWidth / 2f, cy = menu.screenHeight / 2f, r = menu.screenWidth / 3f;
        double from = Math.toRadians(fromDegrees), to = Math.toRadians(toDegrees);
        TestSupport.touch(menu.layout, MotionEvent.ACTION_DOWN, cx + r * (float) Math.cos(from), cy + r * (float) Math.sin(from));
        TestSupport.touch(menu.layout, MotionEvent.ACTION_MOVE, cx + r * (float) Math.cos(to), cy + r * (float) Math.sin(to));
        TestSupport.touch(menu.layout, MotionEvent.ACTION_UP, cx + r * (float) Math.cos(to), cy + r * (float) Math.sin(to));
        // The drag alone must open nothing; only the later tap on the selection does.
        assertEquals(null, shadowOf(menu).getNextStartedActivity());
        // the wheel has stopped when the selection stays put
        TestSupport.run(300);
        Point after = centreOf(menu.layout, GOLD);
        // Each pass runs 300 ms and finds the disc again. It ends when two finds in a row give the
        // same point, and it waits as long as the wheel keeps moving.
        for (Point previous = before; !after.equals(previous); after = centreOf(menu.layout, GOLD)) {
            previous = after;
            TestSupport.run(300);
        }
        // The spin must have moved the selection away from where it began.
        assertNotEquals(before, after);
        TestSupport.tap(menu.layout, after.x, after.y);
        String opened = shadowOf(menu).getNextStartedActivity().getComponent().getClassName();
        controller.pause();
        return opened;
    }

    @Test
    public void aSpinSelectsAnotherButtonAndATapOnItOpensItsScreen() {
        // a drag a sixth of a turn round the centre spins the wheel at full speed: 465 degrees
        // bring the Map button to the bottom
        assertEquals(MapActivity.class.getName(), spinAndOpen(0, 60));
    }

    @Test
    public void aDragAcrossTheLeftOfTheWheelSpinsItTheWayOfTheDrag() {
        // From 150 to 210 degrees the drag climbs the left side, from below left of the centre to
        // above left. That is the same clockwise sixth of a turn as 0 to 60, so the same button is
        // selected.
        assertEquals(MapActivity.class.getName(), spinAndOpen(150, 210));
    }

    @Test
    public void anIconAlreadyAtItsDrawnSizeStaysUsable() {
        // at the default density the 100-px icon is drawn (int) (67 * 1.5) = 100 px tall
        MenuButton button = new MenuButton("Map", new Colour(255, 0, 158, 226), 67, 0, 0, true, R.drawable.maps, TestSupport.app());
        assertEquals(100, button.getImage().getHeight());
        // The bitmap must not be recycled even when no scaling is needed; the same holds for a
        // ScreenObject built at the bitmap's own height.
        assertFalse(button.getImage().isRecycled());
        Bitmap stop = BitmapFactory.decodeResource(TestSupport.app().getResources(), R.drawable.stop);
        assertFalse(new ScreenObject(stop, stop.getHeight(), "stop").getImage().isRecycled());
    }

    @Test
    public void theInstructionsShowUntilTheBoxIsTicked() {
        ActivityController<MainMenu> first = Robolectric.buildActivity(MainMenu.class).setup();
        // The first launch shows the dialog, and closing it with the box unticked leaves it to
        // show again.
        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown.isShowing());
        shown.findViewById(R.id.cancel_button).performClick();
        assertFalse(shown.isShowing());
        first.pause();

        // left unticked, they show again next time
        ActivityController<MainMenu> second = Robolectric.buildActivity(MainMenu.class).setup();
        Dialog again = ShadowDialog.getLatestDialog();
        // The second launch shows a new dialog, not the closed one.
        assertNotSame(shown, again);
        ((CheckBox) again.findViewById(R.id.show_again_checkbox)).setChecked(true);
        again.findViewById(R.id.cancel_button).performClick();
        // Ticking the box before closing saves that the instructions should not show.
        assertFalse(SavedPreferences.showInstructions(second.get()));
        second.pause();

        ActivityController<MainMenu> third = Robolectric.buildActivity(MainMenu.class).setup();
        // The third launch opens no new dialog, so the latest one is still the second launch's.
        assertSame(again, ShadowDialog.getLatestDialog());
        third.pause();
    }
}
