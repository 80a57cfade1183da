/*
 * Checked exception for sync failures, taking a message and optionally the underlying cause.
 */
package com.rentebex.mail.engine;

class SyncException extends Exception {
	public SyncException(String detailMessage) {
		super(detailMessage);
	}
	public SyncException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}
}
