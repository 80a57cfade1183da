/*
 * A string element for the user's address in the autodiscover namespace. The tag is spelled
 * EMailAddress, matching exactly what UserElement.parse looks for.
 */
package com.rentebex.mail.engine.activesync.model.autodiscover;

import com.rentebex.mail.engine.activesync.element.Namespace;
import com.rentebex.mail.engine.activesync.element.StringElement;

import org.kxml2.kdom.Element;

/**
 * The EmailAddress Element is used by the User Element.
 */
public final class EmailAddressElement
	extends StringElement
	implements AutodiscoverMarker
{
	public EmailAddressElement(String email_) {
		super(email_);
	}
	
	/**
	 * The first child is cast to String as the address text. With no children the value falls back
	 * to an empty string.
	 */
	public static EmailAddressElement parse(Element emEl) {
		String value = "";
		if (emEl.getChildCount() > 0) {
			value = (String)emEl.getChild(0);
		}
		return new EmailAddressElement(value);
	}
	
	@Override
	public final Namespace getNamespace() {
		return autodiscoverType;
	}
	@Override
	public final String getTagName() {
		return "EMailAddress";
	}
}
