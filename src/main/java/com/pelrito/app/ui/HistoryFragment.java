/*
 * Shows the sent-message log as a list that can be narrowed by channel and by a free-text search.
 * Each resume reloads up to 500 entries from the database into one list. Every change of channel,
 * search text or data reruns a single filter that copies the matching entries into a second list,
 * and the adapter reads only that second list. The channel chips, the search box and the
 * clear-history menu all end in that same filter. The adapter turns each stored timestamp into a
 * readable form and colours each row's status by its value.
 */
package com.pelrito.app.ui;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrito.app.R;
import com.pelrito.app.db.DBHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * History tab — the sent-message log, with a filter by channel and a search box
 * matching number or message text.
 */
public class HistoryFragment extends Fragment {

    /**
     * Sentinel for "no channel filter": applyFilter skips the channel test entirely while channel
     * equals this value.
     */
    private static final String CH_ALL = "";
    /**
     * Compared case-insensitively with each entry's channel in applyFilter.
     */
    private static final String CH_SMS = "SMS";
    /**
     * Also decides the badge colour in onBindViewHolder, again ignoring case.
     */
    private static final String CH_WA = "WhatsApp";

    private DBHelper db;
    private Adapter adapter;
    /**
     * Every entry from the last load, refilled from the database by load.
     */
    private final List<DBHelper.Sent> all = new ArrayList<>();
    /**
     * The filtered subset that the adapter binds; only applyFilter changes it, and it always
     * notifies the adapter afterwards.
     */
    private final List<DBHelper.Sent> shown = new ArrayList<>();
    private EditText search;
    private View root;
    /**
     * Starts as all channels, so a fresh view shows every entry.
     */
    private String channel = CH_ALL;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_history, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Kept so paintChip and applyFilter can find views after this method returns.
        root = view;
        db = new DBHelper(requireContext());

        RecyclerView list = view.findViewById(R.id.recycler);
        list.setLayoutManager(new LinearLayoutManager(requireContext()));
        // The adapter is assigned here, before any filter can run, because applyFilter calls
        // notifyDataSetChanged on it.
        list.setAdapter(adapter = new Adapter());

        view.findViewById(R.id.chip_all).setOnClickListener(v -> setChannel(CH_ALL));
        view.findViewById(R.id.chip_sms).setOnClickListener(v -> setChannel(CH_SMS));
        view.findViewById(R.id.chip_wa).setOnClickListener(v -> setChannel(CH_WA));
        // Paints the chips once at startup so the default "all" chip already shows as active.
        paintChips();

        search = view.findViewById(R.id.et_search);
        search.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {}
            // Each edit reruns the filter at once, so results follow typing without a submit step.
            @Override public void afterTextChanged(Editable s) { applyFilter(); }
        });
        view.findViewById(R.id.btn_search).setOnClickListener(v -> toggleSearch());
        view.findViewById(R.id.btn_filter).setOnClickListener(this::showMenu);

        // The button only opens the drawer when the host is HomeActivity; under any other host it
        // does nothing.
        view.findViewById(R.id.btn_menu).setOnClickListener(v -> {
            if (getActivity() instanceof HomeActivity) {
                ((HomeActivity) getActivity()).openDrawer();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume picks up entries logged while this tab was not showing.
        load();
    }

    private void load() {
        all.clear();
        // At most 500 rows are read; anything beyond that never reaches the list or the search.
        all.addAll(db.getSentLog(500));
        applyFilter();
    }

    private void setChannel(String which) {
        channel = which;
        paintChips();
        applyFilter();
    }

    private void paintChips() {
        paintChip(R.id.chip_all, CH_ALL.equals(channel));
        paintChip(R.id.chip_sms, CH_SMS.equals(channel));
        paintChip(R.id.chip_wa, CH_WA.equals(channel));
    }

    private void paintChip(int id, boolean active) {
        TextView chip = root.findViewById(id);
        // Setting the tint list to null removes any tint, so the chosen pill drawable shows its
        // own colour.
        chip.setBackgroundResource(active ? R.drawable.bg_pill_green : R.drawable.bg_pill_plain);
        chip.setBackgroundTintList(null);
        chip.setTextColor(color(active ? R.color.white : R.color.text_secondary));
    }

    private void toggleSearch() {
        // A visible box counts as open; the tap closes and clears it, otherwise shows it and
        // focuses it.
        boolean open = search.getVisibility() == View.VISIBLE;
        search.setVisibility(open ? View.GONE : View.VISIBLE);
        if (open) {
            // Clearing the text fires the text watcher, so the list falls back to filtering by
            // channel alone.
            search.setText("");
        } else {
            search.requestFocus();
        }
    }

    /**
     * The popup holds a single item, so the click listener does not check which item was picked.
     */
    private void showMenu(View anchor) {
        PopupMenu popup = new PopupMenu(requireContext(), anchor);
        popup.getMenu().add(0, 1, 0, R.string.clear_history);
        popup.setOnMenuItemClickListener(item -> {
            new AlertDialog.Builder(requireContext())
                    .setTitle(R.string.clear_history)
                    .setMessage(R.string.clear_history_message)
                    .setPositiveButton(R.string.clear, (d, w) -> {
                        // After the wipe, load rereads the now empty log, which brings up the
                        // empty-state view.
                        db.clearSentLog();
                        load();
                    })
                    .setNegativeButton(R.string.cancel, null)
                    .show();
            return true;
        });
        popup.show();
    }

    private void applyFilter() {
        // The query is trimmed and lowercased with the default locale, the same way as the fields
        // below, so matching ignores case. For example, " AB " becomes "ab" and matches a message
        // containing "Abc".
        String query = search == null || search.getText() == null
                ? "" : search.getText().toString().trim().toLowerCase(Locale.getDefault());
        shown.clear();
        for (DBHelper.Sent s : all) {
            // With a channel chosen, an entry whose channel differs, ignoring case, is skipped; an
            // entry with a null channel is skipped too, because equalsIgnoreCase returns false for
            // null.
            if (!CH_ALL.equals(channel) && !channel.equalsIgnoreCase(s.channel)) {
                continue;
            }
            // An empty query keeps every entry that passed the channel test.
            if (!query.isEmpty()) {
                String number = s.number == null ? "" : s.number.toLowerCase(Locale.getDefault());
                String msg = s.message == null ? "" : s.message.toLowerCase(Locale.getDefault());
                // An entry stays if the query is a substring of either its number or its message;
                // null fields are treated as empty strings.
                if (!number.contains(query) && !msg.contains(query)) {
                    continue;
                }
            }
            shown.add(s);
        }
        // The whole list is redrawn because the filter can add or drop rows anywhere.
        adapter.notifyDataSetChanged();
        // The empty view appears whenever nothing matches, including when the log itself is empty.
        root.findViewById(R.id.empty).setVisibility(shown.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private int color(int id) {
        return ContextCompat.getColor(requireContext(), id);
    }

    /**
     * Binds rows straight from the fragment's shown list, so that list must change only together
     * with a notify call.
     */
    class Adapter extends RecyclerView.Adapter<Adapter.VH> {

        /**
         * stored is the pattern readable expects in each entry's datetime; pretty is the form
         * displayed in the row.
         */
        private final SimpleDateFormat stored = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        private final SimpleDateFormat pretty = new SimpleDateFormat("dd MMM yyyy, hh:mm a", Locale.getDefault());

        @NonNull
        @Override
        public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new VH(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sent, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull VH holder, int position) {
            DBHelper.Sent s = shown.get(position);
            holder.number.setText(s.number);
            holder.message.setText(s.message);
            holder.datetime.setText(readable(s.datetime));

            // A WhatsApp entry, ignoring case, gets the WhatsApp badge colour; every other channel
            // gets the navy brand colour.
            boolean wa = CH_WA.equalsIgnoreCase(s.channel);
            holder.channel.setText(s.channel);
            holder.channel.setBackgroundTintList(
                    ColorStateList.valueOf(color(wa ? R.color.channel_wa : R.color.brand_navy)));

            // "Pending" and "Opened" are shown in amber; any other status that is not "Sent" in red.
            boolean pending = "Pending".equalsIgnoreCase(s.status);
            boolean opened = "Opened".equalsIgnoreCase(s.status);
            // Only a "Sent" status is green. A status such as "Failed" falls to the last branch:
            // it is shown as written, in red.
            boolean sent = "Sent".equalsIgnoreCase(s.status);
            if (pending) {
                holder.status.setText("Pending — Send not tapped");
            } else if (opened) {
                holder.status.setText("Opened in WhatsApp — tap Send");
            } else {
                holder.status.setText(s.status);
            }
            holder.status.setTextColor(sent
                    ? color(R.color.brand_green)
                    : (pending || opened) ? Color.parseColor("#E08A00") : Color.parseColor("#E23B3B"));
        }

        /**
         * A null value gives empty text. Text that does not parse in the stored pattern is shown
         * unchanged. Because parse reads from the start of the string, extra characters after a
         * valid timestamp are ignored.
         */
        private String readable(String raw) {
            if (raw == null) {
                return "";
            }
            try {
                Date d = stored.parse(raw);
                return d == null ? raw : pretty.format(d);
            } catch (ParseException e) {
                return raw;
            }
        }

        @Override
        public int getItemCount() {
            return shown.size();
        }

        class VH extends RecyclerView.ViewHolder {
            /**
             * Looked up once per holder, so binding only sets text and colours.
             */
            final TextView number, channel, message, datetime, status;

            VH(@NonNull View v) {
                super(v);
                number = v.findViewById(R.id.s_number);
                channel = v.findViewById(R.id.s_channel);
                message = v.findViewById(R.id.s_message);
                datetime = v.findViewById(R.id.s_datetime);
                status = v.findViewById(R.id.s_status);
            }
        }
    }
}
