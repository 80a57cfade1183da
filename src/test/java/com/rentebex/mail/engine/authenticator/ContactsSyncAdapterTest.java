/*
 * Runs a manual contacts sync against a local ActiveSync server holding one contact. It stores the
 * account row, syncs the folders, then calls the adapter's onPerformSync. AppServices then keeps
 * running the services the app starts until the contact appears in the app's contacts table.
 */
package com.rentebex.mail.engine.authenticator;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SyncResult;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.provider.ContactsContract;

import com.rentebex.mail.AppServices;
import com.rentebex.mail.TestAccount;
import com.rentebex.mail.engine.AccountStore;
import com.rentebex.mail.engine.EmailProvider;
import com.rentebex.mail.engine.SyncControllerService;
import com.rentebex.mail.provider.EasContacts;
import com.rentebex.stub.ActiveSyncServer;

import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Android's manual contacts sync, with the account's contacts switched on, runs through the app's sync adapter. */
@RunWith(RobolectricTestRunner.class)
public class ContactsSyncAdapterTest {
	private ActiveSyncServer server;
	private final AppServices services = new AppServices();

	@After
	public void tearDown() throws Exception {
		// stop ends the sync engine and lets the services' threads finish; it runs while the
		// server is still up.
		services.stop();
		server.stop();
		AccountStore.releaseInstance();
	}

	@Test
	public void manualSyncBringsTheServerContacts() throws Exception {
		server = new ActiveSyncServer(0).start();
		server.addUser("alice", "pw", "alice@example.org", "Alice");
		// The only contact on the server; the check below waits for its LastName, Lee.
		server.put("alice", "Contacts", Collections.singletonMap("LastName", "Lee"));
		Robolectric.setupContentProvider(EmailProvider.class, EmailProvider.AUTHORITY);
		ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();
		TestAccount.insert(cr, "alice", "pw", server);
		// join waits for the folder sync, so the account's folders are stored before the adapter
		// runs.
		SyncControllerService.startSync(RuntimeEnvironment.getApplication(), 1, 0).join(); // the folders, as the setup synced them
		Account account = new Account("alice@example.org", "com.rentebex.mail");
		// Global auto-sync, background data and the account's contacts sync are all switched on
		// before the sync is asked for.
		ContentResolver.setMasterSyncAutomatically(true);
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
				.setBackgroundDataSetting(true);
		ContentResolver.setSyncAutomatically(account, ContactsContract.AUTHORITY, true);
		Bundle manual = new Bundle();
		manual.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
		// Android's sync manager binds the adapter's service and runs its sync
		EasContactsSyncAdapterService adapter = Robolectric.buildService(EasContactsSyncAdapterService.class).create().get();
		// Called directly with no provider client. The intents it leads to run inside
		// services.until, which polls every 50 ms and fails after 20 s.
		adapter.syncAdapter.onPerformSync(account, manual, ContactsContract.AUTHORITY, null, new SyncResult());
		services.until(() -> {
			Cursor c = cr.query(EasContacts.contacts, new String[] { "last_name" }, null, null, null);
			try {
				// An empty table or a different last name keeps the polling going. The cursor is
				// closed after every poll.
				return c.moveToFirst() && "Lee".equals(c.getString(0));
			} finally {
				c.close();
			}
		});
	}
}
