/*
 * Maps the calendar view's menu ids to actions. Ids 2 and 3 open the agenda or day activity at the
 * selected time and finish the current activity, and 6 opens the editor for a new one-hour event.
 * Id 5 views the selected event, 7 and 8 edit it, and 9 schedules a reminder for it. Items 5, 7, 8
 * and 9 do nothing without a selected event, and each activity started receives the view's
 * folderRowId.
 */
package com.rentebex.mail.ui.calendar;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.MenuItem;

import com.rentebex.mail.provider.EasCalendars;

/**
 * Handles menu item clicks for the calendar view.
 */
class CalendarMenuItemListener implements MenuItem.OnMenuItemClickListener {

    /**
     * Reference to the parent CalendarView, to get access to its methods and data.
     */
    final CalendarView calendarView;

    /**
     * Constructs of new instance of this MenuItemListener.
     *
     * @param calendarView The parent view.
     */
    CalendarMenuItemListener(CalendarView calendarView) {
        this.calendarView = calendarView;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {

        Context context = calendarView.getContext();

        // Ids outside the listed cases reach default and return false, which leaves the click
        // unhandled for other handlers.
        switch (item.getItemId()) {

            case 2: {
                long startMillis = calendarView.getSelectedTime();
                // The helper gets the host activity, the target class name, the selected time and
                // the folder row id; finishing afterwards removes the current screen so only the
                // new view remains.
                CalendarMenuHelper.startActivityWithTimes(calendarView.activity,
                        AgendaActivity.class.getName(), startMillis, calendarView.folderRowId);
                calendarView.activity.finish();
                break;
            }

            case 3: {
                // Switch to the day view with the current selected time
                long startMillis = calendarView.getSelectedTime();
                CalendarMenuHelper.startActivityWithTimes(calendarView.activity,
                        DayActivity.class.getName(), startMillis, calendarView.folderRowId);
                calendarView.activity.finish();
                break;
            }

            case 6: {
                long startMillis = calendarView.getSelectedTime();
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setClassName(context, EditEvent.class.getName());
                intent.putExtra("beginTime", startMillis);
                // The new event defaults to one hour, 3600000 ms, so a start of 9:00 gives an end
                // of 10:00.
                intent.putExtra("endTime", startMillis + 3600000L);
                intent.putExtra("FolderRowId", calendarView.folderRowId);
                intent.putExtra("allDay", calendarView.allDay);  // pass ALL_DAY flag
                calendarView.activity.startActivity(intent);
                break;
            }

            case 5: {
                // Breaking here still reaches return true, so the click counts as handled even
                // with nothing selected.
                if (calendarView.selectedEvent == null) break;
                long eventId = calendarView.selectedEvent.id;
                // The event id appended to EasCalendars.calendars forms the data URI that
                // EventInfoActivity opens, and the event's own start and end go in as extras.
                Uri uri = ContentUris.withAppendedId(EasCalendars.calendars, eventId);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(uri);
                intent.setClassName(context, EventInfoActivity.class.getName());
                intent.putExtra("beginTime", calendarView.selectedEvent.startTime);
                intent.putExtra("endTime", calendarView.selectedEvent.endTime);
                intent.putExtra("FolderRowId", calendarView.folderRowId);
                calendarView.activity.startActivity(intent);
                break;
            }

            case 7: {
                //
                // Goto the Edit Event screen
                //
                if (calendarView.selectedEvent == null) break;
                long eventId = calendarView.selectedEvent.id;
                // A repeating event is not opened in the editor from this item; the view shows its
                // recurring warning instead.
                if (calendarView.selectedEvent.repeating) {
                    calendarView.showRecurringWarning();
                    break;
                }
                Uri uri = ContentUris.withAppendedId(EasCalendars.calendars, eventId);
                Intent intent = new Intent(Intent.ACTION_EDIT);
                intent.setData(uri);
                intent.setClassName(context, EditEvent.class.getName());
                intent.putExtra("beginTime", calendarView.selectedEvent.startTime);
                intent.putExtra("endTime", calendarView.selectedEvent.endTime);
                intent.putExtra("FolderRowId", calendarView.folderRowId);
                calendarView.activity.startActivity(intent);
                break;
            }

            case 9: {
                //
                // Set a reminder for the selected event.
                //
                if (calendarView.selectedEvent == null) break;
                CalendarEvent se = calendarView.selectedEvent;
                long startMillis = se.startTime;
                long endMillis = se.endTime;
                long eventId = se.id;
                // The reminder uses the selected event's own start, end and id rather than the
                // view's selected time.
                calendarView.reminderHandler.scheduleReminder(startMillis, endMillis, eventId, -1);
                break;
            }

            case 8: {
                //
                // Open the editor for the selected event with modify_time set.
                //
                if (calendarView.selectedEvent == null) break;
                long eventId = calendarView.selectedEvent.id;
                Uri uri = ContentUris.withAppendedId(EasCalendars.calendars, eventId);
                Intent intent = new Intent(Intent.ACTION_EDIT);
                intent.setData(uri);
                intent.setClassName(context, EditEvent.class.getName());
                intent.putExtra("beginTime", calendarView.selectedEvent.startTime);
                intent.putExtra("endTime", calendarView.selectedEvent.endTime);
                intent.putExtra("FolderRowId", calendarView.folderRowId);
                // Unlike item 7, this edit intent carries modify_time set to 4 and is sent even
                // for repeating events.
                intent.putExtra("modify_time", 4);
                calendarView.activity.startActivity(intent);
                break;
            }

            default: {
                return false;
            }
        }

        // Reached by every handled id, including event items that broke out early without a
        // selection.
        return true;
    }
}
