/*
 * Picks the first screen from stored state and finishes, so it leaves no back-stack entry. The
 * checks run in order: intro seen, logged in, plan days, then permissions. The first one that
 * fails decides the screen.
 */
package com.pelrito.app.ui;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.pelrito.app.Perm;
import com.pelrito.app.Prefs;
import com.pelrito.app.R;
import com.pelrito.app.Subscription;

/**
 * Launcher: routes once and finishes. First run → intro, signed out → login, signed in → the same
 * screen LoginActivity lands on after a login.
 */
public class SplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        Intent nav;
        if (!Prefs.getBoolean(this, Prefs.KEY_INTRO_SEEN, false)) {
            nav = new Intent(this, IntroActivity.class);
        } else if (!Prefs.isLoggedIn(this)) {
            nav = new Intent(this, LoginActivity.class);
        } else if (Subscription.daysLeft(this) <= 0) {
            // Opened as expired, so Back there closes the app instead of reaching a screen that
            // needs a plan.
            nav = new Intent(this, RenewActivity.class).putExtra("expired", true);
        } else {
            // Same choice verify makes after a payment: Home only when every essential permission
            // is granted.
            nav = new Intent(this, Perm.allEssentialGranted(this)
                    ? HomeActivity.class : PermissionsActivity.class);
        }
        startActivity(nav);
        finish();
    }
}
