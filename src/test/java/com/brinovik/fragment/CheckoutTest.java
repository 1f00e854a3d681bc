/*
 * Robolectric tests that drive checkout the way a user does. Most start with an OTP login, add a
 * product, open the cart and reach CheckOut. From there they choose addresses in the shipping and
 * billing tabs, a payment mode and the confirmation screen. They cover the address dialog's checks
 * and spinners, COD by pincode, and coupons. They also cover PayU and EBS results, stock and
 * network failures, and the orders and carts left on the test server. Payment outcomes come from
 * static flags that the After method clears.
 */
package com.brinovik.fragment;

import static com.brinovik.User.drawer;
import static com.brinovik.User.login;
import static com.brinovik.User.payU;
import static com.brinovik.User.product;
import static com.brinovik.User.shown;
import static com.brinovik.User.tab;
import static com.brinovik.User.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.brinovik.AppTestRunner;
import com.brinovik.Host;
import com.brinovik.R;
import com.brinovik.Util.PrefernceSettings;
import com.brinovik.activity.MainActivity;
import com.brinovik.activity.PaymentSuccessActivity;
import com.brinovik.activity.Thanks;
import com.ebs.android.sdk.EBSPayment;
import com.payu.india.Payu.Payu;

import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** Checkout as the user does it: addresses, payment mode, confirmation, and the order by COD, PayU or EBS. */
@RunWith(AppTestRunner.class)
public class CheckoutTest {
    /**
     * The orderlist checks show that ASHA's orders are stored under uid 101 and RAVI's under uid
     * 102.
     */
    private static final String ASHA = "9876543210", RAVI = "9123456780";

    /**
     * The payment flags are static, so they are cleared after every test; otherwise a paid result
     * would leak into the next test.
     */
    @After
    public void unpaid() {
        Payu.testOnlyPaid = false;
        EBSPayment.testOnlyPaid = false;
    }

    @Test
    public void addressAddedInTheDialogIsListedAndChosenInBothTabs() throws Exception {
        // Each address-dialog test uses its own unused number, so the user has no addresses and
        // CheckOut shows the add button that addressDialog needs.
        MainActivity main = checkout("9000000011", "Block Print T-Shirt");
        Dialog dialog = addressDialog(main);
        Spinner countries = dialog.findViewById(R.id.my_spinner), states = dialog.findViewById(R.id.my_spinner2);
        assertEquals("India", countries.getSelectedItem());
        assertEquals("Delhi", states.getItemAtPosition(0));
        // Index 1 is Maharashtra, as the zone test also asserts, so the saved address shows ",
        // Maharashtra - " below.
        states.setSelection(1);
        Host.idle();
        fill(dialog, "Meera", "Nair", "4 Marine Drive", "Mumbai", "400001", "9000000011");
        tap(dialog, R.id.txt_save);
        assertEquals("Your Address has been successfully submitted", ShadowToast.getTextOfLatestToast());
        assertTrue(Host.server("webss-addresslist?uid=" + PrefernceSettings.getUserId()).contains("Mumbai"));
        // The new address must appear in both tabs (tab 0 holds ShippingFragment, tab 1
        // BillingFragment), and clicking its row must check its radio button in each.
        for (int tab = 0; tab < 2; tab++) {
            tab(main, tab);
            assertEquals(tab == 0 ? ShippingFragment.class : BillingFragment.class,
                    main.getSupportFragmentManager().findFragmentById(R.id.realtabcontent).getClass());
            assertTrue(Host.texts(main.findViewById(R.id.realtabcontent))
                    .containsAll(List.of("Meera", "Mumbai", ", Maharashtra - ", "400001")));
            View row = ((ListView) main.findViewById(R.id.address_list)).getChildAt(0);
            row.performClick();
            assertTrue(((RadioButton) row.findViewById(R.id.radio0)).isChecked());
        }
        // With both addresses chosen, continue opens the payment modes; radio0 (COD) is visible
        // for postal code 400001.
        tap(main, R.id.txt_shipping);
        assertTrue(shown(main) instanceof Pymntfrm);
        assertTrue(main.findViewById(R.id.radio0).isShown());
    }

    @Test
    public void addressFormChecksItsFields() throws Exception {
        Dialog dialog = addressDialog(checkout("9000000012", "Block Print T-Shirt"));
        String[] fields = {"Meera", "Nair", "4 Marine Drive", "Mumbai", "400001", "12345"};
        String[] messages = {"Either First Name is incorrect or is empty", "Either Last Name is incorrect or is empty",
                "Either Address is incorrect or is empty", "Either City is incorrect or is empty",
                "Either Postal Code is incorrect or is empty", "Mobile number is wrong or is blank",
                "Mobile number should be in 10 digit"};
        // Round i fills only the first i fields and leaves the others null, so each message names
        // the first field that fails: round 0 expects the first name message. The last round fills
        // all six, and the 5-digit mobile 12345 fails the 10 digit rule.
        for (int i = 0; i < messages.length; i++) {
            String[] some = new String[6];
            System.arraycopy(fields, 0, some, 0, i);
            fill(dialog, some);
            dialog.findViewById(R.id.txt_save).performClick();
            assertEquals(messages[i], ShadowToast.getTextOfLatestToast());
        }
        Host.idle();
        assertTrue(dialog.isShowing());
        // No failed save may reach the server: the dialog stays open and the address list stays
        // empty.
        assertEquals("[]", Host.server("webss-addresslist?uid=" + PrefernceSettings.getUserId()));
    }

    @Test
    public void codOrderIsPlacedAndTheCartEmptied() throws Exception {
        MainActivity main = confirm(checkout(ASHA, "Block Print T-Shirt"), R.id.radio0);
        // The confirmation shows the item price 599.00, the added 79.00 and their sum 678.00.
        assertTrue(Host.texts(shown(main).getView()).containsAll(List.of("Block Print T-Shirt", "599.00", "79.00", "678.00")));
        tap(main, R.id.txt_checkout);
        assertTrue(Host.follow(main) instanceof Thanks);
        assertTrue(Host.server("webss-orderlist?uid=101").startsWith("[{\"order_id\":\"5002\""));
        // A placed COD order empties the cart both on the server and in the local database.
        assertEquals("Cart Is Empty", Host.server("webss-cart-view?uid=101"));
        assertEquals(0, MainActivity.dbHelpercart.countRecord());
    }

    @Test
    public void addressesThatCouldNotBeLoadedLeaveTheAddButton() throws Exception {
        MainActivity main = login(Host.launch(), RAVI);
        product(main, "Block Print T-Shirt");
        tap(main, R.id.addtocart);
        tap(main, R.id.btn_card);
        // The server is down only during the checkout tap, so CheckOut opens with no address list
        // and shows the add button instead.
        Host.serverDown();
        tap(main, R.id.txt_cartcheckout);
        Host.serverUp();
        assertTrue(shown(main) instanceof CheckOut);
        assertTrue(main.findViewById(R.id.addres).isShown());
    }

    @Test
    public void noCodOptionWhereThePincodeHasNone() throws Exception {
        // RAVI's address has a pincode without COD, so the payment form hides radio0, and
        // continuing with no mode chosen is refused.
        MainActivity main = checkout(RAVI, "Block Print T-Shirt");
        tab(main, 0);
        tap(main, R.id.txt_shipping);
        assertEquals("COD not available here", ShadowToast.getTextOfLatestToast());
        assertFalse(main.findViewById(R.id.radio0).isShown());
        main.findViewById(R.id.txt_pyment).performClick();
        assertEquals("Please select your Payment mode", ShadowToast.getTextOfLatestToast());
        assertTrue(shown(main) instanceof Pymntfrm);
    }

    @Test
    public void couponUpdatesTheTotalsOrShowsTheServersMessage() throws Exception {
        MainActivity main = confirm(checkout(ASHA, "Block Print T-Shirt"), R.id.radio0);
        main.findViewById(R.id.coupon).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.coupon)).setText("EXPIRED20");
        tap(dialog, R.id.text6);
        assertEquals("Coupon EXPIRED20 has expired or was used", ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.findViewById(R.id.coupon)).setText("SAVE10");
        tap(dialog, R.id.text6);
        assertEquals("Coupon code applied successfully", ShadowToast.getTextOfLatestToast());
        // SAVE10 takes 10% of 599.00, which is 59.90, off 678.00: 678.00 − 59.90 = 618.10, and the
        // server order carries that total.
        assertTrue(Host.texts(shown(main).getView()).containsAll(List.of("59.90", "599.00", "79.00", "618.10")));
        tap(main, R.id.txt_checkout);
        assertTrue(Host.server("webss-orderlist?uid=101").contains("\"uc_orders_order_total\":\"618.10\""));
    }

    @Test
    public void payUPaidPlacesTheOrder() throws Exception {
        MainActivity main = confirm(checkout(RAVI, "Block Print T-Shirt"), R.id.radio2);
        Payu.testOnlyPaid = true;
        // Once the paid flag is set, the PayU screen finishes with RESULT_OK and the app moves on
        // to Thanks.
        assertEquals(Activity.RESULT_OK, shadowOf(payU(main)).getResultCode());
        assertTrue(Host.follow(main) instanceof Thanks);
        assertTrue(Host.server("webss-orderlist?uid=102").contains("\"uc_orders_order_total\":\"678.00\""));
    }

    @Test
    public void ebsPaidPlacesTheOrder() throws Exception {
        MainActivity main = confirm(checkout(RAVI, "Block Print T-Shirt"), R.id.radio3);
        EBSPayment.testOnlyPaid = true;
        tap(main, R.id.txt_checkout);
        assertTrue(Host.follow(main) instanceof Thanks);
        assertTrue(Host.server("webss-orderlist?uid=102").contains("\"uc_orders_order_total\":\"678.00\""));
        assertEquals("Cart Is Empty", Host.server("webss-cart-view?uid=102"));
    }

    @Test
    public void ebsOrderGoesOnASlowConnectionAndARefusedOneIsNotShownAsPlaced() throws Exception {
        MainActivity main = confirm(checkout(RAVI, "Block Print T-Shirt"), R.id.radio3);
        EBSPayment.testOnlyPaid = true;
        tap(main, R.id.txt_checkout);
        // The connection turns slow (2G) while the user pays.
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // The wifi info is kept; after the checkout tap the active network becomes a connected 2G
        // EDGE link, so the order is sent over it.
        NetworkInfo wifi = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_EDGE, true, NetworkInfo.State.CONNECTED));
        Activity thanks = Host.follow(main);
        assertTrue(thanks instanceof Thanks);
        assertTrue(Host.server("webss-orderlist?uid=102").contains("\"uc_orders_order_total\":\"678.00\""));

        // A second paid order, which the server refuses: meanwhile another customer buys the four shirts of size S.
        shadowOf(connectivity).setActiveNetworkInfo(wifi);
        thanks.onBackPressed();
        main = confirm(checkout((MainActivity) Host.follow(thanks), "Oxford Office Shirt"), R.id.radio3);
        tap(main, R.id.txt_checkout);
        // Made directly on the test server as uid 101, these calls add and order the last four
        // size S shirts, so RAVI's paid order for that shirt is refused.
        Host.server("webss-cart?uid=101&pid=14&qty=4&size_name=1&action=add");
        Host.server("webss-order-cod?pid=&uid=101&delivery_aid=201");
        assertTrue(Host.follow(main) instanceof PaymentSuccessActivity);
        assertEquals("Please check your internet connection", ShadowToast.getTextOfLatestToast());
        // The refusal shows the connection message instead of Thanks, and the shirt stays in
        // RAVI's server cart.
        assertTrue(Host.server("webss-cart-view?uid=102").contains("Oxford Office Shirt"));
    }

    @Test
    public void unpaidPaymentsPlaceNoOrder() throws Exception {
        MainActivity main = confirm(checkout(RAVI, "Block Print T-Shirt"), R.id.radio2);
        // Without the paid flag PayU returns RESULT_CANCELED, and the app stays on
        // ConfirmationFgr.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(payU(main)).getResultCode());
        assertTrue(shown(main) instanceof ConfirmationFgr);
        main.onBackPressed();
        Host.idle();
        main.findViewById(R.id.radio3).performClick();
        tap(main, R.id.txt_pyment);
        tap(main, R.id.txt_checkout);
        Activity ebs = Host.follow(main);
        assertTrue(ebs instanceof PaymentSuccessActivity);
        assertEquals("Transaction Failed ", ShadowToast.getTextOfLatestToast());
        // The failed EBS screen only finishes after a delay, so the test waits 700 ms and idles
        // before checking it.
        Thread.sleep(700);
        Host.idle();
        assertTrue(ebs.isFinishing());
        assertEquals("[]", Host.server("webss-orderlist?uid=102"));
        assertTrue(Host.server("webss-cart-view?uid=102").contains("Block Print T-Shirt"));
    }

    @Test
    public void outOfStockAlertWhenTheCartExceedsTheStock() throws Exception {
        // The first size of the Oxford shirt goes into the cart before another customer takes the
        // stock.
        MainActivity main = checkout(RAVI, "Oxford Office Shirt");
        // Meanwhile another customer buys the four shirts of size S left.
        Host.server("webss-cart?uid=101&pid=14&qty=4&size_name=1&action=add");
        Host.server("webss-order-cod?pid=&uid=101&delivery_aid=201");
        confirm(main, R.id.radio2);
        tap(main, R.id.txt_checkout);
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("Items in your cart have gone Out of Stock. Please go to cart and remove.", message.getText().toString());
        // The out-of-stock alert stops the payment step, so no activity is started.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void onlyTheStoredAddressIsCheckedWhenATabComesBack() throws Exception {
        MainActivity main = checkout(ASHA, "Block Print T-Shirt");
        // img_view opens the add-address dialog even though address 201 already exists.
        tap(main, R.id.img_view);
        fill(ShadowDialog.getLatestDialog(), "Meera", "Nair", "4 Marine Drive", "Mumbai", "400001", "9000000011");
        tap(ShadowDialog.getLatestDialog(), R.id.txt_save);
        // The new address is listed first and chosen; the user chooses the older one in both tabs.
        for (int tab = 0; tab < 2; tab++) {
            tab(main, tab);
            ((ListView) main.findViewById(R.id.address_list)).getChildAt(1).performClick();
            Host.idle();
        }
        // Coming back to each tab must check only the older row the user chose, not the new
        // address in the first row.
        for (int tab = 0; tab < 2; tab++) {
            tab(main, tab);
            ListView rows = main.findViewById(R.id.address_list);
            assertFalse(((RadioButton) rows.getChildAt(0).findViewById(R.id.radio0)).isChecked());
            assertTrue(((RadioButton) rows.getChildAt(1).findViewById(R.id.radio0)).isChecked());
        }
    }

    @Test
    public void aStateTouchedWhileTheNextCountrysStatesLoadKeepsItsZone() throws Exception {
        Dialog dialog = addressDialog(checkout("9000000013", "Block Print T-Shirt"));
        Spinner countries = dialog.findViewById(R.id.my_spinner), states = dialog.findViewById(R.id.my_spinner2);
        assertEquals("Maharashtra", states.getItemAtPosition(1));
        // The second country is selected by calling the listener directly; the test then waits for
        // AsyncTask's pool to drain, so its states are loaded but not yet shown.
        countries.getOnItemSelectedListener().onItemSelected(countries, null, 1, 1);
        // The United States' states have loaded, but are not shown yet when the user picks Maharashtra.
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        do Thread.sleep(100); while (pool.getActiveCount() > 0 || !pool.getQueue().isEmpty());
        // Index 1 picked now is still Maharashtra from the displayed list, so zone 1402 must be
        // stored.
        states.getOnItemSelectedListener().onItemSelected(states, null, 1, 1);
        assertEquals("1402", PrefernceSettings.getZone());
        Host.idle();
    }

    @Test
    public void leavingThePaymentModesBeforeTheTotalsArriveIsQuiet() throws Exception {
        MainActivity main = checkout(ASHA, "Block Print T-Shirt");
        tab(main, 0);
        tap(main, R.id.txt_shipping);
        main.findViewById(R.id.radio0).performClick();
        main.findViewById(R.id.txt_pyment).performClick();
        // Back is pressed while the totals request is still pending; CheckOut must come back
        // without any failure.
        main.onBackPressed(); // as a rotation does, before the totals arrive
        assertTrue(shown(main) instanceof CheckOut);
    }

    @Test
    public void voucherMailAndCouponReachThePayUOrderAsTyped() throws Exception {
        MainActivity main = login(Host.launch(), ASHA);
        drawer(main, R.id.lin45);
        GridView vouchers = main.findViewById(R.id.gridView2);
        vouchers.performItemClick(vouchers.getChildAt(0), 0, 0);
        Host.idle();
        ((EditText) main.findViewById(R.id.edt_giftmail)).setText("friend+gift@example.com");
        ((EditText) main.findViewById(R.id.edt_giftmessage)).setText("Happy birthday");
        tap(main, R.id.txt_giftadd);
        tap(main, R.id.btn_card);
        tap(main, R.id.txt_cartcheckout);
        ConfirmationFgr confirmation = (ConfirmationFgr) shown(confirm(main, R.id.radio2));
        main.findViewById(R.id.coupon).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.coupon)).setText("save10 ");
        // The coupon was typed in lower case with a trailing space, yet the order details must
        // hold SAVE10.
        tap(dialog, R.id.text6);
        Payu.testOnlyPaid = true;
        payU(main);
        // Cards PayU keeps are this user's own.
        assertEquals(confirmation.merchantKey + ":101", confirmation.userCredentials);
        // userCredentials must be the merchant key and uid 101, joined by a colon.
        String id = new JSONArray(Host.server("webss-orderlist?uid=101")).getJSONObject(0).getString("order_id");
        String details = Host.server("webss-orderdetails?order_id=" + id);
        assertTrue(details, details.contains("friend+gift@example.com") && details.contains("\"coupon_code\":\"SAVE10\""));
    }

    /**
     * Requires the add-address button to be visible, as it is for a user with no addresses, and
     * returns the dialog it opens.
     */
    private static Dialog addressDialog(MainActivity main) throws Exception {
        assertTrue(main.findViewById(R.id.addres).isShown());
        tap(main, R.id.addres);
        return ShadowDialog.getLatestDialog();
    }

    /** Types first and last name, address, city, postal code and mobile (null: left empty). */
    private static void fill(Dialog dialog, String... values) {
        // ids follows the order of values; values needs at least six entries, and null entries
        // leave a field empty.
        int[] ids = {R.id.etxt_first_name, R.id.etxt_last_name, R.id.etxt_address, R.id.etxt_city, R.id.etxt_postal_code,
                R.id.etxt_mobile};
        for (int i = 0; i < ids.length; i++) ((EditText) dialog.findViewById(ids[i])).setText(values[i]);
    }

    /** From CheckOut: the shipping tab, continue, the payment mode, continue to ConfirmationFgr. */
    private static MainActivity confirm(MainActivity main, int mode) throws Exception {
        // Tab 0 is shipping; mode is a radio id on the payment form: radio0 for COD, radio2 for
        // PayU, radio3 for EBS.
        tab(main, 0);
        tap(main, R.id.txt_shipping);
        main.findViewById(mode).performClick();
        tap(main, R.id.txt_pyment);
        assertTrue(shown(main) instanceof ConfirmationFgr);
        return main;
    }

    /** Logs in, opens a best seller of the home screen, adds it (first size) to the cart, opens the cart, CHECKOUT. */
    private static MainActivity checkout(String mobile, String title) throws Exception {
        return checkout(login(Host.launch(), mobile), title);
    }

    /**
     * Takes an activity that is already logged in, as when a second order starts from Thanks.
     */
    private static MainActivity checkout(MainActivity main, String title) throws Exception {
        product(main, title);
        tap(main, R.id.addtocart);
        tap(main, R.id.btn_card);
        tap(main, R.id.txt_cartcheckout);
        assertTrue(shown(main) instanceof CheckOut);
        return main;
    }
}
