/*
 * Verifies a one-time code for the mobile number saved as the user name. OtpView reports the
 * digits through onOtpCompleted, and pressing validate compares them with the code kept in
 * PrefernceSettings. On a match, a stored provisional id of "0" starts Createuser, which asks the
 * server to create the account and stores the returned uid; any other stored id is promoted to the
 * real user id. Both routes open MainActivity with a "fromotp" extra, while a failed creation
 * returns to LoginwithMobile. The resend link runs resendotp, which replaces the stored code with
 * the one the server returns.
 */
package com.brinovik.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.brinovik.Otp.OnOtpCompletionListener;
import com.brinovik.Otp.OtpView;
import com.brinovik.R;
import com.brinovik.Util.Constant;
import com.brinovik.Util.MyProgressDialog;
import com.brinovik.Util.Network;
import com.brinovik.Util.PrefernceSettings;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class otpActivity extends AppCompatActivity implements View.OnClickListener, OnOtpCompletionListener {


    private Button validateButton;
    private OtpView otpView;
    private TextView otpmobile;
    private TextView resend;

    /**
     * Stays empty until OtpView reports a complete code, so pressing validate earlier counts as a
     * wrong code.
     */
    String Otpenter="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp);

        Log.v("OtpDebug",PrefernceSettings.getRegFlag());
        Log.v("OtpDebug",PrefernceSettings.getfackUserId());
        Log.v("OtpDebug",PrefernceSettings.getUserName());

        initializeUi();
        setListeners();
    }

    @Override
    public void onClick(View v) {
        // One listener serves both the resend link and the validate button, telling them apart by
        // view id.
        if (v.getId() == R.id.resend){

            if (Network.isConnectionFast(otpActivity.this)) {
                new resendotp().execute();

            } else {
                GoogleAnalyticsApp.ShowToast("Please check your internet connection");
            }

        }else  if (v.getId() == R.id.validate_button){

            // Only the stored code is trimmed. A stored "1234 " matches a typed "1234", but
            // nothing is trimmed from the typed value.
            if (Otpenter != null && !Otpenter.isEmpty() && Otpenter.equals(PrefernceSettings.getOtp().trim())) {

                // "0" marks a number that has no account yet. Any other value is an existing id
                // and becomes the active user id directly.
                if(PrefernceSettings.getfackUserId().equals("0")) {
                    new Createuser().execute();
                }else{


                    PrefernceSettings.setUserId(PrefernceSettings.getfackUserId());

                    Intent i = new Intent(getBaseContext(), MainActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("fromotp", "yes");
                    i.putExtras(bundle);
                    startActivity(i);
                    finish();

                }
            }else{
                Toast.makeText(otpActivity.this,"Wrong OTP",Toast.LENGTH_SHORT).show();

            }



        }
    }

    /**
     * The prompt shows the saved user name, which the tasks below also send as the "mobile"
     * parameter.
     */
    private void initializeUi() {
        otpView = (OtpView) findViewById(R.id.otp_view);
        validateButton = (Button) findViewById(R.id.validate_button);
        otpmobile=(TextView)findViewById(R.id.otpmobile);
        resend=(TextView)findViewById(R.id.resend);

        otpmobile.setText("Please type the verification otp sent to "+PrefernceSettings.getUserName());
    }

    private void setListeners() {
        validateButton.setOnClickListener(this);
        otpView.setOtpCompletionListener(this);
        resend.setOnClickListener(this);
    }

    /**
     * Called by OtpView once all digits are entered. It only records the code; checking waits for
     * the validate button.
     */
    @Override
    public void onOtpCompleted(String otp) {
        Otpenter = otp;

    }

    /**
     * Creates the account for the verified number. userid stays empty unless the reply parses and
     * contains uid.
     */
    public class Createuser extends AsyncTask<String, Void, String> {
        String Lusername = "";
        String userid="";
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            MyProgressDialog.show(otpActivity.this);
            Lusername = PrefernceSettings.getUserName();
        }

        @Override
        protected String doInBackground(String... params) {

            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("mobile", Lusername));
            String json = BaseActivity.getJson(nameValuePairs,otpActivity.this, Constant.CreateUserAfterOtp());
            Log.v("new User Create",json);
            // Same split as elsewhere: when an error object precedes the real reply, only the part
            // after the "}{" boundary is parsed.
            if (json.contains("ErrorMessage")) {
                json = json.split("(?<=\\})(?=\\{)")[1];
            }
            JSONObject jsonObj = null;
            try {
                jsonObj = new JSONObject(json);
                userid = jsonObj.getString("uid");

            } catch (Exception e) {
                e.printStackTrace();
                MyProgressDialog.close(otpActivity.this);
            }

            return null;
        }

        @Override
        protected void onPostExecute(String result) {

            MyProgressDialog.close(otpActivity.this);

            // Accepts a uid of two or more characters. An empty or one-character uid, such as "5",
            // sends the user back to mobile login.
            if(userid.length()>1) {
                PrefernceSettings.setUserId(userid);

                    Intent i = new Intent(otpActivity.this.getBaseContext(),
                            MainActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("fromotp", "yes");
                    i.putExtras(bundle);
                    otpActivity.this.startActivity(i);
                    otpActivity.this.finish();
                }else{

                Intent loginIntent = new Intent(otpActivity.this.getBaseContext(),
                        LoginwithMobile.class);
                otpActivity.this.startActivity(loginIntent);
                otpActivity.this.finish();

            }
        }
    }

    /**
     * Requests a fresh code. The returned otp replaces the stored one, so an earlier code no
     * longer validates.
     */
    public class resendotp extends AsyncTask<String, Void, String> {
        String otp="";
        String Lusername = "";
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            MyProgressDialog.show(otpActivity.this);
            Lusername = PrefernceSettings.getUserName();
        }

        @Override
        protected String doInBackground(String... params) {

            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("mobile", Lusername));
            String json = BaseActivity.getJson(nameValuePairs,otpActivity.this, Constant.resendotp());
            if (json.contains("ErrorMessage")) {
                json = json.split("(?<=\\})(?=\\{)")[1];
            }
            JSONObject jsonObj = null;
            try {
                jsonObj = new JSONObject(json);
                otp = jsonObj.getString("otp");

            } catch (Exception e) {
                e.printStackTrace();
                MyProgressDialog.close(otpActivity.this);
            }

            return null;
        }

        @Override
        protected void onPostExecute(String result) {

            MyProgressDialog.close(otpActivity.this);
            // An empty otp means the request or parse failed. The stored code is left unchanged
            // and a connection toast is shown.
            if (otp.isEmpty()) {
                GoogleAnalyticsApp.ShowToast("Please check your internet connection");
                return;
            }
            PrefernceSettings.setOtp(otp);
            Toast.makeText(otpActivity.this, "OTP Successfully Resend", Toast.LENGTH_SHORT).show();

        }
    }
}
