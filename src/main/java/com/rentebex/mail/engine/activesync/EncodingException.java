package com.rentebex.mail.engine.activesync;

/**
 * Offers only message forms; a cause cannot be given without a message.
 */
public class EncodingException extends ActiveSyncException {

	/**
	 * Object constructor.
	 * 
	 * @param detail
	 *            a descriptive message.
	 */
	public EncodingException(String detail) {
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
	public EncodingException(String detail, Throwable cause) {
		super(detail, cause);
	}
}
