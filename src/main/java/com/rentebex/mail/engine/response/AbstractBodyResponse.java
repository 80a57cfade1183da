/*
 * Base for responses whose body stays in the inherited entity: the constructor copies all response
 * headers, and the getters read stream, length, encoding and type from the entity, falling back to
 * those headers.
 */
package com.rentebex.mail.engine.response;

import com.rentebex.mail.engine.activesync.CommandException;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpResponseException;

/**
 * @category [Protocol2]
 * @category [Abstract]
 */
abstract class AbstractBodyResponse extends HttpResponseBase {

	protected static final org.apache.commons.logging.Log LOG = org.apache.commons.logging.LogFactory
			.getLog(AbstractBodyResponse.class);

	public AbstractBodyResponse(HttpResponse response) throws HttpResponseException {
		super(response);
		setHeaders(response.getAllHeaders());
	}

	public InputStream getContent() {
		try {
			// No entity gives null, and stream errors turn into the unchecked CommandException.
			return entity != null ? entity.getContent() : null;
		} catch (IllegalStateException e) {
			throw new CommandException(e);
		} catch (IOException e) {
			throw new CommandException(e);
		}
	}

	public long getContentLength() {
		// Returns zero without an entity. An unknown length comes back negative, which the
		// subclasses' != 0 checks treat as a body.
		return entity != null ? entity.getContentLength() : (long) 0;
	}

	public String getContentEncoding() {
		String result;
		// The entity's header wins; otherwise the last copied response header is used, and null if
		// there is none.
		if (entity != null && entity.getContentEncoding() != null) {
			result = entity.getContentEncoding().getValue();
		} else {
			Header header = getLastHeader("Content-Encoding");
			result = header != null ? header.getValue() : null;
		}
		return result;
	}

	public String getContentType() {
		String result;
		if (entity != null && entity.getContentType() != null) {
			result = entity.getContentType().getValue();
		} else {
			Header header = getLastHeader("Content-Type");
			result = header != null ? header.getValue() : null;
		}
		return result;
	}

	@Override
	public String getBody() {
		// Summarises without reading content, for example "Content-Type: text/plain,
		// Content-Length: 120".
		return String.format(Locale.ENGLISH,
				"Content-Type: %s, Content-Length: %d", getContentType(),
				getContentLength());
	}
}
