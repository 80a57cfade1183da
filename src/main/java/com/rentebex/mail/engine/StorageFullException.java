/*
 * Checked exception with a fixed message for when external storage runs out.
 */
package com.rentebex.mail.engine;

public class StorageFullException extends Exception {
	public StorageFullException() {
		super("External storage is not enough.");
	}
}
