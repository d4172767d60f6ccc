/*
 * Checks DBHelper's number matching and stored data: the ten-digit key that lets one number match
 * in any format, the blocked list, the sent-log queries by time window, and the upgrade of a
 * version-1 database. Each test builds a DBHelper on the Robolectric application context and calls
 * its methods directly.
 */
package com.pelrito.app.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DBHelperTest {

    /**
     * One day in milliseconds, 86,400,000, used to date sent-log rows in the past.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void numberKeyIsTheLastTenDigits() {
        // Digits only, then the last ten: +91 98765-43210 keeps 919876543210 and ends as
        // 9876543210. Fewer than ten digits are kept whole. No digits, or null, give an empty key.
        assertEquals("9876543210", DBHelper.numberKey("+91 98765-43210"));
        assertEquals("9876543210", DBHelper.numberKey("(098765) 43210"));
        assertEquals("12345", DBHelper.numberKey("12-345"));
        assertEquals("", DBHelper.numberKey("abc"));
        assertEquals("", DBHelper.numberKey(null));
    }

    @Test
    public void blockedNumbersMatchAcrossFormats() {
        DBHelper db = new DBHelper(context);
        assertTrue(db.addBlocked("+91 98765-43210", "A") > 0);
        // Same key as the first entry, so it is refused with -1, as is a number with no digits at
        // all.
        assertEquals(-1, db.addBlocked("9876543210", "B"));
        assertEquals(-1, db.addBlocked("no digits", "C"));
        assertTrue(db.isBlocked("098765 43210"));
        assertFalse(db.isBlocked("9876543211"));
        assertEquals(1, db.getBlocked().size());
    }

    @Test
    public void recentSendIgnoresNotSentRows() {
        DBHelper db = new DBHelper(context);
        long now = System.currentTimeMillis();
        // A Not sent row never counts as a recent send. A Sent row ten days back falls outside
        // seven days but inside thirty, in any number format.
        db.logSent("+91 98765 43210", "SMS", "m", DBHelper.ST_NOT_SENT, DBHelper.stamp(now));
        assertFalse(db.hasSentWithinDays("9876543210", 7));
        db.logSent("98765-43210", "SMS", "m", DBHelper.ST_SENT, DBHelper.stamp(now - 10 * DAY));
        assertFalse(db.hasSentWithinDays("9876543210", 7));
        assertTrue(db.hasSentWithinDays("+919876543210", 30));
    }

    @Test
    public void channelsSentAroundSkipFailedAndOutOfWindow() {
        DBHelper db = new DBHelper(context);
        long t = System.currentTimeMillis();
        db.logSent("9876543210", "SMS", "m", DBHelper.ST_SENT, DBHelper.stamp(t));
        db.logSent("9876543210", "WhatsApp", "m", DBHelper.ST_FAILED, DBHelper.stamp(t));
        db.logSent("+91 98765 43210", "Email", "m", DBHelper.ST_PENDING, DBHelper.stamp(t));
        db.logSent("9876543210", "Call", "m", DBHelper.ST_SENT, DBHelper.stamp(t - DAY));
        // Only SMS and Email are inside the two-minute window and not failed: Pending counts,
        // while Failed and a row a day earlier do not.
        assertEquals(new HashSet<>(Arrays.asList("SMS", "Email")),
                db.channelsSentAround("98765 43210", t - 60_000, t + 60_000));
    }

    @Test
    public void upgradeFromV1BackfillsNumberKeys() {
        // Writes the version-1 schema by hand into the file the test expects DBHelper to open,
        // then marks it version 1 so opening it through DBHelper goes through the upgrade.
        File file = context.getDatabasePath("pelrito.db");
        file.getParentFile().mkdirs();
        SQLiteDatabase v1 = SQLiteDatabase.openOrCreateDatabase(file, null);
        v1.execSQL("CREATE TABLE templates (channel TEXT PRIMARY KEY, body TEXT, image_path TEXT, updated_at INTEGER)");
        v1.execSQL("CREATE TABLE blocked (id INTEGER PRIMARY KEY AUTOINCREMENT, number TEXT UNIQUE, name TEXT, created_at INTEGER)");
        v1.execSQL("CREATE TABLE sent_log (id INTEGER PRIMARY KEY AUTOINCREMENT, number TEXT, channel TEXT, message TEXT, status TEXT, datetime TEXT)");
        v1.execSQL("INSERT INTO blocked (number, name, created_at) VALUES ('+91 98765-43210', 'A', 1)");
        v1.execSQL("INSERT INTO sent_log (number, channel, status, datetime) VALUES ('+1 (555) 123-4567', 'SMS', 'Sent', ?)",
                new Object[]{DBHelper.stamp(System.currentTimeMillis())});
        v1.setVersion(1);
        // Closed first so DBHelper opens the file itself.
        v1.close();

        DBHelper db = new DBHelper(context);
        assertTrue(db.isBlocked("9876543210"));
        assertEquals(-1, db.addBlocked("098765 43210", "B"));
        try (Cursor c = db.getReadableDatabase().rawQuery("SELECT number_key FROM sent_log", null)) {
            assertTrue(c.moveToFirst());
            // The upgrade must add number_key and fill it for old rows: +1 (555) 123-4567 has
            // digits 15551234567, whose last ten are 5551234567.
            assertEquals("5551234567", c.getString(0));
        }
        assertTrue(db.hasSentWithinDays("555-123-4567", 1));
    }
}
