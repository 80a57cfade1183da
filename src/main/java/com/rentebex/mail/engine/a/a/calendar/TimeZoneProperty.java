/*
 * Wraps a time zone value as a string property with the namespace from CalendarProperty, from a
 * string or XML text; a null string gives null.
 */
package com.rentebex.mail.engine.a.a.calendar;

import com.rentebex.mail.engine.activesync.element.Namespace;
import com.rentebex.mail.engine.activesync.element.StringProperty;

import org.kxml2.kdom.Element;

public final class TimeZoneProperty extends StringProperty implements CalendarProperty {
	
	private TimeZoneProperty(String value) {
		super(value);
	}
	
	public static TimeZoneProperty fromString(String value) {
		return value != null ? new TimeZoneProperty(value) : null;
	}
	
	public static TimeZoneProperty fromNode(Element node) {
		// An empty tag yields an element holding the empty string.
		return fromString(node.getChildCount() > 0 ? (String)node.getChild(0) : "");
	}
	
	@Override
	public Namespace getNamespace() {
		return NAMESPACE;
	}
	
	@Override
	public String getTagName() {
		return "TimeZone";
	}
}
