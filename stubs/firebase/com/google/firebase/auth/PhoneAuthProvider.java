package com.google.firebase.auth;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.firebase.FirebaseException;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for Firebase phone verification (no SMS can be sent here): each request makes a 6-digit
 * code and "delivers" it to the log (tag FirebaseAuthStub), where a test or a person running the app
 * reads it.
 */
public class PhoneAuthProvider {

    public static final String TAG = "FirebaseAuthStub";

    private static final SecureRandom RANDOM = new SecureRandom();
    /** verification id -> {phone number, code} */
    private static final Map<String, String[]> SENT = new HashMap<>();

    public abstract static class OnVerificationStateChangedCallbacks {
        public abstract void onVerificationCompleted(PhoneAuthCredential credential);

        public abstract void onVerificationFailed(FirebaseException e);

        public void onCodeSent(String verificationId, ForceResendingToken token) {
        }
    }

    public static class ForceResendingToken {
    }

    public static void verifyPhoneNumber(PhoneAuthOptions options) {
        Handler main = new Handler(Looper.getMainLooper());
        String phone = options.phoneNumber;
        if (phone == null || !phone.matches("\\+\\d{8,15}")) {
            main.post(() -> options.callbacks.onVerificationFailed(
                    new FirebaseException("The format of the phone number provided is incorrect (invalid phone number).")));
            return;
        }
        String id = UUID.randomUUID().toString();
        String code = String.format("%06d", RANDOM.nextInt(1_000_000));
        synchronized (SENT) {
            SENT.put(id, new String[]{phone, code});
        }
        Log.i(TAG, "SMS to " + phone + ": your verification code is " + code);
        main.post(() -> options.callbacks.onCodeSent(id, new ForceResendingToken()));
    }

    public static PhoneAuthCredential getCredential(String verificationId, String smsCode) {
        return new PhoneAuthCredential(verificationId, smsCode);
    }

    /** The verified phone number, or null when the code does not answer the request. */
    static String phoneFor(PhoneAuthCredential credential) {
        synchronized (SENT) {
            String[] sent = SENT.get(credential.verificationId);
            return sent != null && sent[1].equals(credential.getSmsCode()) ? sent[0] : null;
        }
    }
}
