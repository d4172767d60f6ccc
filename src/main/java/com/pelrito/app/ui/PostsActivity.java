/*
 * Lists the next week's daily posts: fetch asks the server for a date range with session headers,
 * onPosts keeps the whole reply in all, and the date strip, category chips and search box narrow
 * it into shown, which the grid adapter draws. selectDay rebuilds the category chips from that
 * day's posts and resets the category, while applyFilter rebuilds shown from all on each call and
 * does nothing until a reply has loaded. Grid images load lazily through a url-keyed map that also
 * marks requests in flight. Tapping a post opens the editor with its image URL, and the gallery
 * buttons, with an active plan, open it with a picked image.
 */
package com.pelrito.app.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.pelrito.app.Api;
import com.pelrito.app.R;
import com.pelrito.app.Session;
import com.pelrito.app.Subscription;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Daily posts of the coming days: a date strip, category chips and a search over the grid. A post
 * or the user's own image opens the post editor.
 */
public class PostsActivity extends AppCompatActivity {

    /** Days in the strip, today first. */
    static final int DAYS = 7;

    /**
     * Matches the server's date strings, so date checks are plain string equality; Locale.US keeps
     * the digits in ASCII.
     */
    private final SimpleDateFormat ymd = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    /**
     * all holds every post of the fetched range; shown is the filtered subset the adapter reads.
     */
    private final List<JSONObject> all = new ArrayList<>();
    private final List<JSONObject> shown = new ArrayList<>();
    /** url → bitmap; a null value means the image is on its way. */
    private final Map<String, Bitmap> images = new HashMap<>();
    private final Adapter adapter = new Adapter();
    /**
     * False while a fetch runs and after a failed one; applyFilter does nothing until it is true,
     * so typing in search before data arrives is ignored.
     */
    private boolean loaded;
    /**
     * The selected day as yyyy-MM-dd; starts as today.
     */
    private String selectedDate;
    /**
     * An empty string stands for all categories.
     */
    private String category = "";

    private LinearLayout dateStrip;
    private ChipGroup chips;
    private EditText search;
    private View progress, emptyBox, retry;
    private TextView tvEmpty;

    private final ActivityResultLauncher<String> pickImage =
            registerForActivityResult(new ActivityResultContracts.GetContent(), uri -> {
                // A null uri means the pick was cancelled.
                if (uri != null) openEditor(PostEditorActivity.EXTRA_IMAGE_PATH, uri.toString());
            });

    /**
     * The posts of `days` days from `from` ({status, RemainDays, posts:[{id,title,category,date,image}]}).
     * onError gets only the errors that did not end the session.
     */
    public static void fetch(Context context, Date from, int days,
                             Response.Listener<JSONObject> onPosts, Response.ErrorListener onError) {
        Context app = context.getApplicationContext();
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        Calendar to = Calendar.getInstance();
        to.setTime(from);
        // The range is inclusive, from plus days minus one: 7 days from the 10th ask for the 10th
        // through the 16th.
        to.add(Calendar.DATE, days - 1);
        String url = Api.DAILY_POSTS + "?from=" + f.format(from) + "&to=" + f.format(to.getTime());
        Api.add(app, new JsonObjectRequest(Request.Method.GET, url, null,
                r -> {
                    // A successful reply is reported to Session before the caller sees the posts.
                    Session.onAuthSuccess(app);
                    onPosts.onResponse(r);
                },
                e -> {
                    // Session.handleError sees each error first; only when it returns false does
                    // the caller's onError run.
                    if (!Session.handleError(app, e)) onError.onErrorResponse(e);
                }) {
            @Override
            public Map<String, String> getHeaders() {
                // Headers are built from Session each time the request asks for them.
                return Session.authHeaders(app);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_posts);
        dateStrip = findViewById(R.id.date_strip);
        chips = findViewById(R.id.chip_group);
        search = findViewById(R.id.et_search);
        progress = findViewById(R.id.progress);
        emptyBox = findViewById(R.id.empty_box);
        tvEmpty = findViewById(R.id.tv_empty);
        retry = findViewById(R.id.btn_retry);

        findViewById(R.id.btn_back).setOnClickListener(v -> finish());
        findViewById(R.id.btn_search).setOnClickListener(v ->
                search.setVisibility(search.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE));
        search.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int a, int b, int c) {}
            @Override public void onTextChanged(CharSequence s, int a, int b, int c) {}
            // The grid is filtered again on every edit of the search text.
            @Override public void afterTextChanged(Editable s) { applyFilter(); }
        });
        findViewById(R.id.btn_pick_gallery).setOnClickListener(v -> pickOwnImage());
        // Both gallery buttons take the same plan-checked path.
        findViewById(R.id.btn_use_own).setOnClickListener(v -> pickOwnImage());
        retry.setOnClickListener(v -> load());

        RecyclerView rv = findViewById(R.id.rv_posts);
        rv.setLayoutManager(new GridLayoutManager(this, 2));
        rv.setAdapter(adapter);

        // selectedDate is set before buildDates so today's chip is painted as selected.
        selectedDate = ymd.format(new Date());
        // The strip is built now without dots and built again once posts arrive.
        buildDates();
        load();
    }

    private void load() {
        // Clearing loaded makes applyFilter ignore input while the request runs.
        loaded = false;
        emptyBox.setVisibility(View.GONE);
        progress.setVisibility(View.VISIBLE);
        fetch(this, new Date(), DAYS, this::onPosts, this::onFailed);
    }

    private void onPosts(JSONObject r) {
        if (isFinishing()) return;
        progress.setVisibility(View.GONE);
        JSONArray list = r.optJSONArray("posts");
        // A false or missing status, or no posts array, is shown as a retryable failure, and all
        // keeps the posts it held.
        if (!r.optBoolean("status", false) || list == null) {
            showEmpty(R.string.try_again, true);
            return;
        }
        all.clear();
        for (int i = 0; i < list.length(); i++) all.add(list.optJSONObject(i));
        loaded = true;
        // Rebuilt so the dots reflect the posts just received.
        buildDates();
        // Reselects the current day, which resets the category and rebuilds that day's chips.
        selectDay(selectedDate);
    }

    private void onFailed(VolleyError e) {
        if (isFinishing()) return;
        progress.setVisibility(View.GONE);
        // A plan error shows the locked message without a retry button and offers the plans dialog
        // instead.
        if (Subscription.handlePlanError(this, e)) {
            showEmpty(R.string.posts_locked, false);
            showPlanNeeded();
            return;
        }
        // No networkResponse means the server was never reached, as with no connection or a
        // timeout; a server reply with an error gets the retry text.
        showEmpty(e.networkResponse == null ? R.string.cannot_reach_server : R.string.try_again, true);
    }

    /** The user's own image for the editor; with no active plan, the plan dialog instead. */
    private void pickOwnImage() {
        if (Subscription.isActive(this)) pickImage.launch("image/*");
        else showPlanNeeded();
    }

    private void showPlanNeeded() {
        // Choosing plans opens RenewActivity with the extra expired set to true.
        new AlertDialog.Builder(this)
                .setTitle(R.string.plan_needed_title)
                .setMessage(R.string.plan_needed_message)
                .setPositiveButton(R.string.view_plans, (d, w) ->
                        startActivity(new Intent(this, RenewActivity.class).putExtra("expired", true)))
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    private void showEmpty(int text, boolean canRetry) {
        tvEmpty.setText(text);
        retry.setVisibility(canRetry ? View.VISIBLE : View.GONE);
        emptyBox.setVisibility(View.VISIBLE);
    }

    /** One chip per day; the dot marks days that have posts. */
    private void buildDates() {
        dateStrip.removeAllViews();
        // Starts from the current time, so the first chip is today.
        Calendar c = Calendar.getInstance();
        for (int i = 0; i < DAYS; i++) {
            String date = ymd.format(c.getTime());
            View v = getLayoutInflater().inflate(R.layout.item_date_chip, dateStrip, false);
            ((TextView) v.findViewById(R.id.date_day)).setText(String.valueOf(c.get(Calendar.DAY_OF_MONTH)));
            ((TextView) v.findViewById(R.id.date_month)).setText(
                    new SimpleDateFormat("MMM", Locale.getDefault()).format(c.getTime()));
            boolean has = false;
            // Scans every post for each day; the dot shows if any post's date string equals this
            // day's.
            for (JSONObject p : all) has |= date.equals(p.optString("date"));
            v.findViewById(R.id.date_dot).setVisibility(has ? View.VISIBLE : View.INVISIBLE);
            // The tag carries the date that paintDates compares with selectedDate.
            v.setTag(date);
            v.setOnClickListener(x -> selectDay(date));
            dateStrip.addView(v);
            c.add(Calendar.DATE, 1);
        }
        paintDates();
    }

    private void paintDates() {
        for (int i = 0; i < dateStrip.getChildCount(); i++) {
            View v = dateStrip.getChildAt(i);
            // The selected chip gets the circle and white text; resource 0 removes the background
            // from the others.
            boolean on = v.getTag().equals(selectedDate);
            v.findViewById(R.id.date_circle).setBackgroundResource(on ? R.drawable.bg_circle : 0);
            int textColor = ContextCompat.getColor(this, on ? R.color.white : R.color.text_primary);
            ((TextView) v.findViewById(R.id.date_day)).setTextColor(textColor);
            ((TextView) v.findViewById(R.id.date_month)).setTextColor(textColor);
        }
    }

    private void selectDay(String date) {
        selectedDate = date;
        // Each new day starts on the All chip.
        category = "";
        paintDates();
        // LinkedHashSet keeps first-seen order and drops repeated categories; the empty string
        // added first becomes the All chip.
        Set<String> cats = new LinkedHashSet<>();
        cats.add("");
        for (JSONObject p : all) if (date.equals(p.optString("date"))) cats.add(p.optString("category"));
        chips.removeAllViews();
        // The checked state takes the first colour and any other state the second, since the empty
        // state set matches everything.
        int[][] states = {{android.R.attr.state_checked}, {}};
        for (String cat : cats) {
            Chip chip = new Chip(this);
            chip.setId(View.generateViewId());
            chip.setText(cat.isEmpty() ? getString(R.string.tab_all) : cat);
            chip.setCheckable(true);
            chip.setCheckedIconVisible(false);
            chip.setChipBackgroundColor(new ColorStateList(states, new int[] {
                    ContextCompat.getColor(this, R.color.brand_green), ContextCompat.getColor(this, R.color.divider)}));
            chip.setTextColor(new ColorStateList(states, new int[] {
                    ContextCompat.getColor(this, R.color.white), ContextCompat.getColor(this, R.color.text_primary)}));
            // Checked before its listener is set, so this does not trigger applyFilter.
            chip.setChecked(cat.isEmpty());
            chip.setOnCheckedChangeListener((b, checked) -> {
                // Unchecking is ignored, so category changes only when another chip becomes
                // checked.
                if (checked) {
                    category = cat;
                    applyFilter();
                }
            });
            chips.addView(chip);
        }
        // Filters for the new day here, as the All chip's check above did not run the listener.
        applyFilter();
    }

    /** The chosen day's posts, narrowed by category and by the search text (title or category). */
    private void applyFilter() {
        if (!loaded) return;
        // Lowercased with Locale.ROOT on both sides so matching does not depend on the device
        // language.
        String q = search.getText().toString().trim().toLowerCase(Locale.ROOT);
        shown.clear();
        for (JSONObject p : all) {
            String cat = p.optString("category");
            // Skips posts of other days and, unless category is empty, posts of other categories.
            if (!selectedDate.equals(p.optString("date")) || !(category.isEmpty() || category.equals(cat))) continue;
            // Matches the title and category joined by a space; an empty query matches every post
            // of the day, as any string contains the empty string.
            if ((p.optString("title") + " " + cat).toLowerCase(Locale.ROOT).contains(q)) shown.add(p);
        }
        adapter.notifyDataSetChanged();
        if (shown.isEmpty()) showEmpty(R.string.no_posts_for_day, false);
        else emptyBox.setVisibility(View.GONE);
    }

    private void openEditor(String extra, String value) {
        startActivity(new Intent(this, PostEditorActivity.class).putExtra(extra, value));
    }

    class Adapter extends RecyclerView.Adapter<Adapter.VH> {

        /**
         * Formats the server date in the device locale as day and short month.
         */
        private final SimpleDateFormat pretty = new SimpleDateFormat("dd MMM", Locale.getDefault());

        @NonNull
        @Override
        public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new VH(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_post, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull VH h, int position) {
            JSONObject p = shown.get(position);
            String url = p.optString("image");
            h.title.setText(p.optString("title"));
            h.category.setText(p.optString("category"));
            try {
                // A date that does not parse is shown as it came.
                h.date.setText(pretty.format(ymd.parse(p.optString("date"))));
            } catch (Exception e) {
                h.date.setText(p.optString("date"));
            }
            // Sets the cached bitmap, or null while the image is loading or not yet requested,
            // which clears whatever a recycled holder showed.
            h.image.setImageBitmap(images.get(url));
            if (!images.containsKey(url)) {
                // Putting null first marks the request as in flight, so rebinding the same post
                // does not start a second one.
                images.put(url, null);
                // Decoded to at most 540 by 540 in RGB_565; each arrival redraws the whole grid,
                // and a failure removes the key.
                Api.add(PostsActivity.this, new ImageRequest(url, b -> {
                    images.put(url, b);
                    notifyDataSetChanged();
                }, 540, 540, ImageView.ScaleType.CENTER_CROP, Bitmap.Config.RGB_565, e -> images.remove(url)));
            }
            // The editor gets the post's image URL and loads it itself.
            h.itemView.setOnClickListener(v -> openEditor(PostEditorActivity.EXTRA_IMAGE_URL, url));
        }

        @Override
        public int getItemCount() {
            return shown.size();
        }

        class VH extends RecyclerView.ViewHolder {
            final ImageView image;
            final TextView title, category, date;

            VH(View v) {
                super(v);
                image = v.findViewById(R.id.img_post);
                title = v.findViewById(R.id.tv_title);
                category = v.findViewById(R.id.tv_category);
                date = v.findViewById(R.id.tv_date);
            }
        }
    }
}
