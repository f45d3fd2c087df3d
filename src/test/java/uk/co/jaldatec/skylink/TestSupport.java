package uk.co.jaldatec.skylink;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ListView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.function.BooleanSupplier;

import stubs.surface.ShadowDisplaySurface;

import uk.co.jaldatec.skylink.FileUtilities.StopParser;
import uk.co.jaldatec.skylink.HolderClasses.Stop;
import uk.co.jaldatec.skylink.Tools.UpdateTask;

/** What the tests share: waiting on the app's threads, the first-run data, network and touches. */
public final class TestSupport {

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper until the condition holds, for at most 20 s. */
    public static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out waiting");
    }

    /** Lets the app's threads run for a while, the main thread's messages included. */
    public static void run(long millis) {
        long end = System.currentTimeMillis() + millis;
        idleUntil(() -> System.currentTimeMillis() >= end);
    }

    /** The centre of the pixels of a colour in the last frame the view posted, or null. */
    public static Point centreOf(SurfaceView view, int colour) {
        Bitmap frame = ShadowDisplaySurface.lastFrame(view);
        long x = 0, y = 0, count = 0;
        for (int i = 0; frame != null && i < frame.getWidth(); i += 2) {
            for (int j = 0; j < frame.getHeight(); j += 2) {
                if (frame.getPixel(i, j) == colour) {
                    x += i;
                    y += j;
                    count++;
                }
            }
        }
        return count < 20 ? null : new Point((int) (x / count), (int) (y / count));
    }

    /** Switches the device's network on or off; returns what was active before. */
    public static NetworkInfo setNetwork(NetworkInfo network) {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo before = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(network);
        return before;
    }

    /** The network a device has by default. */
    public static NetworkInfo connected() {
        return ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
    }

    /** The first-run copy of the data files, done offline by the app's own UpdateTask. */
    public static void seedData() {
        NetworkInfo network = setNetwork(null);
        try {
            new UpdateTask(app()).execute().get();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
        setNetwork(network);
    }

    /** Puts the device at a place, or with no location fix when latitude is null. */
    public static void setLocation(Double latitude, Double longitude) {
        LocationManager locations = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, latitude != null);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, latitude != null);
        if (latitude != null) {
            Location here = new Location(LocationManager.GPS_PROVIDER);
            here.setLatitude(latitude);
            here.setLongitude(longitude);
            here.setTime(System.currentTimeMillis());
            shadowOf(locations).simulateLocation(here);
        }
    }

    /** Taps the row of a chooser's list that shows the text. */
    public static void pick(ListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i).toString().contains(text)) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        fail("no row " + text);
    }

    /** A stop of the seeded stops.csv. */
    public static Stop stop(String name, int direction) {
        for (Stop stop : StopParser.getStops(app())) {
            if (stop.getName().equals(name) && stop.getDirection() == direction) {
                return stop;
            }
        }
        throw new AssertionError(name);
    }

    public static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    public static void tap(View view, float x, float y) {
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        touch(view, MotionEvent.ACTION_UP, x, y);
    }
}
