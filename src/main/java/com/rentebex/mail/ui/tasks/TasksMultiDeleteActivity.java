/*
 * Lists the tasks of the FolderRowId folder, or of every folder when it is -1, in multiple-choice
 * mode and in the same order as the task list. The inherited base class gets the yes handler for
 * its delete confirmation from createDeleteListener, which here is a DeleteConfirmListener bound
 * to this activity.
 */
package com.rentebex.mail.ui.tasks;

import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.widget.ListView;

import com.rentebex.mail.R;
import com.rentebex.mail.provider.EasTasks;
import com.rentebex.mail.ui.common.MultiDeleteListActivity;

/**
 * Lets the user check several tasks of a folder (extra FolderRowId) and delete them after a
 * confirmation.
 */
public class TasksMultiDeleteActivity extends MultiDeleteListActivity {
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        long folderRowId = getIntent().getLongExtra("FolderRowId", -1);
        // A managed cursor is closed by the activity's own lifecycle, so unlike the notes screen
        // no onDestroy cleanup is needed.
        Cursor c = managedQuery(EasTasks.tasks, null, folderRowId == -1 ? null : "folder_rowid=?",
                folderRowId == -1 ? null : new String[] {String.valueOf(folderRowId)},
                "complete ASC, utc_due_date ASC");
        getListView().setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        setListAdapter(new TasksMultiDeleteAdapter(this, this, R.layout.tasks_list_item, c));
    }

    @Override
    protected DialogInterface.OnClickListener createDeleteListener() {
        return new DeleteConfirmListener(this);
    }
}
