/*
 * Checks that logging out, from either the drawer or the profile screen, returns the app to a
 * guest at home. Both tests share the same steps. They log in, add the first best seller to the
 * cart, tap the given logout control and confirm the dialog. assertGuestAtHome then checks the
 * stored user id, the cart table, the drawer labels, and that the profile row is now refused.
 */
package com.brinovik.activity;

import static com.brinovik.User.login;
import static com.brinovik.User.product;
import static com.brinovik.User.shown;
import static com.brinovik.User.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.brinovik.AppTestRunner;
import com.brinovik.Host;
import com.brinovik.R;
import com.brinovik.Util.PrefernceSettings;
import com.brinovik.fragment.Homefragment;
import com.brinovik.fragment.UserProfileFRG;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Logout from the drawer row and from the profile screen: session and cart cleared, home as a guest. */
@RunWith(AppTestRunner.class)
public class LogoutTest {
    /** Logs in as Asha and puts a product in the cart as a user does; then logs out with the given tap. */
    private static Activity loginAddAndLogOut(int logoutRow) throws Exception {
        // login returns MainActivity once the OTP has been accepted, so the cart added below
        // belongs to the logged-in user.
        Activity main = login(Host.launch(), "9876543210");
        product(main, 0);
        tap(main, R.id.addtocart);
        assertEquals("1", MainActivity.txt_cartcount.getText().toString());
        // The logout button lives on the profile screen, so that screen is opened through row
        // lin17 first. Row lin9 is in the drawer itself.
        if (logoutRow == R.id.logout) {
            tap(main, R.id.lin17);
            assertTrue(shown(main) instanceof UserProfileFRG);
        }
        // The dialog's negative button confirms the logout here. Host.idle lets the work it starts
        // finish before anything is checked.
        main.findViewById(logoutRow).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Host.idle();
        return main;
    }

    private static void assertGuestAtHome(Activity main) throws Exception {
        assertEquals("", PrefernceSettings.getUserId());
        // The cart table must be emptied, not only the badge reset to "0".
        assertEquals(0, MainActivity.dbHelpercart.countRecord());
        assertEquals("0", MainActivity.txt_cartcount.getText().toString());
        assertEquals("Login", MainActivity._ordd.getText().toString());
        assertEquals("Guest", MainActivity.username.getText().toString());
        assertTrue(shown(main) instanceof Homefragment);
        // As a guest, the profile row shows a toast and leaves home in place. This proves the
        // session is gone for that check too.
        tap(main, R.id.lin17);
        assertEquals("Please login first", ShadowToast.getTextOfLatestToast());
        assertTrue(shown(main) instanceof Homefragment);
    }

    @Test
    public void logoutFromTheDrawer() throws Exception {
        assertGuestAtHome(loginAddAndLogOut(R.id.lin9));
    }

    @Test
    public void logoutFromTheProfile() throws Exception {
        assertGuestAtHome(loginAddAndLogOut(R.id.logout));
    }
}
