package com.pelrito.app;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.pelrito.app.db.DBHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Keeps user settings backed up on the server via the settings API
 * (getusersettings / saveusersettings):
 *
 *  - upload()   — read the local templates/image/settings and POST them
 *                 to the server (fire-and-forget).
 *  - download() — pull the saved settings back down and SEED the local DB +
 *                 prefs with them.
 */
public class SyncManager {

    private static final String TAG = "SR_Sync";

    /** Callback fired once a download attempt has finished (success or not). */
    public interface Done { void onDone(); }

    private static Map<String, String> headers(Context c) {
        return Session.authHeaders(c); // + X-Device-Id, enforces single device
    }

    // ---------- UPLOAD: local -> server ----------

    public static void upload(Context context) {
        if (!Prefs.isLoggedIn(context)) return;
        final Context app = context.getApplicationContext();
        try {
            DBHelper db = new DBHelper(app);
            // Index 0 holds the template text and index 1 the image path, which is the layout read
            // below.
            String[] sms = db.getTemplate("sms");
            String[] wa  = db.getTemplate("whatsapp");

            JSONObject body = new JSONObject();
            body.put("sms_template", sms[0]);
            body.put("wa_template",  wa[0]);
            // encodeImage returns null when there is no readable image. Putting null removes the
            // key, so "wa_image" is left out of the body.
            body.put("wa_image",     encodeImage(wa[1]));
            // Flags are sent as 1/0. On download only 1 is read back as true.
            body.put("service_on",   Prefs.getBoolean(app, "service_on", true) ? 1 : 0);
            body.put("sms_on",       Prefs.getBoolean(app, "sms_on", true) ? 1 : 0);
            body.put("wa_on",        Prefs.getBoolean(app, "wa_on", true) ? 1 : 0);
            body.put("interval_days", Prefs.getInterval(app));
            // Which SIM card SMS should go out through (Settings picker);
            // -1 means "no specific SIM — use the system default".
            body.put("sim_slot",     Sims.chosenSlot(app));
            // Blocked contacts are backed up like templates and settings.
            JSONArray blocked = new JSONArray();
            for (DBHelper.Blocked b : db.getBlocked()) {
                JSONObject item = new JSONObject();
                item.put("number", b.number);
                item.put("name", b.name == null ? "" : b.name);
                blocked.put(item);
            }
            body.put("blocked", blocked);
            // Empty string means automatic choice; otherwise the user's
            // explicit WhatsApp package.
            body.put("wa_package",   Prefs.getString(app, "wa_package", ""));

            // Fire-and-forget: a failed upload is only logged and is not retried here.
            JsonObjectRequest req = new JsonObjectRequest(
                    Request.Method.POST, Api.SAVE_SETTINGS, body,
                    response -> {
                        Session.onAuthSuccess(app);
                        Log.d(TAG, "settings uploaded");
                    },
                    error -> {
                        if (Session.handleError(app, error)) return; // single-device ended
                        Log.e(TAG, "upload failed: " + error.getMessage());
                    }) {
                @Override public Map<String, String> getHeaders() { return headers(app); }
            };
            Api.add(app, req);
        } catch (Exception e) {
            // Any failure while building the body, whether in the DB or in JSON, means nothing is
            // sent.
            Log.e(TAG, "upload build failed", e);
        }
    }

    // ---------- DOWNLOAD: server -> local ----------

    public static void download(Context context, Done done) {
        final Context app = context.getApplicationContext();
        if (!Prefs.isLoggedIn(app)) {
            // done still runs when logged out, so a caller waiting on it can continue.
            if (done != null) done.onDone();
            return;
        }

        JsonObjectRequest req = new JsonObjectRequest(
                Request.Method.GET, Api.GET_SETTINGS, null,
                response -> {
                    // A successful response proves the session is alive.
                    Session.onAuthSuccess(app);
                    try {
                        applyDownloaded(app, response);
                    } catch (Exception e) {
                        Log.e(TAG, "apply failed", e);
                    }
                    // done runs even when applying failed, so the caller is released either way.
                    if (done != null) done.onDone();
                },
                error -> {
                    // After a forced logout, done is never called. The login screen replaces the
                    // current flow.
                    if (Session.handleError(app, error)) {
                        return; // single-device ended: do NOT report completion
                    }
                    // Offline or refused: nothing to restore.
                    Log.e(TAG, "download failed: " + error.getMessage());
                    if (done != null) done.onDone();
                }) {
            @Override public Map<String, String> getHeaders() { return headers(app); }
        };
        Api.add(app, req);
    }

    private static void applyDownloaded(Context context, JSONObject body) throws Exception {
        DBHelper db = new DBHelper(context);

        // Plan days arrive at the top level; keep them fresh.
        if (body.has("RemainDays")) {
            // optInt yields 0 for a non-numeric value, which stores zero days left.
            Subscription.setDaysLeft(context, body.optInt("RemainDays", 0));
        }

        JSONObject s = body.optJSONObject("settings");
        if (s != null) {
            // SMS template
            db.saveTemplate("sms", s.optString("sms_template", ""), null);

            // WhatsApp template + image (image is base64 -> write to a file)
            String imgB64 = s.optString("wa_image", null);
            String imgPath = null;
            // The literal "null" check covers the text that optString returns for a JSON null.
            if (imgB64 != null && !imgB64.isEmpty() && !"null".equals(imgB64)) {
                // A decode failure returns null, and the template is then saved without an image.
                imgPath = decodeImage(context, imgB64);
            }
            db.saveTemplate("whatsapp", s.optString("wa_template", ""), imgPath);

            // Preferences + automation settings
            Prefs.putBoolean(context, "service_on", s.optInt("service_on", 1) == 1);
            Prefs.putBoolean(context, "sms_on", s.optInt("sms_on", 1) == 1);
            Prefs.putBoolean(context, "wa_on", s.optInt("wa_on", 1) == 1);
            Prefs.putString(context, "interval_days",
                    String.valueOf(Prefs.normalizeInterval(s.optInt("interval_days", Prefs.INTERVAL_DAILY))));
            // Restore the SIM card choice; a value outside the known 0-based
            // slots degrades to "default".
            int restoredSlot = s.optInt("sim_slot", Sims.SLOT_DEFAULT);
            // Only slots 0 and 1 are accepted. For example, 2 is stored as -1.
            if (restoredSlot < 0 || restoredSlot > 1) restoredSlot = Sims.SLOT_DEFAULT;
            Prefs.putString(context, "sim_slot", String.valueOf(restoredSlot));
            // An empty value means the automatic choice (WhatsApps.AUTO).
            Prefs.putString(context, "wa_package", s.optString("wa_package", ""));
        }

        // Blocked contacts — additive only: nothing already in the local
        // table is removed here.
        JSONArray blocked = body.optJSONArray("blocked");
        if (blocked != null) {
            for (int i = 0; i < blocked.length(); i++) {
                JSONObject item = blocked.optJSONObject(i);
                if (item == null) continue;
                String number = item.optString("number", "");
                if (number.isEmpty()) continue; // skip entries without a number
                db.addBlocked(number, item.optString("name", ""));
            }
        }
        Log.d(TAG, "settings restored from server");
    }

    // ---------- Base64 helpers ----------

    private static String encodeImage(String path) {
        if (path == null || path.isEmpty()) return null;
        try {
            File f = new File(path);
            if (!f.exists()) return null;
            // The buffer is sized from the file length. read may return fewer bytes than asked, so
            // the loop continues until the buffer is full or the stream ends.
            byte[] data = new byte[(int) f.length()];
            try (FileInputStream fis = new FileInputStream(f)) {
                int off = 0;
                while (off < data.length) {
                    int n = fis.read(data, off, data.length - off);
                    if (n <= 0) break;
                    off += n;
                }
            }
            // NO_WRAP keeps the Base64 on one line, the same flag decodeImage reads with.
            return Base64.encodeToString(data, Base64.NO_WRAP);
        } catch (Exception e) {
            return null;
        }
    }

    private static String decodeImage(Context context, String b64) {
        try {
            byte[] data = Base64.decode(b64, Base64.NO_WRAP);
            // The file name is fixed, so each download overwrites the previously synced image.
            File out = new File(context.getFilesDir(), "wa_image_synced.jpg");
            try (FileOutputStream fos = new FileOutputStream(out)) {
                fos.write(data);
            }
            return out.getAbsolutePath();
        } catch (Exception e) {
            return null;
        }
    }
}
