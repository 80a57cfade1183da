/*
 * Names five eas_tasks provider URIs under the tasks path: the plain path, the widget,
 * tasks_widget and schedule_alarm_remove sub-paths, and a SERVER=1 variant. insertTask writes only
 * to the plain path.
 */
package com.rentebex.mail.provider;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.provider.BaseColumns;

public final class EasTasks implements BaseColumns {
  public static final Uri tasks = Uri.parse("content://com.rentebex.mail.providers.eas_tasks/tasks");
  public static final Uri taskWidget = Uri.parse("content://com.rentebex.mail.providers.eas_tasks/tasks/widget");
  public static final Uri serverTasks = Uri.parse("content://com.rentebex.mail.providers.eas_tasks/tasks?SERVER=1");
  public static final Uri scheduleAlarmRemove = Uri.parse("content://com.rentebex.mail.providers.eas_tasks/tasks/schedule_alarm_remove");
  public static final Uri tasksWidget = Uri.parse("content://com.rentebex.mail.providers.eas_tasks/tasks/tasks_widget");

  /**
   * A folder_rowid of -1 leaves cv without that key. Any other value is put into the caller's cv
   * before the insert.
   */
  public static Uri insertTask(ContentResolver contentResolver, ContentValues cv, long folder_rowid) {
    if (folder_rowid != -1)
      cv.put("folder_rowid", folder_rowid);
    return contentResolver.insert(tasks, cv);
  }
}
