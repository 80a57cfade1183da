/*
 * Loads sync schedules from the sync_profiles.xml asset into the database, but only when the
 * version attribute of its sync_profiles root differs from the sync_profile_version stored through
 * EngineSettings. A reload drops and recreates the sync tables, then inserts one row per profile,
 * one per recognised weekday child linked by the profile id, and one per sync child linked by the
 * day id. It saves the new version last. Missing or unparsable input makes the method return early
 * without touching the tables.
 */
package com.rentebex.mail.engine;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * This class loads sync profiles from the "sync_profiles.xml" file.
 */
public class SyncProfileLoader {

	private static final String TAG = SyncProfileLoader.class.getSimpleName();
	/**
	 * Keys are the weekday element names accepted in the XML; any other child name is skipped.
	 */
	private static final HashMap DAY_INDEXES = new HashMap();
	/**
	 * Maps a sync element's method attribute to the stored sync_method code.
	 */
	private static final HashMap SYNC_METHOD_CODES = new HashMap();
	/**
	 * Shared by the insert helpers, each of which clears it first so no column from a previous row
	 * is carried over.
	 */
	private static ContentValues values = new ContentValues();
	static {
		DAY_INDEXES.put("sun", Calendar.SUNDAY);
		DAY_INDEXES.put("mon", Calendar.MONDAY);
		DAY_INDEXES.put("tue", Calendar.TUESDAY);
		DAY_INDEXES.put("wed", Calendar.WEDNESDAY);
		DAY_INDEXES.put("thur", Calendar.THURSDAY);
		DAY_INDEXES.put("fri", Calendar.FRIDAY);
		DAY_INDEXES.put("sat", Calendar.SATURDAY);

		SYNC_METHOD_CODES.put("push", 1);
		SYNC_METHOD_CODES.put("polling", 2);
		SYNC_METHOD_CODES.put("manual", 0);
	}

	/**
	 * Returns the new row id, or -1 when SQLiteDatabase.insert fails; the loader skips a profile's
	 * days on -1.
	 */
	static long insertProfile(SQLiteDatabase db, String name, String description) {
		values.clear();
		values.put("display_name", name);
		values.put("description", description);
		return db.insert("sync_profiles", null, values);
	}

	static long insertDay(SQLiteDatabase db, long profileId, int weekdayIndex) {
		values.clear();
		values.put("sync_profile_id", profileId);
		values.put("weekday_index", weekdayIndex);
		return db.insert("sync_days", null, values);
	}

	static long insertTime(SQLiteDatabase db, long syncDayId, int begin, int end, int method) {
		values.clear();
		values.put("sync_day_id", syncDayId);
		values.put("begin", begin);
		values.put("end", end);
		values.put("sync_method", method);
		return db.insert("sync_times", null, values);
	}

	/**
	 * Converts a five-character HH:MM string to minutes after midnight, e.g. "07:30" gives 7*60+30
	 * = 450. The character at index 2 is not examined, and non-digit parts throw
	 * NumberFormatException.
	 */
	static int parseTime(String timeString) {
		if (timeString.length() != 5)
			throw new NumberFormatException("Invalid time format:" + timeString);
		int hours = Integer.valueOf(timeString.substring(0, 2));
		int minutes = Integer.valueOf(timeString.substring(3));
		return hours * 60 + minutes;
	}

	static void loadSyncProfiles(Context context, SQLiteDatabase db) {
		DocumentBuilder docBuilder;
		Document doc;
		NamedNodeMap attrs;
		String versionString;
		Node rootStart;
		NodeList profileList, dayList, timeList;
		Node profile, day, time;
		long profileId, syncDayId;

		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		InputStream in;
		try {
			in = context.getAssets().open("sync_profiles.xml");
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}
		try {
			docBuilder = factory.newDocumentBuilder();
		} catch (ParserConfigurationException e2) {
			e2.printStackTrace();
			return;
		}
		try {
			doc = docBuilder.parse(in);
		} catch (SAXException e2) {
			e2.printStackTrace();
			return;
		} catch (IOException e2) {
			e2.printStackTrace();
			return;
		}

		try {
			rootStart = doc.getElementsByTagName("sync_profiles").item(0);
			attrs = rootStart.getAttributes();
			versionString = attrs.getNamedItem("version").getNodeValue();
		} catch (Exception e1) {
			e1.printStackTrace();
			return;
		}

		if (versionString != null) {
			String oldVersion = EngineSettings.getSettingValue(db, "sync_profile_version");
			// Equal versions mean the tables already hold this file's profiles, so nothing is
			// reloaded.
			if (!versionString.equals(oldVersion)) {
				/* New version of the "sync_profiles.xml", reset the tables. */
				boolean inTxn = db.inTransaction();
				// When the caller already has a transaction open, this work joins it and leaves
				// commit or rollback to the caller.
				if (!inTxn)
					db.beginTransaction();
				try {
					EngineDbHelper.dropSyncTables(db);
					EngineDbHelper.createSyncTables(db);

					profileList = doc.getElementsByTagName("profile");
					for (int i = 0; i < profileList.getLength(); i++) {
						profile = profileList.item(i);
						attrs = profile.getAttributes();
						Node nameNode = attrs.getNamedItem("name");
						Node descriptionNode = attrs.getNamedItem("description");
						dayList = profile.getChildNodes();

						profileId = SyncProfileLoader.insertProfile(db, nameNode.getNodeValue(),
								descriptionNode.getNodeValue());
						if ((profileId != (-1)) && (dayList != null)) {
							for (int j = 0; j < dayList.getLength(); j++) {
								day = dayList.item(j);
								// Child nodes include whitespace text nodes, so only names found
								// in DAY_INDEXES become day rows.
								if (!DAY_INDEXES.containsKey(day.getNodeName()))
									continue;
								syncDayId = SyncProfileLoader.insertDay(db, profileId,
										(Integer) DAY_INDEXES.get(day.getNodeName()));

								timeList = day.getChildNodes();
								if ((syncDayId != (-1)) && (timeList != null)) {
									for (int k = 0; k < timeList.getLength(); k++) {
										time = timeList.item(k);
										if ("sync".equals(time
												.getNodeName())) {
											attrs = time.getAttributes();
											Node beginNode = attrs.getNamedItem("begin");
											Node endNode = attrs.getNamedItem("end");
											Node methodNode = attrs.getNamedItem("method");
											// An unknown method name gives null from the map, and
											// unboxing it throws; a missing attribute or a bad
											// time throws too. The transaction is then not marked
											// successful and, if owned here, rolls back the drop
											// as well.
											SyncProfileLoader.insertTime(db, syncDayId, parseTime(beginNode
													.getNodeValue()), parseTime(endNode.getNodeValue()),
													(Integer) SYNC_METHOD_CODES
															.get(methodNode.getNodeValue()));
										}// if sync node
									}// for timeList
								}// if
							}// for dayList
						}// if
					}// for profileList

					// The version is stored last inside the transaction, so a failed load leaves
					// the old version and the next call tries again.
					EngineSettings.putSetting(db, "sync_profile_version", versionString);

					if (!inTxn)
						db.setTransactionSuccessful();
				} finally {
					if (!inTxn)
						db.endTransaction();
					try {
						in.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}// update profiles
		}// if version string
	}
}
