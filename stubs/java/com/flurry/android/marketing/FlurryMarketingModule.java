// Stand-in for Flurry's marketing module com.flurry.android.marketing.FlurryMarketingModule (the marketing AAR is
// not served). It implements the real analytics AAR's FlurryModule, whose FlurryAgent.Builder.withModule accepts
// a module only by this class name. Creating it hands its options to FlurryMessaging, and the push token they
// carry (if any) to FlurryMessaging.setToken.
package com.flurry.android.marketing;

import com.flurry.android.FlurryModule;
import com.flurry.android.marketing.messaging.FlurryMessaging;

public class FlurryMarketingModule implements FlurryModule {

    public FlurryMarketingModule(FlurryMarketingOptions options) {
        FlurryMessaging.setOptions(options);
        if (options.getToken() != null) {
            FlurryMessaging.setToken(options.getToken());
        }
    }
}
