/*
 * Writes, rewrites and deletes the mail account row through the content provider at the inherited
 * CONTENT_URI. addAccount inserts a fresh row with default limits. updateAccount rewrites the
 * server settings of the row matching a uuid. removeAccount closes the account database first,
 * then deletes rows and resets other per-account state. The add and update paths store the device
 * type only after the provider reports success, and the add and remove paths touch the system sync
 * accounts only on SDK levels at or above ECLAIR.
 */
package com.rentebex.mail.engine;

import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.rentebex.mail.engine.activesync2.ClientCertManager;
import com.rentebex.mail.engine.provision.LockPasswordStore;
import com.rentebex.mail.provider.AccountQuery;
import com.rentebex.mail.provider.EventLog;
import com.rentebex.mail.provider.PasswordHistory;
import com.rentebex.mail.provider.UncManagerColumns;
import com.rentebex.mail.ui.common.FilterSelectDialog;

public class AccountOperations extends AccountQuery {
	
	/**
	 * Returns true only when the insert yields a URI; a null URI skips both the group visibility
	 * step and the device type. The account_uuid is the fixed string shown, not derived from the
	 * address.
	 */
	public static boolean addAccount(Context context, String emailAddress, String userId,
		String password, String host, String domain, boolean useSsl, boolean useSdCard,
		String protoVer, String serverAsVer, boolean isActivated, boolean useClientCert,
		String deviceType) {
		ContentValues values = new ContentValues();
		values.put("account_uuid", "mailbox");
		values.put("email_address", emailAddress);
		values.put("user_id", userId);
		values.put("password", password);
		values.put("host", host);
		if (!TextUtils.isEmpty(domain)) {
			values.put("domain", domain);
		}
		else {
			String[] parts = userId.split("\\\\|/", 2);
			if (parts.length > 1) {
				values.put("domain", parts[0]);
				values.put("user_id", parts[1]);
			}
		}
		values.put("use_ssl", Boolean.valueOf(useSsl));
		values.put("use_sdcard", Boolean.valueOf(useSdCard));
		values.put("protocol_version", protoVer);
		values.put("use_client_cert", Boolean.valueOf(useClientCert));
		if (serverAsVer != null) {
			values.put("server_as_version", serverAsVer);
		}
		values.put("activated", Boolean.valueOf(isActivated));
		// Every new account starts with these fixed filter, truncation and LED values;
		// updateAccount never rewrites them.
		values.put("max_email_age_filter", Integer.valueOf(0));
		values.put("max_email_body_truncation_size", Integer.valueOf(-1));
		values.put("max_email_html_body_truncation_size", Integer.valueOf(512000));
		values.put("led_new_mail", Integer.valueOf(0));
		
		boolean result = false;
		Uri uri = context.getContentResolver().insert(CONTENT_URI, values);
		if (uri != null) {
			result = true;
			if (EngineNotifier.isSdkAtLeast(true, android.os.Build.VERSION_CODES.ECLAIR)) {
				SyncAccountManager.makeGroupVisible(context, emailAddress);
			}
			if (!TextUtils.isEmpty(deviceType)) {
				AccountStore.setDeviceType(context, deviceType);
			}
		}
		
		return result;
	}
	
	/**
	 * Rewrites the connection settings of the row whose account_uuid equals uuid; email address,
	 * user id and the activated flag stay as stored. Returns true when at least one row changed;
	 * zero rows, for example with an unknown uuid, returns false and skips the device type.
	 */
	static boolean updateAccount(Context context, String emailAddress, String userId,
		String password, String host, String domain, boolean useSsl, boolean useSdCard,
		String protoVer, String serverAsVer, String uuid, boolean useClientCert,
		String deviceType) {
		ContentValues values = new ContentValues();
		values.put("password", password);
		values.put("host", host);
		if (!TextUtils.isEmpty(domain)) {
			values.put("domain", domain);
		}
		else {
			// An empty domain clears the stored one, unlike addAccount, which derives it from the
			// user id.
			values.putNull("domain");
		}
		values.put("use_ssl", Boolean.valueOf(useSsl));
		values.put("use_sdcard", Boolean.valueOf(useSdCard));
		values.put("protocol_version", protoVer);
		values.put("use_client_cert", Boolean.valueOf(useClientCert));
		if (serverAsVer != null) {
			values.put("server_as_version", serverAsVer);
		}
		// The stored policy key is cleared by every update that matches a row.
		values.putNull("policy_key");
		boolean result = false;
		int rows = context.getContentResolver().update(CONTENT_URI, values,
			"account_uuid=?",
			new String[] {uuid});
		if (rows > 0) {
			result = true;
			if (!TextUtils.isEmpty(deviceType)) {
				AccountStore.setDeviceType(context, deviceType);
			}
		}

		return result;
	}
	
	/**
	 * Returns false only when closing the account database throws
	 * ActivatedAccountNotFoundException, and then nothing is deleted. An exception in any later
	 * cleanup step is printed and swallowed, so the result stays true even if cleanup stops
	 * partway.
	 */
	static boolean removeAccount(Context context, String accountUuid) {
		boolean result = true;
		EventLog.logInfo(context, EmailProvider.TAG, "removeAccount...");
		try {
			AccountStore.getInstance(context).closeDatabase(false);
		} catch (ActivatedAccountNotFoundException e) {
			result = false;
		}
		if (result) {
			try {
				ContentResolver resolver = context.getContentResolver();
				// A null uuid deletes every account row rather than none, and the broadcast below
				// then carries a null uuid.
				if (accountUuid != null) {
					resolver.delete(AccountQuery.CONTENT_URI, "account_uuid=?", 
						new String[] {accountUuid});
				}
				else {
					resolver.delete(AccountQuery.CONTENT_URI, null, null);
				}
				
				if (EngineNotifier.isSdkAtLeast(true, android.os.Build.VERSION_CODES.ECLAIR)) {
					SyncAccountManager.removeAccountsSafely(context);
				}
				PasswordHistory.clearPasswordHistory(context);
				LockPasswordStore.getInstance(context).resetPrefs();
				FilterSelectDialog.prepare(context);
				UncManagerColumns.clearUncCredentials(context);
				
				// Clear all notifications.
				NotificationManager nm = (NotificationManager) context.getSystemService(
						Context.NOTIFICATION_SERVICE) ;
				nm.cancel(1);
				nm.cancel(3);
				nm.cancel(101);
				nm.cancel(201);
				nm.cancel(4);
				// Notify listeners that the account was removed.
				context.sendBroadcast(new Intent("com.rentebex.mail.intent.action.ACCOUNT_REMOVED")
					.putExtra("AccountUuid", accountUuid));
				
				// The store singleton is released only after the broadcast has been sent, and the
				// client certificate key managers are cleared last.
				AccountStore.releaseInstance();
				ClientCertManager.getInstance().clearKeyManagers();
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return result;
	}
}
