/*
 * Resets a forgotten password in three screens, using the `step` field to choose what the single
 * Next button and the back key do. The number is first checked on the server, then a Firebase
 * phone verification is started whose callbacks store the verification id and resend token and
 * switch to the code screen. A typed code or an automatic verification is traded in
 * `exchangeForToken` for a Firebase ID token, after which the Firebase session is signed out. The
 * token is kept in a field and posted with the new password, so the password screen can only
 * succeed after a code has been verified in this activity. One progress dialog and one resend
 * countdown are shared across all steps and are cleaned up in `onDestroy`.
 */
package com.pelrito.app.ui;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.FirebaseException;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthOptions;
import com.google.firebase.auth.PhoneAuthProvider;
import com.pelrito.app.Api;
import com.pelrito.app.R;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * Password reset in three steps:
 *
 *   1. The user types the mobile number. It is looked up on the server first
 *      so that an unknown number is told so before an OTP is sent.
 *   2. The OTP is verified through Firebase Phone Auth.
 *   3. On success Firebase hands back an ID token, which is posted to the
 *      server together with the new password.
 */
public class ForgotPasswordActivity extends AppCompatActivity {
    private static final String TAG = "SR_Forgot";
    /**
     * Used both as the Firebase verification timeout and as the length of the resend countdown, so
     * resend unlocks when the code times out.
     */
    private static final long OTP_TIMEOUT_SECONDS = 60;

    /**
     * Values of `step`; `showStep` sets it and `onNext` and `onBackPressed` branch on it.
     */
    private static final int STEP_MOBILE   = 0;
    private static final int STEP_OTP      = 1;
    private static final int STEP_PASSWORD = 2;

    private TextInputLayout tilMobile, tilOtp, tilPassword, tilPassword2;
    private TextInputEditText etMobile, etOtp, etPassword, etPassword2;
    private TextView tvStepHelp, tvResend;
    private MaterialButton btnNext;
    private ProgressDialog progress;
    private CountDownTimer resendTimer;

    private FirebaseAuth auth;
    private String verificationId;
    private PhoneAuthProvider.ForceResendingToken resendToken;
    /**
     * Empty until a code is verified; `submitNewPassword` refuses to send without it.
     */
    private String idToken;            // from Firebase once the OTP has been checked
    private int step = STEP_MOBILE;
    /**
     * Set only once the entered number passes the length check, and reused for the OTP and the
     * reset request.
     */
    private String mobile = "";

    private final PhoneAuthProvider.OnVerificationStateChangedCallbacks callbacks =
            new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
        @Override public void onVerificationCompleted(PhoneAuthCredential credential) {
            // Verification can complete without typing the code - use the credential straight away.
            hideProgress();
            // The SMS code can be absent when verification completes without one, so the box is
            // filled only when a code is given.
            String code = credential.getSmsCode();
            if (code != null) etOtp.setText(code);
            exchangeForToken(credential);
        }
        @Override public void onVerificationFailed(FirebaseException e) {
            hideProgress();
            Log.w(TAG, "verification failed", e);
            // Firebase's error message is mapped to a short hint; the step is left unchanged so
            // the user can try again.
            toast(firebaseMessage(e));
        }
        @Override public void onCodeSent(String vId, PhoneAuthProvider.ForceResendingToken token) {
            hideProgress();
            // The verification id is needed to build a credential from a typed code, and the token
            // allows a forced resend.
            verificationId = vId;
            resendToken = token;
            showStep(STEP_OTP);
            startResendCountdown();
        }
    };

    @Override protected void onCreate(Bundle b) {
        super.onCreate(b);
        setContentView(R.layout.activity_forgot_password);

        auth = FirebaseAuth.getInstance();

        tilMobile    = findViewById(R.id.til_mobile);
        tilOtp       = findViewById(R.id.til_otp);
        tilPassword  = findViewById(R.id.til_password);
        tilPassword2 = findViewById(R.id.til_password2);
        etMobile     = findViewById(R.id.et_mobile);
        etOtp        = findViewById(R.id.et_otp);
        etPassword   = findViewById(R.id.et_password);
        etPassword2  = findViewById(R.id.et_password2);
        tvStepHelp   = findViewById(R.id.tv_step_help);
        tvResend     = findViewById(R.id.tv_resend);
        btnNext      = findViewById(R.id.btn_next);

        progress = new ProgressDialog(this);
        // Not cancelable, so the user cannot leave a screen in the middle of a request through the
        // dialog.
        progress.setCancelable(false);

        findViewById(R.id.btn_back).setOnClickListener(v -> onBackPressed());
        btnNext.setOnClickListener(v -> onNext());
        tvResend.setOnClickListener(v -> sendCode(true));

        showStep(STEP_MOBILE);
    }

    @Override protected void onDestroy() {
        // Stops the countdown so it does not update the view after the activity is gone.
        if (resendTimer != null) resendTimer.cancel();
        hideProgress();
        super.onDestroy();
    }

    @Override public void onBackPressed() {
        // Back goes one screen earlier rather than leaving; from the password screen it returns to
        // the code screen and keeps the token obtained.
        if (step == STEP_PASSWORD) showStep(STEP_OTP);
        else if (step == STEP_OTP) showStep(STEP_MOBILE);
        else super.onBackPressed();
    }

    /* ------------------------------------------------------------------ */
    /* steps                                                               */
    /* ------------------------------------------------------------------ */

    private void showStep(int s) {
        step = s;
        tilOtp.setVisibility(s == STEP_OTP ? View.VISIBLE : View.GONE);
        tvResend.setVisibility(s == STEP_OTP ? View.VISIBLE : View.GONE);
        tilPassword.setVisibility(s == STEP_PASSWORD ? View.VISIBLE : View.GONE);
        tilPassword2.setVisibility(s == STEP_PASSWORD ? View.VISIBLE : View.GONE);
        // The number field is enabled only on the first screen, so the number cannot change once a
        // code has been requested for it.
        tilMobile.setEnabled(s == STEP_MOBILE);

        switch (s) {
            case STEP_OTP:
                tvStepHelp.setText(getString(R.string.forgot_step_otp, mobile));
                btnNext.setText(R.string.verify_code);
                etOtp.requestFocus();
                break;
            case STEP_PASSWORD:
                tvStepHelp.setText(R.string.forgot_step_password);
                btnNext.setText(R.string.save_password);
                etPassword.requestFocus();
                break;
            default:
                tvStepHelp.setText(R.string.forgot_step_mobile);
                btnNext.setText(R.string.send_code);
                break;
        }
    }

    private void onNext() {
        switch (step) {
            case STEP_MOBILE: checkMobileThenSend(); break;
            case STEP_OTP:    verifyTypedCode();     break;
            default:          submitNewPassword();   break;
        }
    }

    /* ------------------------------------------------------------------ */
    /* step 1 - confirm the number has an account, then send the OTP       */
    /* ------------------------------------------------------------------ */

    private void checkMobileThenSend() {
        String m = text(etMobile);
        // Needs exactly 10 characters after trimming; anything else stops here with an inline
        // error.
        if (m.length() != 10) {
            etMobile.setError(getString(R.string.enter_valid_mobile));
            etMobile.requestFocus();
            return;
        }
        mobile = m;

        showProgress(getString(R.string.checking_number));
        JSONObject body = new JSONObject();
        // The exception from building the body is ignored, so the request goes out anyway.
        try { body.put("mobile", mobile); } catch (Exception ignored) {}

        Api.add(this, new JsonObjectRequest(Request.Method.POST,
                Api.CHECK_MOBILE, body,
                resp -> {
                    hideProgress();
                    // Only a response with `status` true moves on to sending the code; otherwise
                    // the server's message, or a "no account" text, is shown.
                    if (resp.optBoolean("status", false)) {
                        sendCode(false);
                    } else {
                        toast(resp.optString("message", getString(R.string.no_account)));
                    }
                },
                error -> {
                    hideProgress();
                    // On failure the fallback is the "no account" text unless the error is a
                    // timeout, no connection or carries a server message.
                    toast(serverMessage(error, getString(R.string.no_account)));
                }) {
            @Override public Map<String, String> getHeaders() { return jsonHeaders(); }
        });
    }

    /* ------------------------------------------------------------------ */
    /* step 2 - send or verify the OTP                                     */
    /* ------------------------------------------------------------------ */

    /** Send an OTP to the number; on resend the previous resend token is reused. */
    private void sendCode(boolean resend) {
        showProgress(getString(R.string.sending_code));
        // The stored 10-character number is sent with the "+91" prefix added in front.
        PhoneAuthOptions.Builder options = PhoneAuthOptions.newBuilder(auth)
                .setPhoneNumber("+91" + mobile)
                .setTimeout(OTP_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .setActivity(this)
                .setCallbacks(callbacks);
        // A forced resend is used only when asked for and a token from an earlier `onCodeSent`
        // exists; otherwise a fresh verification starts.
        if (resend && resendToken != null) options.setForceResendingToken(resendToken);
        PhoneAuthProvider.verifyPhoneNumber(options.build());
    }

    private void verifyTypedCode() {
        String code = text(etOtp);
        // Codes shorter than 6 characters are rejected here; longer ones go on to Firebase.
        if (code.length() < 6) {
            etOtp.setError(getString(R.string.enter_valid_otp));
            etOtp.requestFocus();
            return;
        }
        // Without a verification id there is nothing to check the code against, so the user is
        // sent back to the number screen.
        if (TextUtils.isEmpty(verificationId)) {
            toast(getString(R.string.code_expired));
            showStep(STEP_MOBILE);
            return;
        }
        showProgress(getString(R.string.checking_code));
        exchangeForToken(PhoneAuthProvider.getCredential(verificationId, code));
    }

    /**
     * Trade the verified OTP for an ID token, then sign out of Firebase again.
     * The token is later sent to the server along with the new password.
     */
    private void exchangeForToken(PhoneAuthCredential credential) {
        // Shows progress here too because the automatic path reaches this method after its
        // callback has hidden the dialog.
        showProgress(getString(R.string.checking_code));
        auth.signInWithCredential(credential)
                .addOnSuccessListener(result -> {
                    // A success without a user is treated like a wrong code.
                    if (result.getUser() == null) {
                        hideProgress();
                        toast(getString(R.string.code_wrong));
                        return;
                    }
                    // Passing true asks Firebase for a fresh token instead of a cached one.
                    result.getUser().getIdToken(true)
                            .addOnSuccessListener(tok -> {
                                hideProgress();
                                idToken = tok.getToken();
                                // The token is kept in `idToken` before signing out, so only this
                                // activity holds the proof and no Firebase session stays signed
                                // in.
                                auth.signOut();
                                showStep(STEP_PASSWORD);
                            })
                            .addOnFailureListener(e -> {
                                hideProgress();
                                Log.w(TAG, "could not read id token", e);
                                toast(getString(R.string.try_again));
                            });
                })
                .addOnFailureListener(e -> {
                    hideProgress();
                    Log.w(TAG, "sign-in with credential failed", e);
                    toast(getString(R.string.code_wrong));
                });
    }

    private void startResendCountdown() {
        // Cancels any earlier timer so two countdowns never write to the same label.
        if (resendTimer != null) resendTimer.cancel();
        tvResend.setEnabled(false);
        // Ticks once a second over 60 000 ms; e.g. 42 500 ms left shows as 42 seconds because of
        // integer division.
        resendTimer = new CountDownTimer(OTP_TIMEOUT_SECONDS * 1000L, 1000) {
            @Override public void onTick(long ms) {
                tvResend.setText(getString(R.string.resend_in, ms / 1000));
            }
            @Override public void onFinish() {
                tvResend.setEnabled(true);
                tvResend.setText(R.string.resend_code);
            }
        }.start();
    }

    /* ------------------------------------------------------------------ */
    /* step 3 - send the new password, with the proof from step 2          */
    /* ------------------------------------------------------------------ */

    private void submitNewPassword() {
        String p1 = text(etPassword);
        String p2 = text(etPassword2);
        // The new password must be at least 8 characters and both boxes must match before anything
        // is sent.
        if (p1.length() < 8) {
            etPassword.setError(getString(R.string.password_too_short));
            etPassword.requestFocus();
            return;
        }
        if (!p1.equals(p2)) {
            etPassword2.setError(getString(R.string.passwords_differ));
            etPassword2.requestFocus();
            return;
        }
        // Without a verified token the request would have no proof, so the flow restarts from the
        // number screen.
        if (TextUtils.isEmpty(idToken)) {
            toast(getString(R.string.code_expired));
            showStep(STEP_MOBILE);
            return;
        }

        showProgress(getString(R.string.saving_password));
        JSONObject body = new JSONObject();
        try {
            body.put("mobile", mobile);
            body.put("firebase_id_token", idToken);
            body.put("password", p1);
            // Both passwords are sent, together with the mobile number and the Firebase token from
            // step two.
            body.put("password_confirmation", p2);
        } catch (Exception e) {
            hideProgress();
            toast(getString(R.string.try_again));
            return;
        }

        Api.add(this, new JsonObjectRequest(Request.Method.POST,
                Api.RESET_PASSWORD_OTP, body,
                resp -> {
                    hideProgress();
                    if (resp.optBoolean("status", false)) {
                        toast(getString(R.string.password_changed));
                        // The activity closes only on a successful reset; a failure keeps the
                        // filled form for another try.
                        finish();
                    } else {
                        toast(resp.optString("message", getString(R.string.try_again)));
                    }
                },
                error -> {
                    hideProgress();
                    toast(serverMessage(error, getString(R.string.try_again)));
                }) {
            // Both requests override headers to send and accept JSON.
            @Override public Map<String, String> getHeaders() { return jsonHeaders(); }
        });
    }

    /* ------------------------------------------------------------------ */

    private Map<String, String> jsonHeaders() {
        Map<String, String> h = new HashMap<>();
        h.put("Content-Type", "application/json");
        h.put("Accept", "application/json");
        return h;
    }

    private String text(TextInputEditText f) {
        // An empty field gives "", never null, and surrounding spaces are trimmed before any
        // length check.
        return f.getText() == null ? "" : f.getText().toString().trim();
    }

    private void showProgress(String msg) {
        // A late callback does not show the dialog on an activity that is going away.
        if (isFinishing() || isDestroyed()) return;
        progress.setMessage(msg);
        if (!progress.isShowing()) progress.show();
    }

    private void hideProgress() {
        // `progress` is checked for null, and an already hidden dialog is left alone.
        if (progress != null && progress.isShowing()) progress.dismiss();
    }

    private void toast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }

    /** Returns the server's own message when there is one, otherwise the fallback. */
    private String serverMessage(VolleyError error, String fallback) {
        // Timeouts and connection failures get their own texts before the response body is looked
        // at.
        if (error instanceof TimeoutError) return getString(R.string.request_timed_out);
        if (error instanceof NoConnectionError) return getString(R.string.cannot_reach_server);
        if (error != null && error.networkResponse != null && error.networkResponse.data != null) {
            try {
                // Reads the error body as UTF-8 JSON and uses its `message` when that is
                // non-empty; e.g. a body with "message":"User not found" returns that text.
                String body = new String(error.networkResponse.data, "utf-8");
                String msg = new JSONObject(body).optString("message", "");
                if (!msg.isEmpty()) return msg;
            } catch (Exception ignored) {}
        }
        // An unreadable body, a body without a message, or a null error falls back to the text
        // given by the caller.
        return fallback;
    }

    /** Turns a Firebase error into a line the user can act on. */
    private String firebaseMessage(FirebaseException e) {
        String msg = e.getMessage() == null ? "" : e.getMessage();
        // Plain substring checks on Firebase's message: "quota" in either case maps to the quota
        // text, a message with both "invalid" and "phone" maps to the invalid-number text, and
        // anything else gives a general send failure.
        if (msg.contains("quota") || msg.contains("QUOTA")) {
            return getString(R.string.otp_quota);
        }
        if (msg.contains("invalid") && msg.contains("phone")) {
            return getString(R.string.enter_valid_mobile);
        }
        return getString(R.string.otp_send_failed);
    }
}
