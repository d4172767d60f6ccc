package com.pelrito.app.engine;

import android.accessibilityservice.AccessibilityService;
import android.accessibilityservice.AccessibilityServiceInfo;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.accessibility.AccessibilityManager;

import java.util.List;

/**
 * Decides whether a message-sending service is an enabled accessibility service, and walks the
 * user to the right Settings screen to turn it on.
 *
 * The runtime check is {@link #hasAccessibilityServicePermission(Class)}.
 * Everything else in this class is the onboarding flow around that one check.
 */
public class AccessibilityServiceManager {

    private static final String TAG = "SR_AccessibilityCheck";

    private final Context context;

    public AccessibilityServiceManager(Context context) {
        this.context = context;
    }

    /**
     * True only if {@code clazz}'s "package/class" name is among the accessibility services the
     * system reports as enabled. Logs every enabled service it sees.
     */
    public boolean hasAccessibilityServicePermission(Class<? extends AccessibilityService> clazz) {
        AccessibilityManager accessibilityManager =
                (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        if (accessibilityManager == null) {
            Log.d(TAG, "AccessibilityManager is null.");
            return false;
        }

        // FEEDBACK_ALL_MASK lists enabled services of every feedback type, not only one kind.
        List<AccessibilityServiceInfo> enabledServices =
                accessibilityManager.getEnabledAccessibilityServiceList(AccessibilityServiceInfo.FEEDBACK_ALL_MASK);

        // The expected name must match "packageName/fully.qualified.ClassName" exactly, as built
        // from ServiceInfo below. It assumes the service lives in this app's own package.
        String expected = context.getPackageName() + "/" + clazz.getName();

        for (AccessibilityServiceInfo service : enabledServices) {
            ServiceInfo si = service.getResolveInfo().serviceInfo;
            String enabled = si.packageName + "/" + si.name;
            Log.d(TAG, "Found enabled service: " + enabled);
            if (TextUtils.equals(expected, enabled)) {
                return true;
            }
        }

        Log.d(TAG, "Service not enabled: " + expected);
        return false;
    }

    /**
     * Android 13+ can block accessibility services for apps not installed through a trusted
     * channel — the toggle renders greyed out in Settings.
     *
     * Conservative by design: only an installer whose name contains "vending" counts as trusted.
     * The package installer, which installs APK files, and an unknown installer are treated as
     * possibly restricted.
     */
    public boolean mightBeRestricted() {
        // Below Android 13 this check never reports a restriction.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) return false;
        String installer = installerOf();
        // A null installer counts as possibly restricted. This covers a failed lookup as well as
        // no recorded installer. The name is matched by substring.
        return installer == null || !installer.contains("vending");
    }

    private String installerOf() {
        try {
            PackageManager pm = context.getPackageManager();
            // getInstallSourceInfo exists from Android 11. Older versions fall back to the
            // deprecated getInstallerPackageName.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                return pm.getInstallSourceInfo(context.getPackageName()).getInstallingPackageName();
            }
            @SuppressWarnings("deprecation")
            String legacy = pm.getInstallerPackageName(context.getPackageName());
            return legacy;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Explains what the permission does and why it is needed before opening Settings.
     */
    public void requestUserForAccessibilityService(Activity activity) {
        String body = "Smart Reach uses this to tap Send for you, so your WhatsApp reply goes out on "
                + "its own after a call instead of waiting for you to open the chat.\n\n"
                + "What it does:\n"
                + "• Looks at the WhatsApp screen only while a reply you set up is waiting\n"
                + "• Taps the Send button on that one message\n\n"
                + "What it never does:\n"
                + "• Read or store your personal chats\n"
                + "• Watch any other app\n\n"
                + "You can switch it off any time, and Smart Reach keeps working — WhatsApp will "
                + "just open with the message ready for you to send.";

        String next = "\n\nOn the next screen: find Smart Reach under Accessibility (sometimes under "
                + "\"Downloaded apps\" or \"More\") and switch it on.";

        new AlertDialog.Builder(activity)
                .setTitle("Enable WhatsApp Auto-Send")
                .setMessage(body + next)
                .setNegativeButton("Not now", (d, w) -> {})
                .setPositiveButton("Open Settings", (d, w) -> activity.startActivity(accessibilityIntent()))
                .show();
    }

    /** Explains how to allow restricted settings when the accessibility switch can't be turned on. */
    public void offerRestrictedSettingHelp(Activity activity) {
        String body = "Some phones block this for apps installed outside the Play Store. If the "
                + "Smart Reach switch would not turn on:\n\n"
                + "Open App info → tap ⋮ (top right) → Allow restricted settings, then go back "
                + "to Accessibility and switch Smart Reach on.\n\n"
                + "If your switch turned on fine, you can ignore this.";

        new AlertDialog.Builder(activity)
                .setTitle("Switch greyed out?")
                .setMessage(body)
                .setNegativeButton("Close", (d, w) -> {})
                .setPositiveButton("Open App info", (d, w) -> activity.startActivity(appInfoIntent()))
                .show();
    }

    private Intent accessibilityIntent() {
        // This opens the general accessibility list, not this service's own page, which is why the
        // dialog tells the user where to look.
        return new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
    }

    private Intent appInfoIntent() {
        // Deep-links straight to this app's info page, where the restricted-settings menu lives.
        return new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + context.getPackageName()));
    }
}
