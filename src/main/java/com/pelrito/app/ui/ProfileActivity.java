/*
 * Edits the saved poster profile and re-renders a live poster preview after every change. All
 * state lives in the single PosterConfig cfg: text watchers, checkboxes, the type radio group, the
 * zoom bar, font cards and style cards write into it, and then refreshPreview draws the current
 * template from it. Each refresh also schedules a delayed rebuild of the style thumbnail row.
 * Picked images are copied through ImageSaver, and their paths are evicted from the RenderCtx
 * cache. Form values are filled in before the listeners are attached, so the initial fill does not
 * fire them, and cfg is written to storage only when save() passes validation.
 */
package com.pelrito.app.ui;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.checkbox.MaterialCheckBox;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.pelrito.app.R;
import com.pelrito.app.poster.Cutout;
import com.pelrito.app.poster.Fonts;
import com.pelrito.app.poster.ImageSaver;
import com.pelrito.app.poster.PosterConfig;
import com.pelrito.app.poster.PosterDoc;
import com.pelrito.app.poster.PosterRenderer;
import com.pelrito.app.poster.RenderCtx;
import com.pelrito.app.poster.Templates;

import java.io.File;
import java.util.List;

/** Filla zote za editable: business / leader, logo / picha, handles,
 *  font, na mtindo wa template - zote zinasasisha preview moja kwa moja. */
public class ProfileActivity extends AppCompatActivity {

    /**
     * Shared mutable profile that every handler edits in place; the back button finishes without
     * saving it.
     */
    private PosterConfig cfg;
    /** Cache kwa preview za templates. */
    private RenderCtx ctx;

    private RadioGroup typeGroup;
    /**
     * The layouts carry the hints and visibility that change with the profile type, while the
     * matching et fields hold the text.
     */
    private TextInputLayout tilName, tilTagline, tilPhone, tilPhone2, tilAddress;
    private TextInputLayout tilFbHandle, tilIgHandle;
    private TextInputEditText etName, etTagline, etPhone, etPhone2, etAddress;
    private TextInputEditText etFbHandle, etIgHandle;
    private MaterialCheckBox cbFacebook, cbInstagram;
    private LinearLayout styleRow;
    private View styleScroll;
    private ImageView imgLogo, imgPreview;
    private TextView tvLogoTitle, tvLogoHelp;

    private TextView tvZoomValue, tvZoomHelp;
    private SeekBar seekZoom;
    private LinearLayout fontRow;
    /** Shown while a cut-out runs; dismissed at destroy so its window does not outlive the activity. */
    private ProgressDialog working;

    /**
     * Registered as field initializers so the launchers exist before the activity starts, which
     * the Activity Result API requires; GetContent hands back null when the user cancels.
     */
    private final ActivityResultLauncher<String> pickLogo =
            registerForActivityResult(new ActivityResultContracts.GetContent(), this::onLogoPicked);
    private final ActivityResultLauncher<String> pickBadge =
            registerForActivityResult(new ActivityResultContracts.GetContent(), this::onBadgePicked);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);

        cfg = PosterConfig.load(this);
        ctx = new RenderCtx(this);

        typeGroup = findViewById(R.id.profile_type_group);
        tilName = findViewById(R.id.til_name);
        tilTagline = findViewById(R.id.til_tagline);
        tilPhone = findViewById(R.id.til_phone);
        tilPhone2 = findViewById(R.id.til_phone2);
        tilAddress = findViewById(R.id.til_address);
        tilFbHandle = findViewById(R.id.til_fb_handle);
        tilIgHandle = findViewById(R.id.til_ig_handle);
        etName = findViewById(R.id.et_name);
        etTagline = findViewById(R.id.et_tagline);
        etPhone = findViewById(R.id.et_phone);
        etPhone2 = findViewById(R.id.et_phone2);
        etAddress = findViewById(R.id.et_address);
        etFbHandle = findViewById(R.id.et_fb_handle);
        etIgHandle = findViewById(R.id.et_ig_handle);
        cbFacebook = findViewById(R.id.cb_facebook);
        cbInstagram = findViewById(R.id.cb_instagram);
        styleRow = findViewById(R.id.style_row);
        styleScroll = findViewById(R.id.style_scroll);
        imgLogo = findViewById(R.id.img_logo);
        imgPreview = findViewById(R.id.img_preview);
        tvLogoTitle = findViewById(R.id.tv_logo_title);
        tvLogoHelp = findViewById(R.id.tv_logo_help);
        tvZoomValue = findViewById(R.id.tv_zoom_value);
        tvZoomHelp = findViewById(R.id.tv_zoom_help);
        seekZoom = findViewById(R.id.seek_zoom);
        fontRow = findViewById(R.id.font_row);

        // Jaza fomu
        etName.setText(cfg.name);
        etTagline.setText(cfg.tagline);
        etPhone.setText(cfg.phone);
        etPhone2.setText(cfg.phone2);
        etAddress.setText(cfg.address);
        etFbHandle.setText(cfg.facebookHandle);
        etIgHandle.setText(cfg.instagramHandle);
        cbFacebook.setChecked(cfg.facebook);
        cbInstagram.setChecked(cfg.instagram);
        // Set before the listener at the type group is attached, so restoring the type does not
        // reset styleIndex to the type's default.
        typeGroup.check(cfg.profileType == PosterConfig.PROFILE_LEADER
                ? R.id.profile_leader : R.id.profile_business);
        // Restores the slider from the clamped logoScale, so a stored value outside the allowed
        // range still lands inside the bar.
        seekZoom.setProgress(zoomToProgress(cfg.logoScale));
        showZoomValue();
        buildFontRow();

        // At this point imgPreview usually has no width yet, so refreshPreview reposts itself
        // until layout has run.
        applyTypeLabels();
        showLogo();
        refreshPreview();

        // ===== wasikilizaji =====
        seekZoom.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override public void onProgressChanged(SeekBar s, int progress, boolean fromUser) {
                // Only user drags change cfg; programmatic setProgress calls are ignored here.
                if (!fromUser) return;
                cfg.logoScale = progressToZoom(progress);
                showZoomValue();
                refreshPreview();
            }
            @Override public void onStartTrackingTouch(SeekBar s) {}
            @Override public void onStopTrackingTouch(SeekBar s) {}
        });

        typeGroup.setOnCheckedChangeListener((g, id) -> {
            // Switching type replaces styleIndex with Templates.defaultFor's choice, so a style
            // picked under the other type is not kept.
            cfg.profileType = id == R.id.profile_leader ? PosterConfig.PROFILE_LEADER : PosterConfig.PROFILE_BUSINESS;
            cfg.styleIndex = Templates.defaultFor(cfg.profileType);
            applyTypeLabels();
            showLogo();
            refreshPreview();
        });

        // One watcher serves all seven fields; any edit re-reads every field into cfg rather than
        // just the one that changed.
        TextWatcher tw = new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int a, int b, int c) {}
            @Override public void onTextChanged(CharSequence s, int a, int b, int c) {}
            @Override public void afterTextChanged(Editable s) { readFields(); refreshPreview(); }
        };
        etName.addTextChangedListener(tw);
        etTagline.addTextChangedListener(tw);
        etPhone.addTextChangedListener(tw);
        etPhone2.addTextChangedListener(tw);
        etAddress.addTextChangedListener(tw);
        etFbHandle.addTextChangedListener(tw);
        etIgHandle.addTextChangedListener(tw);

        // Hiding a handle field does not clear its text; only the boolean flag in cfg changes.
        cbFacebook.setOnCheckedChangeListener((b, on) -> {
            cfg.facebook = on; showHandleFields(); refreshPreview();
        });
        cbInstagram.setOnCheckedChangeListener((b, on) -> {
            cfg.instagram = on; showHandleFields(); refreshPreview();
        });
        // Sets the initial handle visibility from the restored checkbox states, because no
        // listener fired during the fill.
        showHandleFields();

        findViewById(R.id.btn_pick_logo).setOnClickListener(v -> pickLogo.launch("image/*"));
        findViewById(R.id.btn_clear_logo).setOnClickListener(v -> {
            // Only the reference is cleared; no file is deleted here.
            cfg.logoPath = null;
            showLogo();
            refreshPreview();
        });
        findViewById(R.id.btn_cutout).setOnClickListener(v -> makeCutout());
        findViewById(R.id.btn_pick_badge).setOnClickListener(v -> pickBadge.launch("image/*"));
        findViewById(R.id.btn_clear_badge).setOnClickListener(v -> {
            cfg.badgePath = null;
            showBadge();
            refreshPreview();
        });
        findViewById(R.id.btn_back).setOnClickListener(v -> finish());
        findViewById(R.id.btn_save).setOnClickListener(v -> save());
    }

    // ===================== lebo zinachagua aina =====================

    private void applyTypeLabels() {
        // Every label, hint and visibility that depends on the type is decided from this one flag,
        // and the method is called again on each type change.
        boolean isLeader = cfg.profileType == PosterConfig.PROFILE_LEADER;
        tilName.setHint(getString(isLeader ? R.string.profile_name_leader : R.string.profile_name_business));
        tilTagline.setHint(getString(isLeader ? R.string.profile_tagline_leader : R.string.profile_tagline_business));
        tvLogoTitle.setText(getString(isLeader ? R.string.profile_photo_title : R.string.profile_logo_title));
        tvLogoHelp.setText(getString(isLeader ? R.string.profile_photo_help : R.string.profile_logo_help));
        // Simu ni kwa biashara tu - zinafichwa kwa kiongozi.
        tilPhone.setVisibility(isLeader ? View.GONE : View.VISIBLE);
        tilPhone2.setVisibility(isLeader ? View.GONE : View.VISIBLE);
        tilAddress.setHint(getString(isLeader ? R.string.profile_post2 : R.string.profile_address));
        // Badge ni kwa viongozi tu.
        View badgeCard = findViewById(R.id.badge_card);
        // The badge card is hidden for businesses, but badgePath is left in cfg.
        badgeCard.setVisibility(isLeader ? View.VISIBLE : View.GONE);
        if (isLeader) showBadge();
        tvZoomHelp.setText(getString(isLeader ? R.string.profile_zoom_help_photo : R.string.profile_zoom_help_logo));
    }

    // ===================== sampuli ya mitindo =====================

    /** Huchora sampuli ya kila template ya aina hii kwa data ya sasa; kubofya sampuli
     *  huchagua mtindo huo. Husubiri hadi mstari upate upana. */
    private void buildStyleRow() {
        // Waits for the scroll container to be laid out by reposting itself; the width itself is
        // not used, because thumbnails have a fixed size.
        if (styleScroll.getWidth() <= 0) { styleScroll.post(this::buildStyleRow); return; }
        styleRow.removeAllViews();
        // The preview copy and the doc are built once and shared by every thumbnail, so only the
        // template index differs between cards.
        PosterConfig preview = cfg.copyForPreview();
        PosterDoc doc = PosterDoc.from(cfg);
        // Thumbnails are 150dp wide; for example, at density 2.0 that is 300 px.
        int thumbPx = Math.round(150 * getResources().getDisplayMetrics().density);
        for (int idx : Templates.orderFor(cfg.profileType)) {
            View item = getLayoutInflater().inflate(R.layout.item_style, styleRow, false);
            ImageView img = item.findViewById(R.id.img);
            // A template that fails to render still gets a card without an image, so it can still
            // be chosen.
            try { img.setImageBitmap(PosterRenderer.templateThumb(ctx, doc, idx, thumbPx, preview)); }
            catch (Exception ignore) {}
            ((TextView) item.findViewById(R.id.label)).setText(Templates.get(idx).label);
            // The tag holds the template index rather than the row position, because
            // Templates.orderFor may list templates in any order; markStyleSelected matches this
            // tag.
            item.findViewById(R.id.card).setTag(idx);
            item.findViewById(R.id.card).setOnClickListener(v -> {
                cfg.styleIndex = idx;
                cfg.stylePicked = true;
                markStyleSelected();
                refreshPreview();
            });
            styleRow.addView(item);
        }
        markStyleSelected();
    }

    private void markStyleSelected() {
        for (int i = 0; i < styleRow.getChildCount(); i++) {
            MaterialCardView card = styleRow.getChildAt(i).findViewById(R.id.card);
            Object tag = card.getTag();
            // The instanceof check skips any card that has no Integer tag instead of failing on
            // the unboxing.
            boolean sel = tag instanceof Integer && (Integer) tag == cfg.styleIndex;
            // A selected card gets a 3dp stroke and the others 1dp; at density 2.75 that rounds to
            // 8 px and 3 px.
            card.setStrokeWidth(Math.round((sel ? 3 : 1) * getResources().getDisplayMetrics().density));
            card.setStrokeColor(ContextCompat.getColor(this,
                    sel ? R.color.brand_green : R.color.divider));
        }
    }

    // ===================== zoom na font =====================

    private static final float ZOOM_MIN = PosterConfig.SCALE_MIN, ZOOM_RANGE = 1.6f;

    private int zoomToProgress(float zoom) {
        // Clamps and then maps linearly; for example, a scale of SCALE_MIN + 0.4 gives 0.4 × 100 /
        // 1.6 = 25.
        return Math.round((PosterConfig.clampScale(zoom) - ZOOM_MIN) * 100f / ZOOM_RANGE);
    }

    private float progressToZoom(int progress) {
        // Inverse of zoomToProgress: progress 25 gives 25 × 1.6 / 100 = 0.4 above SCALE_MIN, so
        // the round trip returns 25.
        return progress * ZOOM_RANGE / 100f + ZOOM_MIN;
    }

    private void showZoomValue() {
        // Shows the clamped scale as a whole percentage; for example, 1.25 is shown as "125%".
        tvZoomValue.setText(Math.round(PosterConfig.clampScale(cfg.logoScale) * 100f) + "%");
    }

    /** Kadi moja kwa kila font, ikionyesha sampuli na jina lake. */
    private void buildFontRow() {
        fontRow.removeAllViews();
        // cfg.fontIndex stores a position in this list, so the order of Fonts.all decides which
        // font a saved index refers to.
        List<Fonts.Option> options = Fonts.all(this);
        for (int i = 0; i < options.size(); i++) {
            Fonts.Option opt = options.get(i);
            View item = getLayoutInflater().inflate(R.layout.item_font, fontRow, false);
            TextView sample = item.findViewById(R.id.sample);
            sample.setTypeface(opt.bold);
            sample.setTextColor(ContextCompat.getColor(this, R.color.text_primary));
            TextView label = item.findViewById(R.id.label);
            label.setText(opt.label);
            label.setTextColor(ContextCompat.getColor(this, R.color.text_secondary));
            final int idx = i;
            item.setOnClickListener(v -> {
                cfg.fontIndex = idx;
                markFontSelected();
                refreshPreview();
            });
            fontRow.addView(item);
        }
        markFontSelected();
    }

    private void markFontSelected() {
        for (int i = 0; i < fontRow.getChildCount(); i++) {
            // The root of item_font is cast straight to MaterialCardView, unlike the style row,
            // which looks up R.id.card inside each item.
            MaterialCardView card = (MaterialCardView) fontRow.getChildAt(i);
            // If fontIndex is outside the list, no card is highlighted.
            boolean sel = i == cfg.fontIndex;
            card.setCardBackgroundColor(ContextCompat.getColor(this, R.color.surface));
            card.setStrokeWidth(Math.round((sel ? 3 : 1) * getResources().getDisplayMetrics().density));
            card.setStrokeColor(ContextCompat.getColor(this,
                    sel ? R.color.brand_green : R.color.divider));
        }
    }

    // ===================== huduma =====================

    private void showHandleFields() {
        tilFbHandle.setVisibility(cbFacebook.isChecked() ? View.VISIBLE : View.GONE);
        tilIgHandle.setVisibility(cbInstagram.isChecked() ? View.VISIBLE : View.GONE);
    }

    /**
     * Copies every field and both checkboxes into cfg as trimmed strings, so the preview and save
     * always see the whole form.
     */
    private void readFields() {
        cfg.name = text(etName);
        cfg.tagline = text(etTagline);
        cfg.phone = text(etPhone);
        cfg.phone2 = text(etPhone2);
        cfg.address = text(etAddress);
        cfg.facebookHandle = text(etFbHandle);
        cfg.instagramHandle = text(etIgHandle);
        cfg.facebook = cbFacebook.isChecked();
        cfg.instagram = cbInstagram.isChecked();
    }

    private String text(TextInputEditText t) {
        // A null Editable becomes "", so the cfg text fields end up non-null after readFields.
        return t.getText() == null ? "" : t.getText().toString().trim();
    }

    private void showLogo() {
        // A logo counts as present only if the path is set, the file exists and it decodes; a
        // failed decode also hides the clear button and the zoom controls.
        boolean has = !TextUtils.isEmpty(cfg.logoPath) && new File(cfg.logoPath).exists();
        Bitmap bmp = has ? BitmapFactory.decodeFile(cfg.logoPath) : null;
        if (bmp != null) imgLogo.setImageBitmap(bmp);
        else { imgLogo.setImageResource(R.drawable.ic_gallery); has = false; }
        findViewById(R.id.btn_clear_logo).setVisibility(has ? View.VISIBLE : View.GONE);
        findViewById(R.id.zoom_card).setVisibility(has ? View.VISIBLE : View.GONE);

        // Kitufe cha kuondoa mandharinyuma huonyeshwa kwa viongozi, kwenye Android 7+ (API 24).
        boolean showCutout = has && cfg.profileType == PosterConfig.PROFILE_LEADER
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
        findViewById(R.id.btn_cutout).setVisibility(showCutout ? View.VISIBLE : View.GONE);
    }

    private void onLogoPicked(Uri uri) {
        if (uri == null) return;
        try {
            // The picked content is copied into a file named from "poster_logo", and cfg keeps
            // that copy's path rather than the Uri.
            String path = ImageSaver.copyPicked(this, uri, "poster_logo");
            if (cfg.logoPath != null) ctx.forget(cfg.logoPath);
            cfg.logoPath = path;
            // The new path is forgotten too, so a bitmap already cached under that path is not
            // reused.
            ctx.forget(path);
            showLogo();
            refreshPreview();
        } catch (Exception e) {
            Toast.makeText(this, R.string.profile_logo_failed, Toast.LENGTH_LONG).show();
        }
    }

    /** Huondoa mandharinyuma ya logo ya sasa, kisha kuelekeza logoPath kwenye matokeo.
     *  Matokeo hupuuzwa ikiwa activity tayari inafungwa. */
    private void makeCutout() {
        // Without a logo path there is nothing to cut out, so no dialog is shown.
        if (TextUtils.isEmpty(cfg.logoPath)) return;

        working = new ProgressDialog(this);
        working.setMessage(getString(R.string.cutout_working));
        // The dialog cannot be dismissed by the user; only a callback or onDestroy closes it.
        working.setCancelable(false);
        working.show();

        Cutout.from(this, cfg.logoPath, new Cutout.Callback() {
            @Override public void onDone(String newPath) {
                // When the activity is closing, the result is dropped and the dialog is left for
                // onDestroy to dismiss.
                if (isFinishing() || isDestroyed()) return;
                working.dismiss();
                // Sahau picha ya zamani na mpya kwenye cache.
                ctx.forget(cfg.logoPath);
                cfg.logoPath = newPath;
                ctx.forget(newPath);
                showLogo();
                refreshPreview();
                Toast.makeText(ProfileActivity.this, R.string.cutout_done, Toast.LENGTH_SHORT).show();
            }

            @Override public void onFailed(String reason) {
                if (isFinishing() || isDestroyed()) return;
                working.dismiss();
                Toast.makeText(ProfileActivity.this, reason, Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Covers a cut-out still running when the activity goes away, since the callbacks then
        // return before dismissing.
        if (working != null) working.dismiss();
        super.onDestroy();
    }

    private void onBadgePicked(Uri uri) {
        if (uri == null) return;
        try {
            // Same copy-and-evict sequence as onLogoPicked, using the badge file name and
            // badgePath.
            String path = ImageSaver.copyPicked(this, uri, "poster_badge");
            if (cfg.badgePath != null) ctx.forget(cfg.badgePath);
            cfg.badgePath = path;
            ctx.forget(path);
            showBadge();
            refreshPreview();
        } catch (Exception e) {
            // A badge failure reuses the logo failure message.
            Toast.makeText(this, R.string.profile_logo_failed, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Same presence rule as showLogo, but there are no zoom or cut-out controls to toggle for the
     * badge.
     */
    private void showBadge() {
        ImageView img = findViewById(R.id.img_badge);
        boolean has = !TextUtils.isEmpty(cfg.badgePath) && new File(cfg.badgePath).exists();
        Bitmap bmp = has ? BitmapFactory.decodeFile(cfg.badgePath) : null;
        if (bmp != null) img.setImageBitmap(bmp);
        else { img.setImageResource(R.drawable.ic_gallery); has = false; }
        findViewById(R.id.btn_clear_badge).setVisibility(has ? View.VISIBLE : View.GONE);
    }

    /** Huchora upya preview kuu kwa hali ya sasa; ikiwa bado haina upana,
     *  hujaribu tena baadaye. */
    private void refreshPreview() {
        int targetWidth = imgPreview.getWidth();
        // Before layout the view width is 0, so drawing is deferred to a posted retry.
        if (targetWidth <= 0) { imgPreview.post(this::refreshPreview); return; }
        try {
            PosterConfig preview = cfg.copyForPreview();
            PosterDoc doc = PosterDoc.from(cfg);
            // The main preview is drawn at the view's own pixel width with the selected
            // styleIndex.
            imgPreview.setImageBitmap(PosterRenderer.templateThumb(ctx, doc, cfg.styleIndex, targetWidth, preview));
        } catch (Exception ignore) {}
        // Sampuli za mitindo huchorwa upya baada ya kuchelewa kidogo.
        scheduleStyleRow();
    }

    /**
     * A single Runnable instance is needed so removeCallbacks can find and cancel the pending
     * rebuild.
     */
    private final Runnable rebuildStyleRow = this::buildStyleRow;

    private void scheduleStyleRow() {
        styleRow.removeCallbacks(rebuildStyleRow);
        // Debounces the rebuild: changes at 0, 100 and 200 ms each cancel the pending rebuild, so
        // the row is rebuilt once, at 600 ms.
        styleRow.postDelayed(rebuildStyleRow, 400);
    }

    private void save() {
        readFields();
        // The name is trimmed by readFields, so a name made only of spaces is rejected; cfg is
        // already updated in memory, but nothing is stored.
        if (cfg.name.isEmpty()) {
            etName.setError(getString(R.string.profile_name_required));
            etName.requestFocus();
            return;
        }
        // The config is written to storage before the activity closes, and only on this path.
        cfg.save(this);
        Toast.makeText(this, R.string.profile_saved, Toast.LENGTH_SHORT).show();
        finish();
    }
}
