/*
 * Handles a checkbox preference change. It sets the box to the new value and schedules handler
 * message 0 for true or 1 for false, 500 ms later. Returning true lets the preference keep the
 * change.
 */
package com.rentebex.mail.ui.mail;

import android.preference.CheckBoxPreference;
import android.preference.Preference;

class MiscSettingsChangeListener
        implements Preference.OnPreferenceChangeListener
{
    final MiscSettings settings;

    MiscSettingsChangeListener(MiscSettings settings)
    {
        this.settings = settings;
    }

    public boolean onPreferenceChange(Preference preference, Object newValue)
    {
        ((CheckBoxPreference)preference)
                .setChecked(((Boolean)newValue)
                        .booleanValue());
        // Drop any pending change so only the latest one is delivered
        if (this.settings.handler.hasMessages(0)) {
            this.settings.handler.removeMessages(0);
        }
        if (this.settings.handler.hasMessages(1)) {
            this.settings.handler.removeMessages(1);
        }
        // Toggling twice within 500 ms leaves only the message for the final value; for example,
        // turning it on then off sends just message 1.
        if (((Boolean)newValue).booleanValue()) {
            this.settings.handler.sendEmptyMessageDelayed(0, 500L);
        } else {
            this.settings.handler.sendEmptyMessageDelayed(1, 500L);
        }

        return true;
    }
}
