/*
 * Static helpers for the mail, contacts, calendar and tasks screens. They check device state
 * (active network, the 24-hour clock setting, telephony), build SQL selection and ORDER BY
 * fragments for content provider queries, and read single account settings from the first row of
 * AccountQuery.CONTENT_URI, falling back to a default when there is no row. getErrorMessage sends
 * an error kind and id to a private lookup table and returns a localized message. Other helpers
 * fill a certificate detail view and build a quoted reply body by wrapping the converted text and
 * prefixing each line with ">". The only shared state is the LOG_TAG constant; openFolder also
 * writes the current folder preference.
 */
package com.rentebex.mail.ui;

import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.rentebex.mail.R;
import com.rentebex.mail.provider.AccountQuery;
import com.rentebex.mail.provider.CategoryInfo;
import com.rentebex.mail.ui.calendar.LaunchActivity;
import com.rentebex.mail.ui.contacts.ContactsListActivity;
import com.rentebex.mail.ui.mail.MainView;
import com.rentebex.mail.ui.mail.HtmlTextConverter;
import com.rentebex.mail.ui.tasks.TasksListActivity;

import java.security.cert.X509Certificate;
import java.text.DateFormat;
import java.text.FieldPosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UiUtils {

    private static final String LOG_TAG = UiUtils.class.getSimpleName();
	
	/**
	 * Check Whether Network is available or not
	 */
	public static boolean isNetworkAvailable(Context context) {
		// getSystemService can return null here; the method then only logs and falls through to
		// false.
		ConnectivityManager conMrg = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (conMrg == null) {
	        Log.w(LOG_TAG, "couldn't get connectivity manager");
		} else {
			NetworkInfo activeNetwork = conMrg.getActiveNetworkInfo();
			// A null NetworkInfo means there is no default network. A network that is only
			// connecting does not count, because isConnected must be true.
			if (activeNetwork != null && activeNetwork.isConnected()) {
				return true;
			}
		}
		
		return false;
	}
	
	public static boolean is24HourFormat(Context context) {
        // The setting holds "12", "24" or null if the user never chose. Both null and "12" give
        // false, and any other value, such as "24", gives true.
        String value = Settings.System.getString(context.getContentResolver(),
                Settings.System.TIME_12_24);

        return (value == null || value.equals("12")) ? false : true;
    }

	/**
	 * get system time format
	 */
    public static DateFormat getTimeFormat(Context context) {
        return android.text.format.DateFormat.getTimeFormat(context);		
	}

    public static String getTimePattern(Context context) {
    	// The pattern is chosen from is24HourFormat, not from the locale formatter that
    	// getTimeFormat returns. For 14:05, "H:mm" gives "14:05" and "h:mm a" gives "2:05 PM".
    	return is24HourFormat(context) ? "H:mm" : "h:mm a";      
    }

    /**
     * Get system date format
     */
    public static DateFormat getDateFormat(Context context) {
        return android.text.format.DateFormat.getDateFormat(context);		
	}
	
	/**
	 * Open Folder
	 */
	public static void openFolder(
			Context context, 
			int folderKind,
			long folderId ) {
		
		// folderKind picks the target screen: 2 is MainView, 3 ContactsListActivity, 4
		// LaunchActivity and 5 TasksListActivity. Any other kind throws before an activity starts
		// or the preference is written.
		Intent intent = new Intent();
		switch(folderKind) {
		case 2:
			intent.setClass(context, MainView.class);			
			break;
		case 3:
			intent.setClass(context, ContactsListActivity.class);
			break;
		case 4:
			intent.setClass(context, LaunchActivity.class);
			break;
		case 5:
			intent.setClass(context, TasksListActivity.class);
			break;
		default:
			throw new IllegalStateException("Unknown folderKind - folderRid:"
					+folderId+", folderKind:"+folderKind);			
		}
		// The started activity receives the folder row id under the extra key "FolderRowId".
		intent.putExtra("FolderRowId", folderId);
		context.startActivity(intent);
	    
	    // Remember the current folder id
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        // The id is saved only after startActivity returns. commit writes synchronously, and its
        // boolean result is ignored.
        editor.putLong("preference_current_folder", folderId);
        editor.commit();
	}

	/**
	 * Build in Clause of sql string
	 * ( like _id IN (1,2,3,4) )
	 */
    public static String buildIdInClause(long[] ids) {
    	// A null array and an empty array both give an empty string rather than an IN list with no
    	// members.
    	if (ids == null) {
    		return "";
    	}
    	
    	if (ids.length==0)
    		return "";
    	
    	StringBuffer sbuff = new StringBuffer();
    	sbuff.append("_id IN (");
    	// A comma follows every id, so {1,2,3} first becomes "_id IN (1,2,3,".
    	for(long id: ids) {
    		sbuff.append(id);
    		sbuff.append(',');
    	}
    	
    	// The array is non-empty at this point, so the last comma always follows the last id and
    	// pos is past the 8-character prefix. Deleting from pos gives "_id IN (1,2,3" before the
    	// closing parenthesis is added.
    	int pos = sbuff.lastIndexOf(",");
    	if(pos>0)
    		sbuff.delete(pos, sbuff.length());
    	
    	sbuff.append(")");
    	    	
    	return sbuff.toString();
    }

	/**
	 * Build Where clause of Contacts to query
	 * @param emailOnly	Is true if only contacts with valid e-mail address to be shown
	 */
	public static String buildContactsWhereClause(long folderId, String searchText, boolean emailOnly) {
		// Each later part adds " AND " only if an earlier part was written. When no folder, no
		// search text and emailOnly false are given, the result is an empty string.
		StringBuilder sb = new StringBuilder();

	 	// A folderId of -1 means no folder restriction.
	 	if(folderId != -1L) {
			sb.append("folder_rowid=");
			sb.append(folderId);
		}

		if(!TextUtils.isEmpty(searchText)) {
			// sqlEscapeString wraps the text in single quotes and doubles any quote inside it, so
			// the search text cannot end the literal. "%" and "_" typed by the user still act as
			// LIKE wildcards. For example, "ann" becomes '%ann%'.
			String likeClause = android.database.DatabaseUtils.sqlEscapeString("%"+searchText+"%"); 

			if(sb.length() > 0)
				sb.append(" AND ");
			
			sb.append("((file_as LIKE ");
			sb.append(likeClause);
			sb.append("))");
		}
		
		if(emailOnly) {
			if(sb.length() > 0)
				sb.append(" AND ");
			
			// This passes a contact if any of the three email columns is non-null; an empty string
			// still counts. With folder 7, "ann" and emailOnly, the result is "folder_rowid=7 AND
			// ((file_as LIKE '%ann%')) AND ((email1 IS NOT NULL) OR ...)".
			sb.append("((email1 IS NOT NULL)");
			sb.append(" OR (email2 IS NOT NULL)");
			sb.append(" OR (email3 IS NOT NULL))");			
		}
		
		return sb.toString();
	}
	
	/**
	 * Build Where clause of Email message to query
	 */
	public static String buildMessageSearchClause(String searchText) {
		// One escaped literal is reused for all four columns, which are joined with OR, so a match
		// in any sender, recipient, subject or body column selects the row.
		String likeClause = android.database.DatabaseUtils.sqlEscapeString("%"+searchText+"%"); 
		StringBuilder sb = new StringBuilder();

		sb.append("((display_from LIKE ");
		sb.append(likeClause);
		sb.append(") OR");
		
		sb.append(" (display_to LIKE ");
		sb.append(likeClause);
		sb.append(") OR");
		
		sb.append(" (subject LIKE ");
		sb.append(likeClause);
		sb.append(") OR");

		sb.append(" (body LIKE ");
		sb.append(likeClause);
		sb.append("))");
		
		return sb.toString();
	}
	
	/**
	 * The input is a comma-separated list of ids. "3,5" gives "((categories_index LIKE '%<3>%' )
	 * OR (categories_index LIKE '%<5>%' ))", and "3" gives "(categories_index LIKE '%<3>%')".
	 * Entries are not trimmed, so "3, 5" looks for "< 5>".
	 */
	public static String buildCategoriesClause(String s) {
		StringBuilder sb = new StringBuilder();
		
		if(s == null)
			return null;

		String[] ss = s.split(",");
		// String.split on a non-empty string never returns zero elements, but an empty string
		// yields one empty entry, whose pattern "%<>%" matches no stored value.
		if(ss.length <= 0)
			return null;
		
		if(ss.length == 1) {
			// Each entry is matched as "%<id>%" inside categories_index, so "5" matches the text
			// "<5>" but not "<51>".
			sb.append("categories_index LIKE "
					+ android.database.DatabaseUtils.sqlEscapeString(
							"%<"+ss[0]+">%") );
		} else {
			for(int i=0; i<ss.length; i++) {
				if(i>0)
					sb.append(" OR ");

				sb.append("(");
				sb.append("categories_index LIKE ");
				sb.append(android.database.DatabaseUtils.sqlEscapeString( 
								"%<"+ss[i]+">%") );
				sb.append(" )");
			}
		}
		
		return "("+sb.toString()+")";
	}

	/**
	 * Each Long is unboxed, so a null element throws NullPointerException. An empty list gives an
	 * empty array.
	 */
	public static long[] toLongArray(List<Long> list) {
		Long[] retObjs = list.toArray(new Long[list.size()]);
		
		long[] ret = new long[retObjs.length];
		
		for(int i=0; i<retObjs.length; i++) {
			ret[i] = retObjs[i];			
		}
		
		return ret;
	}
	
	/**
	 * Convert to local time
	 */
	public static Date toLocalTime(Date date) {
		// getOffset is taken at this instant, so daylight saving is included. In a zone at UTC+2,
		// 10:00Z becomes 12:00Z, which shows the local wall time when formatted as UTC.
		TimeZone defaultTZ = Calendar.getInstance().getTimeZone();
		int offset = defaultTZ.getOffset(date.getTime());
		
		long timeMillis = date.getTime() + offset;
		return (new Date(timeMillis));
	}
	
	/**
	 * Convert UTC time
	 */
	public static Date toUtcTime(Date date) {
		// This is the reverse shift, with the offset measured at the input instant. Near a
		// daylight-saving change, toLocalTime followed by toUtcTime can end up one hour away from
		// the start.
		TimeZone defaultTZ = Calendar.getInstance().getTimeZone();
		int offset = defaultTZ.getOffset( date.getTime() );
		
		long timeMillis = date.getTime() - offset;
		return (new Date(timeMillis));
	}
	
	public static void cancelNotification(
			Context context, 
			long folderId) {
        // The notification with id 1 is cancelled whatever folderId is passed.
        NotificationManager nm = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancel(1);
	}
	
	/**
	 * The value comes from the first account row. The default is kept when the cursor is null or
	 * has no row, and the cursor is closed in finally even if getInt throws.
	 */
	public static int getSyncProfileId(ContentResolver contentResolver, int defaultId) {
        int result = defaultId;
        Cursor c = contentResolver.query(
        		AccountQuery.CONTENT_URI, 		
        		new String[] {"sync_profile_id"}, 
        		null, null, null);
        
        if (c != null) {
            try {
                if (c.moveToFirst()) {
                    result = c.getInt(0);
                }
            } finally {
                c.close();
            }
        }
        
        return result;
	}
	
	/**
	 * Same first-row read as getSyncProfileId, for the polling_interval column.
	 */
	public static int getPollingInterval(ContentResolver contentResolver, int defaultInterval) {
        int result = defaultInterval;
        Cursor c = contentResolver.query(
        		AccountQuery.CONTENT_URI, 		
        		new String[] {"polling_interval"}, 
        		null, null, null);
        
        if (c != null) {
            try {
                if (c.moveToFirst()) {
                    result = c.getInt(0);
                }
            } finally {
                c.close();
            }
        }
        
        return result;
	}
	
	/**
	 * Any id not listed here falls to verify_failure, so this method never returns null. Ids 401
	 * and 500 share the authorization-refused message here, while getServerErrorString gives 500
	 * its own message.
	 */
	private static String getEasErrorString(Context context, int errorId) {
		String errorMsg = null;
		
		switch(errorId) {
		case -11:
		case -999:
			errorMsg = context.getString(R.string.error_eas_client_error);
			break;
		case -5:
			errorMsg = context.getString(R.string.error_unsupported_eas_version);
			break;
		case -4:
			errorMsg = context.getString(R.string.error_ssl);
			break;			
		case -3:
			errorMsg = context.getString(R.string.error_unknown_host);
			break;			
		case -2:
			errorMsg = context.getString(R.string.error_network_timeout);
			break;			
		case -1:
			errorMsg = context.getString(R.string.error_network_disconnect);
			break;
		case 400:
			errorMsg = context.getString(R.string.error_bad_request);
			break;		
		case 401:
		case 500:
			errorMsg = context.getString(R.string.error_authorization_refused);
			break;		
		case 403:
			errorMsg = context.getString(R.string.error_synchronization_disable);
			break;		
		case 404:
			errorMsg = context.getString(R.string.error_uri_not_found);
			break;		
		case 449:
			errorMsg = context.getString(R.string.error_provisioning_needed);
			break;
		case 451:
			errorMsg = context.getString(R.string.error_autodiscover_redirection);
			break;
		case 501:
			errorMsg = context.getString(R.string.error_not_implemented);
			break;
		case 502:
			errorMsg = context.getString(R.string.error_server_not_found);
			break;
		case 503:
			errorMsg = context.getString(R.string.error_too_many_user);
			break;
		case 507:
			errorMsg = context.getString(R.string.error_user_mailbox_full);
			break;	
		case -7:
			errorMsg = context.getString(R.string.remote_wiped);
			break;
		case -14:
			errorMsg = context.getString(R.string.general_protocol_error);
			break;
		case -13:
			errorMsg = context.getString(R.string.malformed_url_error);
			break;			
		case -15:
			errorMsg = context.getString(R.string.http_protocol_error);
			break;
		case -16:
			errorMsg = context.getString(R.string.general_io_failure_error);
			break;
		case -12:
			errorMsg = context.getString(R.string.connection_shutdown_error);
			break;
		case -107:
			errorMsg = context.getString(R.string.error_too_manay_partnerships);
			break;
		default:
			errorMsg = context.getString(R.string.verify_failure);
			break;
		}	
		
		return errorMsg;
	}
	
	/**
	 * Only -100 and -104 have their own messages; every other id gets the generic download-failed
	 * text.
	 */
	private static String getDownloadErrorString(Context context, int errorId) {
		String errorMsg = null;
		
		switch(errorId) {
		case -100:
			errorMsg = context.getString(R.string.error_sd_not_insert);
			break;
		case -104:
			errorMsg = context.getString(R.string.download_failed_storage_low_message);
			break;

		default:
			errorMsg = context.getString(R.string.download_failed_toast_message);
			break;
		}	
		
		return errorMsg;
	}

	/**
	 * This is the same table as getDownloadErrorString plus -106, which reports a body loading
	 * failure.
	 */
	private static String getBodyErrorString(Context context, int errorId) {
		String errorMsg = null;
		
		switch(errorId) {
		case -100:
			errorMsg = context.getString(R.string.error_sd_not_insert);
			break;
		case -104:
			errorMsg = context.getString(R.string.download_failed_storage_low_message);
			break;
		case -106:
			errorMsg = context.getString(R.string.error_body_loading);
			break;			

		default:
			errorMsg = context.getString(R.string.download_failed_toast_message);
			break;
		}	
		
		return errorMsg;
	}

	/**
	 * Here -100 gives the save-to-SD-card message rather than the SD-not-inserted message used for
	 * downloads and bodies.
	 */
	private static String getAttachmentErrorString(Context context, int errorId) {
		String errorMsg = null;
		
		switch(errorId) {
		case -104:
			errorMsg = context.getString(R.string.download_failed_storage_low_message);
			break;
		case -105:
			errorMsg = context.getString(R.string.disallowed_by_policy_error);
			break;
		case -100:
			errorMsg = context.getString(R.string.unable_save_attachment_to_sdcard_toast_message);
			break;

		default:
			errorMsg = context.getString(R.string.download_failed_toast_message);
			break;
		}	
		
		return errorMsg;
	}

	/**
	 * Every id, listed or not, gives the same search_fail message.
	 */
	private static String getSearchErrorString(Context context, int errorId) {
		String errorMsg = null;
		
		switch(errorId) {
		case 2:
		case 3:
		case 8:
		case 9:
		case 10:
		case 11:
		case 12:
			errorMsg = context.getString(R.string.search_fail);
			break;

		default:
			errorMsg = context.getString(R.string.search_fail);
			break;
		}	
		
		return errorMsg;
	}
	
	/**
	 * Ids 2 to 6 share one server-error message. Any unlisted id reports that the server cannot be
	 * reached.
	 */
	private static String getServerErrorString(Context context, int errorId) {
		String errorMsg = null;
		
		switch(errorId) {
		case 400:
			errorMsg = context.getString(R.string.error_bad_request);
			break;		
		case 401:
			errorMsg = context.getString(R.string.error_authorization_refused);
			break;		
		case 403:
			errorMsg = context.getString(R.string.error_synchronization_disable);
			break;		
		case 404:
			errorMsg = context.getString(R.string.error_uri_not_found);
			break;		
		case 449:
			errorMsg = context.getString(R.string.error_provisioning_needed);
			break;
		case 451:
			errorMsg = context.getString(R.string.error_autodiscover_redirection);
			break;
		case 500:
			errorMsg = context.getString(R.string.error_internal_server);
			break;
		case 501:
			errorMsg = context.getString(R.string.error_not_implemented);
			break;
		case 502:
			errorMsg = context.getString(R.string.error_server_not_found);
			break;
		case 503:
			errorMsg = context.getString(R.string.error_too_many_user);
			break;
		case 507:
			errorMsg = context.getString(R.string.error_user_mailbox_full);
			break;

		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
			errorMsg = context.getString(R.string.exchange_server_error);
			break;			
		
		default:
			errorMsg = context.getString(R.string.error_cannot_connect_server);
			break;
		}	
		
		return errorMsg;
	}
	
	/**
	 * errorKind 0, 1, 2, 6, 7 and 8 each go to their own table. Any other kind uses the inline
	 * table below, where an unlisted id leaves the message null. For example, kind 0 with id 401
	 * gives the authorization-refused text plus "(401)", and kind 9 with id 42 gives the
	 * client-error text plus "(42)".
	 */
	public static String getErrorMessage(
			Context context, 
			int errorKind,
			int errorId) {
		String errorMsg = null;

		if(errorKind == 0) {
			errorMsg = getEasErrorString(context, errorId);
		} else if(errorKind == 1) {
			errorMsg = getDownloadErrorString(context, errorId);
		} else if(errorKind == 2) {
			errorMsg = getAttachmentErrorString(context, errorId);
		} else if(errorKind == 6) {
			errorMsg = getServerErrorString(context, errorId);
		} else if(errorKind == 7) {
			errorMsg = getSearchErrorString(context, errorId);
		} else if(errorKind == 8) {
			errorMsg = getBodyErrorString(context, errorId);
		} else {
			switch(errorId) {
			case -11:			
			case -999:
				errorMsg = context.getString(R.string.error_eas_client_error);		
				break;
			case -105:
				errorMsg = context.getString(R.string.disallowed_by_policy_error);
				break;
			case -16:
				errorMsg = context.getString(R.string.general_io_failure_error);
				break;
			case -15:
				errorMsg = context.getString(R.string.http_protocol_error);
				break;
			case -14:
				errorMsg = context.getString(R.string.general_protocol_error);
				break;
			case -13:
				errorMsg = context.getString(R.string.malformed_url_error);
				break;
			case -12:
				errorMsg = context.getString(R.string.connection_shutdown_error);
				break;
			case -7:
				errorMsg = context.getString(R.string.remote_wiped);
				break;
			case -5:
				errorMsg = context.getString(R.string.error_unsupported_eas_version);
				break;
			case -4:
				errorMsg = context.getString(R.string.error_ssl);
				break;			
			case -3:
				errorMsg = context.getString(R.string.error_unknown_host);
				break;			
			case -2:
				errorMsg = context.getString(R.string.error_network_timeout);
				break;			
			case -1:
				errorMsg = context.getString(R.string.error_network_disconnect);
				break;
			case 400:
				errorMsg = context.getString(R.string.error_bad_request);
				break;		
			case 401:
				errorMsg = context.getString(R.string.error_authorization_refused);
				break;		
			case 403:
				errorMsg = context.getString(R.string.error_synchronization_disable);
				break;		
			case 404:
				errorMsg = context.getString(R.string.error_uri_not_found);
				break;		
			case 449:
				errorMsg = context.getString(R.string.error_provisioning_needed);
				break;
			case 451:
				errorMsg = context.getString(R.string.error_autodiscover_redirection);
				break;
			case 500:
				errorMsg = context.getString(R.string.error_internal_server);
				break;
			case 501:
				errorMsg = context.getString(R.string.error_not_implemented);
				break;
			case 502:
				errorMsg = context.getString(R.string.error_server_not_found);
				break;
			case 503:
				errorMsg = context.getString(R.string.error_too_many_user);
				break;
			case 507:
				errorMsg = context.getString(R.string.error_user_mailbox_full);
				break;	
			default:
				break;
			}			
		}
		
		// Only the inline table can leave the message null, because every private lookup has a
		// default case.
		if(errorMsg == null)
			errorMsg = context.getString(R.string.error_eas_client_error);

		// The numeric id is appended in parentheses for every id except -107.
		switch(errorId) {
		case -107:
			break;
		default:
			errorMsg += "("+errorId+")";
			break;
		}
		
		return errorMsg;
	}
	
	/**
	 * @return	true if require manual sync when roaming
	 */
	public static boolean requireManualSyncWhenRoaming(Context context) {
		// The result is true only when the stored value is exactly 1. Any other value, a null
		// cursor or no row gives false.
		boolean ret = false;
		
		Cursor c = context.getContentResolver().query(
				AccountQuery.CONTENT_URI,
				new String[] {
					"require_manual_sync_when_roaming"
				}, null, null, null);
		
		if(c != null) {
			try {
				if(c.moveToFirst())
					ret = (c.getInt(0)==1);
			} finally {
				c.close();
			}
		}
		
		return ret;
	}
	
	public static int getMaxEmailBodyTruncationSize(Context context) {
		// The default is 5 when the account row or cursor is missing.
		int size = 5;
		
		Cursor c = context.getContentResolver().query(
				AccountQuery.CONTENT_URI,
				new String[] {
					"max_email_body_truncation_size"
				}, null, null, null);
		
		if(c != null) {
			try {
				if(c.moveToFirst())
					size = c.getInt(0);
			} finally {
				c.close();
			}
		}
		
		return size;		
	}
	
	public static int getMaxEmailAgeFilter(Context context) {
		// The default filter is 2 when no account row is found.
		int age = 2;
		
		Cursor c = context.getContentResolver().query(
				AccountQuery.CONTENT_URI,
				new String[] {
					"max_email_age_filter"
				}, null, null, null);
		
		if(c != null) {
			try {
				if(c.moveToFirst())
					age = c.getInt(0);
			} finally {
				c.close();
			}
		}
		
		return age;			
	}

	public static int getMaxCalendarAgeFilter(Context context) {
		// This is the same fallback as getMaxEmailAgeFilter, but it reads the calendar column.
		int age = 2;
		
		Cursor c = context.getContentResolver().query(
				AccountQuery.CONTENT_URI,
				new String[] {
					"max_calendar_age_filter"
				}, null, null, null);
		
		if(c != null) {
			try {
				if(c.moveToFirst())
					age = c.getInt(0);
			} finally {
				c.close();
			}
		}
		
		return age;			
	}

	public static float dpToPx(int dp) {
	    // Resources.getSystem gives the system display metrics rather than the app's. The added
	    // 0.5f makes an int cast round: 3 dp at density 1.5 gives 5.0 instead of 4.5.
	    DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
	    float px = dp * (displayMetrics.density) + 0.5f;
	    return px;
	}
	
	/**
	 * The returned fragment starts with " AND " and is meant to be appended to an existing
	 * selection. Other filter values return null, which the caller has to check before
	 * concatenating.
	 */
	public static String getReadFilterClause(int readFilter) {
		String clause = null;
		
		switch(readFilter) {
		case 1:
			clause = " AND read in (0,2)";
			break;
		case 2:
			// In SQLite, & binds tighter than >, so this keeps rows where info_bits has the bit
			// with value 2 set.
			clause = " AND info_bits & 2> 0 ";
			break;
		default:
			clause = null;
			break;
		}

		return clause;
	}
	
	/**
	 * Returns ORDER BY statement
	 */
	public static String getSortOrder(int sortType) {
		// An unknown sortType keeps the date_received DESC default. The other orders use
		// date_received DESC to break ties, and COLLATE LOCALIZED is the Android SQLite collation
		// for locale-aware text order.
		String sortBy = "date_received DESC";
		
		switch(sortType) {
		case 0:
			sortBy = "date_received DESC";
			break;
		case 1:
			sortBy = "from_message COLLATE LOCALIZED ASC, date_received DESC";
			break;
		case 2:
			sortBy = "subject COLLATE LOCALIZED ASC, date_received DESC";
			break;
		case 3:
			sortBy = "importance DESC, date_received DESC";
			break;
		}
		
		return sortBy;
	}
	
	/**
	 * A device with no phones can only make emergency calls.
	 * @return	True if device have phone device.
	 */
	public static boolean hasTelephony(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(
                Context.TELEPHONY_SERVICE);
        
        // PHONE_TYPE_NONE is reported when the device has no telephony radio.
        return (tm.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE);
	}
	
	/**
	 * field 0 returns the CN value, 1 the O value and 2 the OU value. The DN is split on commas,
	 * and the text after the key in the first part containing it is returned. For "CN=host, O=Org,
	 * OU=Unit" with field 1, the part " O=Org" gives "Org". An unknown field or a missing key
	 * returns null.
	 */
	private static String getCertificateField(String certificate, int field) {
		String value = null;
		
		if(certificate == null)
			return value;
		
		String[] ss = certificate.split(",");
		
		switch(field) {
		case 0:
			for(String s: ss) {
				// The check is case-insensitive but the split is not, so a lowercase "cn=" passes
				// the check, splits into one piece and the loop moves on.
				if(s.toUpperCase().contains("CN=")) {
					String[] fields = s.split("CN=");
					if(fields == null)
						return null;
					
					if(fields.length >=2) {
						value = fields[1];
						return value;
					}
				}
			}
			break;
		case 1:
			for(String s: ss) {
				if(s.toUpperCase().contains("O=")) {
					String[] fields = s.split("O=");
					if(fields == null)
						return null;
					
					if(fields.length >=2) {
						value = fields[1];
						return value;
					}
				}
			}
			break;			
		case 2:
			for(String s: ss) {
				if(s.toUpperCase().contains("OU=")) {
					String[] fields = s.split("OU=");
					if(fields == null)
						return null;
					
					if(fields.length >=2) {
						value = fields[1];
						return value;
					}
				}
			}
			break;
		}			
		
		return value;
	}
	
	/**
	 * Populate certificate view.
	 * 
	 * @param view	Certificate View when user select
	 * @param data  an array of X509Certificate objects
	 */
	public static void populateCertificateView(View view, Object data) {
		
		// data must be an X509Certificate array, or the cast below throws ClassCastException.
		if (data == null)
			return;
		
		TextView txtViewTo;
		TextView txtViewTo_o;
		TextView txtViewTo_ou;
		TextView txtViewBy;
		TextView txtViewBy_o;
		TextView txtViewBy_ou;
		TextView txtViewIssuedOn;	
		TextView txtViewExpiredOn;
		
		txtViewTo = (TextView)view.findViewById(R.id.to_name);
		txtViewTo_o = (TextView)view.findViewById(R.id.to_organization);
		txtViewTo_ou = (TextView)view.findViewById(R.id.to_organization_unit);
		
		txtViewBy = (TextView)view.findViewById(R.id.by_name);
		txtViewBy_o = (TextView)view.findViewById(R.id.by_organization);
		txtViewBy_ou = (TextView)view.findViewById(R.id.by_organization_unit);			
			
		txtViewIssuedOn = (TextView)view.findViewById(R.id.issued_on);	
		txtViewExpiredOn = (TextView)view.findViewById(R.id.expires_on);
		
		X509Certificate[] certArr = null;								
		certArr = (X509Certificate[])data;

		String name;
		String organization;
		String organizationUnit;
		// Every certificate writes to the same views, so for each field the last certificate with
		// a non-null value wins. A null value leaves the earlier text in place.
		for(X509Certificate cert: certArr) {
			// To				
			name = getCertificateField(cert.getSubjectDN().toString(), 0);
			if(name != null)
				txtViewTo.setText(name);
			
			organization = getCertificateField(cert.getSubjectDN().toString(), 1);
			if(organization != null)
				txtViewTo_o.setText(organization);
			
			organizationUnit = getCertificateField(cert.getSubjectDN().toString(), 2);
			if(organizationUnit != null)
				txtViewTo_ou.setText(organizationUnit);
								
			// By					
			name = getCertificateField(cert.getIssuerDN().toString(), 0);
			if(name != null)
				txtViewBy.setText(name);
			
			organization = getCertificateField(cert.getIssuerDN().toString(), 1);
			if(organization != null)
				txtViewBy_o.setText(organization);

			organizationUnit = getCertificateField(cert.getIssuerDN().toString(), 2);
			if(organizationUnit != null)
				txtViewBy_ou.setText(organizationUnit);
				
			// Issued on				
			String s = null;
			s = formatCertificateDate(cert.getNotBefore().getTime());
			if(s != null)
				txtViewIssuedOn.setText(s);
										
			// expired on
			s = null;
			s = formatCertificateDate(cert.getNotAfter().getTime());
			if(s != null)
				txtViewExpiredOn.setText(s);
		}
	}
	
	
	/**
	 * The date is formatted as month-day-year in the device's default time zone. The result is
	 * never null, so the date views always show the last certificate's dates.
	 */
	private static String formatCertificateDate(long milliSec) {
		String s;
		
        Date then;
        then = new Date();
        then.setTime(milliSec);
        
        SimpleDateFormat formatter = new SimpleDateFormat("MM-dd-yyyy");
        StringBuffer sb = new StringBuffer(16);
        sb.delete(0, sb.length());
        formatter.format(then, sb, new FieldPosition(0));
        s = sb.toString();
        
        return s;
	}
	
	/**
	 * The input is split on "\n" or "\r\n", each line is wrapped, and a "\n" is added after every
	 * line, so the output always ends with a newline. split drops trailing empty strings, so
	 * "a\n\n" gives "a\n", while "" gives "\n".
	 */
	public static String wrapLines(String input, int wrapColumn) {
		StringBuilder sb = new StringBuilder();

        String[] lines = input.split("(?:\\r?\\n)");
		for (String line : lines) {
			sb.append(wrapText(line, wrapColumn, null, false));
            sb.append("\n");			
		}
		
		return sb.toString();
	}

	/**
	 * A null text returns null, and a width below 1 is raised to 1. For example, "hello world foo"
	 * with width 7 becomes "hello\nworld\nfoo".
	 */
	public static String wrapText(
				String text, 
				int maxWidth, 
				String newLineRep, 
				boolean breakWord) {
		
		String ret = null;

		if (text == null) {
			return ret;
		}
		if (newLineRep == null) {
			newLineRep = "\n";
		}

		if (maxWidth < 1) {
			maxWidth = 1;
		}

		int inputLineLength = text.length();
		int offset = 0;
		StringBuilder wrappedLine = new StringBuilder(inputLineLength + 32);

		// The loop runs only while more than maxWidth characters remain after offset. Leading
		// spaces of each new segment are skipped first.
		while (inputLineLength - offset > maxWidth) {
			if (text.charAt(offset) == ' ') {
				offset++;
				continue;
			}

			// Try to find valid words to break the line.
			int spaceToWrapAt = text.lastIndexOf(' ', maxWidth + offset);

			// A space found before offset belongs to text already written, so only a space at or
			// after offset may be used.
			if (spaceToWrapAt >= offset) {
				wrappedLine.append(text.substring(offset, spaceToWrapAt));
				wrappedLine.append(newLineRep);
				offset = spaceToWrapAt + 1;
			} else {

				if (breakWord) {
					// force it to break the word
					wrappedLine.append(text.substring(offset, maxWidth + offset));
					wrappedLine .append(newLineRep);
					offset += maxWidth;
				} else {
					// No spaces found, search for following spaces
					spaceToWrapAt = text.indexOf(' ', maxWidth + offset);

					if (spaceToWrapAt >= 0) {
						wrappedLine.append(text.substring(offset, spaceToWrapAt));
						wrappedLine.append(newLineRep);
						offset = spaceToWrapAt + 1;
					} else {
						wrappedLine.append(text.substring(offset));
						offset = inputLineLength;
					}
				}
			}
		}

		// Remaining characters have a length less than the maximum length.
		wrappedLine.append(text.substring(offset));

		return wrappedLine.toString();
	} 

	/**
	 * The type numbers match openFolder's folder kinds (2 to 5), plus 6. Unless the preference is
	 * set, contacts, calendar and tasks default to enabled and mail and notes to disabled. Unknown
	 * types return false without reading preferences.
	 */
	public static boolean isCategoryEnabled(Context context, int categorySyncType) {
		String key = null;
		boolean enable = false;
		
		switch(categorySyncType) {
		case 2:
			key = "pref_category_enable_mail";
			enable = false;
			break;
		case 3:
			key = "pref_category_enable_contacts";
			enable = true;
			break;
		case 4:
			key = "pref_category_enable_calendar";
			enable = true;
			break;
		case 5:
			key = "pref_category_enable_tasks";
			enable = true;
			break;
		case 6:
			key = "pref_category_enable_notes";
			enable = false;
			break;
		default:
			return false;
		}
		
		if(key == null)
			return false;
		
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		return prefs.getBoolean(key, enable);
	}
	
	public static String getCategoryNames(
			Context context, 
			String categories,
			boolean multiline) {
		
		ArrayList<Long> ids = parseCategoryIds(categories);
		
		StringBuilder builder = new StringBuilder();
		StringBuilder whereClause = new StringBuilder();

		if(ids.size() <= 0)
			return builder.toString();
		
		// Ids are longs, so putting them into the clause adds only digits. Two ids give "(_id=3 )
		// OR (_id=5 )".
		if(ids.size() == 1) {
			whereClause.append("_id"
					+ "=" + ids.get(0));
		} else {
			for(int i=0; i<ids.size(); i++) {
				if(i>0)
					whereClause.append(" OR ");

				whereClause.append("(");
				whereClause.append("_id"
						+ "=" + ids.get(i) );
				whereClause.append(" )");
			}
		}
		
		// No sort order is passed, so names come in the provider's default order, not the order of
		// the input.
		Cursor c = context.getContentResolver().query(
				CategoryInfo.CONTENT_URI,
				new String[] {
					"category_name"
				}, whereClause.toString(), null, null);
		
		if(c != null) {
			try {
				if(c.moveToFirst()) {
					do {
						// The separator goes before every name except the first: a newline when
						// multiline is set, otherwise ", ".
						if(builder.length() > 0) {
							if(multiline) {
								builder.append("\n");
							} else {
								builder.append(", ");
							}
						}

						builder.append(c.getString(0));					
					} while(c.moveToNext());
				}
			} finally {
				c.close();
			}
		}
		
		return builder.toString();	
	}
	
	public static ArrayList<Long> parseCategoryIds(String categories) {
		ArrayList<Long> ret = new ArrayList<Long>();
		
		if (TextUtils.isEmpty(categories)) {
            return ret;
        }
		
		int flags = Pattern.DOTALL | Pattern.CASE_INSENSITIVE;
		// The lazy group captures the shortest text between "<" and the next ">", so "<3><15>"
		// gives 3 and 15. Text that is not a number after trimming makes Long.parseLong throw
		// NumberFormatException.
		Pattern p = Pattern.compile("<(.+?)>", flags);
        Matcher matcher = p.matcher(categories);
        
        while (matcher.find()) {
        	String s = matcher.group(1).trim();	// one of categories
        	ret.add(Long.parseLong(s));
        }
        
        return ret;
	}
	
	public static String buildQuotedReplyBody(
			Context context,
			String messageBody, 
			String fromName,
			String recipientsTo,
			String recipientsCc,
			String recipientsBcc,
			String subject, 
			long dateReceived) {
		
		String body = null;
		
		if (messageBody == null) {
			return "";
		}
		
		Resources resources = context.getResources();
		
		String mHtmlText;
		
		// If conversion throws, a toast is shown and the body is treated as empty, so the header
		// lines are still built.
		try {
			mHtmlText = HtmlTextConverter.htmlToText(context, messageBody);
		} catch (RuntimeException rte) {
			Toast.makeText(
					context, 
					context.getString(R.string.error_body_loading), 
					Toast.LENGTH_SHORT).show();
			mHtmlText = "";
		}
		
		// The 512 is only a capacity hint for the header lines; the builder grows as needed.
		int size = mHtmlText.length() + 512;
		StringBuilder sb = new StringBuilder(size);
		sb.append("------------------------------\n");
		if (!TextUtils.isEmpty(fromName)) {
		    String fromString = resources.getString(R.string.message_view_from_label) + " "
		            + fromName + "\n";
			sb.append(fromString);
		}
		if (!TextUtils.isEmpty(recipientsTo)) {
		    String toString = resources.getString(R.string.message_view_to_label) + " "
                    + recipientsTo + "\n";
			sb.append(toString);
		}
		if (!TextUtils.isEmpty(recipientsCc)) {
		    String ccString = resources.getString(R.string.message_view_cc_label) + " "
		    + recipientsCc + "\n";
			sb.append(ccString);
		}
		if (!TextUtils.isEmpty(recipientsBcc)) {
		    String bccString = resources.getString(R.string.message_view_bcc_label) + " "
		            + recipientsBcc + "\n";
			sb.append(bccString);
		}
		// A dateReceived of 0 means no date line. Otherwise the user's date and time formats are
		// joined by one space, for example "the date, then the time".
		if (dateReceived != 0) {
			DateFormat dateFormat = UiUtils.getDateFormat(context);
			DateFormat timeFormat = UiUtils.getTimeFormat(context);
		    StringBuffer sbTo = new StringBuffer(32);
		    Date date;
		    FieldPosition fp = new FieldPosition(0);
            date = new Date();
			date.setTime(dateReceived);
			dateFormat.format(date, sbTo, fp);
			sbTo.append(' ');
			timeFormat.format(date, sbTo, fp);
			String dateString = resources.getString(R.string.original_message_sent_label)
					+ " " + sbTo.subSequence(0, sbTo.length()) + "\n";
			sb.append(dateString);
		}
		// Two blank lines follow the subject line, which separates the header from the quoted
		// text.
		if (!TextUtils.isEmpty(subject)) {
		    String subjectString = resources.getString(R.string.original_message_subject_label)
		            + " " + subject + "\n\n\n";
			sb.append(subjectString);
		}

		String sentFrom = ">";
        // Lines are wrapped at 71 columns, so each quoted line stays within 72 characters once the
        // one-character prefix is added.
        String text = wrapLines(mHtmlText, 72 - sentFrom.length());
        // Backslash and dollar have special meaning in a replaceAll replacement, so they are
        // escaped to keep the prefix literal. ">" itself is unchanged.
        String replacePattern = "(\\\\|\\$)";
        String replacement = "\\\\$1";
        sentFrom = sentFrom.replaceAll(replacePattern, replacement);
        // In multiline mode "^" matches at the start of the input and after each line terminator,
        // but not after the final newline. So "hi\nthere\n" becomes ">hi\n>there\n".
        String indentedText = text.replaceAll("(?m)^", sentFrom);
        sb.append(indentedText);
        
        String ret = sb.toString();
        // The regex is an escaped carriage return, so every CR is removed from the whole body,
        // header lines included.
        body = ret.replaceAll("\\\r","");

		return body;
	}
}
