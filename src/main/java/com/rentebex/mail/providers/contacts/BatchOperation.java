/*
 * Collects ContentProviderOperation objects and submits them to one provider authority, either the
 * platform contacts provider or a fixed eas_contacts authority. Callers add operations, then call
 * applyBatch, which sends the list through the ContentResolver in one call and empties it for
 * reuse.
 */
package com.rentebex.mail.providers.contacts;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.Context;
import android.content.OperationApplicationException;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.util.Log;

import java.util.ArrayList;

public class BatchOperation {
	private final String TAG = "BuildInBatchOperation";

	private final ContentResolver resolver;
	// List for storing the batch operations
	ArrayList operations;
	
	private String authority;

	private BatchOperation(Context context, ContentResolver resolver, String authority) {
		this.resolver = resolver;
		operations = new ArrayList();
		this.authority = authority;
	}
	
	public static BatchOperation forContacts(Context context, ContentResolver resolver) {
		return new BatchOperation(context, resolver, ContactsContract.AUTHORITY);
	}
	
	public static BatchOperation forEasContacts(Context context, ContentResolver resolver) {
		return new BatchOperation(context, resolver, "com.rentebex.mail.providers.eas_contacts");
	}

	/**
	 * The count equals the index the next added operation will take in the batch.
	 */
	public int getOperationCount() {
		return operations.size();
	}

	/**
	 * Adds a contact operation to the batch
	 */
	public void add(ContentProviderOperation cpo) {
		operations.add(cpo);
	}

	/**
	 * Executes the batch
	 */
	public void applyBatch() {
		// An empty batch skips the resolver call entirely.
		if (operations.size() == 0) {
			return;
		}
		try {
			resolver.applyBatch(authority, operations);
		} catch (OperationApplicationException e) {
			Log.e(TAG, "storing contact data failed", e);
		} catch (RemoteException e) {
			Log.e(TAG, "storing contact data failed", e);
		}
		// The list is cleared after success or a logged failure, so failed operations are dropped,
		// not retried.
		operations.clear();

	}

}
