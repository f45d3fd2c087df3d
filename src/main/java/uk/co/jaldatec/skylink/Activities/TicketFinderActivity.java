/*
 * Lets the user choose a from stage, a to stage, days per week and weeks per year, then shows
 * every fare triangle priced for that journey in a table and highlights the cheapest annual
 * option. setViews loads the triangles, stops and ordered destination names once and wires the
 * listeners. The chooser and number picker write straight into the tapped TextViews, and
 * displayResults reads those texts back. A from value that is not a listed destination is mapped
 * to an origin through DestinationParser using the stop passed in the Intent. Two RelativeLayouts
 * swap visibility between the input form and the results table.
 */
package uk.co.jaldatec.skylink.Activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.ArrayList;

import uk.co.jaldatec.skylink.FileUtilities.DestinationParser;
import uk.co.jaldatec.skylink.FileUtilities.FareTriangleParser;
import uk.co.jaldatec.skylink.FileUtilities.StopParser;
import uk.co.jaldatec.skylink.HolderClasses.FareTriangle;
import uk.co.jaldatec.skylink.HolderClasses.Stop;
import uk.co.jaldatec.skylink.R;

public class TicketFinderActivity extends Activity {


ArrayList<FareTriangle> fares;
/**
 * One builder is reused by every chooser call, and alert holds the dialog it last created so the
 * item click can dismiss it.
 */
AlertDialog.Builder mDialog;
AlertDialog alert;
String[] orderedDestinations;
ArrayList<Stop> mStopList;
TableLayout mTable;
TextView mFromText, mToText, mDaysText, mWeeksText, mReturnButton;
Button mFindTicketsButton;
RelativeLayout mNormalView, mTableView;
/**
 * Comes from the "stop" Intent extra and is null when the screen is opened without one.
 */
Stop mSelectedStop;

		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setViews();
	}
	
	
	private void setViews(){
		// use our specially designed layout
		setContentView(R.layout.activity_ticket_finder);
		
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		// set global widgets used
		mFromText = (TextView)findViewById(R.id.from_stage_ticket_text);
		mToText = (TextView)findViewById(R.id.to_stage_ticket_text);
		mReturnButton = (TextView)findViewById(R.id.return_button);
		mTable = (TableLayout)findViewById(R.id.results_table);
		mDaysText = (TextView)findViewById(R.id.days_per_week_text);
		mWeeksText = (TextView)findViewById(R.id.weeks_per_year_text);
		mFindTicketsButton = (Button)findViewById(R.id.find_tickets_button);
		mNormalView = (RelativeLayout)findViewById(R.id.normal_layout);
		mTableView = (RelativeLayout)findViewById(R.id.table_layout);
		mDialog = new AlertDialog.Builder(this);
		
		// parse file for list of all triangles
		fares = FareTriangleParser.getTriangles(this);
		mStopList = StopParser.getStops(this);
		orderedDestinations = DestinationParser.getOrderedDestinations(this);
		
		// visibilities
		mNormalView.setVisibility(View.VISIBLE);
		mTableView.setVisibility(View.GONE);
		
		// screen relative sizing
		Display display = getWindowManager().getDefaultDisplay(); 
		Point size = new Point();
		display.getSize(size);
		int height = size.y;
		// The return button is a tenth of the screen height, so a 1920 px tall screen gives a 192
		// px button.
		mReturnButton.setHeight((int)(height * 0.1f));
		
		// check for passed selected stop
		try{
			// With no extra the cast yields null, getName then throws, and the catch below sets
			// the stop to null.
			mSelectedStop = (Stop)getIntent().getSerializableExtra("stop");
			mFromText.setText(mSelectedStop.getName());
		}catch(Exception e){
			// user came direct
			mSelectedStop = null;
		}
		
		// add listeners
		mFromText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tapped view is passed on so the chosen stage is written back into the field
				// that was tapped.
				showChooser((TextView)v); // used as callback for selection
			}
		});
		
		mToText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showChooser((TextView)v);
			}
		});
		
		mDaysText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showNumberPicker(1, 7, (TextView)v);
			}
		});
		
		mWeeksText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showNumberPicker(1, 52, (TextView)v);
			}
		});
		
		mFindTicketsButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				displayResults();
			}
		});
		
		mReturnButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only swaps the panels back; the entered values and the built table stay as they
				// were.
				mTableView.setVisibility(View.GONE);
				mNormalView.setVisibility(View.VISIBLE);
			}
		});
		
	}
	
	
	private void displayResults(){
		
		// first get all nessesary data
		String to = mToText.getText().toString();
		// Empty whenever either field is empty, so the emptiness check below also catches a
		// missing to.
		String from = changeFrom(mFromText.getText().toString(), to);
		String days = mDaysText.getText().toString();
		String weeks = mWeeksText.getText().toString();
		
		// make sure relevant triangle(s) exist
		ArrayList<FareTriangle> trianglesToShow = null;
		try {
			// An IllegalArgumentException here is only logged, which leaves trianglesToShow null.
			trianglesToShow = getTrianglesToShow(from, to);
		} catch (IllegalArgumentException e) {
			e.printStackTrace(); 
		}
		
		// All four fields must be filled before any parsing; a match with no triangle gives the
		// not-possible message instead.
		if(!from.equals("") && !to.equals("") && !days.equals("") && !weeks.equals("")){
			if(trianglesToShow != null){
				int daysAsInt = Integer.parseInt(days);
				int weekAsInt = Integer.parseInt(weeks);
				showTable(trianglesToShow, daysAsInt, weekAsInt, from, to);
			}else{
				showMessage("Sorry, but the selection you have made isn't possible directly. You may need to contact Example Buses or Sample Coaches to talk over possible connections and the cost");
			}
			
		}else{
			showMessage("You must enter a value in all fields to get a result");
		}
		
	}
	
	
	private void showMessage(String message){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Oops!...");
		builder.setMessage(message);
		builder.setPositiveButton("Got it", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		builder.create().show();
	}
	
	
	/**
	 * Divides each triangle's raw price by 100 (350 becomes 3.5) and stores it on the triangle
	 * through setSinglePrice, so even the triangles left out hold the latest search's price.
	 * Triangles whose price is zero are dropped. Returns null rather than an empty list, which
	 * displayResults relies on.
	 */
	private ArrayList<FareTriangle> getTrianglesToShow(String from, String to){
		ArrayList<FareTriangle> sortedTriangles = new ArrayList<FareTriangle>();
		for (FareTriangle t : fares) {
			double price = t.getUnalteredPrice(from, to) / 100.0;
			t.setSinglePrice(price);
			if(price != 0.0) // means a triangle that exists
				sortedTriangles.add(t);
		}
		if(sortedTriangles.size() == 0)
			sortedTriangles = null;
		return sortedTriangles;
	}
	
	
	/**
	 * Scans the ordered destinations for an exact match. A from that matches none is treated as a
	 * stop, and its origin is computed from mSelectedStop and to, not from the text in the field.
	 */
	private String changeFrom(String from, String to){
		if(!from.equals("") && !to.equals("")){ // ensures we have a passed 'from'
			// to check to see if 'from' is a destination or a stop
			boolean isFromStop = true;
			for (String s : orderedDestinations) {
				if(s.equals(from)){
					isFromStop = false;
					break;
				}
			}
			if(isFromStop)
				return DestinationParser.getOrigin(mSelectedStop, to, this);
			else
				return from; // no change as actually user has selected a destination
		}
		// Returned when either field is empty so that displayResults reports the missing input.
		return ""; // error will be picked up as only empty string
	}
	
	
	private void showTable(ArrayList<FareTriangle> triangles, int days, int weeks, String from, String to){
		
		// first clear parent
		mTable.removeAllViews();
		
		// get total anual trips
		int annualTrips = days * weeks * 2;
		
		// Starts far above any real fare so the first priced triangle replaces it.
		double lowestPrice = 10000000;
		FareTriangle lowestTriangle = null;
		
		// first add the columnheadings
		String[] titles = {"","Valid Days", "Valid Trips", "Unit Price", "Ave Trip Price", "Annual Price"};
		mTable.addView(getNewRow(titles, "bold"), new TableLayout.LayoutParams());
		
		// find the cheapest triangle for the comparison
		for (FareTriangle t : triangles) {
			double price = t.getFareAnnualPrice(from, to, annualTrips);
			// Strict less-than means the first triangle with the lowest price wins a tie.
			if(price < lowestPrice){
				lowestPrice = price;
				lowestTriangle = t;
			}
		}
		
		// create the table rows
		for (FareTriangle t : triangles) {
			String validDays = t.getValidDays(); 
			String validTrips = t.getValidTrips(); 
			String unitPrice = "£" + String.format("%.2f", t.getFare(from, to));
			String tripPrice = "£" + String.format("%.2f", t.getPricePerTripAnnually(to, from, annualTrips));
			String annualPrice = "£" + String.format("%.2f", t.getFareAnnualPrice(to, from, annualTrips));
			
			String[] content = {t.getmTicketType(), validDays, validTrips, unitPrice, tripPrice, annualPrice};
			
			// Matches on ticket type, so every row sharing the cheapest triangle's type is
			// highlighted.
			if(t.getmTicketType().equals(lowestTriangle.getmTicketType()))
				mTable.addView(getNewRow(content, "highlighted"), new TableLayout.LayoutParams());
			else
				mTable.addView(getNewRow(content, "normal"), new TableLayout.LayoutParams());
		}
		
		// finally make the table visible
		mTableView.setMinimumWidth(1080);
		mTableView.setVisibility(View.VISIBLE);
		mNormalView.setVisibility(View.GONE);
		
	}
	
	
	/**
	 * Builds one row. Each cell is a third of the screen width and a twelfth of its height, so a
	 * 1080×1920 screen gives 360×160 cells. The six columns therefore span about twice the screen
	 * width. Bold applies to every cell of a "bold" row and to the first cell of any other row.
	 */
	private TableRow getNewRow(String[] rowValues, String type){
		// screen relative sizing
		Display display = getWindowManager().getDefaultDisplay(); 
		Point size = new Point();
		display.getSize(size);
		int width = size.x;
		int height = size.y;
		
		boolean firstCell = true;
		
		// create the TableRow
		TableRow row = new TableRow(this);
		row.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		
		// add the column values
		for (String columnValue : rowValues) {
			TextView cell = new TextView(this);
			// Only the blank top-left heading cell gets the dark grey drawable; highlighted cells
			// are opaque amber and other cells translucent black.
			if(columnValue.equals(""))
				cell.setBackgroundResource(R.drawable.dark_grey);
			else if(type.equals("highlighted"))
				cell.setBackgroundColor(Color.argb(255, 252, 195, 13));
			else
				cell.setBackgroundColor(Color.argb(50, 0, 0, 0));
			TableRow.LayoutParams params = new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params.setMargins(5, 5, 5, 5);
			cell.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
			cell.setHeight(height / 12);
			cell.setWidth(width / 3);
			cell.setText(columnValue);
			cell.setTextColor(Color.WHITE);
			cell.setTextSize(15);
			cell.setLayoutParams(params);
			if(type.equals("bold") || firstCell){
				// bold for the column headings and the first column
				cell.setTypeface(cell.getTypeface(), Typeface.BOLD);
				firstCell = false;
			}
			row.addView(cell);
		}
		
		return row;
	}
	

	/**
	 * Bounds the picker to min and max, for example 1 to 7 for days. Set writes the chosen number
	 * as text into the given field, while Cancel leaves it unchanged.
	 */
	private void showNumberPicker(int min, int max, final TextView textView){
		final Dialog d = new Dialog(this);
		d.requestWindowFeature(Window.FEATURE_NO_TITLE);
		d.setContentView(R.layout.number_picker_layout);
		Button setButton = (Button) d.findViewById(R.id.set_number_picker);
		Button cancelButton = (Button) d.findViewById(R.id.cancel_number_picker);
		final NumberPicker np = (NumberPicker) d.findViewById(R.id.numberPicker1);
		np.setMaxValue(max);
		np.setMinValue(min);
		// Scrolling past max wraps back to min.
		np.setWrapSelectorWheel(true);
		setButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				textView.setText(String.valueOf(np.getValue()));
				d.dismiss();
			}
		});
		cancelButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				d.dismiss();
			}
		});
		d.show();	
	}
	
	
	/**
	 * Inflates a fresh list on every call and sets it on the shared builder. The new dialog is
	 * stored in alert so the item listener dismisses the current one. The list offers only the
	 * ordered destinations, so a picked value always passes changeFrom's destination check.
	 */
	private void showChooser(final TextView textView){
		View convertView = ((LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.listlayout, null);
        mDialog.setView(convertView);
        mDialog.setTitle("Select your stage");
        ListView lv = (ListView)convertView.findViewById(R.id.CustomListView);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,android.R.layout.simple_list_item_1, orderedDestinations);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Writes the chosen name into the field that opened the chooser.
				textView.setText(orderedDestinations[position]);
				alert.dismiss();
			}
		});
        alert = mDialog.create();
        alert.show();
	}
	
	
	@Override
    public void onBackPressed() {
    	Intent intent = new Intent(this, MainMenu.class);
    	startActivity(intent);
    	finish();
    }
	
}
