/*
 * Binds product details into rows of the layout given to the constructor: title, id and price as
 * text. The thumbnail is loaded by Picasso, with a placeholder shown until it arrives.
 */
package com.brinovik.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinovik.R;
import com.brinovik.Util.ItemDetails;
import com.squareup.picasso.Picasso;

import java.util.List;

public class GiftAdapter extends ArrayAdapter<ItemDetails> {
    private final Context context;
    private final List<ItemDetails> items;
    /**
     * Kept from the constructor and used for every inflation, so the caller chooses the row
     * layout.
     */
    private int layoutResourceId;

    public GiftAdapter(Context context, int resource, List<ItemDetails> objects) {
        super(context, resource, objects);
        this.context = context;
        this.items = objects;
        this.layoutResourceId = resource;
    }

    @SuppressLint({"InflateParams", "CutPasteId"})
    @Override
    public View getView(int position, View rowView, @NonNull ViewGroup parent) {
        final ViewHolder holder = new ViewHolder();
        View v = rowView;
        if (v == null) {
            LayoutInflater vi = (LayoutInflater) context.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            // Inflated against the parent but not attached, so the list's layout parameters apply
            // to the row.
            v = vi.inflate(layoutResourceId, parent, false);
        }
        final ItemDetails rowItem = items.get(position);
        holder.txt_name = (TextView) v.findViewById(R.id.txt_nameproduct);
        holder.txt_id = (TextView) v.findViewById(R.id.txt_id);
        holder.txt_rss = (TextView) v.findViewById(R.id.txt_rs);
        holder.img_image = (ImageView) v.findViewById(R.id.img_image);

        holder.txt_name.setText(rowItem.getTitle());
        holder.txt_id.setText(String.valueOf(rowItem.getNid()));
        holder.txt_rss.setText(String.valueOf(rowItem.getPrice()));
        // Spaces in the thumbnail path become %20 before loading, e.g. "gift box.jpg" becomes
        // "gift%20box.jpg", and other characters pass unchanged. A null path throws here.
        Picasso.with(context).load(
                rowItem.getThumb_Images().replace(" ", "%20")).placeholder(R.drawable.dummyfirst).into(holder.img_image);

        return v;
    }

    /**
     * References to one row's views, filled anew on each getView call.
     */
    static class ViewHolder {
        TextView txt_id;
        TextView txt_name;
        TextView txt_rss;
        ImageView img_image;
    }
}
