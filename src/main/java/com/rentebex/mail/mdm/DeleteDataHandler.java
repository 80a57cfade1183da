/*
 * Handles the data-deletion part of an MDM intent. A set delete flag is only logged. A set change
 * flag reads the first row of the delete-data table into a bit mask and disables sync for each
 * folder kind whose bit is set. It then starts three services in order: a sync pass, an engine
 * stop, and the data delete carrying the mask. When the mask is zero, nothing happens beyond
 * logging.
 */
package com.rentebex.mail.mdm;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.rentebex.mail.provider.EventLog;
import com.rentebex.mail.provider.FolderKindColumns;

public class DeleteDataHandler extends MdmHandler{
    final MdmIntentService deleteService;

    public DeleteDataHandler(MdmIntentService deleteService, Context context, Intent intent) {
        super(deleteService, context, intent);
        this.deleteService = deleteService;
    }

    /**
     * Returns true only when the intent carries sync_data_delete set to true. A null intent or a
     * missing extra gives false, and the only side effect is a log line.
     */
    private boolean handleDeleteFlag() {
        boolean ret = false;
        if (null == intent)
            return ret;

        ret = intent.getBooleanExtra(
                "sync_data_delete", false);
        if (ret) {
            EventLog.logInfo(deleteService, MdmIntentService.TAG, "Mdm Receive DeleteDataDelete : " + ret);
        }
        return ret;
    }

    private boolean handleDeleteChange() {
        boolean ret = false;
        if (null == intent)
            return ret;

        ret = intent.getBooleanExtra(
                "delete_data_change", false);

        if (ret) {
            EventLog.logInfo(deleteService, MdmIntentService.TAG, "Mdm Receive DeleteDataChange : " + ret);
            // The mask is read fresh from the provider, not from the intent, so the change extra
            // only acts as a trigger.
            int syncDataStatus = readDeleteStatus();
            disableSyncForStatus(syncDataStatus);
        }
        return ret;
    }

    /**
     * Each of the five bits maps to one folder kind: 1 to kind 2, 2 to kind 4, 4 to kind 3, 8 to
     * kind 5, and 16 to kind 6. Bit 16 counts only when MdmUtils.isVersionSupported(context)
     * holds. For example, a mask of 0x9 disables kinds 2 and 5 and leaves the others alone.
     */
    private void disableSyncForStatus(int syncDataStatus) {
        EventLog.logInfo(deleteService, MdmIntentService.TAG, "syncDataStatus : 0x" + Integer.toHexString(syncDataStatus));
        if (syncDataStatus != 0) {
            EventLog.logInfo(deleteService, MdmIntentService.TAG, "Mdm Delete push [step 1 : sync disable]");
            if (MdmUtils.hasFlag(syncDataStatus, 1)) {
                FolderKindColumns.setSyncEnabled(context.getContentResolver(), 2, false);
            }

            if (MdmUtils.hasFlag(syncDataStatus, 2))  {
                FolderKindColumns.setSyncEnabled(context.getContentResolver(), 4, false);
            }

            if (MdmUtils.hasFlag(syncDataStatus, 4))  {
                FolderKindColumns.setSyncEnabled(context.getContentResolver(), 3, false);
            }
            if (MdmUtils.hasFlag(syncDataStatus, 8))  {
                FolderKindColumns.setSyncEnabled(context.getContentResolver(), 5, false);
            }
            if (MdmUtils.isVersionSupported(context) && MdmUtils.hasFlag(syncDataStatus, 16))  {
                FolderKindColumns.setSyncEnabled(context.getContentResolver(), 6, false);
            }

            Intent intent = new Intent("com.rentebex.mail.intent.action.SYNC_ITEMS");
            intent.putExtra("FolderKind", 2);
            intent.putExtra("FolderKind", 4);
            intent.putExtra("FolderKind", 5);
            intent.putExtra("FolderKind", 6);
            // The sync request is limited to this app's package with setPackage, as are the two
            // service starts that follow.
            context.startService(intent.setPackage(context.getPackageName()));

            // Sync is disabled and the engine stop is requested before the delete service is
            // started, so deletion is asked for only after both earlier steps have been issued.
            EventLog.logInfo(deleteService, MdmIntentService.TAG, "Mdm Delete push [step 2 : engine stop]");
            stopSyncEngine();

            EventLog.logInfo(deleteService, MdmIntentService.TAG, "Mdm Delete push [step 3 : delete data]");
            broadcastDeleteStatus(syncDataStatus);

        }
    }

    /**
     * Passes the whole mask under MdmDeleteStatus, so the delete service receives every flagged
     * data kind at once.
     */
    private void broadcastDeleteStatus(int syncDataStatus) {
        Intent intent = new Intent("com.rentebex.mail.intent.action.MDM_DELETE_DATA");
        intent.putExtra("MdmDeleteStatus", syncDataStatus);
        context.startService(intent.setPackage(context.getPackageName()));
    }

    /**
     * Builds the mask from the first row only. A column counts only when it holds exactly 1,
     * giving bit 1 email, 2 calendar, 4 contacts, 8 tasks and 0x10 notes. A null cursor or an
     * empty table returns 0. If a column lookup throws, the bits set before the failure are kept
     * and returned.
     */
    private int readDeleteStatus() {
        int ret = 0;
        Cursor c = null;
        try {
            Uri uri = DeleteDataColumns.CONTENT_URI;
            c = context.getContentResolver().query(uri, null, null, null, null);
            if ( null != c && c.moveToFirst()) {
                int id = c.getColumnIndexOrThrow("_id");
                long entryId = c.getLong(id);
                int nEmailDataDelete = c.getInt(c.getColumnIndexOrThrow("email_data_delete"));
                if (1 == nEmailDataDelete) {
                    ret |= 1;
                }

                int nCalendarDataDelete = c.getInt(c.getColumnIndexOrThrow("calendar_data_delete"));
                if (1 == nCalendarDataDelete) {
                    ret |= 2;
                }

                int nContactDataDelete = c.getInt(c.getColumnIndexOrThrow("contacts_data_delete"));
                if (1 == nContactDataDelete) {
                    ret |= 4;
                }

                int nTaskDataDelete = c.getInt(c.getColumnIndexOrThrow("tasks_data_delete"));
                if (1 == nTaskDataDelete) {
                    ret |= 8;
                    Log.d(MdmIntentService.TAG, "Mdm delete data tasks enable");
                }

                int nNoteDataDelete = c.getInt(c.getColumnIndexOrThrow("notes_data_delete"));
                if (1 == nNoteDataDelete) {
                    ret |= 0x10;
                }
            }
        } catch(Exception ex) {
            Log.e(MdmIntentService.TAG, ex.getMessage());
        } finally {
            // The cursor is closed on every path, including after an exception.
            if (null != c) {
                c.close();
            }
        }

        return ret;
    }

    private void stopSyncEngine() {
        Intent intent = new Intent("com.rentebex.mail.intent.action.STOP_SYNC_ENGINE");
        context.startService(intent.setPackage(context.getPackageName()));
    }

    @Override
    public boolean processDelete() {
        return handleDeleteFlag();
    }

    @Override
    public boolean processChange() {
        return handleDeleteChange();
    }

}
