package uk.co.jaldatec.skylink.HolderClasses;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * Holder for details of any object that appears on the screen
 */
public class ScreenObject {
    //field declarations
    private float mXPosition; //x position
    private float mYPosition; //y position
    private float mCurrentVelocity; //current speed
    private Bitmap mImage; //scaled image of the object
    private int mTransparency; //transparency value applied to the image
    private boolean mViewable; //used to indicate whether the object is currently viewable or not
    private String mObjectName; //name identifying the object
    private int mRotation; //rotation angle of the object
    private boolean hittable; //whether or not the object is able to be hit


    /**
     * Scales to imageHeight and keeps the aspect ratio. The passed bitmap is recycled, or kept as
     * the image when the scale is one, so callers must not draw it afterwards.
     */
    public ScreenObject(Bitmap image, float imageHeight, String name) {

        mImage = setupImage(image, imageHeight);


        mXPosition = 0;
        mYPosition = 0;
        mCurrentVelocity = 0;
        // Rotation and hittable are not set here and start at 0 and false.
        mTransparency = 0;
        mViewable = true;
        mObjectName = name;
    }

    /**
     * Stretches to the exact width and height given, ignoring the aspect ratio. Unlike the other
     * constructor, it does not recycle the source bitmap.
     */
    public ScreenObject(Bitmap image, float imageHeight, float imageWidth, String name) {

        mImage = Bitmap.createScaledBitmap(image, (int) imageWidth, (int) imageHeight, false);

        mXPosition = 0;
        mYPosition = 0;
        mCurrentVelocity = 0;
        mObjectName = name;
        mTransparency = 0;
        mViewable = true;
    }

    private Bitmap setupImage(Bitmap bm, float newHeight) {
        int width = bm.getWidth();
        int height = bm.getHeight();
        // calculate the scale - in this case = newHeight divided by the actual height
        float scale = newHeight / height;
        // create a matrix for the manipulation
        Matrix matrix = new Matrix();
        // resize the bit map
        matrix.postScale(scale, scale);
        Bitmap resizedBitmap = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, false);
        // After this the caller's bitmap is unusable; only the scaled copy is kept. At a scale of
        // one createBitmap may hand back the same bitmap, which is then kept instead.
        if (resizedBitmap != bm) {
            bm.recycle();
        }
        return resizedBitmap;
    }

    //Getters and setters below here
    public float getXPosition() {
        return mXPosition;
    }

    public void setXPosition(float mXPosition) {
        this.mXPosition = mXPosition;
    }

    public float getYPosition() {
        return mYPosition;
    }

    public void setYPosition(float mYPosition) {
        this.mYPosition = mYPosition;
    }

    public float getCurrentVelocity() {
        return mCurrentVelocity;
    }

    public void setCurrentVelocity(float mCurrentVelocity) {
        this.mCurrentVelocity = mCurrentVelocity;
    }

    public int getTransparency() {
        return mTransparency;
    }

    public void setTransparency(int mTransparency) {
        this.mTransparency = mTransparency;
    }

    public boolean isViewable() {
        return mViewable;
    }

    public void setViewable(boolean mViewable) {
        this.mViewable = mViewable;
    }

    public Bitmap getImage() {
        return mImage;
    }

    /**
     * Reports the scaled image size, not the size of the bitmap passed in.
     */
    public int getHeight() {
        return mImage.getHeight();
    }

    public int getWidth() {
        return mImage.getWidth();
    }

    public String getObjectName() {
        return mObjectName;
    }

    public void setObjectName(String mObjectName) {
        this.mObjectName = mObjectName;
    }

    public int getRotation() {
        return mRotation;
    }

    public void setRotation(int mRotation) { this.mRotation = mRotation; }

    public boolean isHittable() {
        return hittable;
    }

    public void setHittable(boolean hittable) {
        this.hittable = hittable;
    }
}
