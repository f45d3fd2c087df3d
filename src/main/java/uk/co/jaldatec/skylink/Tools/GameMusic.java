package uk.co.jaldatec.skylink.Tools;

import android.content.Context;
import android.media.MediaPlayer;

import uk.co.jaldatec.skylink.R;

/**
 * Background music and the explosion sound of the game
 */
public class GameMusic
{
    private static MediaPlayer mMusic;
    private static MediaPlayer mExplosion;

    //True once the explosion has played in the current game
    private static boolean mExploded = false;

    //Starts the looping background music of a new game
    public static void startGameMusic(Context context)
    {
        endGameMusic();
        mExploded = false;
        mMusic = MediaPlayer.create(context, R.raw.game_music);
        mMusic.setLooping(true);
        mMusic.start();
    }

    //Stops and frees the background music
    public static void endGameMusic()
    {
        if (mMusic != null)
        {
            mMusic.stop();
            mMusic.release();
            mMusic = null;
        }
    }

    // GameView calls this on every end frame, so the sound only starts on the first call of a game.
    public static void playExplosion(Context context)
    {
        if (!mExploded)
        {
            mExploded = true;
            if (mExplosion != null)
            {
                mExplosion.release();
            }
            mExplosion = MediaPlayer.create(context, R.raw.explosion);
            mExplosion.start();
        }
    }
}
