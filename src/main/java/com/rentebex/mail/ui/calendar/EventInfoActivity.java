package com.rentebex.mail.ui.calendar;

import android.content.ContentUris;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateUtils;
import android.widget.TextView;

import com.rentebex.mail.R;
import com.rentebex.mail.provider.EasCalendars;
import com.rentebex.mail.ui.calendar.meeting.MeetingEventActions;
import com.rentebex.mail.ui.calendar.meeting.ResultCallback;

/**
 * Shows one event (data EasCalendars.calendars/&lt;id&gt;; extras beginTime and endTime of the
 * occurrence, FolderRowId): title, time, location and description, and for a received meeting
 * (meeting_status 3) the accept, tentative and decline buttons.
 */
public class EventInfoActivity extends CalendarActivity implements ResultCallback {

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.event_info_activity);
        observer = new CalendarContentObserver(this, new Handler(), false);
    }

    @Override
    void refreshView() {
        // The data URI names one event; the columns below are read by position in this order.
        Cursor c = getContentResolver().query(getIntent().getData(),
                new String[] {"title", "eventLocation", "description", "allday", "meeting_status"}, null, null, null);
        // A missing or deleted event closes the screen, also when a decline has just removed it.
        if (c == null) {
            finish();
            return;
        }
        try {
            if (!c.moveToFirst()) {
                finish();
                return;
            }
            ((TextView) findViewById(R.id.title)).setText(c.getString(0));
            ((TextView) findViewById(R.id.location)).setText(c.getString(1));
            ((TextView) findViewById(R.id.description)).setText(c.getString(2));
            // All-day events are shown in UTC and with no time of day.
            int flags = c.getInt(3) != 0 ? DateUtils.FORMAT_UTC | DateUtils.FORMAT_SHOW_DATE
                    : DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME;
            ((TextView) findViewById(R.id.date)).setText(DateUtils.formatDateRange(this, selectedTime,
                    getIntent().getLongExtra("endTime", selectedTime), flags | DateUtils.FORMAT_SHOW_WEEKDAY));
            // The buttons act on this occurrence; the end falls back to the start when the endTime
            // extra is absent.
            new MeetingEventActions(this, ContentUris.parseId(getIntent().getData()), selectedTime,
                    getIntent().getLongExtra("endTime", selectedTime), c.getString(0), this)
                    .bindButtons(EasCalendars.isThree(c.getInt(4)));
        } finally {
            // Closed on every path, including the early finish.
            c.close();
        }
    }

    /** A sent answer shows again, or closes the screen once a decline has removed the event. */
    @Override
    public void onDone() {
        refreshView();
    }
}
