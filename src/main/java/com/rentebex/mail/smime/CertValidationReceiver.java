/*
 * Broadcast receiver that turns validation intents into SignatureInfo calls: a started action
 * calls onCheckingOnline, a done action with StatusCode 1 passes the first ValidateCertificate
 * entry to onVerifyDone, and a failed action passes StatusCode to onVerifyError.
 */
package com.rentebex.mail.smime;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

class CertValidationReceiver extends BroadcastReceiver
{
    final SignatureInfo owner;

    CertValidationReceiver(SignatureInfo signatureInfo)
    {
        owner = signatureInfo;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        String action = intent.getAction();
        // StatusCode defaults to -1 when absent, so a done intent without it is ignored and a
        // failed one reports -1.
        int statusCode = intent.getIntExtra("StatusCode", -1);
        if (action.equals("com.rentebex.mail.intent.action.VALIDATE_CERT_STARTED"))
        {
        	owner.onCheckingOnline();
        } else if (action.equals("com.rentebex.mail.intent.action.VALIDATE_CERT_DONE"))
        {
            if (statusCode == 1)
            {
				ArrayList<Integer> result = intent.getIntegerArrayListExtra("ValidateCertificate");
            	owner.onVerifyDone(result.get(0));
            }
        } else if (action.equals("com.rentebex.mail.intent.action.VALIDATE_CERT_FAILED"))
        {
        	owner.onVerifyError(statusCode);
        }
    }
}
