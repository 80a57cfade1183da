/*
 * Drives the engine's server operations end to end against an in-process ActiveSync server with
 * two users, the first of whom owns the provider account. Most tests store folders and a server
 * item through stored, then run an operation or a SyncControllerService call. Each one checks the
 * returned 1 and reads the result back from the server or the provider. The last test goes through
 * the platform account and sync-adapter binder interfaces the way the system would.
 */
package com.rentebex.mail.engine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.IAccountAuthenticator;
import android.accounts.IAccountAuthenticatorResponse;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.ISyncAdapter;
import android.content.ISyncContext;
import android.content.Intent;
import android.content.SyncResult;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Process;

import com.rentebex.mail.TestAccount;
import com.rentebex.mail.engine.authenticator.EasAccountAuthenticatorService;
import com.rentebex.mail.engine.authenticator.EasContactsSyncAdapterService;
import com.rentebex.mail.mdm.license.LicenseManager;
import com.rentebex.mail.provider.EasContactFolders;
import com.rentebex.mail.providers.EasContactsProvider;
import com.rentebex.stub.ActiveSyncServer;
import com.rentebex.stub.Item;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBinder;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowEnvironment;

/** The server operations against the ActiveSync stand-in. */
@RunWith(RobolectricTestRunner.class)
public class OperationsTest {
	/**
	 * The shared message is CRLF headers, a blank line, then the body; tests derive variants of it
	 * with replace.
	 */
	private static final String MAIL = "Subject: Hi\r\nFrom: alice@example.org\r\nTo: bob@example.org\r\n\r\nHello";
	private ActiveSyncServer server;
	private ContentResolver cr;

	@Before
	public void setUp() throws Exception {
		server = new ActiveSyncServer(0).start();
		server.addUser("alice", "pw", "alice@example.org", "Alice Smith");
		server.addUser("bob", "pw", "bob@example.org", "Bob Jones");
		Robolectric.setupContentProvider(EmailProvider.class, EmailProvider.AUTHORITY);
		cr = RuntimeEnvironment.getApplication().getContentResolver();
		// Registers the provider account for the first user against this server, so operations
		// authenticate as that user.
		TestAccount.insert(cr, "alice", "pw", server);
	}

	@After
	public void tearDown() {
		// Stops the server and drops the AccountStore singleton so no state carries into the next
		// test.
		server.stop();
		AccountStore.releaseInstance();
	}

	/**
	 * Writes the text to a new temp .eml file, encoding it with the platform default charset.
	 */
	private File file(String text) throws Exception {
		File f = File.createTempFile("ops", ".eml");
		Files.write(f.toPath(), text.getBytes());
		return f;
	}

	@Test
	public void librarySearchWithoutHitsSucceeds() {
		// After Java escapes the literal reads \\srv\share\a.txt; a search with no hits still
		// counts as success.
		assertEquals(1, new SearchOperation(RuntimeEnvironment.getApplication(), 1, "\\\\srv\\share\\a.txt", 10).execute());
	}

	/** Puts the folders Inbox (2) and Deleted Items (4) with a sync key and the item in Inbox; returns its row id. */
	private long stored(Item item) {
		MailDatabase db = AccountStore.getInstance(RuntimeEnvironment.getApplication()).getDatabase();
		AttachmentStatusListener session = new AttachmentStatusListener(db);
		for (String[] f : new String[][] { { "2", "Inbox" }, { "4", "Deleted Items" } }) {
			ContentValues m = new ContentValues();
			m.put("folder_id", f[0]);
			m.put("parent_id", "0");
			m.put("display_name", f[1]);
			m.put("folder_type", Integer.parseInt(f[0]));
			m.put("folder_kind", 2);
			session.addFolder(2, m, "alice@example.org");
		}
		// bulkExecute commits the folders queued by addFolder; the update that follows needs them
		// already in the table.
		session.bulkExecute(null, new Bundle(), false);
		ContentValues m = new ContentValues();
		m.put("sync_key", "1");
		// Every folder gets sync key 1 at once, since the update has no where clause.
		db.getDatabase().update("folders", m, null, null);
		m.clear();
		m.put("folder_id", "2");
		m.put("item_id", item.id);
		// The operations below take this row id to find the message and its server item id.
		return db.getDatabase().insertOrThrow("messages", null, m);
	}

	@Test
	public void forwardOfAStoredMessageReachesTheRecipient() throws Exception {
		long rowId = stored(server.deliver("alice", "Inbox", MAIL.replace("To: bob", "To: alice")));
		// The forwarded copy keeps the original To header, so it is addressed to the second user
		// even though the stored message went to the first.
		File mime = file(MAIL.replace("Subject: Hi", "Subject: Fw: Hi")), out = File.createTempFile("ops", ".wbxml");
		assertEquals(1, new ForwardOperation(RuntimeEnvironment.getApplication(), rowId, null, mime, false, null, null, out)
				.execute());
		assertEquals("Fw: Hi", server.items("bob", "Inbox").get(0).subject());
	}

	@Test
	public void replyWithTheQuoteReachesTheOriginalSender() throws Exception {
		long original = stored(server.deliver("alice", "Inbox", MAIL.replace("From: alice", "From: bob").replace("To: bob", "To: alice")));
		MailDatabase db = AccountStore.getInstance(RuntimeEnvironment.getApplication()).getDatabase();
		ContentValues m = new ContentValues();
		m.put("folder_id", "2");
		m.put("to_message", "bob@example.org");
		m.put("subject", "Re: Hi");
		m.put("body", "Thanks\r\n> Hello");
		// The reply is written straight into messages, with the quoted original already in its
		// body.
		long reply = db.getDatabase().insertOrThrow("messages", null, m);
		m.clear();
		m.put("message_id", reply);
		m.put("original_message_id", original);
		m.put("sending_type", 2);
		// The meta row links the reply to the original row, with sending_type 2, before sendMail
		// runs.
		db.getDatabase().insertOrThrow("local_messages_meta", null, m);
		assertEquals(1, SyncControllerService.sendMail(RuntimeEnvironment.getApplication(), reply));
		Item got = server.items("bob", "Inbox").get(0);
		assertEquals("Re: Hi", got.subject());
		assertTrue(got.body, got.body.contains("> Hello"));
		// Besides delivery, the sender's Sent Items must hold a copy of the reply.
		assertEquals("Re: Hi", server.items("alice", "Sent Items").get(0).subject());
	}

	@Test
	public void attachmentOfAMailDownloadsToAFile() throws Exception {
		// Zero, 0xff, CR LF and 0x80 would be altered by any text or line-ending conversion, so an
		// exact byte match shows the file holds the raw decoded content.
		byte[] data = { 0, 1, (byte) 0xff, 'x', '\r', '\n', (byte) 0x80 };
		long rowId = stored(server.deliver("alice", "Inbox", "Subject: Att\r\nFrom: bob@example.org\r\nTo: alice@example.org\r\n"
				+ "MIME-Version: 1.0\r\nContent-Type: multipart/mixed; boundary=XX\r\n\r\n--XX\r\nContent-Type: text/plain\r\n\r\nSee\r\n"
				+ "--XX\r\nContent-Type: application/octet-stream\r\nContent-Disposition: attachment; filename=a.bin\r\n"
				+ "Content-Transfer-Encoding: base64\r\n\r\n" + java.util.Base64.getEncoder().encodeToString(data) + "\r\n--XX--\r\n"));
		assertEquals(1, SyncControllerService.downloadInlineAttachments(RuntimeEnvironment.getApplication(), rowId));
		Cursor c = cr.query(AttachmentColumns.CONTENT_URI, new String[] { "_data", "_display_name" }, "message_id=?",
				new String[] { String.valueOf(rowId) }, null);
		assertTrue(c.moveToFirst());
		assertEquals("a.bin", c.getString(1));
		// _data holds the file path and _display_name the name from the Content-Disposition
		// header.
		assertArrayEquals(data, Files.readAllBytes(new File(c.getString(0)).toPath()));
		c.close();
	}

	@Test
	public void attachmentsWithTheSameNameDownloadToSeparateFiles() throws Exception {
		// Both parts use the same filename and no transfer encoding, so their bodies are the plain
		// words one and two.
		String part = "--XX\r\nContent-Type: application/octet-stream\r\nContent-Disposition: attachment; filename=a.bin\r\n\r\n";
		long rowId = stored(server.deliver("alice", "Inbox", "Subject: Att\r\nFrom: bob@example.org\r\nTo: alice@example.org\r\n"
				+ "MIME-Version: 1.0\r\nContent-Type: multipart/mixed; boundary=XX\r\n\r\n" + part + "one\r\n" + part + "two\r\n--XX--\r\n"));
		assertEquals(1, SyncControllerService.downloadInlineAttachments(RuntimeEnvironment.getApplication(), rowId));
		Cursor c = cr.query(AttachmentColumns.CONTENT_URI, new String[] { "_data", "_display_name" }, "message_id=?",
				new String[] { String.valueOf(rowId) }, "_id");
		assertEquals(2, c.getCount());
		for (String body : new String[] { "one", "two" }) {
			assertTrue(c.moveToNext());
			assertEquals("a.bin", c.getString(1));
			// Each row keeps the display name a.bin but points to a file holding only its own
			// part, so neither part overwrote the other.
			assertEquals(body, new String(Files.readAllBytes(new File(c.getString(0)).toPath())));
		}
		c.close();
	}

	@Test
	public void unreachableLicenceServiceGivesNoKeyAndNoBroadcast() {
		// No licence service is reachable from the test, so no activation key comes back.
		assertNull(new SyncLauncher(RuntimeEnvironment.getApplication()).getActivationKey());
		LicenseManager.getInstance(RuntimeEnvironment.getApplication()).refreshLicense(RuntimeEnvironment.getApplication());
		// Refreshing must not announce a licence: no broadcast sent so far may carry the LICENSED
		// action.
		for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			assertNotEquals("com.rentebex.mail.intent.action.LICENSED", i.getAction());
		}
	}

	@Test
	public void downloadOfAMissingLibraryFileFails() {
		// Storage is reported as mounted so the failure comes from the missing file, not from the
		// storage state.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		assertEquals(-999, new AttachmentDownloadOperation(RuntimeEnvironment.getApplication(), 1,
				"\\\\srv\\share\\missing.txt", null, null).execute());
	}

	@Test
	public void devicePasswordIsSent() {
		assertEquals(1, new SettingsTask(RuntimeEnvironment.getApplication(), "739251").execute());
	}

	/** The system adds the account the engine asks for through the bound authenticator, then runs the contacts sync adapter. */
	@Test
	public void systemAccountIsAddedAndItsContactsSyncStartsAnItemSync() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions("android.permission.ACCOUNT_MANAGER");
		AccountManager am = AccountManager.get(app);
		shadowOf(am).addAuthenticator("com.rentebex.mail");
		// the platform contacts provider: no contacts settings yet
		ShadowContentResolver.registerProviderInternal("com.android.contacts", new ContentProvider() {
			public boolean onCreate() { return true; }
			// Each query returns an empty cursor with the requested columns, so callers see no
			// rows rather than null.
			public Cursor query(Uri u, String[] projection, String s, String[] a, String o) { return new MatrixCursor(projection); }
			public String getType(Uri u) { return null; }
			public Uri insert(Uri u, ContentValues v) { return null; }
			public int delete(Uri u, String s, String[] a) { return 0; }
			public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
		});
		// ensureAccount starts an add-account request; getNextAddAccountOptions below hands that
		// request's options to the authenticator, as the system would.
		SyncAccountManager.ensureAccount(app);
		// A one-element array lets the anonymous response store the latest result bundle; each
		// later call overwrites it.
		Bundle[] result = new Bundle[1];
		IAccountAuthenticatorResponse response = new IAccountAuthenticatorResponse.Stub() {
			public void onResult(Bundle b) { result[0] = b; }
			public void onRequestContinued() { }
			public void onError(int code, String message) { }
		};
		// The authenticator is reached through the binder its service returns for the
		// AccountAuthenticator action.
		IAccountAuthenticator authenticator = IAccountAuthenticator.Stub.asInterface(Robolectric
				.buildService(EasAccountAuthenticatorService.class).create().get().onBind(new Intent("android.accounts.AccountAuthenticator")));
		authenticator.addAccount(response, "com.rentebex.mail", null, null, shadowOf(am).getNextAddAccountOptions());
		// The account name comes from the addAccount result, and the assert requires it to be the
		// only account of that type.
		Account account = new Account(result[0].getString(AccountManager.KEY_ACCOUNT_NAME), "com.rentebex.mail");
		assertArrayEquals(new Account[] { account }, am.getAccountsByType("com.rentebex.mail"));
		// The token request reuses the response, so result now holds the token bundle, whose token
		// must equal the account password.
		authenticator.getAuthToken(response, account, "com.rentebex.mail", null);
		assertEquals("pw", result[0].getString(AccountManager.KEY_AUTHTOKEN));

		Robolectric.setupContentProvider(EasContactsProvider.class, EasContactFolders.folders.getAuthority());
		ContentValues folder = new ContentValues();
		folder.put("folder_id", "9");
		folder.put("parent_id", "0");
		folder.put("display_name", "Contacts");
		folder.put("folder_kind", 3);
		folder.put("folder_type", 9);
		// A contacts folder with folder_kind 3 gives the sync something to act on; the started
		// service must carry that same kind.
		cr.insert(EasContactFolders.folders, folder);
		// Automatic sync and background data are switched on so the adapter goes ahead with the
		// sync.
		ContentResolver.setMasterSyncAutomatically(true);
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setBackgroundDataSetting(true);
		ISyncAdapter adapter = ISyncAdapter.Stub.asInterface(Robolectric.buildService(EasContactsSyncAdapterService.class)
				.create().get().onBind(new Intent("android.content.SyncAdapter")));
		// The latch is released by onFinished; the await fails the test if the sync takes longer
		// than 10 seconds.
		CountDownLatch finished = new CountDownLatch(1);
		ShadowBinder.setCallingUid(Process.SYSTEM_UID); // the sync manager calls
		adapter.startSync(new ISyncContext.Stub() {
			public void sendHeartbeat() { }
			public void onFinished(SyncResult r) { finished.countDown(); }
		}, "com.android.contacts", account, new Bundle());
		assertTrue(finished.await(10, TimeUnit.SECONDS));
		// The adapter's work shows up as a started service with the sync-items action and
		// FolderKind 3.
		Intent sync = shadowOf(app).getNextStartedService();
		assertEquals("com.rentebex.mail.intent.action.SYNC_ITEMS", sync.getAction());
		assertEquals(3, sync.getIntExtra("FolderKind", 0));
	}
}
