package com.rentebex.mail.ui.notes;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.rentebex.mail.ui.common.TextBufferState;

/**
 * Returns the picked folder's row id to the caller as the "FolderRowId" extra and closes the
 * picker.
 */
class FolderItemClickListener
    implements android.widget.AdapterView.OnItemClickListener {
    final SelectNotesActivity activity;

    FolderItemClickListener(SelectNotesActivity select_notesactivity) {
        activity = select_notesactivity;
    }

    @Override
    public void onItemClick(AdapterView adapterview, View view, int i, long l) {
        TextBufferState textbufferstate = (TextBufferState) activity
            .getFolderList().get(i);
        Intent intent = new Intent();
        intent.putExtra("FolderRowId", textbufferstate.folderId);
        // The widget is refreshed only when the choice differs from the current folder.
        if (textbufferstate.folderId != activity.currentFolderId)
            activity.notifyWidgetUpdate();
        // -1 is the result-ok code.
        activity.setResult(-1, intent);
        activity.finish();
    }

}
