/*
 * Lets the user see saved addresses in two tabs, Shipping and Billing, and add a new address
 * through a full-screen dialog. When the view is created, it requests the user's address list,
 * caches it in preferences and builds a TabHost whose tab changes swap ShippingFragment or
 * BillingFragment into realtabcontent. Inside the dialog, tasks run in a chain: Country fills the
 * country spinner, picking a country starts State for that country's zones, and each choice is
 * stored in preferences. AddListAddress reads those stored choices together with the dialog's
 * fields, which are kept in fragment fields that showDialog binds.
 */
package com.brinovik.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;

import com.brinovik.R;
import com.brinovik.Util.Constant;
import com.brinovik.Util.DummyTabContent;
import com.brinovik.Util.MyProgressDialog;
import com.brinovik.Util.Network;
import com.brinovik.Util.PrefernceSettings;
import com.brinovik.Util.WorldPopulation;
import com.brinovik.activity.BaseActivity;
import com.brinovik.activity.GoogleAnalyticsApp;
import com.brinovik.activity.MainActivity;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class ContactAddress extends Fragment {
	TabHost tHost;
	Context context;
	Dialog dialog;
	/**
	 * Input views of the add-address dialog, bound again on every showDialog call; validate,
	 * validates and AddListAddress read them only after the dialog is shown.
	 */
	public EditText etxt_first_namess,etxt_last_names,etxt_address,etxt_address1,etxt_city,
	 etxt_postal_code,etxt_mobile,edt_code,edt_phone,edt_phone1;
	public	TextView txt_mobilecode;
	ImageView img_view;
	/**
	 * Countries appended by Country in response order, so position i lines up with entry i of the
	 * country spinner's labels.
	 */
	List<WorldPopulation> itemList = new ArrayList<WorldPopulation>();
	/**
	 * Zones for the selected country; State replaces the whole list at once, so zone spinner
	 * position i indexes it directly.
	 */
	List<WorldPopulation> itemList2 = new ArrayList<WorldPopulation>();
	Spinner mySpinner,mySpinnerstate;
	/**
	 * Spinner labels; Country and State each start with a new list, and an adapter already built
	 * keeps the list it was given.
	 */
	ArrayList<String> worldlist;
	/**
	 * Holds the server's "success" value from AddListAddress; it is reset to "" after a success,
	 * so a later response that can't be parsed is not read as a success.
	 */
	String msg = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.contact_address, container, false);
		MainActivity.screenLevel = 2;
		MainActivity.radiobuttonnew=false;
		MainActivity.actionBar.show();
		// Network checks and the progress dialog use this context.
		context = container.getContext();
		MainActivity.hideserchbar();
		return v;
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Requests the ADDRESSLIST URL for the stored user id and caches the returned string under
		// RESBILLINGSHIPPING before any tab fragment is created.
		String userid = PrefernceSettings.getUserId();
		String jsonnew = BaseActivity.getJsonnew(getActivity(), Constant.ADDRESSLIST() + userid);
		PrefernceSettings.setRESBILLINGSHIPPING(jsonnew);
		tHost = (TabHost) view.findViewById(android.R.id.tabhost);
		tHost.setup();
		// The tag "Shipping Address" (any case) loads ShippingFragment and every other tag loads
		// BillingFragment, each replacing what is in realtabcontent.
		TabHost.OnTabChangeListener tabChangeListener = new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String s) {
				if (s.equalsIgnoreCase("Shipping Address")) {
					getActivity().getSupportFragmentManager().beginTransaction()
							.replace(R.id.realtabcontent, new ShippingFragment(), "Shipping Address").commit();
				} else {
					getActivity().getSupportFragmentManager().beginTransaction()
							.replace(R.id.realtabcontent, new BillingFragment(), "Billing Address").commit();
				}
			}
		};
		// Registered before the tabs are added, because TabHost selects the first added tab and
		// fires this listener, which loads ShippingFragment straight away.
		tHost.setOnTabChangedListener(tabChangeListener);
		TabHost.TabSpec spec = tHost.newTabSpec("Shipping Address");
		Drawable drawable = getResources().getDrawable(R.drawable.linev);
		spec.setIndicator("Shipping Address", drawable);
		// The tab's own content is a DummyTabContent; the address list shown comes from the
		// fragment the listener puts in realtabcontent.
		spec.setContent(new DummyTabContent(context));
		tHost.addTab(spec);
		TabHost.TabSpec spec1 = tHost.newTabSpec("Billing Address");
		Drawable dr = getResources().getDrawable(R.drawable.linev);
		spec1.setIndicator("Billing Address", dr);
		spec1.setContent(new DummyTabContent(context));
		tHost.addTab(spec1);
		img_view = (ImageView) view.findViewById(R.id.img_view);
		// Tapping the image opens the add-address dialog.
		img_view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new ViewDialog().showDialog(getActivity(),
						"Error de conexin al servidor");
			}
		});
	}

	/**
	 * Replaces the whole content_frame, not just the tab area, and pushes a back-stack entry;
	 * commitAllowingStateLoss lets the commit go through even after the activity has saved its
	 * state.
	 */
	private void switchFragment(Fragment fragment) {
		FragmentTransaction ft = getActivity().getSupportFragmentManager()
				.beginTransaction();
		ft.replace(R.id.content_frame, fragment).addToBackStack("my_fragment")
				.commitAllowingStateLoss();
	}

	// ADD Address PopUp
	public class ViewDialog {

		/**
		 * Builds a dialog that can't be cancelled, so only Cancel or a successful save closes it.
		 * It starts the country request, binds the input views, then shows the dialog stretched to
		 * the full screen.
		 */
		public <AddListAddressd> void showDialog(Activity activity, String msg) {

			dialog = new Dialog(activity);
			dialog.setCancelable(false);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.dialog_shipping_address);
			TextView txt_save = (TextView) dialog.findViewById(R.id.txt_save);
			TextView txt_cancel = (TextView) dialog.findViewById(R.id.txt_cancel);
			txt_save.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Add();
				}
			});
			txt_cancel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});

			// Country's onPostExecute runs on the main thread only after this method returns, so
			// mySpinner is bound by the time the task sets its adapter.
			if (Network.isConnectionFast(context)) {
				Country asyncTask = new Country();
				asyncTask.execute();
			} else {
				GoogleAnalyticsApp.ShowToast("Please check your internet connection");
			}
			etxt_first_namess = (EditText) dialog.findViewById(R.id.etxt_first_name);
			etxt_last_names = (EditText) dialog.findViewById(R.id.etxt_last_name);
			etxt_address = (EditText) dialog.findViewById(R.id.etxt_address);
			etxt_address1 = (EditText) dialog.findViewById(R.id.etxt_address1);
			etxt_city = (EditText) dialog.findViewById(R.id.etxt_city);

			mySpinnerstate = (Spinner) dialog.findViewById(R.id.my_spinner2);
			mySpinner = (Spinner) dialog.findViewById(R.id.my_spinner);

			etxt_postal_code = (EditText) dialog.findViewById(R.id.etxt_postal_code);
			txt_mobilecode = (TextView) dialog.findViewById(R.id.txt_mobilecode);
			etxt_mobile = (EditText) dialog.findViewById(R.id.etxt_mobile);
			edt_code = (EditText) dialog.findViewById(R.id.edt_code);
			edt_phone = (EditText) dialog.findViewById(R.id.edt_phone);
			edt_phone1 = (EditText) dialog.findViewById(R.id.edt_phone1);
			dialog.show();
			// Copies the window's current attributes so that only width and height change.
			WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
			Window window = dialog.getWindow();
			lp.copyFrom(window.getAttributes());
			lp.width = WindowManager.LayoutParams.MATCH_PARENT;
			lp.height = WindowManager.LayoutParams.MATCH_PARENT;
			dialog.getWindow().setAttributes(lp);
		}

		/**
		 * Returns true when input is invalid. It checks first name, last name, address, city and
		 * postal code in that order and stops at the first one that is blank after trimming; that
		 * field is cleared, focused and named in a toast. The second address line is optional.
		 */
		private boolean validate() {

			// First Name
			if (etxt_first_namess.getText().toString().trim().equals("")) {
				etxt_first_namess.setText("");
				etxt_first_namess.requestFocus();
				GoogleAnalyticsApp.ShowToast("Either First Name is incorrect or is empty");
				return true;
			}
			// Last Name
			if (etxt_last_names.getText().toString().trim().equals("")) {
				etxt_last_names.setText("");
				etxt_last_names.requestFocus();
				GoogleAnalyticsApp.ShowToast("Either Last Name is incorrect or is empty");
				return true;
			}
			// Address
			if (etxt_address.getText().toString().trim().equals("")) {
				etxt_address.setText("");
				etxt_address.requestFocus();
				GoogleAnalyticsApp.ShowToast("Either Address is incorrect or is empty");
				return true;
			}
			// City
			if (etxt_city.getText().toString().trim().equals("")) {
				etxt_city.setText("");
				etxt_city.requestFocus();
				GoogleAnalyticsApp.ShowToast("Either City is incorrect or is empty");
				return true;
			}
			// Postal Code
			if (etxt_postal_code.getText().toString().trim().equals("")) {
				etxt_postal_code.setText("");
				etxt_postal_code.requestFocus();
				GoogleAnalyticsApp.ShowToast("Either Postal Code is incorrect or is empty");
				return true;
			}

			return false;
		}

		/**
		 * Also returns true when invalid: the mobile number must be non-blank and exactly 10
		 * characters after trimming, e.g. "123456789" (9 characters) clears the field and shows
		 * the 10-digit toast.
		 */
		private boolean validates() {
			String mobile = "";
			if (!etxt_mobile.getText().equals("")) {
				mobile = etxt_mobile.getText().toString();
			}
			if (etxt_mobile.getText().toString().trim().equals("")) {
				etxt_mobile.setText("");
				etxt_mobile.requestFocus();
				GoogleAnalyticsApp.ShowToast("Mobile number is wrong or is blank");
				return true;
			} else if (mobile.trim().length() != 10) {
				etxt_mobile.setText("");
				etxt_mobile.requestFocus();
				GoogleAnalyticsApp.ShowToast("Mobile number should be in 10 digit");
				return true;
			}
			return false;
		}

		/**
		 * Order of checks: network first, then the required fields, then the mobile number; the
		 * request starts only when all three pass.
		 */
		protected void Add() {
			if (Network.isConnectionFast(context)) {
				if (!validate()) {
					if (!validates()) {
						AddListAddress asyncTask = new AddListAddress();
						asyncTask.execute();
					}
				}
			} else {
				GoogleAnalyticsApp
						.ShowToast("Please check your internet connection");
			}
		}

		// Country
		private class Country extends AsyncTask<Void, Void, Void> {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			/**
			 * Sends an empty parameter list to the COUNTRY URL and adds each entry to itemList and
			 * worldlist together. country_id must be a JSON string because of the cast; any
			 * failure stops the loop and keeps the entries already added.
			 */
			@Override
			protected Void doInBackground(Void... params) {
				worldlist = new ArrayList<String>();
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				 String resNew = BaseActivity.getJson(nameValuePairs, getActivity(), Constant.COUNTRY());
				try {
					JSONArray arrayItem = new JSONArray(resNew);
					for (int i = 0; i < arrayItem.length(); i++) {
						WorldPopulation item = new WorldPopulation();
						JSONObject jsonobjectItem = arrayItem.getJSONObject(i);
						item.setCountry_Id(Long.parseLong((String) jsonobjectItem.get("country_id")));
						item.setCountry_Name(jsonobjectItem.getString("country_name"));
						itemList.add(item);
						worldlist.add(jsonobjectItem.getString("country_name"));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				// Skips the UI work when the fragment is no longer attached.
				if (getActivity() == null) return;
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(
						getActivity(),
						android.R.layout.simple_spinner_dropdown_item, worldlist);
				mySpinner.setAdapter(adapter);
				// Choosing position i stores itemList.get(i)'s id as COUNTRY and starts State for
				// it; a Spinner usually reports its first selection once the adapter is set, so
				// the first country's zones load without a tap.
				mySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
						Log.v("----------g", ""+itemList.get(i).getCountry_Id());
						PrefernceSettings.setCOUNTRY(""+itemList.get(i).getCountry_Id());
						Log.v("----------g", PrefernceSettings.getCOUNTRY());
						State s = new State();
						s.execute(itemList.get(i).getCountry_Id());
					}

					@Override
					public void onNothingSelected(AdapterView<?> adapterView) {

					}
				});
			}
		}

		// State

		private class State extends AsyncTask<Long, Void, Void> {

			public String mParam;
			List<WorldPopulation> zones = new ArrayList<WorldPopulation>();

			@Override
			protected void onPreExecute() {
				super.onPreExecute();

			}

			@Override
			protected Void doInBackground(Long... params) {
				// For example, id 12 becomes "12" and is appended to the STATE URL.
				String country_Id = params[0] + "";
				// A new list here leaves the country adapter untouched, since it keeps the list it
				// was built with.
				worldlist = new ArrayList<String>();
				// Filled apart so that positions in zones line up with the new worldlist for the
				// chosen country; onPostExecute makes it itemList2.
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				String resNew = BaseActivity.getJson(nameValuePairs, getActivity(), Constant.STATE() + country_Id);
				try {
					JSONArray arrayItem = new JSONArray(resNew);
					for (int i = 0; i < arrayItem.length(); i++) {
						WorldPopulation item = new WorldPopulation();
						JSONObject jsonobjectItem = arrayItem.getJSONObject(i);
						// zone_id and zone_country_id must be JSON strings, or the cast throws and
						// parsing stops with the zones read so far.
						item.setZone_Id(Long.parseLong((String) jsonobjectItem.get("zone_id")));
						item.setZone_Country_Id(Long.parseLong((String) jsonobjectItem.get("zone_country_id")));
						item.setZone_Name(jsonobjectItem.getString("zone_name"));
						zones.add(item);
						worldlist.add(jsonobjectItem.getString("zone_name"));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				if (getActivity() == null) return;
				// Assigned here on the main thread, together with the new adapter, so itemList2
				// and the spinner labels always come from the same response.
				itemList2 = zones;
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(
						getActivity(),
						android.R.layout.simple_spinner_dropdown_item, worldlist);
				mySpinnerstate.setAdapter(adapter);
				// Stores the chosen zone id as Zone, which AddListAddress sends as "zone".
				mySpinnerstate.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
						Log.v("z", ""+itemList2.get(i).getZone_Id());
						PrefernceSettings.setZone(""+itemList2.get(i).getZone_Id());

					}

					@Override
					public void onNothingSelected(AdapterView<?> adapterView) {
					}
				});

			}
		}

		// Submits the new address
		class AddListAddress extends AsyncTask<String, Void, String> {
			/**
			 * Form values are copied in onPreExecute on the main thread, because views must only
			 * be read there; doInBackground uses only these copies and preferences.
			 */
			String CFName, CLName, CMNO, CAddress, CAddress1, CCity, CPostalCode,
					CPhone1, CPhone2, CCountryCode;
			String CPhone3 = "";
			String jsonnew;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				// The progress dialog opened here is closed in onPostExecute on both success and
				// failure.
				MyProgressDialog.show(context);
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
			protected String doInBackground(String... params) {
				String userid = PrefernceSettings.getUserId();
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs.add(new BasicNameValuePair("first_name", CFName));
				nameValuePairs.add(new BasicNameValuePair("last_name", CLName));
				nameValuePairs.add(new BasicNameValuePair("phone", CMNO));
				nameValuePairs.add(new BasicNameValuePair("street1", CAddress));
				nameValuePairs.add(new BasicNameValuePair("street2", CAddress1));
				nameValuePairs.add(new BasicNameValuePair("city", CCity));
				nameValuePairs.add(new BasicNameValuePair("ucxf_country_code",
						CCountryCode));
				Log.v("state", PrefernceSettings.getSTATE());
				// Zone and country come from the preferences set by the spinner listeners, not
				// from the spinners, so whatever was stored last is sent.
				nameValuePairs
						.add(new BasicNameValuePair("zone", PrefernceSettings.getZone()));
				nameValuePairs.add(new BasicNameValuePair("postal_code",
						CPostalCode));
				nameValuePairs.add(new BasicNameValuePair("country", PrefernceSettings.getCOUNTRY()));
				Log.v("----------g", PrefernceSettings.getCOUNTRY());
				nameValuePairs.add(new BasicNameValuePair("ucxf_phone1", CPhone1));
				nameValuePairs.add(new BasicNameValuePair("ucxf_phone2", CPhone2));
				nameValuePairs.add(new BasicNameValuePair("ucxf_phone3", CPhone3));
				// Posts the form to ADDLISTADDRESS with the user id appended.
				String resultReg = BaseActivity.getJson(nameValuePairs,
						getActivity(), Constant.ADDLISTADDRESS() + userid);
				try {
					JSONObject object = new JSONObject(resultReg);
					// msg changes only when the response parses and has "success"; otherwise it
					// stays "" and onPostExecute takes the failure branch.
					msg = object.getString("success");
					// After a success the new address list is fetched here, off the main thread.
					if (msg.trim().equals("true")) {
						jsonnew = BaseActivity.getJsonnew(getActivity(), Constant.ADDRESSLIST() + userid);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				return null;
			}

			@Override
			protected void onPostExecute(String result) {
				MyProgressDialog.close(context);
				// On success the dialog closes, the new list replaces the cached one and a new
				// ContactAddress replaces this screen.
				if (msg.trim().equals("true")) {
					GoogleAnalyticsApp
							.ShowToast("Your Address has been successfully submitted");
					msg = "";
					dialog.dismiss();
					PrefernceSettings.setRESBILLINGSHIPPING(jsonnew);
					tHost.setVisibility(View.VISIBLE);
					switchFragment(new ContactAddress());
					// Only the first address (i == 0) is used: its aid becomes both the BILLING
					// and SHIPPING default, e.g. entries with aid "7" and "9" set both to "7".
					try {
						JSONArray arrayItem = new JSONArray(jsonnew);
						for (int i = 0; i < arrayItem.length(); i++) {
							JSONObject jsonobjectItem = arrayItem.getJSONObject(i);
							String aid = jsonobjectItem.getString("aid");

							try {
								// Countrynew takes the last country_id in the first address's
								// other_country_data; if that data is missing or malformed, only
								// this inner catch is reached and the aid defaults are still set.
								String other_country_data = jsonobjectItem.getString("other_country_data");
								JSONArray countryArray = new JSONArray(other_country_data);
								for (int j = 0; j < countryArray.length(); j++) {
									JSONObject country = countryArray.getJSONObject(j);
									String country_id = country.getString("country_id");
									if (i == 0){
										PrefernceSettings.setCountrynew(country_id);
									}
								}
							}catch (Exception e) {

							}
							if (i == 0){
								PrefernceSettings.setBILLING(aid);
								PrefernceSettings.setSHIPPING(aid);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					GoogleAnalyticsApp
							.ShowToast("Please check your Login then After Add Address");
				}
			}
		}
	}
}
