/*
 * Cursor adapter for a spinner of contact folders: each row shows the cursor's display_name and is
 * checked when its _id equals the owning activity's folderSpinner selection.
 */
package com.rentebex.mail.ui.contacts;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ResourceCursorAdapter;

import com.rentebex.mail.R;

class ContactsSpinnerAdapter extends ResourceCursorAdapter
{
    final ContactsSimpleEditActivity owner;
    
    
    
    public ContactsSpinnerAdapter(ContactsSimpleEditActivity activity, Context context, Cursor cursor) {
        super(context, R.layout.contacts_spinner_item, cursor);
        owner = activity;
        // The closed spinner and its drop-down list use different layouts.
        setDropDownViewResource(R.layout.contacts_spinner_dropdown_item);
    }
    
    
    
    public void bindView(View view, Context context, Cursor cursor) {
        final CheckedTextView folderNameView = (CheckedTextView) view.findViewById(R.id.contacts_folder_name);
        String displayName_group = cursor.getString(cursor.getColumnIndexOrThrow("display_name"));
        folderNameView.setText(displayName_group);
        final long displayGroupId = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
        // Both branches set the check state because views are recycled; getSelectedItemId returns
        // INVALID_ROW_ID (-1) when nothing is selected, so no usual _id is checked then.
        if (owner.folderSpinner.getSelectedItemId() == displayGroupId) {
            folderNameView.setChecked(true);
        } else {
            folderNameView.setChecked(false);
        }
    }
}
