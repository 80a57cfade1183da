/*
 * Binds rows of the event editor's calendar spinner: each row shows the name from column 1 and is
 * checked when its id in column 0 equals the spinner's selected item id.
 */
package com.rentebex.mail.ui.calendar;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ResourceCursorAdapter;

import com.rentebex.mail.R;

class CalendarListAdapter extends ResourceCursorAdapter {

    final EditEvent editEvent;

    public CalendarListAdapter(EditEvent editEvent, Context context, Cursor cursor) {
        super(context, R.layout.calendars_item, cursor);
        this.editEvent = editEvent;
        // Open dropdown rows use calendars_dropdown_item, while the closed spinner uses
        // calendars_item.
        setDropDownViewResource(R.layout.calendars_dropdown_item);
    }

    @Override
    public void bindView(View view, Context context, Cursor c) {
        CheckedTextView tv = (CheckedTextView) view.findViewById(R.id.calendar_name);
        tv.setText(c.getString(1));

        // And see if this item should be checked
        long calId = c.getLong(0);
        // Both branches set the check state because bound views are recycled and may still hold
        // another row's state.
        if (editEvent.calendarsSpinner.getSelectedItemId() == calId) {
            tv.setChecked(true);
        } else {
            tv.setChecked(false);
        }
    }
}
