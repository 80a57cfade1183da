/*
 * Holds one batch of content rows, with a selection and a numeric kind, aimed at either a table
 * name or a content Uri.
 */
package com.rentebex.mail.engine;

import android.content.ContentValues;
import android.net.Uri;

final class ContentBatch {
    String tableName;
    Uri uri;
    String selection;
    ContentValues[] values;
    int kind;

    /**
     * Targets a table by name and sets the Uri to null.
     */
    public ContentBatch(String tableName,
            String selection, ContentValues[] values,
            int kind) {
        this.tableName = tableName;
        this.uri = null;
        this.selection = selection;
        this.values = values;
        this.kind = kind;
    }

    /**
     * Targets a content Uri and sets the table name to null.
     */
    public ContentBatch(Uri uri,
            String selection, ContentValues[] values,
            int kind) {
        this.tableName = null;
        this.uri = uri;
        this.selection = selection;
        this.values = values;
        this.kind = kind;
    }
}
