/*
 * Sorts ContentValues rows in ascending order of their integer "begin" value.
 */
package com.rentebex.mail.mdm;

import android.content.ContentValues;

import java.util.Comparator;

final class BeginTimeComparator 
implements Comparator {
	final ProfileChangeHandler owner;
	
	BeginTimeComparator(ProfileChangeHandler owner) {
		this.owner = owner;
	}
	
	@Override
	public int compare(Object o1, Object o2) {
		return compareBegin((ContentValues)o1, (ContentValues)o2);
	}
	
	public int compareBegin(ContentValues value1, ContentValues value2) {
		// Example: begins of 5 and 3 give 1, so 3 sorts first. A missing "begin" unboxes null and
		// throws.
		return value1.getAsInteger("begin") > value2.getAsInteger("begin") ? 1
				: (value1.getAsInteger("begin") < value2.getAsInteger("begin") ? -1 : 0);
	}	
	
}
