/*
 * Builds a clickable text cell for one event: a formatted time range plus title and optional
 * location, with a small colour chip at its left; taps go through EventCellClickListener.
 */
package com.rentebex.mail.ui.calendar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.widget.TextView;

import com.rentebex.mail.R;

/**
 * One event of a CalendarView: a chip of its calendar's colour, its time, title and location.
 */
class EventCell extends TextView {
    final CalendarEvent event;

    EventCell(Context context, CalendarEvent event, OnEventActionListener listener, boolean showDay) {
        super(context);
        this.event = event;
        // All-day events format in UTC with no times, so their date stays put; showDay adds an
        // abbreviated weekday and date.
        int flags = event.allDay ? DateUtils.FORMAT_UTC : DateUtils.FORMAT_SHOW_TIME;
        if (showDay) {
            flags |= DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL;
        }
        String title = TextUtils.isEmpty(event.title) ? context.getString(R.string.no_title_label) : event.title;
        setText(DateUtils.formatDateRange(context, event.startTime, event.endTime, flags) + "  " + title
                + (TextUtils.isEmpty(event.location) ? "" : "\n" + event.location));
        setPadding(8, 12, 8, 12);
        Drawable chip = ColorChips.createDrawable(event.color);
        // Explicit bounds are needed because setCompoundDrawables draws a drawable only within its
        // set bounds.
        chip.setBounds(0, 0, 12, 48);
        setCompoundDrawables(chip, null, null, null);
        setCompoundDrawablePadding(12);
        setOnClickListener(new EventCellClickListener(listener));
    }
}
