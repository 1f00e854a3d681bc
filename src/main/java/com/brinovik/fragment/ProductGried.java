/*
 * Shows the products of one category in a grid that loads one page at a time, and offers a filter
 * panel with a price range and two option spinners. ProductGrid fetches each page, appends its
 * products to itemList and refreshes the price bounds and spinner options from the same response.
 * Filter selections go into PrefernceSettings. Filter later reads them back, posts them, and opens
 * FilterDetails when the reply contains a product. Tapping a product stores its nid, and usernid
 * fetches its details before opening ProductDetails.
 */
package com.brinovik.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.brinovik.R;
import com.brinovik.Util.Constant;
import com.brinovik.Util.EndlessScrollListener;
import com.brinovik.Util.ItemDetails;
import com.brinovik.Util.MyProgressDialog;
import com.brinovik.Util.Network;
import com.brinovik.Util.PrefernceSettings;
import com.brinovik.Util.RangeSeekBar;
import com.brinovik.Util.RangeSeekBar.OnRangeSeekBarChangeListener;
import com.brinovik.Util.Save;
import com.brinovik.activity.BaseActivity;
import com.brinovik.activity.GoogleAnalyticsApp;
import com.brinovik.activity.MainActivity;
import com.brinovik.adapters.ItemListAdapter;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class ProductGried extends Fragment implements OnItemSelectedListener
{

	GridView listview;
	Context context;
	TextView name;
	String mItem;
	public static final String ARG_ITEM_ID = null;
	static RangeSeekBar<Integer> rangebar1;
	static String value;
	/**
	 * These price strings are static, so their values carry over to the next instance of this
	 * fragment. s_min1 and s_max1 hold the bounds from the last page response, and s_min and s_max
	 * hold the user's current thumb values.
	 */
	static String s_min = "0";
	static String s_min1 = "0";
	static String s_max = "0";
	static String s_max1 = "10";
	LinearLayout lind;
	/**
	 * Both maps go from a label shown in a spinner back to the JSON key it came from, the reverse
	 * of the response object. If two keys share a label, the later key wins.
	 */
	HashMap<String, String> lookingForKeys = new HashMap<String, String>();
	HashMap<String, String> fabricKeys = new HashMap<String, String>();
	static Spinner spinner, spinners;
	static LinearLayout Lookingfor;
	TextView tv1, tv2, ssd,btn_cardasa,txt_cancle;
	protected static String ARG_DETIALS_ID;
	List<ItemDetails> itemList = new ArrayList<ItemDetails>();
	List<Save> itemLists = new ArrayList<Save>();
	ProgressBar progressBar;
	Boolean back = false;
	List<ItemDetails> itemList2 = new ArrayList<ItemDetails>();
	RelativeLayout realtive_title4, popudsd;
	private static WeakReference<ProductGried> wrFragment;

	ImageView backright;
	String Title;
	Button filter_menu;
	/**
	 * Passed to PrefernceSettings.setRegFlag whenever a filter value changes.
	 */
	String flg = "L";
	ItemListAdapter ap_adap;
	String myParam;

	Save savedFilters;
	private int startingPageIndex = 0;
	private int visibleThreshold = 1;
	private int current_page = 1;
	private int previousTotalItemCount = 0;
	private boolean loading = true;

	Parcelable state;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		MainActivity.screenLevel=2;
		// ARG_ITEM_ID is null, so this checks for an argument stored under a null key. Title and
		// wrFragment are set only when it is found, and Filter.onPostExecute reads wrFragment.
		if (getArguments().containsKey(ARG_ITEM_ID))
		{
			mItem = getArguments().getString(ARG_ITEM_ID);
			Title=getArguments().getString("Title");
			wrFragment = new WeakReference<ProductGried>(this);
	
		}
	}

	/**
	 * Starting at 1 means no page past the first is requested until a response sets the real
	 * count.
	 */
	int totalPages=1;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	
	Bundle savedInstanceState)
	{
		final View rootView = inflater.inflate(
				R.layout.product_gried_activity, container, false);

		// Shows the action bar and hides the search bar for this screen.
		MainActivity.actionBar.show();
		context = this.getActivity();
		MainActivity.hideserchbar();
		popudsd = (RelativeLayout) rootView.findViewById(R.id.popudsd);
		lind=(LinearLayout) rootView.findViewById(R.id.lind);
		filter_menu=(Button)rootView.findViewById(R.id.filter_menu);
		realtive_title4 = (RelativeLayout) rootView.findViewById(R.id.realtive_title4);
		btn_cardasa=(TextView) rootView.findViewById(R.id.btn_cardasa);
		listview = (GridView) rootView.findViewById(R.id.gridView1);
		Lookingfor = (LinearLayout) rootView.findViewById(R.id.lfdxcxsind);
		tv1 = (TextView) rootView.findViewById(R.id.textView1);
		tv2 = (TextView) rootView.findViewById(R.id.textView2);
		tv1 = (TextView) rootView.findViewById(R.id.textView1);
		tv2 = (TextView) rootView.findViewById(R.id.textView2);
		name = (TextView) rootView.findViewById(R.id.name);
		ssd = (TextView) rootView.findViewById(R.id.ssd);
		backright=(ImageView) rootView.findViewById(R.id.backright);
		name.setText(Title);
		progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
		txt_cancle=(TextView) rootView.findViewById(R.id.txt_cancle);
		// Cancel closes the filter panel without running a filter, while a tap on lind closes it
		// and runs one.
		txt_cancle.setOnClickListener(new OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				if (popudsd.getVisibility() == View.VISIBLE)
				{
					MainActivity.actionBar.show();
					popudsd.setVisibility(View.GONE);
					filter_menu.setVisibility(View.VISIBLE);
					back = false;
				}
			}
		});

		spinner = (Spinner) rootView.findViewById(R.id.spinner1);
		spinners = (Spinner) rootView.findViewById(R.id.spinner2);
		// Both spinners start with this fragment's empty listener. The working listeners are
		// attached only when fabrics and LookingFor process a response.
		spinner.setOnItemSelectedListener(this);
		spinners.setOnItemSelectedListener(this);
		

		lind.setOnClickListener(new OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				if (popudsd.getVisibility() == View.VISIBLE)
				{
					MainActivity.actionBar.show();
					popudsd.setVisibility(View.GONE);
					back = false;
						filter_menu.setVisibility(View.VISIBLE);
						Filter();
				}
			}
		});
		
		
		filter_menu.setOnClickListener(new OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				if (Network.isConnectionFast(context))
				{
				
				if(popudsd.getVisibility() == View.GONE)
				{			
					rangebar1.resetSelectedValues();
					// The bounds come from the last page response and are cut at the first '.'
					// in the same way. resetSelectedValues runs first so the old thumbs are
					// cleared before the new range applies.
					rangebar1.setRangeValues(
							Integer.parseInt(s_min1.split("\\.")[0]),
							Integer.parseInt(s_max1.split("\\.")[0]));
					tv1.setText(s_min1.split("\\.")[0]);
					tv2.setText(s_max1.split("\\.")[0]);

					PrefernceSettings.setMin(tv1.getText() + "");
					PrefernceSettings.setMax(tv2.getText() + "");

					popudsd.setVisibility(View.VISIBLE);
					realtive_title4.setVisibility(View.VISIBLE);					
					listview.setVisibility(View.VISIBLE);
					back=true;
					filter_menu.setVisibility(View.GONE);
				}
				
				}
				else
				{
					GoogleAnalyticsApp.ShowToast("Please check your internet connection");	
				}
			
			
			
			
			}
		});
		
	
		// Opens the panel the same way as filter_menu, but leaves filter_menu visible.
		btn_cardasa.setOnClickListener(new OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				if (Network.isConnectionFast(context))
				{
				
				if(popudsd.getVisibility() == View.GONE)
				{		
					
					
					
					
					rangebar1.resetSelectedValues();
					rangebar1.setRangeValues(
							Integer.parseInt(s_min1.split("\\.")[0]),
							Integer.parseInt(s_max1.split("\\.")[0]));
					tv1.setText(s_min1.split("\\.")[0]);
					tv2.setText(s_max1.split("\\.")[0]);

					PrefernceSettings.setMin(tv1.getText() + "");
					PrefernceSettings.setMax(tv2.getText() + "");

					popudsd.setVisibility(View.VISIBLE);
					realtive_title4.setVisibility(View.VISIBLE);					
					listview.setVisibility(View.VISIBLE);
					back=true;
				}
				
				}
				else
				{
					GoogleAnalyticsApp.ShowToast("Please check your internet connection");	
				}
							
			}
		});
		
		
		listview.setOnItemClickListener(new OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> arg, View v, int position, long id)
			{
				// The nid is kept in a field because the usernid task reads selectedNid in the
				// background instead of taking a parameter.
				ItemDetails product = (ItemDetails) arg.getItemAtPosition(position);
				selectedNid = product.getNid();
				usernid();

			}

		});


		if (Network.isConnectionFast(context))
		{
			
			// The list is cleared and reset to page 1 so that a recreated view starts its grid
			// from the first page.
			savedFilters = new Save();
			itemList.clear();
			current_page=1;
			new ProductGrid().execute();
			listview.setOnScrollListener(new EndlessScrollListener()
			{
				@Override
				public void onLoadMore(final int page, final int totalItemsCount)
				{
					// Pages are requested while current_page < totalPages. With totalPages 3 the
					// pages fetched are 1, 2 and 3.
					if (current_page < totalPages)
					{
						current_page++;
						new ProductGrid().execute();
					}	
				}
			});
			
		}
		else
		{
			GoogleAnalyticsApp.ShowToast("Please check your internet connection");
				
		}
		// ProductGrid.onPostExecute runs on the main thread after this method returns, so
		// rangebar1 is assigned before that code uses it.
		rangebar1 = (RangeSeekBar) rootView.findViewById(R.id.myseekbar);

		
		rangebar1.resetSelectedValues();
		// Clearing the stored bounds means a filter run before a page arrives sends empty prices.
		// The text views show the static s_min and s_max, which may come from an earlier visit.
		PrefernceSettings.setMin("");
		PrefernceSettings.setMax("");
		Log.v("minnnn",s_min1+","+s_max1);
		tv1.setText("" + s_min);
		tv2.setText("" + s_max);

		rangebar1
				.setOnRangeSeekBarChangeListener(new OnRangeSeekBarChangeListener<Integer>()
				{
					@Override
					public void onRangeSeekBarValuesChanged(RangeSeekBar<?> arg0,
							Integer minValue, Integer maxValue)
					{
						// Each thumb move updates the static values, the labels and the stored
						// bounds. Filter reads those stored bounds when it posts the request.
						s_min = "" + minValue;
						s_max = "" + maxValue;
						tv1.setText("" + s_min);
						tv2.setText("" + s_max);
						PrefernceSettings.setRegFlag(flg);
						PrefernceSettings.setMin(tv1.getText() + "");
						PrefernceSettings.setMax(tv2.getText() + "");
					}
				});

		return rootView;

	}

	/**
	 * Builds the fabric spinner from a JSON object of key to label. The labels are sorted
	 * alphabetically, and fabricKeys turns the picked label back into its key, so spinner order
	 * does not depend on key order. The chosen key is stored with setIDONE, and Filter sends it as
	 * fabric_tid.
	 */
	public void fabrics(String fabric)
	{

		fabricKeys.clear();

		JSONObject jObj;
		int i = 0;
		String[] fabricNames = null;
		try
		{
			jObj = new JSONObject(fabric);
			fabricNames = new String[jObj.length()];
			Iterator<?> keys = jObj.keys();

			while (keys.hasNext())
			{
				String key = (String) keys.next();
				try
				{
					value = (String) jObj.get(key);
					fabricKeys.put(value, key);
					fabricNames[i] = value;
					i++;
				}
				catch (JSONException e)
				{
				}
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		// Sorting reorders only the labels. The lookup through fabricKeys by label keeps the key
		// matched to its label.
		Arrays.sort(fabricNames);
		ArrayAdapter<CharSequence> dataAdapter = new ArrayAdapter<CharSequence>(
				getActivity(), android.R.layout.simple_spinner_item, fabricNames);
		dataAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// The spinner keeps the adapter from the first call. Later responses only refresh fabricKeys,
		// which the listener below reads.
		if (spinners.getAdapter() == null)
		{
			spinners.setAdapter(dataAdapter);
		}
		else
		{
			dataAdapter.notifyDataSetChanged();
		}

		spinners.setOnItemSelectedListener(new OnItemSelectedListener()
		{

			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view,
					int pos, long id)
			{
				String label = adapterView.getItemAtPosition(pos)
						.toString();
				String key = fabricKeys.get(label);

				PrefernceSettings.setRegFlag(flg);
				PrefernceSettings.setIDONE(key);

			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0)
			{
			}
		});
	}

	/**
	 * Builds the spinner for the LookingFor options in the same way as fabrics. It stores the
	 * chosen key with setIDTWO, which Filter sends as occasion_tid.
	 */
	public void LookingFor(String LookingFor)
	{
		lookingForKeys.clear();
		JSONObject jObj;
		int i = 0;
		String[] Lookingfor = null;
		try
		{
			jObj = new JSONObject(LookingFor);
			Lookingfor = new String[jObj.length()];
			Iterator<?> keys = jObj.keys();

			while (keys.hasNext())
			{
				String key = (String) keys.next();
				try
				{
					String value = (String) jObj.get(key);
					lookingForKeys.put(value, key);
					Lookingfor[i] = value;

					Log.v("" + value, key);
					i++;
				}
				catch (JSONException e)
				{
				}
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}

		Arrays.sort(Lookingfor);

		ArrayAdapter<CharSequence> dataAdapter = new ArrayAdapter<CharSequence>(
				getActivity(), android.R.layout.simple_spinner_item, Lookingfor);
		dataAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		if (spinner.getAdapter() == null)
		{
			spinner.setAdapter(dataAdapter);
		}
		else
		{
			dataAdapter.notifyDataSetChanged();
		}

		spinner.setOnItemSelectedListener(new OnItemSelectedListener()
		{
			@Override
			public void onItemSelected(AdapterView<?> adapter, View v,
					int position, long id)
			{
				String label = adapter.getItemAtPosition(position)
						.toString();
				String key = lookingForKeys.get(label);

				PrefernceSettings.setRegFlag(flg);
				PrefernceSettings.setIDTWO(key);
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0)
			{
			}

		});

	}

	/**
	 * Fetches the product page numbered current_page for category mItem and appends its products
	 * to itemList. It also updates the filter options and price bounds from the same response.
	 */
	class ProductGrid extends AsyncTask<String, Void, String>
	{
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			progressBar.setVisibility(View.VISIBLE);
		}

		@SuppressLint("NewApi")
		@Override
		protected String doInBackground(String... params)
		{
			
			array = new ArrayList<HashMap<String, String>>();
			List<NameValuePair> nvp = new ArrayList<NameValuePair>();
			// The page number is appended as a query parameter. With current_page 2, the URL ends
			// with mItem followed by "?current_page=2".
			String Json = BaseActivity.getJson(nvp, getActivity(), Constant.CATEGORYPRODUCTS()+ mItem+"?current_page="+current_page);			
			Log.v("itemsjson", Json);
			return Json;
		}

		@Override
		protected void onPostExecute(String json)
		{
			progressBar.setVisibility(View.GONE);
			filter_menu.setVisibility(View.VISIBLE);
			btn_cardasa.setVisibility(View.VISIBLE);
			backright.setVisibility(View.VISIBLE);
			// Responses of ten characters or fewer skip parsing and leave itemList as it was. The
			// empty-list check below then decides what to show.
			if (json.length() > 10)
			{
				try
				{
					JSONObject job = new JSONObject(json);
					String fabric = job.getString("fabric");
					savedFilters.setFabric(fabric);
					fabrics(savedFilters.getFabric());
					if (json.contains("LookingFor"))
					{
						String LookingFor = job.getString("LookingFor");
						savedFilters.setLookingFor(LookingFor);
						LookingFor(savedFilters.getLookingFor());
						ProductGried.Lookingfor.setVisibility(View.VISIBLE);
					}

					// The static bounds are overwritten by every page, so the filter panel uses
					// the bounds from the most recent response.
					String max = job.getString("max");
					savedFilters.setMax(max);
					s_max1 = max;
					String min = job.getString("min");
					savedFilters.setMin(min);
					s_min1 = min;
					String TotalList =job.getString("total");
					savedFilters.setTotal(Integer.parseInt(TotalList));
					// This assumes 10 products per page. For example, a total of 25 gives 3 pages,
					// and a total of 20 gives 2.
					totalPages=((Integer.parseInt(TotalList)-1)/10)+1;
					Log.v("Totalnew", ""+totalPages);
					// Clears the stored occasion id on every page load. A later pick in the
					// LookingFor spinner sets it again.
					PrefernceSettings.setIDTWO("");
					// the product array is cut out of the raw response, starting just before the first "nid" key
					JSONArray job1 = new JSONArray("" + json.substring(json.indexOf("nid") - 3));

					for (int i = 0; i < job1.length(); i++)
					{
						ItemDetails iteam = new ItemDetails();
						JSONObject job2 = job1.getJSONObject(i);
						iteam.setNid(Long.parseLong(job2.getString("nid")));
						iteam.setTitle(job2.getString("title"));
						double price = Double.parseDouble(job2.getString("price"));
						// The US locale keeps '.' as the decimal mark, and %.2f gives two
						// decimals. For example, a price of 499.5 becomes "499.50".
						iteam.setPrice(String.format(Locale.US,"%.2f", new BigDecimal(price)));
						iteam.setThumb_Images(job2.getString("thumb_images"));
						itemList.add(iteam);

					}

				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
			
			// itemList collects every page so far, so this branch runs only when no page has yet
			// produced a product. It hides the filter controls and shows ssd.
			if (itemList.size() == 0)
			{
				filter_menu.setVisibility(View.GONE);
				btn_cardasa.setVisibility(View.GONE);
				ssd.setVisibility(View.VISIBLE);
				backright.setVisibility(View.GONE);
		
			}
			else
			{
				// A new adapter is built over the whole list so far, including the products just
				// appended.
				ap_adap = new ItemListAdapter(context, R.layout.product_grid, itemList);

			// Saving and restoring the grid state around setAdapter keeps the scroll position when
			// a later page replaces the adapter.
			state = listview.onSaveInstanceState();
			listview.setAdapter(ap_adap);
			listview.onRestoreInstanceState(state);

			// Only the integer part before the first '.' is used, so "499.00" gives 499. A
			// string without a '.' is used whole.
			rangebar1.setRangeValues(
					Integer.parseInt(s_min1.split("\\.")[0]),
					Integer.parseInt(s_max1.split("\\.")[0]));
			tv1.setText(s_min1.split("\\.")[0]);
			tv2.setText(s_max1.split("\\.")[0]);

			PrefernceSettings.setMin(tv1.getText() + "");
			PrefernceSettings.setMax(tv2.getText() + "");
			}

		}
	}

	/**
	 * Runs Filter only when the connection check passes, and otherwise shows a toast.
	 */
	private void Filter()
	{
		if (Network.isConnectionFast(context))
		{
			new Filter().execute();
		}
		else
		{
			GoogleAnalyticsApp.ShowToast("Please check your internet connection");
		}
	}

	/**
	 * Posts the category id, the stored price bounds and the two spinner keys to the filter
	 * endpoint. It stores the raw reply in PrefernceSettings and opens FilterDetails when the
	 * reply contains "nid".
	 */
	class Filter extends AsyncTask<String, Void, String>
	{
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			MyProgressDialog.show(context);
		}
		@Override
		protected String doInBackground(String... params)
		{
			List<NameValuePair> nvp = new ArrayList<NameValuePair>();
			nvp.add(new BasicNameValuePair("tid", mItem));
			nvp.add(new BasicNameValuePair("start_price",PrefernceSettings.getMin()));
			nvp.add(new BasicNameValuePair("end_price",PrefernceSettings.getMax()));
			nvp.add(new BasicNameValuePair("fabric_tid", PrefernceSettings.getIDONE()));
			nvp.add(new BasicNameValuePair("occasion_tid",PrefernceSettings.getIDTWO()));
			String Json = BaseActivity.getJson(nvp, getActivity(),
					Constant.FILTER());
			PrefernceSettings.setBRINOVIK(Json);
			return Json;
		}

		@Override
		protected void onPostExecute(String json)
		{
			// The progress dialog is closed before the detach check so that it does not stay open
			// when the fragment has gone.
			MyProgressDialog.close(context);
			if (getActivity() == null) return;
			// wrFragment is static and weak, so it can be cleared. The switch happens only while
			// the fragment is still reachable and its activity is not finishing.
			Fragment fragment =wrFragment.get();
			// Any occurrence of the text "nid" in the reply counts as a result. Otherwise the user
			// gets a "No record found" toast.
			if (json.contains("nid"))
			{
				{
					// FilterDetails is given no arguments, so any data it shows must come from
					// outside this call.
					FilterDetails details = new FilterDetails();
					if(fragment!=null && fragment.getActivity()!=null && !fragment.getActivity().isFinishing()){
					switchFragment(details);}
				}
			}
			else
			{
				GoogleAnalyticsApp.ShowToast("No record found  ");
			}
		}
	}

	ArrayList<HashMap<String, String>> array;
	ArrayList<HashMap<String, String>> arraylist;
	Long selectedNid;
	Map<String, String> articleParams = new HashMap<String, String>();

	/**
	 * Starts the detail request for selectedNid only when the connection check passes.
	 */
	protected void usernid()
	{
		if (Network.isConnectionFast(context))
		{
			new usernid().execute();
		}
		else
		{
			GoogleAnalyticsApp.ShowToast("Please check your internet connection");
		}
	}

	/**
	 * Loads one product by selectedNid into itemList2, logs two analytics events with its fields,
	 * and then opens ProductDetails with that item. The task returns null, and onPostExecute reads
	 * only itemList2.
	 */
	class usernid extends AsyncTask<String, Void, String>
	{
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			MyProgressDialog.show(context);
		}

		@Override
		protected String doInBackground(String... params)
		{
			arraylist = new ArrayList<HashMap<String, String>>();
			List<NameValuePair> nvp = new ArrayList<NameValuePair>();
			String json = BaseActivity.getJson(nvp, getActivity(), Constant.SEARCHNID() + selectedNid);
			Log.e("hfhgfg", "" + selectedNid);
			try
			{
				// itemList2 is cleared first, so it holds at most the one product from this
				// request.
				itemList2.clear();
				JSONObject jObject = new JSONObject(json);
				ItemDetails item = new ItemDetails();
				item.setNid(Long.parseLong((String) jObject.get("nid")));
				item.setTitle(jObject.getString("title"));
				double price = Double.parseDouble(jObject.getString("price"));
				item.setPrice(String.format(Locale.US,"%.2f", new BigDecimal(price)));
				item.setCost_Price(jObject.getString("cost_price"));
				item.setBody(jObject.getString("body"));
				item.setCare(jObject.getString("care"));
				item.setSize_Chart(jObject.getString("size_chart"));
				item.setProductID(jObject.getString("sku"));
				item.setProductCategory(jObject.getString("category"));
				item.setProductVariant(jObject.getString("variant"));
				item.setCategory(jObject.getString("product_brand"));
				// A JSON null for "than" is stored as a real null, not as the text "null".
				if (jObject.isNull("than"))
				{
					item.setThan(null);
					Log.e("null", "Productgrid");
				}
				else
				{
					item.setThan(jObject.getString("than"));
					Log.e("not  null", "" + item.getProductID());
				}
				item.setSize(jObject.getString("size"));
				item.setSize_Stock(jObject.getString("size_stock"));

				try{
				// optJSONArray gives null when the key is missing or is not an array. The
				// exception that follows is caught just below, which leaves the image fields unset
				// while the analytics events and the list add still run.
				JSONArray array = jObject.optJSONArray("thumb_images");
				item.setThumb_Images(array.getString(0).replace("", ""));
				JSONArray imgae = jObject.optJSONArray("fullimages");
				// Missing image slots get the string "null". For example, two full images fill
				// ImagePath1 and FullImages, and ImagePath becomes "null".
				if (imgae.length() > 2)
				{
					item.setImagePath1(imgae.getString(0).replace("", ""));
					item.setFullImages(imgae.getString(1).replace("", ""));
					item.setImagePath(imgae.getString(2).replace("", ""));
				}
				else if (imgae.length() > 1)
				{
					item.setImagePath1(imgae.getString(0).replace("", ""));
					item.setFullImages(imgae.getString(1).replace("", ""));
					item.setImagePath("null");
				}
				else if (imgae.length() > 0)
				{
					item.setImagePath1(imgae.getString(0).replace("", ""));
					item.setFullImages("null");
					item.setImagePath("null");
				}
				else
				{
					item.setImagePath1("null");
					item.setFullImages("null");
					item.setImagePath("null");
				}
				}catch(Exception e){}
				// Both events below send this same map. Category is the fragment's Title, not a
				// field from the response.
				articleParams.put("Product ID", jObject.getString("sku"));
				articleParams.put("Product Name", jObject.getString("title"));
				articleParams.put("Product Category", jObject.getString("category"));
				articleParams.put("Product Price", String.format(Locale.US,"%.2f", new BigDecimal(price)));
				articleParams.put("Product Variant", jObject.getString("variant"));
				articleParams.put("Category", Title);
				articleParams.put("List Name", jObject.getString("product_brand"));
				GoogleAnalyticsApp.getInstance().FlurrylogEvent("Product Clicked", articleParams);

				GoogleAnalyticsApp.getInstance().FlurrylogEvent("Product Detail Viewed", articleParams);

				itemList2.add(item);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(String json)
		{
			MyProgressDialog.close(context);
			try
			{
				Fragment fragment = new ProductDetails();
				// If parsing failed before the add, the list is empty and get(0) throws. The catch
				// then skips navigation, so the grid stays on screen.
				ItemDetails product = itemList2.get(0);
				Bundle args = new Bundle();
				args.putSerializable(ProductDetails.ARG_DETIALS_ID,product);
				fragment.setArguments(args);
				fragment.setArguments(args);
				switchFragment(fragment);
			}
			catch (Exception e)
			{
			}
		}
	}

	/**
	 * Replaces the content frame and adds the change to the back stack. Because
	 * commitAllowingStateLoss is used, a task that finishes after the activity saved its state
	 * does not raise IllegalStateException.
	 */
	private void switchFragment(Fragment fragment)
	{
		getActivity()
				.getSupportFragmentManager()
				.beginTransaction()
				.replace(R.id.content_frame, fragment)
				.addToBackStack("my_fragment")
				.commitAllowingStateLoss();

	}

	public void onBackPressed()
	{
		// Pops one back-stack entry when there is one, and does nothing on an empty stack.
		final int count = getFragmentManager().getBackStackEntryCount();
		if (count > 0)
		{
			getFragmentManager().popBackStack();
		}

	}

	@Override
	public void onStart()
	{
		super.onStart();
		// Logs the screen view each time the fragment starts, including when the user returns to
		// it.
		GoogleAnalyticsApp.getInstance().Flurrytrack("Product List Screen");
	}

	@Override
	public void onStop()
	{
		super.onStop();
	}

	/**
	 * The spinners use this empty listener only until fabrics and LookingFor replace it with their
	 * own.
	 */
	@Override
	public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
			long arg3)
	{

	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0)
	{

	}

}
