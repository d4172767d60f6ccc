/*
 * Tests of Prefs helpers: rounding a stored interval up to a supported value, the WhatsApp
 * auto-send flag that lapses after its time, and what clearSession keeps.
 */
package com.pelrito.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PrefsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void intervalSnapsUpToSupportedValues() {
        // Values round up to the next supported interval: 0 to daily, 4.5 to weekly, 8 to
        // semi-monthly and 16 to monthly.
        assertEquals(Prefs.INTERVAL_DAILY, Prefs.normalizeInterval("0"));
        assertEquals(Prefs.INTERVAL_WEEKLY, Prefs.normalizeInterval("4.5"));
        assertEquals(Prefs.INTERVAL_SEMI_MONTHLY, Prefs.normalizeInterval("8"));
        assertEquals(Prefs.INTERVAL_MONTHLY, Prefs.normalizeInterval("16"));
        // Text that does not parse as a number falls back to daily.
        assertEquals(Prefs.INTERVAL_DAILY, Prefs.normalizeInterval("junk"));
        // getInterval reads the stored "7.0" through the same rounding.
        Prefs.putString(context, Prefs.KEY_INTERVAL_DAYS, "7.0");
        assertEquals(Prefs.INTERVAL_WEEKLY, Prefs.getInterval(context));
    }

    @Test
    public void autoSendArmingExpiresAfterItsWindow() {
        Prefs.armWhatsAppAutoSend(context);
        assertTrue(Prefs.isWhatsAppAutoSendArmed(context));
        Prefs.putString(context, Prefs.KEY_WA_AUTOSEND, "true");
        // Writes the expiry straight into the "pelrito_prefs" file one millisecond in the past,
        // while the flag itself stays "true".
        context.getSharedPreferences("pelrito_prefs", Context.MODE_PRIVATE).edit()
                .putLong(Prefs.KEY_WA_AUTOSEND_UNTIL, System.currentTimeMillis() - 1).apply();
        assertFalse(Prefs.isWhatsAppAutoSendArmed(context));
        // Reading an expired flag also rewrites it to "false".
        assertEquals("false", Prefs.getString(context, Prefs.KEY_WA_AUTOSEND, ""));
    }

    @Test
    public void clearSessionKeepsDeviceIdAndIntroFlag() {
        // Read before clearSession so the test can show the id survives it.
        String id = Device.id(context);
        Prefs.putBoolean(context, Prefs.KEY_INTRO_SEEN, true);
        Prefs.putString(context, Prefs.KEY_TOKEN, "t");
        Prefs.clearSession(context);
        assertFalse(Prefs.isLoggedIn(context));
        assertTrue(Prefs.getBoolean(context, Prefs.KEY_INTRO_SEEN, false));
        assertEquals(id, Device.id(context));
    }
}
