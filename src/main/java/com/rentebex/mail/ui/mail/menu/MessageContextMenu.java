/*
 * Builds the per-message menu, rebuilding group 0 on each call from the data's folder kind, folder
 * id, message type, read state and sync state. Item ids match the cases of
 * MailActionHandler.handleAction, which performs them; this class only decides which items are
 * offered and whether the HTML download item is enabled.
 */
package com.rentebex.mail.ui.mail.menu;

import android.app.Activity;
import android.database.Cursor;
import android.view.Menu;
import android.view.MenuItem;

import com.rentebex.mail.R;
import com.rentebex.mail.provider.FolderHelper;
import com.rentebex.mail.ui.UiUtils;
import com.rentebex.mail.ui.mail.sync.SyncUtils;

public class MessageContextMenu extends MailActionHandler {
    public MessageContextMenu(Activity activity, MailActionCallback callback, MessageData data) {
        super(activity, callback, data);
    }

    @Override
    public void populateMenu(SyncUtils sync, Menu menu) {
        // Removing group 0 first keeps repeated calls from adding the same items twice.
        menu.removeGroup(0);

        MessageData data = getData();
        final Activity activity = getActivity();

        int folderKind = data.getFolderKind();
        long folderId = data.getFolderId();
        int messageType = data.getMessageType();
        // add main menu items
        if (6 != folderKind
                && messageType != 15) {
            // Reply, reply-all and forward are left out in folder kind 6 and for message type 15.
            menu.add(0, 5, 0, R.string.menu_reply).
                    setIcon(R.drawable.ic_menu_reply);
            menu.add(0, 6, 0, R.string.menu_reply_all).
                    setIcon(R.drawable.ic_menu_reply_all);
            menu.add(0, 9, 0, R.string.menu_forward).
                    setIcon(R.drawable.ic_menu_forward);
        }

        // The search folder and read-only data get no further items: no move, resend, delete,
        // HTML, read, flag, category, event or task entries.
        if (folderId != SyncUtils.getSearchFolderId(activity)
                && !data.isReadOnly()) {
            // Move is hidden in folder kinds 3, 5 and 6, and resend appears only in kind 6.
            if (3 != folderKind
                    && 6 != folderKind
                    && 5 != folderKind) {
                menu.add(0, 8, 0, R.string.menu_move).
                        setIcon(R.drawable.ic_menu_move);
            }

            if (6 == folderKind) {
                menu.add(0, 16, 0, R.string.menu_resend).
                        setIcon(R.drawable.ic_menu_send);
            }

            menu.add(0, 7, 0, R.string.menu_delete).
                    setIcon(R.drawable.ic_menu_delete);

            Cursor targetCursor = data.getCursor();
            // The remaining items read cursor columns, so they are offered only with a non-null
            // cursor.
            if (targetCursor != null) {
                // In partial sync, the HTML item is always added but enabled only when mime_size
                // is 0 and no sync is running; for example, a mime_size of 2048 leaves it
                // disabled.
                if (sync.isPartialSync()) {
                    MenuItem viewhtml = menu.add(0, 20, 0, R.string.get_html).
                            setIcon(R.drawable.ic_menu_view_html);
                    long mimeSize = targetCursor.getLong(targetCursor.getColumnIndex("mime_size"));
                    viewhtml.setEnabled(false);
                    if (mimeSize == 0 && !data.isSyncing()) {
                        viewhtml.setEnabled(true);
                    }
                }
                // For syncable folder kinds, a read message gets mark-unread and flag as submenus,
                // and an unread one gets only the flag item. Other kinds get only mark-unread, and
                // only for a read message, and never a flag item. Any read value above 0 counts as
                // read.
                if (sync.isSyncableFolderType(folderKind)) {
                    if (targetCursor.getInt(targetCursor.getColumnIndex("read")) > 0) {
                        menu.addSubMenu(0, 11, 0,
                                R.string.menu_mark_unread).
                                setIcon(R.drawable.ic_menu_mark);
                        menu.addSubMenu(0, 17, 0, activity.getString(R.string.flag_dialog_title)).
                                setIcon(R.drawable.ic_menu_flag);
                    } else {
                        menu.add(0, 17, 0, activity.getString(R.string.flag_dialog_title)).
                                setIcon(R.drawable.ic_menu_flag);
                    }
                } else {
                    if (targetCursor.getInt(targetCursor.getColumnIndex("read")) > 0) {
                        menu.add(0, 11, 0,
                                R.string.menu_mark_unread).
                                setIcon(R.drawable.ic_menu_mark);
                    }
                }

                // Categorize appears only when UiUtils reports categories enabled; the event and
                // task items are always added after it.
                if (UiUtils.isCategoryEnabled(activity, 2)) {
                    menu.add(0, 21, 0, R.string.menu_categorize).
                            setIcon(R.drawable.ic_menu_category);
                }

                menu.add(0, 22, 0, R.string.menu_make_event);
                menu.add(0, 23, 0, R.string.menu_make_task);
            }
        }
    }
}
