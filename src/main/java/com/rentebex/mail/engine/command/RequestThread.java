/*
 * Runs one command on its own thread and routes the outcome. A failure, including an abort flagged
 * before start, goes to the error handler; a success goes to the response callback with the
 * command's request and result.
 */
package com.rentebex.mail.engine.command;

import com.rentebex.mail.engine.activesync2.MailException;

class RequestThread extends Thread {

	final BaseCommand command;
	final ResponseCallback listener;
	final ErrorHandler errorListener;


	RequestThread(BaseCommand command, ResponseCallback listener, ErrorHandler errorListener) {
		this.command = command;
		this.listener = listener;
		this.errorListener = errorListener;
	}


	@Override
	public void run() {

		try {
			try {
				if(command.aborted==true) {
					throw new MailException("Request aborted");
				}

				command.execute();

			} catch(Exception e) {
				if(errorListener!=null) {
					errorListener.handleError(command.request, e);
				}
				return;
			}

			try {
				if(listener!=null) {
					listener.onResponse(command.request, command.result);
				}
			} catch(Exception e) {
				return;
			}

		} finally {
			// Set in finally, so done becomes true on every path: abort, failure, success and a
			// listener that throws.
			command.done = true;
		}
	}
}
