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

/**
 * Lists the activity's folder entries, marking the folder that matches the activity's current
 * folder id with the sync icon.
 */
class NoteFolderAdapter extends ArrayAdapter {
    final SelectNotesActivity activity;

    public NoteFolderAdapter(SelectNotesActivity select_notesactivity, Context context) {
        super(context, R.layout.note_folder_item, select_notesactivity.getFolderList());
        activity = select_notesactivity;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewgroup) {
        ArrayList arraylist = activity.getFolderList();
        Object obj;
        if (arraylist != null) {
            // Recycled rows already carry a FolderRowHolder tag, so views are looked up only when
            // a row is first inflated.
            if (view == null) {
                view = activity.getLayoutInflater().inflate(activity.itemLayoutId, viewgroup, false);
                FolderRowHolder newholder = new FolderRowHolder();
                newholder.folderIcon = (ImageView) view.findViewById(R.id.folder_icon);
                newholder.folderText = (TextView) view.findViewById(R.id.folder_text);
                newholder.syncIcon = (ImageView) view.findViewById(R.id.folder_sync_icon);
                view.setTag(newholder);
            }
            FolderRowHolder folderviewholder = (FolderRowHolder) view.getTag();
            TextBufferState textbufferstate = (TextBufferState) arraylist.get(i);
            // Reset to visible first because a recycled row may have been hidden for an earlier
            // entry.
            folderviewholder.folderIcon.setVisibility(View.VISIBLE);
            // An entry whose timestamp is -1 is drawn without a folder icon.
            if (textbufferstate.folderId == -1L)
                folderviewholder.folderIcon.setVisibility(View.GONE);
            // The timestamp field doubles as the folder row id here, so it is compared with
            // currentFolderId.
            if (textbufferstate.folderId == activity.currentFolderId)
                folderviewholder.syncIcon.setVisibility(View.VISIBLE);
            else
                folderviewholder.syncIcon.setVisibility(View.INVISIBLE);
            // Only the first sizeCopied chars of the shared buffer are valid; the rest may hold
            // stale text.
            folderviewholder.folderText
                .setText(textbufferstate.charBuffer.data, 0, textbufferstate.charBuffer.sizeCopied);
            return view;
        } else {
            obj = super.getView(i, view, viewgroup);
        }
        return ((View) (obj));
    }
}
