/*
 * Service that keeps the mail account's contacts sync in step with system settings. onCreate
 * registers a sync-settings observer and an accounts listener, and onDestroy removes both. A
 * settings change copies the account's contacts auto-sync state into folder kind 3. An account
 * change checks whether the stored email address still has a system account. If it does not,
 * message 101 is posted so the handler binds the sync controller and runs the contacts update off
 * the main thread. controllerBound keeps bind and unbind calls paired.
 */
package com.rentebex.mail.engine.authenticator;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Service;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.provider.ContactsContract;

import com.rentebex.mail.provider.AccountQuery;
import com.rentebex.mail.provider.FolderKindColumns;
import com.rentebex.mail.engine.SyncControllerService;
import com.rentebex.mail.engine.EngineNotifier;

public class EasSyncManagerService extends Service {
	private static final String tag = EasSyncManagerService.class.getSimpleName();
	private Handler handler = new Handler();
	private final Handler syncHandler = new SyncManagerHandler(this);
	/**
	 * syncController is set and cleared by this connection's callbacks, so it stays null until the
	 * bind completes.
	 */
	private ServiceConnection controllerConnection = new SyncControllerConnection(this);
	SyncControllerService syncController;
	private final IBinder binder = new SyncManagerBinder(this);
	private SyncStatusListener statusObserver;
	private Object statusHandle;
	private boolean controllerBound;
	private AccountsUpdateListener accountsListener;

	public EasSyncManagerService() {
	}

	/**
	 * Contacts sync counts as on only when both the master switch and the account's contacts
	 * authority switch are on. For example, master off and contacts on gives false, which turns
	 * the folder flag off. The flag is written only when it differs.
	 */
	final void updateContactsSync() {
		String emailAddress = null;
		ContentValues account = AccountQuery.getAccountValues(
				getContentResolver(), new String[] { "email_address" });
		if (account != null)
			emailAddress = account.getAsString("email_address");
		if (emailAddress != null) {
			ContentResolver resolver = getContentResolver();
			Account acct = new Account(emailAddress,
					"com.rentebex.mail");
			boolean contactsSync = ContentResolver.getSyncAutomatically(acct,
					ContactsContract.AUTHORITY);
			boolean autoSync = ContentResolver
					.getMasterSyncAutomatically() ? contactsSync : false;
			// Folder kind 3 holds the contacts
			boolean syncEnabled = FolderKindColumns.isSyncEnabled(
					resolver, 3);
			if (autoSync != syncEnabled)
				FolderKindColumns.setSyncEnabled(getContentResolver(),
						3, autoSync);
		}
	}

	final void bindController() {
		if (!controllerBound) {
			bindService(new Intent(this, SyncControllerService.class),
					controllerConnection, Context.BIND_AUTO_CREATE);
			controllerBound = true;
		}
	}

	final void unbindController() {
		if (controllerBound) {
			unbindService(controllerConnection);
			controllerBound = false;
		}
	}
	
	final void checkAccount() {
		AccountManager mgr = AccountManager.get(this);
		Account accounts[] = mgr.getAccountsByType("com.rentebex.mail");
		ContentValues values = AccountQuery.getAccountValues(getContentResolver(),
				new String[] { "email_address" });
		String emailAddress = values != null ? values.getAsString("email_address") : null;
		// With no stored address, or while the notifier reports that an account is still needed,
		// there is nothing to compare, so no work is posted.
		if (emailAddress == null || EngineNotifier.isAccountNeeded(this))
			return;
		boolean found = false;
		// Names are matched case-insensitively, so an account whose name differs only in capitals
		// still counts as found.
		for (Account acct : accounts)
			if (acct.name.equalsIgnoreCase(emailAddress)) {
				found = true;
				break;
			}
		if (!found)
			syncHandler.sendEmptyMessage(101);
		
	}

	@Override
	public void onCreate() {
		super.onCreate();
		statusObserver = new SyncStatusListener(this);
		statusHandle = ContentResolver.addStatusChangeListener(
				ContentResolver.SYNC_OBSERVER_TYPE_SETTINGS, statusObserver);
		accountsListener = new AccountsUpdateListener(this);
		// The final true asks AccountManager to call the listener right away with the current
		// accounts, so checkAccount also runs once at startup.
		AccountManager.get(getApplication()).addOnAccountsUpdatedListener(
				accountsListener, handler, true);
	}

	@Override
	public void onDestroy() {
		ContentResolver.removeStatusChangeListener(statusHandle);
		AccountManager.get(getApplication()).removeOnAccountsUpdatedListener(
				accountsListener);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

}
