/*
 * Opens the tapped agenda row's event occurrence through EventAdapter.open.
 */
package com.rentebex.mail.ui.calendar;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;

/**
 * Opens the event of the clicked row of an EventAdapter list.
 */
class EventItemClickListener implements AdapterView.OnItemClickListener {
    final Context context;

    EventItemClickListener(Context context) {
        this.context = context;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item is the adapter's cursor moved to the clicked position, so open reads that row's
        // columns.
        EventAdapter.open(context, (Cursor) parent.getItemAtPosition(position));
    }
}
