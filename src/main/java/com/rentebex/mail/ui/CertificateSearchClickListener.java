package com.rentebex.mail.ui;

import android.content.Intent;
import android.view.View;

/**
 * Opens a file chooser for the certificate file; the result comes back with request code 110.
 */
class CertificateSearchClickListener implements View.OnClickListener {
    final ClientCertificateDialog owner;

    CertificateSearchClickListener(ClientCertificateDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("*/*").addCategory(Intent.CATEGORY_OPENABLE);
        // EditAccountActivity passes every result to ClientCertificateDialog.onActivityResult.
        this.owner.activity.startActivityForResult(intent, 110);
    }
}
