/*
 * Opens screens straight in MainActivity through switchFragmentAllowingStateLoss, then fills
 * fields and taps buttons as a user would. Each test checks the toast, the next screen, and what
 * the test server stored. open also idles, so a screen's views exist before type or tap look them
 * up. The tests cover changing a password, the second checkout step saving an address and offering
 * cash on delivery, paging and opening a product in the sale list, and the sale filter.
 */
package com.brinovik.fragment;

import static com.brinovik.User.login;
import static com.brinovik.User.product;
import static com.brinovik.User.shown;
import static com.brinovik.User.tap;
import static com.brinovik.User.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;

import com.brinovik.AppTestRunner;
import com.brinovik.Host;
import com.brinovik.R;
import com.brinovik.Util.PrefernceSettings;
import com.brinovik.activity.MainActivity;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

/** Screens nothing in this version opens, put in MainActivity's content frame as its switchFragment does. */
@RunWith(AppTestRunner.class)
public class UnroutedScreensTest {
    private static void open(Activity main, Fragment screen) throws Exception {
        ((MainActivity) main).switchFragmentAllowingStateLoss(screen);
        Host.idle();
    }

    private static void type(Activity main, int id, String text) {
        ((EditText) main.findViewById(id)).setText(text);
    }

    @Test
    public void changePasswordSendsTheNewPassword() throws Exception {
        Activity main = login(Host.launch(), "9876543210");
        open(main, new ChangePasswrod());
        // An empty new password stops at the error toast; nothing is sent.
        tap(main, R.id.btn_join);
        assertEquals("Either New Password is wrong or is empty", ShadowToast.getTextOfLatestToast());
        type(main, R.id.edt_rmobile, "newsecret");
        tap(main, R.id.btn_join);
        assertEquals("Your password has been changed", ShadowToast.getTextOfLatestToast());
        // After success the profile screen is shown.
        assertTrue(shown(main) instanceof UserProfileFRG);
        assertTrue(Host.server("webss-login?username=9876543210&password=newsecret").contains("\"success\":\"true\""));
    }

    @Test
    public void checkOutSecondSavesTheAddressAndOffersCod() throws Exception {
        // No login before this checkout step.
        Activity main = Host.launch();
        open(main, new CheckOutSecond());
        type(main, R.id.email, "new@example.com");
        type(main, R.id.etxt_first_name, "Meera");
        type(main, R.id.etxt_last_name, "Iyer");
        type(main, R.id.etxt_address, "4 Hill Road");
        type(main, R.id.etxt_city, "Mumbai");
        type(main, R.id.etxt_postal_code, "400001");
        type(main, R.id.etxt_mobile, "9000000001");
        tap(main, R.id.txt_shipping);
        // The shipping tap moves on to payment, where the radio0 option is visible.
        assertTrue(shown(main) instanceof Pymntfrm);
        assertEquals(View.VISIBLE, main.findViewById(R.id.radio0).getVisibility());
        // The user id saved in preferences after the step; the server's first address for that id
        // carries the new street.
        String uid = PrefernceSettings.getUserId();
        assertEquals("4 Hill Road", new JSONArray(Host.server("webss-addresslist?uid=" + uid)).getJSONObject(0).getString("street1"));
    }

    @Test
    public void saleListPagesAndOpensAProduct() throws Exception {
        Activity main = Host.launch();
        open(main, new Sales_frg());
        assertTrue(texts(main).contains("Indigo Block Print Kurta"));
        GridView grid = main.findViewById(R.id.gridView2);
        // Scrolling to the last item loads the next page, giving 11 items.
        grid.setSelection(grid.getCount() - 1);
        Host.idle();
        assertEquals(11, grid.getAdapter().getCount());
        // Tapping the first item opens its details with the same title.
        product(main, 0);
        assertTrue(shown(main) instanceof ProductDetails);
        assertTrue(texts(main).contains("Indigo Block Print Kurta"));
    }

    @Test
    public void saleFilterShowsTheMatchingGoods() throws Exception {
        Activity main = Host.launch();
        open(main, new Sales_frg());
        tap(main, R.id.btn_cardasa);
        ((Spinner) main.findViewById(R.id.spinner2)).setSelection(2); // Linen
        ((Spinner) main.findViewById(R.id.spinner1)).setSelection(0); // Casual
        // Idling lets the spinners' selection handlers run before the filter is applied.
        Host.idle();
        tap(main, R.id.lind);
        // Linen with Casual leaves results, shown in FilterDetails.
        assertTrue(shown(main) instanceof FilterDetails);
        assertTrue(texts(main).contains("Linen Wrap Top"));
    }
}
