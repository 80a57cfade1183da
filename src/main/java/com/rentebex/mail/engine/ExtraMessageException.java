/*
 * Wraps an HttpResponseException, copying its status code and message, and adds a separate
 * caller-supplied text that getExtraMessage returns.
 */
package com.rentebex.mail.engine;

import org.apache.http.client.HttpResponseException;

/**
 * 追加メッセージを保持する HttpResponseException.
 */
public class ExtraMessageException extends HttpResponseException {
	private String extraMessage;

	/**
	 * @param e HttpResponseException
	 * @param message extraMessage
	 */
	public ExtraMessageException(HttpResponseException e, String message){
		// Only the status code and message are copied into the new exception.
		super(e.getStatusCode(), e.getMessage());
		this.extraMessage = message;
	}
	
	public String getExtraMessage(){
		return extraMessage;
	}
}
