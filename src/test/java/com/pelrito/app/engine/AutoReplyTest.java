/*
 * Drives the auto-reply engine end to end under Robolectric. Each sending test gets a paid plan
 * from the shared backend stub, starts CallDetectionService and fakes an incoming call through the
 * telephony shadow. It then checks the SMS handed to the second SIM, the WhatsApp intent started
 * and the rows written to the sent log. Prefs and the app database are shared between test and
 * service, so a test can change a preference or template between calls and see the effect on the
 * next call.
 */
package com.pelrito.app.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accessibilityservice.AccessibilityServiceInfo;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.telephony.SmsManager;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.view.accessibility.AccessibilityManager;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.pelrito.app.Accounts;
import com.pelrito.app.Prefs;
import com.pelrito.app.R;
import com.pelrito.app.Screens;
import com.pelrito.app.Subscription;
import com.pelrito.app.WhatsApps;
import com.pelrito.app.db.DBHelper;
import com.pelrito.app.ui.HomeActivity;
import com.pelrito.app.ui.TemplatesActivity;
import com.pelrito.stub.Backend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowSubscriptionManager.SubscriptionInfoBuilder;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AutoReplyTest {

    static {
        // Touched once when the class loads, before any field or test, so the shared backend stub
        // exists before the account helpers use it.
        Backend.shared();
    }

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Same application context as the service, so rows the service logs are read here.
     */
    private final DBHelper db = new DBHelper(app);

    @Before
    public void phone() throws Exception {
        Screens.resetFileProvider();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.SEND_SMS);
        // Two active SIMs: subscription 11 in slot 0 and 22 in slot 1. Choosing slot 1 below is
        // why every send is checked on subscription 22 through sim2().
        shadowOf(app.getSystemService(SubscriptionManager.class)).setActiveSubscriptionInfoList(Arrays.asList(
                SubscriptionInfoBuilder.newBuilder().setId(11).setSimSlotIndex(0).buildSubscriptionInfo(),
                SubscriptionInfoBuilder.newBuilder().setId(22).setSimSlotIndex(1).buildSubscriptionInfo()));
        Prefs.putString(app, Prefs.KEY_SIM_SLOT, "1");
    }

    @Test
    @Config(qualifiers = "w360dp-h740dp")
    public void runAsUser_templatesThenCallSendsSmsAndWhatsAppShownInHistory() throws Exception {
        String mobile = paidPlan();
        install(WhatsApps.PKG_NORMAL);

        TemplatesActivity templates = Screens.open(TemplatesActivity.class);
        ((EditText) templates.findViewById(R.id.in_sms)).setText("Thanks for calling Asha Stores!");
        ((EditText) templates.findViewById(R.id.in_wa)).setText("Hello from Asha Stores");
        templates.findViewById(R.id.btn_attach).performClick();
        // The attach button waits for a picker result. The test answers that request itself with a
        // freshly written PNG, as if the user had picked it.
        shadowOf(templates).receiveResult(shadowOf(templates).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().setData(picture()));
        Screens.screenshot(templates, "engine_templates");
        templates.findViewById(R.id.btn_save).performClick();
        assertTrue(templates.isFinishing());
        // Saving uploads the templates to the backend, so the test polls until the account's
        // settings appear there.
        Screens.waitFor(() -> Backend.shared().settingsOf(mobile) != null);
        assertEquals("Thanks for calling Asha Stores!", Backend.shared().settingsOf(mobile).getString("sms_template"));
        TemplatesActivity again = Screens.open(TemplatesActivity.class);
        assertEquals("Hello from Asha Stores", ((EditText) again.findViewById(R.id.in_wa)).getText().toString());
        assertTrue(again.findViewById(R.id.wa_image).isShown());

        CallDetectionService service = startService();
        // The service must run in the foreground with an ongoing notification.
        assertTrue((shadowOf(service).getLastForegroundNotification().flags & Notification.FLAG_ONGOING_EVENT) != 0);
        call("+91 98765 00001");

        ShadowSmsManager.TextSmsParams sms = shadowOf(sim2()).getLastSentTextMessageParams();
        assertEquals("+91 98765 00001", sms.getDestinationAddress());
        assertEquals("Thanks for calling Asha Stores!", sms.getText());
        // The sent log is read newest first. The WhatsApp row, already Opened, was written after
        // the SMS row, which stays Pending until its sent intent reports back.
        assertEquals(DBHelper.ST_OPENED, db.getSentLog(2).get(0).status);
        assertEquals(DBHelper.ST_PENDING, db.getSentLog(2).get(1).status);
        // Firing the SMS sent intent with RESULT_OK and idling the main looper lets the result be
        // handled, turning the row to Sent.
        sms.getSentIntent().send(app, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(DBHelper.ST_SENT, db.getSentLog(2).get(1).status);

        Intent chat = shadowOf(app).getNextStartedActivity();
        assertEquals("com.whatsapp", chat.getPackage());
        assertEquals(Intent.ACTION_SEND, chat.getAction());
        assertEquals("Hello from Asha Stores", chat.getStringExtra(Intent.EXTRA_TEXT));
        // The chat id is the number with country code 91 and no symbols: +91 98765 00001 becomes
        // 919876500001, plus the WhatsApp user suffix.
        assertEquals("919876500001@s.whatsapp.net", chat.getStringExtra("jid"));
        // The picked image goes out as a content URI, not the file URI it was picked from.
        assertEquals("content", ((Uri) chat.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());

        HomeActivity home = Screens.open(HomeActivity.class);
        home.findViewById(R.id.nav_history).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Screens.screenshot(home, "engine_history");
    }

    @Test
    public void blockedAndRecentlyMessagedNumbersGetNothing() throws Exception {
        paidPlan();
        db.saveTemplate("sms", "Hi", null);
        db.addBlocked("98765 00002", "Blocked");
        startService();

        // The blocked entry was saved as 98765 00002 but this call comes as +919876500002. Both
        // share the key 9876500002, so nothing is sent.
        call("+919876500002");
        assertNull(shadowOf(sim2()).getLastSentTextMessageParams());
        call("9876500003");
        assertEquals("9876500003", shadowOf(sim2()).getLastSentTextMessageParams().getDestinationAddress());
        shadowOf(sim2()).clearLastSentTextMessageParams();
        // Another format of the number just messaged has the same key, so the recent-send check
        // suppresses a second SMS. The blocked call logged nothing either, leaving one row.
        call("+91 98765 00003");
        assertNull(shadowOf(sim2()).getLastSentTextMessageParams());
        assertEquals(1, db.getSentLog(10).size());
    }

    @Test
    public void noPlanOrServiceOffSendsNothing() throws Exception {
        db.saveTemplate("sms", "Hi", null);
        startService();
        // Without a plan a call sends nothing, even with the service running.
        call("9876500004");
        assertNull(shadowOf(sim2()).getLastSentTextMessageParams());

        paidPlan();
        // With a plan but the service switch off, a call also sends nothing and logs no row.
        Prefs.putBoolean(app, Prefs.KEY_SERVICE_ON, false);
        call("9876500004");
        assertNull(shadowOf(sim2()).getLastSentTextMessageParams());
        assertTrue(db.getSentLog(10).isEmpty());

        Prefs.putBoolean(app, Prefs.KEY_SERVICE_ON, true);
        call("9876500004");
        assertNotNull(shadowOf(sim2()).getLastSentTextMessageParams());
    }

    @Test
    public void longSmsGoesInPartsAndFailuresAreLogged() throws Exception {
        paidPlan();
        // Sixty copies of offer with spaces between make 359 characters, which the test expects
        // sent in three parts.
        String longText = String.join(" ", Collections.nCopies(60, "offer"));
        db.saveTemplate("sms", longText, null);
        startService();

        call("9876500005");
        ShadowSmsManager.TextMultipartParams parts = shadowOf(sim2()).getLastSentMultipartTextMessageParams();
        assertEquals(3, parts.getParts().size());
        parts.getSentIntents().get(0).send(app, Activity.RESULT_OK, null);
        // One failed part out of three makes the whole row Failed.
        parts.getSentIntents().get(1).send(app, SmsManager.RESULT_ERROR_GENERIC_FAILURE, null);
        parts.getSentIntents().get(2).send(app, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(DBHelper.ST_FAILED, db.getSentLog(1).get(0).status);

        // Only slot 0 remains, so the chosen slot 1 has no SIM. The call still logs a row, and
        // that row is Failed.
        shadowOf(app.getSystemService(SubscriptionManager.class)).setActiveSubscriptionInfoList(
                Collections.singletonList(SubscriptionInfoBuilder.newBuilder().setId(11).setSimSlotIndex(0).buildSubscriptionInfo()));
        call("9876500006");
        assertEquals(DBHelper.ST_FAILED, db.getSentLog(1).get(0).status);
        assertEquals(2, db.getSentLog(10).size());
    }

    @Test
    public void whatsAppOpensChosenFlavourOrWaitsForAutoSend() throws Exception {
        paidPlan();
        // SMS off, so only the WhatsApp channel acts on these calls.
        Prefs.putBoolean(app, Prefs.KEY_SMS_ON, false);
        db.saveTemplate("whatsapp", "Namaste & welcome", null);
        startService();

        call("9876500007");
        // No WhatsApp app is installed yet, so the row is logged as Not sent.
        assertEquals(DBHelper.ST_NOT_SENT, db.getSentLog(1).get(0).status);

        install(WhatsApps.PKG_NORMAL);
        install(WhatsApps.PKG_BUSINESS);
        Prefs.putString(app, Prefs.KEY_WA_PACKAGE, "com.whatsapp");
        call("9876500008");
        Intent chat = shadowOf(app).getNextStartedActivity();
        assertEquals("com.whatsapp", chat.getPackage());
        // The chat opens by link with the number as 919876500008 and the template text, decoded
        // here to compare.
        assertEquals("https://api.whatsapp.com/send?phone=919876500008&text=Namaste & welcome", Uri.decode(chat.getDataString()));
        assertEquals(DBHelper.ST_OPENED, db.getSentLog(1).get(0).status);
        // Without the accessibility service enabled, auto-send stays unarmed and the row is only
        // Opened.
        assertFalse(Prefs.isWhatsAppAutoSendArmed(app));

        enableAutoSend();
        call("9876500009");
        assertEquals("com.whatsapp", shadowOf(app).getNextStartedActivity().getPackage());
        assertEquals(DBHelper.ST_PENDING, db.getSentLog(1).get(0).status);
        assertTrue(Prefs.isWhatsAppAutoSendArmed(app));
        // With it enabled the row is Pending, auto-send is armed and the pending row id is stored
        // for the accessibility service to finish.
        assertFalse(Prefs.getString(app, Prefs.KEY_WA_PENDING_ROW, "").isEmpty());
    }

    @Test
    public void quickSendSendsOnTickedChannelsOnly() throws Exception {
        paidPlan();
        install(WhatsApps.PKG_NORMAL);
        db.saveTemplate("sms", "Quick hello", null);
        db.saveTemplate("whatsapp", "Quick WhatsApp", null);

        HomeActivity home = Screens.open(HomeActivity.class);
        home.findViewById(R.id.nav_send).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_number)).setText("9876500010");
        // Toggles the WhatsApp box, leaving only SMS ticked, as the checks below expect.
        dialog.findViewById(R.id.cb_wa).performClick();
        ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog starts the service with ACTION_SEND_NOW. The test runs that intent through a
        // built service itself, since the shadow only records the start.
        Intent send = shadowOf(app).getNextStartedService();
        assertEquals(CallDetectionService.ACTION_SEND_NOW, send.getAction());

        Robolectric.buildService(CallDetectionService.class, send).create().startCommand(0, 1);
        assertEquals("Quick hello", shadowOf(sim2()).getLastSentTextMessageParams().getText());
        assertNull(shadowOf(app).getNextStartedActivity());
        List<DBHelper.Sent> log = db.getSentLog(10);
        assertEquals(1, log.size());
        assertEquals("SMS", log.get(0).channel);
    }

    // ---- the host: a phone call, the chosen SIM, installed apps, the accessibility switch ----

    private CallDetectionService startService() {
        // Creates the service and delivers one start command with flags 0 and start id 1,
        // returning the live instance.
        return Robolectric.buildService(CallDetectionService.class).create().startCommand(0, 1).get();
    }

    private void call(String number) {
        org.robolectric.shadows.ShadowTelephonyManager tm = shadowOf(app.getSystemService(TelephonyManager.class));
        // Ringing with the caller's number, then answered, then idle: in this order the three
        // states make one finished incoming call, which the tests expect a reply for.
        tm.setCallState(TelephonyManager.CALL_STATE_RINGING, number);
        tm.setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        tm.setCallState(TelephonyManager.CALL_STATE_IDLE);
    }

    private SmsManager sim2() {
        // Subscription 22 is the SIM in slot 1 set up before each test.
        return app.getSystemService(SmsManager.class).createForSubscriptionId(22);
    }

    private void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        // Registers the package so the package manager reports the app as installed.
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    private void enableAutoSend() {
        ResolveInfo resolve = new ResolveInfo();
        resolve.serviceInfo = new ServiceInfo();
        resolve.serviceInfo.packageName = app.getPackageName();
        resolve.serviceInfo.name = WhatsAppAutoSendService.class.getName();
        AccessibilityServiceInfo service = new AccessibilityServiceInfo();
        // The resolve info naming this app's WhatsAppAutoSendService is set by reflection, as the
        // class offers no public setter. Listing it as the only enabled service is what arms
        // auto-send in the WhatsApp test.
        ReflectionHelpers.setField(service, "mResolveInfo", resolve);
        shadowOf(app.getSystemService(AccessibilityManager.class))
                .setEnabledAccessibilityServiceList(Collections.singletonList(service));
    }

    private Uri picture() throws Exception {
        // A 120 by 80 bitmap in one colour, written as PNG to the cache and returned as a file
        // URI.
        Bitmap bm = Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888);
        bm.eraseColor(0xFF1FA855);
        File f = new File(app.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            bm.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(f);
    }

    // ---- a plan, only from the backend: register, sign in on the login screen, pay an order ----

    private String paidPlan() throws Exception {
        String mobile = Accounts.register(Accounts.freshMobile());
        Accounts.signedIn(mobile);
        // Drains every activity the sign-in started, so later reads of started activities see only
        // those the test causes.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // the login screen's routing, not under test here
        }
        Accounts.payPlan();
        // Fails the test at once if the paid order did not make the plan active.
        assertTrue(Subscription.isActive(app));
        return mobile;
    }
}
