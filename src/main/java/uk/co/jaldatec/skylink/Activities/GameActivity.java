/*
 * Runs the sprite game in a full-screen GameView. Each touch-down passes its raw screen
 * coordinates to the view. A hit on the view's restart area, or the back key, opens MainMenu.
 * onResume starts the game, and onPause stops it and finishes the activity, so every visit builds
 * a new GameView.
 */
package uk.co.jaldatec.skylink.Activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import uk.co.jaldatec.skylink.Views.GameView;

public class GameActivity extends Activity implements View.OnTouchListener{

    //gameview
    GameView mGameView;
    /**
     * Cleared while a touch is handled and set again afterwards, so a touch that arrives while
     * userPressed is running is ignored rather than handled twice.
     */
    boolean mSwitch = true;

    private float downX;
    private float downY;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mGameView = new GameView(this);
        mGameView.setOnTouchListener(this);
        // Window features must be requested before setContentView, which Android enforces by
        // throwing.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(mGameView);
    }

    @Override
    public boolean onTouch(View arg0, MotionEvent event) {
        if (mSwitch) {
            mSwitch = false;
            userPressed(event);
            mSwitch = true;
        }
        return true;
    }

    private void userPressed(MotionEvent event) {
        // Only ACTION_DOWN counts; onTouch consumes moves and lifts, but they otherwise do
        // nothing.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {

            downX = event.getRawX();
            downY = event.getRawY();

            mGameView.userTapped((int) downX, (int) downY);
            TryStartMenu((int) downX, (int) downY);
        }
    }

    private void TryStartMenu(int downX, int downY) {
        if(mGameView.tappedRestart(downX, downY)){
            Intent intent = new Intent(this, MainMenu.class);
            startActivity(intent);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent = new Intent(this, MainMenu.class);
        startActivity(intent);
    }

    protected void onResume() {
        super.onResume();
        mGameView.startGame();
    }

    protected void onPause() {
        super.onPause();
        mGameView.stopGame();
        this.finish();
    }

}
