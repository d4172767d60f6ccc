/*
 * Draws an image file, fetched through ctx.image(path), around the layer origin in three steps: an
 * optional backing shape, then the bitmap scaled to fit inside it, then an optional ring for
 * circles. Framed shapes are width by width, while SHAPE_NONE takes its height from the bitmap's
 * aspect. contentBounds and drawContent share that height. at and as are chainable setters for
 * placement and role.
 */
package com.pelrito.app.poster;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * Image content (logo or product photo) framed in an optional shape.
 */
public class ImageLayer extends Layer {

    public static final int SHAPE_NONE = 0;
    public static final int SHAPE_CIRCLE = 1;
    public static final int SHAPE_ROUNDED = 2;
    public static final int SHAPE_SQUARE = 3;

    /** Local file path of the image. */
    public String path;
    /** Target width in canvas pixels; height follows the image's aspect. */
    public float width;

    /**
     * Circle by default, so a new layer has square bounds and ignores the image aspect until shape
     * is set to SHAPE_NONE.
     */
    public int shape = SHAPE_CIRCLE;
    /** Backing colour behind transparent logos. */
    public int backingColor = 0xFFFFFFFF;
    /** Optional coloured ring (0 = none). */
    public int ringColor = 0;

    public ImageLayer(String path, float width) {
        this.path = path;
        this.width = width;
    }

    private float height(RenderCtx ctx) {
        Bitmap bmp = ctx.image(path);
        // Framed shapes return width whatever the bitmap is. With SHAPE_NONE, width 200 and a
        // 400x300 bitmap give 150, and a missing or zero-width bitmap gives a square.
        if (shape != SHAPE_NONE) return width;
        if (bmp == null || bmp.getWidth() == 0) return width;
        return width * bmp.getHeight() / bmp.getWidth();
    }

    @Override
    public RectF contentBounds(RenderCtx ctx) {
        float h = height(ctx);
        return new RectF(-width / 2f, -h / 2f, width / 2f, h / 2f);
    }

    @Override
    protected void drawContent(Canvas canvas, RenderCtx ctx) {
        Bitmap bmp = ctx.image(path);
        float h = height(ctx);
        // Opacity is clamped to 0..1 and scaled to 0..255, so 0.5 gives 128 and 1.3 gives 255. The
        // same alpha is set on the backing, the bitmap and the ring.
        int a = Math.round(255f * Math.max(0f, Math.min(1f, opacity)));

        if (shape != SHAPE_NONE) {
            Paint backing = new Paint(Paint.ANTI_ALIAS_FLAG);
            backing.setColor(backingColor);
            backing.setAlpha(a);
            RectF r = new RectF(-width / 2f, -h / 2f, width / 2f, h / 2f);
            if (shape == SHAPE_CIRCLE) {
                canvas.drawCircle(0, 0, width / 2f, backing);
            } else {
                float rr = shape == SHAPE_ROUNDED ? width * 0.18f : 0f;
                canvas.drawRoundRect(r, rr, rr, backing);
            }
        }

        if (bmp != null) {
            // Inset a little so the image sits inside the frame.
            float pad = shape == SHAPE_NONE ? 1f : 0.74f;
            float maxW = width * pad;
            float maxH = h * pad;
            // Fits the bitmap inside 74% of a framed shape, or all of an unframed one, keeping its
            // aspect. A 200 px circle and a 400x300 bitmap give scale 0.37 and a 148x111 image.
            float scale = Math.min(maxW / bmp.getWidth(), maxH / bmp.getHeight());
            float dw = bmp.getWidth() * scale;
            float dh = bmp.getHeight() * scale;

            Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
            p.setFilterBitmap(true);
            p.setAlpha(a);
            canvas.drawBitmap(bmp, null, new RectF(-dw / 2f, -dh / 2f, dw / 2f, dh / 2f), p);
        }

        if (ringColor != 0 && shape == SHAPE_CIRCLE) {
            Paint ring = new Paint(Paint.ANTI_ALIAS_FLAG);
            ring.setStyle(Paint.Style.STROKE);
            ring.setStrokeWidth(Math.max(2f, width * 0.05f));
            ring.setColor(ringColor);
            ring.setAlpha(a);
            // The stroke is 5% of width, at least 2 px, and the radius shrinks by half the stroke
            // so the ring stays inside the circle. Width 200 gives a stroke of 10 and a radius of
            // 95.
            canvas.drawCircle(0, 0, width / 2f - ring.getStrokeWidth() / 2f, ring);
        }
    }

    @Override
    public Layer copy() {
        ImageLayer c = new ImageLayer(path, width);
        copyBaseTo(c);
        c.shape = shape;
        c.backingColor = backingColor;
        c.ringColor = ringColor;
        return c;
    }

    public ImageLayer at(float cx, float cy) { this.cx = cx; this.cy = cy; return this; }
    public ImageLayer as(String role, int source) { this.role = role; this.source = source; return this; }

}
