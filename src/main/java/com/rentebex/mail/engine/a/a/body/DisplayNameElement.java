/*
 * Wraps an attachment's display name as a string element in the body namespace, read from a string
 * or an XML node's text, and written only for protocol version 12.0 or later.
 */
package com.rentebex.mail.engine.a.a.body;

import com.rentebex.mail.engine.activesync.element.ElementContext;
import com.rentebex.mail.engine.activesync.element.Namespace;
import com.rentebex.mail.engine.activesync.element.StringElement;
import com.rentebex.mail.engine.activesync.ProtocolVersion;

import org.kxml2.kdom.Element;

public final class DisplayNameElement extends StringElement implements BodyNamespace {

	private DisplayNameElement(String value) {
		super(value);
	}
	
	public static DisplayNameElement fromString(String value) {
		return value != null ? new DisplayNameElement(value) : null;
	}
	
	public static DisplayNameElement fromNode(Element node) {
		// A tag with no text becomes an empty-string name rather than null.
		return fromString(node.getChildCount() > 0 ? (String)node.getChild(0) : "");
	}
	
	@Override
	public StringBuffer appendTo(
			StringBuffer buf,
			Namespace parentNamespace,
			Namespace[] namespacesSeen,
			ProtocolVersion protocolVersion,
			ElementContext context) {
		// Versions below V12_0 skip the element and return the buffer unchanged.
		return protocolVersion.compareTo(ProtocolVersion.V12_0) >= 0
				? super.appendTo(buf, parentNamespace, namespacesSeen, protocolVersion, context)
				: buf;
	}
	
	@Override
	public Namespace getNamespace() {
		return NAMESPACE;
	}
	
	@Override
	public String getTagName() {
		return "DisplayName";
	}
}
