/*
 * Static helpers shared by the mail engine. They cover several areas: network and storage checks;
 * comma-joined lists for SQL text; status-bar notifications under fixed ids 2, 3 and 4, which
 * cancelNotification clears by id; mapping error codes to messages; resetting preferences and
 * databases; and broadcasting item-change counts. Other helpers clamp mail truncation and day
 * filters to server limits and write the result for folder kind 2, read redirect targets from HTTP
 * responses, create local notes and tasks folders, and format hex or MD5 strings. Apart from the
 * two constant code arrays, no state lives in the class; preferences hold the persisted flags.
 */
package com.rentebex.mail.engine;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.rentebex.mail.R;
import com.rentebex.mail.StorageInfo;
import com.rentebex.mail.engine.activesync.ProtocolVersion;
import com.rentebex.mail.engine.activesync.SyncSettings;
import com.rentebex.mail.engine.activesync2.AccountSetupHelper;
import com.rentebex.mail.engine.provision.LockPasswordStore;
import com.rentebex.mail.provider.EasNoteFolders;
import com.rentebex.mail.provider.EasTaskFolders;
import com.rentebex.mail.provider.FolderHelper;
import com.rentebex.mail.provider.FolderKindColumns;
import com.rentebex.mail.ui.mail.MiscSettings;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.UUID;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;

public class EngineNotifier {
	
	private static final String TAG = EngineNotifier.class.getSimpleName();

	/**
     * Returns the state of the network connectivity.
     *
     * @param context
     *            the context this method being invoked in.
     * @return true if the network is connected
     */
    static public boolean isNetworkConnected(Context context) {
        boolean isConnected = false;

        // getActiveNetworkInfo gives null when no network is active, which counts as not connected
        // here.
        NetworkInfo networkInfo = ((ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if ((networkInfo != null) && networkInfo.isConnected()) {
            isConnected = true;
        }
        return isConnected;
    }
    
    /**
     * Returns the state of the network roaming.
     *
     * @param context
     *            the context this method being invoked in.
     * @return true if the network is roaming
     */
    static public boolean isRoaming(Context context) {
        boolean isRoaming = false;

        // A null active network counts as not roaming.
        NetworkInfo networkInfo = ((ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        
        if ((networkInfo != null) && networkInfo.isRoaming()) {
        	isRoaming = true;
        }
        return isRoaming;
    }
        
    static public boolean isExternalStorageMounted() {
		
		// Only MEDIA_MOUNTED counts, so a read-only mount returns false.
		String sdStatus = Environment.getExternalStorageState();
		if (sdStatus.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}
    
    /**
     * Returns the version code of this application.
     *
     * @param context
     *            the context
     */
    static public int getVersionCode(Context context) {
        int code = 0;
        String packageName = context.getPackageName();

        try {
            // If the lookup throws NameNotFoundException, the trace is printed and 0 is returned.
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(packageName, 0);
            code = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return code;
    }
    
    static public boolean isSdkAtLeast(boolean bDebug, int api)
    {
    	// Whenever bDebug is false the result is false whatever the device level, so callers get a
    	// real level check only by passing true.
    	if (bDebug == false)
    		return false;

    	// Build.VERSION.SDK holds the API level as a string; for example, "10" with api 9 gives
    	// true.
    	int version = Integer.parseInt(Build.VERSION.SDK);
    	
    	return version >= api;    	
    }
    
    public static boolean importCertificates(Context context, X509Certificate[] aCert)
    {
    	// The helper is initialised with the application context before every import.
    	AccountSetupHelper.init(context.getApplicationContext());
    	
    	try {
			// Every certificate is stored under the single alias "alias"; a CertificateException
			// is printed and reported as false.
			AccountSetupHelper.addCertificates("alias", aCert);
			return true;
		} catch (CertificateException e) {
			e.printStackTrace();
			return false;
		}
    }
    
    static public void checkStorageSpace() throws StorageFullException
    {
    	// at least 5 MB must be available
    	if (StorageInfo.getAvailableSpace() < 5242880L) {
			throw new StorageFullException();
		}
    }
    
    static public void appendLongs(StringBuilder sb, Long[] longs)
    {
    	int length;
    	// Each value is written with a trailing comma, then the builder's last comma and anything
    	// after it are cut; {3, 7} appended to "id IN (" gives "id IN (3,7". With an empty array
    	// nothing is appended, but a comma already in sb is still found and removed along with the
    	// rest. A null element throws NullPointerException.
    	for (Long value : longs) {
    		sb.append(value.longValue());
    		sb.append(',');
    	}
    	length = sb.lastIndexOf(",");
    	if (length > 0)
    		sb.delete(length, sb.length());;
    }
    
    static public void appendLongs(StringBuilder sb, long[] longs)
    {
    	int length;
    	// Works like the Long[] overload: values are joined by commas, and the same last-comma
    	// trim applies to an empty array.
    	for(long value : longs) {
    		sb.append(value);
    		sb.append(',');
    	}
    	length = sb.lastIndexOf(",");
    	if (length > 0)
    		sb.delete(length, sb.length());
    }
    
    static public void appendEscapedStrings(StringBuilder sb, String[] strings)
    {
    	int length;
    	// A null array leaves sb untouched. Each string is quoted and escaped by
    	// appendEscapedSQLString, so {"a", "b'c"} becomes 'a','b''c'.
    	if (strings != null) {
    		for (String value : strings) {
    			DatabaseUtils.appendEscapedSQLString(sb, value);
    			sb.append(',');
        	}
    		length = sb.lastIndexOf(",");
    		if (length > 0)
    			sb.delete(length, sb.length());    		
    	}
    }
    
    static public void showWarningNotification(Context context, String title, String text)
    {
    	NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    	int icon = R.drawable.stat_notify_warning;
    	// Id 3 is fixed, so a new warning replaces the previous one. Tapping it starts the
    	// START_MAIL_UI action.
    	Notification n = new Notification(icon, title, System.currentTimeMillis());
    	PendingIntent contentIntent = PendingIntent.getActivity(
				context, 0, new Intent("com.rentebex.mail.intent.action.START_MAIL_UI"), 0);
    	n.setLatestEventInfo(context, title, text, contentIntent);
    	
    	nm.notify(3, n);        
    }
    
    static public void showProvisionNotification(Context context)
    {
    	String title = context.getString(R.string.provision_notification_title);
    	String text = context.getString(R.string.provision_notification_message);
    	NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    	Notification notification = new Notification(R.drawable.stat_notify_warning, title,
                System.currentTimeMillis());
    	
    	Intent intent = new Intent();
    	intent.setAction("com.rentebex.mail.intent.action.START_PROVISION_LOCK");
    	// NEW_TASK is needed to start an activity from this pending intent outside an activity,
    	// and RESET_TASK_IF_NEEDED brings the target task forward cleanly.
    	intent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK);
    	PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, 0);
        
    	notification.setLatestEventInfo(context, title, text, contentIntent);
    	// FLAG_NO_CLEAR keeps the notification through "clear all"; it stays until
    	// cancelNotification(context, 4) or another notify with id 4.
    	notification.flags = notification.flags | Notification.FLAG_NO_CLEAR;
    	nm.notify(4, notification);
    }
    
    static public void showLowStorageNotification(Context context)
    {
    	String title = context.getString(android.R.string.dialog_alert_title);;
    	String text = context.getString(R.string.lack_storage_space);
    	NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    	Notification notification = new Notification(R.drawable.stat_notify_warning, title,
                System.currentTimeMillis());
    	
    	// Tapping opens the system storage management screen; the notification uses id 2.
    	PendingIntent contentIntent = PendingIntent.getActivity(
    				context, 0, new Intent(Intent.ACTION_MANAGE_PACKAGE_STORAGE), 0);
        
    	notification.setLatestEventInfo(context, title, text, contentIntent);
    	nm.notify(2, notification);
    }
    
    static public void cancelNotification(Context context, int id)
    {
    	NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    	nm.cancel(id);    	
    }
    
    static public String getErrorMessage(Context context, int errorCode)
    {
    	String   strMsg = null;
    	Resources rsrc  = context.getResources();
    	
    	// -100 and -101 map to the storage messages, the listed negative codes to a connection
    	// failure, -4 to an authentication failure and 2 to partial success. Every other code,
    	// including 0, gives the unknown-error text.
    	switch ( errorCode ) {
    	case -100 :
    		strMsg = rsrc.getString( R.string.error_sd_not_insert );
    		break;
    		
        case -1 :
        case -2 :
        case -3 :
        case -5 :
        case -6 :
        case -8 :
        case -9 :
        case -12 :
        	strMsg = rsrc.getString( R.string.error_server_connect_failed );
        	break;
        	
        case -4 :
			strMsg = rsrc.getString( R.string.error_auth_failed );
			break;
			
        case -101 :
        	strMsg = rsrc.getString( R.string.lack_storage_space );
			break;
        	
        case 2 :			
			strMsg = rsrc.getString( R.string.partial_success_error );
			break;
			
        default :
        	strMsg = rsrc.getString( R.string.error_unknown );
    	}
    	
    	return strMsg;
    }
    
    static public void clearPreferences(Context context, String name, boolean saveLicense)
    {
    	SharedPreferences prefs;
    	// A null name selects the app's default preferences; any other name opens that private
    	// file.
    	if (name == null)
    		prefs = PreferenceManager.getDefaultSharedPreferences(context);
    	else
    		prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    	
    	if (prefs != null) {
    		// The license flag is read before clear() so that it can be written back when
    		// saveLicense is true. clear() and put run in the same edit, so the commit applies
    		// both together.
    		boolean bLicense = prefs.getBoolean("preference_license_agreement", false);
    		SharedPreferences.Editor editor = prefs.edit();
    		editor.clear();
    		if (saveLicense)
    			editor.putBoolean("preference_license_agreement", bLicense);
    		editor.commit();
    	}
    }
    
    static public boolean deleteDatabase(Context context, String name)
    {
    	try {
			// The file at the database path is deleted directly; any exception, for example a
			// SecurityException, is printed and gives false.
			return context.getDatabasePath(name).delete();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}    	
    }
    
    static public void dropTables(SQLiteDatabase db, String[] exclusions) {
        // drop all tables and views that are not excluded
        StringBuilder builder = new StringBuilder();
        // android_metadata and sqlite-internal tables are always kept. Each exclusion is a LIKE
        // pattern, so "%" and "_" act as wildcards; "mail%" keeps every table or view whose name
        // begins with mail.
        builder.append("SELECT type, name FROM sqlite_master WHERE (type='table' OR type='view') "
                + "AND name != 'android_metadata' AND name NOT LIKE 'sqlite%'");
        if (exclusions != null) {
        	for (String exception : exclusions)
        		builder.append(" AND name NOT LIKE " + DatabaseUtils.sqlEscapeString(exception));
        }
            
        Cursor masterCursor = db.rawQuery(builder.toString(), null);
        if (masterCursor != null) {
            try {
                if (masterCursor.moveToFirst()) {
                    do {
                        // The type column supplies "table" or "view", so each row becomes, for
                        // example, "DROP table IF EXISTS messages". If a DROP throws, the finally
                        // block still closes the cursor.
                        db.execSQL("DROP " + masterCursor.getString(0) + " IF EXISTS "
                                + masterCursor.getString(1));
                    } while (masterCursor.moveToNext());
                }
            } finally {
                masterCursor.close();
            }
        }
    }
    
    /**
     * The method constructs and broadcasts the number of 'Added', 'Updated' and 'Deleted' items
     * information.
     *
     * @param context
     *            the context
     * @param nFolderKind
     *            the folder kind.
     * @param nFolderRowId
     *            the folder row id of the folder where items changed.
     * @param nAddedItems
     *            the number of added items in the folder.
     * @param nUpdatedItems
     *            the number of updated items in the folder.
     * @param nDeletedItems
     *            the number of deleted items in the folder.
     */
    static public void broadcastItemChanges(Context context, int nFolderKind, long nFolderRowId,
            int nAddedItems, int nUpdatedItems, int nDeletedItems) {
        Intent intent = new Intent("com.rentebex.mail.intent.action.ITEM_CHANGES_OCCURRED");

        // These extra keys are the contract with receivers of ITEM_CHANGES_OCCURRED.
        intent.putExtra("FolderKind", nFolderKind);
        intent.putExtra("FolderRowId", nFolderRowId);
        intent.putExtra("nAddedItems", nAddedItems);
        intent.putExtra("nUpdatedItems", nUpdatedItems);
        intent.putExtra("nDeletedItems", nDeletedItems);

        context.sendBroadcast(intent);
    }
    
    static public void refreshFolderCounts( Context ctx )
    {
        // Looks up the kind-2 folders of types 6 and 3. Type 3 is broadcast first, then type 6,
        // each with 1 added and 0 updated or deleted; no stored data changes here.
        long rowId = FolderHelper.findFolderIdByType( ctx.getContentResolver(), 2, 6 );
        broadcastItemChanges( ctx, 2, FolderHelper.findFolderIdByType( ctx.getContentResolver(), 2, 3 ), 1, 0, 0 );
        broadcastItemChanges( ctx, 2, rowId, 1, 0, 0 );
    }
    
    static public synchronized void startTask(Context context, String taskName, ChangeListener listener, Object store)
    {
    	// Synchronized on the class, so two tasks are never constructed at once. Constructing
    	// MediaScanHelper is the whole effect; the instance is not kept.
    	new MediaScanHelper(context, taskName, listener, store);
    }
    
    static public boolean shouldDownloadAttachments(Context context)
    {
    	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
    	// The stored flag is overwritten whenever it differs from MiscSettings, so both agree
    	// afterwards. Either way the result is the negation of MiscSettings' value: with
    	// MiscSettings true and stored false, true is stored and false is returned.
    	boolean bOldValue = prefs.getBoolean("exclude_attachments", false);
    	boolean bMobile = MiscSettings.isExcludeAttachments();
    	if (bMobile != bOldValue) {
    		SharedPreferences.Editor edit = prefs.edit();
    		edit.putBoolean("exclude_attachments", bMobile);
    		edit.commit();
    	} else
    		bMobile = bOldValue;

    	return (bMobile == false);
    }
    
    static public void enableIntentReceiver(Context context)
    {
    	PackageManager pm = context.getPackageManager();
    	// The current state is checked first, so the setting is only written on a change.
    	// DONT_KILL_APP keeps the running process alive through the switch.
    	if (isReceiverEnabled(pm, context) == false)
    		pm.setComponentEnabledSetting(
				new ComponentName(context, IntentReceiver.class), 
				PackageManager.COMPONENT_ENABLED_STATE_ENABLED, 
				PackageManager.DONT_KILL_APP);
    }
    
    static public void disableIntentReceiver(Context context)
    {
    	PackageManager pm = context.getPackageManager();
    	if (isReceiverEnabled(pm, context))
    		pm.setComponentEnabledSetting(
				new ComponentName(context, IntentReceiver.class), 
				PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 
				PackageManager.DONT_KILL_APP);
    }
    
    static private boolean isReceiverEnabled(PackageManager pm, Context context)
    {
    	ComponentName component;
    	
    	component = new ComponentName(context, IntentReceiver.class);
    	// Only an explicit ENABLED state counts. COMPONENT_ENABLED_STATE_DEFAULT reads as not
    	// enabled, so enableIntentReceiver will then set ENABLED explicitly.
    	return pm.getComponentEnabledSetting(component) == PackageManager.COMPONENT_ENABLED_STATE_ENABLED;
    }
    
    static public boolean isProvisionRequired(Context context){
		LockPasswordStore passwordStore = LockPasswordStore.getInstance(context);
		return passwordStore.isPasswordLockEnabled(); 
	}
    
    static public boolean isAccountNeeded(Context context)
    {
    	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
    	// A missing key reads as 0, so an account counts as needed until markAccountNotNeeded
    	// stores 1.
    	return prefs.getInt("account_needed_v1", 0) < 1;
    }
    
    static public void markAccountNotNeeded(Context context)
    {
    	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
    	SharedPreferences.Editor edit = prefs.edit();
    	edit.putInt("account_needed_v1", 1);
    	edit.commit();
    }
    
    static public void applySizeLimit( final Context context, final int truncation, final int serverTruncation)
    {
    	// When the chosen truncation does not fit, sizeLimitValues is scanned from the largest
    	// code, 9, downward, and the first code that fits is stored for kind 2. For example, a
    	// serverTruncation of 6000 rejects 9, 8, 7, 6 and 5 (10240) and picks 4 (5120). If nothing
    	// fits, nothing is written.
    	if ( isWithinSizeLimit(truncation, serverTruncation) == false ) {    		
    		for (int i = sizeLimitValues.length - 1; i >= 0; --i) {
    			if ( isWithinSizeLimit( Integer.valueOf( sizeLimitValues[ i ] ).intValue(), serverTruncation )) {
    				FolderKindColumns.setTruncation( context, 2, 
    						                         Integer.valueOf( sizeLimitValues[ i ] ).intValue() );
    				return;
    			} 
    		}
    	}
    }
    
    static public boolean isWithinSizeLimit(int truncation, int serverTruncation)
    {
    	int sizeLimit = 0;
    	// Codes 2 to 8 map to byte limits, 9 to -1 and 0 to 0; any other code is rejected at once.
    	switch (truncation)
    	{
    	case 2:
    		sizeLimit = (1 << 10); // 1K
    		break;
    	case 3:
    		sizeLimit = (2 << 10); // 2K
    		break;
    	case 4:
    		sizeLimit = (5 << 10); // 5K
    		break;
    	case 5:
    		sizeLimit = (10 << 10); // 10K
    		break;
    	case 6:
    		sizeLimit = (20 << 10); // 20K
    		break;
    	case 7:
    		sizeLimit = (50 << 10); // 50K
    		break;
    	case 8:
    		sizeLimit = (100 << 10); // 100K
    		break;
    	case 9:
    		sizeLimit = -1;
    		break;
    	case 0:
    		sizeLimit = 0;
    		break;
    	default:
    	    return false;
    	}
    	
    	// A server value of -1 accepts every known code.
    	if (serverTruncation == -1)
    		return true;
    	   
    	// Under any server limit, code 9 never fits.
    	if ((serverTruncation != -1) && (truncation == 9))
    		return false;
    	
    	// A code fits when the server's limit is at least its own; code 3 (2048) against 1500
    	// returns false.
    	if (serverTruncation >= sizeLimit)
    		return true;
    	    		
    	return false;
    }
    
    /**
     * Ordered by growing limit, so the backward scan in applySizeLimit tries the largest limit
     * first.
     */
    static public final String [] sizeLimitValues = {
    	String.valueOf( 0 ),
    	String.valueOf( 2 ),
    	String.valueOf( 3 ),
    	String.valueOf( 4 ),
    	String.valueOf( 5 ),
    	String.valueOf( 6 ),
    	String.valueOf( 7 ),
    	String.valueOf( 8 ),
    	String.valueOf( 9 )
	};
    
    static public final String [] getSizeLimitValues( ) {
        return sizeLimitValues;
    }
    
	/**
	 * 0 is last, so a backward scan tries 0 before 5, 4 and so on down to 1.
	 */
	static public final String [] dayLimitValues = {
		String.valueOf( 1 ),
		String.valueOf( 2 ),
		String.valueOf( 3 ),
		String.valueOf( 4 ),
		String.valueOf( 5 ),
		String.valueOf( 0 )
    };
	
    static public boolean isWithinDayLimit(int filter, int serverLimit)
    {
    	// A server limit of 0 accepts any filter. Otherwise filter 0 is rejected, and a filter
    	// fits only when it does not exceed serverLimit; filter 4 against 3 gives false.
    	if (serverLimit == 0)
    		return true;
    	
    	if ( filter == 0 || serverLimit < filter  ) {
    		return false;
    	}

        return true;
    }
    
    static public void applyDayLimit( final Context context, int filter, final int serverLimit)
    {
    	// serverLimit is nonzero here, so the scan rejects 0, then takes the first of 5, 4, 3, 2,
    	// 1 not above the limit; a limit of 3 picks 3. If none fits, the caller's filter is still
    	// written unchanged.
    	if ( !isWithinDayLimit( filter, serverLimit) ) {
    		for (int i = dayLimitValues.length - 1; i >= 0; --i) {
    			
    			if ( isWithinDayLimit( Integer.valueOf( dayLimitValues[ i ] ).intValue(), serverLimit )) {    				
    				filter = Integer.valueOf( dayLimitValues[ i ] );
    				
        			break;
    			}
    		}	
    		
    		FolderKindColumns.setFilter( context, 2, filter );
    	}
    }
    
    
    static public String extractRedirectLocation( HttpResponse response ){
		StatusLine status = response.getStatusLine();
		if( status != null )
		{
			String redirectLocation = null;
			int statusCode = status.getStatusCode();
			if( statusCode == 451 ){
                       try {
                              Header[] headers = response.getAllHeaders();
                              if (headers != null && headers.length > 0) {
                                     for (int i = 0; i < headers.length; i++) {
                                           String redirectName = headers[i].getName();
                                           if (redirectName != null && redirectName.length() > 0 && redirectName.toLowerCase().equals("x-ms-location")) {
                                                  String temp = headers[i].getValue();
                                                  if( TextUtils.isEmpty(temp) == false){
                                                        temp = temp.replaceAll("https://|http://", "");
                                                        temp = temp.replace(SyncSettings.prefix, "");
                                                        return temp;
                                                  }
                                           }
                                     }
                              }
                       } catch (Exception e) {
                              return redirectLocation;
                       }
                }
		}
		return null;
	}
    static public boolean isServerVersionAtLeast(Context context) {
        // True when the stored protocol version compares at or above
        // ProtocolVersion.REQUIRED_MINIMUM.
        return (AccountStore.getInstance(context).getProtocolVersion().compareTo(ProtocolVersion.REQUIRED_MINIMUM) >= 0);
    }
    
    static public void createNotesFolder(Context context) {
		try {
			ContentResolver cr = context.getContentResolver(); 
			// A fresh random UUID becomes folder_id, so each call inserts another row with
			// auto_sync 0. A failed insert is only printed.
			String folderServerId = UUID.randomUUID().toString();
			
			ContentValues values = new ContentValues();
			values.put("auto_sync", 0);
			values.put("folder_id", folderServerId);
			values.put("parent_id", "0");
			values.put("display_name", context.getString(R.string.notes_label));
			values.put("folder_type", 10);
			values.put("folder_kind", 6);
			
			cr.insert(EasNoteFolders.folders, values);
		} catch (Exception e) {
			e.printStackTrace();
		}  
    }
    
    static public void createTasksFolder(Context context) {
		try {
			ContentResolver cr = context.getContentResolver(); 
			// Same as createNotesFolder, but the row goes to the tasks provider with its own type
			// and kind values.
			final String folderServerId = UUID.randomUUID().toString();
			
			ContentValues values = new ContentValues();
			values.put("auto_sync", 0);
			values.put("folder_id", folderServerId);
			values.put("parent_id", "0");
			values.put("display_name", context.getString(R.string.tasks_label));
			values.put("folder_type", 7);
			values.put("folder_kind", 5);
			
			cr.insert(EasTaskFolders.folders, values);
		} catch (Exception e) {
			e.printStackTrace();
		}  
    }
    public static boolean hasFailed( int displayFlag , int msgFlag ){
    	// Only display flags 16, 3 and 2 are checked. The mask 0xA keeps bits 2 and 8, and both
    	// set gives 10 and true; otherwise the result is true only when msgFlag is exactly 0.
    	// msgFlag 8 masks to 8 and returns false.
    	if( (displayFlag == 16 || displayFlag == 3 || displayFlag == 2 ) ){
    		switch ( (msgFlag & (0xA))) {
    		case 10 :
    			Log.w("MessageView", "This email already has failed. Try again!!");
    			return true;
    			default :
    				if( msgFlag == 0 ){
    					Log.w("MessageView", "This email will work.");
    					return true;
    				}
			}
		}
    	return false;
    }
    public static String toHex(String str) {
        String ret = "";
        try {
            // Each char becomes at least two uppercase hex digits: "A" gives "41", while a char
            // above 0xFF gives more digits, so output width per char is not fixed.
            for (int i = 0; i < str.length(); i++)
                ret += String.format("%02X", (int)str.charAt(i));
        } catch (Exception e) {
        	// Ignore
        }
        return ret;
    }
    public static String md5Hex(String str) {
        String ret = "";
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset. The signum 1 makes BigInteger treat the
            // digest as positive, and toString(16) drops leading zeros, so the text can be shorter
            // than 32 characters. Any exception leaves the empty string.
            byte[] digest = md.digest(str.getBytes());
            ret = new BigInteger(1, digest).toString(16);
            ret = ret.toUpperCase();
        } catch (Exception e) {
        	// Ignore
        }
        return ret;
    }
}
