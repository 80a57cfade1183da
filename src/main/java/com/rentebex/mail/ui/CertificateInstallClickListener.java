/*
 * Dialog button listener that, on any click, imports the held certificates through the engine
 * notifier and then tells the activity the import has finished.
 */
package com.rentebex.mail.ui;

import android.content.DialogInterface;

import com.rentebex.mail.engine.EngineNotifier;

import java.security.cert.X509Certificate;

class CertificateInstallClickListener implements DialogInterface.OnClickListener {

    final EditAccountActivity activity;

    final Object certificates;

    CertificateInstallClickListener(EditAccountActivity fragactivity, Object v)
    {
        activity = fragactivity;
        certificates = v;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        // certificates is kept as a plain Object and cast here, so it must be an X509Certificate
        // array or the click throws ClassCastException.
        EngineNotifier.importCertificates(activity, (X509Certificate[])certificates);
        activity.onCertificatesImported();
    }
}
