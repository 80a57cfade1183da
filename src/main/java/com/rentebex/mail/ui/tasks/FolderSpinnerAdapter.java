/*
 * Binds the task folder cursor to the editor's folder spinner and shows each row's display_name.
 * The collapsed view and the drop-down rows both go through bindView. In the drop-down, the row
 * whose _id equals the spinner's selected item id is shown checked.
 */
package com.rentebex.mail.ui.tasks;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ResourceCursorAdapter;
import android.widget.TextView;

/**
 * Spinner of task folders that checks the one currently selected.
 */
class FolderSpinnerAdapter extends ResourceCursorAdapter {
    final TasksEditActivity owner;

    FolderSpinnerAdapter(TasksEditActivity activity, Context context, Cursor cursor) {
        super(context, android.R.layout.simple_spinner_item, cursor);
        owner = activity;
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        TextView text = (TextView) view.findViewById(android.R.id.text1);
        text.setText(cursor.getString(cursor.getColumnIndexOrThrow("display_name")));
        // The collapsed simple_spinner_item is a plain TextView, so only the CheckedTextView rows
        // of the drop-down get a check state.
        if (text instanceof CheckedTextView)
            ((CheckedTextView) text).setChecked(owner.folderSpinner.getSelectedItemId()
                    == cursor.getLong(cursor.getColumnIndexOrThrow("_id")));
    }
}
