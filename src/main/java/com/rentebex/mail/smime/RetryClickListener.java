/*
 * Retries the certificate sync on click. With a network, syncCertificates runs; without one, a
 * short toast shows the disconnect message. SignatureInfo serves as the Context for both.
 */
package com.rentebex.mail.smime;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

import com.rentebex.mail.R;
import com.rentebex.mail.ui.UiUtils;

class RetryClickListener implements OnClickListener {

    final SignatureInfo info;
    RetryClickListener(SignatureInfo info) {
        this.info = info;
    }

    @Override
    public void onClick(View v) {
        if (UiUtils.isNetworkAvailable(info))
            info.syncCertificates();
        else
            Toast.makeText(info, info.getString(R.string.error_network_disconnect),
                    Toast.LENGTH_SHORT).show();
    }

}
