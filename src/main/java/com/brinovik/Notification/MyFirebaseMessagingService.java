/*
 * Receives Firebase Cloud Messaging callbacks and hands them to the Flurry messaging library: new
 * registration tokens are forwarded to Flurry, and incoming messages that Flurry recognizes are
 * converted, logged as received and shown as notifications.
 */
package com.brinovik.Notification;

import android.util.Log;

import com.flurry.android.marketing.messaging.FlurryMessaging;
import com.flurry.android.marketing.messaging.notification.FlurryMessage;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
        FlurryMessaging.setToken(s);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        // Messages Flurry does not recognize are not handled by this method.
        if (FlurryMessaging.isFlurryMessage(remoteMessage)) {
            FlurryMessage flurryMessage = FlurryMessaging.convertFcmMessageToFlurryMessage(remoteMessage);
            Log.e("flurryMessage",flurryMessage.toString()+"  "+flurryMessage.getBody());
            FlurryMessaging.logNotificationReceived(flurryMessage);
            FlurryMessaging.showNotification(this, flurryMessage);
            // Both branches only log, because the notification was already shown above whatever
            // the foreground state.
            if (FlurryMessaging.isAppInForeground()) {
                Log.v("tag", "handle notification knowing app is in Foreground");
            } else {
                Log.v("tag", "handle notification knowing app is in background");
            }
        }

    }
}
