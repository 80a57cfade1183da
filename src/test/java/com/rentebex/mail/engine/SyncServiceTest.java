/*
 * Runs the sync engine end to end under Robolectric against an in-process ActiveSync server that
 * holds one user. Each test gets a fresh server, EmailProvider registration, test account and
 * SyncControllerService, and tearDown undoes the per-test account state. Almost every test first
 * runs a folder sync so the local folder rows exist. It then drives one engine entry point
 * (syncItems, changeItems, addItems, loadDirtyItems, requestItemSync, MailFetchTask or
 * FolderSyncTask) and checks the result twice: through the content provider and through the
 * server's own item lists.
 */
package com.rentebex.mail.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.rentebex.mail.TestAccount;
import com.rentebex.mail.engine.a.a.sync.Change;
import com.rentebex.mail.provider.EasAttendees;
import com.rentebex.mail.provider.EasExceptions;
import com.rentebex.mail.provider.EasCalendars;
import com.rentebex.mail.provider.EasContacts;
import com.rentebex.mail.provider.EasNotes;
import com.rentebex.mail.provider.EasTasks;
import com.rentebex.mail.provider.FolderHelper;
import com.rentebex.mail.provider.MessageColumns;
import com.rentebex.stub.ActiveSyncServer;
import com.rentebex.stub.Item;

import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.kxml2.kdom.Element;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.kxml2.kdom.Node;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class SyncServiceTest {
	/**
	 * Raw message template: %s becomes the Subject, and the blank CRLF line splits the headers
	 * from the body "Hello", which the fetch test later looks for.
	 */
	private static final String MAIL = "Subject: %s\r\nFrom: bob@example.org\r\nTo: alice@example.org\r\n\r\nHello";
	private ActiveSyncServer server;
	private SyncControllerService service;
	private ContentResolver cr;

	@Before
	public void setUp() throws Exception {
		// The server must be running before TestAccount.insert, because the account row is built
		// from it.
		server = new ActiveSyncServer(0).start();
		server.addUser("alice", "pw", "alice@example.org", "Alice");
		// The provider has to be registered under its authority before any resolver call, or
		// cr.query and cr.insert would not reach EmailProvider.
		Robolectric.setupContentProvider(EmailProvider.class, EmailProvider.AUTHORITY);
		cr = RuntimeEnvironment.getApplication().getContentResolver();
		TestAccount.insert(cr, "alice", "pw", server);
		// The service is built and created but never started; tests call its methods directly.
		service = Robolectric.buildService(SyncControllerService.class).create().get();
	}

	@After
	public void tearDown() {
		server.stop();
		// AccountStore is a shared instance. Releasing it keeps one test's account, database and
		// settings from carrying into the next test.
		AccountStore.releaseInstance();
	}

	private int syncFolders() {
		// Builds the properties from the current AccountStore for each call. The returned int is
		// what the provisioning test compares with 1.
		return SyncControllerService.syncFolders(service, AccountStore.getInstance(service).buildProperties(false));
	}

	private AttachmentStatusListener session() {
		// Wraps the AccountStore database on each call, so it picks up whatever instance is
		// current.
		return new AttachmentStatusListener(AccountStore.getInstance(service).getDatabase());
	}

	private String inbox() {
		// Finds the folder whose folder_type is 2 and returns its server folder_id. With no such
		// row moveToFirst is false and getString throws, so this needs a prior syncFolders.
		Cursor c = session().queryAllFolders(new String[] { "folder_id" }, "folder_type=?", new String[] { "2" });
		try {
			c.moveToFirst();
			return c.getString(0);
		} finally {
			c.close();
		}
	}

	@Test
	public void itemSyncStoresServerMailAndSendsLocalFlagAndCategory() throws Exception {
		syncFolders();
		server.deliver("alice", "Inbox", String.format(MAIL, "one"));
		server.deliver("alice", "Inbox", String.format(MAIL, "two"));
		String inbox = inbox();
		// Two mails were delivered yet syncItems returns 1, so the result is not a message count.
		// The two rows are counted through the provider instead.
		assertEquals(1, service.syncItems(2, inbox));
		Cursor c = cr.query(MessageColumns.contentUri, new String[] { "item_id", "_id", "date_received" }, "folder_id=?", new String[] { inbox }, null);
		assertEquals(2, c.getCount());
		// The query has no sort order, so the first row is just one of the two mails. Only its
		// item_id and row _id are carried forward.
		c.moveToFirst();
		String itemId = c.getString(0);
		long row = c.getLong(1);
		assertTrue(c.getLong(2) > 0);
		c.close();
		ContentValues flag = new ContentValues();
		flag.put("message_id", row);
		flag.put("status", 2);
		// The flag goes into its own table keyed by the message row _id. The next sync has to pick
		// it up from there, since the message row itself only gets the dirty mark and categories.
		cr.insert(FlagsContract.CONTENT_URI, flag);
		ContentValues dirty = new ContentValues();
		dirty.put("sync_dirty", 1);
		// Categories are stored newline-terminated locally. The server is expected to receive a
		// single Category "Work" without the newline.
		dirty.put("categories", "Work\n");
		cr.update(MessageColumns.contentUri, dirty, "_id=?", new String[] { String.valueOf(row) });
		// sync_dirty 1 is what makes this message part of the upload on the second run.
		assertEquals(1, service.syncItems(2, inbox));
		// get() throws if the server no longer has the item, which fails the test.
		Item mail = server.items("alice", "Inbox").stream().filter(i -> i.id.equals(itemId)).findFirst().get();
		assertEquals("2", mail.data.getElement(null, "Flag").getElement(null, "Status").getText(0));
		assertEquals("FollowUp", mail.data.getElement(null, "Flag").getElement(null, "FlagType").getText(0));
		assertEquals("Work", mail.data.getElement(null, "Categories").getElement(null, "Category").getText(0));
	}

	@Test
	public void dirtyMailIsLoadedOnlyForItsOwnFolder() throws Exception {
		syncFolders();
		Item received = server.deliver("alice", "Inbox", String.format(MAIL, "in"));
		server.deliver("alice", "Sent Items", String.format(MAIL, "out"));
		String inbox = inbox();
		assertEquals(1, service.syncItems(2, inbox));
		// Syncs a second folder, "5", so that two messages exist locally in different folders.
		assertEquals(1, service.syncItems(2, "5"));
		ContentValues read = new ContentValues();
		read.put("read", 1);
		read.put("sync_dirty", 1);
		// The null selection marks every message row; a count of 2 proves both were touched.
		assertEquals(2, cr.update(MessageColumns.contentUri, read, null, null));
		ArrayList<Change> changes = new ArrayList<>();
		ArrayList<String> ids = new ArrayList<>();
		// Both rows are dirty, but loading for the inbox id must return only the message stored in
		// that folder, in ids and in changes alike.
		assertTrue(DirtyItemLoader.loadDirtyItems(cr, AccountStore.getInstance(service).getProtocolVersion(), inbox, changes, ids));
		assertEquals(Collections.singletonList(received.id), ids);
		assertEquals(1, changes.size());
	}

	@Test
	public void syncRequestForAMissingFolderStillQueuesTheOthers() throws Exception {
		syncFolders();
		String inbox = inbox();
		// requestItemSync takes provider row ids, not server folder ids, so the inbox's _id is
		// looked up first.
		Cursor c = cr.query(FolderHelper.foldersUri(2), new String[] { "_id" }, "folder_id=?", new String[] { inbox }, null);
		assertTrue(c.moveToFirst());
		long row = c.getLong(0);
		c.close();
		// The bogus row id comes first, so the test shows that a failed lookup does not stop the
		// loop before the real inbox row.
		SyncControllerService.requestItemSync(service, new long[] { 99999, row }, true);
		// Queued requests appear as rows of the items table; exactly one row is expected for the
		// inbox.
		c = cr.query(FolderHelper.itemsUri(2), new String[] { "command" }, "folder_id=?", new String[] { inbox }, null);
		assertEquals(1, c.getCount());
		c.close();
	}

	@Test
	public void deletedMailLeavesTheServerAndFetchRestoresABody() throws Exception {
		syncFolders();
		String id = server.deliver("alice", "Inbox", String.format(MAIL, "old")).id;
		String inbox = inbox();
		service.syncItems(2, inbox);
		Cursor c = cr.query(MessageColumns.contentUri, new String[] { "_id" }, "item_id=?", new String[] { id }, null);
		c.moveToFirst();
		long row = c.getLong(0);
		c.close();
		ContentValues cut = new ContentValues();
		// Clearing the body and setting body_truncated 1 makes the row look partly downloaded,
		// which gives MailFetchTask a body to fetch.
		cut.putNull("body");
		cut.put("body_truncated", 1);
		cr.update(MessageColumns.contentUri, cut, "_id=?", new String[] { String.valueOf(row) });
		// One row id in, one fetched message out.
		assertEquals(1, new MailFetchTask(service, 2, new long[] { row }).execute());
		c = cr.query(MessageColumns.contentUri, new String[] { "body", "body_truncated" }, "_id=?", new String[] { String.valueOf(row) }, null);
		c.moveToFirst();
		assertTrue(c.getString(0).contains("Hello"));
		assertEquals(0, c.getInt(1)); // the server sent the whole body, with Truncated 0
		c.close();
		// FolderSyncTask is given the server item id; the empty server inbox checked next shows
		// the mail was removed there.
		assertEquals(1, new FolderSyncTask(service, 2, inbox, new String[] { id }).execute());
		assertTrue(server.items("alice", "Inbox").isEmpty());
	}

	/**
	 * Builds a kdom element in the "Calendar:" namespace. String children become TEXT nodes and
	 * anything else an ELEMENT node, so nesting calls builds a tree; for example el("Category",
	 * "Work") yields a Category element holding the text Work.
	 */
	private static Element el(String name, Object... kids) {
		Element e = new Element();
		e.setNamespace("Calendar:");
		e.setName(name);
		for (Object k : kids) {
			e.addChild(k instanceof String ? Node.TEXT : Node.ELEMENT, k);
		}
		return e;
	}

	@Test
	public void eventsContactsTasksAndNotesReachTheirProvidersAndLocalChangesGoBack() throws Exception {
		syncFolders();
		Map<String, String> event = new HashMap<>();
		event.put("Subject", "Review");
		event.put("DTStamp", "20261214T080000Z");
		event.put("StartTime", "20261214T090000Z");
		event.put("EndTime", "20261214T100000Z");
		event.put("TimeZone", Base64.getEncoder().encodeToString(new byte[172]));
		event.put("UID", "u1");
		// put returns the stored Item, and its data element is extended in place. Later syncs see
		// the attendees, recurrence, categories and exception, which a flat map cannot express.
		Element data = server.put("alice", "Calendar", event).data;
		data.addChild(Node.ELEMENT, el("Attendees", el("Attendee", el("Attendee_Email", "bob@example.org"), el("Attendee_Name", "Bob"))));
		data.addChild(Node.ELEMENT, el("Recurrence", el("Recurrence_Type", "1"), el("Recurrence_DayOfWeek", "2")));
		data.addChild(Node.ELEMENT, el("Categories", el("Category", "Work")));
		data.addChild(Node.ELEMENT, el("Exceptions", el("Exception", el("Exception_IsDeleted", "1"), el("Exception_StartTime", "20261221T090000Z"))));
		server.put("alice", "Contacts", Collections.singletonMap("LastName", "Review"));
		server.put("alice", "Tasks", Collections.singletonMap("Subject", "Review"));
		server.put("alice", "Notes", Collections.singletonMap("Subject", "Review"));
		// Each row holds: sync kind, local folder id, provider URI, local column, server folder
		// name and server field. The loop syncs the folder, expects "Review" locally, edits it to
		// "Moved", pushes the change and expects "Moved" on the server.
		Object[][] kinds = { { 4, "8", EasCalendars.calendars, "title", "Calendar", "Subject" },
				{ 3, "9", EasContacts.contacts, "last_name", "Contacts", "LastName" },
				{ 5, "7", EasTasks.tasks, "subject", "Tasks", "Subject" }, { 6, "10", EasNotes.notes, "subject", "Notes", "Subject" } };
		for (Object[] k : kinds) {
			Uri uri = (Uri) k[2];
			String folder = (String) k[1], column = (String) k[3];
			assertEquals(1, service.syncItems((Integer) k[0], folder));
			Cursor c = cr.query(uri, new String[] { column, "item_id" }, "folder_id=?", new String[] { folder }, null);
			assertTrue(c.moveToFirst());
			assertEquals("Review", c.getString(0));
			String itemId = c.getString(1);
			c.close();
			ContentValues edit = new ContentValues();
			edit.put(column, "Moved");
			edit.put("sync_dirty", 1);
			// Selecting by both folder and item id limits the update to the one synced row, as the
			// count of 1 confirms.
			assertEquals(1, cr.update(uri, edit, "folder_id=? AND item_id=?", new String[] { folder, itemId }));
			assertEquals(1, service.changeItems((Integer) k[0], folder, new String[] { itemId }));
			// get(0) relies on each server folder holding exactly one item.
			assertEquals("Moved", server.items("alice", (String) k[4]).get(0).field((String) k[5]));
		}
		// No selection is used, because the synced event is the only calendar row at this point.
		Cursor c = cr.query(EasCalendars.calendars, new String[] { "recurrence_type", "recurrence_day_of_week", "categories" }, null, null, null);
		assertTrue(c.moveToFirst());
		// Joining the three values into one string makes a mismatch show all of them at once.
		assertEquals("1 2 Work", c.getString(0) + " " + c.getString(1) + " " + c.getString(2));
		c.close();
		c = cr.query(EasExceptions.exceptions, new String[] { "is_deleted", "exception_start_time" }, null, null, null);
		assertTrue(c.moveToFirst());
		assertEquals("1 20261221T090000Z", c.getString(0) + " " + c.getString(1));
		c.close();
		c = cr.query(EasAttendees.attendees, new String[] { "name", "email" }, null, null, null);
		assertTrue(c.moveToFirst());
		assertEquals("Bob", c.getString(0));
		assertEquals("bob@example.org", c.getString(1));
		c.close();
	}

	/** A new local event every 4th Thursday of November reaches the server with its day of week. */
	@Test
	public void yearlyEventOnNthDayIsAddedWithItsDayOfWeek() throws Exception {
		syncFolders();
		// The calendar folder "8" is synced once before the local insert.
		assertEquals(1, service.syncItems(4, "8"));
		ContentValues event = new ContentValues();
		EasCalendars.prepareEventValues(event, cr, 0, "8"); // as the event editor does
		event.put("title", "Thanksgiving");
		event.put("timezone", Base64.getEncoder().encodeToString(new byte[172])); // UTC
		event.put("dtstart", "20261126T090000Z");
		event.put("dtend", "20261126T100000Z");
		event.put("recurrence_type", 6);
		event.put("recurrence_interval", 1);
		event.put("recurrence_day_of_week", 16);
		event.put("recurrence_week_of_month", 4);
		event.put("recurrence_month_of_year", 11);
		// The insert returns a URI whose last path segment is the new row id, and addItems takes
		// that id.
		long row = Long.parseLong(cr.insert(EasCalendars.calendars, event).getLastPathSegment());
		assertEquals(1, service.addItems(4, new long[] { row }, "8"));
		// The recurrence is read from the first server calendar item, which is the one just added.
		Element rule = server.items("alice", "Calendar").get(0).data.getElement(null, "Recurrence");
		assertEquals("6", rule.getElement(null, "Recurrence_Type").getText(0));
		assertEquals("16", rule.getElement(null, "Recurrence_DayOfWeek").getText(0)); // Thursday
	}

	@Test
	public void provisioningPolicyIsStoredAndApplied() {
		server.setPolicy(Collections.singletonMap("AttachmentsEnabled", "0"));
		// The folder sync also picks up the policy, which sets AttachmentsEnabled to "0"; the
		// stored boolean attachments_enabled is expected to be false afterwards.
		assertEquals(1, syncFolders());
		assertFalse(AccountStore.getInstance(service).getBoolean("attachments_enabled"));
	}
}
