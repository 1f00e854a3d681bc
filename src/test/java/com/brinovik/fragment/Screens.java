package com.brinovik.fragment;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.widget.EditText;
import android.widget.TabHost;

import com.brinovik.Host;
import com.brinovik.R;
import com.brinovik.activity.MainActivity;

import java.time.Duration;
import java.util.List;

import org.json.JSONObject;

/** What the tests of this package do as a user: log in, open drawer rows, tap, read the content frame. */
final class Screens {
    private Screens() {
    }

    /** Logs in through LoginwithMobile and otpActivity with the OTP the server sent; returns MainActivity. */
    static Activity login(String mobile) throws Exception {
        Activity main = Host.launch();
        main.findViewById(R.id.lin9).performClick();
        Activity login = Host.follow(main);
        ((EditText) login.findViewById(R.id.txt_username)).setText(mobile);
        login.findViewById(R.id.btnLogin).performClick();
        Host.idle();
        Activity otp = Host.follow(login);
        ((EditText) otp.findViewById(R.id.otp_view))
                .setText(new JSONObject(Host.server("test/otp?mobile=" + mobile)).getString("otp"));
        otp.findViewById(R.id.validate_button).performClick();
        return Host.follow(otp);
    }

    /** Opens the drawer and taps a row; the screen changes once the drawer has closed. */
    static void drawer(Activity main, int row) throws Exception {
        MainActivity.mDrawerLayout.openDrawer(MainActivity.mDrawerList);
        slide();
        main.findViewById(row).performClick();
        slide();
        Host.idle();
    }

    /** Robolectric draws no frames: steps the drawer's slide as each frame's draw would. */
    private static void slide() {
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            MainActivity.mDrawerLayout.computeScroll();
        }
    }

    /** Taps the Shipping Address tab (Robolectric's TabHost, unlike Android's, selects no tab on addTab). */
    static void shippingTab(Activity main) throws Exception {
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag("Shipping Address");
        Host.idle();
    }

    static void click(Activity activity, int id) throws Exception {
        activity.findViewById(id).performClick();
        Host.idle();
    }

    static Fragment shown(Activity activity) {
        return ((AppCompatActivity) activity).getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    static List<String> texts(Activity activity) {
        return Host.texts(activity.findViewById(R.id.content_frame));
    }
}
