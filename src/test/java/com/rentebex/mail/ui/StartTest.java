/*
 * Covers first start under Robolectric: SyncActivity sending a new user to Welcome, manual account
 * setup against a local ActiveSyncServer with user "alice", full resync, and a server policy that
 * demands a device password. setUp adds the authenticator for account type "com.rentebex.mail" and
 * a fake contacts provider. tearDown stops AppServices and the server and resets AccountStore and
 * LockPasswordStore. UI work is awaited with until, which idles the main looper. services.until is
 * used where the sync engine must also run.
 */
package com.rentebex.mail.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.rentebex.mail.AppServices;
import com.rentebex.mail.R;
import com.rentebex.mail.TestAccount;
import com.rentebex.mail.engine.AccountStore;
import com.rentebex.mail.engine.provision.ChooseLockPasswordActivity;
import com.rentebex.mail.engine.provision.LockPasswordStore;
import com.rentebex.mail.engine.provision.ProvisionLockActivity;
import com.rentebex.mail.provider.MessageColumns;
import com.rentebex.mail.ui.mail.MainView;
import com.rentebex.stub.ActiveSyncServer;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The start: SyncActivity's routing and Welcome's account setup against the ActiveSync stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private ActiveSyncServer server;
    /**
     * A new instance for each test; tearDown stops it.
     */
    private final AppServices services = new AppServices();

    @Before
    public void setUp() throws Exception {
        server = new ActiveSyncServer(0).start();
        server.addUser("alice", "secret", "alice@example.com", "Alice");
        // the manifest's authenticator, which Robolectric does not register
        shadowOf(AccountManager.get(RuntimeEnvironment.getApplication())).addAuthenticator("com.rentebex.mail");
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
    }

    /** The system contacts provider, where the account type's settings row already exists. */
    public static class Contacts extends ContentProvider {
        public boolean onCreate() { return true; }
        /**
         * Returns one row with every requested column null for any query, so each lookup finds a
         * row and nothing is inserted.
         */
        public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(columns);
            c.addRow(new Object[columns.length]);
            return c;
        }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String where, String[] args) { return 0; }
        public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
    }

    @After
    public void tearDown() throws Exception {
        services.stop();
        server.stop();
        AccountStore.releaseInstance();
        LockPasswordStore.getInstance(RuntimeEnvironment.getApplication()).resetPrefs(); // the store outlives the test's application
    }

    /**
     * Tries up to 400 times with 50 ms between tries, about 20 seconds. It idles the main looper
     * first so posted callbacks run, and the final assert fails the test if the condition never
     * held.
     */
    static void until(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }

    static String dialogMessage() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // Returns null for a dismissed dialog so a stale message is not matched; String.valueOf
        // turns a null message into "null".
        return d == null || !d.isShowing() ? null : String.valueOf(shadowOf(d).getMessage());
    }

    /** Starts Welcome with the licence accepted and waits until the refused activation shows the account setup. */
    private Welcome accountSetup() throws InterruptedException {
        // commit, not apply, so the flag is stored before Welcome reads it.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("preference_license_agreement", true).commit();
        Welcome w = Robolectric.buildActivity(Welcome.class).setup().get();
        w.findViewById(R.id.next).performClick();
        until(() -> w.findViewById(R.id.email) != null);
        return w;
    }

    /**
     * Manual setup makes the server field count; the user id is always "alice" and the server is
     * the local one on its port.
     */
    private void submit(Welcome w, String email, String password) {
        ((CheckBox) w.findViewById(R.id.manual_setup)).setChecked(true);
        ((EditText) w.findViewById(R.id.email)).setText(email);
        ((EditText) w.findViewById(R.id.user_id)).setText("alice");
        ((EditText) w.findViewById(R.id.password)).setText(password);
        ((EditText) w.findViewById(R.id.server)).setText("127.0.0.1:" + server.getPort());
        w.findViewById(R.id.next).performClick();
    }

    @Test
    public void firstStartShowsWelcome() {
        Activity a = Robolectric.buildActivity(SyncActivity.class).setup().get();
        // With no account stored, SyncActivity starts Welcome.
        assertEquals(Welcome.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void wrongPasswordIsRefusedThenRightOneOpensInbox() throws Exception {
        ActivityController<SyncActivity> sync = Robolectric.buildActivity(SyncActivity.class).setup();
        // Kept so Welcome's result can be handed back to SyncActivity with the matching Intent.
        Intent welcome = shadowOf(sync.get()).getNextStartedActivity();
        Welcome w = accountSetup();
        submit(w, "alice@example.com", "wrong");
        // The refusal text with the HTTP status 401 appended.
        String refused = w.getString(R.string.error_authorization_refused) + "(401)";
        until(() -> refused.equals(dialogMessage()));
        // Dismissed so dialogMessage returns null until a new dialog shows.
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        submit(w, "alice@example.com", "secret");
        until(w::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(w).getResultCode());
        // Robolectric does not deliver Welcome's result, so it is passed to SyncActivity here.
        shadowOf(sync.get()).receiveResult(welcome, Activity.RESULT_OK, null);
        assertEquals(w.getString(R.string.syncing), ((TextView) sync.get().findViewById(R.id.status)).getText().toString());
        assertEquals(View.VISIBLE, sync.get().findViewById(R.id.sync_progress).getVisibility());
        // the Inbox sync and the sync engine that SyncActivity started
        services.until(() -> inboxOpened(sync.get()));
        // The progress bar is hidden once MainView has been started.
        assertEquals(View.GONE, sync.get().findViewById(R.id.sync_progress).getVisibility());
        // the Inbox is pinged: a mail that arrives later comes without a manual Sync
        server.deliver("alice", "Inbox", "From: bob@example.com\r\nSubject: Later\r\n\r\nHi\r\n");
        services.until(() -> hasMail(w, "Later"));
    }

    private static boolean hasMail(Context context, String subject) {
        Cursor c = context.getContentResolver().query(MessageColumns.contentUri, null, "subject=?", new String[] {subject}, null);
        try {
            return c.getCount() == 1;
        } finally {
            c.close();
        }
    }

    private static boolean inboxOpened(Activity a) {
        Intent next = shadowOf(a).peekNextStartedActivity();
        return next != null && MainView.class.getName().equals(next.getComponent().getClassName());
    }

    private static ProgressDialog fullResync(SyncActivity a) {
        // Menu item 1, confirmed with the positive button, brings up the progress dialog returned
        // here.
        shadowOf(a).clickMenuItem(1);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idled so the dialog opened by the confirmation is showing before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        ProgressDialog resyncing = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(resyncing.isShowing());
        return resyncing;
    }

    @Test
    public void fullResyncFailsWithoutTheServerAndOpensTheInboxOnceTheFoldersAreBack() throws Exception {
        TestAccount.insert(RuntimeEnvironment.getApplication().getContentResolver(), "alice", "secret", server);
        SyncActivity a = services.start(); // no folders: it stays
        // Kept so the restarted server listens at the address the account already holds.
        int port = server.getPort();
        server.stop();
        ProgressDialog resyncing = fullResync(a);
        String failed = a.getString(R.string.resync_failed);
        services.until(() -> failed.equals(dialogMessage()));
        // The progress dialog is closed when the failure shows.
        assertFalse(resyncing.isShowing());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        server = new ActiveSyncServer(port).start();
        // The new server starts without users, so alice is added again.
        server.addUser("alice", "secret", "alice@example.com", "Alice");
        resyncing = fullResync(a);
        services.until(() -> inboxOpened(a));
        assertFalse(resyncing.isShowing());
    }

    /** The server requires a device password: the setup stops for it, the lock screens set it, Retry ends the setup. */
    @Test
    public void devicePasswordIsSetThenRetryOpensInbox() throws Exception {
        Map<String, String> policy = new HashMap<>();
        policy.put("DevicePasswordEnabled", "1");
        policy.put("RequireDeviceEncryption", "1");
        policy.put("MinDevicePasswordLength", "5");
        server.setPolicy(policy);
        // Delivered before setup so the final Inbox sync has a mail to find.
        server.deliver("alice", "Inbox", "From: bob@example.com\r\nSubject: Hello\r\n\r\nHi\r\n");
        ActivityController<SyncActivity> sync = Robolectric.buildActivity(SyncActivity.class).setup();
        Intent welcome = shadowOf(sync.get()).getNextStartedActivity();
        Welcome w = accountSetup();
        submit(w, "alice@example.com", "secret");
        // The setup stops with a client error, code -17, once the password policy applies.
        until(() -> (w.getString(R.string.error_eas_client_error) + "(-17)").equals(dialogMessage()));
        AlertDialog failure = ShadowAlertDialog.getLatestAlertDialog();
        NotificationManager nm = w.getSystemService(NotificationManager.class);
        // The notification with id 4 carries the Intent that opens the lock page.
        Intent lock = shadowOf(shadowOf(nm).getNotification(4).contentIntent).getSavedIntent();
        ProvisionLockActivity page = Robolectric.buildActivity(ProvisionLockActivity.class, lock).setup().get();
        page.findViewById(R.id.Provision_Continue).performClick();
        ChooseLockPasswordActivity choose = Robolectric.buildActivity(ChooseLockPasswordActivity.class,
                shadowOf(page).getNextStartedActivity()).setup().get();
        // Entered twice, then confirmed; "lock7392" has 8 characters, above the policy minimum of
        // 5.
        for (int i = 0; i < 2; i++) {
            ((EditText) choose.findViewById(R.id.password_entry)).setText("lock7392");
            choose.findViewById(R.id.next_button).performClick();
        }
        until(() -> server.user("alice").policyKey != null); // the policy is acknowledged
        failure.getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // Retry
        until(w::isFinishing);
        // Whatever result code Welcome set is passed on, as the system would.
        shadowOf(sync.get()).receiveResult(welcome, shadowOf(w).getResultCode(), null);
        services.until(() -> hasMail(w, "Hello")); // the Inbox sync that SyncActivity asks for after the setup
    }

    @Test
    public void emptyEmailIsRefused() throws Exception {
        Welcome w = accountSetup();
        submit(w, "", "secret");
        // The empty address is refused at once, so no wait is needed before reading the dialog.
        assertEquals(w.getString(R.string.enter_valid_address), dialogMessage());
    }
}
