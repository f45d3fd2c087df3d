package uk.co.jaldatec.skylink.Views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import java.util.ArrayList;

import uk.co.jaldatec.skylink.HolderClasses.Colour;
import uk.co.jaldatec.skylink.HolderClasses.MenuButton;
import uk.co.jaldatec.skylink.R;
import uk.co.jaldatec.skylink.Tools.Constants;

/**
 * Menu of six round buttons on a wheel of radius width/3 around screen centre. It can play an
 * entrance sweep, spins after a fling and highlights the lowest button.
 */
public class MainMenuView
        extends SurfaceView
        implements Runnable {

    private SurfaceHolder mHolder;
    private volatile boolean running = false;
    private Thread mThread;
    /**
     * y grows downward, so -90° points straight up. The sweep stops at 270°, one full turn.
     */
    private double degrees = -90;
    private Canvas mCanvas;
    private float mScreenWidth, mScreenHeight;
    /**
     * isClickable reports false until the entrance sweep ends, so taps are ignored until then.
     */
    private Boolean mClickable = false;
    private ArrayList<MenuButton> buttonList = new ArrayList<>();
    private int spinSpeed = 0;
    private String mText = "";
    private Context mContext;
    private boolean playStart;

    public MainMenuView(Context context, boolean playStartAnimation) {
        super(context);


        mContext = context;
        WindowManager wm = (WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();

        //determine the phones screen size in pixels
        Point size = new Point();
        display.getSize(size);
        playStart = playStartAnimation;

        mScreenHeight = size.y;
        mScreenWidth = size.x;
        //store the screen size for later testing

        mHolder = getHolder();


        //Initialise various objects for the buttons

        //Resource ids for the button icons
        int ids[] = {R.drawable.maps, R.drawable.realtime, R.drawable.games, R.drawable.info,
                R.drawable.price_finder, R.drawable.tickets};

        // ids, names and colours pair by index, and the loop assumes exactly six. checkSelected
        // identifies buttons by name, so names must be distinct.
        String names[] = {Constants.MAP_BUTTON_TEXT, Constants.REALTIME_BUTTON_TEXT, Constants.GAME_BUTTON_TEXT,
                Constants.INFO_BUTTON_TEXT, Constants.PRICE_BUTTON_TEXT, Constants.TICKET_BUTTON_TEXT};

        // Paint() passes getColour() entries straight to setARGB, so the first value of each
        // Colour is alpha.
        Colour colours[] = {new Colour(255,0, 158, 226), new Colour(255,0, 143, 213),
                new Colour(255,11, 124, 181), new Colour(255,27, 110, 178),
                new Colour(255,11, 89, 153), new Colour(255,13, 84, 153)};

        for(int i = 0; i < 6; i++){
            //create a button based on the options in the arrays above
            MenuButton b;
            //Position around a circle in a radius the width of the screen /3 so it all fits on screen
            int r = ((int)mScreenWidth/3);
            // Buttons are 60° apart starting at the right. At 1080 px wide, r = 360 and button 1
            // sits at offset (180, 311).
            double trad = (i*60)*(Math.PI/180);

            int x = (int) (r*Math.cos(trad));
            int y = (int) (r*Math.sin(trad));

            //Create the member buttons
            b = new MenuButton(names[i], colours[i],(int)mScreenWidth/7,(int)mScreenWidth/2+x, (int)mScreenHeight/2+y, !playStart, ids[i], mContext);
            buttonList.add(b);
        }
        mClickable = !playStart;

    }

    @Override
    public void run(){
        while(running){
            if (mHolder.getSurface().isValid()) {
                //determine if the surface holder is valid so unexpected crashes dont happen
                try{
                    Paint();
                }catch(Exception e){
                    stopAnimation();
                    e.printStackTrace();

                }
            }
        }
    }

    private void Paint() {
        //function called in thread to reset screen
        mCanvas = mHolder.lockCanvas();
        try {
            //set the background colour
            mCanvas.drawARGB(255, 50, 50, 50);

            //first move the buttons
            updateSpeeds();

            checkSelected();

            //display the text describing which button is selected
            Paint paint = new Paint();
            paint.setColor(Color.rgb(150,150,150));
            // Text size is fitted to 80% of 90% of the width, capped at 100.
            paint.setTextSize(determineMaxTextSize(mText, (mScreenWidth * 9 / 10), 100));
            paint.setTextAlign(Paint.Align.CENTER);
            mCanvas.drawText(mText, (mScreenWidth / 2), (mScreenHeight * 10 / 100), paint);

            //Draw the unselected buttons, the black shadow and value first so that the selected buttons overlay them
            for(MenuButton b : buttonList){
                if(b.ismVisible() && !b.ismSelected()){

                    Paint p = new Paint();
                    p.setARGB(50,0,0,0);
                    // The shadow is offset a fixed 25 px down and right, whatever the density.
                    mCanvas.drawCircle(b.getmXPosition()+25, b.getmYPosition()+25, b.getmRadius(), p);

                    int[] rgb = b.getmColour().getColour();
                    p.setARGB(rgb[0],rgb[1],rgb[2],rgb[3]);
                    mCanvas.drawCircle(b.getmXPosition(), b.getmYPosition(), b.getmRadius(), p);

                    mCanvas.drawBitmap(b.getImage(), b.getmXPosition() - (b.getImage().getHeight()/2), b.getmYPosition() - (b.getImage().getHeight()/2), null);
                }
            }

            //draw the buttons that ARE selected
            for(MenuButton b : buttonList) {
                if ((b.ismVisible()) && (b.ismSelected())) {

                    Paint p = new Paint();
                    p.setARGB(255, 252, 195, 13);
                    // The selected button gets a gold disc 20% larger than its radius behind the icon.
                    mCanvas.drawCircle(b.getmXPosition(), b.getmYPosition(), (b.getmRadius() * 120 / 100.0f), p);
                    mCanvas.drawBitmap(b.getImage(), b.getmXPosition() - (b.getImage().getHeight()/2), b.getmYPosition() - (b.getImage().getHeight()/2), null);

                }
            }

            //Do the wheel entrance animation if the screen is being loaded in
            //wheel radius is 1/3 screen width
            if(degrees < 270 && playStart) {
                // The sweep lines up with the buttons only when the canvas is as wide as the display
                // width used in the constructor.
                int r = (mCanvas.getWidth() / 3);
                double trad = (degrees) * (Math.PI / 180);

                int x = (int) (r * Math.cos(trad)) + (int) (mScreenWidth / 2);
                int y = (int) (r * Math.sin(trad)) + (int) (mScreenHeight / 2);

                Paint p = new Paint();
                p.setARGB(255, 210, 210, 210);

                mCanvas.drawCircle(x, y, mScreenWidth / 7, p);

                // At 1.5° per frame a full turn takes 240 frames. 60 / 1.5 = 40, so the sweep lands
                // exactly on each button's angle.
                degrees += 1.5; //increases the angle of points around a circle to place the button

                //after the point has been placed, check to see if any of the buttons are at that point
                //then change their visibility boolean to true, so it will be drawn on the screen
                for (MenuButton b : buttonList) {
                    // Visibility needs an exact integer match between the sweep point and the button
                    // centre.
                    if ((b.getmXPosition() == x) && (b.getmYPosition() == y)) {
                        b.setmVisible(true);
                    }
                }
            }else{
                //end the animation
                mClickable=true;
            }

        } finally {
            // A frame that fails still gives the canvas back; a null one was never locked.
            if (mCanvas != null) {
                mHolder.unlockCanvasAndPost(mCanvas); //unlocks the canvas and paints it to the surface view
            }
        }
    }

    /**
     * After a fling, rotates all buttons spinSpeed degrees from button 0's angle, keeping 60°
     * spacing, then moves the speed one step toward zero. A speed of 30 decays over 30 frames: 30
     * + 29 + … + 1 = 465° in all.
     */
    private void updateSpeeds() {
        //if the user has flung a button, then constantly adjust the speed of the wheel to slow
        //adjust the buttons
        if(spinSpeed != 0) {
            //determine the angle of the first button to calculate where the others will go from here
            MenuButton button = buttonList.get(0);
            float xD = button.getmXPosition()-(mScreenWidth/2);
            float yD = button.getmYPosition()-(mScreenHeight/2);
            double rad = Math.atan2(yD, xD);
            // Truncated to whole degrees every frame.
            int currentDeg = (int)(rad*(180/ Math.PI));

            for(int i = 0; i < 6; i++) {
                MenuButton b = buttonList.get(i);
                int r = (mCanvas.getWidth() / 3);
                double trad = (i * 60 + currentDeg + spinSpeed) * (Math.PI / 180);

                int x = (int) (r * Math.cos(trad));
                int y = (int) (r * Math.sin(trad));

                //set the positions
                b.setmXPosition((int)(x+(mScreenWidth/2)));
                b.setmYPosition((int)(y+(mScreenHeight/2)));
            }

            //decrease / increase the speed
            if(spinSpeed>0){spinSpeed--;}else{spinSpeed++;}
        }




    }

    public void startAnimation(){
        running = true; //sets whether the thread will run
        mThread = new Thread(this); //instantiates the thread
        mThread.start(); //starts the thread
    }
    /**
     * Retries the join until it succeeds, so an interrupt cannot return while the thread still
     * runs. Called from the render thread itself, or once that thread has stopped itself, it
     * waits for nothing.
     */
    public void stopAnimation() {
        running = false;
        while(mThread != null && mThread != Thread.currentThread()) {
            try {
                mThread.join();
                break;
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        mThread = null;
    }

    /**
     * Reports menu readiness rather than the View's own clickable flag.
     */
    @Override
    public boolean isClickable(){
        return mClickable;
    }

    public void spinWheel(float startX, float startY, float endX, float endY){
        if(isClockwise(startX, startY, endX, endY)){
            spinSpeed = getSpeed(startX, startY, endX, endY);
        }else{
            spinSpeed = getSpeed(startX, startY, endX, endY);
        }

    }

    /**
     * Angle in whole degrees between the start and end touches, measured around screen centre and
     * clamped to ±30 per frame. Start 10°, end 50° gives 40, clamped to 30; start 170°, end -170°
     * gives 20.
     */
    private int getSpeed(float startX, float startY, float endX, float endY){

        //function which takes two coordinates on the display and finds the angle between these
        //two points in degrees which the object should move
        float xD = startX-(mScreenWidth/2);
        float yD = startY-(mScreenHeight/2);
        double rad = Math.atan2(yD, xD);
        int startDeg = (int)(rad*(180/ Math.PI));

        xD = endX-(mScreenWidth/2);
        yD = endY-(mScreenHeight/2);
        rad = Math.atan2(yD, xD);
        double endDeg = (int)(rad*(180/ Math.PI));

        //set the speed to the difference in degrees, the short way round where the drag crosses
        //the left side and the angle jumps between 180 and -180
        int speed = (int)(endDeg - startDeg);
        if(speed > 180){
            speed -= 360;
        }else if(speed < -180){
            speed += 360;
        }

        if(speed > 30){
            speed = 30;
        }else if(speed<-30){
            speed = -30;
        }

        return speed;
    }

    private boolean isClockwise(float startX, float startY, float endX, float endY){

        float xD = startX-(mScreenWidth/2);
        float yD = startY-(mScreenWidth/2);
        double radStart = Math.atan2(yD, xD);
        double startDeg = radStart*(180/ Math.PI);

        xD = endX-(mScreenWidth/2);
        yD = endY-(mScreenWidth/2);
        double radEnd = Math.atan2(yD, xD);
        double endDeg = radEnd*(180/ Math.PI);

        if(startDeg <= 90 && endDeg >= 270){
            return false;
        }else if(startDeg >= 270 && endDeg <= 90){
            return true;
        }else if(startDeg>endDeg){
            return false;
        }else{
            return true;
        }

    }

    /**
     * Selects the button with the largest y. Ties keep the earlier button in list order.
     * chosenButton stays null only if no y exceeds 0.
     */
    private void checkSelected() {
        //once the wheel is clickable, highlight and display the button which is closest to the bottom of the screen
        if (isClickable()) {

            //reset the largest y
            int largestY = 0;
            MenuButton chosenButton = null;
            //compare each button's y coordinate, and find the one that is nearest the bottom of the screen
            // = the largest y
            for (MenuButton m : buttonList) {
                if (m.getmYPosition() > largestY) {
                    //set the chosen button if it is the lowest down
                    //set so we can use the getText() from it later
                    chosenButton = m;
                    largestY = m.getmYPosition();
                }
            }

            for (MenuButton m : buttonList) {
                // Buttons are matched by text, so duplicate names would select several at once.
                if (m.getmText().equals(chosenButton.getmText())) {
                    //if the button is at = to the one that we got from above, set it to selected
                    m.setmSelected(true);
                    //set the text so it can be displayed later
                    mText = m.getmText();
                } else {
                    //else set the button to unselected
                    m.setmSelected(false);
                }
            }
        }
    }

    /**
     * Grows the size one unit at a time until the text reaches 80% of maxWidth, then caps it at
     * maxSize. An empty string returns maxSize, and a non-empty one gets at least 1.
     */
    private int determineMaxTextSize(String str, float maxWidth, int maxSize) {
        int textSize = maxSize;
        if(!str.equals("")){
            textSize = 0;
            Paint paint = new Paint();
            do {
                paint.setTextSize(++textSize);
            } while (paint.measureText(str) < maxWidth-(maxWidth/5));

            if(textSize > maxSize){textSize=maxSize;}
        }
        return textSize;
    }

    /**
     * Only the selected button can be clicked. Returns null if the tap misses it or nothing is
     * selected.
     */
    public MenuButton tryClick(int X, int Y){
        for(MenuButton b : buttonList){
            if(b.ismSelected()){
                if(b.clicked(X,Y)){
                    return b;
                }
            }
        }
        return null;
    }
}
