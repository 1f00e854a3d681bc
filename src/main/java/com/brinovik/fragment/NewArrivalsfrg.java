/*
 * Shows a paged grid of new-arrival products and a filter popup with a price range bar and two
 * spinners. NewArrivalsDemo fetches one page per run, appends its items to itemList, fills the
 * spinners and stores the price bounds and page count; the scroll listener starts the next run
 * while current_page is below totalPages. Tapping an item runs usernid, which loads that product's
 * details and opens ProductDetails. Applying the filter runs Filter, which sends the choices that
 * the listeners stored in PrefernceSettings and opens FilterDetails on a match. Static fields keep
 * the price values and spinners shared across instances of this fragment.
 */
package com.brinovik.fragment;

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
import com.brinovik.async.RequestHandler;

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

/**
 * The fragment registers itself as the item-selected listener of both spinners. fabrics and
 * LookingFor later replace that listener with their own.
 */
public class NewArrivalsfrg extends Fragment implements
		OnItemSelectedListener {
	GridView listview;
	ProgressBar progressBar;
	Save savedFilters;
	ArrayList<HashMap<String, String>> arraylist;
	ArrayList<HashMap<String, String>> array;
	/**
	 * Grows by one page per NewArrivalsDemo response and is cleared only in onCreateView, so the
	 * grid shows every page loaded so far.
	 */
	List<ItemDetails> itemList = new ArrayList<ItemDetails>();
	/**
	 * Holds the single product parsed by usernid; onPostExecute reads its first entry.
	 */
	List<ItemDetails> itemList2 = new ArrayList<ItemDetails>();

	ItemListAdapter ap_adap;
	Context context;
	static LinearLayout Lookingfor;
	Button filter_menu;
	Long selectedNid;
	TextView tv1, tv2, btn_cardasa;
	TextView txt_cancle;
	Parcelable state;
	static Spinner spinner, spinners;
	Boolean back = false;
	/**
	 * Starts at 1, so the scroll listener asks for no further page until the first response sets
	 * the real count.
	 */
	int totalPages = 1;
	ImageView backright;
	/**
	 * Maps a display name back to its server key, so a spinner choice can be stored as a key even
	 * after the names are sorted.
	 */
	HashMap<String, String> lookingForKeys = new HashMap<String, String>();
	HashMap<String, String> fabricKeys = new HashMap<String, String>();
	private int visibleThreshold = 1;
	/**
	 * Sent as the current_page query parameter; reset to 1 in onCreateView and raised by the
	 * scroll listener.
	 */
	private int current_page = 1;
	private int previousTotalItemCount = 0;
	private boolean loading = true;
	private int startingPageIndex = 0;
	protected static final String ARG_DETIALS_ID = null;
	RelativeLayout realtive_title4;
	static RangeSeekBar<Integer> rangebar1;
	/**
	 * s_min and s_max follow the range bar, while s_min1 and s_max1 hold the server's price bounds
	 * ("10" until a response arrives). Being static, they keep their values across fragment
	 * instances.
	 */
	static String s_max = "0";
	static String s_max1 = "10";
	static String s_min = "0";
	static String s_min1 = "0";
	LinearLayout lind;
	RelativeLayout popudsd;
	TextView ssd;
	static boolean projectexit = true;
	/**
	 * Written to PrefernceSettings each time a range, brand or spinner value is stored.
	 */
	String regFlag = "L";

	/**
	 * Set in onCreate and read by Filter.onPostExecute to check that this fragment can still
	 * switch screens.
	 */
	private static WeakReference<NewArrivalsfrg> wrFragment;
	// Flurry
	Map<String, String> articleParams = new HashMap<String, String>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MainActivity.screenLevel = 2;
		wrFragment = new WeakReference<NewArrivalsfrg>(this);

	}

	/**
	 * Binds the views and wires the listeners, then starts the first page fetch if the connection
	 * is fast. The range bar is assigned after the task starts, but onPostExecute runs on the main
	 * thread only after this method returns, so rangebar1 is set by then.
	 */
	@Override
	public View onCreateView(LayoutInflater i, ViewGroup vg, Bundle bss) {
		View v = i.inflate(R.layout.new_arrivals_activity, vg, false);
		MainActivity.actionBar.show();

		context = getActivity();
		MainActivity.hideserchbar();

		ssd = (TextView) v.findViewById(R.id.ssd);
		backright = (ImageView) v.findViewById(R.id.backright);
		btn_cardasa = (TextView) v.findViewById(R.id.btn_cardasa);
		popudsd = (RelativeLayout) v.findViewById(R.id.popudsd);
		lind = (LinearLayout) v.findViewById(R.id.lind);
		realtive_title4 = (RelativeLayout) v.findViewById(R.id.realtive_title4);
		Lookingfor = (LinearLayout) v.findViewById(R.id.lfdxcxsind);
		tv1 = (TextView) v.findViewById(R.id.textView1);
		tv2 = (TextView) v.findViewById(R.id.textView2);
		tv1 = (TextView) v.findViewById(R.id.textView1);
		tv2 = (TextView) v.findViewById(R.id.textView2);
		filter_menu = (Button) v.findViewById(R.id.filter_menu);
		spinner = (Spinner) v.findViewById(R.id.spinner1);
		spinners = (Spinner) v.findViewById(R.id.spinner2);

		txt_cancle = (TextView) v.findViewById(R.id.txt_cancle);
		progressBar = (ProgressBar) v.findViewById(R.id.progressBar);

		spinner.setOnItemSelectedListener(this);
		spinners.setOnItemSelectedListener(this);
		txt_cancle.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// This closes the popup without running the filter.
				if (popudsd.getVisibility() == View.VISIBLE) {
					MainActivity.actionBar.show();
					popudsd.setVisibility(View.GONE);
					filter_menu.setVisibility(View.VISIBLE);
					back = false;
				}

			}
		});
		listview = (GridView) v.findViewById(R.id.gridView2);
		// Reads the nid of the tapped item, then usernid fetches that product's full details by
		// nid.
		listview.setOnItemClickListener(new OnItemClickListener() {

			@SuppressWarnings("rawtypes")
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ItemDetails listItem = (ItemDetails) parent
						.getItemAtPosition(position);
				selectedNid = listItem.getNid();
				usernid();
			}

		});

		// Closes the popup and applies the filter. Filter sends whatever PrefernceSettings holds
		// at that moment.
		lind.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (popudsd.getVisibility() == View.VISIBLE) {
					MainActivity.actionBar.show();
					popudsd.setVisibility(View.GONE);
					filter_menu.setVisibility(View.VISIBLE);
					back = false;
					Filter();
				}

			}
		});
		// Opens the popup with the range bar reset to the server's bounds. Writing those bounds to
		// PrefernceSettings means an untouched range still filters across the full price span.
		filter_menu.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (Network.isConnectionFast(context)) {
					if (popudsd.getVisibility() == View.GONE) {
						rangebar1.resetSelectedValues();
						// Only the integer part of the server's "min" and "max" strings is used,
						// so "1499.00" gives 1499; a string without a '.' is used whole. s_min1
						// and s_max1 get the server's values only once NewArrivalsDemo has stored
						// them.
						rangebar1.setRangeValues(Integer.parseInt(s_min1
								.split("\\.")[0]), Integer
								.parseInt(s_max1.split("\\.")[0]));
						tv1.setText(s_min1.split("\\.")[0]);
						tv2.setText(s_max1.split("\\.")[0]);
						PrefernceSettings.setMin("" + tv1.getText());
						PrefernceSettings.setMax("" + tv2.getText());
						popudsd.setVisibility(View.VISIBLE);
						realtive_title4.setVisibility(View.VISIBLE);
						listview.setVisibility(View.VISIBLE);
						back = true;
						filter_menu.setVisibility(View.GONE);
					}

				} else {
					GoogleAnalyticsApp
							.ShowToast("Please check your internet connection");
				}

			}
		});
		// Does the same as filter_menu but leaves filter_menu visible.
		btn_cardasa.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (Network.isConnectionFast(context)) {
					if (popudsd.getVisibility() == View.GONE) {
						rangebar1.resetSelectedValues();
						rangebar1.setRangeValues(Integer.parseInt(s_min1
								.split("\\.")[0]), Integer
								.parseInt(s_max1.split("\\.")[0]));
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
					GoogleAnalyticsApp
							.ShowToast("Please check your internet connection");
				}

			}
		});

		// savedFilters is created only here, and NewArrivalsDemo uses it. That task runs only on
		// this branch, so it never sees a missing savedFilters.
		if (Network.isConnectionFast(context)) {
			savedFilters = new Save();
			itemList.clear();

			current_page = 1;
			new NewArrivalsDemo().execute();

			// The next page number comes from current_page rather than the listener's own
			// arguments.
			listview.setOnScrollListener(new EndlessScrollListener() {

				@Override
				public void onLoadMore(int page, int totalItemsCount) {
					// load the next page while pages remain
					if (current_page < totalPages) {
						// The page number is raised before the request and checked against
						// totalPages before raising. With totalPages 3, requests go up to page 3.
						// totalPages starts at 1, so no further page is asked for before the first
						// response sets it.
						current_page++;
						new NewArrivalsDemo().execute();
					}
				}
			});

		} else {
			GoogleAnalyticsApp
					.ShowToast("Please check your internet connection");

		}

		// Set the values as Integers.
		rangebar1 = (RangeSeekBar<Integer>) v.findViewById(R.id.myseekbar);
		rangebar1.resetSelectedValues();
		// The labels start from the last dragged values, because s_min and s_max are static.
		tv1.setText(s_min + "");
		tv2.setText(s_max + "");

		// Clears the stored price limits until the first page response or a range change writes
		// them again.
		PrefernceSettings.setMin("");
		PrefernceSettings.setMax("");

		rangebar1
				.setOnRangeSeekBarChangeListener(new OnRangeSeekBarChangeListener<Integer>() {

					// Stores the dragged range in the static fields, the labels and
					// PrefernceSettings, so a later Filter run sends it. Dragging to 500 and 2000
					// stores "500" and "2000".
					@Override
					public void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar,
							Integer minValue, Integer maxValue) {
						// handle changed range values
						s_min = minValue + "";
						s_max = maxValue + "";

						tv1.setText(s_min + "");
						tv2.setText(s_max + "");
						PrefernceSettings.setRegFlag(regFlag);

						PrefernceSettings.setMin("" + tv1.getText());
						PrefernceSettings.setMax("" + tv2.getText());

					}
				});

		GoogleAnalyticsApp.getInstance().Flurrytrack("New Arrival Screen");
		return v;
	}

	/**
	 * Parses a JSON object of key-to-name pairs, records name-to-key in fabricKeys and shows the
	 * names sorted in the second spinner. If the text does not parse, app_names stays null and the
	 * spinner gets an empty list.
	 */
	public void fabrics(String filter) {

		String[] app_names = null;
		try {

			JSONObject jsonObject = new JSONObject(filter);
			// The array is sized to the key count, so each name gets its own slot.
			app_names = new String[jsonObject.length()];
			Iterator i = jsonObject.keys();
			String key = "";
			int index = 0;
			while (i.hasNext()) {
				key = i.next().toString();

				try {
					String app_name = (String) jsonObject.get(key);
					fabricKeys.put(app_name, key);
					app_names[index] = app_name;

					Log.v(app_name, key);
					index++;
				} catch (JSONException e) {
				}
			}
		} catch (JSONException e2) {
			e2.printStackTrace();
		}

		if (app_names != null) {
			Arrays.sort(app_names);
		}

		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(
				getActivity(), android.R.layout.simple_spinner_item,
				app_names == null ? new String[0] : app_names);
		dataAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		if (spinners.getAdapter() == null) {
			spinners.setAdapter(dataAdapter);
		} else {
			dataAdapter.notifyDataSetChanged();
		}
		// Replaces the listener set in onCreateView. The chosen name is mapped back to its key and
		// stored as IDONE, which Filter sends as fabric_tid. With {"12":"Cotton"}, choosing Cotton
		// stores "12".
		spinners.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {

				String str = parent.getItemAtPosition(position).toString();

				String key = fabricKeys.get(str);

				PrefernceSettings.setRegFlag(regFlag);
				PrefernceSettings.setIDONE(key);

			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}

		});

	}

	/**
	 * Same steps as fabrics, for the first spinner and lookingForKeys. The chosen key is stored as
	 * IDTWO, which Filter sends as occasion_tid.
	 */
	public void LookingFor(String filter) {

		String[] app_names = null;
		try {

			JSONObject jsonObject = new JSONObject(filter);
			app_names = new String[jsonObject.length()];
			Iterator i = jsonObject.keys();
			String key = "";
			int index = 0;
			while (i.hasNext()) {
				key = i.next().toString();

				try {
					String app_name = (String) jsonObject.get(key);
					lookingForKeys.put(app_name, key);
					app_names[index] = app_name;

					Log.v(app_name, key);
					index++;
				} catch (JSONException e) {
				}
			}
		} catch (JSONException e2) {
			e2.printStackTrace();
		}

		if (app_names != null) {
			Arrays.sort(app_names);
		}

		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(
				getActivity(), android.R.layout.simple_spinner_item,
				app_names == null ? new String[0] : app_names);
		dataAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		if (spinner.getAdapter() == null) {
			spinner.setAdapter(dataAdapter);
		} else {
			dataAdapter.notifyDataSetChanged();
		}
		spinner.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {

				String str = parent.getItemAtPosition(position).toString();

				String key = lookingForKeys.get(str);

				PrefernceSettings.setRegFlag(regFlag);
				PrefernceSettings.setIDTWO(key);

			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}

		});

	}

	/**
	 * Does nothing; the spinners' real handlers are installed by fabrics and LookingFor once data
	 * arrives.
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {

	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	protected void usernid() {
		if (Network.isConnectionFast(context)) {
			new usernid().execute();
		} else {
			GoogleAnalyticsApp
					.ShowToast("Please check your internet connection");
		}
	}

	/**
	 * Loads one product by selectedNid behind a progress dialog and opens ProductDetails with it.
	 */
	class usernid extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			MyProgressDialog.show(context);
		}

		@Override
		protected String doInBackground(String... args) {
			arraylist = new ArrayList<HashMap<String, String>>();
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			// The request URL is SEARCHNID() with the nid appended.
			String json = BaseActivity.getJson(nameValuePairs,
					getActivity(), Constant.SEARCHNID()
							+ selectedNid);
			// itemList2 is cleared before the response is parsed. The new item is added only
			// if every read below succeeds.
			itemList2.clear();
			try {
				JSONObject jsonObject = new JSONObject(json);
				ItemDetails detail = new ItemDetails();

				detail.setNid(Long.parseLong(jsonObject.getString("nid")));
				detail.setTitle(jsonObject.getString("title"));
				// The price is formatted in Locale.US with two decimals, so it always uses a '.'
				// separator; "1499.5" becomes "1499.50".
				double price = Double.parseDouble(jsonObject
						.getString("price"));
				detail.setPrice(String.format(Locale.US, "%.2f",
						new BigDecimal(price)));
				detail.setCost_Price(jsonObject.getString("cost_price"));
				detail.setBody(jsonObject.getString("body"));
				detail.setCare(jsonObject.getString("care"));
				detail.setSize_Chart(jsonObject
						.getString("size_chart"));
				detail.setProductID(jsonObject.getString("sku"));
				detail.setProductCategory(jsonObject
						.getString("category"));
				detail.setProductVariant(jsonObject.getString("variant"));
				detail.setCategory(jsonObject
						.getString("product_brand"));
				// An explicit JSON null for "than" is stored as a Java null rather than a string.
				if (jsonObject.isNull("than")) {
					detail.setThan(null);
					Log.e("null", "NewArrivalfrg");
				} else {
					detail.setThan(jsonObject.getString("than"));

				}

				detail.setSize(jsonObject.getString("size"));
				detail.setSize_Stock(jsonObject
						.getString("size_stock"));
				JSONArray ThumbImages_Jsonarray = jsonObject
						.optJSONArray("thumb_images");
				detail.setThumb_Images(ThumbImages_Jsonarray.getString(0)
						.replace("", ""));

				JSONArray Fullimg_Jsonarray = jsonObject
						.optJSONArray("fullimages");
				// A missing "fullimages" array is treated as empty and falls through to the last
				// branch.
				if (Fullimg_Jsonarray == null) Fullimg_Jsonarray = new JSONArray();
				// Up to three full images fill imagePath1, fullImages and imagePath in that order,
				// and each unfilled slot gets the string "null". With two images, only imagePath
				// is "null".
				if (Fullimg_Jsonarray.length() > 2) {
					detail.setImagePath1(Fullimg_Jsonarray.getString(0)
							.replace("", ""));
					detail.setFullImages(Fullimg_Jsonarray.getString(1)
							.replace("", ""));
					detail.setImagePath(Fullimg_Jsonarray.getString(2)
							.replace("", ""));

				}

				else if (Fullimg_Jsonarray.length() > 1) {

					detail.setImagePath1(Fullimg_Jsonarray.getString(0)
							.replace("", ""));
					detail.setFullImages(Fullimg_Jsonarray.getString(1)
							.replace("", ""));
					detail.setImagePath("null");

				}

				else if (Fullimg_Jsonarray.length() > 0) {
					detail.setImagePath1(Fullimg_Jsonarray.getString(0)
							.replace("", ""));
					detail.setFullImages("null");
					detail.setImagePath("null");

				} else {
					detail.setImagePath1("null");
					detail.setFullImages("null");
					detail.setImagePath("null");
				}

				itemList2.add(detail);

				// articleParams is a field reused for every tap, so each event overwrites the
				// previous values.
				articleParams
						.put("Product ID", jsonObject.getString("sku"));
				articleParams.put("Product Name",
						jsonObject.getString("title"));
				articleParams.put("Product Category",
						jsonObject.getString("category"));
				articleParams.put(
						"Product Price",
						String.format(Locale.US, "%.2f", new BigDecimal(
								price)));
				articleParams.put("Product Variant",
						jsonObject.getString("variant"));
				articleParams.put("Category",
						jsonObject.getString("product_brand"));
				GoogleAnalyticsApp.getInstance().FlurrylogEvent(
						"New Arrival Clicked", articleParams);

			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;

		}

		/**
		 * If parsing failed, itemList2 is empty, so get(0) throws and the catch skips navigation
		 * after the dialog has closed. Otherwise the item goes to ProductDetails as a serializable
		 * argument.
		 */
		protected void onPostExecute(String file_url) {
			try {
				MyProgressDialog.close(context);
				ProductDetails details = new ProductDetails();
				ItemDetails item = itemList2.get(0);

				Bundle args = new Bundle();
				args.putSerializable(ProductDetails.ARG_DETIALS_ID,
						item);
				details.setArguments(args);
				switchFragment(details);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Posts the stored category, price range, fabric key and LookingFor key to the filter
	 * endpoint. It saves the raw response with setBRINOVIK and opens FilterDetails when results
	 * come back.
	 */
	class Filter extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			MyProgressDialog.show(context);
		}

		@Override
		protected String doInBackground(String... args) {
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("tid", PrefernceSettings
					.getCATID()));
			nameValuePairs.add(new BasicNameValuePair("start_price",
					PrefernceSettings.getMin()));
			nameValuePairs.add(new BasicNameValuePair("end_price",
					PrefernceSettings.getMax()));
			nameValuePairs.add(new BasicNameValuePair("fabric_tid",
					PrefernceSettings.getIDONE()));
			nameValuePairs.add(new BasicNameValuePair("occasion_tid",
					PrefernceSettings.getIDTWO()));

			String json = BaseActivity.getJson(nameValuePairs,
					getActivity(), Constant.FILTER());
			PrefernceSettings.setBRINOVIK(json);
			return json;
		}

		@Override
		protected void onPostExecute(String json) {
			MyProgressDialog.close(context);
			// Returns after closing the dialog if the fragment is no longer attached.
			if (getActivity() == null) return;
			// wrFragment is weak, so the static field does not keep a destroyed fragment alive.
			// The switch happens only if the fragment and its activity remain.
			Fragment frg = wrFragment.get();
			// Success is judged only by the text "nid" appearing anywhere in the response.
			if (json.contains("nid")) {
				final FilterDetails filter = new FilterDetails();
				if (frg != null && frg.getActivity() != null && !frg.getActivity().isFinishing()) {
					switchFragment(filter);
				}
			} else {
				GoogleAnalyticsApp.ShowToast("No record found ");
			}
		}
	}

	/**
	 * Fetches one page of new arrivals. It fills the filter data from the same response, then
	 * appends that page's items to the grid.
	 */
	class NewArrivalsDemo extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			progressBar.setVisibility(View.VISIBLE);
		}

		protected String doInBackground(String... args) {
			array = new ArrayList<HashMap<String, String>>();

			RequestHandler sh = new RequestHandler();

			return sh.sendGetRequest(Constant.NEWARRIVALS()
					+ "?current_page=" + current_page);

		}

		protected void onPostExecute(final String result) {
			// The filter buttons are shown before parsing; the empty-result branch below hides
			// them again.
			filter_menu.setVisibility(View.VISIBLE);
			btn_cardasa.setVisibility(View.VISIBLE);
			backright.setVisibility(View.VISIBLE);

			progressBar.setVisibility(View.GONE);
			JSONObject json_data;
			try {

				json_data = new JSONObject(result);
				String jdata = json_data.getString("brand");

				// Each brand name is written through setCATID, so CATID ends up holding the name
				// of the last key the iterator returns, and Filter sends that as tid.
				try {
					JSONObject jsonObject = new JSONObject(jdata);
					String[] app_names = new String[jsonObject.length()];
					Iterator jsonIterator = jsonObject.keys();
					String key = "";
					int index = 0;
					while (jsonIterator.hasNext()) {
						key = jsonIterator.next().toString();

						try {
							String app_name = (String) jsonObject.get(key);
							// Brand names share the lookingForKeys map with the LookingFor names, so a
							// name found in both resolves to whichever was put last.
							lookingForKeys.put(app_name, key);
							app_names[index] = app_name;
							PrefernceSettings.setRegFlag(regFlag);
							PrefernceSettings.setCATID(app_name);

							index++;

						} catch (JSONException e) {

						}

					}

					String jdataF = json_data.getString("fabric");
					savedFilters.setFabric(jdataF);
					fabrics(savedFilters.getFabric());

					// LookingFor is optional. Its presence is checked by searching the raw text,
					// and its section is shown only when it is there.
					if (result.contains("LookingFor")) {
						String jdatas = json_data.getString("LookingFor");
						savedFilters.setLookingFor(jdatas);
						LookingFor(savedFilters.getLookingFor());
						Lookingfor.setVisibility(View.VISIBLE);
					}

					// The bounds go into the static s_min1 and s_max1, which the filter buttons
					// read when opening the popup.
					String jdataMax = json_data.getString("max");
					savedFilters.setMax(jdataMax);
					s_max1 = jdataMax;
					String jdataMin = json_data.getString("min");
					savedFilters.setMin(jdataMin);
					s_min1 = jdataMin;

					String jtotal = json_data.getString("total");

					savedFilters.setTotal(Integer.parseInt(jtotal));

					// Pages are counted as 10 items, rounded up: total 25 gives 3, and total 30
					// gives 3.
					totalPages = ((Integer.parseInt(jtotal) - 1) / 10) + 1;

					// The item array starts just before the first "nid" key
					JSONArray app_json1 = new JSONArray(result.substring(result
							.indexOf("nid") - 3));

					// Only nid, title, price and thumbnail are read per item. They are added to
					// itemList, so pages accumulate.
					for (int i = 0; i < app_json1.length(); i++) {
						ItemDetails detail = new ItemDetails();
						JSONObject jsonObject2 = app_json1.getJSONObject(i);
						detail.setNid(Long.parseLong(jsonObject2
								.getString("nid")));
						detail.setTitle(jsonObject2.getString("title"));
						double price = Double.parseDouble(jsonObject2
								.getString("price"));
						detail.setPrice(String.format(Locale.US, "%.2f",
								new BigDecimal(price)));

						detail.setThumb_Images(jsonObject2
								.getString("thumb_images"));

						itemList.add(detail);

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// An empty list hides the filter buttons and back image and shows the ssd view.
				if (itemList.size() == 0) {

					filter_menu.setVisibility(View.GONE);
					btn_cardasa.setVisibility(View.GONE);
					ssd.setVisibility(View.VISIBLE);
					backright.setVisibility(View.GONE);

				} else {

					// A new adapter is set on every page. The grid state is saved before and
					// restored after, so the scroll position survives the swap.
					ap_adap = new ItemListAdapter(getActivity(),
							R.layout.product_grid, itemList);
					// Save state
					state = listview.onSaveInstanceState();
					listview.setAdapter(ap_adap);
					// Restore state
					listview.onRestoreInstanceState(state);
					// After each page the range bar and stored limits reset to the server's
					// bounds, replacing any range dragged earlier.
					rangebar1.setRangeValues(Integer.parseInt(s_min1.split(
							"\\.")[0]), Integer.parseInt(s_max1
							.split("\\.")[0]));

					tv1.setText(s_min1.split("\\.")[0]);
					tv2.setText(s_max1.split("\\.")[0]);

					PrefernceSettings.setMin("" + tv1.getText());
					PrefernceSettings.setMax("" + tv2.getText());

				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Runs the Filter task, named like this method, only when the connection is fast.
	 */
	private void Filter() {
		if (Network.isConnectionFast(context)) {
			new Filter().execute();
		} else {
			GoogleAnalyticsApp
					.ShowToast("Please check your internet connection");
		}
	}

	/**
	 * Puts the fragment into content_frame and adds it to the back stack, so Back returns here.
	 * commitAllowingStateLoss lets the commit go through even when it runs from a task callback
	 * after the activity's state has been saved.
	 */
	private void switchFragment(Fragment fragment) {
		getActivity()
				.getSupportFragmentManager()
				.beginTransaction()
				.replace(R.id.content_frame, fragment)
				.addToBackStack("my_fragment")
				.commitAllowingStateLoss();
	}

	/**
	 * Pops the top back-stack entry if there is one; with an empty stack it does nothing.
	 */
	public void onBackPressed() {
		if (getFragmentManager().getBackStackEntryCount() > 0) {
			getFragmentManager().popBackStack();
		}

	}

}
