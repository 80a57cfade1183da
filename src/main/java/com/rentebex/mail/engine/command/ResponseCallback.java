package com.rentebex.mail.engine.command;

/**
 * Callback given to BaseCommand.start; onResponse receives the request and the parsed response.
 */
public interface ResponseCallback {
	int onResponse(Object request, Object response);
}
