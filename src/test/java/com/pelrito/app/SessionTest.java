/*
 * Robolectric tests of sign-in and session handling against the stub backend. They cover a refused
 * login, the stored session and the route to Renew, taking over an account that another device id
 * holds and being signed out when it is taken back, when a 401 from SyncManager.download ends the
 * session, a settings backup round trip, and push-token reporting. Each test drives screens
 * through Accounts and Screens and sets server state with direct HTTP posts that the app must then
 * react to.
 */
package com.pelrito.app;

import static com.pelrito.app.Accounts.PASS;
import static com.pelrito.app.Accounts.freshMobile;
import static com.pelrito.app.Accounts.login;
import static com.pelrito.app.Accounts.post;
import static com.pelrito.app.Accounts.register;
import static com.pelrito.app.Accounts.signedIn;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import com.google.firebase.messaging.FirebaseMessaging;
import com.pelrito.app.db.DBHelper;
import com.pelrito.app.ui.HomeActivity;
import com.pelrito.app.ui.LoginActivity;
import com.pelrito.app.ui.RenewActivity;
import com.pelrito.stub.Backend;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Login, single-device sessions, settings backup and the push token, against stubs/backend. */
@RunWith(RobolectricTestRunner.class)
public class SessionTest {

    static final Backend backend = Backend.shared();
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void loginShowsTheServersRefusalThenStoresTheSessionAndRoutesToRenew() throws Exception {
        String mobile = register(freshMobile());
        login(mobile, "wrong");
        // A wrong password shows the server's message and stores no session.
        Screens.waitFor(() -> "Invalid mobile number or password".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(Prefs.isLoggedIn(app));

        LoginActivity login = signedIn(mobile);
        assertTrue(Prefs.isLoggedIn(app));
        assertEquals(mobile, Prefs.getString(app, Prefs.KEY_MOBILE, ""));
        // "Test Shop" is the name that Accounts.register sends.
        assertEquals("Test Shop", Prefs.getString(app, Prefs.KEY_NAME, ""));
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(RenewActivity.class.getName(), next.getComponent().getClassName());
        // The account is unpaid, so Renew is opened with expired set to true.
        assertTrue(next.getBooleanExtra("expired", false));
    }

    @Test
    public void takeOverSignsInHereAndTheTakenOverDeviceIsSignedOut() throws Exception {
        String mobile = register(freshMobile());
        // A different device id signs in first, so this install's login asks to take over, and the
        // positive button accepts.
        post("userapplogin", null, "mobile", mobile, "password", PASS, "device_id", "other-phone");
        LoginActivity login = login(mobile, PASS);
        Screens.press(DialogInterface.BUTTON_POSITIVE);
        Screens.waitFor(login::isFinishing);
        assertTrue(Prefs.isLoggedIn(app));

        // The other phone takes the account back; this install's next request signs it out.
        post("userapplogin", null, "mobile", mobile, "password", PASS, "device_id", "other-phone", "force_login", 1);
        // The next request from this install sees that, signs out and starts LoginActivity
        // carrying the signed-in-elsewhere message.
        Session.check(app);
        Screens.waitFor(() -> !Prefs.isLoggedIn(app));
        Intent out = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), out.getComponent().getClassName());
        Screens.open(LoginActivity.class, out);
        assertEquals(app.getString(R.string.signed_in_elsewhere),
                ((TextView) Screens.dialog().findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void a401EndsTheSessionOnlyAfterA2xx() throws Exception {
        String mobile = register(freshMobile());
        String token = Accounts.token(mobile);
        // The first pass uses an unknown token and leaves the session in place, since no 2xx has
        // come since onLoggedIn. The second pass, with the real token, gets one.
        Session.onLoggedIn(app);
        boolean[] done = {false};
        for (String t : new String[] {"unknown", token}) {
            Prefs.putString(app, Prefs.KEY_TOKEN, t);
            // Reset on each pass, because the callback only ever sets it to true.
            done[0] = false;
            SyncManager.download(app, () -> done[0] = true);
            Screens.waitFor(() -> done[0]);
            assertTrue(Prefs.isLoggedIn(app));
        }
        Prefs.putString(app, Prefs.KEY_TOKEN, "unknown");
        // Now that a 2xx has come, the same unknown token ends the session, and a null callback is
        // allowed.
        SyncManager.download(app, null);
        Screens.waitFor(() -> !Prefs.isLoggedIn(app));
        assertEquals(app.getString(R.string.session_expired),
                shadowOf(app).getNextStartedActivity().getStringExtra(Session.EXTRA_MESSAGE));
    }

    @Test
    public void settingsUploadThenDownloadRestoresThem() throws Exception {
        String mobile = register(freshMobile());
        signedIn(mobile);
        DBHelper db = new DBHelper(app);
        File image = new File(app.getFilesDir(), "wa.jpg");
        // Three known bytes as the WhatsApp image, so the restore can be checked byte for byte.
        Files.write(image.toPath(), new byte[] {1, 2, 3});
        db.saveTemplate("sms", "Thanks for calling", null);
        db.saveTemplate("whatsapp", "See our offers", image.getPath());
        // Stored with a space; the final check looks it up by digits alone.
        db.addBlocked("98765 43210", "Spam");
        Prefs.putBoolean(app, Prefs.KEY_SERVICE_ON, false);
        Prefs.putBoolean(app, Prefs.KEY_WA_ON, false);
        Prefs.putString(app, Prefs.KEY_INTERVAL_DAYS, "7");
        Prefs.putString(app, Prefs.KEY_SIM_SLOT, "1");
        Prefs.putString(app, Prefs.KEY_WA_PACKAGE, "com.whatsapp.w4b");
        SyncManager.upload(app);
        // Waits until the backend holds this account's settings.
        Screens.waitFor(() -> backend.settingsOf(mobile) != null);

        // A fresh install signed in to the same account.
        String token = Prefs.getString(app, Prefs.KEY_TOKEN, "");
        // Clears the session but puts the token back, then empties the templates and the blocked
        // list, to look like a new install signed in to the same account.
        Prefs.clearSession(app);
        Prefs.putString(app, Prefs.KEY_TOKEN, token);
        db.saveTemplate("sms", "", null);
        db.saveTemplate("whatsapp", "", null);
        for (DBHelper.Blocked b : db.getBlocked()) db.deleteBlocked(b.id);
        boolean[] done = {false};
        SyncManager.download(app, () -> done[0] = true);
        Screens.waitFor(() -> done[0]);

        assertEquals("Thanks for calling", db.getTemplate("sms")[0]);
        String[] wa = db.getTemplate("whatsapp");
        assertEquals("See our offers", wa[0]);
        // The restored path may differ from the original, so the contents are compared instead.
        assertArrayEquals(new byte[] {1, 2, 3}, Files.readAllBytes(new File(wa[1]).toPath()));
        assertFalse(Prefs.getBoolean(app, Prefs.KEY_SERVICE_ON, true));
        // SMS was never turned off before upload, so it comes back on.
        assertTrue(Prefs.getBoolean(app, Prefs.KEY_SMS_ON, false));
        assertFalse(Prefs.getBoolean(app, Prefs.KEY_WA_ON, true));
        assertEquals(7, Prefs.getInterval(app));
        assertEquals(1, Sims.chosenSlot(app));
        assertEquals("com.whatsapp.w4b", Prefs.getString(app, Prefs.KEY_WA_PACKAGE, ""));
        // The number saved as "98765 43210" matches without its space.
        assertTrue(db.isBlocked("9876543210"));
    }

    @Test
    public void newPushTokenReachesTheServerAndHomeSendsTheCurrentOneOnce() throws Exception {
        String mobile = register(freshMobile());
        signedIn(mobile);
        // A new token from the push service while signed in is sent to the server.
        Robolectric.buildService(PushService.class).create().get().onNewToken("token-2");
        Screens.waitFor(() -> "token-2".equals(backend.deviceTokenOf(mobile)));

        // The current token; Home sends it when it starts.
        String fcm = FirebaseMessaging.getInstance().getToken().getResult();
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        Screens.waitFor(() -> fcm.equals(backend.deviceTokenOf(mobile)));

        // Already sent: resuming Home again sends nothing, so the server keeps what it has.
        post("updateDeviceToken", Prefs.getString(app, Prefs.KEY_TOKEN, ""), "device_token", "marker");
        home.pause().resume();
        long end = System.currentTimeMillis() + 500;
        // Pumps the main looper for 500 ms so any send from the resume would have arrived.
        Screens.waitFor(() -> System.currentTimeMillis() > end);
        // The marker is still there, so resuming Home sent nothing.
        assertEquals("marker", backend.deviceTokenOf(mobile));
    }
}
