/*
 * Shows the messages of a folder one at a time and lets the user step to the next or previous one.
 * onCreate reads the intent extras and builds the views, menus and sync listeners, then starts the
 * header query. changeHeaderCursor installs each new header cursor and reselects the shown
 * message. The sync registry is registered only between onResume and onPause. Its listeners are
 * detached in onDestroy, together with the adapter's cursor.
 */
package com.rentebex.mail.ui.mail;

import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CursorAdapter;

import com.rentebex.mail.R;
import com.rentebex.mail.engine.AccountStore;
import com.rentebex.mail.engine.ActivatedAccountNotFoundException;
import com.rentebex.mail.provider.MessageColumns;
import com.rentebex.mail.ui.mail.menu.MessageContextMenu;
import com.rentebex.mail.ui.mail.sync.SyncEventRegistry;
import com.rentebex.mail.ui.mail.sync.SyncUtils;
import com.rentebex.mail.ui.mail.sync.handler.AttachmentFetchHandler;
import com.rentebex.mail.ui.mail.sync.handler.FolderSyncHandler;
import com.rentebex.mail.ui.mail.sync.handler.ItemSyncHandler;

import java.util.Collections;

/**
 * Reads the messages of a folder one at a time, from the one opened in the list; extras
 * FolderRowId, FolderKind, ItemRowId and ReadOnly.
 */
public class MailDetailViewActivity extends AbstractMailActivity {
    /**
     * Both names always hold the same MailDetailView, assigned together in onCreate.
     */
    MailDetailView detailList, detailView;
    SharedPreferences preferences;
    int folderKind;
    long folderId;
    /**
     * MainView sets this extra to true when a message is opened from search results.
     */
    boolean readOnly;
    /**
     * This is the message chosen in the list. changeHeaderCursor uses it only until the header
     * list has loaded once; after that it uses the message currently shown.
     */
    private long itemId;
    private MailDetailQueryHandler queryHandler;
    private MessageContextMenu menu;
    private SyncEventRegistry registry;
    private MeetingResponseBar meetingBar;
    private MeetingRequestViewHolder meetingHolder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mail_detail_view);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // A missing FolderRowId gives -1, which makes refresh query every auto-synced folder
        // instead of one folder.
        folderId = getIntent().getLongExtra("FolderRowId", -1);
        folderKind = getIntent().getIntExtra("FolderKind", 2);
        itemId = getIntent().getLongExtra("ItemRowId", -1);
        readOnly = getIntent().getBooleanExtra("ReadOnly", false);
        detailList = detailView = new MailDetailView(this);
        View root = findViewById(android.R.id.content);
        meetingBar = new MeetingResponseBar(this, root);
        meetingBar.bindViews();
        meetingHolder = new MeetingRequestViewHolder(this, root);
        MailDetailCallbacks callbacks = new MailDetailCallbacks(this);
        menu = new MessageContextMenu(this, callbacks, new MailDetailActions(this));
        registry = SyncEventRegistry.create();
        registry.addListener(new ItemSyncHandler(this, new Handler(), callbacks));
        registry.addListener(new FolderSyncHandler(this, callbacks));
        registry.addListener(new AttachmentFetchHandler(this, detailView, callbacks));
        queryHandler = new MailDetailQueryHandler(this, getContentResolver());
        // The adapter starts without a cursor; refresh(true) below starts the query that fills it.
        detailList.messageList.setAdapter(new MailListAdapter(this, R.layout.mail_detail_header_item, null));
        refresh(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This static field is set on every resume, so it points at the instance resumed most
        // recently.
        MailDetailView.sActivity = this;
        registry.register(this);
    }

    @Override
    protected void onPause() {
        // Unregistering before super.onPause pairs with the registration in onResume, so sync
        // events reach only a visible screen.
        registry.unregister(this);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        registry.detachListeners();
        ((CursorAdapter) detailList.messageList.getAdapter()).changeCursor(null);
        super.onDestroy();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu m) {
        // The menu is rebuilt on each prepare; without clear the items would pile up.
        m.clear();
        try {
            menu.populateMenu(new SyncUtils(AccountStore.getInstance(this)), m);
        } catch (ActivatedAccountNotFoundException e) {
            // Returning false hides the menu when there is no activated account.
            return false;
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The context-menu handler is tried first; unknown ids fall back to the default handling.
        return menu.handleAction(item.getItemId()) || super.onOptionsItemSelected(item);
    }

    /** Queries the headers of the folder (or of every synced folder), newest first. */
    @Override
    void refresh(boolean force) {
        // For folderId 5 the args are ["5"]. For -1 the auto-sync id string, for example "3,7",
        // becomes ["3","7"].
        String[] args = String.valueOf(folderId >= 0 ? String.valueOf(folderId) : SyncUtils.getAutoSyncFolderIdString(this)).split(",");
        // This makes one placeholder per id: two ids give "folder_rowid IN (?,?)".
        String where = "folder_rowid IN (" + TextUtils.join(",", Collections.nCopies(args.length, "?")) + ")";
        queryHandler.startQuery(0, null, MessageColumns.contentUri, SyncUtils.MESSAGE_PROJECTION, where, args, "date_received DESC");
    }

    @Override
    void refreshView(boolean force) {
        // Reloads only the message on screen; the header list is not queried again.
        detailView.loadItem(detailView.getCurrentItemId(), force);
    }

    void refreshItem(long id, boolean force) {
        // The whole header list is requeried, but only when the changed message is the one on
        // screen.
        if (id == detailView.getCurrentItemId()) {
            refresh(force);
        }
    }

    /** The new header cursor: the current message stays selected, or the first one when it is gone. */
    static void changeHeaderCursor(MailDetailViewActivity a, Cursor cursor) {
        // A finishing activity will not hand the cursor to the adapter, so it is closed here.
        if (a.isFinishing()) {
            if (cursor != null) {
                cursor.close();
            }
            return;
        }
        // This id is read before the cursor changes, so a requery keeps showing the same message.
        long id = a.detailList.listState.loaded ? a.detailList.getCurrentItemId() : a.itemId;
        ((CursorAdapter) a.detailList.messageList.getAdapter()).changeCursor(cursor);
        a.detailList.listState.loaded = true;
        // An empty result, for example after the last message was deleted, closes the screen.
        if (cursor == null || cursor.getCount() == 0) {
            a.finish();
            return;
        }
        // Row 0 is the default. The loop compares column 0 with the id, so for ids [9,7,4] and id
        // 7, pos becomes 1.
        int pos = 0;
        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
            if (cursor.getLong(0) == id) {
                pos = cursor.getPosition();
            }
        }
        a.detailList.messageList.setSelection(pos);
        // The id shown is taken from the adapter at pos, so it is the first row when the old
        // message is gone.
        a.detailList.showMessage(a.detailList.messageList.getItemIdAtPosition(pos));
    }

    static boolean hasPreviousMessage(MailDetailViewActivity a, MailDetailViewActivity b) {
        // Only b's list is read.
        return b.detailList.getCurrentPosition() > 0;
    }

    boolean hasNextMessage() {
        // For 3 rows, position 2 has no next message: 2 < 2 is false.
        return detailList.getCurrentPosition() < detailList.messageList.getCount() - 1;
    }

    void showNextMessage() {
        if (hasNextMessage()) {
            // The bounds were checked above, so the new position is always inside the list.
            detailList.messageList.setSelection(detailList.getCurrentPosition() + 1);
        }
    }

    void showPreviousMessage() {
        if (hasPreviousMessage(this, this)) {
            detailList.messageList.setSelection(detailList.getCurrentPosition() - 1);
        }
    }

    /** Meeting mails (types 6 to 10) show the meeting fields and the response bar. */
    void showMeeting(long id, int type) {
        if (type >= 6 && type <= 10) {
            meetingHolder.load(id);
            meetingHolder.show();
            meetingBar.setMessageId(id);
            meetingBar.setMode(type);
            meetingBar.setVisibility(View.VISIBLE);
        } else {
            meetingHolder.hide();
            meetingBar.hide();
        }
    }
}
