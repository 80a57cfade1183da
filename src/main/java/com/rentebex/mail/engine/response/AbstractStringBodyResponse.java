/*
 * Reads the whole entity into a String once, during construction, so getBody can return it later
 * without the stream.
 */
package com.rentebex.mail.engine.response;

import com.rentebex.mail.engine.activesync.CommandException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpResponseException;

/**
 * @category [Protocol2]
 * @category [Abstract]
 */
abstract class AbstractStringBodyResponse extends HttpResponseBase {

	protected static final org.apache.commons.logging.Log LOG = org.apache.commons.logging.LogFactory
			.getLog(AbstractStringBodyResponse.class);
	protected String body = null;

	public AbstractStringBodyResponse(HttpResponse response) throws HttpResponseException {
		super(response);
		setHeaders(response.getAllHeaders());
		if (entity != null) {
			try {
				// A zero-length entity leaves body null, while an unknown (negative) length is
				// still read.
				if (entity.getContentLength() != 0) {
					try {
						ByteArrayOutputStream out = new ByteArrayOutputStream();
						entity.writeTo(out);
						// Decodes with the platform default charset, since no charset is given.
						body = new String(out.toByteArray());
					} catch (IOException e) {
						throw new CommandException(e);
					}
				}
			} finally {
				// release resource
				try {
					// Runs even after a failed read to release the entity. Its IOException is
					// ignored so the read error still propagates.
					entity.consumeContent();
				} catch (IOException e) {
				}
			}
		}
	}

	@Override
	public String getBody() {
		return body;
	}
}
