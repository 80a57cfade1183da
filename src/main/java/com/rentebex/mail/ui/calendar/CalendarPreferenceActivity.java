package com.rentebex.mail.ui.calendar;

import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.rentebex.mail.R;
import com.rentebex.mail.provider.FolderHelper;

/**
 * The calendar settings: reminders (type, ringtone, vibration, default time) and calendar colours.
 */
public class CalendarPreferenceActivity extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // PreferenceActivity stores into the default SharedPreferences, where AlertService and
        // CalendarView read keys such as preferences_alerts_type.
        addPreferencesFromResource(R.xml.calendar_preferences);
    }

    /** The folder new events go to: the default calendar (folder type 8), -1 if none. */
    static long getDefaultFolderId(Context context) {
        return FolderHelper.findFolderIdByType(context.getContentResolver(), 4, 8);
    }
}
