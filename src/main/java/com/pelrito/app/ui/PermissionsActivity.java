/*
 * Shows one card per Perm.items() entry and keeps each card in step with the system permission
 * state. buildCards inflates cards in the same order as items, and refresh relies on that index
 * pairing to switch each card's action and granted marks. Allow either opens battery-optimisation
 * settings or makes a runtime request. A runtime request records the item in pending, so
 * onRequestPermissionsResult can tell a silent auto-deny of a hard-restricted permission from a
 * user's refusal. onResume refreshes again so grants made in Settings appear, and Continue leads
 * to home only when all essential permissions are granted.
 */
package com.pelrito.app.ui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.google.android.material.button.MaterialButton;
import com.pelrito.app.Perm;
import com.pelrito.app.Prefs;
import com.pelrito.app.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Guided permission screen: lists every permission the app needs with a clear
 * "why", and lets the user grant each one. "Continue" requires all essential
 * permissions; optional ones can be skipped.
 */
public class PermissionsActivity extends AppCompatActivity {

    /**
     * The result handler never compares this code; it reads pending instead.
     */
    private static final int REQ_RUNTIME = 3001;

    private LinearLayout container;
    private final List<Perm.Item> items = new ArrayList<>();
    /**
     * Parallel to items: cards.get(i) displays items.get(i), and buildCards rebuilds both lists
     * together.
     */
    private final List<View> cards = new ArrayList<>();

    // In-flight runtime request, consumed in onRequestPermissionsResult to decide
    // whether "denied" was a real refusal or Android's silent auto-deny.
    private Perm.Item pending;
    /**
     * True when the in-flight request is the first ever for that permission, taken from the asked_
     * pref before it was set.
     */
    private boolean pendingWasFirstAsk;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permissions);

        container = findViewById(R.id.perm_container);
        findViewById(R.id.btn_continue).setOnClickListener(v -> onContinue());

        items.addAll(Perm.items());
        buildCards();
    }

    private void buildCards() {
        // Clearing both lists first keeps them aligned if this runs again.
        container.removeAllViews();
        cards.clear();
        LayoutInflater inf = LayoutInflater.from(this);
        for (final Perm.Item it : items) {
            View card = inf.inflate(R.layout.item_permission, container, false);
            ((TextView) card.findViewById(R.id.perm_title)).setText(it.title);
            ((TextView) card.findViewById(R.id.perm_rationale)).setText(it.rationale);
            // Essential items hide the optional badge; all other items show it.
            card.findViewById(R.id.perm_optional).setVisibility(it.essential ? View.GONE : View.VISIBLE);
            card.findViewById(R.id.perm_action).setOnClickListener(v -> onAllow(it));
            container.addView(card);
            cards.add(card);
        }
        // refresh indexes into cards, so it must run after the loop has filled them.
        refresh();
    }

    private void onAllow(Perm.Item it) {
        // Type 1 is the battery-optimisation item; everything else is a runtime permission.
        if (it.type == Perm.TYPE_BATTERY) {
            requestBatteryOpt(this);
        } else {
            requestRuntime(it);
        }
    }

    private void requestRuntime(final Perm.Item it) {
        String perm = it.permission;
        // The asked_ flag separates a never-requested permission from a permanent denial, since
        // Android reports no rationale in both cases.
        boolean asked = Prefs.getBoolean(this, "asked_" + perm, false);
        // Asks when Android would show a rationale or when the permission was never asked for;
        // otherwise the system dialog would not appear. The flag is set before the request, so a
        // later tap follows the same rule.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, perm) || !asked) {
            pending = it;
            pendingWasFirstAsk = !asked;
            Prefs.putBoolean(this, "asked_" + perm, true);
            ActivityCompat.requestPermissions(this, new String[]{perm}, REQ_RUNTIME);
        } else {
            // "Don't ask again": only App info works now.
            openAppSettings();
        }
    }

    /**
     * This is static so other screens can call it with any Context. Below API 23 it does nothing,
     * because that setting does not exist there. If the per-app request cannot be started, the
     * general battery-optimisation list opens instead.
     */
    static void requestBatteryOpt(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                Intent i = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS,
                        Uri.parse("package:" + context.getPackageName()));
                context.startActivity(i);
            } catch (Exception e) {
                context.startActivity(new Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS));
            }
        }
    }

    private void openAppSettings() {
        // The package URI opens this app's own details page rather than the full app list.
        Intent i = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + getPackageName()));
        startActivity(i);
        Toast.makeText(this, "Enable the permission here, then come back.", Toast.LENGTH_LONG).show();
    }

    private void onContinue() {
        // Checks the live permission state rather than the cards, so grants made in Settings
        // count.
        if (!Perm.allEssentialGranted(this)) {
            Toast.makeText(this, "Please allow the required permissions to continue.", Toast.LENGTH_LONG).show();
            return;
        }
        startActivity(new Intent(this, HomeActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        refresh();   // reflect permissions granted in the system Settings
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // pending is cleared before use. A result with no in-flight item, for example after the
        // activity was recreated, only refreshes the cards.
        Perm.Item it = pending;
        pending = null;
        if (it != null) {
            // An empty grantResults, which Android can deliver when the request is interrupted,
            // counts as not granted.
            boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
            if (!granted && wasRefusedWithoutAsking(it)) {
                // Android silently auto-denied a hard-restricted permission — not a
                // user choice. No dialog appeared, so explain-and-route now.
                explainHardRestriction(it);
            } else if (granted && needsOemSmsHint(it)) {
                // SEND_SMS granted on a phone that also has an OEM permission layer.
                showOemSmsHint();
            }
        }
        // Runs for every result, so each card shows granted or stays actionable.
        refresh();
    }

    /** One-time heads-up after granting SEND_SMS on a phone that has an OEM-only layer. */
    private boolean needsOemSmsHint(Perm.Item it) {
        // All three must hold: the item is SEND_SMS, the phone has an OEM permission layer, and
        // the hint has not yet been shown.
        return Manifest.permission.SEND_SMS.equals(it.permission)
                && Perm.hasOemPermissionLayer(this)
                && !Prefs.getBoolean(this, "oem_sms_hint_shown", false);
    }

    private void showOemSmsHint() {
        // The flag is set before the dialog, so dismissing it with Later still counts as shown.
        Prefs.putBoolean(this, "oem_sms_hint_shown", true);
        new AlertDialog.Builder(this)
                .setTitle("One more switch on " + Perm.oemLabel() + " phones")
                .setMessage(Perm.oemSmsSteps())
                .setPositiveButton("Open settings", (d, w) -> Perm.openOemPermissions(this))
                .setNegativeButton("Later", null)
                .show();
    }

    /**
     * True when this was the first request, the permission is hard-restricted and
     * Android shows no rationale — i.e. it was denied without a real user refusal.
     */
    private boolean wasRefusedWithoutAsking(Perm.Item it) {
        // Matches only when this was the first request, the permission is hard-restricted, and
        // Android still offers no rationale afterwards.
        return pendingWasFirstAsk
                && Perm.isHardRestricted(it.permission)
                && !ActivityCompat.shouldShowRequestPermissionRationale(this, it.permission);
    }

    /** Plain-language explanation + OEM/App-info routing for a hard block. */
    private void explainHardRestriction(Perm.Item it) {
        AlertDialog.Builder b = new AlertDialog.Builder(this)
                .setTitle(it.title + " is blocked by this phone")
                .setMessage(Perm.hardRestrictedSteps(it.title))
                .setNegativeButton("Close", null);
        // With an OEM layer, the OEM screen is the main action and App info is the neutral one.
        // Otherwise App info is the only choice besides Close.
        if (Perm.hasOemPermissionLayer(this)) {
            b.setPositiveButton(Perm.oemLabel() + " permissions", (d, w) -> Perm.openOemPermissions(this));
            b.setNeutralButton("App info", (d, w) -> Perm.openAppInfo(this));
        } else {
            b.setPositiveButton("App info", (d, w) -> Perm.openAppInfo(this));
        }
        b.show();
    }

    private void refresh() {
        // Assumes items and cards have the same length, which buildCards guarantees.
        for (int idx = 0; idx < items.size(); idx++) {
            Perm.Item it = items.get(idx);
            View card = cards.get(idx);
            boolean granted = Perm.isGranted(this, it);
            card.findViewById(R.id.perm_action).setVisibility(granted ? View.GONE : View.VISIBLE);
            card.findViewById(R.id.perm_granted).setVisibility(granted ? View.VISIBLE : View.GONE);
        }
        MaterialButton cont = findViewById(R.id.btn_continue);
        boolean ready = Perm.allEssentialGranted(this);
        // The button stays clickable when not ready; onContinue repeats the check and shows a
        // toast instead.
        cont.setText(ready ? "Continue" : "Continue (allow required first)");
        cont.setAlpha(ready ? 1f : 0.6f);
    }
}
