/*
 * Stores MDM configuration in seven SQLite tables (account, sync, delete, license, settings,
 * profile and status data) and exposes them through a content provider addressed by URI. Every
 * operation first matches the URI against the static uriMatcher to pick a table and, for the
 * numeric "/#" forms, limits the work to the row whose _id is the second path segment. Reads go
 * through SQLiteQueryBuilder with a per-table projection map. Writes go straight to
 * SQLiteDatabase. After a write that changes at least one row, the provider notifies observers of
 * the URI. If AccountStore reports a default account, or the table is license_data,
 * startMdmService also sends an intent to MdmIntentService. dbHelper is set in onCreate, and every
 * other operation depends on it.
 */
package com.rentebex.mail.mdm;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import com.rentebex.mail.engine.AccountStore;

import java.util.HashMap;

public class MdmProvider extends ContentProvider {

    private static final String logTag = MdmProvider.class.getSimpleName();
    /**
     * Created in onCreate, which the platform runs before query, insert, update or delete, so
     * those methods can dereference it without a null check.
     */
    private MdmDatabaseHelper dbHelper;
    /**
     * Match codes returned by uriMatcher. Each table has a collection code and an item code for
     * the "/#" form, and the switch statements below branch on them. The values only need to be
     * distinct from each other and from UriMatcher.NO_MATCH.
     */
    private static final int ACCOUNT = 2;
    private static final int ACCOUNT_ID = 1;
    private static final int SYNC_DATA = 4;
    private static final int SYNC_DATA_ID = 3;
    private static final int DELETE_DATA = 6;
    private static final int DELETE_DATA_ID = 5;
    private static final int LICENSE_DATA = 8;
    private static final int LICENSE_DATA_ID = 7;
    private static final int LICENSE_DATA_VALID_VALUE = 9;
    private static final int SETTINGS_DATA = 10;
    private static final int SETTINGS_DATA_ID = 11;
    private static final int PROFILE_DATA = 12;
    private static final int PROFILE_DATA_ID = 13;
    private static final int MDM_STATUS_INFOMATION = 14;
    private static final int MDM_STATUS_INFOMATION_ID = 15;

    /**
     * Built with NO_MATCH as the root code, so an unregistered URI makes match return NO_MATCH.
     * That value falls to the default branch of each switch and raises IllegalArgumentException.
     */
    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    static {
        uriMatcher.addURI("com.rentebex.mail.mdm.mdmprovider", "mdm_status_infomation", MDM_STATUS_INFOMATION);
        // The "#" wildcard matches only a numeric segment. "mdm_status_infomation/3" yields
        // MDM_STATUS_INFOMATION_ID, while "mdm_status_infomation/x" matches nothing and every
        // operation throws.
        uriMatcher.addURI("com.rentebex.mail.mdm.mdmprovider", "mdm_status_infomation/#", MDM_STATUS_INFOMATION_ID);
        uriMatcher.addURI("com.rentebex.mail.mdm.mdmprovider", "account", ACCOUNT);
        uriMatcher.addURI("com.rentebex.mail.mdm.mdmprovider", "account/#", ACCOUNT_ID);
        uriMatcher.addURI("com.rentebex.mail.mdm.mdmprovider", "sync_data", SYNC_DATA);
        uriMatcher.addURI("com.rentebex.mail.mdm.mdmprovider", "sync_data/#", SYNC_DATA_ID);
        uriMatcher.addURI("com.rentebex.mail.mdm.mdmprovider", "delete_data", DELETE_DATA);
        uriMatcher.addURI("com.rentebex.mail.mdm.mdmprovider", "delete_data/#", DELETE_DATA_ID);
        uriMatcher.addURI("com.rentebex.mail.mdm.mdmprovider", "license_data", LICENSE_DATA);
        uriMatcher.addURI("com.rentebex.mail.mdm.mdmprovider", "license_data/#", LICENSE_DATA_ID);
        // valid_value has only an item form and no collection form. update and getType handle it,
        // while query, insert and delete send it to their default branch and throw.
        uriMatcher.addURI("com.rentebex.mail.mdm.mdmprovider", "valid_value/#", LICENSE_DATA_VALID_VALUE);
        uriMatcher.addURI("com.rentebex.mail.mdm.mdmprovider", "settings_data", SETTINGS_DATA);
        uriMatcher.addURI("com.rentebex.mail.mdm.mdmprovider", "settings_data/#", SETTINGS_DATA_ID);
        uriMatcher.addURI("com.rentebex.mail.mdm.mdmprovider", "profile_data", PROFILE_DATA);
        uriMatcher.addURI("com.rentebex.mail.mdm.mdmprovider", "profile_data/#", PROFILE_DATA_ID);
    }

    /**
     * Projection maps handed to SQLiteQueryBuilder in query. A requested column name is looked up
     * here and replaced by its mapped value. When the caller passes a null projection, the builder
     * selects every mapped column. A name missing from the map makes the builder throw, and query
     * catches that and returns null.
     */
    private static HashMap<String, String> mdmStatusProjectionMap;
    private static HashMap<String, String> accountProjectionMap;
    private static HashMap<String, String> syncProjectionMap;
    private static HashMap<String, String> deleteDataProjectionMap;
    private static HashMap<String, String> licenseProjectionMap;
    private static HashMap<String, String> settingsProjectionMap;
    private static HashMap<String, String> profileProjectionMap;

    static {

        // Each entry maps a column name to itself, so names pass through unchanged. A column added
        // to mdm_status_infomation can only be requested by name once an entry for it exists here.
        mdmStatusProjectionMap = new HashMap<String, String>();
        mdmStatusProjectionMap.put("_id", "_id");
        mdmStatusProjectionMap.put("account_type", "account_type");
        mdmStatusProjectionMap.put("client_company_info", "client_company_info");
        mdmStatusProjectionMap.put("client_encryption_key", "client_encryption_key");
        mdmStatusProjectionMap.put("client_package_name", "client_package_name");
        mdmStatusProjectionMap.put("client_package_version", "client_package_version");
        mdmStatusProjectionMap.put("mdm_api_version_code", "mdm_api_version_code");
        mdmStatusProjectionMap.put("mdm_api_version_name", "mdm_api_version_name");
        mdmStatusProjectionMap.put("pushed_account_status", "pushed_account_status");
        mdmStatusProjectionMap.put("pushed_delete_status", "pushed_delete_status");
        mdmStatusProjectionMap.put("pushed_sync_status", "pushed_sync_status");
        mdmStatusProjectionMap.put("pushed_profile_status", "pushed_profile_status");
        mdmStatusProjectionMap.put("pushed_settings_status", "pushed_settings_status");
        mdmStatusProjectionMap.put("pushed_license_status", "pushed_license_status");

        /** profileData */
        profileProjectionMap = new HashMap<String, String>();
        // Same identity mapping for profile_data, used for both the profile_data and
        // profile_data/# URIs.
        profileProjectionMap.put("_id", "_id");
        profileProjectionMap.put("account_type", "account_type");
        profileProjectionMap.put("sync_profile_id", "sync_profile_id");
        profileProjectionMap.put("custom_time_data", "custom_time_data");
        profileProjectionMap.put("polling_interval", "polling_interval");
        profileProjectionMap.put("enable_profile_in_roaming", "enable_profile_in_roaming");
    	profileProjectionMap.put("custom_other_mode", "custom_other_mode");
        
        /** settingsProjectionMap */
    	settingsProjectionMap = new HashMap<String, String>();
    	// settings_data exposes a single payload column, settings_data_json_string, besides _id
    	// and account_type.
    	settingsProjectionMap.put("_id", "_id");
    	settingsProjectionMap.put("account_type", "account_type");
    	settingsProjectionMap.put("settings_data_json_string", "settings_data_json_string");
        
        /** licenseProjectionMap */
    	licenseProjectionMap = new HashMap<String, String>();
    	// license_data columns. Rows are read through license_data and license_data/#, and updated
    	// through those URIs or valid_value/#.
    	licenseProjectionMap.put("_id", "_id");
    	licenseProjectionMap.put("account_type", "account_type");
    	licenseProjectionMap.put("license_key", "license_key");
    	licenseProjectionMap.put("license_mail_address", "license_mail_address");
    	licenseProjectionMap.put("license_valid_value", "license_valid_value");
        
        /** deleteDataProjectionMap **/
        deleteDataProjectionMap = new HashMap<String, String>();
        // Identity mapping for delete_data: one column per data kind alongside _id and
        // account_type.
        deleteDataProjectionMap.put("_id", "_id");
        deleteDataProjectionMap.put("account_type", "account_type");
        deleteDataProjectionMap.put("email_data_delete", "email_data_delete");
        deleteDataProjectionMap.put("calendar_data_delete", "calendar_data_delete");
        deleteDataProjectionMap.put("contacts_data_delete", "contacts_data_delete");
        deleteDataProjectionMap.put("tasks_data_delete", "tasks_data_delete");
    	deleteDataProjectionMap.put("notes_data_delete", "notes_data_delete");

        /** syncProjectionMap */
        syncProjectionMap = new HashMap<String, String>();
        // Identity mapping for sync_data: one column per data kind alongside _id and account_type.
        syncProjectionMap.put("_id", "_id");
        syncProjectionMap.put("account_type", "account_type");
        syncProjectionMap.put("email_sync", "email_sync");
        syncProjectionMap.put("calendar_sync", "calendar_sync");
        syncProjectionMap.put("contacts_sync", "contacts_sync");
        syncProjectionMap.put("tasks_sync", "tasks_sync");
        syncProjectionMap.put("notes_sync", "notes_sync");
        
        // account columns. Every entry listed here is returned to a caller that queries account
        // with a null projection.
        accountProjectionMap = new HashMap<String, String>();
        accountProjectionMap.put("_id", "_id");
        accountProjectionMap.put("account_type", "account_type");
        accountProjectionMap.put("email_address", "email_address");
        accountProjectionMap.put("password", "password");
        accountProjectionMap.put("host", "host");
        accountProjectionMap.put("domain", "domain");
        accountProjectionMap.put("use_ssl", "use_ssl");
        accountProjectionMap.put("user_id", "user_id");
        accountProjectionMap.put("notify_new_mail", "notify_new_mail");
        accountProjectionMap.put("vibrate_new_mail", "vibrate_new_mail");
        accountProjectionMap.put("led_new_mail", "led_new_mail");
        accountProjectionMap.put("use_client_cert", "use_client_cert");
        accountProjectionMap.put("certificate_data", "certificate_data");
        accountProjectionMap.put("certificate_password", "certificate_password");
        accountProjectionMap.put("certificate_file_name", "certificate_file_name");
        accountProjectionMap.put("device_type", "device_type");
    }

    /**
     * Deletes rows from the table the URI selects and returns how many were removed. For each
     * table, the matching case also records which service action and change key to report. Those
     * values are used only when at least one row was deleted.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {

		// Every case deletes, so a writable database is taken up front. The call happens before
		// the URI is matched, so an unknown URI still opens the database before the method throws.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		int count = 0;
		String whereClause = null;
		String primaryKey = null;
		String actionName = "";
		String changeName = "";
		switch (uriMatcher.match(uri)) {
		case ACCOUNT_ID:
			primaryKey = uri.getPathSegments().get(1);
			actionName = "com.rentebex.mail.intent.action.MDM.ACCOUNTINFO";
			changeName = "account_delete";
			count = db.delete("account", "_id=" + primaryKey
					+ (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : ""), selectionArgs);
			break;
		case ACCOUNT:
			// Collection form: the caller's selection is used unchanged. SQLiteDatabase.delete
			// removes every row of the table when the where clause is null.
			whereClause = selection;
			actionName = "com.rentebex.mail.intent.action.MDM.ACCOUNTINFO";
			changeName = "account_delete";
			count = db.delete("account", whereClause, selectionArgs);
			break;
		case SYNC_DATA_ID:
			primaryKey = uri.getPathSegments().get(1);
			actionName = "com.rentebex.mail.intent.action.MDM.SYNCDATA";
			changeName = "sync_data_delete";
			count = db.delete("sync_data", "_id=" + primaryKey
					+ (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : ""), selectionArgs);
			break;
		case SYNC_DATA:
			whereClause = selection;
			actionName = "com.rentebex.mail.intent.action.MDM.SYNCDATA";
			changeName = "sync_data_delete";
			count = db.delete("sync_data", whereClause, selectionArgs);
			break;
		case DELETE_DATA:
			whereClause = selection;
			actionName = "com.rentebex.mail.intent.action.MDM.DELETEDATA";
			// The delete_data cases reuse the change key "sync_data_delete", so the service
			// receives that key together with the DELETEDATA action.
			changeName = "sync_data_delete";
			count = db.delete("delete_data", whereClause, selectionArgs);
			break;
		case DELETE_DATA_ID:
			primaryKey = uri.getPathSegments().get(1);
			actionName = "com.rentebex.mail.intent.action.MDM.DELETEDATA";
			changeName = "sync_data_delete";
			count = db.delete("delete_data", "_id=" + primaryKey
					+ (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : ""), selectionArgs);
			break;
		case LICENSE_DATA:
			whereClause = selection;
			actionName = "com.rentebex.mail.intent.action.MDM.LICENSEDATA";
			changeName = "license_data_delete";
			count = db.delete("license_data", whereClause, selectionArgs);
			break;
		case LICENSE_DATA_ID:
			primaryKey = uri.getPathSegments().get(1);
			actionName = "com.rentebex.mail.intent.action.MDM.LICENSEDATA";
			changeName = "license_data_delete";
			count = db.delete("license_data", "_id=" + primaryKey
					+ (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : ""), selectionArgs);
			break;
		case SETTINGS_DATA:
			whereClause = selection;
			actionName = "com.rentebex.mail.intent.action.MDM.SETTINGSDATA";
			changeName = "settings_data_delete";
			count = db.delete("settings_data", whereClause, selectionArgs);
			break;
		case SETTINGS_DATA_ID:
			primaryKey = uri.getPathSegments().get(1);
			actionName = "com.rentebex.mail.intent.action.MDM.SETTINGSDATA";
			changeName = "settings_data_delete";
			count = db.delete("settings_data", "_id=" + primaryKey
					+ (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : ""), selectionArgs);
			break;
		case PROFILE_DATA:
			whereClause = selection;
			actionName = "com.rentebex.mail.intent.action.MDM.PROFILEDATA";
			changeName = "profile_data_delete";
			count = db.delete("profile_data", whereClause, selectionArgs);
			break;
		case PROFILE_DATA_ID:
			primaryKey = uri.getPathSegments().get(1);
			actionName = "com.rentebex.mail.intent.action.MDM.PROFILEDATA";
			changeName = "profile_data_delete";
			count = db.delete("profile_data", "_id=" + primaryKey
					+ (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : ""), selectionArgs);
			break;
		case MDM_STATUS_INFOMATION:
			whereClause = selection;
			actionName = "com.rentebex.mail.intent.action.MDM.MDMSTATUSINFO";
			changeName = "mdm_status_infomation_delete";
			count = db.delete("mdm_status_infomation", whereClause, selectionArgs);
			break;
		case MDM_STATUS_INFOMATION_ID:
			primaryKey = uri.getPathSegments().get(1);
			actionName = "com.rentebex.mail.intent.action.MDM.MDMSTATUSINFO";
			changeName = "mdm_status_infomation_delete";
			// Same item-form clause as the other tables, with the _id and "=" pieces joined in two
			// steps. For "mdm_status_infomation/2" and no selection, the clause is "_id=2".
			count = db.delete("mdm_status_infomation", "_id"
					+ "=" + primaryKey + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : ""), selectionArgs);
			break;
		default:
			// This branch is reached by unmatched URIs and by valid_value/#, which delete does not
			// support.
			throw new IllegalArgumentException("Unknown URI: " + uri);
		}

		// A delete that matches no rows returns 0 without notifying observers or starting the
		// service.
		if (count > 0) {
			getContext().getContentResolver().notifyChange(uri, null);
			// Changes to license_data reach the service even when AccountStore reports no default
			// account. Changes to every other table are reported only when it does. Delete has no
			// ContentValues to read an account type from, so it always passes an empty string.
			if (AccountStore.hasDefaultAccount(getContext()) || actionName.equals("com.rentebex.mail.intent.action.MDM.LICENSEDATA")) {
				startMdmService(actionName, changeName, "");
			}
		}

		return count;
	}

	/**
	 * Maps each matched URI to a MIME type. Item codes return the "vnd.android.cursor.item/"
	 * prefix and collection codes return "vnd.android.cursor.dir/", followed by the vendor type
	 * for the table.
	 */
	@Override
	public String getType(Uri uri) {

		String mime;
		switch (uriMatcher.match(uri)) {
		case MDM_STATUS_INFOMATION_ID:
			mime = "vnd.android.cursor.item/vnd.com.rentebex.mail.mdm.mdmprovider.mdm_status_infomation";
			break;
		case MDM_STATUS_INFOMATION:
			mime = "vnd.android.cursor.dir/vnd.com.rentebex.mail.mdm.mdmprovider.mdm_status_infomation";
			break;
		case ACCOUNT_ID:
			mime = "vnd.android.cursor.item/vnd.com.rentebex.mail.mdm.mdmprovider.account";
			break;
		case ACCOUNT:
			mime = "vnd.android.cursor.dir/vnd.com.rentebex.mail.mdm.mdmprovider.account";
			break;
		case SYNC_DATA_ID:
			mime = "vnd.android.cursor.item/vnd.com.rentebex.mail.mdm.mdmprovider.sync_data";
			break;
		case SYNC_DATA:
			mime = "vnd.android.cursor.dir/vnd.com.rentebex.mail.mdm.mdmprovider.sync_data";
			break;
		case DELETE_DATA_ID:
			mime = "vnd.android.cursor.item/vnd.com.rentebex.mail.mdm.mdmprovider.sync_data";
			break;
		case DELETE_DATA:
			mime = "vnd.android.cursor.dir/vnd.com.rentebex.mail.mdm.mdmprovider.sync_data";
			break;
		case LICENSE_DATA:
			mime = "vnd.android.cursor.dir/vnd.com.rentebex.mail.mdm.mdmprovider.license_data";
			break;
		case LICENSE_DATA_ID:
			mime = "vnd.android.cursor.item/vnd.com.rentebex.mail.mdm.mdmprovider.license_data";
			break;
		// valid_value/# addresses a single license_data row, so it returns the license item type.
		case LICENSE_DATA_VALID_VALUE:
			mime = "vnd.android.cursor.item/vnd.com.rentebex.mail.mdm.mdmprovider.license_data";
			break;
		case SETTINGS_DATA:
			mime = "vnd.android.cursor.dir/vnd.com.rentebex.mail.mdm.mdmprovider.settings_data";
			break;
		case SETTINGS_DATA_ID:
			mime = "vnd.android.cursor.item/vnd.com.rentebex.mail.mdm.mdmprovider.settings_data";
			break;
		case PROFILE_DATA:
			mime = "vnd.android.cursor.dir/vnd.com.rentebex.mail.mdm.mdmprovider.profile_data";
			break;
		case PROFILE_DATA_ID:
			mime = "vnd.android.cursor.item/vnd.com.rentebex.mail.mdm.mdmprovider.profile_data";
			break;

		default:
			// An unmatched URI throws here rather than returning null.
			throw new IllegalArgumentException("Unknown URI: " + uri);
		}

		return mime;
	}

	/**
	 * Inserts one row into the table named by a collection URI and returns the URI of the new row.
	 * Item URIs and valid_value/# are not accepted and fall to the default branch.
	 */
	@Override
	public Uri insert(Uri uri, ContentValues values) {

		SQLiteDatabase db = dbHelper.getReadableDatabase();
		String actionName = "com.rentebex.mail.intent.action.MDM.ACCOUNTINFO";
		String changeName = "account_change";
		String type = "";
		long rowid = 0;

		// Validate the requested uri
		switch (uriMatcher.match(uri)) {

		case ACCOUNT: {
			actionName = "com.rentebex.mail.intent.action.MDM.ACCOUNTINFO";
			changeName = "account_change";
			// The account type is read from the values being inserted and is later sent as the
			// intent's "account_type" extra. getAsString returns null when the key is absent, and
			// that null is passed on as the extra.
			type = values.getAsString("account_type");
			rowid = db.insert("account", null, values);
			break;
		}
		case SYNC_DATA: {
			actionName = "com.rentebex.mail.intent.action.MDM.SYNCDATA";
			changeName = "sync_data_change";
			type = values.getAsString("account_type");
			rowid = db.insert("sync_data", null, values);
			break;
		}
		case DELETE_DATA: {
			actionName = "com.rentebex.mail.intent.action.MDM.DELETEDATA";
			changeName = "delete_data_change";
			type = values.getAsString("account_type");
			rowid = db.insert("delete_data", null, values);
			break;
		}
		case LICENSE_DATA: {
			actionName = "com.rentebex.mail.intent.action.MDM.LICENSEDATA";
			changeName = "license_data_change";
			type = values.getAsString("account_type");
			rowid = db.insert("license_data", null, values);
			break;
		}
		case SETTINGS_DATA: {
			actionName = "com.rentebex.mail.intent.action.MDM.SETTINGSDATA";
			changeName = "settings_data_change";
			type = values.getAsString("account_type");
			rowid = db.insert("settings_data", null, values);
			break;
		}
		case PROFILE_DATA: {
			actionName = "com.rentebex.mail.intent.action.MDM.PROFILEDATA";
			changeName = "profile_data_change";
			type = values.getAsString("account_type");
			rowid = db.insert("profile_data", null, values);
			break;
		}
		case MDM_STATUS_INFOMATION: {
			actionName = "com.rentebex.mail.intent.action.MDM.MDMSTATUSINFO";
			changeName = "mdm_status_infomation_change";
			// Status rows carry no account type, so the service receives an empty string.
			type = "";
			rowid = db.insert("mdm_status_infomation", null, values);
			break;
		}
		default:
			throw new IllegalArgumentException("Unknown URI: " + uri);
		}

		// SQLiteDatabase.insert returns -1 on failure, so a positive rowid means the row was
		// written. For a new account row with id 5, this returns ".../account/5" and notifies
		// observers of that URI. On failure, a SQLException naming the URI is thrown and no
		// notification or service start happens.
		if (rowid > 0) {
			Uri taskUri = ContentUris.withAppendedId(uri, rowid);
			getContext().getContentResolver().notifyChange(taskUri, null);
			// Same rule as in delete: license_data inserts always reach the service, and other
			// tables only when a default account exists.
			if (AccountStore.hasDefaultAccount(getContext()) || actionName.equals("com.rentebex.mail.intent.action.MDM.LICENSEDATA")) {
				startMdmService(actionName, changeName, type);
			}
			return taskUri;
		} else {
			throw new SQLException(uri + "error insert");
		}
	}

	/**
	 * Only constructs the helper here. Returning true tells the platform the provider loaded.
	 */
	@Override
	public boolean onCreate() {

		dbHelper = new MdmDatabaseHelper(getContext());
		return true;
	}

	/**
	 * Builds the query from the matched table, its projection map and, for item URIs, an _id
	 * restriction. It then runs the query with the caller's selection, arguments and sort order.
	 */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {

		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();

		switch (uriMatcher.match(uri)) {

		case ACCOUNT:
			qb.setTables("account");
			qb.setProjectionMap(accountProjectionMap);
			break;
		case ACCOUNT_ID:
			qb.setTables("account");
			qb.setProjectionMap(accountProjectionMap);
			// appendWhere adds "_id=<segment>", and SQLiteQueryBuilder combines it with the
			// caller's selection using AND. For "account/4" with selection "host=?", only row 4 is
			// returned, and only if its host matches.
			qb.appendWhere("_id=" + uri.getPathSegments().get(1));
			break;
		case SYNC_DATA:
			qb.setTables("sync_data");
			qb.setProjectionMap(syncProjectionMap);
			break;
		case SYNC_DATA_ID:
			qb.setTables("sync_data");
			qb.setProjectionMap(syncProjectionMap);
			qb.appendWhere("_id=" + uri.getPathSegments().get(1));
			break;
		case DELETE_DATA:
			qb.setTables("delete_data");
			qb.setProjectionMap(deleteDataProjectionMap);
			break;
		case DELETE_DATA_ID:
			qb.setTables("delete_data");
			qb.setProjectionMap(deleteDataProjectionMap);
			qb.appendWhere("_id=" + uri.getPathSegments().get(1));
			break;
		case LICENSE_DATA:
			qb.setTables("license_data");
			qb.setProjectionMap(licenseProjectionMap);
			break;
		case LICENSE_DATA_ID:
			qb.setTables("license_data");
			qb.setProjectionMap(licenseProjectionMap);
			qb.appendWhere("_id=" + uri.getPathSegments().get(1));
			break;
		case SETTINGS_DATA:
			qb.setTables("settings_data");
			qb.setProjectionMap(settingsProjectionMap);
			break;
		case SETTINGS_DATA_ID:
			qb.setTables("settings_data");
			qb.setProjectionMap(settingsProjectionMap);
			qb.appendWhere("_id=" + uri.getPathSegments().get(1));
			break;
		case PROFILE_DATA:
			qb.setTables("profile_data");
			qb.setProjectionMap(profileProjectionMap);
			break;
		case PROFILE_DATA_ID:
			qb.setTables("profile_data");
			qb.setProjectionMap(profileProjectionMap);
			qb.appendWhere("_id=" + uri.getPathSegments().get(1));
			break;
		case MDM_STATUS_INFOMATION:
			qb.setTables("mdm_status_infomation");
			qb.setProjectionMap(mdmStatusProjectionMap);
			break;
		case MDM_STATUS_INFOMATION_ID:
			qb.setTables("mdm_status_infomation");
			qb.setProjectionMap(mdmStatusProjectionMap);
			qb.appendWhere("_id=" + uri.getPathSegments().get(1));
			break;
		default:
			throw new IllegalArgumentException("Unknown URI: " + uri);
		}
		// The cursor stays null if no database is returned or the query throws. Callers must
		// therefore handle a null result as well as an empty cursor.
		Cursor c = null;
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		if (db != null) {

			try {
				// No GROUP BY or HAVING is applied. A null sortOrder leaves row order to SQLite.
				c = qb.query(db, projection, selection, selectionArgs, null, null, sortOrder);
				if (c != null) {
					// The cursor watches the query URI, so notifyChange from the write methods on
					// this URI or a descendant of it reaches the cursor. An insert that notifies
					// "account/5" therefore reaches a cursor opened on "account".
					c.setNotificationUri(getContext().getContentResolver(), uri);
				}
			} catch (Exception e) {
				// Any failure, including a column missing from the projection map, is printed and
				// swallowed, and the method returns null instead of throwing.
				e.printStackTrace();
			}
		}

		return c;
	}

	/**
	 * Starts MdmIntentService with the table's action. The change key is put as a boolean extra
	 * set to true, so the service can tell which change happened by which key is present. The
	 * account type travels under "account_type". MdmUtils.setActive(true) is called after
	 * startService returns.
	 */
	private void startMdmService(String actionName, String changeName, String mailAccount) {

		Intent intent = new Intent(getContext(), MdmIntentService.class);
		intent.setAction(actionName);
		intent.putExtra(changeName, true);
		intent.putExtra("account_type", mailAccount);
		getContext().startService(intent);
		MdmUtils.setActive(true);
	}

	/**
	 * Updates rows in the table the URI selects and returns how many changed. The URI forms and
	 * where clauses are built as in delete, with one difference: the account type comes from the
	 * new values, and the service is started only when a row changed.
	 */
	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {

		SQLiteDatabase db = dbHelper.getReadableDatabase();
		int count = 0;
		String primaryKey, whereClause;
		String actionName = "";
		String changeName = "";
		String type = "";

		switch (uriMatcher.match(uri)) {
		case ACCOUNT:
			actionName = "com.rentebex.mail.intent.action.MDM.ACCOUNTINFO";
			whereClause = selection;
			changeName = "account_change";
			// Taken from the incoming values, so it is null unless the update sets account_type
			// itself.
			type = values.getAsString("account_type");
			count = db.update("account", values, whereClause, selectionArgs);
			break;
		case ACCOUNT_ID:
			actionName = "com.rentebex.mail.intent.action.MDM.ACCOUNTINFO";
			primaryKey = uri.getPathSegments().get(1);
			type = values.getAsString("account_type");
			// For "account/3" with no selection the clause is "_id=3". With selection "user_id=?"
			// it is "_id=3 AND (user_id=?)", and selectionArgs bind only the caller's
			// placeholders.
			count = db.update("account", values, "_id=" + primaryKey
					+ (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : ""), selectionArgs);
			changeName = "account_change";
			break;
		case SYNC_DATA:
			actionName = "com.rentebex.mail.intent.action.MDM.SYNCDATA";
			whereClause = selection;
			changeName = "sync_data_change";
			type = values.getAsString("account_type");
			count = db.update("sync_data", values, whereClause, selectionArgs);
			break;
		case SYNC_DATA_ID:
			actionName = "com.rentebex.mail.intent.action.MDM.SYNCDATA";
			primaryKey = uri.getPathSegments().get(1);
			type = values.getAsString("account_type");
			count = db.update("sync_data", values, "_id="
					+ primaryKey + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : ""), selectionArgs);
			changeName = "sync_data_change";
			break;
		case DELETE_DATA:
			actionName = "com.rentebex.mail.intent.action.MDM.DELETEDATA";
			whereClause = selection;
			changeName = "delete_data_change";
			type = values.getAsString("account_type");
			count = db.update("delete_data", values, whereClause, selectionArgs);
			break;
		case DELETE_DATA_ID:
			actionName = "com.rentebex.mail.intent.action.MDM.DELETEDATA";
			primaryKey = uri.getPathSegments().get(1);
			type = values.getAsString("account_type");
			count = db.update("delete_data", values, "_id="
					+ primaryKey + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : ""), selectionArgs);
			changeName = "delete_data_change";
			break;
		case LICENSE_DATA:
			actionName = "com.rentebex.mail.intent.action.MDM.LICENSEDATA";
			whereClause = selection;
			changeName = "license_data_change";
			type = values.getAsString("account_type");
			count = db.update("license_data", values, whereClause, selectionArgs);
			break;
		case LICENSE_DATA_ID:
			actionName = "com.rentebex.mail.intent.action.MDM.LICENSEDATA";
			primaryKey = uri.getPathSegments().get(1);
			type = values.getAsString("account_type");
			count = db.update("license_data", values, "_id="
					+ primaryKey + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : ""), selectionArgs);
			changeName = "license_data_change";
			break;
		// Writes to the same license_data row as LICENSE_DATA_ID, but reports the change key
		// "license_data_valid_value_change". This lets the service tell a valid-value update apart
		// from a general license change.
		case LICENSE_DATA_VALID_VALUE:
			actionName = "com.rentebex.mail.intent.action.MDM.LICENSEDATA";
			primaryKey = uri.getPathSegments().get(1);
			type = values.getAsString("account_type");
			count = db.update("license_data", values, "_id="
					+ primaryKey + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : ""), selectionArgs);
			changeName = "license_data_valid_value_change";
			break;
		case SETTINGS_DATA:
			actionName = "com.rentebex.mail.intent.action.MDM.SETTINGSDATA";
			whereClause = selection;
			changeName = "settings_data_change";
			type = values.getAsString("account_type");
			count = db.update("settings_data", values, whereClause, selectionArgs);
			break;
		case SETTINGS_DATA_ID:
			actionName = "com.rentebex.mail.intent.action.MDM.SETTINGSDATA";
			primaryKey = uri.getPathSegments().get(1);
			type = values.getAsString("account_type");
			count = db.update("settings_data", values, "_id="
					+ primaryKey + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : ""), selectionArgs);
			changeName = "settings_data_change";
			break;
		case PROFILE_DATA:
			actionName = "com.rentebex.mail.intent.action.MDM.PROFILEDATA";
			whereClause = selection;
			changeName = "profile_data_change";
			type = values.getAsString("account_type");
			count = db.update("profile_data", values, whereClause, selectionArgs);
			break;
		case PROFILE_DATA_ID:
			actionName = "com.rentebex.mail.intent.action.MDM.PROFILEDATA";
			primaryKey = uri.getPathSegments().get(1);
			type = values.getAsString("account_type");
			count = db.update("profile_data", values, "_id="
					+ primaryKey + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : ""), selectionArgs);
			changeName = "profile_data_change";
			break;
		case MDM_STATUS_INFOMATION:
			actionName = "com.rentebex.mail.intent.action.MDM.MDMSTATUSINFO";
			whereClause = selection;
			changeName = "mdm_status_infomation_change";
			type = "";
			count = db.update("mdm_status_infomation", values, whereClause, selectionArgs);
			break;
		case MDM_STATUS_INFOMATION_ID:
			primaryKey = uri.getPathSegments().get(1);
			actionName = "com.rentebex.mail.intent.action.MDM.MDMSTATUSINFO";
			changeName = "mdm_status_infomation_change";
			// Status rows carry no account type, so the service gets an empty string, as in
			// insert.
			type = "";
			count = db.update("mdm_status_infomation", values,
					"_id=" + primaryKey
							+ (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : ""), selectionArgs);
			break;
		default:
			throw new IllegalArgumentException("Unknown URI: " + uri);
		}

		// Observers and the service hear about an update only when at least one row changed. An
		// update that matches nothing returns 0 silently.
		if (count > 0) {
			getContext().getContentResolver().notifyChange(uri, null);
			// As in insert and delete, license_data updates bypass the default-account check. That
			// includes the valid_value form, because it also uses the LICENSEDATA action.
			if (AccountStore.hasDefaultAccount(getContext()) || actionName.equals("com.rentebex.mail.intent.action.MDM.LICENSEDATA")) {
				startMdmService(actionName, changeName, type);
			}
		}

		return count;
	}
}
