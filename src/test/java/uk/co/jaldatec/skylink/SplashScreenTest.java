/*
 * Runs SplashScreen under Robolectric. A first launch copies the nine data files into the
 * NewSettings dir and records data version 1. A touch, down then up, starts MainMenu with
 * playAnimation set. Otherwise ten seconds of main looper time start it, and leaving before then
 * starts nothing.
 */
package uk.co.jaldatec.skylink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static uk.co.jaldatec.skylink.TestSupport.app;
import static uk.co.jaldatec.skylink.TestSupport.idleUntil;

import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.ViewGroup;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import uk.co.jaldatec.skylink.Activities.MainMenu;
import uk.co.jaldatec.skylink.Activities.SplashScreen;
import uk.co.jaldatec.skylink.FileUtilities.SavedPreferences;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {

    /**
     * Each of these nine files must exist with content after the first run.
     */
    private static final String[] DATA = {"28day.csv", "directdebit.csv", "mangoadult.csv", "mangosixteen.csv",
            "orderedDestinations.csv", "return.csv", "single.csv", "stops.csv", "tentrip.csv"};

    @Test
    public void firstRunSeedsTheDataAndATouchOpensTheMenu() {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        File settings = app().getDir("NewSettings", Context.MODE_PRIVATE);
        // The copy runs off the main thread, so the test polls until the version is recorded and
        // tentrip.csv has content.
        idleUntil(() -> SavedPreferences.getVersionNumber(app()) == 1 && new File(settings, "tentrip.csv").length() > 0);
        for (String name : DATA) {
            assertTrue(name, new File(settings, name).length() > 0);
        }

        ViewGroup content = splash.findViewById(android.R.id.content);
        // A down and an up at (10, 10) on the content's root view make up the touch that opens the
        // menu.
        TestSupport.touch(content.getChildAt(0), MotionEvent.ACTION_DOWN, 10, 10);
        TestSupport.touch(content.getChildAt(0), MotionEvent.ACTION_UP, 10, 10);

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainMenu.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("playAnimation", false));
        // A second read returning null shows the menu was started only once.
        assertEquals(null, shadowOf(splash).getNextStartedActivity());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void tenSecondsOpenTheMenu() {
        ActivityController<SplashScreen> controller = Robolectric.buildActivity(SplashScreen.class).setup();
        SplashScreen splash = controller.get();
        // After 9 s nothing has started; one more second reaches the 10 s timeout that opens the
        // menu.
        ShadowLooper.idleMainLooper(9, TimeUnit.SECONDS);
        assertEquals(null, shadowOf(splash).getNextStartedActivity());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(MainMenu.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // the intro was stopped already; the finished screen closes without trouble
        controller.pause().stop().destroy();
    }

    @Test
    public void leavingBeforeTenSecondsOpensNothing() {
        ActivityController<SplashScreen> controller = Robolectric.buildActivity(SplashScreen.class).setup();
        // Back and a full teardown come before the 10 s are up; idling past the timeout afterwards
        // must start no activity.
        controller.get().onBackPressed();
        controller.pause().stop().destroy();
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertEquals(null, shadowOf(controller.get()).getNextStartedActivity());
    }
}
