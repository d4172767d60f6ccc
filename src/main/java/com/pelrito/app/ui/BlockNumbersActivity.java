/*
 * Shows the locally stored blocked numbers and lets the user add them by hand, add many at once
 * from a contact picker, and unblock them one at a time or in a batch. All of these paths share
 * one pattern: each write goes through DBHelper, then SyncManager.upload, then load(), which
 * rebuilds the list from the database. The fields items and selected are shared by the activity
 * and its adapter. The screen is in selection mode whenever selected is non-empty, and the
 * toolbar, floating button and every row change their look to match.
 */
package com.pelrito.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.checkbox.MaterialCheckBox;
import com.pelrito.app.R;
import com.pelrito.app.SyncManager;
import com.pelrito.app.db.DBHelper;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/** Blocked-numbers manager: list, block manually, block numbers from contacts. */
public class BlockNumbersActivity extends AppCompatActivity {

    /**
     * Set in onCreate before the first load(), and every later step reads from it.
     */
    private DBHelper db;
    /**
     * Mirrors the database rows in display order; load() clears and refills it, and the adapter
     * reads it by position.
     */
    private final List<DBHelper.Blocked> items = new ArrayList<>();
    private Adapter adapter;
    private RecyclerView recycler;
    private TextView empty;
    private TextView title;
    private ImageView btnContacts, btnUnblockSelected;
    /**
     * Holds row ids rather than positions, so a selection survives a reload that shifts positions.
     * Insertion order is kept, so a batch unblock passes ids in the order they were picked.
     */
    private final Set<Long> selected = new LinkedHashSet<>();

    /**
     * Registered as a field initializer so registration happens before the activity starts, which
     * the Activity Result API requires. The picker returns parallel "numbers" and "names" lists; a
     * cancel, or a result with no data, changes nothing.
     */
    private final ActivityResultLauncher<Intent> pickContacts =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), r -> {
                if (r.getResultCode() == RESULT_OK && r.getData() != null) {
                    blockAll(r.getData().getStringArrayListExtra("numbers"),
                            r.getData().getStringArrayListExtra("names"));
                }
            });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_block_numbers);
        db = new DBHelper(this);

        recycler = findViewById(R.id.recycler);
        empty = findViewById(R.id.empty);
        title = findViewById(R.id.title);
        btnContacts = findViewById(R.id.btn_contacts);
        btnUnblockSelected = findViewById(R.id.btn_unblock_selected);
        recycler.setLayoutManager(new LinearLayoutManager(this));
        adapter = new Adapter();
        recycler.setAdapter(adapter);
        findViewById(R.id.btn_back).setOnClickListener(v -> onBackPressed());
        findViewById(R.id.fab_add).setOnClickListener(v -> showAddDialog());
        btnContacts.setOnClickListener(v ->
                pickContacts.launch(new Intent(this, ContactPickerActivity.class)));
        btnUnblockSelected.setOnClickListener(v -> confirmUnblockSelected());
        // Runs last so the adapter and the empty and toolbar views already exist when load()
        // touches them.
        load();
    }

    private void load() {
        items.clear();
        items.addAll(db.getBlocked());
        // Drops ids whose rows are gone, so a deleted row cannot keep selection mode switched on.
        selected.retainAll(currentIds());
        adapter.notifyDataSetChanged();
        empty.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
        paintBar();
    }

    private Set<Long> currentIds() {
        Set<Long> ids = new LinkedHashSet<>();
        for (DBHelper.Blocked b : items) ids.add(b.id);
        return ids;
    }

    /** Blocks every number chosen in the contact picker, then reports the result. */
    private void blockAll(List<String> numbers, List<String> names) {
        // names may be null or shorter than numbers, and a missing name becomes "". A -1 from
        // addBlocked counts as skipped. For example, three numbers with one already present gives
        // added = 2 and skipped = 1.
        if (numbers == null || numbers.isEmpty()) return;
        int added = 0, skipped = 0;
        for (int i = 0; i < numbers.size(); i++) {
            String name = (names != null && i < names.size()) ? names.get(i) : "";
            if (db.addBlocked(numbers.get(i), name) == -1) skipped++; else added++;
        }
        // Upload runs only when something new was stored; a batch that only hits existing numbers
        // skips it.
        if (added > 0) SyncManager.upload(this);
        load();
        // added is passed twice: once to choose the plural form and once as the format argument.
        String msg = getResources().getQuantityString(R.plurals.numbers_blocked, added, added);
        if (skipped > 0) {
            msg += " " + getString(R.string.already_blocked_count, skipped);
        }
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }

    /**
     * The name field is optional. A blank number, after trimming, is rejected with a toast, as is
     * a number addBlocked reports with -1. The dialog still closes in either case, because
     * AlertDialog buttons dismiss by default.
     */
    private void showAddDialog() {
        View v = LayoutInflater.from(this).inflate(R.layout.dialog_add_blocked, null);
        EditText num = v.findViewById(R.id.in_number);
        EditText name = v.findViewById(R.id.in_name);
        new AlertDialog.Builder(this).setTitle(R.string.block_a_number).setView(v)
                .setPositiveButton(R.string.block, (d, w) -> {
                    String n = num.getText().toString().trim();
                    String nm = name.getText().toString().trim();
                    if (TextUtils.isEmpty(n)) {
                        Toast.makeText(this, R.string.enter_a_number, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (db.addBlocked(n, nm) == -1) {
                        Toast.makeText(this, R.string.already_blocked, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    SyncManager.upload(this);
                    load();
                })
                .setNegativeButton(R.string.cancel, null).show();
    }

    private void confirmDelete(DBHelper.Blocked item) {
        new AlertDialog.Builder(this)
                .setMessage(getString(R.string.unblock_confirm, item.number))
                .setPositiveButton(R.string.unblock, (d, w) -> {
                    // Uses the item captured when the row was bound, so the id is the one the user
                    // tapped.
                    db.deleteBlocked(item.id);
                    SyncManager.upload(this);
                    load();
                })
                .setNegativeButton(R.string.cancel, null).show();
    }

    private void confirmUnblockSelected() {
        if (selected.isEmpty()) return;
        int count = selected.size();
        new AlertDialog.Builder(this)
                .setMessage(getResources().getQuantityString(
                        R.plurals.unblock_confirm_many, count, count))
                .setPositiveButton(R.string.unblock, (d, w) -> {
                    // Passes a copy, so clearing selected on the next line cannot change the list
                    // handed to deleteBlocked.
                    db.deleteBlocked(new ArrayList<>(selected));
                    selected.clear();
                    SyncManager.upload(this);
                    load();
                })
                .setNegativeButton(R.string.cancel, null).show();
    }

    private void toggle(DBHelper.Blocked item) {
        // remove returns false when the id was absent, and then the id is added, so one call flips
        // membership. The whole list is redrawn because entering or leaving selection mode changes
        // every row, not just this one.
        if (!selected.remove(item.id)) selected.add(item.id);
        adapter.notifyDataSetChanged();
        paintBar();
    }

    /** Swaps the toolbar between its normal title and the selection controls. */
    private void paintBar() {
        boolean inSelection = !selected.isEmpty();
        title.setText(inSelection
                ? getString(R.string.n_selected, selected.size())
                : getString(R.string.drawer_blocked));
        btnContacts.setVisibility(inSelection ? View.GONE : View.VISIBLE);
        btnUnblockSelected.setVisibility(inSelection ? View.VISIBLE : View.GONE);
        // While selecting, the add button is hidden, so only unblock actions are offered.
        findViewById(R.id.fab_add).setVisibility(inSelection ? View.GONE : View.VISIBLE);
    }

    /** Back press clears an active selection instead of leaving the screen. */
    @Override
    public void onBackPressed() {
        if (!selected.isEmpty()) {
            selected.clear();
            adapter.notifyDataSetChanged();
            paintBar();
            return;
        }
        super.onBackPressed();
    }

    class Adapter extends RecyclerView.Adapter<Adapter.VH> {
        @NonNull
        @Override
        public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_blocked, parent, false);
            return new VH(v);
        }

        @Override
        public void onBindViewHolder(@NonNull VH h, int position) {
            DBHelper.Blocked item = items.get(position);
            // This flag is captured into the click listeners below, which is why every change to
            // the selection must redraw all rows; otherwise stale listeners would act on the old
            // mode.
            boolean inSelection = !selected.isEmpty();
            h.number.setText(item.number);
            if (TextUtils.isEmpty(item.name)) h.name.setVisibility(View.GONE);
            else { h.name.setVisibility(View.VISIBLE); h.name.setText(item.name); }

            // In selection mode the rows show a checkbox instead of the trash icon.
            h.check.setVisibility(inSelection ? View.VISIBLE : View.GONE);
            h.check.setChecked(selected.contains(item.id));
            h.delete.setVisibility(inSelection ? View.GONE : View.VISIBLE);
            h.delete.setOnClickListener(v -> confirmDelete(item));

            // A plain tap toggles only in selection mode. A long press always toggles, so the
            // first long press enters selection mode.
            h.itemView.setOnClickListener(v -> { if (inSelection) toggle(item); });
            h.itemView.setOnLongClickListener(v -> { toggle(item); return true; });
        }

        @Override
        public int getItemCount() { return items.size(); }

        class VH extends RecyclerView.ViewHolder {
            TextView number, name;
            ImageView delete;
            MaterialCheckBox check;

            VH(@NonNull View v) {
                super(v);
                number = v.findViewById(R.id.b_number);
                name = v.findViewById(R.id.b_name);
                delete = v.findViewById(R.id.b_delete);
                check = v.findViewById(R.id.b_check);
            }
        }
    }
}
