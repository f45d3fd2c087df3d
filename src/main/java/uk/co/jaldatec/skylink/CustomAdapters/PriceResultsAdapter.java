/*
 * Feeds a list of FareTriangle entries to a ListView, one row each with the ticket type and its
 * single price in pounds. getView inflates a row only when it is given no recycled view, and it
 * keeps the row's two text views in a ViewHolder stored as the view's tag, so a reused row skips
 * the lookups.
 */
package uk.co.jaldatec.skylink.CustomAdapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import uk.co.jaldatec.skylink.HolderClasses.FareTriangle;
import uk.co.jaldatec.skylink.R;

/**
 * Backs the price finder's list: one row per ticket type with its single price.
 */
public class PriceResultsAdapter extends BaseAdapter {

    /**
     * The caller's own list, held by reference: getCount and getView read it on each call, so
     * later changes to that list show in the rows.
     */
    private ArrayList<FareTriangle> mResults;
    private LayoutInflater mInflater;

    public PriceResultsAdapter(Context context, ArrayList<FareTriangle> results) {
        this.mResults = results;
        mInflater = LayoutInflater.from(context);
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
        // The row position serves as the id, so an id follows the position and not the fare.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        // Same recycling as RealTimeAdapter: the holder rides in the tag of a reused row.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.price_results_row, parent, false);

            holder = new ViewHolder();
            holder.typeText = (TextView) convertView.findViewById(R.id.ticket_type_text);
            holder.priceText = (TextView) convertView.findViewById(R.id.ticket_price_text);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The single price is in pounds, e.g. 3.5 shows as £3.50.
        holder.typeText.setText(mResults.get(position).getmTicketType());
        // "%.2f" rounds to two decimals, so 4.5 becomes "4.50" and the row shows "£4.50".
        holder.priceText.setText("£" + String.format("%.2f", mResults.get(position).getSinglePrice()));

        return convertView;
    }

    /**
     * Filled once when a row is inflated and read back from the tag on reuse.
     */
    private class ViewHolder {
        public TextView typeText;
        public TextView priceText;
    }
}
