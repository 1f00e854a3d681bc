package com.brinovik.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;

import com.brinovik.AppTestRunner;
import com.brinovik.Host;
import com.brinovik.R;
import com.brinovik.User;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The guest's cart goes to the server on login from OTP, the local cart is rebuilt from the server's; a later start reloads it. */
@RunWith(AppTestRunner.class)
public class CartSyncTest {
    @Test
    public void guestCartJoinsTheServerCartOnLoginAndReloadsOnStart() throws Exception {
        Activity main = Host.launch();
        // Asha's cart on the server already holds one line (put there on another device).
        Host.server("webss-cart?uid=101&pid=7&qty=1&size_name=2&action=add");
        // As a guest: the first best seller, size S, quantity 2, Add to cart.
        User.pick(User.product(main, 0).getView(), R.id.spinners, "2");
        User.tap(main, R.id.addtocart);
        assertEquals("Added to Cart", ShadowToast.getTextOfLatestToast());
        assertEquals("1", MainActivity.txt_cartcount.getText().toString());

        User.login(main, "9876543210");
        JSONArray server = new JSONArray(Host.server("webss-cart-view?uid=101"));
        assertEquals(2, server.length());
        assertEquals("15 2 1", line(server, 1));
        assertEquals("2", MainActivity.txt_cartcount.getText().toString());
        Cursor local = MainActivity.dbHelpercart.selectRecords();
        local.moveToLast();
        assertEquals("15 2 1", local.getLong(1) + " " + local.getInt(4) + " " + local.getString(6));
        local.close();

        // Another line added elsewhere shows on the next start of the logged-in app.
        Host.server("webss-cart?uid=101&pid=3&qty=1&size_name=3&action=add");
        Host.follow(Host.start(new Intent(RuntimeEnvironment.getApplication(), SplashScreen.class)));
        assertEquals("3", MainActivity.txt_cartcount.getText().toString());
        assertEquals(3, MainActivity.dbHelpercart.countRecord());
    }

    private static String line(JSONArray cart, int i) throws Exception {
        return cart.getJSONObject(i).getString("nid") + " " + cart.getJSONObject(i).getString("qty") + " "
                + cart.getJSONObject(i).getString("size_id");
    }
}
