/*
 * Implements the Flurry messaging callbacks, mostly by logging: received Flurry notifications are
 * logged with their title and body, cancellations and token refreshes are logged, and non-Flurry
 * messages are logged only when they are Firebase RemoteMessage objects.
 */
package com.brinovik.Notification;

import android.content.Context;
import android.util.Log;

import com.flurry.android.marketing.messaging.FlurryMessaging;
import com.flurry.android.marketing.messaging.FlurryMessagingListener;
import com.flurry.android.marketing.messaging.notification.FlurryMessage;
import com.google.firebase.messaging.RemoteMessage;

public class MyFlurryMessagingListener implements FlurryMessagingListener {
    final static String LOG_TAG = MyFlurryMessagingListener.class.getCanonicalName();
    Context context;

    public MyFlurryMessagingListener(Context context){
        this.context = context;
    }

    @Override
    public boolean onNotificationReceived(FlurryMessage flurryMessage) {

        Log.e("flurryMessage1", flurryMessage.getTitle() + "  " + flurryMessage.getBody());

        // Returns true while the app is in the foreground and false otherwise, so the value the
        // library receives depends on app state.
        return FlurryMessaging.isAppInForeground();
    }

    @Override
    public boolean onNotificationClicked(FlurryMessage flurryMessage) {
        // Reports false for every click and does nothing else.
        return false;
    }

    @Override
    public void onNotificationCancelled(FlurryMessage flurryMessage) {
        Log.d(LOG_TAG, "Notification cancelled!");
    }

    @Override
    public void onTokenRefresh(String newToken) {
        Log.d(LOG_TAG, "Token refreshed - " + newToken);
    }

    @Override
    public void onNonFlurryNotificationReceived(Object notificationObject) {
        // Objects of any other type are ignored.
        if (notificationObject instanceof RemoteMessage) {
            RemoteMessage firebaseNotification = (RemoteMessage) notificationObject;
            Log.d(LOG_TAG, "A non-flurry message was received from firebase." + firebaseNotification);
        }
    }
}
