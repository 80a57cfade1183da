package com.rentebex.mail.ui.calendar;

import android.view.View;

/**
 * Hands a tap on an event cell, with the event's start time, on to the view's listener.
 */
class EventCellClickListener implements View.OnClickListener {
    final OnEventActionListener listener;

    EventCellClickListener(OnEventActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Only EventCell views get this listener, so the cast holds; the tap reports the event's
        // start time.
        EventCell cell = (EventCell) v;
        listener.onEventClick(cell, cell.event.startTime);
    }
}
