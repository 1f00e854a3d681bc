/*
 * Runs the checkout screen. It shows saved shipping and billing addresses in two tabs, or an
 * add-address button when none are stored, and moves the user on to Pymntfrm after a
 * cash-on-delivery check. Saved addresses, the chosen billing and shipping ids, country, zone and
 * the COD flag are kept in PrefernceSettings, which the listeners and background tasks here share.
 * On open, Cartdetailss loads the cart and fills articleParams, which the later analytics events
 * reuse. The add-address dialog loads countries and then the states of the chosen country,
 * validates the form, posts it through AddListAddress, stores the returned list and reloads
 * CheckOut. Tapping the shipping text needs both a billing and a shipping id, then runs CODCheck,
 * which goes on to Pymntfrm whenever a reply is parsed.
 */
package com.brinovik.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.brinovik.R;
import com.brinovik.Util.Constant;
import com.brinovik.Util.DummyTabContent;
import com.brinovik.Util.ItemDetails;
import com.brinovik.Util.MyProgressDialog;
import com.brinovik.Util.Network;
import com.brinovik.Util.PrefernceSettings;
import com.brinovik.Util.WorldPopulation;
import com.brinovik.activity.BaseActivity;
import com.brinovik.activity.GoogleAnalyticsApp;
import com.brinovik.activity.MainActivity;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Views, lists and the dialog are fragment fields so that the nested task classes, which are inner
 * classes, can reach them. Each opening of the dialog binds the view fields again.
 */
public class CheckOut extends Fragment {
	TabHost tHost;
	public EditText etxt_first_namess, etxt_last_names,edt_phone1, edt_phone, edt_code,etxt_mobile,etxt_address, etxt_address1,
			etxt_city, etxt_postal_code;
	Spinner mySpinner;
	Spinner mySpinnerstate;
	public TextView txt_mobilecode, txt_shipping;
	LinearLayout linertabs;
	Button btn_add_address;
	/**
	 * Static, so one value is shared by every CheckOut instance. AddListAddress writes the
	 * server's success value here and resets it to empty after a successful save. CODCheck
	 * declares its own msg and does not touch this one.
	 */
	static String msg = "";
	/**
	 * Display names for whichever spinner was filled last. Country and State each build a fresh
	 * list here in their background step before giving it to an adapter.
	 */
	ArrayList<String> worldlist;
	/**
	 * Countries in the order they are added to the spinner list, so a spinner position looks up
	 * its country id here.
	 */
	List<WorldPopulation> itemList = new ArrayList<>();
	/**
	 * Zones for the chosen country. The whole list is replaced each time a State task finishes.
	 */
	List<WorldPopulation> itemList2 = new ArrayList<>();
	ImageView img_view;
	Context context;
	/**
	 * The open add-address dialog, kept so that AddListAddress can dismiss it after a successful
	 * save.
	 */
	Dialog dialog;
	/**
	 * Cart summary for analytics. Cartdetailss fills it and CODCheck passes it with its events;
	 * until the cart load finishes it is empty.
	 */
	Map<String, String> articleParams = new HashMap<>();

	//---The fragment is being created--
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Static fields on MainActivity are set on every creation of this fragment, before any
		// view exists.
		MainActivity.screenLevel=2;
		MainActivity.radiobuttonnew =true;
		

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.check_out_activity, container,
				false);
		MainActivity.actionBar.show();
		context = getActivity();
		MainActivity.hideserchbar();

		// Clears the stored country-of-address id. The status is first blanked and then set, so it
		// ends as old_user.
		PrefernceSettings.setCountrynew("");
		PrefernceSettings.setSTATUS("");
		PrefernceSettings.setSTATUS("old_user");
		linertabs = (LinearLayout) view.findViewById(R.id._rddel);
		btn_add_address = (Button) view.findViewById(R.id.addres);

		//---the following code work when the user tap on TextView---
		txt_shipping = (TextView) view.findViewById(R.id.txt_shipping);
		txt_shipping.setOnClickListener(new TextView.OnClickListener() {


			@Override
			public void onClick(View v) {

				// Billing is checked before shipping, so when both are empty only the billing
				// toast shows. The COD check runs only when both ids are set and a connection
				// exists.
				String BILLING = PrefernceSettings.getBILLING();
				String SHIPPING = PrefernceSettings.getSHIPPING();

				if (BILLING.equals("")) {
					Toast.makeText(getActivity(), "Check your billing address",
							Toast.LENGTH_LONG).show();
				} else if (SHIPPING.equals("")) {
					Toast.makeText(getActivity(), "Check your shipping address",
							Toast.LENGTH_LONG).show();
				} else {

					if (Network.haveNetworkConnection(getActivity()))

					{	new CODCheck().execute();	}
					else
						GoogleAnalyticsApp.ShowToast("Please check your internet connection");



				}
			}
		});

		img_view = (ImageView) view.findViewById(R.id.img_view);
		// This image and the add-address button open the same dialog.
		img_view.setOnClickListener(new ImageView.OnClickListener() {

			@Override
			public void onClick(View v) {
				ViewDialog alert = new ViewDialog();
				alert.showDialog(getActivity(), "Error de conexin al servidor");
			}
		});

		tHost = (TabHost) view.findViewById(android.R.id.tabhost);
		// Show the tabs only when saved addresses exist, otherwise the add address button

		if (PrefernceSettings.getRESBILLINGSHIPPING().equals("")) {
			btn_add_address.setVisibility(View.VISIBLE);
			tHost.setVisibility(View.GONE);

		} else {
			// An empty JSON array counts the same as nothing stored, so the add button appears in
			// both cases.
			if (PrefernceSettings.getRESBILLINGSHIPPING().equals("[]")) {
				tHost.setVisibility(View.GONE);
				btn_add_address.setVisibility(View.VISIBLE);

			} else {
				btn_add_address.setVisibility(View.GONE);
				tHost.setVisibility(View.VISIBLE);

			}
		}

		btn_add_address.setOnClickListener(new Button.OnClickListener() {

			@Override
			public void onClick(View v) {
				ViewDialog alert = new ViewDialog();
				alert.showDialog(getActivity(), "Error de conexin al servidor");

			}
		});

		// setup must run before any tab is added, because this TabHost is found by id in a
		// fragment layout rather than supplied by a TabActivity.
		tHost.setup();

		// Each tab switch replaces realtabcontent with a new fragment. Any tab id other than
		// Shipping Address, compared without case, loads BillingFragment.
		TabHost.OnTabChangeListener tabChangeListener = new TabHost.OnTabChangeListener() {

			@Override
			public void onTabChanged(String tabId) {
				FragmentManager fm = getActivity().getSupportFragmentManager();
				FragmentTransaction ft = fm.beginTransaction();
				if (tabId.equalsIgnoreCase("Shipping Address")) {
					ft.replace(R.id.realtabcontent, new ShippingFragment(), "Shipping Address");

				} else {
					ft.replace(R.id.realtabcontent, new BillingFragment(), "Billing Address");
				}
				ft.commit();

			}
		};


		// The listener is set before addTab, so the automatic selection of the first added tab
		// already loads ShippingFragment.
		tHost.setOnTabChangedListener(tabChangeListener);

		TabHost.TabSpec spec = tHost.newTabSpec("Shipping Address");
		spec.setIndicator("Shipping Address", getResources().getDrawable(R.drawable.linev));
		// The visible tab content is the fragment that the listener puts into realtabcontent.
		spec.setContent(new DummyTabContent(context));
		tHost.addTab(spec);

		TabHost.TabSpec spec3 = tHost.newTabSpec("Billing Address");
		spec3.setIndicator("Billing Address", getResources().getDrawable(R.drawable.linev));
		spec3.setContent(new DummyTabContent(context));
		tHost.addTab(spec3);

		GoogleAnalyticsApp.getInstance().Flurrytrack("CheckOut  Screen");

		// The cart load starts with each view creation. Any exception thrown while starting the
		// task is swallowed, so the view is still returned.
		try {
			new Cartdetailss().execute();
		}catch(Exception e)
		{
		}
		return view;
	}


	//---checks whether COD is available for the saved pincode---
	class CODCheck extends AsyncTask<String, Void, String> {
		/**
		 * Hides the fragment's static msg. It stays null unless a reply parses and holds a success
		 * key.
		 */
		String msg;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The progress dialog opened here is closed at the start of onPostExecute, on every
			// path.
			MyProgressDialog.show(context);

		}


		@Override
		protected String doInBackground(String... arg0) {
			List<NameValuePair> parameters = new ArrayList<>();
			// The pincode is read from preferences, not from any view on this screen.
			parameters.add(new BasicNameValuePair("pincode", PrefernceSettings.getPincode()));
			String json = BaseActivity.getJson(parameters, getActivity(), Constant.PINCODE());
			try {
				JSONObject reply = new JSONObject(json);
				// getString throws when the key is missing, which also leaves msg null.
				msg = reply.getString("success");
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
		@Override
		protected void onPostExecute(String msgresponce) {
			MyProgressDialog.close(context);

			// Without a readable reply the user stays here. Otherwise the match is exact and
			// case-sensitive after trimming. Either way the user goes on to Pymntfrm; only the stored
			// COD flag differs.
			if (msg == null) {
				GoogleAnalyticsApp.ShowToast("Please check your internet connection");
				return;
			}
			// Example: a reply success of " Service Available " trims to a match and stores COD;
			// "service available" takes the else branch, clears the flag and shows the warning.
			if (msg.trim().equals("Service Available")) {
				PrefernceSettings.setCODCheck("COD");
				GoogleAnalyticsApp.getInstance().FlurrylogEvent("Shipping Address Added",articleParams);
				GoogleAnalyticsApp.getInstance().FlurrylogEvent("Payment Screen Viewed",articleParams);

				switchFragment(new Pymntfrm());
			} else {
				PrefernceSettings.setCODCheck("");
				GoogleAnalyticsApp.ShowToast("COD not available here");
				GoogleAnalyticsApp.getInstance().FlurrylogEvent("Shipping Address Added",articleParams);
				GoogleAnalyticsApp.getInstance().FlurrylogEvent("Payment Screen Viewed",articleParams);

				switchFragment(new Pymntfrm());
			}
		}
	}

	/**
	 * Replaces the whole content frame, not just the tab area, and adds a back-stack entry so that
	 * Back returns to checkout. commitAllowingStateLoss lets the switch happen even after the
	 * activity has saved its state, which a late task result can run into.
	 */
	private void switchFragment(Fragment fragment) {

		FragmentManager fm = getActivity().getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.replace(R.id.content_frame, fragment);
		ft.addToBackStack("my_fragment");
		ft.commitAllowingStateLoss();
	}

	//---dialog address---
	public class ViewDialog {
		/**
		 * Builds a full-screen dialog, starts loading countries when the connection is fast, and
		 * binds the form views to the fields that validate and AddListAddress read. The Country
		 * task can start before those fields are bound, because its onPostExecute runs on the main
		 * thread only after this method has returned.
		 */
		public <AddListAddressd> void showDialog(Activity activity, String msg) {

			dialog = new Dialog(activity);
			// Not cancelable, so Back does not close it; it closes through the cancel text or a
			// successful save.
			dialog.setCancelable(false);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.dialog_shipping_address);
			TextView yesBtn = (TextView) dialog.findViewById(R.id.txt_save);
			TextView noBtn = (TextView) dialog.findViewById(R.id.txt_cancel);

			//---the following code work when the user tap on button---
			yesBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// Validation and submission happen in Add; the dialog stays open until the
					// save succeeds.
					Add();

				}
			});

			//---the following code work when the user tap on button---
			noBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();

				}
			});

			// Without a fast connection the country spinner stays empty, so no country is chosen
			// in this dialog.
			if (Network.isConnectionFast(getActivity()))

			{

				Country cntry = new Country();
				cntry.execute();

			}
			else
				GoogleAnalyticsApp.ShowToast("Please check your internet connection");

			// These fields are replaced on every showDialog call, so they always point at the most
			// recent dialog's views.
			etxt_first_namess = (EditText) dialog
					.findViewById(R.id.etxt_first_name);
			etxt_last_names = (EditText) dialog
					.findViewById(R.id.etxt_last_name);
			etxt_address = (EditText) dialog.findViewById(R.id.etxt_address);
			etxt_address1 = (EditText) dialog.findViewById(R.id.etxt_address1);
			etxt_city = (EditText) dialog.findViewById(R.id.etxt_city);
			mySpinnerstate = (Spinner) dialog.findViewById(R.id.my_spinner2);
			mySpinner = (Spinner) dialog.findViewById(R.id.my_spinner);
			etxt_postal_code = (EditText) dialog
					.findViewById(R.id.etxt_postal_code);
			
			txt_mobilecode = (TextView) dialog.findViewById(R.id.txt_mobilecode);
			etxt_mobile = (EditText) dialog.findViewById(R.id.etxt_mobile);
			edt_code = (EditText) dialog.findViewById(R.id.edt_code);
			edt_phone = (EditText) dialog.findViewById(R.id.edt_phone);
			edt_phone1 = (EditText) dialog.findViewById(R.id.edt_phone1);

			dialog.show();
			// The current window attributes are copied and only width and height change, which
			// stretches the dialog to the screen. This is applied after show.
			WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
			lp.copyFrom(dialog.getWindow().getAttributes());
			lp.width = WindowManager.LayoutParams.MATCH_PARENT;
			lp.height = WindowManager.LayoutParams.MATCH_PARENT;
			dialog.getWindow().setAttributes(lp);

		}

		//---Validate  dialog address---
		private boolean validate() {
			// Returns true when a field is invalid. Fields are checked in form order, and the
			// first blank one is cleared, focused and reported, so one toast appears per attempt.
			// The second address line is optional.
			if (etxt_first_namess.getText().toString().trim().equals("")) {
				etxt_first_namess.setText("");
				etxt_first_namess.requestFocus();
				GoogleAnalyticsApp.ShowToast("Either First Name is incorrect or is empty");
				return true;

			} else if (etxt_last_names.getText().toString().trim().equals("")) {
				etxt_last_names.setText("");
				etxt_last_names.requestFocus();
				GoogleAnalyticsApp.ShowToast("Either Last Name is incorrect or is empty");
				return true;

			} else if (etxt_address.getText().toString().trim().equals("")) {
				etxt_address.setText("");
				etxt_address.requestFocus();
				GoogleAnalyticsApp.ShowToast("Either Address is incorrect or is empty");
				return true;

			} else if (etxt_city.getText().toString().trim().equals("")) {
				etxt_city.setText("");
				etxt_city.requestFocus();
				GoogleAnalyticsApp.ShowToast("Either City is incorrect or is empty");
				return true;

			} else if (etxt_postal_code.getText().toString().trim().equals("")) {
				etxt_postal_code.setText("");
				etxt_postal_code.requestFocus();
				GoogleAnalyticsApp.ShowToast("Either Postal Code is incorrect or is empty");
				return true;

			}
			return false;
		}

		//---mobile text check---
		private boolean validates() {

			// Also returns true on failure. The trimmed number must be exactly ten characters
			// long; which characters they are is not checked. Example: " 9876543210 " passes,
			// while "98765" is cleared and gets the ten-digit toast.
			String mobile = "";

			if (!etxt_mobile.getText().equals("")) {
				mobile = etxt_mobile.getText().toString();
			}


			if (etxt_mobile.getText().toString().trim().equals("")) {
				etxt_mobile.setText("");
				etxt_mobile.requestFocus();
				GoogleAnalyticsApp.ShowToast("Mobile number is wrong or is blank");
				return true;

				//---mobile text check---
			} else if ( mobile.trim().length()!=10) {
				etxt_mobile.setText("");
				etxt_mobile.requestFocus();
				GoogleAnalyticsApp.ShowToast("Mobile number should be in 10 digit");
				return true;

			}

			return false;
		}

		//---validates the form and submits the address---
		protected void Add() {


			// validate runs first and short-circuits, so the mobile number is checked only after
			// name, address, city and postal code are filled.
			if (Network.isConnectionFast(context))

			{

				if (!validate() && !validates()) {

					AddListAddress Add = new AddListAddress();
					Add.execute();
				}
			} else
				GoogleAnalyticsApp.ShowToast("Please check your internet connection");

		}

		//---loads the states of the selected country---
		private class State extends AsyncTask<Long, Void, Void> {
			public String mParam;
			List<WorldPopulation> zones = new ArrayList<>();

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected Void doInBackground(Long... params) {

				// The task receives a country id and fetches that country's zones. The id is
				// turned into text and appended to the state URL: an id of 99 requests
				// Constant.STATE() + "99".
				String countryId = "" + params[0];
				worldlist = new ArrayList<>();


				// zones is filled in the same order as worldlist, so a spinner position indexes the
				// matching zone once onPostExecute makes it itemList2. A parse error stops the loop but
				// keeps the zones read so far.
				String json = BaseActivity.getJson(new ArrayList<NameValuePair>(), getActivity(), Constant.STATE()+countryId);

				try {
					JSONArray zoneArray = new JSONArray(json);

					for (int i = 0; i < zoneArray.length(); i++) {
						WorldPopulation item = new WorldPopulation();
						JSONObject zoneObject = zoneArray.getJSONObject(i);

						// zone_id and zone_country_id must arrive as JSON strings. A numeric value
						// fails the cast and ends the loop like any other parse error.
						item.setZone_Id(Long.parseLong((String) zoneObject.get("zone_id")));
						item.setZone_Country_Id(Long.parseLong((String) zoneObject.get("zone_country_id")));
						item.setZone_Name(zoneObject.getString("zone_name"));
						zones.add(item);
						worldlist.add(zoneObject.getString("zone_name"));
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void args) {
				// If the fragment was detached in the meantime, the results are dropped without
				// touching any view.
				if (getActivity() == null) return;
				// The listener reads itemList2 at selection time, so it uses the most recently
				// loaded zones.
				itemList2 = zones;
				mySpinnerstate.setAdapter(new ArrayAdapter<String>(
						getActivity(),
						android.R.layout.simple_spinner_dropdown_item, worldlist));

				mySpinnerstate.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent, View item, int position, long id){
						Log.v("z", "" + itemList2.get(position).getZone_Id());
						// The chosen zone id is kept in preferences, and AddListAddress sends it
						// from there as zone.
						PrefernceSettings.setZone( itemList2.get(position).getZone_Id()+"");

					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {
					}
				});
			}}

		//---loads the country list---
		private class Country extends AsyncTask<Void, Void, Void> {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected Void doInBackground(Void... params) {
				// A fresh display list is built on each run, before the request is made.
				worldlist = new ArrayList<>();
				String json = BaseActivity.getJson(new ArrayList<NameValuePair>(), getActivity(), Constant.COUNTRY());
				try {
					JSONArray countryArray = new JSONArray(json);

					for (int i = 0; i < countryArray.length(); i++) {

						WorldPopulation item = new WorldPopulation();
						JSONObject countryObject = countryArray.getJSONObject(i);
						// country_id must also be a JSON string for the cast to succeed.
						item.setCountry_Id(Long.parseLong((String) countryObject.get("country_id")));
						item.setCountry_Name(countryObject.getString("country_name"));
						itemList.add(item);
						worldlist.add(countryObject.getString("country_name"));

					}

				} catch (Exception e) {
					e.printStackTrace();
				}

				return null;

			}

			@Override
			protected void onPostExecute(Void args) {
				if (getActivity() == null) return;
				mySpinner.setAdapter(new ArrayAdapter<String>(
						getActivity(),
						android.R.layout.simple_spinner_dropdown_item, worldlist));

				// Each selection stores the country id and starts a State task for it, so the
				// state spinner is refilled to match the chosen country.
				mySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent, View view, int position, long id){

						Log.v("----------g", "" + itemList.get(position).getCountry_Id());
						PrefernceSettings.setCOUNTRY(itemList.get(position).getCountry_Id()+"");
						Log.v("----------g", PrefernceSettings.getCOUNTRY());

						State menu = new State();

						menu.execute(itemList.get(position).getCountry_Id());
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {
					}
				});

			}
		}

		//---submits the new address---
		class AddListAddress extends AsyncTask<String, Void, String> {
			/**
			 * Posts the dialog's address for the stored user and, on success, fetches the updated
			 * address list so the screen can reload with it. Only CPhone3 has an initializer, and
			 * every one of these is overwritten in onPreExecute.
			 */
			String CFName, CLName, CAddress, CAddress1, CCity, CPostalCode, CCountryCode, CMNO, CPhone1, CPhone2, CPhone3 = "";
			String ADDRESSLIST;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				MyProgressDialog.show(context);

				// Form values are read here on the main thread, because views must not be touched
				// from doInBackground.
				CFName = etxt_first_namess.getText().toString();
				CLName = etxt_last_names.getText().toString();
				CMNO = etxt_mobile.getText().toString();
				CAddress = etxt_address.getText().toString();
				CAddress1 = etxt_address1.getText().toString();
				CCity = etxt_city.getText().toString();
				CCountryCode = txt_mobilecode.getText().toString();
				CPostalCode = etxt_postal_code.getText().toString();
				CPhone1 = edt_code.getText().toString();
				CPhone2 = edt_phone.getText().toString();
				CPhone3 = edt_phone1.getText().toString();
			}

			@Override
			protected String doInBackground(String... arg0) {

				String userId = PrefernceSettings.getUserId();

				List<NameValuePair> parameters = new ArrayList<>();
				parameters.add(new BasicNameValuePair("first_name", CFName));
				parameters.add(new BasicNameValuePair("last_name", CLName));
				parameters.add(new BasicNameValuePair("phone", CMNO));
				
				parameters.add(new BasicNameValuePair("street1", CAddress));
				parameters.add(new BasicNameValuePair("street2", CAddress1));
				parameters.add(new BasicNameValuePair("city", CCity));
				parameters.add(new BasicNameValuePair("ucxf_country_code",
						CCountryCode));
				// Country and zone come from preferences written by the spinner listeners, not
				// from views read in onPreExecute.
				Log.v("state", PrefernceSettings.getSTATE());
				parameters.add(new BasicNameValuePair("zone", PrefernceSettings
						.getZone()));
				parameters.add(new BasicNameValuePair("postal_code",
						CPostalCode));
				parameters.add(new BasicNameValuePair("country",
						PrefernceSettings.getCOUNTRY()));
				
				Log.v("----------g",PrefernceSettings.getCOUNTRY());
				parameters.add(new BasicNameValuePair("ucxf_phone1", CPhone1));
				parameters.add(new BasicNameValuePair("ucxf_phone2", CPhone2));
				parameters.add(new BasicNameValuePair("ucxf_phone3", CPhone3));

				String json = BaseActivity.getJson(parameters, getActivity(), Constant.ADDLISTADDRESS() + userId);

				try {
					JSONObject reply = new JSONObject(json);
					// This writes the fragment's static msg, which onPostExecute then reads.
					msg = reply.getString("success");
					// After a success the new address list is fetched here, off the main thread.
					if (msg.trim().equals("true")) {
						ADDRESSLIST = BaseActivity.getJsonnew(getActivity(), Constant.ADDRESSLIST() + userId);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}

			@Override
			protected void onPostExecute(String msgresponce) {
				MyProgressDialog.close(context);

				if (msg.trim().equals("true")) {
					GoogleAnalyticsApp
							.ShowToast("Your Address has been successfully submitted");
					msg = "";
					dialog.dismiss();
					// The fetched list becomes the stored saved-address string, so the reloaded
					// CheckOut finds it set and shows the tabs unless it is "[]".
					PrefernceSettings.setRESBILLINGSHIPPING(ADDRESSLIST);
					tHost.setVisibility(View.VISIBLE);
					btn_add_address.setVisibility(View.GONE);
					// Reload the checkout screen with the new address list
					switchFragment(new CheckOut());

					// The first address becomes both billing and shipping. Its country is the last
					// country_id in its other_country_data:
					// [{"country_id":"5"},{"country_id":"9"}] stores 9. A missing or unreadable
					// other_country_data skips only the country step.
					try {
						JSONArray addressArray = new JSONArray(ADDRESSLIST);
						for (int i = 0; i < addressArray.length(); i++) {

							JSONObject addressObject = addressArray.getJSONObject(i);
							String aid = addressObject.getString("aid");
							try {
								String other_country_data = addressObject.getString("other_country_data");
								JSONArray countryArray = new JSONArray(other_country_data);
								for (int k = 0; k < countryArray.length(); k++) {


									JSONObject countryObject = countryArray.getJSONObject(k);
									String countryId = countryObject.getString("country_id");
									if (i == 0) {
										PrefernceSettings.setCountrynew(countryId);
									}

								}
							} catch (Exception e) {
							}
							if (i == 0) {

								PrefernceSettings.setBILLING(aid);
								PrefernceSettings.setSHIPPING(aid);
							}
						}
					} catch (Exception e) {
					}

				} else {
					// Any reply other than true, including one that cannot be read, ends here and
					// leaves the dialog open for another try.
					GoogleAnalyticsApp.ShowToast("Please check your Login then After Add Address");
				}
			}
		}
	}

	//---loads the cart items and logs the checkout event---
	class Cartdetailss extends AsyncTask<String, Void, String> {
		/**
		 * Loads the user's cart, joins each field across the items with commas and logs a Checkout
		 * Initiated event. No view is changed.
		 */
		List<ItemDetails> Itemlists = new ArrayList<>();

		@Override
		protected String doInBackground(String... arg0) {

			String userId = PrefernceSettings.getUserId();
			List<NameValuePair> parameters = new ArrayList<>();
			String json = BaseActivity.getJsonnew(getActivity(), Constant.CartDetails() + userId);
			try {

				JSONArray cartArray = new JSONArray(json);

				// A bad item ends the loop but keeps the items already added.
				for (int i = 0; i < cartArray.length(); i++) {

					JSONObject cartObject = cartArray.getJSONObject(i);
					ItemDetails item = new ItemDetails();

					item.setNid(Long.parseLong(cartObject.getString("nid")));
					item.setTitle(cartObject.getString("title"));

					// Example: a price of "12.5" becomes 12.5 and then "12.50", while "19.999"
					// rounds to "20.00". Locale.US keeps a dot as the decimal separator.
					double priceDouble = Double.parseDouble(cartObject.getString("price"));

					BigDecimal priceBigDecimal = new BigDecimal(priceDouble);
					String sp = String.format(Locale.US,"%.2f",priceBigDecimal);


					item.setPrice(sp );
					item.setQty(Integer.parseInt(cartObject.getString("qty")));
					item.setThumb_Images(cartObject.getString("thumb_images"));
					item.setSizeselected(cartObject.getString("size_id"));
					item.setmax(cartObject.getString("total_stock"));
					
					item.setProductID(cartObject.getString("model"));
					item.setProductVariant(cartObject.getString("variant"));
					item.setCategory(cartObject.getString("brand"));
					item.setProductCategory(cartObject.getString("category"));


					Itemlists.add(item);

				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String msgresponce) {
			// An empty cart or a failed load logs nothing and leaves articleParams as it was.
			if (Itemlists.size()>0)
			{

				String productID = "" ;
				String productName=  "";
				String productCategory="" ;
				String productPrice="" ;
				String productVariant ="" ;
				String quantity=  "";
				String category= "";


				// Each string starts with the first value and then grows by a comma and the next
				// value, so two items with ids A1 and B2 give "A1,B2". An empty value while
				// nothing has been joined yet leaves the string empty, so the next value starts it
				// without a comma.
				for (int i=0;i<Itemlists.size();i++)
				{

					if(Objects.equals(productID, "")){
						productID="" + Itemlists.get(i).getProductID();}
					else{
						productID+=","+Itemlists.get(i).getProductID();}

					if(Objects.equals(productName, "")){
						productName ="" + Itemlists.get(i).getTitle();}
					else{
						productName +=","+Itemlists.get(i).getTitle();}

					if(Objects.equals(productCategory, "")){
						productCategory ="" + Itemlists.get(i).getProductCategory();}
					else{
						productCategory +=","+Itemlists.get(i).getProductCategory();}

					if(Objects.equals(productPrice, "")){	productPrice ="" + Itemlists.get(i).getPrice();}
					else{ productPrice +=","+Itemlists.get(i).getPrice();}

					if(Objects.equals(productVariant, "")){ productVariant ="" + Itemlists.get(i).getProductVariant();}
					else{ productVariant +=","+Itemlists.get(i).getProductVariant();}

					if(Objects.equals(quantity, "")){	quantity ="" + Itemlists.get(i).getQty();}
					else{quantity +=","+Itemlists.get(i).getQty();}

					if(Objects.equals(category, "")){ category ="" + Itemlists.get(i).getCategory();}
					else{category +=","+Itemlists.get(i).getCategory();}



				}
                // The keys are fixed event parameter names. Each put replaces the value from any
                // earlier run.
                articleParams.put("Product ID", productID);
				articleParams.put("Product Name", productName);
				articleParams.put("Product Category", productCategory);
				articleParams.put("Product Price", productPrice);
				articleParams.put("Product Variant", productVariant);
				articleParams.put("Quantity", quantity);
				articleParams.put("Category", category);

				GoogleAnalyticsApp.getInstance().FlurrylogEvent("Checkout Initiated",articleParams);

			}

		}
	}
}
