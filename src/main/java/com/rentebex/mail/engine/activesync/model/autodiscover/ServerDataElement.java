/*
 * A string element for the ServerData tag of the autodiscover namespace, holding text either given
 * to the constructor or parsed from an element.
 */
package com.rentebex.mail.engine.activesync.model.autodiscover;

import com.rentebex.mail.engine.activesync.element.Namespace;
import com.rentebex.mail.engine.activesync.element.StringElement;

import org.kxml2.kdom.Element;

/**
 * The ServerData Element is used by the Server Element.
 */
public final class ServerDataElement
	extends StringElement
	implements AutodiscoverMarker
{
	public ServerDataElement(String value) {
		super(value);
	}
	
	/**
	 * Takes the first child as text. Without children the data is an empty string, never null.
	 */
	public static ServerDataElement parse(Element datEl) {
		String data = "";
		if (datEl.getChildCount() > 0) {
			data = (String)datEl.getChild(0);
		}
		return new ServerDataElement(data);
	}
	
	@Override
	public final Namespace getNamespace() {
		return autodiscoverType;
	}
	@Override
	public final String getTagName() {
		return "ServerData";
	}
}
