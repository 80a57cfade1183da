/*
 * Contract mapping a failed request and its exception to an int.
 */
package com.rentebex.mail.engine.command;

public interface ErrorHandler {
	int handleError(Object request, Exception exception);
}
