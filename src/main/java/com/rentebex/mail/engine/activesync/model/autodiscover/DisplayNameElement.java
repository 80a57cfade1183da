/*
 * A string element for the DisplayName tag in the autodiscover namespace, built directly or parsed
 * from the text inside a kXML element.
 */
package com.rentebex.mail.engine.activesync.model.autodiscover;

import com.rentebex.mail.engine.activesync.element.Namespace;
import com.rentebex.mail.engine.activesync.element.StringElement;

import org.kxml2.kdom.Element;

/**
 * The DisplayName Element is used by the User Element.
 */
public final class DisplayNameElement
	extends StringElement
	implements AutodiscoverMarker
{
	public DisplayNameElement(String name) {
		super(name);
	}
	
	/**
	 * Reads the first child as a String. When the element has no children, the name is left empty
	 * instead of null.
	 */
	public static DisplayNameElement parse(Element dispEl) {
		String name = "";
		if (dispEl.getChildCount() > 0) {
			name = (String)dispEl.getChild(0);
		}
		return new DisplayNameElement(name);
	}
	
	@Override
	public final Namespace getNamespace() {
		return autodiscoverType;
	}
	@Override
	public final String getTagName() {
		return "DisplayName";
	}
}
