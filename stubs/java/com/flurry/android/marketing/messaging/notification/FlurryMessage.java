// Stand-in for Flurry's com.flurry.android.marketing.messaging.notification.FlurryMessage (the marketing AAR is
// not served): a Flurry push message, its title and body, as FlurryMessaging.convertFcmMessageToFlurryMessage
// reads them from the FCM data.
package com.flurry.android.marketing.messaging.notification;

public class FlurryMessage {
    private final String title, body;

    public FlurryMessage(String title, String body) {
        this.title = title;
        this.body = body;
    }

    public String getTitle() {
        return title;
    }

    public String getBody() {
        return body;
    }

    @Override
    public String toString() {
        return "FlurryMessage{title=" + title + ", body=" + body + "}";
    }
}
