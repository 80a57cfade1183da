/*
 * Gives the engine one process-wide handle on the default mail account. getInstance binds it to
 * the account id the provider reports, and the constructor derives the per-account database and
 * attachment paths from the row's account_uuid. The getters and setters each read or write single
 * columns of that row through the content resolver. The lazily created MailDatabase lives in the
 * same instance, so releaseInstance both closes it and drops the singleton, and the next
 * getInstance rebuilds both from the current default account. buildProperties turns the row into
 * the header set used for server commands, while device type lives in shared preferences and needs
 * no instance.
 */
package com.rentebex.mail.engine;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteFullException;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.rentebex.mail.engine.activesync.DataException;
import com.rentebex.mail.engine.activesync.ProtocolVersion;
import com.rentebex.mail.engine.provision.LockPasswordStore;
import com.rentebex.mail.provider.AccountQuery;
import com.rentebex.mail.provider.EventLog;

import java.io.File;
import java.util.Properties;

public class AccountStore {

	private static final String TAG = AccountStore.class.getSimpleName();

	/**
	 * -1 is the provider's marker for no default account; getInstance applies the same test before
	 * building an instance.
	 */
	public static boolean hasDefaultAccount(Context context) {
		return (AccountQuery.getAccountId(context.getContentResolver()) != -1L);
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
	}

	/**
	 * Closes the cached database before dropping the singleton, so an instance built later creates
	 * its own MailDatabase on first use.
	 */
	public static void releaseInstance() {
		if (instance != null) {
			if (instance.database != null) {
				instance.database.close();
			}
			instance = null;
		}
	}

	/**
	 * Creates the instance once and reuses it even if the default account changes, until
	 * releaseInstance clears it. Throws ActivatedAccountNotFoundException when no default account
	 * exists, which callers such as ensureAccount catch.
	 */
	public static synchronized AccountStore getInstance(Context context) {
		if (instance == null) {
			long accountId;
			accountId = AccountQuery.getAccountId(context.getContentResolver());
			if (accountId == -1L) {
				EventLog.logWarning(context, TAG, "No default account found.");
				throw new ActivatedAccountNotFoundException();
			}
			instance = new AccountStore(context, accountId);
		}
		return instance;
	}

	/** The app's folder on external storage, where the accounts' attachment folders lie. */
	public static String getStoragePath() {
		return Environment.getExternalStorageDirectory().getPath() + "/RentebexMail";
	}

	public static String getMailboxPath() {
		return Environment.getExternalStorageDirectory().getPath() + "/RentebexMail/mailbox";
	}

	/**
	 * Throws IllegalStateException when the account row cannot be read. The uuid comes from
	 * getString, which runs its own second query of the same row. For uuid u the database file is
	 * the app database directory's u plus .db, attachments go to external storage under
	 * RentebexMail/u, and users are shown SD Card/RentebexMail/u.
	 */
	private AccountStore(Context context, long accountId) {
		this.context = context;
		this.contentResolver = context.getContentResolver();
		this.accountUri = ContentUris.withAppendedId(AccountQuery.CONTENT_URI, accountId);

		database = null;
		Cursor cursor = contentResolver.query(accountUri, null, null, null, null);
		if (cursor != null) {
			try {
				if (!cursor.moveToFirst()) {
					throw new IllegalStateException("Account not ready");
				}
				settings = new AccountSettings();
				String accountUuid = getString("account_uuid");
				settings.databasePath = context.getDatabasePath(accountUuid).getAbsolutePath() + ".db";
				settings.attachmentDir = Environment.getExternalStorageDirectory().getPath() + "/RentebexMail/"
						+ accountUuid;
				settings.displayAttachmentPath = "SD Card/RentebexMail/" + accountUuid;
				File file = new File(settings.attachmentDir);
				// A failure to create the folder is only logged and construction still succeeds;
				// if logging itself hits a full database, only a logcat line is left.
				if (file != null && file.exists() == false) {
					if (file.mkdirs() == false) {
						try {
							EventLog.logWarning(context, TAG,
									"Failed to create attachment directory on your SDCard:" + settings.attachmentDir);
						} catch (SQLiteFullException e) {
							Log.e(TAG, "err : memory full");
						}
					}
				}
			} finally {
				cursor.close();
			}
		} else {
			throw new IllegalStateException("Account not ready");
		}
	}

	/**
	 * Creates the MailDatabase wrapper on first use and keeps it even when the check below fails,
	 * so a later call retries the same object. Callers get MailboxNotReadyException instead of a
	 * closed or missing SQLiteDatabase.
	 */
	public synchronized MailDatabase getDatabase() {
		if (database == null) {
			database = new MailDatabase(this);
		}

		SQLiteDatabase sqldb = database.getDatabase();
		if (sqldb == null || sqldb.isOpen() == false) {
			throw new MailboxNotReadyException();
		}

		return database;
	}

	/**
	 * Deletes the account's database, then reopens it empty when reopen is true. Any failure is
	 * written to the event log and not rethrown, so callers cannot tell whether the deletion
	 * happened.
	 */
	public synchronized void closeDatabase(boolean reopen) {
		if (database == null) {
			// Not opened in this process yet: opened here, so its file and rows are deleted too.
			database = new MailDatabase(this);
		}
		if (database != null) {
			try {
				database.deleteDatabase();
				if (reopen) {
					database.open();
				}
			} catch (Exception e) {
				EventLog.logError(context, TAG, e.toString());
			}
		}
	}

	/**
	 * Unlike closeDatabase, does nothing when no database has been created in this process.
	 * Otherwise it resets the data and optionally reopens, logging instead of throwing on failure.
	 */
	public synchronized void clearDatabase(boolean reopen) {
		if (database != null) {
			try {
				database.resetData();
				if (reopen) {
					database.open();
				}
			} catch (Exception e) {
				EventLog.logError(context, TAG, e.toString());
			}
		}
	}

	/**
	 * Each call queries the whole account row again, so no value is cached. The password column is
	 * stored scrambled and is returned unscrambled. An absent row or a null cursor gives
	 * IllegalStateException, and an unknown column name gives IllegalArgumentException from
	 * getColumnIndexOrThrow.
	 */
	public String getString(String property) {
		Cursor cursor = contentResolver.query(accountUri, null, null, null, null);
		if (cursor != null) {
			try {
				if (cursor.moveToFirst()) {
					if ("password".equals(property)) {
						return AesStringCipher.unscramble(cursor.getString(cursor.getColumnIndexOrThrow(property)));
					}

					return cursor.getString(cursor.getColumnIndexOrThrow(property));
				}
			} finally {
				cursor.close();
			}
		}
		throw new IllegalStateException("record not found:" + property);
	}

	public int getInt(String property) {
		Cursor cursor = contentResolver.query(accountUri, null, null, null, null);
		if (cursor != null) {
			try {
				if (cursor.moveToFirst()) {
					return cursor.getInt(cursor.getColumnIndexOrThrow(property));
				}
			} finally {
				cursor.close();
			}
		}
		throw new IllegalStateException("record not found:" + property);
	}

	/**
	 * Only a stored 1 reads as true; 0, 2 or any other value reads as false. This matches the 1
	 * and 0 written by updateBoolean.
	 */
	public boolean getBoolean(String property) {
		Cursor cursor = contentResolver.query(accountUri, null, null, null, null);
		if (cursor != null) {
			try {
				boolean status = false;
				if (cursor.moveToFirst()) {
					int result = cursor.getInt(cursor.getColumnIndexOrThrow(property));
					if (1 == result) {
						status = true;
					}
					return status;
				}
			} finally {
				cursor.close();
			}
		}
		throw new IllegalStateException("record not found:" + property);
	}

	/**
	 * The cursor is returned open and the caller must close it. A null column array, or a null
	 * cursor from the provider, throws instead.
	 */
	public Cursor queryColumns(String[] columns) {
		if (columns != null) {
			Cursor cursor = contentResolver.query(accountUri, columns, null, null, null);
			if (cursor != null) {
				return cursor;
			}
		}
		throw new IllegalStateException("no datas");
	}

	/**
	 * Returns true when the provider reports at least one updated row; the same rule holds for
	 * updateInt and updateBoolean.
	 */
	public boolean updateString(String property, String value) {
		ContentValues values = new ContentValues();
		values.put(property, value);
		if (0 < contentResolver.update(accountUri, values, null, null)) {
			return true;
		}
		return false;
	}

	public boolean updateInt(String property, int value) {
		ContentValues values = new ContentValues();
		values.put(property, value);
		if (0 < contentResolver.update(accountUri, values, null, null)) {
			return true;
		}
		return false;
	}

	public boolean updateBoolean(String property, boolean value) {
		ContentValues values = new ContentValues();

		int i_value = 0;
		if (value) {
			i_value = 1;
		}

		values.put(property, i_value);
		if (0 < contentResolver.update(accountUri, values, null, null)) {
			return true;
		}
		return false;
	}

	public String getDisplayAttachmentPath() {
		return settings.displayAttachmentPath;
	}

	public String getAttachmentDir() {
		return settings.attachmentDir;
	}

	String getDatabasePath() {
		return settings.databasePath;
	}

	/**
	 * Returns null instead of throwing when the stored text cannot be parsed, so callers must
	 * check the result.
	 */
	public ProtocolVersion getProtocolVersion() {
		ProtocolVersion version = null;
		try {
			version = ProtocolVersion.fromString(getString("protocol_version"));
		} catch (DataException e) {
			e.printStackTrace();
			return null;
		}
		return version;
	}

	/**
	 * Issues nine separate queries of the account row, one per getString or getBoolean. The first
	 * five values go in unconditionally, and Properties rejects null values, so those columns must
	 * be non-null. Domain, X-MS-PolicyKey and DeviceType are added only when non-empty. Flags
	 * become T or F; for example, use_ssl 1 gives UseSSL=T.
	 */
	Properties buildProperties(boolean useProxy) {
		Properties p = new Properties();

		p.setProperty("Host", getString("host"));
		p.setProperty("EmailAddress", getString("email_address"));
		p.setProperty("User", getString("user_id"));
		p.setProperty("Password", getString("password"));
		p.setProperty("MS-ASProtocolVersion", getString("protocol_version"));
		p.setProperty("UseSSL", getBoolean("use_ssl") == true ? "T" : "F");
		p.setProperty("UseClientCertificate", getBoolean("use_client_cert") == true ? "T" : "F");
		p.setProperty("UseProxy", useProxy == true ? "T" : "F");

		String domain = getString("domain");
		if (TextUtils.isEmpty(domain) == false)
			p.setProperty("Domain", domain);
		String policyKey = getString("policy_key");
		if (TextUtils.isEmpty(policyKey) == false)
			p.setProperty("X-MS-PolicyKey", policyKey);

		String deviceType = getDeviceType(context);
		if (TextUtils.isEmpty(deviceType) == false)
			p.setProperty("DeviceType", deviceType);

		return p;
	}

	/**
	 * Turns the lock-password requirement on before storing the key in temp_policy_key. The result
	 * of the update is ignored.
	 */
	public void setTempPolicyKey(Context context, String tempPolicyKey) {
		LockPasswordStore.getInstance(context).setPasswordLockEnabled(true);

		updateString("temp_policy_key", tempPolicyKey);
	}

	/**
	 * Returns "Android" when no value is stored, while initDeviceType stores "RentebexAndroid"; the
	 * result depends on whether init ran first.
	 */
	public static String getDeviceType(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("com.rentebex.mail", 0);
		return prefs.getString("user_device_type", "Android");
	}

	/**
	 * commit writes synchronously, so a following getDeviceType sees the new value.
	 */
	public static void setDeviceType(Context context, String deviceType) {
		SharedPreferences prefs = context.getSharedPreferences("com.rentebex.mail",
				0);
		SharedPreferences.Editor edit = prefs.edit();
		edit.putString("user_device_type", deviceType);
		edit.commit();
	}

	/**
	 * Writes the default only when the key is absent or empty, so a value set earlier through
	 * setDeviceType is kept.
	 */
	public static void initDeviceType(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("com.rentebex.mail", 0);
		if (TextUtils.isEmpty(prefs.getString("user_device_type", ""))) {
			SharedPreferences.Editor edit = prefs.edit();
			edit.putString("user_device_type", "RentebexAndroid");
			edit.commit();
		}
	}

	/**
	 * Created by the first getDatabase or closeDatabase call and closed by releaseInstance.
	 */
	private MailDatabase database;
	/**
	 * Paths are derived once in the constructor and do not follow later changes to account_uuid.
	 */
	private AccountSettings settings;

	private final ContentResolver contentResolver;
	public final Context context;
	private final Uri accountUri;

	/**
	 * Shared singleton, set by getInstance under the class lock.
	 */
	private static AccountStore instance;

}
