/*
 * Base for responses read without a body: the constructor neither copies headers nor touches the
 * entity, and getBody reports null instead of any content.
 */
package com.rentebex.mail.engine.response;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpResponseException;

/**
 * @category [Protocol2]
 * @category [Abstract]
 */
abstract class AbstractNoBodyResponse extends HttpResponseBase {

	protected static final org.apache.commons.logging.Log LOG = org.apache.commons.logging.LogFactory
			.getLog(AbstractNoBodyResponse.class);

	public AbstractNoBodyResponse(HttpResponse response) throws HttpResponseException {
		super(response);
	}

	@Override
	public String getBody() {
		return null;
	}
}
