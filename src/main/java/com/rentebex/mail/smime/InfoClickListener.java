/*
 * On each click, opens the certificate chooser of its SignatureInfo, passing that same
 * SignatureInfo as the argument.
 */
package com.rentebex.mail.smime;

import android.view.View;
import android.view.View.OnClickListener;

class InfoClickListener implements OnClickListener {

    final SignatureInfo info;
    InfoClickListener(SignatureInfo info) {
        this.info = info;
    }

    @Override
    public void onClick(View v) {
        info.showCertChooser(info);
    }

}
