package com.rentebex.mail.engine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;

import com.rentebex.mail.TestAccount;
import com.rentebex.mail.mdm.license.LicenseManager;
import com.rentebex.stub.ActiveSyncServer;
import com.rentebex.stub.Item;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/** The server operations against the ActiveSync stand-in. */
@RunWith(RobolectricTestRunner.class)
public class OperationsTest {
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
		TestAccount.insert(cr, "alice", "pw", server);
	}

	@After
	public void tearDown() {
		server.stop();
		AccountStore.releaseInstance();
	}

	private File file(String text) throws Exception {
		File f = File.createTempFile("ops", ".eml");
		Files.write(f.toPath(), text.getBytes());
		return f;
	}

	@Test
	public void librarySearchWithoutHitsSucceeds() {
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
		session.bulkExecute(null, new Bundle(), false);
		ContentValues m = new ContentValues();
		m.put("sync_key", "1");
		db.getDatabase().update("folders", m, null, null);
		m.clear();
		m.put("folder_id", "2");
		m.put("item_id", item.id);
		return db.getDatabase().insertOrThrow("messages", null, m);
	}

	@Test
	public void forwardOfAStoredMessageReachesTheRecipient() throws Exception {
		long rowId = stored(server.deliver("alice", "Inbox", MAIL.replace("To: bob", "To: alice")));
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
		long reply = db.getDatabase().insertOrThrow("messages", null, m);
		m.clear();
		m.put("message_id", reply);
		m.put("original_message_id", original);
		m.put("sending_type", 2);
		db.getDatabase().insertOrThrow("local_messages_meta", null, m);
		assertEquals(1, SyncControllerService.sendMail(RuntimeEnvironment.getApplication(), reply));
		Item got = server.items("bob", "Inbox").get(0);
		assertEquals("Re: Hi", got.subject());
		assertTrue(got.body, got.body.contains("> Hello"));
		assertEquals("Re: Hi", server.items("alice", "Sent Items").get(0).subject());
	}

	@Test
	public void attachmentOfAMailDownloadsToAFile() throws Exception {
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
		assertArrayEquals(data, Files.readAllBytes(new File(c.getString(0)).toPath()));
		c.close();
	}

	@Test
	public void unreachableLicenceServiceGivesNoKeyAndNoBroadcast() {
		assertNull(new SyncLauncher(RuntimeEnvironment.getApplication()).getActivationKey());
		LicenseManager.getInstance(RuntimeEnvironment.getApplication()).refreshLicense(RuntimeEnvironment.getApplication());
		for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			assertNotEquals("com.rentebex.mail.intent.action.LICENSED", i.getAction());
		}
	}

	@Test
	public void downloadOfAMissingLibraryFileFails() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		assertEquals(-999, new AttachmentDownloadOperation(RuntimeEnvironment.getApplication(), 1,
				"\\\\srv\\share\\missing.txt", null, null).execute());
	}
}
