/*
 * Forwards every account-list change reported by AccountManager to the sync manager service, which
 * rechecks whether the mail account still exists.
 */
package com.rentebex.mail.engine.authenticator;

import android.accounts.Account;
import android.accounts.OnAccountsUpdateListener;

public class AccountsUpdateListener implements OnAccountsUpdateListener {
	final EasSyncManagerService service;

	public AccountsUpdateListener(EasSyncManagerService syncManagerService) {
		service = syncManagerService;
	}

	@Override
	public void onAccountsUpdated(Account[] accounts) {
		service.checkAccount();
	}

}
