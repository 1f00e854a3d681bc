package com.brinovik.fragment;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;

import com.brinovik.Host;
import com.brinovik.R;
import com.brinovik.activity.LoginwithMobile;
import com.brinovik.activity.MainActivity;

import org.json.JSONObject;

/** A shopper's steps shared by the product, add-to-cart and cart tests. */
final class Shopper {
    private Shopper() {
    }

    /** The fragment shown in the main content frame. */
    static Fragment shown(Activity main) {
        return ((FragmentActivity) main).getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** Taps the product at a position of the shown grid (home's best sellers, a listing) and returns its details. */
    static ProductDetails product(Activity main, int position) throws Exception {
        GridView grid = shown(main).getView().findViewById(R.id.gridView2);
        grid.performItemClick(grid.getChildAt(position), position, position);
        Host.idle();
        return (ProductDetails) shown(main);
    }

    /** Taps the product at a position of the home screen's new arrivals strip. */
    static ProductDetails newArrival(Activity main, int position) throws Exception {
        RecyclerView strip = main.findViewById(R.id.listview);
        strip.scrollToPosition(position);
        Host.idle();
        strip.findViewHolderForAdapterPosition(position).itemView.performClick();
        Host.idle();
        return (ProductDetails) shown(main);
    }

    /** Picks a spinner entry by its text, as a user does, and lets the screen react. */
    static void pick(View screen, int spinner, String text) throws Exception {
        Spinner s = screen.findViewById(spinner);
        for (int i = 0; i < s.getCount(); i++) {
            if (s.getItemAtPosition(i).toString().equals(text)) {
                s.setSelection(i);
                Host.idle();
                return;
            }
        }
        throw new AssertionError(text + " not offered");
    }

    /** Taps a view and lets the started tasks finish. */
    static void tap(View screen, int id) throws Exception {
        screen.findViewById(id).performClick();
        Host.idle();
    }

    /** From the login screen the app opened, logs in with mobile and OTP; returns the MainActivity it opens. */
    static MainActivity logIn(Activity opener) throws Exception {
        Activity login = Host.start(shadowOf(opener).getNextStartedActivity());
        if (!(login instanceof LoginwithMobile)) throw new AssertionError("not a login screen: " + login);
        ((EditText) login.findViewById(R.id.txt_username)).setText("9876543210");
        login.findViewById(R.id.btnLogin).performClick();
        Host.idle();
        Activity otp = Host.start(shadowOf(login).getNextStartedActivity());
        String sms = new JSONObject(Host.server("test/otp?mobile=9876543210")).getString("otp");
        ((EditText) otp.findViewById(R.id.otp_view)).setText(sms);
        otp.findViewById(R.id.validate_button).performClick();
        return (MainActivity) Host.follow(otp);
    }
}
