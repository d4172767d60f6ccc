package com.pelrito.app.poster;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.Map;

/**
 * Context handed to every layer while drawing: the Android context (for fonts/assets) and a cache of
 * decoded layer images keyed by their source id, so an image is decoded once instead of on every draw.
 * Not thread safe — use one per render on a single thread.
 */
public class RenderCtx {

    public final Context context;
    private final Map<String, Bitmap> images = new HashMap<>();

    public Bitmap base;

    public RenderCtx(Context context) {
        // Keeping the application context means the cached bitmaps never hold on to the caller's
        // shorter-lived context.
        this.context = context.getApplicationContext();
    }

    /** Decoded image for a layer asset id (bounded to 512 px, cached), or null when it can't be loaded. */
    public Bitmap image(String imageId) {
        if (imageId == null || imageId.isEmpty()) return null;
        // A failed load is cached as null too, so it is not retried until forget() drops the
        // entry.
        if (images.containsKey(imageId)) return images.get(imageId);
        Bitmap decoded = PosterRenderer.loadLogo(imageId, 512);
        images.put(imageId, decoded);
        return decoded;
    }

    /** Drop a cached image so the next draw decodes it again. */
    public void forget(String imageId) {
        if (imageId != null) images.remove(imageId);
    }
}
