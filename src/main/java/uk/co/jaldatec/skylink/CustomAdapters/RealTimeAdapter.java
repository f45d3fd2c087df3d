/*
 * Feeds a list view with one row per RealTimeResult, showing its destination and a "Bus due"
 * message built from the result's precise time, and marks at most one row with an alarm icon. The
 * constructor builds a parallel list of selection flags, one false per result. setSelected
 * rewrites those flags, getView reads them when a row is drawn, and getSelected and
 * getSelectedPreciseTime scan them for the first flagged row. The type string picks how the
 * precise time is read: "RealTime" reads it as minutes, and any other value reads it as hours.
 */
package uk.co.jaldatec.skylink.CustomAdapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import uk.co.jaldatec.skylink.HolderClasses.RealTimeResult;
import uk.co.jaldatec.skylink.R;

public class RealTimeAdapter extends BaseAdapter {


    private ArrayList<RealTimeResult> mResults;
    private Context mContext;
    private LayoutInflater mInflater;
    private String mType;

    /**
     * Selection flags, one per result at the same index as in mResults; the list is filled only in
     * the constructor, all false.
     */
    private ArrayList<Boolean> mSelected;

    public RealTimeAdapter(Context context, ArrayList<RealTimeResult> results,
                           String type) {
        this.mResults = results;
        this.mContext = context;
        this.mType = type;
        mInflater = LayoutInflater.from(context);

        mSelected = new ArrayList<>();

        for (int i=0; i< mResults.size(); i++) {
            mSelected.add(false);
        }
    }

    @Override
    public int getCount() {
        return mResults.size();
    }

    @Override
    public Object getItem(int position) {
        return mResults.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // This fresh holder is kept only when a new row is inflated; for a recycled view it is
        // replaced by the holder stored in the view's tag, so the three view lookups run once per
        // inflated row.
        ViewHolder holder = new ViewHolder();


        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.custom_realtime_listview_layout, parent,
                    false);

            holder.destinationText = (TextView) convertView.findViewById(R.id.destination_text);
            holder.predictionText = (TextView) convertView.findViewById(R.id.realtime_prediction_text);
            holder.selectedImage = (ImageView) convertView.findViewById(R.id.selected_image);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.destinationText.setText(mResults.get(position).getDestination());
        if (mType.equals("RealTime")) {
            // The whole part is minutes and the fraction times 60 is seconds: 4.25 gives 4 minutes
            // and 15 seconds. floor rounds negatives down, so -0.5 gives -1 and takes the "Bus
            // due" branch, while 0.5 gives 0 minutes and 30 seconds.
            int mins = (int) Math.floor(mResults.get(position).getPreciseTime());
            int secs = (int) ((mResults.get(position).getPreciseTime() - mins) * 60);
            if (mins<0) {
                holder.predictionText.setText("Bus due");
            } else {
                holder.predictionText.setText("Bus due in " + mins + " minutes and " + secs + " seconds");
            }
        } else {
            // Here the whole part reads as hours and the fraction times 60 as minutes: 2.5 gives 2
            // hours and 30 minutes. Only under an hour with three minutes or less shows as due.
            int hours = (int) Math.floor(mResults.get(position).getPreciseTime());
            int mins = (int) ((mResults.get(position).getPreciseTime() - hours) * 60);
            if (hours < 1 && mins <= 3) {
                holder.predictionText.setText("Bus due");
            } else {
                holder.predictionText.setText("Bus due in " + hours + " hours and " + mins + " minutes");
            }
        }



        // Both branches set visibility and image, so a recycled row never keeps the alarm icon of
        // the row it showed before.
        if (mSelected.get(position)) {
            holder.selectedImage.setVisibility(View.VISIBLE);
            holder.selectedImage.setImageResource(R.drawable.alarm_tiny);
        } else {
            holder.selectedImage.setVisibility(View.INVISIBLE);
            holder.selectedImage.setImageResource(R.drawable.med_grey);
        }


        return convertView;
    }

    /**
     * Clears every flag except the one at position, so at most one row is selected; a position
     * outside the list clears them all.
     */
    public void setSelected(int position) {
        //set selected switch to chosen position
        for (int i=0; i<mSelected.size(); i++) {
            if (i==position) {
                mSelected.set(i, true);
            } else {
                mSelected.set(i, false);
            }
        }
    }

    /**
     * Returns the first flagged index, or -1 when nothing is selected, for example before any call
     * to setSelected.
     */
    public int getSelected() {
        //return either selected position, or if failed return -1
        for (int i=0; i<mSelected.size(); i++) {
            if (mSelected.get(i)) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Same scan as getSelected, but returns that row's precise time, in minutes or hours as the
     * type decides.
     */
    public double getSelectedPreciseTime() {
        //return either selected time, or if failed return -1

        for (int i=0; i<mSelected.size(); i++) {
            if (mSelected.get(i)) {
                return mResults.get(i).getPreciseTime();
            }
        }

        return -1;
    }

    private class ViewHolder {
        public TextView destinationText;
        public TextView predictionText;
        public ImageView selectedImage;
    }
}
