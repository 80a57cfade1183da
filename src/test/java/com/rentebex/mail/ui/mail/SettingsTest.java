/*
 * Covers the mail settings screens under Robolectric, each against a fresh server user me/pw with
 * an inserted account and the registered EmailProvider. Screens are driven through their real
 * views and dialogs. pickDate and pickTime open a picker by click, set it and confirm it with the
 * positive button, then idle the main looper so the listeners run. Results are read back through
 * provider helpers, AccountStore, the server user's stored values or the views of a later
 * activity.
 */
package com.rentebex.mail.ui.mail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.preference.Preference;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;

import com.rentebex.mail.R;
import com.rentebex.mail.TestAccount;
import com.rentebex.mail.engine.AccountStore;
import com.rentebex.mail.engine.EmailProvider;
import com.rentebex.mail.provider.CategoryInfo;
import com.rentebex.mail.provider.FolderContract;
import com.rentebex.mail.provider.FolderKindColumns;
import com.rentebex.mail.provider.MessageColumns;
import com.rentebex.mail.provider.SyncDays;
import com.rentebex.mail.provider.SyncTimes;
import com.rentebex.mail.providers.helper.FolderColorCache;
import com.rentebex.mail.ui.CategoryColorSettingsActivity;
import com.rentebex.mail.ui.GeneralOptionsPreferenceActivity;
import com.rentebex.mail.ui.GeneralSettings;
import com.rentebex.stub.ActiveSyncServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.concurrent.Callable;

/**
 * Out of Office against the ActiveSync stand-in, the signature, receiving/sending settings, the sync
 * schedule and category colours.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private ActiveSyncServer server;
    private ContentResolver cr;

    @Before
    public void setUp() throws Exception {
        server = new ActiveSyncServer(0).start();
        server.addUser("me", "pw", "me@example.org", "Me");
        Robolectric.setupContentProvider(EmailProvider.class, EmailProvider.AUTHORITY);
        cr = RuntimeEnvironment.getApplication().getContentResolver();
        TestAccount.insert(cr, "me", "pw", server);
    }

    @After
    public void tearDown() {
        server.stop();
        AccountStore.releaseInstance();
    }

    private static void await(Callable<Boolean> done) throws Exception {
        // Polls up to 100 times, idling the main looper and sleeping 50 ms each round, then
        // asserts the condition one last time.
        for (int i = 0; i < 100 && !done.call(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertTrue(done.call());
    }

    @Test
    public void outOfOfficeIsReadAndSaved() throws Exception {
        final OutOfOfficeActivity off = Robolectric.buildActivity(OutOfOfficeActivity.class).setup().get();
        // Waits for the initial load to finish, seen as oofState reading 0.
        await(() -> off.oofState == 0);
        // the start is picked ten days ahead, then an end five days ahead: the end is moved to the start's day
        Calendar day = Calendar.getInstance();
        // The start is set ten days ahead. Subtracting five then gives an end five days ahead,
        // which lies before the start and should be rejected.
        day.add(Calendar.DATE, 10);
        pickDate(off.startDateView, day);
        day.add(Calendar.DATE, -5);
        pickDate(off.endDateView, day);
        assertEquals(off.getString(R.string.oof_end_before_start), ShadowToast.getTextOfLatestToast());
        // The Date getters compare day of month and month only, not year.
        assertEquals(off.startDate.getDate(), off.endDate.getDate());
        assertEquals(off.startDate.getMonth(), off.endDate.getMonth());
        CheckBox enable = (CheckBox) off.findViewById(R.id.oof_enable);
        assertFalse(enable.isChecked());
        enable.setChecked(true);
        off.internalCheckBox.setChecked(true);
        ((EditText) off.findViewById(R.id.oof_internal_message)).setText("Away");
        // external replies go to known senders only (audience position 0)
        off.externalCheckBox.setChecked(true);
        ((Spinner) off.externalAudienceView).setSelection(0);
        // Saving sends the settings to the server and then finishes the activity, so the wait ends
        // only after the server round trip.
        off.findViewById(R.id.save).performClick();
        await(off::isFinishing);
        assertEquals("2", server.user("me").oof("OofState"));
        assertEquals("Away", server.user("me").oof("ReplyMessage"));

        // A fresh activity loads the saved state back from the server; the internal message
        // arriving shows the load is done.
        final OutOfOfficeActivity on = Robolectric.buildActivity(OutOfOfficeActivity.class).setup().get();
        await(() -> "Away".equals(on.internalReplyMessage));
        assertTrue(((CheckBox) on.findViewById(R.id.oof_enable)).isChecked());
        assertTrue(on.internalCheckBox.isChecked());
        assertTrue(on.externalCheckBox.isChecked());
        assertEquals(0, ((Spinner) on.externalAudienceView).getSelectedItemPosition());
    }

    private static void pickDate(View button, Calendar c) {
        button.performClick();
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Calendar.MONTH is zero-based, which matches what updateDate expects.
        d.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Clicks button id of schedule row i and sets the time picker it opens to hour:00. */
    private static void pickTime(GeneralSettings g, int i, int id, int hour) {
        ShadowLooper.idleMainLooper();
        // getChildAt only sees rows that are laid out, which is why the looper is idled first.
        g.getListView().getChildAt(i).findViewById(id).performClick();
        TimePickerDialog d = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // Minutes are always 0, so hour 8 means 08:00.
        d.updateTime(hour, 0);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void syncScheduleChangeIsStoredForTheEngine() {
        GeneralSettings g = Robolectric.buildActivity(GeneralSettings.class).setup().get();
        // the account's default profile 2 (Manual) has no sync times: Monday gets a push slot 08:00-17:00
        g.findViewById(R.id.day_mon).performClick();
        g.findViewById(R.id.add).performClick();
        pickTime(g, 0, R.id.sync_start_selector, 8);
        pickTime(g, 0, R.id.sync_end_selector, 17);
        g.findViewById(R.id.save).performClick();
        // The day id comes from profile 2 and Calendar.MONDAY; the sync times hang off that id.
        int monday = SyncDays.getSyncDayId(cr, 2, Calendar.MONDAY);
        // Offsets are minutes since midnight, so 08:00 is 480.
        assertEquals(8 * 60, SyncTimes.getNextBeginOffset(cr, monday, 0));
        // Minute 1019 (16:59) is still inside the slot and gives method 1. Minute 1020 (17:00) is
        // outside and gives 0, so the end is exclusive.
        assertEquals(1, SyncTimes.getSyncMethod(cr, monday, 17 * 60 - 1));
        assertEquals(0, SyncTimes.getSyncMethod(cr, monday, 17 * 60));
    }

    @Test
    public void savedSignatureEndsNewMail() {
        Signature s = Robolectric.buildActivity(Signature.class).setup().get();
        ((EditText) s.findViewById(R.id.signature_text)).setText("-- Me");
        s.findViewById(R.id.save).performClick();
        assertTrue(s.isFinishing());
        // A new compose activity should append the saved signature after a blank line.
        Composer c = Robolectric.buildActivity(Composer.class, new Intent(Composer.ACTION_COMPOSE)).setup().get();
        assertTrue(c.bodyEdit.getText().toString().endsWith("\n\n-- Me"));
    }

    @Test
    public void receivingAndSendingSettingsPersist() {
        ReceivingSettings r = Robolectric.buildActivity(ReceivingSettings.class).setup().get();
        // Calls the change listener directly with "4" rather than using the list dialog. The value
        // lands as the filter of folder kind 2.
        r.findPreference("date_limitation").getOnPreferenceChangeListener().onPreferenceChange(r.findPreference("date_limitation"), "4");
        assertEquals(4, (int) FolderKindColumns.queryFolderKindForAccount(cr, new String[] { "filter" }, 2).getAsInteger("filter"));
        SendingSettings s = Robolectric.buildActivity(SendingSettings.class).setup().get();
        // The listener alone must write save_in_sent to AccountStore.
        s.findPreference("save_in_sent").getOnPreferenceChangeListener().onPreferenceChange(s.findPreference("save_in_sent"), true);
        assertTrue(AccountStore.getInstance(s).getBoolean("save_in_sent"));
    }

    @Test
    public void categoryColourChangeIsSaved() {
        ContentValues v = new ContentValues();
        v.put("category_name", "Blue");
        // One category with colour 0 gives the list a single row at position 0.
        v.put("category_color", 0);
        cr.insert(CategoryInfo.CONTENT_URI, v);
        CategoryColorSettingsActivity a = Robolectric.buildActivity(CategoryColorSettingsActivity.class).setup().get();
        ListView list = a.getListView();
        // Clicking the category opens a colour list; picking item 3 should store COLOR_PALETTE[3].
        list.performItemClick(null, 0, list.getItemIdAtPosition(0));
        ListView colors = ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getListView();
        colors.performItemClick(null, 3, 3);
        Cursor c = cr.query(CategoryInfo.CONTENT_URI, new String[] { "category_color" }, null, null, null);
        assertTrue(c.moveToFirst());
        assertEquals(FolderColorCache.COLOR_PALETTE[3], c.getInt(0));
        c.close();
    }

    @Test
    public void webviewColourIsStoredAndPaintsTheMailBody() {
        GeneralOptionsPreferenceActivity g = Robolectric.buildActivity(GeneralOptionsPreferenceActivity.class).setup().get();
        Preference p = g.findPreference("webview_color");
        // The click listener opens the colour picker dialog.
        p.getOnPreferenceClickListener().onPreferenceClick(p);
        Dialog d = ShadowDialog.getLatestDialog();
        ((SeekBar) d.findViewById(R.id.SeekBar_BLUE)).setProgress(0); // white background becomes yellow
        d.findViewById(R.id.ColorPicker_OK).performClick();
        ContentValues v = new ContentValues();
        v.put("folder_id", "2");
        v.put("display_name", "Inbox");
        v.put("folder_kind", 2);
        v.put("folder_type", 2);
        // parseId reads the new row id from the returned URI; the detail view is opened by row
        // ids.
        long inbox = ContentUris.parseId(cr.insert(FolderContract.folders, v));
        v.clear();
        v.put("folder_id", "2");
        v.put("subject", "Hi");
        v.put("body", "Hello");
        long id = ContentUris.parseId(cr.insert(MessageColumns.contentUri, v));
        // FolderRowId and ItemRowId are the provider row ids of the folder and message just
        // inserted.
        MailDetailViewActivity a = Robolectric.buildActivity(MailDetailViewActivity.class,
                new Intent().putExtra("FolderRowId", inbox).putExtra("ItemRowId", id)).setup().get();
        ShadowLooper.idleMainLooper();
        WebView web = a.detailView.bodyView.webView;
        shadowOf(web).getWebViewClient().onPageFinished(web, null); // the page has loaded
        // 0xffffff00 is opaque yellow, and the loaded page also names #ffff00, so the colour
        // reaches both the view and the HTML.
        assertEquals(0xffffff00, shadowOf(web).getBackgroundColor());
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("'#ffff00'"));
    }
}
