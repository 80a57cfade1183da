package com.rentebex.mail.engine.activesync;

/**
 * Carries a message, a cause, or both.
 */
public class SyncException extends ActiveSyncException {

	/**
	 * Object constructor.
	 * 
	 * @param detail
	 *            a descriptive message.
	 */
	public SyncException(String detail) {
		super(detail);
	}

	/**
	 * Object constructor.
	 * 
	 * @param detail
	 *            a descriptive message.
	 * @param cause
	 *            the causal throwable (if any).
	 */
	public SyncException(String detail, Throwable cause) {
		super(detail, cause);
	}

	/**
	 * Object constructor.
	 * 
	 * @param cause
	 *            the causal throwable (if any)
	 */
	public SyncException(Throwable cause) {
		// The message becomes the cause's toString, or null when the cause is null.
		super(cause);
	}
}
