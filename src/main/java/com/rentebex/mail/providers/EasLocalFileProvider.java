/*
 * Read-only content provider that exposes local files through content URIs whose path segment
 * carries the file path. openFile opens that path, getType reports the URI's query string as the
 * MIME type, and query supplies only a display name. Insert, update and delete are rejected.
 */
package com.rentebex.mail.providers;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.text.TextUtils;

import com.rentebex.mail.provider.LocalFile;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * 
 * Provider that serves local files read-only by their path
 * 
 */
public class EasLocalFileProvider extends ContentProvider {

    /**
     * Uri.Builder.appendPath encodes the id as one segment, so slashes in a file path stay inside
     * a single segment.
     */
    public static Uri buildFileUri(String id) {
        // Appends the id as a path segment to the local files URI
        return LocalFile.localFiles.buildUpon().appendPath(id).build();
    }

    @Override
    public String getType(Uri uri) {
        String type = uri.getQuery();
        if (type == null) {
            type = "";
        }
        return type;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // Only the mode "r" is accepted; "rw" or "w" ends in FileNotFoundException.
        if (!"r".equals(mode)) {
            throw new FileNotFoundException("Bad mode for " + uri + ": " + mode);
        }
        // The first segment is decoded, so "%2Fsdcard%2Fa.txt" opens the file /sdcard/a.txt.
        String path = uri.getPathSegments().get(0);
        File dataPath = new File(path);
        return ParcelFileDescriptor.open(dataPath, ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
        // The only column callers can request is DISPLAY_NAME.
        if (projection.length != 1 || !projection[0].equals(OpenableColumns.DISPLAY_NAME)) {
            throw new UnsupportedOperationException();
        }
        String temp = "";
        MatrixCursor cursor = new MatrixCursor(new String[] { OpenableColumns.DISPLAY_NAME });
        // Decoding and reparsing turns encoded slashes into real path separators, so
        // "%2Fsdcard%2Fa.txt" yields the last segment "a.txt" instead of the whole path. A null
        // uri leaves the cursor with no rows.
        if (uri != null
                && !TextUtils.isEmpty(temp = Uri.decode(uri.toString()))
                && (uri = Uri.parse(temp)) != null) {
            temp = uri.getLastPathSegment();
            if (!TextUtils.isEmpty(temp)) {
                cursor.addRow(new Object[] { temp });
            } else {
                // Used when the reparsed URI has no last segment.
                cursor.addRow(new Object[] { "UnKnown" });
            }
        }
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
            String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }
}
