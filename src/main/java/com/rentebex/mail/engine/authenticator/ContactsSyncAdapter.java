/*
 * Contacts sync adapter that hands the actual work to the mail engine rather than syncing anything
 * itself. It needs at least one contact folder in the provider. It skips upload requests when none
 * of the account's raw contacts is dirty. Only when master auto-sync and background data are both
 * on does it act: it broadcasts a queued-command notice for uploads or starts the sync-items
 * service otherwise, tagging both with folder kind 3.
 */
package com.rentebex.mail.engine.authenticator;

import android.accounts.Account;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SyncResult;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.rentebex.mail.provider.EasContactFolders;

class ContactsSyncAdapter extends AbstractThreadedSyncAdapter {
	final EasContactsSyncAdapterService service;
	private Context context;

	public ContactsSyncAdapter(EasContactsSyncAdapterService syncAdapterService,
			Context context, boolean autoInitialize) {
		super(context, autoInitialize);
		service = syncAdapterService;
		this.context = context;
	}

	@Override
	public void onPerformSync(Account account, Bundle extras, String authority,
			ContentProviderClient provider, SyncResult syncResult) {
		// A null account is let through along with the app's own account type; any other account
		// type ends the sync with no effect.
		if (account == null
				|| TextUtils.equals(account.type,
				"com.rentebex.mail")) {
			ContentResolver resolver = context.getContentResolver();
			if (hasContacts(resolver)) {
				if (extras.getBoolean(ContentResolver.SYNC_EXTRAS_UPLOAD)) {
					boolean dirty = false;
					Cursor cursor = null;
					// Looks for any raw contact of this account flagged dirty; one matching row is
					// enough, so only the first row is tested.
					cursor = resolver.query(ContactsContract.RawContacts.CONTENT_URI.buildUpon()
							.appendQueryParameter(ContactsContract.RawContacts.ACCOUNT_NAME, account.name)
							.appendQueryParameter(ContactsContract.RawContacts.ACCOUNT_TYPE, "com.rentebex.mail")
							.build(),
							new String[] { ContactsContract.RawContacts._ID }, 
							ContactsContract.RawContacts.DIRTY + "=1", null, null);
					// When the query returns null the check is skipped and the upload path goes on
					// as if something were dirty.
					if (cursor != null) {
						try {
							dirty = cursor.moveToFirst();
						} finally {
							cursor.close();
						}
						// Nothing to upload
						if (dirty == false)
							return;
					}
				}
				boolean autoSync = ContentResolver.getMasterSyncAutomatically();
				ConnectivityManager manager = (ConnectivityManager)service.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
				if (autoSync && manager.getBackgroundDataSetting()) {
					// Only a user-requested sync sets RunImmediately; any other trigger passes
					// false.
					boolean force = extras.getBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, false);
					if (extras.getBoolean(ContentResolver.SYNC_EXTRAS_UPLOAD)) {
						Intent intent = new Intent();
						intent.setAction("com.rentebex.mail.intent.action.COMMAND_QUEUED");
						intent.putExtra("FolderKind", 3);
						intent.putExtra("RunImmediately", force);
						context.sendBroadcast(intent);
					} else {
						Intent intent = new Intent("com.rentebex.mail.intent.action.SYNC_ITEMS");
						intent.putExtra("FolderKind", 3);
						intent.putExtra("RunImmediately", force);
						service.startService(intent.setPackage(service.getPackageName()));
					}
				}
			}
		}
	}

	/**
	 * Returns true only when the contact-folder query yields at least one row; a null cursor
	 * counts as no folders.
	 */
	private boolean hasContacts(ContentResolver resolver) {
		Cursor contacts = resolver.query(EasContactFolders.folders, new String[] { "_id" },
				null, null, null);
		if (contacts != null) {
			boolean search;
			try {
				search = contacts.moveToFirst();
			} finally {
				contacts.close();
			}
			return search;
		}
		return false;
	}
}
