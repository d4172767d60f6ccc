/*
 * Exercises the home screen's home and settings tabs against the shared stub backend, on a
 * w360dp-h1100dp configuration. Each test signs in through the helpers here and prepares
 * Robolectric shadows for permissions, SIM subscriptions and installed packages. It then clicks
 * real views and checks three places: local Prefs, the settings the backend received (polled
 * through uploaded), and the shadow records of started services, activities and dialogs. The
 * settings test also changes local values and calls SyncManager.download, so the backend copy must
 * restore what was uploaded.
 */
package com.pelrito.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.pelrito.app.Accounts;
import com.pelrito.app.Prefs;
import com.pelrito.app.R;
import com.pelrito.app.Screens;
import com.pelrito.app.SyncManager;
import com.pelrito.app.WhatsApps;
import com.pelrito.app.db.DBHelper;
import com.pelrito.app.engine.CallDetectionService;
import com.pelrito.stub.Backend;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowSubscriptionManager;
import org.robolectric.shadows.ShadowSubscriptionManager.SubscriptionInfoBuilder;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h1100dp")
public class HomeTabsTest {

    /**
     * The same backend instance the app talks to; tests look up what the app uploaded by mobile
     * number.
     */
    private static final Backend backend = Backend.shared();
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void homeSwitchesPersistUploadAndRunTheServiceOnlyWithPlanAndPermissions() throws Exception {
        String mobile = signIn();
        HomeActivity home = Screens.open(HomeActivity.class);
        ShadowApplication shadowApp = shadowOf(app);

        // Turning SMS off must write false at once; the default of true makes a missing write fail
        // the check. The upload of sms_on as 0 is then polled.
        home.findViewById(R.id.sw_sms).performClick();
        assertFalse(Prefs.getBoolean(app, Prefs.KEY_SMS_ON, true));
        Screens.waitFor(() -> uploaded(mobile, "sms_on", 0));

        SwitchMaterial service = home.findViewById(R.id.sw_service);
        // The switch starts on here, so this first click turns it off: the shadow records a stop
        // of CallDetectionService, and service_on is uploaded as 0.
        service.performClick();
        assertEquals(CallDetectionService.class.getName(), shadowApp.getNextStoppedService().getComponent().getClassName());
        Screens.waitFor(() -> uploaded(mobile, "service_on", 0));

        // Without a paid plan, turning the service on is refused: the switch flips back, no
        // service starts and a dialog is shown.
        service.performClick();
        assertFalse(service.isChecked());
        assertNull(shadowApp.getNextStartedService());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // A plan alone is not enough; without the permissions the switch is still refused.
        Accounts.payPlan();
        service.performClick();
        assertFalse(service.isChecked());
        assertNull(shadowApp.getNextStartedService());

        // Only with both the plan and the three permissions does the switch stay on, start the
        // service and upload service_on as 1.
        grantEssential();
        service.performClick();
        assertTrue(service.isChecked());
        assertEquals(CallDetectionService.class.getName(), shadowApp.getNextStartedService().getComponent().getClassName());
        Screens.waitFor(() -> uploaded(mobile, "service_on", 1));
    }

    @Test
    public void summaryCountsTodaysSentRowsOnlyAndQuickActionsOpenTheirScreens() throws Exception {
        signIn();
        Accounts.payPlan();
        DBHelper db = new DBHelper(app);
        long now = System.currentTimeMillis();
        // Three rows: a sent SMS and a pending row both stamped now, and a sent SMS stamped
        // exactly 24 hours earlier. The messages stat below expects 2, so both of today's rows
        // count whatever their status, and the older row does not.
        db.logSent("9811111111", "sms", "Hello", DBHelper.ST_SENT, DBHelper.stamp(now));
        db.logSent("9811111111", "whatsapp", "Hello", DBHelper.ST_PENDING, DBHelper.stamp(now));
        db.logSent("9822222222", "sms", "Hello", DBHelper.ST_SENT, DBHelper.stamp(now - 24L * 3600_000));

        HomeActivity home = Screens.open(HomeActivity.class);
        View messages = home.findViewById(R.id.stat_messages);
        assertEquals("2", ((TextView) messages.findViewById(R.id.stat_value)).getText().toString());
        View posts = home.findViewById(R.id.stat_posts);
        // The posts stat fills in from the backend after the screen opens, so it is polled until
        // it reads 3.
        Screens.waitFor(() -> "3".equals(((TextView) posts.findViewById(R.id.stat_value)).getText().toString()));
        RecyclerView upcoming = home.findViewById(R.id.rv_festival);
        Screens.waitFor(() -> upcoming.getChildCount() > 0);
        Screens.screenshot(home, "home_tab");
        // Tapping the first upcoming item opens the post editor with an image URL extra containing
        // "postimage/".
        upcoming.getChildAt(0).performClick();
        Intent editor = shadowOf(home).getNextStartedActivity();
        assertTrue(editor.getStringExtra(PostEditorActivity.EXTRA_IMAGE_URL).contains("postimage/"));

        // Each getNextStartedActivity call consumes one recorded intent, so this one sees the
        // posts tile's launch and not the earlier editor launch.
        home.findViewById(R.id.tile_posts).performClick();
        assertEquals(PostsActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.btn_menu).performClick();
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        Screens.screenshot(home, "home_drawer");
        assertTrue(drawer.isDrawerVisible(GravityCompat.START));
    }

    @Test
    public void settingsChoicesPersistRoundTripAndWarnWhenSimOrWhatsAppIsGone() throws Exception {
        String mobile = signIn();
        Accounts.payPlan();
        grantEssential();
        ShadowSubscriptionManager sims = shadowOf(app.getSystemService(SubscriptionManager.class));
        // Two active subscriptions in slots 0 and 1 and both app packages installed, so the
        // settings tab offers a choice in each list.
        sims.setActiveSubscriptionInfos(sim(0, "Jio"), sim(1, "Airtel"));
        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        install(packages, WhatsApps.PKG_NORMAL);
        install(packages, WhatsApps.PKG_BUSINESS);

        HomeActivity home = Screens.open(HomeActivity.class);
        home.findViewById(R.id.nav_settings).performClick();
        // Idles the main looper so the tab switch finishes before settings views are looked up.
        shadowOf(Looper.getMainLooper()).idle();
        home.findViewById(R.id.interval_weekly).performClick();
        option(home, R.id.sim_group, "SIM 2 — Airtel").performClick();
        option(home, R.id.wa_app_group, "WhatsApp Business").performClick();
        // Weekly must store Prefs.INTERVAL_WEEKLY locally and upload interval_days 7. The SIM
        // labelled "SIM 2" uploads sim_slot 1 because slots are counted from 0.
        assertEquals(Prefs.INTERVAL_WEEKLY, Prefs.getInterval(app));
        Screens.waitFor(() -> uploaded(mobile, "interval_days", 7) && uploaded(mobile, "sim_slot", 1)
                && WhatsApps.PKG_BUSINESS.equals(backend.settingsOf(mobile).optString("wa_package")));
        shot(home, "settings_tab");

        // An APK opened through the package installer is what Android 13+ restricts: help comes too.
        packages.setInstallSourceInfo(app.getPackageName(), null, "com.google.android.packageinstaller");
        // Counting dialogs before the click isolates the ones it opens. With the install source
        // set to the package installer, the accessibility button must show two dialogs, the latest
        // still open.
        int shown = ShadowDialog.getShownDialogs().size();
        home.findViewById(R.id.btn_accessibility).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(shown + 2, ShadowDialog.getShownDialogs().size());

        // Overwrites all three local values with different ones; the download must then restore
        // weekly, slot "1" and the business package from the backend copy.
        Prefs.putString(app, Prefs.KEY_INTERVAL_DAYS, "1");
        Prefs.putString(app, Prefs.KEY_SIM_SLOT, "-1");
        Prefs.putString(app, Prefs.KEY_WA_PACKAGE, "");
        boolean[] done = {false};
        // The callback only sets a flag, which the test polls because download finishes later.
        SyncManager.download(app, () -> done[0] = true);
        Screens.waitFor(() -> done[0]);
        assertEquals(Prefs.INTERVAL_WEEKLY, Prefs.getInterval(app));
        assertEquals("1", Prefs.getString(app, Prefs.KEY_SIM_SLOT, ""));
        assertEquals(WhatsApps.PKG_BUSINESS, WhatsApps.chosen(app));

        // With slot 1's SIM and the business app gone, reopened settings must show the SIM
        // warning. The SIM 2 option is relabelled with the empty-slot text and stays checked, and
        // the app warning names the chosen but missing app.
        sims.setActiveSubscriptionInfos(sim(0, "Jio"));
        packages.removePackage(WhatsApps.PKG_BUSINESS);
        TextView simWarning = reopenSettings(home).findViewById(R.id.sim_warning);
        TextView waWarning = home.findViewById(R.id.wa_app_warning);
        assertEquals(View.VISIBLE, simWarning.getVisibility());
        assertTrue(option(home, R.id.sim_group, app.getString(R.string.sim_slot_empty, 2)).isChecked());
        assertEquals(app.getString(R.string.wa_app_not_installed, "WhatsApp Business"), waWarning.getText().toString());
        shot(home, "settings_warnings");

        // Once neither package is installed, the warning switches to the general missing-app text.
        packages.removePackage(WhatsApps.PKG_NORMAL);
        waWarning = reopenSettings(home).findViewById(R.id.wa_app_warning);
        assertEquals(app.getString(R.string.wa_app_missing_warning), waWarning.getText().toString());
    }

    /** Registers over HTTP and signs in through the login screen as a user would. */
    private String signIn() throws Exception {
        // Registers a fresh number, sets the intro-seen flag and marks the app signed in,
        // returning the mobile that the backend's settings are keyed by.
        String mobile = Accounts.register(Accounts.freshMobile());
        Prefs.putBoolean(app, Prefs.KEY_INTRO_SEEN, true);
        Accounts.signedIn(mobile);
        return mobile;
    }

    /**
     * The -2 default means a missing key, or no settings at all, never matches the 0, 1 or 7 that
     * callers expect.
     */
    private boolean uploaded(String mobile, String key, int value) {
        JSONObject s = backend.settingsOf(mobile);
        return s != null && s.optInt(key, -2) == value;
    }

    /**
     * The three permissions this test class grants before the service switch can turn on.
     */
    private void grantEssential() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.SEND_SMS,
                Manifest.permission.POST_NOTIFICATIONS);
    }

    /**
     * Subscription ids are offset from the slot, so slot 0 gets id 11 and slot 1 gets id 12; a
     * test that mixes up id and slot index would then pick the wrong SIM.
     */
    private static SubscriptionInfo sim(int slot, String name) {
        return SubscriptionInfoBuilder.newBuilder().setId(11 + slot).setSimSlotIndex(slot).setDisplayName(name)
                .buildSubscriptionInfo();
    }

    /**
     * A PackageInfo with only the package name is enough for the shadow package manager to list
     * the package as installed.
     */
    private static void install(ShadowPackageManager packages, String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        packages.installPackage(info);
    }

    /**
     * Switches to home and back so settings is shown again and reads the current SIMs and
     * packages. After idling, the returned nav host holds the newly shown settings views.
     */
    private static View reopenSettings(HomeActivity home) {
        home.findViewById(R.id.nav_home).performClick();
        home.findViewById(R.id.nav_settings).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return home.findViewById(R.id.nav_host);
    }

    /** Radio buttons animate their check, which Robolectric never draws to the end. */
    private static void shot(HomeActivity home, String name) throws Exception {
        // Applied to the whole decor view, so every radio group on the tab is captured in its
        // final state.
        home.getWindow().getDecorView().jumpDrawablesToCurrentState();
        Screens.screenshot(home, name);
    }

    /**
     * Matches the visible label exactly, which lets tests find an option even after its text
     * changes, such as the empty-slot label. If no child matches, it throws AssertionError so the
     * test fails with the missing label.
     */
    private static RadioButton option(HomeActivity home, int group, String label) {
        RadioGroup g = home.findViewById(group);
        for (int i = 0; i < g.getChildCount(); i++) {
            RadioButton b = (RadioButton) g.getChildAt(i);
            if (label.equals(b.getText().toString())) return b;
        }
        throw new AssertionError("no option " + label);
    }
}
