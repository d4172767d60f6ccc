package com.pelrito.app;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.util.UUID;

/** Stable per-install device handles and labels sent to the backend. */
public final class Device {

    // ANDROID_ID value that is shared by many devices — never use it as an identity.
    private static final String KNOWN_BAD_ANDROID_ID = "9774d56d682e549c";

    private Device() {}

    /**
     * Stable per-install device id. Created once and persisted, falling back to a random UUID
     * when no usable ANDROID_ID is available.
     */
    public static String id(Context context) {
        // A saved id always wins, so the id stays fixed for this install after the first call.
        // clearSession keeps it across logouts.
        String saved = Prefs.getString(context, Prefs.KEY_DEVICE_ID, "");
        if (saved != null && !saved.isEmpty()) return saved;

        String id = null;
        // Reading ANDROID_ID can throw on some devices. Any failure falls through to a random
        // UUID.
        try {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception ignored) {
        }
        if (id == null || id.isEmpty() || KNOWN_BAD_ANDROID_ID.equals(id)) {
            id = UUID.randomUUID().toString();
        }
        Prefs.putString(context, Prefs.KEY_DEVICE_ID, id);
        return id;
    }

    /** Manufacturer and model, without repeating the manufacturer when the model already starts with it. */
    public static String name() {
        String manufacturer = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.trim();
        String model = Build.MODEL == null ? "" : Build.MODEL.trim();
        // Case-insensitive prefix check. For example, "Samsung" with "SAMSUNG-SM-X" returns just
        // the model. An empty manufacturer always matches, so the model alone is returned.
        if (model.toLowerCase().startsWith(manufacturer.toLowerCase())) {
            return model;
        }
        return (manufacturer + " " + model).trim();
    }
}
