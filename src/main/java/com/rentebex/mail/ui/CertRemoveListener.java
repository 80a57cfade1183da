package com.rentebex.mail.ui;

import android.content.DialogInterface;
import android.widget.Toast;

import com.rentebex.mail.R;
import com.rentebex.mail.engine.activesync2.ClientCertManager;

class CertRemoveListener implements DialogInterface.OnClickListener {
    final CertDialogHolder certHolder;

    CertRemoveListener(CertDialogHolder holder) {
        this.certHolder = holder;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialog, int which) {
        ClientCertManager.getInstance().deleteCertificate(this.certHolder.owner.context);
        Toast.makeText(this.certHolder.owner.context, R.string.remove_cert, 0).show();
        if (this.certHolder.owner.dialog != null) {
            this.certHolder.owner.dialog.dismiss();
        }
    }
}
