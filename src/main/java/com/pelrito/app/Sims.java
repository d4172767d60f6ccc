package com.pelrito.app;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.SmsManager;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Enumerates the SIM cards in the phone and returns an SmsManager bound to
 * the one the user has chosen in Settings.
 *
 * For a chosen slot, the matching SubscriptionInfo is resolved and
 * SmsManager.createForSubscriptionId() (API 31+) or
 * SmsManager.getSmsManagerForSubscriptionId() (older releases) is used.
 */
public final class Sims {

    /** Marker meaning "no specific SIM — use the system default, whatever it is". */
    public static final int SLOT_DEFAULT = -1;

    private Sims() {}

    /** One active subscription card. `slot` is 0-based, `label` may be empty. */
    public static final class Sim {
        public final int slot;
        public final int subscriptionId;
        public final String label;

        Sim(int slot, int subscriptionId, String label) {
            this.slot = slot;
            this.subscriptionId = subscriptionId;
            this.label = label;
        }

        /** "SIM 1" alone, or "SIM 1 — Jio" when the card reports a name. */
        public String display() {
            // slot is 0-based and the label is 1-based: slot 0 shows as "SIM 1".
            StringBuilder sb = new StringBuilder("SIM ").append(slot + 1);
            if (!TextUtils.isEmpty(label)) {
                sb.append(" — ").append(label);
            }
            return sb.toString();
        }
    }

    /** All active SIM subscriptions. Never throws — returns an
     *  empty list when permission/hardware prevents enumeration. */
    public static List<Sim> active(Context context) {
        List<Sim> sims = new ArrayList<>();
        // Without READ_PHONE_STATE the list is empty. smsManager then returns null for any
        // specific slot, as if the chosen card were gone.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            return sims;
        }
        try {
            SubscriptionManager sm;
            // getSystemService(Class) exists only from API 23.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                sm = context.getSystemService(SubscriptionManager.class);
            } else {
                sm = SubscriptionManager.from(context.getApplicationContext());
            }
            if (sm == null) return sims;
            List<SubscriptionInfo> subs = sm.getActiveSubscriptionInfoList();
            if (subs == null) return sims;
            for (SubscriptionInfo info : subs) {
                if (info == null) continue;
                CharSequence display = info.getDisplayName();
                // The carrier name is used when the user-visible display name is empty.
                if (TextUtils.isEmpty(display)) {
                    display = info.getCarrierName();
                }
                // The label is trimmed, and a null name becomes "".
                sims.add(new Sim(info.getSimSlotIndex(), info.getSubscriptionId(),
                        display == null ? "" : display.toString().trim()));
            }
        } catch (Exception ignored) {
            // Treat any failure while enumerating as "no SIMs available".
        }
        return sims;
    }

    /** The slot the user picked in Settings, or SLOT_DEFAULT if none. */
    public static int chosenSlot(Context context) {
        try {
            // A stored value that is not a number reads as SLOT_DEFAULT.
            return Integer.parseInt(
                    Prefs.getString(context, "sim_slot", String.valueOf(SLOT_DEFAULT)));
        } catch (Exception e) {
            return SLOT_DEFAULT;
        }
    }

    /** True if `slot` currently has an active SIM. */
    public static boolean hasSlot(Context context, int slot) {
        for (Sim sim : active(context)) {
            if (sim.slot == slot) return true;
        }
        return false;
    }

    /**
     * An SmsManager that will send on the user's chosen SIM.
     *
     * Returns null (instead of falling back to whichever SIM Android picks by
     * default) when a specific SIM is selected but is no longer active, so
     * the caller can treat the send as failed.
     */
    public static SmsManager smsManager(Context context) {
        int slot = chosenSlot(context);
        if (slot == SLOT_DEFAULT) {
            return defaultManager(context);
        }
        // Matching is by slot, not subscription id, so a different card placed in the chosen slot
        // is used without asking.
        for (Sim sim : active(context)) {
            if (sim.slot == slot) {
                return forSubscription(context, sim.subscriptionId);
            }
        }
        // Also reached when enumeration yields nothing, for example without phone-state
        // permission.
        return null; // chosen card is no longer present — do not reroute
    }

    private static SmsManager forSubscription(Context context, int subscriptionId) {
        try {
            // From API 31, the manager is derived from the system SmsManager. If that manager is
            // null, the older static call is used.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                SmsManager base = context.getSystemService(SmsManager.class);
                if (base != null) return base.createForSubscriptionId(subscriptionId);
            }
            // If this throws, the code below falls back to the default SIM, unlike smsManager's
            // null for a missing card.
            return SmsManager.getSmsManagerForSubscriptionId(subscriptionId);
        } catch (Exception ignored) {
            // Fall back to the default manager if this device throws here.
            return defaultManager(context);
        }
    }

    private static SmsManager defaultManager(Context context) {
        // getDefault() is the path used before API 31, or when no system SmsManager is returned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            SmsManager base = context.getSystemService(SmsManager.class);
            if (base != null) return base;
        }
        return SmsManager.getDefault();
    }
}
