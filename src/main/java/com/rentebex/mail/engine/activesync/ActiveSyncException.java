package com.rentebex.mail.engine.activesync;

/**
 * The unchecked base of the engine's protocol exceptions. Its error code is 0 unless a
 * constructor sets one.
 */
public class ActiveSyncException extends RuntimeException {
	/**
	 * 0 both when no code was given and when 0 was given; only the two constructors that take a
	 * code set any other value.
	 */
	private final int errorCode;

	public ActiveSyncException(String detail) {
		super(detail);
		errorCode = 0;
	}

	public ActiveSyncException(Throwable cause) {
		super(cause);
		errorCode = 0;
	}

	public ActiveSyncException(String detail, Throwable cause) {
		super(detail, cause);
		errorCode = 0;
	}

	public ActiveSyncException(Throwable cause, int errorCode) {
		super(cause);
		this.errorCode = errorCode;
	}

	public ActiveSyncException(String detail, int errorCode) {
		super(detail);
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
