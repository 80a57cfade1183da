/*
 * Checks that changes made in the MainView list reach the local ActiveSync server through the sync
 * engine. Four mails are delivered to the server, the folders are synced, and AppServices starts
 * SyncActivity, which starts the engine and then MainView; the engine's ping syncs the Inbox into
 * the list. The test marks one mail read, flags a second, moves a third to Deleted Items and
 * deletes the last, then waits until the server shows all four changes. tearDown stops the engine
 * first, then the server, then releases the AccountStore singleton.
 */
package com.rentebex.mail.ui.mail;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;

import com.rentebex.mail.AppServices;
import com.rentebex.mail.R;
import com.rentebex.mail.TestAccount;
import com.rentebex.mail.engine.AccountStore;
import com.rentebex.mail.engine.EmailProvider;
import com.rentebex.mail.engine.SyncControllerService;
import com.rentebex.mail.ui.SyncActivity;
import com.rentebex.mail.ui.treeview.MoveMailFolderTreeView;
import com.rentebex.stub.ActiveSyncServer;
import com.rentebex.stub.Item;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

/** The engine that SyncActivity starts sends what the mail list changes: read, flag, delete, move. */
@RunWith(RobolectricTestRunner.class)
public class QueuedChangesTest {
    private ActiveSyncServer server;
    /**
     * Created per test instance; tearDown stops whatever start() began.
     */
    private final AppServices services = new AppServices();

    @Before
    public void setUp() throws Exception {
        server = new ActiveSyncServer(0).start();
        server.addUser("me", "x", "me@example.org", "Me");
        Robolectric.setupContentProvider(EmailProvider.class, EmailProvider.AUTHORITY);
        TestAccount.insert(RuntimeEnvironment.getApplication().getContentResolver(), "me", "x", server);
    }

    @After
    public void tearDown() throws Exception {
        services.stop();
        server.stop();
        AccountStore.releaseInstance();
    }

    /**
     * Enters select mode and toggles the row at position, passing the list's own id for that
     * position as a tap would.
     */
    private static void select(MainView view, int position) {
        view.enterSelectMode();
        view.onItemClick(view.listView, null, position, view.listView.getItemIdAtPosition(position));
    }

    @Test
    public void readFlagDeleteAndMoveFromTheListReachTheServer() throws Exception {
        Item[] mails = new Item[4];
        for (int i = 0; i < mails.length; i++) {
            // Minute i in the Date header makes each later mail newer, so Mail 3 lists at position
            // 0 and Mail 0 at position 3.
            mails[i] = server.deliver("me", "Inbox", "From: ann@example.org\r\nDate: Mon, 14 Dec 2026 10:0" + i
                    + ":00 +0000\r\nSubject: Mail " + i + "\r\n\r\nHi\r\n"); // listed newest first
        }
        SyncControllerService.startSync(RuntimeEnvironment.getApplication(), 1, 0).join(); // the folders, as the setup synced them
        SyncActivity start = services.start();
        // SyncActivity's next started activity is the mail list; building it from that intent
        // gives the view under test.
        MainView view = Robolectric.buildActivity(MainView.class, shadowOf(start).getNextStartedActivity()).setup().get();
        // the engine's ping finds the Inbox unsynced and syncs it
        services.until(() -> view.listView.getCount() == 4);

        view.listView.getChildAt(3).performLongClick(); // Mail 0, the oldest
        view.onContextItemSelected(new RoboMenuItem(10)); // mark read
        // Position 2 is Mail 1; context item 17 opens a dialog whose first choice sets the flag.
        view.listView.getChildAt(2).performLongClick();
        view.onContextItemSelected(new RoboMenuItem(17));
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0); // set flag
        // Position 1 is Mail 2, the one moved.
        select(view, 1);
        view.findViewById(R.id.move).performClick();
        // The move is a started activity; the test builds MoveMailFolderTreeView from it and hands
        // its result back with receiveResult, as the system would.
        Intent toMove = shadowOf(view).getNextStartedActivity();
        MoveMailFolderTreeView tree = Robolectric.buildActivity(MoveMailFolderTreeView.class,
                new Intent(toMove).setClass(view, MoveMailFolderTreeView.class)).setup().get();
        ListView folders = (ListView) tree.findViewById(android.R.id.list);
        // Deleted Items is the first folder offered, so position 0 picks it.
        assertEquals("Deleted Items", folders.getAdapter().getItem(0).toString());
        folders.performItemClick(null, 0, 0);
        shadowOf(view).receiveResult(toMove, shadowOf(tree).getResultCode(), shadowOf(tree).getResultIntent());
        // Position 0 is Mail 3, deleted after the confirmation.
        select(view, 0);
        view.findViewById(R.id.delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick(); // ask before delete

        // The moved and the deleted mail both end in Deleted Items, hence 2; Read and Flag are
        // read from the server's own Item objects.
        services.until(() -> server.items("me", "Deleted Items").size() == 2 && "1".equals(mails[0].field("Read"))
                && mails[1].data.indexOf(null, "Flag", 0) >= 0);
        // Mail 0 and Mail 1 stay in the Inbox.
        assertEquals(2, server.items("me", "Inbox").size());
        assertEquals("2", mails[1].data.getElement(null, "Flag").getElement(null, "Status").getText(0));
        assertEquals("Flag for follow up", mails[1].data.getElement(null, "Flag").getElement(null, "FlagType").getText(0));
    }
}
