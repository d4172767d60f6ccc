/*
 * Builds the settings tab and keeps the user's choices in Prefs. onCreateView wires the buttons
 * and the fixed interval group. onResume refreshes what can change outside the app: accessibility,
 * battery and plan days. It also rebuilds the SIM and WhatsApp app groups from what the device has
 * now. Every choice goes through save, which writes the pref and then calls SyncManager.upload.
 * warnings shows or hides the SIM and app notes after each resume and after each change in the
 * rebuilt groups.
 */
package com.pelrito.app.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.pelrito.app.Perm;
import com.pelrito.app.Prefs;
import com.pelrito.app.R;
import com.pelrito.app.Sims;
import com.pelrito.app.Subscription;
import com.pelrito.app.SyncManager;
import com.pelrito.app.WhatsApps;
import com.pelrito.app.engine.AccessibilityServiceManager;

import java.util.ArrayList;
import java.util.List;

/** Settings tab: WhatsApp auto-send, battery, follow-up interval, SIM, WhatsApp app and plan. */
public class SettingsFragment extends Fragment {

    /** Radio id and the interval it stands for. */
    private static final int[][] INTERVALS = {
            {R.id.interval_daily, Prefs.INTERVAL_DAILY},
            {R.id.interval_weekly, Prefs.INTERVAL_WEEKLY},
            {R.id.interval_semi_monthly, Prefs.INTERVAL_SEMI_MONTHLY},
            {R.id.interval_monthly, Prefs.INTERVAL_MONTHLY}};

    /**
     * Set in onCreateView and read by onResume and the helpers, so those must run only after the
     * view exists.
     */
    private View root;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_settings, container, false);
        // The cast means the fragment only works inside HomeActivity.
        HomeActivity home = (HomeActivity) requireActivity();
        root.findViewById(R.id.btn_menu).setOnClickListener(v -> home.openDrawer());
        // Passes expired as !isActive, so Back on the renew screen closes the app only when the
        // plan is inactive.
        root.findViewById(R.id.btn_renew).setOnClickListener(v -> startActivity(
                new Intent(home, RenewActivity.class).putExtra("expired", !Subscription.isActive(home))));
        root.findViewById(R.id.btn_accessibility).setOnClickListener(v -> {
            AccessibilityServiceManager manager = new AccessibilityServiceManager(home);
            // Shown first so it waits under the main dialog until the user comes back.
            if (manager.mightBeRestricted()) manager.offerRestrictedSettingHelp(home);
            manager.requestUserForAccessibilityService(home);
        });
        root.findViewById(R.id.btn_battery).setOnClickListener(v -> PermissionsActivity.requestBatteryOpt(requireContext()));

        RadioGroup intervals = root.findViewById(R.id.interval_group);
        int interval = Prefs.getInterval(home);
        // The stored interval is checked before the listener is attached, so this doesn't save or
        // upload. If no entry matches, nothing is checked.
        for (int[] i : INTERVALS) if (i[1] == interval) intervals.check(i[0]);
        intervals.setOnCheckedChangeListener((g, id) -> {
            // An id not in INTERVALS is ignored; the day count is saved as a string.
            for (int[] i : INTERVALS) if (i[0] == id) save(Prefs.KEY_INTERVAL_DAYS, String.valueOf(i[1]));
        });
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        Context ctx = requireContext();
        // Checked again on every resume, since the user changes these in system settings and then
        // comes back.
        boolean accessibility = Perm.isAccessibilityEnabled(ctx);
        root.findViewById(R.id.acc_done).setVisibility(accessibility ? View.VISIBLE : View.GONE);
        ((TextView) root.findViewById(R.id.acc_status)).setText(accessibility ? R.string.enabled : R.string.disabled);
        boolean battery = Perm.isBatteryOptIgnored(ctx);
        ((TextView) root.findViewById(R.id.battery_status)).setText(battery ? R.string.enabled : R.string.disabled);
        // The battery button is hidden once the exemption is granted.
        root.findViewById(R.id.btn_battery).setVisibility(battery ? View.GONE : View.VISIBLE);
        // Shows the day count only when it is positive, else the no-plan text.
        int days = Subscription.daysLeft(ctx);
        ((TextView) root.findViewById(R.id.plan_status)).setText(days > 0
                ? getString(R.string.days_left_short, days) : getString(R.string.no_plan));

        List<String[]> sims = new ArrayList<>();
        // The default entry comes first, with SLOT_DEFAULT as its value.
        sims.add(new String[]{String.valueOf(Sims.SLOT_DEFAULT), getString(R.string.sim_default)});
        for (Sims.Sim sim : Sims.active(ctx)) sims.add(new String[]{String.valueOf(sim.slot), sim.display()});
        int slot = Sims.chosenSlot(ctx);
        // A saved slot that no longer has a SIM is still listed, labeled as slot + 1 (slot 1 shows
        // as 2). This keeps it checked instead of silently dropping the choice.
        if (slot != Sims.SLOT_DEFAULT && !Sims.hasSlot(ctx, slot)) {
            sims.add(new String[]{String.valueOf(slot), getString(R.string.sim_slot_empty, slot + 1)});
        }
        fill(R.id.sim_group, Prefs.KEY_SIM_SLOT, String.valueOf(slot), sims);

        List<String[]> apps = new ArrayList<>();
        // Automatic comes first, with WhatsApps.AUTO as its value.
        apps.add(new String[]{WhatsApps.AUTO, "Automatic"});
        for (WhatsApps.App app : WhatsApps.installed(ctx)) apps.add(new String[]{app.pkg, WhatsApps.labelOf(app.pkg)});
        String chosen = WhatsApps.chosen(ctx);
        // A saved app that is no longer installed is kept as an option, so it stays checked.
        if (!chosen.isEmpty() && !WhatsApps.isInstalled(ctx, chosen)) {
            apps.add(new String[]{chosen, WhatsApps.labelOf(chosen)});
        }
        fill(R.id.wa_app_group, Prefs.KEY_WA_PACKAGE, chosen, apps);
        warnings();
    }

    /** Fills a radio group with {value, label} options, checks the stored one and saves each choice. */
    private void fill(int groupId, String key, String chosen, List<String[]> options) {
        RadioGroup group = root.findViewById(groupId);
        // Detaching the listener before clearing and checking stops the rebuild from saving and
        // uploading.
        group.setOnCheckedChangeListener(null);
        group.removeAllViews();
        for (String[] option : options) {
            RadioButton button = new RadioButton(requireContext());
            // The buttons are built in code, and RadioGroup.check works by id, so each one needs a
            // generated id.
            button.setId(View.generateViewId());
            button.setText(option[1]);
            button.setTag(option[0]);
            group.addView(button);
            // Values are compared as strings; if none equals the stored one, nothing is checked.
            if (option[0].equals(chosen)) group.check(button.getId());
        }
        group.setOnCheckedChangeListener((g, id) -> {
            // The button's tag holds the value to save, not its label.
            save(key, (String) g.findViewById(id).getTag());
            warnings();
        });
    }

    private void warnings() {
        Context ctx = requireContext();
        int slot = Sims.chosenSlot(ctx);
        // Warns only when a specific slot is saved and the device no longer has it.
        show(R.id.sim_warning, slot != Sims.SLOT_DEFAULT && !Sims.hasSlot(ctx, slot)
                ? getString(R.string.sim_missing_warning) : null);
        String chosen = WhatsApps.chosen(ctx);
        // Having no WhatsApp app installed takes precedence over a saved app that is missing.
        show(R.id.wa_app_warning, WhatsApps.installed(ctx).isEmpty() ? getString(R.string.wa_app_missing_warning)
                : !chosen.isEmpty() && !WhatsApps.isInstalled(ctx, chosen)
                ? getString(R.string.wa_app_not_installed, WhatsApps.labelOf(chosen)) : null);
    }

    private void show(int id, String text) {
        TextView view = root.findViewById(id);
        // A null text hides the view; otherwise it is shown with that text.
        view.setVisibility(text == null ? View.GONE : View.VISIBLE);
        view.setText(text);
    }

    private void save(String key, String value) {
        Prefs.putString(requireContext(), key, value);
        // Every single change triggers an upload right away.
        SyncManager.upload(requireContext());
    }
}
