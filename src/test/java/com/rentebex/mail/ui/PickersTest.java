package com.rentebex.mail.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.widget.ListView;

import com.rentebex.mail.engine.AccountStore;
import com.rentebex.mail.engine.AesStringCipher;
import com.rentebex.mail.engine.EmailProvider;
import com.rentebex.mail.provider.AccountQuery;
import com.rentebex.mail.provider.EasContactFolders;
import com.rentebex.mail.provider.EasContacts;
import com.rentebex.mail.provider.FolderContract;
import com.rentebex.mail.providers.EasContactsProvider;
import com.rentebex.mail.ui.mail.MainView;
import com.rentebex.mail.ui.treeview.ChangeFolderTreeView;
import com.rentebex.mail.ui.treeview.ContactPickerTreeView;
import com.rentebex.stub.ActiveSyncServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

/**
 * GAL search against the ActiveSync stand-in, the flat and tree recipient pickers over the
 * Exchange contacts, the folder tree and the recipient address check.
 */
@RunWith(RobolectricTestRunner.class)
public class PickersTest {
    private ActiveSyncServer server;
    private ContentResolver cr;

    @Before
    public void setUp() throws Exception {
        server = new ActiveSyncServer(0).start();
        server.addUser("me", "pw", "me@example.org", "Me");
        server.addUser("bob", "pw", "bob@example.org", "Bob Smith");
        Robolectric.setupContentProvider(EmailProvider.class, EmailProvider.AUTHORITY);
        cr = RuntimeEnvironment.getApplication().getContentResolver();
        cr.insert(AccountQuery.CONTENT_URI, values("account_uuid", "mailbox", "email_address", "me@example.org", "user_id", "me",
                "password", AesStringCipher.scramble("pw"), "host", "127.0.0.1:" + server.getPort(), "protocol_version", "14.1", "use_ssl", 0));
    }

    @After
    public void tearDown() {
        server.stop();
        AccountStore.releaseInstance();
    }

    private static ContentValues values(Object... kv) {
        ContentValues v = new ContentValues();
        for (int i = 0; i < kv.length; i += 2) {
            v.put((String) kv[i], String.valueOf(kv[i + 1]));
        }
        return v;
    }

    @Test
    public void galSearchShowsServerResultsAndReturnsThePick() throws Exception {
        Gal gal = Robolectric.buildActivity(Gal.class, new Intent().putExtra("mode_gal", 0)).setup().get();
        gal.searchField.setText("bob");
        gal.searchButton.performClick();
        assertFalse(gal.searchButton.isEnabled());
        for (int i = 0; i < 100 && !gal.searchButton.isEnabled(); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(gal.searchButton.isEnabled());
        ListView list = gal.getListView();
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(null, 0, list.getAdapter().getItemId(0));
        assertEquals(Activity.RESULT_OK, shadowOf(gal).getResultCode());
        assertEquals("\"Bob Smith\" <bob@example.org>", shadowOf(gal).getResultIntent().getStringExtra("keySelectItem"));
    }

    private void contacts() {
        Robolectric.setupContentProvider(EasContactsProvider.class, EasContacts.contacts.getAuthority());
        long folder = ContentUris.parseId(cr.insert(EasContactFolders.folders, values("folder_id", "5", "parent_id", "0", "display_name", "Contacts", "folder_kind", 3, "folder_type", 9)));
        cr.insert(EasContacts.serverContacts, values("folder_rowid", folder, "file_as", "Ann", "email2", "ann@example.org"));
        cr.insert(EasContacts.serverContacts, values("folder_rowid", folder, "file_as", "Carl", "email1", "carl@example.org"));
        cr.insert(EasContacts.serverContacts, values("folder_rowid", folder, "file_as", "NoMail"));
    }

    @Test
    public void contactPickerReturnsTheCheckedAddresses() {
        contacts();
        ContactPicker p = Robolectric.buildActivity(ContactPicker.class, new Intent().putExtra("ContactsType", 1)).setup().get();
        assertEquals(2, p.listView.getAdapter().getCount());
        p.listView.performItemClick(null, 1, 0);
        p.findViewById(com.rentebex.mail.R.id.ok).performClick();
        assertEquals(Arrays.asList("\"Carl\" <carl@example.org>"), shadowOf(p).getResultIntent().getStringArrayListExtra("email_addr"));
    }

    @Test
    public void contactTreeFolderCheckPicksAllItsContacts() {
        contacts();
        ContactPickerTreeView t = Robolectric.buildActivity(ContactPickerTreeView.class, new Intent().putExtra("ContactsType", 1)).setup().get();
        ListView lv = (ListView) t.findViewById(android.R.id.list);
        assertEquals(3, lv.getAdapter().getCount());
        lv.performItemClick(null, 0, 0);
        t.findViewById(com.rentebex.mail.R.id.ok).performClick();
        assertEquals(Arrays.asList("\"Ann\" <ann@example.org>", "\"Carl\" <carl@example.org>"),
                shadowOf(t).getResultIntent().getStringArrayListExtra("email_addr"));
    }

    @Test
    public void folderTreeListsFoldersAndOpensTheChosenOne() {
        cr.insert(FolderContract.folders, values("folder_id", "2", "parent_id", "0", "display_name", "Inbox", "folder_type", 2, "folder_kind", 2));
        long sub = ContentUris.parseId(cr.insert(FolderContract.folders, values("folder_id", "9", "parent_id", "2", "display_name", "Projects", "folder_type", 12, "folder_kind", 2)));
        ChangeFolderTreeView v = Robolectric.buildActivity(ChangeFolderTreeView.class,
                new Intent().putExtra("FILTER_CLAUSE", "folder_kind=2 OR folder_kind=1")).setup().get();
        ListView lv = (ListView) v.findViewById(android.R.id.list);
        assertEquals(2, lv.getAdapter().getCount());
        assertEquals("Projects", lv.getAdapter().getItem(1).toString());
        lv.performItemClick(null, 1, 0);
        Intent next = shadowOf(v).getNextStartedActivity();
        assertEquals(MainView.class.getName(), next.getComponent().getClassName());
        assertEquals(sub, next.getLongExtra("FolderRowId", -1));
        assertTrue(v.isFinishing());
    }

    @Test
    public void addressValidation() {
        EmailAddressValidator v = new EmailAddressValidator();
        assertTrue(v.isValid("\"Ann Lee\" <ann@example.org>"));
        assertTrue(v.isValid("ann@example.org"));
        assertFalse(v.isValid("ann"));
        assertFalse(v.isValid("ann@"));
        assertFalse(v.isValid("a@x.org, b@x.org"));
    }
}
