package com.pelrito.app;

import android.content.Context;
import android.content.SharedPreferences;

public class Prefs {
    public static final String KEY_NAME = "name";
    public static final String KEY_MOBILE = "mobile";
    public static final String KEY_TOKEN = "token";
    public static final String KEY_DEVICE_ID = "device_id";
    public static final String KEY_USER_ID = "user_id";
    public static final String KEY_INTERVAL_DAYS = "interval_days";
    public static final String KEY_WA_AUTOSEND = "wa_autosend";
    public static final String KEY_WA_PACKAGE = "wa_package";
    public static final String KEY_SIM_SLOT = "sim_slot";
    // Plan validity.
    public static final String KEY_REMAIN_DAYS = "remain_days";
    public static final String KEY_PLAN_END = "plan_end";
    // The package ticked at registration, ticked again on Renew.
    public static final String KEY_PACKAGE_ID = "package_id";

    public static final String KEY_AUTH_PROVEN = "auth_proven";
    public static final String KEY_INTRO_SEEN = "intro_seen";

    // Which delivery channels are switched on.
    public static final String KEY_WA_ON = "wa_on";
    public static final String KEY_SMS_ON = "sms_on";

    public static final String KEY_SERVICE_ON = "service_on";

    // Row currently being sent by WhatsApp auto-send.
    public static final String KEY_WA_PENDING_ROW = "wa_pending_row";

    // WhatsApp auto-send arming is timestamped so it expires on its own instead of staying armed.
    public static final String KEY_WA_AUTOSEND_UNTIL = "wa_autosend_until";
    /**
     * 60 × 1000 = 60000 ms, which is one minute after arming.
     */
    private static final long WA_AUTOSEND_WINDOW_MS = 60 * 1000L;

    /** Arms WhatsApp auto-send for a one-minute window. */
    public static void armWhatsAppAutoSend(Context context) {
        // Flag and deadline are written in one edit so they are applied together.
        sp(context).edit()
            .putString(KEY_WA_AUTOSEND, "true")
            .putLong(KEY_WA_AUTOSEND_UNTIL, System.currentTimeMillis() + WA_AUTOSEND_WINDOW_MS)
            .apply();
    }

    public static void disarmWhatsAppAutoSend(Context context) {
        sp(context).edit()
            .putString(KEY_WA_AUTOSEND, "false")
            .remove(KEY_WA_AUTOSEND_UNTIL)
            .apply();
    }

    /** True only while armed and within the window; an expired arming is cleared on read. */
    public static boolean isWhatsAppAutoSendArmed(Context context) {
        // The flag is stored as the string "true" or "false", not as a boolean. Any other value
        // reads as disarmed.
        if (!"true".equals(getString(context, KEY_WA_AUTOSEND, "false"))) return false;
        // A missing deadline reads as 0, which is always in the past. A flag with no deadline
        // therefore disarms itself here.
        long until = sp(context).getLong(KEY_WA_AUTOSEND_UNTIL, 0);
        if (System.currentTimeMillis() > until) {
            disarmWhatsAppAutoSend(context);
            return false;
        }
        return true;
    }

    // Supported follow-up intervals in days; an unset interval means daily.
    public static final int INTERVAL_DAILY = 1;
    public static final int INTERVAL_WEEKLY = 7;
    public static final int INTERVAL_SEMI_MONTHLY = 15;
    public static final int INTERVAL_MONTHLY = 30;

    public static int getInterval(Context context) {
        return normalizeInterval(getString(context, KEY_INTERVAL_DAYS, String.valueOf(INTERVAL_DAILY)));
    }

    /** Snaps a stored value (e.g. 4) up to the next supported interval; unparsable values mean daily. */
    public static int normalizeInterval(String raw) {
        try {
            // Parsed as a double and truncated so values like "7.0" are accepted. For example,
            // "4.5" becomes 4, then snaps to 7.
            return normalizeInterval((int) Double.parseDouble(raw));
        } catch (Exception e) {
            return INTERVAL_DAILY;
        }
    }

    public static int normalizeInterval(int days) {
        // Zero or negative values mean daily. 2–7 becomes 7, 8–15 becomes 15, and anything above
        // 15 becomes 30.
        if (days <= INTERVAL_DAILY) return INTERVAL_DAILY;
        if (days <= INTERVAL_WEEKLY) return INTERVAL_WEEKLY;
        if (days <= INTERVAL_SEMI_MONTHLY) return INTERVAL_SEMI_MONTHLY;
        return INTERVAL_MONTHLY;
    }

    private static final String FILE = "pelrito_prefs";

    private static SharedPreferences sp(Context context) {
        // Always the application context, so every caller reads and writes the same private file.
        return context.getApplicationContext().getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static void putString(Context context, String key, String value) {
        sp(context).edit().putString(key, value).apply();
    }

    public static String getString(Context context, String key, String defaultValue) {
        return sp(context).getString(key, defaultValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        sp(context).edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return sp(context).getBoolean(key, defaultValue);
    }

    public static boolean isLoggedIn(Context context) {
        // Any non-empty stored token counts as logged in. The token is not checked against the
        // backend here.
        String token = getString(context, KEY_TOKEN, "");
        return token != null && !token.isEmpty();
    }

    public static void clear(Context context) {
        sp(context).edit().clear().apply();
    }

    /**
     * Wipes the user session but preserves this install's device identity (KEY_DEVICE_ID) and
     * intro state (KEY_INTRO_SEEN) — those are per-install, not per-login.
     */
    public static void clearSession(Context context) {
        // Both values must be read before clear() wipes them. An empty device id is not restored,
        // so Device.id creates a new one. The intro flag is always written back, as false if it
        // was never set.
        String deviceId = getString(context, KEY_DEVICE_ID, "");
        boolean introSeen = getBoolean(context, KEY_INTRO_SEEN, false);
        clear(context);
        if (deviceId != null && !deviceId.isEmpty()) putString(context, KEY_DEVICE_ID, deviceId);
        putBoolean(context, KEY_INTRO_SEEN, introSeen);
    }
}
