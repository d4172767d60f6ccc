/*
 * Stores per-channel message templates, a block list of phone numbers and a log of sent messages
 * in one SQLite database. Every phone number is reduced by numberKey to its last 10 digits, so
 * keys written by addBlocked and logSent are found by isBlocked, blockedKeys, hasSentWithinDays
 * and channelsSentAround whatever the formatting. Sent-log times are stored as text made by stamp,
 * and the window queries compare them as strings against stamp of their bounds. logSent returns a
 * row id that a caller passes back to updateSentStatus or updateSentStatusIfPending to settle a
 * Pending row.
 */
package com.pelrito.app.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class DBHelper extends SQLiteOpenHelper {

    private static final String DB_NAME    = "pelrito.db";
    /**
     * Raising this from 1 to 2 is what routes existing installs through onUpgrade, which adds and
     * backfills number_key.
     */
    private static final int    DB_VERSION = 2;

    public static final String T_TEMPLATES = "templates";
    public static final String T_BLOCKED   = "blocked";
    public static final String T_SENT      = "sent_log";

    public static final String ST_PENDING  = "Pending";
    public static final String ST_SENT     = "Sent";
    public static final String ST_FAILED   = "Failed";
    public static final String ST_NOT_SENT = "Not sent";
    public static final String ST_OPENED   = "Opened";

    /**
     * Passing the application context keeps this helper from holding on to an Activity.
     */
    public DBHelper(Context ctx) { super(ctx.getApplicationContext(), DB_NAME, null, DB_VERSION); }

    @Override public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + T_TEMPLATES + " (channel TEXT PRIMARY KEY, body TEXT, image_path TEXT, updated_at INTEGER)");
        // Blocked / sent also keep a digits-only `number_key` (last 10 digits) so differently formatted
        // versions of the same number still match. See numberKey().
        db.execSQL("CREATE TABLE " + T_BLOCKED + " (id INTEGER PRIMARY KEY AUTOINCREMENT, number TEXT UNIQUE, number_key TEXT, name TEXT, created_at INTEGER)");
        db.execSQL("CREATE TABLE " + T_SENT + " (id INTEGER PRIMARY KEY AUTOINCREMENT, number TEXT, number_key TEXT, channel TEXT, message TEXT, status TEXT, datetime TEXT)");
        // Fresh installs get the number_key indexes here, and upgraded installs get them in
        // onUpgrade, so both paths end with the same schema.
        createKeyIndexes(db);
    }

    @Override public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The columns must exist before the backfill writes them and before the indexes are built
        // on them, so these steps run in this order.
        if (oldVersion < 2) {
            addColumn(db, T_BLOCKED, "number_key");
            addColumn(db, T_SENT, "number_key");
            backfillKeys(db, T_BLOCKED);
            backfillKeys(db, T_SENT);
            createKeyIndexes(db);
        }
    }

    private static void createKeyIndexes(SQLiteDatabase db) {
        db.execSQL("CREATE INDEX IF NOT EXISTS idx_blocked_key ON " + T_BLOCKED + "(number_key)");
        db.execSQL("CREATE INDEX IF NOT EXISTS idx_sent_key ON " + T_SENT + "(number_key)");
    }

    private static void addColumn(SQLiteDatabase db, String table, String col) {
        // A failing ALTER, such as when the column already exists, is swallowed so the upgrade can
        // carry on.
        try { db.execSQL("ALTER TABLE " + table + " ADD COLUMN " + col + " TEXT"); }
        catch (Exception ignored) { /* already exists */ }
    }

    /** One-shot SQL backfill for rows that pre-date the number_key column. */
    private static void backfillKeys(SQLiteDatabase db, String table) {
        // This mirrors numberKey in SQL, but it only strips space, dash, parentheses, plus and
        // dot. For a 12-digit result, substr starts at 12 - 9 = 3 and keeps the last 10
        // characters. Rows with a NULL number keep a NULL key.
        db.execSQL("UPDATE " + table + " SET number_key = CASE" +
                " WHEN length(replace(replace(replace(replace(replace(replace(number,' ',''),'-',''),'(',''),')',''),'+',''),'.','')) > 10" +
                " THEN substr(replace(replace(replace(replace(replace(replace(number,' ',''),'-',''),'(',''),')',''),'+',''),'.',''), length(replace(replace(replace(replace(replace(replace(number,' ',''),'-',''),'(',''),')',''),'+',''),'.','')) - 9)" +
                " ELSE replace(replace(replace(replace(replace(replace(number,' ',''),'-',''),'(',''),')',''),'+',''),'.','') END" +
                " WHERE number IS NOT NULL");
    }

    // ---- templates ----
    public void saveTemplate(String channel, String body, String imagePath) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues v = new ContentValues();
        v.put("channel", channel); v.put("body", body); v.put("image_path", imagePath);
        v.put("updated_at", System.currentTimeMillis());
        // CONFLICT_REPLACE on the channel primary key means each channel holds at most one
        // template, and saving again overwrites it.
        db.insertWithOnConflict(T_TEMPLATES, null, v, SQLiteDatabase.CONFLICT_REPLACE);
    }
    public String[] getTemplate(String channel) {
        Cursor c = getReadableDatabase().query(T_TEMPLATES, new String[]{"body","image_path"},
                "channel=?", new String[]{channel}, null, null, null);
        // If the channel has no row, the result is {"", null}. Callers always get a non-null body,
        // while the image path may be null.
        String[] r = new String[]{"", null};
        if (c.moveToFirst()) { r[0] = c.getString(0) != null ? c.getString(0) : ""; r[1] = c.getString(1); }
        c.close();
        return r;
    }

    // ---- blocked ----
    public long addBlocked(String number, String name) {
        String key = numberKey(number);
        // A number with no digits at all gives an empty key, and it is rejected with -1 rather
        // than stored.
        if (key.isEmpty()) return -1;
        // Duplicates are caught by key, so "+1 555-123-4567" is refused once "5551234567" is
        // blocked, even though the UNIQUE constraint on number alone would accept it.
        if (isBlocked(number)) return -1;
        SQLiteDatabase db = getWritableDatabase();
        ContentValues v = new ContentValues();
        v.put("number", number); v.put("number_key", key); v.put("name", name);
        v.put("created_at", System.currentTimeMillis());
        // CONFLICT_IGNORE covers an exact repeat of the raw number string, which then inserts no
        // new row.
        return db.insertWithOnConflict(T_BLOCKED, null, v, SQLiteDatabase.CONFLICT_IGNORE);
    }
    public void deleteBlocked(long id) { getWritableDatabase().delete(T_BLOCKED, "id=?", new String[]{String.valueOf(id)}); }
    public void deleteBlocked(List<Long> ids) {
        if (ids == null || ids.isEmpty()) return;
        SQLiteDatabase db = getWritableDatabase();
        // All the deletes commit together or not at all, and null ids in the list are skipped.
        db.beginTransaction();
        try {
            for (Long id : ids) if (id != null) db.delete(T_BLOCKED, "id=?", new String[]{String.valueOf(id)});
            db.setTransactionSuccessful();
        } finally { db.endTransaction(); }
    }
    /** Matches on the last-10-digit number key so differently formatted numbers count as the same contact. */
    public boolean isBlocked(String number) {
        String key = numberKey(number);
        if (key.isEmpty()) return false;
        Cursor c = getReadableDatabase().query(T_BLOCKED, new String[]{"id"}, "number_key=?",
                new String[]{key}, null, null, null);
        // Only the row count matters, so just the id column is fetched.
        boolean b = c.getCount() > 0; c.close(); return b;
    }
    public List<Blocked> getBlocked() {
        List<Blocked> out = new ArrayList<>();
        // Newest entries come first. number_key and created_at are read by the query but not
        // copied into Blocked.
        Cursor c = getReadableDatabase().query(T_BLOCKED, null, null, null, null, null, "created_at DESC");
        while (c.moveToNext()) {
            Blocked b = new Blocked();
            b.id = c.getLong(c.getColumnIndexOrThrow("id"));
            b.number = c.getString(c.getColumnIndexOrThrow("number"));
            b.name = c.getString(c.getColumnIndexOrThrow("name"));
            out.add(b);
        }
        c.close(); return out;
    }
    /** All non-empty blocked keys as a HashSet, read in a single query. */
    public Set<String> blockedKeys() {
        Set<String> out = new HashSet<>();
        // This loads the whole block list at once, so a caller can test many numbers by numberKey
        // against the set without one query each.
        Cursor c = getReadableDatabase().query(T_BLOCKED, new String[]{"number_key"}, null, null, null, null, null);
        while (c.moveToNext()) {
            String k = c.getString(0);
            if (k != null && !k.isEmpty()) out.add(k);
        }
        c.close(); return out;
    }

    // ---- sent log ----
    /** Inserts a sent log row and returns its id so the caller can update its status later.
     *  Returns -1 on failure. */
    public long logSent(String number, String channel, String message, String status, String datetime) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues v = new ContentValues();
        // The key is stored next to the raw number, so later lookups by key need no reformatting.
        v.put("number", number); v.put("number_key", numberKey(number));
        v.put("channel", channel); v.put("message", message);
        v.put("status", status); v.put("datetime", datetime);
        return db.insert(T_SENT, null, v);
    }

    /** Overwrites the status unconditionally. */
    public void updateSentStatus(long id, String newStatus) {
        // Ids of zero or below, including the -1 that logSent returns on a failed insert, are
        // ignored.
        if (id <= 0) return;
        ContentValues v = new ContentValues();
        v.put("status", newStatus);
        getWritableDatabase().update(T_SENT, v, "id=?", new String[]{String.valueOf(id)});
    }

    /** Only updates if the row is still PENDING, so an already settled status is never overwritten. */
    public void updateSentStatusIfPending(long id, String newStatus) {
        if (id <= 0) return;
        ContentValues v = new ContentValues();
        v.put("status", newStatus);
        // The extra status=Pending condition makes this a no-op once the row holds any other
        // status, so a late callback can't undo an earlier outcome.
        getWritableDatabase().update(T_SENT, v, "id=? AND status=?", new String[]{String.valueOf(id), ST_PENDING});
    }

    /** True if a lead with the same number was contacted within the last {@code days} days,
     *  regardless of channel. Rows marked NOT_SENT don't count. Uses number_key so different
     *  formattings of the same number match. */
    public boolean hasSentWithinDays(String number, int days) {
        String key = numberKey(number);
        if (key.isEmpty()) return false;
        // The cast to long comes before the multiplication, so the product is done in long
        // arithmetic. For days = 30 it is 2,592,000,000 ms, which is more than an int can hold.
        long cutoff = System.currentTimeMillis() - (long) days * 24L * 60L * 60L * 1000L;
        String since = stamp(cutoff);
        // A NULL status is kept on purpose here, so rows logged without a status still count as
        // contacted. Only Not sent rows are excluded.
        Cursor c = getReadableDatabase().query(T_SENT, new String[]{"id"},
                "number_key=? AND datetime >= ? AND (status IS NULL OR status != ?)",
                new String[]{key, since, ST_NOT_SENT}, null, null, null);
        boolean b = c.getCount() > 0; c.close(); return b;
    }

    /** Count of sent log rows since {@code sinceMs}, whatever their status. */
    public int countSentSince(long sinceMs) {
        // This works because stamp gives zero-padded, fixed-width text, so string order matches
        // time order.
        String since = stamp(sinceMs);
        Cursor c = getReadableDatabase().query(T_SENT, new String[]{"id"},
                "datetime >= ?", new String[]{since}, null, null, null);
        int n = c.getCount(); c.close(); return n;
    }

    /** Channels that were sent to {@code number} in the window [startMs..endMs] and did NOT fail. */
    public Set<String> channelsSentAround(String number, long startMs, long endMs) {
        Set<String> out = new HashSet<>();
        String key = numberKey(number);
        if (key.isEmpty()) return out;
        Cursor c = getReadableDatabase().query(T_SENT, new String[]{"channel"},
                "number_key=? AND datetime >= ? AND datetime <= ? AND status != ?",
                new String[]{key, stamp(startMs), stamp(endMs), ST_FAILED}, null, null, null);
        while (c.moveToNext()) { String ch = c.getString(0); if (ch != null) out.add(ch); }
        c.close(); return out;
    }

    /** Normalises a number to its last 10 digits, dropping whitespace/dashes/+/country-code noise,
     *  so differently formatted versions of the same number compare equal. */
    public static String numberKey(String number) {
        if (number == null) return "";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < number.length(); i++) {
            char ch = number.charAt(i);
            // Every non-digit is dropped, including letters. For example, "+1 (555) 123-4567"
            // becomes "15551234567", 11 digits, and then "5551234567".
            if (ch >= '0' && ch <= '9') sb.append(ch);
        }
        String d = sb.toString();
        return d.length() > 10 ? d.substring(d.length() - 10) : d;
    }

    public static String stamp(long ms) {
        // The time uses the device's default zone. Locale.US keeps the digits ASCII, so the stored
        // text compares correctly with the window bounds.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(ms));
    }
    public List<Sent> getSentLog(int limit) {
        List<Sent> out = new ArrayList<>();
        // The newest rows come first by id, and the limit is passed to the query as its LIMIT
        // text.
        Cursor c = getReadableDatabase().query(T_SENT, null, null, null, null, null, "id DESC", String.valueOf(limit));
        while (c.moveToNext()) {
            Sent s = new Sent();
            s.number = c.getString(c.getColumnIndexOrThrow("number"));
            s.channel = c.getString(c.getColumnIndexOrThrow("channel"));
            s.message = c.getString(c.getColumnIndexOrThrow("message"));
            s.status = c.getString(c.getColumnIndexOrThrow("status"));
            s.datetime = c.getString(c.getColumnIndexOrThrow("datetime"));
            out.add(s);
        }
        c.close(); return out;
    }
    /**
     * Clearing the log also clears the history that hasSentWithinDays, countSentSince and
     * channelsSentAround rely on.
     */
    public void clearSentLog() { getWritableDatabase().delete(T_SENT, null, null); }

    public static class Blocked { public long id; public String number; public String name; }
    public static class Sent {
        public String number, channel, message, status, datetime;
    }
}
