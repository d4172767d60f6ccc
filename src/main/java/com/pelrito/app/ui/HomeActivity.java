/*
 * Hosts the main screen: it swaps one fragment into the nav host per tab, paints the bottom bar
 * and keeps the side drawer in step with the chosen tab. select is the single path for tab
 * changes, whether they come from the bar, the drawer, an incoming intent, the back button or
 * saved state. It records the tab in current, which onSaveInstanceState stores and which paintTabs
 * and refreshDrawerHeader read. Subscription checks gate the posts page and quick send, and quick
 * send passes a number and channel choices to the call detection service. Each resume rechecks the
 * session and refreshes the plan display through a callback. Logout posts to the server and then
 * clears local state.
 */
package com.pelrito.app.ui;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.material.checkbox.MaterialCheckBox;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.textfield.TextInputEditText;
import com.pelrito.app.Api;
import com.pelrito.app.Device;
import com.pelrito.app.Prefs;
import com.pelrito.app.Push;
import com.pelrito.app.R;
import com.pelrito.app.Session;
import com.pelrito.app.Subscription;
import com.pelrito.app.engine.CallDetectionService;

import java.util.HashMap;
import java.util.Map;

public class HomeActivity extends AppCompatActivity {

    /**
     * Holds one of the TAB_ values; onCreate and onNewIntent read it to pick the tab.
     */
    public static final String EXTRA_TAB = "tab";

    /**
     * These values also index drawerIds in refreshDrawerHeader, so their order must match that
     * array.
     */
    public static final int TAB_HOME = 0;
    /**
     * The calls tab has no row in tabViews. When it is selected, every bottom-bar item is painted
     * inactive, and only the drawer marks it.
     */
    public static final int TAB_CALLS = 1;
    public static final int TAB_HISTORY = 2;
    public static final int TAB_SETTINGS = 3;

    /** tab index, nav item id, icon id, label id */
    private final int[][] tabViews = {
            {TAB_HOME, R.id.nav_home, R.id.nav_home_icon, R.id.nav_home_label},
            {TAB_HISTORY, R.id.nav_history, R.id.nav_history_icon, R.id.nav_history_label},
            {TAB_SETTINGS, R.id.nav_settings, R.id.nav_settings_icon, R.id.nav_settings_label}
    };

    private DrawerLayout drawer;
    private static final String STATE_TAB = "current_tab";
    /**
     * -1 means nothing is selected yet, so the first select call never matches and always commits
     * a fragment.
     */
    private int current = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        // Each bar item selects the tab in column 0 of its row; the tab value is captured
        // separately for each iteration.
        for (int[] t : tabViews) {
            int tab = t[0];
            findViewById(t[1]).setOnClickListener(v -> select(tab));
        }
        // Posts opens only with an active plan; otherwise requirePlan shows its dialog and nothing
        // starts.
        findViewById(R.id.btn_posts).setOnClickListener(v -> {
            if (requirePlan()) {
                startActivity(new Intent(this, PostsActivity.class));
            }
        });
        findViewById(R.id.nav_send).setOnClickListener(v -> quickSend());

        // The side drawer reaches the pages that are not tabs (profile, templates,
        // blocked numbers, log out).
        drawer = findViewById(R.id.drawer_layout);
        setupDrawer();

        int initial = getIntent().getIntExtra(EXTRA_TAB, TAB_HOME);
        // Saved state wins over the launch extra, so after recreation the last tab comes back.
        // Because current is -1 in the new instance, a fresh fragment replaces the one the
        // fragment manager restored.
        select(savedInstanceState != null
                ? savedInstanceState.getInt(STATE_TAB, TAB_HOME) : initial);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new intent is stored for later getIntent calls. A missing extra defaults to current,
        // and select ignores that, so such an intent keeps the present tab.
        setIntent(intent);
        select(intent.getIntExtra(EXTRA_TAB, current));
    }

    @Override
    protected void onSaveInstanceState(@androidx.annotation.NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(STATE_TAB, current);
    }

    void select(int tab) {
        // Reselecting the shown tab does nothing, so that fragment and its state are kept.
        if (tab == current) {
            return;
        }

        Fragment fragment;
        if (tab == TAB_CALLS) {
            fragment = new CallsFragment();
        } else if (tab == TAB_HISTORY) {
            fragment = new HistoryFragment();
        } else if (tab == TAB_SETTINGS) {
            fragment = new SettingsFragment();
        } else {
            fragment = new HomeFragment();
            // Any unknown value, such as 7 or -1, falls through to home and is stored as TAB_HOME,
            // so the bar and the drawer show home.
            tab = TAB_HOME;
        }

        // replace drops the previous tab's fragment and adds no back stack entry; back navigation
        // between tabs is handled in onBackPressed.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.nav_host, fragment)
                .commit();

        // current is set before painting because paintTabs and refreshDrawerHeader both read it.
        current = tab;
        paintTabs();
        refreshDrawerHeader();
    }

    void openDrawer() {
        if (drawer != null) {
            // The header is refreshed just before opening, so the name and plan days reflect the
            // latest preferences.
            refreshDrawerHeader();
            drawer.openDrawer(androidx.core.view.GravityCompat.START);
        }
    }

    private void setupDrawer() {
        NavigationView nav = findViewById(R.id.nav_drawer);
        nav.setNavigationItemSelectedListener(item -> {
            // The drawer closes before the action runs, so it is not left open behind a new screen
            // or dialog.
            drawer.closeDrawer(androidx.core.view.GravityCompat.START);
            onDrawerItem(item.getItemId());
            return true;
        });
        refreshDrawerHeader();
    }

    private void onDrawerItem(int id) {
        if (id == R.id.drawer_home) {
            select(TAB_HOME);
        } else if (id == R.id.drawer_calls) {
            select(TAB_CALLS);
        } else if (id == R.id.drawer_history) {
            select(TAB_HISTORY);
        } else if (id == R.id.drawer_settings) {
            select(TAB_SETTINGS);
        } else if (id == R.id.drawer_profile) {
            startActivity(new Intent(this, ProfileActivity.class));
        } else if (id == R.id.drawer_templates) {
            startActivity(new Intent(this, TemplatesActivity.class));
        } else if (id == R.id.drawer_blocked) {
            startActivity(new Intent(this, BlockNumbersActivity.class));
        } else if (id == R.id.drawer_posts) {
            if (requirePlan()) {
                startActivity(new Intent(this, PostsActivity.class));
            }
        } else if (id == R.id.drawer_plan) {
            // expired is true exactly when no plan is active at the moment of the tap.
            startActivity(new Intent(this, RenewActivity.class)
                    .putExtra("expired", !Subscription.isActive(this)));
        } else if (id == R.id.drawer_share) {
            shareApp();
        } else if (id == R.id.drawer_logout) {
            confirmLogout();
        }
    }

    /** Fill the drawer's name / mobile / plan block with live data. */
    private void refreshDrawerHeader() {
        NavigationView nav = findViewById(R.id.nav_drawer);
        // A drawer with no header view leaves nothing to fill, and the method returns early.
        View header = nav.getHeaderCount() > 0 ? nav.getHeaderView(0) : null;
        if (header == null) {
            return;
        }

        String name = Prefs.getString(this, "name", "");
        ((TextView) header.findViewById(R.id.nav_name))
                .setText(name.isEmpty() ? getString(R.string.app_name) : name);
        ((TextView) header.findViewById(R.id.nav_mobile))
                .setText(Prefs.getString(this, "mobile", ""));

        // A positive count shows the days left; zero or less shows the no-plan text.
        int days = Subscription.daysLeft(this);
        ((TextView) header.findViewById(R.id.nav_plan)).setText(days > 0
                ? getString(R.string.days_left_short, days)
                : getString(R.string.no_plan));

        // Mirror the current tab in the drawer's selection.
        int[] drawerIds = {R.id.drawer_home, R.id.drawer_calls, R.id.drawer_history, R.id.drawer_settings};
        // current is used as an index into drawerIds; the range check skips the -1 value that
        // exists before the first selection.
        if (current >= 0 && current < drawerIds.length) {
            nav.setCheckedItem(drawerIds[current]);
        }
    }

    private void shareApp() {
        Intent share = new Intent(Intent.ACTION_SEND)
                .setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, getString(R.string.share_text));
        startActivity(Intent.createChooser(share, getString(R.string.drawer_share)));
    }

    /** Returns whether a plan is active; otherwise offers the renew screen. */
    boolean requirePlan() {
        if (Subscription.isActive(this)) {
            return true;
        }
        // The dialog is shown and false is returned at once; callers do not wait for the user's
        // answer.
        new AlertDialog.Builder(this)
                .setTitle(R.string.plan_needed_title)
                .setMessage(R.string.plan_needed_message)
                .setPositiveButton(R.string.view_plans, (d, w) ->
                        startActivity(new Intent(this, RenewActivity.class)
                                .putExtra("expired", true)))
                .setNegativeButton(R.string.cancel, null)
                .show();
        return false;
    }

    private void confirmLogout() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.drawer_logout)
                .setMessage("Are you sure you want to logout?")
                .setPositiveButton(R.string.drawer_logout, (d, w) -> logout())
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    private void logout() {
        // Tell the server first, then clear local state regardless of whether the call succeeds.
        String token = Prefs.getString(this, "token", "");
        String deviceId = Device.id(this);
        Api.add(this, new JsonObjectRequest(
                com.android.volley.Request.Method.POST, Api.LOGOUT, null,
                response -> finishLogout(), error -> finishLogout()) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> h = new HashMap<>();
                h.put("Accept", "application/json");
                // The Authorization header is sent only when a token is stored; the device id
                // header is always sent.
                if (!token.isEmpty()) {
                    h.put("Authorization", "Bearer " + token);
                }
                h.put("X-Device-Id", deviceId);
                return h;
            }
        });
    }

    private void finishLogout() {
        // Stops call detection before the session is cleared.
        stopService(new Intent(this, CallDetectionService.class));
        Prefs.clearSession(this);
        // intro_seen is written again after clearing the session, so it stays true whatever
        // clearSession removes.
        Prefs.putBoolean(this, "intro_seen", true);

        Intent login = new Intent(this, LoginActivity.class);
        // NEW_TASK together with CLEAR_TASK empties the task, so back from login cannot return to
        // this screen.
        login.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(login);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Session.check reports back through onPlanRefreshed, which may run after this method has
        // returned.
        Session.check(this, this::onPlanRefreshed);
        Push.register(this); // make sure this device is registered for push
    }

    /** Called back by Session.check. */
    private void onPlanRefreshed() {
        // A callback that arrives while the activity is finishing is ignored.
        if (isFinishing()) {
            return;
        }
        // Only the home fragment shows plan data that needs refreshing; other tabs are left alone.
        Fragment home = getSupportFragmentManager().findFragmentById(R.id.nav_host);
        if (home instanceof HomeFragment) {
            ((HomeFragment) home).refreshPlan();
        }
        refreshDrawerHeader();
    }

    private void paintTabs() {
        int active = ContextCompat.getColor(this, R.color.brand_green);
        int inactive = ContextCompat.getColor(this, R.color.nav_inactive);

        for (int[] t : tabViews) {
            // The row whose tab equals current is painted in the active colour and bold; the
            // others are painted inactive and normal.
            boolean selected = t[0] == current;

            ImageView icon = findViewById(t[2]);
            icon.setColorFilter(selected ? active : inactive);

            TextView label = findViewById(t[3]);
            label.setTextColor(selected ? active : inactive);
            label.setTypeface(null, selected ? Typeface.BOLD : Typeface.NORMAL);
        }
    }

    private void quickSend() {
        if (!Subscription.isActive(this)) {
            // The renew screen opened from here gets no expired extra, unlike the one opened from
            // requirePlan.
            new AlertDialog.Builder(this)
                    .setTitle(R.string.plan_needed_title)
                    .setMessage(R.string.plan_needed_message)
                    .setPositiveButton(R.string.view_plans, (d, w) ->
                            startActivity(new Intent(this, RenewActivity.class)))
                    .setNegativeButton(R.string.cancel, null)
                    .show();
            return;
        }

        View view = getLayoutInflater().inflate(R.layout.dialog_quick_send, null);
        TextInputEditText number = view.findViewById(R.id.et_number);
        MaterialCheckBox sms = view.findViewById(R.id.cb_sms);
        MaterialCheckBox wa = view.findViewById(R.id.cb_wa);

        new AlertDialog.Builder(this)
                .setTitle(R.string.quick_send_title)
                .setView(view)
                .setPositiveButton(R.string.send, (d, w) -> {
                    // An empty number shows a toast. The dialog still closes, because the button
                    // click dismisses it.
                    String num = number.getText() == null ? "" : number.getText().toString().trim();
                    if (TextUtils.isEmpty(num)) {
                        Toast.makeText(this, R.string.enter_a_number, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // With neither channel ticked, the dialog closes without sending anything and
                    // without a message.
                    if (!sms.isChecked() && !wa.isChecked()) {
                        return;
                    }

                    // The action and the extras tell the service which number to use and which
                    // channels to send on.
                    Intent send = new Intent(this, CallDetectionService.class)
                            .setAction("com.pelrito.app.SEND_NOW")
                            .putExtra("number", num)
                            .putExtra("sms", sms.isChecked())
                            .putExtra("wa", wa.isChecked());
                    // From Android 8 onward, a service started this way must be started with
                    // startForegroundService, and the service must then call startForeground
                    // promptly.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        startForegroundService(send);
                    } else {
                        startService(send);
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    @Override
    public void onBackPressed() {
        // Back is handled in three steps: close an open drawer, then return to the home tab, and
        // only on home ask whether to exit.
        if (drawer != null && drawer.isDrawerOpen(androidx.core.view.GravityCompat.START)) {
            drawer.closeDrawer(androidx.core.view.GravityCompat.START);
            return;
        }
        if (current != TAB_HOME) {
            select(TAB_HOME);
            return;
        }

        new AlertDialog.Builder(this)
                .setTitle("Exit Smart Reach?")
                .setMessage("Do you want to exit the app? Auto-reply keeps running in the background.")
                .setPositiveButton("Exit", (d, w) -> finish())
                .setNegativeButton("Cancel", null)
                .show();
    }
}
