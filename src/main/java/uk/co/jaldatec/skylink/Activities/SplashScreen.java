/*
 * Shows a full-screen animated intro and starts an update check, then opens the main menu with a
 * "playAnimation" extra, either after ten seconds or on the first touch, whichever comes first.
 * The handler and runnable are shared by the timed path and the touch path. The touch path removes
 * the pending callback, so the menu is started once. The animation starts in onResume and is
 * stopped before leaving and again in onDestroy.
 */
package uk.co.jaldatec.skylink.Activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;

import uk.co.jaldatec.skylink.Tools.UpdateTask;
import uk.co.jaldatec.skylink.Views.SplashIntro;

public class SplashScreen extends Activity implements OnTouchListener {


SplashIntro				intro;
Handler					handler;
Runnable				runnable;
/**
 * Guards the touch path so that only the first touch event launches the menu.
 */
boolean					mSwitch = true;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// check for updates
		UpdateTask update = new UpdateTask(this);
		update.execute();
		
		// launch intro
		intro = new SplashIntro(this);
		intro.setOnTouchListener(this);
		// The no-title feature must be requested before setContentView, or Android throws.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(intro);
		
		// after 10 seconds move on to the main menu
				handler = new Handler();
				runnable = new Runnable() { @Override public void run() {
					intro.stopAnimation();
					Intent intent = new Intent(SplashScreen.this, MainMenu.class);
					intent.putExtra("playAnimation", true);
					startActivity(intent);
					finish();
				}};
				// Ten seconds, given in milliseconds.
				handler.postDelayed(runnable, 10000);
	}
	
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if(mSwitch){
			// Cleared first so the later move and up events of the same gesture do nothing.
			mSwitch = false;
			intro.stopAnimation();
			// Cancels the timed launch so the menu is not started a second time.
			handler.removeCallbacks(runnable);
			Intent intent = new Intent(SplashScreen.this, MainMenu.class);
			intent.putExtra("playAnimation", true);
			startActivity(intent);
			finish();
		}
		return false;
	}
	
	
	@Override
	protected void onResume(){
		super.onResume();
		// Runs after onCreate and on every return to the foreground, so the intro restarts
		// whenever the screen is shown again.
		intro.startAnimation();
	}
	
	
	@Override
	protected void onDestroy(){
		super.onDestroy();
		// Leaving before the ten seconds are up cancels the launch, and the intro stops with it.
		handler.removeCallbacks(runnable);
		intro.stopAnimation();
	}
	
}
