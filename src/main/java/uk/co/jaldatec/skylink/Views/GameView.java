/*
 * Runs a plane game on a SurfaceView that draws from its own thread. The constructor reads the
 * screen size, builds a GameLogic, decodes and sizes the sprites, and lets the logic place them.
 * Each frame asks the logic to move the list, then draws it in one of three ways chosen by the
 * logic's game state: a dimmed start prompt, the play field with both scores, or an end screen
 * with a growing black circle and two buttons. Taps arrive through userTapped and the two box
 * tests, whose bounds match the rectangles the end screen draws. startGame and stopGame start and
 * join the thread and drive the music.
 */
package uk.co.jaldatec.skylink.Views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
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
import uk.co.jaldatec.skylink.Tools.Constants;
import uk.co.jaldatec.skylink.Tools.GameLogic;
import uk.co.jaldatec.skylink.Tools.GameMusic;

public class GameView
        extends SurfaceView
        implements Runnable {

    private SurfaceHolder mHolder;
    /**
     * Volatile so that a stopGame call made from another thread is seen by the loop in run, which
     * then ends after its current frame.
     */
    private volatile boolean running = true;
    private Thread mThread;
    private Canvas mCanvas;
    private Paint mPaint;
    private Matrix mMatrix;
    private GameLogic logic;
    /**
     * Pixel size of the default display, read once in the constructor; every sprite height, text
     * size and button box below is a fraction of these.
     */
    private int mScreenWidth, mScreenHeight;
    private Context mContext;
    private ArrayList<ScreenObject> mObjectList; //List of objects, used for screen location positioning, rotating etc.
    /**
     * Radius of the black circle on the end screen; it grows on each end frame, and userTapped
     * sets it back to 0 on a retry.
     */
    private int mCircleRadius = 0;
    private Bitmap endScreenBitmap;
    private Canvas mEndTempCanvas;

    public GameView(Context context) {
        super(context);
        mContext = context;
        mPaint = new Paint();

        WindowManager wm = (WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();

        mMatrix = new Matrix();

        //determine the phones screen size in pixels
        Point size = new Point();
        display.getSize(size);
        mScreenHeight = size.y;
        mScreenWidth = size.x;

        // GameLogic takes the height before the width.
        logic = new GameLogic(mScreenHeight,mScreenWidth,mContext);

        mHolder = getHolder();
        // Must follow the screen-size reads above, because setUpObjects sizes each sprite from
        // mScreenHeight; the logic returns the list with starting positions, and every frame then
        // works on that list.
        mObjectList = logic.setUpInitialPositions(setUpObjects());

        //create a transparent full screen bitmap with a canvas that draws onto it
        endScreenBitmap = Bitmap.createBitmap(mScreenWidth,mScreenHeight, Bitmap.Config.ARGB_8888);
        endScreenBitmap.eraseColor(0);
        mEndTempCanvas = new Canvas(endScreenBitmap);


    }

    /**
     * Decodes one bitmap per entry and pairs it by index with the name at the same position, so
     * ids and names must stay the same length and in step. The name picks a height as a fraction
     * of the screen and whether the object can be hit. On a 1920 px tall screen the character gets
     * 274, each jet 411, front clouds 192, back clouds 256 and the explosion 1920. If the logic
     * keeps this order, later entries such as the front clouds are drawn over earlier ones.
     */
    private ArrayList<ScreenObject> setUpObjects(){
        //Objects which will be on the screen and will move e.g. clouds, buildings
        ArrayList<ScreenObject> newList = new ArrayList<>();

        int[] ids = {R.drawable.small_cloud1, R.drawable.small_cloud2, R.drawable.tree, R.drawable.badguy1,
                R.drawable.badguy2, R.drawable.badguy3, R.drawable.plane, R.drawable.small_cloud1,
                R.drawable.small_cloud2, R.drawable.explosion};
        String[] names = {Constants.BACK_CLOUD_OBJECT1, Constants.BACK_CLOUD_OBJECT2, Constants.BUILDING_OBJECT,
                Constants.JET_PLANE_OBJECT1, Constants.JET_PLANE_OBJECT2, Constants.JET_PLANE_OBJECT3,
                Constants.CHARACTER_OBJECT, Constants.FRONT_CLOUD_OBJECT1, Constants.FRONT_CLOUD_OBJECT2,
                Constants.EXPLOSION_OBJECT};

        Bitmap bm;

        for(int i = 0; i < ids.length; i++){
            bm = BitmapFactory.decodeResource(getResources(), ids[i]);

            ScreenObject s;

            if (names[i].equals(Constants.CHARACTER_OBJECT)) {
                //character is sized at a seventh of the screen height
                int bmHeight = (int) (mScreenHeight * (1.0f / 7.0f));
                s = new ScreenObject(bm, bmHeight, names[i]);
                s.setHittable(false);
            } else if (names[i].equals(Constants.JET_PLANE_OBJECT1) || names[i].equals(Constants.JET_PLANE_OBJECT2)
                    || names[i].equals(Constants.JET_PLANE_OBJECT3)) {
                //jets are sized at three fourteenths of the screen height
                int bmHeight = (int) (mScreenHeight * (3.0 / 14.0));
                s = new ScreenObject(bm, bmHeight, names[i]);
                s.setHittable(true);
            } else if (names[i].equals(Constants.FRONT_CLOUD_OBJECT1)) {
                //front clouds are sized at a tenth of the screen height
                int bmHeight = (int) (mScreenHeight * (1.0f / 10.0f));
                s = new ScreenObject(bm, bmHeight, names[i]);
                s.setHittable(false);
            } else if (names[i].equals(Constants.FRONT_CLOUD_OBJECT2)) {
                //front clouds are sized at a tenth of the screen height
                int bmHeight = (int) (mScreenHeight * (1.0f / 10.0f));
                s = new ScreenObject(bm, bmHeight, names[i]);
                s.setHittable(false);
            } else if (names[i].equals(Constants.BACK_CLOUD_OBJECT1)) {
                //back clouds are sized at two fifteenths of the screen height
                int bmHeight = (int) (mScreenHeight * (2.0f / 15.0f));
                s = new ScreenObject(bm, bmHeight, names[i]);
                s.setHittable(false);
            } else if (names[i].equals(Constants.BACK_CLOUD_OBJECT2)) {
                //back clouds are sized at two fifteenths of the screen height
                int bmHeight = (int) (mScreenHeight * (2.0f / 15.0f));
                s = new ScreenObject(bm, bmHeight, names[i]);
                s.setHittable(false);
            }else if (names[i].equals(Constants.EXPLOSION_OBJECT)) {
                //explosion fills the screen height
                int bmHeight = mScreenHeight;
                s = new ScreenObject(bm, bmHeight, names[i]);
                s.setHittable(false);
            } else {
                //everything else is sized at four fifths of the screen height
                int bmHeight = (int) (mScreenHeight * 0.8f);
                s = new ScreenObject(bm, bmHeight, names[i]);
                s.setHittable(true);
            }

            newList.add(s);
        }

        return newList;
    }

    @Override
    public void run(){
        while(running){
            // While the surface is not valid the loop spins without drawing. Any exception from a
            // frame, such as a null canvas or a score that does not parse, ends the loop through
            // stopGame.
            if (mHolder.getSurface().isValid()) {
                try{
                    Paint();
                }catch(Exception e){
                    stopGame();
                    e.printStackTrace();
                }
            }
        }
    }

    private void Paint() {

        mCanvas = mHolder.lockCanvas();
        try {
            // Fills the whole frame with the sky colour first, so nothing from the previous frame
            // shows through.
            mCanvas.drawARGB(255, 146, 245, 252);

            // Positions are advanced before drawing, so each frame shows the updated state; if the
            // state matches none of the three below, only the sky is drawn.
            mObjectList = logic.updateLocations(mObjectList);

            if(logic.getmGameState() == Constants.GAME_STATE_START) {
                pasteGameStartObjects();
            }else if(logic.getmGameState() == Constants.GAME_STATE_RUNNING){
                pasteGameRunningObjects();
            }else if(logic.getmGameState() == Constants.GAME_STATE_END){
                pasteGameEndObjects();
            }
        } finally {
            // A frame that fails still gives the canvas back; a null one was never locked.
            if (mCanvas != null) {
                mHolder.unlockCanvasAndPost(mCanvas);
            }
        }
    }

    private void pasteGameEndObjects() {

        // This runs on every frame after the game has ended, not once.
        GameMusic.playExplosion(mContext);

        for(ScreenObject obj : mObjectList) {
            if(obj.isViewable()) {
                // A new Paint and Matrix for each object keep one sprite's alpha and transform
                // from carrying over to the next.
                mPaint = new Paint();
                mMatrix = new Matrix();
                mPaint.setAlpha(obj.getTransparency());
                mMatrix.postRotate(obj.getRotation(), obj.getWidth() / 2, obj.getHeight() / 2);
                mMatrix.postTranslate(obj.getXPosition(), obj.getYPosition());
                mCanvas.drawBitmap(obj.getImage(), mMatrix, mPaint);
            }

        }

        //grow a black circle from the collision point until it covers the screen width
        mPaint.setARGB(255, 0, 0, 0);
        // The Paint left by the loop is reused here, and setARGB replaces the last sprite's alpha.
        // The circle is centred on the collision point held by the logic.
        mCanvas.drawCircle(logic.getCollisionX(), logic.getCollisionY(), mCircleRadius, mPaint);

        // Grows by a twentieth of the width per frame until the radius reaches the width: on a
        // 1080 px wide screen that is 54 px a frame, full after 20 frames, then it stays at 1080.
        if(mCircleRadius < mScreenWidth) {
            mCircleRadius += mScreenWidth / 20;
        }


        mPaint.setARGB(200,255,255,255);
        mPaint.setTextSize(mScreenHeight/10);
        mPaint.setTextAlign(Paint.Align.CENTER);
        // The title sits one text height above the vertical centre, so it stays clear of the score
        // line drawn at the centre.
        mCanvas.drawText("Game Over!",mScreenWidth / 2,(mScreenHeight/2)-mPaint.getTextSize(), mPaint);

        mPaint.setARGB(200,255,255,255);
        mPaint.setTextSize(mScreenHeight/10);
        mPaint.setTextAlign(Paint.Align.CENTER);
        // Scores come back as strings and are compared as ints. A score equal to the high score
        // still shows as an ordinary result; only a strictly higher one gets the yellow
        // new-high-score line.
        if(Integer.parseInt(logic.getCurrentScore()) <= Integer.parseInt(logic.getHighScore())){
            mCanvas.drawText("You scored " + logic.getCurrentScore(),mScreenWidth / 2,(mScreenHeight/2), mPaint);
        }else{
            mPaint.setARGB(200,255,255,0);
            mCanvas.drawText("New High Score! " + logic.getCurrentScore(),mScreenWidth / 2,(mScreenHeight/2), mPaint);
        }

        mPaint.setARGB(200,8,212,69);
        // The Play Again box spans 60 to 90 percent of the width and 70 to 90 percent of the
        // height, the same bounds tappedRetry tests.
        mCanvas.drawRect(mScreenWidth * 0.6f, mScreenHeight * 0.7f, mScreenWidth *0.9f, mScreenHeight * 0.9f, mPaint);
        mPaint.setARGB(200,0,0,0);
        mPaint.setTextSize(mScreenHeight/20);
        mPaint.setTextAlign(Paint.Align.CENTER);
        // Centred horizontally in the box; adding a quarter of the text size to the box's middle
        // line lowers the baseline so the text sits roughly centred vertically.
        mCanvas.drawText("Play Again",mScreenWidth * 0.75f,((mScreenHeight * 0.8f)+(mPaint.getTextSize()/4f)), mPaint);

        mPaint.setARGB(200,224,11,40);
        // The End Game box spans 10 to 40 percent of the width and 70 to 90 percent of the height,
        // matching tappedRestart.
        mCanvas.drawRect(mScreenWidth * 0.1f, mScreenHeight * 0.7f, mScreenWidth *0.4f, mScreenHeight * 0.9f, mPaint);
        mPaint.setARGB(200,0,0,0);
        mPaint.setTextSize(mScreenHeight/20);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mCanvas.drawText("End Game",mScreenWidth * 0.25f,((mScreenHeight * 0.8f)+(mPaint.getTextSize()/4f)), mPaint);

    }

    private void pasteGameStartObjects() {
        for(ScreenObject obj : mObjectList) {
            if(obj.isViewable()) {
                mPaint = new Paint();
                mMatrix = new Matrix();
                mPaint.setAlpha(obj.getTransparency());
                // Rotates about the sprite's own centre first and only then moves it into place;
                // translating first would swing the sprite around the canvas origin instead.
                mMatrix.postRotate(obj.getRotation(), obj.getWidth() / 2, obj.getHeight() / 2);
                mMatrix.postTranslate(obj.getXPosition(), obj.getYPosition());
                mCanvas.drawBitmap(obj.getImage(), mMatrix, mPaint);
            }
        }

        //draw the half transparent overlay
        mPaint.setARGB(125, 0, 0, 0);
        // Covers the sprites with a half-transparent black layer so the white prompt stands out.
        mCanvas.drawRect(0, 0, mScreenWidth, mScreenHeight, mPaint);

        mPaint.setARGB(200,255,255,255);
        mPaint.setTextSize(mScreenHeight/10);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mCanvas.drawText("Tap the screen to fly the plane",mScreenWidth / 2,mScreenHeight/2, mPaint);

    }

    private void pasteGameRunningObjects() {
        for(ScreenObject obj : mObjectList) {
            if(obj.isViewable()) {
                mPaint = new Paint();
                mMatrix = new Matrix();
                mPaint.setAlpha(obj.getTransparency());
                mMatrix.postRotate(obj.getRotation(), obj.getWidth() / 2, obj.getHeight() / 2);
                mMatrix.postTranslate(obj.getXPosition(), obj.getYPosition());
                mCanvas.drawBitmap(obj.getImage(), mMatrix, mPaint);
            }
        }

        mPaint.setColor(Color.rgb(85, 199, 237));
        mPaint.setTextSize(mScreenHeight / 20);
        mPaint.setTextAlign(Paint.Align.RIGHT);
        // Scores sit in two columns inset a tenth of the width from each side: the current score
        // is right-aligned to 90 percent of the width and the high score left-aligned at 10
        // percent. Labels sit at a tenth of the height, and the values, in text twice as large, at
        // two tenths.
        mCanvas.drawText("Current Score", (mScreenWidth - (mScreenWidth / 10)), (mScreenHeight * 1 / 10), mPaint);

        mPaint.setColor(Color.rgb(85, 199, 237));
        mPaint.setTextSize(mScreenHeight / 10);
        mPaint.setTextAlign(Paint.Align.RIGHT);
        mCanvas.drawText(logic.getCurrentScore(), (mScreenWidth - (mScreenWidth / 10)), (mScreenHeight * 2 / 10), mPaint);


        mPaint.setColor(Color.rgb(85,199, 237));
        mPaint.setTextSize(mScreenHeight/20);
        mPaint.setTextAlign(Paint.Align.LEFT);
        mCanvas.drawText("High Score", mScreenWidth/10,(mScreenHeight * 1/10), mPaint);

        //draw the high score under its label
        mPaint.setColor(Color.rgb(85,199,237));
        mPaint.setTextSize(mScreenHeight/10);
        mPaint.setTextAlign(Paint.Align.LEFT);
        mCanvas.drawText(logic.getHighScore(), mScreenWidth/10,(mScreenHeight * 2/10), mPaint);

    }

    public void startGame() {
        // Set before the thread starts so the loop in run does not exit at once after an earlier
        // stop; a new Thread is made each time because a finished Thread cannot be started again.
        running = true; //sets whether the thread will run
        GameMusic.startGameMusic(mContext);
        mThread = new Thread(this); //instantiates the thread
        mThread.start(); //starts the thread
    }
    /**
     * Blocks until the draw thread exits. Called from the draw thread itself, or once that thread
     * has stopped itself, it waits for nothing.
     */
    public void stopGame() {
        running = false;
        GameMusic.endGameMusic();
        try{
            if (mThread != null && mThread != Thread.currentThread()) {
                mThread.join();
            }
        }catch(InterruptedException e){
            e.printStackTrace();
        }
        mThread = null;
    }

    public void userTapped(int X, int Y){
        // Every tap goes to the logic first, whatever the state, and only then is tested against
        // the Play Again box, which counts only in the end state.
        mObjectList = logic.userTapped(mObjectList);
        if(tappedRetry(X,Y)){
            // A retry puts the circle back to 0 so the next end screen grows it from nothing
            // again, then lets the logic reset the list and restarts the music.
            mCircleRadius=0;
            mObjectList = logic.restartGame(mObjectList);
            GameMusic.startGameMusic(mContext);
        }
    }

    /**
     * True only once the game is over and strictly inside the End Game box; taps on the edges do
     * not count.
     */
    public boolean tappedRestart(int Xposition, int Yposition){
        if(logic.getmGameState() == Constants.GAME_STATE_END){
            if(Xposition > mScreenWidth * 0.1
                    && Xposition < mScreenWidth *0.4
                    && Yposition > mScreenHeight * 0.7
                    && Yposition < mScreenHeight * 0.9){
                return true;
            }
        }
        return false;
    }

    /**
     * True only once the game is over and strictly inside the Play Again box.
     */
    public boolean tappedRetry(int Xposition, int Yposition){
        if(logic.getmGameState() == Constants.GAME_STATE_END) {
            if (Xposition > mScreenWidth * 0.6
                    && Xposition < mScreenWidth * 0.9
                    && Yposition > mScreenHeight * 0.7
                    && Yposition < mScreenHeight * 0.9) {
                return true;
            }
        }
        return false;
    }

}
