/*
 * Shows the full details of one order. onCreate reads the order id from the arguments, and
 * onCreateView inflates the layout and starts OrderListDetails. That task shows a progress dialog,
 * fetches the order JSON off the main thread and flattens it into one map. Back on the UI thread
 * it binds that map to the list. The fields array and orderId are shared between the fragment and
 * its inner task, and the id must be read in onCreate before the request is built.
 */
package com.brinovik.fragment;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.brinovik.R;
import com.brinovik.Util.Constant;
import com.brinovik.Util.MyProgressDialog;
import com.brinovik.Util.Network;
import com.brinovik.activity.BaseActivity;
import com.brinovik.activity.GoogleAnalyticsApp;
import com.brinovik.activity.MainActivity;
import com.brinovik.adapters.MyOrderDetailsAdapter;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

public class MyOrderDetailsFrg extends Fragment {

	/**
	 * Bundle key for the order id; MyOrdersfrg stores the id under this same constant, so both
	 * sides must keep using it.
	 */
	protected static final String ARG_DETIALS_ID = null; // order details id 
	String orderId = null;
	MyOrderDetailsAdapter p_adap;
	ArrayList<HashMap<String, String>> array;
	ListView order_listde;
	Context context;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Sets the shared screen level in MainActivity to 2, as the other fragments in this
		// package do.
		MainActivity.screenLevel=2;
		// The caller must set arguments. When the key is absent, orderId stays null and string
		// concatenation turns it into the text "null" in the request URL.
		if (getArguments().containsKey(ARG_DETIALS_ID)) {
			orderId = getArguments().getString(ARG_DETIALS_ID);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.activity_my_order_details,
				container, false);
		MainActivity.actionBar.show();
		context=getActivity();
		MainActivity.hideserchbar();
		// The fetch starts here rather than in onCreate because the connection check and the
		// progress dialog both need context, which is set just above.
		orderdetails();
		return rootView;
	}
	
	//Here we are checking the internet connection and executing the OrderListDetails Class.
	private void orderdetails() {
		// Without a connection no task runs, so the list stays unbound and only a toast is shown.
		if (Network.isConnectionFast(context)) {
			new OrderListDetails().execute();
		} else {
			GoogleAnalyticsApp.ShowToast("Please check your internet connection");
		}
	}
	
	//Here we are switching the Fragments 
	private void switchFragment(Fragment mContent) {
		getActivity()
				.getSupportFragmentManager()
				.beginTransaction()
				.replace(R.id.content_frame, mContent)
				.addToBackStack("my_fragment").commitAllowingStateLoss();
	}

	class OrderListDetails extends AsyncTask<String, Void, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			MyProgressDialog.show(context);

		}

		@Override
		protected String doInBackground(String... params) {
			// A fresh list on each run. It holds one map when parsing succeeds and stays empty
			// when any step throws, because the map is added only after every getString has
			// passed.
			array = new ArrayList<HashMap<String, String>>();
			ArrayList<NameValuePair> urlParameter = new ArrayList<NameValuePair>();

			// The id is appended directly to the details URL, and the parameter list stays empty.
			String response = BaseActivity	.getJson(urlParameter,getActivity(),Constant.MYORDERLISTDETAILS()+ orderId);
			try {
				HashMap<String, String> hm;
				JSONObject jsonObject = new JSONObject(response);
				hm = new HashMap<String, String>();
				hm.put("delivery_first_name", jsonObject.getString("delivery_first_name"));
				hm.put("delivery_last_name", jsonObject.getString("delivery_last_name"));
				hm.put("primary_email", jsonObject.getString("primary_email"));
				hm.put("delivery_phone", jsonObject.getString("delivery_phone"));
				hm.put("product_count", jsonObject.getString("product_count"));
				hm.put("order_total", jsonObject.getString("order_total"));
				
				// The shipping and billing addresses arrive as JSON text inside string fields, so
				// each is read as a string and parsed a second time.
				String shippingJson=jsonObject.getString("other_shipping_data");
				JSONObject shipping=new JSONObject(shippingJson);
				hm.put("aid", shipping.getString("aid"));
				hm.put("first_name", shipping.getString("first_name"));
				hm.put("last_name", shipping.getString("last_name"));
				hm.put("street1", shipping.getString("street1"));
				hm.put("street2", shipping.getString("street2"));
				hm.put("city", shipping.getString("city"));
				hm.put("postal_code", shipping.getString("postal_code"));
				
				String billingJson=jsonObject.getString("other_billing_data");
				JSONObject billing=new JSONObject(billingJson);
				// Billing keys get a "1" suffix so they do not overwrite the shipping keys in the
				// same map; for example billing "city" becomes "city1" and billing "street1"
				// becomes "street11".
				hm.put("aid1", billing.getString("aid"));
				hm.put("first_name1", billing.getString("first_name"));
				hm.put("last_name1", billing.getString("last_name"));
				hm.put("street11", billing.getString("street1"));
				hm.put("street21", billing.getString("street2"));
				hm.put("city1", billing.getString("city"));
				hm.put("postal_code1", billing.getString("postal_code"));
				array.add(hm);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The return value carries nothing; onPostExecute reads the shared array instead.
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			MyProgressDialog.close(context);
			// The dialog is closed first so it is dismissed even when the fragment left its
			// activity during the request; the view work below needs an attached activity.
			if (getActivity() == null) return;
			p_adap = new MyOrderDetailsAdapter(getActivity(),R.layout.myorders, array);
			// The list is looked up through the activity's view hierarchy, so it is found only
			// once this fragment's layout is attached there.
			order_listde = (ListView) getActivity().findViewById(R.id.order_listde);
			order_listde.setAdapter(p_adap);
		}

	}
	
	//This getFragmentManager is used for onBackPressed method.
	//get the count FragmentManager and pop back the previous or main screen Fragment.
	 public void onBackPressed() {
		    // Not a Fragment lifecycle callback. When called, it pops the top back-stack entry and
		    // does nothing on an empty stack.
		    if (getFragmentManager().getBackStackEntryCount() > 0) {
		    	getFragmentManager().popBackStack();
		    }
		}
	 
	 @Override
		public void onStart() {
			super.onStart();

		}

		@Override
		public void onStop() {
			super.onStop();
			
		}

}
