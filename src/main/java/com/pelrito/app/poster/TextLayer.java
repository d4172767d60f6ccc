package com.pelrito.app.poster;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;

/**
 * A text layer: one or more lines of type, drawn either plain or over a solid rounded "pill" panel,
 * optionally with a drop shadow and an outline.
 */
public class TextLayer extends Layer {

    private static final float LINE_SPACING = 1.18f;

    public String text = "";
    /** Text size in design px. */
    public float size = 48f;
    public int color = Color.WHITE;
    public int fontIndex;
    /** True = bold weight; false = regular. */
    public boolean bold = true;

    /** True once the colour is a deliberate choice that should not be changed automatically. */
    public boolean colorPinned;

    /** Stroke colour used when {@link #outline} is on. */
    public int outlineColor = 0xFF000000;

    /** Draw a soft drop shadow under the glyphs. */
    public boolean shadow;

    /**
     * Draw a solid stroke hugging the glyphs (paint order stroke→fill so the inside stays clean).
     */
    public boolean outline;

    /** Draw the text over a rounded panel in {@link #pillColor}. */
    public boolean pill;

    public int pillColor = 0xFF000000;

    /** Extra tracking between characters, in EM units (0 = natural). */
    public float letterSpacing;

    public TextLayer(String text, float size, int color) {
        this.text = text == null ? "" : text;
        this.size = size;
        this.color = color;
    }

    private String[] lines() {
        // The -1 limit keeps trailing empty strings, so "A\n" is two lines and the trailing
        // newline adds height.
        return text.split("\n", -1);
    }

    private Paint paint(RenderCtx ctx) {
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        Fonts.Option f = Fonts.get(ctx.context, fontIndex);
        p.setTypeface(bold ? f.bold : f.regular);
        p.setTextSize(size);
        p.setTextAlign(Paint.Align.CENTER);
        // Spacing is in ems, so it scales with size.
        if (letterSpacing != 0) p.setLetterSpacing(letterSpacing);
        return p;
    }

    @Override
    public RectF contentBounds(RenderCtx ctx) {
        Paint p = paint(ctx);
        String[] lines = lines();
        float width = 0;
        for (String line : lines) width = Math.max(width, p.measureText(line));
        Paint.FontMetrics fm = p.getFontMetrics();
        // The block height is line height times 1.18 times the line count. Empty text still counts
        // as one line.
        float height = (fm.descent - fm.ascent) * LINE_SPACING * lines.length;
        // A pill gets 0.55 * size horizontal and 0.28 * size vertical padding, while plain text
        // gets 0.10 * size horizontally only. For example, size 48 gives 26.4 and 13.44.
        float padX = size * (pill ? 0.55f : 0.10f);
        float padY = pill ? size * 0.28f : 0f;
        return new RectF(-width / 2 - padX, -height / 2 - padY, width / 2 + padX, height / 2 + padY);
    }

    @Override
    protected void drawContent(Canvas canvas, RenderCtx ctx) {
        if (text.isEmpty()) return;
        Paint p = paint(ctx);
        String[] lines = lines();
        Paint.FontMetrics fm = p.getFontMetrics();
        float lineH = (fm.descent - fm.ascent) * LINE_SPACING;
        // The block top is at -total / 2. Subtracting ascent drops to the first baseline, and half
        // the extra leading centres each line in its slot.
        float firstBaseline = -(lineH * lines.length) / 2 - fm.ascent + (lineH - (fm.descent - fm.ascent)) / 2;

        if (pill) {
            RectF box = contentBounds(ctx);
            Paint bg = new Paint(Paint.ANTI_ALIAS_FLAG);
            bg.setColor(applyOpacity(pillColor));
            // The radius is capped at half the box height, so a short pill gets fully round ends.
            float radius = Math.min(box.height() / 2, size * 0.55f);
            canvas.drawRoundRect(box, radius, radius, bg);
        }

        // The shadow is set on the fill paint before the outline copy, and the copy clears it, so
        // only the fill casts a shadow.
        if (shadow) p.setShadowLayer(size * 0.16f, 0, size * 0.06f, applyOpacity(0x96000000));
        if (outline) {
            Paint o = new Paint(p); // same typeface/size/alignment the lines were measured with
            o.clearShadowLayer();
            o.setStyle(Paint.Style.STROKE);
            // The stroke width is at least 2 px so small text still shows an outline.
            o.setStrokeWidth(Math.max(2f, size * 0.11f));
            o.setStrokeJoin(Paint.Join.ROUND);
            o.setColor(applyOpacity(outlineColor));
            for (int i = 0; i < lines.length; i++) {
                // The stroke is drawn first and the fill over it, so the fill covers the stroke's
                // inner half.
                canvas.drawText(lines[i], 0, firstBaseline + i * lineH, o);
            }
        }
        p.setColor(applyOpacity(color));
        for (int i = 0; i < lines.length; i++) {
            canvas.drawText(lines[i], 0, firstBaseline + i * lineH, p);
        }
    }

    private int applyOpacity(int argb) {
        float f = Math.max(0f, Math.min(1f, opacity));
        int a = Math.round(Color.alpha(argb) * f);
        // This scales the colour's own alpha rather than replacing it. For example, alpha 0x80 at
        // opacity 0.5 gives 64.
        return (a << 24) | (argb & 0x00FFFFFF);
    }

    @Override
    public Layer copy() {
        TextLayer o = new TextLayer(text, size, color);
        copyBaseTo(o);
        o.fontIndex = fontIndex;
        o.bold = bold;
        o.colorPinned = colorPinned;
        o.shadow = shadow;
        o.outline = outline;
        o.outlineColor = outlineColor;
        o.pill = pill;
        o.pillColor = pillColor;
        o.letterSpacing = letterSpacing;
        return o;
    }

    // ---- Fluent builders ----

    public TextLayer at(float x, float y) {
        this.cx = x;
        this.cy = y;
        return this;
    }

    public TextLayer font(int fontIndex) {
        this.fontIndex = fontIndex;
        return this;
    }

    public TextLayer as(String role, int source) {
        this.role = role;
        this.source = source;
        return this;
    }

    /** Shrink the size so the widest line fits {@code maxWidth} design px (never grows it). */
    public TextLayer fitWidth(RenderCtx ctx, float maxWidth) {
        RectF bounds = contentBounds(ctx);
        // Padding and em spacing scale with size too, so scaling by maxWidth / width makes the
        // whole bounds fit. For example, 600 against 480 gives size * 0.8.
        if (bounds.width() > maxWidth && bounds.width() > 0) {
            size *= maxWidth / bounds.width();
        }
        return this;
    }

    /**
     * The typeface {@link #paint} would draw with, exposed so a caller can {@code measureText} a line
     * in its own paint and pick a size that fits before building the layer. Same call, so widths match.
     */
    public static Typeface typefaceOf(RenderCtx ctx, int fontIndex, boolean bold) {
        Fonts.Option f = Fonts.get(ctx.context, fontIndex);
        return bold ? f.bold : f.regular;
    }
}
