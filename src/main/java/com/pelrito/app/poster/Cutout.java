package com.pelrito.app.poster;

import android.content.Context;

/** Removes the background of the logo / photo (finished by the poster-profile issue). */
public final class Cutout {

    public interface Callback {
        void onDone(String newPath);
        void onFailed(String reason);
    }

    public static void from(Context context, String path, Callback callback) {
    }
}
