/*
 * Reloads the displayed task in TasksViewActivity whenever the observed content changes; the
 * handler passed in decides which thread receives onChange.
 */
package com.rentebex.mail.ui.tasks;

import android.database.ContentObserver;
import android.os.Handler;

class TaskContentObserver extends ContentObserver {
    final TasksViewActivity activity;
    public TaskContentObserver(TasksViewActivity activity, Handler handler) {
        super(handler);
        this.activity = activity;
    }
    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        activity.reloadTask();
    }
}
