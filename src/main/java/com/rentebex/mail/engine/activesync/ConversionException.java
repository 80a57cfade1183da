package com.rentebex.mail.engine.activesync;

/**
 * A document could not be converted to or from WBXML; the message "wbxml_parsing_error(undef)"
 * marks a reply that could not be parsed.
 */
public class ConversionException extends ActiveSyncException {

	public ConversionException(String detail) {
		super(detail);
	}

	public ConversionException(Throwable cause) {
		super(cause);
	}

	public ConversionException(Throwable cause, int code) {
		super(cause, code);
	}

	/**
	 * Same as getErrorCode: 0 unless the exception was built with a code.
	 */
	public int getCode() {
		return getErrorCode();
	}

	/**
	 * For an exception built from a cause alone, this is the cause's toString, as Throwable sets
	 * it.
	 */
	public String getDetail() {
		return getMessage();
	}
}
