/*
 * Handles the result of a payment screen. The JSON in the "payment_id" extra is parsed in
 * onCreate. A "ResponseCode" of "0" stores the payment id and starts EBSMoney; any other code, or
 * a parse failure, shows a failure toast and closes the screen. EBSMoney sends the order, built
 * from PrefernceSettings values and the cart count, and leaves the server reply in the static msg
 * and msgorderid fields. When msg matches the expected success sentence, the local cart is
 * emptied, CartDeletes empties it on the server, and the Thanks screen replaces the whole task.
 */
package com.brinovik.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.brinovik.R;
import com.brinovik.Util.Constant;
import com.brinovik.Util.Network;
import com.brinovik.Util.PrefernceSettings;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentSuccessActivity extends AppCompatActivity {

	/**
	 * Written by EBSMoney on its worker thread and read by its onPostExecute. It is reset to empty
	 * before each request.
	 */
	static String msg = "";
	static String msgorderid = "";
	/**
	 * Set from PrefernceSettings.getEbsurl() in onCreate. EBSMoney appends it directly after the
	 * native path segment.
	 */
	static String pid = "";
	ProgressBar progressBar;

	static {
        // Loaded in the static initializer, so the native Paymentebsurl method is bound before any
        // instance calls it.
        System.loadLibrary("native-lib");
    }
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.ebs_payment_sucess);

		Intent intenttwebpage = getIntent();
		String strResponse = intenttwebpage.getStringExtra("payment_id");
		System.out.println("strResponse " + strResponse);
		progressBar = (ProgressBar) findViewById(R.id.progress_bar);

		JSONObject json;
		try {
			json = new JSONObject(strResponse);
			// Success needs ResponseCode to be exactly "0". A missing key makes getString throw
			// JSONException, which lands in the catch block below.
			if (json.getString("ResponseCode").equals("0")) {
				pid=PrefernceSettings.getEbsurl();
				// Saved here so that EBSMoney can send it as tran_id.
				PrefernceSettings.setTransactionId(json.getString("PaymentId"));
				System.out.println("strResponse" + pid + " "
						+ json.getString("PaymentId"));
				  // Without a connection only a toast appears, and the screen stays open with
				  // nothing further started.
				  if (Network.haveNetworkConnection(this)) {
						new EBSMoney().execute();	
						} else {
							GoogleAnalyticsApp.ShowToast("Please check your internet connection");
						}
			} else {
				System.out.println("Transaction Failed - "
						+ json.getString("ResponseCode") + " "
						+ json.getString("PaymentId"));
				
				Toast.makeText(this, "Transaction Failed ", Toast.LENGTH_LONG).show();
				// The timer calls finish() on its own thread 500 ms after the toast is queued.
				TimerTask task = new TimerTask() {

					@Override
					public void run() {
						PaymentSuccessActivity.this.finish();
						
					}
				};
				
				 Timer closeTimer;
				 closeTimer = new Timer();
				 // close the screen after 500 ms
				 closeTimer.schedule(task, 500);
			}

		} catch (JSONException e) {
			e.printStackTrace();
			// Unparseable response JSON closes the screen at once, without the 500 ms delay used
			// above.
			Toast.makeText(this, "Transaction Failed ", Toast.LENGTH_LONG).show();
			finish();
		}

	}
	
	 /**
	  * The network check and the empty catch mean that nothing else happens if the delete task
	  * cannot start.
	  */
	 private void CartDelete() {

			if (Network.haveNetworkConnection(this)) {

				try {

					new CartDeletes().execute();
				} 

				catch (Exception e) {

				}

			} else {

				GoogleAnalyticsApp.ShowToast("Please check your internet connection");
			}

		}

		/**
		 * Sends the order as a query string and records the reply. It returns null, so the results
		 * reach onPostExecute only through the static fields.
		 */
		public class EBSMoney extends
				AsyncTask<String, Void, String> {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				progressBar.setVisibility(View.VISIBLE);
			}

			@Override
			protected String doInBackground(String... arg0) {

				String str = "";
			
				// The URL is the base URL, the native path, pid, then user and address ids,
				// totals, the cart count, method, shipping, transaction id and coupon. Only the
				// coupon code is URI-encoded.
				String val_url=Constant.BaseUrln + Paymentebsurl() + pid
						+ "&uid="+ PrefernceSettings.getUserId()
				          + "&billing_aid=" +PrefernceSettings.getBILLING() 
				          + "&userid_status=" +PrefernceSettings.getSTATUS()
				          +"&delivery_aid="+PrefernceSettings.getSHIPPING()
				          +"&total="+ PrefernceSettings.getFinalTotal()
				          +"&p_count=" +MainActivity.dbHelpercart.countRecord()+"&pay_method=PayU&shipping_amount="+PrefernceSettings.getShippingCharge()
				          +"&tran_id="+ PrefernceSettings.getTransactionId()+"&coupon_code="+Uri.encode(PrefernceSettings.getCouponCode()); 
				Log.e("ebs", val_url);
				str = BaseActivity.getJsonnew(
						PaymentSuccessActivity.this, val_url);
			
				// Cleared first, so a reply that fails to parse leaves msg empty and onPostExecute
				// takes the failure branch.
				msg = "";
				JSONObject jsonObj;
				try {
					jsonObj  =  new JSONObject(str); 
					msg = jsonObj.getString("success");
					// If orderid is missing, getString throws after msg was already set. msg keeps
					// the success text and msgorderid keeps its earlier value.
					msgorderid =jsonObj.getString("orderid");
					
				} catch (Exception e) {
					e.printStackTrace();
				}

				return null;
			}

			@Override
			protected void onPostExecute(String str2) {
               // Exact comparison after trim. Any other text, including an empty msg from a failed
               // request, shows the connection toast and leaves the cart untouched.
               if(msg.trim().equals("Thanks for using PayU . Your Order has been successfully submitted .")){
            	   // The local cart and its badge are cleared before the server-side delete is
            	   // requested.
            	   MainActivity.dbHelpercart.deleteRecord();
						MainActivity.txt_cartcount.setText("");
						
						CartDelete();	 
						
						FlurryAgent.logEvent("EBS Checkout");
              }else{
            	  GoogleAnalyticsApp.ShowToast("Please check your internet connection");
              }
				}
		}
		
		/**
		 * Implemented in the native library loaded above. Its result is inserted between
		 * Constant.BaseUrln and pid.
		 */
		public native String Paymentebsurl();
		
		 /**
		  * Clears the user's cart on the server, then opens Thanks whatever the reply was.
		  */
		 public class CartDeletes extends AsyncTask<String, Void, String> {
				@Override
				protected void onPreExecute() {
					super.onPreExecute();
				}

				@Override
				protected String doInBackground(String... params) {

					String userId = PrefernceSettings.getUserId();

					String val_url = Constant.CartDelete()+userId;
					String json = BaseActivity.getJsonnew(PaymentSuccessActivity.this,
							val_url);

					// A reply holding an error object followed by a second object is split at the
					// "}{" boundary, and the second object is kept; "{..ErrorMessage..}{..}"
					// yields "{..}".
					if (json.contains("ErrorMessage")) {
						json = json.split("(?<=\\})(?=\\{)")[1];
					}

					return json;
				}

				@Override
				protected void onPostExecute(String result) {
					// CLEAR_TASK together with NEW_TASK discards the existing task, so Back cannot
					// return to the checkout screens.
					Intent i = new Intent(PaymentSuccessActivity.this, Thanks.class);
					// set the new task and clear flags
					i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
							| Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(i);
					finish();

				}

			}
}
