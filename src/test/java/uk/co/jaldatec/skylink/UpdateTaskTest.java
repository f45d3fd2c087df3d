/*
 * Launches SplashScreen against a local OperatorsServer that serves a copy of the app's assets at
 * version 5 with new stages, then polls the saved version and the parsed destinations. The first
 * test expects a full download to replace both. The second removes one served file so the server
 * answers 404, and expects version 1 and the old stages to remain. Each test stops its server in
 * finally, after idling the main looper.
 */
package uk.co.jaldatec.skylink;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static uk.co.jaldatec.skylink.TestSupport.app;
import static uk.co.jaldatec.skylink.TestSupport.idleUntil;

import android.content.Context;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import stubs.server.OperatorsServer;
import uk.co.jaldatec.skylink.Activities.SplashScreen;
import uk.co.jaldatec.skylink.FileUtilities.DestinationParser;
import uk.co.jaldatec.skylink.FileUtilities.SavedPreferences;

/** The data update from the operators' server, started by SplashScreen. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTaskTest {

    /**
     * Written one per line over the served orderedDestinations.csv; the first test expects exactly
     * these back, in this order.
     */
    private static final String[] NEW_STAGES = {"Leicester", "Loughborough", "East Midlands Airport", "Nottingham"};

    /**
     * Each test gets a fresh folder that is deleted afterwards, so newFolder("served") never
     * clashes between tests.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** A served folder at version 5: the app's data with other stages, less the files named. */
    private OperatorsServer serve(String... missing) throws Exception {
        File served = folder.newFolder("served");
        // The path is relative to the working directory, so the tests run from the project root;
        // subfolders of assets are not copied.
        for (File file : new File("src/main/assets").listFiles(File::isFile)) {
            Files.copy(file.toPath(), new File(served, file.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        Files.write(new File(served, "orderedDestinations.csv").toPath(), String.join("\n", NEW_STAGES).getBytes());
        for (String name : missing) {
            // Once deleted, that file gets a 404 from the server.
            new File(served, name).delete();
        }
        File version = folder.newFile("versionnumber.html");
        Files.write(version.toPath(), "5\n".getBytes());
        return new OperatorsServer(served, version);
    }

    @Test
    public void aNewerVersionReplacesTheSeededData() throws Exception {
        OperatorsServer server = serve();
        try {
            Robolectric.buildActivity(SplashScreen.class).setup();
            // Polls until the app stores version 5, then checks the stages it read from the
            // downloaded file.
            idleUntil(() -> SavedPreferences.getVersionNumber(app()) == 5);
            assertArrayEquals(NEW_STAGES, DestinationParser.getOrderedDestinations(app()));
        } finally {
            // the hand-over to the menu ends the intro's drawing thread
            ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
            server.stop();
        }
    }

    @Test
    public void aFileMissingOnTheServerReplacesNothing() throws Exception {
        OperatorsServer server = serve("28day.csv");
        try {
            Robolectric.buildActivity(SplashScreen.class).setup();
            // the last file is in Temp once every download was tried
            File last = new File(app().getDir("Temp", Context.MODE_PRIVATE), "tentrip.csv");
            idleUntil(() -> last.exists());
            // Gives the update time to act on the failed download before the checks.
            Thread.sleep(300);
            TestSupport.idleUntil(() -> true);
            // Version 1 and the old stages show that one missing file, 28day.csv, stopped the
            // whole update.
            assertEquals(1, SavedPreferences.getVersionNumber(app()));
            assertArrayEquals(RouteDataTest.STAGES, DestinationParser.getOrderedDestinations(app()));
        } finally {
            ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
            server.stop();
        }
    }
}
