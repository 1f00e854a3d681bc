/*
 * Robolectric tests of the cart screen reached from the main activity's cart button. The logged-in
 * test adds two products, then checks the rows and the total. It removes one row and checks the
 * server cart and the hand-off to CheckOut. The guest test shows that checkout asks for a mobile
 * login, and that an emptied cart refuses checkout.
 */
package com.brinovik.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brinovik.AppTestRunner;
import com.brinovik.Host;
import com.brinovik.R;
import com.brinovik.User;
import com.brinovik.Util.PrefernceSettings;
import com.brinovik.activity.LoginwithMobile;
import com.brinovik.activity.MainActivity;

import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

/** The cart screen (AddCart) from MainActivity's cart button: rows and total, removing a row, checkout. */
@RunWith(AppTestRunner.class)
public class AddCartTest {
    @Test
    public void cartListsTheRowsWithTheirTotalRemovesOneAndChecksOut() throws Exception {
        // Setting the stored user id before launch puts the app in the logged-in state, so the
        // removal below can be checked against the server cart for uid 101.
        PrefernceSettings.setUserId("101"); // logged in, as after OTP login
        Activity main = Host.launch();
        View screen = User.product(main, 0).getView(); // Block Print T-Shirt 599.00
        User.pick(screen, R.id.spinner, "M");
        User.pick(screen, R.id.spinners, "2");
        User.tap(screen, R.id.addtocart);
        // btn_logo returns to the home list so that product 1 can be opened; it is added with its
        // default size and a quantity of 1.
        User.tap(main, R.id.btn_logo);
        User.tap(User.product(main, 1).getView(), R.id.addtocart); // Printed Rayon Top 799.00, S

        User.tap(main, R.id.btn_card);
        View cart = User.shown(main).getView();
        ListView rows = cart.findViewById(R.id.lv_cart);
        assertEquals(2, rows.getCount());
        List<String> first = Host.texts(rows.getChildAt(0));
        assertTrue(first.toString(), first.containsAll(Arrays.asList("Block Print T-Shirt", "Size: M", "Rs 599.00", "Qty: 2")));
        // 1997.00 is 2 × 599.00 for the T-Shirt plus 1 × 799.00 for the Rayon Top; after the first
        // row is removed only 799.00 is left.
        assertEquals("1997.00", total(cart));

        User.tap(rows.getChildAt(0), R.id.txt_remove);
        assertEquals("Block Print T-Shirt removed from cart", ShadowToast.getTextOfLatestToast());
        assertEquals(1, rows.getCount());
        assertEquals("799.00", total(cart));
        assertEquals(1, new JSONArray(Host.server("webss-cart-view?uid=101")).length());

        User.tap(cart, R.id.txt_cartcheckout);
        // Checking out from a logged-in cart stores address 201 as shipping before CheckOut is
        // shown.
        assertEquals("201", PrefernceSettings.getSHIPPING());
        assertTrue(User.shown(main) instanceof CheckOut);
    }

    @Test
    public void guestCartRemovesLocallyAndAsksToLogInAndAnEmptyCartCannotCheckOut() throws Exception {
        Activity main = Host.launch();
        User.tap(User.product(main, 1).getView(), R.id.addtocart);
        User.tap(main, R.id.btn_card);
        View cart = User.shown(main).getView();
        User.tap(cart, R.id.txt_cartcheckout);
        // A guest has no user id, so checkout starts the mobile login activity instead of opening
        // CheckOut.
        assertEquals(LoginwithMobile.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        ListView rows = cart.findViewById(R.id.lv_cart);
        User.tap(rows.getChildAt(0), R.id.txt_remove);
        assertEquals("Item removed from cart", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, cart.findViewById(R.id.txt_cartempty).getVisibility());
        // The badge is a static TextView on MainActivity, and it reads 0 once the only local row
        // is gone.
        assertEquals("0", MainActivity.txt_cartcount.getText().toString());
        User.tap(cart, R.id.txt_cartcheckout);
        assertEquals("Your Cart Is Empty", ShadowToast.getTextOfLatestToast());
    }

    private static String total(View cart) {
        return ((TextView) cart.findViewById(R.id.txt_carttotal)).getText().toString();
    }
}
