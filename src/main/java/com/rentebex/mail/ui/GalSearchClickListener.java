/*
 * Handles the search button. Input shorter than two characters shows an alert, and no network
 * shows a toast. Otherwise the button is disabled, dialog 0 is shown and a GAL search starts, and
 * its task is kept on the activity so it can be cancelled later.
 */
package com.rentebex.mail.ui;

import android.app.AlertDialog;
import android.view.View;
import android.widget.Toast;

import com.rentebex.mail.R;
import com.rentebex.mail.engine.SyncControllerService;

/**
 * A on click listener to handle search button click.
 *
 */
class GalSearchClickListener implements android.view.View.OnClickListener {
    final Gal gal;

    GalSearchClickListener(Gal gal) {
        this.gal = gal;
    }

    @Override
    public void onClick(View view) {
        // The length is taken from the raw text, so two spaces pass this check while a single
        // letter does not.
        if (gal.searchField.getText().toString().length() < 2) {
            new AlertDialog.Builder(gal).setIcon(android.R.drawable.ic_dialog_alert)
                    .setTitle(R.string.search_input_fault_title)
                    .setMessage(R.string.search_input_fault_message).setPositiveButton(
                            android.R.string.ok, null).create().show();
        } else if (!UiUtils.isNetworkAvailable(gal)) {
                    // a toast, to alert user the network is not available.
            Toast.makeText(gal, gal.getString(R.string.error_network_disconnect), Toast.LENGTH_SHORT).show();
        } else {
            // disable search button.
            gal.searchButton.setEnabled(false);
            gal.showDialog(0);
            // GalCancelListener cancels the task stored here. The button stays disabled until
            // GalSearchReceiver gets a DONE or FAILED broadcast.
            gal.searchTask = SyncControllerService.startGalSearch(gal,
                    gal.searchField.getText().toString(), 0);
        }
    }
}
