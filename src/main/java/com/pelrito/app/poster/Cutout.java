package com.pelrito.app.poster;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.pelrito.app.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayDeque;

/**
 * Removes a logo's or photo's plain background: the background is the colour most common on the
 * image's edges, and every pixel connected to the edges within TOLERANCE of it (flood fill) turns
 * transparent. The result is a new PNG in private storage.
 */
public final class Cutout {

    public interface Callback {
        void onDone(String newPath);
        void onFailed(String reason);
    }

    private static final int MAX_SIDE = 1024;
    /** Largest RGB distance (Euclidean, 0..441) still counted as background. */
    private static final int TOLERANCE = 60;

    private Cutout() {}

    /** Works on a worker thread; the callback runs on the main thread. */
    public static void from(Context context, String path, Callback cb) {
        Context app = context.getApplicationContext();
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            int reason = R.string.cutout_failed;
            String out = null;
            try {
                Bitmap src = PosterRenderer.loadLogo(path, MAX_SIDE);
                if (src == null) reason = R.string.cutout_unreadable;
                else {
                    Bitmap cut = removeBackground(src);
                    if (cut == null) reason = R.string.cutout_no_subject;
                    else {
                        File f = new File(app.getFilesDir(), "cutout_" + System.currentTimeMillis() + ".png");
                        try (FileOutputStream os = new FileOutputStream(f)) {
                            if (cut.compress(Bitmap.CompressFormat.PNG, 100, os)) out = f.getAbsolutePath();
                        }
                    }
                }
            } catch (Exception | OutOfMemoryError ignore) {}
            String done = out;
            String why = app.getString(reason);
            main.post(() -> { if (done != null) cb.onDone(done); else cb.onFailed(why); });
        }).start();
    }

    /** The image with its edge-connected background made transparent, or null when nothing is left. */
    private static Bitmap removeBackground(Bitmap src) {
        int w = src.getWidth(), h = src.getHeight();
        int[] px = new int[w * h];
        src.getPixels(px, 0, w, 0, 0, w, h);
        int bg = edgeColour(px, w, h);

        boolean[] seen = new boolean[px.length];
        ArrayDeque<Integer> queue = new ArrayDeque<>();
        for (int x = 0; x < w; x++) { seed(px, seen, queue, x, bg); seed(px, seen, queue, (h - 1) * w + x, bg); }
        for (int y = 0; y < h; y++) { seed(px, seen, queue, y * w, bg); seed(px, seen, queue, y * w + w - 1, bg); }
        int cleared = 0;
        while (!queue.isEmpty()) {
            int i = queue.poll();
            px[i] = 0;
            cleared++;
            int x = i % w, y = i / w;
            if (x > 0) seed(px, seen, queue, i - 1, bg);
            if (x < w - 1) seed(px, seen, queue, i + 1, bg);
            if (y > 0) seed(px, seen, queue, i - w, bg);
            if (y < h - 1) seed(px, seen, queue, i + w, bg);
        }
        if (px.length - cleared < Math.max(1, px.length / 1000)) return null;
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        out.setPixels(px, 0, w, 0, 0, w, h);
        return out;
    }

    private static void seed(int[] px, boolean[] seen, ArrayDeque<Integer> queue, int i, int bg) {
        if (seen[i]) return;
        seen[i] = true;
        if (near(px[i], bg)) queue.add(i);
    }

    /** Already transparent pixels count as background too. */
    private static boolean near(int c, int bg) {
        if ((c >>> 24) < 16) return true;
        int dr = ((c >> 16) & 0xFF) - ((bg >> 16) & 0xFF);
        int dg = ((c >> 8) & 0xFF) - ((bg >> 8) & 0xFF);
        int db = (c & 0xFF) - (bg & 0xFF);
        return dr * dr + dg * dg + db * db <= TOLERANCE * TOLERANCE;
    }

    /** The most common edge colour, counted in coarse bins (4 bits a channel) and averaged within its bin. */
    private static int edgeColour(int[] px, int w, int h) {
        int[] count = new int[4096];
        long[][] sum = new long[4096][3];
        for (int i = 0; i < px.length; i++) {
            int x = i % w, y = i / w;
            if (x != 0 && y != 0 && x != w - 1 && y != h - 1) continue;
            int c = px[i];
            int bin = ((c >> 12) & 0xF00) | ((c >> 8) & 0xF0) | ((c >> 4) & 0xF);
            count[bin]++;
            sum[bin][0] += (c >> 16) & 0xFF; sum[bin][1] += (c >> 8) & 0xFF; sum[bin][2] += c & 0xFF;
        }
        int best = 0;
        for (int b = 1; b < count.length; b++) if (count[b] > count[best]) best = b;
        int n = Math.max(1, count[best]);
        return 0xFF000000 | (int) (sum[best][0] / n) << 16 | (int) (sum[best][1] / n) << 8 | (int) (sum[best][2] / n);
    }
}
