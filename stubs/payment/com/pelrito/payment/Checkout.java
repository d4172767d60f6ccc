/*
 * Stand-in for the payment checkout the app opens between createorder and verifypayment (a billing
 * service, not rebuilt here). It always answers unpaid (the buyer cancelled), unless a test's own
 * call to payNextWith makes the next checkout answer paid with that payment id. Like a real gateway it
 * records each payment it answered paid for its order; the backend stand-in verifies against that record.
 */
package com.pelrito.payment;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public final class Checkout {

    /** paymentId is null when nothing was paid. */
    public interface Result { void onResult(String paymentId); }

    private static String nextPaymentId;
    /** order id → the payment id a checkout answered paid for it. */
    private static final Map<String, String> payments = new HashMap<>();

    private Checkout() {}

    /** Test-only: the next checkout answers paid with this payment id. */
    public static synchronized void payNextWith(String paymentId) {
        nextPaymentId = paymentId;
    }

    /** Opens checkout for an order; the answer arrives on the main thread. */
    public static void open(Activity activity, String orderId, String amount, Result result) {
        String paid;
        synchronized (Checkout.class) {
            paid = nextPaymentId;
            nextPaymentId = null;
            if (paid != null) payments.put(orderId, paid);
        }
        new Handler(Looper.getMainLooper()).post(() -> result.onResult(paid));
    }

    /** True when a checkout answered this order paid with this payment id. */
    public static synchronized boolean isPaid(String orderId, String paymentId) {
        return paymentId.equals(payments.get(orderId));
    }
}
