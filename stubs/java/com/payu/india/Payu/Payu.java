// Stand-in for PayU India's com.payu.india.Payu.Payu (the PayU SDK is not served; billing). pay() stands in for
// PayU's payment page: it checks the payment hash against the fields and salt, and ANSWERS UNPAID
// (status=failure) unless a test has set testOnlyPaid and the hash is right. Its result has PayU's response form:
// mihpayid=..&mode=CC&status=..&unmappedstatus=..&key=..&txnid=..&amount=..&productinfo=..&firstname=..&email=..
// (values URL-encoded; txnid is the sixth field). Its code is 0 when paid, 1 when not.
package com.payu.india.Payu;

import android.content.Context;

import com.payu.india.Extras.PayUChecksum;
import com.payu.india.Model.PaymentParams;
import com.payu.india.Model.PayuHashes;
import com.payu.india.Model.PostData;

import java.net.URLEncoder;

public class Payu {
    /** Test only: set by code in src/test to make pay() answer paid. The app never sets it. */
    public static volatile boolean testOnlyPaid;
    private static Context context;

    public static void setInstance(Context appContext) {
        context = appContext;
    }

    public static PostData pay(PaymentParams params, PayuHashes hashes, String salt) {
        PayUChecksum checksum = new PayUChecksum();
        checksum.setKey(params.getKey());
        checksum.setTxnid(params.getTxnId());
        checksum.setAmount(params.getAmount());
        checksum.setProductinfo(params.getProductInfo());
        checksum.setFirstname(params.getFirstName());
        checksum.setEmail(params.getEmail());
        checksum.setUdf1(params.getUdf1());
        checksum.setUdf2(params.getUdf2());
        checksum.setUdf3(params.getUdf3());
        checksum.setUdf4(params.getUdf4());
        checksum.setUdf5(params.getUdf5());
        checksum.setSalt(salt);
        boolean paid = testOnlyPaid && checksum.getHash().getResult().equals(hashes.getPaymentHash());
        String response = "mihpayid=" + System.currentTimeMillis() + "&mode=CC&status=" + (paid ? "success" : "failure")
                + "&unmappedstatus=" + (paid ? "captured" : "failed") + "&key=" + encode(params.getKey())
                + "&txnid=" + encode(params.getTxnId()) + "&amount=" + encode(params.getAmount())
                + "&productinfo=" + encode(params.getProductInfo()) + "&firstname=" + encode(params.getFirstName())
                + "&email=" + encode(params.getEmail());
        return new PostData(paid ? 0 : 1, response);
    }

    private static String encode(String value) {
        try {
            return value == null ? "" : URLEncoder.encode(value, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
