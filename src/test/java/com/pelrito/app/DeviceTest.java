/*
 * Robolectric tests of per-install choices: the device id from Device.id, the SIM slot behind
 * Sims, and the WhatsApp package picked by WhatsApps. Each test sets state through
 * Settings.Secure, Prefs and shadows of the package and subscription managers, then checks what
 * the helpers return.
 */
package com.pelrito.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageInfo;
import android.provider.Settings;
import android.telephony.SubscriptionManager;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSubscriptionManager.SubscriptionInfoBuilder;

@RunWith(RobolectricTestRunner.class)
public class DeviceTest {

    private final Application context = RuntimeEnvironment.getApplication();

    @Test
    public void deviceIdSkipsTheSharedAndroidIdAndStaysFixed() {
        // Device.id must not hand back this ANDROID_ID value.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        String id = Device.id(context);
        assertNotEquals("9774d56d682e549c", id);
        // Once an id is stored, a later change of ANDROID_ID leaves Device.id unchanged.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        assertEquals(id, Device.id(context));
        // An empty stored id counts as none, so Device.id reads the current ANDROID_ID, "a1b2c3".
        Prefs.putString(context, Prefs.KEY_DEVICE_ID, "");
        assertEquals("a1b2c3", Device.id(context));
    }

    @Test
    public void chosenSimSlotIsNeverRerouted() {
        assertEquals(Sims.SLOT_DEFAULT, Sims.chosenSlot(context));
        // An unparseable slot such as "x" falls back to SLOT_DEFAULT, and smsManager still returns
        // a manager.
        Prefs.putString(context, "sim_slot", "x");
        assertEquals(Sims.SLOT_DEFAULT, Sims.chosenSlot(context));
        assertNotNull(Sims.smsManager(context));

        shadowOf(context).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // One active SIM, subscription id 7, sits in slot 0, so slot 1 is empty.
        shadowOf(context.getSystemService(SubscriptionManager.class)).setActiveSubscriptionInfoList(
                Collections.singletonList(SubscriptionInfoBuilder.newBuilder()
                        .setId(7).setSimSlotIndex(0).buildSubscriptionInfo()));
        Prefs.putString(context, "sim_slot", "1");
        // The stored choice of slot 1 is reported as is, even with no SIM there.
        assertEquals(1, Sims.chosenSlot(context));
        // smsManager gives null for the empty chosen slot instead of using the SIM in slot 0.
        assertNull(Sims.smsManager(context));
        Prefs.putString(context, "sim_slot", "0");
        assertNotNull(Sims.smsManager(context));
    }

    @Test
    public void whatsAppAutoPrefersBusinessAndAChoiceNeverFallsBack() {
        // With no WhatsApp package installed there is nothing to choose.
        assertNull(WhatsApps.chosenPackage(context));
        shadowOf(context.getPackageManager()).installPackage(pkg(WhatsApps.PKG_NORMAL));
        assertEquals(WhatsApps.PKG_NORMAL, WhatsApps.chosenPackage(context));
        Prefs.putString(context, "wa_package", WhatsApps.PKG_BUSINESS);
        // An explicit choice of the business app that is not installed gives null, even though the
        // normal app is installed.
        assertNull(WhatsApps.chosenPackage(context));
        shadowOf(context.getPackageManager()).installPackage(pkg(WhatsApps.PKG_BUSINESS));
        Prefs.putString(context, "wa_package", WhatsApps.AUTO);
        // In AUTO mode with both installed, the business package wins.
        assertEquals(WhatsApps.PKG_BUSINESS, WhatsApps.chosenPackage(context));
        Prefs.putString(context, "wa_package", WhatsApps.PKG_NORMAL);
        assertEquals(WhatsApps.PKG_NORMAL, WhatsApps.chosenPackage(context));
        shadowOf(context.getPackageManager()).removePackage(WhatsApps.PKG_NORMAL);
        // Once the explicitly chosen normal app is removed, the result is null rather than the
        // installed business app.
        assertNull(WhatsApps.chosenPackage(context));
    }

    /**
     * Only a package name is set; that is all the shadow package manager needs to list the
     * package.
     */
    private static PackageInfo pkg(String name) {
        PackageInfo p = new PackageInfo();
        p.packageName = name;
        return p;
    }
}
