/*
 * Posts status-bar notices about a package download, all under the shared id 102, so each notice
 * replaces the one before it. While the download runs, a progress notice is shown; it is then
 * replaced by either a completion notice or a failure notice. Tapping the completion notice opens
 * the downloaded file from the app's files directory for installing, and tapping the failure
 * notice opens SyncActivity. The class keeps no state: callers pass the NotificationManager and
 * Context on every call.
 */
package com.rentebex.mail.update;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.rentebex.mail.R;
import com.rentebex.mail.providers.EasLocalFileProvider;
import com.rentebex.mail.ui.SyncActivity;

import java.io.File;

public class DownloadNotifier {

    public static void showDownloadComplete(NotificationManager notificationManager,
            Context context, String fileName) {
        String text = context.getString(R.string.app_name);
        String contentText = context.getString(R.string.download_done_toast_message);
        // Removes the progress notice posted under the same id before the completion notice goes
        // up.
        notificationManager.cancel(102);

        Notification notification = new Notification(R.drawable.stat_notify_download_complete, text,
                System.currentTimeMillis());
        notification.setLatestEventInfo(context,
                text,
                contentText,
                PendingIntent.getActivity(context, 0, buildInstallIntent(context, fileName), PendingIntent.FLAG_IMMUTABLE));
        notificationManager.notify(102, notification);
    }

    /**
     * Builds the intent that the completion notice opens when tapped.
     */
    public static Intent buildInstallIntent(Context context, String fileName) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The name is joined to the files directory with a slash, so it must be relative to that
        // directory; for example, "update.apk" becomes <filesDir>/update.apk.
        File file = new File(context.getFilesDir().getAbsolutePath() + "/" + fileName);
        // The file is private to the app, so the installer reads it through the local file
        // provider with a read grant.
        intent.setDataAndType(EasLocalFileProvider.buildFileUri(file.getPath()),
                "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }

    /**
     * Builds an explicit intent for SyncActivity with no extras; it is used as the failure
     * notice's tap target.
     */
    public static Intent buildSyncIntent(Context context) {
        Intent intent = new Intent(context, SyncActivity.class);
        return intent;
    }

    public static void showProgress(NotificationManager notificationManager, Context context,
            int total,
            int progress) {
        String text = context.getString(R.string.app_name);
        Notification notification = new Notification(R.drawable.stat_notify_downloading,
                text,
                System.currentTimeMillis());
        // keep the notification ongoing while downloading
        notification.flags |= Notification.FLAG_ONGOING_EVENT;

        // This wraps an Intent with no action or component, unlike the other two notices, which
        // have real targets.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE);
        RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.download_progressbar_statusbar);
        // Without this guard the float division would give NaN or Infinity. Forcing 1 and 0 shows
        // "0 %" with an indeterminate bar instead.
        if (total == 0) {
            total = 1;
            progress = 0;
        }

        // progress bar value, total 20
        int percentage = (int) (((float) progress / (float) total) * 100f);

        contentView.setTextViewText(R.id.text, text);
        // The fraction is truncated toward zero when cast, so 511 of 2048 shows "24 %". Here "%%"
        // prints a literal percent sign.
        contentView.setTextViewText(R.id.progress_text, String.format("%d %%", percentage));

        if (progress == 0) {
            // At the start of a download, this clears whatever notice is still under id 102.
            notificationManager.cancel(102);
            // when progress is 0 show indeterminate progress bar
            contentView.setProgressBar(R.id.progress, total, progress, true);
        } else {
            contentView.setProgressBar(R.id.progress, total, progress, false);
        }

        notification.contentView = contentView;
        notification.contentIntent = pendingIntent;
        notificationManager.notify(102, notification);
    }

    /**
     * Posts the failure notice; tapping it opens SyncActivity and dismisses the notice.
     */
    public static void showDownloadFailed(NotificationManager notificationManager,
            Context context) {
        notificationManager.cancel(102);
        String text = context.getString(R.string.app_name);
        String contentText = context.getString(R.string.fail_package_update);
        Notification notification = new Notification(R.drawable.stat_notify_download_failed,
                text,
                System.currentTimeMillis());
        PendingIntent pi = PendingIntent.getActivity(context, 0, buildSyncIntent(context), PendingIntent.FLAG_IMMUTABLE);
        // FLAG_AUTO_CANCEL = 0x10
        notification.flags = notification.flags | 0x10;
        notification.setLatestEventInfo(context, text, contentText, pi);
        notificationManager.notify(102, notification);
    }
}
