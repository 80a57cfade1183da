/*
 * Drives the MainView mail list under Robolectric against a local ActiveSyncServer and the real
 * EmailProvider. setUp registers the provider and inserts one account, an Inbox, a trash folder
 * and three mails, then starts MainView on that Inbox. Each test acts through the view, its menus
 * or its dialogs, then reads the list order from the adapter's cursor with subjects(). Loading
 * runs on worker threads and the main looper, so settle() or await() must follow an action before
 * its assertion. tearDown resets the lock store and releases the AccountStore singleton, because
 * both outlive one test's application.
 */
package com.rentebex.mail.ui.mail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.rentebex.mail.R;
import com.rentebex.mail.TestAccount;
import com.rentebex.mail.engine.AccountStore;
import com.rentebex.mail.engine.EmailProvider;
import com.rentebex.mail.engine.SyncControllerService;
import com.rentebex.mail.engine.provision.ChooseLockPasswordActivity;
import com.rentebex.mail.engine.provision.ConfirmLockPasswordActivity;
import com.rentebex.mail.engine.provision.LockPasswordStore;
import com.rentebex.mail.engine.provision.ProvisionLockActivity;
import com.rentebex.mail.provider.CategoryInfo;
import com.rentebex.mail.provider.EmailCommands;
import com.rentebex.mail.provider.FolderContract;
import com.rentebex.mail.provider.MessageColumns;
import com.rentebex.stub.ActiveSyncServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The mail list: listing, multi-select delete, filters, search and the app lock. */
@RunWith(RobolectricTestRunner.class)
public class MainViewTest {
    /**
     * Local server on a free port; tests set its policy, deliver mail to it or read a user's state
     * from it.
     */
    private ActiveSyncServer server;
    private ContentResolver cr;
    /**
     * Row id of the Inbox inserted in setUp; every mail() row and the launch intent's FolderRowId
     * point at it.
     */
    private long inbox;
    /**
     * Kept beside view so tests can pause and resume the same activity.
     */
    private ActivityController<MainView> screen;
    private MainView view;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the server take any free port; TestAccount.insert is handed the server
        // itself rather than a fixed port.
        server = new ActiveSyncServer(0).start();
        server.addUser("me", "x", "me@example.org", "Me");
        AccountStore.releaseInstance(); // one a thread of an earlier test made points at its account
        // Must come before any use of cr, or the resolver has no provider for EmailProvider's
        // authority.
        Robolectric.setupContentProvider(EmailProvider.class, EmailProvider.AUTHORITY);
        cr = RuntimeEnvironment.getApplication().getContentResolver();
        TestAccount.insert(cr, "me", "x", server);
        ContentValues v = new ContentValues();
        v.put("folder_id", "2"); // the stand-in's Inbox
        v.put("parent_id", "0");
        v.put("display_name", "Inbox");
        v.put("folder_kind", 2);
        v.put("folder_type", 2);
        // The id parsed from the returned URI is the one the activity intent and mail() use.
        inbox = ContentUris.parseId(cr.insert(FolderContract.folders, v));
        // a delete moves mail to the trash that folder sync lists in all_folders
        v.put("folder_id", "trash");
        v.put("display_name", "Deleted Items");
        // v still holds parent_id and folder_kind from the Inbox row; only id, name and type are
        // replaced before the second insert.
        v.put("folder_type", 4);
        cr.insert(FolderContract.allFolders, v);
        // Dates 1000, 3000 and 2000 give the newest-first order Budget report, Lunch again, Lunch
        // plans; only Lunch plans is read, so two are unread.
        mail("1:1", "Lunch plans", 1000, 1);
        mail("1:2", "Budget report", 3000, 0);
        mail("1:3", "Lunch again", 2000, 0);
        // setup() runs create, start and resume, so the list query is already under way when
        // settle() begins.
        screen = Robolectric.buildActivity(MainView.class, new Intent().putExtra("FolderRowId", inbox)).setup();
        view = screen.get();
        settle();
    }

    @After
    public void tearDown() {
        LockPasswordStore.getInstance(view).resetPrefs(); // the store outlives the test's application
        AccountStore.releaseInstance();
        server.stop();
    }

    /**
     * Inserts one message row into the Inbox through the server messages URI; date_received sets
     * the list order and read 0 counts toward the title's unread number.
     */
    private void mail(String id, String subject, long date, int read) {
        ContentValues v = new ContentValues();
        v.put("folder_rowid", inbox);
        v.put("folder_id", "2");
        v.put("item_id", id);
        v.put("subject", subject);
        v.put("date_received", date);
        v.put("read", read);
        cr.insert(MessageColumns.serverUri, v);
    }

    /**
     * Twenty rounds of a 50 ms real sleep, for worker threads, each followed by 500 ms of
     * main-looper time, for posted callbacks; about one second of real time in all.
     */
    private void settle() {
        for (int i = 0; i < 20; i++) {
            SystemClock.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        }
    }

    /**
     * Joins the subject of every cursor row, each followed by '|', so three rows give "A|B|C|" and
     * an empty list gives "". It moves the adapter's own cursor and leaves it open.
     */
    private String subjects() {
        StringBuilder sb = new StringBuilder();
        Cursor c = view.adapter.getCursor();
        for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext())
            sb.append(c.getString(c.getColumnIndexOrThrow("subject"))).append('|');
        return sb.toString();
    }

    @Test
    public void inboxListsNewestFirstWithUnreadCount() {
        assertEquals("Budget report|Lunch again|Lunch plans|", subjects());
        // Two of the three mails have read 0, which gives the number in parentheses.
        assertEquals("Inbox (2)", view.getTitle().toString());
    }

    @Test
    public void deleteSelectedAsksFirstOnlyWithAskDeleteOnAndQueues() {
        view.enterSelectMode();
        // In select mode a click at position 0 marks the newest mail, Budget report.
        view.onItemClick(view.listView, null, 0, view.listView.getItemIdAtPosition(0));
        view.findViewById(R.id.delete).performClick();
        // With ask_delete at its default a confirmation appears, and nothing is deleted until its
        // positive button is pressed.
        android.app.AlertDialog ask = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(view.getString(R.string.message_will_be_deleted), shadowOf(ask).getMessage().toString());
        ask.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals("Lunch again|Lunch plans|", subjects());
        // commit writes the preference synchronously, so the next delete click already sees it
        // off.
        view.preferences.edit().putBoolean("ask_delete", false).commit();
        view.enterSelectMode();
        view.onItemClick(view.listView, null, 0, view.listView.getItemIdAtPosition(0));
        view.findViewById(R.id.delete).performClick();
        settle();
        // No new dialog was shown: the latest one is still the first confirmation.
        assertSame(ask, ShadowDialog.getLatestDialog());
        assertEquals("Lunch plans|", subjects());
        // Two single-mail deletes leave two queued command rows for the server.
        Cursor c = cr.query(EmailCommands.CONTENT_URI, null, null, null, null);
        assertEquals(2, c.getCount());
        c.close();
    }

    @Test
    public void filterOffersAllUnreadAttachmentsAndUnreadListsUnreadMail() {
        // Menu 26 is the Filter item, as the category test notes; it opens a dialog with a
        // category spinner.
        shadowOf(view).clickMenuItem(26);
        Dialog d = ShadowDialog.getLatestDialog();
        Spinner show = d.findViewById(R.id.category_spinner);
        int[] names = {R.string.all_item, R.string.unread, R.string.message_view_attachments};
        assertEquals(3, show.getCount());
        for (int i = 0; i < 3; i++) assertEquals(view.getString(names[i]), show.getItemAtPosition(i));
        // Position 1 is Unread; idling lets the spinner deliver its selection before Select is
        // pressed.
        show.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        d.findViewById(R.id.select).performClick();
        settle();
        // The two unread mails, still newest first.
        assertEquals("Budget report|Lunch again|", subjects());
    }

    @Test
    public void policyPasswordIsAskedOnTheInboxAfterTheLockTime() {
        LockPasswordStore lock = LockPasswordStore.getInstance(view);
        // Starts with no password and no lock time left from any earlier state.
        lock.resetPrefs();
        java.util.Map<String, String> policy = new java.util.HashMap<>();
        policy.put("RequireDeviceEncryption", "1");
        // The 60 here is the limit the loop below measures against: 50 seconds away starts
        // nothing, 61 asks for the password.
        policy.put("MaxInactivityTimeDeviceLock", "60");
        server.setPolicy(policy);
        shadowOf(view).clickMenuItem(2); // Sync: the server asks for provisioning, the app has no password yet
        // Robolectric records a started service without running it, so the test builds
        // SyncControllerService from the recorded intent and runs one start command by hand.
        Robolectric.buildService(SyncControllerService.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).create().startCommand(0, 1);
        // The sync runs on other threads; await polls until the provisioning reply has turned the
        // password lock on.
        await(() -> lock.isPasswordLockEnabled());
        // Pause and resume make MainView check the lock; with no password chosen yet it starts
        // ProvisionLockActivity.
        screen.pause().resume();
        Intent next = shadowOf(view).getNextStartedActivity();
        assertEquals(ProvisionLockActivity.class.getName(), next.getComponent().getClassName());
        ProvisionLockActivity page = Robolectric.buildActivity(ProvisionLockActivity.class, next).setup().get();
        page.findViewById(R.id.Provision_Continue).performClick();
        ChooseLockPasswordActivity choose = Robolectric.buildActivity(ChooseLockPasswordActivity.class,
                shadowOf(page).getNextStartedActivity()).setup().get();
        // The same password is entered twice, once to choose it and once to confirm it.
        for (int i = 0; i < 2; i++) {
            ((EditText) choose.findViewById(R.id.password_entry)).setText("739251");
            choose.findViewById(R.id.next_button).performClick();
        }
        await(() -> server.user("me").policyKey != null); // the policy is acknowledged once the password is set
        for (int away : new int[] {50, 61}) { // seconds since the Inbox was last used
            screen.pause();
            // The lock time is set while paused, so resume compares now with a moment 50 or 61
            // seconds back against the 60 second policy.
            lock.setScreenLockTime(System.currentTimeMillis() - away * 1000L);
            screen.resume();
            next = shadowOf(view).getNextStartedActivity();
            if (away < 60) assertNull(next);
            else assertEquals(ConfirmLockPasswordActivity.class.getName(), next.getComponent().getClassName());
        }
    }

    @Test
    public void localSearchFiltersAndRejectsOneLetter() {
        // Opens the search bar over the mail already listed.
        view.startSearch(0);
        EditText keyword = (EditText) view.findViewById(R.id.search_keyword_view);
        keyword.setText("Lunch");
        view.findViewById(R.id.search_button).performClick();
        settle();
        // Both subjects containing Lunch match, in the list's newest-first order.
        assertEquals("Lunch again|Lunch plans|", subjects());
        // A one-letter keyword is refused with an error dialog instead of running a search.
        keyword.setText("L");
        view.findViewById(R.id.search_button).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        assertTrue(shadowOf((android.app.AlertDialog) d).getMessage().toString()
                .equals(view.getString(R.string.search_input_fault_message)));
    }

    /**
     * Polls up to 300 times, each a 50 ms real sleep plus 100 ms of main-looper time, so at most
     * about 15 s real; the final assertTrue fails the test if the condition never held. An
     * interrupt becomes an AssertionError so the test fails instead of going on.
     */
    private void await(java.util.function.BooleanSupplier done) {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            try { Thread.sleep(50); } catch (InterruptedException e) { throw new AssertionError(e); }
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void categoryFilterListsOnlyTheTaggedMail() {
        ContentValues v = new ContentValues();
        v.put("_id", 5);
        v.put("category_name", "Work");
        v.put("category_color", 0xff00ff00);
        cr.insert(CategoryInfo.CONTENT_URI, v);
        v.put("_id", 51); // an id that starts with the filtered one
        v.put("category_name", "Home");
        cr.insert(CategoryInfo.CONTENT_URI, v);
        v.clear();
        // categories holds names each ended by a newline; only Budget report carries Work, so
        // picking Work must list it alone.
        v.put("categories", "Work\n");
        cr.update(MessageColumns.serverUri, v, "subject=?", new String[] {"Budget report"});
        v.put("categories", "Home\n");
        cr.update(MessageColumns.serverUri, v, "subject=?", new String[] {"Lunch again"});
        for (int menu : new int[] {26, 27}) { // Filter, and Categorize's category choice
            // Cleared each round so the second menu does not start with the first round's choice.
            view.categoriesFilter = null;
            shadowOf(view).clickMenuItem(menu);
            Dialog d = ShadowDialog.getLatestDialog();
            assertTrue(d.isShowing());
            ((ListView) d.findViewById(R.id.category_list)).performItemClick(null, 0, 0);
            d.findViewById(R.id.select).performClick();
            settle();
            assertEquals("Budget report|", subjects());
        }
    }

    @Test
    public void serverSearchShowsAPageThenMore() throws Exception {
        // Thirty matches, more than the first page of 25 the test waits for, so some are left for
        // More.
        for (int i = 0; i < 30; i++) {
            server.deliver("me", "Inbox", "From: ann@example.org\r\nSubject: Offer " + i + "\r\n\r\nSee\r\n");
        }
        // Menu 24 opens the search bar whose keyword is sent to the server.
        shadowOf(view).clickMenuItem(24);
        ((EditText) view.findViewById(R.id.search_keyword_view)).setText("Offer");
        view.findViewById(R.id.search_button).performClick();
        // The first page holds 25 results; More fetches the other 5, after which the button is
        // hidden.
        await(() -> view.adapter.getCount() == 25);
        assertTrue(subjects().startsWith("Offer"));
        View more = view.findViewById(R.id.more);
        assertTrue(more.isShown());
        more.performClick();
        await(() -> view.adapter.getCount() == 30);
        assertFalse(more.isShown());
    }

    @Test
    public void sortBySenderReordersAndIsKeptForTheNextStart() {
        // Senders are chosen so sorting by sender reverses the newest-first order.
        String[][] from = {{"Budget report", "Zoe <zoe@example.org>"}, {"Lunch again", "Bob <bob@example.org>"},
                {"Lunch plans", "Ann <ann@example.org>"}};
        for (String[] f : from) {
            ContentValues v = new ContentValues();
            v.put("from_message", f[1]);
            cr.update(MessageColumns.serverUri, v, "subject=?", new String[] {f[0]});
        }
        shadowOf(view).clickMenuItem(25);
        android.app.AlertDialog d = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(d).clickOnItem(1); // Sender
        ((android.widget.CheckBox) shadowOf(d).getView()).setChecked(true); // save the sort
        d.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> "Lunch plans|Lunch again|Budget report|".equals(subjects()));
        // A fresh MainView on the same folder must read the saved sort from preferences and show
        // the same order.
        view = Robolectric.buildActivity(MainView.class,
                new Intent().putExtra("FolderRowId", inbox)).setup().get();
        settle();
        assertEquals("Lunch plans|Lunch again|Budget report|", subjects());
    }
}
