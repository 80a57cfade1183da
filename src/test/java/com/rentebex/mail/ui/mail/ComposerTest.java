package com.rentebex.mail.ui.mail;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;

import com.rentebex.mail.R;
import com.rentebex.mail.TestAccount;
import com.rentebex.mail.engine.AccountStore;
import com.rentebex.mail.engine.EmailProvider;
import com.rentebex.mail.provider.FolderContract;
import com.rentebex.mail.provider.MessageColumns;
import com.rentebex.stub.ActiveSyncServer;
import com.rentebex.stub.Item;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

/** Composing, replying, sending and drafts against the ActiveSync stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ComposerTest {
    private ActiveSyncServer server;
    private ContentResolver cr;

    @Before
    public void setUp() throws Exception {
        server = new ActiveSyncServer(0).start();
        server.addUser("me", "pw", "me@example.org", "Me");
        server.addUser("you", "pw", "you@example.org", "You");
        Robolectric.setupContentProvider(EmailProvider.class, EmailProvider.AUTHORITY);
        cr = RuntimeEnvironment.getApplication().getContentResolver();
        TestAccount.insert(cr, "me", "pw", server);
        String[] names = {"Inbox", "Drafts", "Deleted Items", "Sent Items", "Outbox"};
        for (int i = 0; i < names.length; i++) {
            ContentValues v = new ContentValues();
            v.put("folder_id", String.valueOf(i + 2));
            v.put("parent_id", "0");
            v.put("display_name", names[i]);
            v.put("folder_kind", 2);
            v.put("folder_type", i + 2);
            cr.insert(FolderContract.folders, v);
        }
    }

    @After
    public void tearDown() {
        AccountStore.releaseInstance();
        server.stop();
    }

    private ActivityController<Composer> open(Intent intent) {
        return Robolectric.buildActivity(Composer.class, intent).setup();
    }

    @Test
    public void sendDeliversToTheRecipientsInbox() throws Exception {
        Composer c = open(new Intent(Composer.ACTION_COMPOSE)).get();
        c.toField.setText("you@example.org");
        c.subjectEdit.setText("Lunch");
        c.bodyEdit.setText("At noon?");
        java.io.File file = new java.io.File(c.getCacheDir(), "menu.bin");
        byte[] bytes = {0, (byte) 0xff, 13, 10, 'm'};
        java.nio.file.Files.write(file.toPath(), bytes);
        c.addAttachment(android.net.Uri.fromFile(file));
        c.sendButton.performClick();
        assertTrue(c.isFinishing());
        List<Item> inbox = null;
        int unsent = 1;
        // a sent message leaves the outbox; waiting for that keeps the send off tearDown
        for (int i = 0; i < 100 && (inbox == null || inbox.isEmpty() || unsent > 0); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
            inbox = server.items("you", "Inbox");
            Cursor cur = cr.query(MessageColumns.contentUri, null, "subject=?", new String[] {"Lunch"}, null);
            unsent = cur.getCount();
            cur.close();
        }
        assertEquals(0, unsent);
        assertEquals(1, inbox.size());
        assertTrue(new String(inbox.get(0).mime, "UTF-8").contains("Lunch"));
        assertEquals("menu.bin", inbox.get(0).attachments.get(0).name);
        assertArrayEquals(bytes, inbox.get(0).attachments.get(0).data);
    }

    @Test
    public void replyPrefillsAndQuotes() throws Exception {
        ContentValues m = new ContentValues();
        m.put("folder_id", "2");
        m.put("from_message", "\"You\" <you@example.org>");
        m.put("to_message", "me@example.org");
        m.put("subject", "Plans");
        m.put("body", "Original text");
        m.put("body_type", 1);
        long id = Long.parseLong(cr.insert(MessageColumns.contentUri, m).getLastPathSegment());
        Intent i = new Intent(Composer.ACTION_REPLY).putExtra("original_rid", id)
                .putExtra("Subject", "Plans").putExtra("To", "you@example.org");
        Composer c = open(i).get();
        for (int n = 0; n < 100 && c.quotedSection.getVisibility() != View.VISIBLE; n++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(c.toField.getText().toString().contains("you@example.org"));
        assertEquals("Re: Plans", c.subjectEdit.getText().toString());
        assertTrue(c.quotedText.contains(">Original text"));
    }

    @Test
    public void sendWithoutRecipientShowsError() {
        Composer c = open(new Intent(Composer.ACTION_COMPOSE)).get();
        c.subjectEdit.setText("Nobody");
        c.sendButton.performClick();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(c.getString(R.string.enter_valid_address), Shadows.shadowOf(d).getMessage().toString());
        assertFalse(c.isFinishing());
    }

    @Test
    public void leftUnsentIsSavedInDrafts() {
        ActivityController<Composer> ctl = open(new Intent(Composer.ACTION_COMPOSE));
        ctl.get().subjectEdit.setText("Later");
        ctl.pause();
        Cursor cur = cr.query(MessageColumns.contentUri, new String[] {"subject"}, "folder_id=?",
                new String[] {"3"}, null);
        assertTrue(cur.moveToFirst());
        assertEquals("Later", cur.getString(0));
        cur.close();
    }
}
