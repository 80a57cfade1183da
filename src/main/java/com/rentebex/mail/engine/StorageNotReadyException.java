package com.rentebex.mail.engine;

/**
 * Checked exception with a fixed message; it carries no cause.
 */
public class StorageNotReadyException extends Exception {
	public StorageNotReadyException(){
		super("External storage is not ready.");
	}
}
