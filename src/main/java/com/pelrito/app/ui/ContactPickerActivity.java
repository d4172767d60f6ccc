/*
 * Shows the phone's contacts with phone numbers so the user can tick several and return them to
 * the caller in one result. On start it checks or asks for the contacts permission, then `load`
 * reads the blocked keys and the contacts on a worker thread and hands both to the main thread.
 * `filter` rebuilds the visible list from the full list on each search change. Selection is held
 * as a set of number keys, separate from the rows, so ticks survive filtering and are mapped back
 * to numbers and names only in `done`.
 */
package com.pelrito.app.ui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.checkbox.MaterialCheckBox;
import com.pelrito.app.R;
import com.pelrito.app.db.DBHelper;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Lets the user pick contacts from the phone book to block in one go.
 * Contacts that are already blocked are shown as such and left greyed out.
 * The picked numbers and names are handed back to the caller.
 */
public class ContactPickerActivity extends AppCompatActivity {
    /**
     * Result extras hold two parallel lists, where the number and the name at the same index
     * belong to the same contact.
     */
    public static final String EXTRA_NUMBERS = "numbers";
    public static final String EXTRA_NAMES   = "names";

    /**
     * `key` is the `DBHelper.numberKey` form of the raw number and is the identity used for
     * de-duplication, the blocked check and selection, while `number` is the display and return
     * form.
     */
    private static class Contact {
        String name, number, key;
    }

    /**
     * `all` is every contact in name order, `shown` is the filtered subset the adapter reads, and
     * `selected` holds keys in the order they were ticked.
     */
    private final List<Contact> all    = new ArrayList<>();
    private final List<Contact> shown  = new ArrayList<>();
    private final Set<String>   selected = new LinkedHashSet<>();
    /**
     * Replaced as a whole when loading finishes, so until then nothing counts as blocked.
     */
    private Set<String>         alreadyBlocked = new LinkedHashSet<>();  // keys
    private Adapter adapter;
    private ProgressBar loading;
    private TextView empty;
    private MaterialButton blockButton;
    private EditText search;

    /**
     * Registered as a field initialiser because a result launcher must be registered before the
     * activity is started; refusing the permission closes the picker.
     */
    private final ActivityResultLauncher<String> askContacts =
            registerForActivityResult(new ActivityResultContracts.RequestPermission(), granted -> {
                if (granted) load();
                else {
                    Toast.makeText(this, R.string.contacts_permission_needed, Toast.LENGTH_LONG).show();
                    finish();
                }
            });

    @Override protected void onCreate(Bundle b) {
        super.onCreate(b);
        setContentView(R.layout.activity_contact_picker);
        loading     = findViewById(R.id.loading);
        empty       = findViewById(R.id.empty);
        blockButton = findViewById(R.id.btn_block);
        search      = findViewById(R.id.search);
        RecyclerView rv = findViewById(R.id.recycler);
        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.setAdapter(adapter = new Adapter());

        findViewById(R.id.btn_back).setOnClickListener(v -> finish());
        findViewById(R.id.btn_select_all).setOnClickListener(v -> toggleSelectAll());
        blockButton.setOnClickListener(v -> done());
        search.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) { filter(s.toString()); }
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            public void afterTextChanged(Editable s) {}
        });
        // Starts disabled with the "none" label because nothing is selected yet.
        updateBlockButton();

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS)
                == PackageManager.PERMISSION_GRANTED) load();
        else askContacts.launch(Manifest.permission.READ_CONTACTS);
    }

    /* ---- data ------------------------------------------------------ */

    private void load() {
        // The spinner stays visible until the posted result arrives, and `filter` uses that
        // visibility to keep the empty message hidden meanwhile.
        loading.setVisibility(View.VISIBLE);
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            // Both the database read and the contacts query run off the main thread; only the
            // posted block below touches views and fields.
            Set<String> blocked = new DBHelper(this).blockedKeys();
            List<Contact> contacts = readContacts();
            main.post(() -> {
                // If the activity is finishing or already destroyed, the results are dropped and
                // no view is touched.
                if (isFinishing() || isDestroyed()) return;
                alreadyBlocked = blocked;
                all.clear(); all.addAll(contacts);
                loading.setVisibility(View.GONE);
                // Reapplies whatever is already in the search box, so text typed while loading
                // still filters the new list.
                filter(search.getText().toString());
            });
        }).start();
    }

    /**
     * Queries phone rows sorted case-insensitively by display name, so `out` comes back in that
     * order.
     */
    private List<Contact> readContacts() {
        List<Contact> out = new ArrayList<>();
        Set<String> seen = new LinkedHashSet<>();
        Cursor c = null;
        try {
            c = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                                 ContactsContract.CommonDataKinds.Phone.NUMBER},
                    null, null,
                    ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " COLLATE NOCASE ASC");
            // A null cursor gives an empty list, which `filter` then reports as "no contacts".
            if (c == null) return out;
            while (c.moveToNext()) {
                String name   = c.getString(0);
                String number = c.getString(1);
                if (TextUtils.isEmpty(number)) continue;
                String key = DBHelper.numberKey(number);
                // Keeps the first row for each key, so a number saved under two contacts appears
                // once, under the name that sorts first; rows whose key is empty are skipped.
                if (key.isEmpty() || !seen.add(key)) continue;   // one row per number
                Contact ct = new Contact();
                // A contact without a name is listed under its number.
                ct.name = TextUtils.isEmpty(name) ? number : name;
                // Removes whitespace, dashes and brackets, e.g. "(022) 555-1234" becomes
                // "0225551234".
                ct.number = number.replaceAll("[\\s\\-()]", "");
                ct.key = key;
                out.add(ct);
            }
        } catch (Exception ignored) {
        } finally {
            if (c != null) c.close();
        }
        // An exception while reading ends the loop quietly and returns the rows collected so far.
        return out;
    }

    /**
     * Matches case-insensitively on name, or on number by passing the query through the same key
     * function used for contacts.
     */
    private void filter(String q) {
        String s = q == null ? "" : q.trim().toLowerCase(Locale.getDefault());
        // An empty `digits` turns off number matching, so a query that yields no key can only
        // match names.
        String digits = DBHelper.numberKey(s);
        shown.clear();
        for (Contact ct : all) {
            // An empty query keeps every contact; otherwise a contact is kept when either its
            // lower-cased name contains the query or its key contains the query's key.
            if (s.isEmpty()
                    || ct.name.toLowerCase(Locale.getDefault()).contains(s)
                    || (!digits.isEmpty() && ct.key.contains(digits))) shown.add(ct);
        }
        adapter.notifyDataSetChanged();
        // The empty message appears only once loading is over, so it never shows alongside the
        // spinner.
        empty.setVisibility(shown.isEmpty() && loading.getVisibility() == View.GONE
                ? View.VISIBLE : View.GONE);
        // The text tells apart "no contacts at all" from "no contact matches the search".
        empty.setText(all.isEmpty() ? R.string.no_contacts : R.string.no_matching_contacts);
    }

    /* ---- selection ------------------------------------------------- */

    private void toggleSelectAll() {
        // Looks only at visible rows that are not already blocked; if every one is ticked, the
        // button clears them, otherwise it ticks them all.
        boolean allPicked = true;
        for (Contact ct : shown)
            if (!alreadyBlocked.contains(ct.key) && !selected.contains(ct.key)) {
                allPicked = false; break;
            }
        for (Contact ct : shown) {
            if (alreadyBlocked.contains(ct.key)) continue;
            // Selections outside the current filter are left alone in both directions.
            if (allPicked) selected.remove(ct.key); else selected.add(ct.key);
        }
        adapter.notifyDataSetChanged();
        updateBlockButton();
    }

    private void updateBlockButton() {
        // The count comes from `selected`, so it includes ticks hidden by the current filter.
        blockButton.setEnabled(!selected.isEmpty());
        blockButton.setText(selected.isEmpty()
                ? getString(R.string.block_selected_none)
                : getString(R.string.block_selected, selected.size()));
    }

    /**
     * Walks `all` rather than `shown`, so hidden selections are returned too, in name order.
     */
    private void done() {
        ArrayList<String> numbers = new ArrayList<>();
        ArrayList<String> names   = new ArrayList<>();
        for (Contact ct : all)
            if (selected.contains(ct.key)) { numbers.add(ct.number); names.add(ct.name); }
        setResult(RESULT_OK, new Intent().putStringArrayListExtra(EXTRA_NUMBERS, numbers)
                .putStringArrayListExtra(EXTRA_NAMES, names));
        finish();
    }

    /* ---- list ------------------------------------------------------ */

    private class Adapter extends RecyclerView.Adapter<Adapter.VH> {
        class VH extends RecyclerView.ViewHolder {
            final MaterialCheckBox check;
            final TextView name, number, blocked;
            VH(View v) {
                super(v);
                check  = v.findViewById(R.id.c_check);
                name   = v.findViewById(R.id.c_name);
                number = v.findViewById(R.id.c_number);
                blocked = v.findViewById(R.id.c_blocked);
            }
        }
        @Override public VH onCreateViewHolder(ViewGroup p, int t) {
            return new VH(LayoutInflater.from(p.getContext()).inflate(R.layout.item_contact_pick, p, false));
        }
        @Override public void onBindViewHolder(VH h, int pos) {
            // Rows bind by position into `shown`, which `filter` replaces before calling
            // `notifyDataSetChanged`.
            Contact ct = shown.get(pos);
            // Already-blocked contacts show as ticked, disabled and half transparent, and their
            // taps are ignored.
            boolean dup = alreadyBlocked.contains(ct.key);
            h.name.setText(ct.name);
            h.number.setText(ct.number);
            h.blocked.setVisibility(dup ? View.VISIBLE : View.GONE);
            // Clears any listener before setting the checked state so that binding a recycled row
            // cannot react as if the user had tapped it.
            h.check.setOnCheckedChangeListener(null);
            h.check.setChecked(dup || selected.contains(ct.key));
            h.check.setEnabled(!dup);
            h.itemView.setEnabled(!dup);
            h.itemView.setAlpha(dup ? 0.5f : 1f);
            h.itemView.setOnClickListener(v -> {
                if (dup) return;
                // Toggles the key: if removing it changes nothing, it was not selected, so it is
                // added.
                if (!selected.remove(ct.key)) selected.add(ct.key);
                // Rebinds only this row to show the new tick state.
                notifyItemChanged(h.getBindingAdapterPosition());
                updateBlockButton();
            });
        }
        @Override public int getItemCount() { return shown.size(); }
    }
}
