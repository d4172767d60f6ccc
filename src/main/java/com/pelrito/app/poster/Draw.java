package com.pelrito.app.poster;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

/** Small drawing helpers shared by the templates, headers and layers. */
public final class Draw {

    private Draw() {}

    /** The colour with its alpha multiplied by f (0..1). */
    public static int alpha(int color, float f) {
        int a = Math.round(Color.alpha(color) * Math.max(0f, Math.min(1f, f)));
        return (color & 0x00FFFFFF) | (a << 24);
    }

    public static void fillRect(Canvas canvas, RectF rect, int color) {
        canvas.drawRect(rect, fill(color));
    }

    public static void fillRound(Canvas canvas, RectF rect, float radius, int color) {
        canvas.drawRoundRect(rect, radius, radius, fill(color));
    }

    /** A readable ink for text on the given background: near-black on light colours, white on dark. */
    public static int onColor(int background) {
        double luminance = (0.299 * Color.red(background) + 0.587 * Color.green(background)
                + 0.114 * Color.blue(background)) / 255d;
        return luminance > 0.6 ? 0xFF1A1A1A : Color.WHITE;
    }

    private static Paint fill(int color) {
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setStyle(Paint.Style.FILL);
        p.setColor(color);
        return p;
    }
}
