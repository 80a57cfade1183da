/*
 * Parses the vCard file named in the extra, maps the contact to eas_contacts column values, and
 * shows them in the same layout using ContactsViewActivity's static helpers. The category control
 * is hidden and a save button is shown whose listener imports those same values.
 */
package com.rentebex.mail.ui.contacts;

import android.content.ContentValues;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.rentebex.mail.R;
import com.rentebex.mail.ui.common.LockActivity;
import com.rentebex.mail.vcard.VCardContact;
import com.rentebex.mail.vcard.VCardConverter;

import java.io.File;

/**
 * Shows the contact of a .vcf file (extra file_name) and imports it into the Exchange contacts.
 */
public class VCardViewActivity extends LockActivity {
    /**
     * Column names in the same order as the fields array in toValues; both hold 46 entries, and
     * position i of one must match position i of the other.
     */
    private static final String[] COLUMNS = {"file_as", "last_name", "first_name", "middle_name", "company",
            "department", "job_title", "mobile_phone", "home_phone", "home2_phone", "work_phone", "work2_phone",
            "work_fax", "home_fax", "company_main_phone", "pager", "assistant_phone", "car_phone", "radio_phone",
            "email1", "email2", "email3", "home_street", "home_city", "home_state", "home_postal_code",
            "home_country", "work_street", "work_city", "work_state", "work_postal_code", "work_country",
            "other_street", "other_city", "other_state", "other_postal_code", "other_country", "body",
            "assistant_name", "manager_name", "nick_name", "spouse", "web_page", "im_address", "im_address2",
            "im_address3"};

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.contacts_view_activity);
        final ContentValues values;
        // Any exception ends with a failure toast and finishes the screen before any view is
        // filled. This includes a missing extra, since new File throws on null.
        try {
            values = toValues(new VCardConverter(new File(getIntent().getStringExtra("file_name"))).parse());
        } catch (Exception e) {
            Toast.makeText(this, R.string.vcard_failed, Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        // The same values object is shown here and handed to the save listener, so what is saved
        // is exactly what is displayed.
        ContactsViewActivity.show(this, values, ContactsViewActivity.list(this));
        findViewById(R.id.edit_category).setVisibility(View.GONE);
        View save = findViewById(R.id.save);
        save.setVisibility(View.VISIBLE);
        save.setOnClickListener(new VCardSaveListener(this, values));
    }

    private static ContentValues toValues(VCardContact c) {
        String[] fields = {c.fileAs, c.lastName, c.firstName, c.middleName, c.company, c.department, c.jobTitle,
                c.mobilePhone, c.homePhone, c.homePhone2, c.workPhone, c.workPhone2, c.workFax, c.homeFax,
                c.companyMainPhone, c.pager, c.assistantPhone, c.carPhone, c.radioPhone, c.email1, c.email2, c.email3,
                c.homeStreet, c.homeCity, c.homeState, c.homePostal, c.homeCountry, c.workStreet, c.workCity,
                c.workState, c.workPostal, c.workCountry, c.otherStreet, c.otherCity, c.otherState, c.otherPostal,
                c.otherCountry, c.note, c.assistantName, c.managerName, c.nickname, c.spouse, c.url, c.imAddress,
                c.imAddress2, c.imAddress3};
        ContentValues v = new ContentValues();
        for (int i = 0; i < COLUMNS.length; i++)
            if (fields[i] != null)
                v.put(COLUMNS[i], fields[i]);
        // Without a file_as from the card, one is built with mode 0 from the first, middle and
        // last name and the company.
        if (c.fileAs == null)
            v.put("file_as", NameFormatter.formatName(0, c.firstName, c.middleName, c.lastName, c.company));
        if (c.photo != null)
            v.put("picture", c.photo);
        return v;
    }
}
