package com.brinovik.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.brinovik.AppTestRunner;
import com.brinovik.Host;
import com.brinovik.R;
import com.brinovik.Util.PrefernceSettings;
import com.brinovik.activity.MainActivity;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

/** Add to cart and buy now on ProductDetails, as a guest (local cart) and after OTP login (server cart). */
@RunWith(AppTestRunner.class)
public class AddToCartTest {
    @Test
    public void guestCartGoesToTheServerAfterLoginThenBuyNowOpensCheckout() throws Exception {
        Activity main = Host.launch();
        View screen = Shopper.product(main, 0).getView(); // Block Print T-Shirt, M: 8 in stock
        Shopper.pick(screen, R.id.spinner, "M");
        Shopper.pick(screen, R.id.spinners, "2");
        Shopper.tap(screen, R.id.addtocart);
        assertEquals("Added to Cart", ShadowToast.getTextOfLatestToast());
        assertEquals("1", badge());

        Shopper.tap(screen, R.id.confim);
        assertEquals("2", badge());
        main = Shopper.logIn(main);
        assertEquals("101", PrefernceSettings.getUserId());
        JSONArray server = new JSONArray(Host.server("webss-cart-view?uid=101"));
        assertEquals("4", server.getJSONObject(0).getString("qty"));

        screen = Shopper.product(main, 0).getView();
        Shopper.pick(screen, R.id.spinner, "M");
        Shopper.pick(screen, R.id.spinners, "2");
        Shopper.tap(screen, R.id.addtocart);
        assertEquals("Product added to cart", ShadowToast.getTextOfLatestToast());
        assertEquals("6", new JSONArray(Host.server("webss-cart-view?uid=101")).getJSONObject(0).getString("qty"));
        assertEquals("1", badge()); // the local cart is the server's: one row of 6
        assertEquals(6, MainActivity.dbHelpercart.countRecordbynid(15));

        Shopper.tap(screen, R.id.confim);
        assertTrue(PrefernceSettings.getRESBILLINGSHIPPING().contains("\"aid\":\"201\""));
        assertEquals("201", PrefernceSettings.getBILLING());
        assertTrue(Shopper.shown(main) instanceof CheckOut);
    }

    @Test
    public void addingMoreThanTheStockSaysHowManyThereAre() throws Exception {
        Activity main = Host.launch();
        Shopper.tap(Shopper.shown(main).getView(), R.id.btn_viewitem);
        View screen = Shopper.product(main, 0).getView(); // Kanjeevaram Silk Saree: 2 in stock
        Shopper.pick(screen, R.id.spinners, "2");
        Shopper.tap(screen, R.id.addtocart);
        assertEquals("Added to Cart", ShadowToast.getTextOfLatestToast());
        Shopper.tap(screen, R.id.addtocart);
        assertEquals("There is only 2 items in stock", ShadowToast.getTextOfLatestToast());
    }

    private static String badge() {
        return MainActivity.tx.getText().toString();
    }
}
