/*
 * Opens an attachment when a row of the viewer's header list is tapped.
 */
package com.rentebex.mail.viewer;

import android.view.View;
import android.widget.AdapterView;

import com.rentebex.mail.viewer.ui.ListEntry;

class EmlItemClickListener implements AdapterView.OnItemClickListener {

	final EmlViewActivity activity; 
	
	EmlItemClickListener(EmlViewActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		
        // Positions 0, 1 and 2 are skipped, so taps on the first three rows never open anything.
        if (position !=0 && position !=1 && position !=2) {
        	
        	ListEntry item = (ListEntry) parent.getItemAtPosition(position);
        	// A later row opens only when the adapter returns a non-null entry for it.
        	if (item != null) {
        		activity.openAttachment(item);
        	}
        }		
	}

}
