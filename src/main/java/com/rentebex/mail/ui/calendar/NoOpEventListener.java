package com.rentebex.mail.ui.calendar;

/**
 * Use this where a listener is required but clicks and moves should be ignored.
 */
class NoOpEventListener implements OnEventActionListener {

    @Override
    public void onEventClick(EventCell event, long time) {
        // No-op implementation - does nothing
    }

    @Override
    public void onEventMove(EventCell event, long time) {
        // No-op implementation - does nothing
    }
}
