/*
 * Handles a tap in the folder picker by looking up the tapped folder by its list position. It
 * returns that folder's row id to the caller as the "FolderRowId" extra with RESULT_OK, then
 * closes the picker.
 */
package com.rentebex.mail.ui.notes;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.rentebex.mail.ui.common.TextBufferState;

class FolderItemClickListener
    implements android.widget.AdapterView.OnItemClickListener {
    final SelectNotesActivity activity;

    FolderItemClickListener(SelectNotesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        TextBufferState folder = activity
            .getFolderList().get(position);
        Intent intent = new Intent();
        intent.putExtra("FolderRowId", folder.folderId);
        // The widget update broadcast goes out only when the picked folder differs from the
        // current one; picking the current folder again returns the result without it.
        if (folder.folderId != activity.currentFolderId)
            activity.notifyWidgetUpdate();
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }

}
