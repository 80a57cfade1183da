/*
 * Wraps an organizer name as a string element with the namespace from CalendarProperty, built from
 * a string or an XML node's text.
 */
package com.rentebex.mail.engine.a.a.calendar;

import com.rentebex.mail.engine.activesync.element.Namespace;
import com.rentebex.mail.engine.activesync.element.StringElement;

import org.kxml2.kdom.Element;

public final class OrganizerNameProperty extends StringElement implements CalendarProperty {
	
	private OrganizerNameProperty(String value) {
		super(value);
	}
	
	public static OrganizerNameProperty fromString(String value) {
		return value != null ? new OrganizerNameProperty(value) : null;
	}
	
	public static OrganizerNameProperty fromNode(Element node) {
		// A tag with no text gives an element holding "", not null.
		return fromString(node.getChildCount() > 0 ? (String)node.getChild(0) : "");
	}
	
	@Override
	public Namespace getNamespace() {
		return NAMESPACE;
	}
	
	@Override
	public String getTagName() {
		return "Organizer_Name";
	}
}
