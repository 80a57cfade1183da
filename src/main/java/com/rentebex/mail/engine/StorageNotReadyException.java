package com.rentebex.mail.engine;

/**
 * Has a fixed message; it carries no cause.
 */
public class StorageNotReadyException extends RuntimeException {
	public StorageNotReadyException(){
		super("External storage is not ready.");
	}
}
