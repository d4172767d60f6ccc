/*
 * Checks the first screens of the app under Robolectric: where the splash sends a user, the
 * intro's next and skip buttons, the login form's field checks, and the permissions gate. Tests
 * write state straight into Prefs, and Robolectric gives each test a fresh application, so
 * preferences start empty. Navigation is read either from the intents the screens start or from
 * the activity Screens.follow reaches.
 */
package com.pelrito.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.pelrito.app.Prefs;
import com.pelrito.app.R;
import com.pelrito.app.Screens;
import com.pelrito.stub.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    static { Backend.shared(); } // RenewActivity's requests fix Api's base URL on first use

    private final Application app = RuntimeEnvironment.getApplication();

    private Activity launch() {
        // Opens the splash and returns the activity it starts. Each call therefore sees the prefs
        // written so far in the same test.
        return Screens.follow(Screens.open(SplashActivity.class));
    }

    @Test
    public void launcherRoutesByIntroSessionAndPlan() {
        // With empty prefs, the splash goes to the intro.
        assertTrue(launch() instanceof IntroActivity);

        Prefs.putBoolean(app, Prefs.KEY_INTRO_SEEN, true);
        assertTrue(launch() instanceof LoginActivity);

        // Once a token is also stored, the splash goes to the renew screen with expired set.
        Prefs.putString(app, Prefs.KEY_TOKEN, "token");
        Activity renew = launch();
        assertTrue(renew instanceof RenewActivity);
        assertTrue(renew.getIntent().getBooleanExtra("expired", false));
    }

    @Test
    public void introNextThenSkipStoresFlagAndOpensLogin() {
        IntroActivity intro = Screens.open(IntroActivity.class);
        intro.findViewById(R.id.btn_next).performClick();
        // Next does not leave the intro.
        assertNull(shadowOf(intro).getNextStartedActivity());
        intro.findViewById(R.id.tv_skip).performClick();
        // Skip stores the intro flag, opens login and finishes the intro.
        assertTrue(Prefs.getBoolean(app, Prefs.KEY_INTRO_SEEN, false));
        assertEquals(LoginActivity.class.getName(), shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
        assertTrue(intro.isFinishing());
    }

    @Test
    public void loginChecksFieldsBeforeAnyRequest() {
        LoginActivity login = Screens.open(LoginActivity.class);
        EditText mobile = login.findViewById(R.id.et_mobile);
        EditText password = login.findViewById(R.id.et_password);
        mobile.setText("987654321");
        login.findViewById(R.id.btn_login).performClick();
        // Nine digits are rejected with an error on the mobile field.
        assertNotNull(mobile.getError());

        mobile.setText("9876543210");
        login.findViewById(R.id.btn_login).performClick();
        // Ten digits pass, and the empty password then gets the error.
        assertNotNull(password.getError());
    }

    @Test
    public void permissionsContinueOnlyWithEssentialOnes() {
        PermissionsActivity perms = Screens.open(PermissionsActivity.class);
        perms.findViewById(R.id.btn_continue).performClick();
        // With no permissions granted, continue starts nothing.
        assertNull(shadowOf(perms).getNextStartedActivity());

        // Granting these three permissions is enough to continue to the home screen.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.SEND_SMS,
                Manifest.permission.POST_NOTIFICATIONS);
        perms.findViewById(R.id.btn_continue).performClick();
        Intent next = shadowOf(perms).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
    }
}
