/*
 * Shows a paged grid of products for one category and lets the user narrow it by price range and
 * two spinner lists, then opens a detail or filter-result screen. onCreateView wires the views and
 * starts ProductGrid. EndlessScrollListener then asks for one more page at a time until totalPages
 * is reached. Each reply appends to itemList and rebuilds the filter choices. Seek bar and spinner
 * picks are written into PrefernceSettings, which the Filter task reads back as request fields,
 * while tapping a tile runs the usernid task to load one product by nid. Several views and values
 * are static and so shared by every instance of this fragment.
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

/**
 * The fragment's own OnItemSelectedListener methods do nothing; fabrics and LookingFor replace
 * both spinners' listeners with ones that store the picked id.
 */
public class MainproductGried extends Fragment implements OnItemSelectedListener {
	/**
	 * The key is null, so onCreate only finds the category id if the caller stored it in the
	 * arguments under a null key.
	 */
	public static final String ARG_ITEM_ID = null;
	protected static String ARG_DETIALS_ID;
	TextView txt_cancle, btn_cardasa, ssd, tv1, tv2, name;
	static LinearLayout Lookingfor;
	RelativeLayout realtive_title4, popudsd;
	ImageView backright;
	String mItem, Title;
	static RangeSeekBar<Integer> rangebar1;
	Parcelable state;
	Long selectedNid;
	String myParam;
	GridView listview;
	Button filter_menu;
	ProgressBar progressBar;
	Context context;
	ItemListAdapter ap_adap;
	/**
	 * s_min1 and s_max1 hold the server's price bounds as strings ("0" and "10" until a reply
	 * arrives); s_min and s_max hold the seek bar's current picks.
	 */
	static String s_min1 = "0", s_max1 = "10", s_min = "0", s_max = "0";
	static String value;
	static Spinner spinner, spinners;
	/**
	 * Both maps are keyed by the label shown in the spinner and give back the server key, the
	 * reverse of the JSON objects they are built from.
	 */
	HashMap<String, String> lookingForKeys = new HashMap<String, String>();
	HashMap<String, String> fabricKeys = new HashMap<String, String>();
	/**
	 * Holds fabric, min, max and total from the latest page reply; it is recreated in onCreateView
	 * only when the connection check passes.
	 */
	Save savedFilters;
	/**
	 * Collects products across all loaded pages; only onCreateView clears it, so each page reply
	 * adds to it.
	 */
	List<ItemDetails> itemList = new ArrayList<ItemDetails>();
	List<Save> itemLists = new ArrayList<Save>();
	/**
	 * Holds the single product fetched by the usernid task; onPostExecute reads index 0.
	 */
	List<ItemDetails> itemList2 = new ArrayList<ItemDetails>();
	Boolean back = false;
	/**
	 * Set in onCreate and checked by Filter.onPostExecute before switching screens.
	 */
	private static WeakReference<MainproductGried> wrFragment;
	/**
	 * Written as the reg flag into PrefernceSettings on every filter change.
	 */
	String flg = "L";
	private int startingPageIndex = 0;
	private int visibleThreshold = 1;
	/**
	 * One-based page number sent in the current_page query parameter.
	 */
	private int current_page = 1;
	private int previousTotalItemCount = 0;
	private boolean loading = true;
	LinearLayout lind;
	Map<String, String> articleParams = new HashMap<String, String>();
	/**
	 * Starts at 1, so onLoadMore requests nothing more until the first reply sets the real page
	 * count.
	 */
	int totalPages = 1;

	public MainproductGried() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MainActivity.screenLevel = 2;
		// Title and the weak reference are set only when the id key is present; otherwise mItem
		// stays null.
		if (getArguments().containsKey(ARG_ITEM_ID)) {
			mItem = getArguments().getString(ARG_ITEM_ID);
			Title = getArguments().getString("Title");
			wrFragment = new WeakReference<MainproductGried>(this);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.product_gried_activity, container, false);
		MainActivity.actionBar.show();

		context = getActivity();
		MainActivity.hideserchbar();

		popudsd = (RelativeLayout) rootView.findViewById(R.id.popudsd);
		lind = (LinearLayout) rootView.findViewById(R.id.lind);
		realtive_title4 = (RelativeLayout) rootView.findViewById(R.id.realtive_title4);
		btn_cardasa = (TextView) rootView.findViewById(R.id.btn_cardasa);
		// The filter button stays hidden until a page reply yields at least one product.
		btn_cardasa.setVisibility(View.GONE);
		listview = (GridView) rootView.findViewById(R.id.gridView1);
		Lookingfor = (LinearLayout) rootView.findViewById(R.id.lfdxcxsind);
		tv1 = (TextView) rootView.findViewById(R.id.textView1);
		tv2 = (TextView) rootView.findViewById(R.id.textView2);
		tv1 = (TextView) rootView.findViewById(R.id.textView1);
		tv2 = (TextView) rootView.findViewById(R.id.textView2);
		name = (TextView) rootView.findViewById(R.id.name);
		ssd = (TextView) rootView.findViewById(R.id.ssd);
		backright = (ImageView) rootView.findViewById(R.id.backright);
		backright.setVisibility(View.GONE);
		name.setText(Title);
		backright.setVisibility(View.GONE);
		filter_menu = (Button) rootView.findViewById(R.id.filter_menu);
		filter_menu.setVisibility(View.GONE);
		txt_cancle = (TextView) rootView.findViewById(R.id.txt_cancle);
		// Cancel closes the filter panel without running a filter.
		txt_cancle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (popudsd.getVisibility() == View.VISIBLE) {
					MainActivity.actionBar.show();
					popudsd.setVisibility(View.GONE);
					back = false;
				}
			}
		});
		progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
		spinner = (Spinner) rootView.findViewById(R.id.spinner1);
		spinners = (Spinner) rootView.findViewById(R.id.spinner2);

		spinner.setOnItemSelectedListener(this);
		spinners.setOnItemSelectedListener(this);
		// Tapping this area closes the panel and runs Filter with whatever bounds and ids are
		// stored in PrefernceSettings.
		lind.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (popudsd.getVisibility() == View.VISIBLE) {
					MainActivity.actionBar.show();
					popudsd.setVisibility(View.GONE);
					back = false;
					Filter();
				}
			}
		});

		// Opening the panel resets the seek bar to the last server range and stores that range, so
		// a filter applied without moving the thumbs covers the full range.
		btn_cardasa.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (Network.isConnectionFast(context)) {
					if (popudsd.getVisibility() == View.GONE) {
						// get values from server
						rangebar1.resetSelectedValues();
						rangebar1.setRangeValues(Integer.parseInt(s_min1.split("\\.")[0]), Integer.parseInt(s_max1.split("\\.")[0]));
						tv1.setText(s_min1.split("\\.")[0]);
						tv2.setText(s_max1.split("\\.")[0]);
						PrefernceSettings.setMin("" + tv1.getText());
						PrefernceSettings.setMax("" + tv2.getText());
						popudsd.setVisibility(View.VISIBLE);
						realtive_title4.setVisibility(View.VISIBLE);
						listview.setVisibility(View.VISIBLE);
						back = true;
					}
				} else {
					GoogleAnalyticsApp.ShowToast("Please check your internet connection");
				}
			}
		});
		// The tapped tile's nid is stored in selectedNid before the lookup task reads it.
		listview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ItemDetails product = (ItemDetails) parent.getItemAtPosition(position);
				selectedNid = product.getNid();
				usernid();
			}
		});
		// When offline, no request is made and no scroll listener is attached, so the grid stays
		// empty.
		if (Network.isConnectionFast(context)) {

			savedFilters = new Save();
			itemList.clear();

			// lazy loading
			current_page = 1;

			new ProductGrid().execute();
			// The page arguments passed to onLoadMore are ignored; paging follows current_page and
			// totalPages.
			listview.setOnScrollListener(new EndlessScrollListener() {

				@Override
				public void onLoadMore(int page, int totalItemsCount) {

					// current_page is checked before it is incremented, so with totalPages = 3 the
					// last request is for page 3.
					if (current_page < totalPages) {
						current_page = current_page + 1;
						new ProductGrid().execute();

					}
				}

			});
		} else {
			GoogleAnalyticsApp.ShowToast("Please check your internet connection");
		}

		// rangebar1 is looked up after the first ProductGrid starts. Its onPostExecute runs on the
		// main thread only after onCreateView returns, so rangebar1 is set by then.
		rangebar1 = (RangeSeekBar<Integer>) rootView.findViewById(R.id.myseekbar);
		rangebar1.resetSelectedValues();
		// Empty bounds until a page reply or a seek bar move fills them.
		PrefernceSettings.setMin("");
		PrefernceSettings.setMax("");
		Log.v("minnnn", s_min1 + "," + s_max1);
		// s_min and s_max are static, so these labels can show picks left over from an earlier
		// instance.
		tv1.setText("" + s_min);
		tv2.setText("" + s_max);
		// Each drag updates both the labels and the stored bounds that Filter sends.
		rangebar1.setOnRangeSeekBarChangeListener(new OnRangeSeekBarChangeListener<Integer>() {
			@Override
			public void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, Integer minValue, Integer maxValue) {
				s_min = ("" + minValue);
				s_max = ("" + maxValue);

				tv1.setText("" + s_min);
				tv2.setText("" + s_max);

				// set values
				PrefernceSettings.setRegFlag(flg);
				PrefernceSettings.setMin("" + tv1.getText());
				PrefernceSettings.setMax("" + tv2.getText());
			}
		});
		return rootView;
	}

	/**
	 * Fetches page current_page of category mItem off the main thread and appends its products to
	 * the grid.
	 */
	class ProductGrid extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressBar.setVisibility(View.VISIBLE);
		}

		@SuppressLint("NewApi")
		@Override
		protected String doInBackground(String... params) {

			array = new ArrayList<HashMap<String, String>>();
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

			// current_page is read when the background work runs, after onLoadMore has already
			// incremented it.
			return BaseActivity.getJson(nameValuePairs, getActivity(), Constant.homemainurlcat + mItem + "?current_page=" + current_page);
		}

		@Override
		protected void onPostExecute(String result) {
			progressBar.setVisibility(View.GONE);
			// Replies of 10 characters or fewer are not parsed and fall through to the itemList
			// size check.
			if (result.length() > 10) {
				Log.v("dev", result);
				try {
					JSONObject jOBJ = new JSONObject(result);
					// The fabric choices are rebuilt from every page reply, not just the first.
					String fabric = jOBJ.getString("fabric");
					savedFilters.setFabric(fabric);
					fabrics(savedFilters.getFabric());

					// This is a plain substring test on the raw reply text.
					if (result.contains("LookingFor")) {
						LookingFor(jOBJ.getString("LookingFor"));
						Lookingfor.setVisibility(View.VISIBLE);
					}
					String max = jOBJ.getString("max");
					savedFilters.setMax(max);
					// Stored in the static fields so the filter button can later reset the seek
					// bar to this range.
					s_max1 = max;

					String min = jOBJ.getString("min");
					savedFilters.setMin(min);
					s_min1 = min;

					String total = jOBJ.getString("total");
					savedFilters.setTotal(Integer.parseInt(total));
					// Page count is (total - 1) / 10 + 1 in integer division. For example, total
					// 25 gives 2 + 1 = 3 pages, total 20 gives 1 + 1 = 2, and total 0 still gives 1.
					totalPages = (Integer.parseInt(total) - 1) / 10;
					totalPages = totalPages + 1;

					// The second-category id is cleared on every page load, so a spinner pick is
					// needed again before filtering.
					PrefernceSettings.setIDTWO("");
					// the product array starts just before the first "nid" key
					String productsJson = result.substring(result.indexOf("nid") - 3);
					JSONArray products = new JSONArray("" + productsJson);
					for (int i = 0; i < products.length(); i++) {
						ItemDetails product = new ItemDetails();
						JSONObject productJson = products.getJSONObject(i);
						product.setNid(Long.parseLong(productJson.getString("nid")));
						product.setTitle(productJson.getString("title"));
						double d = Double.parseDouble(productJson.getString("price"));

						// The price is rounded to two decimals with a dot separator, for example
						// 1299.5 becomes "1299.50".
						product.setPrice(String.format(Locale.US, "%.2f", new BigDecimal(d)));
						product.setThumb_Images(productJson.getString("thumb_images"));
						itemList.add(product);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// No products shows the ssd message and keeps the filter button hidden.
			if (itemList.size() == 0) {
				btn_cardasa.setVisibility(View.GONE);
				ssd.setVisibility(View.VISIBLE);
				backright.setVisibility(View.GONE);
			} else {
				btn_cardasa.setVisibility(View.VISIBLE);
				// A new adapter over the whole list is set on each page. Saving and restoring the
				// grid state around setAdapter keeps the scroll position instead of jumping to the
				// top.
				ap_adap = new ItemListAdapter(context, R.layout.product_grid, itemList);
				state = listview.onSaveInstanceState();
				listview.setAdapter(ap_adap);
				listview.onRestoreInstanceState(state);
				// Min and max arrive as decimal strings and only the part before the first "." is
				// kept, so "1299.00" becomes 1299; a value without a "." is kept whole.
				rangebar1.setRangeValues(Integer.parseInt(s_min1.split("\\.")[0]), Integer.parseInt(s_max1.split("\\.")[0]));
				tv1.setText(s_min1.split("\\.")[0]);
				tv2.setText(s_max1.split("\\.")[0]);
				PrefernceSettings.setMin("" + tv1.getText());
				PrefernceSettings.setMax("" + tv2.getText());
			}
		}

	}

	/**
	 * Parses a JSON object of key to label, fills the fabric spinner with the labels and maps each
	 * label back to its key.
	 */
	public void fabrics(String result) {
		fabricKeys.clear();
		String[] temps = null;
		try {
			JSONObject jObject = new JSONObject(result);
			temps = new String[jObject.length()];
			Iterator<String> iter = jObject.keys();
			int x = 0;
			while (iter.hasNext()) {
				String key = iter.next();

				try {
					value = (String) jObject.get(key);
					// If two keys share a label, the later key in iteration order wins.
					fabricKeys.put(value, key);
					temps[x++] = value;
				} catch (JSONException e) {
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, temps);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// Only the first call attaches an adapter; later calls leave the spinner's existing
		// adapter in place.
		if (spinners.getAdapter() == null)
			spinners.setAdapter(adapter);
		else
			adapter.notifyDataSetChanged();
		// A selection stores the chosen label's key as IDONE. The spinner also reports its initial
		// item, so the first label's key is stored without a user pick.
		spinners.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				String item = parent.getItemAtPosition(position).toString();
				String idd = fabricKeys.get(item);
				PrefernceSettings.setRegFlag(flg);
				PrefernceSettings.setIDONE(idd);

			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
	}

	/**
	 * Same steps as fabrics, but for the spinner list, storing the picked key as IDTWO.
	 */
	public void LookingFor(String result) {
		lookingForKeys.clear();
		String[] temp = null;
		try {
			JSONObject jObject = new JSONObject(result);
			temp = new String[jObject.length()];
			Iterator<String> iter = jObject.keys();
			int i = 0;
			while (iter.hasNext()) {
				String key = iter.next();

				try {
					String value = (String) jObject.get(key);
					lookingForKeys.put(value, key);
					temp[i++] = value;
					Log.v(value, key);
				} catch (JSONException e) {
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, temp);
		adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		if (spinner.getAdapter() == null)
			spinner.setAdapter(adapter1);
		else
			adapter1.notifyDataSetChanged();
		spinner.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				String itemm = parent.getItemAtPosition(position).toString();
				String idd = lookingForKeys.get(itemm);
				PrefernceSettings.setRegFlag(flg);
				PrefernceSettings.setIDTWO(idd);

			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
	}

	ArrayList<HashMap<String, String>> array, arraylist;

	/**
	 * Loads one product by selectedNid in the background, logs analytics events and then opens
	 * ProductDetails with it.
	 */
	class usernid extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			MyProgressDialog.show(getActivity());
		}

		@Override
		protected String doInBackground(String... params) {

			arraylist = new ArrayList<HashMap<String, String>>();
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			String json = BaseActivity.getJson(nameValuePairs, getActivity(), Constant.SEARCHNID() + selectedNid);
			Log.v("hfhgfg", Constant.SEARCHNID() + selectedNid);
			try {
				// Cleared first so index 0 can only be this lookup's product. If parsing fails the
				// list stays empty, get(0) throws in onPostExecute, and the catch skips
				// navigation.
				itemList2.clear();
				JSONObject jOBJ = new JSONObject(json);
				ItemDetails product = new ItemDetails();
				product.setNid(Long.parseLong((String) jOBJ.get("nid")));
				product.setTitle(jOBJ.getString("title"));
				double d = Double.parseDouble(jOBJ.getString("price"));
				product.setPrice(String.format(Locale.US, "%.2f", new BigDecimal(d)));
				product.setCost_Price(jOBJ.getString("cost_price"));
				product.setBody(jOBJ.getString("body"));
				product.setCare(jOBJ.getString("care"));
				// A JSON null here is stored as a real null, unlike the image fields below, which
				// use the string "null".
				if (jOBJ.isNull("than")) {
					product.setThan(null);
					Log.e("null", "MainProductGried");
				} else {
					product.setThan(jOBJ.getString("than"));
				}
				product.setSize_Chart(jOBJ.getString("size_chart"));
				product.setProductID(jOBJ.getString("sku"));
				product.setProductCategory(jOBJ.getString("category"));
				product.setProductVariant(jOBJ.getString("variant"));
				product.setCategory(jOBJ.getString("product_brand"));
				product.setSize(jOBJ.getString("size"));
				product.setSize_Stock(jOBJ.getString("size_stock"));

				// Images are parsed in their own try so a missing image array does not drop the
				// product.
				try {
					product.setThumb_Images(jOBJ.optJSONArray("thumb_images").getString(0).replace("", ""));
					JSONArray fullImages = jOBJ.optJSONArray("fullimages");
					// Up to three full images fill ImagePath1, FullImages and ImagePath in that
					// order, and unused slots get the string "null". For example, two images leave
					// ImagePath as "null".
					if (fullImages.length() > 2) {
						product.setImagePath1(fullImages.getString(0).replace("", ""));
						product.setFullImages(fullImages.getString(1).replace("", ""));
						product.setImagePath(fullImages.getString(2).replace("", ""));
					} else if (fullImages.length() > 1) {
						product.setImagePath1(fullImages.getString(0).replace("", ""));
						product.setFullImages(fullImages.getString(1).replace("", ""));
						product.setImagePath("null");
					} else if (fullImages.length() > 0) {
						product.setImagePath1(fullImages.getString(0).replace("", ""));
						product.setFullImages("null");
						product.setImagePath("null");
					} else {
						product.setImagePath1("null");
						product.setFullImages("null");
						product.setImagePath("null");
					}
				} catch (Exception e) {
				}
				// The shared map is cleared and refilled, then the same parameters are logged for
				// both events.
				articleParams.clear();
				articleParams.put("Product ID", jOBJ.getString("sku"));
				articleParams.put("Product Name", jOBJ.getString("title"));
				articleParams.put("Product Category", jOBJ.getString("category"));
				articleParams.put("Product Price", String.format(Locale.US, "%.2f", new BigDecimal(d)));
				articleParams.put("Product Variant", jOBJ.getString("variant"));
				articleParams.put("Category", jOBJ.getString("product_brand"));
				// The list name is the category title passed in this fragment's arguments.
				articleParams.put("List Name", Title);
				GoogleAnalyticsApp.getInstance().FlurrylogEvent("Product Clicked", articleParams);
				GoogleAnalyticsApp.getInstance().FlurrylogEvent("Product Detail Viewed", articleParams);

				itemList2.add(product);

			} catch (Exception e) {
				e.printStackTrace();
			}
			// The product is handed over through itemList2, not through the return value.
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				MyProgressDialog.close(getActivity());
				Fragment detailsFragment = new ProductDetails();
				ItemDetails product = itemList2.get(0);
				Bundle arguments = new Bundle();
				// The product is passed serialized under ProductDetails' own argument key.
				arguments.putSerializable(ProductDetails.ARG_DETIALS_ID, product);

				detailsFragment.setArguments(arguments);
				detailsFragment.setArguments(arguments);
				switchFragment(detailsFragment);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	protected void usernid() {
		if (Network.isConnectionFast(getActivity())) {

			new usernid().execute();
		} else {
			GoogleAnalyticsApp.ShowToast("Please check your internet connection");
		}
	}

	/**
	 * Sends the category id, the stored price bounds and the two stored spinner ids, then opens
	 * FilterDetails when the reply has results.
	 */
	class Filter extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			MyProgressDialog.show(getActivity());
		}

		@Override
		protected String doInBackground(String... params) {
			String json = "";
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("tid", mItem));
			nameValuePairs.add(new BasicNameValuePair("start_price", PrefernceSettings.getMin()));
			nameValuePairs.add(new BasicNameValuePair("end_price", PrefernceSettings.getMax()));
			nameValuePairs.add(new BasicNameValuePair("fabric_tid", PrefernceSettings.getIDONE()));
			nameValuePairs.add(new BasicNameValuePair("occasion_tid", PrefernceSettings.getIDTWO()));

			json = BaseActivity.getJson(nameValuePairs, getActivity(), Constant.FILTER());

			// The raw reply is kept in PrefernceSettings; FilterDetails below is created without
			// arguments.
			PrefernceSettings.setBRINOVIK(json);
			return json;

		}

		@Override
		protected void onPostExecute(String result) {
			MyProgressDialog.close(getActivity());
			// If the activity is already gone, nothing is switched or shown.
			if (getActivity() == null) return;
			Fragment fr = wrFragment.get();
			// Any reply text containing "nid" counts as having results.
			if (result.contains("nid")) {
				FilterDetails detailsFragment = new FilterDetails();

				// Uses the weak reference to skip the switch when the fragment or its activity is
				// gone or finishing.
				if (fr == null || fr.getActivity() == null || fr.getActivity().isFinishing()) {
					return;
				}
				switchFragment(detailsFragment);
			} else {
				GoogleAnalyticsApp.ShowToast("No record found  ");

			}
		}
	}

	private void Filter() {
		if (Network.isConnectionFast(getActivity())) {

			new Filter().execute();
		} else {
			GoogleAnalyticsApp.ShowToast("Please check your internet connection");
		}
	}

	/**
	 * Replaces the content frame and adds to the back stack so Back returns to this grid.
	 * commitAllowingStateLoss lets the commit run even after state was saved, at the risk of
	 * losing it on restore.
	 */
	private void switchFragment(Fragment fragment) {
		getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).addToBackStack("my_fragment").commitAllowingStateLoss();
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
	}

	/**
	 * Not a framework callback here; when called, it pops one back stack entry if there is one.
	 */
	public void onBackPressed() {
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
