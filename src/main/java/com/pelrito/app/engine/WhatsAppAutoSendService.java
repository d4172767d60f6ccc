package com.pelrito.app.engine;

import android.accessibilityservice.AccessibilityService;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import com.pelrito.app.Prefs;
import com.pelrito.app.WhatsApps;
import com.pelrito.app.db.DBHelper;

/**
 * Taps Send in the WhatsApp chat that CallDetectionService opened, while auto-send is armed, and
 * marks that message Sent. Unarmed, it touches nothing.
 */
public class WhatsAppAutoSendService extends AccessibilityService {

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        CharSequence pkg = event.getPackageName();
        if (pkg == null || !pkg.toString().startsWith(WhatsApps.PKG_NORMAL)) return;
        if (!Prefs.isWhatsAppAutoSendArmed(this)) return;
        handleWindow(getRootInActiveWindow());
    }

    /** Clicks Send in this window's tree; true when it did. */
    boolean handleWindow(AccessibilityNodeInfo root) {
        if (root == null || !Prefs.isWhatsAppAutoSendArmed(this)) return false;
        AccessibilityNodeInfo send = findSend(root);
        if (send == null || !send.performAction(AccessibilityNodeInfo.ACTION_CLICK)) return false;
        long row;
        try {
            row = Long.parseLong(Prefs.getString(this, Prefs.KEY_WA_PENDING_ROW, ""));
        } catch (NumberFormatException e) {
            row = -1;
        }
        new DBHelper(this).updateSentStatusIfPending(row, DBHelper.ST_SENT);
        Prefs.putString(this, Prefs.KEY_WA_PENDING_ROW, "");
        Prefs.disarmWhatsAppAutoSend(this);
        return true;
    }

    /** The Send button: view id "&lt;whatsapp package&gt;:id/send", else content description "Send". */
    private static AccessibilityNodeInfo findSend(AccessibilityNodeInfo node) {
        if (node == null) return null;
        String id = node.getViewIdResourceName();
        CharSequence desc = node.getContentDescription();
        if ((id != null && id.startsWith(WhatsApps.PKG_NORMAL) && id.endsWith(":id/send"))
                || (desc != null && "Send".contentEquals(desc))) {
            return node;
        }
        for (int i = 0; i < node.getChildCount(); i++) {
            AccessibilityNodeInfo found = findSend(node.getChild(i));
            if (found != null) return found;
        }
        return null;
    }

    @Override
    public void onInterrupt() {
    }
}
