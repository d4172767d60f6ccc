package com.pelrito.app;

import android.content.Context;

import com.android.volley.VolleyError;

import java.util.Calendar;

import org.json.JSONObject;

/**
 * Subscription state, thought in DAYS.
 *
 * The server reports RemainDays (whole days left on the plan). The days are
 * converted to an ABSOLUTE end date (local midnight, device calendar) and
 * persisted that way; the live day count becomes "end date minus today",
 * which ticks down correctly while offline. The raw server number is stored
 * too, as a fallback used when no absolute date can be read.
 */
public final class Subscription {

    private Subscription() {}

    private static final long DAY_MS = 24L * 60 * 60 * 1000;

    /** Remember what the server just told us: `days` whole days remain. */
    public static void setDaysLeft(Context context, int days) {
        // Example: setDaysLeft(5) at 15:00 on the 10th stores midnight starting the 15th.
        // daysLeft() on the 12th then gives 3.
        Calendar end = startOfToday();
        // Negative days put the end date in the past, so daysLeft() also goes negative.
        end.add(Calendar.DATE, days);
        Prefs.putString(context, "plan_end", String.valueOf(end.getTimeInMillis()));
        Prefs.putString(context, "remain_days", String.valueOf(days));
    }

    /** Same, straight from the server's (possibly fractional) RemainDays. */
    public static void setDaysLeft(Context context, String serverValue) {
        int days = 0;
        try {
            // The cast truncates toward zero: "4.9" becomes 4 and "-0.5" becomes 0. Unparseable
            // input becomes 0.
            days = (int) Double.parseDouble(serverValue);
        } catch (Exception ignored) {}
        setDaysLeft(context, days);
    }

    /**
     * Days left right now, from the absolute end date.
     *
     * Rounds to nearest so DST edges never shift a day. No upper cap.
     * A stored plan-end date wins; otherwise the last raw day count is used
     * and, if positive, converted to the absolute form.
     */
    public static int daysLeft(Context context) {
        long endMs;
        try {
            // A missing or non-numeric plan_end lands in the catch and falls back to the raw
            // count.
            endMs = Long.parseLong(Prefs.getString(context, "plan_end", ""));
        } catch (Exception e) {
            int legacy = legacyDays(context);
            // Only positive counts are converted. Zero or negative counts stay raw and are read
            // the same way next time.
            if (legacy > 0) setDaysLeft(context, legacy); // upgrade to the absolute form
            return legacy;
        }
        long diff = endMs - startOfToday().getTimeInMillis();
        // Example: a span containing a 23-hour DST day is 47 h, which is 1.96 days and rounds to
        // 2. Truncating would give 1.
        return (int) Math.round(diff / (double) DAY_MS);
    }

    public static boolean isActive(Context context) {
        return daysLeft(context) > 0;
    }

    /**
     * A 403 response with code "plan_expired" means the plan is blocked; its
     * days-left number is trusted at once. Returns true when this response
     * was a plan block.
     */
    public static boolean handlePlanError(Context context, VolleyError error) {
        if (error == null || error.networkResponse == null
                || error.networkResponse.statusCode != 403
                || error.networkResponse.data == null) {
            return false;
        }
        try {
            JSONObject body = new JSONObject(new String(error.networkResponse.data, "utf-8"));
            if (!"plan_expired".equals(body.optString("code"))) return false;
            // Never more than zero days: a blocked plan must not count as active.
            int remaining = Math.min(0, body.optInt("RemainDays", 0));
            setDaysLeft(context, remaining);
            return true;
        } catch (Exception ignored) {
            return false;
        }
    }

    /** True inside the final week of the plan. */
    public static boolean isEndingSoon(Context context) {
        int left = daysLeft(context);
        // The range 1..7 is inclusive. Zero or less counts as expired, not as ending soon.
        return left > 0 && left <= 7;
    }

    /** The last whole-day count the server reported (raw fallback). */
    private static int legacyDays(Context context) {
        try {
            return (int) Double.parseDouble(Prefs.getString(context, "remain_days", "0"));
        } catch (Exception e) {
            return 0;
        }
    }

    /** Local midnight — days are counted device-calendar-wise. */
    public static Calendar startOfToday() {
        Calendar now = Calendar.getInstance();
        now.set(Calendar.HOUR_OF_DAY, 0);
        now.set(Calendar.MINUTE, 0);
        now.set(Calendar.SECOND, 0);
        now.set(Calendar.MILLISECOND, 0);
        return now;
    }
}
