/*
 * Checks that WhatsAppAutoSendService taps WhatsApp's send button only while auto-send is armed,
 * and that one tap finishes the pending sent-log row and disarms. The test builds a fake window
 * with an entry node and a send node, matched by view id, and feeds the service a content-changed
 * event from com.whatsapp.
 */
package com.pelrito.app.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import com.pelrito.app.Prefs;
import com.pelrito.app.db.DBHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WhatsAppAutoSendServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void tapsSendOnlyWhileArmedAndMarksTheRowSent() {
        DBHelper db = new DBHelper(app);
        long row = db.logSent("9876500001", "WhatsApp", "Hello", DBHelper.ST_PENDING, DBHelper.stamp(System.currentTimeMillis()));
        // Stores the Pending row's id where the engine leaves it for the service.
        Prefs.putString(app, Prefs.KEY_WA_PENDING_ROW, String.valueOf(row));

        AccessibilityNodeInfo root = AccessibilityNodeInfo.obtain();
        AccessibilityNodeInfo entry = AccessibilityNodeInfo.obtain();
        entry.setViewIdResourceName("com.whatsapp:id/entry");
        AccessibilityNodeInfo send = AccessibilityNodeInfo.obtain();
        send.setViewIdResourceName("com.whatsapp:id/send");
        shadowOf(root).addChild(entry);
        shadowOf(root).addChild(send);
        WhatsAppAutoSendService service = Robolectric.setupService(WhatsAppAutoSendService.class);
        shadowOf(service).setRootInActiveWindow(root);
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED);
        event.setPackageName("com.whatsapp");

        service.onAccessibilityEvent(event);
        // Not armed yet: the same event brings no click, and the row stays Pending.
        assertTrue(shadowOf(send).getPerformedActions().isEmpty());
        assertEquals(DBHelper.ST_PENDING, db.getSentLog(1).get(0).status);

        Prefs.armWhatsAppAutoSend(app);
        service.onAccessibilityEvent(event);
        // Armed: the send node gets a click and the entry node gets nothing.
        assertEquals(AccessibilityNodeInfo.ACTION_CLICK, (int) shadowOf(send).getPerformedActions().get(0));
        assertTrue(shadowOf(entry).getPerformedActions().isEmpty());
        // After the tap the row is Sent, the stored row id is cleared and auto-send is disarmed,
        // so one arming covers one send.
        assertEquals(DBHelper.ST_SENT, db.getSentLog(1).get(0).status);
        assertEquals("", Prefs.getString(app, Prefs.KEY_WA_PENDING_ROW, ""));
        assertFalse(Prefs.isWhatsAppAutoSendArmed(app));
    }
}
