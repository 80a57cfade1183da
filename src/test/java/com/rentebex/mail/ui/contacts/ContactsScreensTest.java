package com.rentebex.mail.ui.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import com.rentebex.mail.R;
import com.rentebex.mail.provider.EasContactFolders;
import com.rentebex.mail.provider.EasContacts;
import com.rentebex.mail.providers.EasContactsProvider;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Contacts screens tested against the contacts provider alone. No account or server is set up.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactsScreensTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private ContentResolver cr;

    @Before
    public void setUp() {
        Robolectric.setupContentProvider(EasContactsProvider.class, "com.rentebex.mail.providers.eas_contacts");
        cr = RuntimeEnvironment.getApplication().getContentResolver();
    }

    /**
     * Inserts one contact, passing -1 as the folder row, and returns the new row id.
     */
    private long contact(String fileAs, String company, String email, String mobile) {
        ContentValues v = new ContentValues();
        v.put("file_as", fileAs);
        v.put("company", company);
        v.put("email1", email);
        v.put("mobile_phone", mobile);
        return ContentUris.parseId(EasContacts.insertContact(cr, v, -1));
    }

    private ContactsListActivity list(Intent intent) {
        return Robolectric.buildActivity(ContactsListActivity.class, intent).setup().get();
    }

    /**
     * Column 4 of the adapter's cursor holds the name these tests compare.
     */
    private String name(ContactsListActivity a, int row) {
        return ((Cursor) a.listAdapter.getItem(row)).getString(4);
    }

    @Test
    public void listShowsTheProvidersContactsAndSearchFilters() {
        // Name order and company order disagree here, so a change of sort shows in the first row.
        contact("Alpha", "Zed", null, null);
        contact("Beta", "Acme", null, null);
        assertEquals(2, list(new Intent()).listAdapter.getCount());
        // Lowercase "bet" must find "Beta", so the filter has to ignore case.
        ContactsListActivity found = list(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "bet"));
        assertEquals(1, found.listAdapter.getCount());
        assertEquals("Beta", name(found, 0));
    }

    /**
     * Every folder here carries folder_kind 3; only the id, name and type vary.
     */
    private long folder(String id, String name, int type) {
        ContentValues v = new ContentValues();
        v.put("folder_id", id);
        v.put("display_name", name);
        v.put("folder_type", type);
        v.put("folder_kind", 3);
        return ContentUris.parseId(cr.insert(EasContactFolders.folders, v));
    }

    @Test
    public void folderChosenInThePickerNarrowsTheList() {
        // The same values object is reused. The second put of file_as replaces Alpha with Beta for
        // the second insert.
        ContentValues v = new ContentValues();
        v.put("file_as", "Alpha");
        EasContacts.insertContact(cr, v, folder("5", "Contacts", 9));
        v.put("file_as", "Beta");
        long work = folder("6", "Work", 14);
        EasContacts.insertContact(cr, v, work);
        ContactsListActivity a = list(new Intent());
        assertEquals(2, a.listAdapter.getCount());
        // Menu item 4 starts the folder picker as an activity for a result.
        Shadows.shadowOf(a).clickMenuItem(4);
        Intent pick = Shadows.shadowOf(a).getNextStartedActivity();
        SelectContactsActivity s = Robolectric.buildActivity(SelectContactsActivity.class, pick).setup().get();
        assertEquals(3, s.getListAdapter().getCount()); // all, Contacts, Work
        // Position 2 is Work, after the all entry and Contacts.
        s.getListView().performItemClick(null, 2, 0);
        assertEquals(work, Shadows.shadowOf(s).getResultIntent().getLongExtra("FolderRowId", 0));
        // The picker's result is handed back by hand. The looper is then idled so the list reloads
        // before the count is checked.
        Shadows.shadowOf(a).receiveResult(pick, Shadows.shadowOf(s).getResultCode(), Shadows.shadowOf(s).getResultIntent());
        ShadowLooper.idleMainLooper();
        assertEquals(1, a.listAdapter.getCount());
        assertEquals("Beta", name(a, 0));
    }

    @Test
    public void sortDialogReordersAndKeepsTheOrder() {
        contact("Alpha", "Zed", null, null);
        contact("Beta", "Acme", null, null);
        // The default order puts Alpha first.
        ContactsListActivity a = list(new Intent());
        assertEquals("Alpha", name(a, 0));
        Shadows.shadowOf(a).clickMenuItem(3);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // Chooses the third entry. The preference then stores that index as the string "2".
        Shadows.shadowOf(d).clickOnItem(2);
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("Beta", name(a, 0));
        assertEquals("2", a.preferences.getString("preference_contacts_sort", null));
    }

    @Test
    public void viewShowsTheContactsDetails() {
        // Both email and mobile are set, which gives the two detail rows asserted below.
        long id = contact("Alpha", "Acme", "a@x.org", "555");
        ContactsViewActivity a = Robolectric.buildActivity(ContactsViewActivity.class,
                new Intent().putExtra("ItemRowId", id)).setup().get();
        assertEquals("Alpha", ((TextView) a.findViewById(R.id.name)).getText().toString());
        assertEquals(2, ((ListView) a.findViewById(R.id.list)).getAdapter().getCount());
    }

    @Test
    public void simpleEditSavesANewContact() {
        // Name and address arrive as extras, and only the phone is typed.
        ContactsSimpleEditActivity a = Robolectric.buildActivity(ContactsSimpleEditActivity.class,
                new Intent().putExtra("FirstName", "Ann").putExtra("EmailAddress", "ann@x.org")).setup().get();
        ((TextView) a.findViewById(R.id.phone)).setText("555");
        a.findViewById(R.id.save).performClick();
        Cursor c = cr.query(EasContacts.contacts, new String[] {"first_name", "email1", "mobile_phone", "sync_dirty"},
                null, null, null);
        c.moveToFirst();
        // A newly saved contact must also carry sync_dirty 1.
        assertEquals("Ann ann@x.org 555 1", c.getString(0) + " " + c.getString(1) + " " + c.getString(2) + " " + c.getInt(3));
        c.close();
    }

    @Test
    public void senderSearchFindsTheContactByEmail() {
        // The email matches the extra, so the screen finds this contact: its one phone gives the
        // single number, and save stays disabled.
        contact("Bob", null, "bob@x.org", "555");
        ContactsSenderSearchActivity a = Robolectric.buildActivity(ContactsSenderSearchActivity.class,
                new Intent().putExtra("email", "bob@x.org")).setup().get();
        assertEquals(1, a.getPhoneNumbers().size());
        assertFalse(a.findViewById(R.id.save).isEnabled());
    }

    @Test
    public void vcardViewShowsTheFileAndImportsIt() throws Exception {
        File vcf = tmp.newFile("ann.vcf");
        // The vCard lines end in CRLF. N is last;first, giving first_name Ann and last_name Lee,
        // and the CELL and WORK numbers map to mobile_phone and work_phone.
        Files.write(vcf.toPath(), ("BEGIN:VCARD\r\nVERSION:3.0\r\nN:Lee;Ann;;;\r\nFN:Ann Lee\r\n"
                + "TEL;TYPE=CELL:555\r\nTEL;TYPE=WORK:777\r\nEND:VCARD\r\n").getBytes(StandardCharsets.ISO_8859_1));
        // as smime.AttachmentOpener starts it
        VCardViewActivity a = Robolectric.buildActivity(VCardViewActivity.class,
                new Intent().putExtra("file_name", vcf.getPath())).setup().get();
        assertEquals("Ann Lee", ((TextView) a.findViewById(R.id.name)).getText().toString());
        ListView rows = (ListView) a.findViewById(R.id.list);
        // One row per TEL line in file order, so 555 comes first.
        assertEquals(2, rows.getAdapter().getCount());
        assertEquals("555", ((ContactIntentInfoAlt) rows.getAdapter().getItem(0)).primaryText.toString());
        a.findViewById(R.id.save).performClick();
        Cursor c = cr.query(EasContacts.contacts, new String[] {"first_name", "last_name", "mobile_phone", "work_phone"},
                null, null, null);
        c.moveToFirst();
        assertEquals("Ann Lee 555 777", c.getString(0) + " " + c.getString(1) + " " + c.getString(2) + " " + c.getString(3));
        c.close();
    }
}
