/*
 * Main-thread handler for a client certificate dialog that always hides the dialog's progress
 * indicator first. For message code 100 it fills the form from the certificate manager and shows
 * the dialog. For any other code it reports a Boolean result and closes the dialog on success.
 */
package com.rentebex.mail.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;

import com.rentebex.mail.R;
import com.rentebex.mail.engine.activesync2.ClientCertManager;

/**
 * Handle all the event or messages
 *
 */
class CertificateHandler extends Handler {

    final ClientCertificateDialog dialog;

    public CertificateHandler(ClientCertificateDialog dialogfrag)
    {
        dialog = dialogfrag;
    }

    @Override
    public void handleMessage(Message message)
    {
        int i = message.what;
        dialog.hideProgress(); // dismiss the progressbar
        // Code 100 carries a certificate file path in obj; every other what value is treated as a
        // finished operation whose obj must be a Boolean.
        if (i == 100) {
            String certFile = (String)message.obj; // get from message
            ClientCertManager certManager = ClientCertManager.getInstance();
            dialog.certFileField.setText(certFile);
            dialog.passwordField.setText(certManager
                    .getStoredPassword(dialog.activity));
            Button removeButton = (Button)
                    dialog.contentView.findViewById(R.id.cert_remove);
            // The remove button is shown only when a certificate is already stored for this
            // activity; the install button is enabled in both cases.
            if (certManager.hasCertificate(dialog.activity)) {
                removeButton.setVisibility(View.VISIBLE);
            } else {
                removeButton.setVisibility(View.GONE);
            }
            Button installButton = (Button)
                    dialog.contentView.findViewById(R.id.cert_install);
            installButton.setEnabled(true);

            dialog.certificateDialog.show();
        } else {
            // handle result
            Boolean flag = (Boolean)message.obj; // get from obj
            // arg1 goes to showResult with the success flag. After a failure the dialog stays
            // open, and on success it is dismissed only if it exists.
            dialog.showResult(dialog.activity, flag.booleanValue(), false,
                    message.arg1);
            if (flag.booleanValue() && dialog.certificateDialog != null) {
                dialog.certificateDialog.dismiss(); // dismiss dialog window
            }
        }
    }
}
