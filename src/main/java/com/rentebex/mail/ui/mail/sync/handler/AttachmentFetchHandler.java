/*
 * Reacts to broadcast intents about attachment downloads and item, MIME and S/MIME fetches by
 * refreshing the mail detail view. handleIntent maps each known action to a private handler. Item
 * events carry row ids in ItemRowIds, and only the first id is compared with the message currently
 * shown: started events refresh that item, done events also reload it, and failed events always
 * show an error toast before refreshing. Attachment events carry AttachmentRowId and update only
 * that attachment's status in the attachment list adapter.
 */
package com.rentebex.mail.ui.mail.sync.handler;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.widget.CursorAdapter;
import android.widget.Toast;

import com.rentebex.mail.engine.AttachmentColumns;
import com.rentebex.mail.ui.UiUtils;
import com.rentebex.mail.ui.mail.MailDetailAdapter;
import com.rentebex.mail.ui.mail.MailDetailView;
import com.rentebex.mail.ui.mail.menu.MailActionCallback;

public class AttachmentFetchHandler extends BaseIntentHandler {
    private static final String TAG = AttachmentFetchHandler.class.getSimpleName();
    /**
     * Used only to rebuild the menu after a MIME or S/MIME fetch completes.
     */
    private MailActionCallback controller;
    /**
     * Supplies the message list, attachment list and current position that decide whether an event
     * concerns the shown message.
     */
    private MailDetailView detailView;

    @Override
    public boolean handleIntent(Intent intent, String action) {
        if (action.equals("com.rentebex.mail.intent.action.GET_ATTACHMENT_STARTED")) {
            handleAttachmentStarted(intent);
        } else if (action.equals("com.rentebex.mail.intent.action.GET_ATTACHMENT_DONE")) {
            handleAttachmentDone(intent);
        } else if (action.equals("com.rentebex.mail.intent.action.GET_ATTACHMENT_FAILED")) {
            handleAttachmentFailed(intent);
        } else if (action.equals("com.rentebex.mail.intent.action.FETCH_ITEM_STARTED")) {
            handleFetchStarted(intent);
        } else if (action.equals("com.rentebex.mail.intent.action.FETCH_ITEM_DONE")) {
            handleFetchDone(intent);
        } else if (action.equals("com.rentebex.mail.intent.action.FETCH_ITEM_FAILED")) {
            handleFetchFailed(intent);
        } else if (action.equals("com.rentebex.mail.intent.action.FETCH_MIME_ITEM_STARTED")) {
            handleMimeStarted(intent);
        } else if (action.equals("com.rentebex.mail.intent.action.FETCH_MIME_ITEM_DONE")) {
            handleMimeDone(intent);
        } else if (action.equals("com.rentebex.mail.intent.action.FETCH_MIME_ITEM_FAILED")) {
            handleMimeFailed(intent);
        } else if (action.equals("com.rentebex.mail.intent.action.FETCH_SMIME_ITEM_STARTED")) {
            handleSmimeStarted(intent);
        } else if (action.equals("com.rentebex.mail.intent.action.FETCH_SMIME_ITEM_DONE")) {
            handleSmimeDone(intent);
        } else if (action.equals("com.rentebex.mail.intent.action.FETCH_SMIME_ITEM_FAILED")) {
            handleSmimeFailed(intent);
        } else {
            // Unknown actions return false so the caller knows this handler did not consume the
            // intent.
            return false;
        }
        return true;
    }

    public AttachmentFetchHandler(Activity activity, MailDetailView mailDetailView, MailActionCallback mailActionCallback) {
        super(activity);
        this.detailView = mailDetailView;
        this.controller = mailActionCallback;
    }

    private void handleSmimeStarted(Intent intent) {
        long[] itemIDs = intent.getLongArrayExtra("ItemRowIds");
        // MIME and S/MIME handlers take the selection from the list's selected item id, while the
        // plain fetch handlers use getSelectedItemId, which reads the row at the detail view's
        // current position.
        long selected = this.detailView.messageList.getSelectedItemId();
        if ((itemIDs != null) && (selected == itemIDs[0]))
            this.detailView.refreshItem(itemIDs[0]);
    }

    private void handleSmimeDone(Intent intent) {
        long[] itemIDs = intent.getLongArrayExtra("ItemRowIds");
        long selected = this.detailView.messageList.getSelectedItemId();
        if ((itemIDs != null) && (selected == itemIDs[0])) {
            this.detailView.refreshItem(itemIDs[0]);
            // Unlike handleFetchDone, the MIME and S/MIME done paths also rebuild the menu and
            // schedule a 500 ms refresh before reloading the item.
            this.controller.refreshMenu();
            this.detailView.scheduleRefresh(500);
            this.detailView.loadItem(itemIDs[0], true);
        }
    }

    private void handleSmimeFailed(Intent intent) {
        long[] itemIDs = intent.getLongArrayExtra("ItemRowIds");
        long selected = this.detailView.messageList.getSelectedItemId();
        // A missing StatusCode defaults to -1 and is still passed to getErrorMessage; the toast
        // shows whichever message is selected.
        int errorCode = intent.getIntExtra("StatusCode", -1);
        Activity activity = getActivity();
        // Error category 8 serves both MIME and S/MIME failures, 1 serves item fetches and 2
        // serves attachments.
        Toast.makeText(activity, UiUtils.getErrorMessage(activity, 8, errorCode), Toast.LENGTH_SHORT).show();
        if ((itemIDs != null) && (selected == itemIDs[0]))
            this.detailView.refreshItem(itemIDs[0]);
    }

    private void handleMimeStarted(Intent intent) {
        long[] itemIDs = intent.getLongArrayExtra("ItemRowIds");
        long selected = this.detailView.messageList.getSelectedItemId();
        if ((itemIDs != null) && (selected == itemIDs[0]))
            this.detailView.refreshItem(itemIDs[0]);
    }

    private void handleMimeDone(Intent intent) {
        long[] itemIDs = intent.getLongArrayExtra("ItemRowIds");
        long selected = this.detailView.messageList.getSelectedItemId();
        if ((itemIDs != null) && (selected == itemIDs[0])) {
            this.detailView.refreshItem(itemIDs[0]);
            this.controller.refreshMenu();
            this.detailView.scheduleRefresh(500);
            this.detailView.loadItem(itemIDs[0], true);
        }
    }

    private void handleMimeFailed(Intent intent) {
        long[] itemIDs = intent.getLongArrayExtra("ItemRowIds");
        long selected = this.detailView.messageList.getSelectedItemId();
        int errorCode = intent.getIntExtra("StatusCode", -1);
        Activity activity = getActivity();
        Toast.makeText(activity, UiUtils.getErrorMessage(activity, 8, errorCode), Toast.LENGTH_SHORT).show();
        if ((itemIDs != null) && (selected == itemIDs[0]))
            this.detailView.refreshItem(itemIDs[0]);
    }

    private void handleFetchFailed(Intent intent) {
        long[] itemIDs = intent.getLongArrayExtra("ItemRowIds");
        long selected = getSelectedItemId();
        int errorCode = intent.getIntExtra("StatusCode", -1);
        Activity activity = getActivity();
        Toast.makeText(activity, UiUtils.getErrorMessage(activity, 1, errorCode), Toast.LENGTH_SHORT).show();
        if ((itemIDs != null) && (selected == itemIDs[0]))
            this.detailView.refreshItem(itemIDs[0]);
    }

    private Cursor getCursorAt(int index) {
        Cursor cursor = null;
        try {
            // Any exception, such as an adapter that is not a CursorAdapter or an index outside
            // its range, is swallowed and yields null.
            CursorAdapter cursorAdapter = (CursorAdapter) this.detailView.messageList.getAdapter();
            cursor = (Cursor) cursorAdapter.getItem(index);
        } catch (Exception ignored) {
        }
        return cursor;
    }

    private long getItemIdAt(int index) {
        // Long.MIN_VALUE means no item; it is kept when there is no cursor or the cursor sits
        // before the first row, and otherwise the _id of the row at index is read.
        long itemId = Long.MIN_VALUE;
        Cursor cursor = getCursorAt(index);
        if ((cursor != null) && (!cursor.isBeforeFirst()))
            itemId = cursor.getLong(cursor.getColumnIndex("_id"));
        return itemId;
    }

    private long getSelectedItemId() {
        // For example, current position 3 gives the _id of adapter row 3, or Long.MIN_VALUE if
        // that row cannot be read, so the comparison fails for every other event id.
        return getItemIdAt(this.detailView.getCurrentPosition());
    }

    private void handleFetchStarted(Intent intent) {
        long[] itemIDs = intent.getLongArrayExtra("ItemRowIds");
        long selected = getSelectedItemId();
        if ((itemIDs != null) && (selected == itemIDs[0]))
            this.detailView.refreshItem(itemIDs[0]);
    }

    private void handleFetchDone(Intent intent) {
        long[] itemIDs = intent.getLongArrayExtra("ItemRowIds");
        long selected = getSelectedItemId();
        if ((itemIDs != null) && (selected == itemIDs[0])) {
            this.detailView.refreshItem(itemIDs[0]);
            // A plain fetch completion reloads the item without touching the menu.
            this.detailView.loadItem(itemIDs[0], true);
        }
    }

    private void handleAttachmentStarted(Intent intent) {
    }

    private void handleAttachmentDone(Intent intent) {
        // A missing extra defaults to -1 and fails the positive-id check, so nothing is refreshed.
        long attachmentID = intent.getLongExtra("AttachmentRowId", -1L);
        // Acts only while the message list has a selected view and the attachment list has an
        // adapter.
        if ((attachmentID > 0L) && (this.detailView.messageList.getSelectedView() != null)) {
            MailDetailAdapter mailDetailAdapter = (MailDetailAdapter) this.detailView.attachmentList.getAdapter();
            if (mailDetailAdapter != null) {
                mailDetailAdapter.refreshAttachmentStatus(attachmentID);
                // notifyDataSetChanged follows the status refresh so the list redraws with the new
                // state.
                mailDetailAdapter.notifyDataSetChanged();
            }
        }
    }

    private void handleAttachmentFailed(Intent intent) {
        long attachmentID = intent.getLongExtra("AttachmentRowId", -1L);
        int errorCode = intent.getIntExtra("StatusCode", -1);
        Uri attachmentURI = ContentUris.withAppendedId(AttachmentColumns.CONTENT_URI, attachmentID);
        Activity activity = getActivity();
        // is_inline decides whether the toast is shown, so inline attachment failures stay silent;
        // an id of -1 finds no row, counts as not inline, and the toast still shows.
        Cursor cursor = activity.getContentResolver().query(attachmentURI, new String[]{"is_inline"}, null, null, null);
        boolean inline = false;
        if (cursor != null) try {
            if ((cursor.moveToFirst()) && (cursor.getInt(0) == 1)) {
                inline = true;
            }
        } finally {
            cursor.close();
        }
        if (!inline)
            Toast.makeText(activity, UiUtils.getErrorMessage(activity, 2, errorCode), Toast.LENGTH_SHORT).show();
        // The status refresh runs whether or not a toast was shown.
        if ((attachmentID > 0L) && (this.detailView.messageList.getSelectedView() != null)) {
            MailDetailAdapter mailDetailAdapter = (MailDetailAdapter) this.detailView.attachmentList.getAdapter();
            if (mailDetailAdapter != null) {
                mailDetailAdapter.refreshAttachmentStatus(attachmentID);
                mailDetailAdapter.notifyDataSetChanged();
            }
        }
    }
}
