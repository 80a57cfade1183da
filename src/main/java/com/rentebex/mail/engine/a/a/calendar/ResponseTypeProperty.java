/*
 * Parses a response type as a plain integer calendar property from a string or XML text; it is
 * written only for protocol version 14.0 or later.
 */
package com.rentebex.mail.engine.a.a.calendar;

import com.rentebex.mail.engine.activesync.element.ElementContext;
import com.rentebex.mail.engine.activesync.element.IntegerProperty;
import com.rentebex.mail.engine.activesync.element.Namespace;
import com.rentebex.mail.engine.activesync.ProtocolVersion;

import org.kxml2.kdom.Element;

public final class ResponseTypeProperty extends IntegerProperty implements CalendarProperty {

	public ResponseTypeProperty(int value) {
		super(value);
	}
	
	public static ResponseTypeProperty fromString(String value) {
		if (value != null) {
			try {
				// No set of allowed codes is checked here, so any parseable int is kept, e.g. "3"
				// or "42"; "x" or "" is logged and returns null.
				return new ResponseTypeProperty(Integer.parseInt(value));
			}
			catch (NumberFormatException ex) {
				System.err.println("Invalid value: " + value);
			}
		}
		return null;
	}
	
	public static ResponseTypeProperty fromNode(Element node) {
		return fromString(node.getChildCount() > 0 ? (String)node.getChild(0) : "");
	}
	
	@Override
	public StringBuffer appendTo(
			StringBuffer buf,
			Namespace parentNamespace,
			Namespace[] namespacesSeen,
			ProtocolVersion protocolVersion,
			ElementContext context) {
		// Earlier versions leave the buffer unchanged, dropping the element.
		return protocolVersion.compareTo(ProtocolVersion.V14_0) >= 0
				? super.appendTo(buf, parentNamespace, namespacesSeen, protocolVersion, context)
				: buf;
	}
	
	@Override
	public Namespace getNamespace() {
		return NAMESPACE;
	}
	
	@Override
	public String getTagName() {
		return "ResponseType";
	}
}
