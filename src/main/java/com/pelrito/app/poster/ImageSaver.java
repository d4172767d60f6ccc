package com.pelrito.app.poster;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Gallery and share helpers.
 */
public final class ImageSaver {

    private static final String FOLDER = "PelriTo";
    private static final int QUALITY = 95;

    private ImageSaver() {}

    /** Name a render carries, date-stamped. */
    private static String fileName() {
        // Names are unique only to the second, so two renders in the same second get the same
        // name.
        String ts = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        return "PelriTo_" + ts + ".jpg";
    }

    /**
     * Writes {@code bm} into the public Pictures album, visible in every
     * gallery app.
     *
     * @return the human-readable location, for the "saved to" confirmation
     */
    public static String saveToGallery(Context ctx, Bitmap bm) throws IOException {
        String name = fileName();

        // From Q on, the file goes through MediaStore. IS_PENDING = 1 hides the entry from other
        // apps until the image is fully written.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ContentValues v = new ContentValues();
            v.put(MediaStore.Images.Media.DISPLAY_NAME, name);
            v.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            v.put(MediaStore.Images.Media.RELATIVE_PATH,
                    Environment.DIRECTORY_PICTURES + File.separator + FOLDER);
            v.put(MediaStore.Images.Media.IS_PENDING, 1);

            ContentResolver cr = ctx.getContentResolver();
            Uri u = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
            if (u == null) throw new IOException("Could not create the gallery entry");
            try (OutputStream out = cr.openOutputStream(u)) {
                if (out == null) throw new IOException("Could not open the gallery entry");
                bm.compress(Bitmap.CompressFormat.JPEG, QUALITY, out);
            }
            // Clearing IS_PENDING is what makes the finished image visible.
            v.clear();
            v.put(MediaStore.Images.Media.IS_PENDING, 0);
            cr.update(u, v, null, null);
        } else {
            File dir = new File(Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_PICTURES), FOLDER);
            // mkdirs failing is an error only when the folder still does not exist.
            if (!dir.exists() && !dir.mkdirs()) {
                throw new IOException("Could not create " + dir);
            }
            File out = new File(dir, name);
            try (OutputStream s = new FileOutputStream(out)) {
                bm.compress(Bitmap.CompressFormat.JPEG, QUALITY, s);
            }
            // Below Q a file only appears in the gallery once the scanner
            // has been told about it.
            MediaScannerConnection.scanFile(ctx, new String[]{out.getAbsolutePath()},
                    new String[]{"image/jpeg"}, null);
        }
        // This is a display string, not a usable file path. It is the same on both branches.
        return "Pictures/" + FOLDER + "/" + name;
    }

    /**
     * Writes {@code bm} to the app's cache and returns a content URI the
     * system share sheet can read.
     */
    public static Uri writeForShare(Context ctx, Bitmap bm) throws IOException {
        File dir = new File(ctx.getCacheDir(), "share");
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("Could not create the share folder");
        }
        File out = new File(dir, fileName());
        try (OutputStream s = new FileOutputStream(out)) {
            bm.compress(Bitmap.CompressFormat.JPEG, QUALITY, s);
        }
        // The authority must match a FileProvider declared as packageName + ".provider", whose
        // paths cover the cache "share" folder. Otherwise getUriForFile throws.
        return FileProvider.getUriForFile(ctx, ctx.getPackageName() + ".provider", out);
    }

    /** Opens the system share sheet for a {@link #writeForShare} URI. */
    public static void startShare(Context ctx, Uri uri) {
        Intent send = new Intent(Intent.ACTION_SEND)
                .setType("image/jpeg")
                .putExtra(Intent.EXTRA_STREAM, uri)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        ctx.startActivity(Intent.createChooser(send, "Share post"));
    }

    /**
     * Copies a picked image into private storage.
     *
     * @param role prefix of the stored file's name
     */
    public static String copyPicked(Context ctx, Uri src, String role) throws IOException {
        // The name is role plus the current millis. Bytes are copied unchanged, so the .png
        // extension does not mean the content is PNG.
        File out = new File(ctx.getFilesDir(),
                role + "_" + System.currentTimeMillis() + ".png");
        try (InputStream in = ctx.getContentResolver().openInputStream(src);
             FileOutputStream os = new FileOutputStream(out)) {
            // try-with-resources accepts a null resource, so the null check can sit inside the
            // block.
            if (in == null) throw new IOException("Could not read the picked image");
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) os.write(buf, 0, n);
        }
        return out.getAbsolutePath();
    }
}
