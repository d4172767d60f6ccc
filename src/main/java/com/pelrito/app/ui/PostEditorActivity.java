/*
 * Builds a poster editor around one image: the image arrives by URL or by local path and becomes
 * the base, a PosterDoc is built from the saved PosterConfig and bound to the PosterCanvasView,
 * and taps on tabs, thumbnails, chips, swatches and layer buttons change doc in place. Each
 * finished edit goes through commit, which pushes the last committed snapshot on the undo stack
 * and keeps a fresh copy of doc as the new one, so doc is the live working copy and saved the last
 * committed state. Canvas callbacks drive the selection controls and record canvas edits. doc
 * stays null until the base attempt has finished and, for a profile with no text, the details
 * dialog has closed, and several handlers return early until then. On pause the doc's design
 * choices are written back into the config.
 */
package com.pelrito.app.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.android.volley.toolbox.ImageRequest;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.TextInputEditText;
import com.pelrito.app.Api;
import com.pelrito.app.R;
import com.pelrito.app.poster.Fonts;
import com.pelrito.app.poster.Frames;
import com.pelrito.app.poster.Headers;
import com.pelrito.app.poster.ImageLayer;
import com.pelrito.app.poster.ImageSaver;
import com.pelrito.app.poster.Layer;
import com.pelrito.app.poster.PosterConfig;
import com.pelrito.app.poster.PosterDoc;
import com.pelrito.app.poster.PosterRenderer;
import com.pelrito.app.poster.RenderCtx;
import com.pelrito.app.poster.Templates;
import com.pelrito.app.poster.TextLayer;

import java.io.InputStream;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;

/** Poster editor: a post's image (or the user's own) under the business design, saved or shared. */
public class PostEditorActivity extends AppCompatActivity implements PosterCanvasView.Listener {

    /** http(s) URL of a post image, loaded with Volley. */
    public static final String EXTRA_IMAGE_URL = "image_url";
    /** Local file path or content:// URI of the user's own image. */
    public static final String EXTRA_IMAGE_PATH = "image_path";

    /**
     * Longest side allowed for the base image; it is passed as both the maximum width and the
     * maximum height to the Volley request, and as the size limit to the local loader.
     */
    private static final int BASE_MAX = 2048;
    /**
     * Pixel width handed to the template and header thumbnail renderers; frame thumbnails are
     * drawn at half of it, 120 by 120.
     */
    private static final int THUMB_W = 240;
    /**
     * ARGB swatch colours; buildColors shows every one of them once in each of its four colour
     * rows.
     */
    private static final int[] PALETTE = {0xFF1F2328, 0xFFFFFFFF, 0xFFF2C230, 0xFFD32F2F,
            0xFF1B2A4A, 0xFF1FA855, 0xFF6A1B9A, 0xFFEF6C00, 0xFF00838F, 0xFF000000};
    /**
     * Each sticker is added as an ordinary text layer at size 160, not as an image.
     */
    private static final String[] STICKERS = {"🎉", "🌸", "⭐", "❤", "🙏", "🔥", "🎁", "✨"};
    /**
     * The order is what counts: toggleEffect and markChips read chip 0 as shadow, 1 as outline and
     * any other index as pill.
     */
    private static final String[] EFFECTS = {"Shadow", "Outline", "Pill"};
    /**
     * The chip index itself is stored as ImageLayer.shape, so None is shape 0, and markChips
     * lights the chip whose index equals the selected image's shape.
     */
    private static final String[] SHAPES = {"None", "Circle", "Rounded", "Square"};

    /**
     * Business profile and design preferences; the details dialog and logo picker edit it, and
     * onPause writes the doc's design back into it.
     */
    PosterConfig cfg;
    /**
     * Render context that holds the base bitmap and is passed to every design, thumbnail and
     * export call.
     */
    RenderCtx ctx;
    /**
     * Live working copy that the canvas draws and the handlers change in place; null until
     * buildDoc runs.
     */
    PosterDoc doc;
    /** The committed state; undo and redo hold the ones before and after it. */
    private PosterDoc saved;
    /**
     * Set once the base attempt finishes, even when it failed; the details dialog's dismiss
     * listener checks it so that closing the dialog before the image arrives does not build the
     * doc early.
     */
    private boolean loaded;
    /**
     * Both stacks hold committed snapshots only; commit clears redo, so a new edit after an undo
     * drops the states that were undone.
     */
    private final Deque<PosterDoc> undo = new ArrayDeque<>();
    private final Deque<PosterDoc> redo = new ArrayDeque<>();

    private PosterCanvasView canvas;
    /**
     * Progress is hidden by buildDoc; the hint, the layer action bar and the text edit button are
     * switched by onSelectionChanged.
     */
    private View progress, tvHint, layerActions, actEdit;
    /**
     * Rows of thumbnails, font items, colour swatches and chips; mark and markChips rely on each
     * row's child order matching the index its clicks pass on.
     */
    private LinearLayout styleRow, headerRow, frameRow, fontRow, colorHolder, effectRow, shapeRow;
    private ImageView logoPreview;
    private SeekBar seekOpacity;
    /**
     * tabs and panels are parallel arrays: showPanel shows the panel and colours the tab at the
     * same index, so both must keep the same length and order.
     */
    private TextView[] tabs;
    private View[] panels;

    /**
     * Registered in a field initializer, during construction and before the activity starts, as
     * the activity result API requires; a cancelled pick reaches onLogoPicked with a null Uri.
     */
    private final ActivityResultLauncher<String> pickLogo =
            registerForActivityResult(new ActivityResultContracts.GetContent(), this::onLogoPicked);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_editor);
        // The config is loaded first because showLogo reads its logo path further down.
        cfg = PosterConfig.load(this);
        ctx = new RenderCtx(this);

        canvas = findViewById(R.id.canvas);
        progress = findViewById(R.id.progress);
        tvHint = findViewById(R.id.tv_hint);
        layerActions = findViewById(R.id.layer_actions);
        actEdit = findViewById(R.id.act_edit);
        styleRow = findViewById(R.id.style_row);
        headerRow = findViewById(R.id.header_row);
        frameRow = findViewById(R.id.frame_row);
        fontRow = findViewById(R.id.font_row);
        colorHolder = findViewById(R.id.color_holder);
        effectRow = findViewById(R.id.effect_row);
        shapeRow = findViewById(R.id.shape_row);
        logoPreview = findViewById(R.id.logo_preview);
        seekOpacity = findViewById(R.id.seek_opacity);

        tabs = new TextView[]{findViewById(R.id.tab_design), findViewById(R.id.tab_header),
                findViewById(R.id.tab_frame), findViewById(R.id.tab_font), findViewById(R.id.tab_color),
                findViewById(R.id.tab_text), findViewById(R.id.tab_logo), findViewById(R.id.tab_sticker)};
        panels = new View[]{findViewById(R.id.panel_design), findViewById(R.id.panel_header),
                findViewById(R.id.panel_frame), findViewById(R.id.panel_font), findViewById(R.id.panel_color),
                findViewById(R.id.panel_text), findViewById(R.id.panel_logo), findViewById(R.id.panel_sticker)};
        for (int i = 0; i < tabs.length; i++) {
            // Each lambda captures its own idx, as the loop variable i is not effectively final.
            final int idx = i;
            tabs[i].setOnClickListener(v -> showPanel(idx));
        }
        // The editor opens on the design tab.
        showPanel(0);

        findViewById(R.id.btn_back).setOnClickListener(v -> finish());
        findViewById(R.id.btn_undo).setOnClickListener(v -> undo());
        findViewById(R.id.btn_redo).setOnClickListener(v -> redo());
        findViewById(R.id.btn_details).setOnClickListener(v -> showDetails());
        findViewById(R.id.btn_download).setOnClickListener(v -> download());
        findViewById(R.id.btn_share).setOnClickListener(v -> share());

        // The two steps are reciprocal, so one bigger followed by one smaller returns to the same
        // scale unless resize clamped in between.
        findViewById(R.id.act_bigger).setOnClickListener(v -> resize(1.15f));
        findViewById(R.id.act_smaller).setOnClickListener(v -> resize(1 / 1.15f));
        findViewById(R.id.act_copy).setOnClickListener(v -> copyLayer());
        findViewById(R.id.act_delete).setOnClickListener(v -> deleteLayer());
        findViewById(R.id.act_front).setOnClickListener(v -> toFront());
        // The selection is read at click time; this button is only visible while a text layer is
        // selected.
        actEdit.setOnClickListener(v -> editText(canvas.getSelected()));

        findViewById(R.id.btn_add_text).setOnClickListener(v -> editText(null));
        // Unlike actEdit, this button is always reachable, so with no text selected it shows the
        // hint instead of calling editText(null), which would add a new text.
        findViewById(R.id.btn_edit_text).setOnClickListener(v -> {
            if (canvas.getSelected() instanceof TextLayer) editText(canvas.getSelected());
            else Toast.makeText(this, R.string.canvas_hint, Toast.LENGTH_SHORT).show();
        });
        findViewById(R.id.btn_pick_logo).setOnClickListener(v -> pickLogo.launch("image/*"));
        findViewById(R.id.btn_remove_logo).setOnClickListener(v -> setLogo(null));
        seekOpacity.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override public void onProgressChanged(SeekBar s, int p, boolean fromUser) {
                Layer l = canvas.getSelected();
                // fromUser is false when onSelectionChanged moves the bar to a newly selected
                // layer's opacity, so that sync does not write back into the layer.
                if (l == null || !fromUser) return;
                // Progress 75 becomes opacity 0.75; the drag only redraws and records nothing yet.
                l.opacity = p / 100f;
                canvas.invalidate();
            }
            @Override public void onStartTrackingTouch(SeekBar s) {}
            // One commit per drag, so a whole drag undoes in a single step; dragging with nothing
            // selected records nothing.
            @Override public void onStopTrackingTouch(SeekBar s) { if (canvas.getSelected() != null) commit(); }
        });

        buildChips(effectRow, EFFECTS, this::toggleEffect);
        buildChips(shapeRow, SHAPES, this::setShape);
        buildFontRow();
        buildColors();
        buildStickers();
        showLogo();
        // Starting with no selection shows the hint, hides the action bar and sets every chip off.
        onSelectionChanged(null);
        // The image is loaded last, since its callback can build the doc and needs every view
        // above in place.
        loadBase();
    }

    // ---- the image ---------------------------------------------------------------------

    private void loadBase() {
        String url = getIntent().getStringExtra(EXTRA_IMAGE_URL);
        String path = getIntent().getStringExtra(EXTRA_IMAGE_PATH);
        // A URL takes precedence over a path when both extras are present.
        if (!TextUtils.isEmpty(url)) {
            // Volley scales the image to fit inside BASE_MAX by BASE_MAX and calls onBase on the
            // main thread; a failed request also ends in onBase, with null.
            Api.add(this, new ImageRequest(url, this::onBase, BASE_MAX, BASE_MAX,
                    ImageView.ScaleType.CENTER_INSIDE, Bitmap.Config.ARGB_8888, e -> onBase(null)));
            return;
        }
        Bitmap b = null;
        if (path != null && path.contains("://")) {
            try (InputStream in = getContentResolver().openInputStream(Uri.parse(path))) {
                // decodeStream returns null for data it cannot decode, which onBase treats like a
                // missing image.
                b = BitmapFactory.decodeStream(in);
            } catch (Exception ignored) {
                // left null: the photo area stays blank
            }
        } else {
            b = PosterRenderer.loadLogo(path, BASE_MAX);
        }
        onBase(b);
    }

    /** A missing image leaves a blank square photo area. */
    private void onBase(Bitmap b) {
        // Drops a reply that arrives after the activity has begun closing, so no views are touched
        // then.
        if (isFinishing() || isDestroyed()) return;
        ctx.base = b;
        loaded = true;
        // A profile with no text asks for the business details before the poster is made.
        if (cfg.hasAnyText()) buildDoc(); else showDetails();
    }

    private void buildDoc() {
        progress.setVisibility(View.GONE);
        doc = PosterDoc.from(cfg);
        // Records the base's width and height in the doc; with no base nothing is recorded.
        if (ctx.base != null) doc.rememberBase(ctx.base.getWidth(), ctx.base.getHeight());
        // Re-applies the template and header indices the doc already carries, laying out its
        // layers for the first time.
        doc.applyDesigns(ctx, doc.templateIndex, doc.headerIndex, cfg, true);
        // saved starts as a copy of this first state, with both stacks empty, so undo has nothing
        // below it.
        saved = doc.copy();
        // Bound only after saved is set, so the first canvas edit commits against this initial
        // snapshot.
        canvas.bind(doc, ctx, this);
        // Thumbnails come last because they are drawn from the doc, such as its accent colour on
        // the frame previews.
        buildThumbs();
    }

    // ---- history -----------------------------------------------------------------------

    private void commit() {
        // Example: saved is A and the user has changed doc to B; commit pushes A on undo, keeps a
        // copy of B as saved and clears redo, and a later undo pushes B on redo and restores A.
        undo.push(saved);
        saved = doc.copy();
        redo.clear();
        canvas.invalidate();
    }

    private void undo() {
        if (undo.isEmpty()) return;
        // The current committed state moves to redo before the older one is restored, so redo can
        // return to it; uncommitted changes in doc are dropped.
        redo.push(saved);
        restore(undo.pop());
    }

    private void redo() {
        if (redo.isEmpty()) return;
        undo.push(saved);
        restore(redo.pop());
    }

    private void restore(PosterDoc state) {
        saved = state;
        // doc is a copy of state, not state itself, which keeps the snapshot object in saved apart
        // from the working copy that handlers change.
        doc = state.copy();
        // The canvas is handed the new doc object, since the previous one is no longer used.
        canvas.setDoc(doc);
        // Template, header, frame and font marks follow the restored state; the thumbnails are not
        // redrawn here.
        markRows();
    }

    // ---- canvas callbacks --------------------------------------------------------------

    @Override
    public void onSelectionChanged(Layer layer) {
        tvHint.setVisibility(layer == null ? View.VISIBLE : View.GONE);
        layerActions.setVisibility(layer == null ? View.GONE : View.VISIBLE);
        actEdit.setVisibility(layer instanceof TextLayer ? View.VISIBLE : View.GONE);
        // Moves the opacity bar to the layer's value, 0.4 giving progress 40; the bar's listener
        // ignores this since fromUser is false.
        if (layer != null) seekOpacity.setProgress(Math.round(layer.opacity * 100));
        markChips();
    }

    @Override
    public void onLayerChanged(Layer layer) { commit(); }

    @Override
    public void onLayerDoubleTapped(Layer layer) { editText(layer); }

    // ---- layer actions -----------------------------------------------------------------

    private void resize(float f) {
        Layer l = canvas.getSelected();
        if (l == null) return;
        // Clamped to 0.15 through 8; at scale 7.5 a bigger step gives 8.625, which is cut to 8.
        l.scale = Math.max(0.15f, Math.min(8f, l.scale * f));
        commit();
    }

    private void copyLayer() {
        Layer l = canvas.getSelected();
        if (l == null) return;
        // A copy is the user's own, so it keeps its place when the design changes.
        Layer c = l.copy();
        c.source = Layer.SOURCE_USER;
        // With no role, the copy is not one of the role layers that lookups such as currentFont
        // search for.
        c.role = null;
        // Offset by 30 on each axis in doc units so the copy does not cover the original exactly.
        c.cx += 30;
        c.cy += 30;
        doc.layers.add(c);
        // Selecting before the commit leaves the new copy selected for further edits.
        canvas.select(c);
        commit();
    }

    private void deleteLayer() {
        Layer l = canvas.getSelected();
        if (l == null) return;
        doc.layers.remove(l);
        // Selection is cleared before the commit so the canvas does not keep pointing at the
        // removed layer.
        canvas.clearSelection();
        commit();
    }

    private void toFront() {
        Layer l = canvas.getSelected();
        if (l == null) return;
        // Removing and re-adding moves the layer to the end of doc.layers.
        doc.layers.remove(l);
        doc.layers.add(l);
        commit();
    }

    /** Edits the given text layer, or adds a new one when it is null. */
    private void editText(Layer layer) {
        // No doc means nothing to edit or add to, as before the image has loaded.
        if (doc == null) return;
        if (layer != null && !(layer instanceof TextLayer)) return;
        TextLayer t = (TextLayer) layer;
        EditText in = new EditText(this);
        in.setText(t == null ? "" : t.text);
        new AlertDialog.Builder(this).setTitle(R.string.edit_text_title).setView(in)
                .setPositiveButton(android.R.string.ok, (d, w) -> {
                    String s = in.getText().toString().trim();
                    // Blank input after trimming changes nothing and records no undo step, so an
                    // existing text cannot be emptied this way.
                    if (s.isEmpty()) return;
                    // The existing layer is changed in place; the commit's redraw shows it.
                    if (t != null) t.text = s;
                    else addText(s, 72f);
                    commit();
                })
                .setNegativeButton(android.R.string.cancel, null).show();
    }

    private void addText(String s, float size) {
        // A new text takes the doc's current text colour and the font currentFont reports, and
        // starts with a shadow.
        TextLayer t = new TextLayer(s, size, doc.textColor);
        t.fontIndex = currentFont();
        t.shadow = true;
        // Centred on the canvas width and on the photo area's height: canvasW 1080 with the image
        // spanning 200 to 1280 gives 540, 740.
        t.at(doc.canvasW / 2f, doc.imageTop + doc.imageH / 2f);
        doc.layers.add(t);
        // Callers commit after this, so the addition and its selection form one undo step.
        canvas.select(t);
    }

    private void toggleEffect(int i) {
        if (!(canvas.getSelected() instanceof TextLayer)) {
            Toast.makeText(this, R.string.canvas_hint, Toast.LENGTH_SHORT).show();
            return;
        }
        TextLayer t = (TextLayer) canvas.getSelected();
        if (i == 0) t.shadow = !t.shadow;
        else if (i == 1) t.outline = !t.outline;
        else t.pill = !t.pill;
        commit();
        // markChips is called here because the selection stays the same and onSelectionChanged
        // does not run.
        markChips();
    }

    private void setShape(int shape) {
        if (!(canvas.getSelected() instanceof ImageLayer)) {
            Toast.makeText(this, R.string.canvas_hint, Toast.LENGTH_SHORT).show();
            return;
        }
        ((ImageLayer) canvas.getSelected()).shape = shape;
        commit();
        markChips();
    }

    // ---- business details and logo -----------------------------------------------------

    private void showDetails() {
        View v = getLayoutInflater().inflate(R.layout.dialog_business_details, null);
        TextInputEditText name = v.findViewById(R.id.in_name), phone = v.findViewById(R.id.in_phone),
                address = v.findViewById(R.id.in_address), tagline = v.findViewById(R.id.in_tagline);
        // The fields open with the current profile.
        name.setText(cfg.name);
        phone.setText(cfg.phone);
        address.setText(cfg.address);
        tagline.setText(cfg.tagline);
        new AlertDialog.Builder(this).setTitle(R.string.business_details)
                .setMessage(R.string.details_help).setView(v)
                .setPositiveButton(android.R.string.ok, (d, w) -> {
                    // Values are trimmed, and a missing value is stored as an empty string, not
                    // null.
                    cfg.name = text(name);
                    cfg.phone = text(phone);
                    cfg.address = text(address);
                    cfg.tagline = text(tagline);
                    cfg.save(this);
                    // Before the first build there is no doc; the dismiss listener builds it
                    // instead, now from the new details.
                    if (doc != null) brandingChanged();
                })
                .setNegativeButton(android.R.string.cancel, null)
                // The first time, the poster is made once the dialog closes either way.
                .setOnDismissListener(d -> { if (doc == null && loaded) buildDoc(); })
                .show();
    }

    private static String text(TextInputEditText t) {
        // getText may be null, so a missing value becomes an empty string.
        return t.getText() == null ? "" : t.getText().toString().trim();
    }

    private void brandingChanged() {
        // Pushes the updated config into the doc, commits that as one undo step and redraws the
        // thumbnails, whose previews are made from the config.
        doc.applyBranding(ctx, cfg);
        commit();
        buildThumbs();
    }

    private void onLogoPicked(Uri uri) {
        if (uri == null) return;
        try {
            // The picked file is copied under the name poster_logo and its path kept in the
            // config; any failure shows the exception message and leaves the logo as it was.
            setLogo(ImageSaver.copyPicked(this, uri, "poster_logo"));
        } catch (Exception e) {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    private void setLogo(String path) {
        // The old path goes to ctx.forget before it is overwritten; with no previous logo this
        // step is skipped.
        if (cfg.logoPath != null) ctx.forget(cfg.logoPath);
        cfg.logoPath = path;
        cfg.save(this);
        showLogo();
        // Removing the logo passes null and takes the same route.
        if (doc != null) brandingChanged();
    }

    private void showLogo() {
        // The small preview is loaded at size 256 from the config's path.
        logoPreview.setImageBitmap(PosterRenderer.loadLogo(cfg.logoPath, 256));
    }

    // ---- panels ------------------------------------------------------------------------

    private void showPanel(int idx) {
        for (int i = 0; i < panels.length; i++) {
            panels[i].setVisibility(i == idx ? View.VISIBLE : View.GONE);
            tabs[i].setTextColor(ContextCompat.getColor(this,
                    i == idx ? R.color.brand_green : R.color.editor_text_dim));
        }
    }

    /** Template, header and frame previews; drawn once the doc's colours are known. */
    private void buildThumbs() {
        // One preview config serves every thumbnail of this pass.
        PosterConfig preview = cfg.copyForPreview();
        // Each row is cleared before it is filled, because buildThumbs runs again after every
        // branding change.
        styleRow.removeAllViews();
        for (int i = 0; i < Templates.count(); i++) {
            final int idx = i;
            addThumb(styleRow, PosterRenderer.templateThumb(ctx, doc, i, THUMB_W, preview),
                    Templates.get(i).label, v -> {
                        doc.applyTemplate(ctx, idx, cfg);
                        // Picking a template also records stylePicked in the config.
                        cfg.stylePicked = true;
                        designChanged();
                    });
        }
        headerRow.removeAllViews();
        for (int i = 0; i < Headers.count(); i++) {
            final int idx = i;
            addThumb(headerRow, PosterRenderer.headerThumb(ctx, doc, i, THUMB_W, preview),
                    Headers.get(i).label, v -> {
                        doc.applyHeader(ctx, idx, cfg);
                        designChanged();
                    });
        }
        frameRow.removeAllViews();
        for (int i = 0; i < Frames.COUNT; i++) {
            final int idx = i;
            // Frame previews are drawn here directly: a 120 by 120 bitmap filled with a fixed
            // background colour, with the frame in the doc's accent colour.
            Bitmap b = Bitmap.createBitmap(THUMB_W / 2, THUMB_W / 2, Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(b);
            c.drawColor(0xFFBFC7D2);
            Frames.draw(c, new RectF(0, 0, b.getWidth(), b.getHeight()), doc.accentColor, i);
            // Index 0 is labelled None; the others are labelled by their index.
            addThumb(frameRow, b, i == 0 ? "None" : "Frame " + i, v -> {
                doc.frameIndex = idx;
                designChanged();
            });
        }
        // The rows were just rebuilt, so the current choices are marked again.
        markRows();
    }

    private void designChanged() {
        commit();
        // Every design change ends with no layer selected.
        canvas.clearSelection();
        markRows();
    }

    private void addThumb(LinearLayout row, Bitmap b, String label, View.OnClickListener click) {
        // Inflated with row as parent but not attached, so its layout params suit row; addView
        // attaches it below.
        View item = getLayoutInflater().inflate(R.layout.item_style, row, false);
        ((ImageView) item.findViewById(R.id.img)).setImageBitmap(b);
        TextView text = item.findViewById(R.id.label);
        text.setText(label);
        text.setTextColor(ContextCompat.getColor(this, R.color.editor_text));
        item.setOnClickListener(click);
        row.addView(item);
    }

    private void buildFontRow() {
        List<Fonts.Option> options = Fonts.all(this);
        for (int i = 0; i < options.size(); i++) {
            View item = getLayoutInflater().inflate(R.layout.item_font, fontRow, false);
            ((TextView) item.findViewById(R.id.sample)).setTypeface(options.get(i).bold);
            ((TextView) item.findViewById(R.id.label)).setText(options.get(i).label);
            final int idx = i;
            item.setOnClickListener(v -> {
                if (doc == null) return;
                // A font choice applies to every text layer at once; the row is built before any
                // doc exists, so clicks do nothing until one does.
                doc.setFontForAllText(idx);
                designChanged();
            });
            fontRow.addView(item);
        }
    }

    /** Marks the chosen template, header, frame and font. */
    private void markRows() {
        if (doc == null) return;
        mark(styleRow, doc.templateIndex);
        mark(headerRow, doc.headerIndex);
        mark(frameRow, doc.frameIndex);
        // The font row marks the font currentFont finds on the name text.
        mark(fontRow, currentFont());
    }

    private int currentFont() {
        // The font is read from the name text, then from the header name text, and falls back to
        // the config's font when the doc has neither.
        TextLayer name = doc.roleText(Layer.ROLE_NAME);
        if (name == null) name = doc.roleText(Layer.ROLE_H_NAME);
        return name != null ? name.fontIndex : cfg.fontIndex;
    }

    private void mark(LinearLayout row, int sel) {
        float dp = getResources().getDisplayMetrics().density;
        for (int i = 0; i < row.getChildCount(); i++) {
            View item = row.getChildAt(i);
            // A row item may be the card itself or hold one with the id card; mark needs one of
            // the two in every row it is called on.
            MaterialCardView card = item instanceof MaterialCardView ? (MaterialCardView) item
                    : item.findViewById(R.id.card);
            // The chosen item gets a 3 dp border and the others 1 dp; at density 2.75 that is 8
            // and 3 pixels, and an index matching no child marks none.
            card.setStrokeWidth(Math.round((i == sel ? 3 : 1) * dp));
            card.setStrokeColor(ContextCompat.getColor(this, i == sel ? R.color.brand_green : R.color.editor_chip));
        }
    }

    /** One row of swatches for each of the background, second, text and accent colours. */
    private void buildColors() {
        int[] labels = {R.string.color_footer_bg, R.string.color_second, R.string.color_text, R.string.color_accent};
        float dp = getResources().getDisplayMetrics().density;
        // Row order matches setColor's targets: 0 background, 1 second, 2 text, 3 accent.
        for (int target = 0; target < labels.length; target++) {
            TextView label = new TextView(this);
            label.setText(labels[target]);
            label.setTextColor(ContextCompat.getColor(this, R.color.editor_text_dim));
            colorHolder.addView(label);
            LinearLayout row = new LinearLayout(this);
            for (int color : PALETTE) {
                View sw = new View(this);
                sw.setBackgroundColor(color);
                // Each swatch is a 32 dp square with a 4 dp top margin and 8 dp right and bottom
                // margins.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(Math.round(32 * dp), Math.round(32 * dp));
                lp.setMargins(0, Math.round(4 * dp), Math.round(8 * dp), Math.round(8 * dp));
                final int t = target;
                sw.setOnClickListener(v -> setColor(t, color));
                row.addView(sw, lp);
            }
            colorHolder.addView(row);
        }
    }

    private void setColor(int target, int color) {
        if (doc == null) return;
        if (target == 0) doc.bgColor = color;
        else if (target == 1) doc.bgColor2 = color;
        else if (target == 2) doc.textColor = color;
        else doc.accentColor = color;
        // applyColors runs before the commit, so the snapshot taken includes its result.
        doc.applyColors();
        commit();
    }

    private void buildStickers() {
        LinearLayout holder = findViewById(R.id.sticker_holder);
        float dp = getResources().getDisplayMetrics().density;
        for (String s : STICKERS) {
            TextView tv = new TextView(this);
            tv.setText(s);
            tv.setTextSize(30);
            tv.setPadding(Math.round(8 * dp), 0, Math.round(8 * dp), 0);
            tv.setOnClickListener(v -> {
                if (doc == null) return;
                // A sticker is a text layer at size 160, against 72 for typed text, and is
                // recorded as one undo step.
                addText(s, 160f);
                commit();
            });
            holder.addView(tv);
        }
    }

    private interface OnIndex { void on(int index); }

    /**
     * The index passed to click is the chip's position in labels, which is how toggleEffect and
     * setShape tell the chips apart.
     */
    private void buildChips(LinearLayout row, String[] labels, OnIndex click) {
        float dp = getResources().getDisplayMetrics().density;
        for (int i = 0; i < labels.length; i++) {
            TextView chip = new TextView(this);
            chip.setText(labels[i]);
            chip.setGravity(Gravity.CENTER);
            chip.setBackgroundColor(ContextCompat.getColor(this, R.color.editor_chip));
            chip.setPadding(Math.round(14 * dp), Math.round(8 * dp), Math.round(14 * dp), Math.round(8 * dp));
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.setMarginEnd(Math.round(8 * dp));
            final int idx = i;
            chip.setOnClickListener(v -> click.on(idx));
            row.addView(chip, lp);
        }
    }

    /** Lights the effect chips of the selected text and the shape chip of the selected image. */
    private void markChips() {
        Layer l = canvas.getSelected();
        TextLayer t = l instanceof TextLayer ? (TextLayer) l : null;
        // With no text selected every effect chip is off.
        boolean[] on = {t != null && t.shadow, t != null && t.outline, t != null && t.pill};
        // Relies on effectRow having no more children than these three flags.
        for (int i = 0; i < effectRow.getChildCount(); i++) chip(effectRow.getChildAt(i), on[i]);
        // -1 matches no chip, so no shape chip lights when a text layer or nothing is selected.
        int shape = l instanceof ImageLayer ? ((ImageLayer) l).shape : -1;
        for (int i = 0; i < shapeRow.getChildCount(); i++) chip(shapeRow.getChildAt(i), i == shape);
    }

    private void chip(View v, boolean on) {
        ((TextView) v).setTextColor(ContextCompat.getColor(this, on ? R.color.brand_green : R.color.editor_text));
    }

    // ---- output ------------------------------------------------------------------------

    private void download() {
        if (doc == null) return;
        // The selection is cleared before the export; share does not do this.
        canvas.clearSelection();
        try {
            // Renders the doc at the export width and saves it to the gallery, then shows the
            // returned string as a toast.
            String where = ImageSaver.saveToGallery(this, PosterRenderer.toBitmap(doc, ctx, PosterRenderer.EXPORT_WIDTH));
            Toast.makeText(this, where, Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    private void share() {
        if (doc == null) return;
        try {
            // Renders the same export bitmap, writes it out for sharing and passes the result to
            // startShare.
            ImageSaver.startShare(this, ImageSaver.writeForShare(this,
                    PosterRenderer.toBitmap(doc, ctx, PosterRenderer.EXPORT_WIDTH)));
        } catch (Exception e) {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Design choices are kept for the next poster; the frame belongs to this one only.
        if (doc != null) {
            doc.saveDesignInto(cfg);
            cfg.save(this);
        }
    }
}
