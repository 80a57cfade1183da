package com.rentebex.mail.engine.activesync;

/**
 * Checked exception, so callers must catch or declare it; it carries a message, a cause, or both.
 */
public class SyncException extends Exception {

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
