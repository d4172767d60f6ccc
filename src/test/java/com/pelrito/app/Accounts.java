package com.pelrito.app;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.widget.EditText;

import com.pelrito.app.ui.LoginActivity;
import com.pelrito.payment.Checkout;
import com.pelrito.stub.Backend;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Random;

/** Test accounts on stubs/backend: the test's own calls to it, and signing in on the login screen. */
public final class Accounts {

    public static final String PASS = "secret123";

    private Accounts() {}

    public static String freshMobile() {
        return String.valueOf(6_000_000_000L + new Random().nextInt(999_999_999));
    }

    /** A test's own POST; with a token it goes as this install's device. */
    public static HttpURLConnection send(String name, String token, Object... kv) throws Exception {
        JSONObject body = new JSONObject();
        for (int i = 0; i < kv.length; i += 2) body.put((String) kv[i], kv[i + 1]);
        HttpURLConnection c = (HttpURLConnection) new URL(Backend.shared().baseUrl() + name).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        if (token != null) {
            c.setRequestProperty("Authorization", "Bearer " + token);
            c.setRequestProperty("X-Device-Id", Device.id(RuntimeEnvironment.getApplication()));
        }
        c.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
        return c;
    }

    public static JSONObject post(String name, String token, Object... kv) throws Exception {
        HttpURLConnection c = send(name, token, kv);
        boolean ok = c.getResponseCode() < 400;
        return new JSONObject(new String((ok ? c.getInputStream() : c.getErrorStream()).readAllBytes(), StandardCharsets.UTF_8));
    }

    public static String register(String mobile) throws Exception {
        post("registeruser", null, "name", "Test Shop", "mobile", mobile, "password", PASS);
        return mobile;
    }

    /** Signs in over HTTP as this install: the session token. */
    public static String token(String mobile) throws Exception {
        return post("userapplogin", null, "mobile", mobile, "password", PASS,
                "device_id", Device.id(RuntimeEnvironment.getApplication())).getString("token");
    }

    /** The checkout of an order, answered paid by the test's own call: the payment id it answered. */
    public static String checkout(String order) {
        String[] paid = new String[1];
        Checkout.payNextWith("pay_" + order);
        Checkout.open(null, order, "", id -> paid[0] = id);
        Screens.waitFor(() -> paid[0] != null);
        return paid[0];
    }

    /** The test's own paid order, as the app pays (createorder, checkout, verifypayment): the server's answer. */
    public static JSONObject pay(String token) throws Exception {
        String order = post("createorder", token, "package_id", 1).getString("order_id");
        return post("verifypayment", token, "order_id", order, "payment_id", checkout(order));
    }

    /** The signed-in install's own paid order; keeps the days the server answered. */
    public static void payPlan() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Subscription.setDaysLeft(app, pay(Prefs.getString(app, Prefs.KEY_TOKEN, "")).getInt("RemainDays"));
    }

    public static LoginActivity login(String mobile, String password) {
        LoginActivity login = Screens.open(LoginActivity.class);
        ((EditText) login.findViewById(R.id.et_mobile)).setText(mobile);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        return login;
    }

    public static LoginActivity signedIn(String mobile) {
        LoginActivity login = login(mobile, PASS);
        Screens.waitFor(login::isFinishing);
        return login;
    }

    /** A new account, paid for when asked, every permission granted, signed in on the login screen: where it lands. */
    public static Activity signIn(String mobile, boolean paid) throws Exception {
        register(mobile);
        if (paid) pay(token(mobile));
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.SEND_SMS,
                Manifest.permission.POST_NOTIFICATIONS, Manifest.permission.READ_CALL_LOG,
                Manifest.permission.READ_CONTACTS);
        Prefs.putBoolean(app, Prefs.KEY_INTRO_SEEN, true);
        return Screens.follow(signedIn(mobile));
    }
}
