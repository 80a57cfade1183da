package com.rentebex.mail.ui.contacts;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.SearchManager;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;

import com.rentebex.mail.R;
import com.rentebex.mail.provider.EasContacts;
import com.rentebex.mail.ui.UiUtils;
import com.rentebex.mail.ui.common.CategorySettingDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Contacts of one folder (extra FolderRowId, -1 for all), sorted by name or company and filtered
 * by the search text; a row opens the contact, its context menu calls, texts or mails it.
 */
public class ContactsListActivity extends ListActivity {
    static final String TAG = ContactsListActivity.class.getSimpleName();
    private static final String[] SORT = {"file_as", "company"};
    static final String[] DETAILS = {"mobile_phone", "home_phone", "home2_phone", "work_phone",
            "work2_phone", "home_fax", "work_fax", "car_phone", "radio_phone", "company_main_phone", "pager",
            "assistant_phone", "email1", "email2", "email3"};

    /** Phone numbers (slots 0-11) and addresses (12-14) of contactId, loaded on demand. */
    static final class ListCache {
        long contactId = -1L;
        final List<String> entries = new ArrayList<String>();
    }

    ContactsCursorAdapter listAdapter;
    final ListCache listCache = new ListCache();
    int sortOrder;
    int pendingSortOrder;
    int selectedPhoneIndex;
    int selectedEmailIndex;
    int selectedSortIndex;
    SharedPreferences preferences;
    String searchText;
    long selectedContactId = -1L;
    private long folderRowId;
    private String sortClause;
    private final SyncStatusReceiver receiver = new SyncStatusReceiver(this);

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        folderRowId = getIntent().getLongExtra("FolderRowId", -1L);
        if (preferences.getBoolean("preference_contacts_sort_save", false))
            sortOrder = Integer.parseInt(preferences.getString("preference_contacts_sort", "0"));
        applySortOrder();
        getListView().setFastScrollEnabled(true);
        registerForContextMenu(getListView());
        listAdapter = new ContactsCursorAdapter(this, this, R.layout.contacts_list_item, null);
        listAdapter.registerDataSetObserver(new ContactsListObserver(this));
        setListAdapter(listAdapter);
        handleSearch(getIntent());
        IntentFilter f = new IntentFilter("com.rentebex.mail.intent.action.SYNC_ITEMS_STARTED");
        f.addAction("com.rentebex.mail.intent.action.SYNC_ITEMS_FAILED");
        f.addAction("com.rentebex.mail.intent.action.SYNC_ITEMS_DONE");
        if (Build.VERSION.SDK_INT >= 33) registerReceiver(receiver, f, Context.RECEIVER_NOT_EXPORTED);
        else registerReceiver(receiver, f);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleSearch(intent);
    }

    private void handleSearch(Intent intent) {
        if (Intent.ACTION_SEARCH.equals(intent.getAction()))
            searchText = intent.getStringExtra(SearchManager.QUERY);
        refreshList();
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(receiver);
        listAdapter.changeCursor(null);
        super.onDestroy();
    }

    /** Builds the ORDER BY of sortOrder: 0/1 name up/down, 2/3 company up/down. */
    void applySortOrder() {
        sortClause = SORT[sortOrder / 2] + " COLLATE NOCASE " + (sortOrder % 2 == 0 ? "ASC" : "DESC");
    }

    void onSyncStateChanged() {
        refreshList();
    }

    /** Column 1 is the sort column (for the fast-scroll index), 17 the category ids. */
    Cursor queryContacts(String search) {
        String[] projection = {"_id", SORT[sortOrder / 2], "last_name", "first_name", "file_as", DETAILS[0],
                DETAILS[1], DETAILS[2], DETAILS[3], DETAILS[4], DETAILS[5], DETAILS[6], DETAILS[7], DETAILS[8],
                DETAILS[9], DETAILS[10], DETAILS[11], "categories_index", DETAILS[12], DETAILS[13], DETAILS[14],
                "company"};
        return getContentResolver().query(EasContacts.contacts, projection,
                UiUtils.buildContactsWhereClause(folderRowId, search, false), null, sortClause);
    }

    void refreshList() {
        listAdapter.changeCursor(queryContacts(searchText));
        refreshSelection();
    }

    /** Picks the first row when nothing is selected. */
    void refreshSelection() {
        if (selectedContactId == -1L && listAdapter.getCount() > 0)
            selectedContactId = listAdapter.getItemId(0);
    }

    /** Moves the selection to the selected contact; false if it is no longer listed. */
    boolean restoreSelection(int count) {
        for (int i = 0; i < count; i++) {
            if (listAdapter.getItemId(i) == selectedContactId) {
                setSelection(i);
                return true;
            }
        }
        return count == 0;
    }

    // the non-empty values of DETAILS[from..to) of the selected contact
    private CharSequence[] details(int from, int to) {
        if (listCache.contactId != selectedContactId || listCache.entries.isEmpty()) {
            listCache.entries.clear();
            listCache.contactId = selectedContactId;
            Cursor c = getContentResolver().query(ContentUris.withAppendedId(EasContacts.contacts,
                    selectedContactId), DETAILS, null, null, null);
            if (c != null) {
                if (c.moveToFirst())
                    for (int i = 0; i < DETAILS.length; i++)
                        listCache.entries.add(c.getString(i));
                c.close();
            }
        }
        List<String> out = new ArrayList<String>();
        for (int i = from; i < to && i < listCache.entries.size(); i++)
            if (!TextUtils.isEmpty(listCache.entries.get(i)))
                out.add(listCache.entries.get(i));
        return out.toArray(new CharSequence[0]);
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        selectedContactId = id;
        startActivity(new Intent(this, ContactsViewActivity.class).putExtra("ItemRowId", id));
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo info) {
        selectedContactId = ((AdapterView.AdapterContextMenuInfo) info).id;
        if (UiUtils.hasTelephony(this) && details(0, 12).length > 0) {
            menu.add(0, 1, 0, R.string.contacts_call);
            menu.add(0, 2, 0, R.string.contacts_sms);
        }
        if (details(12, 15).length > 0)
            menu.add(0, 3, 0, R.string.contacts_mail);
        menu.add(0, 4, 0, R.string.contacts_categories);
        menu.add(0, 5, 0, R.string.delete_title);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        CharSequence[] phones = details(0, 12);
        AlertDialog.Builder b = new AlertDialog.Builder(this);
        selectedPhoneIndex = 0;
        selectedEmailIndex = 0;
        switch (item.getItemId()) {
        case 1:
            b.setTitle(R.string.contacts_call).setSingleChoiceItems(phones, 0, new ChoiceClickListener(this))
                    .setPositiveButton(android.R.string.ok, new CallNumberClickListener(this, phones))
                    .setNegativeButton(android.R.string.cancel, new ResetChoiceClickListener(this)).show();
            break;
        case 2:
            b.setTitle(R.string.contacts_sms).setSingleChoiceItems(phones, 0, new SortChoiceListener(this))
                    .setPositiveButton(android.R.string.ok, new SmsChooserListener(this, phones))
                    .setNegativeButton(android.R.string.cancel, new ResetChoiceClickListener(this)).show();
            break;
        case 3:
            CharSequence[] mails = details(12, 15);
            b.setTitle(R.string.contacts_mail).setSingleChoiceItems(mails, 0, new SelectedItemClickListener(this))
                    .setPositiveButton(android.R.string.ok, new EmailSendClickListener(this, mails))
                    .setNegativeButton(android.R.string.cancel, new CancelClickListener(this)).show();
            break;
        case 4:
            new CategorySettingDialog(this, 2, selectedContactId, null, true).show();
            break;
        default:
            getContentResolver().delete(ContentUris.withAppendedId(EasContacts.contacts, selectedContactId),
                    null, null);
            selectedContactId = -1L;
        }
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(0, 1, 0, R.string.new_contact).setIcon(R.drawable.ic_menu_add);
        menu.add(0, 2, 0, R.string.search_input_fault_title);
        menu.add(0, 3, 0, R.string.sort_title);
        menu.add(0, 4, 0, R.string.contacts_folders).setIcon(R.drawable.ic_menu_move);
        menu.add(0, 5, 0, R.string.contacts_copy);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        AlertDialog.Builder b = new AlertDialog.Builder(this);
        switch (item.getItemId()) {
        case 1:
            startActivity(new Intent(this, ContactsSimpleEditActivity.class));
            break;
        case 2:
            b.setTitle(R.string.search_input_fault_title).setItems(new CharSequence[] {getText(R.string.local_search),
                    getText(R.string.composer_selection_gal)}, new SearchOrGalClickListener(this)).show();
            break;
        case 3:
            CheckBox save = new CheckBox(this);
            save.setText(R.string.save_sort_setting);
            save.setChecked(preferences.getBoolean("preference_contacts_sort_save", false));
            pendingSortOrder = selectedSortIndex = sortOrder;
            b.setTitle(R.string.sort_title).setView(save)
                    .setSingleChoiceItems(R.array.contacts_sort_items, sortOrder, new SortIndexClickListener(this))
                    .setPositiveButton(android.R.string.ok, new SortOptionClickListener(this, save))
                    .setNegativeButton(android.R.string.cancel, new NoOpClickListener(this)).show();
            break;
        case 4:
            startActivityForResult(new Intent(this, SelectContactsActivity.class).putExtra("FolderRowId", folderRowId), 0);
            break;
        default:
            b.setMessage(R.string.contacts_copy).setPositiveButton(android.R.string.ok,
                    new CopyContactsClickListener(this, getContentResolver().query(EasContacts.contacts, null,
                            UiUtils.buildContactsWhereClause(folderRowId, searchText, false), null, null)))
                    .setNegativeButton(android.R.string.cancel, new NoOpClickListener(this)).show();
        }
        return true;
    }

    @Override
    protected void onActivityResult(int request, int result, Intent data) {
        if (result == RESULT_OK && data != null) {
            folderRowId = data.getLongExtra("FolderRowId", -1L);
            selectedContactId = -1L;
            refreshList();
        }
    }
}
