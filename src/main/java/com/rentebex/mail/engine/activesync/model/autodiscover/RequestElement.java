/*
 * An outgoing Request node that pairs an email address with the acceptable response schema. It has
 * no parse method and is only built through its constructor; AutodiscoverResponse's public
 * constructor accepts an array of these.
 */
package com.rentebex.mail.engine.activesync.model.autodiscover;

import com.rentebex.mail.engine.activesync.element.ComplexElement;
import com.rentebex.mail.engine.activesync.element.Namespace;

public final class RequestElement
	extends ComplexElement
	implements AutodiscoverMarker
{
	public RequestElement(EmailAddressElement e, AcceptableResponseSchemaElement s) {
		this.email = e;
		this.addChild(e);
		this.schema = s;
		this.addChild(s);
	}
	
	
	@Override
	public final Namespace getNamespace() {
		return autodiscoverType;
	}
	
	@Override
	public final String getTagName() {
		return "Request";
	}
	
	
	public final EmailAddressElement email;
	public final AcceptableResponseSchemaElement schema;
}
