/*
 * Describes one pending content change as plain data. The target is either a table name or a
 * content Uri, with values to write and a selection with its arguments. It can also carry
 * ContentBatch entries or an array of rows for bulk insertion. The int type code picks the
 * operation, and each target-taking constructor sets one target and nulls the other.
 */
package com.rentebex.mail.engine;

import android.content.ContentValues;
import android.net.Uri;

final class ContentOperation {
	int type;
	String tableName;
	Uri uri;
	ContentValues values;
	String selection;
	String[] selectionArgs;
	
	ContentValues[] bulkValues;

	ContentBatch[] batchOps;
	
	public ContentOperation(int type){
		this.type = type;
	}
	
	/**
	 * Uses type code 6 and fills only the Uri and the row array, so values, selection and table
	 * name stay null.
	 */
	public static ContentOperation bulkInsert(Uri uri, ContentValues[] values){
		ContentOperation oper = new ContentOperation(6);
		oper.uri = uri;
		oper.bulkValues = values;
		
		return oper;
	}
	
	public ContentOperation(int type, String tableName, ContentValues values, String selection, String[] selectionArgs){
	    this.type = type;
        this.tableName = tableName;
        this.uri = null;
        this.values = values;
        this.selection = selection;
        this.selectionArgs = selectionArgs;
        this.batchOps = null;
	}
	
	public ContentOperation(int type, Uri uri, ContentValues values, String selection, String[] selectionArgs){
	    this.type = type;
        this.tableName = null;
        this.uri = uri;
        this.values = values;
        this.selection = selection;
        this.selectionArgs = selectionArgs;
        this.batchOps = null;
	}

	public ContentOperation(int type, Uri uri, ContentValues values, String selection, String[] selectionArgs, ContentBatch[] batchOps) {
		this.type = type;
		this.tableName = null;
		this.uri = uri;
		this.values = values;
		this.selection = selection;
		this.selectionArgs = selectionArgs;
		this.batchOps = batchOps;
	}

	@Override
	public String toString() {
		// Prints type, table name and selection, then each argument followed by '|'. The Uri,
		// values and batches are left out, so operations on different Uris can print the same.
		StringBuffer buf = new StringBuffer(64);
		buf.append(type + ",");
		buf.append(tableName + ",");
		buf.append(selection + ",");
		if(selectionArgs != null){
			for(String arg : selectionArgs){
				buf.append(arg + "|");
			}
		}

		return buf.toString();
	}
	
}
