/*
 * Backs an autocomplete dropdown whose entries come from JsonParse.getParseJsonWCF for the typed
 * text. The framework runs performFiltering on a worker thread, and publishResults swaps the
 * result list into suggestions on the main thread. getCount, getItem and getView then read that
 * list. When no results come back the dropdown is invalidated, and if the text has more than three
 * characters a SendRequestExamples task shows a no-results toast. Each row shows a title, the
 * price after "Rs. " and a thumbnail that Picasso loads with a placeholder.
 */
package com.brinovik.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinovik.R;
import com.brinovik.Util.JsonParse;
import com.brinovik.Util.SuggestGetSet;
import com.brinovik.activity.GoogleAnalyticsApp;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class SuggestionAdapter extends ArrayAdapter<SuggestGetSet> {
    protected static final String TAG = "SuggestionAdapter";
    private Context mContext;
    /**
     * publishResults replaces this list as a whole. ArrayAdapter's own list stays empty because
     * the constructor passes none.
     */
    private List<SuggestGetSet> suggestions = new ArrayList<SuggestGetSet>();
    /**
     * The last text seen by performFiltering, or an empty string for a null constraint. It is
     * written on the filter thread and read in publishResults on the main thread.
     */
    String searchstring;

    public SuggestionAdapter(Activity context, String nameFilter) {
        // The built-in dropdown layout goes to ArrayAdapter, but getView inflates
        // autocomplete_layout instead.
        super(context, android.R.layout.simple_dropdown_item_1line);
        mContext = context;

    }

    @Override
    public int getCount() {
        return suggestions.size();
    }

    @Override
    public SuggestGetSet getItem(int position) {
        return suggestions.get(position);
    }

    @Override
    public View getView(int position, View view, @NonNull ViewGroup parent) {
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.autocomplete_layout, parent, false);
        }

        // With an empty list the view is returned without its fields being filled.
        if (suggestions.size() > 0) {
            TextView txt = (TextView) view.findViewById(R.id.txt);
            TextView price = (TextView) view.findViewById(R.id.price);

            txt.setText(getItem(position).getTitle());
            price.setText("Rs. " + getItem(position).getPrice());

            ImageView img = (ImageView) view.findViewById(R.id.flag);

            // Picasso shows the placeholder until the image arrives and ties the request to this
            // ImageView, so a recycled row switches to the new thumbnail.
            Picasso.with(mContext).load(getItem(position).getThumb_Images())
                    .placeholder(R.drawable.dammyiconsmall).into(img);

        }

        return view;
    }

    @Override
    public Filter getFilter() {
        Filter nameFilter = new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults filterResults = new FilterResults();
                JsonParse jsonParse = new JsonParse();

                // A null constraint returns null values and a count of 0, so publishResults keeps
                // the current list.
                if (constraint != null) {
                    searchstring = constraint.toString();
                    // This call runs on the filter's worker thread, so it can block without
                    // freezing the UI.
                    List<SuggestGetSet> auto_data = jsonParse
                            .getParseJsonWCF(constraint.toString());
                    // A new list: the dropdown keeps reading suggestions until publishResults
                    // swaps this one in on the main thread.
                    List<SuggestGetSet> found = new ArrayList<SuggestGetSet>();

                    // Copied into a new list because the dropdown keeps reading the old one until
                    // publishResults swaps it.
                    for (int i = 0; i < auto_data.size(); i++) {
                        found.add(auto_data.get(i));
                    }
                    // Now assign the values and count to the FilterResults
                    // object
                    filterResults.values = found;
                    filterResults.count = found.size();

                } else
                    searchstring = "";
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence contraint,
                                          FilterResults results) {
                // Only a non-null values list replaces suggestions. A positive count redraws the
                // rows; otherwise the list is invalidated.
                if (results != null && results.values != null)
                    suggestions = (List<SuggestGetSet>) results.values;
                if (results != null && results.count > 0) {
                    notifyDataSetChanged();
                } else {

                    notifyDataSetInvalidated();
                    // Needs more than three characters: "abc" with no matches stays silent, while
                    // "shoe" with no matches shows the toast.
                    if (results.count == 0 && searchstring.length() > 3 && searchstring != null) {
                        new SendRequestExamples().execute();
                    }

                }
            }
        };
        return nameFilter;
    }

    /**
     * doInBackground does nothing; the task exists so that onPostExecute shows the toast on the
     * main thread.
     */
    private class SendRequestExamples extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            GoogleAnalyticsApp.ShowToast("Your search yielded no results");

        }

        @Override
        protected Void doInBackground(Void... params) {
            return null;
        }
    }
}
