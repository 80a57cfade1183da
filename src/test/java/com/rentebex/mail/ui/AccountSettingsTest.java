/*
 * Drives the account screens and option screens under Robolectric with real dialogs, toasts and
 * started intents. The server user's password is "new" while the stored account still says "old",
 * so login only works after the edit screen corrects it. setUp also registers the created
 * SyncControllerService's binder, so bindService calls from activities reach that instance.
 * Background work is awaited with until, which pumps the main looper between short sleeps.
 * tearDown clears the lock password prefs, stops the server and releases AccountStore.
 */
package com.rentebex.mail.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.preference.PreferenceActivity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.rentebex.mail.R;
import com.rentebex.mail.TestAccount;
import com.rentebex.mail.engine.AccountStore;
import com.rentebex.mail.engine.AesStringCipher;
import com.rentebex.mail.engine.EmailProvider;
import com.rentebex.mail.engine.SyncControllerService;
import com.rentebex.mail.engine.activesync2.ClientCertManager;
import com.rentebex.mail.engine.provision.ConfirmLockPasswordActivity;
import com.rentebex.mail.engine.provision.LockPasswordStore;
import com.rentebex.mail.provider.AccountQuery;
import com.rentebex.mail.provider.FolderContract;
import com.rentebex.mail.provider.MessageColumns;
import com.rentebex.mail.ui.common.LockActivity;
import com.rentebex.stub.ActiveSyncServer;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.util.Date;
import java.util.function.BooleanSupplier;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The account fix after a 401, the client certificate, the general options and the lock time. */
@RunWith(RobolectricTestRunner.class)
public class AccountSettingsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private ActiveSyncServer server;
    private ContentResolver cr;

    @Before
    public void setUp() throws Exception {
        server = new ActiveSyncServer(0).start();
        server.addUser("me", "new", "me@example.org", "Me");
        Robolectric.setupContentProvider(EmailProvider.class, EmailProvider.AUTHORITY);
        cr = RuntimeEnvironment.getApplication().getContentResolver();
        TestAccount.insert(cr, "me", "old", server);
        // the sync service EditAccountActivity binds to
        SyncControllerService sync = Robolectric.buildService(SyncControllerService.class).create().get();
        // Registers the binder so that bindService from EditAccountActivity returns this service's
        // onBind result.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(sync, SyncControllerService.class), sync.onBind(null));
    }

    @After
    public void tearDown() {
        LockPasswordStore.getInstance(RuntimeEnvironment.getApplication()).resetPrefs(); // the store outlives the test's application
        server.stop();
        AccountStore.releaseInstance();
    }

    private static void until(BooleanSupplier done) throws InterruptedException {
        // Each round idles the main looper so posted callbacks and dialogs run, then sleeps 50 ms
        // for background threads. The loop stops early once done holds, with a budget of 200
        // rounds, about 10 s.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // Fails the test if the condition still does not hold after the budget.
        assertTrue(done.getAsBoolean());
    }

    private static boolean dialogSays(String message) {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // String.valueOf keeps a null message from throwing; the dialog also has to be showing to
        // count.
        return d != null && d.isShowing() && message.equals(String.valueOf(shadowOf(d).getMessage()));
    }

    @Test
    public void changedPasswordLogsInAndIsStoredScrambled() throws Exception {
        // as SyncActivity's 401 dialog opens it
        EditAccountActivity a = Robolectric.buildActivity(EditAccountActivity.class).setup().get();
        // The user id comes prefilled from the stored account.
        assertEquals("me", ((EditText) a.findViewById(R.id.user_id)).getText().toString());
        ((EditText) a.findViewById(R.id.password)).setText("new");
        // Next logs in with the corrected password "new" on a background path, hence the wait for
        // the saved dialog.
        a.findViewById(R.id.next).performClick();
        until(() -> dialogSays(a.getString(R.string.account_saved)));
        Cursor c = cr.query(AccountQuery.CONTENT_URI, new String[] {"password"}, null, null, null);
        c.moveToFirst();
        // The column holds the scrambled form of "new", not the plain text.
        assertEquals(AesStringCipher.scramble("new"), c.getString(0));
        c.close();
        // Confirming the saved dialog is what finishes the activity, after the looper runs its
        // click.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(a.isFinishing());
    }

    @Test
    public void clientCertificateIsInstalledFromTheAccountScreen() throws Exception {
        File p12 = tmp.newFile("me.p12");
        KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
        g.initialize(2048);
        // Builds a PKCS#12 file in a temp folder: a 2048-bit RSA key with a self-signed
        // certificate whose issuer and subject are both CN=Me.
        KeyPair kp = g.generateKeyPair();
        X500Name name = new X500Name("CN=Me");
        // The certificate runs from now for 86400000 ms, that is one day.
        Certificate cert = new JcaX509CertificateConverter().getCertificate(new JcaX509v3CertificateBuilder(name, BigInteger.ONE,
                new Date(), new Date(System.currentTimeMillis() + 86400000L), name, kp.getPublic())
                .build(new JcaContentSignerBuilder("SHA256withRSA").build(kp.getPrivate())));
        KeyStore ks = KeyStore.getInstance("PKCS12");
        ks.load(null, null);
        // The key entry is stored under alias "me" with password "pw", the same password typed
        // into the dialog below.
        ks.setKeyEntry("me", kp.getPrivate(), "pw".toCharArray(), new Certificate[] {cert});
        // Closing the stream through try-with-resources flushes the file before the dialog reads
        // it.
        try (FileOutputStream o = new FileOutputStream(p12)) {
            ks.store(o, "pw".toCharArray());
        }
        EditAccountActivity a = Robolectric.buildActivity(EditAccountActivity.class).setup().get();
        a.findViewById(R.id.client_certificate).performClick();
        // Waits for the certificate dialog, recognised by its cert_file field.
        until(() -> {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            return d != null && d.isShowing() && d.findViewById(R.id.cert_file) != null;
        });
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) d.findViewById(R.id.cert_file)).setText(p12.getPath());
        ((EditText) d.findViewById(R.id.cert_password)).setText("pw");
        d.findViewById(R.id.cert_install).performClick();
        // The install runs off the main thread; the success toast marks its end.
        until(() -> a.getString(R.string.success_cert).equals(ShadowToast.getTextOfLatestToast()));
        // Installing copies the file into the app files dir as client.pfx, and ClientCertManager
        // then provides key managers.
        assertTrue(new File(a.getFilesDir(), "client.pfx").exists());
        assertNotNull(ClientCertManager.getInstance().getKeyManagers(a));
    }

    private static void clickPreference(PreferenceActivity a, int position) {
        // Idling first lets the preference list fill. getView builds the row view that
        // performItemClick passes on; the positions follow the screen's preference order.
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = a.getListView();
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getItemIdAtPosition(position));
    }

    @Test
    public void widgetFilterAndCategoryEnableAreStored() {
        GeneralOptionsPreferenceActivity a = Robolectric.buildActivity(GeneralOptionsPreferenceActivity.class).setup().get();
        clickPreference(a, 3); // widget mail filter
        ((Spinner) ShadowDialog.getLatestDialog().findViewById(R.id.category_spinner)).setSelection(1); // unread
        ShadowDialog.getLatestDialog().findViewById(R.id.select).performClick();
        // Spinner position 1 is stored as the int 1.
        assertEquals(1, a.prefs.getInt("widget_mail_filter_option", 0));
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> "com.rentebex.mail.intent.action.APPWIDGET_UPDATE".equals(i.getAction())));
        clickPreference(a, 0); // category enable
        // The category enable preference starts an activity. Its intent is used to build that
        // activity, since Robolectric does not launch it.
        Intent open = shadowOf(a).getNextStartedActivity();
        CategoryEnableSettingsActivity enable = Robolectric.buildActivity(CategoryEnableSettingsActivity.class, open).setup().get();
        // Category 2 starts disabled, and clicking the first row of the enable screen turns it on.
        assertEquals(false, UiUtils.isCategoryEnabled(a, 2));
        clickPreference(enable, 0); // mail
        assertEquals(true, UiUtils.isCategoryEnabled(a, 2));
    }

    /** Mail stored by an earlier process, then the user removes the account in the general options: its mail database is deleted. */
    @Test
    public void removedAccountTakesItsMailDatabaseAlong() throws Exception {
        // Folder and message rows are written straight through the provider so the mail database
        // file exists on disk.
        ContentValues v = new ContentValues();
        v.put("folder_id", "2");
        v.put("display_name", "Inbox");
        v.put("folder_kind", 2);
        v.put("folder_type", 2);
        cr.insert(FolderContract.folders, v);
        v.clear();
        v.put("folder_id", "2");
        v.put("subject", "Old mail");
        cr.insert(MessageColumns.contentUri, v);
        // Dropping the AccountStore instance makes the activity open everything afresh.
        AccountStore.releaseInstance(); // as a new process
        // The file is the database path of "mailbox" with ".db" appended.
        File db = new File(RuntimeEnvironment.getApplication().getDatabasePath("mailbox").getPath() + ".db");
        assertTrue(db.exists());
        GeneralOptionsPreferenceActivity a = Robolectric.buildActivity(GeneralOptionsPreferenceActivity.class).setup().get();
        clickPreference(a, 7); // remove account
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Removing the account starts the sync service with REMOVE_ACCOUNT. Robolectric only
        // records the intent, so the service is built and given the command by hand.
        Intent remove = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals("com.rentebex.mail.intent.action.REMOVE_ACCOUNT", remove.getAction());
        Robolectric.buildService(SyncControllerService.class, remove).create().startCommand(0, 1);
        // Removal runs in the background; it is done once no account row remains.
        until(() -> !AccountQuery.hasAccount(cr));
        assertFalse(db.exists());
    }

    @Test
    public void lockTimeSetIsWhenTheLockAsksAgain() {
        LockPasswordStore store = LockPasswordStore.getInstance(RuntimeEnvironment.getApplication());
        // Starting from cleared prefs with a password set makes the lock active and the lock time
        // the only varying input.
        store.resetPrefs();
        store.setPasswordSet(true);
        LockSettingsActivity settings = Robolectric.buildActivity(LockSettingsActivity.class).setup().get();
        clickPreference(settings, 0);
        NumberPickerDialog picker = (NumberPickerDialog) ShadowDialog.getLatestDialog();
        // Two minutes are entered in the number picker.
        picker.input.setText("2");
        picker.findViewById(R.id.number_ok).performClick();
        // three idle minutes: under the default five, over the two chosen
        store.setScreenLockTime(System.currentTimeMillis() - 3 * 60000L);
        Activity screen = Robolectric.buildActivity(LockActivity.class).setup().get();
        Intent next = shadowOf(screen).getNextStartedActivity();
        // The stored idle time exceeds the chosen two minutes, so LockActivity must start the
        // password confirmation.
        assertEquals(ConfirmLockPasswordActivity.class.getName(), next.getComponent().getClassName());
    }
}
