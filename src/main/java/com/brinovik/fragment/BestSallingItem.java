/*
 * Shows best-selling items in a grid and opens the full record of a tapped item. The grid is
 * filled in onCreateView from the sale response stored in preferences. A tap stores the item's nid
 * in selectedNid, then the usernid task fetches that item's detail JSON off the UI thread. The
 * task parses the detail into itemList2 and, if a record loaded, hands it to ProductDetails
 * through switchFragment. The fragment and its task share itemList2 and selectedNid, so these
 * fields carry data from the click to the task's background and post-execute steps.
 */
package com.brinovik.fragment;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.brinovik.R;
import com.brinovik.Util.Constant;
import com.brinovik.Util.ItemDetails;
import com.brinovik.Util.MyProgressDialog;
import com.brinovik.Util.Network;
import com.brinovik.Util.PrefernceSettings;
import com.brinovik.activity.BaseActivity;
import com.brinovik.activity.GoogleAnalyticsApp;
import com.brinovik.activity.MainActivity;
import com.brinovik.adapters.ItemListAdapter;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class BestSallingItem extends Fragment{
	Context context;
	/**
	 * Rows shown in the grid, rebuilt from the stored sale response each time list() runs.
	 */
	List<ItemDetails> itemList1 = new ArrayList<ItemDetails>();
	/**
	 * Holds at most one record, the detail loaded by the usernid task; onPostExecute reads its
	 * index 0.
	 */
	List<ItemDetails> itemList2 = new ArrayList<ItemDetails>();
	ItemListAdapter ap_adap;
	/**
	 * Nid of the most recently tapped grid item, appended to the detail request URL.
	 */
	Long selectedNid;
	GridView bestsallingitem;
	
public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
	
		// Records this screen's level in MainActivity's static screenLevel before the view is
		// built.
		MainActivity.screenLevel=2;
		
	}
	
	
public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
	
		View view = inflater.inflate(R.layout.best_salling_item_activity, container, false);
		
		MainActivity.actionBar.show();
		
		context=getActivity();
		
		MainActivity.hideserchbar();
		
		
		
		bestsallingitem = (GridView) view.findViewById(R.id.bestsallingitem);
		bestsallingitem.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				ItemDetails detials = (ItemDetails) parent.getItemAtPosition(position);
				// The background task reads selectedNid when it builds the request URL, so it must be set
				// before usernid() starts the fetch.
				selectedNid = detials.getNid();
				usernid();
				
			}
		});
			
			
				// The grid is filled synchronously from the response saved in preferences; no
				// network call is made to show it.
				list(PrefernceSettings.getSaleRes());	
		
		
		
		return view;
		
	
}
	
	/**
	 * Starts the detail fetch only when Network reports a fast connection; otherwise only a toast
	 * is shown, and selectedNid keeps the tapped value.
	 */
	protected void usernid() {
		if (Network.isConnectionFast(context)) {
			new usernid().execute();
           
        }else {
        	GoogleAnalyticsApp.ShowToast("Please check your internet connection");
        }
		
	}


	private void list(String json) {
		itemList1.clear();
		try {
			
			// the stored response may carry leading text; start parsing just before the first "nid"
			json = json.substring(json.indexOf("nid") - 3);
			JSONArray response = new JSONArray(json);
			for (int i = 0; i < response.length(); i++) {

				ItemDetails itemdeatils = new ItemDetails();
				JSONObject object = response.getJSONObject(i);
			
				itemdeatils.setNid(Long.parseLong((String) object.get("nid")));
				itemdeatils.setTitle(object.getString("title"));
				// Price is reformatted to two decimals in US style, so "12.5" becomes "12.50"; a
				// missing or non-numeric price throws and ends the whole loop.
				Double price = Double.parseDouble(object.getString("price"));
				itemdeatils.setPrice("" + String.format(Locale.US, "%.2f", new BigDecimal(price)));
				itemdeatils.setThumb_Images((String) object.get("thumb_images"));
				Log.e("fgfgg", object.getString("nid")+object.getString("title"));
				itemList1.add(itemdeatils);

			}
			// The adapter is set only after every row parses; a failure partway leaves the earlier
			// rows in itemList1 but the grid unchanged.
			ap_adap = new ItemListAdapter(context, R.layout.product_grid, itemList1);
		   bestsallingitem.setAdapter(ap_adap);

		} catch (Exception e) {
		}
	}
	
	/**
	 * Loads the full record for selectedNid off the UI thread, leaving it as the only entry of itemList2,
	 * then hands it to ProductDetails.
	 */
	public class usernid extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog opened here is closed at the start of onPostExecute on every path.
			MyProgressDialog.show(context);

		}

		@Override
		protected String doInBackground(String... params) {
			String json;
			
				json = BaseActivity.getJsonnew(context, Constant.SEARCHNID()+ selectedNid);
				// The list is cleared first so that index 0 in onPostExecute is the record
				// fetched now, and the list stays empty when it does not parse.
				itemList2.clear();
				try {
					JSONObject response = new JSONObject(json);
					
		    			ItemDetails itemdeatils = new ItemDetails();
		    			itemdeatils.setNid(Long.parseLong((String) response.get("nid")));
		    			itemdeatils.setTitle(response.getString("title"));
		    			Double price = Double.parseDouble(response.getString("price"));
		    			itemdeatils.setPrice("" + String.format(Locale.US, "%.2f", new BigDecimal(price)));
		    			itemdeatils.setCost_Price(response.getString("cost_price"));
		    			itemdeatils.setBody(response.getString("body"));
		    			itemdeatils.setCare(response.getString("care"));
		    			itemdeatils.setSize_Chart(response.getString("size_chart"));
		    			itemdeatils.setProductID(response.getString("sku"));
		    			itemdeatils.setProductCategory(response.getString("category"));
		    			itemdeatils.setProductVariant(response.getString("variant"));
		    			itemdeatils.setCategory(response.getString("product_brand"));
		    			
		    			if (response.isNull("than")) {
		    				itemdeatils.setThan(null);
		    				Log.e("null", "BestSellingItem");
		    			} else {
		    				itemdeatils.setThan(response.getString("than"));
		    			}
		    			itemdeatils.setSize(response.getString("size"));
		    			itemdeatils.setSize_Stock(response.getString("size_stock"));
		    			// The thumbnail is the first entry of the thumb_images array, whereas
		    			// list() reads thumb_images as a plain string.
		    			itemdeatils.setThumb_Images(response.optJSONArray("thumb_images").getString(0).replace("", ""));
		    			JSONArray jsonArray = response.optJSONArray("fullimages");
		    			
		    			// The first three fullimages entries fill ImagePath1, FullImages and
		    			// ImagePath in that order, and slots with no entry get the literal string
		    			// "null". With two entries, for example, ImagePath is "null".
		    			if(jsonArray.length() > 2){
		    				itemdeatils.setImagePath1(jsonArray.getString(0).replace("", ""));
		    				itemdeatils.setFullImages(jsonArray.getString(1).replace("", ""));
		    				itemdeatils.setImagePath(jsonArray.getString(2).replace("", ""));
		    			}else if(jsonArray.length() > 1){
		    				itemdeatils.setImagePath1(jsonArray.getString(0).replace("", ""));
		    				itemdeatils.setFullImages(jsonArray.getString(1).replace("", ""));
		    				itemdeatils.setImagePath("null");
		    			}else if(jsonArray.length()>0){
		    				itemdeatils.setImagePath1(jsonArray.getString(0).replace("", ""));
		    				itemdeatils.setFullImages("null");
		    				itemdeatils.setImagePath("null");
		    			}
		    			else{
		    				itemdeatils.setImagePath1("null");
		    				itemdeatils.setFullImages("null");
		    				itemdeatils.setImagePath("null");
		    				
		    			}
		    			
		    			
		   			itemList2.add(itemdeatils);
		   			
		    		
				} catch (Exception e) {
					e.printStackTrace();
				}
			

			// The returned value is unused; onPostExecute reads itemList2 instead.
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			MyProgressDialog.close(context);
			// Nothing is opened when the record did not load or the fragment has left its activity.
			if (itemList2.isEmpty() || getActivity() == null) {
				return;
			}
			Fragment detailsFragment = new ProductDetails();
			ItemDetails item =itemList2.get(0);
			Bundle args=new Bundle();
			// The whole ItemDetails goes to ProductDetails as a Serializable argument under its
			// ARG_DETIALS_ID key.
			args.putSerializable(ProductDetails.ARG_DETIALS_ID, item);
		    detailsFragment.setArguments(args);
			switchFragment(detailsFragment);
			
		}
	}
	
	private void switchFragment(final Fragment fragment) {
		// Replaces the content of content_frame and pushes the change onto the back stack, so Back
		// returns to this grid. commitAllowingStateLoss lets the commit run even after the
		// activity has saved its state.
		getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).addToBackStack("my_fragment").commitAllowingStateLoss();
	}
	
	
}
