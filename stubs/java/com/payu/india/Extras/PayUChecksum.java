// Stand-in for PayU India's com.payu.india.Extras.PayUChecksum (the PayU SDK is not served; billing). getHash()
// computes the SHA-512 (lower-case hex) of PayU's documented pipe-joined sequences, absent fields as "":
// with a command: key|command|var1|salt; else the payment hash:
// key|txnid|amount|productinfo|firstname|email|udf1|udf2|udf3|udf4|udf5||||||salt.
package com.payu.india.Extras;

import com.payu.india.Model.PostData;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class PayUChecksum {
    private String key, txnid, amount, productinfo, firstname, email, udf1, udf2, udf3, udf4, udf5, command, var1,
            salt;

    public void setKey(String key) { this.key = key; }
    public void setTxnid(String txnid) { this.txnid = txnid; }
    public void setAmount(String amount) { this.amount = amount; }
    public void setProductinfo(String productinfo) { this.productinfo = productinfo; }
    public void setFirstname(String firstname) { this.firstname = firstname; }
    public void setEmail(String email) { this.email = email; }
    public void setUdf1(String udf1) { this.udf1 = udf1; }
    public void setUdf2(String udf2) { this.udf2 = udf2; }
    public void setUdf3(String udf3) { this.udf3 = udf3; }
    public void setUdf4(String udf4) { this.udf4 = udf4; }
    public void setUdf5(String udf5) { this.udf5 = udf5; }
    public void setCommand(String command) { this.command = command; }
    public void setVar1(String var1) { this.var1 = var1; }
    public void setSalt(String salt) { this.salt = salt; }

    public PostData getHash() {
        String[] fields = command != null
                ? new String[] {key, command, var1, salt}
                : new String[] {key, txnid, amount, productinfo, firstname, email, udf1, udf2, udf3, udf4, udf5,
                        "", "", "", "", "", salt};
        StringBuilder sequence = new StringBuilder();
        for (int i = 0; i < fields.length; i++) {
            sequence.append(i == 0 ? "" : "|").append(fields[i] == null ? "" : fields[i]);
        }
        return new PostData(0, sha512(sequence.toString()));
    }

    private static String sha512(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-512").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
