/*
 * Lets the user pick a start and an end stage, then lists the fares between them. Fare triangles,
 * stops and the ordered destination names are loaded once in onCreate. Tapping either stage text
 * opens a list dialog of the destination names, and once both texts hold a value, setResults asks
 * every fare triangle for a price and shows the non-zero ones, or an image when none match. A stop
 * passed in the launching Intent under "stop" fills the start text, and setResults then works out
 * the real origin from that stop.
 */
package uk.co.jaldatec.skylink.Activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import uk.co.jaldatec.skylink.CustomAdapters.PriceResultsAdapter;
import uk.co.jaldatec.skylink.FileUtilities.DestinationParser;
import uk.co.jaldatec.skylink.FileUtilities.FareTriangleParser;
import uk.co.jaldatec.skylink.FileUtilities.StopParser;
import uk.co.jaldatec.skylink.HolderClasses.FareTriangle;
import uk.co.jaldatec.skylink.HolderClasses.Stop;
import uk.co.jaldatec.skylink.R;

public class PriceFinderActivity extends Activity{

    /**
     * One builder shared by both stage pickers; each showChooser call gives it a new view and
     * title before it creates a dialog.
     */
    AlertDialog.Builder mDialog;
    TextView mFromStageText,mToStageText;
    ListView mResultsList;
    Stop mSelectedStop;
    String[] orderedDestinations;
    PriceResultsAdapter adapter;
    ArrayList<FareTriangle> fares;
    ArrayList<Stop> mStopList;
    ImageView noResultsFoundView;

    /**
     * The dialog most recently shown by showChooser, kept so that the item click handler can
     * dismiss it.
     */
    AlertDialog alert;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_price_finder);

        mFromStageText = (TextView)findViewById(R.id.from_stage_price_text);
        mToStageText = (TextView)findViewById(R.id.to_stage_price_text);
        mResultsList = (ListView)findViewById(R.id.price_finder_list);
        noResultsFoundView = (ImageView)findViewById(R.id.price_no_results);

        mDialog = new AlertDialog.Builder(this);

        fares = FareTriangleParser.getTriangles(this);
        mStopList = StopParser.getStops(this);
        orderedDestinations = DestinationParser.getOrderedDestinations(this);

        // A missing extra makes getName throw and a wrong type fails the cast; both end in the
        // catch, which leaves no selected stop and an empty start text.
        try{
            mSelectedStop = (Stop)getIntent().getSerializableExtra("stop");
            mFromStageText.setText(mSelectedStop.getName());

        }catch(Exception e){
            mSelectedStop = null;
        }

        mFromStageText.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                showChooser((TextView)v);

            }
        });

        mToStageText.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                showChooser((TextView)v);
            }
        });
    }

    private void showChooser(final TextView textView){
        LayoutInflater inflaterAlert = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View convertView = inflaterAlert.inflate(R.layout.listlayout, null);
        mDialog.setView(convertView);
        mDialog.setTitle("Select your stage");
        ListView lv = (ListView)convertView.findViewById(R.id.CustomListView);

        ArrayAdapter<String> adapter = new ArrayAdapter<>(PriceFinderActivity.this,
                android.R.layout.simple_list_item_1, orderedDestinations);

        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id){
                textView.setText(orderedDestinations[position]);
                // Prices are looked up only once both ends are set, so the first pick just fills
                // its own text.
                if(!mFromStageText.getText().toString().equals("") && !mToStageText.getText().toString().equals("")){
                    setResults();
                }
                alert.dismiss();
            }
        });
        alert = mDialog.create();
        alert.show();
    }

    private void setResults(){
        // Stays true only when the start text matches none of the destination names, which is the
        // case while it still shows the name of the stop passed in.
        boolean isFromStop = true;
        for(String string : orderedDestinations){
            if(string.equals(mFromStageText.getText().toString())){
                isFromStop = false;
                break;
            }
        }
        String from = mFromStageText.getText().toString();
        String to = mToStageText.getText().toString();
        ArrayList<FareTriangle> sortedTriangles = new ArrayList<>();
        if(isFromStop){
            // The stop's name is not one of the destination names, so the origin used for the
            // lookup comes from DestinationParser, given the selected stop and the chosen
            // destination.
            from = DestinationParser.getOrigin(mSelectedStop,to,this);
        }


        for(FareTriangle triangle : fares){
            // The stored price is divided by 100.0, so 250 becomes 2.5. It is written back onto
            // the shared triangle for the adapter to show, and a zero price keeps the triangle out
            // of the list.
            double price = triangle.getUnalteredPrice(from,to)/100.0;
            triangle.setSinglePrice(price);
            if(price != 0.0){
                sortedTriangles.add(triangle);
            }


        }

        if(sortedTriangles.size() == 0){
            noResultsFoundView.setVisibility(View.VISIBLE);
            mResultsList.setVisibility(View.GONE);
        }else{
            noResultsFoundView.setVisibility(View.GONE);
            mResultsList.setVisibility(View.VISIBLE);
            adapter = new PriceResultsAdapter(this,sortedTriangles);
            mResultsList.setAdapter(adapter);
        }

    }

    @Override
    public void onBackPressed(){
        // Back always opens a new MainMenu and closes this screen, instead of returning to
        // whatever screen came before.
        Intent intent = new Intent(this, MainMenu.class);
        startActivity(intent);
        finish();
    }
}
