/*
 * Writes and reads rows of the email provider's eventlog table. Each of the three insert methods
 * builds a row with a one-letter type, a tag, a message and the current time in milliseconds. The
 * log methods pass a Context's resolver to those inserts. dumpEventLog turns every stored row into
 * text, newest first, and dumpServerInfo appends the active account's address and protocol version
 * to the same kind of buffer.
 */
package com.rentebex.mail.provider;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;
import android.text.TextUtils;

import com.rentebex.mail.engine.AccountStore;
import com.rentebex.mail.engine.ActivatedAccountNotFoundException;
import com.rentebex.mail.engine.activesync.ProtocolVersion;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class EventLog implements BaseColumns {
	
	public static final Uri CONTENT_URI = Uri
			.parse("content://com.rentebex.mail.providers.email/eventlog");

	/**
	 * Stores type E. A null tag or msg is saved as the text "(empty)", so neither column is left
	 * null.
	 */
	public static void insertErrorEvent(ContentResolver resolver, String tag,
			String msg) {
		ContentValues cv = new ContentValues();
		cv.put("type", "E");
		cv.put("tag", tag == null ? "(empty)" : tag);
		cv.put("msg", msg == null ? "(empty)" : msg);
		cv.put("date", System.currentTimeMillis());
		resolver.insert(EventLog.CONTENT_URI, cv);
	}

	/**
	 * Uses the same row layout as insertErrorEvent, with type W.
	 */
	public static void insertWarningEvent(ContentResolver resolver, String tag,
			String msg) {
		ContentValues cv = new ContentValues();
		cv.put("type", "W");
		cv.put("tag", tag == null ? "(empty)" : tag);
		cv.put("msg", msg == null ? "(empty)" : msg);
		cv.put("date", System.currentTimeMillis());
		resolver.insert(CONTENT_URI, cv);
	}

	/**
	 * Uses the same row layout, with type I.
	 */
	public static void insertInfoEvent(ContentResolver resolver, String tag,
			String msg) {
		ContentValues cv = new ContentValues();
		cv.put("type", "I");
		cv.put("tag", tag == null ? "(empty)" : tag);
		cv.put("msg", msg == null ? "(empty)" : msg);
		cv.put("date", System.currentTimeMillis());
		resolver.insert(CONTENT_URI, cv);
	}

	public static void logError(Context context, String tag, String msg) {
		insertErrorEvent(context.getContentResolver(), tag, msg);
	}

	public static void logWarning(Context context, String tag, String msg) {
		insertWarningEvent(context.getContentResolver(), tag, msg);
	}

	public static void logInfo(Context context, String tag, String msg) {
		insertInfoEvent(context.getContentResolver(), tag, msg);
	}

	/**
	 * Appends a header, then one line per row as time|type|tag|msg. The time is formatted as MM-dd
	 * HH:mm:ss.SSS in the default time zone. A null cursor leaves only the header.
	 */
	public static void dumpEventLog(Context context, StringBuffer sb) {
		ContentResolver contentResolver = context.getContentResolver();
		Cursor c = contentResolver.query(CONTENT_URI, null, null, null, "date DESC");
		sb.append("--- Rentebex Mail Event log ---\n");
		SimpleDateFormat sf = new SimpleDateFormat("MM-dd HH:mm:ss.SSS");
		if (c != null) {
			try {
				if (c.moveToFirst()) {
					// For example, a row with type W, tag Sync and msg timeout yields a line
					// ending in |W|Sync|timeout.
					do {
						Date d = new Date(c.getLong(c.getColumnIndex("date")));
						String s = sf.format(d);
						sb.append(s);
						sb.append('|');
						sb.append(c.getString(c.getColumnIndex("type")));
						sb.append('|');
						sb.append(c.getString(c.getColumnIndex("tag")));
						sb.append('|');
						sb.append(c.getString(c.getColumnIndex("msg")));
						sb.append('\n');
					} while (c.moveToNext());
				}
			} finally {
				c.close();
			}
		}
	}
	/**
	 * Any exception, including ActivatedAccountNotFoundException, is printed and swallowed, so sb
	 * may be left unchanged.
	 */
	public static void dumpServerInfo(Context context, StringBuffer sb) {
		try {
			AccountStore am = AccountStore.getInstance(context);
			if (am != null) {
				ProtocolVersion pv = am.getProtocolVersion();
				// Stays 0 when no protocol version is known, which prints as "ProtocolVersion :
				// 0.0".
				double protocolVersion = 0;
				String emailAddress = am.getString("email_address");
				// A null or empty address is reported as unknown.
				if (TextUtils.isEmpty(emailAddress))
					emailAddress = "unknown";
				if (pv != null)
					protocolVersion = pv.doubleValue();
				try {
					sb.append("Server Address : " + emailAddress + "\n");
				} catch (NullPointerException e) {
					sb.append("Server Address exception");
				}
				try {
					sb.append("ProtocolVersion : "+protocolVersion + "\n");
				} catch (NullPointerException e) {
					sb.append("Server Address exception");
				}
			}
		}  catch (ActivatedAccountNotFoundException e) {
			e.printStackTrace();
		}
		catch(Exception ee) {
			ee.printStackTrace();
		}
	}
}
