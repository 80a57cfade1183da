package com.rentebex.mail.ui.calendar;

import com.rentebex.mail.ui.mail.ValuesListener;

/**
 * Saves the background colour picked for one calendar folder and redraws the list.
 */
class CalendarColorListener implements ValuesListener {
    final SelectCalendarsColorActivity activity;
    final long folderId;

    CalendarColorListener(SelectCalendarsColorActivity activity, long folderId) {
        this.activity = activity;
        this.folderId = folderId;
    }

    @Override
    public void onValuesChanged(int color, int text) {
        // Only the background colour is saved. notifyDataSetChanged makes the rows redraw with it.
        activity.calendarColors.setColor(activity.getContentResolver(), folderId, color);
        ((CalendarColorAdapter) activity.getListAdapter()).notifyDataSetChanged();
    }
}
