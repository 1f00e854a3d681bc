package com.brinovik.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.brinovik.AppTestRunner;
import com.brinovik.Host;
import com.brinovik.R;
import com.brinovik.Util.Constant;
import com.brinovik.Util.PrefernceSettings;
import com.brinovik.fragment.Homefragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The start: GoogleAnalyticsApp, SplashScreen's version check, MainActivity with the cached home data. */
@RunWith(AppTestRunner.class)
public class LaunchTest {
    @Test
    public void launchOpensHomeWithTheServersData() throws Exception {
        Activity shown = Host.launch();
        assertTrue(shown instanceof MainActivity);
        assertEquals(AppTestRunner.URL + "api/mobile-app-login", Constant.MobileAppLogin());
        assertTrue(Host.texts(shown.getWindow().getDecorView()).contains("Women"));
        assertEquals("M", Constant.getCountryByCode("2"));
        // GoogleAnalyticsApp: the app's font in place of the system ones, and its notification channel.
        assertNotSame(Typeface.defaultFromStyle(Typeface.NORMAL), Typeface.DEFAULT);
        NotificationChannel channel = shown.getSystemService(NotificationManager.class).getNotificationChannel("brinovik");
        assertEquals(NotificationManager.IMPORTANCE_HIGH, channel.getImportance());
        // MainActivity: home in the content frame, the action bar's custom view with the guest's empty cart, and the
        // drawer's menu from the categories SplashScreen cached (Women, Men, Fabrics, Gift Vouchers).
        assertTrue(((MainActivity) shown).getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof Homefragment);
        assertEquals("0", ((TextView) ((MainActivity) shown).getSupportActionBar().getCustomView().findViewById(R.id.textView1)).getText());
        assertEquals("Guest", ((TextView) shown.findViewById(R.id.username)).getText());
        assertEquals(4, ((RecyclerView) shown.findViewById(R.id.list_product)).getAdapter().getItemCount());
    }

    @Test
    public void versionCheckShowsTheServersDialogs() throws Exception {
        Host.launch();
        // An older app than the server's: the update dialog, whose button opens the store.
        Host.server("test/version?b=9.9.9&c=Please+update");
        Activity splash = reopen();
        AlertDialog update = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Please update", dialogText(update));
        update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle();
        assertEquals("https://play.google.com/store/apps/details?id=com.brinovik",
                shadowOf(splash).getNextStartedActivity().getDataString());
        assertNull(shadowOf(splash).getNextStartedActivity());
        // The server's "a" not "True": the issue dialog with its text, and no way on.
        Host.server("test/version?a=False&b=3.6.0&d=Down+for+upkeep");
        splash = reopen();
        assertEquals("Down for upkeep", dialogText((AlertDialog) ShadowDialog.getLatestDialog()));
        assertNull(shadowOf(splash).getNextStartedActivity());
        // Back to normal: SplashScreen's kept values don't hold the app back.
        Host.server("test/reset");
        assertTrue(Host.follow(reopen()) instanceof MainActivity);
    }

    @Test
    public void noNetworkAsksToConnectAndTriesAgain() throws Exception {
        Host.launch();
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkInfo wifi = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Activity splash = reopen();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(Host.texts(dialog.getWindow().getDecorView()).contains("No Internet Connection"));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(connectivity).setActiveNetworkInfo(wifi);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle();
        assertTrue(Host.follow(splash) instanceof MainActivity);
    }

    @Test
    public void mainStartedWithOtherExtrasOpensForALoggedInUser() throws Exception {
        Host.launch();
        PrefernceSettings.setUserId("101");
        Activity main = Host.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("source", "notification"));
        assertEquals("Logout", ((TextView) main.findViewById(R.id._ordd)).getText().toString());
    }

    /** The user opens the app again, with the server as it is now. */
    private static Activity reopen() throws Exception {
        return Host.start(new Intent(RuntimeEnvironment.getApplication(), SplashScreen.class));
    }

    private static String dialogText(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(R.id.tv_alerttxt)).getText().toString();
    }
}
