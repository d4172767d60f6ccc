package com.pelrito.app.ui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.CallLog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.toolbox.ImageRequest;
import com.google.android.material.card.MaterialCardView;
import com.pelrito.app.Api;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.pelrito.app.Perm;
import com.pelrito.app.Prefs;
import com.pelrito.app.R;
import com.pelrito.app.Subscription;
import com.pelrito.app.SyncManager;
import com.pelrito.app.db.DBHelper;
import com.pelrito.app.engine.CallDetectionService;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/** Home tab: greeting, plan box, the auto-reply switches, today's summary and quick actions. */
public class HomeFragment extends Fragment {

    private View root;
    private SwitchMaterial swService, swSms, swWa;
    /** True while the switches are painted from Prefs, so their listeners ignore it. */
    private boolean painting;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_home, container, false);
        HomeActivity home = (HomeActivity) requireActivity();
        root.findViewById(R.id.btn_menu).setOnClickListener(v -> home.openDrawer());
        root.findViewById(R.id.btn_plan).setOnClickListener(v -> startActivity(
                new Intent(home, RenewActivity.class).putExtra("expired", !Subscription.isActive(home))));

        swService = root.findViewById(R.id.sw_service);
        swSms = root.findViewById(R.id.sw_sms);
        swWa = root.findViewById(R.id.sw_wa);
        swService.setOnCheckedChangeListener((b, on) -> {
            if (!painting) onServiceSwitch(on);
        });
        swSms.setOnCheckedChangeListener((b, on) -> {
            if (!painting) save(Prefs.KEY_SMS_ON, on);
        });
        swWa.setOnCheckedChangeListener((b, on) -> {
            if (!painting) save(Prefs.KEY_WA_ON, on);
        });

        stat(R.id.stat_calls, R.drawable.ic_phone, R.string.stat_calls, R.color.stat_calls_bg);
        stat(R.id.stat_messages, R.drawable.ic_message, R.string.stat_messages, R.color.stat_messages_bg);
        stat(R.id.stat_posts, R.drawable.ic_posts, R.string.stat_posts, R.color.stat_posts_bg);

        tile(R.id.tile_templates, R.drawable.ic_message, R.string.action_templates,
                v -> startActivity(new Intent(home, TemplatesActivity.class)));
        tile(R.id.tile_blocked, R.drawable.ic_block, R.string.action_blocked,
                v -> startActivity(new Intent(home, BlockNumbersActivity.class)));
        tile(R.id.tile_history, R.drawable.ic_history, R.string.action_history,
                v -> home.select(HomeActivity.TAB_HISTORY));
        tile(R.id.tile_posts, R.drawable.ic_posts, R.string.action_posts, v -> {
            if (home.requirePlan()) startActivity(new Intent(home, PostsActivity.class));
        });
        root.findViewById(R.id.btn_view_all).setOnClickListener(v -> {
            if (home.requirePlan()) startActivity(new Intent(home, PostsActivity.class));
        });
        RecyclerView upcoming = root.findViewById(R.id.rv_festival);
        upcoming.setLayoutManager(new LinearLayoutManager(home, LinearLayoutManager.HORIZONTAL, false));
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        Context ctx = requireContext();
        String name = Prefs.getString(ctx, Prefs.KEY_NAME, "");
        ((TextView) root.findViewById(R.id.tv_greeting)).setText(name.isEmpty() ? getString(R.string.app_name) : name);
        paint(swService, Prefs.getBoolean(ctx, Prefs.KEY_SERVICE_ON, true));
        paint(swSms, Prefs.getBoolean(ctx, Prefs.KEY_SMS_ON, true));
        paint(swWa, Prefs.getBoolean(ctx, Prefs.KEY_WA_ON, true));
        refreshPlan();

        long midnight = Subscription.startOfToday().getTimeInMillis();
        showStat(R.id.stat_messages, String.valueOf(new DBHelper(ctx).countSentSince(midnight)), 0);
        if (ContextCompat.checkSelfPermission(ctx, Manifest.permission.READ_CALL_LOG) == PackageManager.PERMISSION_GRANTED) {
            showStat(R.id.stat_calls, String.valueOf(callsSince(midnight)), 0);
        } else {
            showStat(R.id.stat_calls, "–", R.string.call_log_permission_needed);
        }
        // Keeps the service running while it is switched on and allowed to run.
        if (swService.isChecked() && Subscription.isActive(ctx) && Perm.allEssentialGranted(ctx)) {
            ContextCompat.startForegroundService(ctx, new Intent(ctx, CallDetectionService.class));
        }
    }

    /** Repaints the plan box after a session check refreshed the days left. */
    public void refreshPlan() {
        if (root == null || !isAdded()) return;
        int days = Subscription.daysLeft(requireContext());
        ((TextView) root.findViewById(R.id.tv_days)).setText(days > 0
                ? getString(R.string.days_left_short, days) : getString(R.string.no_plan));
        ((TextView) root.findViewById(R.id.tv_plan_sub)).setText(days > 0
                ? R.string.plan_active : R.string.choose_plan);
        if (days > 0) {
            loadPosts();
        } else {
            showStat(R.id.stat_posts, "–", R.string.stat_plan_needed);
        }
    }

    /** Today's post count and the coming days' posts, from the Posts screen's request. */
    private void loadPosts() {
        PostsActivity.fetch(requireContext(), new Date(), PostsActivity.DAYS, r -> {
            if (!isAdded()) return;
            JSONArray posts = r.optJSONArray("posts");
            if (posts == null) posts = new JSONArray();
            String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
            int todays = 0;
            for (int i = 0; i < posts.length(); i++) {
                if (today.equals(posts.optJSONObject(i).optString("date"))) todays++;
            }
            showStat(R.id.stat_posts, String.valueOf(todays), 0);
            ((RecyclerView) root.findViewById(R.id.rv_festival)).setAdapter(new UpcomingAdapter(posts));
            root.findViewById(R.id.tv_festival_empty).setVisibility(posts.length() == 0 ? View.VISIBLE : View.GONE);
        }, e -> {
            if (!isAdded()) return;
            boolean blocked = Subscription.handlePlanError(requireContext(), e);
            showStat(R.id.stat_posts, "–", blocked ? R.string.stat_plan_needed : R.string.stat_offline);
        });
    }

    /** The coming days' posts; a tap opens the post editor with the post's image. */
    private class UpcomingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final JSONArray posts;

        UpcomingAdapter(JSONArray posts) {
            this.posts = posts;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(getLayoutInflater().inflate(R.layout.item_festival_post, parent, false)) {};
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder h, int position) {
            JSONObject p = posts.optJSONObject(position);
            String url = p.optString("image");
            ImageView image = h.itemView.findViewById(R.id.img_post);
            image.setImageBitmap(null);
            ((TextView) h.itemView.findViewById(R.id.tv_day)).setText(p.optString("date").substring(5) + " · " + p.optString("title"));
            Api.add(requireContext(), new ImageRequest(url, image::setImageBitmap, 270, 270,
                    ImageView.ScaleType.CENTER_CROP, Bitmap.Config.RGB_565, null));
            h.itemView.setOnClickListener(v -> startActivity(new Intent(requireContext(), PostEditorActivity.class)
                    .putExtra(PostEditorActivity.EXTRA_IMAGE_URL, url)));
        }

        @Override
        public int getItemCount() {
            return posts.length();
        }
    }

    private void onServiceSwitch(boolean on) {
        HomeActivity home = (HomeActivity) requireActivity();
        Intent service = new Intent(home, CallDetectionService.class);
        if (!on) {
            save(Prefs.KEY_SERVICE_ON, false);
            home.stopService(service);
            return;
        }
        if (!home.requirePlan()) {
            paint(swService, false);
            return;
        }
        if (!Perm.allEssentialGranted(home)) {
            paint(swService, false);
            new AlertDialog.Builder(home)
                    .setTitle("Permissions needed")
                    .setMessage("Allow the required permissions so replies can go out after calls.")
                    .setPositiveButton(R.string.allow, (d, w) ->
                            startActivity(new Intent(home, PermissionsActivity.class)))
                    .setNegativeButton(R.string.cancel, null)
                    .show();
            return;
        }
        save(Prefs.KEY_SERVICE_ON, true);
        ContextCompat.startForegroundService(home, service);
    }

    private void save(String key, boolean on) {
        Prefs.putBoolean(requireContext(), key, on);
        SyncManager.upload(requireContext());
    }

    private void paint(SwitchMaterial sw, boolean on) {
        painting = true;
        sw.setChecked(on);
        painting = false;
    }

    private int callsSince(long since) {
        try (Cursor c = requireContext().getContentResolver().query(CallLog.Calls.CONTENT_URI,
                new String[]{CallLog.Calls._ID}, CallLog.Calls.DATE + " >= ?",
                new String[]{String.valueOf(since)}, null)) {
            return c == null ? 0 : c.getCount();
        } catch (Exception e) {
            return 0;
        }
    }

    private void stat(int id, int icon, int label, int colour) {
        MaterialCardView card = root.findViewById(id);
        card.setCardBackgroundColor(ContextCompat.getColor(requireContext(), colour));
        ((ImageView) card.findViewById(R.id.stat_icon)).setImageResource(icon);
        ((TextView) card.findViewById(R.id.stat_label)).setText(label);
    }

    private void showStat(int id, String value, int note) {
        View card = root.findViewById(id);
        ((TextView) card.findViewById(R.id.stat_value)).setText(value);
        TextView noteView = card.findViewById(R.id.stat_note);
        noteView.setVisibility(note == 0 ? View.GONE : View.VISIBLE);
        if (note != 0) noteView.setText(note);
    }

    private void tile(int id, int icon, int label, View.OnClickListener click) {
        View tile = root.findViewById(id);
        ((ImageView) tile.findViewById(R.id.tile_icon)).setImageResource(icon);
        ((TextView) tile.findViewById(R.id.tile_label)).setText(label);
        tile.setOnClickListener(click);
    }
}
