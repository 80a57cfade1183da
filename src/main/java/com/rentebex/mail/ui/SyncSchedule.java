/*
 * Editable copy of one schedule row. The constructor reads begin, end and sync_method from a
 * ContentValues into fields, the setters change those fields, and saveToValues writes them back
 * into that same ContentValues object.
 */
package com.rentebex.mail.ui;

import android.content.ContentValues;

class SyncSchedule {
    private int syncMethod;
    private int begin;
    private int end;
    private ContentValues values;

    public int getBegin() {
        return this.begin;
    }

    public int getEnd() {
        return this.end;
    }

    public void setBegin(int begin) {
        this.begin = begin;
    }

    public void setEnd(int end) {
        this.end = end;
    }

    public void setSyncMethod(int syncMethod) {
        this.syncMethod = syncMethod;
    }

    public ContentValues getValues() {
        return this.values;
    }

    /**
     * Edits stay in the fields until this is called. It then overwrites the three keys in the
     * shared ContentValues in place.
     */
    public void saveToValues() {
        values.put("begin", Integer.valueOf(this.begin));
        values.put("end", Integer.valueOf(this.end));
        values.put("sync_method", Integer.valueOf(this.syncMethod));
    }

    /**
     * All three keys must be present as integer values.
     */
    SyncSchedule(ContentValues values) {
        this.values = values;
        this.begin = this.values.getAsInteger("begin").intValue();
        this.end = this.values.getAsInteger("end").intValue();
        this.syncMethod = this.values.getAsInteger("sync_method").intValue();
    }
}
