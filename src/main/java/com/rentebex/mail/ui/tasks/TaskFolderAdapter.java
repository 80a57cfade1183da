/*
 * Supplies the rows of a folder picker list: each row shows a folder name read from a character
 * buffer, an optional folder icon and a marker for the folder the activity has selected. Rows are
 * recycled through a holder kept in the view's tag.
 */
package com.rentebex.mail.ui.tasks;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentebex.mail.R;
import com.rentebex.mail.ui.common.FolderRowHolder;
import com.rentebex.mail.ui.common.TextBufferState;

/**
 * Lists the task folders, marking the current one with the sync icon; the "all" row (-1) has no
 * folder icon.
 */
class TaskFolderAdapter extends ArrayAdapter<TextBufferState> {
    final SelectTasksActivity activity;

    TaskFolderAdapter(SelectTasksActivity activity, Context context) {
        super(context, R.layout.tasks_folder_item, activity.getFolders());
        this.activity = activity;
    }

    @Override
    public View getView(int i, View view, ViewGroup parent) {
        if (view == null) {
            // A row is built only when no recycled view is offered; its children are looked up
            // once and kept in the tag, so later calls skip findViewById.
            view = activity.getLayoutInflater().inflate(activity.itemLayoutId, parent, false);
            FolderRowHolder h = new FolderRowHolder();
            h.folderIcon = (ImageView) view.findViewById(R.id.folder_icon);
            h.folderText = (TextView) view.findViewById(R.id.folder_text);
            h.syncIcon = (ImageView) view.findViewById(R.id.folder_sync_icon);
            view.setTag(h);
        }
        FolderRowHolder h = (FolderRowHolder) view.getTag();
        TextBufferState row = getItem(i);
        h.folderIcon.setVisibility(row.folderId == -1L ? View.GONE : View.VISIBLE);
        // INVISIBLE rather than GONE keeps the marker's space, so names stay aligned whether or
        // not a row is the current folder.
        h.syncIcon.setVisibility(row.folderId == activity.currentFolderId ? View.VISIBLE : View.INVISIBLE);
        // Only the first sizeCopied chars of the buffer are shown, so chars past that count never
        // appear.
        h.folderText.setText(row.charBuffer.data, 0, row.charBuffer.sizeCopied);
        return view;
    }
}
