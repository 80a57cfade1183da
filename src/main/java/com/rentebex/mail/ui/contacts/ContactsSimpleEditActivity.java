/*
 * Builds a new contact from typed fields and inserts it through EasContacts on save. Two label
 * lists, both cut from the contacts_fields array, decide the column under which the one phone and
 * the one email are stored. The category dialog, a photo picker and a folder spinner add optional
 * values. onClick dispatches every click: the two type fields and the photo open choice dialogs,
 * while save and discard both end the screen, save inserting first.
 */
package com.rentebex.mail.ui.contacts;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.rentebex.mail.R;
import com.rentebex.mail.provider.EasContactFolders;
import com.rentebex.mail.provider.EasContacts;
import com.rentebex.mail.ui.UiUtils;
import com.rentebex.mail.ui.common.CategorySettingDialog;
import com.rentebex.mail.ui.common.LockActivity;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Arrays;

/**
 * New contact with name, company, one phone, one email (extras FirstName, EmailAddress), photo,
 * categories and folder; the phone and email kinds are picked from lists.
 */
public class ContactsSimpleEditActivity extends LockActivity implements View.OnClickListener {
    /**
     * Stays null unless something assigns it after the category dialog; save writes category names
     * only when it is non-empty.
     */
    String categories;
    TextView categoriesText;
    TextView firstChoiceField;
    TextView secondChoiceField;
    /**
     * Labels 0 to 11 of contacts_fields, the phone kinds; a label's position here is also its
     * index in ContactsListActivity.DETAILS.
     */
    CharSequence[] firstChoices;
    /**
     * Labels 12 to 14, the email kinds; save adds 12 to a position here to reach the DETAILS
     * column.
     */
    CharSequence[] secondChoices;
    Spinner folderSpinner;
    /**
     * Set once a photo is picked, so save goes ahead even when every text field is blank.
     */
    boolean modified;
    boolean photoChanged;
    byte[] photoData;
    ImageView photoView;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.contacts_simple_edit);
        String[] labels = getResources().getStringArray(R.array.contacts_fields);
        // copyOfRange excludes the end index, so this takes labels 0 to 11 and the next line takes
        // 12 to 14.
        firstChoices = Arrays.copyOfRange(labels, 0, 12);
        secondChoices = Arrays.copyOfRange(labels, 12, 15);
        firstChoiceField = (TextView) findViewById(R.id.phone_type);
        // Each type field starts on the first label of its list; save looks the shown text up
        // again to find the column.
        firstChoiceField.setText(firstChoices[0]);
        secondChoiceField = (TextView) findViewById(R.id.email_type);
        secondChoiceField.setText(secondChoices[0]);
        categoriesText = (TextView) findViewById(R.id.edit_category);
        categoriesText.setText(R.string.none);
        photoView = (ImageView) findViewById(R.id.photo);
        folderSpinner = (Spinner) findViewById(R.id.folder_spinner);
        folderSpinner.setAdapter(new ContactsSpinnerAdapter(this, this, managedQuery(EasContactFolders.folders,
                new String[] {"_id", "display_name"}, null, null, "display_name")));
        ((TextView) findViewById(R.id.first_name)).setText(getIntent().getStringExtra("FirstName"));
        ((TextView) findViewById(R.id.email)).setText(getIntent().getStringExtra("EmailAddress"));
        for (View v : new View[] {firstChoiceField, secondChoiceField, categoriesText, photoView,
                findViewById(R.id.save), findViewById(R.id.discard)})
            v.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == firstChoiceField || v == secondChoiceField) {
            int which = v == firstChoiceField ? 0 : 1;
            new AlertDialog.Builder(this).setItems(which == 0 ? firstChoices : secondChoices,
                    new SimpleEditChoiceListener(this, which)).show();
        } else if (v == categoriesText) {
            CategorySettingDialog dialog = new CategorySettingDialog(this, 0, 0L, categories, true);
            dialog.setListener(new ContactEditListener(this));
            dialog.show();
        } else if (v == photoView) {
            new AlertDialog.Builder(this).setItems(R.array.contacts_photo_actions, new PhotoDialogClickListener(this))
                    .show();
        } else {
            // Save and discard both finish the screen; only save inserts first.
            if (v.getId() == R.id.save)
                save();
            finish();
        }
    }

    /** Lets the user pick a picture; onActivityResult stores it. */
    void pickPhoto() {
        // Uses request code 1; onActivityResult reacts to any successful result that carries a
        // data uri.
        startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), 1);
    }

    @Override
    protected void onActivityResult(int request, int result, Intent data) {
        if (result != RESULT_OK || data == null || data.getData() == null)
            return;
        try {
            InputStream in = getContentResolver().openInputStream(data.getData());
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            // The picture is scaled to exactly 96 by 96 pixels, stretching any non-square image,
            // then stored as JPEG at quality 90, so photoData holds these bytes and not the
            // original file.
            bitmap = Bitmap.createScaledBitmap(bitmap, 96, 96, true);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            photoData = out.toByteArray();
            photoView.setImageBitmap(bitmap);
            photoChanged = true;
            modified = true;
        } catch (Exception e) {
            // an unreadable picture leaves the photo as it was
        }
    }

    /**
     * Trims the field and turns an empty result into null, so a field holding only spaces counts
     * as not entered.
     */
    private String text(int id) {
        String s = ((TextView) findViewById(id)).getText().toString().trim();
        return s.length() > 0 ? s : null;
    }

    // Inserts the contact unless nothing was entered
    private void save() {
        String first = text(R.id.first_name), last = text(R.id.last_name), company = text(R.id.company),
                phone = text(R.id.phone), email = text(R.id.email);
        // With all five fields blank and no photo picked, nothing is inserted; a picked photo
        // alone still saves a contact with no names.
        if (!modified && first == null && last == null && company == null && phone == null && email == null)
            return;
        ContentValues v = new ContentValues();
        v.put("first_name", first);
        v.put("last_name", last);
        v.put("company", company);
        // file_as is built with mode 0 and no middle name from whichever parts were entered.
        v.put("file_as", NameFormatter.formatName(0, first, null, last, company));
        if (phone != null)
            v.put(ContactsListActivity.DETAILS[Arrays.asList(firstChoices).indexOf(firstChoiceField.getText().toString())], phone);
        if (email != null)
            v.put(ContactsListActivity.DETAILS[12 + Arrays.asList(secondChoices).indexOf(secondChoiceField.getText().toString())], email);
        if (!TextUtils.isEmpty(categories))
            v.put("categories", UiUtils.getCategoryNames(this, categories, true));
        // Both flags are checked, so a photo is written only after a successful pick.
        if (photoChanged && photoData != null)
            v.put("picture", photoData);
        long folder = folderSpinner.getSelectedItemId();
        // A spinner with nothing selected reports INVALID_ROW_ID, which is passed on as -1.
        EasContacts.insertContact(getContentResolver(), v, folder == Spinner.INVALID_ROW_ID ? -1 : folder);
    }
}
