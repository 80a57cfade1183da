package com.rentebex.mail.engine.activesync;

/**
 * Has the same three constructor forms as SyncException, but is unrelated to it by type.
 */
public class ProtocolException2 extends ActiveSyncException {

	/**
	 * Object constructor.
	 * 
	 * @param detail
	 *            a descriptive message.
	 */
	public ProtocolException2(String detail) {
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
	public ProtocolException2(String detail, Throwable cause) {
		super(detail, cause);
	}

	/**
	 * Object constructor.
	 * 
	 * @param cause
	 *            the causal throwable (if any)
	 */
	public ProtocolException2(Throwable cause) {
		// With only a cause, the message comes from that cause and is null if the cause is null.
		super(cause);
	}
}
