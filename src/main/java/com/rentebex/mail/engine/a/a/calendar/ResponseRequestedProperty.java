/*
 * Reads the ResponseRequested flag as an integer from a string or XML text, keeps it as a boolean
 * calendar property, and writes it only for protocol version 14.0 or later.
 */
package com.rentebex.mail.engine.a.a.calendar;

import com.rentebex.mail.engine.activesync.element.BooleanProperty;
import com.rentebex.mail.engine.activesync.element.ElementContext;
import com.rentebex.mail.engine.activesync.element.Namespace;
import com.rentebex.mail.engine.activesync.ProtocolVersion;

import org.kxml2.kdom.Element;

public final class ResponseRequestedProperty extends BooleanProperty implements CalendarProperty {
	
	private ResponseRequestedProperty(boolean value) {
		super(value);
	}
	
	public static ResponseRequestedProperty fromString(String value) {
		if (value != null) {
			try {
				// Non-zero means true, so "1" and "2" both give true and "0" gives false;
				// unparseable text is logged and gives null.
				return new ResponseRequestedProperty(Integer.parseInt(value) != 0);
			}
			catch (NumberFormatException ex) {
				System.err.println("Invalid value: " + value);
			}
		}
		return null;
	}
	
	public static ResponseRequestedProperty fromNode(Element node) {
		return fromString(node.getChildCount() > 0 ? (String)node.getChild(0) : "");
	}
	
	@Override
	public StringBuffer appendTo(
			StringBuffer buf,
			Namespace parentNamespace,
			Namespace[] namespacesSeen,
			ProtocolVersion protocolVersion,
			ElementContext context) {
		// Below V14_0 the flag is left out and the buffer is returned as passed in.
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
		return "ResponseRequested";
	}
}
