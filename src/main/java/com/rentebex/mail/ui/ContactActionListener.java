/*
 * Starts an SMS, phone call or email composer for one contact value when its view is clicked. The
 * action is chosen by a kind fixed at construction, and the intent is launched through the owning
 * adapter's context.
 */
package com.rentebex.mail.ui;

import android.content.Intent;
import android.net.Uri;
import android.telephony.PhoneNumberUtils;
import android.view.View;

import com.rentebex.mail.ui.mail.Composer;

class ContactActionListener implements View.OnClickListener {
    final ContactActionAdapter owner;
    /**
     * Selects the action: 0 sends an SMS, 1 calls or dials the number, and 2 opens the composer.
     */
    private int kind;
    private String target;

    public ContactActionListener(ContactActionAdapter owner, ContactInfo info, int kind) {
        this.owner = owner;
        this.target = info.value;
        this.kind = kind;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        Intent intent = null;
        switch (this.kind) {
            case 0:
                intent = new Intent("android.intent.action.SENDTO", Uri.parse("sms:" + this.target));
                break;
            case 1:
                // The tel URI is built once, before the emergency check, so both the call branch
                // and the dial branch share it.
                Uri number = Uri.parse("tel://" + this.target);
                // emergency numbers may not be called directly, only dialed
                if (!PhoneNumberUtils.isEmergencyNumber(this.target)) {
                    intent = new Intent("android.intent.action.CALL", number);
                    break;
                } else {
                    intent = new Intent("android.intent.action.DIAL", number);
                    break;
                }
            case 2:
                // Explicit intent to the app's own Composer, with the contact value passed as the
                // only recipient in the standard email extra.
                intent = new Intent(this.owner.context, Composer.class);
                intent.setAction("android.intent.action.SEND");
                intent.putExtra("android.intent.extra.EMAIL", new String[]{this.target});
                break;
        }
        // Started from the adapter's context because the listener has no context of its own.
        this.owner.context.startActivity(intent);
    }
}
