/*
 * Takes completed asynchronous queries for MainView and loads the resulting cursor into the
 * activity's thread list, then restores list state. In mode 1 an empty list resets the position,
 * and in mode 2 the checked items are applied again. Results that arrive while the activity is
 * finishing are dropped.
 */
package com.rentebex.mail.ui.mail;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.database.Cursor;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/** Query handler. */
class QueryHandler extends AsyncQueryHandler {
	public final MainView activity;
    public QueryHandler(MainView activity, ContentResolver cr) {
		super(cr);
		this.activity = activity;
	}

	@Override
    protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
	    if (activity.isFinishing()) {
	        Log.w(MainView.TAG, "onQueryComplete discarded - "
	                + "Activity is finishing...");
	        return;
	    }

	    activity.logTime("startRequery()");

	    activity.updateThreadIdList(cursor);

	    // Everything after the thread id update, including the superclass callback, runs only when
	    // a list controller exists.
	    if (activity.listController != null) {
	        activity.listController.onRequeryDone();

	        if (activity.listMode == 1) {
	            if (activity.entries.isEmpty())
	            	activity.setListPosition(0, -1);
	        } else if (activity.listMode == 2) {
	            // create new list of checked items that actually appear in the updated list
	            List checked = new ArrayList();
	            // Checked ids that are no longer in the new list are dropped. For example, checked
	            // {5, 9} with rows 3, 5 and 7 leaves only 5 checked.
	            activity.listView.clearChoices();
	            for (int i = 0; i < activity.listView.getCount(); i++) {
	                Long threadId = activity.listView.getItemIdAtPosition(i);
	                if (activity.selectionState.checkedIds.contains(threadId)) {
	                    activity.listView.setItemChecked(i, true);
	                    checked.add(threadId);
	                }
	            }
	            // now replace the list of checked items
	            activity.selectionState.checkedIds.clear();
	            activity.selectionState.checkedIds.addAll(checked);
	        }
	        activity.onRefreshRequired(1);
	        super.onQueryComplete(token, cookie, cursor);
	    }
	}
}
