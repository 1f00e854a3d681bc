/*
 * Fetches the user's cart from the server and parses each record into an ItemDetails. On the UI
 * thread it refreshes the cart-count label from the local cart table, then starts Cartcheckadd.
 * The parsed items are not written anywhere: the list only decides whether the label is updated,
 * and its quantities are logged.
 */
package com.brinovik.async;

import android.os.AsyncTask;
import android.util.Log;

import com.brinovik.Util.Constant;
import com.brinovik.Util.ItemDetails;
import com.brinovik.Util.PrefernceSettings;
import com.brinovik.activity.BaseActivity;
import com.brinovik.activity.MainActivity;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class Cartdetails extends AsyncTask<String, Void, String> {

	/**
	 * The list is filled in doInBackground and read in onPostExecute. AsyncTask runs these two
	 * steps in that order, so the list needs no locking.
	 */
	List<ItemDetails> itemListsys = new ArrayList<ItemDetails>();

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected String doInBackground(String... params) {
		String userid = PrefernceSettings.getUserId();

		String url = Constant.CartDetails()+userid;
		String ret = BaseActivity.getJsonnew(MainActivity.context, url);
		Log.v("Cartcheckadd",ret);
		// The server answers an empty cart with a plain text message instead of a JSON array, so
		// that text is checked before parsing.
		if (ret.contains("Cart Is Empty")) {
			Log.v("CartdetailsNO","Cart Is Empty");
			 
		} else {
			try {

				JSONArray cartArray = new JSONArray(ret);
			
				for (int i = 0; i < cartArray.length(); ++i) {

					JSONObject rec = cartArray.getJSONObject(i);
					ItemDetails item = new ItemDetails();
					item.setNid(Long.parseLong(rec.getString("nid")));
					item.setTitle((rec.getString("title")));
					double price = Double.parseDouble((rec.getString("price")));
					// The price is printed with two decimals in the US locale, so the decimal
					// separator is always a dot: a price of "12.5" becomes "12.50".
					BigDecimal big = new BigDecimal(price);
					item.setPrice(String.format(Locale.US, "%.2f", big));
					item.setQty(Integer.parseInt((rec.getString("qty"))));
					item.setThumb_Images( (rec.getString("thumb_images")));
					item.setSizeselected(rec.getString("size_id"));
					item.setmax(rec.getString("total_stock"));
					itemListsys.add(item);
				}
			} catch (Exception e) {
				e.printStackTrace();
				// A malformed record stops parsing, and the items added before it stay in the
				// list.
				return "not";
			}
		}
		return null;
	}

	@Override
	protected void onPostExecute(String ret) {
			
		Log.v("Cartcheckadd",""+MainActivity.dbHelpercart.countRecord());
		Log.v("Cartcheckadd",""+itemListsys.size());
		if (itemListsys.size() > 0) {
			for (int i = 0; i < itemListsys.size(); i++) {
				Log.v("Cartcheckaddqty", "" + itemListsys.get(i).getQty());
			}
			Log.v("Cartcheckadd",""+MainActivity.dbHelpercart.countRecord());
			
			MainActivity.txt_cartcount.setText(String.valueOf(MainActivity.dbHelpercart.countRecord()));
		}
		new Cartcheckadd().execute();
	}

	
}
