/*
 * Lists the orders of the user whose id is stored in preferences and opens the details screen for
 * a tapped row. onCreateView wires the list and its empty-state layout, then OrderList fetches the
 * orders and turns each JSON element into a map in the shared array. On the UI thread it shows
 * either the list or the empty layout. A row click records that row's order text view and runs
 * OrderListDetails, which requests that order's details and then replaces the content with
 * MyOrderDetailsFrg, passing the same order text as its argument. Both tasks show a progress
 * dialog before the request and close it afterwards.
 */
package com.brinovik.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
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
import com.brinovik.activity.MainActivity;
import com.brinovik.adapters.MyOrders_Adapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class MyOrdersfrg extends Fragment {
	protected static String ARG_DETIALS_ID;

	MyOrders_Adapter p_adap;
	ArrayList<HashMap<String, String>> array;
	ListView order_list;
	Context context;
	/**
	 * Value passed to PrefernceSettings.setRegFlag in OrderList; nothing in this class changes it.
	 */
	String flg = "L";

	List<ItemDetails> itemList = new ArrayList<ItemDetails>();
	LinearLayout ssd;
	TextView orderIdView;
	/**
	 * Ends up holding the order_id of the last element parsed and stays "" until an order is
	 * parsed; OrderList saves it with PrefernceSettings.setOrderId.
	 */
	String orderid = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MainActivity.screenLevel = 2;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.my_orders_orders, container,
				false);
		MainActivity.actionBar.show();
		context = getActivity();
		MainActivity.hideserchbar();

		// ssd is the layout shown in place of the list when no orders come back.
		ssd = (LinearLayout) rootView.findViewById(R.id.ssd);
		order_list = (ListView) rootView.findViewById(R.id.order_list);
		// A click remembers the tapped row's order text view and starts OrderListDetails, which
		// reads its text.
		order_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				orderIdView = (TextView) view.findViewById(R.id.order);
				orderdetails();
			}
		});

		// The list request runs each time the view is created, so coming back to this fragment
		// from the back stack loads the orders again.
		orderlist();
		GoogleAnalyticsApp.getInstance().Flurrytrack("Order Detail  Screen");
		return rootView;
	}

	// Here we are checking the internet connection and executing the
	// OrderListDetails Class.
	private void orderdetails() {
		if (Network.isConnectionFast(context)) {
			new OrderListDetails().execute();
		} else {
			GoogleAnalyticsApp
					.ShowToast("Please check your internet connection");
		}
	}

	// Here we are checking the internet connection and executing the OrderList
	// Class.
	private void orderlist() {
		if (Network.isConnectionFast(context)) {
			new OrderList().execute();
		} else {
			GoogleAnalyticsApp
					.ShowToast("Please check your internet connection");
		}
	}

	// Here we are switching the Fragments
	private void switchFragment(Fragment mContent) {
		getActivity()
				.getSupportFragmentManager()
				.beginTransaction()
				.replace(R.id.content_frame, mContent)
				.addToBackStack("my_fragment").commitAllowingStateLoss();
	}

	// This Class for get My Order List Details
	class OrderListDetails extends AsyncTask<String, Void, String> {
		String res = "";

		@SuppressLint("WrongThread")
		@Override
		protected String doInBackground(String... params) {

			ArrayList<NameValuePair> urlParameter = new ArrayList<NameValuePair>();

			 // orderIdView must already be set by a row click before this runs, because the URL
			 // ends with that row's order text.
			 res = BaseActivity.getJson(urlParameter,
					getActivity(), Constant.MYORDERLISTDETAILS()+ orderIdView.getText().toString());
				
			// The response is only logged; the details screen requests the same URL again itself,
			// using the order id from its arguments.
			Log.d("res", res);
			return null;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			MyProgressDialog.show(context);

		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			MyProgressDialog.close(context);
			// Past this check the fragment is still attached, so getActivity in switchFragment
			// returns the activity.
			if (getActivity() == null) return;

			Fragment newContent = new MyOrderDetailsFrg();
			Bundle args = new Bundle();
			// The order text is read again from the remembered row view, not from the response.
			args.putString(MyOrderDetailsFrg.ARG_DETIALS_ID, orderIdView.getText().toString());
			newContent.setArguments(args);
			switchFragment(newContent);
		}

	}

	// This Class for get my Order list
	class OrderList extends AsyncTask<String, Void, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			MyProgressDialog.show(context);

		}

		@Override
		protected String doInBackground(String... params) {
			// Replaced on each run, so a reload does not append to the earlier orders.
			array = new ArrayList<HashMap<String, String>>();
			ArrayList<NameValuePair> urlParameter = new ArrayList<NameValuePair>();

			// The user id is appended directly to the list URL.
			String uid= PrefernceSettings.getUserId();
			
			String response = BaseActivity.getJson(urlParameter,
					getActivity(), Constant.MYORDERLIST()+ uid);
			try {
				HashMap<String, String> hm;
				// The reply is parsed as a JSON array before the "order_id" check, so a reply that
				// is not an array throws, is caught, and leaves the list empty.
				JSONArray dataArray = new JSONArray(response);

				// A reply with no "order_id" text anywhere, such as an empty array, produces no
				// rows and the empty layout is shown.
				if (response.contains("order_id")) {
					for (int i = 0; i < dataArray.length(); i++) {
						JSONObject json = dataArray.getJSONObject(i);
						hm = new HashMap<String, String>();
						hm.put("uc_orders_created", json.getString("uc_orders_created"));
						hm.put("order_id", json.getString("order_id"));
						hm.put("uc_orders_order_status",json.getString("uc_orders_order_status"));
						hm.put("uc_orders_product_count",json.getString("uc_orders_product_count"));
						hm.put("uc_orders_order_total",json.getString("uc_orders_order_total"));
						// Overwritten on each pass, so with three orders it holds the third
						// element's order_id.
						orderid=json.getString("order_id");
						PrefernceSettings.setRegFlag(flg);
						array.add(hm);
					}

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			MyProgressDialog.close(context);

			// Runs before the attachment check, on views saved in onCreateView: an empty array
			// shows ssd and hides the list, otherwise the reverse.
			if (array.size() == 0) {
				ssd.setVisibility(View.VISIBLE);
				order_list.setVisibility(View.GONE);
			} else {
				ssd.setVisibility(View.GONE);
				order_list.setVisibility(View.VISIBLE);
			}
			PrefernceSettings.setRegFlag(flg);
			// Stored even when no orders came back, in which case it is whatever orderid held
			// before, "" on the first run.
			PrefernceSettings.setOrderId(orderid);
			if (getActivity() == null) return;

			p_adap = new MyOrders_Adapter(getActivity(), R.layout.myorders,
					array);
			order_list = (ListView) getActivity().findViewById(R.id.order_list);
			order_list.setAdapter(p_adap);
		}

	}

	// This getFragmentManager is used for onBackPressed method.
	// get the count FragmentManager and pop back the previous or main screen
	// Fragment.
	public void onBackPressed() {
		// Not a Fragment lifecycle callback; it pops the top back-stack entry only when one
		// exists.
		if (getFragmentManager().getBackStackEntryCount() > 0) {
			getFragmentManager().popBackStack();
		}
	}

}
