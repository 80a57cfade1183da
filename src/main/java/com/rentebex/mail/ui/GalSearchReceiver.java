/*
 * Follows a GAL search through its broadcast actions. A non-zero ExtraParam error deletes the
 * stored GAL results, and a STARTED action is ignored. DONE and FAILED both dismiss dialog 0,
 * re-enable the search button and close dialog 2 while cancelling is set. Only a FAILED broadcast
 * that arrives without a cancel shows dialog 1.
 */
package com.rentebex.mail.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.rentebex.mail.engine.XmlFactory;

/**
 * Receives the state broadcasts of a GAL search.
 */
class GalSearchReceiver extends BroadcastReceiver {
    final Gal gal;

    GalSearchReceiver(Gal gal) {
        this.gal = gal;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction(); // get action
        int error = intent.getIntExtra("ExtraParam", 0);
        // The error is checked before the action. A DONE or FAILED broadcast that carries a
        // non-zero error therefore deletes the results but leaves the dialogs and the disabled
        // button as they are.
        if (error != 0) {
            // clear the stored GAL results.
            gal.getContentResolver().delete(XmlFactory.CONTENT_URI, null,
                    null);
        } else if (!action .equals("com.rentebex.mail.intent.action.SEARCH_GAL_STARTED")) {
            if (action .equals("com.rentebex.mail.intent.action.SEARCH_GAL_DONE")) {
                gal.dismissDialog(0); // dismiss dialog
                gal.searchButton.setEnabled(true);
                // When cancelling is set, dialog 2 is closed and the flag is cleared, so the next
                // result is handled normally.
                if (gal.cancelling) {
                    gal.dismissDialog(2);
                    gal.cancelling = false;
                }
            } else if (action .equals("com.rentebex.mail.intent.action.SEARCH_GAL_FAILED")) {
                gal.dismissDialog(0);
                gal.searchButton.setEnabled(true);
                gal.dismissDialog(0);
                if (gal.cancelling) {
                    gal.dismissDialog(2);
                    gal.cancelling = false;
                } else {
                    gal.showDialog(1);
                }
            }
        }
    }
}
