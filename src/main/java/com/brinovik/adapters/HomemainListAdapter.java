/*
 * Lists top-level categories on the home screen, each with a title and an image loaded by Picasso.
 * Tapping the image or the button logs a "Product List Viewed" analytics event. It then replaces
 * the content frame with a MainproductGried fragment for that category, passing its tid and title,
 * and adds the change to the back stack. The handlers reach the drawer, its list and a shared
 * animation through static MainActivity fields. They need the adapter's context to be a
 * FragmentActivity.
 */
package com.brinovik.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinovik.R;
import com.brinovik.Util.Categorieitem;
import com.brinovik.activity.GoogleAnalyticsApp;
import com.brinovik.activity.MainActivity;
import com.brinovik.fragment.MainproductGried;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomemainListAdapter extends ArrayAdapter<Categorieitem> {
    private final Context context;
    private final List<Categorieitem> items;
    /**
     * Stored from the constructor, but getView inflates R.layout.main_item instead.
     */
    private int layoutResourceId;
    private LayoutInflater inflater;
    /**
     * One map shared by all rows and clicks. getView keeps "List Name" set, and each click
     * overwrites "Product Category" with its own title before logging, so each event carries the
     * category just tapped.
     */
    Map<String, String> articleParams = new HashMap<String, String>();

    public HomemainListAdapter(Context context, int resource, List<Categorieitem> objects) {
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
            v = vi.inflate(R.layout.main_item, null, false);
        }
        // Final so the click listeners below capture this row's category.
        final Categorieitem currentItem = items.get(position);
        articleParams.put("List Name", "Home Main");
        holder.txt_name = (TextView) v.findViewById(R.id.main_txt_nameproduct);
        holder.main_btn = (Button) v.findViewById(R.id.main_btn);
        holder.img_image = (ImageView) v.findViewById(R.id.main_img_image);
        holder.txt_name.setText(currentItem.getTitle());
        Log.v("rrjj", currentItem.getImagePath().replace(" ", "%20"));
        // Spaces become %20 before loading; the same icon is shown while loading and on failure.
        Picasso.with(context).load(
                currentItem.getImagePath().replace(" ", "%20")).error(R.drawable.dammyicon).placeholder(R.drawable.dammyicon).placeholder(R.drawable.dammyicon).into(holder.img_image);

        holder.img_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Plays the shared animation on the tapped view before navigating.
                view.startAnimation(MainActivity.animation);

                MainproductGried fragment = new MainproductGried();
                // Sets the static exit flag on MainActivity and closes the drawer before the
                // fragment changes.
                MainActivity.projectexit = true;
                MainActivity.mDrawerLayout.closeDrawer(MainActivity.mDrawerList);
                Bundle bundle = new Bundle();
                // The tid is passed as a string, e.g. tid 12 becomes "12", under the ARG_ITEM_ID
                // key MainproductGried defines.
                bundle.putString(MainproductGried.ARG_ITEM_ID, "" + currentItem.getTid());
                bundle.putString("Title", "" + currentItem.getTitle());
                articleParams.put("Product Category", currentItem.getTitle());
                GoogleAnalyticsApp.getInstance().FlurrylogEvent("Product List Viewed", articleParams);
                fragment.setArguments(bundle);
                // The tag is the class name minus "com.brinovik.", e.g. "fragment.MainproductGried".
                // addToBackStack lets Back return to this list.
                String fragmentTag = fragment.getClass().getName().replace("com.brinovik.", "");
                // This cast throws if the adapter was built with a context that is not a
                // FragmentActivity.
                FragmentActivity fragmentActivity = (FragmentActivity) context;
                fragmentActivity.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment, fragmentTag).addToBackStack(null).commit();
            }
        });
        holder.main_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same navigation and logging as the image click, so the button and the image open
                // the same category.
                view.startAnimation(MainActivity.animation);
                MainproductGried fragment = new MainproductGried();
                MainActivity.projectexit = true;
                MainActivity.mDrawerLayout.closeDrawer(MainActivity.mDrawerList);
                Bundle bundle = new Bundle();
                bundle.putString(MainproductGried.ARG_ITEM_ID, "" + currentItem.getTid());
                bundle.putString("Title", "" + currentItem.getTitle());
                articleParams.put("Product Category", currentItem.getTitle());
                GoogleAnalyticsApp.getInstance().FlurrylogEvent("Product List Viewed", articleParams);
                fragment.setArguments(bundle);
                String fragmentTag = fragment.getClass().getName().replace("com.brinovik.", "");
                FragmentActivity fragmentActivity = (FragmentActivity) context;
                fragmentActivity.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment, fragmentTag).addToBackStack(null).commit();
            }
        });

        return v;
    }

    static class ViewHolder {
        TextView txt_name;
        Button main_btn;
        ImageView img_image;
    }

}
