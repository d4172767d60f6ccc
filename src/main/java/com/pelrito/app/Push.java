package com.pelrito.app;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.Map;

import org.json.JSONObject;

/**
 * Registers the phone's FCM device token with the server.
 *
 * Everything here is best-effort: if the Firebase token fetch fails, or the
 * token is rejected, only a log line is written.
 */
public final class Push {

    private static final String TAG = "SR_Push";
    private static final String KEY_SENT_TOKEN = "fcm_token_sent";

    private Push() {}

    /**
     * Fetch the current token and send it only if it differs from the last
     * token that was sent successfully.
     */
    public static void register(Context context) {
        // The application context is used because the Firebase listeners run later, and holding a
        // short-lived context would keep it alive after it finishes.
        final Context ctx = context.getApplicationContext();
        if (!Prefs.isLoggedIn(ctx)) return;

        FirebaseMessaging.getInstance().getToken()
                .addOnSuccessListener(token -> {
                    if (TextUtils.isEmpty(token)) return;
                    // The marker is written only in send's success handler, so a token that failed
                    // to reach the server is always sent again on the next register().
                    if (token.equals(Prefs.getString(ctx, KEY_SENT_TOKEN, ""))) return;
                    send(ctx, token);
                })
                .addOnFailureListener(e ->
                        Log.d(TAG, "could not read FCM token: " + e.getMessage()));
    }

    /** Handles a new token issued by Firebase. */
    public static void onTokenChanged(Context context, String newToken) {
        final Context ctx = context.getApplicationContext();
        // Cleared before the login check, so even when nothing is sent now, the marker cannot
        // match and a later register() will send.
        Prefs.putString(ctx, KEY_SENT_TOKEN, ""); // force the next send
        if (Prefs.isLoggedIn(ctx) && !TextUtils.isEmpty(newToken)) {
            send(ctx, newToken);
        }
    }

    /** Clears the sent marker so the next register() sends the token again. */
    public static void forget(Context context) {
        Prefs.putString(context.getApplicationContext(), KEY_SENT_TOKEN, "");
    }

    private static void send(Context context, String token) {
        JSONObject body = new JSONObject();
        try {
            body.put("device_token", token);
        } catch (Exception e) {
            return;
        }
        Api.add(context, new JsonObjectRequest(Request.Method.POST,
                Api.DEVICE_TOKEN, body,
                response -> {
                    // Recorded only after the server accepted the token. A failure leaves the old
                    // marker, which keeps register() retrying.
                    Prefs.putString(context, KEY_SENT_TOKEN, token);
                    // A 200 token update is also proof the session is alive.
                    Session.onAuthSuccess(context);
                    Log.d(TAG, "device token registered");
                },
                error -> {
                    // handleError returns true only when it has just started a logout, so that
                    // failure is not logged a second time here.
                    if (Session.handleError(context, error)) return; // single-device ended
                    Log.d(TAG, "device token not registered: " + error.getMessage());
                }) {
            @Override
            public Map<String, String> getHeaders() {
                // Headers are built when the request goes out, so the login token and device id
                // are read at that moment.
                return Session.authHeaders(context);
            }
        });
    }
}
