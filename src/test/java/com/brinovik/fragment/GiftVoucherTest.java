/*
 * Robolectric tests of gift vouchers opened from the drawer. openVoucher opens the first voucher
 * in the grid, and fill types a recipient mail and a message and then adds the voucher. The
 * logged-in test follows the voucher through the cart, a payment form without COD and a paid PayU
 * checkout, then reads the server's order details. The guest test checks the form's validation.
 */
package com.brinovik.fragment;

import static com.brinovik.User.drawer;
import static com.brinovik.User.login;
import static com.brinovik.User.payU;
import static com.brinovik.User.shown;
import static com.brinovik.User.tab;
import static com.brinovik.User.tap;
import static com.brinovik.User.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.brinovik.AppTestRunner;
import com.brinovik.Host;
import com.brinovik.R;
import com.brinovik.activity.MainActivity;
import com.brinovik.activity.Thanks;
import com.payu.india.Payu.Payu;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

/** Gift vouchers from the drawer: a voucher with its recipient goes into the cart and through checkout, paid online. */
@RunWith(AppTestRunner.class)
public class GiftVoucherTest {
    /**
     * Clears the static PayU flag, so a paid result cannot carry into later tests.
     */
    @After
    public void unpaid() {
        Payu.testOnlyPaid = false;
    }

    private static void openVoucher(Activity main) throws Exception {
        drawer(main, R.id.lin45);
        assertTrue(shown(main) instanceof Giftfragment);
        GridView vouchers = main.findViewById(R.id.gridView2);
        // The click goes straight to the grid's first child; idling lets GiftDetails replace the
        // grid.
        vouchers.performItemClick(vouchers.getChildAt(0), 0, 0);
        Host.idle();
        assertTrue(shown(main) instanceof GiftDetails);
    }

    private static void fill(Activity main, String mail, String message) throws Exception {
        ((EditText) main.findViewById(R.id.edt_giftmail)).setText(mail);
        ((EditText) main.findViewById(R.id.edt_giftmessage)).setText(message);
        tap(main, R.id.txt_giftadd);
    }

    @Test
    public void voucherGoesToTheCartAndIsPaidOnlineWithoutCod() throws Exception {
        Activity main = login(Host.launch(), "9876543210");
        openVoucher(main);
        String title = ((TextView) main.findViewById(R.id.txt_gifttitle)).getText().toString();
        fill(main, "friend@example.com", "Happy birthday");
        // The voucher is one cart row, so the badge reads 1.
        assertEquals("1", MainActivity.txt_cartcount.getText().toString());
        tap(main, R.id.btn_card);
        // The cart must show the voucher title read from the details screen.
        assertTrue(texts(main).toString(), String.join(" ", texts(main)).contains(title));
        tap(main, R.id.txt_cartcheckout);
        tab(main, 0);
        tap(main, R.id.txt_shipping);
        assertTrue(shown(main) instanceof Pymntfrm);
        // Address 201's pincode 110001 has COD, but not for a voucher.
        assertEquals(View.GONE, main.findViewById(R.id.radio0).getVisibility());
        tap(main, R.id.radio2);
        tap(main, R.id.txt_pyment);
        assertTrue(shown(main) instanceof ConfirmationFgr);
        Payu.testOnlyPaid = true;
        // The PayU result extra carries its parameters URL-encoded, so the @ in the profile mail
        // appears as %40.
        Activity payu = payU(main);
        // The payer's e-mail is the profile's (Homefragment stores it as Mail).
        assertTrue(shadowOf(payu).getResultIntent().getStringExtra("result").contains("&email=asha%40example.com"));
        Intent next = shadowOf(main).getNextStartedActivity();
        // A paid PayU result leads to Thanks.
        assertEquals(Thanks.class.getName(), next.getComponent().getClassName());
        String id = new JSONArray(Host.server("webss-orderlist?uid=101")).getJSONObject(0).getString("order_id");
        String details = Host.server("webss-orderdetails?order_id=" + id);
        // The recipient mail and the message typed on the voucher form must reach the server's
        // order details.
        assertTrue(details, details.contains("friend@example.com") && details.contains("Happy birthday"));
    }

    @Test
    public void voucherNeedsAMailAndAMessage() throws Exception {
        Activity main = Host.launch();
        openVoucher(main);
        // friend@ fails the email check before the message is looked at.
        fill(main, "friend@", "Happy birthday");
        assertEquals("Please enter a valid email", ShadowToast.getTextOfLatestToast());
        // With a valid mail the message is checked next; neither refused attempt adds anything to
        // the local cart.
        fill(main, "friend@example.com", " | ");
        assertEquals("Please enter a message", ShadowToast.getTextOfLatestToast());
        assertEquals(0, MainActivity.dbHelpercart.countRecord());
    }
}
