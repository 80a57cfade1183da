/*
 * Message handler forwarding download outcomes to its SignatureInfo: what 3 calls onDownloadDone,
 * what 4 calls onDownloadFailed, other codes are dropped. It runs on the Looper of the
 * constructing thread.
 */
package com.rentebex.mail.smime;

import android.os.Handler;
import android.os.Message;

class SignatureInfoHandler extends Handler
{
    final SignatureInfo owner;

    SignatureInfoHandler(SignatureInfo signatureInfo)
    {
        owner = signatureInfo;
    }

    @Override
    public void handleMessage(Message msg)
    {
        switch (msg.what)
        {
            case 3: {
                owner.onDownloadDone();
                break;
            }
            case 4: {
                owner.onDownloadFailed();
                break;
            }
            default:
                break;
        }
    }
}
