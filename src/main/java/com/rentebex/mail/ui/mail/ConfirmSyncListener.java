package com.rentebex.mail.ui.mail;

import android.content.DialogInterface;
import android.widget.CheckBox;

/** OK of the sort dialog: saves the chosen sort in the background, then applies it. */
class ConfirmSyncListener implements DialogInterface.OnClickListener {
    final MainView mainView;
    final CheckBox checkBox;

    ConfirmSyncListener(MainView mainView, CheckBox checkBox) {
        this.mainView = mainView;
        this.checkBox = checkBox;
    }

    public void onClick(DialogInterface dialog, int which) {
        // Runs off the UI thread, whichever button was pressed; the saver gets this listener and
        // with it mainView and the check box.
        new Thread(new SortPreferenceSaver(this)).start();
    }
}
