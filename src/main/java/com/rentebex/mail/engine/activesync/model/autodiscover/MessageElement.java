/*
 * A string element for the Message tag of the autodiscover namespace, built from a given string or
 * parsed from an element's text.
 */
package com.rentebex.mail.engine.activesync.model.autodiscover;

import com.rentebex.mail.engine.activesync.element.Namespace;
import com.rentebex.mail.engine.activesync.element.StringElement;

import org.kxml2.kdom.Element;

public final class MessageElement
	extends StringElement
	implements AutodiscoverMarker
{
	public MessageElement(String message) {
		super(message);
	}
	
	/**
	 * The first child is taken as the message text. An element with no children gives an empty
	 * message.
	 */
	public static MessageElement parse(Element msgEl) {
		String value = "";
		if (msgEl.getChildCount() > 0) {
			value = (String)msgEl.getChild(0);
		}
		return new MessageElement(value);
	}
	
	@Override
	public final Namespace getNamespace() {
		return autodiscoverType;
	}
	@Override
	public final String getTagName() {
		return "Message";
	}
}
