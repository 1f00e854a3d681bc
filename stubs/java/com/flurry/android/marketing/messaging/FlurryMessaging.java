// Stand-in for Flurry's com.flurry.android.marketing.messaging.FlurryMessaging (the marketing AAR is not served).
// A message is Flurry's when its FCM data carries the marker key "fl.Data" (any value); its title and body are
// the data's "title" and "body". The listener from the options FlurryMarketingModule was made with hears:
// onTokenRefresh from setToken, onNotificationReceived from logNotificationReceived, and
// onNonFlurryNotificationReceived when isFlurryMessage is asked about a message that is not Flurry's.
// showNotification posts a real notification (support NotificationCompat) on the options' channel, icon and
// accent colour; tapping it opens the app's launcher activity. isAppInForeground asks ActivityManager.
package com.flurry.android.marketing.messaging;

import android.app.ActivityManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;

import com.flurry.android.marketing.FlurryMarketingOptions;
import com.flurry.android.marketing.messaging.notification.FlurryMessage;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

public final class FlurryMessaging {
    public static final String MARKER_KEY = "fl.Data";
    private static FlurryMarketingOptions options = new FlurryMarketingOptions.Builder().build();
    private static int lastNotificationId;

    private FlurryMessaging() {
    }

    /** Called by FlurryMarketingModule's constructor. */
    public static void setOptions(FlurryMarketingOptions marketingOptions) {
        options = marketingOptions;
    }

    public static void setToken(String token) {
        FlurryMessagingListener listener = options.getFlurryMessagingListener();
        if (listener != null) {
            listener.onTokenRefresh(token);
        }
    }

    public static boolean isFlurryMessage(RemoteMessage message) {
        boolean flurry = message.getData().containsKey(MARKER_KEY);
        FlurryMessagingListener listener = options.getFlurryMessagingListener();
        if (!flurry && listener != null) {
            listener.onNonFlurryNotificationReceived(message);
        }
        return flurry;
    }

    public static FlurryMessage convertFcmMessageToFlurryMessage(RemoteMessage message) {
        Map<String, String> data = message.getData();
        return new FlurryMessage(data.get("title"), data.get("body"));
    }

    public static void logNotificationReceived(FlurryMessage message) {
        FlurryMessagingListener listener = options.getFlurryMessagingListener();
        if (listener != null) {
            listener.onNotificationReceived(message);
        }
    }

    public static void showNotification(Context context, FlurryMessage message) {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, options.getNotificationChannelId())
                .setSmallIcon(options.getNotificationIconResourceId())
                .setColor(options.getNotificationIconAccentColor())
                .setContentTitle(message.getTitle())
                .setContentText(message.getBody())
                .setAutoCancel(true);
        if (launch != null) {
            builder.setContentIntent(PendingIntent.getActivity(context, 0, launch, PendingIntent.FLAG_IMMUTABLE));
        }
        NotificationManagerCompat.from(context).notify(++lastNotificationId, builder.build());
    }

    public static boolean isAppInForeground() {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
        ActivityManager.getMyMemoryState(info);
        return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
    }
}
