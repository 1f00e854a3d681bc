package com.brinovik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TabHost;

import com.brinovik.Util.ItemDetails;
import com.brinovik.activity.MainActivity;
import com.brinovik.fragment.ProductDetails;
import com.brinovik.payumoney.PayUBaseActivity;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;

/** The user's part of a run: logs in, opens the drawer, taps, picks, reads the screen (Host is the host's part). */
public final class User {
    private User() {
    }

    /** On LoginwithMobile: types the mobile number or e-mail and taps Login; returns the screen shown after. */
    public static Activity submit(Activity login, String id) throws Exception {
        ((EditText) login.findViewById(R.id.txt_username)).setText(id);
        tap(login, R.id.btnLogin);
        return Host.follow(login);
    }

    /** The last OTP the server sent to id, as the user's SMS shows it. */
    public static String sms(String id) throws Exception {
        return new JSONObject(Host.server("test/otp?mobile=" + URLEncoder.encode(id, "UTF-8"))).getString("otp");
    }

    /** On otpActivity: types the OTP and taps Validate; returns the screen shown after. */
    public static Activity validate(Activity otp, String code) throws Exception {
        ((EditText) otp.findViewById(R.id.otp_view)).setText(code);
        tap(otp, R.id.validate_button);
        return Host.follow(otp);
    }

    /** From MainActivity: the drawer's Login row, the mobile number, the OTP the SMS brings; returns MainActivity. */
    public static MainActivity login(Activity main, String id) throws Exception {
        tap(main, R.id.lin9);
        return (MainActivity) validate(submit(Host.follow(main), id), sms(id));
    }

    /** Taps a view and lets the started tasks finish. */
    public static void tap(View screen, int id) throws Exception {
        screen.findViewById(id).performClick();
        Host.idle();
    }

    /** Taps a view of the activity's window and lets the started tasks finish. */
    public static void tap(Activity activity, int id) throws Exception {
        tap(activity.getWindow().getDecorView(), id);
    }

    /** Taps a view of a dialog and lets the started tasks finish. */
    public static void tap(Dialog dialog, int id) throws Exception {
        tap(dialog.getWindow().getDecorView(), id);
    }

    /**
     * Taps Place order on the confirmation screen and pays on PayU's screen (paid only where a test set its stand-in
     * so); as the host does, hands PayU's result back to the app. Returns PayU's screen.
     */
    public static Activity payU(Activity main) throws Exception {
        tap(main, R.id.txt_checkout);
        Intent request = shadowOf(main).peekNextStartedActivityForResult().intent;
        Activity payU = Host.follow(main);
        assertTrue(payU instanceof PayUBaseActivity);
        shadowOf(main).receiveResult(request, shadowOf(payU).getResultCode(), shadowOf(payU).getResultIntent());
        Host.idle();
        return payU;
    }

    /** Picks a spinner entry by its text and lets the screen react. */
    public static void pick(View screen, int spinner, String text) throws Exception {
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

    /** Taps a tab of the address tabs: 0 Shipping, 1 Billing (Robolectric's TabHost selects none on addTab). */
    public static void tab(Activity main, int index) throws Exception {
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(index);
        Host.idle();
    }

    /** Taps the product at a position of the shown grid (home's best sellers, a listing); returns its details. */
    public static ProductDetails product(Activity main, int position) throws Exception {
        GridView grid = shown(main).getView().findViewById(R.id.gridView2);
        grid.performItemClick(grid.getChildAt(position), position, position);
        Host.idle();
        return (ProductDetails) shown(main);
    }

    /** Taps the product with the given title in the shown grid; returns its details. */
    public static ProductDetails product(Activity main, String title) throws Exception {
        GridView grid = shown(main).getView().findViewById(R.id.gridView2);
        int i = 0;
        while (!((ItemDetails) grid.getItemAtPosition(i)).getTitle().equals(title)) i++;
        return product(main, i);
    }

    /** The fragment in the main content frame, once background work is done. */
    public static Fragment shown(Activity main) throws Exception {
        Host.idle();
        return ((FragmentActivity) main).getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** The texts of the content frame. */
    public static List<String> texts(Activity main) {
        return Host.texts(main.findViewById(R.id.content_frame));
    }

    /** The content frame shows a fragment of the given type with the given text. */
    public static void assertShows(Activity main, Class<? extends Fragment> type, String text) throws Exception {
        Fragment fragment = shown(main);
        assertEquals(type, fragment.getClass());
        List<String> texts = Host.texts(fragment.getView());
        assertTrue(text + " in " + texts, texts.contains(text));
    }

    /**
     * Runs the main looper until the condition holds, or fails after the given time. Each round draws MainActivity's
     * window, as the screen would, which moves view animations on (the drawer's slide).
     */
    public static void until(BooleanSupplier condition, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            View root = ((Activity) MainActivity.context).getWindow().getDecorView();
            root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
            Host.idle();
        }
    }

    /** Opens the drawer with the action bar's home button. */
    public static void openDrawer(Activity main) throws Exception {
        shadowOf(main).clickMenuItem(android.R.id.home);
        until(() -> MainActivity.mDrawerLayout.isDrawerOpen(MainActivity.mDrawerList), 5_000);
    }

    /** Opens the drawer and taps a row; the screen changes once the drawer has closed. */
    public static void drawer(Activity main, int row) throws Exception {
        openDrawer(main);
        main.findViewById(row).performClick();
        drawerClosed();
    }

    /** Waits for the drawer to close. */
    public static void drawerClosed() throws Exception {
        until(() -> !MainActivity.mDrawerLayout.isDrawerVisible(MainActivity.mDrawerList), 5_000);
    }

    /** The drawer's category rows, scrolling through them as the user would. */
    public static List<String> menu(Activity main) throws Exception {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < count(main); i++) names.addAll(Host.texts(row(main, R.id.list_product, i)));
        return names;
    }

    /** Taps the drawer's category row with the given name. */
    public static void tapMenu(Activity main, String name) throws Exception {
        for (int i = 0; i < count(main); i++) {
            View row = row(main, R.id.list_product, i);
            if (Host.texts(row).contains(name)) {
                row.performClick();
                Host.idle();
                return;
            }
        }
        throw new AssertionError(name + " not in " + menu(main));
    }

    private static int count(Activity main) throws Exception {
        Host.idle();
        return ((RecyclerView) main.findViewById(R.id.list_product)).getAdapter().getItemCount();
    }

    /** Scrolls a list (RecyclerView) to a position, as the user does; returns the row there. */
    public static View row(Activity main, int id, int position) throws Exception {
        RecyclerView list = main.findViewById(id);
        list.scrollToPosition(position);
        Host.idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
