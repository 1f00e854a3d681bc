/*
 * Lets a user sign in with a mobile number or email: the button checks connectivity and input
 * format, then a background task posts the value as the "mobile" form field to the login endpoint.
 * On a reply carrying a uid and an otp, the task saves both with the entered name in
 * PrefernceSettings and opens the OTP screen; otherwise it shows a toast. The fields userid, name
 * and otp carry the parsed values from the background step to onPostExecute.
 */
package com.brinovik.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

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

public class LoginwithMobile extends AppCompatActivity {
    Button btn_login;
    EditText txt_username;
    String userid;
    String name;
    String otp = "";
    String msg;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Must come before setContentView, since Android throws when a window feature is requested
        // after content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_loginwith_mobile);

        btn_login = (Button)findViewById(R.id.btnLogin);
        txt_username=(EditText)findViewById(R.id.txt_username);

        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(Network.isConnectionFast(LoginwithMobile.this)) {
                    if (checkValidation())
                        new LoginwithMobile.loginpage().execute();
                    else
                        GoogleAnalyticsApp.ShowToast("Please enter a valid mobile or email");
                }
                else
                    GoogleAnalyticsApp.ShowToast("Please check your internet connection");
            }
        });
    }

    public class loginpage extends AsyncTask<String, Void, String> {
        String Lusername="";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            MyProgressDialog.show(LoginwithMobile.this);
            // Read here on the UI thread, because views must not be touched from doInBackground.
            Lusername = txt_username.getText().toString();
        }
        @Override
        protected String doInBackground(String... params)
        {
            List<NameValuePair> nameValuePairs = new ArrayList<>();

            nameValuePairs.add(new BasicNameValuePair("mobile", Lusername));
            String res;
            String apiresponse = BaseActivity.getJson(nameValuePairs, LoginwithMobile.this, Constant.MobileAppLogin());
            // An error response carries two concatenated JSON objects; the second holds the data
            if(apiresponse.contains("ErrorMessage")) {
                // The lookbehind and lookahead cut between a closing and an opening brace without
                // consuming either, so {"ErrorMessage":"x"}{"uid":"5","otp":"12"} splits into two
                // whole objects and index 1 is parsed.
                String[] parts = apiresponse.split("(?<=\\})(?=\\{)");
                res = parts[1];
            }
            else
                res = apiresponse;

            try
            {
                JSONObject json = new JSONObject(res);
                // getString throws when a key is absent, so a reply without uid or otp lands in
                // the catch and leaves otp at its previous value, initially empty.
                userid = json.getString("uid");
                name = Lusername;
                otp = json.getString("otp");
            }
            catch (Exception e)
            {
                e.printStackTrace();
                MyProgressDialog.close(LoginwithMobile.this);
            }
            return null;
        }
        @Override
        protected void onPostExecute(String response)
        {
            MyProgressDialog.close(LoginwithMobile.this);
            // An empty otp is the only failure signal, so parse errors and server-side errors also
            // get the connection message.
            if (otp.isEmpty()) {
                GoogleAnalyticsApp.ShowToast("Please check your internet connection");
                return;
            }
            PrefernceSettings.setRegFlag("L");
            PrefernceSettings.setfackUserId(userid);
            PrefernceSettings.setUserName(name);
            PrefernceSettings.setOtp(otp);
            msg="";
            startActivity(new Intent(getBaseContext(),otpActivity.class));
            finish();
        }
    }

    /**
     * Input containing @ must match Android's email pattern; anything else must be exactly 10
     * characters, all digits, so 9876543210 passes while 98765-4321 fails.
     */
    private boolean checkValidation() {
        String mobile = txt_username.getText().toString();

        if (mobile.contains("@")) {
            return Patterns.EMAIL_ADDRESS.matcher(mobile).matches();
        } else if (TextUtils.isEmpty(mobile)) {
            return false;
        } else if (mobile.length() != 10) {
            return false;
        } else {
            return TextUtils.isDigitsOnly(mobile);
        }
    }
}
