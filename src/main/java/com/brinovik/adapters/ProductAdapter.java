/*
 * Drives a RecyclerView over an expandable category tree held as one flat list of Model rows. Each
 * row's level sets its left indent, and its state picks the arrow icon. Tapping a row with
 * children either splices those children in right after it or removes all following deeper rows.
 * Tapping a row without children opens a ProductGried fragment for that category in the host
 * activity and logs an analytics event. setData stores the caller's list by reference, so
 * expanding and collapsing change that list.
 */
package com.brinovik.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinovik.R;
import com.brinovik.Util.Model;
import com.brinovik.activity.GoogleAnalyticsApp;
import com.brinovik.activity.MainActivity;
import com.brinovik.fragment.ProductGried;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ProductAdapter extends RecyclerView.Adapter<ProductAdapter.ViewHolder> {

    /**
     * Rows in visible order. Expanding inserts into this list and collapsing removes from it.
     */
    private ArrayList<Model> modelsAll = new ArrayList<>();
    private Context context;

    /**
     * Shared by all clicks, so keys put by earlier clicks stay in the map and go out with later
     * events.
     */
    Map<String, String> articleParams = new HashMap<String, String>();

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView textView;
        ImageView imgArrow;
        RelativeLayout rlContent;
        View viewDashed;

        public ViewHolder(View v) {
            super(v);
            textView = (TextView) v.findViewById(R.id.tvName);
            imgArrow = (ImageView) v.findViewById(R.id.imgArrow);
            rlContent = (RelativeLayout) v.findViewById(R.id.rlContent);
            viewDashed = v.findViewById(R.id.viewDashed);
        }
    }

    public ProductAdapter(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // create a new view
        LayoutInflater inflater = LayoutInflater.from(context);
        // inflate your layout and pass it to view holder
        return new ViewHolder(inflater.inflate(R.layout.item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        final Model model = modelsAll.get(position);

        String name = model.name;
        holder.textView.setText(name);
        // The model and position are stored as tags so the click handler can read them from the
        // tapped view. The range-changed calls after each expand or collapse rebind the shifted
        // rows, which keeps the position tags current.
        holder.itemView.setTag(R.string.MODEL, model);
        holder.itemView.setTag(R.string.position, position);

        RelativeLayout.LayoutParams params =
                (RelativeLayout.LayoutParams) holder.rlContent.getLayoutParams();
        // The cast to int applies before multiplying by level, so the indent is a whole 20dp step
        // per level: at 320dpi, 20dp is 40px, and level 2 gives 80px.
        params.setMargins((int) convertDpToPixel(20, context) * model.level, params.topMargin,
                params.rightMargin,
                params.bottomMargin);

        switch (model.state) {
            case CLOSED:
                holder.imgArrow.setImageResource(R.drawable.svg_arrow_right_filled);
                break;
            case OPENED:
                holder.imgArrow.setImageResource(R.drawable.svg_arrow_down_filled);
                break;
        }

        // Leaves hide the arrow but keep its space (INVISIBLE) and drop the dashed view entirely
        // (GONE); parents show the arrow and keep the dashed view's space.
        if (model.models.isEmpty()) {
            holder.imgArrow.setVisibility(View.INVISIBLE);
            holder.viewDashed.setVisibility(View.GONE);
        } else {
            holder.imgArrow.setVisibility(View.VISIBLE);
            holder.viewDashed.setVisibility(View.INVISIBLE);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @SuppressWarnings({"unchecked", "ConstantConditions"})
            @Override
            public void onClick(View v) {
                // Reads from the view's tags, which hold the values from this view's latest bind.
                final int position = (int) v.getTag(R.string.position);
                final Model clickedModel = (Model) v.getTag(R.string.MODEL);

                // A leaf opens its product list and the click ends here; only rows with children
                // expand or collapse.
                if (clickedModel.models.isEmpty()) {
                    ProductGried fragment = new ProductGried();
                    // Sets MainActivity's static projectexit flag and closes its drawer before
                    // switching the content.
                    MainActivity.projectexit = true;
                    MainActivity.mDrawerLayout.closeDrawer(MainActivity.mDrawerList);
                    Bundle bundle = new Bundle();
                    // model is the one captured at bind. Each bind sets the tag and a new listener
                    // together, so it is the same object as clickedModel.
                    bundle.putString(ProductGried.ARG_ITEM_ID, "" + model.t_id);
                    bundle.putString("Title", "" + model.name);

                    articleParams.put("Product Category", model.name);
                    Log.v("Product Category", model.name);
                    GoogleAnalyticsApp.getInstance().FlurrylogEvent("Product List Viewed", articleParams);


                    fragment.setArguments(bundle);
                    // The back-stack tag is the class name without the "com.brinovik." prefix. The
                    // cast requires the adapter's context to be a FragmentActivity.
                    String Tag = fragment.getClass().getName().replace("com.brinovik.", "");

                    (((FragmentActivity) context)).getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment, Tag).addToBackStack(null).commit();
                    return;
                }

                switch (clickedModel.state) {
                    case CLOSED:
                        // Inserts the child objects themselves. For example, tapping position 2
                        // with 3 children places them at 3 to 5 and pushes later rows down by 3.
                        // The range-changed calls then rebind rows from the clicked one onward so
                        // their position tags match again.
                        modelsAll.addAll(position + 1, clickedModel.models);
                        notifyItemRangeInserted(position + 1, clickedModel.models.size());
                        notifyItemRangeChanged(position + clickedModel.models.size(), modelsAll.size() - (position + clickedModel.models.size()));
                        notifyItemRangeChanged(position, modelsAll.size() - position);

                        clickedModel.state = Model.STATE.OPENED;
                        break;
                    case OPENED:
                        // Only records the name in the shared params map; this branch logs no
                        // event.
                        articleParams.put("List Name", model.name);

                        // collapse up to the next item of the same or a higher level, or to the end of the list
                        int nextIndex = modelsAll.size();
                        int start = position + 1;

                        // Rows deeper than the parent are its descendants, and any opened one is
                        // closed so it comes back collapsed. The first row at the parent's level
                        // or above ends the range. Example: parent at 1 with level 0, rows 2 to 4
                        // at levels 1, 2, 1, and row 5 at level 0 give nextIndex 5, so rows 2 to 4
                        // go.
                        for (int i = start; i < modelsAll.size(); i++) {
                            Model xmodel = modelsAll.get(i);

                            if (xmodel.level <= clickedModel.level) {
                                nextIndex = i;
                                break;
                            } else {
                                if (xmodel.state == Model.STATE.OPENED) {
                                    xmodel.state = Model.STATE.CLOSED;
                                }
                            }
                        }

                        if (nextIndex != -1) {
                            // subList(...).clear() removes the range from modelsAll in place. The
                            // removed count is notified, then rows from position onward are
                            // rebound so moved rows get fresh tags.
                            modelsAll.subList(start, nextIndex).clear();
                            notifyItemRangeRemoved(start, nextIndex - start);
                            notifyItemRangeChanged(start, nextIndex - start);
                            notifyItemRangeChanged(position, modelsAll.size() - position);
                        }
                        clickedModel.state = Model.STATE.CLOSED;
                        break;
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return modelsAll.size();
    }

    /**
     * Keeps the given list itself, so later expands and collapses change the caller's list.
     */
    public void setData(ArrayList<Model> data) {
        this.modelsAll = data;
        notifyDataSetChanged();
    }

    /**
     * densityDpi / 160 is the dp scale: at 480dpi, 20dp gives 20 × 3 = 60px.
     */
    public static float convertDpToPixel(float dp, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float px = dp * (metrics.densityDpi / 160f);
        return px;
    }

    /**
     * The inverse of convertDpToPixel: at 480dpi, 60px gives 20dp.
     */
    public static float convertPixelsToDp(float px, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float dp = px / (metrics.densityDpi / 160f);
        return dp;
    }
}
