/*
 * Relays update callbacks to a SyncActivity, reading and writing its fields directly. onPrepare
 * builds the update view once, and the show and hide calls later pass that same view to the
 * activity, so they rely on onPrepare having run first.
 */
package com.rentebex.mail.ui;

import android.view.ViewStub;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.rentebex.mail.R;
import com.rentebex.mail.update.UpdateListener;

class SyncUiCallbackImpl implements UpdateListener {
    final SyncActivity activity;

    SyncUiCallbackImpl(SyncActivity activity) {
        this.activity = activity;
    }

    @Override // com.rentebex.mail.update.UpdateListener
    public void onPrepare() {
        // A ViewStub can be inflated only once and leaves the view tree afterwards, so later calls
        // reuse the stored view.
        if (this.activity.updateView == null) {
            this.activity.updateView = ((ViewStub) this.activity.findViewById(R.id.stub_package_update)).inflate();
            ((ProgressBar) this.activity.updateView.findViewById(R.id.progress)).setIndeterminate(true);
            this.activity.updateView.findViewById(R.id.button_cancel).setOnClickListener(new UpdateCancelClickListener(this));
        }
    }

    @Override // com.rentebex.mail.update.UpdateListener
    public void showError(String message) {
        Toast.makeText(this.activity, message, Toast.LENGTH_SHORT).show();
    }

    @Override // com.rentebex.mail.update.UpdateListener
    public void onCancelled() {
        // This closes the activity's message dialog, not the update view.
        if (this.activity.messageDialog != null) {
            this.activity.messageDialog.dismiss();
        }
    }

    @Override // com.rentebex.mail.update.UpdateListener
    public void onDownloadReady(String downloadUrl, String sha256) {
        this.activity.downloadUpdate(downloadUrl, sha256);
    }

    @Override // com.rentebex.mail.update.UpdateListener
    public boolean isCancelled() {
        // Update work counts as cancelled once the activity is finishing, so closing the screen
        // stops it.
        return this.activity.isFinishing();
    }

    @Override // com.rentebex.mail.update.UpdateListener
    public void showProgressDialog() {
        this.activity.showUpdateView(this.activity.updateView);
    }

    @Override // com.rentebex.mail.update.UpdateListener
    public void hideProgressDialog() {
        this.activity.hideUpdateView(this.activity.updateView);
    }
}
