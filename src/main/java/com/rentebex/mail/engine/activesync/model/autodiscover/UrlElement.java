/*
 * A string element for the Url tag of the autodiscover namespace, set from a constructor argument
 * or from a parsed element's text.
 */
package com.rentebex.mail.engine.activesync.model.autodiscover;

import com.rentebex.mail.engine.activesync.element.Namespace;
import com.rentebex.mail.engine.activesync.element.StringElement;

import org.kxml2.kdom.Element;

/**
 * The Url Element is used by the Server Element.
 */
public final class UrlElement
	extends StringElement
	implements AutodiscoverMarker
{
	public UrlElement(String url) {
		super(url);
	}
	
	/**
	 * Reads the first child as the URL text and does not check its format. An element without
	 * children gives an empty URL.
	 */
	public static UrlElement parse(Element urlEl) {
		String url = "";
		if (urlEl.getChildCount() > 0) {
			url = (String)urlEl.getChild(0);
		}
		return new UrlElement(url);
	}
	
	@Override
	public final Namespace getNamespace() {
		return autodiscoverType;
	}
	@Override
	public final String getTagName() {
		return "Url";
	}
}
