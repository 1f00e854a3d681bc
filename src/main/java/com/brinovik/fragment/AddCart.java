/*
 * Lists the local cart's rows, with their total and the cart badge, all reread from the table each
 * time loadCart runs. Removing a row rewrites the table without it and reloads the list.
 * CartRemove then tells the server, but only for a logged-in user on a fast connection. Checkout
 * tries its cases in order: an empty cart shows a toast, a guest opens login, a fast connection
 * runs Addresslist and then shows CheckOut, and anything else shows a connection toast. The
 * cartItems list is shared by loadCart, remove and the adapter, and must keep the table's row
 * order, because remove uses a ListView position as its index.
 */
package com.brinovik.fragment;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brinovik.R;
import com.brinovik.Util.Constant;
import com.brinovik.Util.ItemDetails;
import com.brinovik.Util.MyProgressDialog;
import com.brinovik.Util.Network;
import com.brinovik.Util.PrefernceSettings;
import com.brinovik.activity.BaseActivity;
import com.brinovik.activity.GoogleAnalyticsApp;
import com.brinovik.activity.LoginwithMobile;
import com.brinovik.activity.MainActivity;
import com.brinovik.cart.CartItem;
import com.squareup.picasso.Picasso;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The cart: the local cart's rows with their total, a remove button per row, and checkout. For a
 * logged-in user a removal is sent to the server cart too, and checkout first stores the address
 * list, as ProductDetails' buy now does; a guest is sent to log in.
 */
public class AddCart extends Fragment {
	Context context;
	ListView lvCart;
	TextView txt_total, txt_checkout;
	/**
	 * Holds the table's rows in _id order, so index i here is row i of the ListView.
	 */
	List<CartItem> cartItems = new ArrayList<CartItem>();
	CartAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MainActivity.screenLevel = 2;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.addcart, container, false);
		MainActivity.actionBar.show();
		context = getActivity();
		MainActivity.hideserchbar();
		lvCart = (ListView) rootView.findViewById(R.id.lv_cart);
		lvCart.setEmptyView(rootView.findViewById(R.id.txt_cartempty));
		txt_total = (TextView) rootView.findViewById(R.id.txt_carttotal);
		txt_checkout = (TextView) rootView.findViewById(R.id.txt_cartcheckout);
		adapter = new CartAdapter();
		lvCart.setAdapter(adapter);
		loadCart();

		txt_checkout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				v.startAnimation(MainActivity.animation);
				// The row count is checked first, so an empty cart never opens login or touches
				// the network.
				if (MainActivity.dbHelpercart.countRecord() == 0) {
					GoogleAnalyticsApp.ShowToast("Your Cart Is Empty");
				} else if (PrefernceSettings.getUserId().isEmpty()) {
					startActivity(new Intent(context, LoginwithMobile.class));
				} else if (Network.isConnectionFast(context)) {
					new Addresslist().execute();
				} else {
					GoogleAnalyticsApp.ShowToast("Please check your internet connection");
				}
			}
		});
		return rootView;
	}

	// Reads the local cart table (columns as ConfirmationFgr.getCartItems reads them) and its total.
	void loadCart() {
		// Cleared first so that reloading after a removal does not append the rows a second time.
		cartItems.clear();
		Cursor cursor = MainActivity.dbHelpercart.selectRecords();
		// On an empty table moveToFirst is false, so the list stays empty and the empty view
		// shows.
		if (cursor.moveToFirst()) {
			do {
				ItemDetails itemDetails = new ItemDetails();
				itemDetails.setNid(cursor.getLong(1));
				itemDetails.setTitle(cursor.getString(2));
				itemDetails.setThumb_Images(cursor.getString(3));
				itemDetails.setQty(cursor.getInt(4));
				itemDetails.setPrice(cursor.getString(5));
				itemDetails.setSizeselected(cursor.getString(6));
				itemDetails.setmax(cursor.getString(7));
				CartItem item = new CartItem();
				item.setProduct(itemDetails);
				item.setQuantity(cursor.getInt(4));
				cartItems.add(item);
			} while (cursor.moveToNext());
		}
		cursor.close();
		adapter.notifyDataSetChanged();
		// The total comes from ROUND(SUM(price * qty), 2) in SQL; for example, rows "12.50" x 2
		// and "5" x 1 give 30.0, shown as "30.00". Locale.US keeps the decimal point a dot
		// whatever the device's locale.
		txt_total.setText(String.format(Locale.US, "%.2f", MainActivity.dbHelpercart.gettotalprice()));
		// The badge counts rows, not units: one product added twice with qty 3 each shows 2.
		MainActivity.txt_cartcount.setText(String.valueOf(MainActivity.dbHelpercart.countRecord()));
	}

	// The table has no single-row delete, so it is cleared and the other rows are put back in order.
	void remove(int position) {
		// The removed row is kept so that CartRemove can send its nid, qty, size and title.
		ItemDetails removed = cartItems.remove(position).getProduct();
		MainActivity.dbHelpercart.deleteRecord();
		// The remaining rows are inserted in list order, so their new _ids keep the same order
		// when selectRecords sorts by _id.
		for (CartItem c : cartItems) {
			ItemDetails product = c.getProduct();
			MainActivity.dbHelpercart.inserRecord(product.getNid(), product.getTitle(), product.getThumb_Images(), product.getQty(),
					product.getPrice(), product.getSizeselected(), product.getmax());
		}
		// Rebuilds cartItems from the table, which also refreshes the total and the badge.
		loadCart();
		if (PrefernceSettings.getUserId().isEmpty()) {
			GoogleAnalyticsApp.ShowToast("Item removed from cart");
		} else if (Network.isConnectionFast(context)) {
			new CartRemove(removed).execute();
		} else {
			GoogleAnalyticsApp.ShowToast("Please check your internet connection");
		}
	}

	private void switchFragment(Fragment fragment) {
		// commitAllowingStateLoss lets this run from an async task's onPostExecute even after the
		// activity has saved its state. The back-stack entry lets Back return to the cart.
		getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment)
				.addToBackStack("my_fragment").commitAllowingStateLoss();
	}

	@Override
	public void onStart() {
		super.onStart();
		GoogleAnalyticsApp.getInstance().Flurrytrack("Cart Screen");
	}

	// Takes the row off the server cart: the add request of ProductDetails with action=delete; a
	// voucher row ("title|message|mail") also names its message and mail.
	class CartRemove extends AsyncTask<String, Void, String> {
		ItemDetails item;
		/**
		 * This default is shown when the request or its parsing fails, because the exception is
		 * caught and msg is left as it was.
		 */
		String msg = "Item removed from cart";

		CartRemove(ItemDetails item) {
			this.item = item;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			MyProgressDialog.show(context);
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				String title = item.getTitle();
				// For example, nid 42, qty 2 and size "3" add
				// "&pid=42&qty=2&size_name=3&action=delete" after the user id.
				String url = Constant.Cart() + PrefernceSettings.getUserId() + "&pid=" + item.getNid() + "&qty="
						+ item.getQty() + "&size_name=" + item.getSizeselected() + "&action=delete";
				// Takes the text between the first and last "|" as the message and the text after
				// the last one as the mail. For example, "Card|Hi there|m" sends message "Hi
				// there" and mail "m".
				if (title.contains("|")) {
					url += "&message=" + URLEncoder.encode(title.substring(title.indexOf("|") + 1, title.lastIndexOf("|")), "UTF-8")
							+ "&mail=" + URLEncoder.encode(title.substring(title.lastIndexOf("|") + 1), "UTF-8");
				}
				String res = BaseActivity.getJsonnew(context, url);
				// The server's response_message replaces the default toast text; a reply without
				// it throws, and the default stays.
				msg = new JSONObject(res).getString("response_message");
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The result is not used; onPostExecute reads the msg field instead.
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			MyProgressDialog.close(context);
			GoogleAnalyticsApp.ShowToast(msg);
		}
	}

	// Stores the address list and the first address as billing and shipping (while none was chosen),
	// then opens checkout, as ProductDetails.Cartchecks does.
	class Addresslist extends AsyncTask<String, Void, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			MyProgressDialog.show(context);
		}

		@Override
		protected String doInBackground(String... params) {
			// The raw reply is stored before it is parsed, so it is kept even when it is not a
			// JSON array.
			String res = BaseActivity.getJsonnew(context, Constant.ADDRESSLIST() + PrefernceSettings.getUserId());
			PrefernceSettings.setRESBILLINGSHIPPING(res);
			try {
				JSONArray addresses = new JSONArray(res);
				// Billing and shipping are set only when there is at least one address and
				// ISAddressSaved is "0". An empty list leaves them as they were.
				if (addresses.length() > 0 && PrefernceSettings.getISAddressSaved().equals("0")) {
					String aid = addresses.getJSONObject(0).getString("aid");
					PrefernceSettings.setBILLING(aid);
					PrefernceSettings.setSHIPPING(aid);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			MyProgressDialog.close(context);
			// Checkout opens even when the request or its parsing failed.
			switchFragment(new CheckOut());
		}
	}

	class CartAdapter extends BaseAdapter {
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
			// The position serves as the id, so ids shift after a removal.
			return index;
		}

		@Override
		public View getView(final int index, View view, ViewGroup parent) {
			// Rows are recycled, so every field below is set again to keep an old row's data from
			// showing.
			if (view == null) {
				view = LayoutInflater.from(context).inflate(R.layout.addcart_row, parent, false);
			}
			ItemDetails item = getItem(index).getProduct();
			TextView txt_name = (TextView) view.findViewById(R.id.txt_cartname);
			TextView txt_size = (TextView) view.findViewById(R.id.txt_cartsize);
			String name = item.getTitle();
			// A voucher row "title|message|mail" shows the title and the recipient's e-mail.
			if (name.contains("|")) {
				txt_name.setText(name.substring(0, name.indexOf("|")));
				txt_size.setText("Email: " + name.substring(name.lastIndexOf("|") + 1));
			} else {
				txt_name.setText(name);
				// The stored size id is shown through Constant.getCountryByCode.
				txt_size.setText("Size: " + Constant.getCountryByCode(item.getSizeselected()));
			}
			((TextView) view.findViewById(R.id.txt_cartprice)).setText("Rs " + item.getPrice());
			((TextView) view.findViewById(R.id.txt_cartqty)).setText("Qty: " + item.getQty());
			// Spaces in the image path are escaped so that Picasso gets a valid URL.
			Picasso.with(context).load(item.getThumb_Images().replace(" ", "%20"))
					.placeholder(R.drawable.dammyiconsmall).into((ImageView) view.findViewById(R.id.img_cart));
			view.findViewById(R.id.txt_remove).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The index is fixed when the row is bound. Every removal reloads the list and
					// rebinds the rows, so the index still matches cartItems.
					remove(index);
				}
			});
			return view;
		}
	}
}
