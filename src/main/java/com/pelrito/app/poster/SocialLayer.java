package com.pelrito.app.poster;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;

/**
 * Renders the Facebook and Instagram handles as vector icons over a poster. Each present platform is a
 * brand glyph followed by its handle text, packed left to right as one group centred on
 * ({@link #cx}, {@link #cy}).
 */
public class SocialLayer extends Layer {

    public boolean facebook;
    public boolean instagram;
    public String facebookHandle = "";
    public String instagramHandle = "";
    public int fontIndex;
    public int color = 0xFF16181C;

    /** Glyph diameter in design px. */
    public float iconSize;

    public SocialLayer(boolean facebook, boolean instagram, float iconSize) {
        this.facebook = facebook;
        this.instagram = instagram;
        this.iconSize = iconSize;
    }

    /** Fluent setter for the vendor handles; a null/blank handle simply prints no text. */
    public SocialLayer handles(String facebookHandle, String instagramHandle) {
        // Trimming means a whitespace-only handle counts as blank and draws only the glyph.
        this.facebookHandle = facebookHandle == null ? "" : facebookHandle.trim();
        this.instagramHandle = instagramHandle == null ? "" : instagramHandle.trim();
        return this;
    }

    public boolean isEmpty() {
        return !facebook && !instagram;
    }

    /** Space between a glyph and its handle text. */
    private float gap() {
        return iconSize * 0.34f;
    }

    /** Extra group spacing between the Facebook and Instagram sub-groups. */
    private float groupGap() {
        return iconSize * 0.62f;
    }

    private Paint handlePaint(RenderCtx ctx) {
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setColor(color);
        p.setTypeface(Fonts.get(ctx.context, fontIndex).bold);
        p.setTextSize(iconSize * 0.86f);
        return p;
    }

    private float handleWidth(RenderCtx ctx, String handle) {
        if (handle == null || handle.isEmpty()) return 0f;
        return gap() + handlePaint(ctx).measureText(handle);
    }

    /** Total width of the packed group: glyphs + gaps + handles + the spacing between present sub-groups. */
    private float totalWidth(RenderCtx ctx) {
        float width = 0f;
        int groups = 0;
        if (facebook) {
            // Each present platform adds one glyph width plus its handle width. handleWidth adds
            // the gap only when the handle is not blank.
            width += iconSize + handleWidth(ctx, facebookHandle);
            groups++;
        }
        if (instagram) {
            width += iconSize + handleWidth(ctx, instagramHandle);
            groups++;
        }
        // The group gap goes only between sub-groups. For example, iconSize 40 with both platforms
        // and no handles gives 40 + 40 + 24.8 = 104.8.
        if (groups > 1) width += groupGap() * (groups - 1);
        return width;
    }

    @Override
    public RectF contentBounds(RenderCtx ctx) {
        // With no platform enabled the bounds are a zero-size rect at the origin.
        if (isEmpty()) return new RectF(0, 0, 0, 0);
        float width = totalWidth(ctx);
        // The bounds are centred on the origin and are exactly one glyph tall. drawContent starts
        // from this left edge.
        return new RectF(-width / 2, -iconSize / 2, width / 2, iconSize / 2);
    }

    @Override
    protected void drawContent(Canvas canvas, RenderCtx ctx) {
        // Drawing must follow the same order and spacing as totalWidth, or the group will not stay
        // centred on its bounds.
        float x = contentBounds(ctx).left;
        if (facebook) {
            drawFacebook(canvas, x + iconSize / 2);
            // drawHandle returns gap plus text width, or 0 for blank, which matches handleWidth.
            x += iconSize + drawHandle(canvas, ctx, x + iconSize, facebookHandle);
            // The group gap is added only when Instagram follows, which matches the groups - 1
            // count in totalWidth.
            if (instagram) x += groupGap();
        }
        if (instagram) {
            drawInstagram(canvas, x + iconSize / 2);
            drawHandle(canvas, ctx, x + iconSize, instagramHandle);
        }
    }

    /** Draw a handle starting {@code gap()} past {@code x}; returns the width consumed (0 for blank). */
    private float drawHandle(Canvas canvas, RenderCtx ctx, float x, String handle) {
        if (handle == null || handle.isEmpty()) return 0f;
        Paint p = handlePaint(ctx);
        p.setAlpha(alpha());
        Paint.FontMetrics fm = p.getFontMetrics();
        // A baseline of -(ascent + descent) / 2 centres the text vertically on y = 0, the glyph
        // centre line.
        canvas.drawText(handle, x + gap(), -(fm.ascent + fm.descent) / 2f, p);
        return gap() + p.measureText(handle);
    }

    private int alpha() {
        // Opacity is clamped to [0, 1] and scaled to 0..255. For example, 0.5 gives 128.
        return Math.round(Math.max(0f, Math.min(1f, opacity)) * 255);
    }

    /** Facebook: a filled circle in {@code color} with a white bold serif f. */
    private void drawFacebook(Canvas canvas, float cx) {
        float r = iconSize / 2f;
        Paint circle = new Paint(Paint.ANTI_ALIAS_FLAG);
        circle.setColor(color);
        // setAlpha must come after setColor, because setColor replaces the alpha byte.
        circle.setAlpha(alpha());
        canvas.drawCircle(cx, 0, r, circle);

        Paint glyph = new Paint(Paint.ANTI_ALIAS_FLAG);
        glyph.setColor(0xFFFFFFFF);
        glyph.setAlpha(alpha());
        glyph.setTypeface(Typeface.create(Typeface.SERIF, Typeface.BOLD));
        glyph.setTextSize(iconSize * 0.86f);
        glyph.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetrics fm = glyph.getFontMetrics();
        // A downward nudge of 0.06 * iconSize is added to the centred baseline.
        canvas.drawText("f", cx, -(fm.ascent + fm.descent) / 2f + iconSize * 0.06f, glyph);
    }

    /** Instagram: a gradient rounded square with a white ring, lens circle and viewfinder dot. */
    private void drawInstagram(Canvas canvas, float cx) {
        float half = iconSize / 2f;
        RectF square = new RectF(cx - half, -half, cx + half, half);
        Paint body = new Paint(Paint.ANTI_ALIAS_FLAG);
        body.setShader(new LinearGradient(square.left, square.bottom, square.right, square.top,
                new int[] {0xFFFDCB5C, 0xFFE1306C, 0xFF833AB4}, new float[] {0f, 0.55f, 1f}, Shader.TileMode.CLAMP));
        // With a shader set, this alpha still fades the whole gradient.
        body.setAlpha(alpha());
        canvas.drawRoundRect(square, half * 0.58f, half * 0.58f, body);

        Paint stroke = new Paint(Paint.ANTI_ALIAS_FLAG);
        stroke.setStyle(Paint.Style.STROKE);
        stroke.setColor(0xFFFFFFFF);
        stroke.setAlpha(alpha());
        stroke.setStrokeWidth(iconSize * 0.085f);
        // The ring is inset 0.2 * iconSize on every side, so it is 0.6 * iconSize across.
        RectF ring = new RectF(square.left + iconSize * 0.2f, square.top + iconSize * 0.2f,
                square.right - iconSize * 0.2f, square.bottom - iconSize * 0.2f);
        canvas.drawRoundRect(ring, iconSize * 0.16f, iconSize * 0.16f, stroke);
        canvas.drawCircle(cx, 0, iconSize * 0.16f, stroke);

        Paint dot = new Paint(Paint.ANTI_ALIAS_FLAG);
        dot.setColor(0xFFFFFFFF);
        dot.setAlpha(alpha());
        // The dot's centre sits 0.29 * iconSize in from the square's top-right corner.
        canvas.drawCircle(square.right - iconSize * 0.29f, square.top + iconSize * 0.29f, iconSize * 0.048f, dot);
    }

    @Override
    public Layer copy() {
        SocialLayer o = new SocialLayer(facebook, instagram, iconSize);
        copyBaseTo(o);
        o.color = color;
        o.fontIndex = fontIndex;
        o.facebookHandle = facebookHandle;
        o.instagramHandle = instagramHandle;
        return o;
    }

    // ---- Fluent builders ----

    public SocialLayer at(float x, float y) {
        this.cx = x;
        this.cy = y;
        return this;
    }

    public SocialLayer as(String role, int source) {
        this.role = role;
        this.source = source;
        return this;
    }
}
