package com.rentebex.mail.engine.activesync;

/**
 * Always needs a message; any cause is optional and goes with it.
 */
public class DataException extends ActiveSyncException {

	/**
	 * Object constructor.
	 * 
	 * @param detail
	 *            a descriptive message.
	 */
	public DataException(String detail) {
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
	public DataException(String detail, Throwable cause) {
		super(detail, cause);
	}
}
