// Stand-in for Firebase Cloud Messaging's FirebaseMessagingService: not served for android.support apps (the
// served Firebase builds are AndroidX-based and need Google Play services). An android.app.Service whose two
// callbacks do nothing; a test delivers a message by calling onMessageReceived on the app's subclass.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onNewToken(String token) {
    }

    public void onMessageReceived(RemoteMessage message) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
