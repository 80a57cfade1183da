package com.rentebex.mail.ui.calendar;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

/**
 * Opens the calendar on the picked folder at the picker's extra beginTime and closes the picker.
 */
class CalendarFolderClickListener implements AdapterView.OnItemClickListener {
    final SelectCalendarsActivity activity;

    CalendarFolderClickListener(SelectCalendarsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        activity.startActivity(new Intent(activity, LaunchActivity.class)
                .putExtra("beginTime", activity.getIntent().getLongExtra("beginTime", System.currentTimeMillis()))
                .putExtra("FolderRowId", activity.getFolders().get(position).folderId));
        activity.finish();
    }
}
