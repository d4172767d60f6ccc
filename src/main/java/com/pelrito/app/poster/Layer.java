package com.pelrito.app.poster;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;

/**
 * A single element on the poster: a text block, an image, etc.
 *
 * <p>Each layer owns just a transform (position, scale, rotation). Its content
 * is drawn in a local space centred on the origin.
 */
public abstract class Layer {

    /** Where a layer came from. */
    public static final int SOURCE_USER = 0;
    public static final int SOURCE_DESIGN = 1;
    public static final int SOURCE_HEADER = 2;

    /* Roles. A role tags a layer as one of the elements a template places. */
    public static final String ROLE_NAME = "name";
    public static final String ROLE_PHONE = "phone";
    public static final String ROLE_ADDRESS = "address";
    public static final String ROLE_TAGLINE = "tagline";
    public static final String ROLE_LOGO = "logo";
    public static final String ROLE_SOCIAL = "social";
    public static final String ROLE_BADGE = "badge";

    /* The same elements inside the header band. */
    public static final String ROLE_H_NAME = "h_name";
    public static final String ROLE_H_PHONE = "h_phone";
    public static final String ROLE_H_LOGO = "h_logo";

    /** Centre X on the canvas. */
    public float cx;
    /** Centre Y on the canvas. */
    public float cy;
    /** Uniform scale factor. */
    public float scale = 1f;
    /** Rotation in degrees, clockwise. */
    public float rotation = 0f;
    /** Opacity 0..1. */
    public float opacity = 1f;

    /** See the SOURCE_* constants. */
    public int source = SOURCE_USER;
    /** See the ROLE_* constants. */
    public String role;
    /** Whether the layer is locked. */
    public boolean locked = false;

    /** Bounds of the drawn content in its own local (unscaled) space. */
    public abstract RectF contentBounds(RenderCtx ctx);

    /** Draw the layer's actual pixels into an already-transformed canvas. */
    protected abstract void drawContent(Canvas canvas, RenderCtx ctx);

    /** A deep, independent copy. */
    public abstract Layer copy();

    /**
     * Subclasses call this from copy() so the transform, source, role and lock carry over.
     */
    protected void copyBaseTo(Layer target) {
        target.cx = cx;
        target.cy = cy;
        target.scale = scale;
        target.rotation = rotation;
        target.opacity = opacity;
        target.source = source;
        target.role = role;
        target.locked = locked;
    }

    /** Composite this layer onto the canvas, applying its transform. */
    public void drawOn(Canvas canvas, RenderCtx ctx) {
        // save/restore keeps this layer's transform from leaking into the next one drawn.
        canvas.save();
        canvas.translate(cx, cy);
        canvas.rotate(rotation);
        canvas.scale(scale, scale);
        drawContent(canvas, ctx);
        canvas.restore();
    }

    /** Bounds of the layer in canvas coordinates after the transform. */
    public RectF worldBounds(RenderCtx ctx) {
        // mapRect overwrites its argument, so it works on a copy of the content bounds.
        RectF local = new RectF(contentBounds(ctx));
        // When rotated, this gives the axis-aligned box around the rotated rectangle, which is
        // larger than the content.
        matrix().mapRect(local);
        return local;
    }

    /** The transform that maps local content coordinates to canvas coordinates. */
    public Matrix matrix() {
        Matrix m = new Matrix();
        // Scale, then rotate, then translate must mirror drawOn's canvas calls. Otherwise hit
        // tests and handles drift away from the drawn pixels.
        m.postScale(scale, scale);
        m.postRotate(rotation);
        m.postTranslate(cx, cy);
        return m;
    }

    /** True if the canvas point is inside the (rotated) layer bounds. */
    public boolean hits(float x, float y, RenderCtx ctx) {
        Matrix inv = new Matrix();
        // The matrix cannot be inverted when scale is 0, and such a layer is never hit.
        if (!matrix().invert(inv)) return false;
        float[] pt = {x, y};
        inv.mapPoints(pt);
        RectF r = new RectF(contentBounds(ctx));
        // Generous touch slop so small elements are still easy to hit.
        float slop = Math.max(r.width(), r.height()) * 0.12f + 8f;
        r.inset(-slop, -slop);
        return r.contains(pt[0], pt[1]);
    }

    /** Four corners of the layer in canvas coordinates (for the handle box). */
    public float[] corners(RenderCtx ctx) {
        // Corners come out in the order top-left, top-right, bottom-right, bottom-left, so they
        // can be joined in sequence as a closed box.
        RectF r = contentBounds(ctx);
        float[] pts = {
                r.left, r.top,
                r.right, r.top,
                r.right, r.bottom,
                r.left, r.bottom,
        };
        matrix().mapPoints(pts);
        return pts;
    }
}
