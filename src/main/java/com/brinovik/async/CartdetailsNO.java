/*
 * Fetches the user's cart from the server and parses it the same way Cartdetails does. On the UI
 * thread it then rewrites the local cart table from the parsed items and refreshes the count
 * label. It is the last step of the chain started by Cartdetails and starts no further task.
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

public class CartdetailsNO extends AsyncTask<String, Void, String> {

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
		Log.v("CartcheckaddNO",""+ret);
		// Unlike Cartdetails, the empty-cart check sits inside the try. A null response is
		// therefore caught here and reported as "not".
		try {
				
				if (ret.contains("Cart Is Empty")) {
					Log.v("CartdetailsNO","Cart Is Empty");
					 
				} else {

					JSONArray cartArray = new JSONArray(ret);
				
					for (int i = 0; i < cartArray.length(); ++i) {

						JSONObject rec = cartArray.getJSONObject(i);
						ItemDetails item = new ItemDetails();
						item.setNid(Long.parseLong(rec.getString("nid")));
						item.setTitle((rec.getString("title")));
						double price = Double.parseDouble((rec.getString("price")));
						BigDecimal big = new BigDecimal(price);
						item.setPrice(String.format(Locale.US, "%.2f", big));
						item.setQty(Integer.parseInt((rec.getString("qty"))));
						item.setThumb_Images( (rec.getString("thumb_images")));
						item.setSizeselected(rec.getString("size_id"));
						item.setmax(rec.getString("total_stock"));
						itemListsys.add(item);
					}
				}
				return null;
			
		} catch (Exception e) {
			e.printStackTrace();
			return "not";
		}
	}

	@Override
	protected void onPostExecute(String ret) {
			
		
		// Only the list size is checked, not ret. An empty or failed fetch leaves the local table
		// untouched, but items parsed before a failing record are still written.
		if (itemListsys.size() > 0) {
			
			MainActivity.dbHelpercart.deleteRecord();
			for (int i = 0; i < itemListsys.size(); i++) {
				MainActivity.dbHelpercart.inserRecord(itemListsys.get(i).getNid(),itemListsys.get(i).getTitle(),itemListsys.get(i).getThumb_Images(),
						itemListsys.get(i).getQty(), itemListsys.get(i).getPrice(),itemListsys.get(i).getSizeselected(),itemListsys.get(i).getmax());
			}
			// The label shows the table's record count after the inserts, not the size of the
			// list.
			MainActivity.txt_cartcount.setText(String.valueOf(MainActivity.dbHelpercart.countRecord()));
		}

		
	}

	
}
