/*
 * Saves an edited repeating event as a change to the whole series when the modify-choice dialog
 * sends its message.
 */
package com.rentebex.mail.ui.calendar;

import android.content.ContentValues;
import android.os.Handler;
import android.os.Message;

import com.rentebex.mail.provider.EasCalendars;
import com.rentebex.mail.providers.helper.TimeZoneConverter2;

/**
 * Applies the change to the whole series and closes the editor.
 */
class ModifyAllHandler extends Handler {
    final EditEvent editEvent;

    ModifyAllHandler(EditEvent editEvent) {
        this.editEvent = editEvent;
    }

    @Override
    public void handleMessage(Message msg) {
        ContentValues values = editEvent.buildEventValues();
        EasCalendars.putDtStamp(values);
        // Values are checked against the zone named in their timezone column; if the check fails
        // nothing is written and the editor stays open.
        if (editEvent.validateAndApply(values, new TimeZoneConverter2(values.getAsString("timezone")).getTimeZone())) {
            editEvent.updateRecurrenceValues(values);
            editEvent.updateEvent(editEvent.getContentResolver(), values, editEvent.eventUri, null);
            editEvent.showSaveProgress();
            editEvent.finish();
        }
    }
}
