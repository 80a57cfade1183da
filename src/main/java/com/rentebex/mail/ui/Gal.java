/*
 * Lists global address list results from the XmlFactory content URI, ordered by display name, and
 * starts searches from the search button. Search progress arrives as three broadcasts (started,
 * done, failed), which GalSearchReceiver handles only while the activity is resumed.
 * onCreateDialog builds dialogs 0 to 2, and showing dialog 2 sets the cancelling flag in the
 * fields shared with the listeners. The listener chosen for a tap depends on the mode_gal extra.
 */
package com.rentebex.mail.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.SimpleCursorAdapter;

import com.rentebex.mail.R;
import com.rentebex.mail.engine.GalSearchOperation;
import com.rentebex.mail.engine.XmlFactory;

/**
 * Searches the global address list on the server and lists the results. Extra mode_gal 0 returns
 * the tapped entry as "name" &lt;address&gt; in keySelectItem; 1 opens its details. Dialogs: 0
 * searching, 1 search failed, 2 cancelling.
 */
public class Gal extends ListActivity {
    /**
     * "_id" is needed by the cursor adapter; the other two columns fill text1 and text2 of each
     * row.
     */
    static final String[] PROJECTION = { "_id", "display_name", "email_address" };

    EditText searchField;
    Button searchButton;
    GalSearchOperation searchTask;
    /**
     * This becomes true whenever the cancelling dialog is prepared.
     */
    boolean cancelling;

    private final BroadcastReceiver receiver = new GalSearchReceiver(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gal);
        setTitle(R.string.composer_selection_gal);
        searchField = (EditText) findViewById(R.id.search_text);
        searchButton = (Button) findViewById(R.id.search_button);
        searchButton.setOnClickListener(new GalSearchClickListener(this));
        // managedQuery ties the cursor to the activity's lifecycle, so it is not closed here.
        setListAdapter(new SimpleCursorAdapter(this, android.R.layout.simple_list_item_2,
                managedQuery(XmlFactory.CONTENT_URI, PROJECTION, null, null, "display_name"),
                new String[] { "display_name", "email_address" }, new int[] { android.R.id.text1, android.R.id.text2 }));
        // Any mode_gal other than 0 uses the second listener.
        getListView().setOnItemClickListener(getIntent().getIntExtra("mode_gal", 0) == 0
                ? new GalItemClickListener(this) : new GalItemClickListener2(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        IntentFilter filter = new IntentFilter("com.rentebex.mail.intent.action.SEARCH_GAL_STARTED");
        filter.addAction("com.rentebex.mail.intent.action.SEARCH_GAL_DONE");
        filter.addAction("com.rentebex.mail.intent.action.SEARCH_GAL_FAILED");
        // From API 33 a runtime receiver must declare whether it is exported;
        // RECEIVER_NOT_EXPORTED accepts only broadcasts from this app.
        if (Build.VERSION.SDK_INT >= 33) registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        else registerReceiver(receiver, filter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // This is paired with onResume, so broadcasts sent while the activity is paused are
        // missed.
        unregisterReceiver(receiver);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Id 1 is the failure alert; ids 0, 2 and any other id fall through to a progress dialog.
        if (id == 1) {
            return new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert).setMessage(R.string.search_fail)
                    .setPositiveButton(android.R.string.ok, new CancelDialogListener(this)).create();
        }
        ProgressDialog dialog = new ProgressDialog(this);
        dialog.setIndeterminate(true);
        // Only the searching dialog can be cancelled by the user, and its cancel goes to
        // GalCancelListener; any other id gets the cancelling text and cannot be cancelled.
        if (id == 0) {
            dialog.setMessage(getText(R.string.searching));
            dialog.setOnCancelListener(new GalCancelListener(this));
        } else {
            dialog.setMessage(getText(R.string.gal_cancelling));
            dialog.setCancelable(false);
        }
        return dialog;
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        // onPrepareDialog runs on every showing of a managed dialog, so each showing of dialog 2
        // sets the flag.
        if (id == 2) {
            cancelling = true;
        }
    }
}
