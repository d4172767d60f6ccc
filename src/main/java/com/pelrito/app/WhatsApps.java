package com.pelrito.app;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * WhatsApp flavour choice shared by every screen: which of the two WhatsApp
 * flavours is the one to auto-send on, and which are installed.
 *
 *  - chosen()          raw stored choice: "" (auto) / PKG_NORMAL / PKG_BUSINESS
 *  - chosenPackage()   the concrete package auto-send should launch, validated
 *                      against what is installed; null = nothing to send with
 *                      (empty value = prefer Business, then fall back to the
 *                      other flavour if only that one is installed)
 */
public final class WhatsApps {

    private WhatsApps() {}

    /** Stored under the "wa_package" preference. */
    public static final String AUTO = "";

    public static final String PKG_NORMAL   = "com.whatsapp";
    public static final String PKG_BUSINESS = "com.whatsapp.w4b";

    public static final class App {
        public final String pkg;
        public final String label;
        App(String pkg, String label) {
            this.pkg = pkg;
            this.label = label;
        }
    }

    /** The two fixed flavours, Business first. */
    public static List<App> all() {
        List<App> apps = new ArrayList<>();
        // installed() keeps this order, so callers that list installed flavours see Business
        // first.
        apps.add(new App(PKG_BUSINESS, "WhatsApp Business"));
        apps.add(new App(PKG_NORMAL,   "WhatsApp"));
        return apps;
    }

    /** Display label for a package, defaulting to WhatsApp for unknown input. */
    public static String labelOf(String pkg) {
        // Unknown, empty or null input returns "WhatsApp", because equals(null) is false.
        for (App a : all()) if (a.pkg.equals(pkg)) return a.label;
        return "WhatsApp";
    }

    /** Installed flavours only, Business first. */
    public static List<App> installed(Context context) {
        List<App> apps = new ArrayList<>();
        for (App a : all()) if (isInstalled(context, a.pkg)) apps.add(a);
        return apps;
    }

    /** The stored choice exactly as saved ("" / PKG_NORMAL / PKG_BUSINESS). */
    public static String chosen(Context context) {
        return Prefs.getString(context, "wa_package", AUTO);
    }

    /**
     * The concrete package to launch auto-sends with, validated against
     * installed apps. "" resolves Business-first. null when a specific choice
     * is uninstalled, or nothing WhatsApp-like is installed.
     */
    public static String chosenPackage(Context context) {
        String pref = chosen(context);
        if (!TextUtils.isEmpty(pref)) {
            // An explicit choice never falls back to the other flavour. null tells the caller
            // there is nothing to send with.
            return isInstalled(context, pref) ? pref : null;
        }
        // In auto mode, Business wins when both flavours are installed.
        if (isInstalled(context, PKG_BUSINESS)) return PKG_BUSINESS;
        if (isInstalled(context, PKG_NORMAL)) return PKG_NORMAL;
        return null;
    }

    public static boolean isInstalled(Context context, String pkg) {
        // Empty or null is never installed, so AUTO is never looked up as a package name.
        if (TextUtils.isEmpty(pkg)) return false;
        try {
            // Flags 0 checks only that the package exists. On Android 11 and later, a package
            // hidden by package-visibility rules also lands in the catch as not installed.
            context.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
