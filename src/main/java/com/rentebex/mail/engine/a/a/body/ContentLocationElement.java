/*
 * Wraps a ContentLocation string in the body namespace, taken from a string or from an XML node's
 * first text child; it is emitted only for protocol version 12.0 or later.
 */
package com.rentebex.mail.engine.a.a.body;

import com.rentebex.mail.engine.activesync.element.ElementContext;
import com.rentebex.mail.engine.activesync.element.Namespace;
import com.rentebex.mail.engine.activesync.element.StringElement;
import com.rentebex.mail.engine.activesync.ProtocolVersion;

import org.kxml2.kdom.Element;

public final class ContentLocationElement extends StringElement implements BodyNamespace {

	private ContentLocationElement(String value) {
		super(value);
	}
	
	public static ContentLocationElement fromString(String value) {
		return value != null ? new ContentLocationElement(value) : null;
	}
	
	public static ContentLocationElement fromNode(Element node) {
		// An empty tag still produces an element holding "", so only a null string yields null.
		return fromString(node.getChildCount() > 0 ? (String)node.getChild(0) : "");
	}
	
	@Override
	public StringBuffer appendTo(
			StringBuffer buf,
			Namespace parentNamespace,
			Namespace[] namespacesSeen,
			ProtocolVersion protocolVersion,
			ElementContext context) {
		// When the version compares below V12_0, nothing is appended.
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
		return "ContentLocation";
	}
}
