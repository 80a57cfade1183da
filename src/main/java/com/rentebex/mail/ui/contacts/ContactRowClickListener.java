package com.rentebex.mail.ui.contacts;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

/**
 * Starts the intent of a contact detail row (dial, mail or map); a row without one does nothing.
 */
class ContactRowClickListener implements AdapterView.OnItemClickListener {
    final Activity activity;

    ContactRowClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = ((ContactIntentInfoAlt) parent.getItemAtPosition(position)).intent;
        if (intent != null)
            activity.startActivity(intent);
    }
}
