/*
 * A string element for the Name tag in the autodiscover namespace, constructed directly or read
 * from a kXML element's text.
 */
package com.rentebex.mail.engine.activesync.model.autodiscover;

import com.rentebex.mail.engine.activesync.element.Namespace;
import com.rentebex.mail.engine.activesync.element.StringElement;

import org.kxml2.kdom.Element;

/**
 * The Name Element is used by the Server Element.
 */
public final class NameElement
	extends StringElement
	implements AutodiscoverMarker
{
	public NameElement(String value) {
		super(value);
	}
	
	/**
	 * The first child is cast to String. A childless Name element produces an empty name rather
	 * than null.
	 */
	public static NameElement parse(Element nameEl) {
		String name = "";
		if (nameEl.getChildCount() > 0) {
			name = (String)nameEl.getChild(0);
		}
		return new NameElement(name);
	}
	
	@Override
	public final Namespace getNamespace() {
		return autodiscoverType;
	}
	@Override
	public final String getTagName() {
		return "Name";
	}
}
