// Stand-in for PayU India's com.payu.india.Model.PostData (the PayU SDK is not served; billing): a result code
// (0 = ok) and its result text.
package com.payu.india.Model;

public class PostData {
    private final int code;
    private final String result;

    public PostData(int code, String result) {
        this.code = code;
        this.result = result;
    }

    public int getCode() {
        return code;
    }

    public String getResult() {
        return result;
    }
}
