package com.pelrito.app;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.pelrito.app.engine.CallDetectionService;
import com.pelrito.app.ui.LoginActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Enforces single-device login on the client side.
 *
 * Every request carries this device's id (see authHeaders). When the server
 * answers with code "device_mismatch" or "session_revoked", this class turns
 * the response into a local logout — the user is sent back to the login
 * screen with an explanation.
 *
 * Network errors and other error statuses are NOT treated as a session end:
 * only these explicit codes (and a plain 401 on an account that has already
 * proven its session) force a logout.
 */
public final class Session {

    private static final String TAG = "SR_Session";

    /** Extra carried on the LoginActivity intent to explain why we logged out. */
    public static final String EXTRA_MESSAGE = "session_message";

    private static final String CODE_DEVICE_MISMATCH = "device_mismatch";
    private static final String CODE_SESSION_REVOKED = "session_revoked";

    /** Minimum gap between background session checks. */
    private static final long CHECK_INTERVAL_MS = 60_000;

    /**
     * These are process-wide flags with no locking. loggingOut stays true until onLoggedIn resets
     * it, so after one forced logout every later forceLogout call is ignored.
     */
    private static boolean loggingOut = false;
    private static long lastCheck = 0;

    private Session() {}

    /** Call right after a successful login: resets the session bookkeeping. */
    public static void onLoggedIn(Context context) {
        // Both are reset so a later session end can log out again. The new account's first check()
        // is also not held back by the previous account's 60 s window.
        loggingOut = false;
        lastCheck = 0;
        // The current account has not proven its session yet. Until the first
        // successful authenticated request, a bare 401 is not treated as
        // "session expired".
        Prefs.putBoolean(context, "auth_proven", false);
        // Without this, a token already sent for the previous account would match the marker, and
        // register() would skip sending it for this account.
        Push.forget(context); // make the next account register its own token
    }

    /**
     * Call on every HTTP 2xx from the server: this account's session is
     * proven now, so from here on a bare 401 means a genuinely ended session.
     */
    public static void onAuthSuccess(Context context) {
        // Reading first avoids a preference write on every 2xx response.
        if (!Prefs.getBoolean(context, "auth_proven", false)) {
            Prefs.putBoolean(context, "auth_proven", true);
        }
    }

    /** Standard headers for every authenticated API call (token + device id). */
    public static Map<String, String> authHeaders(Context context) {
        Map<String, String> headers = new HashMap<>();
        headers.put("Accept", "application/json");
        headers.put("Content-Type", "application/json");
        String token = Prefs.getString(context, "token", "");
        // When the token is missing or empty, no Authorization header is sent. X-Device-Id is
        // still sent.
        if (token != null && !token.isEmpty()) {
            headers.put("Authorization", "Bearer " + token);
        }
        headers.put("X-Device-Id", Device.id(context));
        return headers;
    }

    /**
     * Decide whether a failed request means this session is dead and, if so,
     * log out. Returns true when a logout was triggered.
     */
    public static boolean handleError(Context context, VolleyError error) {
        if (!Prefs.isLoggedIn(context)) return false; // already logging out / out

        // Volley leaves networkResponse null for timeouts and connection failures, so these never
        // reach the status checks below.
        if (error == null || error.networkResponse == null) {
            return false; // no connectivity: never log out on this
        }

        // The explicit codes are checked before the status code. They force a logout with any
        // status, even before the session is proven.
        String code = bodyCode(error);
        if (CODE_DEVICE_MISMATCH.equals(code) || CODE_SESSION_REVOKED.equals(code)) {
            forceLogout(context, context.getString(R.string.signed_in_elsewhere));
            return true;
        }

        // A fresh login whose first request gets a 401 has auth_proven false and stays logged in.
        // The same 401 after any 2xx logs out.
        if (error.networkResponse.statusCode == 401
                && Prefs.getBoolean(context, "auth_proven", false)) {
            // Only once THIS account has proven its session with a real 2xx.
            forceLogout(context, context.getString(R.string.session_expired));
            return true;
        }
        // Not yet proven, or any other status: do NOT log out — just report
        // the failure to the caller.
        Log.d(TAG, "request failed with " + error.networkResponse.statusCode
                + "; session left alone");
        return false;
    }

    /**
     * Returns null for a missing body, non-JSON text, or a body with no "code" field.
     */
    private static String bodyCode(VolleyError error) {
        try {
            if (error.networkResponse.data == null) return null;
            String body = new String(error.networkResponse.data, "utf-8");
            return new JSONObject(body).optString("code", null);
        } catch (Exception ignored) {
            return null;
        }
    }

    /**
     * Clear the local session and return to the login screen with a message.
     */
    public static void forceLogout(Context context, String message) {
        Context app = context.getApplicationContext();
        // The application context is taken before the guard, so stopService and startActivity
        // never depend on the caller's context.
        if (loggingOut) return; // a flood of concurrent requests logs out once
        loggingOut = true;

        Log.d(TAG, "session ended: " + message);

        // Stop the call detection service explicitly.
        try {
            // A failure while stopping the service must not prevent the session from being cleared
            // and the login screen from being shown.
            app.stopService(new Intent(app, CallDetectionService.class));
        } catch (Exception ignored) {}

        // The session is cleared before LoginActivity starts, so the login screen opens with no
        // stored session.
        Prefs.clearSession(app);

        Intent intent = new Intent(app, LoginActivity.class)
                .putExtra(EXTRA_MESSAGE, message)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        app.startActivity(intent);
    }

    /**
     * Lightweight keep-alive check, rate limited in session state. Any error
     * response goes through handleError.
     */
    public static void check(Context context) {
        check(context, null);
    }

    /**
     * Same check, also refreshing the stored subscription with the current
     * RemainDays from a successful response.
     * @param onReached invoked only after a successful response that carried
     *                  RemainDays.
     */
    public static void check(Context context, Runnable onReached) {
        Context app = context.getApplicationContext();
        if (!Prefs.isLoggedIn(app)) return;

        long now = System.currentTimeMillis();
        // A call within 60 s of the last one is dropped, along with its onReached. Example: checks
        // at 0 s and 30 s send only the first request.
        if (now - lastCheck < CHECK_INTERVAL_MS) return;
        // The time is stamped before the request goes out, so a failed check also starts the 60 s
        // window.
        lastCheck = now;

        Api.add(app, new JsonObjectRequest(Request.Method.GET,
                Api.GET_SETTINGS, null,
                response -> {
                    onAuthSuccess(app);
                    if (response.has("RemainDays")) {
                        Subscription.setDaysLeft(app, response.optInt("RemainDays", 0));
                        // onReached is not run when RemainDays is absent or when the request
                        // fails.
                        if (onReached != null) onReached.run();
                    }
                },
                error -> {
                    if (handleError(app, error)) return;
                    Log.d(TAG, "session check could not reach the server: " + error.getMessage());
                }) {
            @Override
            public Map<String, String> getHeaders() {
                return authHeaders(app);
            }
        });
    }
}
