// Stand-in for PayU India's com.payu.india.Model.PayuConfig (the PayU SDK is not served; billing): the
// environment (0 production, 1 test), passed to the payment activity as an intent extra.
package com.payu.india.Model;

import java.io.Serializable;

public class PayuConfig implements Serializable {
    private int environment;

    public void setEnvironment(int environment) {
        this.environment = environment;
    }
}
