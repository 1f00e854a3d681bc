package com.brinovik.payumoney;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.payu.india.Model.PaymentParams;
import com.payu.india.Model.PayuHashes;
import com.payu.india.Model.PostData;
import com.payu.india.Payu.Payu;

/**
 * Runs the PayU payment that ConfirmationFgr.launchSdkUI starts for result (request 100) with the extras
 * payuConfig, payment_params, payu_hashes and salt, and returns PayU's response text in the "result" extra:
 * RESULT_OK when paid, RESULT_CANCELED when not.
 */
public class PayUBaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        PaymentParams params = (PaymentParams) intent.getSerializableExtra("payment_params");
        PayuHashes hashes = (PayuHashes) intent.getSerializableExtra("payu_hashes");
        PostData response = Payu.pay(params, hashes, intent.getStringExtra("salt"));
        setResult(response.getCode() == 0 ? RESULT_OK : RESULT_CANCELED,
                new Intent().putExtra("result", response.getResult()));
        finish();
    }
}
