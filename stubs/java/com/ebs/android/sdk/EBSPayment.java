// Stand-in for the EBS payment SDK's com.ebs.android.sdk.EBSPayment (the EBS SDK is not served; billing).
// init() stands in for EBS's payment pages and ANSWERS UNPAID: it starts the app's activity whose class is named
// PaymentSuccessActivity (the SDK's callback convention; found among the manifest's activities, the host name is
// not used) with the extra "payment_id", a JSON object {ResponseCode, ResponseMessage, PaymentId, MerchantRefNo,
// Amount}. ResponseCode is "1" (failed) unless a test has set testOnlyPaid and the account id and secure key given
// to init match those of the PaymentRequest; then it is "0" (paid).
package com.ebs.android.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import org.json.JSONException;
import org.json.JSONObject;

public class EBSPayment {
    /** Test only: set by code in src/test to make init() answer paid. The app never sets it. */
    public static volatile boolean testOnlyPaid;
    private static final EBSPayment INSTANCE = new EBSPayment();

    public static EBSPayment getInstance() {
        return INSTANCE;
    }

    public void init(Context context, int accountId, String secretKey, Config.Mode mode, Config.Encryption encryption,
            String hostName) {
        PaymentRequest request = PaymentRequest.getInstance();
        boolean paid = testOnlyPaid && Integer.valueOf(accountId).equals(request.get("AccountId"))
                && secretKey.equals(request.get("SecureKey"));
        Intent intent = new Intent().setClassName(context, callbackActivity(context));
        try {
            intent.putExtra("payment_id", new JSONObject()
                    .put("ResponseCode", paid ? "0" : "1")
                    .put("ResponseMessage", paid ? "Transaction Successful" : "Transaction Failed")
                    .put("PaymentId", String.valueOf(System.currentTimeMillis()))
                    .put("MerchantRefNo", request.get("MerchantRefNo"))
                    .put("Amount", request.get("Amount")).toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private static String callbackActivity(Context context) {
        try {
            ActivityInfo[] activities = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
            for (ActivityInfo activity : activities == null ? new ActivityInfo[0] : activities) {
                if (activity.name.endsWith(".PaymentSuccessActivity")) {
                    return activity.name;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        throw new IllegalStateException("no PaymentSuccessActivity in the manifest");
    }
}
