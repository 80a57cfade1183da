/*
 * Wraps an attendee email address as a string element with the namespace from CalendarProperty,
 * built from a string or an XML node's text.
 */
package com.rentebex.mail.engine.a.a.calendar;

import com.rentebex.mail.engine.activesync.element.Namespace;
import com.rentebex.mail.engine.activesync.element.StringElement;

import org.kxml2.kdom.Element;

public final class AttendeeEmailProperty extends StringElement implements CalendarProperty {
	
	private AttendeeEmailProperty(String value) {
		super(value);
	}
	
	public static AttendeeEmailProperty fromString(String value) {
		return value != null ? new AttendeeEmailProperty(value) : null;
	}
	
	public static AttendeeEmailProperty fromNode(Element node) {
		// A tag with no children yields an empty-string value rather than null.
		return fromString(node.getChildCount() > 0 ? (String)node.getChild(0) : "");
	}
	
	@Override
	public Namespace getNamespace() {
		return NAMESPACE;
	}
	
	@Override
	public String getTagName() {
		return "Attendee_Email";
	}
}
