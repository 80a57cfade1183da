/*
 * Runs the email content provider under Robolectric on a tree of three folders: inbox and sent at
 * the root, with sub under inbox. The tests check account data and folder queries, and how a
 * delete through the local URI differs from one through the server URI.
 */
package com.rentebex.mail.engine;

import static org.junit.Assert.assertEquals;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.rentebex.mail.TestAccount;
import com.rentebex.mail.provider.EmailCommands;
import com.rentebex.mail.provider.FolderContract;
import com.rentebex.mail.provider.FolderHelper;
import com.rentebex.mail.provider.FolderKindColumns;
import com.rentebex.mail.provider.MessageColumns;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EmailProviderTest {
	private ContentResolver cr;

	@Before
	public void setUp() {
		Robolectric.setupContentProvider(EmailProvider.class, EmailProvider.AUTHORITY);
		cr = RuntimeEnvironment.getApplication().getContentResolver();
		TestAccount.insert(cr, "me", "x", "mail.example.org");
		folder("inbox", "0", 2);
		folder("sub", "inbox", 12);
		folder("sent", "0", 5);
	}

	@After
	public void tearDown() {
		// Releases the AccountStore singleton so the next test builds one over its own provider.
		AccountStore.releaseInstance();
	}

	private void folder(String id, String parent, int type) {
		ContentValues v = new ContentValues();
		v.put("folder_id", id);
		v.put("parent_id", parent);
		v.put("display_name", id);
		v.put("folder_kind", 2);
		v.put("folder_type", type);
		cr.insert(FolderContract.folders, v);
	}

	/**
	 * Returns the folder_id values at uri, sorted and joined by spaces, so a result can be
	 * compared as one string such as "inbox sent".
	 */
	private String ids(Uri uri) {
		StringBuilder sb = new StringBuilder();
		Cursor c = cr.query(uri, new String[] { "folder_id" }, null, null, "folder_id");
		while (c.moveToNext())
			sb.append(c.getString(0)).append(' ');
		c.close();
		return sb.toString().trim();
	}

	@Test
	public void accountAndFoldersReadBack() {
		assertEquals("me@example.org", AccountStore.getInstance(RuntimeEnvironment.getApplication()).getString("email_address"));
		assertEquals("2", FolderKindColumns.queryFolderKindForAccount(cr, new String[] { "filter" }, 2).getAsString("filter"));
		long inbox = FolderHelper.findFolderIdByType(cr, 2, 2);
		// Only folders whose parent is 0 are listed as roots here, so sub does not appear.
		assertEquals("inbox sent", ids(FolderContract.rootFolders));
		// Appending the inbox row id to the filter URI lists that folder's children.
		assertEquals("sub", ids(ContentUris.withAppendedId(FolderContract.filterFolders, inbox)));
	}

	@Test
	public void localDeleteQueuesCommandServerDeleteRemoves() {
		ContentValues m = new ContentValues();
		m.put("folder_id", "trash");
		m.put("folder_kind", 2);
		m.put("folder_type", 4);
		cr.insert(FolderContract.allFolders, m);
		// The values are reused: after clear, the two message inserts share folder_id and differ
		// only in item_id.
		m.clear();
		m.put("folder_id", "inbox");
		m.put("item_id", "1:1");
		long local = ContentUris.parseId(cr.insert(MessageColumns.serverUri, m));
		m.put("item_id", "1:2");
		long server = ContentUris.parseId(cr.insert(MessageColumns.serverUri, m));
		// Deleting through contentUri is the local path; the query below expects it to have queued
		// a command whose argument names the trash folder.
		assertEquals(1, cr.delete(ContentUris.withAppendedId(MessageColumns.contentUri, local), null, null));
		assertEquals(1, cr.delete(MessageColumns.serverUri, "_id=" + server, null));

		Cursor c = cr.query(EmailCommands.CONTENT_URI, new String[] { "command", "arg1" }, "item_rowid=" + local, null, null);
		c.moveToFirst();
		assertEquals("402 trash", c.getInt(0) + " " + c.getString(1));
		c.close();
		// After both deletes no message rows remain, whichever URI was used.
		c = cr.query(MessageColumns.contentUri, null, null, null, null);
		assertEquals(0, c.getCount());
		c.close();
	}
}
