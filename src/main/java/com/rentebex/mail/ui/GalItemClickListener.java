/*
 * Turns a tap on a GAL result row into the activity's result. The row id is looked up in the GAL
 * provider, the display name and email are joined into one address string, and the activity
 * finishes with RESULT_OK.
 */
package com.rentebex.mail.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;

import com.rentebex.mail.engine.XmlFactory;

class GalItemClickListener implements android.widget.AdapterView.OnItemClickListener {
    final Gal gal;

    GalItemClickListener(Gal gal) {
        this.gal = gal;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long galId) {
        Cursor cursor;
        // A row id of -1 is ignored and leaves the activity open, as does a null cursor or an id
        // with no matching row.
        if (galId == -1L) {
            return;
        }
        cursor = gal.getContentResolver().query(XmlFactory.CONTENT_URI, Gal.PROJECTION, "_id = " + galId, null,
                null);
        if (cursor == null) {
            return;
        }
        try {
            if (cursor.moveToFirst()) {
                String nameStr = cursor.getString(cursor.getColumnIndexOrThrow("display_name"));
                String mailStr = cursor.getString(cursor.getColumnIndexOrThrow("email_address"));
                Intent intent = new Intent();
                // Builds a quoted address: display name X and mail Y give "X" <Y>. A null column
                // appears as the text null.
                intent.putExtra("keySelectItem", "\"" + nameStr + "\" <" + mailStr + ">");
                gal.setResult(Activity.RESULT_OK, intent);
                gal.finish();
            }
        } finally {
            cursor.close();
        }
    }
}
