/*
 * Supplies the message or selection a MailActionHandler acts on: a cursor on the current row, row
 * and folder ids, the selected ids, and state flags used by menu building and deletion.
 */
package com.rentebex.mail.ui.mail.menu;

import android.database.Cursor;

import java.util.List;

public interface MessageData {
    public Cursor getCursor();
    public long getRowId();
    int getFolderKind();
    boolean isDeletePending();
    void refresh();
    long getFolderId();
    boolean isReadOnly();
    List getSelectedIds();
	boolean isSyncing();
	int getMessageType();
    boolean isConversation();
}
