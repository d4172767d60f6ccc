/*
 * Backs the platform call log and contacts providers in tests with one in-memory SQLite database:
 * each insert creates a table for its URI path on demand and each query reads that table back, so
 * screens under test see the rows a test inserts.
 */
package com.pelrito.app;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

/** Test content provider for the phone's own data (call log, contacts): one SQLite table per URI path. */
public class TableProvider extends ContentProvider {
    private SQLiteDatabase db;

    @Override public boolean onCreate() {
        // A null path gives an in-memory database, so nothing outlives the provider.
        db = SQLiteDatabase.create(null);
        return true;
    }

    private static String table(Uri uri) {
        // Every non-word character of the path becomes an underscore, e.g. /calls gives t_calls.
        return "t" + uri.getPath().replaceAll("\\W", "_");
    }

    @Override public Uri insert(Uri uri, ContentValues v) {
        // Columns come from the keys of the first insert; later inserts reuse that table as it is.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + table(uri) + " (" + TextUtils.join(",", v.keySet()) + ")");
        return ContentUris.withAppendedId(uri, db.insert(table(uri), null, v));
    }

    @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
        return db.query(table(uri), projection, selection, args, null, null, sort);
    }

    @Override public String getType(Uri uri) { return null; }
    @Override public int delete(Uri uri, String s, String[] a) { return 0; }
    @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
}
