/*
 * Shows one product passed in through the fragment arguments and lets the user add it to the cart
 * or buy it at once. onCreateView builds the image URL list for a full-screen gallery and fills
 * the size spinner from the item's size JSON. Each size choice rebuilds the quantity spinner and
 * stores the stock limit in PrefernceSettings, which the button handlers read back together with
 * the chosen quantity. A click writes a row to the local cart table through
 * MainActivity.dbHelpercart. For a logged-in user it also starts a task chain: Cartcheck posts the
 * item and Cartdetails rebuilds the local cart from the server, while Cartchecks posts it and
 * Cartdetailss syncs addresses and the cart and then opens CheckOut. The fields pidtest, quatest
 * and size_name are set just before a task starts and read on its background thread, and the
 * static msg carries each server reply to onPostExecute.
 */
package com.brinovik.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.brinovik.R;
import com.brinovik.Util.Constant;
import com.brinovik.Util.ItemDetails;
import com.brinovik.Util.MyProgressDialog;
import com.brinovik.Util.Network;
import com.brinovik.Util.PrefernceSettings;
import com.brinovik.Util.TouchImageView;
import com.brinovik.activity.BaseActivity;
import com.brinovik.activity.GoogleAnalyticsApp;
import com.brinovik.activity.LoginwithMobile;
import com.brinovik.activity.MainActivity;
import com.brinovik.adapters.ViewPagerAdapter;
import com.squareup.picasso.Picasso;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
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
 * The class is its own listener for the detail rows and the pincode button, and a no-op listener
 * for both spinners until onCreateView installs anonymous ones.
 */
@SuppressLint({ "SetJavaScriptEnabled", "SimpleDateFormat" })
public class ProductDetails extends Fragment implements OnClickListener,OnItemSelectedListener {

	// Key under which onCreate looks up the ItemDetails in the arguments bundle, so callers must
	// store the item under this same key.
	public static final String ARG_DETIALS_ID =null;
	// Product being shown; it is set in onCreate and dereferenced by nearly every view setup and
	// click handler, so it must be present before onCreateView runs.
	ItemDetails mItems;
	TextView txt_c, _txt_name, _txt_rs, txt_costrs,addtocarsst;
	TextView name_txt;
	ImageView btn_search, btn_logo, _img_product,_btn, imageviewnew;
	Spinner spinner;
	LinearLayout lay1, lay2, lay, addtocart, confim;
	Context context;
	EditText edt_search;
	ArrayList<HashMap<String, String>> array1;
	// Maps a displayed size label back to its server size key, e.g. "M" to "13", so the spinner
	// text can be turned into the id stored with the cart row.
	HashMap<String, String> sizee = new HashMap<String, String>();
	// Filled by Cartdetails or Cartdetailss from the server's cart list and cleared before either
	// starts, so the local table is rebuilt from a single response.
	List<ItemDetails> itemList = new ArrayList<ItemDetails>();
	// pidtest, quatest and size_name are filled by a click handler right before a cart task
	// starts, and that task reads them in doInBackground.
	int pidtest;
	String quatest;
	Boolean back = false;
	Dialog dialog;
	ItemDetails item;
	// Quantity labels for the current size, rebuilt on every size selection.
	String[] spinnersArray = null;
	ArrayAdapter<String> dataAdapters;
	// Stock count, as a string, for the selected size, taken from the Size_Stock JSON.
	String value;
	// Rows already in the local cart for this product, counted before the click's insert and
	// compared with the stock limit to choose the toast.
	int qtyInCart = 0, showsixes = 0;
	int flag = 1;
	// Static, so a later instance replaces it; the gallery adapter and the dot indicator both size
	// themselves from it.
	private static String[] pics;
	DateFormat df;
	String date, flg = "L";
	private List<View> views;
	// One indicator per image; the dot at currentIndex is the disabled one and marks the visible
	// page.
	private ImageView[] dots;
	int currentIndex;
	ViewPager mViewPager;
	LinearLayout size_layout;
	String size_name;
	Map<String, String> articleParams = new HashMap<String, String>();
	EditText edit_pincode;
	Button _gopincode;
	// Static and shared by all tasks. doInBackground writes it from the reply and onPostExecute
	// shows it, so a reply that fails to parse leaves the previous text in place.
	static String msg = "";

	@SuppressLint({ "CutPasteId", "SetJavaScriptEnabled" })
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Marks the navigation depth in MainActivity before the view is built.
		MainActivity.screenLevel = 2;
		// getArguments() must be non-null here; without the key, mItems stays null and
		// onCreateView fails at its first use.
		if (getArguments().containsKey(ARG_DETIALS_ID)) {
			mItems = (ItemDetails) getArguments().getSerializable(ARG_DETIALS_ID);
		}
	}

	// Hides the soft keyboard using the focused view's window token. If no view has focus, or the
	// fragment is detached, the exception is caught and printed, so callers can invoke it freely.
	void hideKeyboard() {
		try {
			InputMethodManager imm = (InputMethodManager) getActivity()
					.getSystemService(getActivity().INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getActivity().getCurrentFocus()
					.getWindowToken(), 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflates the layout and binds views. It fills the spinners from the item and installs
		// all click handlers; it returns the root view.
		View rootView = inflater.inflate(R.layout.product_details, container,
				false);
		MainActivity.actionBar.show();
		context = getActivity();

		try {
			// Builds a comma-joined URL list: the main image first, then full images, then the
			// other image path, with spaces encoded as %20. For example, "a b.jpg" with full
			// images "c.jpg,d.jpg" gives pics = ["a%20b.jpg", "c.jpg", "d.jpg"]. Values containing
			// "null" are left out. If this throws, pics keeps whatever an earlier instance stored.
			String img = mItems.getImagePath1().replace(" ", "%20");
			if (mItems.getFullImages() != null
					&& !mItems.getFullImages().contains("null")) {
				img += "," + mItems.getFullImages().replace(" ", "%20");
			}

			if (mItems.getImagePath() != null
					&& !mItems.getImagePath().contains("null")) {
				img += "," + mItems.getImagePath().replace(" ", "%20");
			}
			Log.v("thumbimagess", img);
			pics = img.split(",");
		} catch (Exception e) {
		}

		MainActivity.hideserchbar();
		lay = (LinearLayout) rootView.findViewById(R.id.lay);
		String userId = PrefernceSettings.getUserId();
		lay1 = (LinearLayout) rootView.findViewById(R.id.lay1);
		lay2 = (LinearLayout) rootView.findViewById(R.id.lay2);
		addtocart = (LinearLayout) rootView.findViewById(R.id.addtocart);
		addtocarsst = (TextView) rootView.findViewById(R.id.addtocarsst);
		confim = (LinearLayout) rootView.findViewById(R.id.confim);
		name_txt = (TextView) rootView.findViewById(R.id.name_txt);
		txt_c = (TextView) rootView.findViewById(R.id.txt_c);
		size_layout = (LinearLayout) rootView.findViewById(R.id.size_layout);
		edit_pincode = (EditText) rootView.findViewById(R.id.edit_pincode);
		_gopincode = (Button) rootView.findViewById(R.id._gopincode);
		imageviewnew = (ImageView) rootView.findViewById(R.id.imageviewnew);

		// Both spinners get this fragment as listener first. A later setOnItemSelectedListener
		// call replaces it; the size spinner keeps the no-op listener only when no sizes were
		// parsed.
		spinner = (Spinner) rootView.findViewById(R.id.spinner);
        Spinner spinner_quantity = (Spinner) rootView.findViewById(R.id.spinners);
        spinner.setOnItemSelectedListener(this);
        spinner_quantity.setOnItemSelectedListener(this);
		// Tapping the main picture opens the full-screen swipeable gallery.
		imageviewnew.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				MainActivity.hideserchbar();
				new ViewDialog().showDialog(getActivity());
			}
		});

		// A non-null than marks a product sold by the meter, with than holding the maximum meters.
		// Otherwise size is a JSON object of key to label. For example, {"12":"S","13":"M"} gives
		// sizeArray ["S","M"] with sizee S→12 and M→13. A size string containing "null" leaves
		// sizeArray null, so no adapter is set.
		String size = mItems.getSize();
		final String than = mItems.getThan();
		String[] sizeArray = null;
		if (than == null) {
			if (!size.contains("null")) {
				JSONObject jObj;
				try {
					jObj = new JSONObject(size);
					// The array is sized by key count and filled in key-iteration order; a key
					// whose get throws is skipped without advancing i.
					sizeArray = new String[jObj.length()];
					int i = 0;
					Iterator<?> keys = jObj.keys();
					while (keys.hasNext()) {
						String key = (String) keys.next();
						try {
							String label = (String) jObj.get(key);
							sizee.put(label, key);
							sizeArray[i] = label;
							i++;
						} catch (JSONException e) {
							// Something went wrong!
						}
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}

		} else {
			try {
				// Meter products offer one spinner entry, "Meter"; the size sent to the server for
				// them is "-1".
				sizeArray = new String[] { "Meter" };
				sizee.put(value, than);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		if (sizeArray != null) {

			ArrayAdapter<String> adapter = new ArrayAdapter<String>(
					getActivity(), android.R.layout.simple_spinner_item,
					sizeArray);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spinner.setAdapter(adapter);
			// On each size choice, the size key (or "-1" for meter products) is stored on the
			// item. The quantity spinner is then rebuilt from the available stock, and that stock
			// is saved with PrefernceSettings.setMax for the cart buttons to read.
			spinner.setOnItemSelectedListener(new OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {
					String sizeLabel = parent.getItemAtPosition(position)
							.toString();
					String sizeKey = sizee.get(sizeLabel);
					if (than == null) {
						mItems.setSizeselected(sizeKey);
					} else {
						mItems.setSizeselected("-1");
					}

					MainActivity.hideserchbar();
					String sizeStock = mItems.getSize_Stock();
					// The literal string "null" means there is no per-size stock, and meter
					// products then derive their quantities from than.
					if (sizeStock.equals("null")) {
						if (than != null) {
							// For than = "15", labels "1 Mtr" to "15 Mtr" are built, but getCount
							// caps the list at 10, so only up to "10 Mtr" can be picked. For than
							// = "4", all four are shown. The max stored is the full than value.
							spinnersArray = new String[Integer.parseInt(than)];
							for (int i = 0; i < Integer.parseInt(than); i++) {
								spinnersArray[i] = (i + 1) + " Mtr";

								dataAdapters = new ArrayAdapter<String>(
										getActivity(),
										android.R.layout.simple_spinner_item,
										spinnersArray) {
									@Override
									public int getCount() {
										if (Integer.parseInt(than) > 10) {
											return 10;
										} else {
											return spinnersArray.length;
										}
									}
								};
								dataAdapters
										.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
								spinner_quantity.setAdapter(dataAdapters);
								dataAdapters.notifyDataSetChanged();
								PrefernceSettings.setMax(than);
							}
						}
					} else {
						Log.v("spp", sizeStock);
						try {
							// For Size_Stock {"S":"3","M":"0"}, picking S gives quantities
							// "1","2","3" and max "3". Picking M makes a zero-length array, so the
							// loop body doesn't run and the previous adapter and max stay in
							// place.
							JSONObject jObj = new JSONObject(sizeStock);
							value = (String) jObj.get(sizeLabel);
							spinnersArray = new String[Integer
									.parseInt(value)];
							for (int i = 0; i < Integer.parseInt(value); i++) {
								spinnersArray[i] = (i + 1) + "";
								dataAdapters = new ArrayAdapter<String>(
										getActivity(),
										android.R.layout.simple_spinner_item,
										spinnersArray);
								dataAdapters
										.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
								spinner_quantity.setAdapter(dataAdapters);
								dataAdapters.notifyDataSetChanged();
								PrefernceSettings.setMax(value);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					hideKeyboard();
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
				}
			});
		}

        // Stores the picked quantity with any " Mtr" suffix removed, so "3 Mtr" becomes "3". The
        // cart buttons pass it to Integer.valueOf.
        spinner_quantity.setOnItemSelectedListener(new OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                String quantity = parent.getItemAtPosition(position).toString();
                quantity = quantity.replace(" Mtr", "");
                PrefernceSettings.setQuantity(quantity);
                MainActivity.hideserchbar();
                hideKeyboard();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

		edit_pincode.setOnClickListener(this);
        _gopincode.setOnClickListener(this);
		lay.setOnClickListener(this);
		lay1.setOnClickListener(this);
		lay2.setOnClickListener(this);

		mItems.getNid();
		mItems.getThumb_Images();
		mItems.getPrice();
		mItems.getBody();
		mItems.getCost_Price();
		_txt_name = (TextView) rootView.findViewById(R.id.txt_name);
		_txt_rs = (TextView) rootView.findViewById(R.id.txt_rs);
		txt_costrs = (TextView) rootView.findViewById(R.id.txt_costrs);
		// Adds the strike-through flag to the text's existing paint flags, so the original cost
		// shows crossed out next to the selling price.
		txt_costrs.setPaintFlags(txt_costrs.getPaintFlags()
				| Paint.STRIKE_THRU_TEXT_FLAG);
		_txt_name.setText(mItems.getTitle());
		_txt_rs.setText(mItems.getPrice());
		txt_c.setText("Item code : " + mItems.getProductID());
		if (mItems.getCost_Price() != null) {
			// A cost price starting with '0', such as "0.00", hides the field; "1299" shows it
			// struck through. A null cost price leaves the layout's default visibility.
			if (mItems.getCost_Price().charAt(0) == '0') {
				txt_costrs.setVisibility(View.GONE);
			} else {
				txt_costrs.setVisibility(View.VISIBLE);
				txt_costrs.setText(mItems.getCost_Price());

			}
		}

		Picasso.with(context)
				.load(mItems.getThumb_Images().replace(" ", "%20"))
				.placeholder(R.drawable.dummyfirst).into(imageviewnew);
		// Time format used by getCurrentTime, e.g. "14:05".
		df = new SimpleDateFormat("HH:mm");
		// The add-to-cart flow takes the stock limit saved by the size listener and counts this
		// product's existing rows. It logs an analytics event and inserts a local row with the
		// chosen quantity. It then either syncs with the server for a logged-in user or shows a
		// stock toast.
		addtocart.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				v.startAnimation(MainActivity.animation);
				try {
					String userId = PrefernceSettings.getUserId();
					mItems.setmax(PrefernceSettings.getMax());
					// Counted before this click's insert, so qtyInCart is what countRecordbynid
					// returned for the product beforehand.
					qtyInCart = 0;
					try {
						qtyInCart = MainActivity.dbHelpercart
								.countRecordbynid(mItems.getNid());
					} catch (Exception e) {
					}
					// The params map is shared by the fragment, so it is cleared to keep values
					// from an earlier click out of this event.
					articleParams.clear();
					articleParams.put("Product ID", mItems.getProductID());
					articleParams.put("Product Name", mItems.getTitle());
					articleParams.put("Product Category",
							mItems.getProductCategory());
					articleParams.put("Product Price", mItems.getPrice()
							.toString());
					articleParams.put("Product Variant",
							mItems.getProductVariant());
					articleParams.put("Category", mItems.getCategory());
					articleParams.put("Quantity",
							PrefernceSettings.getQuantity());
					GoogleAnalyticsApp.getInstance().FlurrylogEvent(
							"Product Added to Cart", articleParams);
					MainActivity.dbHelpercart.inserRecord(mItems.getNid(),
							mItems.getTitle(), mItems.getThumb_Images(),
							Integer.valueOf(PrefernceSettings.getQuantity()),
							mItems.getPrice().toString(),
							mItems.getSizeselected(), mItems.getmax());
					// An empty stored user id means not logged in. For a logged-in user the toast
					// comes from the server reply in Cartcheck.
					if (!userId.isEmpty()) {
						// The node id is narrowed from long to int for the request URL.
						pidtest = (int) mItems.getNid();
						quatest = PrefernceSettings.getQuantity();
						size_name = mItems.getSizeselected();

						new Cartcheck().execute();

					} else {
						// With max "5" and 2 rows counted before this insert, the toast is "Added
						// to Cart". With max "2" and 2 counted, it reads "There is only 2 items in
						// stock". A non-numeric max throws, is caught below, and skips the badge
						// update.
						if (Integer.parseInt(mItems.getmax()) > qtyInCart) {
							GoogleAnalyticsApp.ShowToast("Added to Cart");
						} else {
							GoogleAnalyticsApp
									.ShowToast("There is only "
											+ Integer.parseInt(mItems.getmax())
											+ " items in stock");
						}
					}

					// Updates the cart badge from the local table right away; for a logged-in
					// user, Cartdetails later rewrites the table and the badge.
					MainActivity.txt_cartcount.setText(""
							+ MainActivity.dbHelpercart.countRecord());
					hideKeyboard();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		confim.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The user id is read at click time, since the user may have logged in from the
				// login screen this button opened; the else branch reads it again.
				if (PrefernceSettings.getUserId().isEmpty()) {
					mItems.setmax(PrefernceSettings.getMax());
					qtyInCart = 0;
					try {
						qtyInCart = MainActivity.dbHelpercart
								.countRecordbynid(mItems.getNid());
					} catch (Exception e) {
					}
					// A logged-out buy-now still stores the item locally before the login screen
					// opens, so it is in the cart once the user signs in.
					MainActivity.dbHelpercart.inserRecord(mItems.getNid(),
							mItems.getTitle(), mItems.getThumb_Images(),
							Integer.valueOf(PrefernceSettings.getQuantity()),
							mItems.getPrice().toString(),
							mItems.getSizeselected(), mItems.getmax());
					Log.v("Loginabc", userId);

					// The toast depends on stock, but the login screen opens in both branches.
					if (Integer.parseInt(mItems.getmax()) > qtyInCart) {
						GoogleAnalyticsApp.ShowToast("Added to Cart");
						Intent i = new Intent(context, LoginwithMobile.class);
						context.startActivity(i);
					} else {
						GoogleAnalyticsApp.ShowToast("There is only "
								+ mItems.getmax() + " items in stock");
						Intent i = new Intent(context, LoginwithMobile.class);
						context.startActivity(i);
					}
					hideKeyboard();

					MainActivity.txt_cartcount.setText(""
							+ MainActivity.dbHelpercart.countRecord());
				} else {
					String userId = PrefernceSettings.getUserId();
					mItems.setmax(PrefernceSettings.getMax());
					try {
						qtyInCart = MainActivity.dbHelpercart
								.countRecordbynid(mItems.getNid());
					} catch (Exception e) {
					}
					if (!userId.isEmpty()) {
						pidtest = (int) mItems.getNid();
						quatest = PrefernceSettings.getQuantity();
						size_name = mItems.getSizeselected();
						// The logged-in buy-now doesn't insert locally. Cartchecks posts the item
						// and Cartdetailss then replaces the local table with the server's cart
						// before opening checkout.
						new Cartchecks().execute();

					} else {
						if (Integer.parseInt(mItems.getmax()) > qtyInCart) {
							MainActivity.dbHelpercart.inserRecord(
									mItems.getNid(), mItems.getTitle(),
									mItems.getThumb_Images(),
									(Integer.valueOf(mItems.getmax()) - qtyInCart),
									mItems.getPrice().toString(),
									mItems.getSizeselected(), mItems.getmax());
							MainActivity.txt_cartcount.setText(""
									+ MainActivity.dbHelpercart.countRecord());
							GoogleAnalyticsApp.ShowToast("Added to Cart");
							Intent i = new Intent(context, LoginwithMobile.class);
							context.startActivity(i);
						} else {
							GoogleAnalyticsApp.ShowToast("There is only "
									+ mItems.getmax() + " items in stock");
							Intent i = new Intent(context, LoginwithMobile.class);
							context.startActivity(i);
						}
					}
					hideKeyboard();

				}
			}
		});
		return rootView;
	}

	// Formats the current time with df and keeps it in date. df is created in onCreateView, so
	// this works only after the view exists.
	private String getCurrentTime() {
		date = df.format(Calendar.getInstance().getTime());

		return String.valueOf(date);
	}

	// Buy-now server call. It shows a progress dialog, posts the item with action=add, toasts the
	// reply, and then chains Cartdetailss, which ends in checkout.
	public class Cartchecks extends AsyncTask<String, Void, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			MyProgressDialog.show(getActivity());
		}

		@Override
		protected String doInBackground(String... params) {
			String userId = PrefernceSettings.getUserId();
			// For pid 42, qty "2" and size "X L", the URL ends
			// "&pid=42&qty=2&size_name=X%20L&action=add"; Uri.encode turns the space into %20.
			String url = Constant.Cart() + userId + "&pid=" + pidtest + "&qty="
					+ quatest + "&size_name=" + Uri.encode(size_name) + "&action=add";

			String res = BaseActivity.getJsonnew(context, url);
			Log.e("ressssss", url);
			Log.v("res", res);
			try {
				JSONObject jObj = new JSONObject(res);
				// If the reply isn't JSON or lacks the field, msg keeps its earlier text and that
				// is what gets toasted.
				msg = jObj.getString("response_message");
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			MyProgressDialog.close(getActivity());
			Log.e("vvvv", msg);
			GoogleAnalyticsApp.ShowToast(msg);
			// The toast still fires, but a detached fragment stops here, before the next task,
			// which needs an activity for its dialog and the fragment switch.
			if (getActivity() == null) return;

			// Any connection that isn't judged fast skips the cart sync and shows a fixed message.
			boolean isavaliable = Network.isConnectionFast(context);
			if (isavaliable) {
				itemList.clear();
				new Cartdetailss().execute();
			} else {
				GoogleAnalyticsApp.ShowToast("Person information is null");
			}
		}
	}

	// Add-to-cart server call; it differs from Cartchecks by sending "-1" as the size for meter
	// products and by chaining Cartdetails, which doesn't open checkout.
	class Cartcheck extends AsyncTask<String, Void, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			MyProgressDialog.show(getActivity());
		}

		@Override
		protected String doInBackground(String... params) {
			String userId = PrefernceSettings.getUserId();
			String url;

			if (mItems.getThan() == null) {
				url = Constant.Cart() + userId + "&pid=" + pidtest + "&qty="
						+ quatest + "&size_name=" + Uri.encode(size_name) + "&action=add";
			} else {
				// Meter products send the literal "-1" no matter what size_name holds.
				url = Constant.Cart() + userId + "&pid=" + pidtest + "&qty="
						+ quatest + "&size_name=" + "-1" + "&action=add";
			}

			String res = BaseActivity.getJsonnew(context, url);
			Log.e("ressssss", url);
			Log.v("res", res);
			try {
				JSONObject jObj = new JSONObject(res);
				msg = jObj.getString("response_message");
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			MyProgressDialog.close(getActivity());
			GoogleAnalyticsApp.ShowToast(msg);

			Log.e("vvvv", msg);

			boolean isavaliable1 = Network.isConnectionFast(context);
			if (isavaliable1) {
				itemList.clear();
				new Cartdetails().execute();
			} else {
				GoogleAnalyticsApp.ShowToast("Person information is null");
			}
		}
	}

	// Fetches the server cart for the user and converts each entry to an ItemDetails in itemList.
	// Parsing stops at the first bad entry, and entries read before it are kept.
	public class Cartdetails extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			String userId = PrefernceSettings.getUserId();
			String res = BaseActivity.getJsonnew(getActivity(),
					Constant.CartDetails()
							+ userId);

			try {

				JSONArray header = new JSONArray(res);
				for (int i = 0; i < header.length(); i++) {
					JSONObject c = header.getJSONObject(i);
					ItemDetails item = new ItemDetails();
					item.setNid(Long.parseLong(c.getString("nid")));
					item.setTitle(c.getString("title"));
					double price = Double.parseDouble(c.getString("price"));
					// Formats the price to two decimals in US style, e.g. "1299.5" becomes
					// "1299.50", so a comma never appears as the decimal mark.
					String formattedPrice = String.format(Locale.US, "%.2f",
							new BigDecimal(price));
					item.setPrice(formattedPrice);
					item.setQty(Integer.parseInt((c.getString("qty"))));
					item.setThumb_Images(c.getString("thumb_images"));
					item.setSizeselected(c.getString("size_id"));
					item.setmax(c.getString("total_stock"));
					Log.v("", c.getString("title"));
					itemList.add(item);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			// An empty or unparsable reply leaves the local table untouched. Otherwise every local
			// row is deleted and the server's rows are inserted, then the badge is updated.
			if (itemList.size() > 0) {
				MainActivity.dbHelpercart.deleteRecord();
				for (int i = 0; i < itemList.size(); i++) {
					MainActivity.dbHelpercart.inserRecord(
							itemList.get(i).getNid(), itemList.get(i)
									.getTitle(), itemList.get(i)
									.getThumb_Images(), itemList.get(i)
									.getQty(), itemList.get(i).getPrice(),
							itemList.get(i).getSizeselected(), itemList.get(i)
									.getmax());

				}

				MainActivity.txt_cartcount.setText(""
						+ MainActivity.dbHelpercart.countRecord());

			}

		}
	}

	// Checkout preparation. It fetches the address list and picks default addresses, then syncs
	// the cart the same way as Cartdetails, then switches to CheckOut.
	class Cartdetailss extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			MyProgressDialog.show(getActivity());
		}

		@Override
		protected String doInBackground(String... params) {
			String userId = PrefernceSettings.getUserId();
			String res1 = BaseActivity.getJsonnew(
					getActivity(),
					Constant.ADDRESSLIST()
							+ userId);
			// The raw reply is stored before parsing, so it is saved even when it isn't a JSON
			// array.
			PrefernceSettings.setRESBILLINGSHIPPING(res1);
			try {
				JSONArray header = new JSONArray(res1);
				for (int i = 0; i < header.length(); i++) {
					JSONObject c = header.getJSONObject(i);
					String aid = c.getString("aid");
					// Only the first address is considered, and only while the saved-address flag
					// is "0"; it then becomes both billing and shipping.
					if (i == 0) {
						if (PrefernceSettings.getISAddressSaved().equals(
								"0")) {
							PrefernceSettings.setBILLING(aid);
							PrefernceSettings.setSHIPPING(aid);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			String res = BaseActivity.getJsonnew(getActivity(),
					Constant.CartDetails()
							+ userId);

			try {

				JSONArray header = new JSONArray(res);
				for (int i = 0; i < header.length(); i++) {
					JSONObject c = header.getJSONObject(i);
					ItemDetails item = new ItemDetails();
					item.setNid(Long.parseLong(c.getString("nid")));
					item.setTitle(c.getString("title"));
					double price = Double.parseDouble(c.getString("price"));
					String formattedPrice = String.format(Locale.US, "%.2f",
							new BigDecimal(price));
					item.setPrice(formattedPrice);
					item.setQty(Integer.parseInt((c.getString("qty"))));
					item.setThumb_Images(c.getString("thumb_images"));
					item.setSizeselected(c.getString("size_id"));
					item.setmax(c.getString("total_stock"));
					itemList.add(item);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			MyProgressDialog.close(getActivity());
			// As in Cartdetails, the local table is replaced only when the server returned items;
			// checkout opens either way, unless the screen has been left.
			if (itemList.size() > 0) {
				MainActivity.dbHelpercart.deleteRecord();
				for (int i = 0; i < itemList.size(); i++) {
					MainActivity.dbHelpercart.inserRecord(
							itemList.get(i).getNid(), itemList.get(i)
									.getTitle(), itemList.get(i)
									.getThumb_Images(), itemList.get(i)
									.getQty(), itemList.get(i).getPrice(),
							itemList.get(i).getSizeselected(), itemList.get(i)
									.getmax());

				}

				MainActivity.txt_cartcount.setText(MainActivity.dbHelpercart.countRecord()
						+ "");

			}

			if (getActivity() == null) return;
			CheckOut checkoutfragment = new CheckOut();

			switchFragment(checkoutfragment);

		}
	}

	// Returns true when the input is unusable, so callers go on only on false. For "   ", it
	// clears the field, shows a toast and returns true. Only blankness is checked.
	private boolean validate() {
		if (edit_pincode.getText().toString().trim().equals("")) {
			edit_pincode.setText("");
			GoogleAnalyticsApp
					.ShowToast("Either Pincode is Incorrect or is Empty");
			MainActivity.hideserchbar();
			hideKeyboard();
			return true;
		} else {
			return false;
		}

	}

	// Dispatches by view identity among the description, care and size-chart rows and the pincode
	// button. edit_pincode is registered too but matches no branch, so tapping it does nothing
	// here.
	@Override
	public void onClick(View v) {
		if (v == lay) {
			v.startAnimation(MainActivity.animation);
			MainActivity.hideserchbar();
			hideKeyboard();
			final Dialog dialog = new Dialog(getActivity());
			dialog.setContentView(R.layout.dialog_details);
			TextView detail_name = (TextView) dialog
					.findViewById(R.id.detail_name);
			detail_name.setText("DESCRIPTION");
			WebView webview = (WebView) dialog
					.findViewById(R.id.webViewsizechart);
			Window window = dialog.getWindow();
			window.setLayout(RadioGroup.LayoutParams.MATCH_PARENT,
					RadioGroup.LayoutParams.MATCH_PARENT);
			window.setGravity(Gravity.BOTTOM);
			window.setWindowAnimations(R.style.DialogAnimation);
			window.setBackgroundDrawableResource(android.R.color.transparent);
			webview.getSettings().setJavaScriptEnabled(true);
			String text = mItems.getBody();
			// Each newline in the body becomes two <br> tags for paragraph spacing, since loadData
			// renders HTML and would collapse plain newlines.
			final String html = text.replace("\n", "<br><br>");
			webview.loadData(html, "text/html; charset=UTF-8", null);
			ImageView btn_close = (ImageView) dialog
					.findViewById(R.id.gobtnnn);
			btn_close.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			dialog.show();

		} else if (v == lay1) {
			v.startAnimation(MainActivity.animation);
			final Dialog dialog = new Dialog(getActivity());
			dialog.setContentView(R.layout.dialog_details);

			TextView detail_name = (TextView) dialog
					.findViewById(R.id.detail_name);
			detail_name.setText("CARE");
			WebView webview = (WebView) dialog
					.findViewById(R.id.webViewsizechart);
			Window window = dialog.getWindow();
			window.setLayout(RadioGroup.LayoutParams.MATCH_PARENT,
					RadioGroup.LayoutParams.MATCH_PARENT);
			window.setGravity(Gravity.BOTTOM);
			window.setWindowAnimations(R.style.DialogAnimation);
			window.setBackgroundDrawableResource(android.R.color.transparent);
			webview.getSettings().setJavaScriptEnabled(true);
			String text = mItems.getCare();
			// Care text uses a single <br> per newline, giving tighter spacing than the
			// description.
			final String html = text.replace("\n", "<br>");
			webview.loadData(html, "text/html; charset=UTF-8", null);

			ImageView btn_close = (ImageView) dialog
					.findViewById(R.id.gobtnnn);
			btn_close.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			dialog.show();
			MainActivity.hideserchbar();
			hideKeyboard();

		} else if (v == lay2) {
			v.startAnimation(MainActivity.animation);
			final Dialog dialog = new Dialog(getActivity());
			dialog.setContentView(R.layout.dialog_details);
			TextView detail_name = (TextView) dialog
					.findViewById(R.id.detail_name);
			detail_name.setText("SIZE CHART");
			Window window = dialog.getWindow();
			window.setLayout(RadioGroup.LayoutParams.MATCH_PARENT,
					RadioGroup.LayoutParams.MATCH_PARENT);
			window.setGravity(Gravity.BOTTOM);
			window.setBackgroundDrawableResource(android.R.color.transparent);
			WebView webview = (WebView) dialog
					.findViewById(R.id.webViewsizechart);
			TextView sizecharttext = (TextView) dialog
					.findViewById(R.id.sizecharttext);
			// The exact text "no description available" shows a message view instead of the web
			// view. Otherwise the chart loads with a wide viewport, overview mode and zoom, so a
			// large table fits and can be enlarged.
			if (mItems.getSize_Chart().equals("no description available")) {
				sizecharttext.setVisibility(View.VISIBLE);
				webview.setVisibility(View.GONE);
			} else {
				webview.setWebViewClient(new WebViewClient());
				webview.getSettings().setUseWideViewPort(true);
				webview.getSettings().setLoadWithOverviewMode(true);
				webview.getSettings().setSupportZoom(true);
				webview.getSettings().setBuiltInZoomControls(true);
				webview.loadData(mItems.getSize_Chart(),
						"text/html; charset=UTF-8", null);
			}
			ImageView btn_close = (ImageView) dialog
					.findViewById(R.id.gobtnnn);
			btn_close.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			dialog.show();
			MainActivity.hideserchbar();
			hideKeyboard();

		} else if (v == _gopincode) {
			v.startAnimation(MainActivity.animation);
			// Connectivity is checked before the input, so offline users get the connection toast
			// even with an empty field.
			boolean isavaliable = Network.isConnectionFast(context);
			if (isavaliable) {
				if (!validate()) {
					new Pincode().execute();
					MainActivity.hideserchbar();
					hideKeyboard();

				}
			} else {
				GoogleAnalyticsApp
						.ShowToast("Please check your internet connection");
			}
		}
	}

	// Checks whether a pincode is served. The field is read in onPreExecute, on the UI thread,
	// because views can't be touched from doInBackground.
	public class Pincode extends AsyncTask<String, Void, String> {
		String CPin = "";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			MyProgressDialog.show(context);
			CPin = edit_pincode.getText().toString();
		}

		@Override
		protected String doInBackground(String... params) {
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("pincode", CPin));
			String res = BaseActivity.getJson(nameValuePairs, getActivity(),
					Constant.PINCODE());
			try {
				JSONObject jObj = new JSONObject(res);
				// The reply's "success" field holds the status text that onPostExecute compares.
				msg = jObj.getString("success");
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;

		}

		@Override
		protected void onPostExecute(String result) {
			MyProgressDialog.close(context);
			// Only the exact text "Service Available" (after trimming) counts as served. Anything
			// else shows the COD message, including a stale msg left by an earlier task when
			// parsing fails. The field is cleared in both cases.
			if (msg.trim().equals("Service Available")) {
				GoogleAnalyticsApp.ShowToast(msg);
				msg = "";
				edit_pincode.setText("");
			} else {
				GoogleAnalyticsApp.ShowToast("COD not available here");
				edit_pincode.setText("");

			}
		}
	}

	// Replaces the main content area and adds the change to the back stack, so Back returns to
	// this product. commitAllowingStateLoss is used because it runs from an async callback,
	// possibly after the activity saved its state, where a plain commit would throw.
	private void switchFragment(Fragment fragment) {
		FragmentTransaction transaction = getActivity()
				.getSupportFragmentManager().beginTransaction();

		transaction.replace(R.id.content_frame, fragment);
		transaction.addToBackStack("my_fragment");
		transaction.commitAllowingStateLoss();
	}

	// Pops one back-stack entry when there is one; with an empty stack it does nothing.
	public void onBackPressed() {

		if (getFragmentManager().getBackStackEntryCount() > 0) {
			getFragmentManager().popBackStack();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// Logs a screen view each time the fragment becomes visible.
		GoogleAnalyticsApp.getInstance()
				.Flurrytrack("Products Details Screen");
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	// Full-screen image gallery dialog: a ViewPager over pics with a row of indicator dots. The
	// dialog isn't cancelable, so it closes only through its close button.
	public class ViewDialog implements OnClickListener, OnPageChangeListener {

		@SuppressWarnings("hiding")
		public <AddListAddressd> void showDialog(final Activity activity) {
			// The dialog is kept in the fragment field so initDots and the close button use the
			// same instance.
			dialog = new Dialog(activity);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setCancelable(false);

			dialog.setContentView(R.layout.imageviewfull);
			ImageView btn_close = (ImageView) dialog
					.findViewById(R.id.gobtnnsssdd);

			mViewPager = (ViewPager) dialog.findViewById(R.id.view_pager);
			mViewPager.setAdapter(new TouchImageAdapter());

			btn_close.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					dialog.cancel();
				}
			});

			new ViewPagerAdapter(views);
			// Moves the disabled dot to the new page. Going from page 0 to page 2 disables dot 2,
			// re-enables dot 0 and sets currentIndex to 2. Positions outside pics are ignored.
			mViewPager.setOnPageChangeListener(new OnPageChangeListener() {

				@Override
				public void onPageSelected(int position) {

					if ((position >= 0) && (position <= pics.length - 1)) {
						if (currentIndex != position) {
							dots[position].setEnabled(false);
							dots[currentIndex].setEnabled(true);
							currentIndex = position;
						}
					}
				}

				@Override
				public void onPageScrolled(int position, float offsets,
						int offsetPixels) {
				}

				@Override
				public void onPageScrollStateChanged(int state) {
				}
			});
			// dots must be filled before the first page change, since the page listener indexes
			// into it.
			initDots();

			views = new ArrayList<View>();
			LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			for (int i = 0; i < pics.length; i++) {
				// Placeholder views are made only for URLs that don't contain "null".
				if (pics[i] != null && !pics[i].contains("null")) {
					ImageView imgView = new ImageView(getActivity());
					imgView.setLayoutParams(mParams);
					views.add(imgView);
				}
			}

			// Set dialog properties
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			dialog.show();
			// After show(), the window attributes are copied and widened to fill the screen in
			// both directions.
			LayoutParams lp = new LayoutParams();
			lp.copyFrom(dialog.getWindow().getAttributes());
			lp.width = LayoutParams.MATCH_PARENT;
			lp.height = LayoutParams.MATCH_PARENT;
			dialog.getWindow().setAttributes(lp);
		}

		/**
		 * Uses the children of the layout's "ll" row as dots. The first three are hidden, then the
		 * first pics.length are shown, enabled and tagged with their index. With two images, dots
		 * 0 and 1 show and the third stays hidden. The row needs at least pics.length children,
		 * and dot 0 starts disabled.
		 */
		private void initDots() {

			LinearLayout linearLayout = (LinearLayout) dialog
					.findViewById(R.id.ll);
			dots = new ImageView[pics.length];

			for (int i = 0; i < 3; i++) {
				ImageView img = (ImageView) linearLayout.getChildAt(i);
				img.setVisibility(View.GONE);
			}
			for (int i = 0; i < pics.length; i++) {
				dots[i] = (ImageView) linearLayout.getChildAt(i);
				dots[i].setVisibility(View.VISIBLE);
				dots[i].setEnabled(true);
				dots[i].setOnClickListener((OnClickListener) context);
				dots[i].setTag(i);
			}

			currentIndex = 0;
			dots[currentIndex].setEnabled(false);
		}

		@Override
		public void onClick(View v) {
			// Reads the tapped dot's index tag without acting on it.
			v.getTag();
		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float offset, int offsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {

		}

		/**
		 * One page per entry in pics. An entry containing "null" yields no view and returns null.
		 * Each image loads through Picasso with a placeholder and is resized to 780x1170 before
		 * display.
		 */
		class TouchImageAdapter extends PagerAdapter {
			@Override
			public int getCount() {
				return pics.length;
			}

			@Override
			public View instantiateItem(ViewGroup container, int position) {
				Log.v("ram", pics[position].replace(" ", "%20"));
				if (pics[position] != null && !pics[position].contains("null")) {
					TouchImageView img = new TouchImageView(
							container.getContext());
					img.setFitsSystemWindows(true);

					Picasso
							.with(context)
							.load(pics[position].replace(" ", "%20"))
							.placeholder(R.drawable.dammyicon)
							.resize(780, 1170)
							.into(img);
					container.addView(img, LayoutParams.WRAP_CONTENT,
							LayoutParams.MATCH_PARENT);
					return img;
				}
				return null;

			}

			@Override
			public void destroyItem(ViewGroup container, int position,
					Object object) {
				// Removes the page's view when the pager drops it, matching the addView in
				// instantiateItem.
				container.removeView((View) object);
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// A page is matched to its view by identity, because instantiateItem returns the
				// view itself as the key.
				return view == object;
			}

		}
	}
	// These fragment-level spinner callbacks do nothing; each spinner's own anonymous listener
	// replaces them once set.
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}
}
