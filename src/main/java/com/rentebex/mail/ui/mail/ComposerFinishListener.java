/*
 * Close button handler that leaves the composer without saving a draft; the skip flag is set
 * before finish() so it is already in place during the finish.
 */
package com.rentebex.mail.ui.mail;

import android.view.View;

class ComposerFinishListener implements View.OnClickListener {
    final Composer composer;
    ComposerFinishListener(Composer composer) {
        super();
        this.composer = composer;
    }
    @Override
    public void onClick(View v) {
        composer.skipDraftSave = true;
        composer.finish();
    }
}
