package com.rentebex.mail.ui.calendar;

import android.content.DialogInterface;
import android.os.Handler;

/**
 * Confirms the modify choice: the given handler saves in the chosen way.
 */
class ModifyChoiceOkListener implements DialogInterface.OnClickListener {
    final EditEvent editEvent;
    final Handler handler;

    ModifyChoiceOkListener(EditEvent editEvent, Handler handler) {
        this.editEvent = editEvent;
        this.handler = handler;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The handler decides how to save; ModifySingleHandler and ModifyAllHandler ignore the
        // message's contents.
        handler.sendEmptyMessage(0);
    }
}
