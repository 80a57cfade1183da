/*
 * Loads one global address list entry by the ItemId extra, which defaults to -1, and fills the
 * name, company and a list of action rows. Each phone number becomes a type 0 row and each address
 * a type 1 row, phones first, all shown by ContactActionAdapter. The close and new-contact buttons
 * get their own listeners.
 */
package com.rentebex.mail.ui;

import android.content.ContentValues;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.rentebex.mail.R;
import com.rentebex.mail.ui.common.LockActivity;
import com.rentebex.mail.ui.contacts.ContactData;

import java.util.ArrayList;

/**
 * Shows one global address list entry (extra ItemId): its numbers with call and sms buttons, its
 * address with a mail button, and a button that copies it to the contacts.
 */
public class GalDetailActivity extends LockActivity {
  long galEntry;

  @Override
  protected void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.gal_detail);
    galEntry = getIntent().getLongExtra("ItemId", -1L);
    final ContactData contact = ContactUtils.loadContactFromGal(getContentResolver(), galEntry);
    ((TextView) findViewById(R.id.name)).setText(contact.values.getAsString("name"));
    final ArrayList<ContactInfo> items = new ArrayList<ContactInfo>();
    // Each address entry overwrites the company text, so with several entries the company of the
    // last one shows.
    for (final Object o : contact.addresses) {
      ((TextView) findViewById(R.id.company_name)).setText(((ContentValues) o).getAsString("company"));
    }
    for (final Object o : contact.phones) {
      // Phones are added before mail addresses, so the list keeps that order.
      items.add(new ContactInfo(((ContentValues) o).getAsString("number"), 0));
    }
    for (final Object o : contact.emails) {
      items.add(new ContactInfo(((ContentValues) o).getAsString("data"), 1));
    }
    ((ListView) findViewById(android.R.id.list)).setAdapter(new ContactActionAdapter(this, this,
        R.layout.contact_action_item, items));
    findViewById(R.id.close).setOnClickListener(new GalDetailCloseClickListener(this));
    findViewById(R.id.new_contact).setOnClickListener(new NewContactClickListener(this));
  }
}
