/*
 * Collects the details for a new account, shows the plan list as cards, and registers the account
 * with a JSON POST. onCreate wires up the form and requests the packages.
 * RenewActivity.showPackages draws them as cards and keeps the chosen package as the container's
 * tag. attemptRegister checks the fields in order, puts that tag's id in the request body, and on
 * a true "status" stores the package id. It then asks whether to pay now. Either answer sends the
 * user to LoginActivity with a message about the new account.
 */
package com.pelrito.app.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.material.textfield.TextInputEditText;
import com.pelrito.app.Api;
import com.pelrito.app.Prefs;
import com.pelrito.app.R;
import com.pelrito.app.Session;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * New account: the form and the packages list, POST {@code registeruser}, then pay now or later.
 * Both lead to LoginActivity: payment needs a signed-in account and happens in RenewActivity.
 */
public class RegisterActivity extends AppCompatActivity {

    private TextInputEditText etName, etMobile, etPassword, etConfirm, etAddress, etRef;
    private LinearLayout packages;
    private ProgressDialog progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        etName = findViewById(R.id.et_name);
        etMobile = findViewById(R.id.et_mobile);
        etPassword = findViewById(R.id.et_password);
        etConfirm = findViewById(R.id.et_confirm);
        etAddress = findViewById(R.id.et_address);
        etRef = findViewById(R.id.et_ref);
        packages = findViewById(R.id.packages_container);
        progress = new ProgressDialog(this);
        progress.setMessage(getString(R.string.creating_account));
        // Not cancelable, so Back can't hide it while the register request is pending; only that
        // request's callbacks or onDestroy dismiss it.
        progress.setCancelable(false);

        findViewById(R.id.btn_register).setOnClickListener(v -> attemptRegister());
        findViewById(R.id.tv_login).setOnClickListener(v -> finish());

        // Captured by both callbacks below, so the spinner is hidden whether the plan list loads
        // or fails.
        View loading = findViewById(R.id.pkg_loading);
        Api.add(this, new JsonObjectRequest(Request.Method.GET, Api.PACKAGES, null,
                resp -> {
                    loading.setVisibility(View.GONE);
                    // A missing "packages" array comes through as null, which showPackages draws
                    // as no cards, leaving the tag null.
                    RenewActivity.showPackages(packages, resp.optJSONArray("packages"));
                },
                error -> {
                    loading.setVisibility(View.GONE);
                    // Falls back to this text when the error carries no JSON body with a
                    // "message".
                    toast(RenewActivity.serverMessage(error, "Could not load the plans"));
                }));
    }

    @Override
    protected void onDestroy() {
        // Closes a dialog still showing when the activity goes away mid-request, so its window is
        // not left attached to a destroyed activity.
        if (progress.isShowing()) progress.dismiss();
        super.onDestroy();
    }

    /**
     * Gives "" for a null Editable and trims, so a field holding only spaces counts as empty.
     */
    private static String text(TextInputEditText et) {
        return et.getText() == null ? "" : et.getText().toString().trim();
    }

    /**
     * Marks and focuses the field only when bad, and returns bad so the checks can be chained with
     * ||.
     */
    private static boolean fieldError(boolean bad, TextInputEditText et, String message) {
        if (bad) {
            et.setError(message);
            et.requestFocus();
        }
        return bad;
    }

    private void attemptRegister() {
        String mobile = text(etMobile);
        // The password is sent as typed, like LoginActivity sends it.
        String password = etPassword.getText() == null ? "" : etPassword.getText().toString();
        String confirm = etConfirm.getText() == null ? "" : etConfirm.getText().toString();
        // The || chain stops at the first failure, so only one field gets an error and focus, top
        // to bottom. For example, an empty name together with a short mobile shows only "Enter
        // your name". The mobile must be exactly 10 characters after trimming.
        if (fieldError(text(etName).isEmpty(), etName, "Enter your name")
                || fieldError(mobile.length() != 10, etMobile, "Enter a valid 10-digit mobile number")
                || fieldError(password.isEmpty(), etPassword, "Enter your password")
                || fieldError(!password.equals(confirm), etConfirm, "Passwords do not match")
                || fieldError(text(etAddress).isEmpty(), etAddress, "Enter your address")) {
            return;
        }

        // The package JSON stored by choose; null when the list failed to load or was empty, and
        // then package_id is left out.
        JSONObject pkg = (JSONObject) packages.getTag();
        JSONObject body = new JSONObject();
        // On a JSONException the method returns silently, before the progress dialog is shown.
        try {
            body.put("name", text(etName));
            body.put("mobile", mobile);
            body.put("password", password);
            body.put("address", text(etAddress));
            body.put("referral_code", text(etRef));
            // If the package has no "id", opt gives null and put removes the key instead of
            // sending a null.
            if (pkg != null) body.put("package_id", pkg.opt("id"));
        } catch (Exception e) {
            return;
        }

        progress.show();
        Api.add(this, new JsonObjectRequest(Request.Method.POST, Api.REGISTER, body,
                resp -> {
                    progress.dismiss();
                    // A missing "status" counts as false, so the server's message or the fallback
                    // is shown.
                    if (resp.optBoolean("status", false)) {
                        // Stored so that showPackages preselects this same plan later, e.g. on the
                        // renew screen.
                        if (pkg != null) Prefs.putString(this, Prefs.KEY_PACKAGE_ID, pkg.optString("id"));
                        askPayNow();
                    } else {
                        toast(resp.optString("message", "Registration failed"));
                    }
                },
                error -> {
                    progress.dismiss();
                    toast(RenewActivity.serverMessage(error, "Registration failed"));
                }) {
            // Only JSON headers are sent: there is no session yet, unlike the authed requests in
            // RenewActivity.
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> h = new HashMap<>();
                h.put("Content-Type", "application/json");
                h.put("Accept", "application/json");
                return h;
            }
        });
    }

    private void askPayNow() {
        // Not cancelable, so the user must press one of the buttons. Both lead to toLogin and
        // differ only in the message passed.
        new AlertDialog.Builder(this)
                .setTitle(R.string.pay_now_title)
                .setMessage(R.string.pay_now_message)
                .setCancelable(false)
                .setPositiveButton(R.string.pay_now, (d, w) -> toLogin(R.string.account_created_login_to_pay))
                .setNegativeButton(R.string.pay_later, (d, w) -> toLogin(R.string.account_created_pay_later))
                .show();
    }

    private void toLogin(int message) {
        // NEW_TASK with CLEAR_TASK empties the back stack, so Back from the login screen can't
        // return to this form.
        startActivity(new Intent(this, LoginActivity.class)
                .putExtra(Session.EXTRA_MESSAGE, getString(message))
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        finish();
    }

    private void toast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }
}
