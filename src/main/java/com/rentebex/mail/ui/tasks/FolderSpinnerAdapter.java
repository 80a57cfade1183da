package com.rentebex.mail.ui.tasks;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ResourceCursorAdapter;

import com.rentebex.mail.R;

/**
 * Spinner of task folders that checks the one currently selected.
 */
class FolderSpinnerAdapter extends ResourceCursorAdapter {
    final TasksEditActivity owner;

    FolderSpinnerAdapter(TasksEditActivity activity, Context context, Cursor cursor) {
        super(context, R.layout.contacts_spinner_item, cursor);
        owner = activity;
        setDropDownViewResource(R.layout.contacts_spinner_dropdown_item);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        CheckedTextView text = (CheckedTextView) view.findViewById(R.id.contacts_folder_name);
        text.setText(cursor.getString(cursor.getColumnIndexOrThrow("display_name")));
        text.setChecked(owner.folderSpinner.getSelectedItemId()
                == cursor.getLong(cursor.getColumnIndexOrThrow("_id")));
    }
}
