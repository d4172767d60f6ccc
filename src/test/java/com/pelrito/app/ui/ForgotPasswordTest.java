/*
 * Drives the forgot-password flow end to end under Robolectric against the shared stub backend.
 * The tests type into the activity's fields and press its one next button. The screen advances
 * from mobile number to code to new password, and the tests check toasts, field errors and which
 * step is visible. The sent code is read back from the log the auth stub writes. The result is
 * proved by logging in over HTTP with the new and the old password.
 */
package com.pelrito.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.pelrito.app.Accounts;
import com.pelrito.app.R;
import com.pelrito.app.Screens;
import com.pelrito.stub.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ForgotPasswordTest {

    static { Backend.shared(); }

    /**
     * Sends the login action with a fixed device id and returns only the HTTP status, so a caller
     * can expect 200 for the current password and 401 for a replaced one.
     */
    private static int login(String mobile, String password) throws Exception {
        return Accounts.send("userapplogin", null, "mobile", mobile, "password", password, "device_id", "test-device").getResponseCode();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Only View.VISIBLE counts as shown; INVISIBLE and GONE both read as hidden.
     */
    private static boolean shown(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /**
     * Polls until the latest toast has exactly this text, because the flow can show its toast some
     * time after the click.
     */
    private static void toastIs(String text) {
        Screens.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void resetFromLoginScreenWithWrongCodeAndMismatchRefused() throws Exception {
        String mobile = Accounts.freshMobile();
        // The account must exist over HTTP first, so the reset has a known number to find.
        assertEquals(200, Accounts.send("registeruser", null, "name", "Asha", "mobile", mobile, "password", "oldpass123").getResponseCode());

        LoginActivity loginScreen = Screens.open(LoginActivity.class);
        loginScreen.findViewById(R.id.tv_forgot).performClick();
        // follow hands back the activity the login screen started; the instanceof check proves the
        // forgot link opens the reset screen.
        Activity f = Screens.follow(loginScreen);
        assertTrue(f instanceof ForgotPasswordActivity);
        type(f, R.id.et_mobile, mobile);
        Screens.screenshot(f, "forgot_1_mobile");
        f.findViewById(R.id.btn_next).performClick();
        // The code field appearing means the number was accepted and a code was sent.
        Screens.waitFor(() -> shown(f, R.id.til_otp));
        Screens.screenshot(f, "forgot_2_otp");

        // The newest entry under the stub's tag is the message for this request. It must contain
        // the number with the +91 prefix, and its last six characters are the code.
        List<ShadowLog.LogItem> sms = ShadowLog.getLogsForTag("FirebaseAuthStub");
        String msg = sms.get(sms.size() - 1).msg;
        assertTrue(msg.contains("+91" + mobile));
        String code = msg.substring(msg.length() - 6);

        // Types a code that is sure to be wrong: 111111 if the real code is 000000, otherwise
        // 000000.
        type(f, R.id.et_otp, code.equals("000000") ? "111111" : "000000");
        f.findViewById(R.id.btn_next).performClick();
        toastIs(f.getString(R.string.code_wrong));
        // A wrong code leaves the screen on the code step and does not reveal the password fields.
        assertTrue(shown(f, R.id.til_otp));
        assertFalse(shown(f, R.id.til_password));

        type(f, R.id.et_otp, code);
        f.findViewById(R.id.btn_next).performClick();
        Screens.waitFor(() -> shown(f, R.id.til_password));
        type(f, R.id.et_password, "newpass456");
        type(f, R.id.et_password2, "newpass457");
        Screens.screenshot(f, "forgot_3_password");
        f.findViewById(R.id.btn_next).performClick();
        // Mismatched passwords are refused on the device with an error on the confirm field, and
        // no progress dialog is showing.
        assertEquals(f.getString(R.string.passwords_differ), ((EditText) f.findViewById(R.id.et_password2)).getError().toString());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        type(f, R.id.et_password2, "newpass456");
        f.findViewById(R.id.btn_next).performClick();
        // Only a successful reset finishes the activity, so waiting on isFinishing marks the end
        // of the flow.
        Screens.waitFor(f::isFinishing);
        assertEquals(f.getString(R.string.password_changed), ShadowToast.getTextOfLatestToast());
        // The new password now logs in and the old one is refused with 401.
        assertEquals(200, login(mobile, "newpass456"));
        assertEquals(401, login(mobile, "oldpass123"));
    }

    @Test
    public void unknownNumberStopsAtStepOne() {
        Activity f = Screens.open(ForgotPasswordActivity.class);
        // A five-digit number is rejected before anything is sent, with an error set on the field.
        type(f, R.id.et_mobile, "98765");
        f.findViewById(R.id.btn_next).performClick();
        assertNotNull(((EditText) f.findViewById(R.id.et_mobile)).getError());

        // A well-formed number with no account is refused by toast; the code step stays hidden and
        // the auth stub logged nothing, so no code went out.
        type(f, R.id.et_mobile, Accounts.freshMobile());
        f.findViewById(R.id.btn_next).performClick();
        toastIs("No account found for this number");
        assertFalse(shown(f, R.id.til_otp));
        assertTrue(ShadowLog.getLogsForTag("FirebaseAuthStub").isEmpty());
    }
}
