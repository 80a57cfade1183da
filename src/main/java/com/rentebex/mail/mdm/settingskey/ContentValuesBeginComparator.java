/*
 * Orders ContentValues rows ascending by their integer "begin" entry, using explicit comparisons
 * instead of subtraction so that extreme values cannot overflow; each row must hold a non-null
 * "begin", or unboxing fails.
 */
package com.rentebex.mail.mdm.settingskey;

import android.content.ContentValues;

import java.util.Comparator;

final class ContentValuesBeginComparator implements Comparator {
	final SettingsImporter owner;

	ContentValuesBeginComparator(final SettingsImporter owner) {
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
