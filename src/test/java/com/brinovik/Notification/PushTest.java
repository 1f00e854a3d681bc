/*
 * Checks that MyFirebaseMessagingService is the manifest's handler for the Firebase messaging
 * action, then feeds it messages directly. A message carrying "fl.Data" must be posted as a
 * notification on the "brinovik" channel with its title and body, and be logged; a message without
 * that key must post nothing and be logged by the listener as non-Flurry. Messages are built from
 * key/value pairs, and results are read from Robolectric's NotificationManager shadow and
 * ShadowLog.
 */
package com.brinovik.Notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;

import com.brinovik.AppTestRunner;
import com.google.firebase.messaging.RemoteMessage;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** Push messages: the host delivers them to the app's messaging service, as Firebase would. */
@RunWith(AppTestRunner.class)
public class PushTest {
    /**
     * The listener logs under its canonical class name, which is used here as the tag.
     */
    private static final String LISTENER = MyFlurryMessagingListener.class.getCanonicalName();

    /**
     * The registered service is resolved and asserted before one is built, so a manifest change
     * fails here rather than in a later assertion.
     */
    private static MyFirebaseMessagingService service() {
        Application app = RuntimeEnvironment.getApplication();
        String registered = app.getPackageManager()
                .resolveService(new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName()), 0)
                .serviceInfo.name;
        assertEquals(MyFirebaseMessagingService.class.getName(), registered);
        return Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
    }

    private static RemoteMessage message(String... keysAndValues) {
        Bundle data = new Bundle();
        // Even indexes are keys and odd ones are values; an odd argument count throws at i + 1.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            data.putString(keysAndValues[i], keysAndValues[i + 1]);
        }
        return new RemoteMessage(data);
    }

    private static List<Notification> posted() {
        return shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class)).getAllNotifications();
    }

    @Test
    public void flurryMessageIsShownOnTheAppsChannelAndTheListenerHearsIt() throws Exception {
        MyFirebaseMessagingService service = service();
        service.onMessageReceived(message("fl.Data", "{}", "title", "Festive sale", "body", "30% off kurtas"));
        List<Notification> posted = posted();
        assertEquals(1, posted.size());
        assertEquals("brinovik", posted.get(0).getChannelId());
        assertEquals("Festive sale", posted.get(0).extras.getString(Notification.EXTRA_TITLE));
        assertEquals("30% off kurtas", posted.get(0).extras.getString(Notification.EXTRA_TEXT));
        // The logged line is the title, two spaces, then the body.
        assertTrue(ShadowLog.getLogsForTag("flurryMessage1").stream().anyMatch(l -> l.msg.equals("Festive sale  30% off kurtas")));
        // The new token reaches the listener, which logs it after "Token refreshed - ".
        service.onNewToken("token-7");
        assertTrue(ShadowLog.getLogsForTag(LISTENER).stream().anyMatch(l -> l.msg.equals("Token refreshed - token-7")));
    }

    @Test
    public void messageNotFromFlurryIsLeftAlone() throws Exception {
        // With no "fl.Data" key, the message is not treated as Flurry's.
        service().onMessageReceived(message("title", "Hello", "body", "Not Flurry's"));
        assertEquals(0, posted().size());
        assertTrue(ShadowLog.getLogsForTag(LISTENER).stream().anyMatch(l -> l.msg.startsWith("A non-flurry message")));
    }
}
