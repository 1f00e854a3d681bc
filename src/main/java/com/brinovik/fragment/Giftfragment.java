/*
 * Shows a grid of gift items fetched from a server and opens a GiftDetails screen for the item
 * tapped. onCreateView starts the gift task when the connection is fast. The task fills the shared
 * itemList off the main thread, then binds it to the grid or shows the empty view. A tap sends the
 * chosen ItemDetails to GiftDetails through fragment arguments.
 */
package com.brinovik.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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
import com.brinovik.activity.BaseActivity;
import com.brinovik.activity.GoogleAnalyticsApp;
import com.brinovik.activity.MainActivity;
import com.brinovik.adapters.GiftAdapter;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class Giftfragment extends Fragment implements AdapterView.OnItemSelectedListener{
	GridView gridView;
	GiftAdapter giftAdapter;
	Context context;
	List<ItemDetails> itemList = new ArrayList<ItemDetails>();
	TextView emptyView;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MainActivity.screenLevel=2;
		
	}

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.activity_gift, container,false);
		MainActivity.actionBar.show();
		context=getActivity();
		MainActivity.hideserchbar();
		
		emptyView=(TextView) view.findViewById(R.id.ssd);
		// Without a fast connection no fetch runs, so the grid gets no adapter and the empty view
		// stays unchanged.
		if(Network.isConnectionFast(context)){
			new gift().execute();
		}
		else{
			GoogleAnalyticsApp.ShowToast("Please check your internet connection");
		}
		
		// The task starts before gridView is assigned. This works because onPostExecute is posted
		// to the main thread, so it runs only after this method returns.
		gridView=(GridView) view.findViewById(R.id.gridView2);
		 gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				Fragment fragment=new GiftDetails();
				
				ItemDetails itemDetails=(ItemDetails)parent.getItemAtPosition(position);
				Bundle bundle = new Bundle();
                // The whole ItemDetails object is serialized into the arguments under GiftDetails'
                // key.
                bundle.putSerializable(GiftDetails.ARG_DETIALS_ID, itemDetails);
                fragment.setArguments(bundle);
				switchFragment(fragment);
	          }
		   });
		
		return view;
	}
	
	 private void switchFragment(Fragment fragment){
	        // Adding to the back stack lets Back return to this grid. commitAllowingStateLoss lets
	        // the swap go through even after the activity has saved its state.
	        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).addToBackStack("my_fragment").commitAllowingStateLoss();
	    }

	
	class gift extends AsyncTask<String, Void, String>
   	 {
		 @Override
	        protected void onPreExecute() {
	            super.onPreExecute();
	            MyProgressDialog.show(context);  
	        }
		 
		 @SuppressLint("NewApi") 
	    	@Override
	    	protected String doInBackground(String... arg0) {
			 String responce=BaseActivity.getJson(new ArrayList<>(),getActivity(), Constant.Gift());
			 // Clearing first keeps a second run from appending duplicates.
			 itemList.clear();
			 
			  try {
				  
					JSONArray json_array=new JSONArray(responce);
					
					for(int i=0;i<json_array.length();i++){
						ItemDetails item=new ItemDetails();
						JSONObject json_data1=json_array.getJSONObject(i);
						 
						 // nid is cast to String, so a numeric JSON value throws here and stops
						 // parsing of the rest of the list.
						 item.setNid(Long.parseLong((String) json_data1.get("nid")));
						 item.setTitle(json_data1.getString("title"));
						double price = Double.parseDouble(json_data1.getString("price"));
						// A price of 12.5 becomes "12.50"; the US locale keeps a dot as the
						// separator.
						item.setPrice(String.format(Locale.US,"%.2f", new BigDecimal(price)));
						
						String thumbimage=json_data1.getString("thumb_images");
						// A thumb_images value of two characters or fewer leaves the thumbnail
						// unset.
						if(thumbimage.length()>2){
						item.setThumb_Images(thumbimage);
						}
						
						itemList.add(item);
					}
					
				} catch (Exception e) {
					// Any parse failure ends the loop; items parsed before it stay in itemList.
					e.printStackTrace();
				}
			  
            // The result is unused, since onPostExecute reads itemList directly.
            return null;
            
	    }

	    @Override
	    protected void onPostExecute(String result) {
	    	MyProgressDialog.close(context);
	    	// The dialog is closed before this check, so a detached fragment still clears it
	    	// before returning.
	    	if (getActivity() == null) {
	    		return;
	    	}
	    	if(itemList.size()==0){
	    		emptyView.setVisibility(View.VISIBLE);
	    	}
	    	else{
	    	giftAdapter=new GiftAdapter(getActivity(), R.layout.product_sales, itemList);
	    	gridView.setAdapter(giftAdapter);
	    	
	    	}
	               
	    }

	}


	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,long id) {
		
	}


	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		
	}

}
