/*
 * On any broadcast, looks up messages flagged sync_dirty=1 through the content resolver and starts
 * the app's SYNC_ITEMS service so the folders holding them sync right away. onReceive only starts
 * a worker thread. requestDirtySync does the state check, the query and the service start.
 * toPrimitiveLongArray turns the collected folder id set into the long[] extra the intent carries.
 * Nothing is queried unless the email service state is 1.
 */
package com.rentebex.mail.engine;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import java.util.HashSet;
import java.util.Set;

public class DelaySyncMailReceiver extends BroadcastReceiver {
    /** projection to query for dirty message Ids. */
    private final static String[] projection = {
            "_id", "folder_rowid"
    };

    @Override
    public void onReceive(final Context context, final Intent aIntent) {
        
        // The query runs on an untracked thread, so onReceive returns before any sync request is
        // sent.
        Thread thread = new Thread(new Runnable()
        {
          public void run()
          {
            requestDirtySync(context);
          }
        });
        thread.start();

    }

    /**
     * Requests an immediate sync of the folders that hold "dirty" messages.
     * @param context application context.
     */
    private void requestDirtySync(final Context context) {

        // Any state other than 1 returns early, before the content resolver is touched.
        if (SyncEngineService.getEmailServiceState(context) != 1) {
            return;
        }

        final ContentResolver cr = context.getContentResolver();
        final String selection = "sync_dirty=1";
        final Cursor cursor = cr.query(com.rentebex.mail.provider.MessageColumns.contentUri,
                projection, selection, null, null);
        if (cursor != null) {
            try {
                // An empty result sends no intent at all.
                if (cursor.moveToFirst()) {
                    // A set keeps each folder once: dirty messages in folders 7, 7 and 9 give the
                    // ids {7, 9}.
                    final Set<Long> folderIds = new HashSet<Long>();
                    do {
                        folderIds.add(cursor.getLong(1));
                    }
                    while (cursor.moveToNext());

                    Intent i = new Intent("com.rentebex.mail.intent.action.SYNC_ITEMS");
                    i.putExtra("FolderKind", 2);
                    i.putExtra("FolderRowIds",
                            toPrimitiveLongArray(folderIds));
                    i.putExtra("RunImmediately", true);
                    // setPackage restricts delivery to a service in this app's own package.
                    context.startService(i.setPackage(context.getPackageName()));
                }
            }
            finally {
                // The cursor is closed even if building the intent or starting the service throws.
                cursor.close();
            }
        }

    }

    /**
     * Converts a set of Longs into a primitive long array.
     * @param setOfLongs Set to convert.
     * @return Long array equivalent of set.
     */
    public static long[] toPrimitiveLongArray(final Set<Long> setOfLongs) {
        // The output order follows the set's iteration order, which a HashSet does not define; an
        // empty set gives an empty array.
        final Long[] source = setOfLongs.toArray(new Long[setOfLongs.size()]);
        final long[] primitiveArray = new long[source.length];
        for (int index = 0; index < source.length; index++) {
            primitiveArray[index] = source[index];
        }
        return primitiveArray;
    }
    
}
