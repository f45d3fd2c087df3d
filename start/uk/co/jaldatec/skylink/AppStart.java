package uk.co.jaldatec.skylink;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.view.SurfaceView;
import android.view.ViewGroup;

import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import stubs.server.OperatorsServer;
import stubs.surface.ShadowDisplaySurface;

/**
 * The start: `mvn -Pstart test` launches the manifest's launcher activity as a phone does, with the
 * stand-ins of stubs/ in place, and writes target/start-splash.png and, after the 10 s hand-over
 * and the menu's entrance sweep, target/start-menu.png.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        OperatorsServer server = OperatorsServer.start();
        try {
            // what a phone has: sound, and a location fix near Nottingham Broad Marsh
            ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(1000, 0));
            TestSupport.setLocation(52.9491, -1.1473);
            Application app = RuntimeEnvironment.getApplication();

            Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            ActivityController<? extends Activity> splash = launch(launcher);
            TestSupport.run(500);
            save(splash.get(), "target/start-splash.png");

            ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
            Intent next = shadowOf(splash.get()).getNextStartedActivity();
            ActivityController<? extends Activity> menu = launch(next);
            TestSupport.run(6000);
            save(menu.get(), "target/start-menu.png");
            menu.pause().stop().destroy();
            splash.destroy();
        } finally {
            server.stop();
        }
    }

    /** Turns the phone as the manifest asks for the activity, then starts it. */
    private static ActivityController<? extends Activity> launch(Intent intent) throws Exception {
        ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(intent.getComponent(), 0);
        RuntimeEnvironment.setQualifiers(info.screenOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                ? "w640dp-h360dp-land-xhdpi" : "w360dp-h640dp-port-xhdpi");
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
    }

    /** Writes the last frame of the activity's surface. */
    private static void save(Activity activity, String path) throws Exception {
        Bitmap frame = ShadowDisplaySurface.lastFrame((SurfaceView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
        try (FileOutputStream out = new FileOutputStream(path)) {
            frame.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("wrote " + path);
    }
}
