package com.rentebex.mail.engine.activesync;

/**
 * Checked exception that always needs a message; there is no cause-only constructor.
 */
public class CommandException extends Exception {

	/**
	 * Object constructor.
	 * 
	 * @param detail
	 *            a descriptive message.
	 */
	public CommandException(String detail) {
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
	public CommandException(String detail, Throwable cause) {
		super(detail, cause);
	}
}
