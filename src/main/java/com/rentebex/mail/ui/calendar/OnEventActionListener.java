/*
 * Callbacks for an event cell being clicked or moved, each with a long time value.
 */
package com.rentebex.mail.ui.calendar;

interface OnEventActionListener {

    void onEventClick(EventCell event, long time);

    void onEventMove(EventCell event, long time);
}
