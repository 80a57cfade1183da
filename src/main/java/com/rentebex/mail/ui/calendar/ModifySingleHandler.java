package com.rentebex.mail.ui.calendar;

import android.os.Handler;
import android.os.Message;

/**
 * Saves the change as an exception of this occurrence only (mode 1) and closes the editor.
 */
class ModifySingleHandler extends Handler {
    final EditEvent editEvent;

    ModifySingleHandler(EditEvent editEvent) {
        this.editEvent = editEvent;
    }

    @Override
    public void handleMessage(Message msg) {
        // Must be set before saveEvent, which saves according to the mode.
        editEvent.modifyMode = 1;
        // The editor stays open when saving fails.
        if (editEvent.saveEvent()) {
            editEvent.finish();
        }
    }
}
