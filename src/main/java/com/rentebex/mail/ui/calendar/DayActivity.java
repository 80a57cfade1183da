/*
 * Day view: sets up the shared calendar screen, then shows one day.
 */
package com.rentebex.mail.ui.calendar;

import android.os.Bundle;

/**
 * The calendar's day view.
 */
public class DayActivity extends CalendarActivity {
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        showDays(1);
    }
}
