/*
 * Handles a tap in the folder picker by reading the row at the tapped position from the activity's
 * folder list, so that list must be in the same order as the adapter's rows.
 */
package com.rentebex.mail.ui.tasks;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.rentebex.mail.ui.common.TextBufferState;

/**
 * Returns the picked task folder's row id as the "FolderRowId" extra and closes the picker.
 */
class TaskItemClickListener implements AdapterView.OnItemClickListener {
    final SelectTasksActivity activity;

    TaskItemClickListener(SelectTasksActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int i, long l) {
        TextBufferState row = activity.getFolders().get(i);
        Intent intent = new Intent();
        intent.putExtra("FolderRowId", row.folderId);
        // The widget is told to refresh only when a different folder is chosen; picking the
        // current one just returns it.
        if (row.folderId != activity.currentFolderId)
            activity.notifyWidgetUpdate();
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }
}
