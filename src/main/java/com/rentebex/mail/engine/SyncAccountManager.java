/*
 * Mirrors the mail account into the system AccountManager under type com.rentebex.mail and makes
 * its contacts visible in the contacts provider. Every method except insertGroup first checks
 * accountSupported, which is fixed once from the platform version; below that version they do
 * nothing or return false. Adding goes through AccountManager.addAccount with a bundle of
 * username, password and a contacts flag, and the callback passed along handles the result.
 */
package com.rentebex.mail.engine;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.provider.ContactsContract.Groups;
import android.provider.ContactsContract.Settings;
import android.util.Log;

import com.rentebex.mail.R;
import com.rentebex.mail.provider.AccountQuery;
import com.rentebex.mail.provider.FolderKindColumns;

import java.util.Properties;

public class SyncAccountManager {

	static final String TAG = SyncAccountManager.class.getSimpleName();

	/**
	 * Only builds the Account object held by this instance; it is not registered with
	 * AccountManager here. setContactsSyncEnabled relies on it, so call this first.
	 */
	public boolean createAccount(String username) {
		if (!accountSupported) {
			return false;
		}
		account = new Account(username, "com.rentebex.mail");
		return (account != null);
	}

	/**
	 * Acts on the account built by createAccount; the username argument is not consulted.
	 */
	public void setContactsSyncEnabled(String username, boolean enable) {
		if (accountSupported) {
			ContentResolver.setSyncAutomatically(account, "com.android.contacts", enable);
		}
	}

	public boolean isMasterSyncEnabled() {
		if (!accountSupported) {
			return false;
		}
		return ContentResolver.getMasterSyncAutomatically();
	}

	/**
	 * Three cases mark the account as not needed: no account row in the provider, a system account
	 * of this type already present, or no default account. Otherwise the stored address and
	 * password are handed to addAccount.
	 */
	public static void ensureAccount(Context context) {
		if (!accountSupported)
			return;

		if (!AccountQuery.hasAccount(context.getContentResolver())) {
			EngineNotifier.markAccountNotNeeded(context);
			return;
		}
		if (AccountManager.get(context).getAccountsByType("com.rentebex.mail").length > 0) {
			EngineNotifier.markAccountNotNeeded(context);
			return;
		}

		try {
			AccountStore accountStore = AccountStore.getInstance(context);

			String username = accountStore.getString("email_address");
			String password = accountStore.getString("password");

			Bundle info = new Bundle();
			info.putString("username", username);
			info.putString("password", password);
			info.putBoolean("contacts", FolderKindColumns.isSyncEnabled(context.getContentResolver(), 3));

			AccountManager.get(context).addAccount("com.rentebex.mail",
					null, null, info, null,
					new AccountSetupCallback(context, username), null);
		} catch (ActivatedAccountNotFoundException e) {
			EngineNotifier.markAccountNotNeeded(context);
		}
	}

	/**
	 * Removal of every existing account of this type is requested before the add, and contacts
	 * sync starts disabled. Null properties leave everything unchanged.
	 */
	public static void addAccountFromProperties(Context context, Properties props, Handler handler) {
		if (!accountSupported)
			return;

		if (props == null)
			return;

		String username = props.getProperty("email_address");
		String password = props.getProperty("password");

		Bundle info = new Bundle();
		info.putString("username", username);
		info.putString("password", password);
		info.putBoolean("contacts", false);

		removeAllAccounts(context);

		AccountManager
				.get(context)
				.addAccount("com.rentebex.mail",
						null, null, info, null,
						new AddAccountCallback(context, props, handler), null);
	}

	static void removeAllAccounts(Context context) {
		if (!accountSupported)
			return;

		Account[] accounts = AccountManager.get(context).getAccountsByType("com.rentebex.mail");
		for (Account account : accounts) {
			AccountManager.get(context).removeAccount(account, null, null);
		}
	}

	/**
	 * Like removeAllAccounts, but any exception while listing or removing ends the loop silently.
	 */
	public static void removeAccountsSafely(Context context) {
		if (!accountSupported)
			return;
		AccountManager accountManager = AccountManager.get(context);
		if (accountManager == null) {
			return;
		}
		try {
			Account[] accounts = accountManager.getAccountsByType("com.rentebex.mail");
			for (Account account : accounts) {
				AccountManager.get(context).removeAccount(account, null, null);
			}
		} catch (Exception e) {
			// Ignore
		}
	}

	/**
	 * Returns the new group's row id, or -1 when the provider returns no URI.
	 */
	private static long insertGroup(ContentResolver resolver, String title, String accountName, String accountType) {
		ContentValues values = new ContentValues();
		values.put(Groups.TITLE, title);
		values.put(Groups.ACCOUNT_NAME, accountName);
		values.put(Groups.ACCOUNT_TYPE, accountType);
		values.put(Groups.GROUP_VISIBLE, 1);
		Uri newGroupUri = resolver.insert(Groups.CONTENT_URI, values);
		return newGroupUri == null ? -1L : ContentUris.parseId(newGroupUri);
	}

	/**
	 * The query matches only the account type, so an existing settings row of this type, whatever
	 * its account name, leaves everything as it is.
	 */
	public static void makeGroupVisible(Context context, String username) {
		if (!accountSupported)
			return;

		ContentResolver resolver = context.getContentResolver();

		// 設定
		Cursor settingsCursor = resolver.query(Settings.CONTENT_URI, new String[]{Settings.ACCOUNT_TYPE},
				Settings.ACCOUNT_TYPE + "='com.rentebex.mail'", null, null);
		try {
			if (!settingsCursor.moveToFirst()) {
				try {
					ContentProviderClient syncClient = resolver
							.acquireContentProviderClient(ContactsContract.AUTHORITY_URI);
					ContentValues values = new ContentValues();
					values.put(Settings.ACCOUNT_NAME, username);
					values.put(Settings.ACCOUNT_TYPE, "com.rentebex.mail");
					values.put(Settings.UNGROUPED_VISIBLE, true);
					// The settings row is inserted as a sync adapter through
					// CALLER_IS_SYNCADAPTER. After that, a visible group titled with the app name
					// is added for the account.
					syncClient.insert(
							Settings.CONTENT_URI.buildUpon()
									.appendQueryParameter(ContactsContract.CALLER_IS_SYNCADAPTER, "true").build(),
							values);

					// グループ
					insertGroup(resolver, context.getString(R.string.app_name), username, "com.rentebex.mail");
				} catch (RemoteException e) {
					Log.d(TAG, "Cannot make the Group Visible");
				}
			}
		} finally {
			if (settingsCursor != null) {
				settingsCursor.close();
			}
		}
	}

	private Account account;
	private static boolean accountSupported;
	static {
		// Build.VERSION.SDK is a string and is parsed here; API level 5 is the first level with
		// AccountManager.
		if (Integer.parseInt(Build.VERSION.SDK) >= 5) {
			accountSupported = true;
		} else {
			accountSupported = false;
		}
	}

}
