/*
 * Builds the calls tab from the system call log, reading up to LIMIT of the newest entries each
 * time the fragment resumes. Each entry gets a contact name when the log has none, plus SMS and
 * WhatsApp flags from DBHelper.channelsSentAround. The entries are kept in all, and applyFilter
 * derives shown from all using the type tab, the replied-only menu choice and the search text,
 * then the Adapter renders shown. Tab, menu and search changes only re-filter the data already in
 * memory; only load() reads the log again. Without READ_CALL_LOG the list stays empty and a grant
 * button appears; the permission result triggers load() whether it was granted or denied.
 */
package com.pelrito.app.ui;

import android.Manifest;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrito.app.R;
import com.pelrito.app.db.DBHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Calls tab. Reads the system call log, shows each call's type (outgoing / incoming /
 * missed), marks calls that got an auto-reply (SMS or WhatsApp), and filters them by
 * tab and search.
 */
public class CallsFragment extends Fragment {

    /**
     * Values stored in filter. Each tab's click handler sets one, and applyFilter maps each to a
     * CallLog type.
     */
    private static final int FILTER_ALL = 0;
    private static final int FILTER_MISSED = 1;
    private static final int FILTER_OUTGOING = 2;
    private static final int FILTER_INCOMING = 3;
    /**
     * Caps the rows kept, not the cursor rows read; rows skipped for having no number do not count
     * toward it.
     */
    private static final int LIMIT = 300;

    private static final int[] AVATAR_COLORS = {
            R.color.avatar_1, R.color.avatar_2, R.color.avatar_3, R.color.avatar_4,
            R.color.avatar_5, R.color.avatar_6, R.color.avatar_7, R.color.avatar_8};

    private DBHelper db;
    /**
     * all holds everything read by load(); shown is the filtered subset the adapter indexes into.
     */
    private final List<Call> all = new ArrayList<>();
    private final List<Call> shown = new ArrayList<>();
    private Adapter adapter;
    private int filter = FILTER_ALL;
    /**
     * Set only by the filter menu. When true, only calls with an SMS or WhatsApp reply pass.
     */
    private boolean repliedOnly;
    private EditText search;
    private View root;

    /**
     * The callback ignores the grant result because load() checks the permission again itself.
     */
    private final ActivityResultLauncher<String> askCallLog =
            registerForActivityResult(new ActivityResultContracts.RequestPermission(), g -> load());

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_calls, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View root, @Nullable Bundle savedInstanceState) {
        // Must come first: setTabText, paintTabs and applyFilter all look up views through root.
        this.root = root;
        db = new DBHelper(requireContext());
        RecyclerView rv = root.findViewById(R.id.recycler);
        rv.setLayoutManager(new LinearLayoutManager(requireContext()));
        adapter = new Adapter();
        rv.setAdapter(adapter);

        setTabText(R.id.tab_all, R.string.tab_all_calls, FILTER_ALL);
        setTabText(R.id.tab_missed, R.string.tab_missed, FILTER_MISSED);
        setTabText(R.id.tab_outgoing, R.string.tab_outgoing, FILTER_OUTGOING);
        setTabText(R.id.tab_incoming, R.string.tab_incoming, FILTER_INCOMING);
        paintTabs();

        search = root.findViewById(R.id.et_search);
        search.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int a, int b, int c) {}
            public void onTextChanged(CharSequence s, int a, int b, int c) {}
            public void afterTextChanged(Editable s) { applyFilter(); }
        });
        root.findViewById(R.id.btn_search).setOnClickListener(v -> toggleSearch());
        root.findViewById(R.id.btn_filter).setOnClickListener(this::showFilterMenu);
        root.findViewById(R.id.btn_menu).setOnClickListener(v -> {
            if (getActivity() instanceof HomeActivity) ((HomeActivity) getActivity()).openDrawer();
        });
        root.findViewById(R.id.btn_grant).setOnClickListener(v ->
                askCallLog.launch(Manifest.permission.READ_CALL_LOG));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume picks up new calls, replies and permission changes made while
        // the user was away.
        load();
    }

    private void openTab(int tab) {
        if (getActivity() instanceof HomeActivity) ((HomeActivity) getActivity()).select(tab);
    }

    private void setTabText(int viewId, int res, int value) {
        View tab = root.findViewById(viewId);
        ((TextView) tab.findViewById(R.id.tab_text)).setText(res);
        // Switching tabs re-filters the cached list without querying the call log again.
        tab.setOnClickListener(v -> { filter = value; paintTabs(); applyFilter(); });
    }

    private void paintTabs() {
        paintTab(R.id.tab_all, filter == FILTER_ALL);
        paintTab(R.id.tab_missed, filter == FILTER_MISSED);
        paintTab(R.id.tab_outgoing, filter == FILTER_OUTGOING);
        paintTab(R.id.tab_incoming, filter == FILTER_INCOMING);
    }

    private void paintTab(int viewId, boolean active) {
        View tab = root.findViewById(viewId);
        TextView text = tab.findViewById(R.id.tab_text);
        text.setTextColor(color(active ? R.color.brand_green : R.color.text_secondary));
        text.setTypeface(null, active ? Typeface.BOLD : Typeface.NORMAL);
        tab.findViewById(R.id.tab_underline).setVisibility(active ? View.VISIBLE : View.INVISIBLE);
    }

    private void toggleSearch() {
        boolean show = search.getVisibility() != View.VISIBLE;
        search.setVisibility(show ? View.VISIBLE : View.GONE);
        // Clearing the text fires afterTextChanged, which runs applyFilter, so hiding the search
        // also restores the unfiltered list.
        if (show) search.requestFocus(); else { search.setText(""); }
    }

    private void showFilterMenu(View anchor) {
        PopupMenu menu = new PopupMenu(requireContext(), anchor);
        // Item ids 1 and 2 act as the choice; only id 2 turns replied-only on. Both are checkable
        // so the current mode shows as checked.
        menu.getMenu().add(0, 1, 0, R.string.tab_all_calls).setCheckable(true).setChecked(!repliedOnly);
        menu.getMenu().add(0, 2, 1, R.string.auto_reply_sent).setCheckable(true).setChecked(repliedOnly);
        menu.setOnMenuItemClickListener(item -> {
            repliedOnly = item.getItemId() == 2;
            applyFilter();
            return true;
        });
        menu.show();
    }

    private void load() {
        // Cleared first, so if the permission has been revoked the list ends up empty instead of
        // keeping old rows.
        all.clear();
        boolean granted = ContextCompat.checkSelfPermission(requireContext(),
                Manifest.permission.READ_CALL_LOG) == PackageManager.PERMISSION_GRANTED;
        // READ_CALL_LOG is required here; without it readCallLog is skipped entirely.
        if (granted) all.addAll(readCallLog());

        TextView empty = root.findViewById(R.id.empty);
        empty.setText(granted ? R.string.no_calls : R.string.call_log_permission_needed);
        root.findViewById(R.id.btn_grant).setVisibility(granted ? View.GONE : View.VISIBLE);
        applyFilter();
    }

    private List<Call> readCallLog() {
        List<Call> list = new ArrayList<>();
        Cursor c = null;
        try {
            c = requireContext().getContentResolver().query(CallLog.Calls.CONTENT_URI,
                    new String[]{CallLog.Calls.NUMBER, CallLog.Calls.TYPE,
                            CallLog.Calls.DATE, CallLog.Calls.CACHED_NAME},
                    null, null, CallLog.Calls.DATE + " DESC");
            // The query sorts newest first. The size check stops the loop once LIMIT calls are
            // kept, so the oldest calls are the ones dropped.
            while (c != null && c.moveToNext() && list.size() < LIMIT) {
                Call call = new Call();
                call.number = c.getString(0);
                call.type = c.getInt(1);
                call.date = c.getLong(2);
                call.name = c.getString(3);
                if (TextUtils.isEmpty(call.number)) continue;
                // Falls back to a contacts lookup when the log has no cached name; the name can
                // still end up null.
                if (TextUtils.isEmpty(call.name)) call.name = contactName(call.number);
                // Did we send this number a reply within 15 minutes after the call?
                Set<String> channels = db.channelsSentAround(call.number, call.date,
                        call.date + 15 * 60_000L);
                // Channel names are matched exactly, so "SMS" and "WhatsApp" must match the
                // strings DBHelper returns.
                call.sms = channels.contains("SMS");
                call.whatsapp = channels.contains("WhatsApp");
                list.add(call);
            }
        } catch (Exception ignored) {
        } finally {
            if (c != null) c.close();
        }
        return list;
    }

    /**
     * Returns null when READ_CONTACTS is missing, when there is no match, or when the query
     * throws. The number is URI-encoded because PhoneLookup takes it as a path segment.
     */
    private String contactName(String number) {
        if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.READ_CONTACTS)
                != PackageManager.PERMISSION_GRANTED) return null;
        Cursor c = null;
        try {
            Uri u = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                    Uri.encode(number));
            c = requireContext().getContentResolver().query(u,
                    new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME}, null, null, null);
            if (c != null && c.moveToFirst()) return c.getString(0);
        } catch (Exception ignored) {
        } finally {
            if (c != null) c.close();
        }
        return null;
    }

    private void applyFilter() {
        // The query is trimmed and lower-cased; an empty query turns text matching off.
        String q = search == null || search.getText() == null ? ""
                : search.getText().toString().trim().toLowerCase(Locale.getDefault());
        shown.clear();
        for (Call c : all) {
            // A call has to pass every check to be shown. For example, the Missed tab with
            // replied-only on shows only missed calls that have an SMS or WhatsApp flag.
            if (filter == FILTER_MISSED && c.type != CallLog.Calls.MISSED_TYPE) continue;
            if (filter == FILTER_OUTGOING && c.type != CallLog.Calls.OUTGOING_TYPE) continue;
            if (filter == FILTER_INCOMING && c.type != CallLog.Calls.INCOMING_TYPE) continue;
            if (repliedOnly && !(c.sms || c.whatsapp)) continue;
            if (!q.isEmpty()) {
                String name = c.name == null ? "" : c.name.toLowerCase(Locale.getDefault());
                // Numbers are compared as stored, without lower-casing. c.number is never null
                // here because readCallLog skips entries with empty numbers.
                if (!c.number.contains(q) && !name.contains(q)) continue;
            }
            shown.add(c);
        }
        adapter.notifyDataSetChanged();
        // The empty box also shows when calls exist but none pass the filters; its text was set in
        // load() based on the permission state.
        root.findViewById(R.id.empty_box).setVisibility(shown.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private int color(int res) {
        return ContextCompat.getColor(requireContext(), res);
    }

    static class Call {
        String number, name;
        int type;
        long date;
        boolean sms, whatsapp;
    }

    class Adapter extends RecyclerView.Adapter<Adapter.VH> {
        /**
         * Calls from today show only the time; older calls add the day and month.
         */
        private final SimpleDateFormat timeOnly = new SimpleDateFormat("hh:mm a", Locale.getDefault());
        private final SimpleDateFormat withDay = new SimpleDateFormat("dd MMM, hh:mm a", Locale.getDefault());

        @NonNull
        @Override
        public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new VH(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_call, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull VH h, int position) {
            Call call = shown.get(position);
            // Falls back to the number, so the avatar and the color hash always have a non-empty
            // string to work on.
            String label = TextUtils.isEmpty(call.name) ? call.number : call.name;
            h.number.setText(label);
            h.avatar.setText(initial(label));
            // The color comes from the label's hash, so the same name or number gets the same
            // avatar color on every bind.
            h.avatar.setBackgroundTintList(ColorStateList.valueOf(
                    color(AVATAR_COLORS[Math.abs(label.hashCode()) % AVATAR_COLORS.length])));

            h.time.setText(isToday(call.date) ? timeOnly.format(new Date(call.date))
                    : withDay.format(new Date(call.date)));

            // Any type other than missed or outgoing is drawn as incoming. Such calls still match
            // only the All tab, because the Incoming filter requires INCOMING_TYPE exactly.
            if (call.type == CallLog.Calls.MISSED_TYPE) {
                h.typeIcon.setImageResource(R.drawable.ic_call_missed);
                h.type.setText(R.string.call_missed);
                h.type.setTextColor(color(R.color.call_missed));
            } else if (call.type == CallLog.Calls.OUTGOING_TYPE) {
                h.typeIcon.setImageResource(R.drawable.ic_call_outgoing);
                h.type.setText(R.string.call_outgoing);
                h.type.setTextColor(color(R.color.call_outgoing));
            } else {
                h.typeIcon.setImageResource(R.drawable.ic_call_incoming);
                h.type.setText(R.string.call_incoming);
                h.type.setTextColor(color(R.color.call_incoming));
            }

            boolean replied = call.sms || call.whatsapp;
            h.reply.setText(replied ? R.string.auto_reply_sent : R.string.no_auto_reply);
            h.reply.setTextColor(color(replied ? R.color.brand_green : R.color.text_hint));
            h.badgeSms.setVisibility(call.sms ? View.VISIBLE : View.GONE);
            h.badgeWa.setVisibility(call.whatsapp ? View.VISIBLE : View.GONE);
        }

        /**
         * Uses the first letter or digit, upper-cased, skipping symbols: "+44 20" gives "4",
         * "anna" gives "A", and a label with neither gives "#".
         */
        private String initial(String label) {
            for (int i = 0; i < label.length(); i++) {
                char ch = label.charAt(i);
                if (Character.isLetterOrDigit(ch)) return String.valueOf(Character.toUpperCase(ch));
            }
            return "#";
        }

        /**
         * Compares year and day of year in the default time zone, so a call from the same date
         * last year is not treated as today.
         */
        private boolean isToday(long millis) {
            Calendar then = Calendar.getInstance();
            then.setTimeInMillis(millis);
            Calendar now = Calendar.getInstance();
            return then.get(Calendar.YEAR) == now.get(Calendar.YEAR)
                    && then.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR);
        }

        @Override
        public int getItemCount() {
            return shown.size();
        }

        class VH extends RecyclerView.ViewHolder {
            final TextView avatar, number, type, reply, time, badgeSms;
            final ImageView typeIcon, badgeWa;

            VH(@NonNull View v) {
                super(v);
                avatar = v.findViewById(R.id.c_avatar);
                number = v.findViewById(R.id.c_number);
                type = v.findViewById(R.id.c_type);
                typeIcon = v.findViewById(R.id.c_type_icon);
                reply = v.findViewById(R.id.c_reply);
                time = v.findViewById(R.id.c_time);
                badgeSms = v.findViewById(R.id.c_badge_sms);
                badgeWa = v.findViewById(R.id.c_badge_wa);
            }
        }
    }
}
