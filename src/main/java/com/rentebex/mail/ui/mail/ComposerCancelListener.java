/*
 * Dialog cancel handler that stops any running search task and reports the cancel to the composer
 * when recipient resolution has not finished.
 */
package com.rentebex.mail.ui.mail;

import android.content.DialogInterface;

class ComposerCancelListener implements DialogInterface.OnCancelListener {
    final Composer composer;
    ComposerCancelListener(Composer composer) {
        super();
        this.composer = composer;
    }
    @Override
    public void onCancel(DialogInterface dialog) {
        if(composer.searching) {
            composer.searching = false;
            composer.searchTask.cancel();
        }
        // After the block above searching is false, so onSearchCancelled runs whenever
        // resolveFinished is still false.
        if (!composer.searching && !composer.resolveFinished) {
            composer.onSearchCancelled();
        }
    }
}
