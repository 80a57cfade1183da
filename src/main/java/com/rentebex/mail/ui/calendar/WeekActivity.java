package com.rentebex.mail.ui.calendar;

import android.os.Bundle;

/**
 * The calendar's week view.
 */
public class WeekActivity extends CalendarActivity {
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        showDays(7);
    }
}
