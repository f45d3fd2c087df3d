/*
 * Shows live departures for one chosen stop and lets the user mark it as a favourite or set an
 * alarm for a departure. The stop comes either from the launching Intent under "stop" or from
 * showOptionsDialog. That dialog leads through a direction list to a stop list built by direction,
 * by distance from the current location, or from the favourites, and chooseStop then stores the
 * pick and updateView redraws the header. The find button runs a RealTimeTask with this activity
 * as delegate. processFinish hands the task's list to displayResults, whose adapter keeps the
 * selected row that getAlarmTime reads.
 */
package uk.co.jaldatec.skylink.Activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.AlarmClock;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import uk.co.jaldatec.skylink.CustomAdapters.RealTimeAdapter;
import uk.co.jaldatec.skylink.FileUtilities.FavouriteStopParser;
import uk.co.jaldatec.skylink.FileUtilities.StopParser;
import uk.co.jaldatec.skylink.HelperClasses.AsyncResponse;
import uk.co.jaldatec.skylink.HolderClasses.RealTimeResult;
import uk.co.jaldatec.skylink.HolderClasses.Stop;
import uk.co.jaldatec.skylink.R;
import uk.co.jaldatec.skylink.Tools.AlarmTime;
import uk.co.jaldatec.skylink.Tools.GpsTracker;
import uk.co.jaldatec.skylink.Tools.RealTimeTask;

/**
 * Implements AsyncResponse so that RealTimeTask can hand its departures back through
 * processFinish.
 */
public class RealTimeActivity extends Activity implements AsyncResponse{

    ImageView mFirstTimeButton, mOptionsButton, mFavStopIcon, mSetAlarmButton, mFindTimesButton;
    LinearLayout mNoResultLayout, mFirstTimeLayout, mErrorResults, mRepeatLayout, mResultsLayout, mFavouriteStop;
    TextView mChosenStopHeader, mChosenStopName, mDistanceText;
    /**
     * All stops are loaded once in onCreate. The favourites list is kept in memory and changed in
     * step with what FavouriteStopParser saves.
     */
    ArrayList<Stop> mStopList, mFavouriteStopsList;
    GpsTracker mGps;
    /**
     * Null until a stop arrives in the Intent or is picked in chooseStop; checkForFavourite,
     * updateView and setNewName all read it.
     */
    Stop mSelectedStop;
    /**
     * Created fresh for each non-empty result set; getAlarmTime reads the selected row and its
     * time from it, so it is null before the first results arrive.
     */
    RealTimeAdapter mAdapter;
    /**
     * One builder reused by chooseDirection and chooseStop; each call replaces its view and title
     * before it creates the next dialog.
     */
    private AlertDialog.Builder mDialog;
    ListView mResultsList;
    /**
     * The dialog last created from mDialog, kept so the list click handlers can close it;
     * chooseDirection closes its dialog before chooseStop replaces this field.
     */
    private AlertDialog alert;
    RealTimeTask asyncTask;
    ProgressBar mProgressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState){

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_real_time);
        mStopList = StopParser.getStops(this);
        mFavouriteStopsList = FavouriteStopParser.getFavouriteStops(this);
        mGps = new GpsTracker(RealTimeActivity.this);
        mDialog = new AlertDialog.Builder(this);

        // A missing extra or a wrongly typed one falls to the catch, so the screen starts in its
        // first-time layout with no stop.
        try{
            mSelectedStop = (Stop)getIntent().getSerializableExtra("stop");
        }catch (Exception e){
            mSelectedStop = null;
        }

        setValues();

    }

    private void setValues(){
        mFindTimesButton = (ImageView)findViewById(R.id.find_times_button);
        mResultsList = (ListView)findViewById(R.id.realtime_results_list);
        mOptionsButton = (ImageView)findViewById(R.id.find_me_button);
        mFirstTimeLayout = (LinearLayout)findViewById(R.id.first_time_layout);
        mRepeatLayout = (LinearLayout)findViewById(R.id.repeat_layout);
        mFirstTimeButton = (ImageView)findViewById(R.id.find_me_first_time_button);
        mFavStopIcon = (ImageView)findViewById(R.id.favourite_stop_icon);
        mFavouriteStop =(LinearLayout) findViewById(R.id.favourite_stop_layout);
        mSetAlarmButton = (ImageView)findViewById(R.id.set_alarm_button);
        mChosenStopHeader = (TextView)findViewById(R.id.chosen_header);
        mChosenStopName = (TextView)findViewById(R.id.stop_selected);
        mDistanceText = (TextView)findViewById(R.id.stop_distance);
        mNoResultLayout = (LinearLayout)findViewById(R.id.no_results_layout);
        mResultsLayout = (LinearLayout)findViewById(R.id.results_layout);
        mProgressBar = (ProgressBar)findViewById(R.id.progressBar);
        mErrorResults = (LinearLayout)findViewById(R.id.error_results_layout);

        // The first-time layout only offers the way to choose a stop, while the repeat layout
        // shows the chosen stop with its favourite star and actions.
        if(mSelectedStop == null){
            mRepeatLayout.setVisibility(View.GONE);
            mFirstTimeLayout.setVisibility(View.VISIBLE);

        }else{
            mRepeatLayout.setVisibility(View.VISIBLE);
            mFirstTimeLayout.setVisibility(View.GONE);
            mChosenStopName.setText(mSelectedStop.getName());

            if (checkForFavourite(mSelectedStop)) {
                mFavStopIcon.setImageResource(R.drawable.star_on);
            } else {
                mFavStopIcon.setImageResource(R.drawable.star);
            }

        }


        mFirstTimeButton.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v){
                showOptionsDialog();
            }
        });
        mFindTimesButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){


                // A new task is built on every click. The delegate is set before execute so that
                // processFinish on this activity gets the result, and the progress bar stays
                // visible until then.
                asyncTask = new RealTimeTask(mSelectedStop,RealTimeActivity.this);
                asyncTask.delegate = RealTimeActivity.this;
                mProgressBar.setVisibility(View.VISIBLE);
                asyncTask.execute();

            }
        });

        mSetAlarmButton.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v){
                setAlarm(getAlarmTime());
            }
        });

        mOptionsButton.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v){
                showOptionsDialog();
            }
        });

        mFavouriteStop.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                setAsFavourite();

            }
        });
    }

    /**
     * Matches by exact latitude and longitude, not by name, so a favourite saved under a new name
     * still matches its stop.
     */
    private boolean checkForFavourite(Stop selectedStop) {
        for (Stop stop : mFavouriteStopsList) {
            if (selectedStop.getPosition().latitude == stop.getPosition().latitude && selectedStop.getPosition().longitude == stop.getPosition().longitude) {
                return true;

            }

        }
        return false;
    }

    /**
     * Uses the same coordinate test as checkForFavourite and returns the index of the first match,
     * or -1 when there is none.
     */
    private int favouritePosition(Stop selectedStop) {
        int i;
        for (i = 0; i < mFavouriteStopsList.size(); i++) {
            Stop stop = mFavouriteStopsList.get(i);
            if (selectedStop.getPosition().latitude == stop.getPosition().latitude && selectedStop.getPosition().longitude == stop.getPosition().longitude) {
                return i;
            }
        }
        return -1;

    }

    private void setAsFavourite(){
        if(mSelectedStop != null){
            if(checkForFavourite(mSelectedStop)){
                mFavStopIcon.setImageResource(R.drawable.star);
                // Removes by index. checkForFavourite has just matched, so the index is never -1
                // here; the whole trimmed list is then saved again.
                mFavouriteStopsList.remove(favouritePosition(mSelectedStop));
                FavouriteStopParser.updateFavouriteStops(this,mFavouriteStopsList);
            }else{
                // Adding a favourite goes through the naming dialog, and nothing changes until its
                // Ok passes the checks.
                setNewName();


            }

        }

    }

    private void setNewName(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final EditText input = new EditText(this);
        builder.setView(input);
        builder.setTitle("New stop name");
        input.setText(mSelectedStop.getName());
        builder.setMessage("You can choose to enter a new name for the stop if you wish. MAX 40 characters");
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog,
                                int which) {

                dialog.cancel();
            }

        });
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog,
                                int which) {
                // Names over 40 characters or empty names only show a toast, so nothing is renamed
                // or saved.
                if (input.getText().toString().length() > 40) {
                    Toast.makeText(RealTimeActivity.this, "Description is too long", Toast.LENGTH_SHORT).show();

                }else if(input.getText().toString().equals("")){
                    Toast.makeText(RealTimeActivity.this,"Description can not be null", Toast.LENGTH_SHORT).show();
                }else{

                    // Renames the selected stop object itself, so the header and the new favourite
                    // entry both carry the new name; only this one stop is passed on to be saved.
                    mSelectedStop.setName(input.getText().toString());
                    mFavStopIcon.setImageResource(R.drawable.star_on);
                    mFavouriteStopsList.add(mSelectedStop);
                    FavouriteStopParser.saveFavouriteStop(RealTimeActivity.this, mSelectedStop);
                    mChosenStopName.setText(input.getText().toString());
                }
            }

        });

        builder.create().show();

    }

    /**
     * With no radio button checked, Go just closes the dialog. Choosing the map option starts
     * MapActivity and finishes this screen.
     */
    private void showOptionsDialog(){
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.realtime_options_dialog);
        final RadioButton nearRadio = (RadioButton)dialog.findViewById(R.id.nearby_chooser_radio);
        final RadioButton listRadio = (RadioButton)dialog.findViewById(R.id.list_chooser_radio);
        final RadioButton favRadio = (RadioButton)dialog.findViewById(R.id.favourite_chooser_radio);
        final RadioButton mapRadio = (RadioButton)dialog.findViewById(R.id.map_chooser_radio);
        final Button dialogButton = (Button)dialog.findViewById(R.id.go_button);
        dialogButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                if(nearRadio.isChecked()){
                    // true selects the by-distance path in chooseDirection, and false the full
                    // list for a direction.
                    chooseDirection(true);
                }else if(listRadio.isChecked()){
                    chooseDirection(false);
                }else if(favRadio.isChecked()){
                    chooseStop(mFavouriteStopsList,false);
                }else if(mapRadio.isChecked()){

                    Intent intent = new Intent(RealTimeActivity.this,MapActivity.class);
                    startActivity(intent);
                    finish();
                }

                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Called after chooseStop sets a new stop; it swaps to the repeat layout and sets the star to
     * match the stop's favourite state.
     */
    private void updateView(){
        mFirstTimeLayout.setVisibility(View.GONE);
        mRepeatLayout.setVisibility(View.VISIBLE);

        mChosenStopName.setText(mSelectedStop.getName());

        if (checkForFavourite(mSelectedStop)) {
            mFavStopIcon.setImageResource(R.drawable.star_on);
        } else {
            mFavStopIcon.setImageResource(R.drawable.star);
        }
    }

    @Override
    public void processFinish(ArrayList<RealTimeResult> output){
        mProgressBar.setVisibility(View.INVISIBLE);
        displayResults(output);
    }




    /**
     * A null output is treated as an error, an empty one as no departures, and anything else is
     * sorted by RealTimeResult's own ordering before it is shown. Exactly one of the three layouts
     * is left visible.
     */
    private void displayResults(ArrayList<RealTimeResult> output){

        if(output == null){
            mNoResultLayout.setVisibility(View.GONE);
            mErrorResults.setVisibility(View.VISIBLE);
            mResultsLayout.setVisibility(View.GONE);
        }else if(output.size() == 0){
            mNoResultLayout.setVisibility(View.VISIBLE);
            mErrorResults.setVisibility(View.GONE);
            mResultsLayout.setVisibility(View.GONE);
        }else{
            Collections.sort(output);
            mAdapter = new RealTimeAdapter(RealTimeActivity.this,output,"RealTime");
            mResultsList.setAdapter(mAdapter);
            mNoResultLayout.setVisibility(View.GONE);
            mErrorResults.setVisibility(View.GONE);
            mResultsLayout.setVisibility(View.VISIBLE);
            // Tapping a row marks it as selected in the adapter, and that selection is what
            // getAlarmTime later checks.
            mResultsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Remember the current scroll position so resetting the adapter does not jump the list
                    int index = mResultsList.getFirstVisiblePosition(); // this is position you want to be at the top
                    View v = mResultsList.getChildAt(0);
                    // Offset of the first visible row below the list's top padding; 0 when no
                    // child is laid out.
                    int top = (v == null) ? 0 : (v.getTop() - mResultsList.getPaddingTop());
                    mAdapter.setSelected(position);
                    // Setting the adapter again redraws the rows with the new selection, and
                    // setSelectionFromTop then restores the position saved above.
                    mResultsList.setAdapter(mAdapter);
                    mResultsList.setSelectionFromTop(index, top);

                }
            });

        }

    }


    /**
     * Returns null after showing an error dialog when no departure is selected or the selected one
     * is ten minutes away or less; otherwise returns the hour and minute at which to ring.
     */
    public AlarmTime getAlarmTime(){
        String message = "";
        Boolean showError = false;
        if(mAdapter == null || mAdapter.getSelected() == -1){

            message = "No bus departure has been selected";
            showError = true;

        }
        // Ten minutes or less fails this check, so anything that passes leaves the alarm at least
        // one minute ahead of the current minute.
        if(mAdapter.getSelectedPreciseTime() <= 10 && !showError){
            message = "Time remaining is less than ten minutes, an alarm would be unnecessary.";
            showError = true;

        }
        AlarmTime time;
        if(showError){
            AlertDialog.Builder builder = new AlertDialog.Builder(this);

            builder.setTitle("Error");
            builder.setMessage(message);
            builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog,
                                    int which) {

                    dialog.cancel();
                }

            });

            builder.create().show();
            time = null;

        }else{

            int hour, min;

            // Uses the device's current local time, in the 24-hour clock, as the base for the
            // alarm.
            Calendar c = Calendar.getInstance();
            hour = c.get(Calendar.HOUR_OF_DAY);
            min = c.get(Calendar.MINUTE);

            // Alarm goes off nine minutes before the bus is due
            min = min + (int)mAdapter.getSelectedPreciseTime() -9;


            // Carries whole hours, e.g. at 14:55 with the bus 20 minutes away, 55 + 20 - 9 = 66,
            // which gives 15:06; past midnight the hour starts again from 0.
            while(min >= 60){
                hour = (hour + 1) % 24;
                min -=60;

            }

            time = new AlarmTime();

            time.setHour(hour);
            time.setMin(min);
        }

        return time;

    }

    /**
     * Does nothing for null. Otherwise it asks the clock app, through AlarmClock.ACTION_SET_ALARM
     * with EXTRA_SKIP_UI, to set the alarm without showing its own screen.
     */
    private void setAlarm(AlarmTime time){
        if(time != null){
            Intent intent = new Intent(AlarmClock.ACTION_SET_ALARM);
            intent.putExtra(AlarmClock.EXTRA_HOUR,time.getHour());
            intent.putExtra(AlarmClock.EXTRA_MINUTES, time.getMin());
            intent.putExtra(AlarmClock.EXTRA_MESSAGE, "Your bus is due!!");
            intent.putExtra(AlarmClock.EXTRA_SKIP_UI, true);
            startActivity(intent);
        }

    }

    @Override
    public void onBackPressed(){
        Intent intent = new Intent(this, MainMenu.class);
        startActivity(intent);
        finish();
    }

    /**
     * Row 0 or 1 becomes direction 1 or 2 by adding one, and that is compared with
     * Stop.getDirection. inDistance chooses between stops near the current location and every stop
     * in that direction.
     */
    private void chooseDirection(final boolean inDistance){
        LayoutInflater inflaterAlert = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View convertView = inflaterAlert.inflate(R.layout.listlayout, null);
        mDialog.setView(convertView);
        mDialog.setTitle("Select your direction");
        ListView lv = (ListView)convertView.findViewById(R.id.CustomListView);
        String[] directions = {"Derby/Notingham - EMA - Loughborough - Leicester",
                "Leicester - Loughborough - EMA - Derby/Nottingham"};


        ArrayAdapter<String> adapter = new ArrayAdapter<>(RealTimeActivity.this,
                android.R.layout.simple_list_item_1, directions);

        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id){
                if(!inDistance){
                    alert.dismiss();
                    setStops(position + 1);
                }else{
                    alert.dismiss();
                    setLocalStops(position + 1);
                }




            }
        });

        alert = mDialog.create();
        alert.show();
    }

    /**
     * Keeps every loaded stop whose direction equals the chosen one, in file order, and offers
     * them without distances.
     */
    private void setStops(int direction){
        ArrayList<Stop> directionalList = new ArrayList<>();
        for(Stop stop : mStopList){
            if(stop.getDirection() == direction){
                directionalList.add(stop);
            }
        }
        chooseStop(directionalList,false);
    }

    /**
     * Without a location it offers a dialog that can open the location settings. Otherwise it
     * keeps stops in the chosen direction that are strictly closer than 400 m, stores each
     * distance truncated to whole metres, sorts the stops by Stop's own ordering and offers them
     * with their distances.
     */
    private void setLocalStops(int direction){
        ArrayList<Stop> stopsInDistance = new ArrayList<>();

        if(!mGps.canGetLocation()){
            AlertDialog.Builder builder = new AlertDialog.Builder(this);

            builder.setTitle("Where are you?");
            builder.setMessage("It looks like your location settings are turned off, please turn on location settings and retry to select from stops within 400m");
            builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog,
                                    int which) {

                    dialog.dismiss();
                }

            });
            builder.setNeutralButton("Go to Location settings", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivity(intent);
                    dialog.dismiss();

                }
            });

            builder.create().show();

        }else{
            Double maxDistance = 400.0;
            for(Stop stop : mStopList){
                if(stop.getDirection() == direction){
                    Double longitude = mGps.getLongitude();
                    Double latitude =  mGps.getLatitude();
                    Double difference;

                    difference = mGps.getDistanceBetween(stop.getPosition().latitude,stop.getPosition().longitude,latitude,longitude);

                    if(difference < maxDistance){
                        // The distance is written onto the shared Stop object, so it stays there
                        // until the next distance search overwrites it.
                        stop.setDistanceToStop(difference.intValue());
                        stopsInDistance.add(stop);
                    }
                }


            }
            Collections.sort(stopsInDistance);
            chooseStop(stopsInDistance, true);
        }
    }

    /**
     * An empty list only shows a message. Otherwise each row index of the dialog maps straight to
     * the same index in stopList, because both row layouts are built from the list in order.
     */
    private void chooseStop(final ArrayList<Stop> stopList, boolean distanceChecked){
        if(stopList.size() == 0){
            AlertDialog.Builder builder = new AlertDialog.Builder(this);

            builder.setMessage("There are no stops that match your criteria");
            builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog,
                                    int which) {

                    dialog.dismiss();
                }

            });

            builder.create().show();
        }else{



            LayoutInflater inflaterAlert = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View convertView = inflaterAlert.inflate(R.layout.listlayout, null);
            mDialog.setView(convertView);
            mDialog.setTitle("Select your stop");
            ListView lv = (ListView)convertView.findViewById(R.id.CustomListView);


            if(distanceChecked){
                List<Map<String,String>> entries = new ArrayList<Map<String,String>>();

                for (Stop stop: stopList) {
                    Map<String,String> entry = new HashMap<String,String>();
                    entry.put("StopName",stop.getName());
                    // A stop 123.9 m away was stored as 123, so its row reads "123 metres away."
                    entry.put("Distance", stop.getDistanceToStop() + " metres away.");
                    entries.add(entry);
                }

                SimpleAdapter adapter = new SimpleAdapter(this, entries,
                        android.R.layout.simple_list_item_2, new String[] { "StopName", "Distance" },
                        new int[] { android.R.id.text1, android.R.id.text2 });

                lv.setAdapter(adapter);
            }else{
                String[] stopNames = new String[stopList.size()];

                for(int i = 0; i < stopList.size();i++){
                    stopNames[i] = stopList.get(i).getName();

                }
                ArrayAdapter<String> adapter = new ArrayAdapter<>(RealTimeActivity.this,
                        android.R.layout.simple_list_item_1, stopNames);

                lv.setAdapter(adapter);

            }

            lv.setOnItemClickListener(new AdapterView.OnItemClickListener(){
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id){
                    // The picked Stop object becomes the selected stop, so later renaming as a
                    // favourite changes this same object.
                    mSelectedStop = stopList.get(position);
                    updateView();
                    alert.cancel();
                }
            });

            alert = mDialog.create();
            alert.show();
        }


    }
}
