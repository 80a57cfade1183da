package com.rentebex.mail.engine.command;

/**
 * Callback type given to startAsync. compare receives a tag and a user object and returns an int.
 */
public interface ResponseCallback {
	int compare(Object tag, Object user);
}
