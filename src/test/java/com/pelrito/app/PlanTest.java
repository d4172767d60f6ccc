/*
 * End-to-end Robolectric tests of registration and plan renewal against the stub backend, through
 * the real screens and through direct HTTP calls from Accounts. register fills RegisterActivity
 * once its package list has loaded. loaded pumps the main looper through Screens.waitFor until the
 * package rows, which arrive from the network, exist. The first test covers registering, the
 * pay-later route to login and Renew, and a duplicate mobile. The second covers a cancelled
 * checkout, a paid one, and the server refusing payment ids that do not match a paid checkout for
 * the order.
 */
package com.pelrito.app;

import static com.pelrito.app.Accounts.PASS;
import static com.pelrito.app.Accounts.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelrito.app.ui.HomeActivity;
import com.pelrito.app.ui.LoginActivity;
import com.pelrito.app.ui.RegisterActivity;
import com.pelrito.app.ui.RenewActivity;
import com.pelrito.payment.Checkout;
import com.pelrito.stub.Backend;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Register, then Renew with packages, orders and the payment stand-in, against stubs/backend. */
@RunWith(RobolectricTestRunner.class)
public class PlanTest {

    /**
     * Accounts posts to Backend.shared() as well, so the tests read the same server state that
     * their calls write.
     */
    static final Backend backend = Backend.shared();
    private final Application app = RuntimeEnvironment.getApplication();

    private static LinearLayout loaded(Activity a, int container) {
        LinearLayout box = a.findViewById(container);
        // Waits for exactly three rows, the number of packages these tests expect from the stub
        // backend.
        Screens.waitFor(() -> box.getChildCount() == 3);
        return box;
    }

    private static RegisterActivity register(String mobile) {
        RegisterActivity reg = Screens.open(RegisterActivity.class);
        // Ticks the second package, index 1, which the later checks on Renew expect to stay
        // ticked.
        loaded(reg, R.id.packages_container).getChildAt(1).performClick();
        // The ids and values are paired by index, with PASS going into both the password and the
        // confirm field.
        int[] ids = {R.id.et_name, R.id.et_mobile, R.id.et_password, R.id.et_confirm, R.id.et_address};
        String[] values = {"Asha Stores", mobile, PASS, PASS, "MG Road"};
        for (int i = 0; i < ids.length; i++) ((EditText) reg.findViewById(ids[i])).setText(values[i]);
        reg.findViewById(R.id.btn_register).performClick();
        return reg;
    }

    @Test
    public void registerCreatesTheAccountThenLoginLandsOnRenew() {
        String mobile = Accounts.freshMobile();
        RegisterActivity reg = register(mobile);
        LinearLayout packages = reg.findViewById(R.id.packages_container);
        assertEquals(View.VISIBLE, packages.getChildAt(1).findViewById(R.id.pkg_check).getVisibility());
        // An unticked row hides its tick as INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, packages.getChildAt(0).findViewById(R.id.pkg_check).getVisibility());
        // Declines the dialog that follows registering, and the login screen then shows the
        // pay-later message.
        Screens.press(DialogInterface.BUTTON_NEGATIVE);

        Activity login = Screens.follow(reg);
        assertTrue(login instanceof LoginActivity);
        assertEquals(app.getString(R.string.account_created_pay_later),
                ((TextView) Screens.dialog().findViewById(android.R.id.message)).getText().toString());
        // The new account is unpaid, so signing in leads on to Renew.
        LoginActivity signedIn = Accounts.signedIn(mobile);
        Activity renew = Screens.follow(signedIn);
        assertTrue(renew instanceof RenewActivity);
        // Renew ticks the package ticked at registration.
        assertEquals(View.VISIBLE, loaded(renew, R.id.plans_container).getChildAt(1).findViewById(R.id.pkg_check).getVisibility());

        register(mobile);
        // A second registration with the same mobile gets the server's refusal as a toast.
        Screens.waitFor(() -> "Mobile number already registered".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void renewAddsThePackageDaysOnlyWhenCheckoutIsPaid() throws Exception {
        String mobile = Accounts.register(Accounts.freshMobile());
        // The unpaid login starts Renew; its intent is reused to open Renew twice.
        Intent expired = shadowOf(Accounts.signedIn(mobile)).getNextStartedActivity();
        RenewActivity leaving = Screens.open(RenewActivity.class, expired);
        leaving.onBackPressed();
        assertTrue(leaving.isFinishing());
        // Back on Renew finishes it without starting another screen.
        assertNull(shadowOf(leaving).getNextStartedActivity());

        RenewActivity renew = Screens.open(RenewActivity.class, expired);
        loaded(renew, R.id.plans_container).getChildAt(1).performClick();
        renew.findViewById(R.id.btn_pay).performClick();
        // No paid answer was queued with payNextWith, so checkout reports a cancel and no days are
        // added locally or on the server.
        Screens.waitFor(() -> app.getString(R.string.payment_cancelled).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, Subscription.daysLeft(app));
        assertEquals(0, backend.remainDays(mobile));

        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.SEND_SMS,
                Manifest.permission.POST_NOTIFICATIONS);
        // The next checkout answers as paid with this id.
        Checkout.payNextWith("pay_test_1");
        renew.findViewById(R.id.btn_pay).performClick();
        Screens.waitFor(renew::isFinishing);
        assertEquals(HomeActivity.class.getName(), shadowOf(renew).getNextStartedActivity().getComponent().getClassName());
        // After the paid checkout the local count and the server both show 90 days.
        assertEquals(90, Subscription.daysLeft(app));
        assertEquals(90, backend.remainDays(mobile));

        // A payment id that no checkout answered paid for this order adds nothing.
        String token = Prefs.getString(app, Prefs.KEY_TOKEN, "");
        // A separate order made straight over HTTP for package_id 1, outside the app's screens.
        String order = post("createorder", token, "package_id", 1).getString("order_id");
        // A made-up payment id is refused for this order.
        assertFalse(post("verifypayment", token, "order_id", order, "payment_id", "made_up_123").getBoolean("status"));
        // So is a real payment id that was paid for a different order.
        assertFalse(post("verifypayment", token, "order_id", order, "payment_id", "pay_test_1").getBoolean("status"));
        assertEquals(90, backend.remainDays(mobile));
        // Verifying a paid order a second time adds nothing.
        String paid = Accounts.checkout(order);
        // Paying this order through checkout adds its days: the total goes from 90 to 120, so
        // package_id 1 is worth 30 days here.
        assertEquals(120, post("verifypayment", token, "order_id", order, "payment_id", paid).getInt("RemainDays"));
        JSONObject again = post("verifypayment", token, "order_id", order, "payment_id", paid);
        // Verifying the same paid order again returns status false and leaves the total at 120.
        assertEquals(false, again.getBoolean("status"));
        assertEquals(120, backend.remainDays(mobile));
    }
}
