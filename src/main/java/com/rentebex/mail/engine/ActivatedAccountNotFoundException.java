/*
 * Unchecked exception with a fixed message, signalling that no activated account was found.
 */
package com.rentebex.mail.engine;

public class ActivatedAccountNotFoundException extends RuntimeException {
	public ActivatedAccountNotFoundException() {
		super("Activated account not found.");
	}
}
