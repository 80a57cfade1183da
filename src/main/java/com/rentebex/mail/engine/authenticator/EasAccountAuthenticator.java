/*
 * Android account authenticator for the "com.rentebex.mail" account type. When the caller passes
 * username and password options, it adds the account directly; otherwise it returns a
 * START_SYNC_UI intent that carries the response, so a screen can finish the job.
 * confirmCredentials and getAuthToken both check credentials through checkCredentials. That method
 * compares them with the email address and password held in AccountStore, not with the copy kept
 * by AccountManager.
 */
package com.rentebex.mail.engine.authenticator;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.rentebex.mail.R;
import com.rentebex.mail.engine.AccountStore;

public class EasAccountAuthenticator extends AbstractAccountAuthenticator {
	private final Context context;

	public EasAccountAuthenticator(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	public Bundle addAccount(AccountAuthenticatorResponse response,
			String accountType, String authTokenType,
			String[] requiredFeatures, Bundle options) {
		// The result ends up holding either the new account's name and type or an intent, never
		// both.
		Bundle result = new Bundle();
		if (options != null && options.containsKey("password")
				&& options.containsKey("username")) {
			Account account = new Account(options.getString("username"),
					"com.rentebex.mail");
			AccountManager.get(context).addAccountExplicitly(account,
					options.getString("password"), null);
			// Contacts sync is turned on only when the "contacts" option is present and true; if
			// the key is missing, sync is turned off.
			ContentResolver
					.setSyncAutomatically(
							account,
							"com.android.contacts",
							(options.containsKey("contacts") && options
									.getBoolean("contacts")));
			// A fresh bundle replaces the empty one made above, so only the two account keys are
			// returned.
			result = new Bundle();
			result.putString(
					AccountManager.KEY_ACCOUNT_NAME,
					options.getString("username"));
			result.putString(AccountManager.KEY_ACCOUNT_TYPE,
					"com.rentebex.mail");
		} else {
			// If either credential key is missing, nothing is added; the caller gets an intent
			// that carries the response, so the UI can report back later.
			Intent intent = new Intent();
			intent.setAction("com.rentebex.mail.intent.action.START_SYNC_UI");
			intent.putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE,
					response);
			result.putParcelable(AccountManager.KEY_INTENT, intent);
		}
		return result;
	}

	@Override
	public Bundle confirmCredentials(AccountAuthenticatorResponse response,
			Account account, Bundle options) {
		Bundle result;
		// The password is checked against the supplied account's name, so a matching password
		// under another name still fails.
		if (options != null && options.containsKey("password")) {
			final String password = options.getString("password");
			final boolean verified = checkCredentials(account.name, password);
			result = new Bundle();
			result.putBoolean(AccountManager.KEY_BOOLEAN_RESULT, verified);
		} else {
			result = new Bundle();
			Intent intent = new Intent();
			intent.setAction("com.rentebex.mail.intent.action.START_SYNC_UI");
			intent.putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE,
					response);
			result.putParcelable(AccountManager.KEY_INTENT, intent);
		}
		return result;
	}

	@Override
	public Bundle editProperties(AccountAuthenticatorResponse response,
			String accountType) {
		throw new UnsupportedOperationException();
	}

	@Override
	public Bundle getAuthToken(AccountAuthenticatorResponse response,
			Account account, String authTokenType, Bundle options) {
		Bundle result;
		// Only the token type equal to the account type is served; any other type gets an error
		// bundle rather than an intent.
		if (!authTokenType.equals("com.rentebex.mail")) {
			result = new Bundle();
			result.putString(AccountManager.KEY_ERROR_MESSAGE,
					"invalid authTokenType");
		} else {
			// The password saved by addAccountExplicitly is read back and, if it still matches
			// AccountStore, handed out as the token itself.
			String password = AccountManager.get(context).getPassword(account);
			if (password != null && checkCredentials(account.name, password)) {
				result = new Bundle();
				result.putString(AccountManager.KEY_ACCOUNT_NAME, account.name);
				result.putString(AccountManager.KEY_ACCOUNT_TYPE,
						"com.rentebex.mail");
				result.putString(AccountManager.KEY_AUTHTOKEN, password);
			} else {
				result = new Bundle();
				Intent intent = new Intent();
				intent.setAction("com.rentebex.mail.intent.action.START_SYNC_UI");
				intent.putExtra(
						AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE,
						response);
				result.putParcelable(AccountManager.KEY_INTENT, intent);
			}
		}
		return result;
	}

	@Override
	public String getAuthTokenLabel(String authTokenType) {
		// Only this authenticator's own token type gets a label; other types yield null.
		return authTokenType.equals("com.rentebex.mail") ? context
				.getString(R.string.app_name) : null;
	}

	@Override
	public Bundle hasFeatures(AccountAuthenticatorResponse response,
			Account account, String[] features) {
		Bundle bundle = new Bundle();
		// Always reports false, so every feature query comes back unsupported.
		bundle.putBoolean(AccountManager.KEY_BOOLEAN_RESULT, false);
		return bundle;
	}

	private boolean checkCredentials(String userId,
			String password) {
		try {
			String accountUsername, accountPassword;
			AccountStore store = AccountStore.getInstance(context);
			accountUsername = store.getString("email_address");
			accountPassword = store.getString("password");
			// TextUtils.equals counts two nulls as equal and a null against a string as unequal.
			return TextUtils.equals(accountUsername, userId)
					&& TextUtils.equals(accountPassword, password);
		} catch (Exception exception) {
		}
		// Any exception thrown while reading the store ends here, so it looks the same as wrong
		// credentials.
		return false;
	}

	@Override
	public Bundle updateCredentials(AccountAuthenticatorResponse response,
			Account account, String authTokenType, Bundle options) {
		throw new UnsupportedOperationException();
	}
}
