/*
 * Signs a user in with a mobile number and password, then routes them to the next screen.
 * attemptLogin validates the fields and posts a JSON body with device details through Api.add. A
 * successful reply goes to handleLoginResponse, and a failed one goes to the inline error
 * listener. A device_in_use code leads to offerTakeOver, which can re-run attemptLogin with
 * force_login. On success the token and user fields are stored and SyncManager.download runs. Its
 * callback then opens the renew, home or permissions screen as a fresh task.
 */
package com.pelrito.app.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.pelrito.app.Api;
import com.pelrito.app.Device;
import com.pelrito.app.Perm;
import com.pelrito.app.Prefs;
import com.pelrito.app.R;
import com.pelrito.app.Session;
import com.pelrito.app.Subscription;
import com.pelrito.app.SyncManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Native login screen: mobile (10 digits) + password POST to {@code /api/userapplogin};
 * on success stores the session and continues to the next screen.
 */
public class LoginActivity extends AppCompatActivity {

    /**
     * This server code means the account is active on another device. It is checked in a failed
     * HTTP response body and also in a status-false reply.
     */
    private static final String CODE_DEVICE_IN_USE = "device_in_use";

    private TextInputEditText etMobile, etPassword;
    private ProgressDialog progress;

    /**
     * Network callbacks can arrive after the screen starts closing, so nothing is shown then. The
     * dialog must already have been created in onCreate.
     */
    private void showProgress(String msg) {
        if (isFinishing() || isDestroyed()) return;
        progress.setMessage(msg);
        if (!progress.isShowing()) progress.show();
    }

    /**
     * The null check covers onDestroy running before onCreate created the dialog.
     */
    private void hideProgress() {
        if (progress != null && progress.isShowing()) progress.dismiss();
    }

    @Override
    protected void onDestroy() {
        // Dismissing before super.onDestroy keeps the dialog from staying attached to a destroyed
        // window.
        hideProgress();
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        etMobile = findViewById(R.id.et_mobile);
        etPassword = findViewById(R.id.et_password);
        MaterialButton btnLogin = findViewById(R.id.btn_login);
        TextView tvRegister = findViewById(R.id.tv_register);

        progress = new ProgressDialog(this);
        progress.setMessage("Signing in...");
        progress.setCancelable(false);

        // The button always starts a normal login; force_login is only sent after the take-over
        // dialog is confirmed.
        btnLogin.setOnClickListener(v -> attemptLogin(false));
        tvRegister.setOnClickListener(v ->
                startActivity(new Intent(LoginActivity.this, RegisterActivity.class)));
        findViewById(R.id.tv_forgot).setOnClickListener(v ->
                startActivity(new Intent(LoginActivity.this, ForgotPasswordActivity.class)));

        // A caller can pass session_message to explain why the user landed here. A missing or
        // empty extra shows nothing.
        String msg = getIntent().getStringExtra("session_message");
        if (!TextUtils.isEmpty(msg)) {
            new androidx.appcompat.app.AlertDialog.Builder(this)
                    .setTitle(R.string.login)
                    .setMessage(msg)
                    .setPositiveButton(android.R.string.ok, null)
                    .show();
        }

        // Feature tiles on the login screen.
        tile(R.id.feature_sms, R.drawable.ic_intro_call,
                getString(R.string.feature_sms_title), getString(R.string.feature_sms_desc));
        tile(R.id.feature_wa, R.drawable.ic_intro_channels,
                getString(R.string.feature_wa_title), getString(R.string.feature_wa_desc));
    }

    /**
     * Fills an included tile by child id. viewId must point to a view that contains tile_icon,
     * tile_label and tile_desc.
     */
    private void tile(int viewId, int icon, String title, String desc) {
        View v = findViewById(viewId);
        ((ImageView) v.findViewById(R.id.tile_icon)).setImageResource(icon);
        ((TextView) v.findViewById(R.id.tile_label)).setText(title);
        TextView d = v.findViewById(R.id.tile_desc);
        d.setText(desc);
        // The description is made visible here, so the layout's default visibility for it does not
        // matter.
        d.setVisibility(View.VISIBLE);
        // Description-only tile, not clickable.
        v.setClickable(false);
    }

    private void attemptLogin(boolean forceLogin) {
        // A null Editable becomes an empty string, so the checks below treat it as blank input.
        // Only the mobile is trimmed; the password is sent exactly as typed.
        String mobile = etMobile.getText() == null ? "" : etMobile.getText().toString().trim();
        String password = etPassword.getText() == null ? "" : etPassword.getText().toString();

        // Only the length is checked. For example, 9 or 11 characters fail, while any ten
        // characters after trimming pass.
        if (TextUtils.isEmpty(mobile) || mobile.length() != 10) {
            etMobile.setError("Enter a valid 10-digit mobile number");
            etMobile.requestFocus();
            return;
        }
        if (TextUtils.isEmpty(password)) {
            etPassword.setError("Enter your password");
            etPassword.requestFocus();
            return;
        }

        JSONObject body = new JSONObject();
        try {
            body.put("mobile", mobile);
            body.put("password", password);
            body.put("device_id", Device.id(this));    // device-bound session
            body.put("device_name", Device.name());
            if (forceLogin) body.put("force_login", 1); // user chose "continue here"
        } catch (Exception e) {
            Toast.makeText(this, "Failed to build request", Toast.LENGTH_SHORT).show();
            return;
        }

        // The progress dialog stays up until one of the listeners hides it or replaces its
        // message.
        showProgress("Signing in...");
        JsonObjectRequest req = new JsonObjectRequest(Request.Method.POST,
                Api.LOGIN, body,
                this::handleLoginResponse,
                error -> {
                    hideProgress();
                    // Device already in use → offer to take over (re-posts with force_login).
                    if (!forceLogin && CODE_DEVICE_IN_USE.equals(bodyCode(error))) {
                        offerTakeOver();
                        return;
                    }
                    // Any other failure shows errorMessage, which prefers the server's own message
                    // field.
                    Toast.makeText(this, errorMessage(error), Toast.LENGTH_LONG).show();
                }) {
            // Sets JSON content and accept headers on every login request.
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> h = new HashMap<>();
                h.put("Content-Type", "application/json");
                h.put("Accept", "application/json");
                return h;
            }
        };
        // Api.add queues the request; the listeners above run later, when the reply or error
        // arrives.
        Api.add(this, req);
    }

    /** Parses {status, message, token, user{...}} from the login response. */
    private void handleLoginResponse(JSONObject resp) {
        try {
            // A successful HTTP reply can still be a rejection. A missing or false status counts
            // as failure, with an optional code and message.
            if (!resp.optBoolean("status", false)) {
                hideProgress();
                // This path does not look at forceLogin, so a forced retry that gets device_in_use
                // back offers the dialog again.
                if (CODE_DEVICE_IN_USE.equals(resp.optString("code", null))) {
                    offerTakeOver();
                    return;
                }
                Toast.makeText(this, resp.optString("message", "Login failed"), Toast.LENGTH_LONG).show();
                return;
            }
            String token = resp.optString("token", "");
            // getJSONObject throws when user is missing, which lands in the catch below. Nothing
            // has been stored at that point, because the session and prefs writes come after it.
            JSONObject user = resp.getJSONObject("user");
            Session.onLoggedIn(this);
            Prefs.putString(this, "token", token);
            Prefs.putString(this, "user_id", user.optString("id", ""));
            Prefs.putString(this, "name", user.optString("name", ""));
            Prefs.putString(this, "mobile", user.optString("mobile", ""));
            // RemainDays is read as a string, defaulting to "0", and handed to Subscription.
            // remainingDays later reads it back.
            Subscription.setDaysLeft(this, user.optString("RemainDays", "0"));

            // Pull the user's settings/plan BEFORE deciding where they land, so the
            // correct screen (permissions vs expiry gate) shows immediately.
            showProgress("Restoring your settings...");
            SyncManager.download(this, () -> {
                hideProgress();
                Intent nav;
                // Zero or fewer days left, such as a missing RemainDays, goes to the renew screen
                // with expired=true. Otherwise the essential-permission check chooses between home
                // and the permissions screen.
                if (remainingDays() <= 0) {
                    // Expired → renew screen before anything else.
                    nav = new Intent(this, RenewActivity.class)
                            .putExtra("expired", true);
                } else {
                    nav = new Intent(this, Perm.allEssentialGranted(this)
                            ? HomeActivity.class : PermissionsActivity.class);
                }
                // Clearing the task removes the login screen from the back stack, so Back cannot
                // return here after sign-in.
                nav.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(nav);
                finish();
            });
        } catch (Exception e) {
            // Covers a missing user object or any other failure while storing the session.
            hideProgress();
            Toast.makeText(this, "Unexpected response from server", Toast.LENGTH_LONG).show();
        }
    }

    /** Device is already in use — ask before taking it over. */
    private void offerTakeOver() {
        // Cancel leaves the user on the form. Confirming re-runs attemptLogin, which re-reads the
        // fields and adds force_login.
        new androidx.appcompat.app.AlertDialog.Builder(this)
                .setTitle(R.string.device_in_use_title)
                .setMessage(R.string.device_in_use_message)
                .setPositiveButton(R.string.continue_here, (d, w) -> attemptLogin(true))
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    /**
     * Returns the code field from an HTTP error body. It returns null when there is no response,
     * no body, or the body is not JSON, so the caller's equals check simply fails.
     */
    private String bodyCode(com.android.volley.VolleyError error) {
        if (error == null || error.networkResponse == null || error.networkResponse.data == null) return null;
        try {
            return new JSONObject(new String(error.networkResponse.data, "utf-8")).optString("code", null);
        } catch (Exception e) {
            return null;
        }
    }

    private int remainingDays() {
        return Subscription.daysLeft(this);
    }

    /** Extracts a readable message from a Volley error, preferring the API's "message" field. */
    private String errorMessage(com.android.volley.VolleyError error) {
        // Timeouts and lost connections carry no response, so they are matched first with fixed
        // texts.
        if (error instanceof com.android.volley.TimeoutError) {
            return "Request timed out. Check your connection/server.";
        }
        if (error instanceof com.android.volley.NoConnectionError) {
            return "Cannot reach the server. Is it running?";
        }
        // For example, a 401 whose JSON body has no message gives "Login failed (401)". A body
        // that is not JSON gives the same text.
        if (error.networkResponse != null && error.networkResponse.data != null) {
            try {
                String body = new String(error.networkResponse.data, "utf-8");
                JSONObject json = new JSONObject(body);
                return json.optString("message", "Login failed (" + error.networkResponse.statusCode + ")");
            } catch (Exception e) {
                return "Login failed (" + error.networkResponse.statusCode + ")";
            }
        }
        // Reached for other Volley errors that carry no response body.
        return "Something went wrong. Please try again.";
    }
}
