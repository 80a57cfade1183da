/*
 * Applies MDM sync-data intents to per-folder-kind sync switches. A change intent reads the first
 * sync_data row into a bit mask, enables or disables each folder kind the row sets, then sends two
 * SYNC_ITEMS service intents, the second flagged RunImmediately. A delete intent is only logged.
 * The mask keeps bits 0x1 to 0x10 for on and 0x100 to 0x1000 for not set, one pair per data type.
 */
package com.rentebex.mail.mdm;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.util.Log;

import com.rentebex.mail.provider.EventLog;
import com.rentebex.mail.provider.FolderKindColumns;

public class SyncDataReceiver extends MdmHandler {

    final MdmIntentService service2;

    public SyncDataReceiver(MdmIntentService mdmIntentService, Context context, Intent intent) {
        super(mdmIntentService, context, intent);
        service2 = mdmIntentService;
    }
    
    private boolean isSyncDataDelete() {
        boolean syncDataDeleted = false;
        if (intent == null) {
			return false;
		}
        // A sync data delete only logs; no folder kind setting is touched here.
        syncDataDeleted = intent.getBooleanExtra("sync_data_delete", false);
        if (syncDataDeleted) {
			EventLog.logInfo(service2, MdmIntentService.TAG, "Mdm Receive SyncDataDelete : " + syncDataDeleted);
		}
		return syncDataDeleted;
    }
    
    private boolean isSyncDataChange() {
        boolean syncDataChanged = false;
        if (intent == null) {
			return false;
		}
        syncDataChanged = intent.getBooleanExtra("sync_data_change", false);
        if (syncDataChanged) {
            EventLog.logInfo(service2, MdmIntentService.TAG, "Mdm Receive SyncDataChange : " + syncDataChanged);
            applySyncStatus(querySyncStatus());
        }
		return syncDataChanged;
    }
    
    private void applySyncStatus(int syncDataStatus) {
		EventLog.logInfo(service2, MdmIntentService.TAG,
				"syncDataStatus : 0x" + Integer.toHexString(syncDataStatus));
        // Each type is changed only when its not-set bit is clear, and its low bit then decides on
        // or off. Types map to folder kinds: email 2, calendar 4, contacts 3, tasks 5, notes 6.
        if (!MdmUtils.hasFlag(syncDataStatus, 256)) {
			FolderKindColumns.setSyncEnabled(this.context.getContentResolver(), 2,
					MdmUtils.hasFlag(syncDataStatus, 1));
		}
		if (!MdmUtils.hasFlag(syncDataStatus, 512)) {
			FolderKindColumns.setSyncEnabled(this.context.getContentResolver(), 4,
					MdmUtils.hasFlag(syncDataStatus, 2));
		}
		if (!MdmUtils.hasFlag(syncDataStatus, 1024)) {
			FolderKindColumns.setSyncEnabled(this.context.getContentResolver(), 3,
					MdmUtils.hasFlag(syncDataStatus, 4));
		}
		if (!MdmUtils.hasFlag(syncDataStatus, 2048)) {
			FolderKindColumns.setSyncEnabled(this.context.getContentResolver(), 5,
					MdmUtils.hasFlag(syncDataStatus, 8));
		}
		// Notes are applied only when the account's protocol version reaches the notes minimum
		// checked in MdmUtils; otherwise they are left as they are.
		if (MdmUtils.isVersionSupported(this.context)
				&& !MdmUtils.hasFlag(syncDataStatus, 4096)) {
			FolderKindColumns.setSyncEnabled(this.context.getContentResolver(), 6,
					MdmUtils.hasFlag(syncDataStatus, 16));
		}
        final Intent startIntent = new Intent("com.rentebex.mail.intent.action.SYNC_ITEMS");
        startIntent.putExtra("FolderKind", 2);
        startIntent.putExtra("FolderKind", 4);
        startIntent.putExtra("FolderKind", 5);
        startIntent.putExtra("FolderKind", 6);
        // setPackage keeps both service intents inside this app's own package.
        context.startService(startIntent.setPackage(context.getPackageName()));
		EventLog.logInfo(service2, MdmIntentService.TAG, "syncDataStatus : 0x"
				+ Integer.toHexString(syncDataStatus) + "Sync Now Call...");
		// A second SYNC_ITEMS request, flagged RunImmediately.
		Intent syncIntent = new Intent("com.rentebex.mail.intent.action.SYNC_ITEMS");
		syncIntent.putExtra("RunImmediately", true);
		service2.startService(syncIntent.setPackage(service2.getPackageName()));
    }
    
    // Low bits mark enabled sync types, 0x100..0x1000 mark types not set by MDM
    private int querySyncStatus() {
    	Cursor cursor = null;
    	int emailSync = 0;
    	int calendarSync = 0;
    	int contactsSync = 0;
    	int tasksSync = 0;
    	int notesSync = 0;
        // Starts with all five not-set bits and no on bits, so a missing row, or a column value
        // other than 0 or 1, leaves that type untouched.
        int syncStatus = 0x1f00;
        try {
            cursor = this.context.getContentResolver()
            			.query(SyncDataColumns.CONTENT_URI, null, null, null, null);
            // Only the first row is read; the table keeps one row per account type.
            if (cursor != null && cursor.moveToFirst()) {
                cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
                // Example: with email_sync 1, calendar_sync 0 and the rest 2, email sets 0x1 and
                // clears 0x100, giving 0x1e01. Calendar then clears 0x200 and 0x2, giving 0x1c01.
                // applySyncStatus then enables kind 2, disables kind 4 and skips the rest.
                if ((emailSync = cursor.getInt(cursor.getColumnIndexOrThrow("email_sync"))) == 1) {
                    syncStatus |= 1;
                    syncStatus = MdmUtils.clearFlag(syncStatus, 256);
                }
                else if (emailSync == 0) {
                    // 0 clears both bits, so the type is marked as set and off.
                    syncStatus = MdmUtils.clearFlag(syncStatus, 256);
                    syncStatus = MdmUtils.clearFlag(syncStatus, 1);
                }
                if ((calendarSync = cursor.getInt(cursor.getColumnIndexOrThrow("calendar_sync"))) == 1) {
                    syncStatus |= 2;
                    syncStatus = MdmUtils.clearFlag(syncStatus, 512);
                }
                else if (calendarSync == 0) {
                    syncStatus = MdmUtils.clearFlag(syncStatus, 512);
                    syncStatus = MdmUtils.clearFlag(syncStatus, 2);
                }
                if ((contactsSync = cursor.getInt(cursor.getColumnIndexOrThrow("contacts_sync"))) == 1) {
                    syncStatus |= 4;
                    syncStatus = MdmUtils.clearFlag(syncStatus, 1024);
                }
                else if (contactsSync == 0) {
                    syncStatus = MdmUtils.clearFlag(syncStatus, 1024);
                    syncStatus = MdmUtils.clearFlag(syncStatus, 4);
                }
                if ((tasksSync = cursor.getInt(cursor.getColumnIndexOrThrow("tasks_sync"))) == 1) {
                    syncStatus |= 8;
                    syncStatus = MdmUtils.clearFlag(syncStatus, 2048);
                }
                else if (tasksSync == 0) {
                    syncStatus = MdmUtils.clearFlag(syncStatus, 2048);
                    syncStatus = MdmUtils.clearFlag(syncStatus, 8);
                }
                if ((notesSync = cursor.getInt(cursor.getColumnIndexOrThrow("notes_sync"))) == 1) {
                    syncStatus |= 16;
                    syncStatus = MdmUtils.clearFlag(syncStatus, 4096);
                }
                else if (notesSync == 0) {
                    syncStatus = MdmUtils.clearFlag(syncStatus, 4096);
                    syncStatus = MdmUtils.clearFlag(syncStatus, 16);
                }
                
                EventLog.logInfo(this.service2, MdmIntentService.TAG, 
                		"Syc Status : mail (" + emailSync + ")calendar (" + 
                				calendarSync + ")" + "contacts (" + contactsSync + ")" + 
                				"tasks (" + tasksSync + ")" + "notes (" + notesSync + ")");
            }
            else {
            	syncStatus = 0x1f00;
            }
        }
        catch(Exception e) {
            // On failure, the mask built so far is returned, so types read before the error are
            // still applied.
            Log.e(MdmIntentService.TAG, e.getMessage());
        }
        finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return syncStatus;
    }
    
    @Override
    public boolean processDelete() {
        return isSyncDataDelete();
    }

    @Override
    public boolean processChange() {
        return isSyncDataChange();
    }
}
