/*
 * Turns the activity's list of folder entries into picker rows. Each row gets a FolderRowHolder
 * that sets its folder icon, name text and current-folder marker. When the activity has no folder
 * list, drawing falls back to ArrayAdapter's default row.
 */
package com.rentebex.mail.ui.notes;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentebex.mail.R;
import com.rentebex.mail.ui.common.FolderRowHolder;
import com.rentebex.mail.ui.common.TextBufferState;

import java.util.ArrayList;

class NoteFolderAdapter extends ArrayAdapter {
    final SelectNotesActivity activity;

    public NoteFolderAdapter(SelectNotesActivity activity, Context context) {
        // The ArrayAdapter is built over the same list that getView reads. The note_folder_item
        // layout passed here is used only by the fallback branch; rows inflated below use
        // activity.itemLayoutId instead.
        super(context, R.layout.note_folder_item, activity.getFolderList());
        this.activity = activity;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ArrayList folders = activity.getFolderList();
        View row;
        if (folders != null) {
            // Recycled rows already carry a FolderRowHolder tag, so views are looked up only when
            // a row is first inflated.
            if (view == null) {
                view = activity.getLayoutInflater().inflate(activity.itemLayoutId, parent, false);
                FolderRowHolder newHolder = new FolderRowHolder();
                newHolder.folderIcon = (ImageView) view.findViewById(R.id.folder_icon);
                newHolder.folderText = (TextView) view.findViewById(R.id.folder_text);
                newHolder.syncIcon = (ImageView) view.findViewById(R.id.folder_sync_icon);
                view.setTag(newHolder);
            }
            FolderRowHolder holder = (FolderRowHolder) view.getTag();
            TextBufferState folder = (TextBufferState) folders.get(position);
            // The icon is reset to VISIBLE on every bind because a recycled row may still have it
            // hidden from an earlier -1 entry.
            holder.folderIcon.setVisibility(View.VISIBLE);
            // An entry whose folderId is -1 is drawn without a folder icon.
            if (folder.folderId == -1L)
                holder.folderIcon.setVisibility(View.GONE);
            // The folderId field holds the folder row id, so it is compared with currentFolderId.
            if (folder.folderId == activity.currentFolderId)
                holder.syncIcon.setVisibility(View.VISIBLE);
            else
                holder.syncIcon.setVisibility(View.INVISIBLE);
            // Only the first sizeCopied chars are drawn, since the buffer's data array can be
            // longer than the text last copied into it.
            holder.folderText
                .setText(folder.charBuffer.data, 0, folder.charBuffer.sizeCopied);
            return view;
        } else {
            row = super.getView(position, view, parent);
        }
        return row;
    }
}
