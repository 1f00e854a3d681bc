/*
 * Robolectric tests of add to cart and buy now on the product screen. As a guest, adds go to the
 * local cart and buy now leads to login; after OTP login the local rows merge into the server cart
 * for uid 101. Other tests check that buy now sends its request off the main thread, that leaving
 * early keeps the server add, and that adds beyond the stock are refused.
 */
package com.brinovik.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.brinovik.AppTestRunner;
import com.brinovik.Host;
import com.brinovik.R;
import com.brinovik.User;
import com.brinovik.Util.PrefernceSettings;
import com.brinovik.activity.LoginwithMobile;
import com.brinovik.activity.MainActivity;

import java.io.OutputStream;
import java.io.PrintStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Add to cart and buy now on ProductDetails, as a guest (local cart) and after OTP login (server cart). */
@RunWith(AppTestRunner.class)
public class AddToCartTest {
    @Test
    public void guestCartGoesToTheServerAfterLoginThenBuyNowOpensCheckout() throws Exception {
        Activity main = Host.launch();
        View screen = User.product(main, 0).getView(); // Block Print T-Shirt, M: 8 in stock
        User.pick(screen, R.id.spinner, "M");
        User.pick(screen, R.id.spinners, "2");
        User.tap(screen, R.id.addtocart);
        assertEquals("Added to Cart", ShadowToast.getTextOfLatestToast());
        // The badge counts cart rows, not units: one row of quantity 2 shows 1.
        assertEquals("1", badge());

        // Buy now as a guest adds the same item again (the badge becomes 2) and opens login; after
        // login the server holds one row of 4, so the two local adds of 2 were merged.
        User.tap(screen, R.id.confim);
        assertEquals("2", badge());
        Activity login = Host.follow(main);
        assertTrue("not a login screen: " + login, login instanceof LoginwithMobile);
        // The returned main activity replaces the old reference for the rest of the test.
        main = User.validate(User.submit(login, "9876543210"), User.sms("9876543210"));
        assertEquals("101", PrefernceSettings.getUserId());
        JSONArray server = new JSONArray(Host.server("webss-cart-view?uid=101"));
        assertEquals("4", server.getJSONObject(0).getString("qty"));

        screen = User.product(main, 0).getView();
        User.pick(screen, R.id.spinner, "M");
        User.pick(screen, R.id.spinners, "2");
        User.tap(screen, R.id.addtocart);
        assertEquals("Product added to cart", ShadowToast.getTextOfLatestToast());
        // After login the add goes to the server, where the row grows from 4 to 6, and the local
        // cart mirrors it as one row of 6 for product 15.
        assertEquals("6", new JSONArray(Host.server("webss-cart-view?uid=101")).getJSONObject(0).getString("qty"));
        assertEquals("1", badge()); // the local cart is the server's: one row of 6
        assertEquals(6, MainActivity.dbHelpercart.countRecordbynid(15));

        User.tap(screen, R.id.confim);
        // Buy now while logged in loads the address list and stores address 201 as billing before
        // CheckOut opens.
        assertTrue(PrefernceSettings.getRESBILLINGSHIPPING().contains("\"aid\":\"201\""));
        assertEquals("201", PrefernceSettings.getBILLING());
        assertTrue(User.shown(main) instanceof CheckOut);
    }

    @Test
    public void buyNowAfterLoggingInFromTheLoginItOpenedAddsOnTheServerOffTheMainThread() throws Exception {
        Activity main = Host.launch();
        View screen = User.product(main, 0).getView(); // Block Print T-Shirt
        User.pick(screen, R.id.spinner, "M");
        User.tap(screen, R.id.confim);
        User.validate(User.submit(Host.follow(main), "9876543210"), User.sms("9876543210"));
        // Back on the product's screen: buy now again. The requests log their URL on the thread that sends them.
        List<Thread> addressList = new CopyOnWriteArrayList<>();
        // Wrapping ShadowLog.stream records the thread that logs each addresslist request and
        // still passes every line to the previous stream.
        PrintStream log = ShadowLog.stream;
        ShadowLog.stream = new PrintStream(OutputStream.nullOutputStream()) {
            @Override
            public void println(String line) {
                if (line.contains("webss-addresslist")) addressList.add(Thread.currentThread());
                if (log != null) log.println(line);
            }
        };
        try {
            User.tap(screen, R.id.confim);
        } finally {
            // Restored in finally, so that a failing tap cannot leave the wrapper in place for
            // later tests.
            ShadowLog.stream = log;
        }
        assertTrue(User.shown(main) instanceof CheckOut);
        assertEquals("201", PrefernceSettings.getBILLING());
        assertFalse(addressList.isEmpty());
        // The addresslist request must be logged at least once, and never from the main looper's
        // thread.
        assertFalse(addressList.contains(Looper.getMainLooper().getThread()));
    }

    @Test
    public void leavingBuyNowBeforeTheReplyKeepsTheServerAdd() throws Exception {
        Activity main = User.login(Host.launch(), "9876543210");
        View screen = User.product(main, 0).getView();
        User.pick(screen, R.id.spinner, "M");
        User.pick(screen, R.id.spinners, "2");
        // The click is made without idling, so back is pressed before the reply is handled.
        screen.findViewById(R.id.confim).performClick();
        main.onBackPressed(); // before the reply comes
        Host.idle();
        assertFalse(User.shown(main) instanceof CheckOut);
        // Quantity 2 on the server shows that the add was kept, even though CheckOut never opened.
        assertEquals("2", new JSONArray(Host.server("webss-cart-view?uid=101")).getJSONObject(0).getString("qty"));
    }

    @Test
    public void addingMoreThanTheStockSaysHowManyThereAre() throws Exception {
        Activity main = Host.launch();
        User.tap(User.shown(main).getView(), R.id.btn_viewitem);
        View screen = User.product(main, 0).getView(); // Kanjeevaram Silk Saree: 2 in stock
        User.pick(screen, R.id.spinners, "2");
        User.tap(screen, R.id.addtocart);
        assertEquals("Added to Cart", ShadowToast.getTextOfLatestToast());
        User.tap(screen, R.id.addtocart);
        // A second add of 2 would make 4 against a stock of 2, so it is refused with the stock
        // count.
        assertEquals("There is only 2 items in stock", ShadowToast.getTextOfLatestToast());
    }

    private static String badge() {
        return MainActivity.txt_cartcount.getText().toString();
    }
}
