/*
 * Drives the app's pickers and folder trees under Robolectric against a local ActiveSyncServer
 * that holds users "me" and "bob". Before each test EmailProvider is registered and an account for
 * "me" is inserted. Each test seeds rows through the ContentResolver with the values helper and
 * builds an activity from an Intent that carries its mode extras. It then simulates clicks and
 * checks the Intent started or the result returned. Background work in the GAL search and the sync
 * test is awaited by polling. tearDown stops the server and releases the AccountStore singleton so
 * the next test starts from scratch.
 */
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
import android.database.Cursor;
import android.widget.ListView;
import android.widget.TextView;

import com.rentebex.mail.R;
import com.rentebex.mail.TestAccount;
import com.rentebex.mail.engine.AccountStore;
import com.rentebex.mail.engine.EmailProvider;
import com.rentebex.mail.engine.SyncControllerService;
import com.rentebex.mail.engine.XmlFactory;
import com.rentebex.mail.provider.EasContactFolders;
import com.rentebex.mail.provider.EasContacts;
import com.rentebex.mail.provider.FolderContract;
import com.rentebex.mail.provider.MessageColumns;
import com.rentebex.mail.providers.EasContactsProvider;
import com.rentebex.mail.ui.mail.Composer;
import com.rentebex.mail.ui.mail.MainView;
import com.rentebex.mail.ui.treeview.ChangeFolderTreeView;
import com.rentebex.mail.ui.treeview.ContactPickerTreeView;
import com.rentebex.mail.ui.treeview.MoveMailFolderTreeView;
import com.rentebex.mail.ui.treeview.MoveTabFolderActivity;
import com.rentebex.mail.ui.treeview.SyncFolderTreeView;
import com.rentebex.stub.ActiveSyncServer;
import com.rentebex.stub.Item;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

/**
 * GAL search against the ActiveSync stand-in into the Composer, the flat and tree recipient pickers
 * over the Exchange contacts, the folder trees (open, stop a folder's sync) and the
 * recipient address check.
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
        // Registered before TestAccount.insert, which writes the account through this resolver.
        Robolectric.setupContentProvider(EmailProvider.class, EmailProvider.AUTHORITY);
        cr = RuntimeEnvironment.getApplication().getContentResolver();
        TestAccount.insert(cr, "me", "pw", server);
    }

    @After
    public void tearDown() {
        server.stop();
        AccountStore.releaseInstance();
    }

    /**
     * Takes alternating key and value arguments; every value is stored as a String through
     * String.valueOf, so folder_kind 3 becomes "3". An odd count of arguments throws
     * ArrayIndexOutOfBoundsException.
     */
    private static ContentValues values(Object... kv) {
        ContentValues v = new ContentValues();
        for (int i = 0; i < kv.length; i += 2) {
            v.put((String) kv[i], String.valueOf(kv[i + 1]));
        }
        return v;
    }

    @Test
    public void galSearchShowsServerResultsAndItsPickFillsTheComposerTo() throws Exception {
        Composer composer = Robolectric.buildActivity(Composer.class, new Intent(Composer.ACTION_COMPOSE)).setup().get();
        composer.findViewById(R.id.to_search).performClick();
        // The search button opens a chooser whose item 0 is the global address list; the Gal
        // activity it starts is rebuilt here from that Intent.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // global address list
        Intent toGal = shadowOf(composer).getNextStartedActivity();
        Gal gal = Robolectric.buildActivity(Gal.class, toGal).setup().get();
        gal.searchField.setText("smi");
        gal.searchButton.performClick();
        // The button stays disabled while the server search runs; the loop below waits up to 100
        // rounds of 100 ms, 10 seconds, idling the main looper so the posted result can re-enable
        // it.
        assertFalse(gal.searchButton.isEnabled());
        for (int i = 0; i < 100 && !gal.searchButton.isEnabled(); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(gal.searchButton.isEnabled());
        ListView list = gal.getListView();
        // Only "Bob Smith" contains "smi"; the user "Me" does not match.
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(null, 0, list.getAdapter().getItemId(0));
        assertEquals(Activity.RESULT_OK, shadowOf(gal).getResultCode());
        // Robolectric does not carry a result back by itself, so Gal's result Intent is handed to
        // the Composer here.
        shadowOf(composer).receiveResult(toGal, Activity.RESULT_OK, shadowOf(gal).getResultIntent());
        // The pick is written as a quoted display name and angle address, followed by the ", "
        // separator.
        assertEquals("\"Bob Smith\" <bob@example.org>, ", ((TextView) composer.findViewById(R.id.to)).getText().toString());
    }

    @Test
    public void galDetailMailsTheEntryAndCopiesItToTheExchangeContacts() {
        contacts();
        // A GAL row is inserted directly, so the list opened below has an entry without a server
        // search.
        cr.insert(XmlFactory.CONTENT_URI, values("display_name", "Bob Smith", "company", "Acme", "phone", "555", "email_address", "bob@example.org"));
        // as the contacts list's search dialog opens it
        Gal gal = Robolectric.buildActivity(Gal.class, new Intent().putExtra("mode_gal", 1)).setup().get();
        gal.getListView().performItemClick(null, 0, gal.getListView().getAdapter().getItemId(0));
        GalDetailActivity d = Robolectric.buildActivity(GalDetailActivity.class, shadowOf(gal).getNextStartedActivity()).setup().get();
        assertEquals("Bob Smith", ((TextView) d.findViewById(R.id.name)).getText().toString());
        assertEquals("Acme", ((TextView) d.findViewById(R.id.company_name)).getText().toString());
        ListView rows = d.findViewById(android.R.id.list);
        // Two detail rows; the one at position 1 holds the mail button.
        assertEquals(2, rows.getAdapter().getCount());
        rows.getAdapter().getView(1, null, rows).findViewById(R.id.img_mail).performClick();
        Intent mail = shadowOf(d).getNextStartedActivity();
        assertEquals(Composer.class.getName(), mail.getComponent().getClassName());
        assertEquals("bob@example.org", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        d.findViewById(R.id.new_contact).performClick();
        // Item 1 of the new-contact chooser stores the entry as an Exchange contact: the name goes
        // to file_as, the phone to work_phone and the address to email1.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // Exchange contacts
        Cursor c = cr.query(EasContacts.contacts, new String[] {"file_as", "work_phone"}, "email1=?", new String[] {"bob@example.org"}, null);
        assertTrue(c.moveToFirst());
        assertEquals("Bob Smith 555", c.getString(0) + " " + c.getString(1));
        c.close();
        assertTrue(d.isFinishing());
    }

    /**
     * Registers the Exchange contacts provider and adds one Contacts folder with three contacts:
     * Ann with only email2, Carl with email1, and NoMail with no address.
     */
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
        // NoMail has no address and is left out, so the rows are Ann at 0 and Carl at 1.
        assertEquals(2, p.listView.getAdapter().getCount());
        p.listView.performItemClick(null, 1, 0);
        p.findViewById(R.id.ok).performClick();
        assertEquals(Arrays.asList("\"Carl\" <carl@example.org>"), shadowOf(p).getResultIntent().getStringArrayListExtra("email_addr"));
    }

    @Test
    public void contactTreeFolderCheckPicksAllItsContacts() {
        contacts();
        ContactPickerTreeView t = Robolectric.buildActivity(ContactPickerTreeView.class, new Intent().putExtra("ContactsType", 1)).setup().get();
        ListView lv = (ListView) t.findViewById(android.R.id.list);
        // Three rows: the folder at position 0 and the two contacts that have an address. Checking
        // the folder checks both, and Ann's address comes from email2 because she has no email1.
        assertEquals(3, lv.getAdapter().getCount());
        lv.performItemClick(null, 0, 0);
        t.findViewById(R.id.ok).performClick();
        assertEquals(Arrays.asList("\"Ann\" <ann@example.org>", "\"Carl\" <carl@example.org>"),
                shadowOf(t).getResultIntent().getStringArrayListExtra("email_addr"));
    }

    @Test
    public void folderTreeListsFoldersAndOpensTheChosenOne() {
        cr.insert(FolderContract.folders, values("folder_id", "2", "parent_id", "0", "display_name", "Inbox", "folder_type", 2, "folder_kind", 2));
        // Projects' parent_id "2" is Inbox's folder_id, so it sits under Inbox; both have
        // folder_kind 2 and pass the filter clause.
        long sub = ContentUris.parseId(cr.insert(FolderContract.folders, values("folder_id", "9", "parent_id", "2", "display_name", "Projects", "folder_type", 12, "folder_kind", 2)));
        ChangeFolderTreeView v = Robolectric.buildActivity(ChangeFolderTreeView.class,
                new Intent().putExtra("FILTER_CLAUSE", "folder_kind=2 OR folder_kind=1")).setup().get();
        ListView lv = (ListView) v.findViewById(android.R.id.list);
        assertEquals(2, lv.getAdapter().getCount());
        assertEquals("Projects", lv.getAdapter().getItem(1).toString());
        lv.performItemClick(null, 1, 0);
        Intent next = shadowOf(v).getNextStartedActivity();
        assertEquals(MainView.class.getName(), next.getComponent().getClassName());
        // The extra carries the provider row id returned by insert, not the server folder_id "9".
        assertEquals(sub, next.getLongExtra("FolderRowId", -1));
        assertTrue(v.isFinishing());
    }

    /**
     * Adds a top-level mail folder (folder_kind 2) whose auto_sync flag is set from the argument.
     */
    private long folder(String id, String name, int type, int autoSync) {
        return ContentUris.parseId(cr.insert(FolderContract.folders, values("folder_id", id, "parent_id", "0",
                "display_name", name, "folder_type", type, "folder_kind", 2, "auto_sync", autoSync)));
    }

    /** Runs an engine request the way the started SyncControllerService would. */
    private void runEngine(Intent request) {
        // flags 0 and startId 1, as a first start of the service would get.
        Robolectric.buildService(SyncControllerService.class, request).create().startCommand(0, 1);
    }

    @Test
    public void folderTurnedOffInTheSyncTreeIsNoLongerSynced() throws Exception {
        folder("2", "Inbox", 2, 1);
        folder("5", "Sent Items", 5, 1);
        server.deliver("me", "Inbox", "Subject: In\r\n\r\nHello");
        server.deliver("me", "Sent Items", "Subject: Out\r\n\r\nHello");
        SyncFolderTreeView tree = Robolectric.buildActivity(SyncFolderTreeView.class,
                new Intent().putExtra("FILTER_CLAUSE", "folder_kind=2 OR folder_kind=1")).setup().get();
        ListView folders = (ListView) tree.findViewById(android.R.id.list);
        assertEquals("Inbox", folders.getAdapter().getItem(0).toString());
        // Clicking Inbox in the sync tree turns its sync off, so the following sync should fetch
        // only the Sent Items mail.
        folders.performItemClick(null, 0, 0);
        runEngine(new Intent("com.rentebex.mail.intent.action.SYNC_ITEMS").putExtra("FolderKind", 2));
        String done = null;
        // Polls the app's broadcasts up to 100 times every 50 ms, 5 seconds, for a SYNC_ITEMS_
        // action other than the STARTED one; the last such action seen is the one checked.
        for (int i = 0; i < 100 && done == null; i++) {
            Thread.sleep(50);
            for (Intent b : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
                if (b.getAction().startsWith("com.rentebex.mail.intent.action.SYNC_ITEMS_") && !b.getAction().endsWith("STARTED")) {
                    done = b.getAction();
                }
            }
        }
        assertEquals("com.rentebex.mail.intent.action.SYNC_ITEMS_DONE", done);
        Cursor c = cr.query(MessageColumns.contentUri, new String[] {"subject"}, null, null, null);
        // One message, the one from Sent Items; Inbox's mail was not fetched.
        assertEquals(1, c.getCount());
        c.moveToFirst();
        assertEquals("Out", c.getString(0));
        c.close();
    }

    @Test
    public void addressValidation() {
        // A display name with an angle address and a bare address pass; a missing @, a missing
        // domain, and two addresses in one string fail.
        EmailAddressValidator v = new EmailAddressValidator();
        assertTrue(v.isValid("\"Ann Lee\" <ann@example.org>"));
        assertTrue(v.isValid("ann@example.org"));
        assertFalse(v.isValid("ann"));
        assertFalse(v.isValid("ann@"));
        assertFalse(v.isValid("a@x.org, b@x.org"));
    }
}
