/*
 * Runs each message on the given looper's thread, passing it to processMessage and then calling
 * AlertReceiver.finishAlert with the message's arg1.
 */
package com.rentebex.mail.ui.calendar;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class AlertServiceHandler extends Handler {

    final AlertService service;

    public AlertServiceHandler(AlertService service, Looper looper) {
        super(looper);
        this.service = service;
    }

    @Override
    public void handleMessage(Message msg) {
        service.processMessage(msg);
        AlertReceiver.finishAlert(service, msg.arg1);
    }
}
