/*
 * Shows the days left on the plan, lists the packages and runs payment as a chain of requests.
 * onCreate reads the "expired" extra, draws the plan state and fetches packages through authed.
 * authed wraps each request with session headers, calls Session.onAuthSuccess and handles errors
 * in one place. pay sends the chosen package id to create an order, then opens Checkout with the
 * order id and amount. A non-null payment id goes to verify, which stores the new days and
 * restarts the task. One progress dialog stays up from pay until verify answers, a step fails, or
 * checkout is cancelled. showPackages and choose are static, so RegisterActivity reuses them with
 * its own container.
 */
package com.pelrito.app.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.pelrito.app.Api;
import com.pelrito.app.Perm;
import com.pelrito.app.Prefs;
import com.pelrito.app.R;
import com.pelrito.app.Session;
import com.pelrito.app.Subscription;
import com.pelrito.payment.Checkout;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Plan days and state, the packages, and Pay: createorder → checkout → verifypayment when paid →
 * the new RemainDays → the screen a login lands on.
 */
public class RenewActivity extends AppCompatActivity {

    /**
     * True when opened with the "expired" extra; it makes Back close the task and forces the renew
     * banner to show.
     */
    private boolean expired;
    private LinearLayout plans;
    private ProgressDialog progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_renew);
        // An absent extra means false, so Back behaves normally.
        expired = getIntent().getBooleanExtra("expired", false);
        plans = findViewById(R.id.plans_container);
        progress = new ProgressDialog(this);
        progress.setMessage(getString(R.string.opening_payment));
        progress.setCancelable(false);

        findViewById(R.id.btn_back).setOnClickListener(v -> onBackPressed());
        findViewById(R.id.btn_pay).setOnClickListener(v -> pay());
        // Drawn once from the stored days; after a successful payment this screen is replaced, not
        // refreshed.
        showPlan();

        // Failures here go through authed's shared error handler, which also hides plans_loading.
        Api.add(this, authed(Request.Method.GET, Api.PACKAGES, null, resp -> {
            findViewById(R.id.plans_loading).setVisibility(View.GONE);
            showPackages(plans, resp.optJSONArray("packages"));
        }, R.string.payment_unavailable));
    }

    @Override
    protected void onDestroy() {
        if (progress.isShowing()) progress.dismiss();
        super.onDestroy();
    }

    /** Opened as "expired", leaving closes the whole task, so no plan-gated screen shows. */
    @Override
    public void onBackPressed() {
        if (expired) finishAffinity();
        else super.onBackPressed();
    }

    private void showPlan() {
        // Zero or negative days show as 0 through max, e.g. -3 shows 0. The state text is expired
        // for days ≤ 0, then "Ending soon" if isEndingSoon holds, else active.
        int days = Subscription.daysLeft(this);
        ((TextView) findViewById(R.id.tv_days)).setText(getString(R.string.days_remaining_two_line, Math.max(0, days)));
        ((TextView) findViewById(R.id.tv_plan_state)).setText(days <= 0 ? getString(R.string.plan_expired_now)
                : Subscription.isEndingSoon(this) ? "Ending soon" : getString(R.string.plan_active));
        // Shown when opened as expired even if the stored days are positive, or whenever the days
        // have run out.
        findViewById(R.id.renew_banner).setVisibility(expired || days <= 0 ? View.VISIBLE : View.GONE);
    }

    private void pay() {
        // Set by choose; null only if no package card was drawn.
        JSONObject pkg = (JSONObject) plans.getTag();
        if (pkg == null) {
            Toast.makeText(this, R.string.choose_plan, Toast.LENGTH_SHORT).show();
            return;
        }
        JSONObject body = new JSONObject();
        try {
            body.put("package_id", pkg.opt("id"));
        } catch (Exception e) {
            return;
        }
        // Stays up through checkout; it is dismissed on cancel, on any authed error, or when
        // verify succeeds.
        progress.show();
        Api.add(this, authed(Request.Method.POST, Api.CREATE_ORDER, body, resp -> {
            // Defaults to "" when the response has no order_id, and that value is passed to both
            // Checkout and verify.
            String orderId = resp.optString("order_id", "");
            Checkout.open(this, orderId, resp.optString("amount"), paymentId -> {
                // A null payment id is treated as cancelled: the dialog closes and no verification
                // is sent.
                if (paymentId == null) {
                    progress.dismiss();
                    Toast.makeText(this, R.string.payment_cancelled, Toast.LENGTH_LONG).show();
                } else {
                    verify(orderId, paymentId);
                }
            });
        }, R.string.payment_unavailable));
    }

    private void verify(String orderId, String paymentId) {
        JSONObject body = new JSONObject();
        try {
            body.put("order_id", orderId);
            body.put("payment_id", paymentId);
        } catch (Exception e) {
            return;
        }
        Api.add(this, authed(Request.Method.POST, Api.VERIFY_PAYMENT, body, resp -> {
            progress.dismiss();
            // Stores RemainDays as the string the server sent, or "0" when it is missing.
            Subscription.setDaysLeft(this, resp.optString("RemainDays", "0"));
            // Lands where a login with plan days lands; clearing the task keeps Back off this screen.
            startActivity(new Intent(this, Perm.allEssentialGranted(this) ? HomeActivity.class : PermissionsActivity.class)
                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
            finish();
        }, R.string.payment_unavailable));
    }

    /** A request with the session headers; a failure may end the session, else shows the server's message. */
    private JsonObjectRequest authed(int method, String url, JSONObject body,
                                     Response.Listener<JSONObject> ok, int fallback) {
        // onAuthSuccess runs before the caller's listener on every successful response.
        return new JsonObjectRequest(method, url, body, resp -> {
            Session.onAuthSuccess(this);
            ok.onResponse(resp);
        }, error -> {
            // One handler serves all three requests, so it hides both the dialog and the plans
            // spinner whichever request failed.
            if (progress.isShowing()) progress.dismiss();
            findViewById(R.id.plans_loading).setVisibility(View.GONE);
            // When handleError returns true, the session code has dealt with the error and no
            // toast is shown.
            if (Session.handleError(this, error)) return;
            Toast.makeText(this, serverMessage(error, getString(fallback)), Toast.LENGTH_LONG).show();
        }) {
            @Override
            public Map<String, String> getHeaders() {
                // RenewActivity.this is needed here, since a bare this would be the request. The
                // headers are read when Volley sends the request.
                return Session.authHeaders(RenewActivity.this);
            }
        };
    }

    /** The "message" of an error's JSON body, or the fallback. */
    static String serverMessage(VolleyError error, String fallback) {
        // No response at all, as on a timeout or no connection, or an empty body, gives the
        // fallback.
        if (error.networkResponse == null || error.networkResponse.data == null) return fallback;
        try {
            // Decodes the body as UTF-8 JSON. For example, {"message":"Invalid plan"} gives
            // "Invalid plan", while a non-JSON body or one without "message" gives the fallback.
            return new JSONObject(new String(error.networkResponse.data, "utf-8")).optString("message", fallback);
        } catch (Exception e) {
            return fallback;
        }
    }

    /**
     * One item_package card per package; the chosen one (the one ticked at registration, else the first,
     * until another is tapped) is box's tag.
     */
    static void showPackages(LinearLayout box, JSONArray list) {
        // Clearing the views and the tag first means a reload never keeps the selection from a
        // previous list.
        box.removeAllViews();
        box.setTag(null);
        // Holds "" when no package was stored at registration.
        String registered = Prefs.getString(box.getContext(), Prefs.KEY_PACKAGE_ID, "");
        // A null list draws no cards and leaves the tag null.
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject p = list.optJSONObject(i);
            View card = LayoutInflater.from(box.getContext()).inflate(R.layout.item_package, box, false);
            ((TextView) card.findViewById(R.id.pkg_name)).setText(p.optString("name"));
            ((TextView) card.findViewById(R.id.pkg_type)).setText(p.optString("type"));
            ((TextView) card.findViewById(R.id.pkg_amount)).setText("₹" + p.optString("amount"));
            ((TextView) card.findViewById(R.id.pkg_duration)).setText(p.optInt("duration_days") + " days");
            ((TextView) card.findViewById(R.id.pkg_description)).setText(p.optString("description"));
            JSONArray features = p.optJSONArray("features");
            StringBuilder text = new StringBuilder();
            for (int j = 0; features != null && j < features.length(); j++) {
                // Joins the features as bullets, e.g. ["A","B"] gives "• A\n• B".
                text.append(j > 0 ? "\n• " : "• ").append(features.optString(j));
            }
            ((TextView) card.findViewById(R.id.pkg_features)).setText(text);
            card.setOnClickListener(v -> choose(box, card, p));
            box.addView(card);
            // The first card is chosen because the tag is still null, and a later card whose id
            // matches the registered one takes over. For example, with ids 1, 3, 5 and registered
            // "3", the tick goes to 1 and then to 3.
            if (box.getTag() == null || p.optString("id").equals(registered)) choose(box, card, p);
        }
    }

    private static void choose(LinearLayout box, View card, JSONObject p) {
        // Hides every tick first; INVISIBLE keeps each tick's space, so the cards don't shift when
        // the choice moves.
        for (int i = 0; i < box.getChildCount(); i++) {
            box.getChildAt(i).findViewById(R.id.pkg_check).setVisibility(View.INVISIBLE);
        }
        card.findViewById(R.id.pkg_check).setVisibility(View.VISIBLE);
        // pay and attemptRegister read this tag as the chosen package.
        box.setTag(p);
    }
}
