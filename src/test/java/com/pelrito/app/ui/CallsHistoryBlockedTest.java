/*
 * Exercises three screens of the signed-in home: the calls list built from the call log and
 * matched against the sent log, the history of sent messages, and the blocked-numbers screen with
 * its contact picker and backend upload. Call log and contacts come from TableProvider registered
 * under the platform authorities. Uploads are checked in the backend stub's settings for the
 * account. The row helpers idle the main looper first, so every read of list rows also lets
 * pending UI work finish.
 */
package com.pelrito.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.CallLog;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.pelrito.app.Accounts;
import com.pelrito.app.R;
import com.pelrito.app.Screens;
import com.pelrito.app.TableProvider;
import com.pelrito.app.db.DBHelper;
import com.pelrito.stub.Backend;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CallsHistoryBlockedTest {

    static {
        // Touched when the class loads, so the backend stub exists before any sign-in.
        Backend.shared();
    }

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void callsListNewestFirstWithReplyMarkersTabsAndSearch() throws Exception {
        HomeActivity home = (HomeActivity) Accounts.signIn("7000000101", true);
        // Call log rows inserted below land in TableProvider, which the calls screen then reads
        // through the same authority.
        Robolectric.setupContentProvider(TableProvider.class, CallLog.AUTHORITY);
        long now = System.currentTimeMillis();
        // Calls two hours, one hour and ten minutes ago. Only Ravi and Meena have cached names.
        call("98765 43210", CallLog.Calls.INCOMING_TYPE, now - 7_200_000, "Ravi");
        call("+91 91234 56789", CallLog.Calls.MISSED_TYPE, now - 3_600_000, null);
        call("9000000003", CallLog.Calls.OUTGOING_TYPE, now - 600_000, "Meena");
        DBHelper db = new DBHelper(app);
        // Ravi's number, in two formats, gets an SMS and a WhatsApp row five and ten minutes after
        // his call. The missed call gets an SMS twenty minutes after it.
        db.logSent("+919876543210", "SMS", "Hi", DBHelper.ST_SENT, DBHelper.stamp(now - 7_200_000 + 300_000));
        db.logSent("9876543210", "WhatsApp", "Hi", DBHelper.ST_OPENED, DBHelper.stamp(now - 7_200_000 + 600_000));
        db.logSent("9123456789", "SMS", "Hi", DBHelper.ST_SENT, DBHelper.stamp(now - 3_600_000 + 1_200_000));

        drawer(home, R.id.drawer_calls);
        // Newest first, showing the cached name where there is one and the number otherwise.
        assertEquals(Arrays.asList("Meena", "+91 91234 56789", "Ravi"), texts(home, R.id.c_number));
        // Only Ravi counts as replied: the test expects the SMS twenty minutes after the missed
        // call to fall outside the match.
        assertEquals(Arrays.asList("No auto-reply", "No auto-reply", "Auto-reply sent"), texts(home, R.id.c_reply));
        View ravi = rows(home).get(2);
        // Both badges show for Ravi, WhatsApp included although its row is only Opened. The missed
        // call's row shows no SMS badge.
        assertEquals(View.VISIBLE, ravi.findViewById(R.id.c_badge_sms).getVisibility());
        assertEquals(View.VISIBLE, ravi.findViewById(R.id.c_badge_wa).getVisibility());
        assertEquals(View.GONE, rows(home).get(1).findViewById(R.id.c_badge_sms).getVisibility());
        Screens.screenshot(home, "calls");

        home.findViewById(R.id.tab_missed).performClick();
        assertEquals(Arrays.asList("+91 91234 56789"), texts(home, R.id.c_number));
        home.findViewById(R.id.tab_all).performClick();
        home.findViewById(R.id.btn_search).performClick();
        ((EditText) home.findViewById(R.id.et_search)).setText("meen");
        assertEquals(Arrays.asList("Meena"), texts(home, R.id.c_number));
    }

    @Test
    public void historyListsSentLogFiltersByChipAndSearchAndClears() throws Exception {
        HomeActivity home = (HomeActivity) Accounts.signIn("7000000102", true);
        DBHelper db = new DBHelper(app);
        // Three rows ten minutes apart, with Sent, Pending and Failed status.
        db.logSent("9876543210", "SMS", "Thanks for calling Asha Stores", DBHelper.ST_SENT, DBHelper.stamp(1_700_000_000_000L));
        db.logSent("9123456789", "WhatsApp", "Diwali offer: 20% off", DBHelper.ST_PENDING, DBHelper.stamp(1_700_000_600_000L));
        db.logSent("9000000003", "SMS", "Thanks for calling", DBHelper.ST_FAILED, DBHelper.stamp(1_700_001_200_000L));

        home.findViewById(R.id.nav_history).performClick();
        // Newest first. The Pending row shows its longer status text.
        assertEquals(Arrays.asList("9000000003", "9123456789", "9876543210"), texts(home, R.id.s_number));
        assertEquals("Pending — Send not tapped", texts(home, R.id.s_status).get(1));
        Screens.screenshot(home, "history");
        home.findViewById(R.id.chip_sms).performClick();
        assertEquals(Arrays.asList("9000000003", "9876543210"), texts(home, R.id.s_number));
        home.findViewById(R.id.chip_wa).performClick();
        assertEquals(Arrays.asList("9123456789"), texts(home, R.id.s_number));
        home.findViewById(R.id.chip_all).performClick();
        // Search also looks inside the message text, regardless of case.
        home.findViewById(R.id.btn_search).performClick();
        ((EditText) home.findViewById(R.id.et_search)).setText("ASHA");
        assertEquals(Arrays.asList("9876543210"), texts(home, R.id.s_number));

        // Menu item 1 of the filter popup asks to clear the history. Confirming empties the sent
        // log and the list, and shows the empty view.
        home.findViewById(R.id.btn_filter).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        menu.getMenu().performIdentifierAction(1, 0);
        Screens.press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(db.getSentLog(10).isEmpty());
        assertTrue(texts(home, R.id.s_number).isEmpty());
        assertEquals(View.VISIBLE, home.findViewById(R.id.empty).getVisibility());
    }

    @Test
    public void blockedAddPickFromContactsAndUnblockUploadEachChange() throws Exception {
        String mobile = "7000000103";
        HomeActivity home = (HomeActivity) Accounts.signIn(mobile, true);
        Robolectric.setupContentProvider(TableProvider.class, "com.android.contacts");
        // Three contacts in three number formats. Bela's shares its key with the number blocked by
        // hand below.
        contact("Chetan", "9876500003");
        contact("Anil", "+91 98765-00001");
        contact("Bela", "098765 00002");

        drawer(home, R.id.drawer_blocked);
        BlockNumbersActivity block = (BlockNumbersActivity) Screens.follow(home);
        addByHand(block, "");
        assertEquals("Enter a number", ShadowToast.getTextOfLatestToast());
        addByHand(block, "+91 98765 00002");
        // Each change is uploaded to the backend, so the test polls until the account's blocked
        // list has one entry.
        Screens.waitFor(() -> blocked(mobile).length() == 1);
        // Same key as the entry above, so it is refused and the list keeps one row.
        addByHand(block, "9876500002");
        assertEquals("This number is already blocked", ShadowToast.getTextOfLatestToast());
        assertEquals(1, rows(block).size());

        block.findViewById(R.id.btn_contacts).performClick();
        // Kept so the picker's result can be delivered back for this request later.
        Intent pick = shadowOf(block).peekNextStartedActivity();
        ContactPickerActivity picker = (ContactPickerActivity) Screens.follow(block);
        // The test polls until all three contacts are shown, sorted by name.
        Screens.waitFor(() -> rows(picker).size() == 3);
        assertEquals(Arrays.asList("Anil", "Bela", "Chetan"), texts(picker, R.id.c_name));
        View bela = rows(picker).get(1);
        // Bela's number is already blocked, so her row is marked. Clicking it selects nothing, and
        // the block button stays disabled.
        assertEquals(View.VISIBLE, bela.findViewById(R.id.c_blocked).getVisibility());
        bela.performClick();
        assertFalse(picker.findViewById(R.id.btn_block).isEnabled());
        rows(picker).get(0).performClick();
        rows(picker).get(2).performClick();
        // Anil and Chetan are selected, so the button counts two.
        assertEquals("Block 2", ((TextView) picker.findViewById(R.id.btn_block)).getText().toString());
        Screens.screenshot(picker, "contact_picker");
        picker.findViewById(R.id.btn_block).performClick();
        // Hands the picker's result code and data to the blocked screen as the answer to the saved
        // request.
        shadowOf(block).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals("2 numbers blocked.", ShadowToast.getTextOfLatestToast());
        Screens.waitFor(() -> blocked(mobile).length() == 3);

        // A long click starts selection and a click adds a second row. The two picked numbers sit
        // above the hand-added one, as what remains after unblocking shows.
        rows(block).get(0).performLongClick();
        rows(block).get(1).performClick();
        assertEquals("2 selected", ((TextView) block.findViewById(R.id.title)).getText().toString());
        Screens.screenshot(block, "blocked_selection");
        block.findViewById(R.id.btn_unblock_selected).performClick();
        Screens.press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Arrays.asList("+91 98765 00002"), texts(block, R.id.b_number));
        Screens.waitFor(() -> blocked(mobile).length() == 1);
        // Only the hand-added number is left in the backend, in the format it was typed.
        assertEquals("+91 98765 00002", blocked(mobile).getJSONObject(0).getString("number"));
        Screens.screenshot(block, "blocked");
    }

    private JSONArray blocked(String mobile) {
        JSONObject s = Backend.shared().settingsOf(mobile);
        // No settings exist for the account before its first upload, which reads as an empty list.
        return s == null ? new JSONArray() : s.optJSONArray("blocked");
    }

    private void call(String number, int type, long date, String name) {
        ContentValues v = new ContentValues();
        v.put(CallLog.Calls.NUMBER, number);
        v.put(CallLog.Calls.TYPE, type);
        v.put(CallLog.Calls.DATE, date);
        v.put(CallLog.Calls.CACHED_NAME, name);
        // Goes through the resolver to TableProvider, where the first insert's keys become the
        // table's columns.
        app.getContentResolver().insert(CallLog.Calls.CONTENT_URI, v);
    }

    private void contact(String name, String number) {
        ContentValues v = new ContentValues();
        v.put(Phone.DISPLAY_NAME, name);
        v.put(Phone.NUMBER, number);
        app.getContentResolver().insert(Phone.CONTENT_URI, v);
    }

    private static void drawer(HomeActivity home, int item) {
        home.openDrawer();
        ((NavigationView) home.findViewById(R.id.nav_drawer)).getMenu().performIdentifierAction(item, 0);
    }

    private static void addByHand(Activity block, String number) {
        block.findViewById(R.id.fab_add).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.in_number)).setText(number);
        Screens.press(DialogInterface.BUTTON_POSITIVE);
    }

    private static List<View> rows(Activity a) {
        // Lets queued and shortly delayed main-thread work, such as list updates, run before the
        // rows are read. Only children the RecyclerView has laid out are returned.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        RecyclerView rv = a.findViewById(R.id.recycler);
        List<View> out = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) out.add(rv.getChildAt(i));
        return out;
    }

    private static List<String> texts(Activity a, int id) {
        List<String> out = new ArrayList<>();
        for (View row : rows(a)) out.add(((TextView) row.findViewById(id)).getText().toString());
        return out;
    }
}
