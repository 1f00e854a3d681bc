/*
 * Turns the stored suggestion JSON into a grid of products and, when a cell is tapped, fetches
 * that product's full record and opens it in ProductDetails. onCreateView parses the list into
 * itemList1 and hands it to ItemListAdapter. The click handler stores the tapped nid in
 * selectedNid and calls usernid(), which starts the usernid task only when a fast connection is
 * reported. The task downloads and parses one product into itemList2 off the main thread, and
 * onPostExecute reads that list back on the main thread to build the ProductDetails arguments.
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
import android.widget.TextView;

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

/**
 * Shows search results as a grid built from the stored suggestion JSON. Tapping a cell loads that
 * product's full record by selectedNid and opens ProductDetails.
 */
public class SuggessionFragment extends Fragment{	
	Context context;
	/**
	 * Grid data parsed from the stored suggestions; the field outlives the view, which is why
	 * list() clears it before parsing.
	 */
	List<ItemDetails> itemList1 = new ArrayList<ItemDetails>();
	/**
	 * Holds at most one parsed product from the task; an empty list after the task means the load
	 * failed.
	 */
	List<ItemDetails> itemList2 = new ArrayList<ItemDetails>();
	ItemListAdapter ap_adap;
	/**
	 * Nid of the tapped cell, written on the main thread before the task starts and read by
	 * doInBackground.
	 */
	Long selectedNid;
	GridView bestsallingitem;
	TextView name;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MainActivity.screenLevel=2;
    }
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.best_salling_item_activity, container, false);
		MainActivity.actionBar.show();
		context = getActivity();
		MainActivity.hideserchbar();
		bestsallingitem = (GridView) rootView.findViewById(R.id.bestsallingitem);
		name=(TextView) rootView.findViewById(R.id.name);	
		name.setText("Search results");		
		bestsallingitem.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			 
            @Override

			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The adapter is built from itemList1, so each position yields an ItemDetails.
                Object o = parent.getItemAtPosition(position);
                ItemDetails fullObject = (ItemDetails)o;
                // The background task reads selectedNid to build its URL, so it must be set before
                // usernid() runs.
                selectedNid=fullObject.getNid();
                usernid();
             
			}
         });			 
		list(PrefernceSettings.getSuggsion());
		GoogleAnalyticsApp.getInstance().Flurrytrack("Suggession");

		return rootView;
	}
	
	protected void usernid() {

		// The task starts only when Network reports a fast connection; otherwise a toast is shown
		// and nothing loads.
		if (Network.isConnectionFast(context)) {
			new usernid().execute();
		} else {
			GoogleAnalyticsApp.ShowToast("Please check your internet connection");
		}
	}
	
	/**
	 * Non-static inner task so it can read selectedNid and fill itemList2; its String result is
	 * always null, and onPostExecute works from itemList2 instead.
	 */
	class usernid extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			MyProgressDialog.show(context);

		}

		@Override
		protected String doInBackground(String... params) {
			
			// The nid is appended as decimal text to the base from Constant.SEARCHNID(), so nid 42
			// gives that base followed by "42".
			String data = BaseActivity.getJsonnew(context,Constant.SEARCHNID()+selectedNid);
			
			 
			// itemList2 is cleared before data is parsed. Any failure (data that is not an
			// object, a missing key, a non-string nid, or a missing image array) leaves the list
			// empty and is caught below.
			itemList2.clear();
			try {

				JSONObject ObjItemCatList = new JSONObject(data);
				{
					ItemDetails item = new ItemDetails();
					item.setNid(Long.parseLong((String) ObjItemCatList.get("nid")));
					item.setTitle(ObjItemCatList.getString("title"));
					double prices = Double.parseDouble(ObjItemCatList.getString("price"));
					// Locale.US keeps a dot as the decimal separator whatever the device locale,
					// and %.2f pads or rounds to two places, so "19.5" becomes "19.50" and "3"
					// becomes "3.00".
					item.setPrice(String.format( Locale.US, "%.2f", new BigDecimal(prices)));
					item.setCost_Price(ObjItemCatList.getString("cost_price"));
					item.setBody(ObjItemCatList.getString("body"));
					item.setCare(ObjItemCatList.getString("care"));
					item.setSize_Chart(ObjItemCatList.getString("size_chart"));
					item.setProductID(ObjItemCatList.getString("sku"));
					item.setProductCategory(ObjItemCatList.getString("category"));
					item.setProductVariant(ObjItemCatList.getString("variant"));
					item.setCategory(ObjItemCatList.getString("product_brand"));
					// isNull is true both for a missing key and for JSON null, so either leaves
					// than as a Java null; the other fields use getString, which throws if the key
					// is absent.
					if (ObjItemCatList.isNull("than")) {
						item.setThan(null);
						Log.e("null", "Suggestionfragment");
					} else {
						item.setThan(ObjItemCatList.getString("than"));
					}
					item.setSize(ObjItemCatList.getString("size"));
					item.setSize_Stock(ObjItemCatList.getString("size_stock"));
					JSONArray array = ObjItemCatList.optJSONArray("thumb_images");
					String thumbImage = array.getString(0).replace("", "");
					item.setThumb_Images(thumbImage);
					JSONArray array1 = ObjItemCatList.optJSONArray("fullimages");
					// Images fill imagePath1, fullImages and imagePath in that order, and slots
					// with no image get the literal string "null"; two images a and b give a, b
					// and "null".
					if (array1.length() > 2) {
						item.setImagePath1(array1.getString(0).replace("",""));
						item.setFullImages(array1.getString(1).replace("", ""));
						item.setImagePath(array1.getString(2).replace("", ""));
					}
					else if (array1.length() > 1) {
						item.setImagePath1(array1.getString(0).replace("",""));
						item.setFullImages(array1.getString(1).replace("", ""));
						item.setImagePath("null");
					}

					else if (array1.length() > 0) {
						item.setImagePath1(array1.getString(0).replace("",""));
						item.setFullImages("null");
						item.setImagePath("null");
					} else {
						item.setImagePath1("null");
						item.setFullImages("null");
						item.setImagePath("null");
					}
					
					// The item is added only after every field has parsed, so a failure midway
					// adds nothing.
					itemList2.add(item);}
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			return null;

		}

		@Override
		protected void onPostExecute(String result) {
			// Closing the dialog before the empty check means it never stays up when the load
			// failed.
			MyProgressDialog.close(context);
			// nothing to show when the product could not be loaded or the fragment has left its
			// activity
			if (itemList2.isEmpty() || getActivity() == null) {
				return;
			}
			Fragment frag2 = new ProductDetails();
			ItemDetails items = itemList2.get(0);
			// The whole ItemDetails goes into the arguments as a Serializable under
			// ProductDetails.ARG_DETIALS_ID.
			Bundle bundle = new Bundle();
			bundle.putSerializable(com.brinovik.fragment.ProductDetails.ARG_DETIALS_ID,
					items);
			frag2.setArguments(bundle);
			SuggessionFragment.this.switchFragment(frag2);	}
	}
	
	
		
			private void list(String lists) {
					Log.v("vvvv", lists);		
					// onCreateView runs again on this same instance when the user comes back from
					// ProductDetails, so clearing first stops the grid from listing every product
					// twice.
					itemList1.clear();
			 
				try {
					JSONArray suggestions = new JSONArray(lists);
					 
					// Each entry needs a string nid, a title, a price and a non-empty thumb_images
					// array; spaces in the first thumbnail URL become %20, and that URL serves as
					// both the thumbnail and imagePath1.
					for (int i2 = 0; i2 < suggestions.length(); i2++) {
						ItemDetails item = new ItemDetails();
						JSONObject ObjItemCatList = suggestions.getJSONObject(i2);
						{
							item.setNid(Long.parseLong((String) ObjItemCatList.get("nid")));
							item.setTitle(ObjItemCatList.getString("title"));
							double prices = Double.parseDouble(ObjItemCatList.getString("price"));
							item.setPrice(String.format( Locale.US, "%.2f", new BigDecimal(prices)));
						JSONArray array = ObjItemCatList.optJSONArray("thumb_images");
							item.setThumb_Images(array.getString(0).replace(" ", "%20"));
						item.setImagePath1(array.getString(0).replace(" ", "%20"));
						Log.e("fgfgg",ObjItemCatList.getString("nid") + ObjItemCatList.getString("title"));
	
						itemList1.add(item);
					}
				}							
					// The adapter is set only after the whole array has parsed; any bad entry
					// jumps to the catch, so the grid gets no adapter and none of the entries
					// show.
					ap_adap = new ItemListAdapter(context,
			                R.layout.product_grid, itemList1);
					bestsallingitem.setAdapter(ap_adap);
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}

			
	/**
	 * Replaces content_frame and adds to the back stack so Back returns to this grid;
	 * commitAllowingStateLoss lets the commit go through even after the activity has saved its
	 * state, where commit() would throw.
	 */
	private void switchFragment(Fragment fragment) {
	    getActivity().
	    getSupportFragmentManager()
	    .beginTransaction()
	    .replace(R.id.content_frame, fragment)
	    .addToBackStack("my_fragment")
	    .commitAllowingStateLoss();}

}
