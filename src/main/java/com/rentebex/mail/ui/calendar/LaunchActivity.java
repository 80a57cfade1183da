package com.rentebex.mail.ui.calendar;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;

/**
 * Opens the calendar on the view last shown (agenda, day, week or month; month at first) with
 * the extras beginTime and FolderRowId, and finishes.
 */
public class LaunchActivity extends Activity {
    static final String LAST_VIEW = "preferences_last_view";
    /**
     * Order matters: the saved preference is an index into this array.
     */
    static final Class<?>[] VIEWS = {AgendaActivity.class, DayActivity.class, WeekActivity.class, MonthActivity.class};

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The stored value indexes VIEWS; the default 3 is MonthActivity.
        int view = PreferenceManager.getDefaultSharedPreferences(this).getInt(LAST_VIEW, 3);
        Intent intent = new Intent(this, VIEWS[view]);
        intent.putExtra("beginTime", getIntent().getLongExtra("beginTime", System.currentTimeMillis()));
        // -1 is passed when no folder is given, the same value SelectCalendarsActivity uses for
        // all folders.
        intent.putExtra("FolderRowId", getIntent().getLongExtra("FolderRowId", -1L));
        startActivity(intent);
        finish();
    }

    /** Remembers the view of this screen for the next launch. */
    static void saveLastView(Activity screen) {
        for (int i = 0; i < VIEWS.length; i++) {
            // Exact class match, so a subclass of one of these screens is not remembered.
            if (VIEWS[i] == screen.getClass()) {
                PreferenceManager.getDefaultSharedPreferences(screen).edit().putInt(LAST_VIEW, i).apply();
            }
        }
    }
}
