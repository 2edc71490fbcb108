/*
 * Exposes a single table, "thumbnail", through a content provider whose only recognized URI is the
 * authority plus "/thumbnail", matched to code 0. query, update and delete reject any other URI,
 * run against the static databaseHelper, and the writing calls notify observers of the URI. insert
 * and getType return null without doing anything. The data methods need databaseHelper to be set
 * already when they run; onCreate only calls PhotoWidgetDatabase.getInstance.
 */
package com.alvotra.photowidgetad.picker;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

public class PhotoFrameProvider extends ContentProvider {
    public static String AUTHORITY = "com.alvotra.photowidgetad.picker.provider";
    /**
     * NO_MATCH is the code for the root node.
     */
    private static UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        PhotoFrameProvider.URI_MATCHER.addURI(AUTHORITY, "thumbnail", 0);
    }

    static volatile SQLiteDatabase database;
    static volatile PhotoWidgetDatabase databaseHelper;
    static final Object databaseLock;

    static {
        databaseLock = new Object();
    }

    @Override
    public int delete(final Uri uri, final String selection, final String[] selectionArgs) {
        final SQLiteDatabase writableDatabase = PhotoFrameProvider.databaseHelper.getWritableDatabase();
        // The writable database is fetched before the URI check, so a helper failure surfaces
        // before an unknown-URI error.
        if (PhotoFrameProvider.URI_MATCHER.match(uri) != 0) {
            throw new IllegalArgumentException("Cannot delete from URI=" + uri);
        }
        final int delete = writableDatabase.delete("thumbnail", selection, selectionArgs);
        // Observers of this URI are told the table changed, including cursors returned by query,
        // which are registered on the same URI.
        this.getContext().getContentResolver().notifyChange(uri, null);
        return delete;
    }

    @Override
    public String getType(final Uri uri) {
        return null;
    }

    @Override
    public Uri insert(final Uri uri, final ContentValues contentValues) {
        return null;
    }

    @Override
    public boolean onCreate() {
        PhotoWidgetDatabase.getInstance(this.getContext());
        return true;
    }

    @Override
    public Cursor query(final Uri uri, final String[] projection, final String selection, final String[] selectionArgs, final String sortOrder) {
        final SQLiteQueryBuilder sqLiteQueryBuilder = new SQLiteQueryBuilder();
        if (PhotoFrameProvider.URI_MATCHER.match(uri) != 0) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        sqLiteQueryBuilder.setTables("thumbnail");
        // Reads through openDatabase; no grouping or having clauses are applied, only the caller's
        // selection and sort order.
        final Cursor query = sqLiteQueryBuilder.query(PhotoFrameProvider.databaseHelper.openDatabase(), projection, selection, selectionArgs, null, null, sortOrder);
        if (query != null) {
            // Registers the cursor on this URI so the notifyChange calls in update and delete
            // reach it.
            query.setNotificationUri(this.getContext().getContentResolver(), uri);
        }
        return query;
    }

    @Override
    public int update(final Uri uri, final ContentValues contentValues, final String selection, final String[] selectionArgs) {
        final int match = PhotoFrameProvider.URI_MATCHER.match(uri);
        final SQLiteDatabase writableDatabase = PhotoFrameProvider.databaseHelper.getWritableDatabase();
        if (match != 0) {
            // Unlike query and delete, which throw IllegalArgumentException, an unknown URI here
            // throws UnsupportedOperationException.
            throw new UnsupportedOperationException("Cannot update URI=" + uri);
        }
        final int update = writableDatabase.update("thumbnail", contentValues, selection, selectionArgs);
        this.getContext().getContentResolver().notifyChange(uri, null);
        return update;
    }
}
