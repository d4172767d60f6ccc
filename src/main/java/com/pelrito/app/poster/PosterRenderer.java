package com.pelrito.app.poster;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.io.File;

/**
 * Composites a design from its {@link PosterDoc} + cached {@link RenderCtx}.
 *
 * One painter for both the live view and the export (scaled to {@link #EXPORT_WIDTH});
 * {@link #toBitmap} just uniformly scales its Canvas.
 */
public final class PosterRenderer {

    /** Export width in px. */
    public static final int EXPORT_WIDTH = 1080;

    private PosterRenderer() {}

    /** Draw the whole design (photo fill -> frame -> art -> layers) at the doc's own size. */
    public static void draw(Canvas cv, PosterDoc doc, RenderCtx ctx) {
        // White shows through wherever no photo is loaded.
        cv.drawColor(Color.WHITE);

        // the photo is drawn into the image area
        if (ctx.base != null) {
            Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
            p.setFilterBitmap(true);
            cv.drawBitmap(ctx.base, null, doc.imageRect(), p);
        }

        // Paint order sets the stacking: frame over photo, then header art, then template art,
        // then layers in list order.
        Frames.draw(cv, doc.imageRect(), doc.accentColor, doc.frameIndex);
        Headers.get(doc.headerIndex).drawArt(cv, doc, ctx);
        Templates.get(doc.templateIndex).drawArt(cv, doc, ctx);

        for (Layer l : doc.layers) l.drawOn(cv, ctx);
    }

    /** Render the design to a bitmap at the requested width (height = doc's aspect). */
    public static Bitmap toBitmap(PosterDoc doc, RenderCtx ctx, int widthPx) {
        // A 1080x1350 doc at widthPx 540 gives s = 0.5 and a 540x675 bitmap. Layers stay in canvas
        // units and the scale maps them.
        float s = widthPx / (float) doc.canvasW;
        // At least 1 px high, since Bitmap.createBitmap rejects a zero height.
        int   h = Math.max(1, Math.round(doc.canvasH * s));
        Bitmap bmp = Bitmap.createBitmap(widthPx, h, Bitmap.Config.ARGB_8888);
        Canvas cv  = new Canvas(bmp);
        cv.scale(s, s);
        draw(cv, doc, ctx);
        return bmp;
    }

    /**
     * Small preview of one template (and, below, of one header). A lightweight
     * {@link PosterDoc} with the base doc's colors and the config's content is laid out
     * over a thin image strip, then the design's art + layers are painted into a small
     * Canvas. The live document is never touched.
     */
    public static Bitmap templateThumb(RenderCtx ctx, PosterDoc base, int templateIndex,
                                       int widthPx, PosterConfig cfg) {
        PosterDoc d = thumbDoc(base, cfg);
        d.templateIndex = templateIndex;
        // The strip is round(1080 * 0.16) = 173 high, so the thumb shows mostly the design zones.
        d.layout(PosterDoc.WIDTH, stripHeight());
        d.layers.addAll(Templates.get(templateIndex).buildLayers(ctx, d,
                cfg.name, cfg.phone, cfg.address, cfg.tagline, cfg.logoPath, cfg.fontIndex));
        return paint(ctx, d, widthPx, Templates.get(templateIndex), null);
    }

    public static Bitmap headerThumb(RenderCtx ctx, PosterDoc base, int headerIndex,
                                     int widthPx, PosterConfig cfg) {
        PosterDoc d = thumbDoc(base, cfg);
        d.headerIndex = headerIndex;
        d.layout(PosterDoc.WIDTH, stripHeight());
        d.layers.addAll(Headers.get(headerIndex).buildLayers(ctx, d,
                cfg.name, cfg.phone, cfg.logoPath, cfg.fontIndex));
        return paint(ctx, d, widthPx, null, Headers.get(headerIndex));
    }

    /** Image-strip height shared by every design thumb. */
    private static int stripHeight() {
        return Math.round(PosterDoc.WIDTH * 0.16f);
    }

    private static PosterDoc thumbDoc(PosterDoc base, PosterConfig cfg) {
        PosterDoc d = new PosterDoc();
        d.bgColor = base.bgColor; d.bgColor2 = base.bgColor2;
        d.textColor = base.textColor; d.accentColor = base.accentColor;
        d.hasTaglineLine = !cfg.tagline.trim().isEmpty();
        d.hasAddressLine = !cfg.address.trim().isEmpty();
        d.showFacebook = cfg.facebook; d.showInstagram = cfg.instagram;
        d.facebookHandle = cfg.facebookHandle; d.instagramHandle = cfg.instagramHandle;
        d.phone2 = cfg.phone2; d.badgePath = cfg.badgePath;
        d.logoScale = PosterConfig.clampScale(cfg.logoScale);
        // Matches the layout size so any re-layout of the thumb doc keeps the strip.
        d.rememberBase(PosterDoc.WIDTH, stripHeight());
        return d;
    }

    private static Bitmap paint(RenderCtx ctx, PosterDoc d, int widthPx,
                                Templates.Template tmpl, Headers.Header hdr) {
        float s = widthPx / (float) d.canvasW;
        Bitmap bmp = Bitmap.createBitmap(widthPx, Math.max(1, Math.round(d.canvasH * s)),
                Bitmap.Config.ARGB_8888);
        Canvas cv = new Canvas(bmp);
        cv.scale(s, s);
        // Stands in for the photo; thumbs draw no frame.
        cv.drawColor(0xFFBFC7D2);   // neutral backdrop
        if (hdr != null) hdr.drawArt(cv, d, ctx);
        if (tmpl != null) tmpl.drawArt(cv, d, ctx);
        for (Layer l : d.layers) l.drawOn(cv, ctx);
        return bmp;
    }

    /**
     * Decode a logo at reduced resolution, sampling down by powers of two while the long
     * side stays at or above the target. Returns null when the file is missing or unreadable.
     *
     * @param maxSidePx target long-side resolution.
     */
    public static Bitmap loadLogo(String path, int maxSidePx) {
        if (path == null || path.isEmpty() || !new File(path).exists()) return null;
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        // A bounds-only decode reads the dimensions without allocating pixels.
        BitmapFactory.decodeFile(path, bounds);
        // Bounds stay at 0 or less when the file cannot be read as an image.
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) return null;

        int sample = 1;
        // A 4000 px long side with maxSidePx 512 stops at sample 4 (4000/8 = 500 < 512) and
        // decodes about 1000 px, never below the target.
        int side   = Math.max(bounds.outWidth, bounds.outHeight);
        while (side / (sample * 2) >= maxSidePx) sample *= 2;

        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inSampleSize = sample;
        // Can still return null if the full decode fails.
        return BitmapFactory.decodeFile(path, opts);
    }
}
