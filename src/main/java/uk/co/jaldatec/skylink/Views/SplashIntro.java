/*
 * Plays a one-shot splash animation on a SurfaceView from its own thread. Two clouds drift left
 * and wrap around, and a bus with two turning wheels enters from the right edge, slows near the
 * sign, hides it and pulls away off the left edge. After that the logo is centred and fades in
 * while everything else fades out. The constructor measures the display and builds the scene,
 * startAnimation launches run, which redraws through Paint and moveAllAcrossX about every 25 ms,
 * and stopAnimation ends the loop. All scene state lives in onScreenImages, which the drawing code
 * addresses by index.
 */
package uk.co.jaldatec.skylink.Views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import java.util.ArrayList;

import uk.co.jaldatec.skylink.HolderClasses.ScreenObject;
import uk.co.jaldatec.skylink.R;

public class SplashIntro extends SurfaceView implements Runnable {

    /**
     * Later entries are drawn over earlier ones: 0 landscape, 1 sign, 2 stop, 3 and 4 clouds, 5
     * road, 6 bus, 7 and 8 wheels, 9 logo. Paint and moveAllAcrossX use these indices directly, so
     * reordering the additions in setUpInitialValues breaks them.
     */
    private ArrayList<ScreenObject> onScreenImages = new ArrayList<ScreenObject>();
    private Context mContext;
    private Thread mThread;
    private float mScreenHeight;
    private float mScreenWidth;
    /**
     * Indexed differently from onScreenImages; setUpInitialValues picks each resource by its own
     * slot here.
     */
    private int[] mObjectIds = new int[10];
    private int mRefreshRate;
    private Canvas mCanvas;
    private SurfaceHolder mHolder;
    /**
     * Volatile because stopAnimation may clear it from another thread while run reads it on each
     * pass.
     */
    private volatile boolean running = true;
    /**
     * Fade level from 0 to 255: zero means the fade has not begun, moveAllAcrossX sets it to 5
     * once the bus has left, and Paint raises it to 255.
     */
    private int alphaDecline = 0;

    public SplashIntro(Context context){
        super(context);

        mContext = context;
        // Run sleeps 1000/40 = 25 ms after each frame, so drawing time keeps the real rate a
        // little below 40 frames a second.
        mRefreshRate = 40;

        //Obtain screen size
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // Taken once from the whole display, not the view's bounds; every position in the scene
        // derives from it.
        mScreenHeight = size.y;
        mScreenWidth = size.x;

        //Ready to paint to surface
        mHolder = getHolder();

        //Item on screen resource ids
        mObjectIds[0] = R.drawable.stop;
        mObjectIds[1] = R.drawable.bod;
        mObjectIds[2] = R.drawable.landscape;
        mObjectIds[3] = R.drawable.small_cloud1;
        mObjectIds[4] = R.drawable.small_cloud2;
        mObjectIds[5] = R.drawable.pavement;
        mObjectIds[6] = R.drawable.skylink_bus;
        mObjectIds[7] = R.drawable.wheel;
        mObjectIds[8] = R.drawable.wheel;
        mObjectIds[9] = R.drawable.skylink_logo;

        //Create the initial objects on screen
        setUpInitialValues();
    }

    private void setUpInitialValues(){
        //land scape
        Bitmap background = BitmapFactory.decodeResource(getResources(),
                mObjectIds[2]);
        ScreenObject landScape = new ScreenObject(background, mScreenHeight/4, "landscape");
        landScape.setXPosition(0);
        // Puts the lower edge mScreenHeight/20 above the bottom, the band the road's size argument
        // uses; the sign, stop and bus follow the same rule so they stand on the road.
        landScape.setYPosition( mScreenHeight - landScape.getHeight() - mScreenHeight/20);
        onScreenImages.add(landScape);

        //bod
        Bitmap sign = BitmapFactory.decodeResource(getResources(),
                mObjectIds[1]);
        ScreenObject signObject = new ScreenObject(sign, mScreenHeight / 3, "bod");
        signObject.setXPosition(mScreenWidth*2/3);
        signObject.setYPosition( mScreenHeight - signObject.getHeight() - mScreenHeight/20);
        onScreenImages.add(signObject);

        //stop
        Bitmap stopTop = BitmapFactory.decodeResource(getResources(),
                mObjectIds[0]);
        ScreenObject stopTopObject = new ScreenObject(stopTop, mScreenHeight / 3, "stop");
        // Reads entry 1, the sign, so the stop ends where the sign begins; the sign must be added
        // before this line.
        stopTopObject.setXPosition(mScreenWidth*2/3 - onScreenImages.get(1).getWidth());
        stopTopObject.setYPosition( mScreenHeight - stopTopObject.getHeight() - mScreenHeight/20);
        onScreenImages.add(stopTopObject);

        Bitmap cloud1 = BitmapFactory.decodeResource(getResources(),
                mObjectIds[3]);
        ScreenObject cloud1Object = new ScreenObject(cloud1, mScreenHeight/6, "cloud1");
        cloud1Object.setXPosition(mScreenWidth/20);
        cloud1Object.setYPosition(mScreenHeight/20);
        // The clouds get different speeds, 5 and 4 pixels a frame, so they drift apart.
        cloud1Object.setCurrentVelocity(5);
        onScreenImages.add(cloud1Object);

        Bitmap cloud2 = BitmapFactory.decodeResource(getResources(),
                mObjectIds[4]);
        ScreenObject cloud2Object = new ScreenObject(cloud2, mScreenHeight/6, "cloud2");
        cloud2Object.setXPosition(mScreenWidth /2);
        cloud2Object.setYPosition(cloud2Object.getHeight() + mScreenHeight / 15);
        cloud2Object.setCurrentVelocity(4);
        onScreenImages.add(cloud2Object);

        Bitmap road = BitmapFactory.decodeResource(getResources(),
                mObjectIds[5]);
        ScreenObject roadObject = new ScreenObject(road, mScreenHeight / 20, mScreenWidth, "road");
        roadObject.setXPosition(0);
        roadObject.setYPosition(mScreenHeight - roadObject.getHeight());
        onScreenImages.add(roadObject);

        Bitmap bus = BitmapFactory.decodeResource(getResources(),
                mObjectIds[6]);
        ScreenObject busObject = new ScreenObject(bus, mScreenHeight / 3, "bus");
        busObject.setXPosition(mScreenWidth);
        busObject.setYPosition( mScreenHeight - busObject.getHeight() - mScreenHeight*1/20);
        // Starts just off the right edge. Speed 30 is also the marker Paint tests, so that the bus
        // is halted only on this first approach.
        busObject.setCurrentVelocity(30);
        onScreenImages.add(busObject);

        Bitmap firstWheel = BitmapFactory.decodeResource(getResources(),
                mObjectIds[7]);
        ScreenObject firstWheelObject = new ScreenObject(firstWheel, mScreenHeight / 9, "front wheel");
        // Centres the wheel on a fixed fraction of the bus width from the bus's left edge; sharing
        // the bus's start and speed keeps it attached.
        firstWheelObject.setXPosition(mScreenWidth + onScreenImages.get(6).getWidth()*132/575 - firstWheelObject.getWidth()/2);
        firstWheelObject.setYPosition(mScreenHeight*98/100 - firstWheelObject.getHeight());
        firstWheelObject.setCurrentVelocity(30);
        firstWheelObject.setRotation(360);
        onScreenImages.add(firstWheelObject);

        Bitmap secondWheel = BitmapFactory.decodeResource(getResources(),
                mObjectIds[8]);
        ScreenObject secondWheelObject = new ScreenObject(secondWheel, mScreenHeight / 9, "rear wheel");
        secondWheelObject.setCurrentVelocity(30);
        secondWheelObject.setXPosition(mScreenWidth +onScreenImages.get(6).getWidth()*418/575 - secondWheelObject.getWidth()/2);
        secondWheelObject.setYPosition(mScreenHeight*98/100- secondWheelObject.getHeight());
        secondWheelObject.setCurrentVelocity(30);
        secondWheelObject.setRotation(360);
        onScreenImages.add(secondWheelObject);


        Bitmap logo = BitmapFactory.decodeResource(getResources(),
                mObjectIds[9]);
        ScreenObject logoObject = new ScreenObject(logo, mScreenHeight / 3, "logo");
        logoObject.setXPosition(0);
        logoObject.setYPosition(mScreenHeight - logoObject.getHeight());
        // Stays hidden until moveAllAcrossX reveals and repositions it.
        logoObject.setViewable(false);
        onScreenImages.add(logoObject);
    }

    @Override
    public void run() {
        while (running) {
            if (mHolder.getSurface().isValid()) {
                //Lock canvas
                try {
                    Paint();
                } catch (Exception e){

                    // Any failure in a frame ends the animation. Called on this thread,
                    // stopAnimation clears running without joining.
                    stopAnimation();
                    e.printStackTrace();
                }
                try {
                    Thread.sleep(1000/mRefreshRate);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

        }
    }

    private void Paint() {

        mCanvas = mHolder.lockCanvas();
        try {

            //New background colour
            mCanvas.drawARGB(255, 143, 246, 255);

            //Move objects
            moveAllAcrossX();

            for (ScreenObject screenObject : onScreenImages) {

                if(screenObject.getObjectName().equalsIgnoreCase("bus")){
                    // Fires once: velocity drops to 0 and afterwards never climbs past 29, so it
                    // never equals 30 again. The wheels at 7 and 8 stop with the bus, and the sign
                    // at 1 is hidden.
                    if (screenObject.getXPosition() < mScreenWidth*2/3
                            && screenObject.getCurrentVelocity() == 30) {
                        screenObject.setCurrentVelocity(0);
                        onScreenImages.get(7).setCurrentVelocity(0);
                        onScreenImages.get(8).setCurrentVelocity(0);
                        onScreenImages.get(1).setViewable(false);
                    }
                    // Runs in the same pass as the halt, so the speed goes 0 to 1 at once, then
                    // rises by one a frame and reaches 29 after 29 frames. The bus therefore never
                    // stands still for a whole frame.
                    if (screenObject.getCurrentVelocity() < 29){
                        screenObject.setCurrentVelocity(screenObject.getCurrentVelocity() + 1);
                        onScreenImages.get(7).setCurrentVelocity(onScreenImages.get(7).getCurrentVelocity() + 1);
                        onScreenImages.get(8).setCurrentVelocity(onScreenImages.get(8).getCurrentVelocity() + 1);
                    }
                }

                if (screenObject.isViewable()) {
                    Matrix matrix = new Matrix();
                    Paint paint = new Paint();
                    // The logo uses alphaDecline while every other object uses 255 minus it;
                    // before the fade starts everything else is opaque.
                    if(screenObject.getObjectName().equalsIgnoreCase("logo")){
                        paint.setAlpha(alphaDecline);
                    } else {
                        paint.setAlpha(255 - alphaDecline);
                    }
                    // Incremented per drawn object, not per frame. With nine visible objects it
                    // rises about nine a frame, so from 5 it reaches 255 in roughly 28 frames, and
                    // later objects get a slightly higher value within one frame.
                    if(alphaDecline < 255 && alphaDecline > 0){
                        alphaDecline++;
                    }

                    // Rotating about the bitmap centre must come before translating; in the other
                    // order the wheel would spin about a point set by its screen position.
                    matrix.postRotate(screenObject.getRotation(), screenObject.getWidth()/2, screenObject.getHeight()/2);
                    matrix.postTranslate(screenObject.getXPosition(), screenObject.getYPosition());
                    mCanvas.drawBitmap(
                            screenObject.getImage(), matrix, paint);

                    if(screenObject.getObjectName().contains("wheel")){
                        // Stepping from 360 down by 6 gives 60 frames per turn, about 1.5 s at 40
                        // frames a second. The reset at 0 keeps the angle within range.
                        screenObject.setRotation(screenObject.getRotation() - 6);
                        if(screenObject.getRotation() <= 0){
                            screenObject.setRotation(360);
                        }
                    }
                }
            }
        } finally {
            //Unlock canvas, also after a failed frame; a null one was never locked
            if (mCanvas != null) {
                mHolder.unlockCanvasAndPost(mCanvas);
            }
        }
    }

    private void moveAllAcrossX() {
        for (ScreenObject screenObject : onScreenImages) {
            screenObject.setXPosition(screenObject.getXPosition() - screenObject.getCurrentVelocity());
            // Only clouds wrap back to the right edge once fully past the left one; the bus keeps
            // moving left indefinitely.
            if (screenObject.getXPosition() < (0 - screenObject.getWidth())
                    && screenObject.getObjectName().contains("cloud")) {
                screenObject.setXPosition( mScreenWidth);
            }
        }

        // Once the bus is fully off screen, every frame re-centres and shows the logo, shifted
        // left of centre by half of 137/796 of its width.
        if(onScreenImages.get(6).getXPosition() < (0 - onScreenImages.get(6).getWidth())){
            ScreenObject logo = onScreenImages.get(9);
            logo.setViewable(true);
            logo.setXPosition((mScreenWidth/2)-(logo.getWidth()/2) - (logo.getWidth()*137/796)/2);
            logo.setYPosition((mScreenHeight/2)-(logo.getHeight()/2));

            // Starts the fade only once; Paint's check for a value between 0 and 255 keeps it
            // rising.
            if (alphaDecline == 0){
                alphaDecline = 5;
            }
        }
    }

    public void startAnimation(){
        // Each call makes a new thread. Because running is never set back to true, a thread
        // started after stopAnimation exits at once.
        mThread = new Thread(this);
        mThread.start();
    }

    public void stopAnimation(){
        // The loop ends after its current pass; join then waits for that pass to finish.
        running = false;

        //A thread cannot wait for itself to finish, and none is left once it has stopped itself
        if (mThread != null && mThread != Thread.currentThread()) {
            try {
                mThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        mThread = null;
    }
}
