/*
 * Renders a list of CartItem objects as rows of an Android list, using the carddesignconfirm
 * layout. updateCartItems swaps in the data and tells the attached view to redraw. The view then
 * asks getCount for the row total and getView for each row. getView fills the row with the title,
 * thumbnail, price and quantity, and with either an email or a size field.
 */
package com.brinovik.cart;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinovik.R;
import com.brinovik.Util.Constant;
import com.squareup.picasso.Picasso;

import java.util.Collections;
import java.util.List;

public class CartItemAdapterconfirm extends BaseAdapter {
	private final Context context;
	/**
	 * Starts empty so getCount returns 0 before the first update.
	 */
	private List<CartItem> cartItems = Collections.emptyList();

	public CartItemAdapterconfirm(Context context, int resource) {

		this.context = context;
	}

	/**
	 * Keeps the given list reference as is, then triggers the view to query getCount and getView
	 * again.
	 */
	public void updateCartItems(List<CartItem> cartItems) {
		this.cartItems = cartItems;

		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return cartItems.size();
	}

	@Override
	public CartItem getItem(int index) {
		return cartItems.get(index);
	}

	@Override
	public long getItemId(int index) {
		// The row id is simply its position.
		return index;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int index, View view, ViewGroup viewGroup) {
		CartItemAdapterconfirm.ViewHolder holder = new CartItemAdapterconfirm.ViewHolder();
		// A recycled row is reused as given; a new row is inflated only when none is supplied.
		if (view == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			view = inflater.inflate(R.layout.carddesignconfirm, null, false);
		}

		holder.tvCartItemName = (TextView) view.findViewById(R.id.txt_name);
		holder.ivCartItemImage = (ImageView) view
				.findViewById(R.id.Img_product);
		holder.tvCartItemPrice = (TextView) view.findViewById(R.id.txt_rupddcce);
        holder.txt_size=(TextView)view.findViewById(R.id.txt_size);
		holder.txt_rupddde=(TextView)view.findViewById(R.id.txt_rupddde);
		holder.txt_Qty=(TextView)view.findViewById(R.id.txt_Qty);


		CartItem item = getItem(index);
		String name=item.getProduct().getTitle();
        // A title containing '|' is split: for "A|B|C" the name shows "A" (before the first bar)
        // and the field labelled Email shows "C" (after the last bar).
        if(name.contains("|"))
        {
            int pos=name.indexOf("|");
            holder.tvCartItemName.setText(name.substring(0,pos));
            holder.txt_size.setText(name.substring(name.lastIndexOf("|")+1));
            holder.txt_rupddde.setText("Email:");
        }
        else
        {
                holder.tvCartItemName.setText(name);
                // Otherwise the selected size, as a string, goes through Constant.getCountryByCode
                // and is labelled Size.
                holder.txt_size.setText(Constant.getCountryByCode(String.valueOf(item.getProduct().getSizeselected())));
                holder.txt_rupddde.setText("Size:");

            }

		// Spaces in the thumbnail URL become %20; the placeholder shows until the image loads.
		Picasso.with(context)
				.load(item.getProduct().getThumb_Images().replace(" ", "%20"))
				.placeholder(R.drawable.dammyiconsmall)
				.into(holder.ivCartItemImage);
		holder.tvCartItemPrice.setText(String.valueOf(item.getProduct().getPrice()));
		holder.txt_Qty.setText(""+item.getProduct().getQty());

		return view;
	}

	private static class ViewHolder {
		TextView tvCartItemName, tvCartItemPrice, txt_size,txt_rupddde,txt_Qty;
		ImageView ivCartItemImage;

	}
}
