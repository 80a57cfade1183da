package com.rentebex.mail.engine.activesync;

/**
 * The server asks the device to provision again (HTTP 403 or 449, or a Status from 140 to 144)
 * before it takes the command.
 */
public class ProvisionException extends CommandException {

	/**
	 * Only the detail text is passed on; no status or HTTP code is kept here.
	 */
	public ProvisionException(String detail) {
		super(detail);
	}
}
