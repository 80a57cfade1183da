/*
 * Robolectric tests of the mail detail screen and the actions reached from it: moving to the next
 * message, attachments and the message viewer, reply all, meeting replies, making tasks and
 * events, fetching a whole truncated body, and removing a cancelled occurrence. setUp starts the
 * server, releases the old AccountStore, registers the email provider, inserts the account and an
 * Inbox folder row, and keeps that row id in inbox. Tests then either insert message rows directly
 * with mail() or deliver raw messages to the server and store them through TestAccount.sync, open
 * the screen with open(), and check started intents, provider rows or server item state. tearDown
 * stops services, releases the store and stops the server, in that order.
 */
package com.rentebex.mail.ui.mail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.database.Cursor;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.rentebex.mail.AppServices;
import com.rentebex.mail.engine.AccountStore;
import com.rentebex.mail.engine.EmailProvider;
import com.rentebex.mail.engine.MeetingRequestsContract;
import com.rentebex.mail.engine.SyncControllerService;
import com.rentebex.mail.provider.FolderContract;
import com.rentebex.mail.provider.MessageColumns;
import com.rentebex.mail.R;
import com.rentebex.mail.provider.EasCalendars;
import com.rentebex.mail.provider.EasExceptions;
import com.rentebex.mail.provider.EasTasks;
import com.rentebex.mail.providers.EasCalendarsProvider;
import com.rentebex.mail.providers.EasTasksProvider;
import com.rentebex.mail.ui.calendar.EditEvent;
import com.rentebex.mail.ui.calendar.recurrence.CalendarTimeFormatter;
import com.rentebex.mail.ui.tasks.TasksEditActivity;
import com.rentebex.mail.viewer.EmlViewActivity;
import com.rentebex.mail.TestAccount;
import com.rentebex.stub.ActiveSyncServer;
import com.rentebex.stub.Item;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MailDetailTest {
    private ContentResolver cr;
    private ActiveSyncServer server;
    private final AppServices services = new AppServices();
    /**
     * Row id of the Inbox folder, taken from the last path segment of the insert URI; mail() and
     * open() both use it.
     */
    private long inbox;

    @Before
    public void setUp() throws Exception {
        server = new ActiveSyncServer(0).start();
        server.addUser("me", "x", "me@example.org", "Me");
        AccountStore.releaseInstance(); // one a thread of an earlier test made points at its account
        // The provider must be registered before the resolver is taken and the account row is
        // inserted.
        Robolectric.setupContentProvider(EmailProvider.class, EmailProvider.AUTHORITY);
        cr = RuntimeEnvironment.getApplication().getContentResolver();
        TestAccount.insert(cr, "me", "x", server);
        ContentValues f = new ContentValues();
        f.put("folder_id", "Inbox");
        f.put("parent_id", "0");
        f.put("display_name", "Inbox");
        f.put("folder_kind", 2);
        f.put("folder_type", 2);
        inbox = Long.parseLong(cr.insert(FolderContract.folders, f).getLastPathSegment());
    }

    @After
    public void tearDown() throws Exception {
        services.stop();
        AccountStore.releaseInstance();
        server.stop();
    }

    /**
     * Inserts a message row in the Inbox and returns its row id; the body is "Hello " plus the
     * subject, which the task and event tests look for. Callers pass type 6 for the meeting
     * request, 7 for the cancellation and 0 otherwise.
     */
    private long mail(String itemId, String subject, long date, int type) {
        ContentValues v = new ContentValues();
        v.put("folder_rowid", inbox);
        v.put("folder_id", "Inbox");
        v.put("item_id", itemId);
        v.put("subject", subject);
        v.put("from_message", "Ann <ann@example.org>");
        v.put("to_message", "me@example.org");
        v.put("body", "Hello " + subject);
        v.put("body_truncated", 0);
        v.put("date_received", date);
        v.put("message_type", type);
        return Long.parseLong(cr.insert(MessageColumns.contentUri, v).getLastPathSegment());
    }

    /**
     * The screen finds the message by the FolderRowId and ItemRowId extras; the looper is idled
     * after setup so posted loads finish before the test reads views.
     */
    private MailDetailViewActivity open(long id) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), MailDetailViewActivity.class)
                .putExtra("FolderRowId", inbox).putExtra("ItemRowId", id);
        MailDetailViewActivity a = Robolectric.buildActivity(MailDetailViewActivity.class, i).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    /**
     * Polls at most 100 rounds of 50 ms (5 s), idling the main looper each time; it never fails by
     * itself, so the following assertion does.
     */
    private void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            TimeUnit.MILLISECONDS.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static String shown(MailDetailViewActivity a) {
        // Returns the HTML last loaded into the body WebView through loadDataWithBaseURL.
        return shadowOf(a.detailView.bodyView.webView).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void showsSubjectSenderBodyAndNext() {
        mail("1:1", "Older", 1000, 0);
        long id = mail("1:2", "Newer", 2000, 0);
        MailDetailViewActivity a = open(id);
        View header = a.detailView.messageList.getSelectedView();
        assertEquals("Newer", ((TextView) header.findViewById(R.id.subject)).getText().toString());
        assertEquals(id, a.detailView.bodyView.getRowId());
        assertTrue(((TextView) header.findViewById(R.id.from)).getText().toString().contains("Ann"));
        assertTrue(a.hasNextMessage());
        a.showNextMessage();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Older", ((TextView) a.detailView.messageList.getSelectedView().findViewById(R.id.subject)).getText().toString());
    }

    @Test
    public void syncedMailListsBothAttachmentsAndTheAttachedMailOpensInTheViewer() throws Exception {
        // One multipart message with a text body, a text attachment a.txt, and an attached message
        // named note.eml.
        Item it = server.deliver("me", "Inbox", "From: ann@example.org\r\nSubject: Docs\r\nContent-Type: multipart/mixed; boundary=b\r\n\r\n"
                + "--b\r\nContent-Type: text/plain\r\n\r\nSee files\r\n--b\r\nContent-Type: text/plain; name=a.txt\r\n"
                + "Content-Disposition: attachment; filename=a.txt\r\n\r\nfile text\r\n--b\r\nContent-Type: message/rfc822\r\n"
                + "Content-Disposition: attachment; filename=note.eml\r\n\r\nFrom: bob@example.org\r\nSubject: Inner note\r\n"
                + "Date: Tue, 1 Jun 2021 10:00:00 +0000\r\n\r\nInner\r\n--b--\r\n");
        // External storage is reported mounted and given nonzero block counts before an attachment
        // is opened.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 1000, 1000);
        MailDetailViewActivity a = open(TestAccount.sync(inbox, "Inbox", it));
        // Positions 3 and 4 of the adapter hold the two attachments.
        java.util.List<?> items = ((MailDetailAdapter) a.detailView.attachmentList.getAdapter()).getItems();
        assertEquals("a.txt", ((DisplayItem) items.get(3)).text);
        assertEquals("note.eml", ((DisplayItem) items.get(4)).text);
        // The first click on position 4 starts the download; the second, after its type becomes 2,
        // opens it.
        a.detailView.attachmentList.performItemClick(null, 4, 4);
        waitFor(() -> ((DisplayItem) ((MailDetailAdapter) a.detailView.attachmentList.getAdapter()).getItems().get(4)).type == 2);
        a.detailView.attachmentList.performItemClick(null, 4, 4);
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        // The started activity carries the viewer intent in EXTRA_INTENT; that inner intent must
        // resolve to EmlViewActivity.
        Intent view = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(EmlViewActivity.class.getName(), a.getPackageManager().resolveActivity(view, 0).activityInfo.name);
        android.webkit.CookieSyncManager.createInstance(a); // a real WebView allows this on creation; Robolectric's does not
        // the file provider's stream, handed over directly: closing a provider descriptor needs java.io opened to Robolectric
        shadowOf(cr).registerInputStream(view.getData(), new java.io.FileInputStream(view.getData().getLastPathSegment()));
        // The viewer loads asynchronously, so the test waits until the subject field is filled.
        EmlViewActivity eml = Robolectric.buildActivity(EmlViewActivity.class, view).setup().get();
        waitFor(() -> ((TextView) eml.findViewById(R.id.subject)).length() > 0);
        assertEquals("Inner note", ((TextView) eml.findViewById(R.id.subject)).getText().toString());
    }

    @Test
    public void replyAllToASyncedMailAddressesItsCc() throws Exception {
        Item it = server.deliver("me", "Inbox", "From: ann@example.org\r\nTo: me@example.org\r\nCc: Bob <bob@example.org>\r\n"
                + "Subject: Plan\r\n\r\nHi\r\n");
        MailDetailViewActivity a = open(TestAccount.sync(inbox, "Inbox", it));
        // Menu item 6 starts the composer; the test expects the original Cc address in its Cc
        // field.
        shadowOf(a).clickMenuItem(6);
        Composer c = Robolectric.buildActivity(Composer.class, shadowOf(a).getNextStartedActivity()).setup().get();
        assertTrue(c.ccField.getText().toString(), c.ccField.getText().toString().contains("bob@example.org"));
    }

    @Test
    public void meetingRequestAcceptSendsResponse() throws Exception {
        Item it = server.deliver("me", "Inbox", "From: ann@example.org\r\nSubject: Meet\r\nContent-Type: text/calendar; method=REQUEST\r\n\r\n"
                + "BEGIN:VCALENDAR\r\nMETHOD:REQUEST\r\nBEGIN:VEVENT\r\nUID:u1\r\nSUMMARY:Meet\r\nDTSTART:20270101T100000Z\r\n"
                + "DTEND:20270101T110000Z\r\nORGANIZER:mailto:ann@example.org\r\nEND:VEVENT\r\nEND:VCALENDAR\r\n");
        // The row reuses the server item's id so the reply can reach that item, and type 6 makes
        // the meeting button bar show.
        MailDetailViewActivity a = open(mail(it.id, "Meet", 1000, 6));
        View bar = a.findViewById(R.id.meeting_button_group_layout);
        assertEquals(View.VISIBLE, bar.getVisibility());
        a.findViewById(R.id.accpet).performClick();
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0); // send now
        // Other services may have been started first; intents are skipped until the meeting
        // response appears.
        Intent started;
        do started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        while (!"com.rentebex.mail.intent.action.MEETING_RESPONSE".equals(started.getAction()));
        // The service is run directly with that intent, then the test waits for the server item to
        // record response 1.
        Robolectric.buildService(SyncControllerService.class, started).create().startCommand(0, 1);
        waitFor(() -> it.response != 0);
        assertEquals(1, it.response);
    }

    @Test
    public void makeTaskFromTheMenuSavesATaskWithTheMail() throws Exception {
        Robolectric.setupContentProvider(EasTasksProvider.class, "com.rentebex.mail.providers.eas_tasks");
        MailDetailViewActivity a = open(mail("1:1", "Call Ann", 1000, 0));
        // Menu item 23 starts the task editor with the mail's data.
        shadowOf(a).clickMenuItem(23);
        TasksEditActivity t = Robolectric.buildActivity(TasksEditActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        EditText subject = (EditText) t.findViewById(R.id.subject);
        // The task editor fills its subject asynchronously.
        waitFor(() -> subject.length() > 0);
        assertEquals("Call Ann", subject.getText().toString());
        t.findViewById(R.id.save).performClick();
        Cursor c = cr.query(EasTasks.tasks, new String[] {"subject", "body"}, null, null, null);
        assertTrue(c.moveToFirst());
        assertEquals("Call Ann", c.getString(0));
        // The task's body holds the mail's body text.
        assertTrue(c.getString(1).contains("Hello Call Ann"));
        c.close();
    }

    @Test
    public void makeEventFromTheMenuOpensTheEditorFilledWithTheMail() throws Exception {
        Robolectric.setupContentProvider(EasCalendarsProvider.class, "com.rentebex.mail.providers.eas_calendars");
        MailDetailViewActivity a = open(mail("1:1", "Plan trip", 1000, 0));
        // Menu item 22 starts the event editor filled from the mail.
        shadowOf(a).clickMenuItem(22);
        EditEvent e = Robolectric.buildActivity(EditEvent.class, shadowOf(a).getNextStartedActivity()).setup().get();
        EditText title = (EditText) e.findViewById(R.id.title);
        waitFor(() -> title.length() > 0);
        assertEquals("Plan trip", title.getText().toString());
        assertTrue(((TextView) e.findViewById(R.id.description)).getText().toString().contains("Hello Plan trip"));
    }

    @Test
    public void getHtmlToggleFetchesTheWholeBodyOfATruncatedMail() throws Exception {
        Item it = server.deliver("me", "Inbox", "From: ann@example.org\r\nSubject: Long\r\n\r\nHello, the whole story\r\n");
        ContentValues v = new ContentValues(); // the row as a sync stored it, body cut short
        v.put("folder_rowid", inbox);
        v.put("folder_id", "Inbox");
        v.put("item_id", it.id);
        v.put("subject", "Long");
        v.put("body", "Hello");
        v.put("body_truncated", 1);
        v.put("date_received", 1000);
        long id = ContentUris.parseId(cr.insert(MessageColumns.serverUri, v));
        services.start(); // the start, which runs the sync engine
        MailDetailViewActivity a = open(id);
        assertEquals(View.VISIBLE, a.detailView.downloadToggle.getVisibility());
        a.detailView.downloadToggle.performClick();
        services.until(() -> shown(a).contains("whole story"));
    }

    @Test
    public void cancelledOccurrenceRemovedFromTheCalendar() throws Exception {
        Robolectric.setupContentProvider(EasCalendarsProvider.class, "com.rentebex.mail.providers.eas_calendars");
        // The series uid and the mail's global object id share the same prefix and this tail and
        // differ only in the middle eight hex digits; the cancellation is still expected to find
        // the series.
        String tail = "00000000000000000000000000000000000010000000" + "7C9E0000AB120000";
        ContentValues e = new ContentValues(); // weekly series from the calendar sync, uid = hex of its global object id
        e.put("folder_rowid", 1);
        e.put("uid", "040000008200E00074C5B7101A82E008" + "00000000" + tail);
        e.put("dt_stamp", "20270101T000000Z");
        e.put("dtstart", "20270104T100000Z");
        e.put("dtend", "20270104T110000Z");
        e.put("rrule", "FREQ=WEEKLY");
        e.put("timezone_java", "UTC");
        long event = ContentUris.parseId(cr.insert(EasCalendars.calendars, e));
        // The second series copies every value but uid and folder_id, so only the uid tells the
        // two apart.
        e.put("uid", "another series");
        e.put("folder_id", "Calendar");
        long other = ContentUris.parseId(cr.insert(EasCalendars.calendars, e));
        ContentValues x = new ContentValues(); // the other series moved its Jan 11 occurrence
        x.put("event_id", other);
        x.put("exception_start_time", "20270111T100000Z");
        x.put("start_time", "20270111T140000Z");
        x.put("end_time", "20270111T150000Z");
        x.put("subject", "Moved");
        long moved = ContentUris.parseId(cr.insert(EasExceptions.exceptions, x));
        long id = mail("1:1", "Canceled: Weekly", 1000, 7);
        ContentValues m = new ContentValues(); // the cancellation of the Jan 11 occurrence, as the mail sync stores it
        m.put("message_id", id);
        m.put("start_time", "2027-01-11T10:00:00.000Z");
        m.put("end_time", "2027-01-11T11:00:00.000Z");
        m.put("recurrence_id", "2027-01-11T10:00:00.000Z");
        // The object id is stored as Base64 without line breaks of the bytes
        // CalendarTimeFormatter.decode returns for the hex text.
        m.put("global_obj_id", android.util.Base64.encodeToString(CalendarTimeFormatter.decode(
                "040000008200E00074C5B7101A82E008" + "07E3010B" + tail), android.util.Base64.NO_WRAP));
        cr.insert(MeetingRequestsContract.CONTENT_URI, m);
        MailDetailViewActivity a = open(id);
        // The delete button acts on the cancelled occurrence.
        a.findViewById(R.id.delete_calendar).performClick();
        Cursor c = cr.query(ContentUris.withAppendedId(EasExceptions.exceptions, moved),
                new String[] {"event_id", "is_deleted", "subject"}, null, null, null);
        assertTrue(c.moveToFirst());
        // The other series' moved exception keeps its event, is not deleted and keeps its subject.
        assertEquals(other, c.getLong(0));
        assertEquals(0, c.getInt(1));
        assertEquals("Moved", c.getString(2));
        c.close();
        c = cr.query(EasExceptions.exceptions, new String[] {"is_deleted", "exception_start_time"}, "event_id=" + event, null, null);
        assertTrue(c.moveToFirst());
        // The matched series gains an exception row marked deleted at the cancelled start.
        assertEquals(1, c.getInt(0));
        assertEquals("20270111T100000Z", c.getString(1));
        c.close();
        c = cr.query(ContentUris.withAppendedId(EasCalendars.calendars, event), new String[] {"sync_dirty", "exrule"}, null, null, null);
        assertTrue(c.moveToFirst());
        assertEquals(1, c.getInt(0)); // queued for the server
        // The cancelled start, followed by a comma, is added to exrule and the row is marked
        // dirty.
        assertEquals("20270111T100000Z,", c.getString(1));
        c.close();
    }
}
