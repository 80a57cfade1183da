package com.rentebex.mail.ui.common;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import com.rentebex.mail.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A list whose rows the user checks and then deletes from the menu after a confirmation; the
 * subclass gives the listener that deletes selectedIds.
 */
public abstract class MultiDeleteListActivity extends ListActivity {
    public final List<Long> selectedIds = new ArrayList<Long>();

    /** Deletes the checked rows when the confirmation is accepted. */
    protected abstract DialogInterface.OnClickListener createDeleteListener();

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        if (!selectedIds.remove(id))
            selectedIds.add(id);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(0, 1, 0, R.string.delete_title).setIcon(R.drawable.ic_menu_delete);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (!selectedIds.isEmpty())
            new AlertDialog.Builder(this).setTitle(R.string.delete_title)
                    .setPositiveButton(android.R.string.ok, createDeleteListener())
                    .setNegativeButton(android.R.string.cancel, null).show();
        return true;
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        ProgressDialog dialog = new ProgressDialog(this);
        dialog.setMessage(getString(R.string.loading));
        dialog.setCancelable(false);
        return dialog;
    }
}
