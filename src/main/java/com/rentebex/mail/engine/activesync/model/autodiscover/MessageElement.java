package com.rentebex.mail.engine.activesync.model.autodiscover;

import com.rentebex.mail.engine.activesync.element.Namespace;
import com.rentebex.mail.engine.activesync.element.StringElement;

import org.b.b.b;

public final class MessageElement
	extends StringElement
	implements AutodiscoverMarker
{
	/**
	 * Free-text error message. The value is stored as given.
	 */
	public MessageElement(String message) {
		super(message);
	}
	
	/**
	 * Missing content gives an empty message rather than null. The first child must be a String or
	 * the cast fails.
	 */
	public static MessageElement parse(b msgEl) {
		String str = "";
		if (msgEl.e() > 0) {
			str = (String)msgEl.f(0);
		}
		return new MessageElement(str);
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
