/*
 * Binds product details into rows of the constructor's layout: title, id, current price, and the
 * cost price struck through. The thumbnail is loaded by Picasso, with an icon shown while loading
 * and on failure.
 */
package com.brinovik.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.util.Log;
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

public class ItemListAdapter extends ArrayAdapter<ItemDetails> {
    private final Context context;
    private final List<ItemDetails> items;
    private int layoutResourceId;
    private LayoutInflater inflater;

    public ItemListAdapter(Context context, int resource, List<ItemDetails> objects) {
        super(context, resource, objects);
        this.context = context;
        this.items = objects;
        this.layoutResourceId = resource;
    }

    @SuppressLint({"InflateParams", "CutPasteId"})
    @Override
    public View getView(int position, View rowView, @NonNull ViewGroup parent) {
        // Any exception while binding is printed to stderr, and the method then returns the row
        // as far as it was bound.
        View v = rowView;
        try {

            // The holder is rebuilt on every call, so recycled rows look up their views again.
            final ViewHolder holder = new ViewHolder();
            if (v == null) {
                LayoutInflater vi = (LayoutInflater) context.getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(layoutResourceId, null, false);
            }
            final ItemDetails rowItem = items.get(position);

            holder.txt_name = (TextView) v.findViewById(R.id.txt_nameproduct);
            holder.txt_id = (TextView) v.findViewById(R.id.txt_id);
            holder.txt_rss = (TextView) v.findViewById(R.id.txt_rs);
            holder.img_image = (ImageView) v.findViewById(R.id.img_image);
            holder.txt_costrs = (TextView) v.findViewById(R.id.txt_costrs);
            TextView textView = (TextView) v.findViewById(R.id.txt_costrs);
            holder.txt_costrs.setText("Text here");
            // The strike-through flag is ORed into the view's current paint flags, so other flags
            // stay set; on a recycled row it is already on, and ORing again changes nothing.
            holder.txt_costrs.setPaintFlags(textView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            // The struck-through text is the cost price, shown next to the selling price in
            // txt_rs.
            holder.txt_costrs.setText(rowItem.getCost_Price() + "");
            holder.txt_name.setText(rowItem.getTitle());
            holder.txt_id.setText(rowItem.getNid() + "");
            holder.txt_rss.setText(rowItem.getPrice() + "");

            Log.v("rjj", String.valueOf(rowItem.getThumb_Images().replace(" ", "%20")));

            // Spaces become %20 in the path; a null thumbnail path throws and is caught below.
            Picasso.with(context).load(rowItem.getThumb_Images().replace(" ", "%20")).placeholder(R.drawable.dammyicon).error(R.drawable.dammyicon).into(holder.img_image);

            return v;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return v;
    }

    static class ViewHolder {
        TextView txt_id;
        TextView txt_name;
        TextView txt_rss;
        TextView txt_costrs;
        ImageView img_image;
    }
}
