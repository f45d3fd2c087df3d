package uk.co.jaldatec.skylink.HolderClasses;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

public class MenuButton {
    //field declarations
    private String mText;
    private Colour mColour;
    private int mRadius;
    private int mXPosition;
    private int mYPosition;
    private boolean mVisible;
    private boolean mSelected;
    private Bitmap mImage;
    private Context mContext;


    /**
     * The image resource id is decoded and scaled straight away, so mContext must be usable during
     * construction.
     */
    public MenuButton(String text, Colour colour, int radius, int centreX, int centreY, boolean visible, int image, Context c) {
        mColour = colour;
        mContext = c;
        mXPosition = centreX;
        mYPosition = centreY;
        mText = text;
        mRadius = radius;
        mVisible = visible;
        mSelected = false;
        // The icon is 1.5 times the radius tall, with its width scaled to keep the aspect ratio.
        mImage = createBitmap(image, (int)(radius * 1.5));
    }

    private Bitmap createBitmap(int image, int newHeight) {
        Bitmap bm = BitmapFactory.decodeResource(mContext.getResources(), image);
        int width = bm.getWidth();
        int height = bm.getHeight();
        // calculate the scale - in this case = newHeight divided by the actual height
        float scale = ((float) newHeight) / height;
        // create a matrix for the manipulation
        Matrix matrix = new Matrix();
        // resize the bit map
        matrix.postScale(scale, scale);
        Bitmap resizedBitmap = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, false);
        // The full-size decode is only needed for scaling, so it is freed straight after, unless
        // the scale is one and createBitmap handed back the same bitmap.
        if (resizedBitmap != bm) {
            bm.recycle();
        }
        return resizedBitmap;
    }

    public Bitmap getImage() {
        return mImage;
    }

    /**
     * determines whether a given pair of coordinates is within the buttons area of effect
     *
     * @param x x coordinate
     * @param y y coordinate
     * @return whether or not click has been hit
     */
    public boolean clicked(int x, int y) {
        // Compares squared distances, which avoids a square root. The edge counts as a hit: with
        // radius 10, a point 6 across and 8 down gives 100 <= 100.
        double distance = Math.pow(x - mXPosition, 2) + Math.pow(y-mYPosition, 2);
        return distance <= Math.pow(mRadius, 2);
    }


    public int getmXPosition() {
        return mXPosition;
    }

    public void setmXPosition(int mXPosition) {
        this.mXPosition = mXPosition;
    }

    public int getmYPosition() {
        return mYPosition;
    }

    public void setmYPosition(int mYPosition) {
        this.mYPosition = mYPosition;
    }

    public Colour getmColour() {
        return mColour;
    }

    public void setmColour(Colour mColour) {
        this.mColour = mColour;
    }

    public String getmText() {
        return mText;
    }

    public void setmText(String mText) {
        this.mText = mText;
    }

    public boolean ismVisible() {
        return mVisible;
    }

    public void setmVisible(boolean mVisible) {
        this.mVisible = mVisible;
    }

    public boolean ismSelected() {
        return mSelected;
    }

    public void setmSelected(boolean mSelected) {
        this.mSelected = mSelected;
    }


    public int getmRadius() {
        return mRadius;
    }

    public void setmRadius(int mRadius) {
        this.mRadius = mRadius;
    }
}
