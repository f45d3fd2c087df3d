package uk.co.jaldatec.skylink.Tools;

import android.content.Context;

import java.util.ArrayList;
import java.util.Random;

import uk.co.jaldatec.skylink.FileUtilities.SavedPreferences;
import uk.co.jaldatec.skylink.HolderClasses.ScreenObject;

/**
 * Positions, score and state of the game. GameView calls updateLocations once a frame; every
 * speed is a share of the screen per frame.
 */
public class GameLogic
{
    private int mScreenHeight;
    private int mScreenWidth;
    private Context mContext;
    private Random mRandom = new Random();

    private int mGameState = Constants.GAME_STATE_START;
    private int mScore = 0;
    //The high score saved before this game, so a beaten one can be told apart at the end
    private int mHighScore;
    private float mCollisionX;
    private float mCollisionY;

    public GameLogic(int screenHeight, int screenWidth, Context context)
    {
        mScreenHeight = screenHeight;
        mScreenWidth = screenWidth;
        mContext = context;
        mHighScore = SavedPreferences.getHighscore(context);
    }

    /**
     * Places every object for a new game: the plane at the left at mid height, clouds across the
     * sky, the jets and the building waiting to the right of the screen.
     */
    public ArrayList<ScreenObject> setUpInitialPositions(ArrayList<ScreenObject> objects)
    {
        int jetCount = 0;
        for (ScreenObject obj : objects)
        {
            String name = obj.getObjectName();
            obj.setViewable(true);
            obj.setTransparency(255);
            obj.setRotation(0);
            if (name.startsWith("backcloud"))
            {
                //back clouds are fainter and slower than the front ones
                obj.setTransparency(120);
                obj.setCurrentVelocity(mScreenWidth / 400f);
                obj.setXPosition(name.equals(Constants.BACK_CLOUD_OBJECT1) ? mScreenWidth * 0.2f : mScreenWidth * 0.7f);
                obj.setYPosition(name.equals(Constants.BACK_CLOUD_OBJECT1) ? mScreenHeight * 0.1f : mScreenHeight * 0.35f);
            }
            else if (name.startsWith("frontcloud"))
            {
                obj.setTransparency(200);
                obj.setCurrentVelocity(mScreenWidth / 200f);
                obj.setXPosition(name.equals(Constants.FRONT_CLOUD_OBJECT1) ? mScreenWidth * 0.5f : mScreenWidth * 0.9f);
                obj.setYPosition(name.equals(Constants.FRONT_CLOUD_OBJECT1) ? mScreenHeight * 0.25f : mScreenHeight * 0.6f);
            }
            else if (name.startsWith("jet"))
            {
                //the jets follow each other at half a screen's distance
                obj.setCurrentVelocity(mScreenWidth / 100f);
                obj.setXPosition(mScreenWidth * (1.2f + 0.5f * jetCount++));
                obj.setYPosition(newHeight(obj));
            }
            else if (name.equals(Constants.BUILDING_OBJECT))
            {
                obj.setCurrentVelocity(mScreenWidth / 150f);
                obj.setXPosition(mScreenWidth * 1.5f);
                obj.setYPosition(newHeight(obj));
            }
            else if (name.equals(Constants.CHARACTER_OBJECT))
            {
                //for the plane the velocity is its vertical speed, down being positive
                obj.setCurrentVelocity(0);
                obj.setXPosition(mScreenWidth / 10f);
                obj.setYPosition(mScreenHeight / 2f - obj.getHeight() / 2f);
            }
            else if (name.equals(Constants.EXPLOSION_OBJECT))
            {
                obj.setCurrentVelocity(0);
                obj.setViewable(false);
            }
        }
        return objects;
    }

    /**
     * A jet goes anywhere in the sky; the building stands on the ground with between a quarter and
     * a half of the screen below its top free for the plane.
     */
    private float newHeight(ScreenObject obj)
    {
        if (obj.getObjectName().equals(Constants.BUILDING_OBJECT))
        {
            return mScreenHeight * (0.5f + 0.25f * mRandom.nextFloat());
        }
        return mRandom.nextFloat() * (mScreenHeight - obj.getHeight());
    }

    /**
     * Moves everything one frame on. Clouds drift in every state; the jets, the building and the
     * plane only move while the game runs.
     */
    public ArrayList<ScreenObject> updateLocations(ArrayList<ScreenObject> objects)
    {
        ScreenObject plane = find(objects, Constants.CHARACTER_OBJECT);
        for (ScreenObject obj : objects)
        {
            String name = obj.getObjectName();
            boolean cloud = name.contains("cloud");
            boolean obstacle = name.startsWith("jet") || name.equals(Constants.BUILDING_OBJECT);
            if (cloud || (obstacle && mGameState == Constants.GAME_STATE_RUNNING))
            {
                float oldRight = obj.getXPosition() + obj.getWidth();
                obj.setXPosition(obj.getXPosition() - obj.getCurrentVelocity());
                float newRight = obj.getXPosition() + obj.getWidth();

                //one point for each obstacle that the plane gets past
                if (obstacle && oldRight >= plane.getXPosition() && newRight < plane.getXPosition())
                {
                    mScore++;
                }

                //off the left edge it comes back from the right, an obstacle at a new height
                if (newRight < 0)
                {
                    obj.setXPosition(mScreenWidth);
                    if (obstacle)
                    {
                        obj.setYPosition(newHeight(obj));
                    }
                }
            }
        }

        if (mGameState == Constants.GAME_STATE_RUNNING)
        {
            //gravity pulls the plane down, and it leans with its speed
            plane.setCurrentVelocity(plane.getCurrentVelocity() + mScreenHeight / 1500f);
            plane.setYPosition(Math.max(0, plane.getYPosition() + plane.getCurrentVelocity()));
            plane.setRotation((int) Math.max(-30, Math.min(30, plane.getCurrentVelocity() * 600 / mScreenHeight)));

            if (plane.getYPosition() > mScreenHeight)
            {
                endGame(objects, plane.getXPosition() + plane.getWidth() / 2f, mScreenHeight);
            }
            else
            {
                for (ScreenObject obj : objects)
                {
                    if (obj.isViewable() && obj.isHittable() && obj != plane && overlaps(plane, obj))
                    {
                        //the collision point is the middle of the overlap of the two boxes
                        float left = Math.max(plane.getXPosition(), obj.getXPosition());
                        float right = Math.min(plane.getXPosition() + plane.getWidth(), obj.getXPosition() + obj.getWidth());
                        float top = Math.max(plane.getYPosition(), obj.getYPosition());
                        float bottom = Math.min(plane.getYPosition() + plane.getHeight(), obj.getYPosition() + obj.getHeight());
                        endGame(objects, (left + right) / 2, (top + bottom) / 2);
                        break;
                    }
                }
            }
        }
        return objects;
    }

    private boolean overlaps(ScreenObject a, ScreenObject b)
    {
        return a.getXPosition() < b.getXPosition() + b.getWidth() && b.getXPosition() < a.getXPosition() + a.getWidth()
                && a.getYPosition() < b.getYPosition() + b.getHeight() && b.getYPosition() < a.getYPosition() + a.getHeight();
    }

    //Ends the game at the given point: the explosion shows there and a beaten high score is saved
    private void endGame(ArrayList<ScreenObject> objects, float x, float y)
    {
        mGameState = Constants.GAME_STATE_END;
        mCollisionX = x;
        mCollisionY = y;

        ScreenObject explosion = find(objects, Constants.EXPLOSION_OBJECT);
        explosion.setXPosition(x - explosion.getWidth() / 2f);
        explosion.setYPosition(y - explosion.getHeight() / 2f);
        explosion.setViewable(true);

        if (mScore > mHighScore)
        {
            SavedPreferences.setHighscore(mContext, mScore);
        }
    }

    private ScreenObject find(ArrayList<ScreenObject> objects, String name)
    {
        for (ScreenObject obj : objects)
        {
            if (obj.getObjectName().equals(name))
            {
                return obj;
            }
        }
        return null;
    }

    /**
     * The first tap starts the game and later ones lift the plane. Taps at the end change nothing
     * here; GameView checks them against its two buttons.
     */
    public ArrayList<ScreenObject> userTapped(ArrayList<ScreenObject> objects)
    {
        if (mGameState == Constants.GAME_STATE_START)
        {
            mGameState = Constants.GAME_STATE_RUNNING;
        }
        else if (mGameState == Constants.GAME_STATE_RUNNING)
        {
            find(objects, Constants.CHARACTER_OBJECT).setCurrentVelocity(-mScreenHeight / 60f);
        }
        return objects;
    }

    //A new game waiting for its first tap
    public ArrayList<ScreenObject> restartGame(ArrayList<ScreenObject> objects)
    {
        mGameState = Constants.GAME_STATE_START;
        mScore = 0;
        mHighScore = SavedPreferences.getHighscore(mContext);
        return setUpInitialPositions(objects);
    }

    public int getmGameState()
    {
        return mGameState;
    }

    public float getCollisionX()
    {
        return mCollisionX;
    }

    public float getCollisionY()
    {
        return mCollisionY;
    }

    public String getCurrentScore()
    {
        return String.valueOf(mScore);
    }

    public String getHighScore()
    {
        return String.valueOf(mHighScore);
    }
}
