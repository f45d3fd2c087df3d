/*
 * Shows the full-screen MainMenuView and routes touches to it. A drag spins the view's buttons,
 * while a touch lifted without straying far counts as a tap and opens the Activity whose
 * MenuButton label matched. When SavedPreferences says so, an instructions dialog covers the
 * screen on creation. onResume starts the view's animation, and onPause stops it and finishes the
 * activity. Returning from another screen therefore needs a fresh MainMenu, which those screens'
 * back handlers start.
 */
package uk.co.jaldatec.skylink.Activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;

import uk.co.jaldatec.skylink.FileUtilities.SavedPreferences;
import uk.co.jaldatec.skylink.HolderClasses.MenuButton;
import uk.co.jaldatec.skylink.R;
import uk.co.jaldatec.skylink.Tools.Constants;
import uk.co.jaldatec.skylink.Views.MainMenuView;

public class MainMenu extends Activity implements View.OnTouchListener {

    MainMenuView layout;
    /**
     * Same re-entry guard as in GameActivity: it is false only while userPressed runs.
     */
    Boolean mSwitch = true;
    int screenWidth;
    int screenHeight;

    float downX;
    float downY;
    float firstX;
    float firstY;

    /**
     * Set once a drag leaves the tap zone around the touch-down point. An ACTION_UP opens an
     * Activity only while it is still false.
     */
    boolean userMoved = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean playStartAnimation = false;
        try{
            // Passed through to MainMenuView to decide whether it plays its start animation; a
            // missing extra means false.
            playStartAnimation = getIntent().getBooleanExtra("playAnimation", false);
        }catch (Exception e){
            e.printStackTrace();
        }
        layout = new MainMenuView(this, playStartAnimation);
        layout.setOnTouchListener(this);
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(layout);
        WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        screenHeight = size.y;
        screenWidth = size.x;
        // The dialog is sized to the full display measured just above. Ticking the box before
        // pressing cancel calls setShowInstructions.
        if(SavedPreferences.showInstructions(this)){
            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.prompt_dialog);
            // semi-transparent black backdrop
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x44000000));
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.copyFrom(dialog.getWindow().getAttributes());
            lp.width = screenWidth;
            lp.height = screenHeight;
            dialog.getWindow().setAttributes(lp);
            Button dialogButton = (Button) dialog.findViewById(R.id.cancel_button);
            final CheckBox checkBox = (CheckBox) dialog.findViewById(R.id.show_again_checkbox);
            dialogButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (checkBox.isChecked()) {
                        SavedPreferences.setShowInstructions(MainMenu.this);
                    }
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        layout.startAnimation();
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            layout.stopAnimation();
            this.finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onTouch(View arg0, MotionEvent event) {
        // Touches are dropped entirely while the view reports itself not clickable.
        if (layout.isClickable() && mSwitch) {
            mSwitch = false;
            userPressed(event);
            mSwitch = true;
        }
        return true;
    }

    public void userPressed(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {

            downX = event.getRawX();
            downY = event.getRawY();
            firstX = event.getRawX();
            firstY = event.getRawY();
            userMoved = false;

        } else if ((event.getAction() == MotionEvent.ACTION_UP) & !userMoved) {
            downX = event.getRawX();
            downY = event.getRawY();
            TryStartActivity((int) downX, (int) downY);

        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {

            float newY = event.getY();
            float newX = event.getX();

            // Spins by the step from the previous point to this one. downX and downY then advance,
            // so each move event contributes only its own delta.
            layout.spinWheel(downX, downY, newX, newY);

            if (!userMoved) {
                int moveX = (int) (firstX - newX);
                int moveY = (int) (firstY - newY);
                // Inside a box of ±screenWidth/6 on both axes nothing changes. For example, on a
                // 1080-pixel-wide screen, a drift of 180 pixels or more in either direction turns
                // the gesture into a drag.
                if (moveX < screenWidth/6 && moveX > 0-(screenWidth/6) && moveY < screenWidth/6 && moveY > 0-(screenWidth/6)){
                } else {
                    userMoved = true;
                }
            }
            downX = newX;
            downY = newY;
        }
    }

    private void TryStartActivity(int x, int y) {
        // tryClick returns null when the point hits no button, and then nothing is started.
        MenuButton button = layout.tryClick(x,y);
        if(button != null){
            String text = button.getmText();
            Intent intent = null;
            // Buttons are matched on their label, the same constants MainMenuView names them with.
            if(text.equals(Constants.GAME_BUTTON_TEXT)){
                intent = new Intent(MainMenu.this, GameActivity.class);
            }else if(text.equals(Constants.INFO_BUTTON_TEXT)){
                intent = new Intent(MainMenu.this, InfoActivity.class);
            }else if(text.equals(Constants.PRICE_BUTTON_TEXT)){
                intent = new Intent(MainMenu.this, PriceFinderActivity.class);
            }else if(text.equals(Constants.MAP_BUTTON_TEXT)){
                intent = new Intent(MainMenu.this, MapActivity.class);
            }else if(text.equals(Constants.REALTIME_BUTTON_TEXT)){
                intent = new Intent(MainMenu.this, RealTimeActivity.class);
            }else if(text.equals(Constants.TICKET_BUTTON_TEXT)){
                intent = new Intent(MainMenu.this, TicketFinderActivity.class);
            }
            startActivity(intent);
        }
    }
}
