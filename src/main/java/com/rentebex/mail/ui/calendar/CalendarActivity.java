/*
 * Holds the state that day and week screens share and drives their reloads. onCreate reads the
 * start time and folder from the intent. showDays builds the CalendarView and the content
 * observer. onResume registers that observer and onPause unregisters it. refreshView starts a
 * CalendarRefreshRunnable on a new thread for each resume and date jump, and onEventsLoaded sets
 * the title to the selected date. The menu methods hand off to CalendarMenuHelper, with this
 * activity as its controller.
 */
package com.rentebex.mail.ui.calendar;

import android.app.DatePickerDialog;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ScrollView;

import com.rentebex.mail.provider.EasCalendars;
import com.rentebex.mail.provider.FolderKindColumns;
import com.rentebex.mail.ui.common.LockActivity;

import java.util.Calendar;

/**
 * Base of the calendar screens: the selected time and calendar folder (extras beginTime and
 * FolderRowId), the shared options menu, and an observer that refreshes the screen while the
 * calendar provider changes. Day and week screens show a CalendarView.
 */
public abstract class CalendarActivity extends LockActivity implements CalendarController {
    long selectedTime;
    long folderRowId;
    ContentObserver observer;
    CalendarView calendarView;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Defaults to now when the caller passed no beginTime.
        selectedTime = getIntent().getLongExtra("beginTime", System.currentTimeMillis());
        // -1 means all calendar folders, as CalendarEvent.instancesUri takes it.
        folderRowId = getIntent().getLongExtra("FolderRowId", -1L);
        LaunchActivity.saveLastView(this);
    }

    /** Shows numDays days from the selected one (a week starts on its first day). */
    void showDays(int numDays) {
        calendarView = new CalendarView(this, numDays);
        ScrollView scroll = new ScrollView(this);
        scroll.addView(calendarView);
        setContentView(scroll);
        observer = new CalendarContentObserver(this, new Handler(), false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // With true, changes to uris below the calendars uri arrive as well; pairing this with the
        // unregister in onPause limits updates to while the screen is in front.
        getContentResolver().registerContentObserver(EasCalendars.calendars, true, observer);
        refreshView();
    }

    @Override
    protected void onPause() {
        super.onPause();
        getContentResolver().unregisterContentObserver(observer);
    }

    /** Loads the shown events again, off the UI thread. */
    void refreshView() {
        new Thread(new CalendarRefreshRunnable(calendarView)).start();
    }

    void goToTime(long time) {
        // CalendarView.reloadEvents reads this time when the refresh runs and rounds it down to
        // the start of the day or week.
        selectedTime = time;
        refreshView();
    }

    void onEventsLoaded() {
        setTitle(DateUtils.formatDateTime(this, selectedTime,
                DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_SHOW_YEAR));
    }

    @Override
    public long getSelectedTime() {
        // A tapped event's start wins over the screen's time; before showDays runs, only the
        // stored time exists.
        return calendarView != null ? calendarView.getSelectedTime() : selectedTime;
    }

    @Override
    public void goToToday() {
        goToTime(System.currentTimeMillis());
    }

    @Override
    public void goToDate() {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(selectedTime);
        // Calendar.MONTH is zero-based like DatePickerDialog's month, so it passes straight
        // through.
        new DatePickerDialog(this, new CalendarDateSetListener(this), c.get(Calendar.YEAR), c.get(Calendar.MONTH),
                c.get(Calendar.DAY_OF_MONTH)).show();
    }

    @Override
    public boolean isAllDay() {
        // allDay is copied from the last tapped event in CalendarView.onEventClick, and is false
        // while there is no view.
        return calendarView != null && calendarView.allDay;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return CalendarMenuHelper.createMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Visibility is recomputed each time the menu opens, so the sync setting is queried at
        // that moment.
        CalendarMenuHelper.updateMenuVisibility(this, menu, FolderKindColumns.isSyncEnabled(getContentResolver(), 4));
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return CalendarMenuHelper.handleMenuItem(this, item, this, folderRowId) || super.onOptionsItemSelected(item);
    }
}
