/*
 * Shows the time range and location of a meeting request inside a message view. load() reads the
 * meeting request row for a message, formats its start and end into timeView, fills or hides the
 * location row, and sets visible only when a row was found. show(), hide() and setVisible() toggle
 * the field layout. show() also calls scheduleRefresh(), which posts two delayed runnables on the
 * text views while visible is true.
 */
package com.rentebex.mail.ui.mail;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.text.format.Time;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentebex.mail.R;
import com.rentebex.mail.engine.MeetingRequestsContract;

public class MeetingRequestViewHolder
{
    /**
     * The cursor is read by column name, so the order of these columns does not matter.
     */
    private static final String[] PROJECTION = { "message_id", "all_day_event", "start_time", "end_time", "location" };
    TextView timeView;
    TextView locationView;
    private Context context;
    private LinearLayout fieldLayout;
    private LinearLayout locationLayout;
    /**
     * Set by load() and setVisible(), and checked by both show() and scheduleRefresh(). hide()
     * leaves it alone, so a later show() brings the field back.
     */
    public boolean visible = false;

    public MeetingRequestViewHolder(Context context, View rootView)
    {
        this.context = context;
        this.fieldLayout = (LinearLayout)rootView.findViewById(R.id.meeting_request_field);
        this.timeView = ((TextView)rootView.findViewById(R.id.meeting_request_time));
        this.locationView = ((TextView)rootView.findViewById(R.id.meeting_request_location));
        this.locationLayout = ((LinearLayout)rootView.findViewById(R.id.meeting_request_location_layout));

        this.visible = false;
    }

    public void show()
    {
        if (this.visible) {
            this.fieldLayout.setVisibility(View.VISIBLE);
        }
        scheduleRefresh();
    }

    public void hide()
    {
        this.fieldLayout.setVisibility(View.GONE);
    }

    public void setVisible(boolean visible)
    {
        this.visible = visible;
        if (visible) {
            this.fieldLayout.setVisibility(View.VISIBLE);
        }
        else {
            this.fieldLayout.setVisibility(View.GONE);
        }
    }

    public void load(long messageId) {
        // Cleared first so that an id of 0, a null cursor or an empty result all leave the holder
        // hidden to show().
        this.visible = false;
        if (messageId == 0L) {
            return;
        }
        ContentResolver contentResolver = this.context.getContentResolver();
        Cursor cursor = contentResolver
                .query(MeetingRequestsContract.CONTENT_URI, PROJECTION,
                "message_id=" + messageId, null, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    String startTime = cursor.getString(cursor
                            .getColumnIndexOrThrow("start_time"));
                    String endTime = cursor.getString(cursor
                            .getColumnIndexOrThrow("end_time"));
                    boolean allDayEvent = cursor.getInt(cursor
                            .getColumnIndexOrThrow("all_day_event")) == 1;
                    Time time = new Time();
                    time.parse3339(startTime);
                    // toMillis(true) ignores daylight-saving information; the same Time object is
                    // reparsed and reused for the end value.
                    long startTimeMillis = time.toMillis(true);
                    time.parse3339(endTime);
                    long endTimeMillis = time.toMillis(true);
                    // All-day events use flags 16; timed events use 17, plus 128 when the device
                    // is set to 24-hour time, giving 145.
                    int formatFlags = 0;
                    if (allDayEvent) {
                        formatFlags = 16;
                    }
                    else {
                        if (DateFormat.is24HourFormat(this.context)) {
                            formatFlags |= 128;
                        }
                        formatFlags |= 17;
                    }
                    String timeStr = DateUtils.formatDateRange(this.context,
                            startTimeMillis, endTimeMillis, formatFlags);
                    // An empty formatted range leaves whatever text timeView already had.
                    if ((this.timeView != null)
                            && (!TextUtils.isEmpty(timeStr))) {
                        this.timeView.setText(timeStr);
                    }
                    String position = cursor.getString(cursor
                            .getColumnIndexOrThrow("location"));
                    if (this.locationView != null)
                        if (TextUtils.isEmpty(position)) {
                            this.locationLayout.setVisibility(View.GONE);
                        } else {
                            this.locationView.setText(position);
                            this.locationLayout.setVisibility(View.VISIBLE);
                        }
                    this.visible = true;
                }
            } finally {
                cursor.close();
            }
        }
    }

    public void scheduleRefresh() {
        if (!this.visible)
        {
            return;
        }

        if (this.timeView != null) {
            // Each view gets its own runnable, posted 500 ms later on that view's handler; nothing
            // is posted while visible is false.
            this.timeView.postDelayed(new SelectCheckboxRunnable(this), 500L);
        }

        if (this.locationView != null)
            this.locationView.postDelayed(new SelectViewRunnable(this), 500L);
    }
}
