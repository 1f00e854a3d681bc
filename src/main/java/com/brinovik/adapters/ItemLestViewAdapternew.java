/*
 * A RecyclerView adapter that shows product details in product_list rows and reports taps to a
 * listener the caller sets. Each view holder looks up its views once when created, and
 * onBindViewHolder fills them from the item at the position. The holder's click handler forwards
 * the tapped row's adapter position.
 */
package com.brinovik.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinovik.R;
import com.brinovik.Util.ItemDetails;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ItemLestViewAdapternew extends RecyclerView.Adapter<ItemLestViewAdapternew.MyViewHolder>{
    Context mcontect;
    private ItemClickListener clickListener;
    /**
     * Held by reference, so the caller's later changes to the list appear after it notifies the
     * adapter.
     */
    private List<ItemDetails> items;

    /**
     * Reads this adapter's list. It throws if position is out of range.
     */
    public ItemDetails GetItem(int position){
        return items.get(position);
    }

    public ItemLestViewAdapternew(Context mcontext,List<ItemDetails>items) {
        this.mcontect = mcontext;
        this.items = items;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        TextView txt_name;
        TextView txt_id;
        TextView txt_price;
        ImageView img_image;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            this.txt_name=(TextView) itemView.findViewById(R.id.txt_namelist);
            this.txt_id=(TextView) itemView.findViewById(R.id.txt_id);
            this.txt_price=(TextView) itemView.findViewById(R.id.txt_trrs);
            this.img_image=(ImageView) itemView.findViewById(R.id.txt_imagelist);
            itemView.setTag(itemView);
            itemView.setOnClickListener(this);
            }

        @Override
        public void onClick(View view) {
            // Taps before setClickListener is called, or after it is given null, are ignored.
            if (clickListener!=null){
                // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while a change is
                // pending, and the listener receives it unchanged; GetItem would throw on it.
                clickListener.onClick(itemView,getAdapterPosition());
            }
        }
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated against the parent without attaching, since RecyclerView attaches the row
        // itself.
        View itemView= LayoutInflater.from(parent.getContext()).inflate(R.layout.product_list,parent,false);
        return new MyViewHolder(itemView);
    }

    @Override
        public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
           ItemDetails item=items.get(position);
           holder.txt_name.setText(item.getTitle());
           holder.txt_id.setText(""+item.getNid());
           holder.txt_price.setText(""+item.getPrice());
           // Spaces in the thumbnail path become %20, e.g. "red shoe.jpg" becomes
           // "red%20shoe.jpg", and the icon shows until the image loads.
           Picasso.with(mcontect).load(item.getThumb_Images().replace(" ","%20")).placeholder(R.drawable.dammyicon).into(holder.img_image);
    }

    /**
     * Holders read this field on each tap, so a later listener replaces the earlier one for all
     * rows, including rows already bound.
     */
    public void setClickListener(ItemClickListener itemClickListener){
        this.clickListener=itemClickListener;
    }

    public interface ItemClickListener{
        void onClick(View view,int position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
