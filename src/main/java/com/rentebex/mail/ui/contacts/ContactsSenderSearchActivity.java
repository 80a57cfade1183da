/*
 * Looks the sender's address up through ContactDetails when the screen opens, fills a list with
 * the numbers found and shows the contact photo. The adapter's rows route back through
 * searchSender. Calls with mode 2 repeat the lookup, while modes 0 and 1 start a call or a text to
 * one number.
 */
package com.rentebex.mail.ui.contacts;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.rentebex.mail.R;
import com.rentebex.mail.ui.common.LockActivity;

import java.util.ArrayList;

/**
 * Looks a mail address up in the contacts (extras name, email) and lists the numbers found with
 * call and SMS buttons; an unknown sender can be added as a new contact.
 */
public class ContactsSenderSearchActivity extends LockActivity {
    String emailAddress;
    String firstName;
    /**
     * getPhoneNumbers hands out this same instance, so a lookup refills it in place rather than
     * replacing it, and notifyDataSetChanged then redraws the list.
     */
    private final ArrayList<String> phoneNumbers = new ArrayList<String>();
    private SenderSearchAdapter adapter;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.contacts_sender_search);
        emailAddress = getIntent().getStringExtra("email");
        firstName = getIntent().getStringExtra("name");
        ((TextView) findViewById(R.id.contact_name)).setText(firstName);
        ((TextView) findViewById(R.id.contact_email)).setText(emailAddress);
        adapter = new SenderSearchAdapter(this, this, R.layout.sender_search_item);
        ((ListView) findViewById(R.id.numbers)).setAdapter(adapter);
        findViewById(R.id.search_button).setOnClickListener(new SenderSearchPageListener(this));
        findViewById(R.id.cancel).setOnClickListener(new SenderSearchCloseListener(this));
        // The first lookup uses the address from the extras. Any mode other than 0 or 1 takes the
        // lookup branch.
        searchSender(emailAddress, 2);
    }

    ArrayList<String> getPhoneNumbers() {
        return phoneNumbers;
    }

    /** Mode 0 calls the number value, 1 texts it, 2 looks the address value up again. */
    void searchSender(String value, int mode) {
        if (mode == 0) {
            startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + value)));
        } else if (mode == 1) {
            startActivity(new Intent(Intent.ACTION_SENDTO, Uri.fromParts("sms", value, null)));
        } else {
            ContactDetails details = new ContactDetails(this, value);
            phoneNumbers.clear();
            phoneNumbers.addAll(details.getPhones());
            adapter.notifyDataSetChanged();
            // A null picture leaves whatever photo the view already shows, so a later lookup
            // without a picture keeps the earlier one.
            Bitmap picture = details.getPicture();
            if (picture != null)
                ((ImageView) findViewById(R.id.photo)).setImageBitmap(picture);
            // Save can only be used when isLoaded() is false. The same flag goes to a new
            // listener, which replaces the one set by any earlier lookup.
            findViewById(R.id.save).setEnabled(!details.isLoaded());
            findViewById(R.id.save).setOnClickListener(new SenderEditClickListener(this, details.isLoaded()));
        }
    }
}
