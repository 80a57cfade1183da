/*
 * When the dialog is cancelled, stops the owner's running search and then removes pending message
 * 4 through MainView's static helper.
 */
package com.rentebex.mail.ui.mail;

import android.content.DialogInterface;

class MainViewCancelListener implements DialogInterface.OnCancelListener {

    final MainView owner;

    MainViewCancelListener(final MainView owner) {
        this.owner = owner;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        this.owner.searchController.cancelSearch();

        MainView.removeMessage(this.owner, 4);
    }
}
