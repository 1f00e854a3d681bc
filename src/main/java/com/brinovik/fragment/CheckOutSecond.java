/*
 * Collects a guest checkout contact and address, registers it to a user found by email or mobile,
 * and then opens the payment screen. When the view is created, a country list is fetched into one
 * spinner. Picking a country fetches that country's states into a second spinner, and each choice
 * is saved as an id in PrefernceSettings. Tapping the shipping text starts a chain of tasks:
 * Emailid resolves a user id, AddListAddress posts the address and reloads the address list, and
 * CODCheck checks the postal code before switching to Pymntfrm. These steps share the static
 * fields and preference values, so each task relies on the values the previous step stored.
 */
package com.brinovik.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.brinovik.R;
import com.brinovik.Util.Constant;
import com.brinovik.Util.MyProgressDialog;
import com.brinovik.Util.Network;
import com.brinovik.Util.PrefernceSettings;
import com.brinovik.Util.WorldPopulation;
import com.brinovik.activity.BaseActivity;
import com.brinovik.activity.GoogleAnalyticsApp;
import com.brinovik.activity.MainActivity;
import com.brinovik.async.Cartdetails;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Widget references are assigned in onCreateView, and the inner tasks read them, so none of the
 * tasks may run before the view exists.
 */
public class CheckOutSecond extends Fragment {

    Spinner mySpinner, mySpinnerstate;
    public EditText etxt_first_namess, etxt_last_names, etxt_address, etxt_address1, etxt_city, etxt_postal_code, etxt_mobile
            , edt_code, edt_phone, edt_phone1, email;
    public TextView txt_shipping, txt_mobilecode;
    /**
     * Written by Emailid in the background and copied into preferences in its onPostExecute; being
     * static, they are shared by every instance of this fragment.
     */
    static String userid = "";
    static String name = "";
    static String status = "";
    /**
     * Holds the parsed countries in the same order as worldlist, so spinner position i maps to
     * itemList.get(i).
     */
    List<WorldPopulation> itemList = new ArrayList<>();
    /**
     * Holds the states in the same order as worldlists; State clears it before each fetch so
     * positions stay aligned with the new spinner adapter.
     */
    List<WorldPopulation> itemList2 = new ArrayList<>();
    ArrayList<String> worldlist, worldlists;
    /**
     * Shared result flag: Emailid and AddListAddress both store the server's "success" value here
     * and reset it to "" after seeing "true".
     */
    static String msg = "";
    /**
     * Captured on the UI thread in Emailid.onPreExecute so the background step never reads the
     * EditText.
     */
    String COEmail = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the static screen level on MainActivity as soon as the fragment is created.
        MainActivity.screenLevel = 2;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.check_out_second_activity, container, false);
        MainActivity.actionBar.show();
        // Clears the stored country id so a value from an earlier checkout is not reused before
        // AddListAddress sets it again.
        PrefernceSettings.setCountrynew("");
        MainActivity.btn_close.setVisibility(View.GONE);
        MainActivity.autoComplete.setVisibility(View.GONE);
        MainActivity.btn_logo.setVisibility(View.VISIBLE);
        MainActivity.btn_card.setVisibility(View.VISIBLE);
        MainActivity.btn_search.setVisibility(View.VISIBLE);
        MainActivity.txt_cartcount.setVisibility(View.VISIBLE);
        // Clears the stored user status; Emailid writes a fresh one only when its lookup succeeds.
        PrefernceSettings.setSTATUS("");
        if (Network.isConnectionFast(getActivity())) {
            // Starts the country fetch before the widgets below are looked up; this works because
            // the task's onPostExecute runs on the UI thread only after onCreateView has returned.
            new Country().execute();
        } else {
            GoogleAnalyticsApp.ShowToast("Please check your internet connection");
        }

        etxt_first_namess = (EditText) view.findViewById(R.id.etxt_first_name);
        etxt_last_names = (EditText) view.findViewById(R.id.etxt_last_name);
        etxt_address = (EditText) view.findViewById(R.id.etxt_address);
        etxt_address1 = (EditText) view.findViewById(R.id.etxt_address1);
        etxt_city = (EditText) view.findViewById(R.id.etxt_city);
        mySpinnerstate = (Spinner) view.findViewById(R.id.my_spinner2);
        mySpinner = (Spinner) view.findViewById(R.id.my_spinner);
        etxt_postal_code = (EditText) view.findViewById(R.id.etxt_postal_code);
        txt_mobilecode = (TextView) view.findViewById(R.id.txt_mobilecode);
        etxt_mobile = (EditText) view.findViewById(R.id.etxt_mobile);
        edt_code = (EditText) view.findViewById(R.id.edt_code);
        edt_phone = (EditText) view.findViewById(R.id.edt_phone);
        edt_phone1 = (EditText) view.findViewById(R.id.edt_phone1);
        email = (EditText) view.findViewById(R.id.email);
        txt_shipping = (TextView) view.findViewById(R.id.txt_shipping);

        txt_shipping.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (Network.isConnectionFast(getActivity())) {
                    // checkValidation accepts either an email or a 10-digit mobile, even though
                    // the failure toast mentions only email.
                    if (checkValidation()) {
                        // Only the user lookup starts here; address validation and posting wait
                        // until Emailid.onPostExecute has seen success.
                        new Emailid().execute();
                    } else {
                        GoogleAnalyticsApp.ShowToast("InValid Email Address.");
                    }
                } else {
                    GoogleAnalyticsApp.ShowToast("Please check your internet connection");
                }
            }
        });
        return view;
    }

    private boolean checkValidation() {
        String emailOrMobile = email.getText().toString();
        if (emailOrMobile.contains("@")) {
            return Patterns.EMAIL_ADDRESS.matcher(emailOrMobile).matches();
        } else if (TextUtils.isEmpty(emailOrMobile) || emailOrMobile.length() != 10) {
            return false;
        } else {
            return TextUtils.isDigitsOnly(emailOrMobile);
        }
    }


    /**
     * Returns true when a field failed. Fields are checked in a fixed order and only the first
     * empty one is reported. Whitespace-only input counts as empty; it is cleared and focused so
     * the user types into it.
     */
    private boolean validate() {
        if (!checkValidation()) {
            GoogleAnalyticsApp.ShowToast("InValid Email ID / Mobile No.");
        } else if (etxt_first_namess.getText().toString().trim().equals("")) {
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
        } else if (txt_mobilecode.getText().toString().trim().equals("")) {
            txt_mobilecode.setText("");
            txt_mobilecode.requestFocus();
            GoogleAnalyticsApp.ShowToast("Either Mobile is incorrect or is empty");
            return true;
        }
        return false;
    }


    /**
     * Returns true when the mobile field is unusable: blank gives one toast, and any other length
     * than 10 after trimming gives the other. For example, "12345" fails on length. Non-digit
     * characters are not rejected here.
     */
    private boolean validates() {
        String mob = "";
        if (!etxt_mobile.getText().equals("")) {
            mob = etxt_mobile.getText().toString();
        }
        if (etxt_mobile.getText().toString().trim().equals("")) {
            etxt_mobile.setText("");
            etxt_mobile.requestFocus();
            GoogleAnalyticsApp.ShowToast("Mobile number is wrong or is blank");
            return true;
        } else if (mob.trim().length() != 10) {
            etxt_mobile.setText("");
            etxt_mobile.requestFocus();
            GoogleAnalyticsApp.ShowToast("Mobile number should be in 10 digit");
            return true;
        }
        return false;
    }

    /**
     * Starts the shared cart refresh task; Emailid calls this right after Address, whether or not
     * the address was posted.
     */
    protected void sycart() {
        new Cartdetails().execute();
    }

    /**
     * Mobile is checked first, then the other fields, so the user sees at most one toast per tap.
     * AddListAddress starts only when both checks return false.
     */
    protected void Address() {
        if (Network.isConnectionFast(getActivity())) {
            if (validates() == false) {
                if (validate() == false) {
                    new AddListAddress().execute();
                }
            }
        } else {
            GoogleAnalyticsApp.ShowToast("Please check your internet connection");
        }
    }

    /**
     * Posts the form as a new address for the stored user. On success it stores the first address
     * as billing and shipping, then runs CODCheck.
     */
    class AddListAddress extends AsyncTask<String, Void, String> {
        String CFName, CLName, CAddress, CAddress1, CCity, CPostalCode, CPhone1;
        String CCountryCode, CMNO, CPhone2, CPhone3 = "";

        /**
         * All field values are copied here on the UI thread because doInBackground runs on a
         * worker thread and must not touch views.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            MyProgressDialog.show(getActivity());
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
        protected String doInBackground(String... args) {
            // This user id was stored by Emailid.onPostExecute before Address was called.
            String userId = PrefernceSettings.getUserId();
            ArrayList<NameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair("first_name", CFName));
            params.add(new BasicNameValuePair("last_name", CLName));
            params.add(new BasicNameValuePair("phone", CMNO));
            params.add(new BasicNameValuePair("street1", CAddress));
            params.add(new BasicNameValuePair("street2", CAddress1));
            params.add(new BasicNameValuePair("city", CCity));
            params.add(new BasicNameValuePair("ucxf_country_code", CCountryCode));
            Log.v("state", PrefernceSettings.getSTATE());
            // Zone and country come from the spinner listeners; if none has fired, whatever value
            // was stored earlier is sent.
            params.add(new BasicNameValuePair("zone", PrefernceSettings.getZone()));
            params.add(new BasicNameValuePair("postal_code", CPostalCode));
            // Stored now so CODCheck, which takes no arguments, can read the postal code.
            PrefernceSettings.setPincode(CPostalCode);
            params.add(new BasicNameValuePair("country", PrefernceSettings.getCOUNTRY()));
            params.add(new BasicNameValuePair("ucxf_phone1", CPhone1));
            params.add(new BasicNameValuePair("ucxf_phone2", CPhone2));
            params.add(new BasicNameValuePair("ucxf_phone3", CPhone3));
            // The user id is appended to the endpoint path rather than sent as a parameter.
            String result = BaseActivity.getJson(params, getActivity(), Constant.ADDLISTADDRESS() + userId);
            try {
                JSONObject jsonObject = new JSONObject(result);
                // If the response is not JSON or has no "success", msg keeps its previous value.
                // Emailid reset it to "" before calling Address, so that case reaches the error
                // toast.
                msg = jsonObject.getString("success");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            MyProgressDialog.close(getActivity());
            if (msg.trim().equals("true")) {
                // Reset so the next run does not see a stale "true".
                msg = "";
                String userId = PrefernceSettings.getUserId();
                String addressList = BaseActivity.getJsonnew(getActivity(), Constant.ADDRESSLIST() + userId);
                // The raw address-list response is kept in preferences for later screens.
                PrefernceSettings.setRESBILLINGSHIPPING(addressList);
                try {
                    JSONArray Jarray = new JSONArray(addressList);
                    // Only the entry at index 0 updates the preferences. For that entry,
                    // countrynew ends up as the last country_id in its other_country_data array.
                    // For example, ids 5 then 7 store "7", and both billing and shipping get that
                    // entry's aid.
                    for (int i = 0; i < Jarray.length(); i++) {
                        JSONObject jsonObject = Jarray.getJSONObject(i);
                        String addid = jsonObject.getString("aid");
                        String countryData = jsonObject.getString("other_country_data");
                        JSONArray countryArray = new JSONArray(countryData);
                        for (int j = 0; j < countryArray.length(); j++) {
                            JSONObject country = countryArray.getJSONObject(j);
                            String cntryid = country.getString("country_id");
                            if (i == 0) {
                                PrefernceSettings.setCountrynew(cntryid);
                            }
                        }
                        if (i == 0) {
                            PrefernceSettings.setBILLING(addid);
                            PrefernceSettings.setSHIPPING(addid);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Runs even if parsing the address list threw, because the exception is caught
                // above.
                new CODCheck().execute();
            } else {
                GoogleAnalyticsApp.ShowToast("Please check your Login then After Add Address");
            }
        }
    }


    /**
     * Checks cash-on-delivery availability for the stored postal code; its own msg field hides the
     * outer static one.
     */
    class CODCheck extends AsyncTask<String, Void, String> {
        String msg = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            MyProgressDialog.show(getContext());
        }

        @Override
        protected String doInBackground(String... args) {
            ArrayList<NameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair("pincode", PrefernceSettings.getPincode()));
            String result = BaseActivity.getJson(params, getActivity(), Constant.PINCODE());
            try {
                JSONObject jsonObject = new JSONObject(result);
                msg = jsonObject.getString("success");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;

        }

        @Override
        protected void onPostExecute(String result) {
            MyProgressDialog.close(getContext());
            // Both branches open Pymntfrm. Only the stored flag differs: "COD" when the reply text
            // is exactly "Service Available" after trimming, and empty otherwise, including when
            // the request failed.
            if (msg.trim().equals("Service Available")) {
                PrefernceSettings.setCODCheck("COD");
                switchFragment(new Pymntfrm());
            }
            else {
                PrefernceSettings.setCODCheck("");
                switchFragment(new Pymntfrm());
            }

        }
    }

    /**
     * Replaces the main content and adds the change to the back stack, so Back returns to this
     * form. commitAllowingStateLoss does not throw after state has been saved, but the transaction
     * may be lost if the activity is restored.
     */
    private void switchFragment(Fragment fragment) {
        getActivity().getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.content_frame, fragment)
                .addToBackStack("my_fragment")
                .commitAllowingStateLoss();
    }

    /**
     * Looks up a user by the email or mobile entered; on success it stores the identity and
     * continues with the address and cart steps.
     */
    class Emailid extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            MyProgressDialog.show(getActivity());
            COEmail = email.getText().toString();
        }

        @Override
        protected String doInBackground(String... args) {
            ArrayList<NameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair("email", COEmail));
            // The value is sent as "email" even when it is a mobile number.
            String result = BaseActivity.getJson(params, getActivity(), Constant.EmailUserId());
            try {
                JSONObject jsonObject = new JSONObject(result);
                msg = jsonObject.getString("success");
                userid = jsonObject.getString("user_id");
                name = jsonObject.getString("user_name");
                status = jsonObject.getString("userid_status");
                // If any of the four keys is missing, getString throws, and the fields after it
                // keep their earlier values. msg is assigned first, so it may already be "true".
                MainActivity.userId = userid;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            MyProgressDialog.close(getActivity());
            // Any other reply only closes the dialog, with no toast and nothing more started.
            if (msg.trim().equals("true")) {
                PrefernceSettings.setUserId(userid);
                PrefernceSettings.setUserName(name);
                PrefernceSettings.setSTATUS(status);
                msg = "";
                Address();
                sycart();
            }
        }
    }

    /**
     * Fetches all countries, fills the country spinner, and chains a State fetch for every
     * selection.
     */
    private class Country extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            MyProgressDialog.show(getActivity());
        }

        @Override
        protected Void doInBackground(Void... params) {
            // The name list is rebuilt on each run, while itemList keeps growing; positions match
            // only on the first run.
            worldlist = new ArrayList<>();

            ArrayList<NameValuePair> params1 = new ArrayList<>();
            String result = BaseActivity.getJson(params1, getActivity(), Constant.COUNTRY());
            try {
                JSONArray jsonArray = new JSONArray(result);
                for (int i = 0; i < jsonArray.length(); i++) {
                    WorldPopulation worldPopulation = new WorldPopulation();
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    String countryID = (String) jsonObject.get("country_id");
                    // country_id must be a JSON string holding a number; a number-typed or
                    // non-numeric value throws, ends the loop, and keeps the countries parsed so
                    // far.
                    worldPopulation.setCountry_Id(Long.parseLong(countryID));
                    worldPopulation.setCountry_Name(jsonObject.getString("country_name"));
                    itemList.add(worldPopulation);
                    worldlist.add(jsonObject.getString("country_name"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            MyProgressDialog.close(getActivity());
            // If the request or parsing failed, worldlist may be empty and the spinner shows
            // nothing.
            ArrayAdapter<String> adapters = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_dropdown_item, worldlist);
            mySpinner.setAdapter(adapters);
            mySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    PrefernceSettings.setCOUNTRY("" + itemList.get(i).getCountry_Id());
                    // Each new selection starts a separate State task; it clears and refills
                    // itemList2 before rebuilding the state spinner.
                    new State().execute(itemList.get(i).getCountry_Id());
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                }
            });
        }
    }


    /**
     * Fetches the states for one country id and fills the state spinner; the chosen zone id is
     * saved in preferences.
     */
    private class State extends AsyncTask<Long, Void, Void> {
        public String mParam;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            MyProgressDialog.show(getActivity());
        }

        @Override
        protected Void doInBackground(Long... params) {
            // The Long country id is turned into text and appended to the state endpoint.
            String countryParam = params[0] + "";
            worldlists = new ArrayList<>();
            itemList2.clear();

            ArrayList<NameValuePair> params1 = new ArrayList<>();
            String result = BaseActivity.getJson(params1, getActivity(), Constant.STATE() + countryParam);
            try {
                JSONArray jsonArray = new JSONArray(result);
                for (int i = 0; i < jsonArray.length(); i++) {
                    WorldPopulation worldPopulation = new WorldPopulation();
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    // zone_id and zone_country_id must also be numeric strings; the first bad
                    // entry stops parsing and keeps the earlier ones.
                    String zoneid = (String) jsonObject.get("zone_id");
                    worldPopulation.setZone_Id(Long.parseLong(zoneid));
                    String countryid = (String) jsonObject.get("zone_country_id");
                    worldPopulation.setZone_Country_Id(Long.parseLong(countryid));
                    worldPopulation.setZone_Name(jsonObject.getString("zone_name"));
                    itemList2.add(worldPopulation);
                    worldlists.add(jsonObject.getString("zone_name"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            MyProgressDialog.close(getActivity());
            ArrayAdapter<String> adapters = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_dropdown_item, worldlists);
            mySpinnerstate.setAdapter(adapters);
            // If the list is empty, no selection event fires and the stored zone keeps its
            // previous value.
            mySpinnerstate.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    Log.v("z", "" + itemList2.get(i).getZone_Id());
                    // Like the country spinner, the initial selection fires here, so the first
                    // state's zone id is stored by default.
                    PrefernceSettings.setZone("" + itemList2.get(i).getZone_Id());
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                }
            });
        }
    }
}
