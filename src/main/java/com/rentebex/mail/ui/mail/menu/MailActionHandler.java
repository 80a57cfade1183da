/*
 * Turns menu ids into mail actions for the activity it holds. handleAction sends each id to
 * composer, settings, folder, event or task screens, to SyncUtils helpers for sync, read, flag and
 * delete, or to the MailActionCallback for list, view and select-mode updates. Message details
 * come from a MessageData whose cursor must sit on a row before reply, reply-all, forward or body
 * download do anything. Dialogs are built in showDialog and kept in one field, so each new one
 * first dismisses the one still showing; their button listeners reach back into activity, callback
 * and flagLabels. Subclasses supply populateMenu, and onMoveResult reads back the result of the
 * picker started by startMoveFolder.
 */
package com.rentebex.mail.ui.mail.menu;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.widget.Toast;

import com.rentebex.mail.R;
import com.rentebex.mail.engine.SyncControllerService;
import com.rentebex.mail.ui.UiUtils;
import com.rentebex.mail.ui.calendar.EditEvent;
import com.rentebex.mail.ui.common.CategorySettingDialog;
import com.rentebex.mail.ui.mail.Composer;
import com.rentebex.mail.ui.mail.SettingsActivity;
import com.rentebex.mail.ui.mail.sync.SyncUtils;
import com.rentebex.mail.ui.tasks.TasksEditActivity;
import com.rentebex.mail.ui.treeview.ChangeTabFolderActivity;
import com.rentebex.mail.ui.treeview.MoveTabFolderActivity;

import java.util.List;

/**
 * Handles the mail actions.
 */
public abstract class MailActionHandler {
    private static final String TAG = MailActionHandler.class.getSimpleName();
    /**
     * Package-visible so that the dialog listeners in this package can finish the activity, read
     * its strings and start services through it.
     */
    final Activity activity;
    /**
     * The dialog held by this handler, or null; showDialog replaces it on each call.
     */
    private AlertDialog dialog;
    /**
     * Also read by DeleteMessagesListener to refresh the list and leave select mode.
     */
    MailActionCallback callback;
    /**
     * Labels of the flag dialog, rebuilt by showDialog for the message's current flag state and
     * read back by FlagClickListener through the clicked index.
     */
    String[] flagLabels;
    /**
     * Source that handleAction passes to the action methods; those methods take a MessageData
     * argument rather than reading this field.
     */
    private MessageData data;

    public MailActionHandler(Activity activity, MailActionCallback callback, MessageData data) {
        this.activity = activity;
        this.callback = callback;
        this.data = data;
        dialog = null;
    }

    /**
     * A cursor still before its first row, which includes an empty cursor, has no current message,
     * and neither does a null one; actions that read columns skip both.
     */
    private boolean hasRows(Cursor targetCursor) {
        return targetCursor != null && !targetCursor.isBeforeFirst();
    }

    /**
     * Opens the folder picker limited to folder kinds 1 and 2, passing the current folder and the
     * message ids in a bundle, with request code 0. onMoveResult later reads the same ItemRowIds
     * bundle back from the result intent.
     */
    public void startMoveFolder(long[] itemRowIds, long folderRowId) {
        Intent intent = new Intent(activity, MoveTabFolderActivity.class);
        intent.putExtra("FILTER_CLAUSE", "folder_kind=2 OR folder_kind=1");
        intent.putExtra("FolderRowId", folderRowId);

        Bundle b = new Bundle();
        b.putLongArray("ItemRowIds", itemRowIds);
        intent.putExtra("KEY_SHARED_DATA", b);
        activity.startActivityForResult(intent, 0);
    }

    /**
     * Opens the composer in reply mode with the original row id and subject. To is set from the
     * reply address SyncUtils finds for that row, but only when that address is non-null and
     * non-empty.
     */
    public void reply(MailActionCallback callback, MessageData data) {
        Cursor targetCursor = data.getCursor();
        if (hasRows(targetCursor)) {
            Intent intent = new
                    Intent(activity, Composer.class).setAction(Composer.ACTION_REPLY);
            intent.putExtra("original_rid",
                    targetCursor.getLong(targetCursor.
                            getColumnIndexOrThrow("_id")));

            intent.putExtra("Subject",
                    targetCursor.getString(targetCursor.getColumnIndex("subject")));

            String from = SyncUtils.getReplyAddress(activity, targetCursor.
                    getLong(targetCursor.getColumnIndexOrThrow("_id")));
            if (from != null && from.length() > 0) {
                intent.putExtra("To", from);
            }
            activity.startActivity(intent);
        }
    }

    /**
     * Reply-all copies the To and Cc columns unchanged and puts the row's reply address in From
     * rather than To. Unlike reply, it passes the reply address even when that address is null or
     * empty.
     */
    public void replyAll(MailActionCallback callback, MessageData data) {
        Cursor c = data.getCursor();
        if (hasRows(c)) {

            Intent intent = new
                    Intent(activity, Composer.class).setAction(Composer.ACTION_REPLY_ALL);
            intent.putExtra("To",
                    c.getString(c.getColumnIndexOrThrow("to_message")));
            intent.putExtra("From",
                    SyncUtils.getReplyAddress(activity,
                            c.getLong(c.getColumnIndexOrThrow("_id"))));
            intent.putExtra("Cc",
                    c.getString(c.getColumnIndexOrThrow("cc")));
            intent.putExtra("Subject",
                    c.getString(c.getColumnIndexOrThrow("subject")));
            intent.
                    putExtra("original_rid",
                            c.
                                    getLong(c.getColumnIndexOrThrow("_id")));
            activity.startActivity(intent);
        }
    }

    /**
     * Forward passes the subject, the original row id and the importance column as a string; no
     * recipients are set.
     */
    public void forward(MailActionCallback callback, MessageData data) {
        Cursor c = data.getCursor();
        if (hasRows(c)) {

            Intent intent = new Intent(activity, Composer.class).setAction(Composer.ACTION_FORWARD);
            intent.putExtra("Subject",
                    c.getString(c.getColumnIndexOrThrow("subject")));
            intent.putExtra("original_rid",
                    c.
                                    getLong(c.getColumnIndexOrThrow("_id")));
            intent.putExtra("importance", c.getString(c.getColumnIndexOrThrow("importance")));
            activity.startActivity(intent);
        }
    }

    /**
     * Marks either the whole conversation or the single message, depending on isConversation. It
     * then refreshes the open message, redraws views and reloads the list, in that order. A row id
     * of -1 does nothing.
     */
    public void setRead(MailActionCallback callback, MessageData data, boolean isRead) {
        long rowId = data.getRowId();
        if (isValidId(rowId)) {
            if (data.isConversation()) {
                SyncUtils.setConversationRead(activity.getApplicationContext(), rowId, isRead);
            } else {
                SyncUtils.setMessageRead(activity.getApplicationContext(), rowId, isRead);
            }
            callback.refreshMessage();
            callback.invalidateViews();
            callback.refreshList();
        }
    }

    /**
     * -1 is the only id rejected here; any other value, negative or not, passes.
     */
    private boolean isValidId(long rowId) {
        return rowId != -1;
    }

    // Dispatches a menu item id to its action.
    public boolean handleAction(int action) {
        // Every id, known or not, leads to true, so the caller treats the item as handled. Some
        // ids open a dialog or screen rather than acting at once: 7 and 13 go through
        // confirmDelete, 17 opens the flag dialog, and 8 and 14 open the folder picker.
        switch (action) {
            case 1: {
                Intent composer = new Intent(activity, Composer.class).setAction(Composer.ACTION_COMPOSE);
                activity.startActivity(composer);
            }
            break;
            case 2:
                // Needs a network; without one, syncFolder shows a toast and stops.
                syncFolder(callback, data);
                break;
            case 3: {

                final Intent tabfolder = new Intent(activity, ChangeTabFolderActivity.class);
                // Same folder-kind filter as startMoveFolder.
                tabfolder.putExtra("FILTER_CLAUSE",
                        "folder_kind=2 OR folder_kind=1");
                activity.startActivity(tabfolder);
            }
            break;
            case 4: {
                final Intent preference = new Intent(activity, SettingsActivity.class);
                activity.startActivity(preference);
            }
            break;
            case 18:
                callback.exit();
                break;
            case 19:
                callback.showAbout();
                break;
            case 5:
                reply(callback, data);
                break;
            case 6:
                replyAll(callback, data);
                break;
            case 9:
                forward(callback, data);
                break;
            case 10: {
                setRead(callback, data, true);
            }
            break;
            case 11:
                setRead(callback, data, false);
                break;
            case 12: {
                callback.startSearch();
            }
            break;
            case 13: {
                // A null selection does nothing. Otherwise confirmDelete receives the IN clause
                // and dialog op 4, the multi-message confirmation.
                List<Long> ids = data.getSelectedIds();
                if (ids != null) {
                    String selectionClause = UiUtils.buildIdInClause(UiUtils.toLongArray(ids));
                    confirmDelete(callback, data,
                            4, selectionClause);
                }
            }
            break;
            case 14:
                // Select mode is left even when nothing is selected, and before the picker returns
                // its result.
                List<Long> mlist = data.getSelectedIds();
                if (mlist != null) {
                    startMoveFolder(UiUtils.toLongArray(mlist), data.getFolderId());
                }
                callback.exitSelectMode();
                break;
            case 15: {
                callback.enterSelectMode();
            }
            break;
            case 7:
                // Deletes the current row, with dialog op 3 as the confirmation; for example, row
                // 42 gives the clause _id=42.
                long rowid = data.getRowId();
                confirmDelete(callback, data, 3,
                        "_id=" + rowid);
                break;
            case 8: {
                // A one-element array lets single and multi-message moves share startMoveFolder;
                // select mode is not touched here.
                long[] rowId = {data.getRowId()};
                startMoveFolder(rowId, data.getFolderId());
                break;
            }
            case 16:
                // Resends without checking the network first, then asks the callback to show
                // status 1.
                SyncUtils.resendMessage(activity, data.getRowId());
                callback.showStatus(1);
                break;
            case 17:
                showDialog(0, callback, data);
                break;
            case 20:
                // Body download needs a network; without one, only a short toast is shown.
                if (!UiUtils.isNetworkAvailable(activity)) {
                    Toast.makeText(activity, activity.getString(R.string.error_network_disconnect), Toast.LENGTH_SHORT).show();
                } else {
                    downloadBody(callback, data);
                }
                break;
            case 21:
                // The category dialog is shown directly and never stored in the dialog field, so
                // dismissDialog does not close it.
                CategorySettingDialog dlg =
                        new CategorySettingDialog(activity, 1,
                                data.getRowId(), null, true);
                dlg.show();
                break;
            case 22: {

                // Opens a new event editor linked to this mail, starting now, in the calendar
                // folder saved in preferences, or -1 when none is saved.
                final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
                long folderRowId = preferences.getLong("preference_current_calendar_folder", -1);
                final Intent eventIntent = new Intent(activity, EditEvent.class);
                long currentTime = System.currentTimeMillis();
                eventIntent.setAction("android.intent.action.VIEW");
                eventIntent.putExtra("beginTime", currentTime);
                // the new event lasts one hour
                eventIntent.putExtra("endTime", currentTime + 3600000L);
                eventIntent.putExtra("FolderRowId", folderRowId);
                eventIntent.putExtra("is_make_event", true);
                eventIntent.putExtra("make_event_mail_id", data.getRowId());

                activity.startActivity(eventIntent);
            }
            break;
            case 23: {
                final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(activity);
                // Same as the event case, but for tasks, using the saved task folder or -1.
                long folderRowId = sp.getLong("preference_task_current_folder", -1);
                final Intent taskIntent = new Intent(activity, TasksEditActivity.class);
                taskIntent.putExtra("FolderRowId", folderRowId);
                taskIntent.putExtra("is_make_task", true);
                taskIntent.putExtra("make_task_mail_id", data.getRowId());
                activity.startActivity(taskIntent);
            }
            // Case 23 falls through to default, which only breaks, so nothing more runs.
            default:
                break;
        }
        return true;
    }

    /**
     * Acts only on a positioned cursor whose mime_size is 0; any other size does nothing. The
     * download service starts only for an id other than -1, but addDownloadItem receives the id
     * either way.
     */
    private void downloadBody(MailActionCallback callback, MessageData data) {
        long itemId;
        Cursor target = data.getCursor();
        if (target != null && !target.isBeforeFirst()) {
            itemId = target.getLong(target.getColumnIndexOrThrow("_id"));
            long mimeSize = target.getLong(target.getColumnIndexOrThrow("mime_size"));
            if (mimeSize == 0) {
                if (itemId != -1) {
                    SyncControllerService.startDownload(activity, itemId, true, true);
                }
                callback.addDownloadItem(itemId);
            }
        }
    }

    /**
     * Syncs folder kind 2 at once through a SYNC_ITEMS service intent. A folder id of -100 sends
     * no FolderRowId extra; any other id is sent as FolderRowId. Without a network, only a toast
     * is shown and no intent is sent.
     */
    private void syncFolder(MailActionCallback callback, MessageData data) {
        long folderRowId = data.getFolderId();
        if (!UiUtils.isNetworkAvailable(activity)) {
            Toast.makeText(activity, activity.getString(R.string.error_network_disconnect), Toast.LENGTH_SHORT).show();
            return;
        }

        if (folderRowId == -100) {
            final Intent syncAll = new Intent("com.rentebex.mail.intent.action.SYNC_ITEMS");
            syncAll.putExtra("FolderKind", 2);
            syncAll.putExtra("RunImmediately", true);
            // setPackage makes the action-only intent explicit to this app, which newer Android
            // releases require for startService.
            activity.startService(syncAll.setPackage(activity.getPackageName()));
        } else {
            final Intent sync = new Intent("com.rentebex.mail.intent.action.SYNC_ITEMS");
            sync.putExtra("FolderKind", 2);
            sync.putExtra("FolderRowId", folderRowId);
            sync.putExtra("RunImmediately", true);
            activity.startService(sync.setPackage(activity.getPackageName()));
        }
    }

    /**
     * Subclasses fill the menu with ids that handleAction dispatches; sync answers questions such
     * as partial-sync mode and whether a folder kind is syncable.
     */
    public abstract void populateMenu(SyncUtils sync, final Menu menu);

    /**
     * Asks first when the folder kind is 4 or a delete is already pending, showing dialog op 3 for
     * a single message or op 4 for a selection. Otherwise the rows matching the clause are deleted
     * at once, with no dialog. A null clause that meets neither condition does nothing.
     */
    protected void confirmDelete(MailActionCallback callback, MessageData data,
                                 int op, String selectionClause) {
        int folderKind = data.getFolderKind();
        if (folderKind == 4) {
            showDialog(op, callback, data);
        } else if (data.isDeletePending()) {
            showDialog(op, callback, data);
        } else if (selectionClause != null) {
            SyncUtils.deleteMessages((Context) activity, selectionClause, null);
            if (data.getFolderKind() == 4) {

                dialog.setMessage(activity.getResources().
                        getString(R.string.forever_delete_message));
            } else if (data.isDeletePending()) {

                dialog.setMessage(activity.getResources().getString(R.string.message_will_be_deleted));
            }

        }
    }

    /**
     * Dismisses and clears the held dialog only while it is showing; a held dialog that is no
     * longer showing stays in the field until showDialog replaces it.
     */
    private void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * Builds and shows the dialog for id: 0 flag choices, 1 sync-disabled prompt, 3 single delete,
     * 4 multi-message delete, 5 search input fault. Any dialog still showing is dismissed first,
     * so only one is held.
     */
    protected void showDialog(int id, MailActionCallback callback, MessageData data) {
        dismissDialog();

        long rowId = data.getRowId();
        int folderKind = data.getFolderKind();
        switch (id) {
            case 0:
                // State 0 offers set and complete, 1 offers set and clear, 2 offers complete and
                // clear, and any other value falls back to the state-0 pair.
                int flagState = SyncUtils.getFlagStatus(activity, rowId);
                switch 
                        (flagState) {
                    case 0:
                        flagLabels = new String[]{
                            activity.getString(R.string.flag_set),
                            activity.getString(R.string.flag_complete)};
                        break;
                    case 1:
                        flagLabels = new String[]{
                            activity.getString(R.string.flag_set),
                            activity.getString(R.string.flag_clear)};
                        break;
                    case 2:
                        flagLabels = new String[]{
                            activity.getString(R.string.flag_complete),
                            activity.getString(R.string.flag_clear)};
                        break;
                    default:
                        flagLabels = new String[]{
                            activity.getString(R.string.flag_set),
                            activity.getString(R.string.flag_complete)};
                }
                // FlagClickListener reads flagLabels through this handler at click time, so the
                // array assigned above is the one its index refers to.
                dialog = new AlertDialog.Builder(activity).
                        setTitle(activity.getString(R.string.flag_dialog_title)).
                        setItems(flagLabels, new FlagClickListener(this, data, callback)).
                        create();
                break;
            case 1:
                // OK enables sync for folder kind 2 and starts a sync. Cancel, or backing out
                // since the dialog is cancelable, cancels the dialog, and FinishOnCancelListener
                // then finishes the activity.
                dialog = new AlertDialog.Builder(activity).
                        setTitle(android.R.string.dialog_alert_title).
                        setIcon(android.R.drawable.ic_dialog_alert).
                        setMessage(R.string.popup_enter_mailview_with_disabled_sync).
                        setPositiveButton(android.R.string.ok, new SyncClickListener(this)).
                        setCancelable(true).
                        setNegativeButton(android.R.string.cancel, new CancelClickListener(this)).
                        create();
                dialog.setOnCancelListener(new FinishOnCancelListener(this));
                break;
            case 5:
                dialog = new AlertDialog.Builder(activity).
                        setIcon(android.R.drawable.ic_dialog_alert).
                        setTitle(R.string.search_input_fault_title).
                        setMessage(R.string.search_input_fault_message).
                        setPositiveButton(android.R.string.ok, null).
                        create();
                break;
            case 3:
                // The listener gets the row id read above, so it deletes the message that was
                // current when the dialog opened. The text warns of permanent deletion in folder
                // kind 4 or of a pending delete; otherwise only the title shows.
                dialog = new AlertDialog.Builder(activity).
                        setIcon(android.R.drawable.ic_dialog_alert).
                        setTitle(R.string.menu_delete).
                        setPositiveButton(android.R.string.ok,
                                new DeleteItemListener(this, rowId, data, callback)).
                        setNegativeButton(android.R.string.cancel, null).
                        create();
                if (data.getFolderKind() == 4) {
                    dialog.setMessage(activity.getResources().
                            getString(R.string.forever_delete_message));
                } else if (data.isDeletePending()) {
                    dialog.setMessage(activity.getResources().getString(R.string.message_will_be_deleted));
                }
                break;
            case 4:
                // The selected ids are read now and handed to the listener. The text picks
                // singular or plural from their count; for example, 3 ids in a kind-4 folder give
                // forever_delete_messages.
                List<Long> ids = data.getSelectedIds();
                dialog = new AlertDialog.Builder(activity).
                        setIcon(android.R.drawable.ic_dialog_alert).
                        setTitle(R.string.menu_delete).
                        setPositiveButton(android.R.string.ok,
                                new DeleteMessagesListener(this, ids)).
                        setNegativeButton(android.R.string.cancel, null).
                        create();
                if (folderKind == 4) {
                    if (ids.size() > 1) {
                        dialog.setMessage(activity.getResources().
                                getString(R.string.forever_delete_messages));
                    } else {
                        dialog.setMessage(activity.getResources().
                                getString(R.string.forever_delete_message));
                    }
                } else if (data.isDeletePending()) {
                    if (ids.size() > 1) {
                        dialog.setMessage(activity.getResources().
                                getString(R.string.messages_will_be_deleted));
                    } else {
                        dialog.setMessage(activity.getResources().getString(R.string.message_will_be_deleted));
                    }
                }
                break;
            default:
                break;
        }

        dialog.show();
    }

    // Applies the folder move chosen in MoveTabFolderActivity.
    public void onMoveResult(int resultCode, Intent data) {
        // Acts only for result code 0, which is the value of Activity.RESULT_CANCELED, and only
        // when the returned bundle holds at least one item id. The target is the returned
        // FolderRowId, or -1 when it is missing.
        if (resultCode == 0 && data != null) {
            long folderRowId = data.getLongExtra("FolderRowId", -1);
            Bundle b = data.getBundleExtra("KEY_SHARED_DATA");
            if (b != null) {
                long[] itemRowIds = b.getLongArray("ItemRowIds");
                if (itemRowIds != null && itemRowIds.length > 0) {
                    SyncUtils.moveMessages(activity, itemRowIds, folderRowId);
                }
            }
        }
    }

    /**
     * Let subclasses outside this package reach the data and activity this handler was built with.
     */
    protected MessageData getData() {
        return data;
    }

    protected Activity getActivity() {
        return activity;
    }

}
