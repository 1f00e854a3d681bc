// Stand-in for the EBS payment SDK's com.ebs.android.sdk.Config (the EBS SDK is not served; billing): the mode and
// hash algorithm EBSPayment.init takes.
package com.ebs.android.sdk;

public class Config {

    public enum Mode { ENV_LIVE }

    public enum Encryption { ALGORITHM_SHA512 }
}
