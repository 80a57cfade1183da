/*
 * Sorts one day's sync slots ascending by "begin" for SettingsExporter.sortByBegin; for example,
 * rows with begin 600 and 480 compare as 1, so 480 comes first, and equal values return 0.
 */
package com.rentebex.mail.mdm.settingskey;

import android.content.ContentValues;

import java.util.Comparator;

final class EventBeginComparator implements Comparator {
	final SettingsExporter owner;

	EventBeginComparator(final SettingsExporter owner) {
		this.owner = owner;
	}

	@Override
	public int compare(Object object1, Object object2) {
		return compareBegin((ContentValues) object1, (ContentValues) object2);
	}

	public int compareBegin(ContentValues tp1, ContentValues tp2) {
		return (tp1.getAsInteger("begin") > tp2.getAsInteger("begin")) ? 1
				: (tp1.getAsInteger("begin") < tp2.getAsInteger("begin")) ? -1
						: 0;
	}
}
