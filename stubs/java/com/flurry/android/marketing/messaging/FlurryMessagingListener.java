// Stand-in for Flurry's com.flurry.android.marketing.messaging.FlurryMessagingListener (the marketing AAR is not
// served): the callbacks an app registers through FlurryMarketingOptions.Builder.withFlurryMessagingListener.
package com.flurry.android.marketing.messaging;

import com.flurry.android.marketing.messaging.notification.FlurryMessage;

public interface FlurryMessagingListener {

    boolean onNotificationReceived(FlurryMessage flurryMessage);

    boolean onNotificationClicked(FlurryMessage flurryMessage);

    void onNotificationCancelled(FlurryMessage flurryMessage);

    void onTokenRefresh(String token);

    void onNonFlurryNotificationReceived(Object notification);
}
