/*
 * Checks the profile screen reached from the drawer after a login: the user's details, the orders
 * and an order's details, addresses, and the customer-service pages, against replies from the test
 * server. profile logs in a mobile number and opens the profile, and most tests start from it.
 * leave presses back before a request's reply is handled, so a test can see where the user ends up
 * once that late reply lands. Several checks read data back from the server through Host.server,
 * to prove a change was stored and not only shown.
 */
package com.brinovik.fragment;

import static com.brinovik.User.login;
import static com.brinovik.User.shown;
import static com.brinovik.User.tab;
import static com.brinovik.User.tap;
import static com.brinovik.User.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.brinovik.AppTestRunner;
import com.brinovik.Host;
import com.brinovik.R;
import com.brinovik.activity.MainActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The profile screen from the drawer: orders, addresses and the customer-service pages. */
@RunWith(AppTestRunner.class)
public class ProfileTest {
    private static Activity profile(String mobile) throws Exception {
        // Logs in first, then taps the drawer's lin17 row, and fails unless the profile screen is
        // shown.
        Activity main = login(Host.launch(), mobile);
        tap(main, R.id.lin17);
        assertTrue(shown(main) instanceof UserProfileFRG);
        return main;
    }

    @Test
    public void profileShowsTheUserAndOpensAnOrdersDetails() throws Exception {
        // This number belongs to the account with orders and a saved address in the test data.
        Activity main = profile("9876543210");
        assertTrue(texts(main).containsAll(List.of("Asha Verma", "asha@example.com")));
        tap(main, R.id._Myorderrss);
        ListView orders = main.findViewById(R.id.order_list);
        assertTrue(texts(main).contains("5001"));
        // Host.idle lets the order row's request reply and switch to the details screen.
        orders.performItemClick(orders.getChildAt(0), 0, 0);
        Host.idle();
        assertTrue(shown(main) instanceof MyOrderDetailsFrg);
        assertTrue(texts(main).toString(), texts(main).containsAll(List.of("asha@example.com", "1997.00", "12 Park Street", "110001")));
    }

    /** Presses back, as a user leaving the screen does, before its request's reply comes; then the reply comes. */
    private static void leave(Activity main) throws Exception {
        ((FragmentActivity) main).getSupportFragmentManager().executePendingTransactions();
        // Pending transactions are run first, so back pops the screen just opened rather than the
        // one under it; Host.idle then delivers the late reply to a screen that is already gone.
        main.onBackPressed();
        Host.idle();
    }

    @Test
    public void leavingTheOrdersOrAnOrdersDetailsBeforeTheyLoadReturnsToTheProfile() throws Exception {
        Activity main = profile("9876543210");
        // performClick without idling leaves the orders request unanswered when leave runs.
        main.findViewById(R.id._Myorderrss).performClick();
        leave(main);
        assertTrue(shown(main) instanceof UserProfileFRG);
        tap(main, R.id._Myorderrss);
        ListView orders = main.findViewById(R.id.order_list);
        // The same for an order row: its details request is still pending when back is pressed.
        orders.performItemClick(orders.getChildAt(0), 0, 0);
        leave(main);
        assertTrue(shown(main) instanceof UserProfileFRG);
        MyOrderDetailsFrg details = new MyOrderDetailsFrg(); // as the order row's reply opens it
        Bundle args = new Bundle();
        // The order id goes in under the fragment's own argument key.
        args.putString(MyOrderDetailsFrg.ARG_DETIALS_ID, "5001");
        details.setArguments(args);
        ((MainActivity) main).switchFragmentAllowingStateLoss(details);
        leave(main);
        assertTrue(shown(main) instanceof UserProfileFRG);
    }

    @Test
    public void leavingChangePasswordBeforeTheReplyStillChangesIt() throws Exception {
        Activity main = login(Host.launch(), "9876543210");
        ((MainActivity) main).switchFragmentAllowingStateLoss(new ChangePasswrod()); // no screen opens it in this version
        // Idling builds the screen's views before its fields are looked up.
        Host.idle();
        ((EditText) main.findViewById(R.id.edt_rmobile)).setText("newsecret");
        // The request goes out, and leave runs before its reply is handled.
        main.findViewById(R.id.btn_join).performClick();
        leave(main);
        // The late reply still toasts success, and afterwards neither the password screen nor the
        // profile is on top.
        assertEquals("Your password has been changed", ShadowToast.getTextOfLatestToast());
        assertFalse(shown(main) instanceof ChangePasswrod || shown(main) instanceof UserProfileFRG);
        // A login with the new password succeeding on the server proves the change was stored.
        assertTrue(Host.server("webss-login?username=9876543210&password=newsecret").contains("\"success\":\"true\""));
    }

    @Test
    public void guestIsAskedToLoginAndAUserWithoutOrdersSeesTheEmptyText() throws Exception {
        Activity main = Host.launch();
        // A guest gets only a toast from the profile row; no screen opens.
        tap(main, R.id.lin17);
        assertEquals("Please login first", ShadowToast.getTextOfLatestToast());
        // This account has no orders.
        main = profile("9123456780");
        tap(main, R.id._Myorderrss);
        assertTrue(texts(main).contains("You have no orders yet"));
    }

    @Test
    public void addressesAreListedAndANewOneIsAdded() throws Exception {
        Activity main = profile("9876543210");
        tap(main, R.id._ordefrr);
        // Tab 0 lists the saved addresses.
        tab(main, 0);
        assertTrue(texts(main).toString(), texts(main).contains("110001"));
        tap(main, R.id.img_view);
        Dialog form = ShadowDialog.getLatestDialog();
        // Each pair is a field's id name and its text; getIdentifier looks each id up by name in
        // the app's package, so one loop fills the whole form.
        String[][] fields = {{"etxt_first_name", "Asha"}, {"etxt_last_name", "Verma"}, {"etxt_address", "7 Lake Road"},
                {"etxt_city", "Mumbai"}, {"etxt_postal_code", "400001"}, {"etxt_mobile", "9876543210"}};
        for (String[] f : fields) {
            ((EditText) form.findViewById(main.getResources().getIdentifier(f[0], "id", main.getPackageName()))).setText(f[1]);
        }
        tap(form, R.id.txt_save);
        assertEquals("Your Address has been successfully submitted", ShadowToast.getTextOfLatestToast());
        // Reselecting the tab shows the list again, now with the new street.
        tab(main, 0);
        assertTrue(texts(main).contains("7 Lake Road"));
        // The server's list for that account holds the new street too.
        assertTrue(Host.server("webss-addresslist?uid=101").contains("7 Lake Road"));
    }

    @Test
    public void leavingTheAddressesBeforeTheCountriesArriveIsQuiet() throws Exception {
        Activity main = profile("9876543210");
        tap(main, R.id._ordefrr);
        // No idle after the click, so the countries request is still outstanding when back is
        // pressed.
        main.findViewById(R.id.img_view).performClick();
        main.onBackPressed(); // as a rotation does, before the countries arrive
        assertTrue(shown(main) instanceof UserProfileFRG);
    }

    @Test
    public void customerServiceOpensEachPage() throws Exception {
        Activity main = profile("9876543210");
        // Rows and page names pair by index; the dialog is opened again each round because back
        // returns to the profile.
        int[] rows = {R.id.lin_policy, R.id.lin_retrun, R.id.lin_faq, R.id.lin_shipping, R.id.lin_contact, R.id.lin_trem};
        String[] pages = {"privacypolicy", "return", "faqs", "shippingpolicy", "contactas", "termsandconditions"};
        for (int i = 0; i < rows.length; i++) {
            tap(main, R.id.coustome_l);
            tap(ShadowDialog.getLatestDialog(), rows[i]);
            assertTrue(shown(main) instanceof Policyweb);
            // The shadow records the last URL given to the WebView, which must be the server's
            // base URL plus app_files/<page>.html.
            String url = shadowOf((WebView) main.findViewById(R.id.webview)).getLastLoadedUrl();
            assertEquals(AppTestRunner.URL + "app_files/" + pages[i] + ".html", url);
            // The same path on the server returns an HTML page.
            assertTrue(Host.server("app_files/" + pages[i] + ".html").contains("<html"));
            main.onBackPressed();
            Host.idle();
        }
    }
}
