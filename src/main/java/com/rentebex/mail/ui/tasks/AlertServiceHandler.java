/*
 * Runs TasksAlertService's message handling on the given looper's thread and, after each message,
 * asks TasksAlertReceiver to stop the service with the message's arg1.
 */
package com.rentebex.mail.ui.tasks;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class AlertServiceHandler extends Handler {

    final TasksAlertService service;

    public AlertServiceHandler(TasksAlertService service, Looper looper) {
        super(looper);
        this.service = service;
    }

    @Override
    public void handleMessage(Message message) {
        service.handleMessage(message);
        // Runs only after handleMessage returns, so the stop request always follows the work.
        TasksAlertReceiver.stopAlertService(service, message.arg1);
    }
}
