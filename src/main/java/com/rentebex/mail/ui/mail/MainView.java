/*
 * Lists the messages of a folder and drives selection, search, sort, filter and the menu actions
 * over them. Every list reload goes through MailListView.scheduleQuery, which posts to the UI
 * Handler, applies an optional state step and then runs MailListQueryRunnable. updateThreadIdList
 * installs a new cursor and mirrors its row ids in entries, which getCursor uses to find the
 * context-menu row. viewMode (0 normal, 2 select, 3 search) and listMode (1 normal, 2
 * multi-select) decide what clicks, Back and the title count do. Sync broadcasts are received only
 * between onResume and onPause, and most of them trigger a refresh.
 */
package com.rentebex.mail.ui.mail;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Toast;

import com.rentebex.mail.R;
import com.rentebex.mail.provider.MessageColumns;
import com.rentebex.mail.ui.UiUtils;
import com.rentebex.mail.ui.common.CategorySettingDialog;
import com.rentebex.mail.ui.common.FilterSelectDialog;
import com.rentebex.mail.ui.common.LockActivity;
import com.rentebex.mail.ui.mail.menu.MailActionCallback;
import com.rentebex.mail.ui.mail.menu.MailActionHandler;
import com.rentebex.mail.ui.mail.menu.MessageData;
import com.rentebex.mail.ui.mail.sync.SyncUtils;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The mail list screen: the messages of one folder (or of all synced folders, id -100) with sort,
 * filter, categories, multi-select, local and server search and the mail menus.
 */
public class MainView extends LockActivity implements AdapterView.OnItemClickListener, MailActionCallback, MessageData {
    static final String TAG = "MainView";
    static final String[] PROJECTION = SyncUtils.MESSAGE_PROJECTION;
    /**
     * onResume prefixes each name with "com.rentebex.mail.intent.action." to build the receiver's
     * filter.
     */
    static final String[] ACTIONS = {"SYNC_ITEMS_STARTED", "SYNC_ITEMS_DONE", "SYNC_ITEMS_FAILED", "SYNC_FOLDERS_DONE",
            "ITEM_CHANGES_OCCURRED", "GET_ATTACHMENT_STARTED", "GET_ATTACHMENT_DONE", "GET_ATTACHMENT_FAILED",
            "FETCH_MIME_ITEM_STARTED", "FETCH_MIME_ITEM_DONE", "FETCH_MIME_ITEM_FAILED", "SEARCH_MAILBOX_STARTED",
            "SEARCH_MAILBOX_FAILED", "SEARCH_MAILBOX_DONE", "FETCH_ITEM_STARTED", "FETCH_ITEM_DONE", "FETCH_ITEM_FAILED",
            "MEETING_RESPONSES_DONE", "FETCH_SMIME_ITEM_STARTED", "FETCH_SMIME_ITEM_DONE", "FETCH_SMIME_ITEM_FAILED"};

    /**
     * changedType and changedString are staged filter values; onFiltering copies them into
     * readFilter and categoriesFilter. unreadCount is the title count outside select and search.
     */
    int viewMode, listMode = 1, folderType, sortMode, readFilter, selectedSort, currentSort, changedType, unreadCount;
    /**
     * currentFolderId is the folder on screen. folderId is the one queried and passed to the
     * detail screen; an online search points it at the search folder until the search ends.
     */
    long currentFolderId, folderId;
    String categoriesFilter, changedString, folderName;
    boolean searchPending;
    SharedPreferences preferences;
    MailSearchController searchController;
    /**
     * Both names always hold the same MailListView instance.
     */
    MailListView messageQuery, listController;
    SearchHandler searchHandler;
    CategoryController categoryController;
    SelectionState selectionState;
    OnSortModeChangedListener listener;
    QueryHandler queryHandler;
    EditModeController editModeController;
    MessageListAdapter adapter;
    /**
     * Holds the row ids of the current cursor in cursor order, so indexOf gives a row's position.
     */
    final List<Long> entries = new ArrayList<Long>();
    ListView listView;
    View listContainer;
    DateFormat dateFormat;
    Handler handler;
    MailActionHandler actionHandler;
    MainViewBroadcastReceiver receiver;
    /**
     * This is the row id of the long-pressed row; it stays -1 until a context menu has opened.
     */
    long contextRowId = -1;

    /** Told the sort the list is shown in (-1 in search). */
    interface OnSortModeChangedListener {
        void onSortModeChanged(int sortMode);
    }

    /** The checked rows in multi-select mode. */
    static class SelectionState {
        /**
         * In onCreate this becomes the same list as editModeController.selectedItems, so both see
         * every change.
         */
        List<Long> checkedIds;
    }

    /** The mail list query: its extra selection and when it runs. */
    class MailListView {
        final MainView mainView = MainView.this;
        /**
         * Set by setSelection; endSearch clears it to null.
         */
        String filterClause;
        boolean online, busy;

        void setSelection(String clause) {
            filterClause = clause;
        }

        void setOnlineMode(boolean online) {
            this.online = online;
        }

        void scheduleQuery(long delay, final boolean force, final String step, final boolean showProgress) {
            // Each call posts its own Runnable, and the UI Handler runs it after delay
            // milliseconds.
            handler.postDelayed(new Runnable() {
                public void run() {
                    // The step changes state (folder or filters) before the query, so the query
                    // runs with the new values.
                    if (step != null) {
                        switch (step) {
                            case "doQuerySearch": doQuerySearch(); break;
                            case "onOnlineSearchFailed": onOnlineSearchFailed(); break;
                            case "onFiltering": onFiltering(); break;
                        }
                    }
                    // The spinner shows only when showProgress is true; onRequeryDone turns it
                    // off.
                    setBusy(showProgress);
                    // The query runnable is run directly, inside this posted callback on the UI
                    // thread.
                    new MailListQueryRunnable(MailListView.this, force).run();
                }
            }, delay);
        }

        void postCall(long delay, boolean force, String step, boolean showProgress) {
            scheduleQuery(delay, force, step, showProgress);
        }

        void setBusy(boolean busy) {
            this.busy = busy;
            // This works because onCreate requested FEATURE_INDETERMINATE_PROGRESS before
            // setContentView.
            setProgressBarIndeterminateVisibility(busy);
        }

        void scheduleRefresh(int delay) {
            scheduleQuery(delay, false, null, false);
        }

        void refresh() {
            scheduleQuery(0, false, null, false);
        }

        void onRequeryDone() {
            if (busy) setBusy(false);
        }
    }

    /** The server search broadcasts. */
    class SearchHandler {
        void onSearchStarted(Intent intent) {
            // Dialog 4 is the "search pending" progress dialog built in onCreateDialog.
            searchPending = true;
            showDialog(4);
        }

        void onSearchDone(Intent intent) {
            searchController.onSearchResult(intent);
        }

        void onSearchFailed(Intent intent) {
            searchController.onOnlineSearchResult(intent);
        }
    }

    /** Takes the categories chosen in the category dialog as the list filter. */
    class CategoryController {
        String chosen;

        void applySelection() {
            // The filter is stored even when no refresh follows, so the next query still uses it.
            categoriesFilter = chosen;
            if (viewMode != 1) listController.refresh();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window feature must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        setContentView(R.layout.main_view);
        handler = new Handler();
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // The saved sort is used only when the save flag is set; otherwise all three sort fields
        // start at 0.
        sortMode = currentSort = selectedSort = preferences.getBoolean("preference_mail_sort_flag_save", false)
                ? preferences.getInt("preference_mail_sort", 0) : 0;
        // The default -100 shows all synced folders.
        currentFolderId = folderId = getIntent().getLongExtra("FolderRowId", -100L);
        dateFormat = android.text.format.DateFormat.getDateFormat(this);
        listView = (ListView) findViewById(R.id.message_list);
        listContainer = findViewById(R.id.list_container);
        adapter = new MessageListAdapter(this, R.layout.message_list_item, null);
        adapter.setSortColumn(sortMode);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        registerForContextMenu(listView);
        queryHandler = new QueryHandler(this, getContentResolver());
        messageQuery = listController = new MailListView();
        searchController = new MailSearchController(this, this);
        editModeController = new EditModeController(this, this);
        editModeController.setMode(-1);
        selectionState = new SelectionState();
        // Sharing one list keeps the edit-mode counts and this screen's checks in step.
        selectionState.checkedIds = editModeController.selectedItems;
        searchHandler = new SearchHandler();
        categoryController = new CategoryController();
        actionHandler = new MainViewActions();
        folderName = getFolderDisplayName();
        listController.refresh();
    }

    @Override
    protected void onResume() {
        super.onResume();
        receiver = new MainViewBroadcastReceiver(this);
        IntentFilter filter = new IntentFilter();
        for (String a : ACTIONS) filter.addAction("com.rentebex.mail.intent.action." + a);
        // From API 33, RECEIVER_NOT_EXPORTED keeps broadcasts from other apps out of this
        // receiver.
        if (Build.VERSION.SDK_INT >= 33) registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        else registerReceiver(receiver, filter);
        // A new checker thread is started on every resume.
        new Thread(new MainViewProgressChecker(this)).start();
        listController.refresh();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // This pairs with registerReceiver in onResume; each resume creates and registers a new
        // receiver.
        unregisterReceiver(receiver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        adapter.changeCursor(null);
    }

    @Override
    public void onBackPressed() {
        // Back leaves select or search mode first; only the plain list closes the screen.
        if (viewMode == 2) exitSelectMode();
        else if (viewMode == 3) endSearch();
        else super.onBackPressed();
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (listMode == 2) {
            // A long cannot narrow to int, so this is remove(Object), and it returns whether the
            // id was checked. A checked id 42 is removed and ends unchecked; an unchecked one is
            // added.
            boolean checked = !selectionState.checkedIds.remove(id);
            if (checked) selectionState.checkedIds.add(id);
            listView.setItemChecked(position, checked);
            // All rows count as selected when the checked count equals the adapter's row count.
            editModeController.allSelected = selectionState.checkedIds.size() == adapter.getCount();
            editModeController.updateCounts(selectionState.checkedIds.size());
            updateTitle(null);
            return;
        }
        // folderId is the search folder during an online search, and ReadOnly is true for any
        // search result.
        startActivity(new Intent(this, MailDetailViewActivity.class).putExtra("FolderRowId", folderId)
                .putExtra("FolderKind", 2).putExtra("ItemRowId", id).putExtra("ReadOnly", viewMode == 3));
    }

    /** Checks or unchecks every row (select all or none). */
    void checkAll(boolean check) {
        // Clearing first lets "none" leave the list empty and keeps "all" from adding an id twice.
        selectionState.checkedIds.clear();
        for (int i = 0; i < listView.getCount(); i++) {
            listView.setItemChecked(i, check);
            if (check) selectionState.checkedIds.add(listView.getItemIdAtPosition(i));
        }
        editModeController.allSelected = check;
        editModeController.updateCounts(selectionState.checkedIds.size());
        updateTitle(null);
    }

    void markSelectedRead() {
        for (Long id : selectionState.checkedIds) SyncUtils.setMessageRead(this, id, true);
        // Leaving select mode also refreshes the list, so the new read state shows.
        exitSelectMode();
    }

    String getSearchSelection() {
        return null;
    }

    void resetList() {
        adapter.changeCursor(null);
        entries.clear();
    }

    String getFolderDisplayName() {
        return currentFolderId == -100L ? getString(R.string.all_mail_box) : SyncUtils.getFolderName(this, currentFolderId);
    }

    void logTime(String step) {
        Log.d(TAG, step + " " + System.currentTimeMillis());
    }

    void updateThreadIdList(Cursor cursor) {
        adapter.changeCursor(cursor);
        entries.clear();
        // Column 0 is the row id; entries keeps the same order as the cursor.
        if (cursor != null && cursor.moveToFirst()) {
            do entries.add(cursor.getLong(0)); while (cursor.moveToNext());
        }
    }

    void setListPosition(int position, int selected) {
        listView.setSelection(position);
    }

    void onRefreshRequired(int what) {
        updateTitle(null);
    }

    void reloadData(ContentResolver resolver) {
        folderName = getFolderDisplayName();
        refreshFolderCounts(resolver);
    }

    /** Counts the unread messages of the shown folders for the title. */
    void refreshFolderCounts(ContentResolver resolver) {
        // For all folders the auto-sync id string is used. When that string is null, args stays
        // null, no folder clause is added and every unread message counts.
        String ids = currentFolderId == -100L ? getFolderIds() : String.valueOf(currentFolderId);
        String[] args = ids != null ? ids.split(",") : null;
        // The string "3,7" gives "read=0 AND folder_rowid IN (?,?)", and the row count is the
        // unread total.
        Cursor c = resolver.query(MessageColumns.contentUri, new String[]{"_id"}, "read=0" + (args != null
                ? " AND folder_rowid IN (" + TextUtils.join(",", Collections.nCopies(args.length, "?")) + ")" : ""), args, null);
        if (c != null) {
            unreadCount = c.getCount();
            c.close();
        }
    }

    String getFolderIds() {
        return SyncUtils.getAutoSyncFolderIdString(this);
    }

    void updateTitle(String text) {
        // The title counts checked rows in select mode, result rows in search mode, and unread
        // messages otherwise.
        int count = viewMode == 2 ? selectionState.checkedIds.size() : viewMode == 3 ? adapter.getCount() : unreadCount;
        // The update is posted to the Handler made in onCreate, so it runs on the UI thread.
        handler.post(new MainViewTitleUpdater(this, text != null ? text : folderName, count));
    }

    void doQuerySearch() {
        // An online search queries the search folder; a local search keeps the current folder.
        folderId = messageQuery.online ? SyncUtils.getSearchFolderId(this) : currentFolderId;
    }

    void onOnlineSearchFailed() {
        folderId = currentFolderId;
    }

    void onFiltering() {
        readFilter = changedType;
        categoriesFilter = changedString;
    }

    /** Opens the search bar; type 1 searches the server, 0 the local list. */
    public void startSearch(int type) {
        // Select mode is left first so the two modes never overlap.
        if (viewMode == 2) exitSelectMode();
        viewMode = 3;
        searchController.setSearchType(type);
        searchController.initDateRange();
        searchController.clearKeyword();
        messageQuery.setOnlineMode(type == 1);
        searchController.updateViews(true);
    }

    void endSearch() {
        viewMode = 0;
        searchController.cancelSearch();
        searchController.updateViews(false);
        messageQuery.setOnlineMode(false);
        messageQuery.setSelection(null);
        // Restores folderId, which an online search may have changed.
        folderId = currentFolderId;
        listController.refresh();
    }

    public void startSearch() {
        startSearch(0);
    }

    public void enterSelectMode() {
        viewMode = 2;
        listMode = 2;
        // Multiple choice mode is needed for setItemChecked to show check marks.
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        selectionState.checkedIds.clear();
        editModeController.allSelected = false;
        editModeController.show();
        updateTitle(null);
    }

    public void exitSelectMode() {
        viewMode = 0;
        listMode = 1;
        listView.clearChoices();
        listView.setChoiceMode(ListView.CHOICE_MODE_NONE);
        selectionState.checkedIds.clear();
        editModeController.hide();
        listController.refresh();
    }

    public boolean refreshList() {
        listController.refresh();
        return true;
    }

    public void refreshMessage() {
        listController.refresh();
    }

    public void exit() {
        finish();
    }

    public void showStatus(int status) {
        showSyncError(this, status);
    }

    // MessageData: the row of the context menu, the selection and the folder.
    public Cursor getCursor() {
        Cursor c = adapter.getCursor();
        // When the row is not in entries, indexOf gives -1 and the cursor sits before the first
        // row; getMessageType checks for that.
        if (c != null) c.moveToPosition(entries.indexOf(contextRowId));
        return c;
    }

    public long getRowId() {
        return contextRowId;
    }

    public int getFolderKind() {
        // Always 2, the same FolderKind that onItemClick puts in the intent.
        return 2;
    }

    public boolean isDeletePending() {
        return preferences.getBoolean("ask_delete", true);
    }

    public void refresh() {
        listController.refresh();
    }

    public long getFolderId() {
        return currentFolderId;
    }

    public boolean isReadOnly() {
        return viewMode == 3 && messageQuery.online;
    }

    public List getSelectedIds() {
        // Returns a copy of the ids in select mode, so callers never hold the live list, and null
        // outside it.
        return viewMode == 2 ? new ArrayList<Long>(selectionState.checkedIds) : null;
    }

    public boolean isSyncing() {
        return false;
    }

    public int getMessageType() {
        Cursor c = getCursor();
        // Gives 0 when there is no cursor or it is not on a row.
        return c != null && !c.isBeforeFirst() && !c.isAfterLast() ? c.getInt(c.getColumnIndexOrThrow("folder_type")) : 0;
    }

    public boolean isConversation() {
        return preferences.getBoolean("read_sync_on_server", false);
    }

    /** The list menus: options for the list, context for one row. */
    class MainViewActions extends MailActionHandler {
        MainViewActions() {
            super(MainView.this, MainView.this, MainView.this);
        }

        public void populateMenu(SyncUtils sync, Menu menu) {
            // One handler builds both menus. The item ids are the action ids that handleAction
            // receives.
            if (menu instanceof ContextMenu) {
                add(menu, 5, R.string.menu_reply);
                add(menu, 6, R.string.menu_reply_all);
                add(menu, 9, R.string.menu_forward);
                add(menu, 10, R.string.menu_mark_read);
                add(menu, 11, R.string.menu_mark_unread);
                add(menu, 7, R.string.menu_delete);
                add(menu, 8, R.string.menu_move);
                add(menu, 17, R.string.flag_dialog_title);
                if (UiUtils.isCategoryEnabled(MainView.this, 2)) add(menu, 21, R.string.menu_categorize);
                add(menu, 22, R.string.menu_make_event);
                add(menu, 23, R.string.menu_make_task);
            } else {
                add(menu, 1, R.string.menu_compose);
                add(menu, 2, R.string.menu_sync);
                add(menu, 3, R.string.menu_folders);
                add(menu, 12, R.string.local_search);
                add(menu, 24, R.string.online_search);
                add(menu, 15, R.string.menu_select);
                add(menu, 25, R.string.sort_title);
                add(menu, 26, R.string.filter);
                if (UiUtils.isCategoryEnabled(MainView.this, 2)) add(menu, 27, R.string.menu_categorize);
                add(menu, 4, R.string.menu_settings);
            }
        }

        private void add(Menu menu, int id, int title) {
            menu.add(0, id, 0, title);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        actionHandler.populateMenu(null, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case 24: startSearch(1); return true;
            // Removing the dialog makes onCreateDialog build it again, so it shows the current
            // sort and save flag instead of a cached copy.
            case 25: removeDialog(1); showDialog(1); return true;
            case 26:
                // The dialog starts from the active category and read filters.
                FilterSelectDialog filter = new FilterSelectDialog(this, 0, categoriesFilter, readFilter);
                filter.setListener(new MainViewSelectionListener(this));
                filter.show();
                return true;
            case 27: {
                // mode 0 writes no item; the chosen "<id>" tags become the "id,id" list the filter reads
                CategorySettingDialog dialog = new CategorySettingDialog(this, 0, -1L,
                        categoriesFilter == null ? null : "<" + categoriesFilter.replace(",", "><") + ">", true);
                dialog.setListener(new MainViewSearchListener(this) {
                    public void onSelect(String category) {
                        // The chosen ids are joined with commas and stored in
                        // categoryController.chosen before the superclass handler runs.
                        categoryController.chosen = category == null ? null : TextUtils.join(",", UiUtils.parseCategoryIds(category));
                        super.onSelect(category);
                        dialog.dismiss();
                    }
                });
                dialog.show();
                return true;
            }
            default: return actionHandler.handleAction(item.getItemId());
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // No context menu opens in multi-select mode, where a tap toggles the check instead.
        if (listMode == 2) return;
        // The row id is saved for getCursor and getRowId, which the action handler reads.
        contextRowId = ((AdapterView.AdapterContextMenuInfo) menuInfo).id;
        actionHandler.populateMenu(null, menu);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        return actionHandler.handleAction(item.getItemId());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results with RESULT_OK reach the move handler.
        if (resultCode == RESULT_OK) actionHandler.onMoveResult(requestCode, data);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case 1: {
                final CheckBox save = new CheckBox(this);
                save.setText(R.string.save_sort_setting);
                save.setChecked(preferences.getBoolean("preference_mail_sort_flag_save", false));
                // Each build starts from the sort in use, so cancelling leaves selectedSort
                // matching it.
                selectedSort = currentSort;
                return new AlertDialog.Builder(this).setTitle(R.string.sort_title).setView(save)
                        .setSingleChoiceItems(R.array.mail_sort_items, currentSort, new android.content.DialogInterface.OnClickListener() {
                            public void onClick(android.content.DialogInterface d, int which) {
                                selectedSort = which;
                            }
                        })
                        .setPositiveButton(android.R.string.ok, new ConfirmSyncListener(this, save))
                        .setNegativeButton(android.R.string.cancel, new MainViewDialogCancelListener(this)).create();
            }
            case 3:
            case 4: {
                ProgressDialog dialog = new ProgressDialog(this);
                dialog.setIndeterminate(true);
                // Dialogs 3 and 4 share this builder and differ only in their message.
                dialog.setMessage(getString(id == 3 ? R.string.searching : R.string.search_pending));
                dialog.setOnCancelListener(new MainViewCancelListener(this));
                return dialog;
            }
            case 5:
                return new AlertDialog.Builder(this).setTitle(R.string.search_input_fault_title)
                        .setMessage(R.string.search_input_fault_message)
                        .setPositiveButton(android.R.string.ok, new MainViewDialogCancelListener(this)).create();
        }
        return super.onCreateDialog(id);
    }

    static void showMessage(MainView view, int id) {
        view.showDialog(id);
    }

    static void dismissMessage(MainView view, int id) {
        // dismissDialog throws IllegalArgumentException for a dialog that was never shown; this
        // catch ignores that case.
        try {
            view.dismissDialog(id);
        } catch (IllegalArgumentException e) {
            // not shown
        }
    }

    static void removeMessage(MainView view, int id) {
        try {
            view.removeDialog(id);
        } catch (IllegalArgumentException e) {
            // not shown
        }
    }

    static void refreshTitle(MainView view, String text) {
        view.updateTitle(text);
    }

    static void showSyncError(MainView view, int status) {
        // The failure handlers default a missing StatusCode to 1, which shows no toast.
        if (status != 1) Toast.makeText(view, UiUtils.getErrorMessage(view, 2, status), Toast.LENGTH_SHORT).show();
    }

    void onSyncItemsStarted(Intent intent) {
        setProgressBarIndeterminateVisibility(true);
    }

    void onSyncItemsDone(Intent intent) {
        setProgressBarIndeterminateVisibility(false);
        // Each refresh runs on a new background thread.
        new Thread(new MainViewRefreshRunnable(this)).start();
    }

    void onSyncItemsFailed(Intent intent) {
        setProgressBarIndeterminateVisibility(false);
        showSyncError(this, intent.getIntExtra("StatusCode", 1));
    }

    void onSyncFoldersDone(Intent intent) {
        new Thread(new MainViewRefreshRunnable(this)).start();
    }

    void onItemChangesOccurred(Intent intent) {
        new Thread(new MainViewRefreshRunnable(this)).start();
    }

    /**
     * These broadcasts are in ACTIONS and are received, but this screen ignores them.
     */
    void onGetAttachmentStarted(Intent intent) {}
    void onGetAttachmentDone(Intent intent) {}
    void onGetAttachmentFailed(Intent intent) {}
    void onFetchMimeItemStarted(Intent intent) {}
    void onFetchMimeItemDone(Intent intent) {}
    void onFetchMimeItemFailed(Intent intent) {}
    void onFetchSmimeItemStarted(Intent intent) {}
    void onFetchSmimeItemDone(Intent intent) {}
    void onFetchSmimeItemFailed(Intent intent) {}

    void onFetchItemStarted(Intent intent) {
        setProgressBarIndeterminateVisibility(true);
    }

    void onFetchItemDone(Intent intent) {
        setProgressBarIndeterminateVisibility(false);
        listController.refresh();
    }

    void onFetchItemFailed(Intent intent) {
        setProgressBarIndeterminateVisibility(false);
        showSyncError(this, intent.getIntExtra("StatusCode", 1));
    }

    void onMeetingResponsesDone(Intent intent) {
        listController.refresh();
    }
}
