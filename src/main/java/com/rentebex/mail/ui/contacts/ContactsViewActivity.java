/*
 * Loads one contact row by its id, keeps its cursor open, and fills the contacts_view_activity
 * layout through the static list and show methods, which VCardViewActivity reuses for vCard data.
 * A content observer is registered on the contact's uri. refresh rereads the row and closes the
 * screen once the row is gone. entries turns the columns into detail rows labelled from the
 * contacts_fields array, each carrying the intent, if any, for that row.
 */
package com.rentebex.mail.ui.contacts;

import android.app.Activity;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.rentebex.mail.R;
import com.rentebex.mail.provider.EasContacts;
import com.rentebex.mail.ui.UiUtils;
import com.rentebex.mail.ui.common.CategorySettingDialog;
import com.rentebex.mail.ui.common.LockActivity;

import java.util.ArrayList;

/**
 * Shows one contact (extra ItemRowId): photo, name, company, categories and a row per phone number,
 * mail address, street address and the note; a row dials, mails or maps its value.
 */
public class ContactsViewActivity extends LockActivity {
    /**
     * Column prefixes of the three address rows, in the order of labels 15 to 17.
     */
    private static final String[] PLACES = {"work", "home", "other"};
    Cursor cursor;
    private Uri uri;
    private ContactsObserver observer;
    private ContactListAdapter adapter;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.contacts_view_activity);
        // A missing extra gives id -1; refresh then closes the screen if the query returns no row.
        uri = ContentUris.withAppendedId(EasContacts.contacts, getIntent().getLongExtra("ItemRowId", -1L));
        adapter = list(this);
        findViewById(R.id.edit_category).setOnClickListener(new ContactsClickListener(this));
        observer = new ContactsObserver(this, new Handler());
        // Passing false means only changes notified for this exact uri reach the observer, not
        // changes to uris below it.
        getContentResolver().registerContentObserver(uri, false, observer);
        refresh();
    }

    @Override
    protected void onDestroy() {
        // The cursor can still be null here when the query returned none.
        getContentResolver().unregisterContentObserver(observer);
        if (cursor != null)
            cursor.close();
        super.onDestroy();
    }

    /** Reads the contact again; closes when it is gone. */
    void refresh() {
        // The previous cursor is closed before the field is replaced, so at most one stays open.
        if (cursor != null)
            cursor.close();
        cursor = getContentResolver().query(uri, null, null, null, null);
        // Both a null cursor and an empty result end the screen; an empty cursor stays in the
        // field until onDestroy closes it.
        if (cursor == null || !cursor.moveToFirst()) {
            finish();
            return;
        }
        ContentValues v = new ContentValues();
        // Copying the row into ContentValues gives show the same kind of input that
        // VCardViewActivity builds from a vCard.
        DatabaseUtils.cursorRowToContentValues(cursor, v);
        show(this, v, adapter);
        // An empty list of category names shows the none text instead.
        String names = UiUtils.getCategoryNames(this, v.getAsString("categories_index"), false);
        ((TextView) findViewById(R.id.edit_category)).setText(TextUtils.isEmpty(names) ? getString(R.string.none) : names);
    }

    /** Opens the category dialog of the contact; it saves the choice itself. */
    void handleClick(boolean singleSelect) {
        // Opens the dialog in mode 2 with this contact's id; multi-select is used unless
        // singleSelect is true.
        new CategorySettingDialog(this, 2, ContentUris.parseId(uri), null, !singleSelect).show();
    }

    /** Sets up the detail list of the contacts_view_activity layout; a row starts its intent. */
    static ContactListAdapter list(final Activity a) {
        // Starts empty; show fills it later through setItems.
        ContactListAdapter adapter = new ContactListAdapter(a, new ArrayList());
        ListView list = (ListView) a.findViewById(R.id.list);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new ContactRowClickListener(a));
        return adapter;
    }

    /** Shows the contact columns in v (eas_contacts names) in the contacts_view_activity layout. */
    static void show(Activity a, ContentValues v, ContactListAdapter adapter) {
        // The name is file_as, or else the formatName mode 3 result from the name parts and
        // company, or else the platform's unknown-name text when that result is also null.
        String name = v.getAsString("file_as");
        if (TextUtils.isEmpty(name))
            name = NameFormatter.formatName(3, v.getAsString("first_name"), v.getAsString("middle_name"),
                    v.getAsString("last_name"), v.getAsString("company"));
        ((TextView) a.findViewById(R.id.name)).setText(name != null ? name : a.getText(android.R.string.unknownName));
        ((TextView) a.findViewById(R.id.company_name)).setText(v.getAsString("company"));
        byte[] picture = v.getAsByteArray("picture");
        ImageView photo = (ImageView) a.findViewById(R.id.photo);
        // A null or zero-length picture shows the default image and nothing is decoded.
        if (picture != null && picture.length > 0)
            photo.setImageBitmap(BitmapFactory.decodeByteArray(picture, 0, picture.length));
        else
            photo.setImageResource(R.drawable.contact_default_img);
        // The adapter takes a list of groups; all detail rows go into one group.
        ArrayList groups = new ArrayList();
        groups.add(entries(a, v));
        adapter.setItems(groups, false);
    }

    // One row per non-empty phone (0-11), email (12-14), address (15-17) and the note (18)
    private static ArrayList<ContactEntry> entries(Context context, ContentValues v) {
        String[] labels = context.getResources().getStringArray(R.array.contacts_fields);
        ArrayList<ContactEntry> rows = new ArrayList<ContactEntry>();
        // Index i is both the label position and, below 15, the DETAILS position, so the label
        // array and DETAILS must keep the same order.
        for (int i = 0; i < labels.length; i++) {
            String value;
            Intent intent = null;
            if (i < 15) {
                value = v.getAsString(ContactsListActivity.DETAILS[i]);
                // Rows 0 to 11 dial the number and rows 12 to 14 open a mail to the address; an
                // empty value gets no intent and is dropped below.
                if (!TextUtils.isEmpty(value))
                    intent = i < 12 ? new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + value))
                            : new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", value, null));
            } else if (i < 18) {
                StringBuilder sb = new StringBuilder();
                for (String part : new String[] {"_street", "_city", "_state", "_postal_code", "_country"}) {
                    // For example, row 16 reads home_street, home_city, home_state,
                    // home_postal_code and home_country and joins the non-empty ones with single
                    // spaces; if only street and country are set, the value is those two with one
                    // space between them.
                    String s = v.getAsString(PLACES[i - 15] + part);
                    if (!TextUtils.isEmpty(s))
                        sb.append(sb.length() > 0 ? " " : "").append(s);
                }
                value = sb.toString();
                // The intent is built even for an empty address, but the row is skipped below
                // anyway.
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + Uri.encode(value)));
            } else {
                value = v.getAsString("body");
            }
            if (TextUtils.isEmpty(value))
                continue;
            ContactIntentInfoAlt row = new ContactIntentInfoAlt();
            row.primaryText = value;
            row.text = labels[i];
            row.iconRes = -1;
            // Phone and email rows use one line of text; address and note rows pass -1.
            row.primaryLines = i < 15 ? 1 : -1;
            row.secondaryLines = 1;
            row.intent = intent;
            rows.add(row);
        }
        return rows;
    }
}
