// Stand-in for the device's display surface (test class path only). Under Robolectric a
// SurfaceView's holder has no surface to draw on; this shadow gives every SurfaceView a holder
// whose surface is valid and whose canvas draws into a bitmap the size of the display. Each posted
// frame is kept for lastFrame(view), and posting waits for the next 60 Hz refresh as a real
// display does.
package stubs.surface;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSurfaceView;

@Implements(SurfaceView.class)
public class ShadowDisplaySurface extends ShadowSurfaceView {
    @RealObject private SurfaceView view;
    private Holder holder;

    @Implementation
    @Override
    protected SurfaceHolder getHolder() {
        if (holder == null) {
            Point size = new Point();
            ((WindowManager) view.getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getSize(size);
            holder = new Holder(size.x, size.y);
        }
        return holder;
    }

    /** A copy of the frame the view posted last, or null before its first one. */
    public static Bitmap lastFrame(SurfaceView view) {
        Holder holder = ((ShadowDisplaySurface) Shadow.extract(view)).holder;
        return holder == null ? null : holder.frame();
    }

    private static class Holder implements SurfaceHolder {
        private final Bitmap buffer;
        private Bitmap posted;
        private final Surface surface = new Surface() {
            @Override
            public boolean isValid() {
                return true;
            }
        };
        private long lastPost;

        Holder(int width, int height) {
            buffer = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }

        @Override
        public Canvas lockCanvas() {
            return new Canvas(buffer);
        }

        @Override
        public Canvas lockCanvas(Rect dirty) {
            return lockCanvas();
        }

        @Override
        public void unlockCanvasAndPost(Canvas canvas) {
            synchronized (this) {
                if (posted == null) {
                    posted = Bitmap.createBitmap(buffer.getWidth(), buffer.getHeight(), Bitmap.Config.ARGB_8888);
                }
                new Canvas(posted).drawBitmap(buffer, 0, 0, null);
            }
            long wait = lastPost + 16 - System.currentTimeMillis();
            if (wait > 0) {
                try {
                    Thread.sleep(wait);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
            lastPost = System.currentTimeMillis();
        }

        synchronized Bitmap frame() {
            return posted == null ? null : posted.copy(Bitmap.Config.ARGB_8888, false);
        }

        @Override
        public Surface getSurface() {
            return surface;
        }

        @Override
        public Rect getSurfaceFrame() {
            return new Rect(0, 0, buffer.getWidth(), buffer.getHeight());
        }

        @Override
        public void addCallback(Callback callback) {
        }

        @Override
        public void removeCallback(Callback callback) {
        }

        @Override
        public boolean isCreating() {
            return false;
        }

        @Override
        public void setType(int type) {
        }

        @Override
        public void setFixedSize(int width, int height) {
        }

        @Override
        public void setSizeFromLayout() {
        }

        @Override
        public void setFormat(int format) {
        }

        @Override
        public void setKeepScreenOn(boolean screenOn) {
        }
    }
}
