/*
 * Orders schedule rows stored as ContentValues by ascending integer begin value, through a raw
 * Comparator for use with untyped lists.
 */
package com.rentebex.mail.ui;

import android.content.ContentValues;

import java.util.Comparator;

final class ScheduleBeginComparator implements Comparator {
    final GeneralSettings settings;

    ScheduleBeginComparator(GeneralSettings settings) {
        this.settings = settings;
    }

    @Override // java.util.Comparator
    public int compare(Object object, Object object2) {
        return compareBegin((ContentValues) object, (ContentValues) object2);
    }

    /**
     * Returns 1, 0 or -1 rather than a difference, so subtraction cannot overflow. For example,
     * begin 540 against 600 gives -1. Both rows need an integer begin value.
     */
    public int compareBegin(ContentValues c1, ContentValues c2) {
        if (c1.getAsInteger("begin").intValue() > c2.getAsInteger("begin").intValue()) {
            return 1;
        }
        return c1.getAsInteger("begin").intValue() >= c2.getAsInteger("begin").intValue() ? 0 : -1;
    }
}
