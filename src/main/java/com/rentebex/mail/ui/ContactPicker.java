/*
 * Fills a list from one of two sources chosen by the ContactsType extra: the phone contacts
 * through a ContactAccessor, limited to mail rows, or the Exchange contacts provider ordered by
 * file_as. The choice mode and the ok button's visibility both follow whether the intent's action
 * is ACTION_PICK. On ok, each checked position is mapped back to a cursor row and turned into a
 * quoted name plus address, and rows without an address are dropped. The list goes back with
 * RESULT_OK even when it is empty.
 */
package com.rentebex.mail.ui;

import android.app.ListActivity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.CursorAdapter;
import android.widget.ListView;

import com.rentebex.mail.R;
import com.rentebex.mail.provider.EasContacts;

import java.util.ArrayList;

/**
 * Picks recipients from the phone's contacts (extra ContactsType 0) or the Exchange contacts and
 * returns them as "name" &lt;address&gt; in the string list extra email_addr. An ACTION_PICK
 * intent picks one contact with a tap; otherwise rows are checked and the ok button returns them.
 */
public class ContactPicker extends ListActivity implements View.OnClickListener {
  /**
   * These columns are tried in this order for Exchange contacts, and the first non-empty one is
   * used.
   */
  private static final String[] EMAIL_COLUMNS = { "email1", "email2", "email3" };

  /**
   * 0 reads the phone contacts; any other value reads the Exchange contacts.
   */
  int accessMode;

  /**
   * This is set only in phone-contacts mode, and finishWithSelection reads it only in that mode.
   */
  ContactAccessor contactAccessor;

  ListView listView;

  @Override
  protected void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.contact_picker);
    accessMode = getIntent().getIntExtra("ContactsType", 0);
    listView = getListView();
    listView.setChoiceMode(isSingleSelection() ? ListView.CHOICE_MODE_SINGLE : ListView.CHOICE_MODE_MULTIPLE);
    final Cursor c;
    if (accessMode == 0) {
      contactAccessor = ContactAccessor.getInstance();
      // true limits the rows to those that carry a mail address.
      c = contactAccessor.queryAllContacts(getContentResolver(), true);
    } else {
      // The projection includes the three mail columns that finishWithSelection reads, and rows
      // are sorted by file_as ignoring case.
      c = getContentResolver().query(EasContacts.contacts, new String[] { "_id", "file_as", "email1", "email2", "email3" },
          UiUtils.buildContactsWhereClause(-1L, null, true), null, "file_as COLLATE NOCASE");
    }
    // A null cursor is not managed, but it is still handed to the adapter.
    if (c != null) {
      startManagingCursor(c);
    }
    setListAdapter(new ContactPickerCursorAdapter(this, this, R.layout.contact_picker_item, c));
    listView.setOnItemClickListener(new ContactPickerItemClickListener(this));
    final View ok = findViewById(R.id.ok);
    ok.setOnClickListener(this);
    ok.setVisibility(isSingleSelection() ? View.GONE : View.VISIBLE);
  }

  boolean isSingleSelection() {
    return Intent.ACTION_PICK.equals(getIntent().getAction());
  }

  /** Returns the checked rows to the caller and closes. */
  void finishWithSelection() {
    final ArrayList<String> picked = new ArrayList<String>();
    final Cursor c = ((CursorAdapter) getListAdapter()).getCursor();
    final SparseBooleanArray checked = listView.getCheckedItemPositions();
    // checked holds positions that were toggled, mapped to true or false, and only true entries
    // count. For example, checking rows 2 and 5 and then unchecking 5 gives {2:true, 5:false}, so
    // only row 2 is read.
    for (int i = 0; c != null && checked != null && i < checked.size(); i++) {
      if (checked.valueAt(i) && c.moveToPosition(checked.keyAt(i))) {
        String name;
        String email = null;
        if (accessMode == 0) {
          name = c.getString(c.getColumnIndexOrThrow(contactAccessor.getNameColumn()));
          email = c.getString(c.getColumnIndexOrThrow(contactAccessor.getEmailColumn()));
        } else {
          name = c.getString(c.getColumnIndexOrThrow("file_as"));
          // The loop stops at the first non-empty column: with email1 empty and email2 set, email2
          // is used and email3 is not read.
          for (int j = 0; j < EMAIL_COLUMNS.length && TextUtils.isEmpty(email); j++) {
            email = c.getString(c.getColumnIndexOrThrow(EMAIL_COLUMNS[j]));
          }
        }
        if (!TextUtils.isEmpty(email)) {
          picked.add("\"" + (name == null ? "" : name) + "\" <" + email + ">");
        }
      }
    }
    // The list can be empty when no usable row was checked.
    setResult(RESULT_OK, new Intent().putStringArrayListExtra("email_addr", picked));
    finish();
  }

  @Override
  public void onClick(final View v) {
    finishWithSelection();
  }
}
