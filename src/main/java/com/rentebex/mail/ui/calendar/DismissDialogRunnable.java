package com.rentebex.mail.ui.calendar;

/**
 * Runnable dismissing the given dialog.
 */
class DismissDialogRunnable implements Runnable {

    /**
     * Reference to the parent calendar view that contains the dialog.
     */
    final CalendarView activity;

    DismissDialogRunnable(CalendarView activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Assumes that dialog has already been created.
        activity.dialog.dismiss();
    }
}
