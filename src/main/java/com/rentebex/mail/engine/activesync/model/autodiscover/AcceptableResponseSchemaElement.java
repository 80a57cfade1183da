/*
 * A string element in the autodiscover namespace written with the AcceptableResponseSchema tag,
 * whose one shared instance carries a fixed schema URI that RequestElement pairs with an email
 * address.
 */
package com.rentebex.mail.engine.activesync.model.autodiscover;

import com.rentebex.mail.engine.activesync.element.Namespace;
import com.rentebex.mail.engine.activesync.element.StringElement;

/**
 * The AcceptableResponseSchema Element is used by the Request Element.
 */
public final class AcceptableResponseSchemaElement
	extends StringElement
	implements AutodiscoverMarker
{
	/**
	 * Shared instance for building requests; other values can only be created from inside this
	 * package, because the constructor is package-private.
	 */
	public static final AcceptableResponseSchemaElement ACCEPTABLE_RESPONSE_SCHEMA = new AcceptableResponseSchemaElement("http://schemas.microsoft.com/exchange/autodiscover/mobilesync/responseschema/2006");
	
	AcceptableResponseSchemaElement(String v) {
		super(v);
	}
	
	@Override
	public final Namespace getNamespace() {
		return autodiscoverType;
	}
	@Override
	public final String getTagName() {
		return "AcceptableResponseSchema";
	}
}
