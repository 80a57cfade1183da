/*
 * Parses the first day of week as an integer calendar property from a string or XML text, and
 * writes it only for protocol version 14.1 or later.
 */
package com.rentebex.mail.engine.a.a.calendar;

import com.rentebex.mail.engine.activesync.element.ElementContext;
import com.rentebex.mail.engine.activesync.element.IntegerProperty;
import com.rentebex.mail.engine.activesync.element.Namespace;
import com.rentebex.mail.engine.activesync.ProtocolVersion;

import org.kxml2.kdom.Element;

public final class FirstDayOfWeekProperty extends IntegerProperty implements CalendarProperty {

	public FirstDayOfWeekProperty(int value) {
		super(value);
	}
	
	public static FirstDayOfWeekProperty fromString(String value) {
		if (value != null) {
			try {
				// Any integer is accepted with no range check, e.g. "1" and "9" both succeed;
				// non-numeric or empty text is logged and gives null.
				return new FirstDayOfWeekProperty(Integer.parseInt(value));
			}
			catch (NumberFormatException ex) {
				System.err.println("Invalid value: " + value);
			}
		}
		return null;
	}
	
	public static FirstDayOfWeekProperty fromNode(Element node) {
		return fromString(node.getChildCount() > 0 ? (String)node.getChild(0) : "");
	}
	
	@Override
	public StringBuffer appendTo(
			StringBuffer buf,
			Namespace parentNamespace,
			Namespace[] namespacesSeen,
			ProtocolVersion protocolVersion,
			ElementContext context) {
		// Versions comparing below V14_1 get the buffer back as it was.
		return protocolVersion.compareTo(ProtocolVersion.V14_1) >= 0
				? super.appendTo(buf, parentNamespace, namespacesSeen, protocolVersion, context)
				: buf;
	}
	
	@Override
	public Namespace getNamespace() {
		return NAMESPACE;
	}
	
	@Override
	public String getTagName() {
		return "FirstDayOfWeek";
	}
}
