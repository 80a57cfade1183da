package com.rentebex.mail.ui.calendar;

import com.rentebex.mail.ui.common.ChangeListener;

/**
 * Moves the calendar to a date once a choice is made in the filter dialog.
 */
class GoToSelectListener implements ChangeListener {
    final CalendarController controller;

    GoToSelectListener(CalendarController controller) {
        this.controller = controller;
    }

    @Override
    public void onChanged() {
    }

    /**
     * Only an item choice moves the calendar; the index and name are not used.
     */
    @Override
    public void onItemChanged(int selectedIndex, String name) {
        controller.goToDate();
    }
}
