/*
 * Drives MDM handling end to end under Robolectric. Each push test writes a row into MdmProvider
 * through the content resolver, takes the service start the provider queues, runs MdmIntentService
 * on it directly, and then checks the effect on EmailProvider data, started services, broadcasts
 * or activities. setUp registers both providers and inserts one account before every test, and
 * tearDown releases the AccountStore instance so no state carries over. The remaining tests drive
 * the licence notice dialog, the export and re-import of general settings, and the account-removal
 * popup.
 */
package com.rentebex.mail.mdm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.widget.ListView;
import android.widget.TextView;

import com.rentebex.mail.R;
import com.rentebex.mail.TestAccount;
import com.rentebex.mail.engine.AccountStore;
import com.rentebex.mail.engine.EmailProvider;
import com.rentebex.mail.engine.EngineNotifier;
import com.rentebex.mail.engine.SyncControllerService;
import com.rentebex.mail.mdm.license.MdmLicensePopupDialog;
import com.rentebex.mail.mdm.settingskey.SettingsFileListActivity;
import com.rentebex.mail.provider.AccountQuery;
import com.rentebex.mail.provider.FolderContract;
import com.rentebex.mail.provider.FolderKindColumns;
import com.rentebex.mail.provider.MessageColumns;
import com.rentebex.mail.provider.SyncDays;
import com.rentebex.mail.provider.SyncProfilesColumns;
import com.rentebex.mail.provider.SyncTimes;
import com.rentebex.mail.ui.GeneralOptionsPreferenceActivity;
import com.rentebex.mail.ui.Welcome;
import com.rentebex.stub.LicenseServer;

import java.security.cert.X509Certificate;

import org.json.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** MDM pushes as the agent sends them (rows written into MdmProvider), and the licence notice. */
@RunWith(RobolectricTestRunner.class)
public class MdmTest {
    /**
     * Base of every MDM table URI; the table name is appended to it. The authority must match the
     * one MdmProvider is registered under in setUp.
     */
    private static final String MDM = "content://com.rentebex.mail.mdm.mdmprovider/";
    private Application app;
    private ContentResolver cr;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        cr = app.getContentResolver();
        Robolectric.setupContentProvider(EmailProvider.class, EmailProvider.AUTHORITY);
        // Registered under the same authority string that MDM spells out, so every MDM + table URI
        // resolves to this provider.
        Robolectric.setupContentProvider(MdmProvider.class, "com.rentebex.mail.mdm.mdmprovider");
        // Each test starts with exactly one account row, inserted through TestAccount.
        TestAccount.insert(cr, "me", "x", "mail.example.org");
    }

    @After
    public void tearDown() {
        // Releases the AccountStore instance after every test, since each test builds its
        // providers and account afresh.
        AccountStore.releaseInstance();
    }

    /** Writes the row as the agent does and runs the MdmIntentService start the provider asks for. */
    private void push(String table, ContentValues values) {
        // Every push is stamped with account_type eas; ContentValues.put replaces any value the
        // caller set under that key.
        values.put("account_type", "eas");
        cr.insert(Uri.parse(MDM + table), values);
        // The insert must queue a start of MdmIntentService. getNextStartedService removes it from
        // the queue, so a later read gets the next start, not this one.
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(MdmIntentService.class.getName(), start.getComponent().getClassName());
        // onHandleIntent is called directly on the test thread, so the push is fully handled when
        // push returns and the caller can assert at once.
        Robolectric.buildIntentService(MdmIntentService.class, start).create().get().onHandleIntent(start);
    }

    /**
     * Counts every row under MessageContent.contentUri; the delete test uses it to watch the table
     * empty.
     */
    private int messages() {
        Cursor c = cr.query(MessageColumns.contentUri, null, null, null, null);
        int n = c.getCount();
        c.close();
        return n;
    }

    @Test
    public void syncPushSwitchesKindsTheEngineSyncs() {
        FolderKindColumns.setSyncEnabled(cr, 5, true);
        ContentValues v = new ContentValues();
        v.put("email_sync", 0);
        v.put("calendar_sync", 1);
        v.put("tasks_sync", 2);
        push("sync_data", v);
        // After email_sync 0, calendar_sync 1 and tasks_sync 2, the test expects kind 2 off, kind
        // 4 on, and kind 5 (switched on before the push) still on.
        assertFalse(FolderKindColumns.isSyncEnabled(cr, 2));
        assertTrue(FolderKindColumns.isSyncEnabled(cr, 4));
        assertTrue(FolderKindColumns.isSyncEnabled(cr, 5));
    }

    @Test
    public void deletePushStopsSyncAndEmptiesTheChosenKind() throws Exception {
        // One Inbox folder with one message gives the delete push data to remove.
        ContentValues f = new ContentValues();
        f.put("folder_id", "inbox");
        f.put("parent_id", "0");
        f.put("display_name", "Inbox");
        f.put("folder_kind", 2);
        f.put("folder_type", 2);
        f.put("sync_key", "7");
        cr.insert(FolderContract.folders, f);
        ContentValues m = new ContentValues();
        m.put("folder_id", "inbox");
        m.put("item_id", "1:1");
        // The message is inserted through serverUri and tied to the folder by the folder_id value
        // inbox.
        cr.insert(MessageColumns.serverUri, m);
        assertEquals(1, messages());
        // Kind 4 is on before the push and must still be on after it, so the delete is shown to
        // touch only the chosen kind.
        FolderKindColumns.setSyncEnabled(cr, 4, true);

        ContentValues v = new ContentValues();
        v.put("email_data_delete", 1);
        push("delete_data", v);
        // email_data_delete 1 turns kind 2 sync off and leaves kind 4 as it was.
        assertFalse(FolderKindColumns.isSyncEnabled(cr, 2));
        assertTrue(FolderKindColumns.isSyncEnabled(cr, 4));
        Intent delete = null;
        // Drains every queued service start and keeps the last one whose action is
        // MDM_DELETE_DATA, since the queue may hold other starts besides it.
        for (Intent next; (next = shadowOf(app).getNextStartedService()) != null; ) {
            delete = "com.rentebex.mail.intent.action.MDM_DELETE_DATA".equals(next.getAction()) ? next : delete;
        }
        ServiceController<SyncControllerService> engine =
                Robolectric.buildService(SyncControllerService.class, delete).create().startCommand(0, 1);
        // Polls every 50 ms for up to 100 rounds, about five seconds, while messages remain. The
        // assertion below fails if any row is still there after that.
        for (int i = 0; i < 100 && messages() > 0; i++) {
            Thread.sleep(50);
        }
        engine.destroy();
        assertEquals(0, messages());
    }

    @Test
    public void settingsPushWithoutASaturdayListKeepsTheCustomProfileDays() throws Exception {
        ContentValues profile = new ContentValues();
        // The profile is inserted with the fixed _id 4 because the pushed settings name
        // sync_profile_id 4.
        profile.put("_id", 4);
        profile.put("display_name", "Custom");
        cr.insert(SyncProfilesColumns.contentUri, profile);
        // Indexed by weekday 1 to 7, with slot 0 unused. Each slot holds the row id of that
        // weekday's SyncDays row, parsed from the insert URI.
        long[] days = new long[8];
        for (int weekday = 1; weekday <= 7; weekday++) {
            ContentValues day = new ContentValues();
            day.put("sync_profile_id", 4);
            day.put("weekday_index", weekday);
            days[weekday] = ContentUris.parseId(cr.insert(SyncDays.CONTENT_URI, day));
        }
        // Minutes count from midnight, so 480 to 1020 is 08:00 to 17:00. The week object has no
        // sat key at all.
        String week = "{\"sun\":[],\"mon\":[{\"begin\":480,\"end\":1020,\"sync_method\":0}],"
                + "\"tue\":[],\"wed\":[],\"thur\":[],\"fri\":[]}";
        JSONObject settings = new JSONObject().put("profile_settings", new JSONObject()
                .put("sync_profile_id", 4).put("enable_profile_in_roaming", 0).put("polling_interval", 15)
                .put("custom_time_data", week).put("PREF_CUSTOM_OTHER_MODE", 1));
        ContentValues v = new ContentValues();
        v.put("settings_data_json_string", settings.toString());
        push("settings_data", v);
        // For weekday 2, minute 600 (10:00) falls inside 480..1020 and yields that range's
        // sync_method 0, while minute 1200 (20:00) falls outside and is expected to give 2.
        // Weekday 7, with no list pushed, also expects 2 at 10:00.
        assertEquals(0, SyncTimes.getSyncMethod(cr, (int) days[2], 600));
        assertEquals(2, SyncTimes.getSyncMethod(cr, (int) days[2], 1200));
        assertEquals(2, SyncTimes.getSyncMethod(cr, (int) days[7], 600));
    }

    /** Needs -Djdk.net.hosts.file=stubs/hosts, which maps license.example to the stand-in. */
    @Test
    public void licencePushAgainstTheRefusingServerLeavesTheAppUnlicensed() throws Exception {
        // The server is stopped in finally even if the push throws, so the port is released for
        // later tests.
        LicenseServer server = new LicenseServer(443).start();
        try {
            // Imports the certificate this server presents before the push reaches it.
            EngineNotifier.importCertificates(app, new X509Certificate[] { server.certificate });
            ContentValues v = new ContentValues();
            v.put("license_key", "");
            v.put("license_mail_address", "");
            push("license_data", v);
        } finally {
            server.stop();
        }
        boolean answered = false;
        // Scans every broadcast sent so far. At least one EAS_RESPONSE_PREPARED must carry
        // HttpResponseCode 200 (a missing extra reads as 0), and no broadcast may be LICENSED.
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            answered |= "com.rentebex.mail.intent.action.EAS_RESPONSE_PREPARED".equals(sent.getAction())
                    && sent.getIntExtra("HttpResponseCode", 0) == 200;
            assertFalse("com.rentebex.mail.intent.action.LICENSED".equals(sent.getAction()));
        }
        assertTrue("the refusal was read", answered);
    }

    @Test
    public void licenceNoticeShowsTheMessageAndOkLeavesTheApp() {
        // The message travels in the intent's MIME type. The assertion below expects its newline
        // to come out as a space in the shown text.
        Intent intent = new Intent("com.rentebex.mail.intent.action.ACTION_CHECK_KEY").setType("key\nexpired");
        MdmLicensePopupDialog dialog = Robolectric.buildActivity(MdmLicensePopupDialog.class, intent).setup().get();
        assertEquals("License notice: key expired", ((TextView) dialog.findViewById(R.id.mdm_msg)).getText().toString());

        dialog.findViewById(R.id.ok).performClick();
        // OK starts a HOME-category activity and finishes the dialog.
        assertTrue(Shadows.shadowOf(dialog).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        assertTrue(dialog.isFinishing());
    }

    /** General options: export writes a settings file; import lists it and a tap restores the values. */
    @Test
    public void exportedSettingsFileImportsBack() throws Exception {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // commit writes synchronously, so the activity built next sees these values.
        prefs.edit().putString("viewer_scale", "150").putBoolean("always_bcc", true).commit();
        GeneralOptionsPreferenceActivity options =
                Robolectric.buildActivity(GeneralOptionsPreferenceActivity.class).setup().get();
        Preference export = options.findPreference("export_settings");
        // The export listener is called directly and must report the click as handled.
        assertTrue(export.getOnPreferenceClickListener().onPreferenceClick(export));
        // The values are changed after the export, so the import can be seen putting 150 and true
        // back.
        prefs.edit().putString("viewer_scale", "80").putBoolean("always_bcc", false).commit();

        Preference open = options.findPreference("import_settings");
        open.getOnPreferenceClickListener().onPreferenceClick(open);
        // The activity that import started is built from the captured intent. It must list exactly
        // one settings file, the one the export just wrote.
        SettingsFileListActivity list = Robolectric.buildActivity(SettingsFileListActivity.class,
                shadowOf(options).getNextStartedActivity()).setup().get();
        ListView files = list.findViewById(R.id.list);
        assertEquals(1, files.getCount());
        files.performItemClick(null, 0, 0);
        String done = app.getString(R.string.settings_import_success);
        // The tap on position 0 restores the file. Each round sleeps 50 ms and runs the main
        // looper, for up to 100 rounds, until the success toast is the latest one.
        for (int i = 0; i < 100 && !done.equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(done, ShadowToast.getTextOfLatestToast());
        assertEquals("150", prefs.getString("viewer_scale", null));
        assertTrue(prefs.getBoolean("always_bcc", false));
    }

    /** The agent deletes the MDM account: the popup asks, and Remove takes the account off and returns to Welcome. */
    @Test
    public void accountDeletePushRemovesTheAccountThroughThePopup() throws Exception {
        ContentValues a = new ContentValues();
        // Fills each listed account column with the same value, me.
        for (String column : new String[] { "email_address", "user_id", "password", "host", "account_type", "device_type",
                "certificate_file_name", "certificate_password" }) {
            a.put(column, "me");
        }
        cr.insert(Uri.parse(MDM + "account"), a);
        // Drains the starts the insert queued, so the next start read is the one the delete
        // queues.
        while (shadowOf(app).getNextStartedService() != null) {
            // the insert's change push is not the job here
        }
        cr.delete(Uri.parse(MDM + "account"), null, null);
        Intent start = shadowOf(app).getNextStartedService();
        // MdmIntentService handles the delete's start and must open MdmPopupDialog rather than
        // remove the account itself.
        Robolectric.buildIntentService(MdmIntentService.class, start).create().get().onHandleIntent(start);
        Intent popup = shadowOf(app).getNextStartedActivity();
        assertEquals(MdmPopupDialog.class.getName(), popup.getComponent().getClassName());

        SyncControllerService sync = Robolectric.buildService(SyncControllerService.class).create().get();
        // Any bind to SyncControllerService is answered with this instance's binder, so a bind
        // made from the popup reaches a real service.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, SyncControllerService.class), sync.onBind(null));
        MdmPopupDialog dialog = Robolectric.buildActivity(MdmPopupDialog.class, popup).setup().get();
        dialog.findViewById(R.id.ok).performClick();
        // After the OK click, each round sleeps 50 ms and advances the main looper by 100 ms, for
        // up to 100 rounds, until the dialog is finishing.
        for (int i = 0; i < 100 && !dialog.isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // These checks run after the wait whether or not the dialog finished within the rounds.
        assertFalse(AccountQuery.hasAccount(cr));
        assertEquals(Welcome.class.getName(), shadowOf(dialog).getNextStartedActivity().getComponent().getClassName());
    }
}
