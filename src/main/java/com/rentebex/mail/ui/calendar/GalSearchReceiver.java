package com.rentebex.mail.ui.calendar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

/**
 * Shows the progress of the attendee GAL search; when it is done the suggestions are filtered
 * again so the GAL rows appear in the drop-down.
 */
class GalSearchReceiver extends BroadcastReceiver {
    final AttendeeEditor editor;

    GalSearchReceiver(AttendeeEditor editor) {
        this.editor = editor;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Actions are matched by suffix. Any action other than STARTED hides the progress, so
        // every end of the search stops it.
        if (action.endsWith("SEARCH_GAL_STARTED")) {
            editor.progressBar.setVisibility(View.VISIBLE);
            return;
        }
        editor.progressBar.setVisibility(View.GONE);
        // Filtering again after DONE lets the new GAL rows reach the drop-down; skipped when there
        // is no query.
        if (action.endsWith("SEARCH_GAL_DONE") && editor.searchQuery != null) {
            editor.suggestionAdapter.getFilter().filter(editor.searchQuery, editor.toField);
        }
    }
}
