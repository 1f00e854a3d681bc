/*
 * Lets the user pick a payment mode and then fetches the order totals before the confirmation
 * step. onCreateView clears any stored payment mode, scans the cart records to decide whether the
 * cash-on-delivery option is offered, and saves the label of whichever radio button gets checked.
 * Tapping txt_pyment checks that a known mode was saved, then runs TotalAmount. That task posts
 * the cart total, country and coupon code, stores the subtotal, shipping and final total in static
 * fields and in preferences, and opens ConfirmationFgr only when those values came back. The
 * payment mode reaches the click handler only through PrefernceSettings.
 */
package com.brinovik.fragment;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.brinovik.R;
import com.brinovik.Util.Constant;
import com.brinovik.Util.MyProgressDialog;
import com.brinovik.Util.Network;
import com.brinovik.Util.PrefernceSettings;
import com.brinovik.activity.BaseActivity;
import com.brinovik.activity.GoogleAnalyticsApp;
import com.brinovik.activity.MainActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class Pymntfrm extends Fragment{
	TextView txt_pyment,txt_namdjfeee;
	RadioGroup rg;
	Context context;
	ArrayList<HashMap<String, String>> array;
	String flg = "L";

	 /**
	  * These totals are static, so the last fetched values are shared by every instance and stay
	  * until the next successful request.
	  */
	 static String shippingcharge = "";
	static String totalnew = "";
	static String finaltotal = "";
	 RadioButton r1,r2,r3;
	 /**
	  * Sent as the coupon_code parameter; it is 0, and nothing in this class changes it.
	  */
	 int couponcode=0;
	 Map<String, String> articleParams = new HashMap<String, String>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MainActivity.screenLevel=2;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		final View rootView = inflater.inflate(R.layout.pymnt_activity, container, false);
		MainActivity.actionBar.show();
		
		context=getActivity();
		
		MainActivity.hideserchbar();
		String countrynew = PrefernceSettings.getCountrynew();
		txt_pyment=(TextView)rootView.findViewById(R.id.txt_pyment);
		rg = (RadioGroup)rootView.findViewById(R.id.radioGroup);
		r1=(RadioButton)rootView.findViewById(R.id.radio0);
		r2=(RadioButton)rootView.findViewById(R.id.radio2);
		r3=(RadioButton)rootView.findViewById(R.id.radio3);
		txt_namdjfeee=(TextView)rootView.findViewById(R.id.txt_namdjfeee);
		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

		    @Override
		    public void onCheckedChanged(RadioGroup rg, int checkedId) {
		        switch (checkedId) {
		        case R.id.radio0:
		        	
		        	// Each case reads the label of the checked button and saves it as the payment
		        	// mode along with the same "L" flag; the click handler matches against these
		        	// labels.
		        	String radioText = ((RadioButton)rootView.findViewById(rg.getCheckedRadioButtonId())).getText().toString();
					PrefernceSettings.setRegFlag(flg);
					PrefernceSettings.setPAYMENT(radioText);
		            break;
				case R.id.radio2:
					
					String radioText1 = ((RadioButton)rootView.findViewById(rg.getCheckedRadioButtonId())).getText().toString();
					PrefernceSettings.setRegFlag(flg);
					PrefernceSettings.setPAYMENT(radioText1);
		            break;
				case R.id.radio3:
					
					String radioText2 = ((RadioButton)rootView.findViewById(rg.getCheckedRadioButtonId())).getText().toString();
					PrefernceSettings.setRegFlag(flg);
					PrefernceSettings.setPAYMENT(radioText2);
		            break;
		        }
		    }
		});
		
		String gift="";
		// Cleared each time the view is created, so a mode has to be picked again before the
		// totals can be requested.
		PrefernceSettings.setPAYMENT("");
		// Scans every cart record. gift keeps the third column (index 2) of the last record
		// containing "GV", and stays "" for an empty cart or when no record matches.
		Cursor rs = MainActivity.dbHelpercart.selectRecords();
		if (rs.moveToFirst()) {
			do {
				if(rs.getString(2).contains("GV")){
					gift=rs.getString(2);
					Log.v("gift0",gift+"--------"+countrynew);
				}
			} while (rs.moveToNext());
		}
		rs.close();
		
		// r1 and its text are shown only when no record matched and the stored COD check equals
		// "COD"; any matching record hides them regardless of that setting.
		if(gift.isEmpty()){
			if(PrefernceSettings.getCODCheck().equals("COD")){
				r1.setVisibility(View.VISIBLE);
				txt_namdjfeee.setVisibility(View.VISIBLE);
			}else{
				r1.setVisibility(View.GONE);
				txt_namdjfeee.setVisibility(View.GONE);
			}
			
		}else{
			 
			r1.setVisibility(View.GONE);
			txt_namdjfeee.setVisibility(View.GONE);
		}
		txt_pyment.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				String payment=PrefernceSettings.getPAYMENT();
				// The coupon discount is cleared before each totals request.
				PrefernceSettings.setCouponDiscount("");
				// All three accepted modes lead to the same request, and contains lets a longer
				// label still match. Any other saved text, including the "" left by onCreateView,
				// only shows a toast.
				if(payment.contains("CASH/CARD ON DELIVERY(COD)")){
					TotalAmount();
				}else if(payment.contains("CREDIT CARD / NET BANKING / DEBIT CARD")){
					TotalAmount();
				}else if(payment.contains("EBS ONLINE PAYMENT")){
					TotalAmount();
				}else{
					GoogleAnalyticsApp.ShowToast("Please select your Payment mode");
				}
				
				
			}
		});
			
		
		
		return rootView;
	}
	
	//Here we are checking the internet connection and executing the TotalAmount Class.
    private void TotalAmount() {
 		// Without a connection no request runs and the screen stays as it is.
 		if (Network.isConnectionFast(context)) {
 			new TotalAmount().execute();
 		} else {
 			GoogleAnalyticsApp.ShowToast("Please check your internet connection");
 		}
 	}
	
	//Here we are switching the Fragments 
    private void switchFragment(Fragment mContent) {
		getActivity()
				.getSupportFragmentManager()
				.beginTransaction()
				.replace(R.id.content_frame, mContent).addToBackStack("my_fragment")
				.commitAllowingStateLoss();
	}
    
    //This getFragmentManager is used for onBackPressed method.
  	//get the count FragmentManager and pop back the previous or main screen Fragment.
    public void onBackPressed() {
 	    if (getFragmentManager().getBackStackEntryCount() > 0) {
 	    	getFragmentManager().popBackStack();
 	    }
 	}
    
    
    //here we are getting the Total amount.
	class TotalAmount extends AsyncTask<String, Void, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			MyProgressDialog.show(context);

		}

		@Override
		protected String doInBackground(String... params) {
			array = new ArrayList<HashMap<String, String>>();
			List<NameValuePair> urlParameter = new ArrayList<NameValuePair>();

			// The cart total is read from the cart database on the background thread and sent as
			// text.
			urlParameter.add(new BasicNameValuePair("total", String.valueOf(MainActivity.dbHelpercart.gettotalprice())));
			urlParameter.add(new BasicNameValuePair("country_id", PrefernceSettings.getCountrynew()));
			urlParameter.add(new BasicNameValuePair("coupon_code", couponcode+""));
			String	response = BaseActivity.getJson(urlParameter, getActivity(),Constant.SHIPPINGCHARGE());
			try {
				// Parsing comes first, so a reply that is not a JSON object throws, is caught, and
				// null is returned.
				JSONObject jsonObject = new JSONObject(response);
				// Totals are updated only when the reply contains "subtotal". Otherwise the
				// earlier static values and preferences remain, and null is returned.
				if(response.contains("subtotal")){
					totalnew = jsonObject.getString("subtotal");
					PrefernceSettings.setTotal(totalnew);
					shippingcharge = jsonObject.getString("shipping");
					PrefernceSettings.setShippingCharge(shippingcharge);
					finaltotal = jsonObject.getString("final_total");
					PrefernceSettings.setFinalTotal(finaltotal);
					// Returning final_total is how onPostExecute knows the totals were just
					// fetched; every other path returns null.
					return finaltotal;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			MyProgressDialog.close(context);
			// The dialog is closed before this check so it is dismissed even if the fragment was
			// detached during the request.
			if (getActivity() == null) return;

			// The confirmation screen opens only with the totals of this request.
			if (result == null) {
				GoogleAnalyticsApp.ShowToast("Please check your internet connection");
				return;
			}
			 Pymntfrm.this.switchFragment(new ConfirmationFgr());
		}

	}
	
	
	
	@Override
	 public void onStart() {
			super.onStart();
			// Logged each time the fragment starts.
			GoogleAnalyticsApp.getInstance().Flurrytrack("Payment conformation Screen");
		}

	@Override
	public void onStop() {
		super.onStop();
		
	}
}
