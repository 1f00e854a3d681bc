/*
 * Drives login from the drawer through LoginwithMobile to otpActivity and checks what the user
 * sees: the screen shown, the latest toast, the code sent through the sms helper, and the user id
 * kept in PrefernceSettings. Every test starts with Host.launch(). The submit helper opens the
 * login screen and sends an identity, and validate types a code on the OTP screen. A test ends
 * logged in only if validate returns MainActivity; the refused cases are checked by the user id
 * staying empty.
 */
package com.brinovik.activity;

import static com.brinovik.User.sms;
import static com.brinovik.User.tap;
import static com.brinovik.User.validate;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.brinovik.AppTestRunner;
import com.brinovik.Host;
import com.brinovik.R;
import com.brinovik.User;
import com.brinovik.Util.PrefernceSettings;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

/** Login from the drawer: LoginwithMobile's input rule, the server's OTP in otpActivity, Resend, a new user. */
@RunWith(AppTestRunner.class)
public class LoginTest {
    /** Drawer row Login, the identity typed and sent; returns the screen shown after. */
    private static Activity submit(Activity main, String id) throws Exception {
        // The drawer's Login row starts the login screen, and Host.follow returns the activity
        // that tap started; it must be LoginwithMobile before an identity is typed.
        tap(main, R.id.lin9);
        Activity login = Host.follow(main);
        assertTrue(login instanceof LoginwithMobile);
        return User.submit(login, id);
    }

    @Test
    public void newUserLogsInWithTheResentOtp() throws Exception {
        Activity otp = submit(Host.launch(), "new@example.com");
        assertTrue(otp instanceof otpActivity);
        assertTrue(Host.texts(otp.getWindow().getDecorView())
                .contains("Please type the verification otp sent to new@example.com"));
        // The code is read before and after Resend; the second is four characters and differs from
        // the first, so the login below uses the resent code.
        String first = sms("new@example.com");
        tap(otp, R.id.resend);
        assertEquals("OTP Successfully Resend", ShadowToast.getTextOfLatestToast());
        String second = sms("new@example.com");
        assertEquals(4, second.length());
        assertNotEquals(first, second);

        Activity main = validate(otp, second);
        assertTrue(main instanceof MainActivity);
        assertEquals("Logout", MainActivity._ordd.getText().toString());
        // The profile reply is a one-element array; the regex strips only the outer leading "["
        // and trailing "]" so the object parses as a JSONObject.
        JSONObject user = new JSONObject(Host.server("webss-profile?uid=" + PrefernceSettings.getUserId())
                .replaceAll("^\\[|\\]$", ""));
        assertEquals("new@example.com", user.getString("mail"));
    }

    @Test
    public void onlyAMobileNumberOrAnEmailIsSent() throws Exception {
        Activity main = Host.launch();
        // Each input is refused: a number with a space, nine digits, eleven digits, an address
        // without a dot domain, and a plain name. The checks are the same screen, the toast, and
        // no code sent. finish() closes the screen so the next round opens a new one from main.
        for (String id : new String[]{"", "98765 4321", "987654321", "98765432101", "asha@example", "Asha"}) {
            Activity shown = submit(main, id);
            assertTrue(id, shown instanceof LoginwithMobile);
            assertEquals(id, "Please enter a valid mobile or email", ShadowToast.getTextOfLatestToast());
            assertEquals(id, "", sms(id));
            shown.finish();
        }
    }

    @Test
    public void aWrongOtpIsRefused() throws Exception {
        Activity otp = submit(Host.launch(), "9123456780");
        // The wrong code can never match the real one: if the real code is "1111", "2222" is
        // typed. A prefix such as "482" from "4821" must also be refused, with otp still in front.
        String wrong = sms("9123456780").equals("1111") ? "2222" : "1111";
        for (String code : new String[]{wrong, sms("9123456780").substring(0, 3)}) {
            assertSame(otp, validate(otp, code));
            assertEquals("Wrong OTP", ShadowToast.getTextOfLatestToast());
        }
        assertEquals("", PrefernceSettings.getUserId());
    }

    @Test
    public void noStoredOtpTakesNoCode() throws Exception {
        Activity otp = submit(Host.launch(), "9876543210");
        // With the stored OTP cleared, tapping validate without a code must not log in.
        PrefernceSettings.setOtp("");
        tap(otp, R.id.validate_button);
        assertSame(otp, Host.follow(otp));
        assertEquals("Wrong OTP", ShadowToast.getTextOfLatestToast());
        assertEquals("", PrefernceSettings.getUserId());
    }

    @Test
    public void aLoginOrResendThatGetsNoReplySaysSo() throws Exception {
        Activity main = Host.launch();
        // With no reply, the login screen stays and says so. After serverUp, the same screen is
        // retried directly rather than through the drawer.
        Host.serverDown();
        Activity login = submit(main, "9876543210");
        assertTrue(login instanceof LoginwithMobile);
        assertEquals("Please check your internet connection", ShadowToast.getTextOfLatestToast());
        Host.serverUp();
        Activity otp = User.submit(login, "9876543210");
        // A resend that gets no reply leaves the code already sent valid, so the login still
        // succeeds.
        Host.serverDown();
        tap(otp, R.id.resend);
        assertEquals("Please check your internet connection", ShadowToast.getTextOfLatestToast());
        Host.serverUp();
        assertTrue(validate(otp, sms("9876543210")) instanceof MainActivity);
    }
}
