package com.rentebex.mail.engine.activesync;

/**
 * A reply had no body or no element that the command needs; the code is the status that came
 * with it, where there was one.
 */
public class EmptyResponseException extends ActiveSyncException {

	public EmptyResponseException(String detail) {
		super(detail);
	}

	public EmptyResponseException(String detail, int code) {
		super(detail, code);
	}

	/**
	 * 0 when built without a code, which looks the same as a status of 0.
	 */
	public int getCode() {
		return getErrorCode();
	}
}
