package com.pelrito.app;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;

import androidx.core.content.ContextCompat;

import com.pelrito.app.engine.AccessibilityServiceManager;
import com.pelrito.app.engine.WhatsAppAutoSendService;

import java.util.ArrayList;
import java.util.List;

/**
 * The runtime permissions the app needs, plus the battery optimization exemption.
 */
public class Perm {

    /**
     * Item kinds. Only TYPE_RUNTIME items carry a manifest permission name that can be passed to
     * checkSelfPermission.
     */
    public static final int TYPE_RUNTIME = 0;
    public static final int TYPE_BATTERY = 1;
    public static final int TYPE_ACCESSIBILITY = 2;

    public static class Item {
        public final int type;
        public final String permission; // null for TYPE_BATTERY / TYPE_ACCESSIBILITY
        public final String title;
        public final String rationale;
        public final boolean essential;

        Item(int type, String permission, String title, String rationale, boolean essential) {
            this.type = type;
            this.permission = permission;
            this.title = title;
            this.rationale = rationale;
            this.essential = essential;
        }
    }

    /**
     * Builds a fresh list on every call, in display order. Items marked essential are the only
     * ones that gate allEssentialGranted.
     */
    public static List<Item> items() {
        List<Item> list = new ArrayList<>();
        list.add(new Item(TYPE_RUNTIME, Manifest.permission.READ_PHONE_STATE, "Phone State",
                "Detects when a call starts or ends so your promotional message can be sent right after.", true));
        list.add(new Item(TYPE_RUNTIME, Manifest.permission.SEND_SMS, "Send SMS",
                "Sends your promotional SMS to the caller (SMS and SMS+WhatsApp plans).", true));
        list.add(new Item(TYPE_RUNTIME, Manifest.permission.READ_CALL_LOG, "Call Log",
                "Reads the caller's number on older Android versions so the right person is messaged.", false));
        list.add(new Item(TYPE_RUNTIME, Manifest.permission.READ_CONTACTS, "Contacts",
                "Lets you skip contacts you don't want to message and shows names instead of numbers.", false));
        list.add(new Item(TYPE_RUNTIME, Manifest.permission.WRITE_CONTACTS, "Save Contacts",
                "Saves an unsaved number to your contacts so a WhatsApp image can be sent to it — WhatsApp only accepts an image for a saved contact.", false));
        // POST_NOTIFICATIONS is a runtime permission only from Android 13 (TIRAMISU), so it is
        // listed only there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            list.add(new Item(TYPE_RUNTIME, Manifest.permission.POST_NOTIFICATIONS, "Notifications",
                    "Shows the ongoing service notification while Reply Desk runs in the background.", true));
        }
        list.add(new Item(TYPE_BATTERY, null, "Ignore Battery Optimization",
                "Keeps Reply Desk running so messages still send when the screen is off.", false));
        return list;
    }

    public static boolean isGranted(Context context, Item item) {
        if (item.type == TYPE_BATTERY) return isBatteryOptIgnored(context);
        if (item.type == TYPE_ACCESSIBILITY) return isAccessibilityEnabled(context);
        // Reached only for runtime items, so item.permission must be non-null here. The type
        // checks above must route the other kinds first.
        return ContextCompat.checkSelfPermission(context, item.permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * SMS and call-log permissions, which some phones refuse without showing a prompt.
     */
    public static boolean isHardRestricted(String permission) {
        // Exact string comparison, so a null permission returns false.
        return Manifest.permission.SEND_SMS.equals(permission)
            || Manifest.permission.READ_SMS.equals(permission)
            || Manifest.permission.RECEIVE_SMS.equals(permission)
            || Manifest.permission.READ_CALL_LOG.equals(permission)
            || Manifest.permission.WRITE_CALL_LOG.equals(permission)
            || Manifest.permission.PROCESS_OUTGOING_CALLS.equals(permission);
    }

    /** Shown when a restricted permission is refused without a system dialog. */
    public static String hardRestrictedSteps(String permission) {
        return "This phone refused \"" + permission + "\" without even asking you, so there was nothing for you to allow.\n\nSMS and call-log permissions get extra protection, and it is usually the phone's own security layer holding this one back rather than Android's.\n\nWhat to try, in order:\n"
            + "1. Open the permissions screen below and turn on \"Send SMS messages\" for Reply Desk — on many phones this is a separate switch from Android's.\n"
            + "2. In App info, open the ⋮ menu and tap \"Allow restricted settings\" if it is there.\n"
            + "3. If it still refuses, install Reply Desk from the Play Store listing instead of from the APK file.\n\nReply Desk cannot grant this to itself — Android only accepts it from these screens.";
    }

    /**
     * OEM skins (MIUI/Realme/ColorOS/Vivo/EMUI) keep their own permission manager apart from
     * Android's; these are the screens to try for this phone's manufacturer.
     */
    private static Intent[] oemPermissionCandidates(Context context) {
        String packageName = context.getPackageName();
        // The manufacturer is lowercased and matched by substring, so "Xiaomi", "Redmi" and "POCO"
        // all hit the same branch. A null manufacturer becomes "" and falls through to the empty
        // array.
        String manufacturer = (Build.MANUFACTURER == null ? "" : Build.MANUFACTURER).toLowerCase();
        if (manufacturer.contains("xiaomi") || manufacturer.contains("redmi") || manufacturer.contains("poco")) {
            return new Intent[] {
                new Intent("miui.intent.action.APP_PERM_EDITOR")
                    .setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.PermissionsEditorActivity")
                    .putExtra("extra_pkgname", packageName)
            };
        }
        if (manufacturer.contains("oppo") || manufacturer.contains("realme")) {
            return new Intent[] {
                componentIntent("com.coloros.safecenter", "com.coloros.safecenter.permission.PermissionManagerActivity"),
                componentIntent("com.oppo.safe", "com.oppo.safe.permission.PermissionAppListActivity")
            };
        }
        if (manufacturer.contains("vivo") || manufacturer.contains("iqoo")) {
            return new Intent[] {
                componentIntent("com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.PurviewTabActivity")
            };
        }
        if (manufacturer.contains("huawei") || manufacturer.contains("honor")) {
            return new Intent[] {
                componentIntent("com.huawei.systemmanager", "com.huawei.permissionmanager.ui.MainActivity")
            };
        }
        // An empty array means no OEM layer is known. hasOemPermissionLayer depends on this.
        return new Intent[0];
    }

    private static Intent componentIntent(String pkg, String cls) {
        return new Intent().setComponent(new ComponentName(pkg, cls));
    }

    public static boolean hasOemPermissionLayer(Context context) {
        return oemPermissionCandidates(context).length > 0;
    }

    /** Human-readable name of the OEM whose permission layer this is (e.g. "Realme"). */
    public static String oemLabel() {
        String m = Build.MANUFACTURER;
        if (m == null || m.isEmpty()) return "your phone";
        // Only the first letter is uppercased. For example, "realme" becomes "Realme" and "OPPO"
        // becomes "Oppo".
        return m.substring(0, 1).toUpperCase() + m.substring(1).toLowerCase();
    }

    /**
     * Opens this OEM's own permission manager, falling back to the standard app info screen
     * when none of the candidates can be launched.
     */
    public static boolean openOemPermissions(Context context) {
        // Candidates are tried in order. Each one is resolved before launching, so a package
        // missing on this phone is skipped instead of throwing. A launch failure moves on to the
        // next candidate.
        for (Intent intent : oemPermissionCandidates(context)) {
            // NEW_TASK is needed because the context may not be an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (context.getPackageManager().resolveActivity(intent, 0) != null) {
                try {
                    context.startActivity(intent);
                    return true;
                } catch (Exception ignored) {
                }
            }
        }
        // Reached when there are no candidates or none could be launched. The app-info result
        // becomes this method's result.
        return openAppInfo(context);
    }

    /** Opens the system app-settings page for this app. */
    public static boolean openAppInfo(Context context) {
        try {
            // The "package:" URI targets this app's own details page. If nothing handles it, the
            // method returns false instead of throwing.
            context.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.parse("package:" + context.getPackageName())).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            return true;
        } catch (Exception ignored) {
            return false;
        }
    }

    public static String oemSmsSteps() {
        return oemLabel() + " phones keep their own app permissions separate from Android's, and SMS is refused there by default.\n\nOn the screen that opens, find Reply Desk and turn on:\n• Send SMS messages\n• Autostart\n• Display pop-up windows while running in background\n\nWithout the last two, messages stop going out once the screen is off.";
    }

    /** True if the WhatsApp auto-send Accessibility Service is enabled. */
    public static boolean isAccessibilityEnabled(Context context) {
        return new AccessibilityServiceManager(context).hasAccessibilityServicePermission(WhatsAppAutoSendService.class);
    }

    public static boolean isBatteryOptIgnored(Context context) {
        // Battery optimization exemptions exist only from Android 6 (M). Earlier versions count as
        // exempt.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return true;
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // A null PowerManager counts as not exempt.
        return pm != null && pm.isIgnoringBatteryOptimizations(context.getPackageName());
    }

    /** True once every essential permission is granted. */
    public static boolean allEssentialGranted(Context context) {
        // Denied items are ignored unless they are essential. The battery item is non-essential,
        // so it never blocks.
        for (Item it : items()) {
            if (it.essential && !isGranted(context, it)) return false;
        }
        return true;
    }
}
