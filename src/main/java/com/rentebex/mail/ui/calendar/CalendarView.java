package com.rentebex.mail.ui.calendar;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentUris;
import android.preference.PreferenceManager;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.widget.LinearLayout;

import com.rentebex.mail.R;
import com.rentebex.mail.providers.reminders.AlarmScheduler;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * The events of the days a day or week screen shows, one EventCell each in start order. Tapping a
 * cell selects its event and opens the event menu (CalendarMenuItemListener).
 */
public class CalendarView extends LinearLayout implements OnEventActionListener {
    final CalendarActivity activity;
    final int numDays;
    ArrayList<CalendarEvent> events = new ArrayList<CalendarEvent>();
    boolean dataReady;
    boolean eventsReady;
    boolean redrawNeeded;
    boolean allDay;
    long folderRowId;
    CalendarEvent selectedEvent;
    final ReminderHandler reminderHandler = new ReminderHandler();
    Dialog dialog;

    CalendarView(CalendarActivity activity, int numDays) {
        super(activity);
        this.activity = activity;
        this.numDays = numDays;
        folderRowId = activity.folderRowId;
        setOrientation(VERTICAL);
    }

    /** The start of the selected event, else the selected time of the screen. */
    long getSelectedTime() {
        return selectedEvent != null ? selectedEvent.startTime : activity.selectedTime;
    }

    /** Queries the events of the shown days and hands them to the UI thread (EventsLoadedRunnable). */
    void reloadEvents() {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(activity.selectedTime);
        // Starts at midnight of the selected day.
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        if (numDays == 7) {
            // A week view snaps back to the locale's first day of the week.
            c.set(Calendar.DAY_OF_WEEK, c.getFirstDayOfWeek());
        }
        long begin = c.getTimeInMillis();
        // Adding days rather than fixed milliseconds keeps 23- and 25-hour days right. The end is
        // 1 ms before the next period, for example 00:00 to 23:59:59.999 for one day.
        c.add(Calendar.DAY_OF_MONTH, numDays);
        // Runs on the refresh thread; post hands the results to the UI thread.
        post(new EventsLoadedRunnable(this, CalendarEvent.load(getContext(), begin, c.getTimeInMillis() - 1, folderRowId)));
    }

    void rebuildLayout() {
        removeAllViews();
        // The old cells are gone, so the selection is cleared with them.
        selectedEvent = null;
        for (CalendarEvent e : events) {
            addView(new EventCell(getContext(), e, this, numDays > 1));
        }
        redrawNeeded = false;
    }

    @Override
    public void onEventClick(EventCell cell, long time) {
        selectedEvent = cell.event;
        // Stored so isAllDay can answer for the selected event.
        allDay = cell.event.allDay;
        showContextMenu();
    }

    @Override
    public void onEventMove(EventCell cell, long time) {
    }

    @Override
    protected void onCreateContextMenu(ContextMenu menu) {
        MenuItem.OnMenuItemClickListener listener = new CalendarMenuItemListener(this);
        // Item ids 2, 3 and 5–9 are what CalendarMenuItemListener tells apart. The event actions
        // appear only while an event is selected.
        if (selectedEvent != null) {
            menu.setHeaderTitle(selectedEvent.title);
            menu.add(0, 5, 0, R.string.event_view).setOnMenuItemClickListener(listener);
            menu.add(0, 7, 0, R.string.event_edit).setOnMenuItemClickListener(listener);
            menu.add(0, 8, 0, R.string.event_duplicate).setOnMenuItemClickListener(listener);
            menu.add(0, 9, 0, R.string.event_remind).setOnMenuItemClickListener(listener);
        }
        if (numDays > 1) {
            menu.add(0, 3, 0, R.string.day_view).setOnMenuItemClickListener(listener);
        }
        menu.add(0, 2, 0, R.string.agenda_view).setOnMenuItemClickListener(listener);
        menu.add(0, 6, 0, R.string.event_create).setOnMenuItemClickListener(listener);
    }

    /** A repeating event is not edited from here; the notice closes by itself. */
    void showRecurringWarning() {
        // Kept in a field so DismissDialogRunnable can close it 2 s later.
        dialog = new AlertDialog.Builder(getContext()).setMessage(R.string.recurring_event_warning).show();
        postDelayed(new DismissDialogRunnable(this), 2000);
    }

    /** Sets reminder alarms for event occurrences. */
    final class ReminderHandler {
        /** The alarm goes off minutes before start; a negative value takes the default reminder. */
        void scheduleReminder(long start, long end, long eventId, int minutes) {
            if (minutes < 0) {
                // preferences_default_reminder is stored as a string, so it is parsed here.
                minutes = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(getContext())
                        .getString("preferences_default_reminder", "10"));
            }
            // Uses the event uri, not an alert uri; AlertService inserts the alert row when the
            // alarm fires. For example, start 10:00 and 10 minutes gives an alarm at 09:50. 60000L
            // keeps the product in long, where an int overflows above about 35791 minutes.
            AlarmScheduler.scheduleAlarm(getContext(), ContentUris.withAppendedId(AlarmScheduler.baseUri, eventId),
                    start, end, start - minutes * 60000L, null);
        }
    }
}
