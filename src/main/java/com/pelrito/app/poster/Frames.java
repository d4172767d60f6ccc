package com.pelrito.app.poster;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

/** Borders drawn around the poster image; frame 0 is none. */
public final class Frames {

    private Frames() {}

    public static final int COUNT = 4;

    public static void draw(Canvas canvas, RectF imageRect, int accent, int frameIndex) {
        if (frameIndex <= 0 || frameIndex >= COUNT) return;
        float w = imageRect.width() * 0.02f;
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setStyle(Paint.Style.STROKE);
        p.setColor(accent);
        p.setStrokeWidth(w);
        RectF r = new RectF(imageRect);
        r.inset(w / 2f, w / 2f);
        if (frameIndex == 1) {
            canvas.drawRect(r, p);
        } else if (frameIndex == 2) {
            canvas.drawRoundRect(r, w * 3, w * 3, p);
        } else {
            canvas.drawRect(r, p);
            r.inset(w * 1.5f, w * 1.5f);
            p.setStrokeWidth(w / 2f);
            canvas.drawRect(r, p);
        }
    }
}
