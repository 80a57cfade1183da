/*
 * A string element for the Culture tag of the autodiscover namespace, either constructed directly
 * or read from a kXML element.
 */
package com.rentebex.mail.engine.activesync.model.autodiscover;

import com.rentebex.mail.engine.activesync.element.Namespace;
import com.rentebex.mail.engine.activesync.element.StringElement;

import org.kxml2.kdom.Element;

/**
 * The Culture Element is used by the Response Element.
 */
public final class CultureElement
	extends StringElement
	implements AutodiscoverMarker
{
	public CultureElement(String culture_) {
		super(culture_);
	}
	
	/**
	 * The first child is cast to String, so it is expected to be the text node. An element with no
	 * children gives an empty value.
	 */
	public static CultureElement parse(Element cultEl) {
		String value = "";
		if (cultEl.getChildCount() > 0) {
			value = (String)cultEl.getChild(0);
		}
		return new CultureElement(value);
	}
	
	@Override
	public final Namespace getNamespace() {
		return autodiscoverType;
	}
	@Override
	public final String getTagName() {
		return "Culture";
	}
}
