/*
 * Handles MDM account intents: each check reads one boolean extra and, when it is set, opens
 * MdmPopupDialog through the owning service. processDelete and processChange just return the
 * result of those checks.
 */
package com.rentebex.mail.mdm;

import android.content.Context;
import android.content.Intent;

public class AccountReceiver extends MdmHandler {
	final MdmIntentService service3;
	
	public AccountReceiver(MdmIntentService service, Context context, Intent intent) {
		super(service, context, intent);
		this.service3 = service;
	}

	private boolean isAccountDeleted() {
		// A missing intent counts as no request, so no popup is shown.
		if (intent == null) {
			return false;
		}
		boolean accountDeleted = intent.getBooleanExtra("account_delete", false);
		if (accountDeleted) {
            // This local intent shadows the received one and is used only to launch the popup.
            final Intent intent = new Intent(this.context, MdmPopupDialog.class);
            intent.setFlags(335544320);
            service3.startActivity(intent);
        }
		return accountDeleted;
	}
	
	private boolean isAccountChanged() {
        if (intent == null) {
			return false;
		}
        boolean accountChanged = intent.getBooleanExtra("account_change", false);
		if (accountChanged) {
            final Intent intent = new Intent(this.context, MdmPopupDialog.class);
            intent.setFlags(335544320);
            service3.startActivity(intent);
		}
		return accountChanged;
	}
	
	@Override
    public boolean processDelete() {
        return isAccountDeleted();
    }

	@Override
    public boolean processChange() {
        return isAccountChanged();
    }
}
