/*
 * Shows the launch screen, registers app events with the Facebook and Flurry SDKs and, when the
 * device is online, starts two background loads. homepagecategories stores the raw home category
 * reply. Versioncheck stores slider, new-arrival, price and menu data and reads a nested status
 * block. Versioncheck's onPostExecute then picks one of three outcomes: open MainActivity, show an
 * update dialog that opens the store listing, or show a blocking message. The static msg,
 * versioncode, msgnew and someissues fields carry values from the worker thread to that decision.
 * When offline, a non-cancelable dialog retries the whole check when OK is pressed.
 */
package com.brinovik.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.applinks.AppLinkData;
import com.flurry.android.FlurryAgent;
import com.brinovik.R;
import com.brinovik.Util.Constant;
import com.brinovik.Util.Network;
import com.brinovik.Util.PrefernceSettings;
import com.brinovik.async.RequestHandler;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Currency;
import java.util.HashMap;

import org.json.JSONObject;

@SuppressLint("InflateParams")
public class SplashScreen extends Activity {

	/**
	 * Store listing opened by the "Update now" button.
	 */
	static String _d_url = "https://play.google.com/store/apps/details?id=com.brinovik";
	public static String version = "";
	ArrayList<HashMap<String, String>> array;
	/**
	 * Defaults to "True" and versioncode defaults to empty. If the reply has no status block, the
	 * empty versioncode matches any version and MainActivity opens.
	 */
	static String msg = "True";
	AppEventsLogger logger;
	static String msgnew = "";
	static String versioncode = "";

	static String someissues = "";
	/**
	 * Held statically so that the async tasks and the retry dialog can reach this activity.
	 */
	static Context context;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.splashscreen);

		// permitAll turns off StrictMode thread-policy checks for the main thread.
		StrictMode.ThreadPolicy threadPolicy = new StrictMode.ThreadPolicy.Builder()
				.permitAll().build();
		StrictMode.setThreadPolicy(threadPolicy);
		context = this;
		try {
			// Compared with versioncode in Versioncheck. If the lookup fails, version stays "",
			// and "".contains("2.1") is false, so a non-empty versioncode then shows the update
			// dialog.
			version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		FacebookSdk.sdkInitialize(getApplicationContext());
		AppEventsLogger.activateApp(this);
		AppEventsLogger logger = AppEventsLogger.newLogger(this);
		logger.logEvent("sentFriendRequest");

		logger.logPurchase(BigDecimal.valueOf(4.32), Currency.getInstance("USD"));
		AppLinkData.fetchDeferredAppLinkData(this,
				new AppLinkData.CompletionHandler() {
					@Override
					public void onDeferredAppLinkDataFetched(
							AppLinkData appLinkData) {
					}
				});
		VersionCheck();


		FlurryAgent.logEvent("brinovik Splash Launch Screen");
	}

	private void VersionCheck() {
		// AsyncTask.execute queues both tasks on one serial executor, so the home-category request
		// finishes before the version request starts.
		if (Network.haveNetworkConnection(context) == true) {

			new homepagecategories().execute();
			new Versioncheck().execute();
		}

		else {

			AlertDialog.Builder dialog = new AlertDialog.Builder(context);
			dialog.setMessage("No internet connection on your device. Would you like to enable it?")
					.setTitle("No Internet Connection")
					.setCancelable(false)
					.setPositiveButton(" OK ",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.cancel();
									// Retries the whole check. If the device is still offline, a
									// new dialog appears, and this repeats until a connection
									// exists.
									VersionCheck();

								}
							});

			AlertDialog alert = dialog.create();
			alert.show();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();

	}

	@Override
	protected void onStop() {
		super.onStop();

	}

	/**
	 * Each resume creates a fresh logger, logs a registration event and marks the app active.
	 * onPause marks it inactive again.
	 */
	@Override
	public void onResume() {
		super.onResume();
		logger = AppEventsLogger.newLogger(getApplicationContext());

		AppEventsLogger.activateApp(getApplicationContext(),
				"YOUR_FACEBOOK_APP_ID");

		logger.logEvent("fb_registration_method");

		AppEventsLogger.activateApp(this);

	}

	@Override
	public void onPause() {
		super.onPause();
		AppEventsLogger.deactivateApp(getApplicationContext(),
				"YOUR_FACEBOOK_APP_ID");

		AppEventsLogger.deactivateApp(this);

	}

	public class Versioncheck extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected String doInBackground(String... arg0) {

			array = new ArrayList<HashMap<String, String>>();
			// One JSON object whose fields are copied into PrefernceSettings as raw strings for
			// later screens.
			String str = BaseActivity.getJsonnew(context, Constant.NewA);

				try {
					JSONObject jsonObj = new JSONObject(str);

					PrefernceSettings.setslider(jsonObj.getString("slider"));
					PrefernceSettings.setList(jsonObj.getString("new_arrivals"));
					PrefernceSettings.setSaleRes(jsonObj
							.getString("hightest_price"));
					PrefernceSettings.setMenucat(jsonObj
							.getString("category_list"));


					// web_persion is itself a JSON string, parsed a second time. Key a is the
					// status flag, b the expected version, c the update text and d the blocking
					// message.
					String jsonStr = jsonObj.getString("web_persion");

					JSONObject jsondata = new JSONObject(jsonStr);

					// Tests the raw reply for any 'a' character. When there is none, the four
					// static fields keep their earlier values.
					if (str.contains("a")) {
						msg = jsondata.getString("a");
						versioncode = jsondata.getString("b");
						msgnew = jsondata.getString("c");
						someissues = jsondata.getString("d");

					}

				} catch (Exception e) {
					e.printStackTrace();
				}

			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			// Status "True" with a matching version opens MainActivity. "True" with a mismatch
			// shows the update dialog. Any other status shows someissues.
			if (msg.trim().equals("True")) {

				// Substring test: versioncode "2.1" matches a versionName of "2.1" or "2.10", and
				// an empty versioncode matches any version.
				if (version.contains(versioncode)) {

					if (Network.haveNetworkConnection(context) == true) {

						PrefernceSettings.getUserId();

						Intent i = new Intent(getBaseContext(),
								MainActivity.class);
						startActivity(i);
						finish();

					} else {

						GoogleAnalyticsApp
								.ShowToast("Please check your internet connection");
					}
				} else {

					AlertDialog.Builder dialog = new AlertDialog.Builder(
							SplashScreen.this);

					LayoutInflater factory = LayoutInflater.from(SplashScreen.this);
					final View DialogView = factory.inflate(R.layout.boxlayout,
							null);
					dialog.setView(DialogView);
					// Non-cancelable, so Back and outside taps do not dismiss it. Its only button
					// opens the store listing.
					dialog.setCancelable(false);
					dialog.setTitle("Message..");
					TextView textmsg = (TextView) DialogView
							.findViewById(R.id.tv_alerttxt);

					textmsg.setText(msgnew);

					dialog.setPositiveButton("Update now",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {

									Intent intent = new Intent(
											Intent.ACTION_VIEW);
									intent.setData(Uri.parse(_d_url));
									startActivity(intent);

								}
							});
					dialog.show();
				}
			} else {

				// This dialog has no buttons and cannot be cancelled, so the user cannot move past
				// the splash from here.
				AlertDialog.Builder dialog = new AlertDialog.Builder(
						SplashScreen.this);

				LayoutInflater factory = LayoutInflater.from(SplashScreen.this);
				final View DialogView = factory.inflate(R.layout.boxlayouts,
						null);
				dialog.setView(DialogView);
				dialog.setCancelable(false);

				TextView textmsg = (TextView) DialogView
						.findViewById(R.id.tv_alerttxt);

				textmsg.setText(someissues);

				dialog.show();
			}

		}
	}

	public class homepagecategories extends
			AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected String doInBackground(String... params) {
			
			// Uses RequestHandler for this request instead of BaseActivity.getJsonnew.
			RequestHandler rh = new RequestHandler();
		
			return rh.getJson(Constant.homepagecategories);
		}

		@Override
		protected void onPostExecute(String jsonStr) {
			Log.v("homepagecategories", jsonStr);
			// Stored unparsed; the reply is kept as raw text.
			PrefernceSettings.setHomecat(jsonStr);
		}

	}
	
	

}
