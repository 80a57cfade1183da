/*
 * A string element for the DebugData tag in the autodiscover namespace, filled either by its
 * constructor or from the text of a parsed element.
 */
package com.rentebex.mail.engine.activesync.model.autodiscover;

import com.rentebex.mail.engine.activesync.element.Namespace;
import com.rentebex.mail.engine.activesync.element.StringElement;

import org.kxml2.kdom.Element;

/**
 * The DebugData Element is used by the Error Element.
 */
public final class DebugDataElement
	extends StringElement
	implements AutodiscoverMarker
{
	public DebugDataElement(String value) {
		super(value);
	}
	
	/**
	 * Only the first child is read, as text. A childless DebugData element produces an empty
	 * string rather than null.
	 */
	public static DebugDataElement parse(Element debEl) {
		String value = "";
		if (debEl.getChildCount() > 0) {
			value = (String)debEl.getChild(0);
		}
		return new DebugDataElement(value);
	}
	
	@Override
	public final Namespace getNamespace() {
		return autodiscoverType;
	}
	@Override
	public final String getTagName() {
		return "DebugData";
	}
}
