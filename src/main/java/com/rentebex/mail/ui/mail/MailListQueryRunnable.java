/*
 * Builds the message list query for the current folder or folder set and starts it asynchronously
 * through the main view's queryHandler. run reads the main view's view mode, sort mode, read and
 * category filters, and folder id. It updates folderType and the folder counts, reports the
 * effective sort mode to the listener, then calls startQuery with token 0. Nothing is queried when
 * the activity is finishing, or when a forced refresh arrives in view mode 1.
 */
package com.rentebex.mail.ui.mail;

import android.content.ContentResolver;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import com.rentebex.mail.provider.FolderContract;
import com.rentebex.mail.provider.MessageColumns;
import com.rentebex.mail.ui.UiUtils;

class MailListQueryRunnable implements Runnable {
    final MainView.MailListView owner;
    final boolean forceRefresh;

    MailListQueryRunnable(MainView.MailListView mailListView, boolean forceRefresh) {
        this.owner = mailListView;
        this.forceRefresh = forceRefresh;
    }

    public void run() {
        if (this.owner.mainView.isFinishing()) {
            Log.w(MainView.TAG, "AsyncQuery discarded - Activity is finishing...");
        } else {
            ContentResolver resolver = this.owner.mainView.getContentResolver();
            // Reached unless forceRefresh is set in view mode 1. When the refresh is not forced,
            // mode 1 still runs the query but skips the folder count refresh.
            if ((!this.forceRefresh) || (this.owner.mainView.viewMode != 1)) {
                if (this.owner.mainView.viewMode != 1) {
                    this.owner.mainView.refreshFolderCounts(resolver);
                }

                String sortOrder = null;
                // Stays -1 in view mode 3. There the listener is told -1, and the list is sorted
                // by date_received descending with no read or category filter.
                int i = -1;
                String readClause = null;
                String categoriesClause = null;
                if (this.owner.mainView.viewMode != 3) {
                    i = this.owner.mainView.sortMode;
                    sortOrder = UiUtils.getSortOrder(this.owner.mainView.sortMode);
                    readClause = UiUtils.getReadFilterClause(this.owner.mainView.readFilter);
                    categoriesClause = UiUtils.buildCategoriesClause(this.owner.mainView.categoriesFilter);
                } else {
                    sortOrder = "date_received DESC";
                }

                if (this.owner.mainView.listener != null) {
                    this.owner.mainView.listener.onSortModeChanged(i);
                }

                String clause;
                if (this.owner.mainView.folderId >= 0L) {

                    // Reads the folder's type into mainView.folderType before querying; if no
                    // folder row is found, the previous value is kept.
                    Cursor cursor = resolver.query(
                            FolderContract.folders, new String[]{"folder_type"}, "_id=" + this.owner.mainView.folderId, null, null);
                    if (cursor != null) {
                        try {
                            if (cursor.moveToFirst()) {
                                this.owner.mainView.folderType = cursor.getInt(0);
                            }
                        } finally {
                            cursor.close();
                        }
                    }

                    // filterClause and readClause are appended with no connector, so each must
                    // begin with its own operator; the categories clause is joined with " AND ".
                    // Example: folder 7 with only a categories clause C gives "folder_rowid=7 AND
                    // C".
                    clause = "folder_rowid=" + this.owner.mainView.folderId;
                    if (!TextUtils.isEmpty(this.owner.filterClause)) {
                        clause = clause + this.owner.filterClause;
                    }
                    if (!TextUtils.isEmpty(readClause)) {
                        clause = clause + readClause;
                    }


                    if (!TextUtils.isEmpty(categoriesClause)) {
                        clause = clause + " AND " + categoriesClause;
                    }

                    this.owner.mainView.queryHandler.startQuery(0, null, MessageColumns.contentUri, MainView.PROJECTION, clause, null, sortOrder);
                } else {
                    // For a negative folder id, messages come from the folders listed by
                    // getFolderIds, and folderType is set to 2.
                    this.owner.mainView.folderType = 2;
                    String folderIds = this.owner.mainView.getFolderIds();

                    if (folderIds != null) {

                        clause = "folder_rowid IN  (" + folderIds + ")";
                        if (!TextUtils.isEmpty(this.owner.filterClause)) {
                            clause = clause + this.owner.filterClause;
                        }
                        if (!TextUtils.isEmpty(readClause)) {
                            clause = clause + readClause;
                        }
                    } else {
                        // With no folder ids, the filter and read clauses are dropped too. The
                        // query then uses only the categories clause, or a null where clause with
                        // no folder restriction.
                        clause = null;
                    }

                    if (!TextUtils.isEmpty(categoriesClause)) {
                        if (!TextUtils.isEmpty(clause)) {
                            clause = clause + " AND " + categoriesClause;
                        } else {
                            clause = categoriesClause;
                        }
                    }

                    this.owner.mainView.queryHandler.startQuery(0, null, MessageColumns.contentUri, MainView.PROJECTION, clause, null, sortOrder);
                }
            } else {
                Log.w(MainView.TAG, "AsyncQuery discarded - View mode is DETAIL...");
            }
        }
    }
}
