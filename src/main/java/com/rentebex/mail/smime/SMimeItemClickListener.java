/*
 * Forwards taps on list rows to the S/MIME viewer's onAttachmentClick, except for the first three
 * rows.
 */
package com.rentebex.mail.smime;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.rentebex.mail.viewer.ui.ListEntry;

class SMimeItemClickListener implements OnItemClickListener {
    final SMimeViewActivity activity;
    SMimeItemClickListener(SMimeViewActivity activity) {
        this.activity = activity;
    }
    
    public void onItemClick(final AdapterView<?> adapterview, final View view, final int position, final long id) {
        // Positions 0, 1 and 2 are skipped without a lookup, so position 3 is the first row read
        // from the adapter. A null item there is ignored as well.
        if (position == 0 || position == 1 || position == 2) {
            // Ignore. This row has no data.
        } else {
            final ListEntry item = (ListEntry) adapterview.getItemAtPosition(position);
            if (item != null) {
            	activity.onAttachmentClick(item);
            }
        }
    }

}
