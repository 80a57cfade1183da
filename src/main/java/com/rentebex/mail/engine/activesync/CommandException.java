package com.rentebex.mail.engine.activesync;

/**
 * A command failed; the code, where given, tells how.
 */
public class CommandException extends ActiveSyncException {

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

	public CommandException(Throwable cause) {
		super(cause);
	}

	public CommandException(Throwable cause, String detail) {
		super(detail, cause);
	}

	public CommandException(Throwable cause, int code) {
		super(cause, code);
	}
}
