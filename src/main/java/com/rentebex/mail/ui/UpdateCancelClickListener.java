package com.rentebex.mail.ui;

import android.view.View;

/**
 * Cancels the update download and hides the update bar.
 */
class UpdateCancelClickListener implements View.OnClickListener {
    final SyncUiCallbackImpl owner;

    UpdateCancelClickListener(SyncUiCallbackImpl owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // Cancels the running download, then hides the update bar.
        this.owner.activity.updater.cancel();
        this.owner.activity.hideUpdateView(this.owner.activity.updateView);
    }
}
