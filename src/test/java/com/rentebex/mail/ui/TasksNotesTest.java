package com.rentebex.mail.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.TextView;

import com.rentebex.mail.R;
import com.rentebex.mail.provider.EasNoteFolders;
import com.rentebex.mail.provider.EasNotes;
import com.rentebex.mail.provider.EasTaskFolders;
import com.rentebex.mail.provider.EasTasks;
import com.rentebex.mail.providers.EasNotesProvider;
import com.rentebex.mail.providers.EasTasksProvider;
import com.rentebex.mail.ui.notes.NotesListActivity;
import com.rentebex.mail.ui.notes.NotesMultiDeleteActivity;
import com.rentebex.mail.ui.notes.SelectNotesActivity;
import com.rentebex.mail.ui.notes.NotesViewActivity;
import com.rentebex.mail.ui.tasks.TasksAlertReceiver;
import com.rentebex.mail.ui.tasks.TasksAlertService;
import com.rentebex.mail.ui.tasks.TasksEditActivity;
import com.rentebex.mail.ui.tasks.TasksListActivity;
import com.rentebex.mail.ui.tasks.TasksMultiDeleteActivity;
import com.rentebex.mail.ui.tasks.SelectTasksActivity;
import com.rentebex.mail.ui.tasks.TasksViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class TasksNotesTest {
    private Context ctx;
    private ContentResolver cr;
    private long tasksFolder;

    @Before
    public void setUp() {
        // Registered under the authorities that the EasTasks and EasNotes URIs resolve to. Without
        // it, every query in these tests would fail.
        Robolectric.setupContentProvider(EasTasksProvider.class, "com.rentebex.mail.providers.eas_tasks");
        Robolectric.setupContentProvider(EasNotesProvider.class, "com.rentebex.mail.providers.eas_notes");
        ctx = RuntimeEnvironment.getApplication();
        cr = ctx.getContentResolver();
        ContentValues f = new ContentValues();
        f.put("folder_id", "t1");
        f.put("display_name", "Tasks");
        f.put("folder_kind", 5);
        f.put("folder_type", 7);
        // Row id of the folder that tasksFolderChosenNarrowsTheList files task "a" under.
        tasksFolder = ContentUris.parseId(cr.insert(EasTaskFolders.folders, f));
    }

    /**
     * Inserts an incomplete task and returns its row id.
     */
    private long task(String subject) {
        ContentValues v = new ContentValues();
        v.put("subject", subject);
        v.put("complete", 0);
        return ContentUris.parseId(EasTasks.insertTask(cr, v, -1));
    }

    private int col(Uri uri, String column) {
        Cursor c = cr.query(uri, new String[] {column}, null, null, null);
        try {
            // -1 means no row, which no asserted value (0 or 1) can be mistaken for.
            return c.moveToFirst() ? c.getInt(0) : -1;
        } finally {
            c.close();
        }
    }

    @Test
    public void taskWithDueDateIsListedQueuedAndCompleted() {
        TasksEditActivity edit = Robolectric.buildActivity(TasksEditActivity.class).setup().get();
        ((EditText) edit.findViewById(R.id.subject)).setText("Report");
        // The due-date assertion below depends on this click.
        edit.findViewById(R.id.bounded).performClick();
        edit.findViewById(R.id.save).performClick();
        Cursor c = cr.query(EasTasks.tasks, new String[] {"_id", "sync_dirty", "utc_due_date"}, null, null, null);
        c.moveToFirst();
        long id = c.getLong(0);
        // sync_dirty 1 means the local save is waiting to be sent to the server.
        assertEquals(1, c.getInt(1));
        assertEquals(false, c.isNull(2));
        c.close();
        ListActivity list = Robolectric.buildActivity(TasksListActivity.class).setup().get();
        assertEquals(1, list.getListAdapter().getCount());
        Activity view = Robolectric.buildActivity(TasksViewActivity.class,
                new Intent().putExtra("ItemRowId", id)).setup().get();
        // The assertion below expects this menu item to set complete to 1.
        shadowOf(view).clickMenuItem(2);
        assertEquals(1, col(ContentUris.withAppendedId(EasTasks.tasks, id), "complete"));
    }

    @Test
    public void multiDeleteRemovesTheCheckedTasks() throws Exception {
        task("a");
        task("b");
        task("c");
        ListActivity del = Robolectric.buildActivity(TasksMultiDeleteActivity.class).setup().get();
        // Checks two of the three tasks, so exactly one must remain.
        shadowOf(del.getListView()).performItemClick(0);
        shadowOf(del.getListView()).performItemClick(1);
        shadowOf(del).clickMenuItem(1);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The deletion finishes off the main thread, so count() is polled up to 100 × 20 ms = 2 s.
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < 100 && count() != 1; i++)
            Thread.sleep(20);
        assertEquals(1, count());
    }

    private int count() {
        Cursor c = cr.query(EasTasks.tasks, null, null, null, null);
        try {
            return c.getCount();
        } finally {
            c.close();
        }
    }

    private long folder(Uri uri, String id, String name, int kind, int type) {
        ContentValues f = new ContentValues();
        f.put("folder_id", id);
        f.put("display_name", name);
        f.put("folder_kind", kind);
        f.put("folder_type", type);
        return ContentUris.parseId(cr.insert(uri, f));
    }

    /** Opens the list's folder picker from its menu, picks row and hands the result back to the list. */
    private void pick(ListActivity list, int menu, Class<? extends ListActivity> picker, int row) {
        shadowOf(list).clickMenuItem(menu);
        Intent open = shadowOf(list).getNextStartedActivity();
        ListActivity p = Robolectric.buildActivity(picker, open).setup().get();
        assertEquals(3, p.getListAdapter().getCount()); // all and the two folders
        shadowOf(p.getListView()).performItemClick(row);
        shadowOf(list).receiveResult(open, shadowOf(p).getResultCode(), shadowOf(p).getResultIntent());
    }

    @Test
    public void tasksFolderChosenNarrowsTheList() {
        long work = folder(EasTaskFolders.folders, "t2", "Work", 5, 15);
        ContentValues v = new ContentValues();
        v.put("subject", "a");
        EasTasks.insertTask(cr, v, tasksFolder);
        v.put("subject", "b");
        EasTasks.insertTask(cr, v, work);
        ListActivity list = Robolectric.buildActivity(TasksListActivity.class).setup().get();
        assertEquals(2, list.getListAdapter().getCount());
        // Row 2 is Work, after "all" and Tasks. The chosen folder is also stored under
        // preference_task_current_folder, which reads 0 when unset.
        pick(list, 3, SelectTasksActivity.class, 2);
        assertEquals(1, list.getListAdapter().getCount());
        assertEquals(work, PreferenceManager.getDefaultSharedPreferences(ctx).getLong("preference_task_current_folder", 0));
    }

    @Test
    public void notesFolderChosenNarrowsTheList() {
        long notes = folder(EasNoteFolders.folders, "n1", "Notes", 6, 10);
        long work = folder(EasNoteFolders.folders, "n2", "Work", 6, 17);
        ContentValues v = new ContentValues();
        v.put("subject", "a");
        EasNotes.insertNote(cr, v, notes);
        v.put("subject", "b");
        EasNotes.insertNote(cr, v, work);
        ListActivity list = Robolectric.buildActivity(NotesListActivity.class).setup().get();
        assertEquals(2, list.getListAdapter().getCount());
        pick(list, 2, SelectNotesActivity.class, 2);
        assertEquals(1, list.getListAdapter().getCount());
    }

    @Test
    public void notesMultiDeleteRemovesTheCheckedNotes() throws Exception {
        for (String subject : new String[] {"a", "b", "c"}) {
            ContentValues v = new ContentValues();
            v.put("subject", subject);
            EasNotes.insertNote(cr, v, -1);
        }
        ListActivity del = Robolectric.buildActivity(NotesMultiDeleteActivity.class).setup().get();
        shadowOf(del.getListView()).performItemClick(0);
        // Rows 0 and 2 are checked, so the middle note alone should survive.
        shadowOf(del.getListView()).performItemClick(2);
        shadowOf(del).clickMenuItem(1);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Here the activity finishing marks the end of the delete. The looper is idled each round
        // because that finish is posted to the main thread.
        for (int i = 0; i < 100 && !del.isFinishing(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Cursor c = cr.query(EasNotes.notes, new String[] {"subject"}, null, null, null);
        assertEquals(1, c.getCount());
        c.close();
    }

    @Test
    public void noteIsListedAndOpensWithItsText() {
        ContentValues v = new ContentValues();
        v.put("subject", "Shopping");
        v.put("body", "milk, bread");
        EasNotes.insertNote(cr, v, -1);
        ListActivity list = Robolectric.buildActivity(NotesListActivity.class).setup().get();
        assertEquals(1, list.getListAdapter().getCount());
        shadowOf(list.getListView()).performItemClick(0);
        // The intent the click started is replayed to build the view screen. The note body must
        // arrive through it.
        Intent open = shadowOf(list).getNextStartedActivity();
        Activity view = Robolectric.buildActivity(NotesViewActivity.class, open).setup().get();
        assertEquals("milk, bread", ((TextView) view.findViewById(R.id.text)).getText().toString());
    }

    @Test
    public void taskDueNowRaisesItsAlert() throws Exception {
        Uri uri = ContentUris.withAppendedId(EasTasks.tasks, task("Call"));
        // The task URI goes in as the intent's data; the receiver only starts a service.
        new TasksAlertReceiver().onReceive(ctx, new Intent("alarm", uri));
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // Robolectric does not run started services, so the one the receiver asked for is built
        // and driven by hand.
        Robolectric.buildService(TasksAlertService.class, started).create().startCommand(0, 1);
        NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is posted asynchronously; this waits up to 2 s for it.
        for (int i = 0; i < 100 && shadowOf(nm).getNotification(201) == null; i++)
            Thread.sleep(20);
        // Raising the alert also records reminder_state 1 on the task.
        assertEquals(1, col(uri, "reminder_state"));
        assertEquals(true, shadowOf(nm).getNotification(201) != null);
    }
}
