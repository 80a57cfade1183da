/*
 * Wraps preview text in the body namespace, from a string or an XML node's text. Unlike the
 * V12_0-gated elements in this package, its output gate is V14_0.
 */
package com.rentebex.mail.engine.a.a.body;

import com.rentebex.mail.engine.activesync.element.ElementContext;
import com.rentebex.mail.engine.activesync.element.Namespace;
import com.rentebex.mail.engine.activesync.element.StringElement;
import com.rentebex.mail.engine.activesync.ProtocolVersion;

import org.kxml2.kdom.Element;

public final class PreviewElement extends StringElement implements BodyNamespace {
	
	private PreviewElement(String value) {
		super(value);
	}
	
	public static PreviewElement fromString(String value) {
		return value != null ? new PreviewElement(value) : null;
	}
	
	public static PreviewElement fromNode(Element node) {
		// A tag with no text gives an empty preview, not null; only a null string yields null.
		return fromString(node.getChildCount() > 0 ? (String)node.getChild(0) : "");
	}
	
	@Override
	public StringBuffer appendTo(
			StringBuffer buf,
			Namespace parentNamespace,
			Namespace[] namespacesSeen,
			ProtocolVersion protocolVersion,
			ElementContext context) {
		// Versions comparing below V14_0 return the buffer untouched, so a V12_0 client gets no
		// preview.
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
		return "Preview";
	}
}
