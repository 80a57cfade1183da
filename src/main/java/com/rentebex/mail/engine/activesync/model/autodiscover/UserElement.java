/*
 * User node parsed from kXML. parse picks the DisplayName and EMailAddress children out of the
 * direct element children. The private constructor stores both in public final fields and passes
 * each to addChild, and a missing tag leaves its field null.
 */
package com.rentebex.mail.engine.activesync.model.autodiscover;

import com.rentebex.mail.engine.activesync.element.ComplexElement;
import com.rentebex.mail.engine.activesync.element.Namespace;

import org.kxml2.kdom.Element;
import org.kxml2.kdom.Node;

public final class UserElement
	extends ComplexElement
	implements AutodiscoverMarker
{
	private UserElement(DisplayNameElement display, EmailAddressElement email_) {
		this.displayName = display;
		addChild(display);
		this.email = email_;
		this.addChild(email_);
	}
	
	/**
	 * Tag names must match exactly, including the capital M in EMailAddress. Other tags are
	 * skipped, and the last duplicate wins.
	 */
	public static UserElement parse(Element userEl) {
		DisplayNameElement display = null;
		EmailAddressElement email = null;
		for(int i = 0, len = userEl.getChildCount(); i < len; i++) {
			// only element children are examined
			if (userEl.getType(i) != Node.ELEMENT)
				continue;
			Element elem = (Element)userEl.getChild(i);
			String tag = elem.getName();
			if (tag.equals("DisplayName")) {
				display = DisplayNameElement.parse(elem);
			}
			else if (tag.equals("EMailAddress")) {
				email = EmailAddressElement.parse(elem);
			}
		}
		return new UserElement(display, email); 
	}
	
	
	@Override
	public final Namespace getNamespace() {
		return autodiscoverType;
	}
	@Override
	public final String getTagName() {
		return "User";
	}
	
	
	public final DisplayNameElement displayName;
	public final EmailAddressElement email;
}
